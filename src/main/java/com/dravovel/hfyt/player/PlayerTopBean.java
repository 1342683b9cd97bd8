/*
 * Holds the state of the player's top section: titles, total praise count, collect, praise, play
 * and live flags, loop mode, progress value, time strings and two picture strings. Every field has
 * a plain getter and setter and a starting value, so a fresh instance reads as live mode, not
 * playing, not single-looping, zero progress and both times at 00:00:00.
 */
package com.dravovel.hfyt.player;

public class PlayerTopBean {
	private  String title_name_="";//直播初始不显示 一般直接是节目名，直播现在播放哪个节目
	private  String title_name_l_="";//直播的直播间标题
	/**
	 * Kept as a string starting at "0" rather than as a number, so callers parse it if they need
	 * arithmetic.
	 */
	private  String praise_all="0";//直播 点赞总次数
	private  boolean is_collect=false;
	private  boolean is_praise=false;
	private  boolean is_now_play=false;//该频道正在播放的点播节目
	private  boolean is_play=false;//播放 或者暂停
	private  boolean is_zhibo=true;//默认是直播
	private  boolean is_single = false;//单曲循环
	/**
	 * Only an int is stored; nothing here bounds its range.
	 */
	private  int val = 0;//进度条
	/**
	 * Both times are kept as preformatted hours:minutes:seconds strings, not as numeric durations.
	 */
	private String current_time="00:00:00";
	private String total_time="00:00:00";
    public String getNow_pic() {
        return now_pic;
    }

    public void setNow_pic(String now_pic) {
        this.now_pic = now_pic;
    }
    /**
     * pic starts null while now_pic starts empty, so callers need different checks for the two.
     */
    private String pic=null;
    private String now_pic="";
    public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	
	public String getTitle_name_() {
		return title_name_;
	}
	public void setTitle_name_(String title_name_) {
		this.title_name_ = title_name_;
	}
	public String getTitle_name_l_() {
		return title_name_l_;
	}
	public void setTitle_name_l_(String title_name_l_) {
		this.title_name_l_ = title_name_l_;
	}
	public String getPraise_all() {
		return praise_all;
	}
	public void setPraise_all(String praise_all) {
		this.praise_all = praise_all;
	}
	public boolean isIs_collect() {
		return is_collect;
	}
	public void setIs_collect(boolean is_collect) {
		this.is_collect = is_collect;
	}
	public boolean isIs_praise() {
		return is_praise;
	}
	public void setIs_praise(boolean is_praise) {
		this.is_praise = is_praise;
	}
	public boolean isIs_play() {
		return is_play;
	}
	public void setIs_play(boolean is_play) {
		this.is_play = is_play;
	}
	public boolean isIs_zhibo() {
		return is_zhibo;
	}
	public void setIs_zhibo(boolean is_zhibo) {
		this.is_zhibo = is_zhibo;
	}
	public int getVal() {
		return val;
	}
	public void setVal(int val) {
		this.val = val;
	}
	public String getCurrent_time() {
		return current_time;
	}
	public void setCurrent_time(String current_time) {
		this.current_time = current_time;
	}
	public String getTotal_time() {
		return total_time;
	}
	public void setTotal_time(String total_time) {
		this.total_time = total_time;
	}

    public boolean isIs_single() {
        return is_single;
    }

    public void setIs_single(boolean is_single) {
        this.is_single = is_single;
    }

    public boolean isIs_now_play() {
        return is_now_play;
    }

    public void setIs_now_play(boolean is_now_play) {
        this.is_now_play = is_now_play;
    }
}

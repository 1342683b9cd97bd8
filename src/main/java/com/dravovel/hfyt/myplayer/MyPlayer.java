/*
 * Sends playback commands to a player by broadcasting one Intent whose "xlyt_broadcast_key" extra
 * is a HashMap holding a state code plus its arguments. Which URL plays is read from shared static
 * fields in Constants (curColumnId, curZhiBo, curSong, curSongUrl, luboType, curSongList), so
 * callers must set those first. mPlay() checks connectivity and mobile-data consent through
 * LuboUtil before play() picks the URL. The three-argument mPlay records mode and type, then
 * either broadcasts curSongUrl directly or falls through to that check. getPreSong and getNextSong
 * step circularly through curSongList and write the result back into Constants.curSong.
 */
package com.dravovel.hfyt.myplayer;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.mode.SingleSong;
import com.dravovel.hfyt.util.LuboUtil;
import com.dravovel.hfyt.util.StringUtils;
import com.solvitor.player.constant.PlayRuntimeVariable;

import java.util.HashMap;

public class MyPlayer {
	private static MyPlayer instance;
	private Context context;
	private Intent broadCastIntent;
	public MyPlayer(Context context){
		this.context=context;
		// The same Intent is reused for every command; each call overwrites its
		// "xlyt_broadcast_key" extra before sending.
		broadCastIntent = new Intent("xlyt_broadcast.originator.playpage");
	};
	/**
	 * The instance is created on the first call only, so the Context given on later calls is
	 * ignored and the first caller's context sends every broadcast.
	 */
	public static MyPlayer getInstance(Context context){
		if(instance==null){
			instance = new MyPlayer(context);
		}
		return instance;
	}
	/**
	 * 继续播放
	 * */
	public void mPlay(){
		ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conn.getActiveNetworkInfo();
		// With no connection, luboType "1" passes through the empty branch and playback continues;
		// any other luboType shows a toast and sends nothing.
		if (networkInfo == null || !networkInfo.isConnected() ){	
			if(Constants.luboType.equals("1")){
				
			}else {
				Toast.makeText(context, "请连接网络继续收听", Toast.LENGTH_SHORT).show();
				return ;
			}			
		} 
		//先去检查是否使用手机流量
		LuboUtil luboytil = LuboUtil.getInstance(context);
		
		// When PlayWithTips returns true play() runs at once; otherwise play() waits for the
		// registered callback and runs only if that callback reports true.
		boolean ref = luboytil.PlayWithTips(Constants.curSongUrl);
		if(ref){
			//不提示直接播放,提示框关闭为播放，打开则不播放
			play();
		}else {			
			luboytil.setgetUseMobileDataOrNot ( new LuboUtil.getUseMobileDataOrNot(){
				@Override
				public void setusemobiledataornot(Boolean bUse) {
					if(bUse) {
						play();
					}
				}				
			});
		}		
	}
	/**
	 * 按播放模式（50 单曲循环，51 列表循环）和类型播放；flag 为 "local" 时播放本地歌曲 Constants.curSongUrl
	 * */
	public void mPlay(int playMode, PlayRuntimeVariable.CurrentPlayType playType, String flag){
		// Mode and type are written to both Constants and PlayRuntimeVariable so readers of either
		// see the same values.
		Constants.curPlayMode = playMode;
		PlayRuntimeVariable.curPlayMode = playMode;
		PlayRuntimeVariable.currentPlayType = playType;
		Constants.curLocalMusic = flag;
		// 本地歌曲，或旧版单曲（只有 Constants.curSongUrl，没有节目地址）
		if("local".equals(flag) || (Constants.curSong != null && StringUtils.isEmpty(Constants.curSong.getRadioUrl())
				&& StringUtils.isNotEmpty(Constants.curSongUrl) && !"-1".equals(Constants.curColumnId))){
			HashMap<String, Object> content = new HashMap<String, Object>();
			content.put("xlyt_play_states", 20);
			content.put("url", Constants.curSongUrl);
			broadCastIntent.putExtra("xlyt_broadcast_key", content);
			context.sendBroadcast(broadCastIntent);
		}else{
			mPlay();
		}
	}
	/**
	 * 暂停
	 * */
	public void mPause(){
		//广播，通知播放器
			HashMap<String, Object> content = new HashMap<String, Object>();
			content.put("xlyt_play_states", 27);
			broadCastIntent.putExtra("xlyt_broadcast_key", content);
			context.sendBroadcast(broadCastIntent);
	}
	/**
	 * 停止
	 * */
	public void mStop(){
		//广播，通知播放器
				HashMap<String, Object> content = new HashMap<String, Object>();
				content.put("xlyt_play_states", 21);
				broadCastIntent.putExtra("xlyt_broadcast_key", content);
				context.sendBroadcast(broadCastIntent);
	}
	
	
	/**
	 * 跳转播放位置
	 * */
	public void mSeekTo(int mesc,Boolean bLubo){
		//广播，通知播放器
		HashMap<String, Object> content = new HashMap<String, Object>();
		// Code 70 carries the target in "xlyt_position" and the flag in "xlyt_is_lubo".
		content.put("xlyt_play_states", 70);
		content.put("xlyt_position", mesc);
		content.put("xlyt_is_lubo", bLubo);
		broadCastIntent.putExtra("xlyt_broadcast_key", content);
		context.sendBroadcast(broadCastIntent);		
	}
	/**
	 * 上一曲
	 * */
	public void mPreSong(){
			// getPreSong already writes Constants.curSong; play() then broadcasts the new song's
			// radio URL, or the curZhiBo URL when the column id is "-1".
			Constants.curSong = getPreSong();
			//广播，通知播放器
			play();
	}
	/**
	 * 下一曲
	 * */
	public void mNextSong(){
			Constants.curSong = getNextSong();
			//广播，通知播放器
			play();
	}
	
	/**
	 * 设置列表循环
	 * */
	public void setIsLooping(Boolean bLoop){
		//广播，通知播放器
		HashMap<String, Object> content = new HashMap<String, Object>();
		// Code 90 carries the looping flag in "xlyt_is_loop".
		content.put("xlyt_play_states", 90);
		content.put("xlyt_is_loop", bLoop);
		broadCastIntent.putExtra("xlyt_broadcast_key", content);
		context.sendBroadcast(broadCastIntent);	
	}
	
	
	/**
	 * 继续播放
	 * */
	private void play() {
		HashMap<String, Object> content = new HashMap<String, Object>();
		// For column "-1" a curZhiBo with a play URL is required, and luboType "1" plays
		// curSongUrl instead of that URL. Other columns need curSong with a radio URL. If the
		// required URL is empty, nothing is broadcast.
		if(Constants.curColumnId.equals("-1")){
			if(Constants.curZhiBo!=null && StringUtils.isNotEmpty(Constants.curZhiBo.getPlayUrl())){
				content.put("xlyt_play_states", 20);
				if(Constants.luboType.equals("1")){//是直播回听
					content.put("url", Constants.curSongUrl);
				}else {
					content.put("url", Constants.curZhiBo.getPlayUrl());
				}				
				broadCastIntent.putExtra("xlyt_broadcast_key", content);
				context.sendBroadcast(broadCastIntent);
			}
		}else {
			if(Constants.curSong!=null && StringUtils.isNotEmpty(Constants.curSong.getRadioUrl())){
				//广播，通知播放器
				content.put("xlyt_play_states", 20);
				content.put("url", Constants.curSong.getRadioUrl());
				broadCastIntent.putExtra("xlyt_broadcast_key", content);
				context.sendBroadcast(broadCastIntent);
			}
		}
	}
	/**
	 * 获取上一曲
	 * */
	public static SingleSong getPreSong(){
		// The index is the last match of curSong's radio URL and stays 0 when none matches. It
		// then steps back with wrap-around: size 3 with a match at 0 gives index 2.
		if(Constants.curSongList!=null && Constants.curSongList.size()>0){
			int index = 0;
			for (int i = 0; i < Constants.curSongList.size(); i++) {
				if(Constants.curSongList.get(i).getRadioUrl().equals(Constants.curSong.getRadioUrl())){
					index = i;
				}
			}
			if(index>0){
				index = index-1;
			}else{
				index = Constants.curSongList.size()-1;
			}
			Constants.curSong = Constants.curSongList.get(index);
		}
		return Constants.curSong;
	}
	

	/**
	 * 获取下一曲
	 * */
	public static SingleSong getNextSong(){
		// Mirrors getPreSong but steps forward: size 3 with a match at 2 wraps to 0, and no match
		// at all gives index 1.
		if(Constants.curSongList!=null && Constants.curSongList.size()>0){
			int index = 0;
			for (int i = 0; i < Constants.curSongList.size(); i++) {
				if(Constants.curSongList.get(i).getRadioUrl().equals(Constants.curSong.getRadioUrl())){
					index = i;
				}
			}
			if(index<Constants.curSongList.size()-1){
				index = index+1;
			}else{
				index = 0;
			}
			Constants.curSong = Constants.curSongList.get(index);
		}
		return Constants.curSong;
	}	
}

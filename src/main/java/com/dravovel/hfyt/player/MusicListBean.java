/*
 * Holds the song list shown through MusicListActivity's adapter plus an int position. setSonglist
 * keeps the passed list itself, so later clears and refills of that list show through getSonglist.
 */
package com.dravovel.hfyt.player;

import com.dravovel.hfyt.mode.SingleSong;

import java.util.ArrayList;

/**
 * @功能描述 : 歌曲列表数据
 */
public class MusicListBean {
	
	/** 列表歌曲集合 */
	private ArrayList<SingleSong> songlist = new ArrayList<SingleSong>();
	
	private int position;


	public ArrayList<SingleSong> getSonglist() {
		return songlist;
	}

	public void setSonglist(ArrayList<SingleSong> songlist) {
		this.songlist = songlist;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	
}

package com.dravovel.hfyt.choiceness;

import com.dravovel.hfyt.mode.SingleSong;
import java.util.List;

public class AlbumTimeMode {

	private List<SingleSong> songList;
	private String songIndex;
	private String isSubscribe;
	private String count;
	private String subscribeId;

	public List<SingleSong> getSongList() {
		return songList;
	}

	public String getSongIndex() {
		return songIndex;
	}

	public String getIsSubscribe() {
		return isSubscribe;
	}

	public String getCount() {
		return count;
	}

	public String getSubscribeId() {
		return subscribeId;
	}
}

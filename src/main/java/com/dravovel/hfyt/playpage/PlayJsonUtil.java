/*
 * Builds a JSON text of the form {"con":[...]} by string concatenation. It holds a small window of
 * songs taken from a list, and geJsonStr writes each song as one object with its name URL-encoded.
 */
package com.dravovel.hfyt.playpage;

import com.dravovel.hfyt.mode.SingleSong;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class PlayJsonUtil {
	/**
	 * 播放用的Json
	 */
	public static String getPlayJson(ArrayList<SingleSong> songlist,int pressIndex) {
		String songsJson = "{\"con\":[";
		// When pressIndex is 0, the first three songs are taken, or every song if the list has
		// three or fewer.
		if (pressIndex == 0) {// 刚进入播放
			try {
				if (songlist.size() > 3) {
					for (int i = 0; i < 3; i++) {
						SingleSong ss = songlist.get(i);
						if (i != 2) {
							songsJson += geJsonStr(ss)+",";
						} else {
							songsJson += geJsonStr(ss)+"]}";
						}
					}
				} else {
					for (int i = 0; i < songlist.size(); i++) {
						SingleSong ss = songlist.get(i);
						if (i != songlist.size() - 1) {
							songsJson += geJsonStr(ss)+",";
						} else {
							songsJson += geJsonStr(ss)+"]}";
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {// 中间选中
			try {
				// Songs at pressIndex-3 through pressIndex+1 are added when they exist. The last
				// one added appends "]}". For example, with 10 songs, pressIndex 5 adds indices 2
				// to 6, and pressIndex 10 adds 7, 8 and 9.
				if (pressIndex - 2 - 1 >= 0) {
					songsJson += geJsonStr(songlist.get(pressIndex - 2 - 1)) + ",";
				}
				if (pressIndex - 1 - 1 >= 0) {
					songsJson += geJsonStr(songlist.get(pressIndex - 1 - 1)) + ",";
				}
				if (pressIndex - 1 >= 0) {
					if (pressIndex == songlist.size()) {
						songsJson += geJsonStr(songlist.get(pressIndex - 1)) + "]}";
					} else {
						songsJson += geJsonStr(songlist.get(pressIndex - 1)) + ",";
					}
				}
				if (pressIndex != songlist.size()) {
					if (pressIndex + 1 == songlist.size()) {
						songsJson += geJsonStr(songlist.get(pressIndex)) + "]}";
					} else {
						songsJson += geJsonStr(songlist.get(pressIndex)) + ",";
					}
				}
				if (pressIndex + 1 <= songlist.size()&&pressIndex + 1!=songlist.size()) {
					songsJson += geJsonStr(songlist.get(pressIndex + 1))+ "]}";
				}
			} catch (Exception e) {
				// An exception is printed, and the string built so far is returned.
				e.printStackTrace();
			}
		}
		return songsJson;
	}
	
	/**
	 * 歌曲Json
	 */
	public static String geJsonStr(SingleSong ss) {
		// If encoding fails, the name stays empty.
		String tempN = "";
		try {
			tempN = URLEncoder.encode(ss.getSongName(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String reStr = "{";
		// songId and index are written unquoted, and playUrl and picUrl are inserted as they are,
		// without escaping.
		return reStr += "\"songId\":" + ss.getSongId() + "," + "\"index\":"
				+ ss.getIndex() + "," + "\"songName\":" + "\"" + tempN + "\","
				+ "\"playUrl\":" + "\"" + ss.getPlayUrl() + "\"," + "\"picUrl\":" + "\""
				+ ss.getPicUrl() + "\"" + "}";
	}
}

/*
 * Builds by string concatenation a JSON object whose con array holds a small window of songs from
 * the list, each written by genJsonStr.
 */
package com.dravovel.hfyt.util;

import com.dravovel.hfyt.mode.SingleSong;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class SongJsonUtil {
	public static String getFiveSongJson(List<SingleSong> songList, int pressIndex){
		String songsJson = "{\"con\":[";
		// Index 0 takes the first three songs, or every song when there are three or fewer.
		if(pressIndex == 0){
			try {
				if(songList.size() > 3){
					for(int i = 0; i < 3; i++){
						SingleSong ss = songList.get(i);
						if(i != 2){
							songsJson += genJsonStr(ss) + ",";
						}else{
							songsJson += genJsonStr(ss) + "]}";
						}
					}
				}else{
					for(int i = 0; i < songList.size(); i++){
						SingleSong ss = songList.get(i);
						if(i != songList.size() - 1){
							songsJson += genJsonStr(ss) + ",";
						}else{
							songsJson += genJsonStr(ss) + "]}";
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			try {
				// Otherwise the window runs from index pressIndex-3 through pressIndex+1, clipped
				// at both ends, and the last song written closes the array: pressIndex 5 of 10
				// songs gives indexes 2 to 6, pressIndex 1 gives 0 to 2.
				if(pressIndex - 2 - 1 >= 0){
					songsJson += genJsonStr(songList.get(pressIndex - 2 - 1)) + ",";
				}
				if(pressIndex - 1 - 1 >= 0){
					songsJson += genJsonStr(songList.get(pressIndex - 1 - 1)) + ",";
				}
				if(pressIndex - 1 >= 0){
					// When pressIndex equals the size, song pressIndex-1 is the last one and
					// closes the array, and the two later steps add nothing.
					if(pressIndex == songList.size()){
						songsJson += genJsonStr(songList.get(pressIndex - 1)) + "]}";
					}else{
						songsJson += genJsonStr(songList.get(pressIndex - 1)) + ",";
					}
				}
				if(pressIndex != songList.size()){
					if(pressIndex + 1 == songList.size()){
						songsJson += genJsonStr(songList.get(pressIndex)) + "]}";
					}else{
						songsJson += genJsonStr(songList.get(pressIndex)) + ",";
					}
				}
				if(pressIndex + 1 <= songList.size()){
					if(pressIndex + 1 != songList.size()){
						songsJson += genJsonStr(songList.get(pressIndex + 1)) + "]}";
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return songsJson;
	}
	
	private static String genJsonStr(SingleSong ss){
		String tempN = "";
		try {
			// The name is URL-encoded so quotes or other special characters cannot break the
			// hand-built JSON; the URLs are inserted as they are.
			tempN = URLEncoder.encode(ss.getSongName(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String reStr = "{";
		// songId and index are written unquoted, as bare JSON values.
		reStr += "\"songId\":" + ss.getSongId() + ",";
		reStr += "\"index\":" + ss.getIndex() + ",";
		reStr += "\"songName\":" + "\"" + tempN + "\",";
		reStr += "\"playUrl\":" + "\"" + ss.getPlayUrl() + "\",";
		reStr += "\"picUrl\":" + "\"" + ss.getPicUrl() + "\"";
		reStr += "}";
		return reStr;
		
	}
}

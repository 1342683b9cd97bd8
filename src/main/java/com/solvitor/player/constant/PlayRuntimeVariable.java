package com.solvitor.player.constant;

public class PlayRuntimeVariable {
	public enum CurrentPlayType {
		NO_PLAY("没有播放", 0), ON_DEMAND("点播", 1), LIVE("直播", 2), LOCAL("本地音频", 3), REPLAY("直播转点播", 4), AAC_PLAY(
				"AAC播放", 5);

		private String des;
		private int type;

		CurrentPlayType(String des, int type) {
			this.des = des;
			this.type = type;
		}

		public String getDes() {
			return this.des;
		}

		public int getType() {
			return this.type;
		}
	}

	public static String CURRENT_PLAYER_TYPE = PlayerConstant.MP3_PLAYER; // Player类型
																		  // m3u8.Player/mp3.player

	public static int CURRENT_SONG_TYPE = -1;// 当前歌曲类型 301： 直播，302：点播，303：本地歌曲

	public static String curPlayUrl = "";

	public static int curPlayState = -1;

	public static int curPlayStatus = PlayerConstant.PLAY_STATUS_OFF;
	public static int phone_curPlayStatus = PlayerConstant.PLAY_STATUS_OFF;
	public static int curPlayMode = PlayerConstant.PLAY_SINGLE_MODE;

	public static CurrentPlayType currentPlayType = CurrentPlayType.NO_PLAY;
}

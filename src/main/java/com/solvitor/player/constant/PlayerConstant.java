package com.solvitor.player.constant;

/**
 * 播放器常量定义中心
 * 
 * @ClassName: PlayerConstant
 */
public class PlayerConstant {
	public static final int PLAY = 20;
	public static final int STOP = 21;
	public static final int MUTE = 22;
	public static final int UNMUTE = 23;
	public static final int PROGRAM_UPDATED = 24;
	public static final int ONDEMAND_START = 25;
	public static final int ONDEMAND_STOP = 26;
	public static final int PAUSE = 27;
	public static final int ONDEMAND_PAUSE = 28;
	public static final int ONDEMAND_RELEASE = 60;
	public static final int PLAY_SEEKTO = 70;
	public static final int USE_MOBILEDATA = 80;
	public static final int SET_ISLOOP = 90;
	public static final int PLAYERROR = 50;

	public static final String BROAD_ORIGINATOR_XPlayerService = "scyt_broadcast.originator.XPlayerService";
	public static final String BROAD_ORIGINATOR_PLAYLIST = "xlyt_broadcast.originator.playlist";
	public static final String BROAD_ORIGINATOR_PLAYPAGE = "xlyt_broadcast.originator.playpage";

	public static final String BROAD_INTENT_KEY_MAP = "xlyt_broadcast_key";

	// 进度条广播
	public static final String BROAD_UPDATE_PROGRESS = "xlyt_com.solvitor.player.progress";
	public static final int PLAY_SINGLE_MODE = 50;
	public static final int PLAY_LIST_MODE = 51;

	public static final String BROAD_KEY_PLAY_UPDATE_FLAG = "xlyt_update_flag";
	public static final String BROAD_KEY_PLAY_STATES = "xlyt_play_states";

	public static final String BROAD_PROGRESS_KEY_POSITION = "xlyt_position";
	public static final String BROAD_PROGRESS_KEY_TOTAL = "xlyt_total";
	public static final String BROAD_PROGRESS_IS_LOOP = "xlyt_is_loop";
	public static final String BROAD_PROGRESS_IS_CURLUBO = "xlyt_is_lubo";

	// 播放器状态
	public static final String PLAYING = "PLAYING";
	public static final String STOPPED = "STOPPED";
	public static final String PAUSED = "PAUSED_PLAYBACK";
	public static final String UNKOWN = "NO_MEDIA_PRESENT";
	public static final String LOADING = "TRANSITIONING";
	public static final String EOS = "EOS";
	public static final String OPENING = "OPENING";
	public static final String ERROR = "ERROR";

	// 播放状态常量
	public static final int PLAY_STATUS_OFF = 0;
	public static final int PLAY_STATUS_ON = 1;
	public static final int PLAY_STATUS_PAUSE = 2;

	// 直播 点播 本地歌曲
	public static final int LIVE = 301;
	public static final int DEMAND = 302;
	public static final int LOCAL = 303;

	// Player 类型
	public static final String M3U8_PLAYER = "m3u8_player";
	public static final String MP3_PLAYER = "mp3_player";

}

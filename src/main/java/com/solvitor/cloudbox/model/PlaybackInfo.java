package com.solvitor.cloudbox.model;

/**
 * 音箱 GET /playback-info 的播放信息
 */
public class PlaybackInfo {

	public enum PLAYSTATE {
		TRANSITIONING, PAUSED_PLAYBACK, PLAYING, STOPPED, EOS, NO_MEDIA_PRESENT
	}

	public enum PLAYMODE {
		normal, random_list, repeat_list, repeat_single, unkown
	}

	public enum PLAYEFFECT {
		normal, fadeinnout, unkown
	}

	public double duration;
	public double positionSeconds;
	public double positionPercentage;
	public double rate;
	public double volume;
	public double maxVolume;
	public double minVolume;
	public boolean playingList;
	public boolean readyToPlay;
	public boolean playbackBufferEmpty;
	public boolean playbackBufferFull;
	public boolean playbackLikelyToKeepUp;
	public String currUrl;
	public String currPlayList;
	public PLAYMODE playMode;
	public PLAYEFFECT playEffect;
	public PLAYSTATE state;
	public String providerCode;
	public String providerName;
	public String songName;
	public String picUrl;
	public String columnId;
	public String columnName;
	public String songIndex;
	public String channelId;
}

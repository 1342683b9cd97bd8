/*
 * Shared broadcast action names, intent extra keys and integer play-state codes. FrameService
 * registers its playlist receiver for BROAD_ORIGINATOR_PLAYLIST, so a sender must use exactly that
 * string.
 */
package com.dravovel.hfyt.service;

/**
 * 播放器数据通讯静态数据
 * 
 */
public class PlayerConstant {

    // 发起通知
    public static final String BROAD_ORIGINATOR_PLAYLIST = "xlyt_broadcast.originator.playlist";
    public static final String BROAD_ORIGINATOR_PLAYPAGE = "xlyt_broadcast.originator.playpage";

    /**
     * Key strings must match exactly between the sender and the receiver of a broadcast.
     */
    public static final String BROAD_INTENT_KEY_MAP = "xlyt_broadcast_key";
    public static final String BROAD_KEY_PLAY_STATES = "xlyt_play_states";

    public static final String BROAD_PROGRESS_KEY_POSITION = "xlyt_position";
    public static final String BROAD_PROGRESS_IS_CURLUBO = "xlyt_is_lubo";

    public static final String BROAD_PROGRESS_IS_LOOP = "xlyt_is_loop";


    // -------------Play-States
    public static final int PAUSE = 0x1b;
    /**
     * The play-state codes are compared as ints, so a new code needs a value that no other code
     * here already uses.
     */
    public static final int PLAY = 0x14;
    // 播放单曲
    public static final int PLAY_SINGLE_MODE = 0x32;
    // 播放歌曲列表
    public static final int PLAY_LIST_MODE = 0x33;

    // 停止
    public static final int STOP = 0x15;
    // 播放指定位置...
    public static final int PLAY_SEEKTO = 0x46;

    public static final int SET_ISLOOP = 0x5a;


}

/*
 * Holds shared constants and two process-wide mutable objects for the current speaker. The two
 * string keys name the entries that DeviceInfoListener reads from a parsed broadcast map. The
 * numbered flags form one consecutive run of integers, and the two static fields hold the current
 * speaker's info and state.
 */
package com.solvitor.cloudbox.constant;

import com.solvitor.cloudbox.model.SoundBoxInfo;
import com.solvitor.cloudbox.model.SoundBoxState;

/**
 * 设备数据类
 *
 */
public class DeviceData {

    // 数据key
    public static final String soundInfoKey = "soundInfo";
    /**
     * DeviceInfoListener.sendDeviceInfo looks up these exact strings in the parsed map and casts
     * the results to SoundBoxInfo and SoundBoxState, so whatever fills that map must use the same
     * keys.
     */
    public static final String soundStateKey = "stateInfo";

    // 数据标识
    public static final int DATA_FLAG_1 = 1001;
    /**
     * Flags run consecutively from 1001 to 1034, so DATA_FLAG_n equals 1000 + n; keeping that
     * pattern when adding a flag keeps every value distinct.
     */
    public static final int DATA_FLAG_2 = 1002;
    public static final int DATA_FLAG_3 = 1003;
    public static final int DATA_FLAG_4 = 1004;
    public static final int DATA_FLAG_5 = 1005;
    public static final int DATA_FLAG_6 = 1006;
    public static final int DATA_FLAG_7 = 1007;
    public static final int DATA_FLAG_8 = 1008;
    public static final int DATA_FLAG_9 = 1009;
    public static final int DATA_FLAG_10 = 1010;
    public static final int DATA_FLAG_11 = 1011;
    public static final int DATA_FLAG_12 = 1012;
    public static final int DATA_FLAG_13 = 1013;
    public static final int DATA_FLAG_14 = 1014;
    public static final int DATA_FLAG_15 = 1015;
    public static final int DATA_FLAG_16 = 1016;
    public static final int DATA_FLAG_17 = 1017;
    public static final int DATA_FLAG_18 = 1018;
    public static final int DATA_FLAG_19 = 1019;
    public static final int DATA_FLAG_20 = 1020;
    public static final int DATA_FLAG_21 = 1021;
    public static final int DATA_FLAG_22 = 1022;
    public static final int DATA_FLAG_23 = 1023;
    public static final int DATA_FLAG_24 = 1024;
    public static final int DATA_FLAG_25 = 1025;
    public static final int DATA_FLAG_26 = 1026;
    public static final int DATA_FLAG_27 = 1027;
    public static final int DATA_FLAG_28 = 1028;
    public static final int DATA_FLAG_29 = 1029;
    public static final int DATA_FLAG_30 = 1030;
    public static final int DATA_FLAG_31 = 1031;
    public static final int DATA_FLAG_32 = 1032;
    public static final int DATA_FLAG_33 = 1033;
    public static final int DATA_FLAG_34 = 1034;

    /**
     * Static and reassignable, so all code in the process shares whichever instance is stored
     * here; it is created when the class loads, so it starts non-null.
     */
    public static SoundBoxInfo curSoundBox = new SoundBoxInfo(); // 当前设备音箱信息

    /**
     * Shared the same way as curSoundBox; writes through either field are seen by every reader of
     * DeviceData.
     */
    public static SoundBoxState curSoundBoxState = new SoundBoxState(); // 当前设备音箱状态
}

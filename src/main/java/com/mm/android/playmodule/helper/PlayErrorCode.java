/*
 * Defines result codes as integer constants grouped by category. Each category has a base in the
 * thousands and adds a small offset, so integer division by 1000 recovers the category; for
 * example, PTZ_PERMISSION_NO is 3000 + 2 = 3002 and 3002 / 1000 = 3. COMMON_SUCCESS and
 * COMMON_FAILED (0 and -1) stand outside this scheme.
 */
package com.mm.android.playmodule.helper;

public class PlayErrorCode {
    /**
     * 通用状态值
     */
    public static final int COMMON_SUCCESS = 0;
    public static final int COMMON_FAILED = -1;

    /**
     * 播放通用状态
     */
    public static final int PLAY_BASE = 1000;
    /**
     * In this group and in RECORD and AUTOTRACK, the base value itself is the success code. The
     * PTZ, NETSDK, PIR and CUTRECORD groups start at base + 1.
     */
    public static final int PLAY_SUCCESS = PLAY_BASE + 0;
    public static final int PLAY_COMMON_FAILED = PLAY_BASE + 1;
    public static final int PLAY_FINISHED = PLAY_BASE + 2;
    public static final int PLAY_DISCONNECT = PLAY_BASE + 3;
    public static final int PLAY_PWD_ERROR = PLAY_BASE + 4;
    public static final int PLAY_RECORD_STOP = PLAY_BASE + 5;
    public static final int PLAY_OTHER_FAILED = PLAY_BASE + 6;

    /**
     * 抓拍、录像返回状态值
     */
    public static final int RECORD_BASE = 2000;
    public static final int RECORD_SUCCESS = RECORD_BASE + 0;
    public static final int RECORD_STOP_SUCCESS = RECORD_BASE + 1;
    public static final int RECORD_NO_SD = RECORD_BASE + 2;
    public static final int RECORD_SD_FULL = RECORD_BASE + 3;

    /**
     * 云台返回状态值
     */
    public static final int PTZ_BASE = 3000;
    /**
     * Only offsets 1 to 4 are used here, so 3000 itself is not a PTZ result.
     */
    public static final int PTZ_PERMISSION_HAS = PTZ_BASE + 1;
    public static final int PTZ_PERMISSION_NO = PTZ_BASE + 2;
    public static final int PTZ_PERMISSION_ERROR = PTZ_BASE + 3;
    public static final int PTZ_ABILITY_NO = PTZ_BASE + 4;


    /**
     * 自动跟踪返回状态值
     */
    public static final int AUTOTRACK_BASE = 4000;
    public static final int AUTOTRACK_COMMON_SUCCESS = AUTOTRACK_BASE + 0;
    public static final int AUTOTRACK_COMMON_FAILED = AUTOTRACK_BASE + 1;
    public static final int AUTOTRACK_NOT_SUPPORT = AUTOTRACK_BASE + 2;
    public static final int AUTOTRACK_GET_FAILED = AUTOTRACK_BASE + 3;
    public static final int AUTOTRACK_OPEN_SUCCESS = AUTOTRACK_BASE + 4;
    public static final int AUTOTRACK_CLOSE_SUCCESS = AUTOTRACK_BASE + 5;
    /**
     * NetSdk登陆状态值
     */
    public static final int NETSDK_BASE = 5000;
    public static final int NETSDK_LOGIN_FAILED = NETSDK_BASE + 1;
    public static final int NETSDK_LOGIN_SUCCESS = NETSDK_BASE + 2;

    /**
     * pir 返回状态值
     */
    public static final int PIR_BASE = 6000;
    public static final int PIR_PERMISSION_HAS = PIR_BASE + 1;
    public static final int PIR_PERMISSION_NO = PIR_BASE + 2;
    public static final int PIR_PERMISSION_ERROR = PIR_BASE + 3;


    public static final int CUTRECORD_BASE = 7000;
    /**
     * Offsets here run NO = 1 and HAS = 2, the reverse of the PIR group, where HAS is 6001 and NO
     * is 6002. Compare against the named constant, never the offset.
     */
    public static final int CUTRECORD_PERMISSION_NO = CUTRECORD_BASE + 1;
    public static final int CUTRECORD_PERMISSION_HAS = CUTRECORD_BASE + 2;
    public static final int CUTRECORD_PERMISSION_ERROR = CUTRECORD_BASE + 3;

    public static final int QUERYRECORD_BASE = 8000;
    /**
     * Declared before NO_RECORD, although its value, 8002, is the larger one.
     */
    public static final int QUERYRECORD_FAILED = QUERYRECORD_BASE + 2;
    public static final int QUERYRECORD_NO_RECORD = QUERYRECORD_BASE + 1;

    /**
     * 光感抓拍 是否锁定
     */
    public static final int QUERY_LOCK_BASE = 9000;
    public static final int QUERY_LOCK_HAS_TWO_LOCK = QUERY_LOCK_BASE + 1;
    public static final int QUERY_LOCK_HAS_ONE_LOCK = QUERY_LOCK_BASE + 2;

}

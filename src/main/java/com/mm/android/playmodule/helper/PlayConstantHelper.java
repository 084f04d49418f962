/*
 * Collects shared constant values for the play module: intent extra keys, rotation, PTZ and color
 * operation codes, play policies, channel open modes and toolbar indices. Values repeat across
 * groups (PTZ_ZOOM, POLICY_SMOOTH and TOOLBAR_RECORD_INDEX are all 1), so a number is only
 * meaningful together with its group.
 */
package com.mm.android.playmodule.helper;

/**
 * Description 调用播放SDK需要的一些常量值
 */

public class PlayConstantHelper {
    public static final String RECORDINFO = "recordInfo";// 录像信息
    public static final String RECORD_SNAPSHOT_PATH = "recordSnapshotPath";// 截图路径
    public static final int TEXTHEIGHT = 24;// 水印字体大小
    /**
     * The operation codes PTZ_ZOOM through RAIN_SEEK use 1 to 18 without repeats, so a new
     * operation code should take 19 or above.
     */
    public static final int CLOCKWISE = 12;// 顺时针
    public static final int ANTICLOCKWISE = 13;// 逆时针
    public static final int ROTATE_180 = 14;// 旋转180度
    public static final int ROTATE_RESET = 15;// 取消翻转
    public static final int PTZ_RUDDER = 16;// PTZ云台操作
    public static final int PTZ_PRESET = 17;// PTZ点状态
    public static final int RAIN_SEEK = 18;
    public static final int PTZ_ZOOM = 1;
    public static final int PTZ_FOCUS = 2;
    public static final int PTZ_APERTURE = 3;

    public static final int COLOR_BRIGHTNESS = 4;//亮度
    public static final int COLOR_CONTRAST = 5;//对比度
    public static final int COLOR_CHROMA = 6;//色度
    public static final int COLOR_SATURATION = 7;//饱和度

    public static final int COLOR_RESET = 8;
    public static final int MIRROR_SET = 9;
    public static final int FLIP_SET = 10;
    public static final int INFRARED = 11;

    public static final int POLICY_DEFAULT = 0;// 默认
    public static final int POLICY_SMOOTH = 1;// 流畅
    public static final int POLICY_REALTIME = 2;// 实时

    public static final String OPEN_MULTI_CHANNELS = "multiopen";
    public static final String OPEN_ONE_CHANNEL = "singleopen";
    public static final String OPEN_ONE_CHANNEL_PIC = "singleopen_pic";
    public static final String OPEN_ONE_CHANNEL_DOOR = "singleopen_door";

    public static final int TOOLBAR_EPTZ_INDEX = 0;
    public static final int TOOLBAR_RECORD_INDEX = 1;
    public static final int TOOLBAR_SPEED_INDEX = 2;

    /**
     * This field and the ones below are not final, so their values can be reassigned at runtime by
     * any caller.
     */
    public static int DEFAULT_INDEX = -1;


    //相关常量
    public static int CLOUD_HLS_TYPE = 5;
    public static int COMMON_DETECT_MODE = 0;//人脸对比模式
    public static int LIGHT_DETECT_MODE = 1;//人脸强光模式
    public static String SPLIT_FLAG = "&&";
    /**
     * 5 * 1000 gives 5000 milliseconds, held as a long.
     */
    public static long AUTO_HIDE_MENU_TIME = 5 * 1000;// 菜单自动隐藏时间（毫秒）

    /**
     * Fields in an interface are implicitly public static final, so these keys are constants like
     * those above.
     */
    public interface IntentKey {
        String DATA_FROM_PARAM = "data_form_param";
        String STRING_PARAM = "string_param";
        String BOOL_PARAM = "bool_param";
        String INTEGER_PARAM = "integer_param";
        String RECORD_PARAM = "record_param";
        String SERIA_PARAM = "seria_param";
    }

}

/*
 * Gathers the app's shared constants in one interface: edition and channel-open texts, preview and
 * playback stream numbers, push message type strings and request ids, buffer, window and volume
 * limits, and nested groups of event ids, activity request and result codes, intent and bundle
 * keys, feature names, file path fragments, preference names and timeouts. Nothing here holds
 * mutable state or runs logic. Every field is implicitly public static final, and all but CPU_NUMS
 * are compile-time constants that the compiler copies into each class reading them, so a changed
 * value reaches only code recompiled against it. Several names share one value, such as EventId
 * 14, the two "winCell" keys in PlayerFlagDefine and the "NoAnswerCall" text used by
 * PUSH_TYPE_NOANSWER_CALL and IntentKey.PUSH_IS_VTO, so code keyed on the value cannot tell those
 * members apart.
 */
package com.mm.android.mobilecommon.dmss;

/**
 * A class that implements this interface can use its constants without qualification; the nested
 * interfaces are implicitly static and are reached as AppDefine.EventId, AppDefine.IntentKey and
 * so on.
 */
public interface AppDefine {
	/**
	 * Read once from Runtime.availableProcessors() when the interface is initialized. Unlike every
	 * other field here it is not a compile-time constant, so it is not inlined and keeps that
	 * first value for the life of the process even if the processor count later changes.
	 */
	public final static int CPU_NUMS = Runtime.getRuntime().availableProcessors();

    // 应用类型，标准版、轻量版
    public static final String VERSION_PLUS = "plus";
    /**
     * Pairs with VERSION_PLUS above as the two edition texts, both lowercase.
     */
    public static final String VERSION_LITE = "lite";

	/**
	 * These two channel-open modes are strings, while the NORMALMODE and PUSHMODE pair below are
	 * ints 0 and 1.
	 */
	public final static String OPEN_ONE_CHANNEL = "singleopen";
	public final static String OPEN_MULTI_CHANNELS = "multiopen";

	public final static int NORMALMODE = 0;
	public final static int PUSHMODE = 1;

	/**
	 * Preview numbers its streams from 0 (main 0, sub 1) while playback below starts at 1 (main 1,
	 * sub 2). The value 1 therefore means the sub stream here but the main stream for playback, so
	 * a value from one pair is not valid where the other is expected.
	 */
	public final static int PREVIEW_MAIN_STREAM = 0;
	public final static int PREVIEW_SUB_STREAM = 1;

	public final static int PLAYBACK_MAIN_STREAM = 1;
	public final static int PLAYBACK_SUB_STREAM = 2;

	/**
	 * These push targets use 0 to 3, while the push request ids below start at 100, so the two
	 * ranges stay apart.
	 */
	public final static int PUSH_PLAYBACK_VIDEO = 0;
	public final static int PUSH_PLAYBACK_PIC = 1;
	public final static int PUSH_PREVIEW = 2;
	public final static int PUSH_NOANSWER_CALL = 3;

	/**
	 * The request ids run without gaps from 100 to 104, with PUSH_RETURN as the lowest.
	 */
	public final static int PUSH_RETURN = 100;
	public final static int PUSH_REQUEST_PLAYBACK = 101;
	public final static int PUSH_REQUEST_PLAYBACK_IMG = 102;
	public final static int PUSH_REQUEST_DISK = 103;
	public final static int PUSH_REQUEST_REAPLAY = 104;

	/** 动测 */
	public static final String PUSH_TYPE_VIDEO_MOTION = "VideoMotion";

	/** 遮挡 */
	public static final String PUSH_TYPE_VIDEO_BLIND = "VideoBlind";

	/** 本地联动报警 */
	public static final String PUSH_TYPE_ALARM_LOCAL = "AlarmLocal";

	/** 人脸检测 */
	public static final String PUSH_TYPE_FACE_DETECTION = "FaceDetection";

	/** VTO来电 */
	public static final String PUSH_TYPE_CALL_NOANSWERED = "CallNoAnswered";

	/** 场景变换(小流量) */
	public static final String PUSH_TYPE_SCENE_CHANGE = "SceneChange";

	/** 交叉线 */
	public static final String PUSH_TYPE_CROSS_LINE_DETECTION = "CrossLineDetection";

	/** 交叉面 */
	public static final String PUSH_TYPE_CROSS_REFION_DETECTION = "CrossRegionDetection";

	/** 离开区域 */
	public static final String PUSH_TYPE_LEFT_DETECTION = "LeftDetection";

	/** 徘徊 */
	public static final String PUSH_TYPE_LEHEAD_DETECTION = "LeHeadDetection";

	/** 拿取 */
	public static final String PUSH_TYPE_TAKEAWAY_DETECTION = "TakenAwayDetection";

	/** 失焦 */
	public static final String PUSH_TYPE_UNFOCUS_DETECTION = "VideoUnFocus";

	/** PIR和视频组合报警 */
	public static final String PUSH_TYPE_VIDEO_ABNORMAL_DETECTION = "VideoAbnormalDetection";

	/** PIR和声音组合报警 */
	public static final String PUSH_TYPE_AUDIO_DETECTION = "AudioAnomaly";

	/** 冲击事件 */
	public static final String PUSH_TYPE_PARTSSELFCHECK = "PartsSelfCheck";

	/** 电压过高报警 */
	public static final String PUSH_TYPE_OVER_VOLTAGE = "OverVoltage";

	/** 电压过低报警 */
	public static final String PUSH_TYPE_UNDER_VOLTAGE = "UnderVoltage";

	/** 无法成功联网 */
	public static final String PUSH_TYPE_MODULELOST = "ModuleLost";

	/** 无法连接网络 */
	public static final String PUSH_TYPE_NET_ALARM = "AlarmNet";

	/** 不在线设备有报警 */
	public static final String PUSH_TYPE_IPC_OUTSIDE = "AlarmIPC";

	/** ipc 掉线 */
	public static final String PUSH_TYPE_IPC_OUTLINE = "NetMonitorAbort";

	/** 红外报警输入 */
	public static final String PUSH_TYPE_ALARM_BOX = "AlarmBoxAlarm";

	/** 火警 */
	public static final String PUSH_TYPE_FIRE = "FireWarning";

	/** 按钮呼叫 */
	public static final String PUSH_TYPE_RCEMERGENCYCALL = "RCEmergencyCall";

	/** 红外温差 */
	public static final String PUSH_TYPE_DIFFERENCE_IN_TEMPERATURE = "BetweenRulesTemperDiffAlarm";

	/** 高温 */
	public static final String PUSH_TYPE_HIGH_TEMPERATURE = "HighTemperature";

	/** 低温 */
	public static final String PUSH_TYPE_LOW_TEMPERATURE = "LowTemperature";

	/** 超温 */
	public static final String PUSH_TYPE_TEMPERATURE = "HeatImagingTemper";

	/** 冷点超温 */
	public static final String PUSH_TYPE_COLD_SPOT = "ColdSpotWarning";

	/** 热点超温 */
	public static final String PUSH_TYPE_HOT_SPOT = "HotSpotWarning";

	/** 传感器突变 */
	public static final String PUSH_TYPE_SENSORABNORMAL = "SensorAbnormal";

	/** 无线设备低电压压 */
	public static final String PUSH_TYPE_WIRELESSDEVLOWPOWER = "WireLessDevLowPower";

	/** 不支持的类型 */
	public static final String PUSH_TYPE_RROFILEALARM_TRANSMIT = "ProfileAlarmTransmit";

	/** 面部熏染报警 */
	public static final String PUSH_TYPE_FEVER = "FaceOverHeating";

	/** 不能找到指定的存储设备 */
	public static final String PUSH_TYPE_STORAGE_NOT_EXIST = "StorageNotExist";

	/** 存储卡或者存储设备出现访问故障 */
	public static final String PUSH_TYPE_STORAGE_FAILURE = "StorageFailure";

	/** 存储设备的容量达到低限值 */
	public static final String PUSH_TYPE_STORAGE_LOW_SPACE = "StorageLowSpace";

	/** 人脸识别 */
	public static final String PUSH_TYPE_FACE_COMPARISON = "FaceComparision";

	/**
	 * Unlike the documented push types above, this one has no description. Its text "NoAnswerCall"
	 * differs from PUSH_TYPE_CALL_NOANSWERED ("CallNoAnswered") but equals IntentKey.PUSH_IS_VTO.
	 */
	public static final String PUSH_TYPE_NOANSWER_CALL = "NoAnswerCall";


	/**
	 * Holds the four-letter text "NULL". It is a non-empty string, not a Java null, so comparing
	 * against it does not detect null references.
	 */
	public static final String STRING_NULL = "NULL";

	public static final int TOAST_COMPLETE_CODE = 20000;
	public static final int TOAST_WARING_CODE = 0;
	public static final int SHOW_HOR_MAX_TIPS = 5;
	public static final int SHOW_MAX_TIPS = 8;
	// 播放器的缓冲=BUFFERLEN * 8 
	public static final int BUFFERLEN = 1024 * 30;
    /**
     * BUFFERLEN above is 1024 * 30 = 30720, so by its comment the player buffer is 30720 * 8 =
     * 245760. The per-channel length here, 1024, is one thirtieth of BUFFERLEN. MAX_RESOLUTION
     * below is a single pixel count, 1920 * 1080 = 2073600, not a width or a height.
     */
    public static final int CHANNELBUFLEN = 1024;
	// 默认最大的分辨率1920*1080 
	public final static int MAX_RESOLUTION = 1920 * 1080;

	/**
	 * Four centre-icon states. Their ordinals run 0 to 3 in declaration order, so inserting or
	 * reordering values shifts any ordinal that has been stored or compared.
	 */
	public static enum CENTER_ICON_MODE{
		NORMAL,	REFRASH,PROGRESSBAR,NONE
	}

	/**
	 * As a java.text date pattern it gives a four-digit year, 24-hour HH and minute precision with
	 * no seconds. Output is 16 characters for four-digit years, and two times within the same
	 * minute format identically.
	 */
	public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm";


	/**
	 * 最多只支持调用WINDOWCOUNT=256个信道窗口
	 */
	public static final int WINDOWCOUNT = 256;

	/**
	 * POOL_SIZE is 3. WINDOWCOUNT above (256) is sixteen times SURFACEVIEW_COUNT below (16), and
	 * SURFACEVIEW_COUNT equals SplitModeDefine.SPLIT_MODE_SIXTEEN, the largest split.
	 */
	public final static int POOL_SIZE = 3;
	// 最大支持SURFACE VIEW的个数
	public final static int SURFACEVIEW_COUNT = 16;

	/**
	 * Volume levels on a 0 to 100 scale. The steps are uneven: 60 up from silent, then 20 between
	 * each of the upper levels.
	 */
	public final static int VOLUME_SILENT = 0;
	public final static int VOLUME_LOW = 60;
	public final static int VOLUME_MIDDLE = 80;
	public final static int VOLUME_HIGH = 100;

    /**
     * SMART_TRACK and SMART_TRACK_PAAS differ only in the case of the first letter. The PAAS text
     * equals OemFunction.SMART_TRACK, so equals tells the two apart but equalsIgnoreCase would
     * not. PTZ holds the same "PTZ" text as OemFunction.PTZ.
     */
    public interface DeviceAbility {
        public static final String PTZ = "PTZ";
        public static final String SMART_TRACK = "smartTrack";
        public static final String SMART_TRACK_PAAS = "SmartTrack";
        public static final String AUDIO_TALK = "AudioTalk";
    }

    //======================================= OEM功能性菜单判断所需的Function
    public interface OemFunction {
        /**
         * “云台”功能
         */
        public static final String PTZ = "PTZ";
        /**
         * “雨刷”功能
         */
        public static final String WIPER = "Wiper";
        /**
         * 离焦功能
         */
        public static final String DEFOCUS = "Defocus";
        /**
         * 聚焦缩放功能
         */
        public static final String FOCUS = "Focus";
        /**
         * 旋转功能
         */
        public static final String ROTATE = "Rotate";
        /**
         * “智能跟踪”功能
         */
        public static final String SMART_TRACK = "SmartTrack";
        /**
         * “图像管理”功能
         */
        public static final String COLOR_SETTING = "ColorSetting";
        /**
         * “鱼眼”功能
         */
        public static final String FISHEYE = "FishEye";
        /**
         * 回放功能
         */
        public static final String REAL_PLAYBACK = "Playback";
        /**
         * 能够做电压检测的设备
         */
        public static final String VOLTAGE_TEST = "VoltageTest";
        /**
         * 智能网络分析:OEM配置
         */
        public static final String NETADAPT = "NetAdapt";
        /**
         * OEM是否支持PIR灯音输出
         */
        public static final String PIR_LIGHT_SOUND = "LightSound";
        /**
         * 报警输出功能(比如speed dome 或者 带报警设备的单通道)
         */
        public static final String ALARM_OUT = "AlarmOut";
        /**
         * 摄像头掩盖1--4
         */
        public static final String CAM_MASKING = "CamMasking";
        /**
         * “光学变焦”和“电子变焦”功能
         */
        public static final String PTZ_ZOOM = "Zoom";

        /**
         * The function names from here on carry no description. PTZ_ZOOM above holds "Zoom", not
         * "PTZ", so it is a separate key from OemFunction.PTZ.
         */
        public static final String FACE_DETECT = "FaceDetect";

        public static final String HDD_ALARM = "HddAlarm";

        public static final String NETWORK_ALARM = "NetworkAlarm";

        public static final String SENSOR_ALARM = "SensorAlarm";

        public static final String IVS = "IVS";

        public static final String THERMAL_IMAGE = "ThermalImage";

        public static final String AUDIO_DETECT = "AudioDetect";
    }

    /**
     * Event ids mostly rise by one from 0. Two members share 14, and 21 is never assigned.
     */
    public interface EventId{
        int EVENT_OPEN_PREVIEW_CHANNEL = 0 ;
        int EVENT_OPEN_PREVIEW_VIEW = 1;
        int EVENT_SHOWTOAST = 2;
        int EVENT_SHOWPROGRESS = 3;
        int EVENT_HIDEPROGRESS = 4;
        int EVENT_START_PREVIEW = 5;
        int EVENT_LOGIN_CLOUD_ACCOUNT = 6;
        int EVENT_DELETE_DEVICE = 7;
        int EVENT_DEVICE_CANCEL = 8;
        int EVENT_PUSH_PUSHTYPE = 9;
        int EVENT_PUSH_VIDEO_MOTION = 10;
        int EVENT_PUSH_VIDEO_BLIND = 11;
        int EVENT_PUSH_FACE_DETECT =12;
        int EVENT_PUSH_ALARM_LOCAL = 13;
        /**
         * Shares 14 with EVENT_PUSH_STORAGE above. Both cannot be case labels in one switch, since
         * duplicate labels do not compile, and a handler receiving 14 cannot tell which was meant.
         */
        int EVENT_PUSH_STORAGE = 14;
        int EVENT_MODIFY_ALARMOUT_NAME = 14;
        int EVENT_ENCODETYPE_SPINNER = 15;
        int EVENT_RESOLUTION_SPINNER = 16;
        int EVENT_FRAMERATE_SPINNER =17;
        int EVENT_BITRATETYPE_SPINNER = 18;
        int EVENT_QUALITY_SPINNER = 19;
        /**
         * The sequence jumps from 20 to 22 here, leaving 21 unused.
         */
        int EVENT_BITRATE_SPINNER = 20;
        int EVENT_PUSH_NEW_MESSAGE_NUM = 22;
        int EVENT_PUSH_NEW_MESSAGE = 23;
        int EVENT_DEVICETYPE_SPINNER = 24;
        int EVENT_LIVE_STREAM_SPINNER = 25;
        int EVENT_PLAYBACK_STREAM_SPINNER = 26;
        int EVENT_REFRESH_DEVICELIST = 27;
        int EVENT_TEST_ADD_DEVICE = 28;
        int EVENT_UPDATE_DEVICE = 29;
        int EVENT_ACCOUNTTYPE_SPINNER = 30;
        int EVENT_CONFIG_CHANGE = 31;
        int EVENT_LOCALSET_PTZ_SPINNER = 32;
        int EVENT_LOCALSET_CAPTURE_SPINNER = 33;
        int EVENT_LOCALSET_PUSH_SPINNER = 34;
        int EVENT_LOCALSET_REALTIME_SPINNER = 35;
        int EVENT_LOCALSET_PROTECTION_SPINNER = 36;
        int EVENT_DISKTITLE_SPINNER = 37;
        int EVENT_DELETE_DEVICE_SUCCESS = 38;
        int EVENT_GUIDE_LIVE = 39;
        int EVENT_GUIDE_PLAYBACK = 40;
        int EVENT_REPUSH_SAVE = 41;
        int EVENT_REPUSH_CANCLE = 42;
        int EVENT_HIDE_ALARMOUT = 43;
        int EVENT_DOWNLOAD_CUT = 44;
    }

    /**
     * The first eight codes form request/result pairs one apart (100/101 through 106/107). After
     * that most request codes step by two, leaving odd values such as 109 and 111 unassigned.
     */
    public interface IntentCode{
        int ALARMOUT_CONFIG_REQUEST_CODE = 100;
        int ALARMOUT_CONFIG_RESULT_CODE = 101;
        int MDY_ALARMOUT_REQUEST_CODE = 102;
        int MDY_ALARMOUT_RESULT_CODE = 103;
        int QUERY_DISK_REQUEST_CODE = 104;
        int QUERY_DISK_RESULT_CODE = 105;
        int CHANNEL_CONFIG_REQUEST_CODE = 106;
        int CHANNEL_CONFIG_RESULT_CODE = 107;

        int ENCODE_MODE_REQUEST_CODE = 108;// 编码模式标识码
        int RESOLUTION_REQUEST_CODE = 110;// 分辨率标识码
        int FRAME_RATE_REQUEST_CODE = 112;// 帧率标识码
        int BIT_RATE_CONTROL_REQUEST_CODE = 114;// 码流控制标识码
        int QUALITY_REQUEST_CODE = 116;// 质量标识码
        int COMMON_SPINNER_REQUEST_CODE = 118;

        //切换设备列表
        int OPEN_DEVICE_LIST = 120;

        int CAPTUER_DEVICE_CAED_REQUEST_CODE = 121;
        int OPEN_TALK_LIST_REQUEST_CODE = 122;
        int CAPTUER_REQUEST_CODE = 124;

        int SMARTCONFIG_REQUEST_CODE = 126;
        int FORCE_CHANGE_PWD = 127;
        int PUSH_REQUEST_CODE = 128;
        /**
         * PUSH_REQUEST_CODE (128) has two result codes, 129 for success and 130 for cancel, so a
         * result handler has to check which one came back.
         */
        int PUSH_SUCCESS_RESUIL_CODE = 129;
        int PUSH_CANLCE_RESUIL_CODE = 130;
        int SETTING_PTZ_REQUEST_CODE = 132;

        int SETTING_CAPTURE_REQUEST_CODE = 134;
        int SETTING_PUSH_REQUEST_CODE = 136;
        int SETTING_PLAYBACK_REQUEST_CODE = 138;
        int SETTING_DENOISE_CODE = 139;
        int UPDATE_PASSWORD_REQUEST_CODE = 140;
        int DIALOG_REQUEST_CODE = 142;
        int DEVICE_UPDATA_REQUEST_CODE = 144;
        int DEVICE_ADD_REQUEST_CODE = 146;
        int PUSH_SELECT_REQUEST_CODE = 148;
        int LINK_DEVICE_SELECT_REQUEST_CODE = 150;
        int PART_DELETE_REQUEST_CODE = 152;

        int ALARMBOX_CONFIG_SOUND_REQUEST_CODE = 154;

        int ADD_DEVICE_CONFIG = 156;
        int DEVICE_SETTINGS_TIME_ZONE = 158;
        int DEVICE_SETTINGS_SUMMER_TIME = 160;
        /**
         * Request 161 pairs with result 163, two apart rather than one like the 100 to 107 pairs,
         * and 162 is unassigned.
         */
        int CLOUD_PWD_FORGET_REQUEST_CODE = 161;
        int CLOUD_PWD_FORGET_CONFIRM_RESULT_CODE = 163;
        /**
         * Device function codes restart at 200, well above the rest. 205 is skipped between
         * REMOTE_CONFIG (204) and ALARMOUT (206).
         */
        int DEVICE_FUNCTION_EDIT_CODE = 200;
        int DEVICE_FUNCTION_SHARE_CODE = 201;
        int DEVICE_FUNCTION_CLOUD_UPGRADE_CODE = 202;
        int DEVICE_FUNCTION_TIME_ZONE_CODE = 203;
        int DEVICE_FUNCTION_REMOTE_CONFIG_CODE = 204;

        int DEVICE_FUNCTION_ALARMOUT_CODE = 206;
        int DEVICE_FUNCTION_SD_MANAGER_CODE = 207;
    }
    /**
     * Dialog actions use 1 to 6 and push resources continue from 7 to 11 in one unbroken run, so
     * no value repeats across the two groups.
     */
    public interface IntentValue{

        //dialog自定义点击响应
        int DIALOG_PSD_PROTECTION = 1;
        int DIALOG_MODIFY_ALARMOUT = 2;
        int DIALOG_ADD_EMAP = 3;
        int DIALOG_MODIFY_EMAP = 4;
        int DIALOG_ADD_GROUP = 5;
        int DIALOG_MODIFY_GROUP = 6;

        int PUSH_RESOURCE_CCTV = 7;
        int PUSH_RESOURCE_DOOR = 8;
        int PUSH_RESOURCE_DOOR_CALL = 9;
        int PUSH_RESOURCE_ALRAMBOX = 10;
        int PUSH_RESOURCE_SOFTAP_ALARMBOX = 11;

    }
    /**
     * Extra keys must be unique within one Intent or Bundle, because putting a second value under
     * an existing key replaces the first. Constant names and key texts do not always match, for
     * example CHOSED_CHANNELS holds "usefulChannel" and REGION_INTO holds "regionInfo", so trace
     * data by the key text.
     */
    public interface IntentKey{
        String SHSRED_ENABLE_FLURRY = "flurryEnable";
        String MENU_POSTION = "Position";
        String DEV_NAME = "devName";
        String DEVICE_ID = "deviceId";
        String CHANNEL_ID = "channel_id";
        String DEV_PWD = "devPassword";
        String DEV_SN = "devSN";
        String REGION_INTO = "regionInfo";
        String DVR_TYPE = "dvrType";
        String ALARM_INFO = "alarmMotionInfo";
        String ALARM_NET_INFO = "alamrNetInfo";
        String ENCODE_VIDEO_STANDAR = "encode_video_standar";
        String ENCODE_CAPS = "encode_caps";
        String DISK_INFO = "disk_info";
        String ALARM_BOX_INFO = "alarmBoxInfo";
        String ALARM_BOX_ALARM_ENABLE = "alarmBoxAlarmEnable";
        String ALARM_BOX_PART_INFO = "alarmPartInfo";
        String ALARM_BOX_STATE_INFO = "alarmBoxStateInfo";
        String ENCODE_INFO = "encode_info";
        String DISK_STORAGE_INFO = "disk_storage_info";
        String IS_FROM_NOTIFY = "is_from_notify";
        String CHOSED_CHANNELS = "usefulChannel";
        String DEV_USERNAME = "devUsername";
        String DEV_PREVIEW_TYPE = "devPreviewType";
        String DEV_PLAYBACK_TYPE = "devPlaybackType";
        String CHANNEL_NUM = "channelNum";
        String ALARMOUT_COUNT = "alarmOutCount";
        String ALARMIN_COUNT = "alarmInCount";
        String CHANNEL_NAMES = "channelNames";

        // 标识来源
        String SOURCE = "source";
        String SOURCE_MODULE = "sourceModule";
        String MOTION_DETECT = "motionDetect";
        String BLIND_DETECT = "blindDetect";
        String ALARM_OUT_CHANNEL = "alarmout_channel";
        String STATUS_BACKGROUND = "status_background";

        //wifi信息
        String SSID = "ssid";
        String SSID_PWD = "ssidPassword";

        // 设备类型 dvr /ipc
        String DEVICE_TYPE = "deviceType";


        String RECORD_PLAN = "recordPlan";

        //guide
        String GUIDE_ISFIRTIN = "isFirstIn";
        String GUIDE_CAN_CANCLE = "isCanCanle";

        //设备列表类型
        String SCAN_MODULE_TYPE = "scanModuleType";


        //推送信息
        String PUSH_IS_PUSH_EVENT = "isPushEvent";
        String PUSH_IS_WIRE_ALARM = "isPushWireAlarm";
        String PUSH_IS_WIRE_ALARM_SINGLE = "isWireAlarmSingle";
        String PUSH_IS_GOTO_PUSHTAB = "isGoToPushTab";
        String PUSH_IS_ALARM_BOX_PUSH_EVENT = "isAlarmBoxPushEvent";
        String PUSH_IS_ALARM_BOX = "isPushAlarmBox";
        String PUSH_IS_VTO = "NoAnswerCall";
        String PUSH_PUSH_MSG = "msg";
        String PUSH_PUSH_TYPE = "pushType";
        String PUSH_PUSH_TIME = "pushTime";
        String PUSH_IS_REPUSH = "isRepush";

        // 推送门禁

        String VTO_PUSH_FLAG = "vto_push_flag";

        //设备对讲信息
        String TALK_ID = "talkId";
        //设备闪灯
        String FLASH_LIGHT_INFO = "flashLightInfo";

        /**
         * TIME and TYPE use the generic texts "time" and "type". Any other key with the same text
         * in the same Bundle would overwrite them.
         */
        String TIME = "time";
        String TYPE = "type";

        //设备夏令时设置
        String SUMMER_TIME_FROM = "from_time";
        String SUMMER_TIME_TO = "to_time";
    }

    /**
     * 4, 9 and 16 are perfect squares (2x2, 3x3, 4x4) while 6 is not. Code that derives a square
     * grid side from a mode cannot take the square root of 6 directly.
     */
    public interface SplitModeDefine {
		public static final int SPLIT_MODE_FOUR = 4;
		public static final int SPLIT_MODE_SIX = 6;
		public static final int SPLIT_MODE_NINE = 9;
		public static final int SPLIT_MODE_SIXTEEN = 16;
	}

	// ===================== bundle传递参数的key
	public interface PlayerFlagDefine {
		/** 开始播放时间 */
		public static final String RECORD_START_TIME = "startTime";
		/** 云设备预览 设备状态 */
		public static final String CLOUD_DEVICE_STATE = "cloudDeviceState";
		/** 预览窗口位置*/
		public static final String PREVIEW_WINCELL = "winCell";
		/** 回放窗口位置*/
		public static final String PLAYBACK_WINCELL = "winCell";
		/** 多画面时的播放状态 */
		public static final String STATUS_FRAME = "framePlay";
	}

	// ===================== 文件路径
	public interface FilePathDefine {
		/** 缩略图路径 */
		public static final String THUMb = "thumb/";
		/** 截图路径 */
		public static final String SNAPSHOT = "snapshot/";
		/** 录像路径 */
		public static final String VIDEO = "video/";
		/** 门禁抓图路径 */
		public static final String DOOR = "door/";
	}


	/**
	 * Preference names and keys. ADD_DEVICE_CONFIG here is the String "adddeviceconfig" and has
	 * nothing to do with the int IntentCode.ADD_DEVICE_CONFIG (156) despite sharing the name, so
	 * qualify it as SharedDefine.ADD_DEVICE_CONFIG.
	 */
	public interface SharedDefine {
		public static final String SHSRED_DSS_CONFIG = "dss_config";
		public static final String SHSRED_DSS_PSD = "dss_password";
		public static final String SHSRED_CLOUD_CONFIG = "cloud_config";
		public static final String SHSRED_AlARM_CONFIG = "alarm_config";
		public static final String SHSRED_IN_MEMORY_POSITION = "in_memory_position";
		public static final String SHSRED_IS_REPLACE = "is_replace";
		public static final String ADD_DEVICE_CONFIG  = "adddeviceconfig";
		public  static final String SUMMER_DEFAULT_CONFIG  = "summerDefConfig";
		// push消息存本地
		public static final String SHSRED_PUSH_MESSAGE = "pushMessage";
		public static final String SHSRED_TCP_RELAY_INFO = "tcp_relay_info";
		public static final String SHSRED_PREVIEW_GUIDE = "preview_guide";
		public static final String SHSRED_SPLASH_GUIDE = "start_guide";
		public static final String SHSRED_IS_FIRST_SELECT_COUNTRY = "is_first_select_country";
		// 门禁预览引导
		public static final String SHSRED_DOOR_PREVIEW_GUIDE = "door_preview_guide";
		/**
		 * IS_SUMMER_DEF_SETTING ("isSummerDefSet") and SUMMER_DEFAULT_CONFIG ("summerDefConfig")
		 * are different texts, so each reads or writes its own entry.
		 */
		public static final String IS_SUMMER_DEF_SETTING = "isSummerDefSet";
	}

	/**
	 * Seven days with at most six sections each gives a table of 42 entries when sized by both
	 * constants.
	 */
	public interface TimeSection {
		public static final int DAYS_OF_WEEK = 7;
		public static final int MAX_COUNT_OF_TS = 6;
	}

	/**
	 * Log tag texts. PREVIEW_TAG holds "RealplayerManager", not a word containing "preview".
	 */
	public interface TAG {
		public static final String PREVIEW_TAG = "RealplayerManager";
		public static final String C2DM_TAG = "C2DM";
	}

	/**
	 * Timeouts in milliseconds: 5 * 1000 = 5000 and 10 * 1000 = 10000. Pass them only where
	 * milliseconds, not seconds, are expected.
	 */
	public interface WaitTime {
		public static final int TIME_OUT_5SEC = 5 * 1000;
		public static final int TIME_OUT_10SEC = 10 * 1000;
	}
}

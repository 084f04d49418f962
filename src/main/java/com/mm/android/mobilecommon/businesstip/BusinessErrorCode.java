/*
 * Defines the integer error codes that business-layer results carry, as public static final int
 * constants with no methods or instance state. Most codes are a module base plus a small offset;
 * for example, the user base 2000 plus 10 gives BEC_USER_PASSWORD_ERROR = 2010. The rest are plain
 * literals such as -1, 12001 or 100001. Every value is a constant expression, so javac copies it
 * into each class that reads it. Changing a number here therefore takes effect only after those
 * classes are recompiled.
 */
package com.mm.android.mobilecommon.businesstip;

/**
 * Callers compare a result code against these fields with == or switch; nothing here maps a number
 * back to its name. Keep each new value distinct from the existing ones unless an alias is wanted.
 */
public class BusinessErrorCode {
    /**
     * With base 0 each common code equals its offset, so BEC_COMMON_OK is 0 and any other value
     * from this block (1–13) is a failure.
     */
    private static final int BEC_COMMON_BASE = 0;
    public static final int BEC_COMMON_OK = BEC_COMMON_BASE + 0;        // 响应成功
    public static final int BEC_COMMON_UNKNOWN = BEC_COMMON_BASE + 1;       // 未知错误
    public static final int BEC_COMMON_BAD_REQUEST = BEC_COMMON_BASE + 2;       // 请求错误
    public static final int BEC_COMMON_UNAUTHORIZED = BEC_COMMON_BASE + 3;      // 未验证
    public static final int BEC_COMMON_FORBIDDEN = BEC_COMMON_BASE + 4;     // 被拒绝
    public static final int BEC_COMMON_NOT_FOUND = BEC_COMMON_BASE + 5;     // 未找到
    public static final int BEC_COMMON_PRECONDITION_FAILED = BEC_COMMON_BASE + 6;       // 前置条件错误
    public static final int BEC_COMMON_SERVER_ERROR = BEC_COMMON_BASE + 7;      // 服务器错误
    public static final int BEC_COMMON_SERVICE_UNAVAILABLE = BEC_COMMON_BASE + 8;       // 无法提供服务
    public static final int BEC_COMMON_NULL_POINT = BEC_COMMON_BASE + 9;        // 空指针错误
    public static final int BEC_COMMON_BROADCAST_ERROR = BEC_COMMON_BASE + 10;      // 广播错误
    public static final int BEC_COMMON_TIME_OUT = BEC_COMMON_BASE + 11;     // 响应超时
    /**
     * Offset 12 gives 12, between the time-out code 11 and the expiry code 13.
     */
    public static final int BEC_COMMON_CONNECT_UNUSUAL = BEC_COMMON_BASE + 12;
    public static final int BEC_COMMON_EXPIRE = BEC_COMMON_BASE + 13;       // 过期
    /**
     * Set to -1 directly rather than from the common base, so it cannot collide with any offset
     * code; it is the only negative value in the class.
     */
    public static final int BEC_COMMON_NULL_DATE = -1;         // 服务器返回响应中的body为null
    /**
     * The literal 23029 falls inside the 23000 block after BEC_REQUEST_ACCOUNT_SINGLE_ACCOUNT
     * (23028). A new 23000-based code must therefore skip 23029, and also 23031, which
     * BEC_REQUEST_NOT_MATCH_CANCEL_CONDITION takes.
     */
    public static final int BEC_COMMON_EMPTY_DATA = 23029;         // 返回数据为空

    private static final int BEC_ENVIRONMENT_BASE = 1000;
    /**
     * User codes run without gaps from 2001 to 2030 in declaration order, so the next free user
     * value is 2000 + 31 = 2031.
     */
    private static final int BEC_USER_BASE = 2000;
    public static final int BEC_USER_NAME_EXIST = BEC_USER_BASE + 1;        // 用户名存在
    public static final int BEC_USER_PHONE_EXIST = BEC_USER_BASE + 2;       // 手机号已经存在
    public static final int BEC_USER_VALID_ERROR = BEC_USER_BASE + 3;       // 验证失败
    public static final int BEC_USER_VALID_SEND_FAILED = BEC_USER_BASE + 4;     // 验证码发送失败
    public static final int BEC_USER_SAVE_ICON_FAILED = BEC_USER_BASE + 5;      // 保持用户头像失败
    /**
     * Offset 6 gives 2006, between the phone-exists code 2002 and the bound-to-others code 2007.
     */
    public static final int BEC_USER_THIRD_ACCOUNT_VALID_FAILED = BEC_USER_BASE + 6;
    public static final int BEC_USER_THIRD_ACCOUNT_BIND_OTHERS = BEC_USER_BASE + 7;     // 三方号名已绑定其他用户
    public static final int BEC_USER_FREEZE = BEC_USER_BASE + 8;        // 账号已冻结，请稍后重试
    public static final int BEC_USER_THIRD_ACCOUNT_NOT_BIND = BEC_USER_BASE + 9;        // 该三方账号未绑定
    public static final int BEC_USER_PASSWORD_ERROR = BEC_USER_BASE + 10;       // 密码输入错误
    public static final int BEC_USER_GET_VALIDCODE_TOO_MANY = BEC_USER_BASE + 11;       // 获取验证码次数过多，请24小时后重试
    public static final int BEC_USER_NOT_SHAREINFO = BEC_USER_BASE + 12;        // 未分享
    public static final int BEC_USER_NO_MORE = BEC_USER_BASE + 13;      // 无更多
    public static final int BEC_USER_LOCAL_PSW_ERROR = BEC_USER_BASE + 14;      // 设备本地密码错误
    public static final int BEC_USER_AUTH_ERROR = BEC_USER_BASE + 15;       // 验证失败，请重新登录
    public static final int BEC_USER_LONGTIME_LOGOUT_ERROR = BEC_USER_BASE + 16;        //超过7天未使用进行用户个
    // 人信息操作
    public static final int BEC_USER_UPLOAD_RECORD_NOT_FIND = BEC_USER_BASE + 17;       //查不到历史用户上传记录
    public static final int BEC_USER_NOT_EXIST = BEC_USER_BASE + 18;        // 用户不存在
    /**
     * The name lacks the USER prefix but the value is still 2000 + 19 = 2019, and the same holds
     * for the validation-code and request-frequency codes 2024, 2025, 2029 and 2030.
     */
    public static final int BEC_SEND_VALIDATION_OVER_TEN_TIMES = BEC_USER_BASE + 19;        // 验证码发送次数超过上限
    public static final int BEC_USER_IN_BOUND_BY_THE_OTHER = BEC_USER_BASE + 20;       // 验证码已被他人使用
    public static final int BEC_USER_INVALID_ACCOUNT = BEC_USER_BASE + 21;         // 不存在该账号
    public static final int BEC_USER_INVALID_VALID_CODE = BEC_USER_BASE + 22;         // 验证码错误
    public static final int BEC_USER_UNBINDE_THIRD_ACCOUNT_NOT_THE_SAME = BEC_USER_BASE + 23;        // 输入的两次第三方账号
    // 不一致
    public static final int BEC_VALID_CODE_ILLEGAL_INPIT_TIMES_IS_LIMIT = BEC_USER_BASE + 24;        //验证码错误次数大于5
    public static final int BEC_VALID_CODE_EXPIRED = BEC_USER_BASE + 25;        //验证码过期
    public static final int BEC_USER_IP_LOCKED = BEC_USER_BASE + 26;        //该IP被锁定
    public static final int BEC_USER_SINGLE_SIGN_ERROR = BEC_USER_BASE + 27;        //单点登录验证失败
    public static final int BEC_USER_PUSH_ID_IS_NULL = BEC_USER_BASE + 28;        //pushId=null
    public static final int BEC_REQUEST_FREQUENCY_LIMIT_OF_IP = BEC_USER_BASE + 29;        // 该IP请求频率超过限制
    public static final int BEC_REQUEST_FREQUENCY_LIMIT_OF_USER = BEC_USER_BASE + 30;        // 该用户请求频率超过限制
    /**
     * A literal, not derived from the user base: 100001 lies outside every base block. It differs
     * from BEC_USER_FREEZE (2008) and BEC_REQUEST_USER_LOGIN_FREEZE (22004), so code that handles
     * frozen logins has to test each value on its own.
     */
    public static final int BEC_USER_FREEZE_LOGIN = 100001;        // 用户登录被冻结

    /**
     * Package-private, unlike the private bases, so other classes in this package can read it and
     * derive offsets from it.
     */
    static final int BEC_LIVE_BASE = 10000;
    // 直播模块错误码
    public static final int BEC_LIVE_UNINIT_ERROR = BEC_LIVE_BASE + 1;        // 直播模块未初始化
    public static final int BEC_LIVE_ACTIVITY_NOT_EXIST = BEC_LIVE_BASE + 2;        // 活动不存在
    public static final int BEC_LIVE_NO_MORE = BEC_LIVE_BASE + 3;        // 无更多

    /**
     * The comment codes share the live base and take 10004 and 10005. After the live-source code
     * at 10006, the next free value in this block is 10007.
     */
    public static final int BEC_COMMENT_NOT_COMMENTINFO = BEC_LIVE_BASE + 4;       // 评论不存在
    public static final int BEC_COMMENT_NO_MORE = BEC_LIVE_BASE + 5;       // 更多评论不存在
    public static final int BEC_LIVE_ACTIVITY_SOURCE_NOT_EXIST = BEC_LIVE_BASE + 6;        // 直播源不存在

    /**
     * Message codes are 4001, 4002 and 4003; the last value is reached under two names.
     */
    private static final int BEC_MESSAGE_BASE = 4000;
    // 消息模块错误码
    public static final int BEC_MESSAGE_PAGE_SIZE_TOO_BIG = BEC_MESSAGE_BASE + 1;       // 每页大小超过预设最大值
    public static final int BEC_MESSAGE_UNINIT_ERROR = BEC_MESSAGE_BASE + 2;        // 消息模块未初始化
    public static final int BEC_MESSAGE_NOT_MESSAGEINFO = BEC_MESSAGE_BASE + 3;     // 消息用户未登录
    /**
     * Aliases BEC_MESSAGE_NOT_MESSAGEINFO, so both names equal 4003 and compare equal. A switch
     * can list only one of them as a case label, because two equal constant labels do not compile.
     */
    public static final int BEC_MESSAGE_NO_MORE = BEC_MESSAGE_NOT_MESSAGEINFO;      // 无更多

    /**
     * Package-private base; the 22000 codes are declared out of numeric order.
     */
    static final int BEC_UNI_USER_BASE = 22000;
    public static final int BEC_THIRD_NOT_INSTALLED = BEC_UNI_USER_BASE + 2;        //手机未安装微信
    public static final int BEC_THIRD_NOT_SUPPORT_API = BEC_UNI_USER_BASE + 3;      //手机微信不支持功能
    public static final int BEC_REQUEST_USER_LOGIN_FREEZE = BEC_UNI_USER_BASE + 4;    //用户登录失败超过限制，冻结帐号不允许登录
    /**
     * 22000 + 1 = 22001, the lowest code in this block even though it is declared last.
     */
    public static final int BEC_LOGIN_ERROR = BEC_UNI_USER_BASE + 1;       //用户名或密码错误(用户登录接口错误返回码)

    /**
     * Codes built from this base run from 23001 to 23028 with no gaps.
     */
    static final int BEC_UNI_COMMON_BASE = 23000;
    public static final int BEC_REQUEST_ERROR_REMAIN = BEC_UNI_COMMON_BASE + 1;        // 错误剩余数
    public static final int BEC_REQUEST_ACCOUNT_PHONE_EXIST = BEC_UNI_COMMON_BASE + 2;     // 手机号已经存在
    public static final int BEC_REQUEST_ACCOUNT_EMAIL_EXIST = BEC_UNI_COMMON_BASE + 3;         // 邮箱已经存在
    public static final int BEC_REQUEST_ACCOUNT_PHONE_ERROR = BEC_UNI_COMMON_BASE + 4;    // 手机号不合法
    public static final int BEC_REQUEST_ACCOUNT_EMAIL_ERROR = BEC_UNI_COMMON_BASE + 5;    // 邮箱号不合法
    public static final int BEC_REQUEST_ACCOUNT_PASSWORD_ERROR = BEC_UNI_COMMON_BASE + 6;     // 密码长度不合法
    public static final int BEC_REQUEST_ACCOUNT_PHONE_BIND = BEC_UNI_COMMON_BASE + 7;     // 手机号已绑定
    public static final int BEC_REQUEST_ACCOUNT_EMAIL_BIND = BEC_UNI_COMMON_BASE + 8;     // 邮箱号已绑定
    public static final int BEC_REQUEST_ACCOUNT_SAVE_ICON_FAIL = BEC_UNI_COMMON_BASE + 9;     // 保存用户头像失败
    public static final int BEC_REQUEST_THIRD_CODE_EXPIRE = BEC_UNI_COMMON_BASE + 10;     // 状态失效
    public static final int BEC_REQUEST_THIRD_AUTHOR_FAIL = BEC_UNI_COMMON_BASE + 11;     // 授权认证失败
    public static final int BEC_REQUEST_THIRD_NOT_BIND_ACCOUNT = BEC_UNI_COMMON_BASE + 12;    // 第三方账号未绑定账号
    public static final int BEC_REQUEST_THIRD_PHONE_BIND = BEC_UNI_COMMON_BASE + 13;      // 手机号已绑定
    public static final int BEC_REQUEST_THIRD_EMAIL_BIND = BEC_UNI_COMMON_BASE + 14;      // 邮箱号已绑定
    public static final int BEC_REQUEST_THIRD_PHONE_EXIST = BEC_UNI_COMMON_BASE + 15;      // 手机号存在
    public static final int BEC_REQUEST_THIRD_EMAIL_EXIST = BEC_UNI_COMMON_BASE + 16;      // 邮箱号存在
    public static final int BEC_REQUEST_THIRD_VALID_ERROR = BEC_UNI_COMMON_BASE + 17;      // 验证失败
    public static final int BEC_REQUEST_THIRD_EXIST = BEC_UNI_COMMON_BASE + 18;      // 第三方账号已存在
    public static final int BEC_REQUSET_THIRD_ERROR = BEC_UNI_COMMON_BASE + 19;      // 第三方账号错误
    public static final int BEC_REQUEST_VALID_ERROR = BEC_UNI_COMMON_BASE + 20;            // 验证码错误或账号不存在

    /**
     * 23021 continues the contiguous run after the blank line; the block ends at 23028.
     */
    public static final int BEC_REQUEST_VALID_CODE_EXPIRE = BEC_UNI_COMMON_BASE + 21;      // 验证码过期
    public static final int BEC_REQUEST_VALID_IS_LIMIT = BEC_UNI_COMMON_BASE + 22;      // 已上限制验证码
    public static final int BEC_REQUEST_VALID_TOO_MANY = BEC_UNI_COMMON_BASE + 23;      // 短信发送频率太快
    public static final int BEC_REQUEST_VALID_SEND_FAILED = BEC_UNI_COMMON_BASE + 24;      // 短信发送不成功
    public static final int BEC_REQUEST_VALID_CODE_IS_LIMIT = BEC_UNI_COMMON_BASE + 25;      // 验证码已达上限
    public static final int BEC_REQUEST_ACCOUNT_PHONE_IS_NONE = BEC_UNI_COMMON_BASE + 26;  //手机号为空
    public static final int BEC_REQUEST_ACCOUNT_EMAIL_IS_NONE = BEC_UNI_COMMON_BASE + 27;  //邮箱为空
    public static final int BEC_REQUEST_ACCOUNT_SINGLE_ACCOUNT = BEC_UNI_COMMON_BASE + 28;  //这是你的唯一登录账号

    /**
     * Device offsets do not follow declaration order. The next three lines give 3005, 3004 and
     * 3003, and 3018 and 3019 appear only after 3029.
     */
    private static final int BEC_DEVICE_BASE = 3000;
    // 设备模块错误码
    public static final int BEC_DEVICE_NOT_EXIST = BEC_DEVICE_BASE + 1;     // 设备不存在
    public static final int BEC_DEVICE_REGCODE_ERROR = BEC_DEVICE_BASE + 2;     // 设备注册码错误
    public static final int BEC_DEVICE_NOT_ADDED = BEC_DEVICE_BASE + 5;     // 设备未被绑定
    public static final int BEC_DEVICE_PROJECT_NOT_MATCH = BEC_DEVICE_BASE + 4;       // 不同分支的设备
    /**
     * 3000 + 3 = 3003, so this code sorts before BEC_DEVICE_PROJECT_NOT_MATCH (3004) and
     * BEC_DEVICE_NOT_ADDED (3005) despite its place.
     */
    public static final int BEC_DEVICE_ADDBYYOURSELF = BEC_DEVICE_BASE + 3;     // 设备已经被你绑定
    public static final int BEC_DEVICE_ADDBYOTHER = BEC_DEVICE_BASE + 6;        // 设备已经被他人绑定
    public static final int BEC_DEVICE_SHARE_INFO_ERROR = BEC_DEVICE_BASE + 7;      // 分享信息有误
    public static final int BEC_DEVICE_UPDATE_CHANNEL_FAIL = BEC_DEVICE_BASE + 8;       // 更新通道失败
    public static final int BEC_DEVICE_OFFLINE = BEC_DEVICE_BASE + 9;       // 设备离线
    public static final int BEC_DEVICE_NOT_PTZ_CHANNEL = BEC_DEVICE_BASE + 10;      // 非云台通道
    public static final int BEC_DEVICE_WIFI_NOT_ENABLE = BEC_DEVICE_BASE + 11;      // Wifi功能不可用
    public static final int BEC_DEVICE_SHARE_USER_NOT_EXIST = BEC_DEVICE_BASE + 12;     // 分享目标用户不存在
    /**
     * 3000 + 12 = 3012, the same value as BEC_DEVICE_SHARE_USER_NOT_EXIST, so a returned 3012
     * cannot by itself tell the two apart. It is also distinct from BEC_FITTING_NOT_FIND, which is
     * 8001.
     */
    public static final int BEC_DEVICE_FITTING_NOT_EXISTS = BEC_DEVICE_BASE + 12; //不存在
    public static final int BEC_DEVICE_START_PANOSCAN_TOO_MUCH = BEC_DEVICE_BASE + 13;      // 开启全景过多
    public static final int BEC_DEVICE_NOT_SUPPORT = BEC_DEVICE_BASE + 14;      // 能力不支持
    public static final int BEC_DEVICE_GETPUBLICLIVE_INVALID = BEC_DEVICE_BASE + 15;
    public static final int BEC_DEVICE_DELETED = BEC_DEVICE_BASE + 16;      // 设备已经被删除掉
    public static final int BEC_DEVICE_SHARE_MORE_THAN_LIMIT = BEC_DEVICE_BASE + 17; // 超出分享限制
    /**
     * The cloud-storage card codes take 3020, 3021 and 3022; the card-not-exist value is shared,
     * as shown below.
     */
    public static final int BEC_DEVICE_CLOUD_STORAGE_CARD_NOT_EXIST = BEC_DEVICE_BASE + 20; // 云存储会员卡不存在
    public static final int BEC_DEVICE_CLOUD_STORAGE_CARD_CHARGE_ALREADY = BEC_DEVICE_BASE + 21; // 云存储会员卡已绑定
    public static final int BEC_DEVICE_CLOUD_STORAGE_CARD_EXPIRED = BEC_DEVICE_BASE + 22; // 云存储会员卡已过期
    /**
     * 3000 + 20 = 3020 equals BEC_DEVICE_CLOUD_STORAGE_CARD_NOT_EXIST, so the two names compare
     * equal and cannot both be case labels in one switch.
     */
    public static final int BEC_DEVICE_PANORAMA_KEY_ERROR = BEC_DEVICE_BASE + 20; // 全景key错误
    public static final int BEC_DEVICE_UPGRADE_ADDRESS_ERROR = BEC_DEVICE_BASE + 23; //设备升级地址有误
    public static final int BEC_DEVICE_UPGRADE_NOT = BEC_DEVICE_BASE + 24; //设备无需升级
    public static final int BEC_DEVICE_AP_LINKAGE_LIMIT = BEC_DEVICE_BASE + 25; // ap设备通道联动上限
    public static final int BEC_DEVICE_DEVICE_LINKAGE_LIMIT = BEC_DEVICE_BASE + 26; // 设备联动上限
    public static final int BEC_DEVICE_PUBLIC_LIVE_EXPIRE_TIME_INVALID = BEC_DEVICE_BASE + 27; // 公开分享失效时间有误
    public static final int BEC_DEVICE_NO_LINKAGE = BEC_DEVICE_BASE + 28; // IPC通道和没有联动规则
    public static final int BEC_DEVICE_CLOUD_STORAGE_NO_DEFAULT = BEC_DEVICE_BASE + 29; //没有默认的会员卡
    /**
     * 3018 and 3019 fill the gap between the share-limit code 3017 and the cloud-storage codes
     * from 3020.
     */
    public static final int BEC_ADD_DEVICE_RC_CODE_ERROR = BEC_DEVICE_BASE + 18;     //设备注册码错误
    public static final int BEC_ADD_DEVICE_SN_CODE_CONFLICT = BEC_DEVICE_BASE + 19;  //设备SN码冲突
    /**
     * Offset 30 continues the run after 3029; the device block here reaches 3036 with the RTSP
     * code.
     */
    public static final int BEC_ADD_DEVICE_IP_ERROR = BEC_DEVICE_BASE + 30;  //设备IP错误
    public static final int BEC_ADD_DEVICE_BIND_MROE_THAN_TEN = BEC_DEVICE_BASE + 31; //我的设备超过台数限制
    public static final int BEC_ADD_DEVICE_BIND_MROE_THAN_TEN_TWICE = BEC_DEVICE_BASE + 32; //设备绑定超过台数限制
    public static final int BEC_DEVICE_MANAGER_UNLOCK_NO_MORE = BEC_DEVICE_BASE + 33; //二维码开锁次数已用完
    public static final int BEC_DEVICE_MANAGER_SNAPKEY_NO_MORE = BEC_DEVICE_BASE + 34; //快捷钥匙次数已用完
    public static final int BEC_DEVICE_MANAGER_SNAPKEY_TIMES_OVER_LIMIT = BEC_DEVICE_BASE + 35; //二维码开锁次数超过限制
    /**
     * The batch-operation codes further down keep using the device base with offsets 37 to 46,
     * giving 3037–3046, so the next free device value is 3047.
     */
    public static final int BEC_DEVICE_RTSP_AUTH_FAILED = BEC_DEVICE_BASE + 36; //RTSP认证失败

    /**
     * Record codes are 5001 to 5003.
     */
    private static final int BEC_RECORD_BASE = 5000;
    public static final int BEC_RECORD_CLOUD_STORAGE_NOT_FOUND = BEC_RECORD_BASE + 1;      // 未找到云存储
    public static final int BEC_RECORD_NOT_MASK = BEC_RECORD_BASE + 2;      // 设备未进行遮蔽选择
    public static final int BEC_RECORD_SHARE_LIMIT = BEC_RECORD_BASE + 3;       // 录像分享达到上限(分享的用户数已经达到上限)

    /**
     * Only one scene code, 6001, is built from this base.
     */
    private static final int BEC_SCENEMODE_BASE = 6000;
    public static final int BEC_SCENE_DEF_NOT_FIND = BEC_SCENEMODE_BASE + 1;        // 找不到默认场景
    private static final int BEC_STATISTICS_BASE = 7000;

    /**
     * Fitting codes are 8001 to 8003. They do not overlap the device-side fitting code at 3012.
     */
    private static final int BEC_FITTING_BASE = 8000;
    public static final int BEC_FITTING_NOT_FIND = BEC_FITTING_BASE + 1;        // 找不到设备
    public static final int BEC_FITTING_NO_ABILITY = BEC_FITTING_BASE + 2;      // 没有能力集
    public static final int BEC_FITTING_OFFLINE = BEC_FITTING_BASE + 3;      //配件离线

    //http 异常，格式异常
    public static final int BEC_ERROR_FORMAT = 12001;

    //http 异常，请求的方法不支持
    public static final int BEC_METHOD_NOT_SUPPORT = 12002;

    //http 异常，未知格式
    public static final int BEC_ILLEGAL_CONTENT_TYPE = 12003;

    //http 异常，没有获得content-length
    public static final int BEC_CONTENT_LENGTH_NOT_EXIST = 12005;

    //设备未绑定或通道不存在
    public static final int BEC_DEVICE_NOT_BIND_OR_CHANNEL_NOT_EXIST = 12006;

    /**
     * Package-private literal 11000. It sits between the live block (10001–10006) and the
     * HTTP-level codes 12001–12006 declared above, which are also plain literals rather than base
     * plus offset.
     */
    static final int BEC_SAAS_SERVER_ERROR = 11000;

    /**
     * A literal outside every named base, so nothing derives it or keeps it in step with another
     * block.
     */
    public static final int BEC_REQUEST_PANO_URL_NOT_FOUND = 16004;

    /**
     * The literal 23031 lands inside the 23000 block next to BEC_COMMON_EMPTY_DATA (23029). The
     * face, live-share, encryption and medium codes below are standalone literals 14600, 14200,
     * 14300 and 14700.
     */
    public static final int BEC_REQUEST_NOT_MATCH_CANCEL_CONDITION = 23031;   //当前存储的文件不满足取消的条件

    /**
     * 批量操作错误码*
     */
    //报表中用作外键的设备已存在
    public static final int BEC_DEVICE_REPORT_FOR_BIND_DEVICE_NOT_DELETE = BEC_DEVICE_BASE + 37;
    //报表重命名不重复
    public static final int BEC_DEVICE_REPORT_RENAME_NOT_DUPLICATE = BEC_DEVICE_BASE + 38;
    //第三方平台类型不支持
    public static final int BEC_DEVICE_REPORT_THIRD_PAY_TYPE_NOT_SUPPORT = BEC_DEVICE_BASE + 39;
    //不重复获取相同策略类型
    public static final int BEC_DEVICE_REPORT_STRATEGY_NOT_DUPLICATE_GET = BEC_DEVICE_BASE + 40;
    //没有此聚合录像策略
    public static final int BEC_DEVICE_REPORT_STRATEGY_NOT_EXIST = BEC_DEVICE_BASE + 41;
    //SP游标和TP游标不匹配
    public static final int BEC_DEVICE_REPORT_NOT_MATCH = BEC_DEVICE_BASE + 42;
    //设备开启策略不能删除
    public static final int BEC_DEVICE_REPORT_FOR_OPEN_STRATEGY_NOT_DELETE = BEC_DEVICE_BASE + 43;
    //报表名称不匹配
    public static final int BEC_DEVICE_REPORT_NAME_NOT_MATCH = BEC_DEVICE_BASE + 44;
    //报表名称不存在
    public static final int BEC_DEVICE_REPORT_NOT_EXIST = BEC_DEVICE_BASE + 45;
    //unbind表不存在
    public static final int BEC_DEVICE_UNBIND_TABLE = BEC_DEVICE_BASE + 46;
    /**
     * 人脸识别
     */
    public static final int BEC_ADD_FAMILY_FACE_LIMIT = 14600;

    /**
     * live
     */
    public static final int BEC_DEVICE_LIVE_SHARE_EXIST = 14200;
    /**
     * medium
     */
    public static final int BEC_NO_SUCH_MEDIUM_ERROR = 14700;

    /**
     *自定义加密
     */
    public static final int BEC_DEVICE_CUSTOM_ENCRYPTION = 14300;

    /**
     * 好友模块
     */
    static final int BEC_CHAT_BASE = 9000;
    /**
     * Chat codes are 9000 plus 1 to 10, giving 9001–9010 in declaration order, with the
     * package-private base declared just above.
     */
    public static final int BEC_CHAT_FRIEND_NOT_FIND = BEC_CHAT_BASE + 1;//找不到该好友
    public static final int BEC_CHAT_MY_FRIEND_NUMBERLIMIT = BEC_CHAT_BASE + 2;//我的好友数已达上限
    public static final int BEC_CHAT_FRIEND_NUMBERLIMIT = BEC_CHAT_BASE + 3;//对方好友数已达上限
    /**
     * 9000 + 4 = 9004, between the friend-limit code 9003 and the already-added code 9005.
     */
    public static final int BEC_CHAT_SAVE_FRIEND_FAIL = BEC_CHAT_BASE + 4;
    public static final int BEC_CHAT_FRIEND_ALREADY_ADDED = BEC_CHAT_BASE + 5;//该好友已被添加为好友
    public static final int BEC_CHAT_FRIEND_HAS_NO_BOX = BEC_CHAT_BASE + 6;//该账号不可用
    public static final int BEC_CHAT_ADDFRIEND_REQUEST_HAD_HANDLE = BEC_CHAT_BASE + 7;//好友请求已处理
    public static final int BEC_CHAT_ADDFRIEND_REQUEST_NOT_EXIST = BEC_CHAT_BASE + 8;//好友请求不存在
    public static final int BEC_CHAT_ADDFRIEND_REQUEST_INVALIDATE_ADD = BEC_CHAT_BASE + 9;//好友请求已失效，无法添加
    /**
     * 9010 is the highest chat code, so a new one would take 9011.
     */
    public static final int BEC_CHAT_ADDFRIEND_REQUEST_INVALIDATE_REFUSE = BEC_CHAT_BASE + 10;//好友请求已失效，无法拒绝
}

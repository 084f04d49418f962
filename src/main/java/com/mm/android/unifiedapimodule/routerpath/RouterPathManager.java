/*
 * Builds the router table's path strings by joining a module segment, a kind prefix and a target
 * name, so each constant reads /Module/kind/Name. Screen paths live in ActivityPath and service
 * paths in ProviderPath. Both take their first segment from the private ModuleName table and their
 * middle segment from the prefix fields. Every piece is a constant, so each path is a compile-time
 * constant that can be used where Java requires one, such as an annotation value.
 */
package com.mm.android.unifiedapimodule.routerpath;

/**
 * 路由路径管理
 */
public class RouterPathManager {
    /**
     * Middle segment for the ActivityPath entries. It ends in a slash, and so does each module
     * segment, so the pieces are joined with no separators added.
     */
    private static final String ActivityPrefix = "activity/";//路由表 活动path前缀
    private static final String FragmentPrefix = "fragment/";//路由表 Fragment path前缀
    /**
     * Middle segment for every ProviderPath entry. Java inlines constant strings into the classes
     * that read them, so changing this value means recompiling every module that registers or
     * looks up a provider path.
     */
    private static final String ProviderPrefix = "provider/";//路由表 提供服务类 path前缀

    /**
     * Module segments, each wrapped in slashes, that start the paths. The interface is private, so
     * only the path tables in this class can use it. Segments are case-sensitive strings with
     * mixed casing, such as /playModule/ next to /DMSSPlayModule/, so a new path must copy the
     * exact spelling.
     */
    private interface ModuleName{
        String MAIN_MODULE = "/MainModule/";
        String MESSAGE_MODULE = "/MessageModule/";
        String USER_MODULE = "/UserModule/";
        String APP = "/app/";
        String PLAY_MODULE = "/playModule/";
        String DEVICE_MODULE = "/DeviceModule/";
        String COMMON_MODULE = "/commonModule/";
        String DMSS_PLAY_MODULE = "/DMSSPlayModule/";
        String ApiMODULE = "/apiModule/";
        String LOGIC_MODULE = "/LogicModule/";
        String SAAS_MODULE = "/SaasModule/";
    }

    /**
     * Interface fields are implicitly public static final, so each entry is a shared constant. For
     * example, UserChangeActivityPath is "/UserModule/" + "activity/" + "UserChangeActivity",
     * which gives /UserModule/activity/UserChangeActivity.
     */
    public interface ActivityPath {
        String UserChangeActivityPath =         ModuleName.USER_MODULE + ActivityPrefix + "UserChangeActivity";         /* 修改信息 */
        String UserAccountInfoActivityPath =    ModuleName.MAIN_MODULE + ActivityPrefix + "UserAccountInfoActivity";    /* 用户账号信息 */
        String PushEventsTabActivityPath =      ModuleName.MAIN_MODULE + ActivityPrefix + "PushEventsTabActivity";      /* 推送事件 */
        String UserInfoActivityPath =           ModuleName.USER_MODULE + ActivityPrefix + "UserInfoActivity";           /*修改用户信息*/
        String UserLoginActivityPath =          ModuleName.USER_MODULE + ActivityPrefix + "UserLoginActivity";          /*登录页*/
        /**
         * The _pad suffix makes this a separate route from UserLoginActivityPath, although both
         * sit under /UserModule/activity/.
         */
        String UserLoginContainActivityPath =   ModuleName.USER_MODULE + ActivityPrefix + "UserLoginContainActivity_pad"; /*登录页pad*/
        String MediaPlayActivityPath =          ModuleName.PLAY_MODULE + ActivityPrefix + "MediaPlayActivity";          /*播放页*/
        String RecordManagerActivityPath =      ModuleName.PLAY_MODULE + ActivityPrefix + "RecordManagerActivity";      /*查录像页*/
        String AccountSafetyActivityPath =      ModuleName.USER_MODULE + ActivityPrefix + "AccountSafetyActivity";      /*账户安全*/
        String DMSSMainActivityPath =           ModuleName.MAIN_MODULE + ActivityPrefix + " MainActivity";              /*dmss主界面*/
        String DMSSDoorCallingActivityPath =    ModuleName.DMSS_PLAY_MODULE + ActivityPrefix + " DoorCallingActivity";  /*dmss门铃等待接听*/
        String DMSSDetectAreaActivityPath = ModuleName.DMSS_PLAY_MODULE + ActivityPrefix + " DetectAreaPlayActivity";   /*dmss检测区域*/
        String DMSSFilePlayActivityPath =ModuleName.DMSS_PLAY_MODULE + ActivityPrefix + " DMSSFilePlayActivity";   /*dmss本地视频文件播放*/

        String CommonMessageListActivityPath = ModuleName.MESSAGE_MODULE + ActivityPrefix + "CommonMessageListActivity"; /*告警信息列表页*/
        /**
         * This entry and the two after it sit under the /app/ segment rather than MAIN_MODULE.
         * ProtocolActivity resolves to RegisterOneActivity, so lookups must go by the string
         * value, not the constant's name.
         */
        String MainActivityPath = ModuleName.APP + ActivityPrefix + "MainActivity";
        String ProtocolActivity = ModuleName.APP + ActivityPrefix + "RegisterOneActivity";
        String ValidateStepActivityPath = ModuleName.APP + ActivityPrefix + "ValidateStepActivity";
        /**
         * Written as a literal rather than joined from ModuleName and ActivityPrefix. It equals
         * USER_MODULE + ActivityPrefix + "LoginFingerprintActivity" only while those two constants
         * keep their current values.
         */
        String LoginFingerActivityPath = "/UserModule/activity/LoginFingerprintActivity";//指纹登录

        String DMSSFAQActivityPath = ModuleName.MAIN_MODULE + ActivityPrefix + " FagActivity";
        String DoorPushEventsTabActivityPath = ModuleName.MAIN_MODULE + ActivityPrefix + "DoorPushEventsTabActivityPath";              /*DoorPushEventsTabActivityPath主界面*/
        String AccountCancellationActivityPath = ModuleName.USER_MODULE + ActivityPrefix + "AccountCancellationActivity";   /*账号注销*/
        String AccountExportActivityPath = ModuleName.USER_MODULE + ActivityPrefix + "AccountInfoExportActivity";   /*账号信息导出*/


    }

    /**
     * A provider's module segment need not match the group it is listed under. For example,
     * UserProviderPath resolves to /commonModule/provider/UserProvider, not to a /UserModule/
     * path.
     */
    public interface ProviderPath {
        /**
         * 基础模块
         */
        String APPProviderPath = ModuleName.COMMON_MODULE + ProviderPrefix + "APPProvider";

        String FuncControlProviderPath = ModuleName.COMMON_MODULE + ProviderPrefix + "FuncControlProvider";


        /**********************************************
         *                  User模块
         **********************************************/
        String UserProviderPath = ModuleName.COMMON_MODULE + ProviderPrefix + "UserProvider";
        String AccountProviderPath = ModuleName.USER_MODULE + ProviderPrefix + "AccountProvider";
        String DeviceProviderPath = ModuleName.ApiMODULE + ProviderPrefix + "DeviceProvider";

        String SaasProviderPath = ModuleName.SAAS_MODULE + ProviderPrefix + "SaasProvider";

        String StatisticsProviderPath = ModuleName.ApiMODULE + ProviderPrefix + "StatisticsProvider";

        String DownloadDbProviderPath = ModuleName.ApiMODULE + ProviderPrefix + "DownloadDbProvider";
        String AccountCustomProviderPath = ModuleName.ApiMODULE + ProviderPrefix + "AccountCustomProvider";
        /**
         * Same target name as AccountCustomProviderPath but under /LogicModule/. This gives
         * /LogicModule/provider/AccountCustomProvider, a route distinct from
         * /apiModule/provider/AccountCustomProvider.
         */
        String AccountCustomProviderLogicPath = ModuleName.LOGIC_MODULE + ProviderPrefix + "AccountCustomProvider";

        String DMSSMainProviderPath = ModuleName.MAIN_MODULE + ProviderPrefix + "DMSSMainProvider";
        String DMSSLocalDataProviderPath = ModuleName.MAIN_MODULE + ProviderPrefix + "DMSSLocalDataProvider";
        String DMSSCompatibleProviderPath = ModuleName.MAIN_MODULE + ProviderPrefix + "DMSSCompatibleProvider";

        String DMSSPlayCompatibleProviderPath = ModuleName.DMSS_PLAY_MODULE + ProviderPrefix + "DMSSPlayCompatibleProvider";

        String AlarmMessageProviderPath = ModuleName.DEVICE_MODULE + ProviderPrefix + "AlarmMessageProvider";
        String RecordProviderPath = ModuleName.ApiMODULE + ProviderPrefix + "RecordProvider";
        String CloudRecordDownloadProviderPath = ModuleName.PLAY_MODULE + ProviderPrefix + "CloudRecordDownloadProvider";
        String ReportProviderPath = ModuleName.ApiMODULE + ProviderPrefix + "ReportProvider";
        String StrategyProviderPath = ModuleName.ApiMODULE + ProviderPrefix + "StrategyProvider";

        String AdvertiseProviderPath = ModuleName.ApiMODULE + ProviderPrefix + "AdvertiseProvider";

        String DeviceCacheProviderPath = ModuleName.ApiMODULE + ProviderPrefix + "DeviceCacheProvider";
        /**
         * Pairs with DeviceCacheProviderPath the same way: one target name, two routes that differ
         * only in the module segment.
         */
        String DeviceCacheProviderLogicPath = ModuleName.LOGIC_MODULE + ProviderPrefix + "DeviceCacheProvider";
        String OrderProviderPath = ModuleName.ApiMODULE + ProviderPrefix + "OrderProvider";
        String ChannelProviderPath = ModuleName.ApiMODULE + ProviderPrefix + "ChannelProvider";
        String ChannelCacheProviderPath = ModuleName.ApiMODULE + ProviderPrefix + "ChannelCacheProvider";

        String PublicLiveProviderPath = ModuleName.ApiMODULE + ProviderPrefix + "PublicLiveProvider";
        String PushConfigProviderPath = ModuleName.MESSAGE_MODULE + ProviderPrefix + "PushConfigProvider";

        String ShareProviderPath = ModuleName.ApiMODULE + ProviderPrefix + "ShareProvider";

        String MessageProviderPath = ModuleName.MESSAGE_MODULE + ProviderPrefix + "MessageProvider";

        String ApProviderPath = ModuleName.DEVICE_MODULE + ProviderPrefix + "ApProvider";
        String DecodeProviderPath = ModuleName.PLAY_MODULE + ProviderPrefix + "DecodeProvider";

        String P2PProviderPath = ModuleName.ApiMODULE + ProviderPrefix + "P2PProvider";
    }
}

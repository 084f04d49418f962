/*
 * Resolves each cross-module service interface by asking ARouter for the object registered under a
 * fixed path and casting it to the interface the caller expects. Every getter is static, runs a
 * new route lookup on each call and keeps no state of its own. The path prefix names the module
 * whose implementation declares that path, so a getter only resolves when some class carries the
 * same string, as DMSSMainProvider does for getDMSSMainProvider.
 */
package com.mm.android.unifiedapimodule;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.unifiedapimodule.advertise.IAdvertise;
import com.mm.android.unifiedapimodule.channel.IChannel;
import com.mm.android.unifiedapimodule.channel.IChannelCache;
import com.mm.android.unifiedapimodule.commonApi.IApp;
import com.mm.android.unifiedapimodule.commonApi.ICloudRecordDownloadProvider;
import com.mm.android.unifiedapimodule.commonApi.IDMSSCompatible;
import com.mm.android.unifiedapimodule.commonApi.IDMSSLocalData;
import com.mm.android.unifiedapimodule.commonApi.IDMSSMain;
import com.mm.android.unifiedapimodule.commonApi.IDMSSPlayCompatible;
import com.mm.android.unifiedapimodule.commonApi.IDecode;
import com.mm.android.unifiedapimodule.commonApi.IFuncControl;
import com.mm.android.unifiedapimodule.commonApi.IP2p;
import com.mm.android.unifiedapimodule.commonApi.IUser;
import com.mm.android.unifiedapimodule.device.IAP;
import com.mm.android.unifiedapimodule.device.IDevice;
import com.mm.android.unifiedapimodule.device.IDeviceCache;
import com.mm.android.unifiedapimodule.evnetstatistics.IEventStatistic;
import com.mm.android.unifiedapimodule.message.IAlarmMessage;
import com.mm.android.unifiedapimodule.message.IMessage;
import com.mm.android.unifiedapimodule.message.IPushConfig;
import com.mm.android.unifiedapimodule.numberstat.IReport;
import com.mm.android.unifiedapimodule.order.IOrder;
import com.mm.android.unifiedapimodule.record.IDownloadDb;
import com.mm.android.unifiedapimodule.record.IRecord;
import com.mm.android.unifiedapimodule.saas.ISaasService;
import com.mm.android.unifiedapimodule.share.IShare;
import com.mm.android.unifiedapimodule.strategy.IStrategy;
import com.mm.android.unifiedapimodule.user.IAccount;
import com.mm.android.unifiedapimodule.user.IAccountCustom;

/**
 * Each cast throws ClassCastException if the object registered under a path does not implement the
 * requested interface, so a path and its interface must be changed together.
 */
public class ProviderManager {
    public static IRecord getRecordProvider() {
        return (IRecord) ARouter.getInstance().build("/apiModule/provider/RecordProvider").navigation();
    }

    public static IP2p getP2PProvider() {
        return (IP2p) ARouter.getInstance().build("/apiModule/provider/P2PProvider").navigation();
    }

    public static IShare getShareProvider() {
        return (IShare) ARouter.getInstance().build("/apiModule/provider/ShareProvider").navigation();
    }

    public static IChannel getChannelProvider() {
        return (IChannel) ARouter.getInstance().build("/apiModule/provider/ChannelProvider").navigation();
    }

    public static IChannelCache getChannelCacheProvider() {
        return (IChannelCache) ARouter.getInstance().build("/apiModule/provider/ChannelCacheProvider").navigation();
    }

    public static IDevice getDeviceProvider() {
        return (IDevice) ARouter.getInstance().build("/apiModule/provider/DeviceProvider").navigation();
    }

    /**
     * Unlike the channel cache, the device cache resolves from the LogicModule prefix, not
     * apiModule.
     */
    public static IDeviceCache getDeviceCacheProvider() {
        return (IDeviceCache) ARouter.getInstance().build("/LogicModule/provider/DeviceCacheProvider").navigation();
    }

    /**
     * The app, function control and user providers all come from the commonModule prefix.
     */
    public static IApp getAppProvider() {
        return (IApp) ARouter.getInstance().build("/commonModule/provider/APPProvider").navigation();
    }

    public static IFuncControl getFuncControlProvider() {
        return (IFuncControl) ARouter.getInstance().build("/commonModule/provider/FuncControlProvider").navigation();
    }

    public static IUser getUserProvider() {
        return (IUser) ARouter.getInstance().build("/commonModule/provider/UserProvider").navigation();
    }

    public static IEventStatistic getStatisticsProvider() {
        return (IEventStatistic) ARouter.getInstance().build("/apiModule/provider/StatisticsProvider").navigation();
    }

    public static ISaasService getSassProvider() {
        return (ISaasService) ARouter.getInstance().build("/SaasModule/provider/SaasProvider").navigation();
    }

    public static IAccount getAccountProvider() {
        return (IAccount) ARouter.getInstance().build("/UserModule/provider/AccountProvider").navigation();
    }

    /**
     * Two getters return IAccountCustom: this one uses the apiModule path and
     * getAccountCustomLogicProvider uses the LogicModule path, so the getter a caller picks
     * decides which implementation it gets.
     */
    public static IAccountCustom getAccountCustomProvider() {
        return (IAccountCustom) ARouter.getInstance().build("/apiModule/provider/AccountCustomProvider").navigation();
    }

    public static IMessage getMessageProvider() {
        return (IMessage) ARouter.getInstance().build("/MessageModule/provider/MessageProvider").navigation();
    }

    public static IAccountCustom getAccountCustomLogicProvider() {
        return (IAccountCustom) ARouter.getInstance().build("/LogicModule/provider/AccountCustomProvider").navigation();
    }

    public static IPushConfig getPushConfigProvider() {
        return (IPushConfig) ARouter.getInstance().build("/MessageModule/provider/PushConfigProvider").navigation();
    }

    /**
     * The AP and alarm message providers resolve from DeviceModule, even though IAlarmMessage is
     * imported from the message package.
     */
    public static IAP getApProvider() {
        return (IAP) ARouter.getInstance().build("/DeviceModule/provider/ApProvider").navigation();
    }

    public static IAlarmMessage getAlarmMessageProvider() {
        return (IAlarmMessage) ARouter.getInstance().build("/DeviceModule/provider/AlarmMessageProvider").navigation();
    }

    public static IReport getReportProvider() {
        return (IReport) ARouter.getInstance().build("/apiModule/provider/ReportProvider").navigation();
    }

    public static IStrategy getStrategyProvider() {
        return (IStrategy) ARouter.getInstance().build("/apiModule/provider/StrategyProvider").navigation();
    }

    /**
     * Decode and cloud record download resolve from the playModule prefix, which is a different
     * string from the DMSSPlayModule prefix used further down.
     */
    public static IDecode getDecodeProvider() {
        return (IDecode) ARouter.getInstance().build("/playModule/provider/DecodeProvider").navigation();
    }

    public static ICloudRecordDownloadProvider getCloudRecordDownloadProvider() {
        return (ICloudRecordDownloadProvider) ARouter.getInstance().build("/playModule/provider/CloudRecordDownloadProvider").navigation();
    }

    public static IDownloadDb getDownloadDbProvider() {
        return (IDownloadDb) ARouter.getInstance().build("/apiModule/provider/DownloadDbProvider").navigation();
    }

    public static IAdvertise getAdvertiseProvider() {
        return (IAdvertise) ARouter.getInstance().build("/apiModule/provider/AdvertiseProvider").navigation();
    }

    public static IOrder getOrderProvider() {
        return (IOrder) ARouter.getInstance().build("/apiModule/provider/OrderProvider").navigation();
    }

    public static IDMSSLocalData getDMSSLocalDataProvider() {
        return (IDMSSLocalData) ARouter.getInstance().build("/MainModule/provider/DMSSLocalDataProvider").navigation();
    }

    public static IDMSSMain getDMSSMainProvider(){
        return (IDMSSMain) ARouter.getInstance().build("/MainModule/provider/DMSSMainProvider").navigation();
    }

    /**
     * DMSSMainProvider calls this for device list classes, pad mode and the favourite-add class,
     * so a lookup runs on each of those calls.
     */
    public static IDMSSCompatible getDMSSCompatibleProvider(){
        return (IDMSSCompatible) ARouter.getInstance().build("/MainModule/provider/DMSSCompatibleProvider").navigation();
    }

    public static IDMSSPlayCompatible getDMSSPlayCompatibleProvider(){
        return (IDMSSPlayCompatible) ARouter.getInstance().build("/DMSSPlayModule/provider/DMSSPlayCompatibleProvider").navigation();
    }
}

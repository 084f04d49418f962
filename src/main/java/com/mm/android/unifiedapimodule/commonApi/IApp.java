/*
 * Declares the app-wide service contract that other modules reach through IBaseProvider, grouped
 * by the manager sections its comments mark: app paths and page navigation, data access, login and
 * SDK setup, and control queries. The go...Page methods take the Activity and Bundle arguments
 * they need and return nothing. Queries such as getAdvertMessage and getAppVersionInfo return void
 * and take a Handler, so that Handler is the only route the caller supplies for their result. Path
 * getters return absolute or user-scoped Strings, so callers should use the returned value rather
 * than building paths themselves.
 */
package com.mm.android.unifiedapimodule.commonApi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.mm.android.mobilecommon.base.IBaseProvider;
import com.mm.android.mobilecommon.entity.user.AppVersionInfo;

/**
 * App模块外部接口
 */
public interface IApp extends IBaseProvider {
    //*************AppMgr获取接口开始****************
    boolean hasVideoMsgCap();

    boolean isCustomMessageVersion();

    /**
     * Reduces an AppVersionInfo to an int status code; what each value means is set by the
     * implementation.
     */
    int getAppVersionStatus(AppVersionInfo version);

    void goLocalFilePage(boolean isNeedSetResult);

    /**
     * The int type picks which record path is built for the given user, and the new path is
     * returned.
     */
    String resetVideoRecordPath(String userName, int type);
    
    String getUserSnapshotPath();

    String getUserVideoPath();

    String getUserImageCacheDir();

    void setRequestClient(String clientId, String clientSecret);

    Context getAppContext();

    String getAppId();

    String getBuyCloudPath();

    String getBuySharedStrategyPath();

    void goVideoEncryptionPage(Activity activity, Bundle bundle);

    void goDeviceDetailPage(Activity activity, Bundle bundle);

    void goTimeCruisePage(Activity activity, Bundle bundle);

    void goReportPage(Activity activity, Bundle bundle);

    void goDeviceSharePage(Activity activity, Bundle bundle);

    void goRecordManagerPage(Activity activity, Bundle bundle);

    void goBuyCloudPage(Activity activity, Bundle bundle);

    void goCommonMessageListPage(Bundle bundle);

    void goSpeechInteractionPage(Activity activity, Bundle bundle);

    void goWeatherSettingPage(Activity activity, Bundle bundle);

    void goNiceDayPage(Activity activity);

    void goWebViewActivity(Activity context, Bundle bundle);

    void goIntroduceStrategyPage(Activity context, Bundle bundle);

    int getAppType();

    String getPlatformAddress();

    void setPlatformAddress(String platformAddress);

    String getSnapFilePath(String filename);

    Fragment getWebFragment();

    /**
     * Takes only a file name, so the method resolves the full video path itself.
     */
    void deleteVideoFilePath(String filename);


    //*************AppMgr获取接口结束****************

    //*************DataMgr获取接口开始****************
    String getHost();

    /**
     * Takes a Context so the implementation can build or reach an OrmLite helper bound to that
     * context.
     */
    OrmLiteSqliteOpenHelper getSqliteHelper(Context context);

    //*************DataMgr获取接口结束****************

    //*************LoginMgr接口开始****************
    void initLCSDK_LoginConfig(String address, int httpPort, String mUsername, int msgPort, String password, String Alias);

    void initLCSDKServerConfig();

    void initPlaySdk(String appKey, String appSecret);

    void initLCSDKlogin(String Alias);

    void setClientSessionId(String sessionId);

    void loginSuccess(Bundle bundle);

    void goLoginPage(Activity actvity, Bundle bundle);

    void goMainActivity(Activity activity, Bundle bundle);

    void goMainPage(Activity activity, Bundle bundle);

    /**
     * Starts a page for a result using requestCode, which a caller matches when the result comes
     * back, and also returns a String.
     */
    String goModifyCountryPage(Activity activity, int requestCode, boolean isRest);

    void goUserLoginHistory(Activity activity);

    String getCountryInfo(Context context);
    //*************LoginMgr接口结束****************

    //*************CtrlMgr接口开始****************
    int getNetSDKErrorTipResId(int type);

    void getAdvertMessage(Handler handler);

    void getAppVersionInfo(Handler handler);

    void appVersionIncrease();

    String getAppLanguage();

    /**
     * The only method in this interface declared to throw a checked Exception, so callers must
     * catch or propagate it.
     */
    void getUnbindLastestUpdateTimeAysn(String sn) throws Exception;

    /**
     * 获取视频封面图片路径
     *
     * @param deviceSn
     * @param channel
     * @return String 封面图片绝对路径
     */
    String getCoverImagePath(String deviceSn, int channel);

    /**
     * The boolean result tells the caller whether to go on with its own back handling after the
     * fragment tree under rootFragment is asked.
     */
    boolean fragmentOnBackPress(Fragment rootFragment);

    /**
     * Returns an array of paths for one device rather than a single path.
     */
    String[] getRecordPath(String deviceSn);

    String[] getMessageKey();
    //*************CtrlMgr接口结束****************
}

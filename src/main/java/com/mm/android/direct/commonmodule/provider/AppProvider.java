/*
 * Answers the app-wide queries of IApp for this build. The application context comes from the
 * MyApplication singleton, the country code from shared preferences, and the language from the
 * default locale. A platform address is held in memory for this instance. init, uninit and
 * initPlaySdk do nothing, and every other member throws UnsupportedOperationException with its own
 * method name as the message, so a caller that reaches one fails at once with the member named.
 * The @Route path lets ARouter find and create this class by path.
 */
package com.mm.android.direct.commonmodule.provider;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.mm.android.direct.commonmodule.utility.SharedPreferUtility;
import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.mobilecommon.entity.user.AppVersionInfo;
import com.mm.android.unifiedapimodule.commonApi.IApp;

import java.util.Locale;

/**
 * The app provider (ProviderManager.getAppProvider): the app context, the chosen country and the
 * language. The members no joined screen calls yet are left unsupported until their callers join.
 */
@Route(path = "/commonModule/provider/APPProvider")
public class AppProvider implements IApp {

    /**
     * Starts as "", so getPlatformAddress returns a non-null string until a caller stores null. It
     * lives only in this object, so a new provider instance starts empty again.
     */
    private String mPlatformAddress = "";

    /**
     * Nothing is set up here. The working members read the application singleton, preferences or
     * the locale when they are called.
     */
    @Override
    public void init(Context context) {
    }

    /**
     * Like init, this releases nothing, and mPlatformAddress keeps its value.
     */
    @Override
    public void uninit() {
    }

    @Override
    public boolean isCustomMessageVersion() {
        // A call throws rather than returning either boolean, so no caller gets an answer about
        // the message version.
        throw new UnsupportedOperationException("isCustomMessageVersion");
    }

    @Override
    public int getAppVersionStatus(AppVersionInfo version) {
        // A call throws for any version, including null, rather than returning a status value.
        throw new UnsupportedOperationException("getAppVersionStatus");
    }

    @Override
    public void goLocalFilePage(boolean isNeedSetResult) {
        throw new UnsupportedOperationException("goLocalFilePage");
    }

    @Override
    public String resetVideoRecordPath(String userName, int type) {
        // The path members throw before building anything, so no caller receives a null or empty
        // path to write to.
        throw new UnsupportedOperationException("resetVideoRecordPath");
    }

    @Override
    public String getUserSnapshotPath() {
        throw new UnsupportedOperationException("getUserSnapshotPath");
    }

    @Override
    public String getUserVideoPath() {
        throw new UnsupportedOperationException("getUserVideoPath");
    }

    @Override
    public String getUserImageCacheDir() {
        throw new UnsupportedOperationException("getUserImageCacheDir");
    }

    @Override
    public void setRequestClient(String clientId, String clientSecret) {
        // Client credentials are not stored; the call throws before reading either argument.
        throw new UnsupportedOperationException("setRequestClient");
    }

    /**
     * The running application (a provider outlives nothing: the app is the one context it needs).
     */

    @Override
    public Context getAppContext() {
        // Returns the application object, which lasts as long as the process, so callers can keep
        // it without holding an activity.
        return MyApplication.getInstance();
    }

    @Override
    public String getAppId() {
        throw new UnsupportedOperationException("getAppId");
    }

    @Override
    public String getBuyCloudPath() {
        throw new UnsupportedOperationException("getBuyCloudPath");
    }

    @Override
    public String getBuySharedStrategyPath() {
        throw new UnsupportedOperationException("getBuySharedStrategyPath");
    }

    @Override
    public void goVideoEncryptionPage(Activity activity, Bundle bundle) {
        // The go* navigation members throw before starting anything, so no screen is opened and
        // the passed Bundle is not read.
        throw new UnsupportedOperationException("goVideoEncryptionPage");
    }

    @Override
    public void goDeviceDetailPage(Activity activity, Bundle bundle) {
        throw new UnsupportedOperationException("goDeviceDetailPage");
    }

    @Override
    public void goTimeCruisePage(Activity activity, Bundle bundle) {
        throw new UnsupportedOperationException("goTimeCruisePage");
    }

    @Override
    public void goReportPage(Activity activity, Bundle bundle) {
        throw new UnsupportedOperationException("goReportPage");
    }

    @Override
    public void goDeviceSharePage(Activity activity, Bundle bundle) {
        throw new UnsupportedOperationException("goDeviceSharePage");
    }

    @Override
    public void goRecordManagerPage(Activity activity, Bundle bundle) {
        throw new UnsupportedOperationException("goRecordManagerPage");
    }

    @Override
    public void goBuyCloudPage(Activity activity, Bundle bundle) {
        throw new UnsupportedOperationException("goBuyCloudPage");
    }

    @Override
    public void goCommonMessageListPage(Bundle bundle) {
        throw new UnsupportedOperationException("goCommonMessageListPage");
    }

    @Override
    public void goSpeechInteractionPage(Activity activity, Bundle bundle) {
        throw new UnsupportedOperationException("goSpeechInteractionPage");
    }

    @Override
    public void goWeatherSettingPage(Activity activity, Bundle bundle) {
        throw new UnsupportedOperationException("goWeatherSettingPage");
    }

    @Override
    public void goNiceDayPage(Activity activity) {
        throw new UnsupportedOperationException("goNiceDayPage");
    }

    @Override
    public void goWebViewActivity(Activity context, Bundle bundle) {
        throw new UnsupportedOperationException("goWebViewActivity");
    }

    @Override
    public void goIntroduceStrategyPage(Activity context, Bundle bundle) {
        throw new UnsupportedOperationException("goIntroduceStrategyPage");
    }

    @Override
    public int getAppType() {
        // No app type is reported; callers get an exception instead of a number.
        throw new UnsupportedOperationException("getAppType");
    }

    @Override
    public String getPlatformAddress() {
        // Returns the last value given to setPlatformAddress on this instance, or "" if none was
        // given.
        return mPlatformAddress;
    }

    @Override
    public void setPlatformAddress(String platformAddress) {
        // Stored as given, with no check, so a null stored here comes back as null.
        mPlatformAddress = platformAddress;
    }

    @Override
    public String getSnapFilePath(String filename) {
        throw new UnsupportedOperationException("getSnapFilePath");
    }

    @Override
    public Fragment getWebFragment() {
        throw new UnsupportedOperationException("getWebFragment");
    }

    @Override
    public void deleteVideoFilePath(String filename) {
        throw new UnsupportedOperationException("deleteVideoFilePath");
    }

    @Override
    public void goMainPage(Activity activity, Bundle bundle) {
        throw new UnsupportedOperationException("goMainPage");
    }

    @Override
    public String goModifyCountryPage(Activity activity, int requestCode, boolean isRest) {
        throw new UnsupportedOperationException("goModifyCountryPage");
    }

    @Override
    public void goUserLoginHistory(Activity activity) {
        throw new UnsupportedOperationException("goUserLoginHistory");
    }

    /**
     * The country code chosen on the country screen, "" before one is chosen.
     */

    @Override
    public String getCountryInfo(Context context) {
        // The passed context is used only for this lookup; the provider keeps none of it.
        return SharedPreferUtility.getIsFirstSelectCountry(context);
    }

    @Override
    public void getAdvertMessage(Handler handler) {
        throw new UnsupportedOperationException("getAdvertMessage");
    }

    @Override
    public void getAppVersionInfo(Handler handler) {
        throw new UnsupportedOperationException("getAppVersionInfo");
    }

    @Override
    public void appVersionIncrease() {
        throw new UnsupportedOperationException("appVersionIncrease");
    }

    @Override
    public String getAppLanguage() {
        // Read at each call from the JVM default locale, so it follows a locale change. The value
        // is a lowercase language code such as "en", with no country part.
        return Locale.getDefault().getLanguage();
    }

    @Override
    public void getUnbindLastestUpdateTimeAysn(String sn) throws Exception {
        // Declared to throw Exception, but here it always throws UnsupportedOperationException, an
        // unchecked exception, before any work.
        throw new UnsupportedOperationException("getUnbindLastestUpdateTimeAysn");
    }

    @Override
    public String getCoverImagePath(String deviceSn, int channel) {
        throw new UnsupportedOperationException("getCoverImagePath");
    }

    @Override
    public boolean fragmentOnBackPress(Fragment rootFragment) {
        throw new UnsupportedOperationException("fragmentOnBackPress");
    }

    @Override
    public String[] getRecordPath(String deviceSn) {
        throw new UnsupportedOperationException("getRecordPath");
    }

    @Override
    public String[] getMessageKey() {
        throw new UnsupportedOperationException("getMessageKey");
    }

    @Override
    public boolean hasVideoMsgCap() {
        throw new UnsupportedOperationException("hasVideoMsgCap");
    }

    @Override
    public String getHost() {
        throw new UnsupportedOperationException("getHost");
    }

    @Override
    public OrmLiteSqliteOpenHelper getSqliteHelper(Context context) {
        // No database helper is supplied; a caller gets an exception, not null.
        throw new UnsupportedOperationException("getSqliteHelper");
    }

    @Override
    public void initLCSDK_LoginConfig(String address, int httpPort, String mUsername, int msgPort, String password, String Alias) {
        // The LCSDK login and server setup members throw. Only the play SDK setup below returns
        // without doing anything.
        throw new UnsupportedOperationException("initLCSDK_LoginConfig");
    }

    @Override
    public void initLCSDKServerConfig() {
        throw new UnsupportedOperationException("initLCSDKServerConfig");
    }

    @Override
    public void initPlaySdk(String appKey, String appSecret) {
        // The play SDK of this build takes no account keys: each camera logs in with its device's
        // own login when it is played.
    }

    @Override
    public void initLCSDKlogin(String Alias) {
        throw new UnsupportedOperationException("initLCSDKlogin");
    }

    @Override
    public void setClientSessionId(String sessionId) {
        throw new UnsupportedOperationException("setClientSessionId");
    }

    @Override
    public void loginSuccess(Bundle bundle) {
        // Throws before reading the Bundle, so no login result is recorded.
        throw new UnsupportedOperationException("loginSuccess");
    }

    @Override
    public void goLoginPage(Activity actvity, Bundle bundle) {
        throw new UnsupportedOperationException("goLoginPage");
    }

    @Override
    public void goMainActivity(Activity activity, Bundle bundle) {
        throw new UnsupportedOperationException("goMainActivity");
    }

    @Override
    public int getNetSDKErrorTipResId(int type) {
        // No resource id is returned for any type, including 0; the call throws.
        throw new UnsupportedOperationException("getNetSDKErrorTipResId");
    }
}

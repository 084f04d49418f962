/*
 * Supplies account-specific settings for an ARouter-registered IAccountCustom: media and thumbnail
 * folders under external storage keyed by the user id, login names for two usage codes, and the
 * user and privacy policy pages opened in CommonWebViewActivity. Several interface methods are
 * empty or return 0 here. Paths and names are read from ProviderManager on each call rather than
 * cached.
 */
package com.mm.android.direct.cloud.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.cloud.nosaas.oem.OEMMoudle;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.more.CommonWebViewActivity;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.playmodule.R;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.unifiedapimodule.user.IAccountCustom;

import java.io.File;
import java.util.Locale;

@Route(path = "/apiModule/provider/AccountCustomProvider")
public class AccountCustomProvider implements IAccountCustom {
    private static String FirstFolder = "easy4ip";

    /**
     * Only index 3, "thumb", is read here, by getThumbPath.
     */
    private static String[] dirFolder = new String[]{"snapshot", "video", "mp4", "thumb",
            "facedetection", "cache"};

    /**
     * Computed once when the class loads, so it ends with a separator and the user id is appended
     * per call.
     */
    private static final String ALBUM_PATH
            = Environment.getExternalStorageDirectory() + File.separator + FirstFolder + File.separator;

    private String mAction;
    RxThread mRxThread;

    @Override
    public void uninit() {
        // init must run first, because mRxThread is only created there.
        mRxThread.uninit();
    }

    @Override
    public void getEncryptPermisson(Handler handler) {
    }

    @Override
    public void setEncryptPermisson(boolean isEncrypt, Handler handler) {
    }

    @Override
    public String getMediaSavePath() {
        // No trailing separator, unlike getThumbPath.
        return ALBUM_PATH + ProviderManager.getAccountProvider().getUserId();
    }


    @Override
    public int startThirdAuthor(Activity activity, String action) {
        return 0;
    }

    @Override
    public void onCallback(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void modifyPhoneID(String szUserName, String szPassword, Handler handler) {
    }

    @Override
    public void init(Context context) {
        mRxThread = new RxThread();
    }

    public String getAction() {
        return mAction;
    }

    public void setAction(String action) {
        mAction = action;
    }

    /**
     * Opens the user policy page in a web view titled with the register policy string.
     */
    @Override
    public void goUserPolicy(Context context) {
        Intent intent = new Intent();
        intent.putExtra("title_center", R.string.register_policy);
        String host = ProviderManager.getAppProvider().getPlatformAddress();
        String main = "/Base_dmssbaseapp_viewWeb/register_privacy_dmss_";
        String shortLan = "US";
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        // Only a Chinese language with country CN selects "CN"; every other locale falls back to
        // "US", so zh_CN gives register_privacy_dmss_enCN.html and fr_FR gives
        // register_privacy_dmss_enUS.html.
        if (language.endsWith("zh")) {
            if (locale.getCountry().equalsIgnoreCase("CN")) {
                shortLan = "CN";
            } else {
                shortLan = "US";
            }
        } else {
            shortLan = "US";
        }
        // The page is fetched over HTTPS from the platform host, with the OEM client id as the
        // client-id query parameter.
        String url = "https://" + host+ main+"en"+shortLan+".html?client-id="+ OEMMoudle.instance().getClientId();
        LogHelper.i("info","user="+url, null);
        intent.putExtra("URL", url);
        intent.setClass(context, CommonWebViewActivity.class);
        context.startActivity(intent);

    }

    @Override
    public void goPrivacyPolicy(Context context) {
        Intent intent = new Intent();
        intent.putExtra("title_center", R.string.private_policy);
        String host = ProviderManager.getAppProvider().getPlatformAddress();
        String main = "/Base_dmssbaseapp_viewWeb/privacy_policy_dmss_";
        String shortLan = "US";
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        // Same locale rule as the user policy page; only the page prefix and title differ.
        if (language.endsWith("zh")) {
            if (locale.getCountry().equalsIgnoreCase("CN")) {
                shortLan = "CN";
            } else {
                shortLan = "US";
            }
        } else {
            shortLan = "US";
        }
        String url = "https://" + host+ main+"en"+shortLan+".html?client-id="+ OEMMoudle.instance().getClientId();
        LogHelper.i("info","pri="+url, null);
        intent.putExtra("URL", url);
        intent.setClass(context, CommonWebViewActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void clearThirdAccountCache(int thirdAccountType) {

    }

    @Override
    public String getUsername(int usage) {
        String username = "";
        // Usage 3 returns the token username as is, usage 4 prefixes it with "uuid" and a
        // backslash, and any other code is logged and yields an empty string.
        if (3 == usage) {
            username = ProviderManager.getAccountProvider().getTokenUsername();
        } else if (4 == usage) {
            username = "uuid" + "\\" + ProviderManager.getAccountProvider().getTokenUsername();
        } else {
            LogUtil.errorLog("AccountCustom", "AccountCustomProvider.getUsername, invalid usage:" + usage);
        }
        return username;
    }

    @Override
    public String getThumbPath() {
        // For example, user id 42 gives <external storage>/easy4ip/42/thumb/ with a trailing
        // separator.
        return ALBUM_PATH + ProviderManager.getAccountProvider().getUserId()+ File.separator
                + dirFolder[3] + File.separator;
    }
}

/*
 * Holds one lazily created instance that captures the app's version name when it is constructed.
 * setResetParams fills the LeChange open SDK's REST configuration with fixed client details, the
 * host, port 443 and a reformatted account name, then writes the configuration back.
 */
package com.cloud.buss.commonmodule;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.lechange.opensdk.LCOpenSDK_RestApiParameter;
import com.lechange.opensdk.api.RestApiConfig;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.io.File;

public class CloudBussiness {

    /**
     * volatile, together with the second null check inside the synchronized block, lets
     * getInstance create exactly one instance when several threads call it at once.
     */
    private static volatile  CloudBussiness instance = null;

    public static CloudBussiness getInstance() {

        if(instance ==null) {
            synchronized(CloudBussiness.class){
                if(instance == null) {
                    instance = new CloudBussiness();
                }
            }
        }
        return instance;
    }

    private String versionName;

    /**
     * Reads versionName from the PackageManager, using the app context from ProviderManager. If
     * the package is not found, versionName stays null and null is later passed as the client
     * version.
     */
    private CloudBussiness() {
        Context context = ProviderManager.getAppProvider().getAppContext();
        PackageManager pm = context.getPackageManager();
        try {
            versionName = pm.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
    
    public static class Builder {
        private String host;

        private String userAgent;

        private String language = null;

        private String appId;

        private String clientType;

        private String deviceName;

        private String devicePassword;

        private String project;
        
        private String versionName;

        private boolean isHttps;

        private File cacheDir;

        public Builder init() throws Exception {
            return this;
        }
        
        private void setVersionName(Context context) {
            PackageManager pm = context.getPackageManager();
            try {
                versionName = pm.getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
    
    public void setResetParams(String host, String userName, String password) {
        
        RestApiConfig config = LCOpenSDK_RestApiParameter.getConfig();
        config.setProject("");
        config.setClientType("");
        config.setClientVersion(versionName); //客户端版本号
        config.setAppID("dmssbaseapp");        //客户端应用Id
        config.setClientOS(Build.BRAND);        //客户端系统
        config.setClientOV(Build.VERSION.RELEASE);     //客户端系统版本号
        // Port 443 and type 1 are fixed values; type is passed to setIsHTTPS.
        int port = 443;
        int type = 1;
        // Rewrites the account prefix: "token/abc" becomes "uuid\abc" and "default/abc" becomes
        // "default\abc", with a single backslash. Any other name is used unchanged. replace
        // removes every occurrence of the prefix text, not only the leading one.
        if (userName.startsWith("token/")) {
            userName = userName.replace("token/","");
            userName = "uuid" + "\\" +userName;
        } else if (userName.startsWith("default/")) {
            userName = userName.replace("default/", "");
            userName = "default" + "\\" + userName;
        }
        config.setAuthPwdMd5(password);
        config.setAuthUserName(userName);
        config.setIsHTTPS(type);
        config.setHost(host);
        config.setPort(port);
        LCOpenSDK_RestApiParameter.setConfig(config);

        LogHelper.i("waylen",host + " " + type +"  " + userName, null);
    }
}

/*
 * The application object for the process: it loads native libraries when the class is first
 * initialized, then onCreate sets up crypto, config, routing, push, EventBus, the database, login,
 * image loading, logging, the network SDK and name resolution, in a fixed order. It keeps static
 * references to itself and to a main activity, a list of tracked activities, two query-progress
 * flags fed by EventBus events, and P2P statistics maps that other code reads and replaces through
 * getters and setters. A lifecycle callback counts started activities so that a return from the
 * background can raise a password dialog. As the name-resolution P2P monitor, it saves each device
 * policy it is sent and then applies it.
 */
package com.mm.android.direct.gdmssphone;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.multidex.MultiDex;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cloud.nosaas.oem.ConfigParser;
import com.cloud.nosaas.oem.OEMMoudle;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_PARAM;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.lechange.opensdk.LCOpenSDK_Utils;
import com.mm.Component.Log.Logger;
import com.mm.Component.NameSolution.IDHP2PMonitor;
import com.mm.Component.NameSolution.INameSolution;
import com.mm.Component.NameSolution.NameSolution;
import com.mm.android.dahua.utility.LogHelper;
import com.cloud.buss.Easy4ipConfigServer;
import com.mm.android.direct.cloud.utils.SharedPreferAppUtility;
import com.mm.android.direct.commonmodule.utility.FileUtils;
import com.mm.android.direct.commonmodule.utility.SharedPreferUtility;
import com.mm.android.direct.commonmodule.utility.UIUtility;
import com.mm.android.direct.gdmssphone.view.DialogActivity;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.QueryDeviceCloudStateEvent;
import com.mm.android.mobilecommon.eventbus.event.QueryDeviceListEvent;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.db.DBHelper;
import com.mm.db.DeviceStrategy;
import com.mm.db.DeviceStrategyManager;
import com.mm.logic.utility.Aes256Utiles;
import com.mm.logic.utility.NetWorkUtility;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyApplication extends Application implements IDHP2PMonitor {
    public static final String ACTION_INTENT_DISCONNECT = "disconnect";
    public static final String ACTION_INTENT_DEVIP = "ip";
    public static final String ACTION_INTENT_DEVPORT = "port";
    public static final String ACTION_INTENT_LOGINID = "loginid";
    /**
     * Set in onCreate, so getInstance returns null to anything that runs before that, including
     * attachBaseContext.
     */
    private static MyApplication mMyApplication;
    /**
     * Static and only replaced through setMainActivity; nothing in this class clears it.
     */
    private static Activity mMainActivity = null;
    public static boolean isNeedShowAddDeviceDialog = true;
    public DialogActivity dialogActivity;
    /**
     * Number of currently started activities: onActivityStarted adds one and onActivityStopped
     * takes one away, so 0 means no activity of the app is visible.
     */
    private int count = 0;
    /**
     * Stays true until the first onActivityStarted, so the first launch never raises the password
     * dialog.
     */
    private boolean isFirst = true;
    /**
     * Filled by addActivity; finishActivity finishes the entries but does not remove them.
     */
    private List<Activity> activityList = new ArrayList();
    /**
     * Both maps are handed out by their getters as the live objects; nothing in this class writes
     * to them.
     */
    private Map<String, Boolean> mCallOrIgnore = new HashMap();
    private Map<String, Boolean> mRealAnsweredVTO = new HashMap();
    /**
     * Both flags start false and are set only by onMessageEvent (or the public setters) when
     * query-progress events arrive.
     */
    private boolean mIsQueryCloudStateOver = false;
    private boolean mIsQueryDeviceListOver = false;
    public boolean mDeviceListIsRequest = false;
    /**
     * P2P statistics grouped by a string key, then by an integer key. The uploaded set is a
     * Hashtable, whose methods are synchronized; either map can be swapped out whole through its
     * setter.
     */
    private HashMap<String, HashMap<Integer, P2PStatisticsUpload>> p2pInfo = new HashMap();
    private Hashtable<String, HashMap<Integer, P2PStatisticsUpload>> uploadedP2PInfo = new Hashtable();

    static {
        // The three SDK libraries load explicitly only below API 19. The rest load, in the listed
        // order, on every version when the class is first initialized, which is before onCreate.
        if (Build.VERSION.SDK_INT < 19) {
            System.loadLibrary("netsdk");
            System.loadLibrary("configsdk");
            System.loadLibrary("jninetsdk");
        }
        System.loadLibrary("gnustl_shared");
        System.loadLibrary("Log");
        System.loadLibrary("DHMobileApi");
        System.loadLibrary("NameSolution");
        System.loadLibrary("AudioPairSDK");
        System.loadLibrary("CryptComponent");
        System.loadLibrary("LoginComponent");
        System.loadLibrary("LCBusiness");
        System.loadLibrary("HlsStream");
        System.loadLibrary("NetsdkStream");
        System.loadLibrary("RtspStream");
        System.loadLibrary("CommonSDK");
    }

    /**
     * Returns the instance stored in onCreate, or null if called before then.
     */
    public static MyApplication getInstance() {
        return mMyApplication;
    }

    public void setMainActivity(Activity mainActivity) {
        mMainActivity = mainActivity;
    }

    public Activity getMainActivity() {
        return mMainActivity;
    }

    /**
     * Null activities are ignored, but duplicates are not, so adding the same activity twice lists
     * it twice.
     */
    public void addActivity(Activity activity) {
        if (this.activityList != null && activity != null) {
            this.activityList.add(activity);
        }
    }

    public List<Activity> getActivityList() {
        return this.activityList;
    }

    /**
     * Finishes every non-null tracked activity. The list keeps its entries, so a second call
     * finishes the same activities again.
     */
    public void finishActivity() {
        if (this.activityList != null) {
            Iterator iterator = this.activityList.iterator();

            while(iterator.hasNext()) {
                Activity activity = (Activity)iterator.next();
                if (activity != null) {
                    activity.finish();
                }
            }
        }

    }

    /**
     * Returns the shared Hashtable itself, so changes made by callers are seen by every other
     * user.
     */
    public Hashtable<String, HashMap<Integer, P2PStatisticsUpload>> getUploadedP2PInfo() {
        return this.uploadedP2PInfo;
    }

    public void setUploadedP2PInfo(Hashtable<String, HashMap<Integer, P2PStatisticsUpload>> uploadedP2PInfo) {
        this.uploadedP2PInfo = uploadedP2PInfo;
    }

    /**
     * Returns the live map rather than a copy.
     */
    public HashMap<String, HashMap<Integer, P2PStatisticsUpload>> getP2pinfo() {
        return this.p2pInfo;
    }

    public void setP2pinfo(HashMap<String, HashMap<Integer, P2PStatisticsUpload>> p2pinfo) {
        this.p2pInfo = p2pinfo;
    }

    public Map<String, Boolean> getCallOrIgnore() {
        return this.mCallOrIgnore;
    }

    public Map<String, Boolean> getRealAnsweredVTO() {
        return this.mRealAnsweredVTO;
    }

    public boolean ismIsQueryCloudStateOver() {
        return this.mIsQueryCloudStateOver;
    }

    public void setmIsQueryCloudStateOver(boolean mIsQueryCloudStateOver) {
        this.mIsQueryCloudStateOver = mIsQueryCloudStateOver;
    }

    public boolean ismIsQueryDeviceListOver() {
        return this.mIsQueryDeviceListOver;
    }

    public void setmIsQueryDeviceListOver(boolean mIsQueryDeviceListOver) {
        this.mIsQueryDeviceListOver = mIsQueryDeviceListOver;
    }

    /**
     * Runs on the main thread because of ThreadMode.MAIN, so the flags are written only from
     * there. Only the two query event types are handled: an "ING" code clears its flag, an "OVER"
     * code sets it, and any other code leaves the flag as it was. Events reach this method only
     * between register in onCreate and unregister in onTerminate.
     */
    @Subscribe(
        threadMode = ThreadMode.MAIN
    )
    public void onMessageEvent(BaseEvent event) {
        if (event instanceof QueryDeviceCloudStateEvent) {
            LogHelper.d("blue", "QueryDeviceCloudStateEvent", null);
            if ("CODE_QUERY_ING".equals(event.getCode())) {
                LogHelper.d("blue", "QueryDeviceCloudStateEvent false", null);
                this.setmIsQueryCloudStateOver(false);
            } else if ("CODE_QUERY_OVER".equals(event.getCode())) {
                LogHelper.d("blue", "QueryDeviceCloudStateEvent true", null);
                this.setmIsQueryCloudStateOver(true);
            }
        } else if (event instanceof QueryDeviceListEvent) {
            LogHelper.d("blue", "QueryDeviceListEvent", null);
            if ("CODE_QUERY_DEVICE_ING".equals(event.getCode())) {
                LogHelper.d("blue", "QueryDeviceListEvent false", null);
                this.setmIsQueryDeviceListOver(false);
            } else if ("CODE_QUERY_DEVICE_OVER".equals(event.getCode())) {
                LogHelper.d("blue", "QueryDeviceListEvent true", null);
                this.setmIsQueryDeviceListOver(true);
            }
        }

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed here, before onCreate, so classes in secondary dex files can be loaded once
        // onCreate runs.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogHelper.d("medivh", "MyApplication OnCreate time mill:" + System.currentTimeMillis(), null);
        Aes256Utiles.instance().init(this);
        // Assigned after Aes256Utiles is initialized, so getInstance still returns null during
        // that call; every later step can use it.
        mMyApplication = this;
        ConfigParser.parseConfigXml(this);
        UIUtility.checkInit(this);
        this.initARouter();
        this.initPushConfig();
        // Starts delivery to onMessageEvent; the matching unregister is in onTerminate.
        EventBus.getDefault().register(this);
        // The database is opened for initDataBase and let go right after (it stays open for the app's threads).
        DBHelper.instance().init(this.getApplicationContext());
        DBHelper.instance().open();
        DBHelper.instance().initDataBase(this, DBHelper.DB_TYPE.PHONE);
        DBHelper.instance().close();
        INameSolution.instance();
        LoginModule.instance().init(mMyApplication);
        this.initImageLoader();
        this.initNetworkReceiver();
        // Mode 0 is MODE_PRIVATE. "openLog" defaults to false, so verbose logging stays off unless
        // the preference was saved as true.
        SharedPreferences settings = this.getSharedPreferences("dss_config", 0);
        boolean openLog = settings.getBoolean("openLog", false);
        if (openLog) {
            // With logging on, the native logger and the open SDK both get level 5, LogHelper
            // writes under <external storage>/log/, and the tag "startRealPlay" is put on the
            // filter list. With logging off, both get level 0 and every LogHelper mode is false.
            this.setLogFile();
            LogHelper.setLogSavePath(Environment.getExternalStorageDirectory().getPath() + "/log/");
            Logger.setLogLevel(5, "");
            ArrayList<String> filterTagList = new ArrayList();
            filterTagList.add("startRealPlay");
            LogHelper.setFilterTagList(filterTagList);
            LogHelper.setLogMode(true, true, true);
            LCOpenSDK_Utils.setMobileLogLevel(5, "");
        } else {
            Logger.setLogLevel(0, "");
            LogHelper.setLogMode(false, false, false);
            LCOpenSDK_Utils.setMobileLogLevel(0, "");
        }

        // Connection timing for the network SDK is set once here, globally, before any later
        // connection uses it.
        INetSDK.SetOptimizeMode(1, null);
        NET_PARAM stNetParam = new NET_PARAM();
        stNetParam.nWaittime = 10000;
        stNetParam.nConnectTime = 3000;
        stNetParam.nSubConnectSpaceTime = 50;
        stNetParam.nGetConnInfoTime = 10000;
        stNetParam.byNetType = 1;
        INetSDK.SetNetworkParam(stNetParam);
        // Each launch resets the password-protect check and the "ddnsLogined" flag, so neither
        // carries over from one run to the next; commit writes synchronously.
        SharedPreferUtility.setPwdProtectIsChecked(this.getApplicationContext(), false);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("ddnsLogined", false);
        editor.commit();
        String country = SharedPreferUtility.getIsFirstSelectCountry(this);
        // Relay info is set only when a stored country value is present; when the value is empty,
        // this step is skipped.
        if (!"".equals(country)) {
            NameSolution.instance().setTcpRelayInfo("strategy.easy4ipcloud.com:443", country);
        }

        // Pushes every stored device policy into name solution before the pre-login service is
        // started.
        this.setDeviceStrategy();
        // Pre-login runs only when a network is present at launch; 5 is passed through as given.
        if (NetWorkUtility.checkNetworkInfo(this.getApplicationContext())) {
            INameSolution.instance().startPreLoginService(5);
        }

        // Registers this object, so name solution calls onGetPolicy and onP2PFinish.
        INameSolution.instance().setP2PMonitor(this);
        SharedPreferAppUtility.init(this);
        Easy4ipConfigServer.getInstance().initServiceAddress(this);
        // The certificate is configured only if the copy from assets into the cache dir succeeds;
        // its path is cacheDir + "/easy4ip_certificate.pem".
        if (FileUtils.copyFileFromAssets(this, "easy4ip_certificate.pem", this.getCacheDir().getPath())) {
            Easy4ipConfigServer.getInstance().initCertificate(this.getCacheDir().getPath() + "/" + "easy4ip_certificate.pem");
        }

        // Paired with unInit in onTerminate.
        VKManager.getInstace().init(this.getApplicationContext());
        // Only onActivityStarted and onActivityStopped do any work. Together they keep count,
        // which tells a switch between activities apart from a return from the background.
        this.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            public void onActivityStopped(Activity activity) {
                // Pairs with the increment in onActivityStarted.
                MyApplication.this.count--;
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            public void onActivityResumed(Activity activity) {
            }

            public void onActivityPaused(final Activity activity) {
            }

            public void onActivityDestroyed(final Activity activity) {
            }

            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            public void onActivityStarted(final Activity activity) {
                // Returning from background: ask for the app password if protection is enabled
                if (MyApplication.this.count != 0 || MyApplication.this.isFirst || activity instanceof SplashActivity) {
                    // A count above zero means another activity is still started. Example: with A
                    // visible (count 1), opening B calls onActivityStarted(B) before A's
                    // onActivityStopped, so no dialog appears. After Home, A stops (count 0), and
                    // restarting A reaches the else branch. isFirst is cleared whichever condition
                    // matched.
                    MyApplication.this.isFirst = false;
                } else {
                    // Protection counts as on only when "isOpen" is exactly 1; any other value,
                    // including the default 0, skips the dialog.
                    SharedPreferences shared = MyApplication.this.getSharedPreferences("dss_password", 0);
                    final String password = shared.getString("password", null);
                    final boolean isAes = shared.getBoolean("isAes", false);
                    int isOpen = shared.getInt("isOpen", 0);
                    if (isOpen == 1) {
                        (new Handler()).postDelayed(new Runnable() {
                            // Posted 500 ms later on the main looper and started from the activity
                            // that just started. The extras type 1 and flag true are passed to
                            // DialogActivity as they are.
                            public void run() {
                                Intent i = new Intent();
                                i.putExtra("type", 1);
                                i.putExtra("password", password);
                                i.putExtra("isAes", isAes);
                                i.putExtra("flag", true);
                                i.setClass(MyApplication.this.getApplicationContext(), DialogActivity.class);
                                activity.startActivity(i);
                            }
                        }, 500L);
                    }
                }

                // Incremented after the check, so the check sees the count as it was before this
                // activity started.
                ++MyApplication.this.count;
            }
        });
    }

    private void startAlarmManager() {
        AlarmManager am = (AlarmManager)this.getSystemService("alarm");
        if (am != null) {
            Intent intent = new Intent("push_alarm");
            intent.setComponent(new ComponentName("com.mm.android.direct.gdmssphone", "com.mm.android.direct.gdmssphone.AlarmReceiver"));
            intent.putExtra("msg", "alarm");
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this.getApplicationContext(), 0, intent, 0);
            if (Build.VERSION.SDK_INT >= 23) {
                am.setExactAndAllowWhileIdle(0, System.currentTimeMillis() + 10000L, pendingIntent);
            } else if (Build.VERSION.SDK_INT >= 19) {
                am.setExact(0, System.currentTimeMillis() + 10000L, pendingIntent);
            } else {
                am.setRepeating(0, System.currentTimeMillis(), 10000L, pendingIntent);
            }
        }

    }

    private void initImageLoader() {
        // The disk cache uses MD5 file names; thread priority 5, a 3145728-byte (3×1024×1024)
        // memory cache and FIFO task order are set before init.
        ImageLoaderConfiguration config = (new ImageLoaderConfiguration.Builder(getInstance())).discCacheFileNameGenerator(new Md5FileNameGenerator()).threadPriority(5).memoryCacheSize(3145728).tasksProcessingOrder(QueueProcessingType.FIFO).build();
        ImageLoader.getInstance().init(config);
    }

    private void initNetworkReceiver() {
        // Registered for the life of the process and never unregistered here; the receiver acts
        // only on CONNECTIVITY_CHANGE.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        filter.addAction("android.net.wifi.STATE_CHANGE");
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        this.registerReceiver(new NetworkChangeForAppReceiver(), filter);
    }

    private void initPushConfig() {
        // Firebase is built from the OEM module's values, with the sender ID supplied as the
        // application ID.
        FirebaseOptions.Builder builder = new FirebaseOptions.Builder();
        builder.setApiKey(OEMMoudle.instance().getApiKey());
        builder.setApplicationId(OEMMoudle.instance().getSenderID());
        FirebaseOptions options = builder.build();
        FirebaseApp.initializeApp(this, options);
    }

    private void initARouter() {
        // Debug mode and logging are turned on before init, whatever the build type.
        ARouter.openDebug();
        ARouter.openLog();
        ARouter.init(this);
    }

    private void setLogFile() {
        String state = Environment.getExternalStorageState();
        if (true != "mounted".equals(state)) {
            LogHelper.d("gdmss", "Not mount SD card!", null);
        } else if (true == "mounted_ro".equals(state)) {
            LogHelper.d("gdmss", "Not allow write SD card!", null);
        } else {
            String path = this.getPackageName();
            // The last segment of the package name gives both the folder and the file. For
            // example, "a.b.gdmssphone" becomes <external>/gdmssphone_log/gdmssphone. 4194304 and
            // 1 are passed to Logger as given.
            Logger.setLogFile(Environment.getExternalStorageDirectory() + "/" + path.substring(path.lastIndexOf(".") + 1) + "_log/" + path.substring(path.lastIndexOf(".") + 1), 4194304, 1);
        }
    }

    private void setDeviceStrategy() {
        // Each stored serial/strategy pair is applied in list order; an empty list applies
        // nothing.
        List<DeviceStrategy> deviceStrategies = DeviceStrategyManager.instance().getAllDeviceStrategy();

        for(int i = 0; i < deviceStrategies.size(); ++i) {
            INameSolution.instance().setDevicePolicy(deviceStrategies.get(i).getSn(), deviceStrategies.get(i).getStrategy());
            LogHelper.i("nxw_set", "sn:" + deviceStrategies.get(i).getSn() + "strategy:" + deviceStrategies.get(i).getStrategy(), null);
        }

    }

    private String getNetWorkState() {
        String[] netName = new String[]{"Unknow", "WIFI", "2G", "3G", "4G", "MOBILE"};
        ConnectivityManager mConnectivityManager = (ConnectivityManager)getInstance().getSystemService("connectivity");
        if (mConnectivityManager == null) {
            return netName[0];
        } else {
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {
                NetworkInfo mWiFiNetworkInfo = mConnectivityManager.getNetworkInfo(1);
                if (mWiFiNetworkInfo != null) {
                    NetworkInfo.State wifiState = mWiFiNetworkInfo.getState();
                    if (wifiState != null && (wifiState == NetworkInfo.State.CONNECTED || wifiState == NetworkInfo.State.CONNECTING)) {
                        return netName[1];
                    }
                }

                mWiFiNetworkInfo = mConnectivityManager.getNetworkInfo(0);
                if (mWiFiNetworkInfo != null) {
                    NetworkInfo.State mobileState = mWiFiNetworkInfo.getState();
                    String strSubTypeName = mWiFiNetworkInfo.getSubtypeName();
                    if (mobileState != null && (mobileState == NetworkInfo.State.CONNECTED || mobileState == NetworkInfo.State.CONNECTING)) {
                        switch(mNetworkInfo.getSubtype()) {
                            case 1:
                            case 2:
                            case 4:
                            case 7:
                            case 11:
                                return netName[2];
                            case 3:
                            case 5:
                            case 6:
                            case 8:
                            case 9:
                            case 10:
                            case 12:
                            case 14:
                            case 15:
                                return netName[3];
                            case 13:
                                return netName[4];
                            default:
                                return !strSubTypeName.equalsIgnoreCase("TD-SCDMA") && !strSubTypeName.equalsIgnoreCase("WCDMA") && !strSubTypeName.equalsIgnoreCase("CDMA2000") ? netName[5] : netName[3];
                        }
                    } else {
                        return netName[0];
                    }
                } else {
                    return netName[0];
                }
            } else {
                return netName[0];
            }
        }
    }

    private String getClientName() {
        String ver = "";

        try {
            PackageInfo ex = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            ver = ex.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String appName = UIUtility.getAppName(this);
        return appName + ver;
    }

    private String getClientOS() {
        String ver = Build.VERSION.RELEASE;
        return "Android" + ver;
    }

    @Override
    public void onP2PFinish(String strDevID, String strDevIP, int iDevPort, String strClientIP, int iClientPort, int iLinkType, int mapPortTimes, long mapPortStartTime, long mapPortEndTime) {
    }

    /**
     * Saves the policy before applying it, so setDeviceStrategy restores it on the next launch.
     */
    @Override
    public void onGetPolicy(String sn, int strategy) {
        LogHelper.i("nxw", "policy getsn:" + sn + "strategy:" + strategy, null);
        DeviceStrategyManager.instance().replaceDeviceStrategy(sn, strategy);
        INameSolution.instance().setDevicePolicy(sn, strategy);
    }

    /**
     * Android calls onTerminate only in emulated environments, so on real devices this unregister
     * and unInit normally do not run.
     */
    @Override
    public void onTerminate() {
        EventBus.getDefault().unregister(this);
        VKManager.getInstace().unInit();
        super.onTerminate();
    }
}

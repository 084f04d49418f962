/*
 * Manages device logins for the app. The first call to instance() registers the relay and
 * app-service servers with the name-solution components. A background task then configures
 * LoginSAASModule and subscribes this object as its login listener. Callers turn a Device into
 * login parameters; getLoginHandle asks LoginSAASModule for a handle and, on failure, retries
 * after looking up the real port and TCP-relay flag. Results come back through onLoginResult and
 * onNetSDKDisconnect, which store ports in the "mapport" preferences, refresh channel data and
 * notify listeners. Ids of 1000000 or more are cloud-channel devices stored in DeviceDao under id
 * minus 1000000, and init(Context) must run before the paths that use mContext.
 */
package com.mm.buss.commonmodule.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.cloud.buss.commonmodule.DeviceLoginParams;
import com.cloud.buss.commonmodule.LoginSAASModule;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.nosaas.oem.OEMMoudle;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.SDKDEV_SYSTEM_ATTR_CFG;
import com.company.NetSDK.SDKDEV_VERSION_INFO;
import com.company.NetSDK.SDK_MULTIPLAY_EN;
import com.lechange.opensdk.LCOpenSDK_LoginListener;
import com.mm.Api.LoginParam;
import com.mm.Component.Login.LoginHandle;
import com.mm.Component.NameSolution.DeviceLoginInfo;
import com.mm.Component.NameSolution.DevicePortInfo;
import com.mm.Component.NameSolution.INameSolution;
import com.mm.Component.NameSolution.NameSolution;
import com.mm.Component.NameSolution.QueryPortInfo;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.dmss.gson.Gsoner;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.buss.commonmodule.commonconfig.ConfigManager;
import com.mm.buss.commonmodule.prelogin.PreLoginModule;
import com.mm.db.ChannelManager;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.db.TcpRelayCache;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.logic.utility.StringUtility;
import com.mm.params.IN_GetDevConfig;
import com.mm.params.OUT_GetDevConfig;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginModule implements LCOpenSDK_LoginListener {
    /**
     * Name-service domains that getDeviceListByAccount picks for server types 1 and 2.
     */
    private static final String QUICKURL = "www.name-service-a.example:443";
    private static final String DAHUAURL = "www.name-service-b.example:443";
    /**
     * Passed as the URL when the home relay server is registered, and used as info.domain for
     * device type 4 in getLoginInfo.
     */
    private static final String P2PURL = "www.relay-home.example:443";
    private static final String P2PURL_OVERSEAS = "www.relay-intl.example:443";
    /**
     * Registered, and listed second in every p2pServer array, only when isVI() is false.
     */
    private static final String P2P_SERVER_CHINA = "relay-home-cloud.example";
    private static final String P2P_SERVER_OVERSEAS = "relay-intl-cloud.example";
    /**
     * Takes the place of P2P_SERVER_OVERSEAS wherever the app's country info equals "TM".
     */
    private static final String P2P_SERVER_OVERSEAS_TU = "tr.relay-intl-cloud.example";
    private static final int P2P_PORT = 8800;
    private static final String P2P_SERVER_PWD = "P2P_SERVER_PASSWORD_PLACEHOLDER";
    /**
     * Registered as an extra relay and as the app service in the constructor, with
     * DH_APP_SERVICE_SEED as its seed.
     */
    private static final String DH_APP_SERVICE = "svc.relay-intl-cloud.example";
    private static final int DH_APP_SERVICE_PORT = 12378;
    private static final String DH_APP_SERVICE_ADDR = "svc.relay-intl-cloud.example";
    private static final String DH_APP_SERVICE_SEED = "";
    public static final String P2P_STRATEGY = "policy.relay-intl-cloud.example:443";
    /**
     * Port that getDevicePort returns when NameSolution yields no port info; public and not final,
     * so other code can change it.
     */
    public static int DEFAULT_DEV_PORT = 37777;

    /**
     * Sent to DeviceDeviceLoginParams.setLoginType by getLoginHandle; a device with getType() == 1
     * gets LOGIN_VTO_TYPE instead.
     */
    public static int LOGIN_COMMON_TYPE = 0;//登录类型，普通的门锁设备
    public static int LOGIN_VTO_TYPE = 1;//vto，可视对讲

    /**
     * State codes that arrive as the result argument of onLoginResult; that method acts only on
     * LOGIN_STATE_LOGIN_SUCCESS.
     */
    public int LOGIN_STATE_INIT = 1;//初始化
    public int LOGIN_STATE_P2P_SUCCESS = 2;//p2p登录
    public int LOGIN_STATE_P2P_FAILED = 3;
    public int LOGIN_STATE_LOGIN_SUCCESS = 4;
    public int LOGIN_STATE_LOGIN_FAILED = 5;
    /**
     * Plain list, so adding the same listener twice makes onNetSDKDisconnect call it twice;
     * listeners are notified in the order they were added.
     */
    private ArrayList<ILoginStateChangeListener> mListeners = new ArrayList<ILoginStateChangeListener>();

    /**
     * Built with the no-argument Handler constructor, so messages run on the looper of the thread
     * that first called instance(). getDevicePortSync sends a what == 1 message carrying a Device
     * after removing that device from LoginSAASModule. This handler adds the device back so it
     * logs in again with the updated port.
     */
    final Handler mPortHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==1){
                Device device = (Device) msg.obj;
                // 重新添加新的设备信息
                if (device.getId()>=1000000){
                    DeviceDao deviceDao = DeviceDao.getInstance(mContext,ProviderManager.getAccountCustomLogicProvider().getUsername(3));
                    DeviceEntity deviceEntity = deviceDao.getDeviceById(device.getId()-1000000);
                    if (deviceEntity!=null){
                        List<DeviceEntity> deviceEntityList = new ArrayList<DeviceEntity>();
                        deviceEntityList.add(deviceEntity);
                        // Cloud entities build their parameters from the account login password,
                        // while local devices use getDeviceLoginParamsForLocal below.
                        List<DeviceLoginParams> deviceLoginParamsList = LoginSAASModule.instance().getDeviceLoginParams(deviceEntityList, ProviderManager.getAccountProvider().getLoginPassword());
                        LoginSAASModule.instance().addP2PDevices(deviceLoginParamsList);
                    }
                }else{
                    List<Device> list = new ArrayList<Device>();
                    list.add(device);
                    List<DeviceLoginParams> loginList = LoginSAASModule.instance().getDeviceLoginParamsForLocal(list);
                    LoginSAASModule.instance().addP2PDevices(loginList);
                }

            }
        };
    };

    /**
     * Worker used for the constructor's setup task and for getDevicePortSync lookups.
     */
    RxThread mRxThread;
    /**
     * Records which overseas relay is registered now, so changeTM re-registers only when the
     * country moves into or out of "TM".
     */
    private boolean isTmFlag;

    private LoginModule() {
        // The overseas relay for INameSolution is chosen once here; later country changes are
        // handled by changeTM.
        if("TM".equals(ProviderManager.getAppProvider().getCountryInfo(ProviderManager.getAppProvider().getAppContext()))){
            isTmFlag=true;
            INameSolution.instance().AddP2PInfo(P2P_SERVER_OVERSEAS_TU, P2P_SERVER_PWD, P2PURL_OVERSEAS, P2P_PORT);
            INameSolution.instance().setEasy4ipCloud(P2P_SERVER_OVERSEAS_TU);
        }else{
            isTmFlag = false;
        INameSolution.instance().AddP2PInfo(P2P_SERVER_OVERSEAS, P2P_SERVER_PWD, P2PURL_OVERSEAS, P2P_PORT);
        INameSolution.instance().setEasy4ipCloud(P2P_SERVER_OVERSEAS);
    }

        // The home relay is left out when the device language is Vietnamese, matching the
        // p2pServer arrays built later.
        if(!isVI()){ NameSolution.instance().AddP2PInfo(P2P_SERVER_CHINA, P2P_SERVER_PWD, P2PURL, P2P_PORT); }
        NameSolution.instance().AddP2PInfo(DH_APP_SERVICE, DH_APP_SERVICE_SEED, DH_APP_SERVICE_ADDR, DH_APP_SERVICE_PORT);
        NameSolution.instance().setAppService(DH_APP_SERVICE, DH_APP_SERVICE_PORT);

        // TLS is switched on for NameSolution before any server is queried.
        NameSolution.instance().setUseSSL(true);
        mRxThread = new RxThread();
        // Everything in doTask runs off the calling thread. The listener is registered there, so
        // login callbacks can arrive only after this task has run.
        BaseRxOnSubscribe<String> rxOnSubscribe = new BaseRxOnSubscribe<String>(null) {
            @Override
            public void doTask() throws BusinessException {
                // The primary relay and reporter are initialised before addP2pSvr appends the home
                // and app-service servers.
                LoginSAASModule.instance().initP2pSvrWithHost(P2P_SERVER_OVERSEAS, P2P_PORT, DH_APP_SERVICE_SEED, P2P_SERVER_PWD, true);
                LoginSAASModule.instance().initReporterSvrWithHost(P2P_SERVER_OVERSEAS, P2P_PORT, 1, 50);
                if (!isVI()){
                    LoginSAASModule.instance().addP2pSvr(P2P_SERVER_CHINA, P2P_PORT, DH_APP_SERVICE_SEED, P2P_SERVER_PWD, true);
                }
                LoginSAASModule.instance().addP2pSvr(DH_APP_SERVICE, DH_APP_SERVICE_PORT, DH_APP_SERVICE_SEED, P2P_SERVER_PWD, true);
                LoginSAASModule.instance().setListener(LoginModule.this);
                // Runs last, after the servers and listener are in place, so any pre-login it
                // starts can report back to this object.
                PreLoginModule.instance().setPreLoginDevice();
            }
        };

        mRxThread.createThread(rxOnSubscribe);
    }

    public static String getP2pServerOverseas() {
        return P2P_SERVER_OVERSEAS;
    }

    private static LoginModule mModule;

    /**
     * Lazy singleton: the first call runs the constructor, which registers servers at once and
     * starts the background setup task.
     */
    public static LoginModule instance() {
        if (mModule == null) {
            mModule = new LoginModule();
        }
        return mModule;
    }
    private Context mContext;
    /**
     * Must be called before DeviceDao lookups, getTcpRelayInfo or onLoginResult run, because all
     * of them read mContext.
     */
    public void init(Context context){
        mContext = context;
    }

    /**
     * Recursively create a directory with all subdirectories and copy
     * @param assetManager
     * @param fromAssetPath
     * @param destination
     * @param overwrite
     */
    private void copyDirContentsToLocation(AssetManager assetManager, String fromAssetPath, File destination,
                                      boolean overwrite) {
        // assetManager.list returns names relative to fromAssetPath, and an empty array for a
        // plain file. A directory "fonts" holding "a.ttf" therefore recurses once and copies
        // "fonts/a.ttf" to destination/a.ttf.
        try {
            String[] files = assetManager.list(fromAssetPath);
            if (files.length == 0) { // If it's a file, it won't have any assets "inside" it.
                copyFromAssets(assetManager, fromAssetPath, destination, overwrite);
            } else {
                for (String file : files) {
                    copyDirContentsToLocation(assetManager, fromAssetPath + "/" + file, new File(destination + "/" + file),
                            overwrite);
                }
            }
        } catch (IOException e) {
            // An IOException while listing becomes an unchecked IllegalArgumentException, so
            // callers get no checked exception.
            throw new IllegalArgumentException("Could not get assets from directory " + fromAssetPath, e);
        }
    }

    private void copyFromAssets(AssetManager assetManager, String fromAssetPath, File destPath, boolean overwrite) {
        // An existing target is kept unless overwrite is true, which makes repeated copies cheap.
        if (destPath.exists() && !overwrite) {
            return;
        }

        InputStream in = null;
        BufferedOutputStream out = null;

        // Parent directories are created first so that FileOutputStream can open the target.
        destPath.getParentFile().mkdirs(); // Make sure all parent directories exist

        try {
            in = new BufferedInputStream(assetManager.open(fromAssetPath, AssetManager.ACCESS_STREAMING));
            out = new BufferedOutputStream(new FileOutputStream(destPath));
            byte[] bytes = new byte[10 * 1024];
            int length = -1;
            // read returns -1 only at end of stream. A 25 KB asset is copied as 10 KB, 10 KB and 5
            // KB writes, and only the length actually read is written each time.
            while ((length = in.read(bytes)) >= 0) {
                out.write(bytes, 0, length);
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("Could not write file to " + destPath, e);
        } finally {
            // Both streams are closed separately, so a failure closing the input still lets the
            // output flush and close; close errors are only printed.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 注册登录状态回调
     *
     * @param listener
     */
    public void attachLoginStateChangeListener(ILoginStateChangeListener listener) {
        // Listeners receive onDisconnect calls from onNetSDKDisconnect until they are detached.
        mListeners.add(listener);
    }

    /**
     * 反注册登录状态回调
     *
     * @param listener
     */
    public void detachLoginStateChangeListener(ILoginStateChangeListener listener) {
        mListeners.remove(listener);
    }


    /**
     * 切换土耳其与其他国家的P2P服务器
     */
    public void changeTM() {
        // Re-registers the overseas relay with NameSolution only when the country crosses the "TM"
        // boundary, using isTmFlag to skip calls that would change nothing.
        if("TM".equals(ProviderManager.getAppProvider().getCountryInfo(ProviderManager.getAppProvider().getAppContext()))){
            // 土耳其切换的时候执行
            if (!isTmFlag) {
                NameSolution.instance().AddP2PInfo(P2P_SERVER_OVERSEAS_TU, P2P_SERVER_PWD, P2PURL_OVERSEAS, P2P_PORT);
                NameSolution.instance().setEasy4ipCloud(P2P_SERVER_OVERSEAS_TU);
                isTmFlag = true;
            }
        }else{
            // 其他国家家切换的时候执行
            if (isTmFlag) {
                NameSolution.instance().AddP2PInfo(P2P_SERVER_OVERSEAS, P2P_SERVER_PWD, P2PURL_OVERSEAS, P2P_PORT);
                NameSolution.instance().setEasy4ipCloud(P2P_SERVER_OVERSEAS);
                isTmFlag=false;
            }
        }
    }

    /**
     * 根据云通道对象获取登录参数对象
     * @param dev 云通道设备对象
     * @param safeToken 用于解密设备密码
     * @return
     */
    public LoginParam getLoginParamByCloudChannel(DeviceEntity dev, String safeToken) {
        // Builds parameters for a cloud-channel entity, shifting its id into the cloud range:
        // entity id 5 becomes deviceID "1000005".
        LoginParam param = new LoginParam();
        param.deviceID = String.valueOf(dev.getId() + 1000000);
        param.user = dev.getUserName();
        // The stored password is AES-decrypted with safeToken before use, so the caller must pass
        // the token for this account.
        String pwd = Easy4IpComponentApi.instance().AesDecrypt256(safeToken, dev.getPassWord());
        param.passWord = pwd;
        // Integer.valueOf throws NumberFormatException if the stored port is not a decimal number.
        param.port = Integer.valueOf(dev.getPort());
        param.loginType = 0;
        param.deviceSequence = dev.getSN();
        // The server order matters: the overseas (or "TM") relay always comes first, and the home
        // relay is added second only when the language is not "vi".
        if (isVI()){
            if("TM".equals(ProviderManager.getAppProvider().getCountryInfo(ProviderManager.getAppProvider().getAppContext()))){
                param.p2pServer = new String[]{P2P_SERVER_OVERSEAS_TU};
            }else {
                param.p2pServer = new String[]{P2P_SERVER_OVERSEAS};
            }
        }else{
            if("TM".equals(ProviderManager.getAppProvider().getCountryInfo(ProviderManager.getAppProvider().getAppContext()))) {
                param.p2pServer = new String[]{P2P_SERVER_OVERSEAS_TU, P2P_SERVER_CHINA};
            }else {
                param.p2pServer = new String[]{P2P_SERVER_OVERSEAS, P2P_SERVER_CHINA};
            }
        }
        return param;
    }

    /**
     * 根据设备对象获取登录参数对象
     * @param device 设备对象
     * @return
     */
    public LoginParam getLoginParam(Device device) {
        // Maps a local Device to LoginParam according to getDeviceType(). Types 0 and 4 are
        // serial-number logins whose serial is kept in the ip field. Types 1 and 2 use loginType
        // 1, and type 3 uses loginType 2, with the ip field as a domain. Any other type keeps
        // LoginParam's defaults.
        LoginParam param = new LoginParam();
        param.deviceID = String.valueOf(device.getId());
        param.user = device.getUserName();
        param.passWord = device.getPassWord();
        param.port = Integer.valueOf(device.getPort());

        int type = device.getDeviceType();
        switch (type) {
            case 0:
                // Devices for which isOzDevice is true use loginType 3 instead of 0; the serial
                // and server list are set the same way in both branches.
                if(Device.isOzDevice(device.getIp())){
                    param.loginType= 3;
                    param.deviceSequence= device.getIp();
                    if (isVI()){
                        if("TM".equals(ProviderManager.getAppProvider().getCountryInfo(ProviderManager.getAppProvider().getAppContext()))){
                            param.p2pServer = new String[]{P2P_SERVER_OVERSEAS_TU};
                        }else{
                            param.p2pServer= new String[]{P2P_SERVER_OVERSEAS};
                        }
                    }else{
                        if("TM".equals(ProviderManager.getAppProvider().getCountryInfo(ProviderManager.getAppProvider().getAppContext()))) {
                            param.p2pServer= new String[]{P2P_SERVER_OVERSEAS_TU, P2P_SERVER_CHINA};
                        }else {
                            param.p2pServer= new String[]{P2P_SERVER_OVERSEAS, P2P_SERVER_CHINA};
                        }

                    }
                }else{
                    param.loginType = 0;
                    param.deviceSequence = device.getIp();
                    if (isVI()){
                        if("TM".equals(ProviderManager.getAppProvider().getCountryInfo(ProviderManager.getAppProvider().getAppContext()))){
                            param.p2pServer = new String[]{P2P_SERVER_OVERSEAS_TU};
                        }else{
                            param.p2pServer = new String[]{P2P_SERVER_OVERSEAS};
                        }
                    }else{
                        if("TM".equals(ProviderManager.getAppProvider().getCountryInfo(ProviderManager.getAppProvider().getAppContext()))) {
                            param.p2pServer = new String[]{P2P_SERVER_OVERSEAS_TU, P2P_SERVER_CHINA};
                        }else {
                            param.p2pServer = new String[]{P2P_SERVER_OVERSEAS, P2P_SERVER_CHINA};
                        }
                    }

                }
                break;
            case 1:
            case 2:
                // Domain-based logins need no relay servers, so p2pServer is left unset.
                param.loginType = 1;
                param.domain = device.getIp();
                break;
            case 3:
                param.loginType = 2;
                param.domain = device.getIp();
                break;
            case 4:
                if(Device.isOzDevice(device.getIp())){
                    param.loginType= 3;
                    param.deviceSequence= device.getIp();
                    if (isVI()){
                        if("TM".equals(ProviderManager.getAppProvider().getCountryInfo(ProviderManager.getAppProvider().getAppContext()))){
                            param.p2pServer = new String[]{P2P_SERVER_OVERSEAS_TU};
                        }else{
                            param.p2pServer= new String[]{P2P_SERVER_OVERSEAS};
                        }
                    }else{
                        if("TM".equals(ProviderManager.getAppProvider().getCountryInfo(ProviderManager.getAppProvider().getAppContext()))) {
                            param.p2pServer= new String[]{P2P_SERVER_OVERSEAS_TU, P2P_SERVER_CHINA};
                        }else {
                            param.p2pServer= new String[]{P2P_SERVER_OVERSEAS, P2P_SERVER_CHINA};
                        }

                    }
                }else{
                    param.loginType = 0;
                    param.deviceSequence = device.getIp();
                    if (isVI()){
                        if("TM".equals(ProviderManager.getAppProvider().getCountryInfo(ProviderManager.getAppProvider().getAppContext()))){
                            param.p2pServer = new String[]{P2P_SERVER_OVERSEAS_TU};
                        }else{
                            param.p2pServer = new String[]{P2P_SERVER_OVERSEAS};
                        }
                    }else{
                        if("TM".equals(ProviderManager.getAppProvider().getCountryInfo(ProviderManager.getAppProvider().getAppContext()))) {
                            param.p2pServer = new String[]{P2P_SERVER_OVERSEAS_TU, P2P_SERVER_CHINA};
                        }else {
                            param.p2pServer = new String[]{P2P_SERVER_OVERSEAS, P2P_SERVER_CHINA};
                        }
                    }
                }
                break;

            default:
                break;
        }
        return param;
    }

    public boolean isIPType(Device dev){
        // LoginSAASModule decides whether a device logs in by IP; getLoginHandle uses the answer
        // to choose the identifier and login type.
        return LoginSAASModule.instance().isIPType(dev);
    }

    public LoginHandle getLoginCloudHandle(DeviceEntity dev, String safeToken){
        // Decrypts the password on a converted copy and then uses the retrying
        // getLoginHandle(Device), which may also refresh the stored port.
        Device device = dev.toDevice();
        //登录
        String pwd = Easy4IpComponentApi.instance().AesDecrypt256(safeToken, device.getPassWord());
        device.setPassWord(pwd);

        LogHelper.d("blue","Push Device Pwd1 decrypted",null);

        return getLoginHandle(device);
    }

    /**
     * Single-attempt variant used from onLoginResult. isUseCache lets LoginSAASModule return a
     * handle it already holds, and a non-empty commoneStr is parsed instead of fetching login info
     * again.
     */
    public LoginHandle getLoginHandle(Device device, boolean isUseCache, String commoneStr) {

        //  根据本地状态从获取登入句柄
        DeviceLoginInfo loginInfo = getLoginInfo(device);
        LoginHandle loginHandle = new LoginHandle();
        int port = loginInfo.port;
        // For P2P logins the identifier is the serial kept in the ip field. For IP logins it is
        // the numeric id, and the ip field goes in as the address.
        String devid = device.getIp();
        String devip = "";
        int loginType = LoginDevType.dahua_p2p.ordinal();

        if (isIPType(device)){
            devid = String.valueOf(device.getId());
            devip =  device.getIp();
            loginType =  LoginDevType.ip.ordinal();
        }


        int deviceType = LOGIN_COMMON_TYPE;
        if(device.getType() == 1){//vto设备
            deviceType = LOGIN_VTO_TYPE;
        }
        DeviceLoginParams deviceLoginParams = new DeviceLoginParams(devid, loginType, port, loginInfo.user, loginInfo.passWord);
        deviceLoginParams.setLoginType(deviceType);
        deviceLoginParams.setIP(devip);

        // The relay flag comes from TcpRelayCache under the device id, which
        // getLoginHandle(Device) fills after a failed login.
        deviceLoginParams.setTcpRelay(TcpRelayCache.newInstance().getTcpRelayInfoByDeviceId(String.valueOf(device.getId())));

        // A returned handle of 0 means no login; this variant does not retry.
        long handle = LoginSAASModule.instance().getLoginHandle(deviceLoginParams,isUseCache,10000);
        String jsStr = commoneStr;
        if (TextUtils.isEmpty(jsStr)){
            LogHelper.i("waylen_loginsuccess", "commponet return null Str", null);
            jsStr = LoginSAASModule.instance().getLoginInfo(devid);
        }
        LogHelper.i("waylen_loginsuccess", jsStr + "", null);
        loginHandle.handle = handle;
        loginHandle.errorCode = LoginSAASModule.instance().getErrCode(devid);
        loginHandle.deviceId = loginInfo.deviceID;
        // The serial stored here is devid, so it matches the identifier LoginSAASModule passes
        // back in later login callbacks.
        loginHandle.serialNumber = devid;//此处保存和登入后收到的登入成功消息中序列号要是一直的
        return parseLoginInfo(loginHandle, jsStr);
    }

    /**
     * Tries up to three times and stops as soon as a non-zero handle is returned. The first
     * attempt may reuse a cached handle, the second forces a fresh login, and the third runs after
     * the port and relay info are refreshed. Device info is then parsed from the login JSON.
     */
    public LoginHandle getLoginHandle(Device device) {

        //  根据本地状态从获取登入句柄
        DeviceLoginInfo loginInfo = getLoginInfo(device);
        LoginHandle loginHandle = new LoginHandle();
        int port = loginInfo.port;
        String devid = device.getIp();
        String devip = "";
        int loginType = LoginDevType.dahua_p2p.ordinal();

        if (isIPType(device)){
            devid = String.valueOf(device.getId());
            devip =  device.getIp();
            loginType =  LoginDevType.ip.ordinal();
        }


        int deviceType = LOGIN_COMMON_TYPE;
        if(device.getType() == 1){//vto设备
            deviceType = LOGIN_VTO_TYPE;
        }
        DeviceLoginParams deviceLoginParams = new DeviceLoginParams(devid, loginType, port, loginInfo.user, loginInfo.passWord);
        deviceLoginParams.setLoginType(deviceType);
        deviceLoginParams.setIP(devip);

        deviceLoginParams.setTcpRelay(TcpRelayCache.newInstance().getTcpRelayInfoByDeviceId(String.valueOf(device.getId())));

        // A cached handle is tried first so that an already logged-in device does not reconnect.
        long handle = LoginSAASModule.instance().getLoginHandle(deviceLoginParams,true,10000);
        if (handle == 0){
            handle = LoginSAASModule.instance().getLoginHandle(deviceLoginParams,false,10000);
        }
        if (handle==0){
            // Domain devices of type 3 skip the port and relay refresh and only get the final
            // fresh attempt.
            if (device.getDeviceType() != 3) {
                int realPort = getDevicePort(device);
                // getDevicePort returns DEFAULT_DEV_PORT when the lookup fails, so 0 here means
                // NameSolution reported port 0; in that case the stored port is left alone.
                if (realPort != 0){
                    deviceLoginParams.setPort(realPort);

                    // The new port is saved where the device lives: in DeviceDao under id minus
                    // 1000000 for cloud ids, otherwise in DeviceManager.
                    if (device.getId()>=1000000){
                        DeviceDao deviceDao = DeviceDao.getInstance(mContext,ProviderManager.getAccountCustomLogicProvider().getUsername(3));
                        DeviceEntity deviceEntity = deviceDao.getDeviceById(device.getId()-1000000);
                        if (deviceEntity!=null){
                            deviceEntity.setPort(String.valueOf(realPort));
                            deviceDao.updateDevice(deviceEntity);
                        }
                    }else{
                        device.setPort(String.valueOf(realPort));
                        DeviceManager.instance().updateDevice(device);
                    }
                }

                // Only local devices get a relay check. deviceLoginParams already holds the flag
                // read earlier, so the refreshed value is cached for the next parameter build.
                if (device.getId() < 1000000) {
                    boolean isNeedTcpRelay = getTcpRelayInfo(device.getIp());
                    TcpRelayCache.newInstance().setTcpRelayInfo(String.valueOf(device.getId()), isNeedTcpRelay);
                }
            }
            handle = LoginSAASModule.instance().getLoginHandle(deviceLoginParams,false,10000);
        }
        // Login info is always fetched from LoginSAASModule here, even when all attempts failed;
        // parseLoginInfo then leaves the counts unset if nothing parses.
        String jsStr = LoginSAASModule.instance().getLoginInfo(devid);
        LogHelper.i("waylen", jsStr + "", null);
        loginHandle.handle = handle;
        loginHandle.errorCode = LoginSAASModule.instance().getErrCode(devid);
        loginHandle.deviceId = loginInfo.deviceID;
        loginHandle.serialNumber = devid;//此处保存和登入后收到的登入成功消息中序列号要是一直的
        return parseLoginInfo(loginHandle, jsStr);
    }

    /**
     * Non-blocking port refresh: the lookup runs on the RxThread pool. Only a positive port that
     * differs from the stored one triggers an update. A stored "37777" with lookup result 37778
     * saves "37778", removes the device from LoginSAASModule and posts it to mPortHandler to be
     * added back.
     */
    private void getDevicePortSync(Device device, DeviceLoginInfo deviceLoginInfo){
        BaseRxOnSubscribe<String> rxOnSubscribe = new BaseRxOnSubscribe<String>(mPortHandler) {
            @Override
            public void doTask() throws BusinessException {

                QueryPortInfo queryPortInfo = new QueryPortInfo();

                queryPortInfo.deviceSequence = deviceLoginInfo.deviceSequence;//p2p sn
                queryPortInfo.deviceID = deviceLoginInfo.deviceID;
                queryPortInfo.domain = deviceLoginInfo.domain;
                queryPortInfo.iP2PMode = deviceLoginInfo.iP2PMode;
                queryPortInfo.isNetSDKOpt = deviceLoginInfo.isNetSDKOpt;
                queryPortInfo.LoginDeviceType = deviceLoginInfo.LoginDeviceType;
                queryPortInfo.p2pServer = deviceLoginInfo.p2pServer;
                queryPortInfo.port = deviceLoginInfo.port;
                queryPortInfo.iLocalPort = deviceLoginInfo.iLocalPort;

                DevicePortInfo devicePortInfo = NameSolution.instance().getDeviceInfo(queryPortInfo, null);
                if (devicePortInfo != null) {
                    String newPort = String.valueOf(devicePortInfo.port);
                    LogHelper.i("waylen", devicePortInfo.port + devicePortInfo.ip, null);
                    // 端口有效且与本地不同时更新设备并重新登录
                    if (devicePortInfo.port > 0 && (TextUtils.isEmpty(device.getPort()) || !device.getPort().equalsIgnoreCase(newPort))) {
                        device.setPort(String.valueOf(devicePortInfo.port));
                        DeviceManager.instance().updateDevice(device);
                        ArrayList<Device> devicesList = new ArrayList<Device>();
                        devicesList.add(device);
                        List<DeviceLoginParams> deviceLoginParamsList = LoginSAASModule.instance().getDeviceLoginParamsForLocal(devicesList);
                        // The device is removed before the handler re-adds it, so the old session
                        // parameters with the stale port are dropped.
                        LoginSAASModule.instance().delDevices(deviceLoginParamsList);
                        mPortHandler.obtainMessage(1,device).sendToTarget();
                    }
                }

            }
        };

        mRxThread.createThreadWithThreadPool(rxOnSubscribe);
    }

    /**
     * Blocking lookup, synchronized so that concurrent callers query NameSolution one at a time.
     * The query is built from getLoginInfo, so it uses the same serial, servers and domain as a
     * login.
     */
    public synchronized int getDevicePort(Device device){
        DeviceLoginInfo deviceLoginInfo = getLoginInfo(device);
        int realPort = 0;
        QueryPortInfo queryPortInfo = new QueryPortInfo();

        queryPortInfo.deviceSequence = deviceLoginInfo.deviceSequence;//p2p sn
        queryPortInfo.deviceID = deviceLoginInfo.deviceID;
        queryPortInfo.domain = deviceLoginInfo.domain;
        queryPortInfo.iP2PMode = deviceLoginInfo.iP2PMode;
        queryPortInfo.isNetSDKOpt = deviceLoginInfo.isNetSDKOpt;
        queryPortInfo.LoginDeviceType = deviceLoginInfo.LoginDeviceType;
        queryPortInfo.p2pServer = deviceLoginInfo.p2pServer;
        queryPortInfo.port = deviceLoginInfo.port;
        queryPortInfo.iLocalPort = deviceLoginInfo.iLocalPort;

        // The second argument to getDeviceInfo is passed as null.
        DevicePortInfo devicePortInfo = NameSolution.instance().getDeviceInfo(queryPortInfo, null);
        if (devicePortInfo != null) {
            LogHelper.i("waylen", devicePortInfo.port + devicePortInfo.ip, null);
            realPort = devicePortInfo.port;
        }
        else{
            // With no answer the default port is returned, so this method returns 0 only when
            // NameSolution itself reports port 0.
            realPort = DEFAULT_DEV_PORT;
        }
        return realPort;
    }

    /**
     * Returns true only when the country info is "AE" and the service answers with JSON such as
     * {"policy":[1]}. Every other country gets false without a network call.
     */
    public synchronized boolean getTcpRelayInfo(String sn){
        boolean isNeedTcpRelay = false;
        if (ProviderManager.getAppProvider().getCountryInfo(mContext).equals("AE")){
            String[] sns = new String[1];
            sns[0] = sn;
            String result = NameSolution.instance().getTcpRelayInfo(sns);
            LogHelper.i("waylen", "TcpRelayInfo:" + result, null);
            try {
                JSONObject json = new JSONObject(result);
                // Each policy entry overwrites the flag, so only the last entry counts: [1,0]
                // gives false and [0,1] gives true. optInt yields 0 for non-numeric entries.
                JSONArray array = json.optJSONArray("policy");
                if(array != null && array.length() > 0) {
                    for(int i = 0; i < array.length(); i++) {
                        int ret = array.optInt(i);
                        if(ret == 0){
                            isNeedTcpRelay = false;
                        }else{
                            isNeedTcpRelay = true;
                        }

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return isNeedTcpRelay;
    }

    /**
     * Copies counts, DVR type, remaining login attempts and serial from the login JSON into the
     * handle. If parsing yields null, the handle is returned as it is.
     */
    private LoginHandle parseLoginInfo(LoginHandle device, String jsStr) {
        DevLoginInfo infos = Gsoner.getInstance().fromJson(jsStr, DevLoginInfo.class);
        if (infos != null) {
            device.channelNumber = infos.getChanNum();
            device.diskNumber = infos.getDiskNum();
            device.alarmInNumber = infos.getInPortNum();
            device.alarmOutNumber = infos.getOutPortNum();
            device.dvrType = infos.getDVRType();
            device.leftLogTimes = infos.getLeftLogTimes();
            device.deviceSerial = infos.getSerialNumber();
            LogHelper.i("waylen", device.channelNumber + "nums", null);
        }
        return device;
    }

    /**
     * Builds the DeviceLoginInfo used for port queries and logins. It follows getLoginParam's type
     * mapping and adds a domain for types 0 and 4, plus isNetSDKOpt = 1 for devices whose
     * getType() is 1.
     */
    public DeviceLoginInfo getLoginInfo(Device device) {
        DeviceLoginInfo info = new DeviceLoginInfo();
        info.deviceID = String.valueOf(device.getId());
        info.user = device.getUserName();
        info.passWord = device.getPassWord();
        // Integer.valueOf throws NumberFormatException if the stored port is empty or not a
        // decimal number, so every caller relies on a numeric port.
        info.port = Integer.valueOf(device.getPort());
        if (device.getType()==1){
            info.isNetSDKOpt = 1;
        }
        int type = device.getDeviceType();
        switch (type) {
            case 0:
                if(Device.isOzDevice(device.getIp())){
                    info.LoginDeviceType= 3;
                    info.deviceSequence= device.getIp();
                    if (isVI()){
                        if("TM".equals(ProviderManager.getAppProvider().getCountryInfo(ProviderManager.getAppProvider().getAppContext()))){
                            info.p2pServer = new String[]{P2P_SERVER_OVERSEAS_TU};
                        }else{
                            info.p2pServer= new String[]{P2P_SERVER_OVERSEAS};
                        }
                    }else{
                        if("TM".equals(ProviderManager.getAppProvider().getCountryInfo(ProviderManager.getAppProvider().getAppContext()))) {
                            info.p2pServer= new String[]{P2P_SERVER_OVERSEAS_TU, P2P_SERVER_CHINA};
                        }else {
                            info.p2pServer= new String[]{P2P_SERVER_OVERSEAS, P2P_SERVER_CHINA};
                        }

                    }
                    // Type 0 devices carry the overseas P2P URL as their domain, while type 4
                    // devices get P2PURL below.
                    info.domain= P2PURL_OVERSEAS;
                }else{
                    info.LoginDeviceType = 0;
                    info.deviceSequence = device.getIp();
                    if (isVI()){
                        if("TM".equals(ProviderManager.getAppProvider().getCountryInfo(ProviderManager.getAppProvider().getAppContext()))){
                            info.p2pServer = new String[]{P2P_SERVER_OVERSEAS_TU};
                        }else{
                            info.p2pServer = new String[]{P2P_SERVER_OVERSEAS};
                        }
                    }else{
                        if("TM".equals((ProviderManager.getAppProvider().getCountryInfo(ProviderManager.getAppProvider().getAppContext())))) {
                            info.p2pServer = new String[]{P2P_SERVER_OVERSEAS_TU, P2P_SERVER_CHINA};
                        }else {
                            info.p2pServer = new String[]{P2P_SERVER_OVERSEAS, P2P_SERVER_CHINA};
                        }
                    }
                    info.domain= P2PURL_OVERSEAS;
                }
                break;
            case 1:
            case 2:
                info.LoginDeviceType = 1;
                info.domain = device.getIp();
                break;
            case 3:
                info.LoginDeviceType = 2;
                info.domain = device.getIp();
                break;
            case 4:
                // The values set here are overwritten by whichever isOzDevice branch follows, and
                // only LoginDeviceType differs between those branches.
                info.LoginDeviceType = 0;
                info.deviceSequence = device.getIp();
                if (isVI()){
                    if("TM".equals(ProviderManager.getAppProvider().getCountryInfo(ProviderManager.getAppProvider().getAppContext()))){
                        info.p2pServer = new String[]{P2P_SERVER_OVERSEAS_TU};
                    }else{
                        info.p2pServer = new String[]{P2P_SERVER_OVERSEAS};
                    }
                }else{
                    if("TM".equals(ProviderManager.getAppProvider().getCountryInfo(ProviderManager.getAppProvider().getAppContext()))) {
                        info.p2pServer = new String[]{P2P_SERVER_OVERSEAS_TU, P2P_SERVER_CHINA};
                    }else {
                        info.p2pServer = new String[]{P2P_SERVER_OVERSEAS, P2P_SERVER_CHINA};
                    }
                }
                info.domain= P2PURL;
                if(Device.isOzDevice(device.getIp())){
                    info.LoginDeviceType= 3;
                    info.deviceSequence= device.getIp();
                    if (isVI()){
                        if("TM".equals(ProviderManager.getAppProvider().getCountryInfo(ProviderManager.getAppProvider().getAppContext()))){
                            info.p2pServer = new String[]{P2P_SERVER_OVERSEAS_TU};
                        }else{
                            info.p2pServer= new String[]{P2P_SERVER_OVERSEAS};
                        }
                    }else{
                        if("TM".equals(ProviderManager.getAppProvider().getCountryInfo(ProviderManager.getAppProvider().getAppContext()))) {
                            info.p2pServer= new String[]{P2P_SERVER_OVERSEAS_TU, P2P_SERVER_CHINA};
                        }else {
                            info.p2pServer= new String[]{P2P_SERVER_OVERSEAS, P2P_SERVER_CHINA};
                        }
                    }
                    info.domain= P2PURL;
                }else{
                    info.LoginDeviceType = 0;
                    info.deviceSequence = device.getIp();
                    if (isVI()){
                        if("TM".equals(ProviderManager.getAppProvider().getCountryInfo(ProviderManager.getAppProvider().getAppContext()))){
                            info.p2pServer = new String[]{P2P_SERVER_OVERSEAS_TU};
                        }else{
                            info.p2pServer = new String[]{P2P_SERVER_OVERSEAS};
                        }
                    }else{
                        if("TM".equals((ProviderManager.getAppProvider().getCountryInfo(ProviderManager.getAppProvider().getAppContext())))) {
                            info.p2pServer = new String[]{P2P_SERVER_OVERSEAS_TU, P2P_SERVER_CHINA};
                        }else {
                            info.p2pServer = new String[]{P2P_SERVER_OVERSEAS, P2P_SERVER_CHINA};
                        }
                    }
                    info.domain= P2PURL;
                }
                break;

            default:
                break;
        }
        return info;
    }


    /**
     * @param id 设备ID
     */
    public void logOut(int id) {
        // Only local devices in DeviceManager can be logged out here; an unknown id does nothing.
        Device device = DeviceManager.instance().getDeviceByID(id);
        if (device != null) {
            List<Device> list = new ArrayList<Device>();
            list.add(device);
            List<DeviceLoginParams> loginParams = LoginSAASModule.instance().getDeviceLoginParamsForLocal(list);
            LoginSAASModule.instance().delDevices(loginParams);
        }
    }

    /**
     * 退出所有本地设备
     */
    public void logOutAll() {
        // Removes every device from LoginSAASModule, including cloud-channel ones added through
        // addP2PDevices.
        LoginSAASModule.instance().delAllDevices();
    }

    /**
     * Returns true when a logged-in device should be rejected, and appends the device type text
     * from the version query to strReturn. The OEM identifier "KL" disables every check.
     */
    public static boolean filtrateDevice(LoginHandle loginHandle, StringBuffer strReturn) {
        // 把有问题固件的设备过滤掉
        boolean isFilter = false;

        String OEMID = OEMMoudle.instance().getIdentifier();

        if("KL".equals(OEMID)) {
            return isFilter;
        }

        SDKDEV_VERSION_INFO info = new SDKDEV_VERSION_INFO();
        // The version query fills the type and software version strings; if it fails, nothing is
        // appended and the device is kept.
        boolean ret = INetSDK.QueryDevState(loginHandle.handle, 15, info, 5000);
        if (ret) {
            strReturn.append(StringUtility.byteArray2String(info.szDevType));
            // 从配置中读取设备类型
            IN_GetDevConfig in = new IN_GetDevConfig();
            // Reads the system attribute config for channel 0 into a freshly built
            // SDKDEV_SYSTEM_ATTR_CFG.
            in.nCommand = 1;
            in.nChannelID = 0;
            OUT_GetDevConfig out = new OUT_GetDevConfig();
            out.outData = new Object[1];
            out.outData[0] = new SDKDEV_SYSTEM_ATTR_CFG();
            ret = ConfigManager.instance().getDevConfig(loginHandle.handle, in, out);
            if (!ret) {
            }

            int devType = ((SDKDEV_SYSTEM_ATTR_CFG) (out.outData[0])).byDevType;

            // Only device types 31 and 46 overwrite the handle's dvrType with the configured type.
            if (devType == 31 || devType == 46) {
                loginHandle.dvrType = ((SDKDEV_SYSTEM_ATTR_CFG) (out.outData[0])).byDevType;
            }
            switch (devType) {
                case 1:
                case 2:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 25:
                case 27:
                case 28:
                case 31:
                case 32:
                case 42:
                case 43:
                case 46:
                    // For the listed types, a software version containing "KL" is rejected. The
                    // break leaves the switch, so the brand check is skipped.
                    String ss = StringUtility.byteArray2String(info.szSoftWareVersion);
                    if(ss.contains("KL")){
                        isFilter = true;
                        break;
                    }
                    if (!("DH".equals(OEMID))) {
                        // Boolean.parseBoolean is true only for the text "true" in any case. With
                        // OEM "XY" and that flag set, version "V2.XY" is kept and "V2.0" is
                        // rejected.
                        boolean isIdentifier = Boolean.parseBoolean(OEMMoudle.instance().getIsIdentifier());

                        if (isIdentifier && !ss.contains(OEMID)) {
                            // 过滤掉品牌标识不匹配的设备
                            isFilter = true;
                        }
                    }
                    break;
                case 26:
                    // Type 26 is always rejected, and types not listed are always kept.
                    isFilter = true; // 过滤掉
                    break;
            }
        }

        return isFilter;
    }


    /**
     * Names each channel from the OEM default name plus a two-digit number; with default name
     * "Channel" and 3 channels that gives "Channel 01" to "Channel 03".
     */
    private void updateChannelInfo(LoginHandle loginHandle, String deviceType) {
        int isVTO = 0;
        if (deviceType.contains("VTO")) {// 该设备为vto设备
            isVTO = 1;
        }
        int channels = loginHandle.channelNumber;
        if (channels > 0) {// 在线更改设备时，更新通道名字
            String[] sz = new String[channels];
            for (int i = 0; i < sz.length; i++) {
                sz[i] = String.format(Locale.US, "%s %02d", OEMMoudle.instance().getDefaultChnName(), i + 1);
            }
            Device device = DeviceManager.instance().getDeviceByID(Integer.valueOf(loginHandle.deviceId));
            if (device != null) {
                //在线时，设备校正通道信息
                if (device.getChannelCount() != channels) {
                    ChannelManager.instance().updateChannelNames(Integer.valueOf(loginHandle.deviceId), sz);
                }
                // Only single-channel devices get the VTO flag, set on both the device and channel
                // 0 from whether the type text contains "VTO".
                if (channels == 1) {//单通道的校正
                    DeviceManager.instance().updateDeviceAboutVTO(isVTO, Integer.valueOf(loginHandle.deviceId));
                    int channelNo = 0;
                    ChannelManager.instance().updateChannelVTO(isVTO, Integer.valueOf(loginHandle.deviceId), channelNo);
                }
            }
        }
    }

    /**
     * Sets the device's VTO flag from the type text; the device must still exist in DeviceManager.
     */
    private void UpdateHasDoor(LoginHandle loginHandle, String deviceType) {
        int isVTO = 0;
        if (deviceType.contains("VTO")) {// 该设备为vto设备
            isVTO = 1;
        }
        Device device = DeviceManager.instance().getDeviceByID(Integer.valueOf(loginHandle.deviceId));
        if (device != null) {
            DeviceManager.instance().updateDeviceAboutVTO(isVTO, Integer.valueOf(loginHandle.deviceId));
        }
    }

    private void updatePreviewChannel(LoginHandle loginHandle) {
        // 更新是否支持零通道的功能
        Device device = DeviceManager.instance().getDeviceByID(Integer.valueOf(loginHandle.deviceId));
        if (device != null) {
            // The old value and channel count are read before any update, so the zero channel is
            // inserted using the count stored before this login.
            boolean oldPreviewSupport = device.isSupportPreview();
            //设备通道个数
            int channelCount = device.getChannelCount();

            SDK_MULTIPLAY_EN output = new SDK_MULTIPLAY_EN();
            // Queries whether multi-preview (zero channel) is enabled; nEnable above 0 counts as
            // supported.
            boolean ret = INetSDK.QuerySystemInfo(loginHandle.handle, 257, output, 5000);
            if (ret) {
                boolean newPreview = output.nEnable > 0;//是否支持零通道，查询配置结果
                // The database is touched only when support changes; a failed query changes
                // nothing.
                if (oldPreviewSupport != newPreview) {//标示支持类型有变化
                    device.setSupportPreview(newPreview);

                    DeviceManager.instance().updateDevice(device);
                    //创建零通道
                    ChannelManager.instance().insertZeroChannel(device, channelCount);
                }
            }
        }
    }

    public int getDeviceListByAccount(String account, String psd,
                                      int iP2PServerType, List<Device> deviceList) {
        // Maps the server type to a domain: 0 and unknown types use the overseas URL, 1 and 2 the
        // two name-service domains, and 4 the home URL. Type 3 therefore also uses the overseas
        // URL.
        String serverDomain = P2PURL_OVERSEAS;
        switch (iP2PServerType) {
            case 0:
                serverDomain = P2PURL_OVERSEAS;
                break;
            case 1:
                serverDomain = QUICKURL;
                break;
            case 2:
                serverDomain = DAHUAURL;
                break;
            case 4:
                serverDomain = P2PURL;
            default:
                break;
        }

        String devInfos = NameSolution.instance().GetDeviceList(account, psd, serverDomain);
        // The parser receives the server type too, and its return value is passed back unchanged.
        return DeviceListParse.instance().parseListStr(devInfos, deviceList, iP2PServerType);
    }

    @Override
    public void onNetSDKDisconnect(String deviceSn, int loginDeviceType) {
        Log.i("login_tag", "disconnect" + deviceSn);
        int id;
        String uid;
        int port;
        String ip;
        // For IP logins the callback identifier is the decimal device id, and parseInt throws if
        // it is not numeric. Other logins are looked up by serial.
        if (loginDeviceType == LoginDevType.ip.ordinal()) {
            uid = deviceSn;
            id = Integer.parseInt(deviceSn);
            Device dev = DeviceManager.instance().getDeviceByID(id);
            // Disconnects for devices no longer in DeviceManager are dropped without notifying
            // anyone.
            if (dev == null) {
                return;
            }

            port = Integer.parseInt(dev.getPort());
            ip = dev.getIp();
        } else {
            Device dev = DeviceManager.instance().getDeviceBySN(deviceSn);
            if (dev == null) {
                return;
            }

            port = Integer.parseInt(dev.getPort());
            ip = dev.getIp();
            id = dev.getId();
            uid = String.valueOf(id);
        }

        // Each listener gets the address, port and device id as a string, whichever way the device
        // was found.
        for (ILoginStateChangeListener listen : mListeners) {
            if (listen != null) {
                listen.onDisconnect(ip, port, uid);
            }
        }

    }

    @Override
    public void onLoginResult(int result, String deviceSn, int errorcode, int loginDeviceType, String commoneStr) {
        Log.i("login_tag", "login result" + errorcode + "  " + deviceSn + "   " + result);
        // Only the success state is handled; failures and P2P state changes are only logged.
        if (result == LOGIN_STATE_LOGIN_SUCCESS) {
            Device dev;
            int id;
            int port;
            if (loginDeviceType == LoginDevType.ip.ordinal()) {
                id = Integer.parseInt(deviceSn);
                dev = DeviceManager.instance().getDeviceByID(id);
                if (dev == null) {
                    return;
                }
                port  = Integer.parseInt(dev.getPort());
            } else {
                dev = DeviceManager.instance().getDeviceBySN(deviceSn);
                if (dev == null) {
                    return;
                }
                port = Integer.parseInt(dev.getPort());
                id = dev.getId();
            }
            // Cloud-channel devices must exist both in DeviceManager and in DeviceDao. For them
            // only the port is recorded, keyed by the entity's serial.
            if (id>=1000000){//ezcloud 设备
                DeviceDao deviceDao = DeviceDao.getInstance(mContext,ProviderManager.getAccountCustomLogicProvider().getUsername(3));
                DeviceEntity deviceEntity = deviceDao.getDeviceById(id-1000000);
                if (deviceEntity==null){
                    return;
                }
                SharedPreferences perf = mContext.getSharedPreferences("mapport", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = perf.edit();
                editor.putInt(deviceEntity.getSN(), port);
                // commit writes synchronously on this callback's thread.
                editor.commit();

            }else{
                // The cached handle is reused, and the JSON from the callback fills the device
                // facts without another query.
                LoginHandle handle = getLoginHandle(dev, true, commoneStr);
                SharedPreferences perf = mContext.getSharedPreferences("mapport", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = perf.edit();
                // Local devices record the port under the ip field, which holds the serial for P2P
                // devices.
                editor.putInt(dev.getIp(), port);
                editor.commit();

                StringBuffer strBuff = new StringBuffer();
                // Types 1 and 2 skip the firmware filter; among them only type 1 gets the door
                // update.
                if (dev.getType() != 1 && dev.getType() != 2) {
                    if (filtrateDevice(handle, strBuff)) {
                        // Rejected devices keep their handle but carry this error code; their
                        // channel and preview data are not updated.
                        handle.errorCode = -2147483569;
                    }else{
                        updateChannelInfo(handle, strBuff.toString());
                        updatePreviewChannel(handle);   //更新是否支持零通道的功能
                    }
                } else if (dev.getType() == 1) {
                    UpdateHasDoor(handle, strBuff.toString());
                }
            }


        }
    }

    /**
     * Ordinals are the numeric login types shared with LoginSAASModule (0, 1, 2), so reordering
     * these constants changes the codes sent and compared in callbacks.
     */
    public enum LoginDevType {
        dahua_p2p, lechange, ip
    }
    /**
     * 判斷當前語言是否為越南語
     *
     * @return
     */
    private boolean isVI() {
        // Compares the trimmed default-locale language with "vi". The result decides whether the
        // home relay is registered and whether it appears in server lists.
        if (Locale.getDefault().getLanguage() == null){
            return false;
        }else {
            return Locale.getDefault().getLanguage().trim().equals("vi");
        }
    }
}

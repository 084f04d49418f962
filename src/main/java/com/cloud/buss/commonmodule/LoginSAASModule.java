/*
 * Wraps the LeChange open SDK's LCOpenSDK_LoginManager for P2P device logins: setting up P2P and
 * reporter servers, adding or deleting devices, reconnecting, and querying online state, login
 * handles and mapped ports. It also turns stored DeviceEntity and local Device records into
 * DeviceLoginParams lists, which are serialized to JSON through Gsoner before being handed to the
 * manager. Several calls start their own thread and return before the work is done. mPortList
 * caches each SN's private port, as found by fetchDevicePort, for the life of the single instance.
 */
package com.cloud.buss.commonmodule;

import android.text.TextUtils;

import com.cloud.db.entity.DeviceEntity;
import com.google.gson.Gson;
import com.lechange.opensdk.LCOpenSDK_LoginListener;
import com.lechange.opensdk.LCOpenSDK_LoginManager;
import com.lechange.opensdk.LCOpenSDK_NetsdkLogin;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.dmss.gson.Gsoner;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.db.Device;
import com.mm.db.TcpRelayCache;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LoginSAASModule {

    private static LoginSAASModule mModule = null;

    private Gson mGson;

    /**
     * Maps a device SN to the private port found by fetchDevicePort. Only ports above 0 and other
     * than 37777 are stored, and fetchDevicePort accesses the map only while synchronized on it.
     */
    private HashMap<String, Integer> mPortList;

    private LoginSAASModule() {
        mGson = new Gson();
        mPortList = new HashMap<>();
    }

    public static LoginSAASModule instance() {
        if (mModule == null) {
            mModule = new LoginSAASModule();
        }
        return mModule;
    }

    /**
     * 初始化P2P服务信息.
     *
     * @param host 服务器地址
     * @param port 服务器端口号
     *             userName username
     * @param pwd  password
     * @param isDataForward 数据是否转发
     */
    public void initP2pSvrWithHost(String host, int port, String userName,
            String pwd, boolean isDataForward) {
        LCOpenSDK_LoginManager.getInstance().initP2pSvrWithHost(host, port, userName, pwd, isDataForward);
    }

    /**
     * 初始化上报服务信息.
     *
     * @param host 服务器地址
     * @param port 服务器端口号
     */
    public void initReporterSvrWithHost(String host, int port, int protocol,int timeout) {
        LCOpenSDK_LoginManager.getInstance().initReporterSvrWithHost(host, port, protocol, timeout);
    }

    public void addP2pSvr(String host, int port, String userName,
            String password,
            boolean isDataForward) {
        LCOpenSDK_LoginManager.getInstance().addP2pSvr(host, port, userName, password, isDataForward);
    }

    public void uninit() {
        LCOpenSDK_LoginManager.getInstance().unInit();
        LCOpenSDK_LoginManager.clearInstance();
    }

    /**
     * 添加设备信息，进行登录.
     *
     * @param devices 设备参数列表
     */
    public boolean addP2PDevices(final List<DeviceLoginParams> devices) {
        // Serialization and addDevices both run on a new thread, so the method returns true at
        // once whatever the outcome. The caller should not change the list afterwards, because it
        // is read later.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String json = Gsoner.getInstance().toJson(devices);
                LCOpenSDK_LoginManager.getInstance().addDevices(json);
            }
        }).start();
        return true;
    }

    public int isDeviceOnline(String devSn) {
        // The SDK fills ServerInfoOut with the server the device is on, and InfoOutLen[0] tells it
        // the buffer holds 1024 bytes. The bytes are decoded and trimmed, which drops the trailing
        // zero padding and spaces.
        byte[] ServerInfoOut = new byte[1024];
        int[] InfoOutLen = new int[2];
        InfoOutLen[0] = 1024;
        int onlineStatus = LCOpenSDK_LoginManager.getInstance().getDevState(devSn,ServerInfoOut,InfoOutLen);
        LogHelper.d("blue","state=" + onlineStatus + " serverInfoOut=" + new String(ServerInfoOut).trim(), null);

        // 0: online on the overseas P2P server, 2: otherwise
        if(onlineStatus == 0 && (LoginModule.getP2pServerOverseas().equals(new String(ServerInfoOut).trim()) || new String(ServerInfoOut).trim().contains(LoginModule.getP2pServerOverseas()))) {
            return 0;
        }


        return 2;
    }

    /**
     * Makes the same query as above but matches against the given server. It returns true only for
     * state 0 on a server whose text equals or contains assignServer.
     */
    public boolean isDeviceOnline(String devSn,String assignServer) {
        byte[] ServerInfoOut = new byte[1024];
        int[] InfoOutLen = new int[2];
        InfoOutLen[0] = 1024;
        int onlineStatus = LCOpenSDK_LoginManager.getInstance().getDevState(devSn,ServerInfoOut,InfoOutLen);
        LogHelper.d("blue","state=" + onlineStatus + " serverInfoOut=" + new String(ServerInfoOut).trim(), null);
        return onlineStatus == 0 && (assignServer.equals(new String(ServerInfoOut).trim())
                                     || new String(ServerInfoOut).trim().contains(assignServer));
    }

    /**
     * 获取设备端口
     */
    public void fetchDevicePort(final List<DeviceLoginParams> devices) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int port;
                List<DeviceLoginParams> list = new ArrayList<>();
                // The whole scan runs under the map lock, so two concurrent calls do not query the
                // same uncached SN twice.
                synchronized (mPortList) {
                for (DeviceLoginParams device : devices) {
                    // SNs already cached are skipped and not re-added. A failed lookup (port 0 or
                    // below, or 37777) is not cached, so it is tried again on the next call.
                    if (mPortList.get(device.getSn()) == null) {
                        port = Easy4IpComponentApi.instance().GetDevicePrivatePort(device.getSn());
                        if (port != 37777 && port > 0) {
                            mPortList.put(device.getSn(), port);
                            // The caller's DeviceLoginParams object is updated in place with the
                            // found port before it is re-added.
                            device.setPort(port);
                            list.add(device);
                        }
                    }
                }
                }
                // Only devices with a newly found port are added, through addP2PDevices on yet
                // another thread.
                if (list.size() != 0) {
                    addP2PDevices(list);
                }
            }
        }).start();
    }

    /**
     * 重连所有.
     */
    public void reConnectAllSync() {
        // Disconnect and then reconnect run in that order on one new thread, and the method itself
        // returns immediately.
        new Thread(new Runnable() {
            @Override
            public void run() {
                LCOpenSDK_LoginManager.getInstance().disConnectAll();
                LCOpenSDK_LoginManager.getInstance().reConnectAll();
            }


        }).start();

    }

    /**
     * 断开所有.
     */
    public void disConnectAllSync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                LCOpenSDK_LoginManager.getInstance().disConnectAll();
            }


        }).start();

    }

    /**
     * 删除设备信息.
     *
     * @param params 设备参数数据类:list
     */
    public void delDevices(List<DeviceLoginParams> params) {
        LCOpenSDK_LoginManager.getInstance().delDevices(Gsoner.getInstance().toJson(params));
    }

    public void delAllDevices() {
        LCOpenSDK_LoginManager.getInstance().delAllDevices();
    }

    /**
     * @brief  根据序列号获取登录句柄.
     * @param params 设备参数
     * @param isUseCache 是否使用缓存
     * @param timeout 超时时间
     * @return Handle 0为失败，非零为成功
     **/
    public long getLoginHandle(DeviceLoginParams params, boolean isUseCache, int timeout) {
        return LCOpenSDK_LoginManager.getInstance().getNetSDKHandler(Gsoner.getInstance().toJson(params), isUseCache, timeout);
    }

    /**
     * @brief  获取SN的登录信息.
     * @param	SN	设备SN
     * @return String 设备信息，包括onlineState
     **/
    public String getLoginInfo(String SN) {
        return LCOpenSDK_LoginManager.getInstance().getDevLogInfo(SN);
    }

    /**
     * 设置登录监听.
     *
     * @param listener 监听器
     */
    public void setListener(LCOpenSDK_LoginListener listener) {
        LCOpenSDK_LoginManager.getInstance().setListener(listener);
    }

    /**
     * 设置netsdk登录监听.
     *
     * @param listener 监听器
     */
    public void setNetSdkLogin(LCOpenSDK_NetsdkLogin listener) {
        LCOpenSDK_LoginManager.getInstance().setNetSDKLogin(listener);
    }

    /**
     * 通知netSDK登录结果数据
     *
     * @param data 设备参数数据类json:{handle = "handle", errorCode = "errorCode", sn = "sn"}
     */
    public void notifyLoginResult(String data) {
        LCOpenSDK_LoginManager.getInstance().notifyLoginResult(data);
    }

    /**
     * 获取错误号
     * @param sn               设备sn
     * @return 错误号
     */
    public int getErrCode(String sn) {
        return  LCOpenSDK_LoginManager.getInstance().getErrNo(sn);
    }

    /**
     * 获取映射端口
     *
     * @param sn               设备sn
     * @param streamPort       端口号
     * @param timeout          超时时间
     * @return The free port
     */
    public int getP2PPort(String sn,int streamPort, int timeout) {
        return LCOpenSDK_LoginManager.getInstance().getP2PPort(sn,streamPort, timeout);
    }

    public List<DeviceLoginParams> getDeviceLoginParams(List<DeviceEntity> list, String userPwd) {
        String password = "";
        ArrayList<DeviceLoginParams> deviceList = new ArrayList<>();
        if(list != null) {
            for(DeviceEntity entity:list) {
                String pwd = entity.getPassWord();
                // Each stored password is run through AesDecrypt256 with userPwd before it goes
                // into the params.
                password = Easy4IpComponentApi.instance().AesDecrypt256(userPwd, pwd);
                int type = LoginModule.LoginDevType.dahua_p2p.ordinal();
                int port = 0;
                // Platform 2 selects the lechange type; every other platform keeps dahua_p2p.
                if(entity.getDevPlatform() == 2) {
                    type = LoginModule.LoginDevType.lechange.ordinal();
                }
                if(entity.getDevPlatform() == 2) {
                    // A lechange device uses its RTSP port when that port is positive, otherwise
                    // 554; for example, RTSP port 0 gives 554.
                    if(entity.getRtspPort()>0){
                        port = entity.getRtspPort();
                    }else {
                        port = 554;
                    }
                }else {
                    // Other devices use the stored port string, or 37777 when the string is empty.
                    // A non-numeric string makes parseInt throw NumberFormatException.
                    if(TextUtils.isEmpty(entity.getPort())) {
                        port = 37777;
                    }else {
                        port = Integer.parseInt(entity.getPort());
                    }
                }
                DeviceLoginParams params = new DeviceLoginParams(entity.getSN(),
                        type,port,
                        entity.getUserName(),
                        password);
                deviceList.add(params);
            }
        }
        return deviceList;
    }

    /**
     * Builds login params from local Device records. The password is used as stored, type 1
     * devices get the VTO login type, and the port defaults to 37777. The TCP relay flag comes
     * from TcpRelayCache, keyed by the device id as text. A null list yields an empty list.
     */
    public List<DeviceLoginParams> getDeviceLoginParamsForLocal(List<Device> list) {
        String password = "";
        ArrayList<DeviceLoginParams> deviceList = new ArrayList<>();
        if(list != null) {
            for(Device device:list) {
                String pwd = device.getPassWord();
                password = pwd;
                int type = LoginModule.LoginDevType.dahua_p2p.ordinal();
                int port = 37777;
                int loginType = LoginModule.LOGIN_COMMON_TYPE;
                if(device.getType() == 1) {
                    loginType = LoginModule.LOGIN_VTO_TYPE;
                }

                if(!TextUtils.isEmpty(device.getPort())) {
                    port = Integer.parseInt(device.getPort());
                }

                String ip = "";
                // For P2P devices, getIp() holds the SN. IP-type devices instead use their numeric
                // id as the SN, put the address in IP and switch to the ip login type; for
                // example, a device with id 42 gets Sn "42".
                String sn = device.getIp();
                if (isIPType(device)) {
                    sn = String.valueOf(device.getId());
                    ip=device.getIp();
                    type = LoginModule.LoginDevType.ip.ordinal();
                }

                DeviceLoginParams params = new DeviceLoginParams(sn,
                        type,port,
                        device.getUserName(),
                        password);
                params.setLoginType(loginType);
                params.setTcpRelay(TcpRelayCache.newInstance().getTcpRelayInfoByDeviceId(device.getId()+""));
                params.setIP(ip);
                deviceList.add(params);
            }
        }
        return deviceList;
    }

    /**
     * Device types 1, 2 and 3 count as IP devices; every other type is logged in over P2P.
     */
    public boolean isIPType(Device device) {
        return (device.getDeviceType() == 3 || device.getDeviceType() == 2 || device.getDeviceType() == 1);
    }
}

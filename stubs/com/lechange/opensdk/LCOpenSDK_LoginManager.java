// Stand-in for the Lechange SDK's LCOpenSDK_LoginManager (com.lechange.opensdk): the login pool that
// hands out NetSDK login handles. Devices are given as JSON login params (Sn, Type, Port, User, Pwd,
// IP); type 2 logs in by IP and port, the others by serial, to the devices of the NetSDK stand-in
// (com.company.NetSDK.SimDevice). A handle is cached per Sn; its error code and login info (channel,
// disk and alarm counts, the device's serial) are kept per Sn. A fresh login is reported to the
// listener on the manager's own thread, as the SDK's callbacks are.
package com.lechange.opensdk;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.SimDevice;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LCOpenSDK_LoginManager {
    /** LoginModule's LOGIN_STATE_LOGIN_SUCCESS */
    private static final int LOGIN_SUCCESS = 4;
    private static final int TYPE_IP = 2;

    private static LCOpenSDK_LoginManager sInstance;

    private final Map<String, JsonObject> mDevices = new ConcurrentHashMap<String, JsonObject>();
    private final Map<String, Long> mHandles = new ConcurrentHashMap<String, Long>();
    private final Map<String, Integer> mErrors = new ConcurrentHashMap<String, Integer>();
    private final Map<String, String> mInfos = new ConcurrentHashMap<String, String>();
    private final List<String> mP2pServers = new ArrayList<String>();
    private final ExecutorService mCallbacks = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "LCOpenSDK-callback");
        t.setDaemon(true);
        return t;
    });
    private volatile LCOpenSDK_LoginListener mListener;
    private volatile LCOpenSDK_NetsdkLogin mNetsdkLogin;
    private volatile String mLastNotify;

    public static synchronized LCOpenSDK_LoginManager getInstance() {
        if (sInstance == null) {
            sInstance = new LCOpenSDK_LoginManager();
        }
        return sInstance;
    }

    public static synchronized void clearInstance() {
        sInstance = null;
    }

    /**
     * Only the host is kept in this stub, and port, user, password and dataForward are ignored,
     * whereas the real SDK needs them to reach the P2P server.
     */
    public synchronized void initP2pSvrWithHost(String host, int port, String user, String pwd, boolean dataForward) {
        mP2pServers.clear();
        mP2pServers.add(host);
    }

    /**
     * Empty in this stub, so no reporter server is set up, unlike the real SDK call.
     */
    public void initReporterSvrWithHost(String host, int port, int protocol, int timeout) {
    }

    public synchronized void addP2pSvr(String host, int port, String user, String pwd, boolean dataForward) {
        if (!mP2pServers.contains(host)) {
            mP2pServers.add(host);
        }
    }

    public synchronized void unInit() {
        delAllDevices();
        mP2pServers.clear();
    }

    public void addDevices(String json) {
        for (JsonElement e : JsonParser.parseString(json).getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            mDevices.put(o.get("Sn").getAsString(), o);
        }
    }

    public void delDevices(String json) {
        JsonArray list = JsonParser.parseString(json).getAsJsonArray();
        for (JsonElement e : list) {
            String sn = e.getAsJsonObject().get("Sn").getAsString();
            mDevices.remove(sn);
            logout(sn);
        }
    }

    public void delAllDevices() {
        mDevices.clear();
        for (String sn : new ArrayList<String>(mHandles.keySet())) {
            logout(sn);
        }
    }

    private void logout(String sn) {
        Long handle = mHandles.remove(sn);
        if (handle != null) {
            SimDevice.logout(handle);
        }
    }

    public void disConnectAll() {
        for (String sn : new ArrayList<String>(mHandles.keySet())) {
            logout(sn);
            LCOpenSDK_LoginListener l = mListener;
            if (l != null) {
                mCallbacks.execute(() -> l.onNetSDKDisconnect(sn, typeOf(sn)));
            }
        }
    }

    public void reConnectAll() {
        for (Map.Entry<String, JsonObject> e : mDevices.entrySet()) {
            login(e.getValue());
        }
    }

    private int typeOf(String sn) {
        JsonObject o = mDevices.get(sn);
        return o == null || !o.has("Type") ? 0 : o.get("Type").getAsInt();
    }

    /** 0 and the server name when the serial is on a P2P server, -1 otherwise. */
    public synchronized int getDevState(String sn, byte[] serverInfo, int[] len) {
        if (SimDevice.findBySerial(sn) == null || mP2pServers.isEmpty()) {
            return -1;
        }
        byte[] name = mP2pServers.get(0).getBytes(StandardCharsets.UTF_8);
        int n = Math.min(name.length, Math.min(serverInfo.length, len[0]) - 1);
        System.arraycopy(name, 0, serverInfo, 0, n);
        len[1] = n;
        return 0;
    }

    public long getNetSDKHandler(String json, boolean useCache, int timeout) {
        JsonObject params = JsonParser.parseString(json).getAsJsonObject();
        String sn = params.get("Sn").getAsString();
        if (useCache) {
            Long cached = mHandles.get(sn);
            if (cached != null && SimDevice.byHandle(cached) != null) {
                return cached;
            }
        }
        return login(params);
    }

    private long login(JsonObject params) {
        String sn = params.get("Sn").getAsString();
        int type = params.has("Type") ? params.get("Type").getAsInt() : 0;
        String user = params.has("User") ? params.get("User").getAsString() : "";
        String pwd = params.has("Pwd") ? params.get("Pwd").getAsString() : "";
        SimDevice device;
        if (type == TYPE_IP) {
            String ip = params.has("IP") ? params.get("IP").getAsString() : "";
            device = SimDevice.findByAddress(ip, params.get("Port").getAsInt());
        } else {
            device = SimDevice.findBySerial(sn);
        }
        long handle = device == null ? INetSDK.LoginEx2("", 0, user, pwd, 0, null, null, null) : device.login(user, pwd);
        logout(sn);
        if (handle == 0) {
            mErrors.put(sn, INetSDK.GetLastError());
            return 0;
        }
        mHandles.put(sn, handle);
        mErrors.put(sn, 0);
        JsonObject info = new JsonObject();
        info.addProperty("ChanNum", device.channelNames.size());
        info.addProperty("DiskNum", device.diskNumber);
        info.addProperty("InPortNum", device.alarmInNumber);
        info.addProperty("OutPortNum", device.alarmOutNumber);
        info.addProperty("DVRType", device.dvrType);
        info.addProperty("LeftLogTimes", 0);
        info.addProperty("SerialNumber", device.serial);
        String text = info.toString();
        mInfos.put(sn, text);
        LCOpenSDK_LoginListener l = mListener;
        if (l != null) {
            mCallbacks.execute(() -> l.onLoginResult(LOGIN_SUCCESS, sn, 0, type, text));
        }
        return handle;
    }

    public String getDevLogInfo(String sn) {
        String info = mInfos.get(sn);
        return info == null ? "" : info;
    }

    public int getErrNo(String sn) {
        Integer e = mErrors.get(sn);
        return e == null ? 0 : e;
    }

    public void setListener(LCOpenSDK_LoginListener listener) {
        mListener = listener;
    }

    public void setNetSDKLogin(LCOpenSDK_NetsdkLogin login) {
        mNetsdkLogin = login;
    }

    public void notifyLoginResult(String data) {
        mLastNotify = data;
    }

    /** The local port a P2P stream of the device goes through: the stream port while it is known. */
    public int getP2PPort(String sn, int streamPort, int timeout) {
        return SimDevice.findBySerial(sn) == null ? -1 : streamPort;
    }
}

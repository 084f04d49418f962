package com.mm.Component.NameSolution;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the native P2P name-solution component (com.mm.Component.NameSolution.NameSolution).
 * It keeps what it is given: the P2P servers, the relay setting, the devices the P2P service
 * knows (serial to address and port) and the device lists of accounts. Lookups answer from that.
 */
public class NameSolution {

    private static NameSolution s_NameSolution;

    private final Map<String, String[]> mP2PServers = new HashMap<String, String[]>();
    private final Map<String, DevicePortInfo> mDevices = new HashMap<String, DevicePortInfo>();
    private final Map<String, Integer> mRelayPolicies = new HashMap<String, Integer>();
    private final Map<String, String> mAccountLists = new HashMap<String, String>();
    private String mAppServiceHost;
    private int mAppServicePort;
    private String mEasy4ipCloud;
    private String mTcpRelayHost;
    private String mTcpRelayCountry;
    private boolean mUseSSL;

    public static synchronized NameSolution instance() {
        if (s_NameSolution == null) {
            s_NameSolution = new NameSolution();
        }
        return s_NameSolution;
    }

    public synchronized boolean AddP2PInfo(String p2pHost, String password, String url, int port) {
        mP2PServers.put(p2pHost, new String[]{password, url, String.valueOf(port)});
        return true;
    }

    public synchronized void setAppService(String appIP, int appPort) {
        mAppServiceHost = appIP;
        mAppServicePort = appPort;
    }

    public synchronized void setUseSSL(boolean isUseSSL) {
        mUseSSL = isUseSSL;
    }

    public synchronized void setEasy4ipCloud(String easy4ipIP) {
        mEasy4ipCloud = easy4ipIP;
    }

    public synchronized void setTcpRelayInfo(String relayHost, String country) {
        mTcpRelayHost = relayHost;
        mTcpRelayCountry = country;
    }

    /**
     * The device list the P2P service keeps for the account, or "" when it keeps none for it.
     */
    public synchronized String GetDeviceList(String account, String password, String serverDomain) {
        String list = mAccountLists.get(account + "\n" + password + "\n" + serverDomain);
        return list == null ? "" : list;
    }

    /**
     * Address and port of the device with the queried serial, or null when the service does not
     * know it.
     */
    public synchronized DevicePortInfo getDeviceInfo(QueryPortInfo queryPortInfo, Object reserved) {
        if (queryPortInfo == null || queryPortInfo.deviceSequence == null) {
            return null;
        }
        DevicePortInfo known = mDevices.get(queryPortInfo.deviceSequence);
        if (known == null) {
            return null;
        }
        DevicePortInfo info = new DevicePortInfo();
        info.ip = known.ip;
        info.port = known.port;
        return info;
    }

    /**
     * {"policy":[...]}: the relay policy kept for each serial, 0 when none.
     */
    public synchronized String getTcpRelayInfo(String[] sns) {
        JSONArray policies = new JSONArray();
        for (String sn : sns) {
            Integer policy = mRelayPolicies.get(sn);
            policies.put(policy == null ? 0 : policy);
        }
        try {
            return new JSONObject().put("policy", policies).toString();
        } catch (JSONException e) {
            return "";
        }
    }

    // What the P2P service itself holds, as the test or run sets it up.

    public synchronized void putDevice(String sn, String ip, int port) {
        DevicePortInfo info = new DevicePortInfo();
        info.ip = ip;
        info.port = port;
        mDevices.put(sn, info);
    }

    public synchronized void putRelayPolicy(String sn, int policy) {
        mRelayPolicies.put(sn, policy);
    }

    public synchronized void putAccountDeviceList(String account, String password, String serverDomain, String list) {
        mAccountLists.put(account + "\n" + password + "\n" + serverDomain, list);
    }
}

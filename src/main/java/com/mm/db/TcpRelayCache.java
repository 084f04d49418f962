package com.mm.db;

import java.util.HashMap;
import java.util.Map;

/**
 * In-memory cache of whether each device (by id) needs the TCP relay; kept for the process.
 */
public class TcpRelayCache {
    private static TcpRelayCache tcpRelayCache;
    private final Map<String, Boolean> mRelayInfo = new HashMap<String, Boolean>();

    public synchronized static TcpRelayCache newInstance() {
        if (tcpRelayCache == null) {
            tcpRelayCache = new TcpRelayCache();
        }
        return tcpRelayCache;
    }

    public synchronized boolean getTcpRelayInfoByDeviceId(String deviceId) {
        Boolean relay = mRelayInfo.get(deviceId);
        return relay != null && relay;
    }

    public synchronized void setTcpRelayInfo(String deviceId, boolean needRelay) {
        mRelayInfo.put(deviceId, needRelay);
    }
}

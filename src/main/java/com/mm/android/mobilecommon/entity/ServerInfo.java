package com.mm.android.mobilecommon.entity;

/**
 * A P2P or push server, as the cloud services hand it over.
 */
public class ServerInfo implements java.io.Serializable {
    private String ip;
    private int port;
    /** "p2p", "pss", "p2p-ios-alarm", "p2p-android-alarm". */
    private String type;
    private String p2pKey;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getP2pKey() {
        return p2pKey;
    }

    public void setP2pKey(String p2pKey) {
        this.p2pKey = p2pKey;
    }
}

package com.mm.android.mobilecommon.entity;

/**
 * The P2P server the app reaches devices through: address, port and key.
 */
public class P2pServerInfo {
    private String server;
    private int port;
    private String password;

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}

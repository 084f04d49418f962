/*
 * Holds the P2P server host, port and key that OEMMoudle fills from the P2PServer, P2PPort and
 * P2PPassword settings. Host and key start as "" and the port as 0.
 */
package com.cloud.nosaas.oem;

/**
 * The OEM's P2P server: host, port and key.
 */
public class P2PInfo {
    private String p2pServer = "";
    private int port;
    private String password = "";

    public String getP2PServer() {
        return p2pServer;
    }

    public void setP2PServer(String p2pServer) {
        this.p2pServer = p2pServer;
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

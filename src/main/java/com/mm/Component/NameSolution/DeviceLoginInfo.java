package com.mm.Component.NameSolution;

/**
 * How to reach and log in to a device: by id, P2P serial (deviceSequence) or domain, on port.
 */
public class DeviceLoginInfo {
    public String deviceID;
    public String deviceSequence;
    public String domain;
    public String user;
    public String passWord;
    public int port;
    public int iLocalPort;
    public int iP2PMode;
    public int isNetSDKOpt;
    public int LoginDeviceType;
    public String[] p2pServer;
}

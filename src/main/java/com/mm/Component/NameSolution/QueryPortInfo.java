package com.mm.Component.NameSolution;

/**
 * A device to look up the port of (NameSolution.getDeviceInfo); the fields of DeviceLoginInfo
 * without the credentials.
 */
public class QueryPortInfo {
    public String deviceID;
    public String deviceSequence;
    public String domain;
    public int port;
    public int iLocalPort;
    public int iP2PMode;
    public int isNetSDKOpt;
    public int LoginDeviceType;
    public String[] p2pServer;
}

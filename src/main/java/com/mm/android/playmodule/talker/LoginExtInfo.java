/*
 * Holds login details set one by one through setters. The string fields start as "" instead of
 * null, so unset ones stay empty. isTcpRelay is typed Object and stays null until set.
 */
package com.mm.android.playmodule.talker;

/**
 * How a direct talker logs in to its device (when it has no login handle of a playing window).
 */
public class LoginExtInfo {
    private int deviceType;
    private String ip = "";
    private int loginType;
    private int port;
    private String deviceSN = "";
    private String userName = "";
    private String pwd = "";
    private Object isTcpRelay;

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * The setter is named setIP; the field it sets is ip.
     */
    public void setIP(String ip) {
        this.ip = ip;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setIsTcpRelay(Object isTcpRelay) {
        this.isTcpRelay = isTcpRelay;
    }
}

/*
 * Carries one device's login parameters: SN, login device type, port, user, password, optional IP,
 * TCP relay flag, login type and a list of extra P2P info. LoginSAASModule builds these objects
 * and serializes lists of them to JSON through Gsoner, so renaming fields may change that output.
 */
package com.cloud.buss.commonmodule;

import java.util.ArrayList;
import java.util.List;

public class DeviceLoginParams {
    /**
     * 用于层析id 用于ip
     */
    String Sn;
    /**
     * Holds the ordinal of a LoginModule.LoginDevType value in the lists that LoginSAASModule
     * builds.
     */
    int Type;
    int Port;
    String User;
    String Pwd;
    String IP;
    /**
     * 自动创建tcp外网通道
     */
    boolean isTcpRelay;

    /**
     * getDeviceLoginParamsForLocal sets this to LoginModule.LOGIN_COMMON_TYPE or LOGIN_VTO_TYPE;
     * otherwise it is left at 0.
     */
    int LoginType;

    List<ExtP2PInfo> extP2PInfo;

    public List<ExtP2PInfo> getExtP2PInfo() {
        return extP2PInfo;
    }

    public void setExtP2PInfo(List<ExtP2PInfo> extP2PInfo) {
        this.extP2PInfo = extP2PInfo;
    }

    public DeviceLoginParams(String sn, int type, int port, String user, String pwd) {
        Sn = sn;
        Type = type;
        Port = port;
        User = user;
        Pwd = pwd;
        // The extra P2P list always starts empty rather than null.
        extP2PInfo = new ArrayList<>();
    }

    public String getSn() {
        return Sn;
    }

    public void setSn(String sn) {
        Sn = sn;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public int getPort() {
        return Port;
    }

    public void setPort(int port) {
        Port = port;
    }

    public String getUser() {
        return User;
    }

    public void setUser(String user) {
        User = user;
    }

    public String getPwd() {
        return Pwd;
    }

    public void setPwd(String pwd) {
        Pwd = pwd;
    }

    public String getIP() {
        return IP;
    }

    public void setIP(String IP) {
        this.IP = IP;
    }

    public boolean isTcpRelay() {
        return isTcpRelay;
    }

    public void setTcpRelay(boolean tcpRelay) {
        isTcpRelay = tcpRelay;
    }

    public int getLoginType() {
        return LoginType;
    }

    public void setLoginType(int loginType) {
        LoginType = loginType;
    }
}

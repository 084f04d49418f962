// Stand-in for the play SDK (com.android.dahua.dhplaycomponent): a renderer with no decoder.
// How a direct camera logs in to its device.
package com.android.dahua.dhplaycomponent.common;

public class LoginExtInfo {
    private int deviceType;
    private String ip = "";
    private int loginType;
    private int port = 37777;
    private String deviceSN = "";
    private String userName = "";
    private String pwd = "";
    private Object isTcpRelay;

    public int getDeviceType() { return deviceType; }
    public void setDeviceType(int deviceType) { this.deviceType = deviceType; }
    public String getIP() { return ip; }
    public void setIP(String ip) { this.ip = ip; }
    public int getLoginType() { return loginType; }
    public void setLoginType(int loginType) { this.loginType = loginType; }
    public int getPort() { return port; }
    public void setPort(int port) { this.port = port; }
    public String getDeviceSN() { return deviceSN; }
    public void setDeviceSN(String deviceSN) { this.deviceSN = deviceSN; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getPwd() { return pwd; }
    public void setPwd(String pwd) { this.pwd = pwd; }
    public void setIsTcpRelay(Object isTcpRelay) { this.isTcpRelay = isTcpRelay; }
}

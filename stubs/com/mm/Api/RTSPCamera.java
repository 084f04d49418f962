// Stand-in for the legacy play SDK's camera kinds (com.mm.Api): a camera the cloud relays by its
// device's serial (RTSP), optionally encrypted with a key (PSK). Plain data.
package com.mm.Api;

public class RTSPCamera {
    private String sn;
    private int channelNum;
    private String userName;
    private String password;
    private boolean encrypt;
    private String psk;

    public String getSn() { return sn; }
    public void setSn(String sn) { this.sn = sn; }
    public int getChannelNum() { return channelNum; }
    public void setChannelNum(int channelNum) { this.channelNum = channelNum; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public boolean isEncrypt() { return encrypt; }
    public void setEncrypt(boolean encrypt) { this.encrypt = encrypt; }
    public String getPsk() { return psk; }
    public void setPsk(String psk) { this.psk = psk; }
}

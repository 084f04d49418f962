// Stand-in for the play SDK (com.android.dahua.dhplaycomponent): a renderer with no decoder.
package com.android.dahua.dhplaycomponent.camera.PBCamera;

import com.android.dahua.dhplaycomponent.common.RtspExtInfo;

public class RTSPPBCameraParam {
    private boolean encrypt;
    private String rtspURL;
    private int offsetTime;
    private int speed;
    private String pwd;
    private String userName;
    private String psk;
    private RtspExtInfo rtspExtInfo;

    public boolean isEncrypt() { return encrypt; }
    public void setEncrypt(boolean encrypt) { this.encrypt = encrypt; }
    public String getRtspURL() { return rtspURL; }
    public void setRtspURL(String rtspURL) { this.rtspURL = rtspURL; }
    public int getOffsetTime() { return offsetTime; }
    public void setOffsetTime(int offsetTime) { this.offsetTime = offsetTime; }
    public int getSpeed() { return speed; }
    public void setSpeed(int speed) { this.speed = speed; }
    public String getPwd() { return pwd; }
    public void setPwd(String pwd) { this.pwd = pwd; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getPsk() { return psk; }
    public void setPsk(String psk) { this.psk = psk; }
    public RtspExtInfo getRtspExtInfo() { return rtspExtInfo; }
    public void setRtspExtInfo(RtspExtInfo rtspExtInfo) { this.rtspExtInfo = rtspExtInfo; }
}

// Stand-in for the play SDK (com.android.dahua.dhplaycomponent): a renderer with no decoder.
package com.android.dahua.dhplaycomponent.camera.RTCamera;

import com.android.dahua.dhplaycomponent.common.RtspExtInfo;

public class RTSPRTCameraParam {
    private boolean encrypt;
    private String pwd;
    private String userName;
    private String psk;
    private RtspExtInfo rtspExtInfo;

    public boolean isEncrypt() { return encrypt; }
    public void setEncrypt(boolean encrypt) { this.encrypt = encrypt; }
    public String getPwd() { return pwd; }
    public void setPwd(String pwd) { this.pwd = pwd; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getPsk() { return psk; }
    public void setPsk(String psk) { this.psk = psk; }
    public RtspExtInfo getRtspExtInfo() { return rtspExtInfo; }
    public void setRtspExtInfo(RtspExtInfo rtspExtInfo) { this.rtspExtInfo = rtspExtInfo; }
}

/*
 * Holds the credentials and encryption setting of an RTSP talk request, with its RTSPExtInfo, all
 * filled through setters; fields not set stay null or false.
 */
package com.mm.android.playmodule.talker;

public class RTSPTalkerParam {
    private boolean encrypt;
    private String psk;
    private String pwd;
    private String userName;
    private RTSPExtInfo rtspExtInfo;

    public void setEncrypt(boolean encrypt) {
        this.encrypt = encrypt;
    }

    public void setPsk(String psk) {
        this.psk = psk;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setRtspExtInfo(RTSPExtInfo rtspExtInfo) {
        this.rtspExtInfo = rtspExtInfo;
    }
}

// Stand-in for the play SDK (com.android.dahua.dhplaycomponent): a renderer with no decoder.
package com.android.dahua.dhplaycomponent.camera.PBCamera;

import com.android.dahua.dhplaycomponent.camera.inner.M3uExtInfo;

public class CloudPBCameraParam {
    private boolean encrypt;
    private int iProtoType;
    private int startTime;
    private int timeout;
    private String psk;
    private int speed;
    private M3uExtInfo m3uExtInfo;

    public boolean isEncrypt() { return encrypt; }
    public void setEncrypt(boolean encrypt) { this.encrypt = encrypt; }
    public int getIProtoType() { return iProtoType; }
    public void setIProtoType(int iProtoType) { this.iProtoType = iProtoType; }
    public int getStartTime() { return startTime; }
    public void setStartTime(int startTime) { this.startTime = startTime; }
    public int getTimeout() { return timeout; }
    public void setTimeout(int timeout) { this.timeout = timeout; }
    public String getPsk() { return psk; }
    public void setPsk(String psk) { this.psk = psk; }
    public int getSpeed() { return speed; }
    public void setSpeed(int speed) { this.speed = speed; }
    public M3uExtInfo getM3uExtInfo() { return m3uExtInfo; }
    public void setM3uExtInfo(M3uExtInfo m3uExtInfo) { this.m3uExtInfo = m3uExtInfo; }
}

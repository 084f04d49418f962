// Stand-in for the play SDK (com.android.dahua.dhplaycomponent): a renderer with no decoder.
package com.android.dahua.dhplaycomponent.camera.PBCamera;

import com.android.dahua.dhplaycomponent.common.LoginExtInfo;

public class DirectPBCameraParam {
    private int channelId;
    private LoginExtInfo loginExtInfo;
    private int streamType;
    private int startTime;
    private int endTime;
    private int recordType;
    private boolean encrypt;
    private String psk;

    public int getChannelId() { return channelId; }
    public void setChannelId(int channelId) { this.channelId = channelId; }
    public LoginExtInfo getLoginExtInfo() { return loginExtInfo; }
    public void setLoginExtInfo(LoginExtInfo loginExtInfo) { this.loginExtInfo = loginExtInfo; }
    public int getStreamType() { return streamType; }
    public void setStreamType(int streamType) { this.streamType = streamType; }
    public int getStartTime() { return startTime; }
    public void setStartTime(int startTime) { this.startTime = startTime; }
    public int getEndTime() { return endTime; }
    public void setEndTime(int endTime) { this.endTime = endTime; }
    public int getRecordType() { return recordType; }
    public void setRecordType(int recordType) { this.recordType = recordType; }
    public boolean isEncrypt() { return encrypt; }
    public void setEncrypt(boolean encrypt) { this.encrypt = encrypt; }
    public String getPsk() { return psk; }
    public void setPsk(String psk) { this.psk = psk; }
}

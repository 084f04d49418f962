// Stand-in for the play SDK (com.android.dahua.dhplaycomponent): a renderer with no decoder.
package com.android.dahua.dhplaycomponent.camera.RTCamera;

import com.android.dahua.dhplaycomponent.common.LoginExtInfo;

public class DirectRTCameraParam {
    private int channelId;
    private int streamType;
    private LoginExtInfo loginExtInfo;
    private boolean encrypt;
    private String psk;
    /** The login the renderer holds while the camera plays (0 when it doesn't). */
    private long loginHandle;

    public int getChannelId() { return channelId; }
    public void setChannelId(int channelId) { this.channelId = channelId; }
    public int getStreamType() { return streamType; }
    public void setStreamType(int streamType) { this.streamType = streamType; }
    public LoginExtInfo getLoginExtInfo() { return loginExtInfo; }
    public void setLoginExtInfo(LoginExtInfo loginExtInfo) { this.loginExtInfo = loginExtInfo; }
    public boolean isEncrypt() { return encrypt; }
    public void setEncrypt(boolean encrypt) { this.encrypt = encrypt; }
    public String getPsk() { return psk; }
    public void setPsk(String psk) { this.psk = psk; }
    public long getLoginHandle() { return loginHandle; }
    public void setLoginHandle(long loginHandle) { this.loginHandle = loginHandle; }
}

/*
 * Holds the settings of a direct talk request, filled through setters; the class has no getters.
 */
package com.mm.android.playmodule.talker;

/**
 * Talk to a device logged in directly: to one channel or to the device itself.
 */
public class DirectTalkerParam {
    private boolean talkWithChannel;
    private boolean autoDecideParam;
    /**
     * The handle of an existing login; loginExtInfo describes how to log in otherwise.
     */
    private long loginHandle;
    private int channelId;
    /**
     * Null until set.
     */
    private LoginExtInfo loginExtInfo;

    public void setTalkWithChannel(boolean talkWithChannel) {
        this.talkWithChannel = talkWithChannel;
    }

    public void setAutoDecideParam(boolean autoDecideParam) {
        this.autoDecideParam = autoDecideParam;
    }

    public void setLoginHandle(long loginHandle) {
        this.loginHandle = loginHandle;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setLoginExtInfo(LoginExtInfo loginExtInfo) {
        this.loginExtInfo = loginExtInfo;
    }
}

package com.mm.buss.commonmodule.login;

/**
 * 登录状态回调：设备断线时由LoginModule通知
 */
public interface ILoginStateChangeListener {
    void onDisconnect(String ip, int port, String deviceId);

    /** The account is about to log out. */
    void onBeforeLogout(String accountName);
}

// Stand-in for the login manager's listener (com.lechange.opensdk): login results and disconnects.
package com.lechange.opensdk;

public interface LCOpenSDK_LoginListener {
    void onLoginResult(int result, String deviceSn, int errorCode, int loginDeviceType, String commonStr);

    void onNetSDKDisconnect(String deviceSn, int loginDeviceType);
}

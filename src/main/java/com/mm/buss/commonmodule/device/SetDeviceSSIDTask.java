/*
 * Logs in to a device through the SDK, writes one WLAN configuration that joins the given access
 * point with the given password, and reports 1 or -1 to a listener on the main thread.
 * doInBackground builds the configuration from the scanned access-point info, using getEncryption
 * to turn its auth mode and encryption status into the value the configuration expects. getEncry
 * is a separate public static mapping over other input codes and is not part of this path. A
 * non-zero login handle is logged out before the result is returned.
 */
package com.mm.buss.commonmodule.device;

import android.os.AsyncTask;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEVICEINFO_Ex;
import com.company.NetSDK.NET_WLAN_ACCESSPOINT_INFO;
import com.company.NetSDK.SDKDEV_WLAN_INFO;
import com.mm.android.dahua.utility.LogHelper;

import java.io.UnsupportedEncodingException;

/**
 * 设置设备SSID
 */
public class SetDeviceSSIDTask extends AsyncTask<String, Integer, Integer> {

    private SetDeviceSSIDListener mListener;

    private String mIP;

    private String mUserName;

    private String mPassword;

    // 获取得到的热点的信息
    private NET_WLAN_ACCESSPOINT_INFO mWlanInfo;

    /**
     * Plain-text access point password; its UTF-8 bytes fill both szKeys[0] and szWPAKeys.
     */
    private String mSSIDPWd;

    public SetDeviceSSIDTask(SetDeviceSSIDListener listener, String ip, String userName, String password, NET_WLAN_ACCESSPOINT_INFO wlanInfo, String ssidPwd) {
        mListener = listener;
        mIP = ip;
        mUserName = userName;
        mPassword = password;
        mWlanInfo = wlanInfo;
        mSSIDPWd = ssidPwd;
    }

    @Override
    protected Integer doInBackground(String... params) {
        // 登陆参数
        int nPort = 37777;
        int nSpecCap = 20;
        Integer intInfo = new Integer(-1);
        // A zero handle means login failed; the error code is only logged, and the steps below
        // still run with that handle.
        long lLoginHandle = INetSDK.LoginEx2(mIP, nPort, mUserName, mPassword, nSpecCap, null, new NET_DEVICEINFO_Ex(), intInfo);
        if (0 == lLoginHandle) {
            LogHelper.i("nxw_loginerror1", "" + INetSDK.GetLastError(), null);
        }

        // 设置数据结构
        SDKDEV_WLAN_INFO[] StCfg = new SDKDEV_WLAN_INFO[1];
        StCfg[0] = new SDKDEV_WLAN_INFO();
        //加密方式
        int nEncrptionVal = getEncryption(mWlanInfo.nAuthMode, mWlanInfo.nEncrAlgr);
        StCfg[0].nEncryption = nEncrptionVal;
        StCfg[0].byConnectedFlag = (byte) 1;
        // Buffer sizes are SSID 36 bytes, four keys of 32 bytes and a 128-byte WPA key. A longer
        // SSID or WPA key source makes arraycopy throw ArrayIndexOutOfBoundsException. szKeys[0]
        // takes at most its first 32 bytes of the password. Unused bytes stay zero.
        StCfg[0].szSSID = new byte[36];
        StCfg[0].szKeys[0] = new byte[32];
        StCfg[0].szKeys[1] = new byte[32];
        StCfg[0].szKeys[2] = new byte[32];
        StCfg[0].szKeys[3] = new byte[32];
        StCfg[0].szWPAKeys = new byte[128];
        System.arraycopy(mWlanInfo.szSSID, 0, StCfg[0].szSSID, 0, mWlanInfo.szSSID.length);
        // If the charset lookup threw, the exception is printed, the key buffers keep their
        // freshly allocated contents, and the configuration is still sent.
        try {
            System.arraycopy(mSSIDPWd.getBytes("UTF-8"), 0, StCfg[0].szKeys[0], 0, Math.min(mSSIDPWd.getBytes("UTF-8").length, StCfg[0].szKeys[0].length));
            System.arraycopy(mSSIDPWd.getBytes("UTF-8"), 0, StCfg[0].szWPAKeys, 0, mSSIDPWd.getBytes("UTF-8").length);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // 21: WLAN configuration command
        boolean bRet = INetSDK.SetDevConfig(lLoginHandle, 21, -1, StCfg, 5000);
        // Logout comes after the set call, so the session stays open for the whole configuration,
        // and it is skipped for a zero handle.
        if (0 != lLoginHandle) {
            INetSDK.Logout(lLoginHandle);
        }
        if (!bRet) {
            return -1;
        }
        return 1;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (mListener != null) {
            mListener.onSetDeviceSSIDResult(result);
        }
    }

    /**
     * 获取设备上显示的加密的类型
     */
    public static int getEncry(int authMode, int nEncr) {
        // Any code not matched by a case is returned unchanged. For example, nEncr 0 or 4 changes
        // only when authMode is 0, while nEncr 5 or 7 with authMode 3 gives 3 + 2 = 5, and with
        // authMode 10 gives 6.
        switch (nEncr) {
            case 0:
                if (authMode == 0) {
                    nEncr = 1;
                }
                break;
            case 4:
                if (authMode == 0) {
                    nEncr = 2;
                }
                break;
            case 5:
            case 7:
                switch (authMode) {
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        nEncr = authMode + 2;
                        break;
                    case 7:
                    case 11:
                        nEncr = 5;
                        break;
                    case 8:
                    case 9:
                        nEncr = 4;
                        break;
                    case 10:
                        nEncr = 6;
                        break;
                }
                break;
            // For nEncr 6 the offset is 6 instead of 2, so authMode 4 gives 10, the same result as
            // authMode 10.
            case 6:
                switch (authMode) {
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        nEncr = authMode + 6;
                        break;
                    case 7:
                        nEncr = 9;
                        break;
                    case 8:
                    case 9:
                    case 11:
                        nEncr = 8;
                        break;
                    case 10:
                        nEncr = 10;
                        break;
                }
                break;
        }
        return nEncr;
    }

    /**
     * Starts from the incoming status and overrides it only for the listed pairs, so any unlisted
     * status or auth mode passes through unchanged; e.g. status 3 with authMode 2 gives 2 + 6 = 8,
     * and status 1 with authMode 1 gives 3.
     */
    private int getEncryption(int authMode, int nEncryStatus) {
        int nEncrptionVal = nEncryStatus;
        switch (nEncryStatus) {
            case 0:
                if (authMode == 0) {
                    nEncrptionVal = 1;
                }
                break;
            case 1:
                if (authMode == 0) {
                    nEncrptionVal = 2;
                } else if (authMode == 1) {
                    nEncrptionVal = 3;
                }
                break;
            // Status 2 and status 4 differ only for auth modes 3, 5 and 7, which give 4 under
            // status 2 but 5 under status 4.
            case 2:
                switch (authMode) {
                    case 8:
                        nEncrptionVal = 4;
                        break;
                    case 5:
                    case 7:
                    case 3:
                        nEncrptionVal = 4;
                        break;
                    case 4:
                    case 2:
                        nEncrptionVal = authMode + 2;
                        break;
                }
                break;
            case 3:
                switch (authMode) {
                    case 8:
                        nEncrptionVal = 8;
                        break;
                    case 5:
                    case 7:
                    case 3:
                        nEncrptionVal = 5;
                        break;
                    case 4:
                    case 2:
                        nEncrptionVal = authMode + 6;
                        break;
                }
                break;
            case 4:
                switch (authMode) {
                    case 8:
                        nEncrptionVal = 4;
                        break;
                    case 5:
                    case 7:
                    case 3:
                        nEncrptionVal = 5;
                        break;
                    case 4:
                    case 2:
                        nEncrptionVal = authMode + 2;
                        break;
                }
                break;
        }
        return nEncrptionVal;
    }

    /**
     * Receives 1 when SetDevConfig returned true and -1 otherwise.
     */
    public interface SetDeviceSSIDListener {
        void onSetDeviceSSIDResult(int result);
    }
}

// Stand-in for the device SDK (com.company.NetSDK): told how far a download by time has come.
package com.company.NetSDK;

public interface CB_fTimeDownLoadPosCallBack {
    void invoke(long downloadHandle, int totalSize, int downloadSize, int index, NET_RECORDFILE_INFO recordFile);
}

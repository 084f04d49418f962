// Stand-in for the device SDK (com.company.NetSDK): the data of a download as it arrives.
package com.company.NetSDK;

public interface CB_fDataCallBack {
    int invoke(long handle, int dataType, byte[] buffer, int size);
}

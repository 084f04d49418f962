/*
 * Receives a result code and the user management capabilities read from a device.
 */
package com.mm.buss.commonmodule.init;

import com.company.NetSDK.NET_OUT_USER_MNG_GETCAPS;

public interface GetPwdSpecificationListener {
    void onGetPwdSpecificationResult(int result, NET_OUT_USER_MNG_GETCAPS outUserMng);
}

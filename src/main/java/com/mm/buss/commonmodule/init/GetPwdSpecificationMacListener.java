/*
 * Receives a result code and the password rules fetched by MAC address.
 */
package com.mm.buss.commonmodule.init;

import com.company.NetSDK.NET_OUT_PWD_SPECI;

public interface GetPwdSpecificationMacListener {
    void onGetPwdSpecificationMacResult(int result, NET_OUT_PWD_SPECI outPwdSpeci);
}

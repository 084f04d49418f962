// Stand-in for the device SDK's CB_fVTPCallStateCallBack (com.company.NetSDK): only its type is used.
package com.company.NetSDK;

public interface CB_fVTPCallStateCallBack {
}

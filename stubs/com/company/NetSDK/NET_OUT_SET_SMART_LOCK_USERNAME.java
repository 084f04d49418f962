// Stand-in for the device SDK's NET_OUT_SET_SMART_LOCK_USERNAME (com.company.NetSDK): plain data, fields as the app uses them.
package com.company.NetSDK;

public class NET_OUT_SET_SMART_LOCK_USERNAME {

}

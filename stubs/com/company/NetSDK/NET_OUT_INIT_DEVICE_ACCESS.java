// Stand-in for the device SDK's NET_OUT_INIT_DEVICE_ACCESS (com.company.NetSDK): plain data, fields as the app uses them.
package com.company.NetSDK;

public class NET_OUT_INIT_DEVICE_ACCESS {

}

// Stand-in for the device SDK's NET_DEVICEINFO_Ex (com.company.NetSDK): plain data, fields as the app uses them.
package com.company.NetSDK;

public class NET_DEVICEINFO_Ex {

}

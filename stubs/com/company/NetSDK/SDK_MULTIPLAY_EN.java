// Stand-in for the device SDK's SDK_MULTIPLAY_EN (com.company.NetSDK): plain data, fields as the app uses them.
package com.company.NetSDK;

public class SDK_MULTIPLAY_EN {
    public int nEnable;
}

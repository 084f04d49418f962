// Stand-in for the device SDK's SDKDEV_SYSTEM_ATTR_CFG (com.company.NetSDK): plain data, fields as the app uses them.
package com.company.NetSDK;

public class SDKDEV_SYSTEM_ATTR_CFG {
    public byte byDevType;
}

// Stand-in for the device SDK's SDK_HARDDISK_STATE (com.company.NetSDK): plain data, fields as the app uses them.
package com.company.NetSDK;

public class SDK_HARDDISK_STATE {

}

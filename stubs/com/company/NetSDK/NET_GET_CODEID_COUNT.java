// Stand-in for the device SDK's NET_GET_CODEID_COUNT (com.company.NetSDK): plain data, fields as the app uses them.
package com.company.NetSDK;

public class NET_GET_CODEID_COUNT {
    public int nCodeIDCount;
}

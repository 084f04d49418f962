// Stand-in for the device SDK's NET_GET_CODEID_LIST (com.company.NetSDK): plain data, fields as the app uses them.
package com.company.NetSDK;

public class NET_GET_CODEID_LIST {
    public NET_CODEID_INFO[] pstuCodeIDInfo;

    public NET_GET_CODEID_LIST(int count) {
        pstuCodeIDInfo = new NET_CODEID_INFO[count];
        for (int i = 0; i < count; i++) {
            pstuCodeIDInfo[i] = new NET_CODEID_INFO();
        }
    }
}

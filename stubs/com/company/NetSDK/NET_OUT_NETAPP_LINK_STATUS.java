// Stand-in for the device SDK's NET_OUT_NETAPP_LINK_STATUS (com.company.NetSDK): plain data, fields as the app uses them.
package com.company.NetSDK;

public class NET_OUT_NETAPP_LINK_STATUS {
    public boolean bWorking;
    public boolean bIPConflict;
}

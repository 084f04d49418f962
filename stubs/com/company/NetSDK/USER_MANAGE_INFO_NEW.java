// Stand-in for the device SDK's USER_MANAGE_INFO_NEW (com.company.NetSDK): plain data, fields as the app uses them.
package com.company.NetSDK;

public class USER_MANAGE_INFO_NEW {
    public USER_INFO_NEW[] userList = new USER_INFO_NEW[0];
    public OPR_RIGHT_NEW[] rightList = new OPR_RIGHT_NEW[0];
}

// Stand-in for the device SDK's CFG_ALARMIN_INFO (com.company.NetSDK): plain data, fields as the app uses them.
package com.company.NetSDK;

public class CFG_ALARMIN_INFO {
    public CFG_ALARM_MSG_HANDLE stuEventHandler = new CFG_ALARM_MSG_HANDLE();
}

// Stand-in for the device SDK's CFG_ALARM_MSG_HANDLE (com.company.NetSDK): plain data, fields as the app uses them.
package com.company.NetSDK;

public class CFG_ALARM_MSG_HANDLE {
    public boolean bAlarmBellEn;
    public int[] dwRecordMask = new int[16];
}

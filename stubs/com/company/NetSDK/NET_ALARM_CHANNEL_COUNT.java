// Stand-in for the device SDK's NET_ALARM_CHANNEL_COUNT (com.company.NetSDK): plain data, fields as the app uses them.
package com.company.NetSDK;

public class NET_ALARM_CHANNEL_COUNT {
    public int nLocalAlarmIn;
    public int nLocalAlarmOut;
}

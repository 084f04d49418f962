// Stand-in for the device SDK's NET_TIME (com.company.NetSDK): plain data, fields as the app uses them.
package com.company.NetSDK;

public class NET_TIME {
    public int dwYear;
    public int dwMonth;
    public int dwDay;
    public int dwHour;
    public int dwMinute;
    public int dwSecond;
}

// Stand-in for the device SDK's ALARM_CONTROL (com.company.NetSDK): plain data, fields as the app uses them.
package com.company.NetSDK;

public class ALARM_CONTROL {

}

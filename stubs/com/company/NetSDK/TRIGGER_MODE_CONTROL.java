// Stand-in for the device SDK's TRIGGER_MODE_CONTROL (com.company.NetSDK): plain data, fields as the app uses them.
package com.company.NetSDK;

public class TRIGGER_MODE_CONTROL {

}

// Stand-in for the device SDK's CFG_CAP_VIDEOINPUT_INFO_EX (com.company.NetSDK): plain data, fields as the app uses them.
package com.company.NetSDK;

public class CFG_CAP_VIDEOINPUT_INFO_EX {

}

// Stand-in for the device SDK's NET_ALARM_SOUND_INFO (com.company.NetSDK): plain data, fields as the app uses them.
package com.company.NetSDK;

public class NET_ALARM_SOUND_INFO {
    public int emSoundEffect;
}

// Stand-in for the device SDK's CFG_SCENE_INFO (com.company.NetSDK): plain data, fields as the app uses them.
package com.company.NetSDK;

public class CFG_SCENE_INFO implements java.io.Serializable {
    public int emName;
    public int[] pnAlarmInChannels = new int[0];
    public int nAlarmInChannelsCount;
    public int nRetAlarmInChannelsCount;

    public CFG_SCENE_INFO() {
    }

    public CFG_SCENE_INFO(int maxChannels) {
        pnAlarmInChannels = new int[maxChannels];
    }
}

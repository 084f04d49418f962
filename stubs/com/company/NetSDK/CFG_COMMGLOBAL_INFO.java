// Stand-in for the device SDK's CFG_COMMGLOBAL_INFO (com.company.NetSDK): plain data, fields as the app uses them.
package com.company.NetSDK;

public class CFG_COMMGLOBAL_INFO implements java.io.Serializable {
    /** The scene modes a box keeps. */
    public static final int SCENE_COUNT = 3;

    public CFG_SCENE_INFO[] stuScense = new CFG_SCENE_INFO[SCENE_COUNT];

    /** count: how many alarm-in channels each scene can list. */
    public CFG_COMMGLOBAL_INFO(int count) {
        for (int i = 0; i < SCENE_COUNT; i++) {
            stuScense[i] = new CFG_SCENE_INFO(count);
        }
    }
}

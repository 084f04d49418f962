// Stand-in for the device SDK's CFG_FLASH_LIGHT (com.company.NetSDK): plain data, fields as the app uses them.
package com.company.NetSDK;

public class CFG_FLASH_LIGHT implements java.io.Serializable {
    public boolean bEnable;
    public int nBrightness;
    /** [weekday 0..6][section] */
    public CFG_TIME_SECTION[][] stuTimeSection = new CFG_TIME_SECTION[7][6];

    public CFG_FLASH_LIGHT() {
        for (CFG_TIME_SECTION[] day : stuTimeSection) {
            for (int i = 0; i < day.length; i++) {
                day[i] = new CFG_TIME_SECTION();
            }
        }
    }
}

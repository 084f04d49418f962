// Stand-in for the device SDK's NET_CFG_ARMSCHEDULE_INFO (com.company.NetSDK): plain data, fields as the app uses them.
package com.company.NetSDK;

public class NET_CFG_ARMSCHEDULE_INFO implements java.io.Serializable {
    public boolean bEnable;
    /** the arm period: begin and end of the day's section */
    public CFG_TIME_SECTION stuTimeSection = new CFG_TIME_SECTION();
}

// Stand-in for the device SDK's NET_OUT_GET_SMART_LOCK_REGISTER_INFO (com.company.NetSDK): plain data, fields as the app uses them.
package com.company.NetSDK;

public class NET_OUT_GET_SMART_LOCK_REGISTER_INFO implements java.io.Serializable {
    public int nRetNum;
    /** the lock's users: {name, user id} */
    public String[][] stuUsers = new String[0][];
}

// Stand-in for the device SDK's NET_RECORDFILE_INFO (com.company.NetSDK): plain data, fields as the app uses them.
package com.company.NetSDK;

public class NET_RECORDFILE_INFO {
    public NET_TIME starttime = new NET_TIME();
    public NET_TIME endtime = new NET_TIME();
    public int nRecordFileType;
}

// Stand-in for the device SDK's NET_OUT_MEDIA_QUERY_FILE (com.company.NetSDK): plain data, fields as the app uses them.
package com.company.NetSDK;

public class NET_OUT_MEDIA_QUERY_FILE {
    public NET_TIME stuStartTime = new NET_TIME();
    public NET_TIME stuEndTime = new NET_TIME();
    /** the file on the device (a picture's, to download) */
    public String szFilePath;
}

// Stand-in for the device SDK's NET_IN_MEDIA_QUERY_FILE (com.company.NetSDK): plain data, fields as the app uses them.
package com.company.NetSDK;

public class NET_IN_MEDIA_QUERY_FILE {
    public NET_TIME stuStartTime = new NET_TIME();
    public NET_TIME stuEndTime = new NET_TIME();
    public byte byVideoStream;
    public int nChannelID;
    public int nMediaType;
    public int nEventCount;
    public int[] nEventLists = new int[256];
    public int nFalgCount;
    public int[] emFalgLists = new int[128];
}

// Stand-in for the device SDK's NET_OUT_GET_MEDIA_ENCRYPT_CAPS (com.company.NetSDK): plain data, fields as the app uses them.
package com.company.NetSDK;

public class NET_OUT_GET_MEDIA_ENCRYPT_CAPS {
    public NET_MEDIA_ENCRYPT_CAPS[] pstuCapsInfo;

    public NET_OUT_GET_MEDIA_ENCRYPT_CAPS(int count) {
        pstuCapsInfo = new NET_MEDIA_ENCRYPT_CAPS[count];
        for (int i = 0; i < count; i++) {
            pstuCapsInfo[i] = new NET_MEDIA_ENCRYPT_CAPS();
        }
    }
}

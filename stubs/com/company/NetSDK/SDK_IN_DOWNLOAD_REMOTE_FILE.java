// Stand-in for the device SDK's SDK_IN_DOWNLOAD_REMOTE_FILE (com.company.NetSDK): plain data, fields as the app uses them.
package com.company.NetSDK;

public class SDK_IN_DOWNLOAD_REMOTE_FILE {
    public String pszFileDst;
    public String pszFileName;
}

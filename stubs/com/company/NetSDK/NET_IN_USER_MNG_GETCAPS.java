// Stand-in for the device SDK's NET_IN_USER_MNG_GETCAPS (com.company.NetSDK): plain data, fields as the app uses them.
package com.company.NetSDK;

public class NET_IN_USER_MNG_GETCAPS {

}

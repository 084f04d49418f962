// Stand-in for the device SDK's USER_INFO_NEW (com.company.NetSDK): plain data, fields as the app uses them.
package com.company.NetSDK;

public class USER_INFO_NEW {
    public char[] name = new char[0];
    public char[] passWord = new char[0];
    public int[] rights = new int[0];
}

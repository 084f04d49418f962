// Stand-in for the play SDK's LoginParam (com.mm.Api): the login parameters of a device, plain data.
package com.mm.Api;

public class LoginParam {
    public String deviceID;
    public String user;
    public String passWord;
    public String domain;
    public String deviceSequence;
    public int port;
    public int loginType;
    public String[] p2pServer;
}

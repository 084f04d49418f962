package com.mm.Component.Login;

/**
 * Result of a device login: handle is the SDK login handle (0 when the login failed, errorCode
 * then says why) and the device facts read at login.
 */
public class LoginHandle {
    public long handle;
    public int errorCode;
    public String deviceId;
    public String serialNumber;
    public int channelNumber;
    public int diskNumber;
    public int alarmInNumber;
    public int alarmOutNumber;
    public int dvrType;
    public int leftLogTimes;
    /** The serial the device reports at login (serialNumber above is the login pool's key). */
    public String deviceSerial;
}

/*
 * Read-only holder of what a device reports at login: channel, disk, alarm-in and alarm-out
 * counts, a type code, the remaining login tries and the serial number. There are no setters, so
 * the values come only from the JSON parse named above.
 */
package com.mm.buss.commonmodule.login;

/**
 * 登录成功后SDK返回的设备登录信息（JSON，由Gsoner解析）
 */
public class DevLoginInfo {
    private int ChanNum;
    private int DiskNum;
    private int InPortNum;
    private int OutPortNum;
    private int DVRType;
    private int LeftLogTimes;
    private String SerialNumber;

    public int getChanNum() {
        return ChanNum;
    }

    public int getDiskNum() {
        return DiskNum;
    }

    public int getInPortNum() {
        return InPortNum;
    }

    public int getOutPortNum() {
        return OutPortNum;
    }

    public int getDVRType() {
        return DVRType;
    }

    public int getLeftLogTimes() {
        return LeftLogTimes;
    }

    public String getSerialNumber() {
        return SerialNumber;
    }
}

/*
 * Carries the cloud's answer about a device before it is added: identifiers, platform, class,
 * existence and code-match flags, and the accounts it is bound to. It is a plain holder with
 * paired getters and setters and no logic.
 */
package com.cloud.buss.adddevice;

import java.util.ArrayList;
import java.util.List;

/**
 * What the cloud says of a device about to be added: whether it exists, its platform and class,
 * the accounts it is bound to and whether the scanned code matches.
 */
public class AddDeviceInfo {
    private String deviceSN;
    private String deviceCode;
    private String deviceSerial;
    private int platForm;
    /**
     * mClass, devExist and devCodeMatch start as "", but deviceSN, deviceCode and deviceSerial
     * start null until set, so callers must treat the two groups differently on a fresh object.
     */
    private String mClass = "";
    private String devExist = "";
    /**
     * getUsers hands out this same list rather than a copy, so adding to it changes this object;
     * setUsers can also replace it with null.
     */
    private List<String> users = new ArrayList<String>();
    private String devCodeMatch = "";

    public String getDeviceSN() {
        return deviceSN;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public int getPlatForm() {
        return platForm;
    }

    public void setPlatForm(int platForm) {
        this.platForm = platForm;
    }

    public String getmClass() {
        return mClass;
    }

    public void setmClass(String mClass) {
        this.mClass = mClass;
    }

    public String getDevExist() {
        return devExist;
    }

    public void setDevExist(String devExist) {
        this.devExist = devExist;
    }

    public List<String> getUsers() {
        return users;
    }

    public void setUsers(List<String> users) {
        this.users = users;
    }

    public String getDevCodeMatch() {
        return devCodeMatch;
    }

    public void setDevCodeMatch(String devCodeMatch) {
        this.devCodeMatch = devCodeMatch;
    }
}

/*
 * A plain holder with no logic: each getter returns what its setter last stored, and every field
 * starts at Java's default (0, false or null) until set.
 */
package com.mm.android.direct.cctv.push;

import com.mm.db.Device;

/**
 * One row of the subscription device list: the device, its type and whether it is subscribed,
 * with an optional prompt line.
 */
public class PushDevice {
    private int deviceId;
    private String name;
    private int type;
    private boolean pushed;
    /**
     * Only a flag: promt is kept whether or not this is set, so whether the line shows rests on
     * this value.
     */
    private boolean showPromt;
    private String promt;
    /**
     * Stored apart from deviceId and name; nothing here keeps the three in step.
     */
    private Device device;

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isPushed() {
        return pushed;
    }

    public void setPushed(boolean pushed) {
        this.pushed = pushed;
    }

    public boolean isShowPromt() {
        return showPromt;
    }

    public void setShowPromt(boolean showPromt) {
        this.showPromt = showPromt;
    }

    public String getPromt() {
        return promt;
    }

    public void setPromt(String promt) {
        this.promt = promt;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }
}

package com.mm.android.mobilecommon.entity.message;

/**
 * A message (UniChannelLatestMessageInfo), as the cloud services hand it over: the latest alarm of
 * a channel or of an accessory (AP) of the device.
 */
public class UniChannelLatestMessageInfo {
    /** Whether the message comes from a channel or from an accessory. */
    public enum ChildType {
        Channel,
        AP
    }

    private String name;
    private String alarmMessageType;
    private String remark;
    private String apType;

    public String getName() {
        return name;
    }

    public String getAlarmMessageType() {
        return alarmMessageType;
    }

    public String getRemark() {
        return remark;
    }

    public String getApType() {
        return apType;
    }
}

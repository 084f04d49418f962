/*
 * Holds one alarm message: its description, name, type, remark and child type.
 */
package com.mm.android.mobilecommon.entity.message;

/**
 * A message (UniAlarmMessageInfo), as the cloud services hand it over.
 */
public class UniAlarmMessageInfo {
    /**
     * No constructor or setter here sets these fields, so they stay null unless filled
     * reflectively, for example by Gson.
     */
    private String description;
    private String name;
    private String alarmMessageType;
    private String remark;
    private String childType;

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public String getAlarmMessageType() {
        return alarmMessageType;
    }

    public String getRemark() {
        return remark;
    }

    public String getChildType() {
        return childType;
    }
}

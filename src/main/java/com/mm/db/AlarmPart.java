/*
 * Plain data for one alarm part, mirrored column by column in the alarmpart table by
 * AlarmPartManager. snName together with alarmboxsn identifies the row for updates and deletes. id
 * is read back from the table but never written by the manager, so the database assigns it. Both
 * booleans are stored as 1 or 0. Serializable, so every field travels with the object.
 */
package com.mm.db;

import java.io.Serializable;

/**
 * A part (detector, siren ...) of an alarm box, keyed by its serial snName and the box serial alarmboxsn.
 */
public class AlarmPart implements Serializable {

    /**
     * The table's row id. It is filled only when a part is read back from the table.
     */
    private int id;
    /**
     * Part serial. It is matched together with alarmboxsn, except in getAlarmPartByPartSn, which
     * looks it up in every box.
     */
    private String snName;
    private String name;
    /**
     * The box channel that getAlarmPartByDeviceSNAndChannelNum matches and getAlarmPartByType
     * sorts by.
     */
    private int channelID;
    private int modeState;
    private int partType;
    private int assDeviceChannelId;
    /**
     * Saved as 1 or 0; any stored value other than 1 reads back as false.
     */
    private boolean enable;
    private String alarmboxsn;
    /**
     * Saved as 1 or 0, like enable.
     */
    private boolean state;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSnName() {
        return snName;
    }

    public void setSnName(String snName) {
        this.snName = snName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getChannelID() {
        return channelID;
    }

    public void setChannelID(int channelID) {
        this.channelID = channelID;
    }

    public int getModeState() {
        return modeState;
    }

    public void setModeState(int modeState) {
        this.modeState = modeState;
    }

    public int getPartType() {
        return partType;
    }

    public void setPartType(int partType) {
        this.partType = partType;
    }

    public int getAssDeviceChannelId() {
        return assDeviceChannelId;
    }

    public void setAssDeviceChannelId(int assDeviceChannelId) {
        this.assDeviceChannelId = assDeviceChannelId;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public String getAlarmboxsn() {
        return alarmboxsn;
    }

    public void setAlarmboxsn(String alarmboxsn) {
        this.alarmboxsn = alarmboxsn;
    }

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }
}

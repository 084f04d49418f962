/*
 * Plain object for one alarm-out channel row. did ties the row to a device's id, the value
 * DeviceModule passes when creating channels. num is the channel number within that device, and
 * name and state are stored as given.
 */
package com.mm.db;

/**
 * One row of the alarmchannel table: an alarm-out channel of a device.
 */
public class AlarmChannel {

    private int id;
    private int did;
    private int num;
    private String name;
    private int state;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDid() {
        return did;
    }

    public void setDid(int did) {
        this.did = did;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}

/*
 * Adds door-station fields on top of Device: a sound-only flag, a subscription flag and two
 * room-number strings, each behind a plain getter and setter.
 */
package com.mm.db;

/**
 * A door station (VTO) device, with its doordetail row.
 */
public class DoorDevice extends Device {

    private int soundOnly;
    private int subscribe;
    /**
     * The m prefix carries into the accessor names getmRoomNo and setmRoomNo, so callers must use
     * those spellings.
     */
    private String mRoomNo;
    private String mShowRoomNo;

    public int getSoundOnly() {
        return soundOnly;
    }

    public void setSoundOnly(int soundOnly) {
        this.soundOnly = soundOnly;
    }

    public int getSubscribe() {
        return subscribe;
    }

    public void setSubscribe(int subscribe) {
        this.subscribe = subscribe;
    }

    public String getmRoomNo() {
        return mRoomNo;
    }

    public void setmRoomNo(String mRoomNo) {
        this.mRoomNo = mRoomNo;
    }

    public String getmShowRoomNo() {
        return mShowRoomNo;
    }

    public void setmShowRoomNo(String mShowRoomNo) {
        this.mShowRoomNo = mShowRoomNo;
    }
}

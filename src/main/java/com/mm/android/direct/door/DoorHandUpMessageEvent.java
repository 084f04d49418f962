package com.mm.android.direct.door;

/**
 * Posted when a door station reports that its call was ignored (hung up elsewhere): the UID of
 * the door station.
 */
public class DoorHandUpMessageEvent {
    private final String mUid;

    public DoorHandUpMessageEvent(String uid) {
        mUid = uid;
    }

    public String getUid() {
        return mUid;
    }
}

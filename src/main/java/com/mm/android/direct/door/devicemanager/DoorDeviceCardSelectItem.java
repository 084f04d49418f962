package com.mm.android.direct.door.devicemanager;

import com.mm.db.Device;

/**
 * One row of the device card list: a door device and whether it is selected.
 */
public class DoorDeviceCardSelectItem {
    private Device mDevice;
    private boolean mIsSelected;

    public Device getmDevice() {
        return mDevice;
    }

    public void setmDevice(Device device) {
        mDevice = device;
    }

    public boolean ismIsSelected() {
        return mIsSelected;
    }

    public void setmIsSelected(boolean isSelected) {
        mIsSelected = isSelected;
    }
}

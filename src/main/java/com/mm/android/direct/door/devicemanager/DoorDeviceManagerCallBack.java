package com.mm.android.direct.door.devicemanager;

/**
 * What DoorDeviceManagerController reports from the door device list's search bar.
 */
public interface DoorDeviceManagerCallBack {
    void onDeviceSearchNormalClick();

    void onDeviceSearchCancelClick();

    void onDeviceSearchByLikeStr(String likeStr);
}

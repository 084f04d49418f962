/*
 * Lets the time-zone controller fill and read the screen and open its two sub-screens without
 * depending on the activity class.
 */
package com.mm.android.direct.cloud.devicemanager.mInterface;

/**
 * The device time-zone screen as CloudDeviceTimeZoneController drives it.
 */
public interface ICloudDeviceTimeZoneView {
    void setDateTimeFrom(String time);

    void setDateTimeTo(String time);

    void goTimeZoneSelect(int areaIndex);

    void setSumTimeVisibility(int visibility);

    /**
     * Both times are "MM-dd HH:mm" texts, the shape the summer-time editor parses.
     */
    void goSumTime(String beginTime, String endTime);

    void showProgressDialogByView();

    void hideProgressDialogByView();

    boolean getDefSwitch();

    boolean getSumSwitch();

    void setSumSwitch(boolean on);

    void setTimeZoneUTC(String timeZone);

    void showToastInfoByView(String msg, int errorCode);

    void exit();
}

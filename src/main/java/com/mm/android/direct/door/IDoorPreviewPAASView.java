package com.mm.android.direct.door;

/**
 * What DoorPreviewPAASController reports to the door preview screen about a talk to a cloud
 * (PaaS) door station.
 */
public interface IDoorPreviewPAASView {
    void onShowProgress();

    void onHideProgress();

    void onShowToast(String res);

    /** result: "1" talking, "-1" failed (errorCode 7: wrong password); sn: the device's serial. */
    void onStartTalkResult(String result, int errorCode, String sn);

    void onStopTalkResult();
}

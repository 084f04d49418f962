package com.mm.android.direct.door;

/**
 * What DoorPreviewManager reports to the door preview screen: the play window's events (a
 * recording stopped, the camera removed, a tap on its open or lock button, a play error), the
 * record button's flash and the snapshot's result.
 */
public interface DoorPreviewCallback {
    void onRecordStop(int winIndex, int error);

    void onRemoveCamera(int winIndex, boolean isRecording);

    void onStartFlashBtn(int taskId);

    void onOpenDeviceList(int winIndex);

    void onAudioChange(boolean openAudio);

    void onShowToast(int res);

    void onClickLock(int winIndex);

    /** errorID: 4 when the cloud device plays again, otherwise the string of the error. */
    void onShowErrorTips(int errorID);

    void onSnapResult(boolean success, int winIndex);
}

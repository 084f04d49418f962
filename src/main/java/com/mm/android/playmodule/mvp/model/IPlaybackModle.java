package com.mm.android.playmodule.mvp.model;

import android.os.Handler;

import com.company.NetSDK.NET_TIME;
import com.mm.android.playmodule.helper.WindowInfo;

/**
 * Playback model: the cut (download) right and the download itself, record queries and the wait
 * for the cloud record state. Results reach the given Handler.
 */
public interface IPlaybackModle extends IBasePlayModel {
    void setNeedWaitingCloudState(boolean isNeed);

    void hasCutRecordPermisson(WindowInfo windowInfo, Handler handler);

    void downloadRecord(WindowInfo windowInfo, int playType, NET_TIME cutStartDate, NET_TIME cutStopDate, String savePath, Handler handler);

    void queryDeviceRecord(int channelId, NET_TIME startTime, NET_TIME endTime, int recordType, boolean isCloud, Handler handler);

    void waitCloudQueryState(Handler handler);
}

package com.mm.android.playmodule.playback.image;

import android.util.Pair;

import com.company.NetSDK.NET_TIME;
import com.mm.db.Device;

import java.util.ArrayList;

/**
 * What the picture player tells its presenter: the times pictures were found at, errors (code 6:
 * played to the end), the picture to show, the play time, the start and end of showing, and play
 * or pause.
 */
public interface PlaybackPictureCallBack {
    void setProgressTime(ArrayList<Pair<NET_TIME, NET_TIME>> timeArray);

    void notifyError(int code, int errorCode);

    void showPicture(String path);

    void changeProgress(int id, NET_TIME currentPlayTime);

    void startShowPicture(Device device, int channelNum);

    void onFinish();

    void onplayStateChange(boolean isPlay);
}

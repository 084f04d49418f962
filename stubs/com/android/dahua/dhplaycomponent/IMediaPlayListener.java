// Stand-in for the play SDK (com.android.dahua.dhplaycomponent): a renderer with no decoder.
// What a play window reports: play status, data received, play and file times.
package com.android.dahua.dhplaycomponent;

import com.android.dahua.dhplaycomponent.common.PlayStatusType;

public abstract class IMediaPlayListener {
    public void onPlayeStatusCallback(int winIndex, PlayStatusType type, int error) {
    }

    public void onShowBitrate(int winIndex, float bitrate) {
    }

    public void onReceiveData(int winIndex, int len) {
    }

    public void onReceiveData(int winIndex, byte[] data, int len) {
    }

    public void onPlayTime(int winIndex, long time) {
    }

    /** time: the play position in seconds since 1970; stamp: the frame's stamp in ms. */
    public void onPlayerTimeAndStamp(int winIndex, long time, long stamp) {
    }

    /** The span a file or record holds, in seconds since 1970. */
    public void onFileTime(int winIndex, long startTime, long endTime) {
    }

    public void onResolutionChanged(int winIndex, int width, int height) {
    }
}

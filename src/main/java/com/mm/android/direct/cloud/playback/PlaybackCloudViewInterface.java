package com.mm.android.direct.cloud.playback;

import com.mm.Api.Time;

/**
 * The cloud record playback page as its controller (PlaybackCloudController) drives it.
 */
public interface PlaybackCloudViewInterface {
    void onSetStartPlay();

    void onAudioChange(boolean isSoundOn);

    void onSetSeekBarState(boolean canTouch);

    /** 0 playing, 1 stopped, 2 paused. */
    void onPlayStatusChange(int playStatus);

    void onStartPlay();

    void showToastView(int resId, int duration);

    /** "door" when the page plays a door station's record, which keeps its files apart. */
    String onGetSourceModule();

    void onExit();

    void onWindowSelected();

    void onSnapAnimator();

    void onUpdateRecordState(boolean isRecording);

    void onPlayerResult(int winIndex, int result, int errType);

    void onStreamPlayed(int winIndex);

    void onPlayerTime(int winIndex, Time time);

    void onPlayFinished(int winIndex);
}

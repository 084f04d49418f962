package com.mm.android.playmodule.mvp.constract;

/**
 * Cloud record playback: one record from the cloud, in one window.
 */
public class CloudPlaybackConstract {
    public interface View extends BasePlaybackConstract.View {
        /** The record's span, ms since 1970. */
        void updateControlBar(long startTime, long endTime);
    }

    public interface Presenter extends BasePlaybackConstract.Presenter {
        /** Plays the record with the password typed (or, when empty, the stored one). */
        void startPlay(String pwd);

        /** The record's start, seconds since 1970. */
        long getBeginTime();

        void pwdErrorAction(int winIndex);
    }
}

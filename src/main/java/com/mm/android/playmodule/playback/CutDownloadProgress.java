package com.mm.android.playmodule.playback;

/**
 * Record cut downloads in progress: a new record query is told (IAddQueryTaskSync) so it can wait
 * for a running download of the same device.
 */
public class CutDownloadProgress {
    /** The record query waiting on a download (set by the query; may be unset). */
    public static IAddQueryTaskSync addQueryTaskSyncListener;

    public interface IAddQueryTaskSync {
        void onAddQueryTaskSync();
    }

    public static void setAddQueryTaskSyncListener(IAddQueryTaskSync listener) {
        addQueryTaskSyncListener = listener;
    }
}

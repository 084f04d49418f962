package com.mm.android.playmodule.playback;

/**
 * Record cut downloads in progress: a new record query is told (IAddQueryTaskSync) so it can wait
 * for a running download of the same device.
 */
public class CutDownloadProgress {
    private static IAddQueryTaskSync sListener;

    public interface IAddQueryTaskSync {
        void onAddQueryTaskSync();
    }

    public static void setAddQueryTaskSyncListener(IAddQueryTaskSync listener) {
        sListener = listener;
    }

    /** A download was added: the waiting query is told. */
    public static void addQueryTaskSyncListener() {
        if (sListener != null) {
            sListener.onAddQueryTaskSync();
        }
    }
}

package com.mm.android.playmodule.mvp.constract;

/**
 * Local file playback: a recorded file played in one window.
 */
public class FilePlayConstract {
    public interface View extends BasePlaybackConstract.View {
    }

    public interface Presenter extends BasePlaybackConstract.Presenter {
        void dispatchFilePath(String filePath);

        String getFileName();
    }
}

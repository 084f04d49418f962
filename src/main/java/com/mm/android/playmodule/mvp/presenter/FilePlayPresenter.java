/*
 * Plays one local record file in the selected window. The presenter builds its model and switches
 * the play mode to file play when it is created. dispatchFilePath then keeps the path, picks dav
 * or mp4 from its ending, builds the play parameters and starts play. getFileName later reads the
 * same stored path.
 */
package com.mm.android.playmodule.mvp.presenter;

import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.PlayParams;
import com.mm.android.playmodule.mvp.constract.FilePlayConstract;
import com.mm.android.playmodule.mvp.model.IPlaybackModle;
import com.mm.android.playmodule.mvp.model.PlaybackModel;

import java.io.File;

/**
 * 本地录像文件播放：在唯一的窗口里播放一个 dav 或 mp4 文件
 */
public class FilePlayPresenter<T extends FilePlayConstract.View, M extends IPlaybackModle> extends BasePlaybackPresenter<T, M>
        implements FilePlayConstract.Presenter {

    private String mFilePath;

    public FilePlayPresenter(T view) {
        super(view);
        // The base presenter declares the model type only as M, so a PlaybackModel is cast to it
        // here.
        mModel = (M) new PlaybackModel();
        setPlayMode(PlayHelper.PlayMode.file);
    }

    @Override
    public void dispatchFilePath(String filePath) {
        mFilePath = filePath;
        // The check is case-sensitive, so "a.dav" plays as dav while "a.DAV" or any other ending
        // plays as mp4.
        PlayHelper.VideoType type = filePath.endsWith(".dav") ? PlayHelper.VideoType.dav : PlayHelper.VideoType.mp4;
        PlayParams params = PlayHelper.getFilePlayParams(filePath, type.ordinal());
        // The file plays in whatever window is selected when the path arrives.
        play(mPlayManager.getSelectedWinIndex(), params);
    }

    @Override
    public String getFileName() {
        // Before any path is set this returns "" rather than null; after that it returns only the
        // last path part, so "/x/y/rec.dav" gives "rec.dav".
        return mFilePath == null ? "" : new File(mFilePath).getName();
    }

    @Override
    protected void removeWindowAction(int winIndex) {
    }
}

/*
 * The contract between the picture playback screen and its presenter. The presenter opens a
 * channel's pictures from a Bundle, then plays, pauses, seeks, zooms and takes snapshots. It sends
 * each picture, the seek bar's span with its covered ranges, the progress time and the results
 * back through View.
 */
package com.mm.android.playmodule.mvp.constract;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Pair;

import com.company.NetSDK.NET_TIME;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;
import com.mm.android.playmodule.mvp.presenter.PlaybackPicturePresenter;

import java.util.ArrayList;

/**
 * Playback by picture: the pictures a channel took in a span, shown one after another.
 */
public class PlaybackPictureConstract {
    public interface View extends IBaseView {
        void resertViewSize(int index);

        void showPic(Bitmap bitmap, boolean isFullScreen);

        /**
         * coverList is a list of start and end time pairs shown along with the span from startTime
         * to endTime.
         */
        void updateSeekbar(NET_TIME startTime, NET_TIME endTime, ArrayList<Pair<NET_TIME, NET_TIME>> coverList);

        void notifyPlayResult(int type, int errorId, String info);

        void updateProgress(NET_TIME netTime);

        void updatePlayBtn(boolean isPlayed);

        void updatePicView(Bitmap bitmap);

        void openDeviceList();

        void resetUI(boolean isRestoreToDefault);

        void zoomView(boolean isZoomOut, int index);

        void showSnapShotView(String path);
    }

    public interface Presenter extends IBasePresenter {
        Bitmap getCurBitmap();

        boolean isPlaying();

        void openPlaybackPic(Bundle bundle);

        boolean isFullScreenMode();

        void playOrPause();

        void stop();

        void close(boolean isChangeTime);

        void replay();

        void unInit();

        void snapShot();

        int getSelectedIndex();

        int updateSelectedIndex(int id);

        PlaybackPicturePresenter.WinState getCurState();

        boolean isOpened();

        void zoomAction(boolean isZoomIn);

        void switchWinModeAction();

        NET_TIME getStartTime();

        /**
         * The seek position is passed as an int, while the span itself is given as NET_TIME.
         */
        void seekAction(int time);
    }
}

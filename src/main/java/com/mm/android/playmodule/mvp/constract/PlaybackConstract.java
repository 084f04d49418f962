/*
 * Extends the base playback contract with a seek bar, record cutting and cloud storage for the
 * playback screen.
 */
package com.mm.android.playmodule.mvp.constract;

import com.mm.android.playmodule.playback.TimebarElement;

import java.util.Date;

public class PlaybackConstract {
    public interface View extends BasePlaybackConstract.View {

        void goCloudQueryPage(String deviceSn, int channelId);

        void showCloudTipDialog(String deviceSn, int channelId);

        void setSeekBarProgress(float percent);

        void updateTimeSeerBar(int realwindowIndex);

        void clearTimeSeekBar(int realwindowIndex);

        float getSeekBarProgress();

        /**
         * The view turns a seek bar percent into a Date here, while the presenter's
         * getProgressByTime goes the other way, from a long time to a percent.
         */
        Date getSeekBarTime(float startPercent);

        void setCutStartProgress(float startPercent);

        void showCutView();

        void setCutStopProgress(float endPercent);

        void exitCutView();

        void showCutTipDialog(String title, String bodyMsg);

        void updateCloudStorage();
    }

    public interface Presenter  extends BasePlaybackConstract.Presenter {

        void exitRecordCutMode();

        void startCut();

        /**
         * Cutting uses cutRecordAction, cutRecordStart and cutRecordStop on the presenter and
         * setCutStartProgress, setCutStopProgress and exitCutView on the view.
         */
        void cutRecordAction();

        void cutRecordStart();

        void cutRecordStop();

        void checkCloudState(int selected);

        void removeQueryTask(int specialPlaybackTimebarIndex);

        void cloudStorageAction();

        void startSeekAction(long currentPercent);

        float getProgressByTime(long time);

        void seekBarZoomAction(float newPercent);

        TimebarElement getTimebarElement(int realWindowIndex);

        boolean isWaitingCloud();

        void stopWaitingCloud();
    }

}

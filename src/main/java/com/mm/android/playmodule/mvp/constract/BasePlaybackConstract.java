/*
 * Adds playback calls on top of the base play contract: the view hears of record query results,
 * control mode and seek bar touch state, and the presenter handles frame stepping, seeking, speed
 * and playback data dispatch.
 */
package com.mm.android.playmodule.mvp.constract;

import android.os.Bundle;

public class BasePlaybackConstract {
    public interface View extends BasePlayConstract.View {

        void notiyQueryRecordResult(int resultSuccess, int page, int channleType);

        void changeControlMode(int type);

        void setSeekbarCanTouch(boolean canTouch);

        void notityPlayStatusChanged(int realWindowIndex, int i);
    }

    public interface Presenter extends BasePlayConstract.Presenter {

        boolean isFrameMode(int realWindowIndex);

        int[] getPlaybackType();

        int[] getPlaybackChannelID();

        void openLeftMenu();

        void openDeviceList(String tag);

        void reset();

        void playOneFrameAction();

        void seeking(long seekbarTime);

        void playAction();

        /**
         * A single boolean picks the direction of the speed change instead of a numeric speed.
         */
        void setPlaySpeed(boolean fast);

        void dispatchPlaybackData(Bundle bundle, int what);

        boolean hasBuyCloud(int realChannelId);
    }
}

/*
 * Extends the preview contract for door devices: the view shows titles, mute state, lock selection
 * and lock tips, and the presenter adds mute, unlock by lock number, lock state query and play by
 * device or channel id.
 */
package com.mm.android.playmodule.mvp.constract;

public class DoorPreviewConstract {
    public interface View extends BasePreviewConstract.View{
        void updateTitle(String title);

        void updateMuteBtnState(boolean mute);

        void showLockSelectView();

        void changeMode(boolean unReplay);

        void updateLockNum(int realChannelId);

        void showLockTip(int msg);
    }

    public interface Presenter extends BasePreviewConstract.Presenter{
        void doorMuteAction();

        void unLockAction();

        void unLockControl(int lockNum);

        boolean isHasTwoLock();

        boolean playByDeviceId(int deviceId);

        boolean playByChannelId(int channelId);

        void queryLockState();

        void talkFromCall();
    }
}

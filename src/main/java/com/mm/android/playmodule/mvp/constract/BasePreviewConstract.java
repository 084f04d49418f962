/*
 * Adds live preview calls on top of the base play contract, and DoorPreviewConstract and
 * PreviewConstract extend it. The view gains talk, stream and favourite popups, and the presenter
 * gains PTZ, talk, stream type, color, PIR, rain brush and rotation control plus channel lookup by
 * device serial.
 */
package com.mm.android.playmodule.mvp.constract;

import android.content.Context;

import com.mm.android.mobilecommon.dmss.event.VKEvent;
import com.mm.android.playmodule.dipatcher.PTZDispatcher;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.views.FreamSettingView;
import com.mm.db.Device;

import java.util.List;

public class BasePreviewConstract {

    public interface View extends BasePlayConstract.View {

        void showRecordingTipDialog(final int i, final int channelType);

        void showGetStreamPop(Device device, int channelId, int splitNumber);

        void updateTalkBtn(boolean talking);

        void showFavPop();

        void showStreamConfigView(boolean b);
    }


    public interface Presenter extends BasePlayConstract.Presenter {

        void colorControl(int position, boolean b);

        void exitPtzMode();

        void openLeftMenu();

        void openDeviceList(String tag);

        void pirControl(int position, boolean b);

        /**
         * PTZ has two forms: a PtzOperationType with an int and a start flag, and raw byte h and v
         * values for one window.
         */
        void ptzControl(PTZDispatcher.PtzOperationType type, int up, boolean start);

        List<Integer> getChannelIdsBySn(String sn);

        void talkToDevice(int deviceId);

        void rainBrushControl(int selected, int value);

        void videoRotateControl(int value);

        void ptzControl(int windowIndex, byte h, byte v);

        void getStreamConfigAction(int selected);

        boolean isTalking();

        void ptzAction();

        void dispatchVkAction(VKEvent event);

        void setRealPlayPolicy(int index);

        void streamChangeAction(int streamType);

        PlayHelper.SpliteMode getCurSpliteMode();

        int getCurTalkWinIndex();

        /**
         * Adds to the base play overloads a play by window index and channel id, and a play of a
         * list of channel ids.
         */
        void play(int index, int channelId);

        void play(List<Integer> channelIds);

        void stopTalk();

        PlayHelper.SpliteMode getNextSplitMode();

        /**
         * Unlike the other methods this returns a view, built from a Context, device, channel id,
         * selected window and a layout view.
         */
        FreamSettingView getStreamConfig(Context context, Device curDevice, int channelId, int selected, android.view.View streamConfigLayout);

        void autoTrackAction();

        void pirAction();

        void ptzChildControl(PTZDispatcher.PtzOperationType closeAuxiliarySwitch, boolean selected, boolean b);

        void playOrStopAction();

        void talkAction();

        int getTalkDeviceId();

        void rainBrushAction();

        int getCurStreamType();

        void realTimePlaybackAction();

        void getColorConfigAction();
    }
}

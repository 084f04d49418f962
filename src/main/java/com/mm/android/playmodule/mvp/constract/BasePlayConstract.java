/*
 * Root contract of the play screens: View declares the calls a presenter makes into a play screen,
 * and Presenter declares the operations the screen calls. The area, preview and playback contracts
 * extend both interfaces. Most calls address a play window by an int index. The interfaces hold no
 * state or code, so call order is left to each implementation.
 */
package com.mm.android.playmodule.mvp.constract;

import android.os.Bundle;

import com.android.dahua.dhplaycomponent.windowcomponent.window.CellWindow;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;
import com.mm.android.playmodule.base.BaseCustomView;
import com.mm.android.playmodule.dipatcher.WindowOperationDispatcher;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.PlayParams;
import com.mm.android.playmodule.helper.WindowInfo;

import java.util.List;

public class BasePlayConstract {

    public interface View extends IBaseView {

        /**
         * The three overloads differ only in the extra detail sent with a window's result: none,
         * an error-code string or a Bundle.
         */
        void notifyPlayResult(int index, int result);

        void notifyPlayResult(int index, int result, String errCodeString);

        void onWindowSelected(int index);

        void notifyPlayResult(int index, int result, Bundle arg);

        void updateStateBtn(boolean play);

        void updateRecordBtn(boolean recording);

        void showSnapShotView(CellWindow window, String path, boolean isVideo);

        /**
         * Gives both the previous and the new selected window index.
         */
        void onSelectWinIndexChange(int old, int idx);

        /**
         * Reports the grid as rows and columns together with the split mode and highest page
         * number.
         */
        void onSplitNumber(int row, int column, int splitMode, int maxPageNo);

        void onPageChange(int pageIndex, int maxpageNumber, int splitMode);

        void onPlayTime(int index, long time);

        void updateFisheyeBtn(boolean fisheyeState);

        void showTitle(boolean show);

        void onFileTime(int realWindowIndex, long endTime, long fileTime);

        void onWindowDBClick(int selected, int id);

        void onWinClick(int selected, WindowOperationDispatcher.WinClickType windowClickType);

        void showDeletePop();

        void openLeftMenu();

        void resetUI();

        void openAction();

        void openDeviceList(List<Integer> channelIds, String sn);

        void onMoveWindowBegin(int index);

        /**
         * Unlike the begin and moving callbacks this returns a boolean, so the caller gets an
         * answer for the drop point x, y.
         */
        boolean onMoveWindowEnd(int index, float x, float y);

        void onMovingWindow(int index, float x, float y);

        void showAutoPlayTipDialog(Runnable runnable);

        void onPlayerTimeAndStamp(int index, long time, long stamp);
    }


    public interface Presenter extends IBasePresenter {

        void updatePreMaxState(boolean max);

        /**
         * Four play overloads start playback from PlayParams, from an index with or without
         * PlayParams, or from a WindowInfo with a device serial and newTask flag.
         */
        void play(PlayParams params);

        void setScreenMode(PlayHelper.ScreenMode mode);

        PlayHelper.ScreenMode getScreenMode();

        void switchSpiltMode(PlayHelper.SpliteMode mode);

        PlayHelper.PlayDeviceType getPlayDeviceType();

        void setFreezeMode(boolean freeze);

        void stopSnapPic();

        void audioAction(int selected);

        void exitFishEyeMode(int selected);

        void stopRecord(int selected);

        void closeAll();

        boolean isRecording();

        void closeWindow(int selected);

        boolean isAudioOn();

        PlayHelper.WindowMode getWindowMode();

        void uninit();

        boolean isPlaying();

        boolean isPaas(int selected);

        boolean paasNotSupport(int selected, boolean showDialog);

        void fishEyeAction(int selected, boolean change);

        void recordAction(int selected);

        void snapPic(int selected);

        void clearAllCameras();

        boolean isLastVideoSnapShot();

        void checkCameraValid();

        boolean isDeviceFromCloud(int result);

        boolean isDoorbellFromCloud(int result);

        WindowInfo getWindowInfo(int selectedWindowIndex);

        void play(WindowInfo info, String deviceSn, boolean newTask);

        void play(int index, PlayParams curParams);

        void resetAudioState(int index);

        void removeCustomView(int index);

        void initPlayWindow(int i, int j, PlayWindow playWindow);

        void playCurPage();

        void setEZoomEnable(int windowIndex, boolean enable);

        BaseCustomView getCustomView(int index);

        /**
         * play, pause and stopPlay each take one window index, while playCurPage and
         * stopPlayCurPage act on the whole current page.
         */
        void play(int index);

        void pause(int index);


        void stopPlay(int index);

        int getPageCount();

        int getCurPage();

        void addPlayCustomView();

        int getSelectedIndex();

        void disconnectAction(String tag);

        void stopPlayCurPage();

        void seek(int index, long seekTime);

        void windowMaxAction(int selected, int splitMode);
    }
}

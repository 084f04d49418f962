/*
 * Drives a paged, multi-window video player: it creates the play manager, wraps it with a
 * special-device manager and three dispatchers, and turns play, stop, record, snapshot, audio,
 * fisheye and page requests into calls on that manager plus updates to the view. Most window
 * methods accept DEFAULT_INDEX and resolve it to the selected window, except resetAudioState,
 * which resolves it to the audio owner. Shared state covers the play, device, window and screen
 * modes, the audio owner index, the layout remembered around fisheye, and the burst-capture timer.
 * initPlayWindow must run before any method that touches mPlayManager. Subclasses supply the
 * record, audio and window-removal hooks.
 */
package com.mm.android.playmodule.mvp.presenter;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.dahua.dhplaycomponent.camera.PBCamera.CloudPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.DirectPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.RTSPPBCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.DirectRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.RTSPRTCamera;
import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.android.dahua.dhplaycomponent.playManagerInner.WindowChannelInfo;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.cloud.db.entity.DeviceEntity;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseCustomView;
import com.mm.android.playmodule.dipatcher.NetSDKDispatcher;
import com.mm.android.playmodule.dipatcher.PlayDispatcher;
import com.mm.android.playmodule.dipatcher.WindowOperationDispatcher;
import com.mm.android.playmodule.helper.PlayConstantHelper;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.PlayParams;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.manager.DMSSPlayManager;
import com.mm.android.playmodule.manager.DeviceSpecialManager;
import com.mm.android.playmodule.mvp.constract.BasePlayConstract;
import com.mm.android.playmodule.mvp.model.IBasePlayModel;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.db.Channel;
import com.mm.db.Device;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * T is the view contract and M is the model type. Every collaborator built in initPlayWindow
 * receives whatever mModel holds when that call runs.
 */
public abstract class BasePlayPresenter<T extends BasePlayConstract.View, M extends IBasePlayModel> extends BasePresenter<T> implements BasePlayConstract.Presenter {

    /**
     * The mode fields start at preview, common device, camera function and common window, and the
     * public setters replace them. mWindowMode is the only one this class changes itself, when
     * fisheye is entered or left.
     */
    protected PlayHelper.PlayMode mPlayMode = PlayHelper.PlayMode.preview; // 播放模式
    protected PlayHelper.PlayDeviceType mPlayDeviceType = PlayHelper.PlayDeviceType.common;
    protected PlayHelper.FunctionMode mFuctionMode = PlayHelper.FunctionMode.camera;
    protected PlayHelper.WindowMode mWindowMode = PlayHelper.WindowMode.common;
    /**
     * snapPic ignores new requests while this is true. multiCapture sets it; stopSnapPic and the
     * capture task clear it.
     */
    private boolean mIsSnapShoting = false; // 是否是多张截图
    /**
     * The timer and its task are both null when no burst is running. The task compares itself with
     * mCaptureTimerTask to notice that it has been replaced or cancelled.
     */
    private Timer mCaptureTimer;
    private TimerTask mCaptureTimerTask;
    /**
     * Set to the window index by each new CaptureTimerTask.
     */
    protected int mCurrentSnapshot = 0;
    /**
     * exitFishEyeMode restores the window layout only when this is false. It is written by
     * switchSpiltMode, fishEyeAction and updatePreMaxState.
     */
    protected boolean mPreWinMaxStatus = false;
    protected PlayHelper.SpliteMode mPreSpiltMode = PlayHelper.SpliteMode.one;
    protected PlayHelper.ScreenMode mScreenMode = PlayHelper.ScreenMode.port;
    /**
     * Index of the window whose audio this presenter opened; -1 means no window owns audio.
     */
    protected int mCurAudioOpenIndex = -1;
    /**
     * True when the last preview shown came from a finished recording, false when it came from a
     * still snapshot.
     */
    protected boolean isLastVideoSnapShot;

    protected DMSSPlayManager mPlayManager;

    protected NetSDKDispatcher mNetSDKDispatcher;

    protected PlayDispatcher mPlayDispatcher;

    protected WindowOperationDispatcher mWinOperationDispatcher;

    protected M mModel;

    protected DeviceSpecialManager mSpecialManager;

    protected Context mContext;

    protected Handler mHandler;

    protected static long DELAY_TIME = 0L;

    /**
     * new Handler() binds to the Looper of the thread running the constructor and throws if that
     * thread has none.
     */
    public BasePlayPresenter(T view) {
        super(view);
        mContext = ProviderManager.getAppProvider().getAppContext();
        mHandler = new Handler();
    }

    @Override
    public void initPlayWindow(int windowCount, int windowCountPerPage, PlayWindow window) {
        // The manager is built and initialised first because the special manager and all three
        // dispatchers take it, together with the same view, model and presenter references.
        mPlayManager = new DMSSPlayManager(mView.get().getContextInfo(), window);
        mPlayManager.init(windowCount, windowCountPerPage);
        mSpecialManager = new DeviceSpecialManager(mView, this, mPlayManager, mModel);
        mPlayDispatcher = new PlayDispatcher(mView, mModel, mPlayManager, mSpecialManager, this);
        mWinOperationDispatcher = new WindowOperationDispatcher(mView, mModel, mPlayManager, mSpecialManager, this);
        mNetSDKDispatcher = new NetSDKDispatcher(mView, mModel, mPlayManager, mSpecialManager, this);
    }

    @Override
    public void switchSpiltMode(PlayHelper.SpliteMode spiltMode) {
        // The layout is read before it is changed. Switching from four to one, for example, stores
        // four and sets mPreWinMaxStatus to false.
        mPreSpiltMode = PlayHelper.getSpliteMode(mPlayManager.getSplitMode());
        mPreWinMaxStatus = mPreSpiltMode == PlayHelper.SpliteMode.one;

        switch (spiltMode) {
            // "one" maximises the selected window instead of setting a split of 1. Enum values
            // without a case leave the layout unchanged.
            case one:
                mPlayManager.maxWindow(mPlayManager.getSelectedWinIndex());
                break;
            case four:
                mPlayManager.setSpiltMode(4);
                break;
            case nine:
                mPlayManager.setSpiltMode(9);
                break;
            case sixteen:
                mPlayManager.setSpiltMode(16);
                break;
        }
    }

    public void setPlayMode(PlayHelper.PlayMode playMode) {
        mPlayMode = playMode;
    }

    public void setPlayDeviceType(PlayHelper.PlayDeviceType type) {
        mPlayDeviceType = type;
    }

    @Override
    public PlayHelper.PlayDeviceType getPlayDeviceType() {
        return mPlayDeviceType;
    }

    @Override
    public PlayHelper.WindowMode getWindowMode() {
        return mWindowMode;
    }

    public void setWindowMode(PlayHelper.WindowMode windowMode) {
        mWindowMode = windowMode;
    }

    @Override
    public void setScreenMode(PlayHelper.ScreenMode screenMode) {
        mScreenMode = screenMode;
    }

    @Override
    public PlayHelper.ScreenMode getScreenMode() {
        return mScreenMode;
    }

    public void setFuctionMode(PlayHelper.FunctionMode mode) {
        mFuctionMode = mode;
    }

    /**
     * A window counts as having a camera when PlayHelper can build a WindowInfo from its channel
     * info; a null result means no camera.
     */
    public boolean hasCamera(int winIndex) {

        if (winIndex == PlayConstantHelper.DEFAULT_INDEX) {
            winIndex = mPlayManager.getSelectedWinIndex();
        }

        return PlayHelper.getWindowInfoByWindow(mPlayManager.getWindowChannelInfo(winIndex))==null?false:true;
    }

    @Override
    public boolean isLastVideoSnapShot() {
        return isLastVideoSnapShot;
    }

    @Override
    public boolean isPlaying() {
        // Compares the manager's integer status with the ordinal of STATUS_PLAYING, so the order
        // of the PlayState constants must match the manager's status codes.
        return mPlayManager.getPlayerStatus(mPlayManager.getSelectedWinIndex()) == PlayHelper.PlayState.STATUS_PLAYING.ordinal();
    }

    /**
     * Without a camera the user only gets a toast. In preview mode playback is wrapped in a
     * Runnable and handed to showAutoPlayTipDialog, so the view decides whether and when it runs;
     * other modes play at once.
     */
    @Override
    public void play(int winIndex) {
        /**播放*/
        if (winIndex == PlayConstantHelper.DEFAULT_INDEX) {
            winIndex = mPlayManager.getSelectedWinIndex();
        }
        if(!hasCamera(winIndex)){
            mView.get().showToastInfo(R.string.no_camera_play_tip, Toast.LENGTH_SHORT);
        }else{
            if (mPlayMode == PlayHelper.PlayMode.preview) {

                // A final copy is needed because winIndex is reassigned above and the anonymous
                // Runnable can only capture an effectively final local.
                final int finalWinIndex = winIndex;
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        mPlayManager.play(finalWinIndex);
                    }
                };
                mView.get().showAutoPlayTipDialog(runnable);
            } else {
                mPlayManager.play(winIndex);
            }
        }

    }

    /**
     * Uses the same preview gating as play(int). The deferred work stops the current page before
     * loading the new cameras.
     */
    @Override
    public void play(PlayParams params) {

        if (mPlayMode == PlayHelper.PlayMode.preview) {
            /*停止当前的*/
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    playWithNonTip(params);
                }
            };
            mView.get().showAutoPlayTipDialog(runnable);

        } else {
            playWithNonTip(params);
        }
    }

    /**
     * The whole current page is stopped before the cameras are added. A single camera then plays
     * only the window at position 0; three cameras, or a null or empty list, play the whole
     * current page.
     */
    private void playWithNonTip(PlayParams params) {
        stopPlayCurPage();

        List<Camera> cameras = params.getCameras();

        if (cameras != null && cameras.size() > 0) {
            /*添加到list里面*/
            mPlayManager.addCamera(cameras);

            if (params.getExpandAttribute() != null) {
                mPlayManager.addExtandAttributeInfo(params.getExpandAttribute());
            }
        }


        /*如果列表选择单个的就默认播第一个，其他都是播本页*/
        if (cameras != null && cameras.size() == 1) {
            // Position 0 is mapped to a window index because getWinIndexByPos separates layout
            // positions from window indices.
            int winIndex = mPlayManager.getWinIndexByPos(0);
            mPlayManager.play(winIndex);
        } else {
            playCurPage();
        }
    }

    @Override
    public void play(int winIndex, PlayParams params) {
        if (mPlayMode == PlayHelper.PlayMode.preview) {
            final int finalIndex = winIndex;
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    playWithNonTip(finalIndex, params);
                }
            };
            mView.get().showAutoPlayTipDialog(runnable);
        } else {
            playWithNonTip(winIndex, params);
        }
    }

    /**
     * Only the first camera of the list is placed, into the resolved window. The window is played
     * even when no camera was added.
     */
    private void playWithNonTip(int winIndex, PlayParams params) {
        if (winIndex == PlayConstantHelper.DEFAULT_INDEX) {
            winIndex = mPlayManager.getSelectedWinIndex();
        }

        List<Camera> cameras = params.getCameras();
        if (cameras != null && cameras.size() > 0) {
            /*添加到list里面*/
            mPlayManager.addCamera(winIndex, cameras.get(0));
            if (params.getExpandAttribute() != null) {
                mPlayManager.addExtandAttributeInfo(params.getExpandAttribute());
            }

        }
        mPlayManager.play(winIndex);
    }

    /**
     * Re-adds a window's own camera after setting its stream encryption. Direct cameras are
     * encrypted only for a non-empty psk and otherwise get encryption off with an empty psk. RTSP
     * and cloud cameras are always marked encrypted with psk as passed. Other camera types are
     * added unchanged. Playback starts only when playRemote is true, and a null windowInfo or
     * camera does nothing.
     */
    @Override
    public void play(WindowInfo windowInfo, String psk, boolean playRemote) {

        if (windowInfo != null && windowInfo.getWindowChannelInfo().cameraParam != null) {

            int winIndex = windowInfo.getWindowChannelInfo().getWinIndex();

            Camera camera = windowInfo.getWindowChannelInfo().cameraParam;
            if (camera instanceof DirectRTCamera) {
                if (!TextUtils.isEmpty(psk)) {
                    ((DirectRTCamera) camera).getCameraParam().setEncrypt(true);
                    ((DirectRTCamera) camera).getCameraParam().setPsk(psk);
                } else {
                    ((DirectRTCamera) camera).getCameraParam().setEncrypt(false);
                    ((DirectRTCamera) camera).getCameraParam().setPsk("");
                }
            } else if (camera instanceof DirectPBCamera) {
                if (!TextUtils.isEmpty(psk)) {
                    ((DirectPBCamera) camera).getCameraParam().setEncrypt(true);
                    ((DirectPBCamera) camera).getCameraParam().setPsk(psk);
                } else {
                    ((DirectPBCamera) camera).getCameraParam().setEncrypt(false);
                    ((DirectPBCamera) camera).getCameraParam().setPsk("");
                }
            } else if (camera instanceof RTSPPBCamera || camera instanceof RTSPRTCamera || camera instanceof CloudPBCamera) {
                // The outer test already limits the camera to these three types, so exactly one
                // inner branch runs.
                if (camera instanceof RTSPRTCamera) {
                    ((RTSPRTCamera) camera).getCameraParam().setEncrypt(true);
                    ((RTSPRTCamera) camera).getCameraParam().setPsk(psk);
                } else if (camera instanceof RTSPPBCamera) {
                    ((RTSPPBCamera) camera).getCameraParam().setEncrypt(true);
                    ((RTSPPBCamera) camera).getCameraParam().setPsk(psk);
                } else if (camera instanceof CloudPBCamera) {
                    ((CloudPBCamera) camera).getCameraParam().setEncrypt(true);
                    ((CloudPBCamera) camera).getCameraParam().setPsk(psk);
                }
            }

            mPlayManager.addCamera(winIndex, camera);
            mPlayManager.addExtandAttributeInfo(windowInfo.getExpandAttribute());
            if (playRemote) {
                mPlayManager.play(winIndex);
            }
        }
    }

    /**
     * Positions of the current page form the half-open range [curPage*cellInPage,
     * (curPage+1)*cellInPage); page 2 with 4 cells covers positions 8 to 11. Each window's view,
     * recording, burst capture and fisheye are wound down before the manager stops everything.
     */
    @Override
    public void stopPlayCurPage() {
        int curPage = mPlayManager.getCurPage();
        int cellInPage = mPlayManager.getPageCellNumber();
        int start = curPage * cellInPage;
        int end = (curPage + 1) * cellInPage;

        for (int i = start; i < end; i++) {
            int windowId = mPlayManager.getWinIndexByPos(i);
            if (getCustomView(windowId) != null) {
                getCustomView(windowId).uninit();
            }
            stopRecord(windowId);
            stopSnapPic();
            exitFishEyeMode(windowId);
        }
        mPlayManager.stopAll();
    }

    @Override
    public void playCurPage() {
        // The manager starts the page first; the loop then hides the help text on each window's
        // custom view over the same position range as stopPlayCurPage.
        mPlayManager.playCurPage();

        int curPage = mPlayManager.getCurPage();
        int cellInPage = mPlayManager.getPageCellNumber();
        int start = curPage * cellInPage;
        int end = (curPage + 1) * cellInPage;

        for (int i = start; i < end; i++) {
            int windowId = mPlayManager.getWinIndexByPos(i);
            if (getCustomView(windowId) != null) {
                getCustomView(windowId).showHelpTxt(false);
            }
        }
    }

    /**
     * Recording is stopped before playback so stopRecord still sees the window as recording. The
     * state button is then reset whatever the window held.
     */
    @Override
    public void stopPlay(int winIndex) {
        if (winIndex == PlayConstantHelper.DEFAULT_INDEX) {
            winIndex = mPlayManager.getSelectedWinIndex();
        }

        if (getCustomView(winIndex) != null) {
            getCustomView(winIndex).uninit();
        }

        stopRecord(winIndex);
        mPlayManager.stopPlay(winIndex);
        stopSnapPic();
        exitFishEyeMode(winIndex);
        mView.get().updateStateBtn(false);
    }

    @Override
    public void pause(int winIndex) {
        if (winIndex == PlayConstantHelper.DEFAULT_INDEX) {
            winIndex = mPlayManager.getSelectedWinIndex();
        }
        mPlayManager.pause(winIndex);
        mView.get().updateStateBtn(false);
    }

    /**
     * Synchronized on the presenter, like stopSnapPic and the capture task's run. A positive
     * capture mode from the model starts a timed burst, and zero or less takes one shot.
     */
    @Override
    public synchronized void snapPic(int winIndex) {
        if (winIndex == PlayConstantHelper.DEFAULT_INDEX) {
            winIndex = mPlayManager.getSelectedWinIndex();
        }
        if (!mIsSnapShoting) {
            int snapShotMode = mModel.getCaptureMode();
            if (snapShotMode > 0) {
                multiCapture(snapShotMode, winIndex);
            } else {
                snapShot(winIndex);
            }
        }
    }

    /**
     * Clears the flag first so any tick still in flight takes the teardown path, then cancels and
     * drops the task and the timer.
     */
    @Override
    public synchronized void stopSnapPic() {
        mIsSnapShoting = false;

        if (mCaptureTimerTask != null) {
            mCaptureTimerTask.cancel();
            mCaptureTimerTask = null;
        }
        if (mCaptureTimer != null) {
            mCaptureTimer.cancel();
            mCaptureTimer = null;
        }
    }

    /**
     * Toggles recording on the resolved window and does nothing unless its stream has been played.
     * On start, the time stored under the "startTime" flag feeds the one-second check in
     * stopRecord.
     */
    @Override
    public void recordAction(int winIndex) {
        if (winIndex == PlayConstantHelper.DEFAULT_INDEX) {
            winIndex = mPlayManager.getSelectedWinIndex();
        }

        if (!mPlayManager.isStreamPlayed(winIndex)) {
            return;
        }

        if (!mPlayManager.isRecording(winIndex)) {

            long nStartTime = System.currentTimeMillis();
            mPlayManager.addFlag(winIndex, "startTime", nStartTime);
            WindowChannelInfo windowChannelInfo
                    = mPlayManager.getWindowChannelInfo(winIndex);
            WindowInfo windowInfo = PlayHelper.getWindowInfoByWindow(windowChannelInfo);
            // Equivalent to mPlayMode != cloud_playback; only cloud playback records without
            // posting an event.
            boolean bNeedPostEvent = true;
            if (mPlayMode == PlayHelper.PlayMode.cloud_playback) {
                bNeedPostEvent = false;
            } else {
                bNeedPostEvent = true;
            }

            int nRet = mSpecialManager.record(winIndex, windowInfo, mPlayDeviceType.name(), bNeedPostEvent);

            // Results 2002 and 2003 get their own no-SD-card and card-full toasts. Every result,
            // these included, still goes to dispatchRecord; the custom view is told that
            // recording started only when it did.
            if (nRet == 2002) {
                mView.get().showToastInfo(R.string.common_msg_no_sdcard, Toast.LENGTH_SHORT);
            } else if (nRet == 2003) {
                mView.get().showToastInfo(R.string.common_msg_sdcard_full, Toast.LENGTH_SHORT);
            }
            dispatchRecord(nRet);
            if (getCustomView(winIndex) != null && mPlayManager.isRecording(winIndex)) {
                getCustomView(winIndex).startRecord();
            }
        } else {
            stopRecord(winIndex);
        }
    }

    @Override
    public boolean isRecording() {
        return mPlayManager.isRecording(mPlayManager.getSelectedWinIndex());
    }

    /**
     * Stop requests within 1000 ms of the stored start are ignored and the recording continues:
     * started at 10,000 ms and stopped at 10,600 ms gives 600 < 1000, so the method returns.
     * Without a "startTime" flag it stops at once. A completed stop notifies the custom view,
     * reports 2001 to dispatchRecord and shows the recording preview.
     */
    @Override
    public void stopRecord(int winIndex) {
        if (mPlayManager.isRecording(winIndex)) {
            /*录像时间太短（小于1秒）不发送信息*/
            if (mPlayManager.getFlag(winIndex, "startTime") != null) {
                long startTime = (long) mPlayManager.getFlag(winIndex, "startTime");
                long currentTime = System.currentTimeMillis();
                if (currentTime - startTime < 1000L) {
                    return;
                }
            }

            mPlayManager.stopRecord(winIndex);
            if (getCustomView(winIndex) != null) {
                getCustomView(winIndex).stopRecord();
            }
            dispatchRecord(2001);

            // The path comes from the "recordSnapshotPath" flag and is passed on as it is, null
            // included when the flag is unset.
            String recordSnapShotFilePath = (String)mPlayManager.getFlag(winIndex, "recordSnapshotPath");
            dispatchRecordSnapShot(recordSnapShotFilePath, true);
        }
    }

    /**
     * The preview is always shown in the manager's current cell window, whichever window produced
     * the file.
     */
    private void dispatchRecordSnapShot(String filePath, boolean isVideo){
        isLastVideoSnapShot = isVideo;
        mView.get().showSnapShotView(mPlayManager.getCurCellWindow(), filePath, isLastVideoSnapShot);
    }

    /**
     * 查看直播录像回放特殊操作，详见子类实现
     */

    protected abstract void dispatchRecord(int nRet);

    /**
     * originalIndex keeps whether the caller passed DEFAULT_INDEX, which means a toggle on the
     * selected window; an explicit index is treated as a request for that window only.
     */
    @Override
    public void audioAction(int winIndex) {
        int originalIndex = winIndex;
        if (winIndex == PlayConstantHelper.DEFAULT_INDEX) {
            winIndex = mPlayManager.getSelectedWinIndex();
        }

        // Audio is exclusive, so another window's open audio is closed first. An explicit index
        // returns right after that close. Example: audio on window 2, a DEFAULT_INDEX toggle with
        // window 0 selected closes window 2 and then continues to open window 0.
        if (mCurAudioOpenIndex != -1 && mCurAudioOpenIndex != winIndex) {
            mPlayManager.closeAudio(mCurAudioOpenIndex);
            if (originalIndex != PlayConstantHelper.DEFAULT_INDEX) {
                return;
            }
        }

        // If winIndex is recorded as the audio owner but its audio is closed, audio is reopened
        // when that window is playing. Otherwise ownership is dropped.
        if (winIndex == mCurAudioOpenIndex && !mPlayManager.isAudioOpen(winIndex)) {
            if (mPlayManager.getPlayerStatus(winIndex) == PlayHelper.PlayState.STATUS_PLAYING.ordinal()) {
                mPlayManager.openAudio(winIndex);
                mCurAudioOpenIndex = winIndex;
            } else {
                mCurAudioOpenIndex = -1;
            }
        } else {
            // Only a DEFAULT_INDEX toggle reaches the open/close logic; an explicit index that is
            // not the owner does nothing here.
            if (originalIndex == PlayConstantHelper.DEFAULT_INDEX) {

                if (mPlayManager.isAudioOpen(winIndex)) {
                    mPlayManager.closeAudio(winIndex);
                    mCurAudioOpenIndex = -1;
                } else {
                    // The subclass hook runs before the playing check, so it runs even when the
                    // window then stays silent.
                    audioPreAction();

                    // isPlaying checks the selected window, which is the window resolved from
                    // DEFAULT_INDEX on this path.
                    if (isPlaying()) {
                        mPlayManager.openAudio(winIndex);
                        mCurAudioOpenIndex = winIndex;
                    } else {
                        mCurAudioOpenIndex = -1;
                    }
                }
            }
        }
    }

    /**
     * Subclass step run just before audio may be opened by a DEFAULT_INDEX toggle.
     */
    protected abstract void audioPreAction();

    @Override
    public boolean isAudioOn() {
        return mPlayManager.isAudioOpen(mPlayManager.getSelectedWinIndex());
    }

    /**
     * Here DEFAULT_INDEX stands for the current audio owner rather than the selected window. The
     * owner is cleared even when no WindowInfo is found.
     */
    @Override
    public void resetAudioState(int winIndex) {

        if (winIndex == PlayConstantHelper.DEFAULT_INDEX) {
            winIndex = mCurAudioOpenIndex;
        }

        WindowInfo windowInfo = PlayHelper.getWindowInfoByWindow(mPlayManager.getWindowChannelInfo(winIndex));
        if (windowInfo != null) {
            windowInfo.getWindowChannelInfo().setOpenAudio(false);
        }
        mCurAudioOpenIndex = -1;
    }

    /**
     * Toggles fisheye on a window that has a camera. On a PaaS device, enabling only shows a
     * toast. Otherwise it acts only on a window that is not a zero window and whose stream has
     * been played.
     */
    @Override
    public void fishEyeAction(int winIndex, boolean enable) {

        if (winIndex == PlayConstantHelper.DEFAULT_INDEX) {
            winIndex = mPlayManager.getSelectedWinIndex();
        }

        if(!hasCamera(winIndex)){
            return;
        }

        boolean isPaas = PlayHelper.isPaasDevice(mPlayManager.getWindowChannelInfo(winIndex).cameraParam,mView.get().getContextInfo());

        //提示
        if (isPaas&&enable) {
            mView.get().showToastInfo(R.string.livepreview_function_paas_not_support, Toast.LENGTH_SHORT);

        } else if (!PlayHelper.isZeroWindow(mPlayManager.getWindowChannelInfo(winIndex)) && mPlayManager.isStreamPlayed(winIndex)) {

            // Entering needs both enable and a window mode other than fisheye; every other
            // combination leaves fisheye through exitFishEyeMode.
            if (!mWindowMode.equals(PlayHelper.WindowMode.fisheye)&&enable) {
                if (!mPlayManager.enableFishEye(winIndex)) {
                    mView.get().showToastInfo(R.string.livepreview_function_paas_not_support, Toast.LENGTH_SHORT);
                } else {
                    mPlayManager.setIdentity(winIndex);

                    // 20000 is passed to showToastInfo as the duration instead of a Toast
                    // constant.
                    mView.get().showToastInfo(R.string.fisheye_start, 20000);
                    // When the page shows several cells, the window is maximised and
                    // mPreWinMaxStatus is set to false so that leaving fisheye restores the
                    // layout; a single-cell page is left as it is.
                    if (mPlayManager.getCellInPage() != 1) {
                        mPreWinMaxStatus = false;
                        mPlayManager.maxWindow(winIndex);
                    } else {
                        mPreWinMaxStatus = true;
                    }

                    mWindowMode = PlayHelper.WindowMode.fisheye;
                    mView.get().updateFisheyeBtn(true);
                }
            } else {
                exitFishEyeMode(winIndex);
                mView.get().showToastInfo(R.string.fisheye_end, 20000);
            }
        }

    }

    /**
     * Does nothing unless the shared window mode is fisheye. The layout is restored only when the
     * window was not maximised before fisheye.
     */
    @Override
    public void exitFishEyeMode(int winIndex) {
        if (winIndex == PlayConstantHelper.DEFAULT_INDEX) {
            winIndex = mPlayManager.getSelectedWinIndex();
        }
        if (mWindowMode.equals(PlayHelper.WindowMode.fisheye)) {
            mPlayManager.disableFishEye(winIndex);
            mView.get().updateFisheyeBtn(false);
            mWindowMode = PlayHelper.WindowMode.common;
            if (!mPreWinMaxStatus) {
                mPlayManager.resumeWindow(winIndex);
            }
        }
    }

    @Override
    public int getCurPage() {
        return mPlayManager.getCurPage();
    }

    @Override
    public int getPageCount() {
        return mPlayManager.getPageCount();
    }

    /**
     * Resets each custom view and stops each window on the current page, then asks the manager to
     * close everything.
     */
    @Override
    public void closeAll() {
        int curPage = mPlayManager.getCurPage();
        int cellInPage = mPlayManager.getPageCellNumber();
        int start = curPage * cellInPage;
        int end = (curPage + 1) * cellInPage;
        for (int i = start; i < end; i++) {
            int windowId = mPlayManager.getWinIndexByPos(i);
            if (getCustomView(windowId) != null) {
                getCustomView(windowId).reset();
            }
            mPlayManager.stopPlay(windowId);
        }
        mPlayManager.closeAll();
    }

    /**
     * Recording goes through stopRecord first, so a finished recording is reported before the
     * window closes, except within its first second.
     */
    @Override
    public void closeWindow(int winId) {
        if (winId == PlayConstantHelper.DEFAULT_INDEX) {
            winId = mPlayManager.getSelectedWinIndex();
        }
        stopRecord(winId);
        mPlayManager.closeWindow(winId);
    }

    @Override
    public void clearAllCameras() {
        mPlayManager.removeAllCameras();
    }

    @Override
    public void setEZoomEnable(int winIndex, boolean open) {
        if (winIndex == PlayConstantHelper.DEFAULT_INDEX) {
            winIndex = mPlayManager.getSelectedWinIndex();
        }

        mPlayManager.setEZoomEnable(winIndex, open);
    }

    /**
     * Windows without a camera count as not PaaS.
     */
    @Override
    public boolean isPaas(int winIndex) {
        if (winIndex == PlayConstantHelper.DEFAULT_INDEX) {
            winIndex = mPlayManager.getSelectedWinIndex();
        }

        return hasCamera(winIndex)?PlayHelper.isPaasDevice(mPlayManager.getWindowChannelInfo(winIndex).cameraParam, mView.get().getContextInfo()):false;
    }

    /**外接设备是否过来*/
    @Override
    public boolean isDeviceFromCloud(int winIndex){
        boolean isChn = false;

        if (winIndex == PlayConstantHelper.DEFAULT_INDEX) {
            winIndex = mPlayManager.getSelectedWinIndex();
        }

        if(hasCamera(winIndex)){
            WindowInfo windowInfo = PlayHelper.getWindowInfoByWindow(mPlayManager.getWindowChannelInfo(winIndex));
            int channelId = Integer.parseInt(windowInfo.getChannelId());
            if(channelId>1000000){
                isChn = true;
            }
        }

        return isChn;

    }

    /**
     * Above 1000000 the offset is removed to find the channel: 1000007 looks up channel 7, then
     * its device by serial number, and the result is true only when that device's type equals 5.
     */
    @Override
    public boolean isDoorbellFromCloud(int winIndex) {
        boolean isChn = false;

        if (winIndex == PlayConstantHelper.DEFAULT_INDEX) {
            winIndex = mPlayManager.getSelectedWinIndex();
        }

        if(hasCamera(winIndex)){
            WindowInfo windowInfo = PlayHelper.getWindowInfoByWindow(mPlayManager.getWindowChannelInfo(winIndex));
            int channelId = Integer.parseInt(windowInfo.getChannelId());
            if(channelId>1000000){

                String deviceSn = mModel.getChannelEntityById(channelId-1000000).getDeviceSN();
                DeviceEntity deviceEntity = mModel.getDeviceEntity(deviceSn);
                if(deviceEntity.getDeviceType()==5){
                    isChn = true;
                }
            }
        }

        return isChn;

    }

    /**
     * The status is read before seeking. When it was 2, the window is resumed after the seek.
     */
    @Override
    public void seek(int winIndex, long time) {
        int originState = mPlayManager.getPlayerStatus(winIndex);
        mPlayManager.seek(winIndex, time);
        if (originState == 2) {
            mPlayManager.resume(winIndex);
        }
    }

    /**
     * Gives each window on the current page a BaseCustomView, creating one only when the manager
     * has none. Help text is disabled in nine- and sixteen-way splits and enabled otherwise. File
     * mode also hides the bitrate text.
     */
    @Override
    public void addPlayCustomView() {
        int curPage = mPlayManager.getCurPage();
        int cellInPage = mPlayManager.getPageCellNumber();
        int start = curPage * cellInPage;
        int end = (curPage + 1) * cellInPage;

        for (int i = start; i < end; i++) {
            int windowId = mPlayManager.getWinIndexByPos(i);
            BaseCustomView customView = mPlayManager.getCustomView(windowId);
            if (customView == null) {
                customView = new BaseCustomView(mView.get().getContextInfo());
                mPlayManager.addCustomView(windowId, customView, 0);
            }

            PlayHelper.SpliteMode spliteMode = PlayHelper.getSpliteMode(mPlayManager.getSplitMode());
            if (spliteMode == PlayHelper.SpliteMode.nine || spliteMode == PlayHelper.SpliteMode.sixteen) {
                customView.setNeedShowHelp(false);
            } else {
                customView.setNeedShowHelp(true);
            }

            if (mPlayMode == PlayHelper.PlayMode.file) {
                customView.showBitrateTxt(false);
            }
        }
    }

    /**
     * Works on the page passed in, not necessarily the current one. For a recording custom view
     * only the view is told to stop, and the stop is reported as stopRecord would report it. Each
     * window then goes through the subclass removal hook, and fisheye is left on the selected
     * window.
     */
    @Override
    public void removeCustomView(int curPage) {
        int cellInPage = mPlayManager.getPageCellNumber();
        int start = curPage * cellInPage;
        int end = (curPage + 1) * cellInPage;
        for (int i = start; i < end; i++) {
            int windowId = mPlayManager.getWinIndexByPos(i);
            BaseCustomView customView = getCustomView(windowId);
            if (customView != null && customView.isRecording()) {
                customView.stopRecord();

                dispatchRecord(2001);
                String recordSnapShotFilePath = (String)mPlayManager.getFlag(windowId, "recordSnapshotPath");
                dispatchRecordSnapShot(recordSnapShotFilePath, true);
            }
            removeWindowAction(windowId);
        }
        exitFishEyeMode(getSelectedIndex());
    }

    /**
     * The page size here comes from getSplitMode rather than getPageCellNumber. Every recording
     * window except informIndex is stopped and reported in the same way as in removeCustomView.
     */
    @Override
    public void windowMaxAction(int curPage, int informIndex) {
        int cellInPage = mPlayManager.getSplitMode();
        int start = curPage * cellInPage;
        int end = (curPage + 1) * cellInPage;
        for (int i = start; i < end; i++) {
            int windowId = mPlayManager.getWinIndexByPos(i);
            /*最大化状态不能录像*/
            if (windowId != informIndex) {
                BaseCustomView customView = getCustomView(windowId);
                if (customView != null && customView.isRecording()) {
                    customView.stopRecord();
                    dispatchRecord(2001);
                    String recordSnapShotFilePath = (String)mPlayManager.getFlag(windowId, "recordSnapshotPath");
                    dispatchRecordSnapShot(recordSnapShotFilePath, true);
                }
            }

        }
    }

    /**
     * Only direct and RTSP cameras are checked; such a window is closed when PlayHelper cannot map
     * it to both a Device and a Channel. Cloud playback cameras are skipped.
     */
    @Override
    public void checkCameraValid() {
        List<WindowInfo> allWindowInfos = PlayHelper.getAllWindowInfos(mPlayManager.getAllWindowChannelInfo());
        if (allWindowInfos != null && allWindowInfos.size() > 0) {
            for (WindowInfo info : allWindowInfos) {
                if ((info.getWindowChannelInfo().cameraParam instanceof DirectRTCamera
                        || info.getWindowChannelInfo().cameraParam instanceof RTSPRTCamera
                        || info.getWindowChannelInfo().cameraParam instanceof DirectPBCamera
                        || info.getWindowChannelInfo().cameraParam instanceof RTSPPBCamera)) {
                    Device device = PlayHelper.windowInfoToDevice(info);
                    Channel channel = PlayHelper.windowInfoToChannel(info);
                    if (device == null || channel == null) {
                        closeWindow(info.getWindowChannelInfo().getWinIndex());
                    }
                }
            }
        }
    }

    @Override
    public BaseCustomView getCustomView(int window) {
        return mPlayManager.getCustomView(window);
    }

    @Override
    public WindowInfo getWindowInfo(int windowIndex) {
        return PlayHelper.getWindowInfoByWindow(mPlayManager.getWindowChannelInfo(windowIndex));
    }

    @Override
    public int getSelectedIndex() {
        return mPlayManager.getSelectedWinIndex();
    }

    /**
     * 查看直播录像回放特殊操作，处理子类视图和业务等差异代码
     */

    protected abstract void removeWindowAction(int winIndex);

    /**
     * Lets the view set the flag that exitFishEyeMode consults before restoring the layout.
     */
    @Override
    public void updatePreMaxState(boolean windowMaxStatus) {
        mPreWinMaxStatus = windowMaxStatus;
    }

    /**
     * Looks only at direct live and direct playback cameras on the current page and matches device
     * ids ignoring case. A known device and channel yields a message joining the disconnected
     * text, device name and channel name with "-", followed by a logout with the parsed id.
     * Otherwise a channel-missing message is sent without logout.
     */
    @Override
    public void disconnectAction(String deviceId) {
        int curPage = mPlayManager.getCurPage();
        int cellInPage = mPlayManager.getPageCellNumber();
        int start = cellInPage * curPage;
        int end = cellInPage * (curPage + 1);
        for (int i = start; i < end; i++) {
            int windowId = mPlayManager.getWinIndexByPos(i);
            WindowInfo windowInfo = PlayHelper.getWindowInfoByWindow(mPlayManager.getWindowChannelInfo(windowId));
            if (windowInfo == null || (!(windowInfo.getWindowChannelInfo().cameraParam instanceof DirectRTCamera || windowInfo.getWindowChannelInfo().cameraParam instanceof DirectPBCamera))) {
                continue;
            }
            if (deviceId.equalsIgnoreCase(windowInfo.getDeviceId())) {
                Device device = PlayHelper.windowInfoToDevice(windowInfo);
                Channel channel = PlayHelper.windowInfoToChannel(windowInfo);
                String errInfo;
                if (device != null && channel != null) {
                    errInfo = mView.get().getContextInfo().getResources()
                            .getString(R.string.dev_state_disconnected) + "-"
                            + device.getDeviceName() + "-" + channel.getName();
                    mView.get().notifyPlayResult(windowId, 1003, errInfo);
                    LoginModule.instance().logOut(Integer.parseInt(deviceId));
                } else {
                    errInfo = mView.get().getContextInfo().getResources().getString(R.string.push_chn_not_exist);
                    mView.get().notifyPlayResult(windowId, 1003, errInfo);
                }
            }
        }
    }

    @Override
    public void setFreezeMode(boolean isFreeze) {
        mPlayManager.setFreezeMode(isFreeze);
    }

    /**
     * Returns the PaaS state of the window and shows the not-supported toast only when isTips is
     * true.
     */
    @Override
    public boolean paasNotSupport(int windowId, boolean isTips) {
        boolean isPaas = isPaas(windowId);
        if (isPaas && isTips) {
            mView.get().showToastInfo(R.string.livepreview_function_paas_not_support, Toast.LENGTH_SHORT);
        }
        return isPaas;
    }

    /**
     * Takes one snapshot only when the stream has been played and external storage is mounted. A
     * result of 0 from the manager counts as success and shows the image preview; any other value
     * shows the failure toast. During a burst this runs on the Timer thread while holding the
     * presenter's monitor.
     */
    private void snapShot(int winIndex) {

        if (mPlayManager.isStreamPlayed(winIndex)) {

            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                String strFileName = ProviderManager.getDMSSMainProvider().getSnapPath(mPlayDeviceType.name());
                int snapSuccess = mPlayManager.snapShot(winIndex, strFileName, true);
                if(snapSuccess!=0){
                    mView.get().showToastInfo(R.string.preview_snapshot_failed, Toast.LENGTH_SHORT);
                }else{
                    dispatchRecordSnapShot(strFileName, false);
                }
            } else {
                mView.get().showToastInfo(R.string.common_msg_no_sdcard, Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * A burst starts only when the stream has been played and no task exists. The first tick runs
     * at once and the rest follow every 1000 ms: mode 1 shoots at 0, 1 and 2 s and tears down on
     * the tick at 3 s.
     */
    private void multiCapture(int mode, int snapIndex) {
        if (!mPlayManager.isStreamPlayed(snapIndex)) {
            return;
        }

        if (mCaptureTimerTask == null) {
            mIsSnapShoting = true;
            mCaptureTimer = new Timer();
            mCaptureTimerTask = new CaptureTimerTask(mode, snapIndex);
            mCaptureTimer.scheduleAtFixedRate(mCaptureTimerTask, 0, 1000);
        }
    }

    /**
     * True when the window's position lies in [cellInPage*curPage, cellInPage*(curPage+1)); with 4
     * cells, page 1 covers positions 4 to 7.
     */
    public boolean isInCurPage(int windowIndex) {
        int windowPos = mPlayManager.getWinPosByIndex(windowIndex);
        int curPage = mPlayManager.getCurPage();
        int cellInPage = mPlayManager.getPageCellNumber();

        return (windowPos >= (cellInPage * curPage) && windowPos < cellInPage * (curPage + 1));
    }

    //销毁
    @Override
    public void uninit() {
        mNetSDKDispatcher.uninit();

        mPlayManager.closeAll();
        mPlayManager.uninit();
    }

    /**
     * index counts the shots taken, count is the target set from the mode, and current is the
     * window to capture. Mode 1 sets 3 and mode 2 sets 5; any other mode leaves 0, so the first
     * tick tears down without a shot.
     */
    private class CaptureTimerTask extends TimerTask {
        int index = 0;
        int count = 0;
        int current;

        public CaptureTimerTask(int mode, int index) {
            super();
            current = index;
            mCurrentSnapshot = index;

            switch (mode) {
                case 1:
                    count = 3;
                    break;
                case 2:
                    count = 5;
                    break;
            }
        }

        @Override
        public void run() {
            // Holding the presenter's monitor serialises each tick with snapPic and stopSnapPic. A
            // task that is no longer mCaptureTimerTask returns without touching a newer timer.
            synchronized (BasePlayPresenter.this) {
            if (mCaptureTimerTask != this) {
                return;
            }
            // A tick with the flag cleared, or with the target reached, resets the counters and
            // releases the timer and task, so the next snapPic can start a fresh burst.
            if (mIsSnapShoting) {
                if (index >= count) {
                    index = 0;
                    count = 0;
                    if (null != mCaptureTimerTask) {
                        mCaptureTimerTask.cancel();
                        mCaptureTimerTask = null;
                    }
                    if (null != mCaptureTimer) {
                        mCaptureTimer.cancel();
                        mCaptureTimer = null;
                    }
                    mIsSnapShoting = false;
                } else {
                    snapShot(current);
                    index++;
                }
            } else {
                index = 0;
                count = 0;
                if (null != mCaptureTimerTask) {
                    mCaptureTimerTask.cancel();
                    mCaptureTimerTask = null;
                }
                if (null != mCaptureTimer) {
                    mCaptureTimer.cancel();
                    mCaptureTimer = null;
                }
                mIsSnapShoting = false;
            }
            }
        }
    }
}

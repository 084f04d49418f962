/*
 * Wraps one PlayManagerProxy and the PlayWindow it draws into, so callers can drive playback,
 * recording, audio, talk, fisheye, PTZ and paging by window index through a single object. Most
 * methods forward directly to the proxy or to the window, but several combine the two: play shows
 * a progress icon before the stream starts, recording flashes a toolbar button, and closeWindow
 * tears a window down step by step. The window's center-icon state is set through setIconMode, and
 * speed icons through updateSpeedIcon. Custom overlay views get a back-reference to this manager
 * each time they are fetched.
 */
package com.mm.android.playmodule.manager;

import android.content.Context;
import android.view.View;

import com.android.dahua.dhplaycomponent.IMediaPlayListener;
import com.android.dahua.dhplaycomponent.IOperationListener;
import com.android.dahua.dhplaycomponent.IPTZListener;
import com.android.dahua.dhplaycomponent.ITalkListener;
import com.android.dahua.dhplaycomponent.PlayManagerProxy;
import com.android.dahua.dhplaycomponent.audiotalk.param.AudioBaseTalk;
import com.android.dahua.dhplaycomponent.camera.RTCamera.DirectRTCamera;
import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.android.dahua.dhplaycomponent.playManagerInner.WindowChannelInfo;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.Direction;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.FlashMode;
import com.android.dahua.dhplaycomponent.windowcomponent.window.CellWindow;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.lechange.common.play.PlayManager;
import com.mm.android.mobilecommon.dmss.gson.Gsoner;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseCustomView;
import com.mm.android.playmodule.helper.PlayConstantHelper;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.talker.BaseTalker;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.db.TcpRelayCache;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

public class DMSSPlayManager {
    /**
     * Created by the constructor for this manager alone; init must bind it to the window and page
     * layout before it can play.
     */
    PlayManagerProxy mManagerProxy;
    /**
     * Shared view that both this class and the proxy act on; the proxy receives it in init.
     */
    PlayWindow mPlayWindow;
    Context mContext;

    public DMSSPlayManager(Context context, PlayWindow playWindow) {
        mContext = context;
        mManagerProxy = new PlayManagerProxy();
        mPlayWindow = playWindow;
    }

    public void init(int maxCellWin, int cellInPage) {
        // Passes the constructor's context and window together with the window limit and the
        // number of cells per page.
        mManagerProxy.init(mContext, maxCellWin, cellInPage, mPlayWindow);
        mManagerProxy.setRequestTimeOut(-1);
        mManagerProxy.setRequestTimeOut(40);
    }

    /**
     * After adding the camera, applies the user's hard-decoding preference to that window: true
     * selects engine 1, false selects engine 0.
     */
    public void addCamera(int winIndex, Camera camera) {
        mManagerProxy.addCamera(winIndex, camera);
        boolean isHard = ProviderManager.getDMSSLocalDataProvider().getHarddecoding();
        setDecodeEngine(winIndex, isHard ? 1 : 0);
    }

    public void addCamera(List<Camera> cameraList) {
        mManagerProxy.addCameras(cameraList);
    }

    public List<WindowChannelInfo> getAllWindowChannelInfo() {
        return mManagerProxy.getAllWindowChannelInfos();
    }

    public void addExtandAttributeInfo(HashMap<Integer, Hashtable<String, Object>> map) {
        mManagerProxy.addExtandAttributeInfo(map);
    }

    public void setMediaPlayListener(IMediaPlayListener playListener) {
        mManagerProxy.setOnMediaPlayListener(playListener);
    }

    public void setOperationListener(IOperationListener operationListener) {
        mManagerProxy.setOnOperationListener(operationListener);
    }

    public void setPTZListener(IPTZListener ptzListener) {
        mManagerProxy.setOnPTZListener(ptzListener);
    }

    /**
     * Puts the window into its loading state and hides the custom view's help text before the
     * stream is requested, so the user sees progress while the proxy connects.
     */
    public void play(int winIndex) {
        setIconMode(PlayHelper.WinState.PROGRESS, winIndex, "");
        if (getCustomView(winIndex) != null) {
            getCustomView(winIndex).showHelpTxt(false);
        }
        //阿联酋国家如果是直连视频，在这里填充TCP中转的cameraParam
        if (ProviderManager.getAppProvider().getCountryInfo(mContext).equals("AE")) {
            // Re-adding the camera through addCamera also reapplies the decode engine and the
            // window's extended attributes, so playSingle below starts with the updated relay
            // settings.
            WindowInfo windowInfo = PlayHelper.getWindowInfoByWindow(getWindowChannelInfo(winIndex));
            if (windowInfo != null && windowInfo.getWindowChannelInfo().cameraParam != null) {
                Camera camera = windowInfo.getWindowChannelInfo().cameraParam;
                if (camera instanceof DirectRTCamera) {
                    //填充tcp中转信息
                    ((DirectRTCamera) camera).getCameraParam().getLoginExtInfo().setIsTcpRelay(TcpRelayCache.newInstance().getTcpRelayInfoByDeviceId(windowInfo.getDeviceId()));
                    addCamera(winIndex, camera);
                    addExtandAttributeInfo(windowInfo.getExpandAttribute());
                }
            }
        }
        mManagerProxy.playSingle(winIndex);
    }

    public void playCurPage() {
        mManagerProxy.playCurpage();
    }

    public void pause(int winIndex) {
        mManagerProxy.pause(winIndex);
    }

    public void resume(int winIndex) {
        // The window is told to resume only when the proxy reports 1; any other result leaves the
        // window as it was.
        if (mManagerProxy.resume(winIndex) == 1) {
            mPlayWindow.resume(winIndex);
        }
    }

    public void seek(int winIndex, long offset) {
        mManagerProxy.seekByTime(winIndex, offset);
    }

    public void stopPlay(int winIndex) {
        mManagerProxy.stopSingle(winIndex);
    }

    public void stopAll() {
        mManagerProxy.stopAll();
    }

    public WindowChannelInfo getWindowChannelInfo(int winIndex) {
        return mManagerProxy.getWindowChannelInfo(winIndex);
    }

    public boolean isStreamPlayed(int winIndex) {
        return mManagerProxy.isStreamPlayed(winIndex);
    }

    public boolean isPaused(int winIndex) {
        return mManagerProxy.isPause(winIndex);
    }

    public int snapShot(int winIndex, String filename, boolean b) {
        return mManagerProxy.snapShot(winIndex, filename, b);
    }

    /**
     * filename must hold at least two entries, because the second one is stored on the window
     * under the "recordSnapshotPath" flag. Playback devices record with the DAV recorder type, all
     * others with MP4; the proxy's result is returned unchanged.
     */
    public int startRecord(int winIndex, String[] filename, boolean isPlaybackDevice) {
        startToolbarBtnFlash(winIndex, PlayHelper.FlashBtn.record.ordinal(), FlashMode.Normal);
        mPlayWindow.addFlag(winIndex, "recordSnapshotPath", filename[1]);
        int type = isPlaybackDevice ? PlayManager.RECORD_TYPE.RECORDER_TYPE_DAV.ordinal() : PlayManager.RECORD_TYPE.RECORDER_TYPE_MP4.ordinal();
        return mManagerProxy.startRecord(winIndex, filename, type);
    }

    public boolean isRecording(int winIndex) {
        return mManagerProxy.isRecording(winIndex);
    }

    public void stopRecord(int winIndex) {
        mManagerProxy.stopRecord(winIndex);
        stopToolbarBtnFlash(winIndex, PlayHelper.FlashBtn.record.ordinal(), FlashMode.Shining);
    }

    /**
     * DEFAULT_INDEX stands for the currently selected window and is replaced with its index before
     * the button is flashed; stopToolbarBtnFlash resolves it the same way.
     */
    public void startToolbarBtnFlash(int winIndex, int btnType, FlashMode flashMode) {
        if (winIndex == PlayConstantHelper.DEFAULT_INDEX) {
            winIndex = mPlayWindow.getSelectedWindowIndex();
        }
        mPlayWindow.startToolbarBtnFlash(winIndex, btnType, flashMode);
    }

    public void stopToolbarBtnFlash(int winIndex, int btnType, FlashMode flashMode) {
        if (winIndex == PlayConstantHelper.DEFAULT_INDEX) {
            winIndex = mPlayWindow.getSelectedWindowIndex();
        }
        mPlayWindow.stopToolbarBtnFlash(winIndex, btnType, flashMode);
    }

    /**
     * Speech enhancement follows the stored denoise setting, shifted down by one: a stored value
     * of 1 becomes mode 0, a value of 3 becomes mode 2.
     */
    public void openAudio(int winIndex) {
        mManagerProxy.openAudio(winIndex);
        int denoise = ProviderManager.getDMSSLocalDataProvider().getDenoise();
        //降噪枚举值要减一
        denoise -= 1;
        setSEnhanceMode(winIndex, denoise);
    }

    public void closeAudio(int winIndex) {
        mManagerProxy.closeAudio(winIndex);
    }

    public void closeAllAudio() {
        mPlayWindow.closeAllAudio();
    }

    public boolean isAudioOpen(int winIndex) {
        return mManagerProxy.isOpenAudio(winIndex);
    }

    public float getScale(int winIndex) {
        return mPlayWindow.getScale(winIndex);
    }

    public void setIdentity(int nCurWindowIndex) {
        mPlayWindow.setIdentity(nCurWindowIndex);
    }

    public void setEZoomEnable(int winIndex, boolean isEnable) {
        mManagerProxy.setEZoomEnable(winIndex, isEnable);
    }

    public boolean enableFishEye(int winIndex) {
        return mManagerProxy.enableFishEye(winIndex);
    }

    public void disableFishEye(int winIndex) {
        mManagerProxy.disableFishEye(winIndex);
    }

    /**
     * 设置云台是否有效
     */
    public void setPtzEnable(int winIndex, boolean enable) {
        mManagerProxy.setPTZEnable(winIndex, enable);
    }

    public void maxWindow(int cellWindowIndex) {
        mManagerProxy.maximizeWindow(cellWindowIndex);
    }

    public void resumeWindow(int cellWindowIndex) {
        mManagerProxy.resumeWindow(cellWindowIndex);
    }

    /**
     * A maximized window always counts as one cell; otherwise the current split mode is returned,
     * for example 4 in a four-way split.
     */
    public int getCellInPage() {
        return mPlayWindow.isWindowMaximized() ? 1 : getSplitMode();
    }

    public void setSpiltMode(int nCellInPage) {
        mManagerProxy.setSplitMode(0, nCellInPage);
    }

    public int getSplitMode() {
        return mManagerProxy.getSpliteMode();
    }

    public int getSelectedWinIndex() {
        return mManagerProxy.getSelectedWindowIndex();
    }

    /**
     * True only when the window's zoom scale is above 1, e.g. 1.5; an unzoomed scale of 1.0
     * returns false.
     */
    public boolean isEPTZing(int winIndex) {
        return mPlayWindow.getScale(winIndex) > 1;
    }

    public void startTalk(int winPosByIndex, BaseTalker syncDeviceTalker) {
        // The talker is turned into JSON only when the proxy calls toJsonString, so the JSON
        // reflects the talker's fields at that moment rather than at the time startTalk was
        // called.
        AudioBaseTalk audioTalk = new AudioBaseTalk() {
            @Override
            public String toJsonString() {
                String json = Gsoner.getInstance().toJson(syncDeviceTalker);
                return json;
            }
        };
        mManagerProxy.startTalk(winPosByIndex, audioTalk);
    }

    public void isTalking(int winIndex) {
        mManagerProxy.isTalking(winIndex);
    }

    public void setTalkListener(ITalkListener talkListener) {
        mManagerProxy.setOnTalkListener(talkListener);
    }

    public void stopTalk(int winpos) {
        mManagerProxy.stopTalk(winpos);
    }

    public int getWinPosByIndex(int winIndex) {
        return mPlayWindow.getWinPosition(winIndex);
    }

    public int getWinIndexByPos(int winpos) {
        return mManagerProxy.getWindowIndexByPosition(winpos);
    }

    public int getCurPage() {
        return mManagerProxy.getCurrentPage();
    }

    public int getPageCellNumber() {
        return mManagerProxy.getPageCellNumber();
    }

    public int getPageCount() {
        return mManagerProxy.getPageCount();
    }

    public void notifyPTZEvent(int winIndex, Direction direction) {
        mPlayWindow.notifyPTZEvent(winIndex, direction);
    }

    public long setRealPlayPolicy(int winIndex, int currLevel) {
        return mPlayWindow.setRealPlayPolicy(winIndex, 0xff, currLevel, 3000);
    }

    public float getPlaySpeed(int winIndex) {
        return mManagerProxy.getPlaySpeed(winIndex);
    }

    public void setPlaySpeed(int winIndex, float speed) {
        mManagerProxy.setPlaySpeed(winIndex, speed);
    }

    public void playContinuousFrame(int winIndex) {
        mPlayWindow.playContinuousFrame(winIndex);
    }

    public void playNextFrame(int winIndex) {
        mPlayWindow.playNextFrame(winIndex);
    }

    public int getPlayerStatus(int winIndex) {
        return mPlayWindow.getPlayerStatus(winIndex);
    }

    public void setStreamPlayed(int winIndex, boolean isPlayed) {
        mManagerProxy.setStreamPlayed(winIndex, isPlayed);
    }

    public void setDecodeEngine(int winIndex, int engine) {
        mPlayWindow.setDecodeEngine(winIndex, engine);
    }

    public void setSEnhanceMode(int winIndex, int mode) {
        mPlayWindow.setSEnhanceMode(winIndex, mode);
    }

    public void setToolbarImage(String key, int resId) {
        mPlayWindow.setToolbarImage(key, resId);
    }

    public void showToolbarImage(int winIndex, int BtnType, String key) {
        mPlayWindow.showToolbarImage(winIndex, BtnType, key);
    }

    public void setToolbarImageVisible(int winIndex, int btnType, int visibility) {
        mPlayWindow.setToolbarImageVisible(winIndex, btnType, visibility);
    }

    public void addCustomView(int winIndex, BaseCustomView customView, int... rule) {
        mManagerProxy.setCustomView(winIndex, customView, rule);
    }

    public void removeCustomView(int winIndex) {
        mManagerProxy.releaseCutomView(winIndex);
    }

    /**
     * Each fetch rebinds the view to this index and to this manager, so the view can call back
     * into the manager for the right window; it returns null when the window has no custom view.
     */
    public BaseCustomView getCustomView(int winIndex) {
        BaseCustomView customView = (BaseCustomView) mManagerProxy.getCustomView(winIndex);
        if (customView != null) {
            customView.setWinIndex(winIndex);
            customView.setPlayManager(this);
        }
        return customView;
    }

    public void showCustomView(int winIndex) {
        mManagerProxy.showCustomView(winIndex);
    }

    public void hideCustomView(int winIndex) {
        mManagerProxy.hideCutomView(winIndex);
    }

    public void startFishEye(int winIndex, float x, float y) {
        mManagerProxy.startFishEye(winIndex, x, y);
    }

    public void doingFishEye(int winIndex, float x, float y) {
        mManagerProxy.doingFishEye(winIndex, x, y);
    }

    public void endFishEye(int winIndex) {
        mManagerProxy.endFisEye(winIndex);
    }


    /**
     * Unlike removeAllCameras, this also closes audio on every window and leaves the selected
     * window unchanged.
     */
    public void closeAll() {
        mPlayWindow.closeAllAudio();
        mManagerProxy.removeAllCamera();
    }

    public void removeAllCameras() {
        mManagerProxy.removeAllCamera();
        // Selection is reset to the first window once every camera is gone.
        mManagerProxy.setSelectWindow(0);
    }

    public void uninit() {
        mManagerProxy.unitPlayManager();
    }

    public void setFreezeMode(boolean isFreeze) {
        mManagerProxy.setFreezeMode(isFreeze);
    }

    /**
     * Teardown runs in order: stop the stream, stop recording and its button flash, remove the
     * camera, stop the window's audio, then restore the normal idle icon and reset the custom view
     * if one exists.
     */
    public void closeWindow(int winIndex) {
        stopPlay(winIndex);
        stopRecord(winIndex);
        mManagerProxy.removeCamera(winIndex);
        mPlayWindow.stopAudio(winIndex);
        setIconMode(PlayHelper.WinState.NORMAL, winIndex, "");
        if (getCustomView(winIndex) != null) {
            getCustomView(winIndex).reset();
        }
    }

    public void addFlag(int winIndex, Object key, Object value) {
        mPlayWindow.addFlag(winIndex, key, value);
    }

    public Object getFlag(int winIndex, Object key) {
        return mPlayWindow.getFlag(winIndex, key);
    }

    public CellWindow getCurCellWindow() {
        CellWindow window = (CellWindow) mPlayWindow.getWindow(mPlayWindow.getSelectedWindowIndex());
        return window;
    }

    /**
     * 设置窗口中央图标模式
     */
    public void setIconMode(PlayHelper.WinState mode, int winIndex, String txt) {
        if (winIndex == PlayConstantHelper.DEFAULT_INDEX) {
            winIndex = getSelectedWinIndex();
        }
        if (mPlayWindow != null && mPlayWindow.getWindow(winIndex) != null) {
            switch (mode) {
                case NORMAL:
                    mPlayWindow.getWindow(winIndex).hideWaitProgress();
                    mPlayWindow.getWindow(winIndex).hideRefreshBtn();
                    mPlayWindow.getWindow(winIndex).hideReplayBtn();
                    mPlayWindow.getWindow(winIndex).showOpenBtn();
                    mPlayWindow.hidePlayRander(winIndex);
                    break;
                case REFRESH:
                    mPlayWindow.getWindow(winIndex).hideWaitProgress();
                    mPlayWindow.getWindow(winIndex).hideOpenBtn();
                    mPlayWindow.getWindow(winIndex).hideReplayBtn();
                    mPlayWindow.getWindow(winIndex).showRefreshBtn();
                    mPlayWindow.showPlayRander(winIndex);
                    break;
                case PROGRESS:
                    mPlayWindow.getWindow(winIndex).hideRefreshBtn();
                    mPlayWindow.getWindow(winIndex).hideOpenBtn();
                    mPlayWindow.getWindow(winIndex).hideReplayBtn();
                    mPlayWindow.getWindow(winIndex).showWaitProgress();
                    mPlayWindow.showPlayRander(winIndex);
                    break;
                case REPLAY:
                    mPlayWindow.getWindow(winIndex).hideWaitProgress();
                    mPlayWindow.getWindow(winIndex).hideRefreshBtn();
                    mPlayWindow.getWindow(winIndex).hideOpenBtn();
                    mPlayWindow.getWindow(winIndex).showReplayBtn();
                    mPlayWindow.showPlayRander(winIndex);
                    break;
                case PLAYING:
                    mPlayWindow.getWindow(winIndex).hideWaitProgress();
                    mPlayWindow.getWindow(winIndex).hideRefreshBtn();
                    mPlayWindow.getWindow(winIndex).hideOpenBtn();
                    mPlayWindow.getWindow(winIndex).hideReplayBtn();
                    mPlayWindow.showPlayRander(winIndex);
                    break;
                case NONE:
                    mPlayWindow.getWindow(winIndex).hideWaitProgress();
                    mPlayWindow.getWindow(winIndex).hideRefreshBtn();
                    mPlayWindow.getWindow(winIndex).hideReplayBtn();
                    mPlayWindow.getWindow(winIndex).hideOpenBtn();
                    mPlayWindow.hidePlayRander(winIndex);
                    break;
                default:
                    mPlayWindow.getWindow(winIndex).hideWaitProgress();
                    mPlayWindow.getWindow(winIndex).hideRefreshBtn();
                    mPlayWindow.getWindow(winIndex).hideReplayBtn();
                    mPlayWindow.getWindow(winIndex).showOpenBtn();
                    mPlayWindow.hidePlayRander(winIndex);
                    break;
            }
        }
    }

    /**
     * The icon is made visible first, so every speed except 1 leaves it shown; at 1 it is hidden
     * again. Each listed speed registers its drawable under a string key and then shows that key
     * on the button. A speed that is not listed, such as 3, keeps the icon visible with whatever
     * image it had before. The values compared against are exact binary fractions, so == matches
     * speeds given as these literals.
     */
    public void updateSpeedIcon(int cellIndex, int btnType, float speed) {
        setToolbarImageVisible(cellIndex, btnType, View.VISIBLE);
        if (speed == 1f) {
            setToolbarImageVisible(cellIndex, btnType, View.GONE);
        } else if (speed == 0.5f) {
            setToolbarImage("R.drawable.playback_1_2x_h", R.drawable.playback_1_2x_h);
            showToolbarImage(cellIndex, btnType, "R.drawable.playback_1_2x_h");
        } else if (speed == 0.25f) {
            setToolbarImage("R.drawable.playback_1_4x_h", R.drawable.playback_1_4x_h);
            showToolbarImage(cellIndex, btnType, "R.drawable.playback_1_4x_h");
        } else if (speed == 0.125f) {
            setToolbarImage("R.drawable.playback_1_8x_h", R.drawable.playback_1_8x_h);
            showToolbarImage(cellIndex, btnType, "R.drawable.playback_1_8x_h");
        } else if (speed == 2f) {
            setToolbarImage("R.drawable.playback_2x_h", R.drawable.playback_2x_h);
            showToolbarImage(cellIndex, btnType, "R.drawable.playback_2x_h");
        } else if (speed == 4f) {
            setToolbarImage("R.drawable.playback_4x_h", R.drawable.playback_4x_h);
            showToolbarImage(cellIndex, btnType, "R.drawable.playback_4x_h");
        } else if (speed == 8f) {
            setToolbarImage("R.drawable.playback_8x_h", R.drawable.playback_8x_h);
            showToolbarImage(cellIndex, btnType, "R.drawable.playback_8x_h");
        }
    }
}

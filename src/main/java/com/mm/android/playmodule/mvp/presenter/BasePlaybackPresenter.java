/*
 * Base presenter for recorded-video playback across up to four windows. It keeps a record type and
 * a channel id for each window, and turns Bundle time ranges into record queries that run through
 * FetchDevRecordDispatcher. It also drives play/pause, single-frame stepping, speed and seeking on
 * the selected window. initPlayWindow must be called before any query, because it creates the
 * dispatcher from the managers set up by the superclass. Frame stepping is tracked as the
 * "framePlay" flag on the play manager, and stopPlayOneFrame clears it before speed changes, seeks
 * and play toggles.
 */
package com.mm.android.playmodule.mvp.presenter;

import android.os.Bundle;

import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.company.NetSDK.NET_TIME;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.dipatcher.FetchDevRecordDispatcher;
import com.mm.android.playmodule.helper.PlayConstantHelper;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.mvp.constract.BasePlaybackConstract;
import com.mm.android.playmodule.mvp.model.IPlaybackModle;
import com.mm.logic.utility.TimeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class BasePlaybackPresenter<T extends BasePlaybackConstract.View, M extends IPlaybackModle> extends BasePlayPresenter<T, M> implements BasePlaybackConstract.Presenter {

    /**
     * Record type codes stored in mPlaybackType; -1 selects every type.
     */
    public static final int RECORD_FILE_TYPE_ALL = -1;
    public static final int RECORD_FILE_TYPE_NORMAL = 0;
    public static final int RECORD_FILE_TYPE_ALARM = 1;
    public static final int RECORD_FILE_TYPE_MOTION = 2;
    public static final int RECORD_FILE_TYPE_SMART = 3;
    /**
     * Speed changes double or halve the current speed, so it stays between 1/8 and 8.
     */
    private static final float MAX_SPEED = 8f;
    private static final int DEFAULT_VALUE = -100;
    /**
     * One slot per window index, and DEFAULT_VALUE marks a slot never set. Window indexes or id
     * lists beyond four overflow these arrays.
     */
    protected int[] mPlaybackType = {DEFAULT_VALUE, DEFAULT_VALUE, DEFAULT_VALUE, DEFAULT_VALUE};
    FetchDevRecordDispatcher mDevRecordDispatcher;
    protected int[] mPlaybackChannelID = {DEFAULT_VALUE, DEFAULT_VALUE, DEFAULT_VALUE, DEFAULT_VALUE};

    public BasePlaybackPresenter(T view) {
        super(view);
        setPlayMode(PlayHelper.PlayMode.playback);
    }

    @Override
    public void initPlayWindow(int mTotalWindowCount, int mWindowsCountPerPage, PlayWindow mSdkPlayView) {
        super.initPlayWindow(mTotalWindowCount, mWindowsCountPerPage, mSdkPlayView);
        // Must follow super.initPlayWindow, since the dispatcher takes the mPlayManager and
        // mSpecialManager it sets up.
        mDevRecordDispatcher = new FetchDevRecordDispatcher(mView, mModel, mPlayManager, mSpecialManager, this);
    }

    @Override
    public int[] getPlaybackType() {
        return mPlaybackType;
    }

    @Override
    public int[] getPlaybackChannelID() {
        return mPlaybackChannelID;
    }

    @Override
    protected void dispatchRecord(int error) {
        // Code 2000 shows the record button active and locks the seek bar while recording. Every
        // other code unlocks it, and only 2001 adds the stop-success toast.
        if (error == 2000) {
            mView.get().updateRecordBtn(true);
            mView.get().showToastInfo(R.string.record_start, 20000);
            mView.get().setSeekbarCanTouch(false);
        } else {
            mView.get().updateRecordBtn(false);
            if (error == 2001) {
                mView.get().showToastInfo(R.string.record_stop_success, 20000);
            }
            mView.get().setSeekbarCanTouch(true);
        }
    }

    @Override
    protected void audioPreAction() {
    }

    @Override
    public void openLeftMenu() {
        mView.get().openLeftMenu();
    }

    @Override
    public void openDeviceList(String action) {
        // Gathers the channel ids of all open windows so the device list receives them. Each id
        // string is parsed as an int, and a non-numeric id throws NumberFormatException.
        ArrayList<Integer> openChannelList = new ArrayList<>();
        List<WindowInfo> allWindowInfos = PlayHelper.getAllWindowInfos(mPlayManager.getAllWindowChannelInfo());
        if (allWindowInfos != null && allWindowInfos.size() > 0) {
            for (WindowInfo allWindowInfo : allWindowInfos) {
                openChannelList.add(Integer.parseInt(allWindowInfo.getChannelId()));
            }
        }
        mView.get().openDeviceList(openChannelList, action);
    }

    @Override
    public void dispatchPlaybackData(Bundle bundle, int action) {
        // The range arrives either as two Date objects or as separate fields. When "startTime" is
        // absent, both ends are rebuilt on the same day from year, month, day and the start and
        // end hour, minute and second, with missing keys read as 0. Any "endTime" Date is then
        // discarded.
        Date startTime = (Date) bundle.getSerializable("startTime");
        Date endTime = (Date) bundle.getSerializable("endTime");
        if (startTime == null) {
            int year = bundle.getInt("year", 0);
            int month = bundle.getInt("month", 0);
            int day = bundle.getInt("day", 0);
            int startHour = bundle.getInt("startHour", 0);
            int startMinute = bundle.getInt("startMinute", 0);
            int startSecond = bundle.getInt("startSecond", 0);
            int endHour = bundle.getInt("endHour", 0);
            int endMinute = bundle.getInt("endMinute", 0);
            int endSecond = bundle.getInt("endSecond", 0);

            NET_TIME beginTime = TimeUtils.toNetTime(year, month, day, startHour, startMinute, startSecond);
            NET_TIME mEndTime = TimeUtils.toNetTime(year, month, day, endHour, endMinute, endSecond);
            startTime = TimeUtils.NetTimeToData(beginTime);
            endTime = TimeUtils.NetTimeToData(mEndTime);
        }
        // Action -1 reloads only the selected window, with the device-type check enabled.
        if (action == -1) {
            int selectedWinIndex = mPlayManager.getSelectedWinIndex();
            int channelId = bundle.getInt("channelId", -1);
            mPlaybackType[selectedWinIndex] = bundle.getInt("playbackType");
            mPlaybackChannelID[selectedWinIndex] = channelId;
            int playbackType = bundle.getInt("playbackType");
            fetchDeviceRecord(selectedWinIndex, channelId, startTime, endTime, playbackType, true);
        } else if (action == 1) {
            closeAll();
            for (int i = 0; i < 4; i++) {
                mPlaybackType[i] = bundle.getInt("playbackType");
            }
            List<Integer> mGids = bundle.getIntegerArrayList("gIds");
            if (mGids != null) {
                for (int j = 0; j < mGids.size(); j++) {
                    mPlaybackChannelID[j] = mGids.get(j);
                }
                if (bundle.isEmpty()) {
                    return;
                }
                // Lists from the door module go through fetchDeviceRecord with the device-type
                // check off, so cloud-range ids are queried without NetSDK. All other lists query
                // every id through NetSDK.
                if (bundle.getString("sourceModule") != null && "sourcemoduledoor".equals(bundle.getString("sourceModule"))) {
                    for (int j = 0; j < mGids.size(); j++) {
                        int channelId = mGids.get(j);
                        int playbackType = mPlaybackType[j];
                        fetchDeviceRecord(j, channelId, startTime, endTime, playbackType, false);
                    }
                    return;
                }
                for (int j = 0; j < mGids.size(); j++) {
                    int channelId = mGids.get(j);
                    int playbackType = mPlaybackType[j];
                    fetchDevRecords(j, startTime, endTime, channelId, playbackType, true);
                }
            }
        }
    }

    /**
     * Chooses how records are queried. Ids of 1000000 and above are cloud channels offset by
     * 1000000, so 1000005 looks up channel entity 5 and its device. With needConsiderDB11, a
     * device of type 5 is queried without NetSDK and its type forced to -1, which is also written
     * into mPlaybackType so later reads agree. Without the flag, cloud ids never use NetSDK, and
     * lower ids always do. A missing entity or device throws.
     */
    protected void fetchDeviceRecord(final int winIndex, final int channelId, final Date startTime, final Date endTime, int playbackType, boolean needConsiderDB11) {
        boolean isQueryByNetsdk;
        // Channel ids from 1000000 upward are cloud channels
        if (channelId >= 1000000) {
            String sn = mModel.getChannelEntityById(channelId - 1000000).getDeviceSN();
            DeviceEntity deviceEntity = mModel.getDeviceEntity(sn);
            if (needConsiderDB11) {
                if (deviceEntity.getDeviceType() == 5) {
                    mPlaybackType[winIndex] = -1;
                    playbackType = -1;
                    isQueryByNetsdk = false;
                } else {
                    isQueryByNetsdk = true;
                }
            } else {
                isQueryByNetsdk = false;
            }
        } else {
            isQueryByNetsdk = true;
        }
        fetchDevRecords(winIndex, startTime, endTime, channelId, playbackType, isQueryByNetsdk);
    }

    protected void fetchDevRecords(final int winIndex, final Date start, final Date end, final int channelId, final int playbackType, final boolean isQueyByNetsdk) {
        // The dispatcher call is wrapped in a Runnable handed to the view's showAutoPlayTipDialog,
        // not run here.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                mDevRecordDispatcher.fetchDevRecords(winIndex, start, end, channelId, playbackType, isQueyByNetsdk);
            }
        };
        mView.get().showAutoPlayTipDialog(runnable);
    }

    @Override
    public void playAction() {
        // Taps within 200 ms of the previous one are ignored.
        if (!UIUtils.isFastDoubleClick(200L)) {
            int selectedWinIndex = mPlayManager.getSelectedWinIndex();
            if (hasCamera(selectedWinIndex)) {
                boolean isFrameMode = false;
                if (mPlayManager.getFlag(selectedWinIndex, "framePlay") != null) {
                    isFrameMode = (boolean) mPlayManager.getFlag(selectedWinIndex, "framePlay");
                }
                int state = mPlayManager.getPlayerStatus(selectedWinIndex);
                int resultState = PlayHelper.PlayState.STATUS_STOPED.ordinal();
                // In frame mode, a tap leaves stepping and returns to continuous play. A stopped
                // player is restarted, and audio is reopened if this window held it.
                if (isFrameMode) {
                    stopPlayOneFrame(selectedWinIndex);
                    resultState = PlayHelper.PlayState.STATUS_PLAYING.ordinal();
                    if (state == PlayHelper.PlayState.STATUS_STOPED.ordinal()) {
                        play(selectedWinIndex);
                        if (mCurAudioOpenIndex == selectedWinIndex) {
                            mPlayManager.openAudio(selectedWinIndex);
                        }
                    }
                } else if (state == PlayHelper.PlayState.STATUS_PLAYING.ordinal() || state == PlayHelper.PlayState.STATUS_REQUESTING.ordinal()) {
                    resultState = PlayHelper.PlayState.STATUS_PAUSE.ordinal();
                    if (mPlayManager.isRecording(selectedWinIndex)) {
                        stopRecord(selectedWinIndex);
                    }
                    mPlayManager.pause(selectedWinIndex);
                } else if (state == PlayHelper.PlayState.STATUS_PAUSE.ordinal()) {
                    mPlayManager.resume(selectedWinIndex);
                    resultState =  PlayHelper.PlayState.STATUS_PLAYING.ordinal();
                } else if (state == 1) {
                    play(selectedWinIndex);
                    if (mCurAudioOpenIndex == selectedWinIndex) {
                        mPlayManager.openAudio(selectedWinIndex);
                    }
                    resultState = 0;
                }
                // The view is always notified. resultState stays STATUS_STOPED when no branch
                // matched.
                mView.get().notityPlayStatusChanged(selectedWinIndex, resultState);
            }
        }
    }

    /**
     * Leaves frame stepping by resuming continuous frames and clearing the flag. It does nothing
     * when the flag is absent or false.
     */
    private void stopPlayOneFrame(int selectedWinIndex) {
        if (mPlayManager.getFlag(selectedWinIndex, "framePlay") != null) {
            boolean isFrameMode = (boolean) mPlayManager.getFlag(selectedWinIndex, "framePlay");
            if (isFrameMode) {
                mPlayManager.playContinuousFrame(selectedWinIndex);
                mPlayManager.addFlag(selectedWinIndex, "framePlay", false);
            }
        }
    }

    @Override
    public void playOneFrameAction() {
        int selectedWinIndex = mPlayManager.getSelectedWinIndex();
        if (hasCamera(selectedWinIndex)) {
            // Stepping needs active playback and a window not stopped. Each call advances one
            // frame, sets the flag, and resets the speed icon to 1.
            if (isPlaying() && mPlayManager.getPlayerStatus(selectedWinIndex) != PlayHelper.PlayState.STATUS_STOPED.ordinal()) {
                mPlayManager.playNextFrame(selectedWinIndex);
                mPlayManager.addFlag(selectedWinIndex, "framePlay", true);
                mPlayManager.updateSpeedIcon(selectedWinIndex, 2, 1);
                if (mPlayManager.getCustomView(selectedWinIndex) != null) {
                    mPlayManager.getCustomView(selectedWinIndex).resetToolBar();
                }
                mView.get().notityPlayStatusChanged(selectedWinIndex, 2);
            }
        }
    }

    @Override
    public void setPlaySpeed(boolean isFast) {
        int selectedWinIndex = mPlayManager.getSelectedWinIndex();
        // Frame mode is cleared even when the window has no camera.
        stopPlayOneFrame(selectedWinIndex);
        if (hasCamera(selectedWinIndex)) {
            if (isPlaying() && mPlayManager.getPlayerStatus(selectedWinIndex) != PlayHelper.PlayState.STATUS_STOPED.ordinal()) {
                float speed = mPlayManager.getPlaySpeed(selectedWinIndex);
                if (isFast) {
                    // From 4, fast gives 8. At 8, fast keeps 8. From 0.125, slow keeps 0.125,
                    // because 0.0625 is below 1/8.
                    if (speed * 2f <= MAX_SPEED) {
                        speed *= 2f;
                    }
                } else {
                    if (speed / 2f >= (1f / MAX_SPEED)) {
                        speed /= 2f;
                    }
                }
                final float finalSpeed = speed;
                mPlayManager.setPlaySpeed(selectedWinIndex, finalSpeed);
                // 0.25 gives 1/0.25 = 4, labelled "1/4X ". 4 gives "4X ". A speed of exactly 1
                // leaves the empty string, which clears the label.
                String depictionStr = "";
                if (1 / finalSpeed > 1) {
                    depictionStr = 1 + "/" + (int) (1 / finalSpeed) + "X ";
                } else if (finalSpeed > 1) {
                    depictionStr = (int) finalSpeed + "X ";
                }
                if (mPlayManager.getCustomView(selectedWinIndex) != null) {
                    mPlayManager.getCustomView(selectedWinIndex).addStr2ToolBar(depictionStr);
                }
                mPlayManager.updateSpeedIcon(selectedWinIndex, 2, finalSpeed);
                mView.get().notityPlayStatusChanged(selectedWinIndex, PlayHelper.PlayState.STATUS_PLAYING.ordinal());
                // A paused player is resumed after a speed change, which matches the PLAYING
                // status just reported.
                if (mPlayManager.getPlayerStatus(selectedWinIndex) == PlayHelper.PlayState.STATUS_PAUSE.ordinal()) {
                    mPlayManager.resume(selectedWinIndex);
                }
            }
        }
    }

    @Override
    public void reset() {
        closeAll();
        mView.get().resetUI();
    }

    @Override
    public boolean isFrameMode(int winIndex) {
        // DEFAULT_INDEX stands for the selected window.
        if (winIndex == PlayConstantHelper.DEFAULT_INDEX) {
            winIndex = mPlayManager.getSelectedWinIndex();
        }
        // An absent flag counts as not in frame mode.
        return mPlayManager.getFlag(winIndex, "framePlay") == null ? false : (boolean) mPlayManager.getFlag(winIndex, "framePlay");
    }

    @Override
    public void seeking(long time) {
        int selectedWinIndex = mPlayManager.getSelectedWinIndex();
        if (hasCamera(selectedWinIndex)) {
            stopPlayOneFrame(selectedWinIndex);
            int state = mPlayManager.getPlayerStatus(selectedWinIndex);
            // A stopped window is restarted, with audio if it held it, before the seek. Any other
            // window seeks directly.
            if (state == PlayHelper.PlayState.STATUS_STOPED.ordinal()) {
                play(selectedWinIndex);
                if (mCurAudioOpenIndex == selectedWinIndex) {
                    mPlayManager.openAudio(selectedWinIndex);
                }
                seek(selectedWinIndex, time);
            } else {
                seek(selectedWinIndex, time);
            }
            // A window whose status was 2 is resumed after seeking.
            if (state == 2) {
                mPlayManager.resume(selectedWinIndex);
            }
            mView.get().notityPlayStatusChanged(selectedWinIndex, 0);
        }
    }

    @Override
    public boolean hasBuyCloud(int windowIndex) {
        if (windowIndex == PlayConstantHelper.DEFAULT_INDEX) {
            windowIndex = mPlayManager.getSelectedWinIndex();
        }
        boolean hasOpenCloud = false;
        if (hasCamera(windowIndex)) {
            WindowInfo info = PlayHelper.getWindowInfoByWindow(mPlayManager.getWindowChannelInfo(windowIndex));
            // The window's channel id is treated as a cloud id offset by 1000000, so "1000007"
            // reads entity 7. A cloud state of 2 counts as bought, and a missing entity yields
            // false.
            ChannelEntity channelEntity = mModel.getChannelEntityById(Integer.parseInt(info.getChannelId()) - 1000000);
            if (channelEntity != null) {
                hasOpenCloud = channelEntity.getCloudState() == 2;
            }
        }
        return hasOpenCloud;
    }

}

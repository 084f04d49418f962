/*
 * Builds each window's time bar from the record files stored in that window's cell and converts
 * times to bar positions. Those positions scale with the cell's zoom factor. Cutting takes three
 * steps: a permission check enters cut mode, two seek-bar marks are set, and startCut downloads
 * the stretch between them and leaves cut mode. The cloud entry opens the query page or a tip
 * dialog depending on hasBuyCloud. The cut marks and the waiting-cloud flag are the only state
 * kept here. Window cells, play manager and model come from the base class.
 */
package com.mm.android.playmodule.mvp.presenter;

import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.helper.PlayConstantHelper;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.mvp.constract.PlaybackConstract;
import com.mm.android.playmodule.mvp.model.IPlaybackModle;
import com.mm.android.playmodule.mvp.model.PlaybackModel;
import com.mm.android.playmodule.playback.PlaybackWinCell;
import com.mm.android.playmodule.playback.TimebarElement;
import com.mm.android.playmodule.views.timebar.ClipRect;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.logic.utility.TimeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 设备录像回放：时间条（每个窗口的录像段、比例、当前位置）、拖动定位、录像剪切下载和云存储入口。
 * 时间条单位：从第一段录像开始起的秒数乘以窗口的比例。
 */
public class PlaybackPresenter<T extends PlaybackConstract.View, M extends IPlaybackModle> extends BasePlaybackPresenter<T, M>
        implements PlaybackConstract.Presenter {

    /**
     * -1 means no mark set yet; both marks are reset to -1 each time cut mode is entered.
     */
    private float mCutStartProgress = -1;
    private float mCutStopProgress = -1;
    private boolean mWaitingCloud;

    public PlaybackPresenter(T view) {
        super(view);
        mModel = (M) new PlaybackModel();
    }

    /**
     * The page's arguments: the channels picked (gIds, into the windows in order) or one channel
     * (channelId, a push, into the selected window), with the span and record type.
     */
    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
        if (bundle == null) {
            return;
        }
        // gIds wins when both keys are present; the 1 or -1 passed on selects the multi-pick or
        // single-pick path of the base class.
        if (bundle.getIntegerArrayList("gIds") != null) {
            dispatchPlaybackData(bundle, 1);
        } else if (bundle.containsKey("channelId")) {
            dispatchPlaybackData(bundle, -1);
        }
    }

    @Override
    protected void removeWindowAction(int winIndex) {
        // Drops the window's pending record query before clearing its bar, so a late query result
        // cannot refill a removed window.
        mSpecialManager.removeQueryTask(winIndex);
        mView.get().clearTimeSeekBar(winIndex);
    }

    private PlaybackWinCell winCell(int winIndex) {
        // Returns null both when the flag is missing and when it holds something other than a
        // PlaybackWinCell.
        Object cell = mPlayManager.getFlag(winIndex, "winCell");
        return cell instanceof PlaybackWinCell ? (PlaybackWinCell) cell : null;
    }

    /** The time of the first record of the window, or null. */
    private Date firstRecordStart(PlaybackWinCell cell) {
        // Adds the cell's current position, in seconds, to its start date; for example, a position
        // of 90.5 adds 90500 ms.
        return new Date(cell.getStartDate().getTime() + (long) (cell.getCurPos() * 1000));
    }

    @Override
    public TimebarElement getTimebarElement(int winIndex) {
        PlaybackWinCell cell = winCell(winIndex);
        // A window with no cell or no record list gets no time bar (null).
        if (cell == null || cell.getRecordfiles() == null) {
            return null;
        }
        Date start = firstRecordStart(cell);
        float scale = cell.getmCurScale();
        List<ClipRect> clips = new ArrayList<>();
        for (NET_RECORDFILE_INFO file : cell.getRecordfiles()) {
            // Each clip runs from seconds-after-start times scale; with a start of 10:00:00, a
            // file from 10:01:00 to 10:02:30 and scale 2, the clip is 120 to 300.
            float from = (TimeUtils.NetTimeToData(file.starttime).getTime() - start.getTime()) / 1000f * scale;
            float to = (TimeUtils.NetTimeToData(file.endtime).getTime() - start.getTime()) / 1000f * scale;
            clips.add(new ClipRect(from, to));
        }
        // The current position handed to the bar is always 0 here.
        return new TimebarElement(winIndex, start, clips, scale, 0);
    }

    @Override
    public float getProgressByTime(long time) {
        PlaybackWinCell cell = winCell(mPlayManager.getSelectedWinIndex());
        if (cell == null) {
            return 0;
        }
        // time is in seconds, so it is multiplied by 1000 to compare with the start in ms; 30 s
        // after the start at scale 2 gives 60. Without a cell in the selected window the result is
        // 0.
        return (time * 1000 - firstRecordStart(cell).getTime()) / 1000f * cell.getmCurScale();
    }

    @Override
    public void startSeekAction(long time) {
        seeking(time);
    }

    @Override
    public void seekBarZoomAction(float zoomScale) {
        PlaybackWinCell cell = winCell(mPlayManager.getSelectedWinIndex());
        // A zoom of 0 or less is ignored; otherwise scales compound, so 1.5 zoomed by 2 becomes 3.
        if (cell != null && zoomScale > 0) {
            cell.setmCurScale(cell.getmCurScale() * zoomScale);
            mView.get().updateTimeSeerBar(mPlayManager.getSelectedWinIndex());
        }
    }

    @Override
    public void removeQueryTask(int winIndex) {
        mSpecialManager.removeQueryTask(winIndex);
    }

    //=========================================录像剪切=========================================

    @Override
    public void cutRecordAction() {
        final int winIndex = mPlayManager.getSelectedWinIndex();
        // Cutting is offered only while the selected window plays.
        if (!isPlaying()) {
            return;
        }
        WindowInfo windowInfo = PlayHelper.getWindowInfoByWindow(mPlayManager.getWindowChannelInfo(winIndex));
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                mView.get().hideProgressDialog();
                // 7002: the user has the backup right
                if (msg.what == 1 && (int) msg.obj == 7002) {
                    setWindowMode(PlayHelper.WindowMode.recordcut);
                    mCutStartProgress = -1;
                    mCutStopProgress = -1;
                    mView.get().showCutView();
                } else {
                    mView.get().showToastInfo(R.string.common_msg_no_permission, Toast.LENGTH_SHORT);
                }
            }
        };
        mModel.hasCutRecordPermisson(windowInfo, handler);
    }

    @Override
    public void cutRecordStart() {
        mCutStartProgress = mView.get().getSeekBarProgress();
        mView.get().setCutStartProgress(mCutStartProgress);
    }

    @Override
    public void cutRecordStop() {
        mCutStopProgress = mView.get().getSeekBarProgress();
        mView.get().setCutStopProgress(mCutStopProgress);
        // min and max let the marks be set in either order; the times shown come from the seek
        // bar.
        String begin = TimeUtils.Date2String(mView.get().getSeekBarTime(Math.min(mCutStartProgress, mCutStopProgress)), "HH:mm:ss");
        String end = TimeUtils.Date2String(mView.get().getSeekBarTime(Math.max(mCutStartProgress, mCutStopProgress)), "HH:mm:ss");
        mView.get().showCutTipDialog(begin, end);
    }

    /** Downloads the cut stretch of the record to the record folder. */
    @Override
    public void startCut() {
        int winIndex = mPlayManager.getSelectedWinIndex();
        WindowInfo windowInfo = PlayHelper.getWindowInfoByWindow(mPlayManager.getWindowChannelInfo(winIndex));
        Date begin = mView.get().getSeekBarTime(Math.min(mCutStartProgress, mCutStopProgress));
        Date end = mView.get().getSeekBarTime(Math.max(mCutStartProgress, mCutStopProgress));
        // The first of the returned record paths is the download target; its folder is created
        // first.
        String savePath = ProviderManager.getDMSSMainProvider().getRecordPath(mPlayDeviceType.name(), true)[0];
        new java.io.File(savePath).getParentFile().mkdirs();
        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                // The model reports success as what 1 with a non-zero obj.
                if (msg.what == 1 && (int) msg.obj != 0) {
                    mView.get().showToastInfo(R.string.record_stop_success, 20000);
                } else {
                    mView.get().showToastInfo(R.string.device_function_control_failed, Toast.LENGTH_SHORT);
                }
            }
        };
        // A negative record type for the window is sent as 0.
        mModel.downloadRecord(windowInfo, mPlaybackType[winIndex] < 0 ? 0 : mPlaybackType[winIndex],
                TimeUtils.Date2NetTime(begin), TimeUtils.Date2NetTime(end), savePath, handler);
        // Cut mode ends as soon as the download is requested; the result only arrives later
        // through the handler.
        exitRecordCutMode();
    }

    @Override
    public void exitRecordCutMode() {
        // The window mode is only changed from recordcut, so another mode is not reset, but the
        // cut view is closed either way.
        if (getWindowMode() == PlayHelper.WindowMode.recordcut) {
            setWindowMode(PlayHelper.WindowMode.common);
        }
        mView.get().exitCutView();
    }

    //=========================================云存储=========================================

    @Override
    public void checkCloudState(int winIndex) {
        mView.get().updateCloudStorage();
    }

    @Override
    public void cloudStorageAction() {
        int winIndex = mPlayManager.getSelectedWinIndex();
        WindowInfo windowInfo = PlayHelper.getWindowInfoByWindow(mPlayManager.getWindowChannelInfo(winIndex));
        // A window without channel info does nothing.
        if (windowInfo == null) {
            return;
        }
        if (hasBuyCloud(winIndex)) {
            mView.get().goCloudQueryPage(windowInfo.getDeviceSn(), windowInfo.getChannelNum());
        } else {
            mView.get().showCloudTipDialog(windowInfo.getDeviceSn(), windowInfo.getChannelNum());
        }
    }

    @Override
    public boolean isWaitingCloud() {
        return mWaitingCloud;
    }

    @Override
    public void stopWaitingCloud() {
        mWaitingCloud = false;
        // Clears both the presenter's flag and the model's, so neither keeps waiting.
        mModel.setNeedWaitingCloudState(false);
    }
}

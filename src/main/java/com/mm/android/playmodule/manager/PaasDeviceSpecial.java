/*
 * Queries playback records, drives PTZ and toggles smart tracking for channels reached through the
 * record provider and ability tasks rather than a direct device login. fetchDeviceRecord issues a
 * paged record query whose anonymous QueryInBatchHandler gathers pages, asks for the next page
 * after the last record, and at the end either reports a result code to the view or hands the
 * records to saveRecord2Cell, which builds a PlaybackWinCell and starts playback. Pending handlers
 * are kept per window in a map guarded by mTaskLock, so isQuery, removeQueryTask and
 * clearQueryTask can check or cancel them. Smart tracking takes two asynchronous steps:
 * autoTrackControl reads the channel's state, getChannelAbilityStatusResult writes the inverted
 * state, and setChannelAbilityStatusResult reports the outcome.
 */
package com.mm.android.playmodule.manager;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.cloud.buss.ability.GetChannelAbilityStatusTask;
import com.cloud.buss.ability.SetChannelAbilityStatusTask;
import com.cloud.db.entity.ChannelEntity;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.mm.android.mobilecommon.entity.RecReqParams;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.dipatcher.PTZDispatcher;
import com.mm.android.playmodule.handler.QueryInBatchHandler;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.PlayParams;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.mvp.constract.BasePlayConstract;
import com.mm.android.playmodule.mvp.constract.PlaybackConstract;
import com.mm.android.playmodule.mvp.model.IBasePlayModel;
import com.mm.android.playmodule.mvp.model.IPreviewModel;
import com.mm.android.playmodule.playback.PlaybackWinCell;
import com.mm.android.playmodule.views.timebar.DateSeekBar;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.usermodule.handler.LCBusinessHandler;
import com.mm.logic.utility.TimeUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PaasDeviceSpecial<T extends BasePlayConstract.View, M extends IBasePlayModel> extends BaseDeviceSpecial<T, M> implements
        GetChannelAbilityStatusTask.GetChannelAbilityStatusListener,SetChannelAbilityStatusTask.SetChannelAbilityStatusListener{
    PaasDeviceSpecial(WeakReference<T> view, BasePlayConstract.Presenter presenter, DMSSPlayManager playManager, M model) {
        super(view, presenter, playManager, model);
    }

    /**
     * Serves only as the monitor for every read and write of mPlaybackPaasRequestMap.
     */
    private byte[] mTaskLock = new byte[0];
    /**
     * Window index to its in-flight record query handler; a new fetch for the same window replaces
     * the entry through put.
     */
    private Map<Integer, LCBusinessHandler> mPlaybackPaasRequestMap = new HashMap<>();
    @Override
    public void fetchDeviceRecord(final int winIndex, final Date start, final Date end, final int channelId, int playbackType) {

        // cloud channel ids are offset by 1000000 from the stored entity id
        ChannelEntity channelEntity = mModel.getChannelEntityById(channelId - 1000000);
        final String deviceSnCode = channelEntity.getDeviceSN();
        final int channelNum = channelEntity.getNum();
        // The first list gathers every page; the second is the copy handed to saveRecord2Cell,
        // cleared and refilled each time a search ends with results.
        final ArrayList<RecordInfo> mDeviceRecordInfosOnOneDay = new ArrayList<>();
        final ArrayList<RecordInfo> mDeviceRecordInfosOnOneDayForGet = new ArrayList<>();

        LCBusinessHandler mSearchDeviceRecordHandler = new QueryInBatchHandler<RecordInfo>() {

            @Override
            public int maxItemCount() {
                // The page size for each request comes from the record provider, not from this
                // class.
                return ProviderManager.getRecordProvider().getDeviceRecordReqCount();
            }

            @Override
            public void searchEnd(int errorCode) {
                // 11, 12, 13 and 7 are failure codes: report 8002, otherwise 8001 when nothing was found
                if (errorCode == 11
                        || errorCode == 12
                        || errorCode == 13
                        || errorCode == 7) {
                    if (mView.get() instanceof PlaybackConstract.View) {
                        ((PlaybackConstract.View)mView.get()).notiyQueryRecordResult(winIndex, 8002, channelId);
                    }
                } else {
                    if (mDeviceRecordInfosOnOneDay.size() <= 0) {
                        if (mView.get() instanceof PlaybackConstract.View) {
                            ((PlaybackConstract.View)mView.get()).notiyQueryRecordResult(winIndex, 8001, channelId);
                        }
                    } else {
                        mDeviceRecordInfosOnOneDayForGet.clear();
                        mDeviceRecordInfosOnOneDayForGet.addAll(mDeviceRecordInfosOnOneDay);
                        // Only reached with at least one record, which saveRecord2Cell needs
                        // because it reads the first and last entries.
                        saveRecord2Cell(winIndex, channelId, mDeviceRecordInfosOnOneDayForGet);
                    }
                }
            }

            @Override
            public void continueSearch(List<RecordInfo> cur) {
                RecReqParams recReqParams = new RecReqParams();
                recReqParams.setDeviceSn(deviceSnCode);
                recReqParams.setChannelNum(channelNum);
                // The next page starts 1000 ms after the last record ends so that record is not
                // returned again; a last end of 10:00:05.000 gives a start of 10:00:06.000. cur
                // must be non-empty or get(-1) throws.
                recReqParams.setStartTime(cur.get(cur.size() - 1).getEndTime() + 1000L);
                recReqParams.setEndTime(end.getTime());
                recReqParams.setRecordEventType(RecordInfo.RecordEventType.All.getDescription());
                ProviderManager.getRecordProvider().getDeviceRecords(recReqParams,this);
            }

            @Override
            public void update(List<RecordInfo> cur) {
                // Pages are appended in arrival order, so the list order follows the request
                // order.
                mDeviceRecordInfosOnOneDay .addAll(cur);
            }
        };

        RecReqParams recReqParams = new RecReqParams();
        recReqParams.setDeviceSn(deviceSnCode);
        recReqParams.setChannelNum(channelNum);
        recReqParams.setStartTime(start.getTime());
        recReqParams.setEndTime(end.getTime());
        recReqParams.setRecordEventType(RecordInfo.RecordEventType.All.getDescription());
        ProviderManager.getRecordProvider().getDeviceRecords(recReqParams,mSearchDeviceRecordHandler);

        // Registered after the request is sent, under the same lock as isQuery and the remove and
        // clear methods.
        synchronized (mTaskLock) {
            mPlaybackPaasRequestMap.put(winIndex, mSearchDeviceRecordHandler);
        }

        List<Integer> channelIds = new ArrayList<>();
        channelIds.add(channelId);
        // Millisecond dates are turned into whole seconds and cast to int; the first matching
        // camera is added so the window has a player before records are found.
        PlayParams playParams = PlayHelper.getPBPlayParmsByChannelId(mContext, winIndex, channelIds, (int) (start.getTime() / 1000), (int) (end.getTime() / 1000), playbackType, 0, "");
        if (playParams != null) {
            mPlayManager.addCamera(winIndex, (Camera) playParams.getCameras().get(0));
            mPlayManager.addExtandAttributeInfo(playParams.getExpandAttribute());
        }
    }

    /**
     * Turns each record's millisecond start and end into NET_TIME pairs and treats the first start
     * and last end as the overall range, so the list is expected in time order and non-empty.
     */
    private void saveRecord2Cell(final int winIndex, int channelId, final List<RecordInfo> recordInfos) {
        List<NET_RECORDFILE_INFO> recorsFiles = new ArrayList<>();
        for (RecordInfo recordInfo : recordInfos) {
            NET_RECORDFILE_INFO net_recordfile_info = new NET_RECORDFILE_INFO();
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(recordInfo.getStartTime());
            net_recordfile_info.starttime = TimeUtils.Calendar2NetTime(calendar);
            calendar.setTimeInMillis(recordInfo.getEndTime());
            net_recordfile_info.endtime = TimeUtils.Calendar2NetTime(calendar);
            recorsFiles.add(net_recordfile_info);
        }

        NET_TIME startTime = recorsFiles.get(0).starttime;
        NET_TIME endTime = recorsFiles.get(recorsFiles.size() - 1).endtime;

        Date startDate = TimeUtils.NetTimeToData(startTime);
        Date endDate = TimeUtils.NetTimeToData(endTime);
        PlaybackWinCell cell = new PlaybackWinCell();
        cell.setStartDate(TimeUtils.NetTimeToDataEX(startTime));
        cell.setRecordfiles(recorsFiles);
        // curPos is the offset in seconds from the cell's start date to the first record's start.
        float curPos = ((startDate.getTime() - cell.getStartDate().getTime()) / 1000F);
        cell.setCurPos(curPos);

        // Integer division truncates, so a span under 1000 ms gives 0, which is raised to 1 to
        // avoid dividing by zero in the scale.
        long wholeSecond = (endDate.getTime() - startDate.getTime()) / 1000;
        if (0 ==  wholeSecond){
            wholeSecond = 1;
        }
        // Fits the whole span to the seek bar; a 3600 s span gives DateSeekBar.MAX/3600 per
        // second.
        float scale = (float) DateSeekBar.MAX/wholeSecond;
        cell.setmCurScale(scale);
        // The cell is stored under the "winCell" flag of this window before playback is requested.
        mPlayManager.addFlag(winIndex, "winCell", cell);
        List<Integer> channelIds = new ArrayList<>();
        channelIds.add(channelId);

        int start = (int) TimeUtils.NetTimeToSecode(startTime);
        int end = (int) TimeUtils.NetTimeToSecode(endTime);
        // The playback type is taken from the first converted entry's nRecordFileType.
        PlayParams playParams = PlayHelper.getPBPlayParmsByChannelId(mContext, winIndex, channelIds, start, end, recorsFiles.get(0).nRecordFileType, 0, "");
        if (playParams != null) {
            mPresenter.play(winIndex, playParams);
        }
    }

    @Override
    public boolean isQuery(int winIndex) {
        // True while a handler is registered for the window; an entry is dropped only by
        // removeQueryTask or clearQueryTask, not when its search ends.
        synchronized (mTaskLock) {
            boolean ret = mPlaybackPaasRequestMap.containsKey(winIndex);
            return ret;
        }
    }

    @Override
    public void clearQueryTask() {
        // Base tasks are cleared first, then every handler here is cancelled and the map emptied
        // under the lock.
        super.clearQueryTask();
        synchronized (mTaskLock) {
            Iterator<Map.Entry<Integer, LCBusinessHandler>> it = mPlaybackPaasRequestMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Integer, LCBusinessHandler> entry = it.next();
                entry.getValue().cancle();
            }
            mPlaybackPaasRequestMap.clear();
        }
    }

    @Override
    public void removeQueryTask(int winIndex) {
        // An index with no handler is a no-op; otherwise the handler is cancelled before its entry
        // is removed.
        super.removeQueryTask(winIndex);
        synchronized (mTaskLock) {
            LCBusinessHandler handler = mPlaybackPaasRequestMap.get(winIndex);
            if (handler != null) {
                handler.cancle();
                mPlaybackPaasRequestMap.remove(winIndex);
            }

        }
    }
    @Override
    public void ptzControl(PTZDispatcher.PtzOperationType mDirection, boolean isStop, WindowInfo mWinInfo, boolean isLong) {
        // After the base handling, preview models also get the command with isStop inverted.
        super.ptzControl(mDirection, isStop, mWinInfo, isLong);
        if (mModel instanceof IPreviewModel) {
            ((IPreviewModel) mModel).ptzPaasControl(mDirection,!isStop,mWinInfo,isLong);
        }
    }

    @Override
    public void autoTrackControl(int winIndex, WindowInfo winInfo) {
        // Kept in a field because both asynchronous callbacks compare against it.
        mSmartTrackChannelNum = winInfo.getChannelNum();

        HashMap<Integer, String> map = new HashMap<>();
        // Asks for the single "smartTrack" ability of this one channel.
        map.put(mSmartTrackChannelNum, "smartTrack");
        GetChannelAbilityStatusTask getChannelAbilityStatusTask = new GetChannelAbilityStatusTask(this, winInfo.getDeviceSn(), map);
        getChannelAbilityStatusTask.execute();
    }

    @Override
    public void getChannelAbilityStatusResult(int result, HashMap<Integer, Boolean> resultMap, String sn) {
        // The dialog is hidden on every result; 20000 is handled as success, 40020 as not
        // supported, anything else as a read failure.
        mView.get().hideProgressDialog();
        if (result == 20000) {
            boolean hasChannelSupport = false;
            if(resultMap != null) {
                Iterator<Map.Entry<Integer, Boolean>> iter = resultMap.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<Integer, Boolean> entry = iter.next();
                    int key = entry.getKey();
                    // Only the key's presence is checked here; its value is read once the channel
                    // is known to be listed.
                    if (key == mSmartTrackChannelNum) {
                        hasChannelSupport = true;
                    }
                }
                if (hasChannelSupport) {
                    // The dialog is shown again for the duration of the set request.
                    mView.get().showProgressDialog(R.string.common_msg_wait, false);
                    boolean state = resultMap.get(mSmartTrackChannelNum);

                    // toggle the current smart track state
                    HashMap<String, Boolean> map = new HashMap<>();
                    map.put("smartTrack", !state);
                    SetChannelAbilityStatusTask setChannelAbilityStatusTask = new SetChannelAbilityStatusTask(this, sn, mSmartTrackChannelNum, map);
                    setChannelAbilityStatusTask.execute();
                } else {
                    mView.get().showToastInfo(mContext.getResources().getString(R.string.auto_track_setting_not_support), 0);
                }
            }else {
                mView.get().showToastInfo(mContext.getResources().getString(R.string.auto_track_setting_not_support), 0);
            }

        } else if (result == 40020) {
            mView.get().showToastInfo(mContext.getResources().getString(R.string.auto_track_setting_not_support), 0);
        } else {
            mView.get().showToastInfo(mContext.getResources().getString(R.string.auto_track_getting_failed), 0);
        }
    }


    @Override
    public void setChannelAbilityStatusResult(int result, String sn, int channelId, HashMap<String, Boolean> map) {
        mView.get().hideProgressDialog();
        if (result == 20000) {
            // The value read back is the one sent, so on success the message matches the newly
            // requested state.
            if (map.get("smartTrack")) {
                mView.get().showToastInfo(mContext.getResources().getString(R.string.auto_track_detect_on), 20000);
            } else {
                mView.get().showToastInfo(mContext.getResources().getString(R.string.auto_track_detect_off), 20000);
            }
        } else {
            mView.get().showToastInfo(mContext.getResources().getString(R.string.device_function_control_failed), 0);
        }
    }

    /**
     * Written by autoTrackControl and read by both callbacks; a second call before the first
     * finishes overwrites it.
     */
    private int mSmartTrackChannelNum;
}

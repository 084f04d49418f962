/*
 * Starts device record queries for playback windows and turns their results into playback, and
 * also forwards key-frame, PTZ and auto-track requests to the device layer. fetchDeviceRecord runs
 * one QueryRecordFileByTypeTask per window and keeps it in mQueryRecordTaskMap under mTaskLock.
 * The task reports back through onQueryRecordResultByType, which builds a PlaybackWinCell, asks
 * the presenter to play and drops the task from the map. Attach handles returned with results are
 * kept per channel id in attchMap under attachMapLock. The attach callback uses them to restart
 * DirectPBCamera windows with a new key, and clearQueryTask or removeQueryTask detach them on
 * background threads.
 */
package com.mm.android.playmodule.manager;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.dahua.dhplaycomponent.camera.PBCamera.DirectPBCamera;
import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.cloud.db.entity.DeviceEntity;
import com.company.NetSDK.CB_fAttachVK;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.company.NetSDK.NET_VKINFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.Component.Login.LoginManager;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.utils.CloneUtils;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.dipatcher.PTZDispatcher;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.PlayParams;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.mvp.constract.BasePlayConstract;
import com.mm.android.playmodule.mvp.constract.PlaybackConstract;
import com.mm.android.playmodule.mvp.model.IBasePlayModel;
import com.mm.android.playmodule.mvp.model.IPreviewModel;
import com.mm.android.playmodule.playback.CutDownloadProgress;
import com.mm.android.playmodule.playback.PlaybackWinCell;
import com.mm.android.playmodule.views.timebar.DateSeekBar;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.buss.commonmodule.queryrecord.QueryRecordFileByTypeTask;
import com.mm.db.Channel;
import com.mm.db.ChannelManager;
import com.mm.db.Device;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.logic.utility.StringUtility;
import com.mm.logic.utility.TimeUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 预览、录像回放专用
 */

public class CommonDeviceSpecial<T extends BasePlayConstract.View, M extends IBasePlayModel> extends BaseDeviceSpecial<T, M> implements QueryRecordFileByTypeTask.OnQueryRecordResultByTypeListener,CutDownloadProgress.IAddQueryTaskSync {

    /**
     * Maps channel id to the attach handle reported with that channel's query result. It is
     * written by the result callback and by the detach threads, and read by the attach callback.
     */
    private HashMap<Integer, Long> attchMap = new HashMap<>();
    /**
     * Guards attchMap. Readers clone the map inside this lock and iterate the copy outside it, so
     * SDK calls never run while the lock is held.
     */
    private Object attachMapLock = new Object();
    /** 回放按日时间轴 的查询任务执行情况 <窗口,任务> */
    private Map<Integer, QueryRecordFileByTypeTask> mQueryRecordTaskMap;

    /**
     * Zero-length array used only as the monitor for mQueryRecordTaskMap, which holds at most one
     * task per window index.
     */
    private byte[] mTaskLock = new byte[0];

    CommonDeviceSpecial(WeakReference<T> view, BasePlayConstract.Presenter mPresenter, DMSSPlayManager playManager, M model) {
        super(view, mPresenter, playManager, model);
        mQueryRecordTaskMap = new HashMap<>();
    }
    /**
     * Finds the channel whose stored attach handle equals lAttachHandle, stopping at the first
     * match. It then queues a replay, using the key built from pstVKInfo, for every window that
     * has a DirectPBCamera and belongs to that channel's device. If no stored handle matches,
     * nothing is played.
     */
    private CB_fAttachVK mAttachCallback = new CB_fAttachVK() {

        @Override
        public void invoke(long lLoginID, long lAttachHandle, int nChannelID, final NET_VKINFO pstVKInfo) {
            LogHelper.d("blue", "CB_fAttachVK invoke-loginhandle:" + lLoginID + " attachHanle:" + lAttachHandle + " channelId:" + nChannelID, null);
            Channel channel = null;
            HashMap<Integer, Long> tempattchMap = new HashMap<>();
            synchronized (attachMapLock) {
                // Iterating a clone means concurrent put or remove calls on attchMap cannot break
                // this loop, and the lock is not held during the channel lookup.
                tempattchMap = CloneUtils.clone(attchMap);
            }
            for (Map.Entry<Integer, Long> entry : tempattchMap.entrySet()) {
                if (entry.getValue().longValue() == lAttachHandle) {
                    channel = ChannelManager.instance().getChannelByID(entry.getKey().intValue());
                    break;
                }
            }
            if (null != channel) {
                List<WindowInfo> windowInfos = PlayHelper.getAllWindowInfos(mPlayManager.getAllWindowChannelInfo());
                for (final WindowInfo windowInfo : windowInfos) {
                    Camera camera = windowInfo.getWindowChannelInfo().cameraParam;
                    // getDeviceId must hold a decimal integer because it is compared numerically
                    // with the channel's device id; Integer.parseInt throws on anything else.
                    if (camera instanceof DirectPBCamera && Integer.parseInt(windowInfo.getDeviceId()) == channel.getdId()) {
                        // The play call is posted to mHandler, so the presenter runs on that
                        // handler's thread rather than on the callback's thread.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                String vk = StringUtility.getVk(pstVKInfo.szVKID, pstVKInfo.szVK);
                                mPresenter.play(windowInfo, vk, true);
                            }
                        });
                    }
                }
            }
        }
    };

    // 预操作
    @Override
    public void recordPreAction(String deviceId, int channelId,Context context) {
        // An empty device id or channel -1 means there is no target, so no login or key-frame
        // request is made.
        if(TextUtils.isEmpty(deviceId) || channelId == -1) {
            return;
        }
        // Ids of 1000000 or more are resolved as device entity ids minus 1000000; for example
        // "1000012" loads entity 12. That entity's stored password is decrypted with the account
        // login password before the device is logged in.
        if (Integer.parseInt(deviceId) >= 1000000) {
            DeviceEntity deviceEntity = this.mModel.getDeviceEntitybyId(Integer.parseInt(deviceId) - 1000000);
            if(deviceEntity == null) {
                return;
            }
            String passWord = ProviderManager.getAccountProvider().getLoginPassword();
            String showPwd = Easy4IpComponentApi.instance().AesDecrypt256(passWord, deviceEntity.getPassWord());
            Device device = deviceEntity.toDevice();
            device.setPassWord(showPwd);
            // Logs in, asks the device for a key frame on channelId, and then releases the login
            // by device id. The else branch below does the same for plain device ids.
            LoginHandle lh =LoginModule.instance().getLoginHandle(device);
            INetSDK.MakeKeyFrame(lh.handle, channelId, 0);
            LoginManager.instance().release(deviceEntity.toDevice().getId()+"");
        } else {
            Device device = this.mModel.getDeviceById(Integer.valueOf(deviceId));
            if(device == null) {
                return;
            }
            LoginHandle lh =LoginModule.instance().getLoginHandle(device);
            INetSDK.MakeKeyFrame(lh.handle, channelId, 0);
            LoginManager.instance().release(device.getId()+"");
        }
    }


    /**
     * Uses the same 1000000 offset rule for chlId as recordPreAction, so large ids read entity
     * tables and have their password decrypted. When either the channel or the login device cannot
     * be resolved, no query starts and no camera is added.
     */
    @Override
    public void fetchDeviceRecord(final int winIndex, Date startTime, Date endTime, int chlId, int curRecordType) {
        NET_TIME stime = TimeUtils.Date2NetTime(startTime);
        NET_TIME stime2 = TimeUtils.Date2NetTime(endTime);
        Channel channel = null;
        Device loginDevice = null;
        if (chlId >= 1000000) {
            channel = this.mModel.getChannelEntityById(chlId - 1000000).toChannel();
            loginDevice = this.mModel.getDeviceEntity(channel.getChannelEntity().getDeviceSN()).toDevice();
            String passWord = ProviderManager.getAccountProvider().getLoginPassword();
            String showPwd = Easy4IpComponentApi.instance().AesDecrypt256(passWord, loginDevice.getPassWord());
            loginDevice.setPassWord(showPwd);
        } else {
            channel = this.mModel.getChannelById(chlId);
            loginDevice = this.mModel.getDeviceByChannelId(chlId);
        }
        if (loginDevice != null && channel != null) {
            // Registers the task before execute, so isQuery(winIndex) is true from the moment the
            // query starts. A second fetch for the same window cancels and replaces the earlier task.
            CutDownloadProgress.setAddQueryTaskSyncListener(this);
            QueryRecordFileByTypeTask task = new QueryRecordFileByTypeTask(winIndex, loginDevice, channel, stime, stime2, curRecordType, this, true, mAttachCallback);
            synchronized (mTaskLock) {
                QueryRecordFileByTypeTask oldTask = mQueryRecordTaskMap.put(winIndex, task);
                if (oldTask != null) {
                    oldTask.cancel(true);
                }
            }
            task.execute();

            // Also installs a playback camera for the window over the requested range, given in
            // seconds. For example, 1700000000000 ms becomes 1700000000. This gives the window a
            // camera before the query result arrives.
            List chls = new ArrayList();
            chls.add(chlId);
            PlayParams params = PlayHelper.getPBPlayParmsByChannelId(mContext, winIndex, chls, (int) (startTime.getTime() / 1000), (int) (endTime.getTime() / 1000), curRecordType, 0, "");
            if (params != null) {
                this.mPlayManager.addCamera(winIndex, (Camera) params.getCameras().get(0));
                this.mPlayManager.addExtandAttributeInfo(params.getExpandAttribute());
            }
        }
    }

    /**
     * Success needs result 0 and a non-empty file list. The first file's start and the last file's
     * end give the playable span, and they are swapped if they arrive in reverse order.
     */
    @Override
    public void onQueryRecordResultByType(final int result, final int windowIndex,
                                          Device loginDevice, final Channel channel,
                                          final List<NET_RECORDFILE_INFO> recorsFiles,
                                          int playbackType, final int recordType, boolean queryType, final String vk, long attachHandle) {

        if (result == 0 && recorsFiles != null && recorsFiles.size() > 0) {
            NET_TIME stime = recorsFiles.get(0).starttime;
            NET_TIME etime = recorsFiles.get(recorsFiles.size() - 1).endtime;
            if (TimeUtils.compareNetTime(stime, etime) > 0) {
                NET_TIME tempTime = stime;
                stime = etime;
                etime = tempTime;
            }

            Date startDate = TimeUtils.NetTimeToData(stime);
            Date endDate = TimeUtils.NetTimeToData(etime);
            // The cell carries the file list, its start date, the offset of the first recording
            // and the seek bar scale. The window later reads it back through the "winCell" flag.
            PlaybackWinCell winCeill = new PlaybackWinCell();
            winCeill.setStartDate(TimeUtils.NetTimeToDataEX(stime));
            winCeill.setRecordfiles(recorsFiles);

            //计算文件开始到第一段录像位置的相隔秒数
            float curPos = (startDate.getTime() - winCeill.getStartDate().getTime()) / 1000f;
            winCeill.setCurPos(curPos);
            //录像文件跨度（时长）
            long fileSpan = (endDate.getTime() - startDate.getTime()) / 1000l;
            if (fileSpan == 0) {
                fileSpan = 1;
            }
            //进度条与录像的比例
            float scale = (float) DateSeekBar.MAX / fileSpan;
            winCeill.setmCurScale(scale);
            mPlayManager.addFlag(windowIndex, "winCell", winCeill);

            // -1 means the query returned no attach handle. Any other value replaces the handle
            // previously stored for this channel.
            if(attachHandle != -1) {
                LogHelper.d("blue", "onQueryRecordResultByTypeattachHandle:" + attachHandle, null);
                synchronized (attachMapLock) {
                    attchMap.put(channel.getId(), attachHandle);
                }
            }
            List chls = new ArrayList();
            chls.add(channel.getId());
            // Playback uses the swapped-if-needed span in seconds and the first file's record
            // type, not the type that was requested.
            int start = (int) TimeUtils.NetTimeToSecode(stime);
            int end = (int) TimeUtils.NetTimeToSecode(etime);

            PlayParams params = PlayHelper.getPBPlayParmsByChannelId(mContext, windowIndex, chls, start, end,
                    recorsFiles.get(0).nRecordFileType, playbackType, vk);
            if (params != null) {
                this.mPresenter.play(windowIndex, params);
            }
        } else {
            // On failure or an empty list, only a PlaybackConstract view is told the result code
            // and channel id; other views get no notice.
            if (mView.get() instanceof PlaybackConstract.View) {
                ((PlaybackConstract.View) mView.get()).notiyQueryRecordResult(windowIndex, result, channel.getId());
            }
        }
        // The window's entry is removed on both paths, so isQuery turns false once a result, good
        // or bad, has been handled.
        synchronized (mTaskLock) {
            mQueryRecordTaskMap.remove(windowIndex);
        }
    }

    /**
     * Registered as the CutDownloadProgress listener in fetchDeviceRecord, but it takes no action
     * here.
     */
    @Override
    public void onAddQueryTaskSync() {
    }


    /**
     * True from the moment fetchDeviceRecord registers a task until its result is handled or the
     * task is removed or cleared.
     */
    @Override
    public boolean isQuery(int winIndex) {
        synchronized (mTaskLock) {
            return mQueryRecordTaskMap.containsKey(winIndex);
        }
    }

    /**
     * Cancels every pending query, empties the map and then detaches all stored attach handles in
     * the background.
     */
    @Override
    public void clearQueryTask() {
        super.clearQueryTask();
        synchronized (mTaskLock) {
            for (Map.Entry<Integer, QueryRecordFileByTypeTask> entry : mQueryRecordTaskMap.entrySet()) {
                entry.getValue().cancel(true);
            }
            mQueryRecordTaskMap.clear();
        }
        onDetachCallback();
    }
    /**
     * Cancels only this window's query, if one exists, and detaches the attach handle of this
     * window's channel.
     */
    @Override
    public void removeQueryTask(int winIndex) {
        super.removeQueryTask(winIndex);
        synchronized (mTaskLock) {
            if (mQueryRecordTaskMap.containsKey(winIndex)) {
                mQueryRecordTaskMap.get(winIndex).cancel(true);
                mQueryRecordTaskMap.remove(winIndex);
            }
        }
        onDetachCallbackByWinIndex(winIndex);
    }

    /**
     * Runs on a new thread because each DetachVK call may wait up to 5000 ms. Handles equal to 0
     * are skipped, and the map is cleared only after every detach attempt.
     */
    private void onDetachCallback() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<Integer, Long> tempattchMap = new HashMap<>();
                synchronized (attachMapLock) {
                    tempattchMap = CloneUtils.clone(attchMap);
                }
                for (Map.Entry<Integer, Long> entry : tempattchMap.entrySet()) {

                    LogHelper.d("blue", "onDetachCallbackattachHandle:" + entry.getValue() + "", null);
                    if (entry.getValue() != 0) {
                        boolean detachResult = INetSDK.DetachVK(entry.getValue(), 5000);
                        LogHelper.d("blue", "onDetachCallbackdetachResult:" + detachResult + " errorCode:" + INetSDK.GetLastError(), null);
                    }
                }
                synchronized (attachMapLock) {
                    attchMap.clear();
                }
            }
        }).start();
    }
    /**
     * Acts only on windows whose camera is not a DirectPBCamera and whose channel has a stored
     * handle. That handle is detached, with up to 5000 ms of waiting, and its entry is then
     * removed.
     */
    private void onDetachCallbackByWinIndex(int winIndex) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                WindowInfo windowInfo = PlayHelper.getWindowInfoByWindow(mPlayManager.getWindowChannelInfo(winIndex));
                if (null != windowInfo && !(windowInfo.getWindowChannelInfo().getCameraParam() instanceof DirectPBCamera)) {
                            Channel channel = PlayHelper.windowInfoToChannel(windowInfo);
                            if (null != channel) {
                                HashMap<Integer, Long> tempattchMap = new HashMap<>();
                                synchronized (attachMapLock) {
                                    tempattchMap = CloneUtils.clone(attchMap);
                                }
                                if (tempattchMap.containsKey(channel.getId())) {
                                    long attachHandle = tempattchMap.get(channel.getId());
                                    LogHelper.d("blue", "onDetachCallbackByWinIndexattachHandle:" + attachHandle, null);
                                    boolean detachResult = INetSDK.DetachVK(attachHandle, 5000);
                                    LogHelper.d("blue", "onDetachCallbackByWinIndexdetachResult:" + detachResult + " errorCode:" + INetSDK.GetLastError(), null);
                                    synchronized (attachMapLock) {
                                        attchMap.remove(channel.getId());
                                    }
                            }
                        }
                    }
            }
        }).start();
    }

    /**
     * Only does anything when the model is an IPreviewModel. Each operation maps to a control code
     * and two speed bytes: diagonal moves put the step in both bytes, and all other operations put
     * it only in param2.
     */
    @Override
    public void ptzControl(PTZDispatcher.PtzOperationType ptzOperationType, boolean isStop, WindowInfo windowInfo, boolean isLong) {
        super.ptzControl(ptzOperationType, isStop, windowInfo, isLong);
        if(mModel instanceof IPreviewModel){
            //方向控制
            int control = -1;
            //云台宽度速度
            byte param1 = 0;
            //云台高度速度
            byte param2 = 0;
            // The step is narrowed to a byte, so values above 127 wrap around; for example, 200
            // becomes -56.
            int step = mModel.getPtzStep();

            switch (ptzOperationType) {
                case left:
                    control = 2;
                    param1 = 0;
                    param2 = (byte) step;
                    break;
                case right:
                    control = 3;
                    param1 = 0;
                    param2 = (byte) step;
                    break;
                case down:
                    control = 1;
                    param1 = 0;
                    param2 = (byte) step;
                    break;
                case up:
                    control = 0;
                    param1 = 0;
                    param2 = (byte) step;
                    break;
                case leftDown:
                    control = 34;
                    param1 = (byte) step;
                    param2 = (byte) step;
                    break;
                case leftUp:
                    control = 32;
                    param1 = (byte) step;
                    param2 = (byte) step;
                    break;
                case rightDown:
                    control = 35;
                    param1 = (byte) step;
                    param2 = (byte) step;
                    break;
                case rightUp:
                    control = 33;
                    param1 = (byte) step;
                    param2 = (byte) step;
                    break;
                case zoomin:
                    control = 5;
                    param1 = 0;
                    param2 = (byte) step;
                    break;
                case zoomout:
                    control = 4;
                    param1 = 0;
                    param2 = (byte) step;
                    break;
                case aperture_add:
                    control = 8;
                    param1 = 0;
                    param2 = (byte) step;
                    break;
                case aperture_dec:
                    control = 9;
                    param1 = 0;
                    param2 = (byte) step;
                    break;
                case focus_add:
                    control = 6;
                    param1 = 0;
                    param2 = (byte) step;
                    break;
                case focus_dec:
                    control = 7;
                    param1 = 0;
                    param2 = (byte) step;
                    break;
            }

            // Operations not listed in the switch leave control at -1, and nothing is sent.
            if (control != -1) {
                ((IPreviewModel) mModel).ptzControlNetSdk(control, isStop, param1, param2, windowInfo);
            }
        }
    }

    @Override
    public void autoTrackControl(int mCurWinIndex, final WindowInfo windowInfo) {
        super.autoTrackControl(mCurWinIndex, windowInfo);
        // The handler is built on the view reference, and every message it handles first hides the
        // progress dialog.
        DHBaseHandler trackHandler = new DHBaseHandler(mView){

            @Override
            protected void handleBussiness(Message msg) {
                mView.get().hideProgressDialog();
                if(msg.what == 1){
                    // When arg1 is above 5001, the toast shows the error string looked up for the
                    // code in arg2. Otherwise the int in msg.obj picks one of the fixed messages
                    // below, and any other value shows nothing.
                    if(msg.arg1 > 5001){
                        int errorCode = msg.arg2;
                        mView.get().showToastInfo(ProviderManager.getDMSSMainProvider().getErrorStr(mView.get().getContextInfo(), errorCode, ""), Toast.LENGTH_SHORT);
                    }else{
                        int ret = (int) msg.obj;
                        if(ret == 4003){
                            mView.get().showToastInfo(R.string.auto_track_getting_failed, Toast.LENGTH_SHORT);
                        }else if(ret==4005){
                            // The two detection messages stay up for 20*1000 ms instead of the
                            // short toast length.
                            mView.get().showToastInfo(R.string.auto_track_detect_off, 20*1000);
                        }else if(ret==4002){
                            mView.get().showToastInfo(R.string.auto_track_setting_not_support, Toast.LENGTH_SHORT);
                        }else if(ret==4004){
                            mView.get().showToastInfo(R.string.auto_track_detect_on, 20*1000);
                        }else if(ret==4001){
                            mView.get().showToastInfo(R.string.device_function_control_failed, Toast.LENGTH_SHORT);
                        }
                    }
                }

            }
        };
        ((IPreviewModel)mModel).autoTrackControl(windowInfo, trackHandler);

    }
}

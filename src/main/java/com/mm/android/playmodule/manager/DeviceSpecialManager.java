/*
 * Picks a device-specific strategy for the device behind a window and delegates recording
 * preparation, record queries, PTZ and auto-track control to it. The strategy is a
 * PaasDeviceSpecial or a CommonDeviceSpecial, chosen from the window's camera parameters or forced
 * by the switch methods. Recording first checks SD card presence and free space, then starts
 * through DMSSPlayManager.startRecord and maps its outcome to a result code. Query methods use
 * whichever strategy the last switch selected.
 */
package com.mm.android.playmodule.manager;

import android.content.Context;

import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.playmodule.api.IDeviceSpecial;
import com.mm.android.playmodule.dipatcher.PTZDispatcher;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.mvp.constract.BasePlayConstract;
import com.mm.android.playmodule.mvp.model.IBasePlayModel;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.lang.ref.WeakReference;
import java.util.Date;

public class DeviceSpecialManager<T extends BasePlayConstract.View, M extends IBasePlayModel> {
    /**
     * Current strategy; it stays null until one of the switch paths runs, and it is replaced only
     * when the required type changes.
     */
    IDeviceSpecial mDeviceSpecial;
    protected WeakReference<T> mView;
    DMSSPlayManager mPlayManager;
    Context mContext;
    BasePlayConstract.Presenter mPresenter;
    M mModel;

    public DeviceSpecialManager(WeakReference<T> view, BasePlayConstract.Presenter presenter, DMSSPlayManager playManager, M model) {
        mPlayManager = playManager;
        mContext = ProviderManager.getAppProvider().getAppContext();
        mModel = model;
        mView = view;
        mPresenter = presenter;
    }

    /**
     * A new strategy is created only when none exists or when the current one is of the other
     * type, so repeated calls for devices of the same kind reuse one instance and keep whatever
     * state it holds. Switching kinds discards the previous strategy.
     */
    private void switchDeviceMode(int winIndex) {
        //判断当前输入窗口设备是不是PAAS
        boolean isPaasDevice = PlayHelper.isPaasDevice(mPlayManager.getWindowChannelInfo(winIndex).cameraParam, mContext);
        if (isPaasDevice) {
            if (mDeviceSpecial == null || (mDeviceSpecial != null && !(mDeviceSpecial instanceof PaasDeviceSpecial))) {
                mDeviceSpecial = new PaasDeviceSpecial(mView, mPresenter, mPlayManager, mModel);
            }
        }
        else {
            if (mDeviceSpecial == null || (mDeviceSpecial != null && !(mDeviceSpecial instanceof CommonDeviceSpecial))) {
                mDeviceSpecial = new CommonDeviceSpecial(mView, mPresenter, mPlayManager, mModel);
            }
        }
    }

    //直接切Paas
    public void switchPaasMode() {
        if (mDeviceSpecial == null || (mDeviceSpecial != null && !(mDeviceSpecial instanceof PaasDeviceSpecial))) {
            mDeviceSpecial = new PaasDeviceSpecial(mView, mPresenter, mPlayManager, mModel);
        }
    }

    //直接切老设备
    public void switchCommonMode() {
        if (mDeviceSpecial == null || (mDeviceSpecial != null && !(mDeviceSpecial instanceof CommonDeviceSpecial))) {
            mDeviceSpecial = new CommonDeviceSpecial(mView, mPresenter, mPlayManager, mModel);
        }
    }

    /**
     * The strategy is switched for this window before its pre-record step, so the preparation
     * matches the device kind, and then recording starts.
     */
    public int record(int index, WindowInfo windowInfo, String fileName, boolean isPlayback) {
        switchDeviceMode(index);
        mDeviceSpecial.recordPreAction(windowInfo.getDeviceId(), windowInfo.getChannelNum(), mContext);
        return record(index, fileName, isPlayback);
    }

    /**
     * Result codes, traced: without an SD card the result is 2002; with a card but too little
     * space, the initial 2003 is returned; otherwise 2003 is kept unless startRecord returns 0,
     * which gives 2000.
     */
    private int record(int index, String fileName, boolean isPlaybackDevice) {
        int result = 2003;
        if (!SDCardUtil.hasSDCardExist()) {
            result = 2002;
            return result;
        }
        if (!SDCardUtil.hasEnoughFreeSpace()) {
            return result;
        }
        //录像类型
        String[] filepath = ProviderManager.getDMSSMainProvider().getRecordPath(fileName, isPlaybackDevice);
        int ret = mPlayManager.startRecord(index, filepath, isPlaybackDevice);
        if (ret == 0) {
            result = 2000;
        }
        return result;
    }

    /**
     * No switch happens here: the strategy chosen by an earlier call is used, so one must already
     * exist. The window shows progress before the query starts.
     */
    public void fetchDeviceRecord(final int winIndex, Date begin, Date end, int channelId, int recordType) {
        mPlayManager.setIconMode(PlayHelper.WinState.PROGRESS, winIndex, "");
        mDeviceSpecial.fetchDeviceRecord(winIndex, begin, end, channelId, recordType);
    }

    /**
     * Like fetchDeviceRecord, this relies on a strategy already being set.
     */
    public boolean isQueryRecord(int winIndex) {
        return mDeviceSpecial.isQuery(winIndex);
    }

    public void clearQueryTask() {
        if (mDeviceSpecial != null) {
            mDeviceSpecial.clearQueryTask();
        }
    }

    public void removeQueryTask(int selectcellIndex) {
        if (mDeviceSpecial != null) {
            mDeviceSpecial.removeQueryTask(selectcellIndex);
        }
    }

    /**
     * The strategy is resolved from this window's device before the PTZ command is sent with that
     * window's info.
     */
    public void notifyPtzControl(int winIndex, PTZDispatcher.PtzOperationType type, boolean isStop, boolean isPTZTour) {
        switchDeviceMode(winIndex);
        WindowInfo windowInfo = PlayHelper.getWindowInfoByWindow(mPlayManager.getWindowChannelInfo(winIndex));
        mDeviceSpecial.ptzControl(type, isStop, windowInfo, isPTZTour);
    }

    public void autoTrackControl(int winIndex) {
        switchDeviceMode(winIndex);
        WindowInfo windowInfo = PlayHelper.getWindowInfoByWindow(mPlayManager.getWindowChannelInfo(winIndex));
        mDeviceSpecial.autoTrackControl(winIndex, windowInfo);
    }
}

/*
 * Base implementation of IDeviceSpecial in which every interface method does nothing and isQuery
 * reports false; subclasses override the operations their device supports. The constructor stores
 * the shared play manager, model, presenter and weakly held view, and it creates a Handler and
 * takes the application context for subclasses to use.
 */
package com.mm.android.playmodule.manager;

import android.content.Context;
import android.os.Handler;

import com.mm.android.playmodule.api.IDeviceSpecial;
import com.mm.android.playmodule.dipatcher.PTZDispatcher;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.mvp.constract.BasePlayConstract;
import com.mm.android.playmodule.mvp.model.IBasePlayModel;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.lang.ref.WeakReference;
import java.util.Date;

/**
 * Description 差异化能力抽象
 */

public class BaseDeviceSpecial<T extends BasePlayConstract.View, M extends IBasePlayModel> implements IDeviceSpecial {


    protected DMSSPlayManager mPlayManager;
    protected M mModel;
    Handler mHandler;
    Context mContext;
    /*
     * view 使用弱引用,防止内存泄露
     */
    protected WeakReference<T> mView;
    BasePlayConstract.Presenter  mPresenter;


    /**
     * Package-private, so only classes in this package can construct it or its subclasses.
     */
    BaseDeviceSpecial(WeakReference<T> view, BasePlayConstract.Presenter presenter, DMSSPlayManager mPlayManager, M mModel) {
        this.mPlayManager = mPlayManager;
        this.mModel = mModel;
        // The no-argument Handler binds to the Looper of the constructing thread, so this
        // constructor must run on a thread that has one, such as the main thread.
        mHandler = new Handler();
        mContext = ProviderManager.getAppProvider().getAppContext();
        this.mView = view;
        this.mPresenter = presenter;
    }
    /**
     * Here the mContext parameter shadows the field of the same name.
     */
    @Override
    public void recordPreAction(String deviceId, int channelId, Context mContext) {

    }

    @Override
    public void removeQueryTask(int winIndex) {

    }

    @Override
    public void clearQueryTask() {

    }

    @Override
    public boolean isQuery(int winIndex) {
        // The default reports that no query is running for any window.
        return false;
    }

    @Override
    public void fetchDeviceRecord(int winIndex, Date start, Date end, int channleId, int recordType) {

    }

    @Override
    public void ptzControl(PTZDispatcher.PtzOperationType ptzOperationType, boolean isStop, WindowInfo windowInfo, boolean isLong) {

    }

    @Override
    public void autoTrackControl(int winIndex, WindowInfo windowInfo) {

    }
}

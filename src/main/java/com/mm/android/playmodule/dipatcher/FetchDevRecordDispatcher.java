/*
 * Passes record-query requests for a play window on to DeviceSpecialManager, choosing between its
 * common and PaaS query modes before each fetch. The remaining methods check, remove or clear the
 * per-window query tasks that the manager keeps.
 */
package com.mm.android.playmodule.dipatcher;

import com.mm.android.playmodule.base.BaseDispatcher;
import com.mm.android.playmodule.manager.DMSSPlayManager;
import com.mm.android.playmodule.manager.DeviceSpecialManager;
import com.mm.android.playmodule.mvp.constract.BasePlayConstract;
import com.mm.android.playmodule.mvp.model.IBasePlayModel;
import com.mm.android.playmodule.mvp.presenter.BasePlayPresenter;

import java.lang.ref.WeakReference;
import java.util.Date;

public class FetchDevRecordDispatcher<T extends BasePlayConstract.View, F extends IBasePlayModel> extends BaseDispatcher<T, F> {

    public FetchDevRecordDispatcher(WeakReference<T> viewWeakReference, F model, DMSSPlayManager playManager, DeviceSpecialManager specialManager, BasePlayPresenter basePlayPresenter) {
        super(viewWeakReference, model, playManager, specialManager, basePlayPresenter);
    }

    public void fetchDevRecords(int winIndex, Date start, Date end, int channelId,int recordType ,boolean isQueyByNetsdk) {
        // The mode is set on every call, before the fetch starts: true switches to common mode and
        // false to PaaS mode.
        if(isQueyByNetsdk){
            mSpecialManager.switchCommonMode();
        }else {
            mSpecialManager.switchPaasMode();
        }
        mSpecialManager.fetchDeviceRecord(winIndex,start,end,channelId,recordType);
    }

    public boolean isQueryRecord(int winIndex) {
        // Asks DeviceSpecialManager about the record query for this window index.
        return mSpecialManager.isQueryRecord(winIndex);
    }

    public void clearQueryTask() {
        mSpecialManager.clearQueryTask();
    }

    public void removeQueryTask(int winIndex) {
        mSpecialManager.removeQueryTask(winIndex);
    }

}

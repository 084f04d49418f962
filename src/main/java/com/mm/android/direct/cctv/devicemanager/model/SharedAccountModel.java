/*
 * Fetches the list of accounts a device is shared with and delivers it to one attached observer.
 * The network call runs on AsynHandleTask. The reply is parsed into a list, and either the list or
 * a failure message is posted back through a Handler to the thread that built this model. Attach
 * an observer before fetching, or the result is dropped; remove detaches it, and clear cancels
 * queued work.
 */
package com.mm.android.direct.cctv.devicemanager.model;

import android.content.Context;
import android.os.Handler;

import com.cloud.db.entity.SharedAccountEntity;
import com.cloud.utils.JsonUtil;
import com.mm.android.direct.commonmodule.toolclass.AsynHandleTask;
import com.mm.android.playmodule.R;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.LinkedList;
import java.util.List;

public class SharedAccountModel implements ISharedAccountModal<List<SharedAccountEntity>>{

    String mDeviceSN;
    SharedObserver<List<SharedAccountEntity>> mObserver;
    boolean mIsNetFail;
    AsynHandleTask mTask = AsynHandleTask.getInstance();
    /**
     * The no-argument Handler binds to the looper of the thread that constructs this model. That
     * thread must therefore have a looper, and observer callbacks run on it.
     */
    Handler mHandler = new Handler();
    Context mContext;

    public SharedAccountModel(String deviceSN, Context context){
        this.mDeviceSN = deviceSN;
        this.mContext = context;
    }


    @Override
    public void clear() {
        mTask.clearTask();
    }

    @Override
    public void fetchDataFromNet() {
        mTask.handleTask(new Runnable() {
            @Override
            public void run() {
                String json = Easy4IpComponentApi.instance().GetDeviceShare(mDeviceSN);
                // Parsing happens on the worker thread; only the final delivery is posted to the
                // handler.
                postSharedList(json);
            }
        });
    }

    @Override
    public void fetchDataFromDB() {

    }

    private void postSharedList(String json){
        LinkedList<SharedAccountEntity> list = new LinkedList<SharedAccountEntity>();
        // The parser fills the list in place and returns a code. Any code other than 20000 is
        // treated as failure, and the partially filled list is discarded.
        int result = JsonUtil.parseSharedAccounts(json, mDeviceSN, list);
        if (result != 20000){
            notifyObserverFail();
        }else {
            notifyDataChange(list);
        }
    }

    private void notifyDataChange(final List<SharedAccountEntity> list){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The observer is checked when the posted runnable runs, not when it is posted, so
                // calling remove first makes the result silently disappear.
                if (mObserver != null){
                    mObserver.sharedDataFromNet(list);
                }
            }
        });
    }

    private void notifyObserverFail(){
        // The error text is read from resources on the calling worker thread, before posting, so
        // the observer only receives a ready string.
        final String error = mContext.getString(R.string.device_function_share_list_fail);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mObserver != null){
                    mObserver.fail(error);
                }
            }
        });
    }

    @Override
    public void attach(SharedObserver<List<SharedAccountEntity>> observer) {
        // Only one observer is kept; attaching another replaces the previous one.
        this.mObserver = observer;
    }

    @Override
    public void remove() {
        this.mObserver = null;
    }
}

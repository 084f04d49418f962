/*
 * Singleton that starts a QueryRecordFileTask for a window, device, channel and time range and
 * relays the task's result to one registered callback. queryRecord creates and executes a new task
 * on every call, with this module as the task's listener. onQueryRecordResult then passes the
 * result on without the channel id.
 */
package com.mm.buss.commonmodule.queryrecord;

import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.mm.db.Channel;
import com.mm.db.Device;

import java.util.List;

public class QueryRecoedModule implements QueryRecordFileTask.OnQueryRecordResultListener {

    public static interface QueryRecordCallback {
        void onQueryRecord(int result, int windowIndex, Device loginDevice, int channelNum,
                           List<NET_RECORDFILE_INFO> recorsFiles, int playbackType);
    }
    private static QueryRecoedModule mModule;

    private QueryRecoedModule() {
    }
    
    /**
     * Holds one callback only: setCallback replaces the previous one, and while it is null results
     * are discarded.
     */
    private QueryRecordCallback mCallback;

    public static QueryRecoedModule instance() {
        // Created on the first instance() call and reused after that.
        if (mModule == null) {
            mModule = new QueryRecoedModule();
        }

        return mModule;
    }


    public void setCallback(QueryRecordCallback callback) {
        this.mCallback = callback;
    }

    public void queryRecord(int windowIndex, Device device, Channel channel, NET_TIME queryStartTime, NET_TIME queryEndTime) {
        QueryRecordFileTask task = new QueryRecordFileTask(windowIndex, device, channel,
                queryStartTime, queryEndTime, this);
        task.execute();
    }
    
    @Override
    public void onQueryRecordResult(int result, int windowIndex, Device loginDevice, int channelId, int channelNum,
            List<NET_RECORDFILE_INFO> recorsFiles, int playbackType) {
        if (mCallback != null) {
            this.mCallback.onQueryRecord(result, windowIndex, loginDevice, channelNum, recorsFiles, playbackType);
        }
    }


}

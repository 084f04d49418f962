/*
 * Reads the "Alarm" config of one channel through CommonConfigServer into an object that the
 * caller supplies, so one task serves any struct type the server can fill. The caller keeps
 * ownership of that object. doTask points the output parameters at it, and onPostExecute returns
 * the same reference with 0 or the server's error code, including after a failure.
 */
package com.mm.buss.alarmbox;

import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.base.BaseTask;
import com.mm.buss.commonmodule.commonconfig.CommonConfigServer;
import com.mm.db.Device;
import com.mm.params.IN_GetNewDevConfig;
import com.mm.params.OUT_GetNewDevConfig;

/**
 * Reads a part channel's "Alarm" config into the caller-supplied object and hands that same object
 * back through the listener.
 */
public class QueryAlarmStateTask extends BaseTask {

    private OnQueryAlarmStateListener mListener;
    private int mChannel;
    private Object mOutObject;

    public interface OnQueryAlarmStateListener {
        void onQueryAlarmStateResult(int result, Object outObject);
    }

    public QueryAlarmStateTask(Device device, int channel, Object outObject, OnQueryAlarmStateListener listener) {
        mLoginDevice = device;
        mChannel = channel;
        mOutObject = outObject;
        mListener = listener;
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        IN_GetNewDevConfig inParams = new IN_GetNewDevConfig();
        inParams.nChannelID = mChannel;
        inParams.nStrCommand = "Alarm";
        OUT_GetNewDevConfig outParams = new OUT_GetNewDevConfig();
        outParams.outData = mOutObject;
        boolean ret = CommonConfigServer.instance().getNewDevConfig(loginHandle.handle, inParams, outParams);
        // A failed read reports outParams.nErrorCode as the server set it; success is always 0.
        return ret ? 0 : outParams.nErrorCode;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        if (mListener != null) {
            mListener.onQueryAlarmStateResult(integer, mOutObject);
        }
    }
}

package com.mm.buss.cctv.alarmmotion;

import com.company.NetSDK.CFG_ALARMIN_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.base.BaseTask;
import com.mm.buss.commonmodule.commonconfig.CommonConfigServer;
import com.mm.db.Device;
import com.mm.params.IN_GetNewDevConfig;
import com.mm.params.OUT_GetNewDevConfig;

/**
 * Reads one alarm input's "Alarm" config (its event handler: the channels it records) from the
 * device; 0 and the config, or the error and the empty config.
 */
public class GetAlarmInfoTask extends BaseTask {

    public interface OnGetAlarmInfoListener {
        void onGetAlarmInfoResult(int result, CFG_ALARMIN_INFO alarmInfo);
    }

    private final int mChannel;
    private final OnGetAlarmInfoListener mListener;
    private final CFG_ALARMIN_INFO mAlarmInfo = new CFG_ALARMIN_INFO();

    public GetAlarmInfoTask(Device device, int channel, OnGetAlarmInfoListener listener) {
        mLoginDevice = device;
        mChannel = channel;
        mListener = listener;
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        IN_GetNewDevConfig inParams = new IN_GetNewDevConfig();
        inParams.nChannelID = mChannel;
        inParams.nStrCommand = "Alarm";
        OUT_GetNewDevConfig outParams = new OUT_GetNewDevConfig();
        outParams.outData = mAlarmInfo;
        boolean ret = CommonConfigServer.instance().getNewDevConfig(loginHandle.handle, inParams, outParams);
        return ret ? 0 : outParams.nErrorCode;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (mListener != null) {
            mListener.onGetAlarmInfoResult(result, mAlarmInfo);
        }
    }
}

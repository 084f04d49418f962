package com.mm.buss.cctv.alarmmotion;

import com.company.NetSDK.CFG_ALARMIN_INFO;
import com.mm.buss.alarmbox.QueryAlarmStateTask;
import com.mm.db.Device;

/**
 * Reads one alarm input's "Alarm" config (its event handler: the channels it records) from the
 * device; 0 and the config, or the error and the empty config.
 */
public class GetAlarmInfoTask extends QueryAlarmStateTask {

    public interface OnGetAlarmInfoListener {
        void onGetAlarmInfoResult(int result, CFG_ALARMIN_INFO alarmInfo);
    }

    public GetAlarmInfoTask(Device device, int channel, final OnGetAlarmInfoListener listener) {
        super(device, channel, new CFG_ALARMIN_INFO(), (result, alarmInfo) -> {
            if (listener != null) {
                listener.onGetAlarmInfoResult(result, (CFG_ALARMIN_INFO) alarmInfo);
            }
        });
    }
}

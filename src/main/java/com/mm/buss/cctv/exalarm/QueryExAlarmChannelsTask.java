package com.mm.buss.cctv.exalarm;

import android.util.SparseArray;

import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.base.BaseTask;
import com.mm.buss.commonmodule.commonconfig.CommonConfigServer;
import com.mm.db.Device;
import com.mm.params.IN_GetNewDevConfig;
import com.mm.params.OUT_GetNewDevConfig;

/**
 * Asks a recorder which alarm boxes are attached to it: by box number, how many alarm channels
 * each has (a box with none is left out). 0 and the boxes, or the error code.
 */
public class QueryExAlarmChannelsTask extends BaseTask {
    /** Config command of the attached alarm boxes. */
    public static final String CFG_CMD_EXALARMBOX = "ExAlarmBox";

    public interface QueryExAlarmChannelsListener {
        void onQueryExAlarmChannelsResult(int errorID, SparseArray<Integer> alarmChannels);
    }

    /** The device's answer: the channel count of each attached box, by box number. */
    public static class ExAlarmBoxes {
        public int[] channelCounts;
    }

    private final QueryExAlarmChannelsListener mListener;
    private final SparseArray<Integer> mAlarmChannels = new SparseArray<Integer>();

    public QueryExAlarmChannelsTask(Device device, QueryExAlarmChannelsListener listener) {
        mLoginDevice = device;
        mListener = listener;
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        IN_GetNewDevConfig in = new IN_GetNewDevConfig();
        in.nStrCommand = CFG_CMD_EXALARMBOX;
        in.nChannelID = -1;
        OUT_GetNewDevConfig out = new OUT_GetNewDevConfig();
        ExAlarmBoxes boxes = new ExAlarmBoxes();
        out.outData = boxes;
        if (!CommonConfigServer.instance().getNewDevConfig(loginHandle.handle, in, out)) {
            return out.nErrorCode;
        }
        if (boxes.channelCounts != null) {
            for (int i = 0; i < boxes.channelCounts.length; i++) {
                if (boxes.channelCounts[i] > 0) {
                    mAlarmChannels.put(i, boxes.channelCounts[i]);
                }
            }
        }
        return 0;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (mListener != null) {
            mListener.onQueryExAlarmChannelsResult(result, mAlarmChannels);
        }
    }
}

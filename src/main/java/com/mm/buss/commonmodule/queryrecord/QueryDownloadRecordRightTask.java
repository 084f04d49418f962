/*
 * Checks whether the logged-in device's user holds the rights named "AuthBackup" and "Backup" and
 * reports an integer code to a listener. doTask asks CommonConfigServer for the right list over
 * the task's login handle and returns 0, -7777 or -2147483269. onPostExecute hands that code to
 * the listener when one was given.
 */
package com.mm.buss.commonmodule.queryrecord;

import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.base.BaseTask;
import com.mm.buss.commonmodule.commonconfig.CommonConfigServer;
import com.mm.db.Channel;
import com.mm.db.Device;
import com.mm.params.IN_QueryRights;
import com.mm.params.OUT_QueryRights;

public class QueryDownloadRecordRightTask extends BaseTask {

    public Channel                               mChannel;
    private OnQueryDownloadRecordRightListener mListener;

    public QueryDownloadRecordRightTask(Device loginDevice, Channel channel, OnQueryDownloadRecordRightListener listener) {
        mLoginDevice = loginDevice;
        mChannel = channel;

        mListener = listener;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (mListener != null) {
            mListener.onQueryRecordResultByType(result);
        }
    }


    public interface OnQueryDownloadRecordRightListener{
        void onQueryRecordResultByType(int result);
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        IN_QueryRights inRights = new IN_QueryRights();
        inRights.nUserName = mLoginDevice.getUserName();
        inRights.rights = new String[]{"AuthBackup", "Backup"};
        OUT_QueryRights outRights = new OUT_QueryRights();
        boolean ret = CommonConfigServer.instance().queryRightList(loginHandle.handle, inRights, outRights);
        // The error code is checked before the call's boolean, so -7777 is returned even if the
        // call also returned false.
        if (outRights.nErrorCode == -7777) {
            return  -7777;
        }

        if (!ret) {
            return  -2147483269;
        }

        return 0;
    }

}

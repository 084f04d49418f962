/*
 * Registers alarm push on a logged-in device through PushConfigServer, first for an Android target
 * and then for an iOS one, and hands the outcome, the action and a copied map to a listener. If
 * either step fails, doTask returns the NetSDK last error code; 20000 is returned only when both
 * registrations succeed.
 */
package com.cloud.buss.task;

import com.company.NetSDK.INetSDK;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.base.BaseTask;
import com.mm.buss.commonmodule.push.PushConfigServer;
import com.mm.db.Device;

import java.util.ArrayList;
import java.util.HashMap;

public class AlarmDevicePushTask extends BaseTask
{
    private AlarmDevicePushListener mListener;
    private int mAction;
    private HashMap<String,ArrayList<Integer>> map = new HashMap<String,ArrayList<Integer>>();

    public interface AlarmDevicePushListener
    {
        void alarmDevicePushResult(int result,int action,HashMap<String,ArrayList<Integer>> map);
    }

    public AlarmDevicePushTask(Device mLoginDevice,AlarmDevicePushListener listener, int action,HashMap<String,ArrayList<Integer>> map)
    {
        mListener = listener;
        mAction = action;
        this.mLoginDevice = mLoginDevice;
        this.map.clear();
        this.map.putAll(map);

    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params)
    {
        // Evaluates to 86,400,000,000; the L suffix makes the last multiplication use long, so the
        // product does not overflow int.
        long time = 3600*24*1000000L;
        boolean startpwResult = false;
        int startCodepw = 0;

        // Needs at least three params: params[0] gets "_Android" here or "_IOS" below appended,
        // while params[1] and params[2] pass through unchanged to both calls.
        boolean startResult = PushConfigServer.instance().startNewPushAlarm(loginHandle.handle,params[0]+"_Android",time, map, params[1], params[2]);
        if(!startResult){
            startCodepw = INetSDK.GetLastError();
            return startCodepw;
        }
        // Reached only after the Android registration succeeded, so an Android failure leaves the
        // iOS registration untouched.
        startpwResult = PushConfigServer.instance().startIOSNewPushAlarm(loginHandle.handle,params[0]+"_IOS",time, map, params[1], params[2]);
        if(!startpwResult){
            startCodepw = INetSDK.GetLastError();
            return startCodepw;
        }
        return 20000;
    }

    @Override
    protected void onPostExecute(Integer result)
    {
        super.onPostExecute(result);
        if(mListener != null){
            mListener.alarmDevicePushResult(result, mAction, map);
        }
    }
}

/*
 * Asks whether the device being added is online, off the UI thread, and passes the state code back
 * to the listener with the same AddDeviceInfo.
 */
package com.cloud.buss.adddevice;

import android.os.AsyncTask;

import com.cloud.buss.commonmodule.LoginSAASModule;

public class CheckDeviceIsOnlineTask extends AsyncTask<String, Integer, Integer> {
    
    private OnCheckDeviceIsOnlineListener mListener;
    
    private AddDeviceInfo mAddDeviceInfo;
    
    public interface OnCheckDeviceIsOnlineListener {
        void onCheckDeviceIsOnlineResult(int reuslt,AddDeviceInfo addDeviceInfo);
    }
    
    public CheckDeviceIsOnlineTask(AddDeviceInfo addDeviceInfo,OnCheckDeviceIsOnlineListener listener) {
        mAddDeviceInfo = addDeviceInfo;
        mListener = listener;
    }

    @Override
    protected Integer doInBackground(String... params) {
        // isDeviceOnline returns 0 only when the device is online on the overseas P2P server, so
        // the listener sees either 0 or 2.
        int state = LoginSAASModule.instance().isDeviceOnline(mAddDeviceInfo.getDeviceSN());
        
        return state;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        if (mListener != null) {
            mListener.onCheckDeviceIsOnlineResult(integer,mAddDeviceInfo);
        }
    }
}

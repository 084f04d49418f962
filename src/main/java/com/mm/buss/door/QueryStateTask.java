/*
 * Checks in the background whether a door device reports exactly two access-control groups.
 * doInBackground gets the device's login handle from LoginModule, runs the
 * accessControlManager.getCaps query through INetSDK and parses the text reply into a
 * CFG_CAP_ACCESSCONTROL. It yields true only for a count of 2, and any query or parse failure
 * yields false. onPostExecute hands that boolean to the listener on the UI thread.
 */
package com.mm.buss.door;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.company.NetSDK.CFG_CAP_ACCESSCONTROL;
import com.company.NetSDK.INetSDK;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.db.DoorDevice;

@SuppressLint("UseValueOf")
public class QueryStateTask extends AsyncTask<String, Boolean, Boolean>
{
    private DoorDevice mDevice;
    private OnQueryStateResultListener mListener;

    public QueryStateTask(DoorDevice device, OnQueryStateResultListener listener)
    {
        mListener = listener;
        mDevice = device;
    }

    @Override
    protected Boolean doInBackground(String... params)
    {
        LoginHandle loginHandle = LoginModule.instance().getLoginHandle(mDevice);

        CFG_CAP_ACCESSCONTROL accessCtr = new CFG_CAP_ACCESSCONTROL();
        String szConmmand = "accessControlManager.getCaps";
        // The reply text is written into this 10240-char buffer, and ParseData later reads it
        // using the same command name; the query waits at most 5000 ms.
        char []szOutBuffer = new char[1024 * 10];
        Integer stError = new Integer(0);

        boolean bRet = INetSDK.QueryNewSystemInfo(loginHandle.handle,
                szConmmand, 0, szOutBuffer,
                stError, 5 * 1000);
        if(!bRet)
            return false;
        if(!INetSDK.ParseData(szConmmand, szOutBuffer, accessCtr, null))
            return false;


        if(accessCtr.nAccessControlGroups == 2){
            return true;
        }
        else{
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean result)
    {
        if(mListener != null)
        {
            mListener.onQueryStateResult(result);
        }
    }

    public interface OnQueryStateResultListener
    {
        void onQueryStateResult(boolean result);
    }

}

/*
 * Reads the "VTOCallInfo" configuration from a logged-in device through CommonConfigServer and
 * reports the outcome to a listener. doTask runs the query with the login handle it receives and
 * returns 0 on success or the device's error code. onPostExecute then passes that code, together
 * with the caller's output object, to the listener.
 */
package com.mm.buss.door;

import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.base.BaseTask;
import com.mm.buss.commonmodule.commonconfig.CommonConfigServer;
import com.mm.db.Device;
import com.mm.params.IN_GetNewDevConfig;
import com.mm.params.OUT_GetNewDevConfig;

public class QuerySerialRoomNoTask extends BaseTask
{
    private OnQuerySerialRoomNoListener mListener;

    /**
     * doTask makes this object the query's output target, and onPostExecute passes the same object
     * back to the listener.
     */
    private Object mOutObject;


    public QuerySerialRoomNoTask(Device device, OnQuerySerialRoomNoListener listener, Object outObject)
    {
        mLoginDevice = device;
        mListener = listener;
        mOutObject = outObject;
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params)
    {
        IN_GetNewDevConfig  inParams = new IN_GetNewDevConfig();
        inParams.nChannelID = -1;
        inParams.nStrCommand = "VTOCallInfo";

        OUT_GetNewDevConfig outParams = new OUT_GetNewDevConfig();
        outParams.outData = mOutObject;


        boolean ret = CommonConfigServer.instance().getNewDevConfig(loginHandle.handle, inParams, outParams);
        // A failed call reports the error code carried in the output parameters rather than a
        // fixed value.
        return ret ? 0 : outParams.nErrorCode;
    }

    @Override
    protected void onPostExecute(Integer integer)
    {
        if(mListener != null)
        {
            mListener.onQuerySerialRoomNoResult(integer, mOutObject);
        }
    }

    public interface OnQuerySerialRoomNoListener
    {
        void onQuerySerialRoomNoResult(int result, Object roomNo);
    }
}

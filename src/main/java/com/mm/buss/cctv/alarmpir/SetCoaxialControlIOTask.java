/*
 * Runs one on/off command for a camera's coaxial IO off the main thread and reports the result
 * back on it. doInBackground picks the route from the isPaas flag: either a cloud request built as
 * JSON, or a NetSDK control call on a login handle obtained from LoginModule. onPostExecute echoes
 * every request value plus the device id with the result code, so one listener can tell which
 * device, channel and switch each answer belongs to.
 */
package com.mm.buss.cctv.alarmpir;

import android.os.AsyncTask;

import com.company.NetSDK.INetSDK;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.db.Device;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Switches a camera's coaxial light or siren (type) on or off: a PaaS device through the cloud
 * (result 20000 is success; its serial is kept as the device address), any other over its NetSDK
 * login (0 is success).
 */
public class SetCoaxialControlIOTask extends AsyncTask<String, Integer, Integer> {
    private final Device mDevice;
    private final boolean mIsPaas;
    private final int mChannelNum;
    private final int mType;
    private final boolean mIsOpen;
    private final SetCoaxialControlIOResult mListener;

    public SetCoaxialControlIOTask(Device device, boolean isPaas, int channelNum, int type, boolean isOpen, SetCoaxialControlIOResult listener) {
        mDevice = device;
        mIsPaas = isPaas;
        mChannelNum = channelNum;
        mType = type;
        mIsOpen = isOpen;
        mListener = listener;
    }

    @Override
    protected Integer doInBackground(String... params) {
        if (mIsPaas) {
            try {
                // For type 1 on channel 0 switched on, the request body is
                // {"channels":[{"channelId":0,"detail":[{"type":"CoaxialControlIO1","enable":true}]}]}.
                JSONObject detail = new JSONObject().put("type", "CoaxialControlIO" + mType).put("enable", mIsOpen);
                JSONObject channel = new JSONObject().put("channelId", mChannelNum).put("detail", new JSONArray().put(detail));
                JSONObject req = new JSONObject().put("channels", new JSONArray().put(channel));
                String ret = Easy4IpComponentApi.instance().SetDeviceAbilityStatus(mDevice.getIp(), req.toString());
                // A reply without a Result field yields -1, and so does a reply that is not JSON,
                // through the catch below.
                return new JSONObject(ret).optInt("Result", -1);
            } catch (JSONException e) {
                return -1;
            }
        }
        LoginHandle loginHandle = LoginModule.instance().getLoginHandle(mDevice);
        // A zero handle means there is no login; an error code of 0 is turned into -1 so that this
        // failure is never reported as success.
        if (loginHandle.handle == 0) {
            return loginHandle.errorCode == 0 ? -1 : loginHandle.errorCode;
        }
        // Control payload in this order: channel, type, then 1 to open or 0 to close.
        int[] control = {mChannelNum, mType, mIsOpen ? 1 : 0};
        return INetSDK.ControlDevice(loginHandle.handle, CTRL_COAXIAL_CONTROL_IO, control, 5000) ? 0 : INetSDK.GetLastError();
    }

    /** NetSDK control type of the coaxial IO switch. */
    private static final int CTRL_COAXIAL_CONTROL_IO = 0x10 + 0x200;

    @Override
    protected void onPostExecute(Integer result) {
        if (mListener != null) {
            mListener.OnSetCoaxialControlIO(mIsPaas, result, mType, mIsOpen, mDevice.getId(), mChannelNum);
        }
    }

    public interface SetCoaxialControlIOResult {
        void OnSetCoaxialControlIO(boolean isPaas, int errorId, int type, boolean isOpen, int deviceId, int channelId);
    }
}

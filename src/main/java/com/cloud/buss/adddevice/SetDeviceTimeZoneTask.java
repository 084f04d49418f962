/*
 * Sets a device's time zone in the background, choosing the call by platform. Platform 2 devices
 * get the data reformatted by JsonUtil.makeDeviceTimeZone and sent through SetDeviceTimeZone. All
 * other devices get the raw data through SetDeviceTimeInfo. Either reply is parsed to an integer
 * result code, which reaches the listener on the UI thread.
 */
package com.cloud.buss.adddevice;

import android.os.AsyncTask;

import com.cloud.db.entity.DeviceEntity;
import com.cloud.utils.JsonUtil;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.json.JSONException;

public class SetDeviceTimeZoneTask extends AsyncTask<String, Integer, Integer> {

    private OnSetDeviceTimeZoneListener mListener;

    private DeviceEntity mDeviceEntity;

    private String mData;

    public interface OnSetDeviceTimeZoneListener {
        void onSetDeviceTimeZoneResult(int result);
    }

    public SetDeviceTimeZoneTask(String data, DeviceEntity entity,
            OnSetDeviceTimeZoneListener listener) {
        mData = data;
        mDeviceEntity = entity;
        mListener = listener;
    }

    @Override
    protected Integer doInBackground(String... params) {
        int result;
        // Only platform value 2 takes this branch; any other value, including 0, uses
        // SetDeviceTimeInfo with mData unchanged.
        if (mDeviceEntity.getDevPlatform() == 2) {
            // Remains null when makeDeviceTimeZone throws, and that null is still logged and
            // passed to SetDeviceTimeZone.
            String versionJSON = null;
            try {
                versionJSON = JsonUtil.makeDeviceTimeZone(mData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            LogHelper.i("blue", versionJSON, null);
            String setPAASDeviceTimeZone = Easy4IpComponentApi.instance().SetDeviceTimeZone(
                    mDeviceEntity.getSN(), versionJSON);
            result = JsonUtil.parseJSONToResult(setPAASDeviceTimeZone);
            LogHelper.i("blue", "setPAASDeviceTimeZoneResult:" + result, null);
        }else {
            LogHelper.i("blue", mData, null);
            String setNormalDeviceTimeZone = Easy4IpComponentApi.instance().SetDeviceTimeInfo(
                    mDeviceEntity.getSN(), mData);
            result = JsonUtil.parseJSONToResult(setNormalDeviceTimeZone);
            LogHelper.i("blue", "setNormalDeviceTimeZoneResult:" + result, null);
        }

        return result;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        if (mListener != null) {
            mListener.onSetDeviceTimeZoneResult(integer);
        }
    }
}

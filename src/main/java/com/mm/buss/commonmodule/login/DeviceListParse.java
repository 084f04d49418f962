package com.mm.buss.commonmodule.login;

import android.text.TextUtils;

import com.mm.db.Device;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 解析DDNS/P2P账号下的设备列表
 * <p>
 * The list is JSON: {"devices":[{"name","address","port","user","password","channels"}]}, or
 * {"error":"password"} when the account's password is wrong.
 */
public class DeviceListParse {
    private static DeviceListParse mInstance;

    public static synchronized DeviceListParse instance() {
        if (mInstance == null) {
            mInstance = new DeviceListParse();
        }
        return mInstance;
    }

    /**
     * Appends the listed devices to deviceList, their login mode set to the server type. Returns 0
     * with devices, 1 for an empty list, 2 for a wrong password and -1 when there is no readable
     * answer.
     */
    public int parseListStr(String devInfos, List<Device> deviceList, int serverType) {
        if (TextUtils.isEmpty(devInfos)) {
            return -1;
        }
        try {
            JSONObject json = new JSONObject(devInfos);
            if ("password".equals(json.optString("error"))) {
                return 2;
            }
            JSONArray devices = json.optJSONArray("devices");
            if (devices == null || devices.length() == 0) {
                return 1;
            }
            for (int i = 0; i < devices.length(); i++) {
                JSONObject item = devices.getJSONObject(i);
                Device device = new Device();
                device.setDeviceName(item.optString("name"));
                device.setIp(item.optString("address"));
                device.setPort(String.valueOf(item.optInt("port", LoginModule.DEFAULT_DEV_PORT)));
                device.setUserName(item.optString("user"));
                device.setPassWord(item.optString("password"));
                device.setChannelCount(item.optInt("channels"));
                device.setDeviceType(serverType);
                deviceList.add(device);
            }
            return 0;
        } catch (JSONException e) {
            return -1;
        }
    }
}

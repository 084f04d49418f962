package com.mm.android.direct.cloud.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.cloud.buss.responseinfo.ServiceAddressInfo;
import com.google.gson.Gson;

/**
 * App-wide cloud settings kept in the "cloud_config" preferences; init must run first
 * (MyApplication.onCreate).
 */
public class SharedPreferAppUtility {
    private static SharedPreferences sPreferences;

    public static void init(Context context) {
        sPreferences = context.getApplicationContext().getSharedPreferences("cloud_config", Context.MODE_PRIVATE);
    }

    /**
     * The cloud's service addresses as last stored, or an empty set (every address "").
     */
    public static ServiceAddressInfo getServiceAddress() {
        String json = sPreferences.getString("serviceAddress", null);
        return json == null ? new ServiceAddressInfo() : new Gson().fromJson(json, ServiceAddressInfo.class);
    }
}

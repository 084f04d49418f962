package com.mm.android.direct.cctv.push;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * The camera push messages kept in the "pushMessage" preferences: each value is fields joined by
 * "::", field 1 the device id.
 */
public class PushMessageManager {
    private static final String PREFERENCE = "pushMessage";
    private static PushMessageManager sManager;
    private Context mContext;

    private PushMessageManager() {
    }

    public static synchronized PushMessageManager instance(Context context) {
        if (sManager == null) {
            sManager = new PushMessageManager();
        }
        sManager.mContext = context.getApplicationContext();
        return sManager;
    }

    public void deleteMsgByDeviceId(int deviceId) {
        SharedPreferences prefs = mContext.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            String[] fields = String.valueOf(entry.getValue()).split("::");
            if (fields.length > 1 && String.valueOf(deviceId).equals(fields[1])) {
                editor.remove(entry.getKey());
            }
        }
        editor.apply();
    }
}

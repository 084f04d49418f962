/*
 * Selects and removes stored push messages by alarm category or by device id. Each stored text
 * value is split on "::" and its fields are tested, and values that are not strings are passed
 * over. instance() builds one object lazily under the class lock, bound to the application
 * context, so every caller shares one preferences handle. Both delete methods queue their removals
 * in one editor and commit once, after the scan.
 */
package com.mm.android.direct.cctv.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.mm.android.direct.commonmodule.c2dm.CCTVDataCenter;

import java.util.ArrayList;
import java.util.Map;

/**
 * Reads and deletes the camera push messages CCTVDataCenter keeps (the "pushMessage" preferences,
 * "::"-joined text: field 1 the device id, field 3 the alarm type). Alarm type keys: "all",
 * "FaceDetection" (face detection and comparison), "VideoMotion", "other" (everything else), or
 * one alarm type.
 */
public class PushMessageManager {
    private static PushMessageManager sInstance;

    private final SharedPreferences mPrefs;

    private PushMessageManager(Context context) {
        // Takes the application context because the single instance lives for the whole process,
        // past whatever Context first asked for it.
        mPrefs = context.getApplicationContext().getSharedPreferences(CCTVDataCenter.CCTV_PUSH_MSG, Context.MODE_PRIVATE);
    }

    public static synchronized PushMessageManager instance(Context context) {
        if (sInstance == null) {
            sInstance = new PushMessageManager(context);
        }
        return sInstance;
    }

    public ArrayList<String> getMsgsByAlarmType(String alarmType) {
        ArrayList<String> msgs = new ArrayList<String>();
        for (Map.Entry<String, ?> entry : mPrefs.getAll().entrySet()) {
            if (entry.getValue() instanceof String && matches((String) entry.getValue(), alarmType)) {
                msgs.add((String) entry.getValue());
            }
        }
        return msgs;
    }

    public void detMsgsByAlarmType(String alarmType) {
        SharedPreferences.Editor editor = mPrefs.edit();
        for (Map.Entry<String, ?> entry : mPrefs.getAll().entrySet()) {
            if (entry.getValue() instanceof String && matches((String) entry.getValue(), alarmType)) {
                editor.remove(entry.getKey());
            }
        }
        // commit() writes synchronously, so the removals are stored before the method returns.
        editor.commit();
    }

    public void deleteMsgByDeviceId(int deviceId) {
        SharedPreferences.Editor editor = mPrefs.edit();
        for (Map.Entry<String, ?> entry : mPrefs.getAll().entrySet()) {
            if (entry.getValue() instanceof String) {
                String[] fields = ((String) entry.getValue()).split("::");
                // The id is compared as decimal text. For deviceId 12, "x::12::y::VideoMotion" is
                // removed but "x::012::y::VideoMotion" is not, and a value with no "::" has one
                // field and is kept.
                if (fields.length > 1 && String.valueOf(deviceId).equals(fields[1])) {
                    editor.remove(entry.getKey());
                }
            }
        }
        editor.commit();
    }

    /**
     * Example: for "a::3::t::FaceComparision", "FaceDetection" and "all" match, but "other" and
     * "VideoMotion" do not. Any value with fewer than four fields never matches, not even "all".
     */
    private static boolean matches(String msg, String alarmType) {
        String[] fields = msg.split("::");
        if (fields.length < 4) {
            return false;
        }
        String type = fields[3];
        if ("all".equals(alarmType)) {
            return true;
        } else if ("FaceDetection".equals(alarmType)) {
            return type.contains("FaceDetection") || type.contains("FaceComparision");
        } else if ("other".equals(alarmType)) {
            return !type.equals("VideoMotion") && !type.contains("FaceDetection") && !type.contains("FaceComparision");
        }
        return type.equals(alarmType);
    }
}

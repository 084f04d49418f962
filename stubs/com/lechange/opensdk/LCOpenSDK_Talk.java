// Stand-in for the Lechange SDK's LCOpenSDK_Talk (com.lechange.opensdk): a talk session to a device.
// The talker JSON carries the login handle of the device (as the app's talker params do); a handle
// logged in to a device of the NetSDK stand-in gives a talk, anything else a failure. A talker with
// no handle (a talk to a device not playing) carries how to log in: the address and port, or the
// serial, with user and password; the talk logs in with them and out when it stops.
package com.lechange.opensdk;

import com.company.NetSDK.SimDevice;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

public class LCOpenSDK_Talk {
    private LCOpenSDK_TalkerListener mListener;
    private volatile boolean mTalking;
    private volatile boolean mPlayingSound;
    private volatile boolean mSampling;
    private long mOwnHandle;

    public void setListener(LCOpenSDK_TalkerListener listener) {
        mListener = listener;
    }

    public void playTalkWithJsonString(String json) {
        JsonElement root = JsonParser.parseString(json);
        long handle = findHandle(root);
        if (handle == 0) {
            handle = mOwnHandle = login(root);
        }
        final boolean ok = handle != 0 && SimDevice.byHandle(handle) != null;
        mTalking = ok;
        final LCOpenSDK_TalkerListener listener = mListener;
        if (listener != null) {
            new Thread(() -> listener.onTalkResult(ok ? "4" : "1", 0)).start();
        }
    }

    private static long login(JsonElement root) {
        String ip = find(root, "ip");
        String port = find(root, "port");
        String sn = find(root, "deviceSN");
        SimDevice device = ip != null && !ip.isEmpty() && port != null
                ? SimDevice.findByAddress(ip, Integer.parseInt(port)) : sn == null ? null : SimDevice.findBySerial(sn);
        if (device == null) {
            return 0;
        }
        String user = find(root, "userName");
        String pwd = find(root, "pwd");
        return device.login(user == null ? "" : user, pwd == null ? "" : pwd);
    }

    private static String find(JsonElement e, String key) {
        if (e == null || !e.isJsonObject()) {
            return null;
        }
        for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
            if (entry.getKey().equals(key) && entry.getValue().isJsonPrimitive()) {
                return entry.getValue().getAsString();
            }
            String v = find(entry.getValue(), key);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    private static long findHandle(JsonElement e) {
        if (e == null || !e.isJsonObject()) {
            return 0;
        }
        JsonObject o = e.getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : o.entrySet()) {
            if (entry.getKey().equalsIgnoreCase("loginHandle") && entry.getValue().isJsonPrimitive()) {
                return entry.getValue().getAsLong();
            }
            long h = findHandle(entry.getValue());
            if (h != 0) {
                return h;
            }
        }
        return 0;
    }

    public void playSound() {
        mPlayingSound = true;
    }

    public void stopSound() {
        mPlayingSound = false;
    }

    public void startSampleAudio() {
        mSampling = true;
    }

    public void stopSampleAudio() {
        mSampling = false;
    }

    public void stopTalk() {
        mTalking = false;
        if (mOwnHandle != 0) {
            SimDevice.logout(mOwnHandle);
            mOwnHandle = 0;
        }
    }
}

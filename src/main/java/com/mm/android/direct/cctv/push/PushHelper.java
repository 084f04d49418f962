package com.mm.android.direct.cctv.push;

import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;
import com.mm.buss.commonmodule.push.PushConfigServer;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Subscribes this phone's push token to a device's alarms, through the device's push config
 * (PushConfigServer). An empty type map cancels the subscription. kind tells the device what is
 * subscribed: 1 a door station, 2 an alarm box.
 */
public class PushHelper {
    private static PushHelper sInstance;

    public static synchronized PushHelper instance() {
        if (sInstance == null) {
            sInstance = new PushHelper();
        }
        return sInstance;
    }

    /** The phone's push token, or null while there is none yet. */
    public String getRegisterID(Context context) {
        return FirebaseInstanceId.getInstance().getToken();
    }

    public boolean startPushAlarm(long loginHandle, String registerId, long period, HashMap<String, ArrayList<Integer>> types,
                                  String uid, String deviceName) {
        return PushConfigServer.instance().startNewPushAlarm(loginHandle, registerId, period, types, uid, deviceName);
    }

    public boolean startPushAlarmCfg(long loginHandle, String registerId, String appId, long alarmType,
                                     HashMap<String, ArrayList<Integer>> types, String uid, String deviceName, int kind) {
        return PushConfigServer.instance().setPushAlarm(loginHandle, registerId, appId, "Android", alarmType, types, uid,
                deviceName, kind);
    }

    /** The door-station events pushed: calls not answered, ignored calls and sensor alarms. */
    public HashMap<String, ArrayList<Integer>> getDoorPushMap() {
        HashMap<String, ArrayList<Integer>> map = new HashMap<String, ArrayList<Integer>>();
        for (String type : new String[]{"NoAnswerCall", "CallNoAnswered", "IgnoreInvite", "ProfileAlarmTransmit", "alarmPIR"}) {
            ArrayList<Integer> channels = new ArrayList<Integer>();
            channels.add(0);
            map.put(type, channels);
        }
        return map;
    }

    /** As getDoorPushMap, with calls limited to the given room when it is a number. */
    public HashMap<String, ArrayList<Integer>> getDoorPushMap(String roomNo) {
        HashMap<String, ArrayList<Integer>> map = getDoorPushMap();
        try {
            ArrayList<Integer> rooms = new ArrayList<Integer>();
            rooms.add(Integer.parseInt(roomNo));
            map.put("NoAnswerCall", rooms);
        } catch (NumberFormatException e) {
            // no room number: calls to every room
        }
        return map;
    }

    /** A recorder with a door station built in: only unanswered calls. */
    public HashMap<String, ArrayList<Integer>> getVTOPushMap() {
        HashMap<String, ArrayList<Integer>> map = new HashMap<String, ArrayList<Integer>>();
        ArrayList<Integer> channels = new ArrayList<Integer>();
        channels.add(0);
        map.put("CallNoAnswered", channels);
        return map;
    }
}

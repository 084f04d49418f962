package com.mm.buss.commonmodule.push;

import com.mm.buss.commonmodule.commonconfig.CommonConfigServer;
import com.mm.params.IN_GetNewDevConfig;
import com.mm.params.IN_PushAlarmStop;
import com.mm.params.IN_SetNewDevConfig;
import com.mm.params.OUT_GetNewDevConfig;
import com.mm.params.OUT_SetNewDevConfig;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Writes alarm-push subscriptions to a logged-in device. The device keeps one subscription per
 * register id (the phone's push token, or an account id with a platform suffix) in its push
 * config: which app it is for, until when, and which alarm types on which channels are pushed.
 * An empty type map removes the register id's subscription.
 */
public class PushConfigServer {
    /** Config command of the device's push subscriptions. */
    public static final String CFG_CMD_ALARM_PUSH = "AlarmPush";

    private static PushConfigServer sInstance;

    /** The device's push config: subscriptions by register id. */
    public static class PushSubscriptions {
        public HashMap<String, Subscription> subscribers = new HashMap<String, Subscription>();
    }

    /** One subscription: the app, its platform, the period, the device and the alarm types. */
    public static class Subscription {
        public String appId;
        public String platform;
        public long period;
        public int kind;
        public String uid;
        public String deviceName;
        public HashMap<String, ArrayList<Integer>> types;
    }

    public static synchronized PushConfigServer instance() {
        if (sInstance == null) {
            sInstance = new PushConfigServer();
        }
        return sInstance;
    }

    public boolean startNewPushAlarm(long loginHandle, String registerId, long period, HashMap<String, ArrayList<Integer>> types,
                                     String uid, String deviceName) {
        return setPushAlarm(loginHandle, registerId, null, "Android", period, types, uid, deviceName, 0);
    }

    public boolean startIOSNewPushAlarm(long loginHandle, String registerId, long period, HashMap<String, ArrayList<Integer>> types,
                                        String uid, String deviceName) {
        return setPushAlarm(loginHandle, registerId, null, "IOS", period, types, uid, deviceName, 0);
    }

    /** Removes the subscription of params.strRegisterID from the device: 0, or -1 when it failed. */
    public int stopPushAlarm(long loginHandle, IN_PushAlarmStop params) {
        return setPushAlarm(loginHandle, params.strRegisterID, null, null, 0, null, null, null, 0) ? 0 : -1;
    }

    /**
     * Reads the device's subscriptions, puts (or, for an empty type map, removes) the one of
     * registerId and writes them back. False when the device can't be read or written.
     */
    public boolean setPushAlarm(long loginHandle, String registerId, String appId, String platform, long period,
                                HashMap<String, ArrayList<Integer>> types, String uid, String deviceName, int kind) {
        if (loginHandle == 0 || registerId == null) {
            return false;
        }
        PushSubscriptions subscriptions = new PushSubscriptions();
        IN_GetNewDevConfig inGet = new IN_GetNewDevConfig();
        inGet.nStrCommand = CFG_CMD_ALARM_PUSH;
        inGet.nChannelID = -1;
        OUT_GetNewDevConfig outGet = new OUT_GetNewDevConfig();
        outGet.outData = subscriptions;
        // A device that has no push config yet answers NET_SDK_UNSUPPORTED: it starts empty. Any
        // other failed read is a failure, so the other subscriptions are not written over.
        if (!CommonConfigServer.instance().getNewDevConfig(loginHandle, inGet, outGet) && outGet.nErrorCode != -2147483569) {
            return false;
        }
        if (subscriptions.subscribers == null) {
            subscriptions.subscribers = new HashMap<String, Subscription>();
        }
        if (types == null || types.isEmpty()) {
            subscriptions.subscribers.remove(registerId);
        } else {
            Subscription subscription = new Subscription();
            subscription.appId = appId;
            subscription.platform = platform;
            subscription.period = period;
            subscription.kind = kind;
            subscription.uid = uid;
            subscription.deviceName = deviceName;
            subscription.types = types;
            subscriptions.subscribers.put(registerId, subscription);
        }
        IN_SetNewDevConfig inSet = new IN_SetNewDevConfig();
        inSet.nCommand = CFG_CMD_ALARM_PUSH;
        inSet.nChannelID = -1;
        inSet.nCommandObject = subscriptions;
        return CommonConfigServer.instance().setNewDevConfig(loginHandle, inSet, new OUT_SetNewDevConfig());
    }
}

/*
 * The overridden hooks split the push work between them. parsePushMsg decides whether a raw
 * message belongs here and fills a PushMsgHolder; packageAndsavePushMsg turns msgHolder into the
 * stored line and writes it; checkMsgNum trims the store; and showNotification posts the alert
 * that opens the main activity. mPushType is written by parsePushMsg and read by the packaging and
 * the notification, so a message must be parsed before it is packaged or shown. Store keys count
 * up from LAST, so numeric order is arrival order and the smallest key is the oldest.
 */
package com.mm.android.direct.commonmodule.c2dm;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.commonmodule.utility.StringUtility;
import com.mm.android.direct.commonmodule.utility.UIUtility;
import com.mm.android.playmodule.R;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.db.Channel;
import com.mm.db.ChannelManager;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.db.PushItem;
import com.mm.db.PushManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Push handler for cameras and recorders (device type 0), local or cloud. Accepted pushes are
 * kept in the "pushMessage" preferences, one entry per message keyed by its own key (field 7),
 * as name::deviceId::channel::type::time::uid::pushType::key::read::cloud, with object type and
 * pictures appended for perimeter alarms; "last" holds the next key and "first" the oldest kept
 * (the counters the main screen reads when a notification is opened). A face comparison keeps,
 * after the key, the matched database, similarity, the capture, database and original pictures'
 * device paths, the person's name and the device name; with face attributes (or for the
 * combined face type) the stranger flag (no database picture), sex, age, glasses, smile, mask and
 * beard follow the read and cloud flags.
 */
public class CCTVDataCenter extends BaseDataCenter {

    /**
     * Name of the preferences file that holds both the messages and the two counters.
     */
    public static final String CCTV_PUSH_MSG = "pushMessage";

    private static final String LAST = "last";

    private static final String FIRST = "first";

    /** At most this many camera messages are kept; the oldest goes first. */
    private static final int MESSAGECOUNT = 50;

    private static CCTVDataCenter cctvDataCenter;

    /** Push type of the subscription the current message matched: 0 when none matched. */
    private int mPushType;

    /**
     * Lazily created shared instance; synchronized so that concurrent first calls build only one.
     */
    public static synchronized CCTVDataCenter instance() {
        if (null == cctvDataCenter) {
            cctvDataCenter = new CCTVDataCenter();
        }
        return cctvDataCenter;
    }

    @Override
    protected void checkMsgNum(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(CCTV_PUSH_MSG, Context.MODE_PRIVATE);
        int count = 0;
        int oldest = Integer.MAX_VALUE;
        // Only String values are counted, which leaves out the int LAST and FIRST entries of the
        // same file. A String under a non-numeric key is counted but never chosen as the oldest.
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            if (entry.getValue() instanceof String) {
                count++;
                try {
                    oldest = Math.min(oldest, Integer.parseInt(entry.getKey()));
                } catch (NumberFormatException e) {
                    LogHelper.d("C2DM", "push key error", null);
                }
            }
        }
        // With 50 kept, say keys 0 to 49, key "0" is removed and FIRST becomes 1. Only one entry
        // goes per call, so a store already above the limit shrinks by one each time.
        if (count >= MESSAGECOUNT && oldest != Integer.MAX_VALUE) {
            prefs.edit().remove(String.valueOf(oldest)).putInt(FIRST, oldest + 1).commit();
        }
    }

    @Override
    protected String packageAndsavePushMsg(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(CCTV_PUSH_MSG, Context.MODE_PRIVATE);
        // The first message ever stored gets key 0.
        int key = prefs.getInt(LAST, 0);
        String face = "";
        // The face fields sit between the key and the read flag, so a reader must skip them before
        // it reaches the flags.
        if (msgHolder.mStrAlarmType.contains("FaceComparision")) {
            face = "::" + msgHolder.mDataBaseName + "::" + msgHolder.similarity + "::" + msgHolder.ObjPath + "::" + msgHolder.CandPath
                    + "::" + msgHolder.OriPath + "::" + msgHolder.mName + "::" + msgHolder.mStrDevName;
        }
        // The read flag is always 0 when a message is stored, and the cloud flag is the literal
        // "true" or "false".
        String msg = msgHolder.mStrDevName + "::" + msgHolder.mDeviceId + "::" + msgHolder.mStrChnNum + "::"
                + msgHolder.mStrAlarmType + "::" + msgHolder.mStrDateTime + "::" + msgHolder.mStrUID + "::"
                + mPushType + "::" + key + face + "::" + 0 + "::" + (msgHolder.mIsCloud ? "true" : "false");
        // A null CandPath writes 1 and any picture writes 0. Absent attribute fields are written
        // as the text "null".
        if (msgHolder.mSex != null || msgHolder.mStrAlarmType.equals("FaceComparision&FaceDetection")) {
            msg = msg + "::" + (msgHolder.CandPath == null ? 1 : 0) + "::" + msgHolder.mSex + "::" + msgHolder.mAge + "::"
                    + msgHolder.mGlasses + "::" + msgHolder.mSimle + "::" + msgHolder.mMask + "::" + msgHolder.mBeard;
        }
        // objectType is set, even to the text "null", whenever a perimeter alarm's JSON detail
        // parsed, so its three fields then always follow.
        if (msgHolder.objectType != null) {
            msg = msg + "::" + msgHolder.objectType + "::" + msgHolder.smallImage + "::" + msgHolder.bigImage;
        }
        // FIRST keeps its value and is set to this key only when missing. From an empty store, the
        // message goes under "0" with LAST 1 and FIRST 0; the next goes under "1" and FIRST stays
        // 0.
        prefs.edit().putString(String.valueOf(key), msg).putInt(LAST, key + 1).putInt(FIRST, prefs.getInt(FIRST, key)).commit();
        return msg;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void showNotification(Context context, String packageMsg) {
        // The title is the alarm type's text, four spaces, then the device name; the body is the
        // message time.
        String strTitle = StringUtility.getAlarmStringByType(context, msgHolder.mStrAlarmType) + "    " + msgHolder.mStrDevName;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context).setTicker(strTitle).setDefaults(Notification.DEFAULT_SOUND)
                .setVibrate(new long[]{100, 250, 100, 500}).setAutoCancel(true);
        builder.setSmallIcon(R.drawable.small_base_icon);

        Intent i = new Intent();
        i.putExtra("type", true);
        i.putExtra("msg", packageMsg);
        i.putExtra("isPushEvent", true);
        i.putExtra("isGoToPushTab", true);
        i.putExtra("pushType", mPushType);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.setClass(context, ProviderManager.getDMSSCompatibleProvider().getCCTVMainActivityClass());
        // Request code 0 with FLAG_UPDATE_CURRENT makes every such notification share one
        // PendingIntent, so each new message replaces the extras of any earlier one still on
        // screen.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = builder.setContentIntent(contentIntent)
                .setContentTitle(strTitle).setContentText(msgHolder.mStrDateTime).build();
        // Above N_MR1 the notification is rebuilt on a high-importance channel named after the app
        // plus "Alarm"; creating a channel that already exists does not add a second one.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            NotificationChannel notificationChannel = new NotificationChannel(UIUtility.getAppName(context) + "Alarm",
                    UIUtility.getAppName(context) + "Alarm", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
            notification = builder.setChannelId(UIUtility.getAppName(context) + "Alarm").build();
        }
        // A notify with an id that is already showing replaces that notification.
        notificationManager.notify(UIUtility.getAppNameId(context), notification);
        // The listener is optional and hears of every notification posted.
        if (null != mListener) {
            mListener.onReceive();
        }
    }

    /**
     * Accepts "name::uid::channel::type::time" (optionally "::||" and a JSON detail: a perimeter
     * alarm's object and pictures, a face comparison's match, pictures and attributes) of a camera
     * known locally and subscribed, or of a cloud camera while signed in.
     */
    @Override
    protected PushMsgHolder parsePushMsg(String msg) {
        PushMsgHolder holder = new PushMsgHolder();
        // The first part, split on "::", holds the five base fields; any fields beyond them are
        // ignored.
        String[] pushMsgs = msg.split("::\\|\\|");
        String[] pushOldMsg = pushMsgs[0].split("::");
        if (pushOldMsg.length < 5) {
            LogHelper.d("C2DM", "message fields missing", null);
            holder.mIsBelong = false;
            return holder;
        }
        holder.mStrDevName = pushOldMsg[0];
        holder.mStrUID = pushOldMsg[1];
        holder.mStrChnNum = pushOldMsg[2];
        holder.mStrAlarmType = pushOldMsg[3];
        holder.mStrDateTime = pushOldMsg[4];

        // A device known locally must be a camera or recorder (type 0) with a subscription.
        // Otherwise the serial is looked up in the signed-in account's cloud database, and an
        // empty login password counts as signed out.
        Device device = DeviceManager.instance().getDeviceByUID(holder.mStrUID);
        if (device != null) {
            if (device.getType() != 0 || !PushManager.instance().isDeviceSubscribed(device.getId())) {
                holder.mIsBelong = false;
                return holder;
            }
        } else {
            if (TextUtils.isEmpty(ProviderManager.getAccountProvider().getLoginPassword())) {
                holder.mIsBelong = false;
                return holder;
            }
            DeviceEntity entity = DeviceDao.getInstance(ProviderManager.getAppProvider().getAppContext(),
                    ProviderManager.getAccountCustomProvider().getUsername(3)).getDeviceBySN(holder.mStrUID);
            if (entity == null || entity.toDevice().getType() != 0) {
                holder.mIsBelong = false;
                return holder;
            }
            device = entity.toDevice();
            holder.mIsCloud = true;
        }
        // The pushed name is replaced by the name stored for the device.
        holder.mDeviceId = device.getId();
        holder.mStrDevName = device.getDeviceName();

        int channelNum;
        try {
            // Cloud messages also need a numeric channel, though only local ones use it.
            channelNum = Integer.parseInt(holder.mStrChnNum);
        } catch (NumberFormatException e) {
            LogHelper.d("C2DM", "channel number error", null);
            holder.mIsBelong = false;
            return holder;
        }
        // Reset for every message, so cloud messages, and local ones with no matching
        // subscription, report 0. A subscription matches on alarm type, and also on channel when
        // the channel is known. If the channel is missing locally, the first item of that type
        // matches whatever its channel.
        mPushType = 0;
        if (!holder.mIsCloud) {
            Channel channel = ChannelManager.instance().getChannelByDIDAndNum(device.getId(), channelNum);
            for (PushItem item : PushManager.instance().getPushItemsByDid(device.getId())) {
                if (holder.mStrAlarmType.equals(item.getType()) && (channel == null || item.getChannelId() == channel.getId())) {
                    mPushType = item.getPushType();
                    break;
                }
            }
        }

        // Details are read only when exactly one "::||" split the message. JSON errors are logged
        // and the message still belongs.
        if (pushMsgs.length == 2 && (holder.mStrAlarmType.equals("CrossLineDetection") || holder.mStrAlarmType.equals("CrossRegionDetection"))) {
            try {
                // getJSONObject throws when EventDetail is missing, before any field is set; the
                // opt calls fall back to their defaults.
                JSONObject detail = new JSONObject(pushMsgs[1]).getJSONObject("EventDetail");
                holder.objectType = detail.optString("ObjectType", "null");
                holder.smallImage = detail.optString("SmallPic", "null");
                holder.bigImage = detail.optString("BigPic", "null");
            } catch (JSONException e) {
                LogHelper.d("C2DM", "json error", null);
            }
        }
        if (pushMsgs.length == 2 && holder.mStrAlarmType.contains("FaceComparision")) {
            try {
                JSONObject detail = new JSONObject(pushMsgs[1]).getJSONObject("EventDetail");
                holder.mDataBaseName = detail.optString("DataBaseName", null);
                // A missing Similarity reads 0 and other missing keys stay null, so a null mSex
                // skips the attribute fields unless the type is the combined face type.
                holder.similarity = detail.optInt("Similarity");
                holder.ObjPath = detail.optString("ObjPath", null);
                holder.CandPath = detail.optString("CandPath", null);
                holder.OriPath = detail.optString("OriPath", null);
                holder.mName = detail.optString("Name", null);
                holder.mSex = detail.optString("Sex", null);
                holder.mAge = detail.optString("Age", null);
                holder.mGlasses = detail.optString("Glasses", null);
                holder.mSimle = detail.optString("Smile", null);
                holder.mMask = detail.optString("Mask", null);
                holder.mBeard = detail.optString("Beard", null);
            } catch (JSONException e) {
                LogHelper.d("C2DM", "json error", null);
            }
        }
        holder.mIsBelong = true;
        return holder;
    }
}

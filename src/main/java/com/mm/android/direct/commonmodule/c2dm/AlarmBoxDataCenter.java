/*
 * Turns a raw push string from an alarm-capable device into a stored Messages row and a system
 * notification. parsePushMsg splits the string on "::||" and "::", checks the UID against the
 * local device list, writes the row through MessagesManager and returns a filled holder.
 * BaseDataCenter.handleMessage stores that holder in the inherited msgHolder, then calls
 * checkMsgNum, packageAndsavePushMsg and showNotification, which all read it, so parsing must come
 * first. All callers share one lazily created instance.
 */
package com.mm.android.direct.commonmodule.c2dm;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.commonmodule.utility.StringUtility;
import com.mm.android.direct.commonmodule.utility.UIUtility;
import com.mm.android.playmodule.R;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.db.DBHelper;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.db.Messages;
import com.mm.db.MessagesManager;

import org.json.JSONException;
import org.json.JSONObject;

public class AlarmBoxDataCenter extends BaseDataCenter {

    public static final String ALARMBOX_PUSH_MSG = "alarmBox_pushMessages";
    
    private static AlarmBoxDataCenter alarmBoxDataCenter;
    
    /**
     * Guards the count-then-delete in checkMsgNum so two callers on this instance cannot both read
     * the same count and each delete a row.
     */
    private Object lockObj = new Object();
    
    private AlarmBoxDataCenter() {
        LogHelper.d("C2DM", "AlarmBoxDataCenter()", null);
    }
    
    /**
     * Synchronized so concurrent first calls cannot create two instances.
     */
    public static synchronized AlarmBoxDataCenter instance() {
        if (null == alarmBoxDataCenter) {
            alarmBoxDataCenter = new AlarmBoxDataCenter();
        }
        return alarmBoxDataCenter;
    }

    @Override
    protected void checkMsgNum(Context context) {
        synchronized (lockObj) {
            // Runs after parsePushMsg has already inserted the new row, so the count includes it.
            // Each call removes at most one row: with 51 stored, one is deleted and 50 remain; 50
            // or fewer are left alone.
            int eventCount = MessagesManager.instance().getAllMessageCount();
            System.out.println("eventCount++" + eventCount);
            if(eventCount > 50) {
                MessagesManager.instance().deleteMessageItemByFirst();
                System.out.println("max50++++++++++++");
            }
            return;
        }
    }

    @Override
    protected String packageAndsavePushMsg(Context context) {
        // Persistence already happened in parsePushMsg; this only joins the holder fields with
        // "::" into the string passed to the notification intent as "msg", ending with the
        // database sequence id.
        return msgHolder.mStrDevName + "::" + msgHolder.mStrUID + "::"
                + msgHolder.mStrChnNum + "::" + msgHolder.mStrAlarmType + "::"
                + msgHolder.mStrDateTime + "::" + msgHolder.mMessageID;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void showNotification(Context context, String packageMsg) {
        String strTitle;
        // mMeans is set only for type-3 devices whose push carried an EventDetail JSON part, so
        // only those titles show the area and zone numbers.
        if(null != msgHolder.mMeans) {
            strTitle = StringUtility.getAlarmStringByType(context, msgHolder.mStrAlarmType) + "    "
                    + msgHolder.mStrDevName + "    Area" + msgHolder.mAreaNo + "    Zone" + msgHolder.mZoneNo;
        }else {
            strTitle = StringUtility.getAlarmStringByType(context, msgHolder.mStrAlarmType) + "    "
                    + msgHolder.mStrDevName;
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context).setTicker(strTitle).setDefaults(Notification.DEFAULT_SOUND).setVibrate(new long[] {100, 250, 100, 500}).setAutoCancel(true);
        builder.setSmallIcon(R.drawable.small_base_icon);

        Intent i = new Intent();
        i.putExtra("type", true);
        i.putExtra("msg", packageMsg);
        i.putExtra("source", 10);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Tapping the notification opens the main activity with this message; request code 0 with
        // FLAG_UPDATE_CURRENT makes each new alert overwrite the extras of the previous pending
        // intent.
        i.setClass(context, ProviderManager.getDMSSCompatibleProvider().getCCTVMainActivityClass());
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = builder.setContentIntent(contentIntent)
                .setContentTitle(strTitle).setContentText(msgHolder.mStrDateTime).build();
        // Above N_MR1 (API 26 and later) a notification needs a channel, so the
        // app-name-plus-"Alarm" channel is created and the notification is rebuilt with its id;
        // creating an existing channel id again does not add a second channel.
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            NotificationChannel notificationChannel = new NotificationChannel(UIUtility.getAppName(context) + "Alarm",UIUtility.getAppName(context) + "Alarm",  NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
            notification = builder.setChannelId(UIUtility.getAppName(context) + "Alarm").build();
        }
        // The id comes from UIUtility.getAppNameId, and posting with an id that is already showing
        // replaces that notification.
        notificationManager.notify(UIUtility.getAppNameId(context), notification);
        if(null != mListener) {
            mListener.onReceive();
        }
    }

    @Override
    protected PushMsgHolder parsePushMsg(String msg) {
        LogHelper.e("msg", msg, null);
        PushMsgHolder holder = new PushMsgHolder();

        // Expected form is "name::uid::number::type::time", optionally followed by "::||" and a
        // JSON object. Splitting on the escaped "::||" separates the JSON part, so
        // "Gate::U1::0::X::t" yields one part with five fields, indices 0 to 4 used below.
        String[] pushMsgs = msg.split("::\\|\\|");
        String pushOldMsg[] = pushMsgs[0].split("::");
        if (pushOldMsg.length < 5) {
            LogHelper.d("C2DM", "message fields missing", null);
            holder.mIsBelong = false;
            return holder;
        }

        Device device = DeviceManager.instance().getDeviceByUID(pushOldMsg[1]);
        // unknown device or not an alarm device type: not ours
        if (device == null || !(device.getType() == 2 || device.getType() == 3)) {
            LogHelper.i("info", "message is null or not belong", null);
            holder.mIsBelong = false;
           return holder;
        }

        // if alarm is not enabled on the device, filter the push
        if (!device.isAlarm()) {
            holder.mIsBelong = false;
        } else {
            LogHelper.i("alarmbox", msg, null);
            Messages message = new Messages();
            // The serial field is filled from the stored device's IP, not from the push.
            message.setDeviceSN(device.getIp());
            message.setDeviceName(pushOldMsg[0]);
            message.setUid(pushOldMsg[1]);
            if (device.getType() == 3) {
                // parse push details
                if(pushMsgs.length == 2) {
                    try {
                        JSONObject jsonObj = new JSONObject(pushMsgs[1]);

                        if (jsonObj != null) {
                            JSONObject jsonObjectdetail = jsonObj.getJSONObject("EventDetail");
                            if (jsonObjectdetail != null) {
                                holder.mMeans = jsonObjectdetail.getString("Means");
                                holder.mZoneNo = jsonObjectdetail.getInt("Index");
                            }
                        }
                    } catch (JSONException e) {
                        holder.mIsBelong = false;
                        e.printStackTrace();
                        LogHelper.d("C2DM", "json error", null);
                        return holder;
                    }
                }
                try {
                    // Field 2 is stored plus one, so "0" becomes area 1; a non-numeric value
                    // rejects the whole push.
                    holder.mAreaNo = Integer.valueOf(pushOldMsg[2]) + 1;
                } catch (NumberFormatException e) {
                    LogHelper.d("C2DM", "area number error", null);
                    holder.mIsBelong = false;
                    return holder;
                }
                message.setAreaNo(holder.mAreaNo);
                message.setZoneNo(holder.mZoneNo);
                message.setMeans(holder.mMeans);
            } else {
                if (device.getType() == 2) {
                    try {
                        // For type 2 the same field is the channel number, stored as is.
                        message.setChannelNum(Integer.valueOf(pushOldMsg[2]));
                    } catch (NumberFormatException e) {
                        LogHelper.d("C2DM", "channel number error", null);
                        holder.mIsBelong = false;
                        return holder;
                    }
                }
            }
            message.setAlarmType(pushOldMsg[3]);
            message.setAlarmTime(pushOldMsg[4]);
            MessagesManager.instance().addMessage(message);
            // Read right after the insert, so the holder carries the "messages" sequence value for
            // the new row, which is appended to the packaged string.
            holder.mMessageID = DBHelper.instance().getSequence("messages");
            holder.mStrDevName = pushOldMsg[0];
            holder.mStrUID = pushOldMsg[1];
            holder.mStrChnNum = pushOldMsg[2];
            holder.mStrAlarmType = pushOldMsg[3];
            holder.mStrDateTime = pushOldMsg[4];
            // mIsBelong true is what lets BaseDataCenter.handleMessage go on to trim, package and
            // notify.
            holder.mIsBelong = true;
        }

        return holder;
    }

}

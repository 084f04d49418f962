/*
 * Receives Firebase push messages and routes them. When the collapse key is non-empty it is parsed
 * as JSON: upgrade alarms go to UpgradeMessageCenter, and online, offline, Storage and
 * whiteLightOff alarms are dropped. Types 70, 75 and 76 show a notification and refresh the device
 * list when a login password exists. Anything else becomes a "::"-joined alarm string for the CCTV
 * and door data centres. When the collapse key is empty, the data entry "msg" is passed unchanged
 * to the CCTV, door and alarm-box centres. Both paths close DBHelper afterwards.
 */
package com.mm.android.direct.commonmodule.c2dm;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.cloud.buss.task.DeviceListTask;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.commonmodule.utility.UIUtility;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.playmodule.R;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.db.DBHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class ReceivePushMsgService extends FirebaseMessagingService {
    public static final String UPGRADE_COMPLETE = "upgrade_complete";
    public static final String ACCESS_UPGRADE_COMPLETE = "access_upgrade_complete";
    /**
     * Created with no looper argument, so it is bound to the looper of the thread that constructs
     * the service; runnables posted from onMessageReceived run there.
     */
    public Handler mHandler = new Handler();

    public ReceivePushMsgService() {
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        LogHelper.d("C2DM", "onMessageReceived: ", null);
        if (remoteMessage == null) {
            return;
        }
        // The JSON payload is read from the collapse key; the data map is consulted only when this
        // is null or empty.
        String msg = remoteMessage.getCollapseKey();
        if (msg != null && !"".equals(msg)) {
            try {
                LogHelper.d("C2DM", "C2DMReceiver message 2: " + msg, null);
                try {
                    JSONObject message = new JSONObject(msg);
                    // A message without "alarmtype" skips this filter and goes straight on to the
                    // type check.
                    if (message.has("alarmtype")) {
                        String messageType = message.getString("alarmtype");
                        // The raw JSON text is handed on unchanged, and the return skips both the
                        // notification and the data-centre steps.
                        if (UPGRADE_COMPLETE.equals(messageType) || ACCESS_UPGRADE_COMPLETE.equals(messageType)) {
                            UpgradeMessageCenter.instance().handleMessage(this.getApplicationContext(), msg);
                            return;
                        } else if ("online".equals(messageType) || "offline".equals(messageType) ||
                                "Storage".equals(messageType) || "whiteLightOff".equalsIgnoreCase(messageType)) {
                            return;
                        }
                    }

                    // With no login password, a typed message falls through to the cid/alarmtype
                    // parsing below. There getString throws JSONException for any missing key,
                    // which is caught at the inner catch.
                    if (message.has("type") && !TextUtils.isEmpty(ProviderManager.getAccountProvider().getLoginPassword())) {
                        String type = message.getString("type");
                        if ("70".equals(type)
                                || "75".equals(type)
                                || "76".equals(type)) {
                            // getString throws if "msgType" is absent, so such a message produces
                            // no notification.
                            String ticker = message.getString("msgType");
                            // Without an "alert" object no notification is shown and no device
                            // refresh runs, but the message still ends at the return below.
                            if (message.has("alert")) {
                                JSONObject aps = message.getJSONObject("alert");
                                String contentMsg = aps.getString("body");
                                NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                                Notification.Builder builder = new Notification.Builder(ReceivePushMsgService.this)
                                        .setTicker(ticker)
                                        .setDefaults(Notification.DEFAULT_SOUND)
                                        .setVibrate(new long[]{100, 250, 100, 500})
                                        .setAutoCancel(true);
                                builder.setSmallIcon(R.drawable.small_base_icon);
                                Intent intent = new Intent();
                                intent.putExtra("sys_push", true);
                                intent.setClass(ReceivePushMsgService.this, ProviderManager.getDMSSCompatibleProvider().getCCTVMainActivityClass());
                                // Request code 0 with FLAG_UPDATE_CURRENT means every such
                                // notification shares one PendingIntent, whose extras are replaced
                                // by the latest.
                                PendingIntent pendingIntent = PendingIntent.getActivity(ReceivePushMsgService.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                                Notification notification;

                                notification = builder.setContentIntent(pendingIntent)
                                        .setContentTitle(ticker)
                                        .setContentText(contentMsg)
                                        .build();
                                // On API 26 and above a notification needs a channel. The channel
                                // id is the app name plus "Alarm". Creating a channel whose id
                                // already exists does not add a second one. The notification is
                                // then rebuilt with that channel, replacing the first build.
                                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                                    NotificationChannel mChannel = new NotificationChannel(
                                            UIUtility.getAppName(this) + "Alarm",
                                            UIUtility.getAppName(this) + "Alarm",
                                            NotificationManager.IMPORTANCE_HIGH);
                                    nm.createNotificationChannel(mChannel);
                                    builder.setChannelId(UIUtility.getAppName(this) + "Alarm");
                                    notification = builder.build();
                                }
                                // Posting again with an id already shown replaces that
                                // notification rather than adding another.
                                nm.notify(UIUtility.getAppNameId(this), notification);


                                // The device-list refresh is deferred to the handler's thread, so
                                // it runs after this method returns and reads the username and
                                // password at that moment.
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        String username = ProviderManager.getAccountCustomProvider().getUsername(3);
                                        String token = ProviderManager.getAccountProvider().getLoginPassword();
                                        DeviceListTask deviceListTask = new DeviceListTask(ReceivePushMsgService.this, username, token, null);
                                        deviceListTask.execute(new String[]{""});
                                    }
                                });
                            }
                            // Types 70, 75 and 76 always stop here, whether or not a notification
                            // was shown.
                            return;
                        }
                    }
                    String cid = message.getString("cid");
                    String alarmtype = message.getString("alarmtype");
                    // Example: dname "Cam", did "SN1", cid "2", alarmtype "motion" gives
                    // "Cam::SN1::2::motion::" followed by the time formatted by
                    // TimeUtils.long2String. getLong("time") throws JSONException if the key is
                    // missing or not numeric.
                    String alartTime = message.getString("dname") + "::" + message.getString("did") + "::" + cid + "::" + alarmtype + "::" + TimeUtils.long2String(message.getLong("time"));
                    // The same string goes to the CCTV centre and then the door centre; if the
                    // first throws, the second is skipped.
                    CCTVDataCenter.instance().handleMessage(this.getApplicationContext(), alartTime);

                    DoorDataCenter.instance().handleMessage(this.getApplicationContext(), alartTime);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                // Catches any non-JSON failure from the routing above, including failures inside
                // the data centres.
                LogHelper.d("C2DM", "deal push message error2", null);
                e.printStackTrace();
            } finally {
                // The database helper is let go after every message (the database stays open), whether handling succeeded or
                // threw.
                DBHelper.instance().close();
            }
        } else {
            // Only the "msg" entry of the data map is read; other entries are ignored.
            String msg2 = remoteMessage.getData().get("msg");
            if (msg2 == null || "".equals(msg2)) {
                return;
            }
            try {
                LogHelper.d("C2DM", "C2DMReceiver message : " + msg2, null);
                // The raw text goes to three centres in turn. The alarm-box centre is reached only
                // on this path, and an exception in any centre skips the ones after it.
                CCTVDataCenter.instance().handleMessage(this.getApplicationContext(), msg2);

                DoorDataCenter.instance().handleMessage(this.getApplicationContext(), msg2);

                AlarmBoxDataCenter.instance().handleMessage(this.getApplicationContext(), msg2);

            } catch (Exception e) {
                LogHelper.d("C2DM", "deal push message error", null);
                e.printStackTrace();
            } finally {
                DBHelper.instance().close();
            }
        }
    }
}

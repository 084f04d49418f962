/*
 * Handles push strings for type-1 devices, with intercom call fields and a
 * SharedPreferences-backed message log. parsePushMsg looks up the UID among local devices, then
 * among cloud devices. It fills msgHolder and two flags: isVTOCallEvent, reset on every parse, and
 * isVTOOptimize. The shared handleMessage flow then trims the log with checkMsgNum and appends the
 * new entry with packageAndsavePushMsg. Finally, showNotification either posts a notification or
 * opens a calling screen, depending on the call flag and the app process state reported by
 * getAPPStatus.
 */
package com.mm.android.direct.commonmodule.c2dm;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cloud.db.dao.DeviceDao;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.commonmodule.utility.StringUtility;
import com.mm.android.direct.commonmodule.utility.UIUtility;
import com.mm.android.playmodule.R;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.db.Device;
import com.mm.db.DeviceManager;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DoorDataCenter extends BaseDataCenter {

    public static final String DOOR_PUSH_MSG = "door_pushMessages";
    
    /**
     * The preference file also holds the "first" and "last" index keys, so 52 entries means 50
     * stored messages.
     */
    private static final int MESSAGECOUNT = 52;
    
    private static DoorDataCenter doorDataCenter;
    
    /**
     * Set by parsePushMsg for call-type pushes and read by showNotification to choose between the
     * call handling and a plain alert.
     */
    private boolean isVTOCallEvent = false;
    
    /**
     * parsePushMsg sets this when any optional EventDetail key appears and does not clear it, so
     * it stays true for later messages handled by this instance.
     */
    private boolean isVTOOptimize = false;
    
    /**
     * Return codes of getAPPStatus; showNotification treats NOT_LAUNCHED and BACKGROUND the same
     * way.
     */
    public static final int STATUS_NOT_LAUNCHED = 1;
    
    public static final int STATUS_FOREGROUND = 2;
    
    public static final int STATUS_BACKGROUND = 3;
    
    /**
     * Synchronized so concurrent first calls share one instance.
     */
    public static synchronized DoorDataCenter instance() {
        if(null == doorDataCenter) {
            doorDataCenter = new DoorDataCenter();
        }
        return doorDataCenter;
    }
    
    @Override
    protected void checkMsgNum(Context context) {
        // The log is a ring of string entries keyed "0", "1" and so on, with "first" naming the
        // oldest kept key and "last" the next free key.
        SharedPreferences webCallMsg = context.getSharedPreferences(DOOR_PUSH_MSG, Context.MODE_PRIVATE);
        int firstIndex = webCallMsg.getInt("first", 0);
        int lastIndex = webCallMsg.getInt("last", 0);
        // max number of VTO storage push message is 52
        SharedPreferences.Editor sharedEdit = webCallMsg.edit();
        
        Map<String, ?> pushMap = webCallMsg.getAll();
        if (pushMap.size() >= MESSAGECOUNT) {
            LogHelper.d("C2DM", "door over count", null);
            // Skips gaps left by earlier removals, stopping once past "last"; for example first=3
            // with "3" missing and "4" present moves to 4.
            while (!pushMap.containsKey(String.valueOf(firstIndex))) {
                firstIndex++;
                if (firstIndex > lastIndex)
                    break;
            }

            // if the first index is exist
            String deleteMsg = (String) (pushMap.get(String.valueOf(firstIndex)));
            // Removes that oldest entry and advances "first", so entry "4" goes and first becomes
            // 5; if no key was found, nothing is removed and only a log line is written.
            if (deleteMsg != null) {
                sharedEdit.remove(String.valueOf(firstIndex));
                firstIndex++;
                sharedEdit.putInt("first", firstIndex);
                sharedEdit.commit();
            } else {
                LogHelper.d("C2DM", "door delete push msg error", null);
            }
        }
    }

    @Override
    protected String packageAndsavePushMsg(Context context) {
        SharedPreferences webCallMsg = context.getSharedPreferences(DOOR_PUSH_MSG, Context.MODE_PRIVATE);
        // The new entry's key is the current "last" value, and the same number is the first field
        // of the stored string, so the string names its own entry.
        int lastIndex = webCallMsg.getInt("last", 0);
        
        SharedPreferences.Editor sharedEdit = webCallMsg.edit();

        String msgName = "call";
        // Profile alarms are labelled with their localized sense method; every other type is
        // labelled "call".
        if (msgHolder.mStrAlarmType.contains("ProfileAlarmTransmit")) {
            msgName = StringUtility.getAlarmStringByType(context, msgHolder.mSenseMethod);
        }

        String msg;
        // Field order is index::type::label::deviceId::callId::target::time::0::cloud, with "true"
        // or 0 last; for example "7::NoAnswerCall::call::12::C1::T::tm::0::0" for a local device.
        if(msgHolder.mIsCloud) {
            msg = lastIndex
                    + "::" + msgHolder.mStrAlarmType + "::" + msgName + "::" + msgHolder.mDeviceId
                    + "::" + msgHolder.mCallID + "::" + msgHolder.mTarget + "::" + msgHolder.mStrDateTime + "::" + 0 + "::" + (msgHolder.mIsCloud ? "true" : "false");
        }else {
            msg = lastIndex
                    + "::" + msgHolder.mStrAlarmType + "::" + msgName + "::" + msgHolder.mDeviceId
                    + "::" + msgHolder.mCallID + "::" + msgHolder.mTarget + "::" + msgHolder.mStrDateTime + "::" + 0 + "::" + 0;
        }

        // Extended local entries append the SupportPaas flag, lock count, TCP port and stream
        // encryption flag; a pushed TCP port other than -1 is also written to the device row for
        // ids below 1000000.
        if(isVTOOptimize && !msgHolder.mIsCloud) {
            msg = msg +
                    "::" + (msgHolder.supportPass ? "true" : "false") + "::" + msgHolder.mLockNum + "::" + msgHolder.mTcpPort + "::" + (msgHolder.isEncryptedStream ? "true" : "false");
            if(msgHolder.mTcpPort != -1 && msgHolder.mDeviceId < 1000000)
                DeviceManager.instance().updateDevicePort(msgHolder.mDeviceId, msgHolder.mTcpPort);
        }
        LogHelper.d("C2DM", "deal message : " + msg, null);
        String strLast = String.valueOf(lastIndex);
        sharedEdit.putString(strLast, msg);
        lastIndex++;
        // When the log was empty the counter goes from 0 to 1, and "first" is set to 0 so the
        // oldest key points at the entry just written.
        if (lastIndex == 1) {
            sharedEdit.putInt("first", 0);
        }
        sharedEdit.putInt("last", lastIndex);
        
        // only persisted for device ids below 1000000
        if (msgHolder.mDeviceId < 1000000)
            sharedEdit.commit();
        
        // Returned even when not committed, so the notification still carries the text.
        return msg;
    }

    @Override
    protected void showNotification(Context context, String packageMsg) {        
        String msgName = msgHolder.mStrAlarmType;
        // Profile alarms take their title from the sense method, others from the alarm type, both
        // through StringUtility.getAlarmStringByType.
        if (msgHolder.mStrAlarmType.contains("ProfileAlarmTransmit")) {
            msgName = msgHolder.mSenseMethod;
        }

        String strTitle;
        strTitle = StringUtility.getAlarmStringByType(context, msgName) + "    " + msgHolder.mStrDevName;
        if(isVTOCallEvent) {
            //  1 not_launched; 2 foreground; 3 background
            final int status = getAPPStatus(context);
            // A not-launched or background app gets a ringing notification whose intent carries
            // NoAnswerCall and status_background; a foreground app opens the call screen directly,
            // without a notification.
            switch (status) {
                case STATUS_NOT_LAUNCHED:
                case STATUS_BACKGROUND:
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("source", 8);
                    intent.putExtra("type", true);
                    intent.putExtra("msg", packageMsg);
                    intent.putExtra("NoAnswerCall", true);
                    intent.putExtra("status_background", true);
                    intent.setClass(context, ProviderManager.getDMSSCompatibleProvider().getCCTVMainActivityClass());
                    setNotification(context, strTitle, intent, true);
                    
                    break;
                case STATUS_FOREGROUND:
                    // In pad mode with the door page current, the main page is reopened at
                    // position "5" with the message; otherwise the calling activity is started
                    // through ARouter.
                    if (ProviderManager.getDMSSCompatibleProvider().isDoorInCurPage() && ProviderManager.getDMSSCompatibleProvider().isPadMode()) {
                        Bundle mBundle = new Bundle();
                        mBundle.putString("Position", "5");
                        mBundle.putString("msg", packageMsg);
                        mBundle.putBoolean("vto_push_flag", true);// 是否是主动
                        ProviderManager.getDMSSCompatibleProvider().goMainPage(null, mBundle);
                    }else {
                        ARouter.getInstance().build("/DMSSPlayModule/activity/ DoorCallingActivity")
                                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .withInt("source", 8)
                                .withBoolean("type", true)
                                .withString("msg", packageMsg)
                                .withBoolean("NoAnswerCall", true)
                                .navigation();
                    }
                    break;
            }
            
        }else {
            // Non-call pushes become a notification with the default sound, carrying NoAnswerCall
            // false and an "open" extra for the main activity.
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("source", 8);
            intent.putExtra("type", true);
            intent.putExtra("msg", packageMsg);
            intent.putExtra("NoAnswerCall", false);
            intent.putExtra("open", true);
            intent.setClass(context, ProviderManager.getDMSSCompatibleProvider().getCCTVMainActivityClass());
            setNotification(context, strTitle, intent, false);
        }
        // Reached in every branch, including when a screen was opened directly.
        if(null != mListener) {
            mListener.onReceive();
        }
        
    }

    @Override
    protected PushMsgHolder parsePushMsg(String msg) {
        // Reset first so a call flag from the previous push cannot carry over to this one.
        isVTOCallEvent = false;
        PushMsgHolder holder = new PushMsgHolder();

        String pushMsgs[] = msg.split("::\\|\\|");
        String pushOldMsg[] = pushMsgs[0].split("::");
        // Needs at least name, UID, number, type and time; the call types check for more fields
        // below.
        if (pushOldMsg.length < 5) {
            LogHelper.d("C2DM", "message fields missing", null);
            holder.mIsBelong = false;
            return holder;
        }

        // The pushed name is later overwritten with the stored device name.
        holder.mStrDevName = pushOldMsg[0];
        holder.mStrUID = pushOldMsg[1];
        holder.mStrChnNum = pushOldMsg[2];
        holder.mStrAlarmType = pushOldMsg[3];
        holder.mStrDateTime = pushOldMsg[4];

        Device device = DeviceManager.instance().getDeviceByUID(holder.mStrUID);
        // if the device is not stored locally, look it up in the cloud devices
        if(null == device) {
            // Falls back to the cloud device table of the account returned by getUsername(3),
            // converting the entry to a Device.
            device = DeviceDao.getInstance(ProviderManager.getAppProvider().getAppContext(), ProviderManager.getAccountCustomProvider().getUsername(3)).getDeviceBySN(holder.mStrUID).toDevice();
        }
        // Only type-1 devices are accepted; others return with mIsBelong false.
        if (device == null || device.getType() != 1) {
            holder.mIsBelong = false;
            return holder;
        } else
            holder.mIsBelong = true;

        holder.mDeviceId = device.getId();
        holder.mStrDevName = device.getDeviceName();

        // With a JSON part, call ids come from EventDetail, with "CallId" checked before "CallID".
        if (pushMsgs.length == 2) {
            try {
                JSONObject jsonObj = new JSONObject(pushMsgs[1]);

                if (jsonObj != null) {
                    JSONObject jsonObjectdetail = jsonObj.getJSONObject("EventDetail");
                    if (jsonObjectdetail != null) {
                        if (holder.mStrAlarmType.equals("NoAnswerCall")) {
                            // NoAnswerCall needs a sixth plain field as target; CallNoAnswered
                            // uses the literal "NULL" as target instead.
                            if (pushOldMsg.length < 6) {
                                holder.mIsBelong = false;
                                return holder;
                            }
                            isVTOCallEvent = true;
                            holder.mTarget = pushOldMsg[5];
                            if(jsonObjectdetail.has("CallId")) {
                                holder.mCallID = jsonObjectdetail.getString("CallId");
                            } else if (jsonObjectdetail.has("CallID")) {
                                holder.mCallID = jsonObjectdetail.getString("CallID");
                            }
                        } else if (holder.mStrAlarmType.equals("CallNoAnswered")) {
                            isVTOCallEvent = true;
                            holder.mTarget = "NULL";
                            if(jsonObjectdetail.has("CallId")) {
                                holder.mCallID = jsonObjectdetail.getString("CallId");
                            } else if (jsonObjectdetail.has("CallID")) {
                                holder.mCallID = jsonObjectdetail.getString("CallID");
                            }
                        } else if (holder.mStrAlarmType.contains("ProfileAlarmTransmit")) {
                            holder.mSenseMethod = jsonObjectdetail.getString("SenseMethod");
                        }

                        // Any of these four optional keys switches packageAndsavePushMsg to the
                        // extended entry format.
                        if (jsonObjectdetail.has("SupportPaas")) {
                            isVTOOptimize = true;
                            holder.supportPass = jsonObjectdetail.getBoolean("SupportPaas");
                        }
                        if (jsonObjectdetail.has("LockNum")) {
                            isVTOOptimize = true;
                            holder.mLockNum = jsonObjectdetail.getInt("LockNum");
                        }
                        if (jsonObjectdetail.has("TCPPort")) {
                            isVTOOptimize = true;
                            holder.mTcpPort = jsonObjectdetail.getInt("TCPPort");
                        }
                        if(jsonObjectdetail.has("IsEncryptedStream")) {
                            isVTOOptimize = true;
                            holder.isEncryptedStream = jsonObjectdetail.getBoolean("IsEncryptedStream");
                        }
                    }
                }
            } catch (JSONException e) {
                holder.mIsBelong = false;
                e.printStackTrace();
                LogHelper.d("C2DM", "JSONException", null);
            }
        } else {
            // Without JSON, the call id is in the plain fields: NoAnswerCall needs seven (target
            // at 5, id at 6) and CallNoAnswered needs six (id at 5). For example
            // "Door::U1::0::NoAnswerCall::t::room::42" gives target "room" and call id "42".
            if (holder.mStrAlarmType.equals("NoAnswerCall")) {
                if (pushOldMsg.length < 7) {
                    holder.mIsBelong = false;
                    return holder;
                }
                isVTOCallEvent = true;
                holder.mTarget = pushOldMsg[5];
                holder.mCallID = pushOldMsg[6];
            } else if (holder.mStrAlarmType.equals("CallNoAnswered")) {
                if (pushOldMsg.length < 6) {
                    holder.mIsBelong = false;
                    return holder;
                }
                isVTOCallEvent = true;
                holder.mTarget = "NULL";
                holder.mCallID = pushOldMsg[5];
            }
        }

        // Cloud devices are accepted only while a login password is stored; otherwise the push is
        // dropped. A cloud CallBellEvent, in any letter case, is treated as a call.
        String token = ProviderManager.getAccountProvider().getLoginPassword();
        if(device.isFromCloud()) {
            if (!TextUtils.isEmpty(token)) {
                if(holder.mStrAlarmType.equalsIgnoreCase("CallBellEvent")){
                    isVTOCallEvent = true;
                }
                holder.mIsBelong = true;
                holder.mIsCloud = true;
            } else {
                holder.mIsBelong = false;
            }
        }

        return holder;
    }
    
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setNotification(Context context, String strTitle, Intent intent, boolean isCall) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Vibration pattern alternates off and on times in milliseconds: wait 100, vibrate 250,
        // wait 100, vibrate 500.
        Notification.Builder builder = new Notification.Builder(context).setTicker(strTitle).setVibrate(new long[] {100, 250, 100, 500});
        builder.setSmallIcon(R.drawable.small_base_icon);
        if(isCall) {
            // Calls play the bundled call_ring resource; other alerts use the default sound.
            builder.setSound(Uri.parse("android.resource://" + context.getPackageName()
                    + "/" + R.raw.call_ring));
        }else {
            builder.setDefaults(Notification.DEFAULT_SOUND);
        }
        
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = builder.setContentIntent(contentIntent)
                .setContentTitle(strTitle).setContentText(msgHolder.mStrDateTime).build();
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        // From API 26 the channel controls the sound, so the call channel (app name plus "VTO")
        // gets call_ring; other alerts use the app-name-plus-"Alarm" channel id that
        // AlarmBoxDataCenter also uses.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            String name_call = UIUtility.getAppName(context) + "VTO";
            String name_alarm = UIUtility.getAppName(context) + "Alarm";
            NotificationChannel notificationChannel =null;
            if (isCall) {
                notificationChannel = new NotificationChannel(name_call, name_call, NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.call_ring), Notification.AUDIO_ATTRIBUTES_DEFAULT);
                notification = builder.setChannelId(name_call).build();
            }else {
                notificationChannel = new NotificationChannel(name_alarm,name_alarm,  NotificationManager.IMPORTANCE_DEFAULT);
                notification = builder.setChannelId(name_alarm).build();
            }
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // Uses the same UIUtility.getAppNameId source as AlarmBoxDataCenter for the notification
        // id.
        notificationManager.notify(UIUtility.getAppNameId(context), notification);
        
    }
    
    /**
     * 1 not_launched
     * 2 foreground
     * 3 background
     * @param context
     * @return
     */
    private int getAPPStatus(Context context) {
        // Finds this app's process by a name ending in the package name. Visible, service and
        // background importance count as background, any other level as foreground, and no match
        // means not launched.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        // A null process list is treated as not launched.
        if (appProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.processName.endsWith(context.getPackageName())) {
                    LogHelper.d("C2DM", "Door processName=" + appProcess.processName + ",importance=" + appProcess.importance, null);
                    if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND ||
                            appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE ||
                            appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND_SERVICE ||
                            appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                        return STATUS_BACKGROUND;
                    }else {
                        return STATUS_FOREGROUND;
                    }
                }
            }
        }
        return STATUS_NOT_LAUNCHED;
    }
    
    //  1 cant focus on screen 2 focus on screen 3 not start
    private int isApplicationBackground(Context context) {
        // Scans processes in order: a foreground process listing this package returns 2, but the
        // first process whose name differs from the package returns 1 at once. So 3 is returned
        // only when every listed process has the package name and none is foreground.
        @SuppressWarnings("deprecation")
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
            if (list != null) {
                for (ActivityManager.RunningAppProcessInfo processInfo : list) {
                    if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        for (String activePro : processInfo.pkgList) {
                            if (activePro.equals(context.getPackageName())) {
                                return 2;
                            }
                        }
                    }

                    if (!processInfo.processName.equals(context.getPackageName())) {
                        return 1;
                    }
                }
                return 3;
            }
        }
        // A missing ActivityManager or a null process list also yields 1.
        return 1;
    }
}

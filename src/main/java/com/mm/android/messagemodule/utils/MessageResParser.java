/*
 * Turns alarm and push message types into what the message module shows: localized titles and
 * summaries, small cover drawables, event IDs for new-message notices, and a mapping from short
 * device type names to longer ones. Every method is static and keeps no state, so they can be
 * called in any order. Each one walks an if-else chain that compares the incoming type, ignoring
 * case, against UniAlarmMessageType or DeviceType names, and falls back to a default when nothing
 * matches. getAlarmMessageTitle reads raw push JSON through MessageParser. The two
 * getAlarmMessageContent overloads read fields from message entities and share the private title
 * builder getAlarmMessageTitleByType.
 */
package com.mm.android.messagemodule.utils;

import android.content.Context;
import android.text.TextUtils;

import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.provider.MessageManager;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;

import org.json.JSONException;

/**
 * there is getAlarmMessageTitle() getAlarmMessageContent() getChnAlarmPicResId() getAlarmPicResId()
 * message parse class
 */
public class MessageResParser {
    /**
     * Resolves a one-line localized title for an alarm type; both getAlarmMessageContent overloads
     * use it. The first matching branch wins, and a type with no branch, including null, keeps the
     * unknown-alarm text. message fills the placeholder of the door, try-to-open and intimidation
     * strings. apTypeStr only matters for the two door types, where MessageManager.getChildType
     * decides the wording.
     */
    private static String getAlarmMessageTitleByType(Context context, String name, String type, String message, String apTypeStr) {
        // The literal "error" survives only when context is null; every other path replaces it
        // with at least the unknown-alarm string.
        String strTitle = "error";
        if (context == null) {
            return strTitle;
        } else {
            // This default is what any type outside the chain below ends up with, for example an
            // unrecognised or null type.
            strTitle = context.getString(R.string.message_msgtype_unknownalarm);
        }
        if (UniAlarmMessageType.alarmPIR.name().equalsIgnoreCase(type)) {
            strTitle = context.getString(R.string.message_msgtype_alarmpir);
        } else if (UniAlarmMessageType.videoMotion.name().equalsIgnoreCase(type) || UniAlarmMessageType.mobileDetect.name().equalsIgnoreCase(type)) {
            // Both videoMotion and mobileDetect reach this branch, so they share one title.
            strTitle = context.getString(R.string.message_msgtype_videomotion);
        } else if (UniAlarmMessageType.lowPower.name().equalsIgnoreCase(type) || UniAlarmMessageType.wireLessDevLowPower.name().equalsIgnoreCase(type)) {
            strTitle = context.getString(R.string.message_msgtype_wirelessdevlowpower);
        } else if (UniAlarmMessageType.moveAlarm.name().equalsIgnoreCase(type)) {
            strTitle = context.getString(R.string.message_msgtype_movealarm);
        } else if (UniAlarmMessageType.noMoveAlarm.name().equalsIgnoreCase(type)) {
            strTitle = context.getString(R.string.message_msgtype_nomovealarm);
        } else if (UniAlarmMessageType.noZigbeeAir.name().equalsIgnoreCase(type)) {
            strTitle = context.getString(R.string.message_msgtype_nozigbeeair);
        } else if (UniAlarmMessageType.magnetomerAlarm.name().equalsIgnoreCase(type)) {
            strTitle = context.getString(R.string.message_msgtype_magnetomeralarm);
        } else if (UniAlarmMessageType.objectMoved.name().equalsIgnoreCase(type)) {
            strTitle = context.getString(R.string.message_msgtype_objectmoved);
        } else if (UniAlarmMessageType.sensorAbnormal.name().equalsIgnoreCase(type)) {
            strTitle = context.getString(R.string.message_msgtype_sensorabnormal);
        } else if (UniAlarmMessageType.human.name().equalsIgnoreCase(type)) {
            // Human detection is shown as the video motion text followed directly by the
            // human-detect text, joined with no separator.
            strTitle = context.getString(R.string.message_msgtype_videomotion) + context.getString(R.string.message_msgtype_humandetect);
        } else if (UniAlarmMessageType.openDoorAbnormal.name().equalsIgnoreCase(type)) {
            // When the child type derived from apTypeStr is Channel, the sentence-style string is
            // used; any other child type, including one that getChildType cannot classify, gets
            // the generic alarm-type label.
            if (MessageManager.getChildType(apTypeStr) == UniChannelLatestMessageInfo.ChildType.Channel) {
                strTitle = context.getString(R.string.message_title_malicious_open_the_door);
            } else {
                strTitle = context.getString(R.string.message_msgtype_opendoorabnormal);
            }
        } else if (UniAlarmMessageType.beOpenedDoor.name().equalsIgnoreCase(type)) {
            if (MessageManager.getChildType(apTypeStr) == UniChannelLatestMessageInfo.ChildType.Channel) {
                // The remark passed in as message is the format argument here, so the sender's
                // remark appears inside the title.
                strTitle = context.getString(R.string.message_title_someone_gohome, message);
            } else {
                strTitle = context.getString(R.string.message_msgtype_beopeneddoor);
            }
        } else if (UniAlarmMessageType.pressTheDoor.name().equalsIgnoreCase(type)) {
            strTitle = context.getString(R.string.message_msgtype_pressthedoor);
        } else if (UniAlarmMessageType.urgencyAlarm.name().equalsIgnoreCase(type)) {
            strTitle = context.getString(R.string.message_msgtype_urgencyalarm);
        } else if (UniAlarmMessageType.waterAlarm.name().equalsIgnoreCase(type)) {
            strTitle = context.getString(R.string.message_msgtype_wateralarm);
        } else if (UniAlarmMessageType.faultAlarm.name().equalsIgnoreCase(type)) {
            strTitle = context.getString(R.string.message_msgtype_faultalarm);
        } else if (UniAlarmMessageType.checkAlarm.name().equalsIgnoreCase(type)) {
            strTitle = context.getString(R.string.message_msgtype_checkalarm);
        } else if (UniAlarmMessageType.smokeAlarm.name().equalsIgnoreCase(type)) {
            strTitle = context.getString(R.string.message_msgtype_smokealarm);
        } else if (UniAlarmMessageType.cloudStorageStrategyExpire.name().equalsIgnoreCase(type)) {
            // The cloud storage expiry type maps to a single fixed string, with no remark or name
            // inserted.
            strTitle = context.getString(R.string.message_msgtype_packageexpirationcontent);
        } else if (UniAlarmMessageType.deviceShare.name().equalsIgnoreCase(type)) {
            strTitle = context.getString(R.string.message_msgtype_deviceshare);
        } else if (UniAlarmMessageType.notOpenedDoor.name().equalsIgnoreCase(type)) {
            // Like the go-home and intimidation titles, this one embeds the remark through the
            // format argument, and it does not depend on the child type.
            strTitle = context.getString(R.string.message_title_someone_try_to_open_the_door, message);
        } else if (UniAlarmMessageType.engineOpenedDoor.name().equalsIgnoreCase(type)) {
            strTitle = context.getString(R.string.message_title_opend_by_the_key);
        } else if (UniAlarmMessageType.hoveringAlarm.name().equalsIgnoreCase(type)) {
            strTitle = context.getString(R.string.message_title_someone_wandering_outerside_the_door);
        } else if (UniAlarmMessageType.hijackAlarm.name().equalsIgnoreCase(type)) {
            strTitle = context.getString(R.string.message_title_someone_is_intimidated, message);
        } else if (UniAlarmMessageType.callEvent.name().equalsIgnoreCase(type)) {
            strTitle = context.getString(R.string.message_title_call_from_someone);
        } else if (UniAlarmMessageType.alkElec.name().equalsIgnoreCase(type) || UniAlarmMessageType.litElec.name().equalsIgnoreCase(type)) {
            // alkElec and litElec share one low-power title, which is a different resource from
            // the one shared by lowPower and wireLessDevLowPower above.
            strTitle = context.getString(R.string.message_title_low_power_of_equipment);

        } else if (UniAlarmMessageType.electricAbnormal.name().equalsIgnoreCase(type)) {
            strTitle = context.getString(R.string.message_title_electric_abnormal);
        } else if (UniAlarmMessageType.wirelessSignal.name().equalsIgnoreCase(type)) {
            strTitle = context.getString(R.string.message_title_wireless_signal);
        } else if (UniAlarmMessageType.fireAlarm.name().equalsIgnoreCase(type)) {
            strTitle = context.getString(R.string.message_title_fire_alarm);
        } else if (UniAlarmMessageType.batteryAbnormal.name().equalsIgnoreCase(type)) {
            strTitle = context.getString(R.string.message_title_battery_abnormal);
        }else if(UniAlarmMessageType.highTemAbnormal.name().equalsIgnoreCase(type)){
            strTitle = context.getString(R.string.message_msgtype_abnormal_high_tem);
        }else if(UniAlarmMessageType.lowTemAbnormal.name().equalsIgnoreCase(type)){
            strTitle = context.getString(R.string.message_msgtype_abnormal_low_tem);
        }else if(UniAlarmMessageType.highHumAbnormal.name().equalsIgnoreCase(type)){
            strTitle = context.getString(R.string.message_msgtype_abnormal_high_hum);
        }else if(UniAlarmMessageType.lowHumAbnormal.name().equalsIgnoreCase(type)){
            strTitle = context.getString(R.string.message_msgtype_abnormal_low_hum);
        }else if(UniAlarmMessageType.vocAbnormal.name().equalsIgnoreCase(type)){
            strTitle = context.getString(R.string.message_msgtype_abnormal_airquality);
        }else if(UniAlarmMessageType.pm25Abnormal.name().equalsIgnoreCase(type)||"pm2.5Abnormal".equalsIgnoreCase(type)){
            strTitle = context.getString(R.string.message_msgtype_abnormal_airquality);
        }

        return strTitle;
    }

    /**
     * Builds the notification title and summary of a push message.
     *
     * @param context
     * @param content raw push message
     * @return {title, summary}
     */
    public static String[] getAlarmMessageTitle(Context context, String content) {
        // Index 0 holds the notification title and index 1 the summary; with no context both stay
        // empty strings.
        String[] strTitleAndSummary = {"", ""};
        if (context == null) {
            return strTitleAndSummary;
        }
        String title = "";
        // These defaults apply when parsing fails. msgType stays unknownAlarm, so the unknownAlarm
        // branch below produces " " plus the unknown-alarm text (the channel name is empty), and
        // the title stays "".
        String msgType = UniAlarmMessageType.unknownAlarm.name();
        // This bare unknown-alarm text is kept only for a parsed type that matches none of the
        // branches below, so it carries no channel-name prefix.
        String summary = context.getString(R.string.message_msgtype_unknownalarm);
        String cName = "";
        String message = "";
        MessageParser msgParser = null;
        boolean isCamera = false;
        try {
            // Building or any getter may throw JSONException, which skips the assignments after
            // it. For example, if getCName throws, msgType and isCamera are already set, but title
            // and message remain empty strings.
            msgParser = new MessageParser.Builder(content).build();
            msgType = msgParser.getMsgType();
            // A non-empty device type in the payload is treated as a camera message; this flag
            // picks between the two wordings for openDoorAbnormal and beOpenedDoor below.
            isCamera = !TextUtils.isEmpty(msgParser.getDeviceType());
            cName = msgParser.getCName();
            // the channel name is the default title
            title = cName;
            // The remark is read only as the format argument of the go-home, try-to-open and
            // intimidation strings.
            message = msgParser.getRemark();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Most alarm branches build the summary as the channel name, a space and a type label,
        // while the title stays the channel name. For example, a cName of "Door" with alarmPIR
        // gives "Door " followed by the PIR label.
        if (UniAlarmMessageType.alarmPIR.name().equalsIgnoreCase(msgType)) {
            summary = cName + " " + context.getString(R.string.message_msgtype_alarmpir);
        } else if (UniAlarmMessageType.videoMotion.name().equalsIgnoreCase(msgType) || UniAlarmMessageType.mobileDetect.name().equalsIgnoreCase(msgType)) {
            summary = cName + " " + context.getString(R.string.message_msgtype_videomotion);
        } else if (UniAlarmMessageType.unknownAlarm.name().equalsIgnoreCase(msgType)) {
            summary = cName + " " + context.getString(R.string.message_msgtype_unknownalarm);
        } else if (UniAlarmMessageType.lowPower.name().equalsIgnoreCase(msgType) || UniAlarmMessageType.wireLessDevLowPower.name().equalsIgnoreCase(msgType)) {
            summary = cName + " " + context.getString(R.string.message_msgtype_wirelessdevlowpower);
        } else if (UniAlarmMessageType.moveAlarm.name().equalsIgnoreCase(msgType)) {
            summary = cName + " " + context.getString(R.string.message_msgtype_movealarm);
        } else if (UniAlarmMessageType.noMoveAlarm.name().equalsIgnoreCase(msgType)) {
            summary = cName + " " + context.getString(R.string.message_msgtype_nomovealarm);
        } else if (UniAlarmMessageType.noZigbeeAir.name().equalsIgnoreCase(msgType)) {
            summary = cName + " " + context.getString(R.string.message_msgtype_nozigbeeair);
        } else if (UniAlarmMessageType.magnetomerAlarm.name().equalsIgnoreCase(msgType)) {
            summary = cName + " " + context.getString(R.string.message_msgtype_magnetomeralarm);
        } else if (UniAlarmMessageType.objectMoved.name().equalsIgnoreCase(msgType)) {
            summary = cName + " " + context.getString(R.string.message_msgtype_objectmoved);
        } else if (UniAlarmMessageType.sensorAbnormal.name().equalsIgnoreCase(msgType)) {
            summary = cName + " " + context.getString(R.string.message_msgtype_sensorabnormal);
        } else if (UniAlarmMessageType.openDoorAbnormal.name().equalsIgnoreCase(msgType)) {
            // Camera messages get the channel name plus the generic label; otherwise the
            // malicious-open sentence is used on its own, without the channel name.
            if (isCamera) {
                summary = cName + " " + context.getString(R.string.message_msgtype_opendoorabnormal);
            } else {
                summary = context.getString(R.string.message_title_malicious_open_the_door);
            }
        } else if (UniAlarmMessageType.beOpenedDoor.name().equalsIgnoreCase(msgType)) {
            if (isCamera) {
                summary = cName + " " + context.getString(R.string.message_msgtype_beopeneddoor);
            } else {
                // In the non-camera case the remark, not the channel name, is placed inside the
                // sentence.
                summary = context.getString(R.string.message_title_someone_gohome, message);
            }
        } else if (UniAlarmMessageType.pressTheDoor.name().equalsIgnoreCase(msgType)) {
            summary = cName + " " + context.getString(R.string.message_msgtype_pressthedoor);
        } else if (UniAlarmMessageType.urgencyAlarm.name().equalsIgnoreCase(msgType)) {
            summary = cName + " " + context.getString(R.string.message_msgtype_urgencyalarm);
        } else if (UniAlarmMessageType.cloudStorageStrategyExpire.name().equalsIgnoreCase(msgType)) {
            summary = cName + " " + context.getString(R.string.message_msgtype_packageexpirationcontent);

        } else if (UniAlarmMessageType.deviceShare.name().equalsIgnoreCase(msgType)) {
            summary = context.getString(R.string.message_message_receiveshareddevice);
            // Share and authorization notices replace the channel-name title with the
            // personal-module string, and their summaries carry no name at all.
            title = context.getString(R.string.message_module_personal);
        } else if (UniAlarmMessageType.deviceAuthorize.name().equalsIgnoreCase(msgType)) {
            summary = context.getString(R.string.message_message_receiveauthoritydevice);
            title = context.getString(R.string.message_module_personal);
        } else if (UniAlarmMessageType.human.name().equalsIgnoreCase(msgType)) {
            summary = cName + " " + context.getString(R.string.message_msgtype_videomotion) + context.getString(R.string.message_msgtype_humandetect);
        } else if (UniAlarmMessageType.waterAlarm.name().equalsIgnoreCase(msgType)) {
            // Water, check and smoke alarms use different string resources here than
            // getAlarmMessageTitleByType uses for the same types.
            summary = cName + " " + context.getString(R.string.message_msgtype_wateralarmcontent);
        } else if (UniAlarmMessageType.faultAlarm.name().equalsIgnoreCase(msgType)) {
            summary = cName + " " + context.getString(R.string.message_msgtype_faultalarm);
        } else if (UniAlarmMessageType.checkAlarm.name().equalsIgnoreCase(msgType)) {
            summary = cName + " " + context.getString(R.string.message_msgtype_checkalarmcontent);
        } else if (UniAlarmMessageType.smokeAlarm.name().equalsIgnoreCase(msgType)) {
            summary = cName + " " + context.getString(R.string.message_msgtype_smokealarmcontent);
        } else if (UniAlarmMessageType.message.name().equalsIgnoreCase(msgType)) {
            // Video messages get a fixed title. The summary is formatted with the channel name
            // fetched again from the parser, and keeps the unknown-alarm default if that fetch
            // throws.
            title = context.getString(R.string.message_message_videomsg);
            if (msgParser != null) {
                try {
                    summary = context.getString(R.string.message_msgtype_videomsg, msgParser.getCName());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (UniAlarmMessageType.unbindDevice.name().equalsIgnoreCase(msgType)) {
            title = context.getString(R.string.message_msgtype_unbindtitle);
            // Unbind notices use a fixed title and summary, with nothing from the payload
            // inserted.
            summary = context.getString(R.string.message_msgtype_unbindcontent);
        } else if (UniAlarmMessageType.transferDeviceNotifyFriend.name().equalsIgnoreCase(msgType)) {
            title = context.getString(R.string.message_module_personal);
            if (msgParser != null) {
                try {
                    // The sender's user name, not the channel name, fills this summary.
                    summary = context.getString(R.string.message_msgtype_devicetransferfrom, msgParser.getUserName());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        } else if (UniAlarmMessageType.shareStrategyDueExpire.name().equalsIgnoreCase(msgType)) {
            // shareStrategyDueExpire, shareStrategyAlreadyExpire and shareStrategyNumLessDueClear
            // all format the same string with the channel name; only
            // shareStrategyExpireAlreadyClear uses a different one.
            title = context.getString(R.string.message_module_personal);
            if (msgParser != null) {
                try {
                    summary = context.getString(R.string.message_msgtype_packageexpirationtitle, msgParser.getCName());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        } else if (UniAlarmMessageType.shareStrategyExpireAlreadyClear.name().equalsIgnoreCase(msgType)) {
            title = context.getString(R.string.message_module_personal);
            if (msgParser != null) {
                try {
                    summary = context.getString(R.string.message_msgtype_relationshipover, msgParser.getCName());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (UniAlarmMessageType.shareStrategyAlreadyExpire.name().equalsIgnoreCase(msgType)) {
            title = context.getString(R.string.message_module_personal);
            if (msgParser != null) {
                try {
                    summary = context.getString(R.string.message_msgtype_packageexpirationtitle, msgParser.getCName());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (UniAlarmMessageType.shareStrategyNumLessDueClear.name().equalsIgnoreCase(msgType)) {
            title = context.getString(R.string.message_module_personal);
            if (msgParser != null) {
                try {
                    summary = context.getString(R.string.message_msgtype_packageexpirationtitle, msgParser.getCName());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (UniAlarmMessageType.userPushLimit.name().equalsIgnoreCase(msgType)) {
            title = context.getString(R.string.message_module_personal);
            // Push-limit notices carry no payload fields; both title and summary are fixed
            // strings.
            summary = context.getString(R.string.message_title_upper_limit_of_push);
        } else if (UniAlarmMessageType.offlineNotify.name().equalsIgnoreCase(msgType) || UniAlarmMessageType.onlineNotify.name().equalsIgnoreCase(msgType)) {
            if (msgParser != null) {
                try {
                    // Online and offline share one branch and choose their string by testing
                    // msgType again; both embed the channel name, and a failed fetch leaves the
                    // unknown-alarm default.
                    if (UniAlarmMessageType.offlineNotify.name().equalsIgnoreCase(msgType)) {
                        summary = context.getString(R.string.message_msgtype_deviceoffline, msgParser.getCName());
                    } else {
                        summary = context.getString(R.string.message_msgtype_deviceonline, msgParser.getCName());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (UniAlarmMessageType.notOpenedDoor.name().equalsIgnoreCase(msgType)) {
            // From here on the lock-event, power and sensor summaries have no channel-name prefix,
            // but the title is still the channel name set during parsing.
            summary = context.getString(R.string.message_title_someone_try_to_open_the_door, message);
        } else if (UniAlarmMessageType.engineOpenedDoor.name().equalsIgnoreCase(msgType)) {
            summary = context.getString(R.string.message_title_opend_by_the_key);
        } else if (UniAlarmMessageType.hoveringAlarm.name().equalsIgnoreCase(msgType)) {
            summary = context.getString(R.string.message_title_someone_wandering_outerside_the_door);
        } else if (UniAlarmMessageType.hijackAlarm.name().equalsIgnoreCase(msgType)) {
            summary = context.getString(R.string.message_title_someone_is_intimidated, message);
        } else if (UniAlarmMessageType.alkElec.name().equalsIgnoreCase(msgType) || UniAlarmMessageType.litElec.name().equalsIgnoreCase(msgType)) {
            // alkElec and litElec share the low-power sentence, unlike lowPower above, which keeps
            // the channel-name prefix.
            summary = context.getString(R.string.message_title_low_power_of_equipment);
        } else if (UniAlarmMessageType.callEvent.name().equalsIgnoreCase(msgType)) {
            summary = context.getString(R.string.message_title_call_from_someone);
        } else if (UniAlarmMessageType.electricAbnormal.name().equalsIgnoreCase(msgType)) {
            summary = context.getString(R.string.message_title_electric_abnormal);
        } else if (UniAlarmMessageType.wirelessSignal.name().equalsIgnoreCase(msgType)) {
            summary = context.getString(R.string.message_title_wireless_signal);
        } else if (UniAlarmMessageType.fireAlarm.name().equalsIgnoreCase(msgType)) {
            summary = context.getString(R.string.message_title_fire_alarm);
        } else if (UniAlarmMessageType.batteryAbnormal.name().equalsIgnoreCase(msgType)) {
            summary = context.getString(R.string.message_title_battery_abnormal);
        } else if(UniAlarmMessageType.highTemAbnormal.name().equalsIgnoreCase(msgType)){
            summary = context.getString(R.string.message_msgtype_abnormal_high_tem);
        }else if(UniAlarmMessageType.lowTemAbnormal.name().equalsIgnoreCase(msgType)){
            summary = context.getString(R.string.message_msgtype_abnormal_low_tem);
        }else if(UniAlarmMessageType.highHumAbnormal.name().equalsIgnoreCase(msgType)){
            summary = context.getString(R.string.message_msgtype_abnormal_high_hum);
        }else if(UniAlarmMessageType.lowHumAbnormal.name().equalsIgnoreCase(msgType)){
            summary = context.getString(R.string.message_msgtype_abnormal_low_hum);
        }else if(UniAlarmMessageType.vocAbnormal.name().equalsIgnoreCase(msgType)){
            summary = context.getString(R.string.message_msgtype_abnormal_airquality);
        }else if(UniAlarmMessageType.pm25Abnormal.name().equalsIgnoreCase(msgType.replace(".",""))){
            summary = context.getString(R.string.message_msgtype_abnormal_airquality);
        }
        // Title and summary are copied into the array only at the end, so each branch above sets
        // just the values it changes.
        strTitleAndSummary[0] = title;
        strTitleAndSummary[1] = summary;
        return strTitleAndSummary;
    }

    /**
     * Returns the display text for an alarm entity. It uses the entity's own description when
     * present, otherwise a title built from the alarm type, remark and child type. A null context
     * or null entity yields "error".
     */
    public static String getAlarmMessageContent(Context context, UniAlarmMessageInfo alarmMessageInfo) {
        String strTitle = "error";
        if (context == null || alarmMessageInfo == null) {
            return strTitle;
        }
        String content = alarmMessageInfo.getDescription();
        // TextUtils.isEmpty treats null and "" alike, so an entity whose description is "" still
        // gets the text derived from its type.
        if (TextUtils.isEmpty(content)) {
            // The entity's child type goes into the apTypeStr slot, which
            // MessageManager.getChildType inspects to choose the door-event wording.
            content = getAlarmMessageTitleByType(context, alarmMessageInfo.getName(), alarmMessageInfo.getAlarmMessageType(), alarmMessageInfo.getRemark(), alarmMessageInfo.getChildType());
        }
        strTitle = content;
        return strTitle;
    }

    /**
     * Unlike the other overload, this one ignores any description. The text always comes from the
     * alarm type, and the entity's ap type decides the door-event wording.
     */
    public static String getAlarmMessageContent(Context context, UniChannelLatestMessageInfo alarmMessageInfo) {
        String strTitle = "error";
        if (context == null || alarmMessageInfo == null) {
            return strTitle;
        }
        strTitle = getAlarmMessageTitleByType(context, alarmMessageInfo.getName(), alarmMessageInfo.getAlarmMessageType(), alarmMessageInfo.getRemark(), alarmMessageInfo.getApType());
        return strTitle;
    }

    public static int getChnAlarmPicResId(String alarmMessageType, String deviceType) {
        // Used when neither stage below matches, for example for a null alarm type together with a
        // null device type.
        int picResId = R.drawable.message_module_common_defaultcover_small;
        // Stage one: these four alarm types set the PIR cover, which a device match in stage two
        // may then overwrite.
        if (UniAlarmMessageType.lowPower.name().equalsIgnoreCase(alarmMessageType) || UniAlarmMessageType.alarmPIR.name().equalsIgnoreCase(alarmMessageType) || UniAlarmMessageType.moveAlarm.name().equalsIgnoreCase(alarmMessageType) || UniAlarmMessageType.noMoveAlarm.name().equalsIgnoreCase(alarmMessageType)) {
            picResId = R.drawable.message_module_message_cover_pir;
        }
        // Stage two overrides stage one. An alarmPIR message from a device whose type equals WS1's
        // type string gets the WS1 cover, while an unmatched device type keeps the PIR or default
        // cover. Each pair tests the short type with case-sensitive equals and the longer type
        // ignoring case. For null, both equals and equalsIgnoreCase return false, so a null device
        // type matches nothing.
        if (UniDeviceInfo.DeviceType.WD1.getDeviceTypeStr().equals(deviceType) || UniDeviceInfo.DeviceType.MAGNETOMER.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
            // WD1 and MAGNETOMER share this cover; the pairings below follow the same
            // short-to-long grouping oldApType2new uses, for example WM1 and WM2 with
            // MOBILESENSOR.
            picResId = R.drawable.message_module_message_cover_wd1;
        } else if (UniDeviceInfo.DeviceType.WM1.getDeviceTypeStr().equals(deviceType) || UniDeviceInfo.DeviceType.WM2.getDeviceTypeStr().equals(deviceType) || UniDeviceInfo.DeviceType.MOBILESENSOR.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
            picResId = R.drawable.message_module_message_cover_wm1;
        } else if (UniDeviceInfo.DeviceType.WP2.getDeviceTypeStr().equals(deviceType) || UniDeviceInfo.DeviceType.DEFENCE.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
            picResId = R.drawable.message_module_message_cover_wp2;
        } else if (UniDeviceInfo.DeviceType.WP3.getDeviceTypeStr().equals(deviceType) || UniDeviceInfo.DeviceType.CURTAINSENSOR.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
            picResId = R.drawable.message_module_message_cover_wp3;
        } else if (UniDeviceInfo.DeviceType.WE1.getDeviceTypeStr().equals(deviceType) || UniDeviceInfo.DeviceType.URGENCYBUTTON.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
            picResId = R.drawable.message_module_message_cover_we1;
        } else if ((!TextUtils.isEmpty(deviceType) && UniDeviceInfo.DeviceType.LOCK.getDeviceTypeStr().contains(deviceType)) || UniDeviceInfo.DeviceType.SMARTLOCK.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
            picResId = R.drawable.message_module_message_cover_lock;
        } else if (UniDeviceInfo.DeviceType.WL1.getDeviceTypeStr().equals(deviceType) || UniDeviceInfo.DeviceType.WATERDETECTOR.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
            picResId = R.drawable.message_module_message_cover_wl1;
        } else if (UniDeviceInfo.DeviceType.WS1.getDeviceTypeStr().equals(deviceType) || UniDeviceInfo.DeviceType.SMOKEDETECTOR.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
            picResId = R.drawable.message_module_message_cover_ws1;
        } else if (UniDeviceInfo.DeviceType.SAK923.getDeviceTypeStr().equalsIgnoreCase(deviceType) || UniDeviceInfo.DeviceType.SmokeAlarmDetector.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
            // SAK923 and GASK9A are compared ignoring case, unlike the short types above, and each
            // is paired with a descriptive detector name.
            picResId = R.drawable.message_module_message_cover_firedetector;
        } else if (UniDeviceInfo.DeviceType.GASK9A.getDeviceTypeStr().equalsIgnoreCase(deviceType) || UniDeviceInfo.DeviceType.CombustibleGasDetector.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
            picResId = R.drawable.message_module_message_cover_detector;
        }else if(UniDeviceInfo.DeviceType.AD2.getDeviceTypeStr().equalsIgnoreCase(deviceType)){
            picResId = R.drawable.message_cover_ad2;
        }
        return picResId;
    }

    /**
     * Maps an alarm type alone to its list icon. The chain is a single if-else with no device-type
     * override, so a null or unmatched type keeps the default cover.
     */
    public static int getAlarmPicResId(String alarmMessageType) {
        int picResId = R.drawable.message_module_common_defaultcover_small;
        // Five battery-related types share the low-battery icon.
        if (UniAlarmMessageType.lowPower.name().equalsIgnoreCase(alarmMessageType) || UniAlarmMessageType.electricity.name().equalsIgnoreCase(alarmMessageType) || UniAlarmMessageType.wireLessDevLowPower.name().equalsIgnoreCase(alarmMessageType) || UniAlarmMessageType.alkElec.name().equalsIgnoreCase(alarmMessageType) || UniAlarmMessageType.litElec.name().equalsIgnoreCase(alarmMessageType)) {
            picResId = R.drawable.message_module_message_pir_lowbattery;
        } else if (UniAlarmMessageType.moveAlarm.name().equalsIgnoreCase(alarmMessageType) || UniAlarmMessageType.noMoveAlarm.name().equalsIgnoreCase(alarmMessageType) || UniAlarmMessageType.alarmPIR.name().equalsIgnoreCase(alarmMessageType)) {
            // moveAlarm, noMoveAlarm and alarmPIR share the PIR alarm icon.
            picResId = R.drawable.message_module_message_pir_alarm;
        } else if (UniAlarmMessageType.magnetomerAlarm.name().equalsIgnoreCase(alarmMessageType)) {
            picResId = R.drawable.message_module_message_cover_openddoor;
        } else if (UniAlarmMessageType.objectMoved.name().equalsIgnoreCase(alarmMessageType)) {
            picResId = R.drawable.message_module_message_cover_moving;
        } else if (UniAlarmMessageType.sensorAbnormal.name().equalsIgnoreCase(alarmMessageType)) {
            picResId = R.drawable.message_module_message_cover_dismantle;
        } else if (UniAlarmMessageType.openDoorAbnormal.name().equalsIgnoreCase(alarmMessageType) || UniAlarmMessageType.engineOpenedDoor.name().equalsIgnoreCase(alarmMessageType)) {
            // openDoorAbnormal and engineOpenedDoor share the malicious-open cover.
            picResId = R.drawable.message_module_message_cover_maliciousopen;
        } else if (UniAlarmMessageType.beOpenedDoor.name().equalsIgnoreCase(alarmMessageType)) {
            picResId = R.drawable.message_module_message_cover_open;
        } else if (UniAlarmMessageType.pressTheDoor.name().equalsIgnoreCase(alarmMessageType)) {
            picResId = R.drawable.message_module_message_cover_visitors;
        } else if (UniAlarmMessageType.urgencyAlarm.name().equalsIgnoreCase(alarmMessageType)) {
            picResId = R.drawable.message_module_message_cover_emergencyalarm;
        } else if (UniAlarmMessageType.waterAlarm.name().equalsIgnoreCase(alarmMessageType)) {
            picResId = R.drawable.message_module_message_cover_waterimmersion;
        } else if (UniAlarmMessageType.faultAlarm.name().equalsIgnoreCase(alarmMessageType)) {
            picResId = R.drawable.message_module_message_cover_fault;
        } else if (UniAlarmMessageType.checkAlarm.name().equalsIgnoreCase(alarmMessageType)) {
            picResId = R.drawable.message_module_message_cover_check;
        } else if (UniAlarmMessageType.smokeAlarm.name().equalsIgnoreCase(alarmMessageType)) {
            picResId = R.drawable.message_module_message_cover_smoke;
        } else if (UniAlarmMessageType.electricAbnormal.name().equalsIgnoreCase(alarmMessageType)) {
            picResId = R.drawable.message_module_message_pir_electricleakage;
        } else if (UniAlarmMessageType.wirelessSignal.name().equalsIgnoreCase(alarmMessageType)) {
            picResId = R.drawable.message_module_message_pir_wirelessanomay;
        } else if (UniAlarmMessageType.fireAlarm.name().equalsIgnoreCase(alarmMessageType)) {
            picResId = R.drawable.message_module_message_pir_firealarm;
        } else if (UniAlarmMessageType.batteryAbnormal.name().equalsIgnoreCase(alarmMessageType)) {
            picResId = R.drawable.message_mudule_message_pir_batteryanomay;
        }else if(UniAlarmMessageType.highTemAbnormal.name().equalsIgnoreCase(alarmMessageType)){
            picResId = R.drawable.message_ad2_hightemperature;
        }else if(UniAlarmMessageType.lowTemAbnormal.name().equalsIgnoreCase(alarmMessageType)){
            picResId = R.drawable.message_ad2_lowtemperature;
        }else if(UniAlarmMessageType.highHumAbnormal.name().equalsIgnoreCase(alarmMessageType)){
            picResId = R.drawable.message_ad2_highhumidity;
        }else if(UniAlarmMessageType.lowHumAbnormal.name().equalsIgnoreCase(alarmMessageType)){
            picResId = R.drawable.message_ad2_lowhumidity;
        }else if(UniAlarmMessageType.pm25Abnormal.name().equalsIgnoreCase(alarmMessageType)||"pm2.5Abnormal".equalsIgnoreCase(alarmMessageType)){
            picResId = R.drawable.message_ad2_abnormal;
        }else if(UniAlarmMessageType.vocAbnormal.name().equalsIgnoreCase(alarmMessageType)){
            picResId = R.drawable.message_ad2_abnormal;
        }
        return picResId;
    }

    /**
     * Returns the event ID posted for a new message of the given type name, or "" when none
     * applies. The family lookup runs first, so a type that
     * MessageModuleUtils.getFamilyByMessageType puts in the general-alarm or user-push family gets
     * that family's ID before the systemMessage, message and unbindDevice checks are tried.
     */
    public static String getEventId(String msgType){
        // Stays empty for a type that matches no family and none of the three named types.
        String eventId = "";
        UniMessageInfo.MsgType familyMsgType = MessageModuleUtils.getFamilyByMessageType(msgType);
        // Comparing ordinals of constants of the same enum is equivalent to comparing the
        // constants themselves. The null check must come first because calling ordinal() on null
        // would throw.
        if (familyMsgType != null && familyMsgType.ordinal() == UniMessageInfo.MsgType.GeneralAlarmMessage.ordinal()) {
            // 普通报警
            eventId="event_message_new_alarm_message";
        } else if (familyMsgType != null && familyMsgType.ordinal() == UniMessageInfo.MsgType.UserPushMessage.ordinal()) {
            // 用户推送消息
            eventId="event_message_new_personal_message";
        }else if(UniAlarmMessageType.systemMessage.name().equalsIgnoreCase(msgType)){
            //系统消息
            eventId="event_message_new_system_message";
        } else if (UniAlarmMessageType.message.name().equalsIgnoreCase(msgType)) {
            //视频消息
            eventId="event_message_new_video_message";
        } else if (UniAlarmMessageType.unbindDevice.name().equalsIgnoreCase(msgType)) {
            //解绑消息
            eventId="event_message_new_unbind_message";
        }
        return eventId;
    }

    /**
     * 获取新消息通知EventID的方法
     * @param msgType
     * @return
     */
    public static String getEventId(int msgType){
        // This integer overload groups numeric codes into the same event ID strings as the string
        // overload, plus two IDs the string overload never returns, for codes 81 and 24. Any code
        // not listed, including negative ones, returns "".
        String eventId = "";
        // Case labels without a break fall through to the next assignment, so each run of labels
        // shares one ID; for example, 96 falls through to the alarm ID set after label 126.
        switch (msgType) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 90:
            case 91:
            case 92:
            case 93:
            case 96:
            case 97:
            case 98:
            case 99:
            case 100:
            case 101:
            case 120:
            case 123:
            case 124:
            case 125:
            case 126:
             eventId = "event_message_new_alarm_message";
             break;
             case 81:
                 eventId = "event_message_new_nice_day";
             break;
            case 17:
            case 37:
            case 38:
            case 62:
            case 70:
            case 71:
            case 85:
            case 86:
            case 87:
            case 88:
            case 110:
                eventId = "event_message_new_personal_message";
            break;
            case 121:
                eventId = "event_message_new_video_message";
            break;
            case 24:
                eventId = "event_message_new_lechange_message";
                break;
            case 122:
                eventId = "event_message_new_unbind_message";
            break;
            case 20:
             case 23:
                 eventId = "event_message_new_system_message";
             break;
            // Unlisted codes leave eventId as the empty string, which is returned unchanged.
            default:

            break;
        }
        return eventId;
    }


    /**
     * Translates a short device type name into the enum name of its longer counterpart, comparing
     * against DeviceType.name() values ignoring case. The result is a name() string, not a
     * getDeviceTypeStr() value. Input that matches nothing, including null, returns "".
     */
    public static String oldApType2new(String oldApTypeStr) {
        String newApTypeString = "";
        if (UniDeviceInfo.DeviceType.WD1.name().equalsIgnoreCase(oldApTypeStr)) {
            // For example, "wd1" in any case matches WD1 and returns MAGNETOMER's enum name.
            newApTypeString = UniDeviceInfo.DeviceType.MAGNETOMER.name();
        } else if (UniDeviceInfo.DeviceType.WP2.name().equalsIgnoreCase(oldApTypeStr)) {
            newApTypeString = UniDeviceInfo.DeviceType.DEFENCE.name();
        } else if (UniDeviceInfo.DeviceType.WP3.name().equalsIgnoreCase(oldApTypeStr)) {
            newApTypeString = UniDeviceInfo.DeviceType.CURTAINSENSOR.name();
        } else if (UniDeviceInfo.DeviceType.WM1.name().equalsIgnoreCase(oldApTypeStr)) {
            // WM1, WM2 and WR1 all collapse to MOBILESENSOR, so the mapping cannot be reversed for
            // these three inputs.
            newApTypeString = UniDeviceInfo.DeviceType.MOBILESENSOR.name();
        } else if (UniDeviceInfo.DeviceType.WM2.name().equalsIgnoreCase(oldApTypeStr)) {
            newApTypeString = UniDeviceInfo.DeviceType.MOBILESENSOR.name();
        } else if(UniDeviceInfo.DeviceType.WR1.name().equalsIgnoreCase(oldApTypeStr)){
            newApTypeString = UniDeviceInfo.DeviceType.MOBILESENSOR.name();
        }else if (UniDeviceInfo.DeviceType.WE1.name().equalsIgnoreCase(oldApTypeStr)) {
            newApTypeString = UniDeviceInfo.DeviceType.URGENCYBUTTON.name();
        } else if (UniDeviceInfo.DeviceType.LOCK.name().equalsIgnoreCase(oldApTypeStr)) {
            // LOCK is compared here by exact name ignoring case, not by the substring test
            // getChnAlarmPicResId applies to LOCK's type string.
            newApTypeString = UniDeviceInfo.DeviceType.SMARTLOCK.name();
        } else if (UniDeviceInfo.DeviceType.WL1.name().equalsIgnoreCase(oldApTypeStr)) {
            newApTypeString = UniDeviceInfo.DeviceType.WATERDETECTOR.name();
        } else if (UniDeviceInfo.DeviceType.WS1.name().equalsIgnoreCase(oldApTypeStr)) {
            newApTypeString = UniDeviceInfo.DeviceType.SMOKEDETECTOR.name();
        } else if (UniDeviceInfo.DeviceType.SAK923.name().equalsIgnoreCase(oldApTypeStr)) {
            newApTypeString = UniDeviceInfo.DeviceType.SmokeAlarmDetector.name();
        } else if (UniDeviceInfo.DeviceType.GASK9A.name().equalsIgnoreCase(oldApTypeStr)) {
            newApTypeString = UniDeviceInfo.DeviceType.CombustibleGasDetector.name();
        }
        // Callers get "" when nothing matched, so an empty result means the input was not one of
        // the short names handled above.
        return newApTypeString;
    }
}

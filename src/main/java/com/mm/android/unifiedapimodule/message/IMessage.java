/*
 * Message module contract covering system, user push, video, alarm and linkage messages, plus a
 * local store of the latest message per channel with read counts. Remote fetches take a Handler.
 * getLocalChannelAlarmMessage, getLocalChildAlarmMessages and hasUnreadMessage deliver through an
 * rx Subscriber, and a few store methods return values directly. System, user push and video
 * messages each have a getLatest and a getMore call. Flags such as beVirtualUser, isVisitor and
 * isChild select which messages a read or clear covers.
 */
package com.mm.android.unifiedapimodule.message;

import android.os.Handler;

import com.mm.android.mobilecommon.base.IBaseProvider;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageParams;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;

import java.util.List;

import rx.Subscriber;

/**
 * Message模块外部接口
 */
public interface IMessage extends IBaseProvider {

    void getLocalChannelAlarmMessage(Subscriber subscriber);

    /**
     * The time range is passed as string timestamps, and results go to the Subscriber.
     */
    void getLocalChildAlarmMessages(int messageType,String deviceId,String channelId,String startTimeStamp,String endTimeStamp,Subscriber subscriber);

    void getMoreSystemMessageAsync(Handler handler);

    void getPushMessageCenterAsync(Handler handler);

    void getSystemMessageByIdAsync(long msgId, Handler handler);

    void getLatestSystemMessageAsync(Handler handler);

    void getLatestUserPushMessageAsync(Handler handler);

    void getMoreVideoMessageAsync(String deviceId,String channelId,Handler handler);

    void getLatestVideoMessageAsync(String deviceId,String channelId,Handler handler);

    void getUserPushMessageByIdAsync(long id,Handler handler);

    void getAdvertMessage(Handler handler);

    void getMoreUserPushMessageAsync(Handler handler);

    void deleteVideoMessagesAsync(List<Long> messageIdList,Handler handler);

    void getLinkageMessagesAsync(String deviceId,String alarmId,long fromTime,Handler handler);

    void getLatestChannelAlarmMessageAsync(List<UniChannelLatestMessageParams> params, Handler handler);

    void hideSystemMessageDialog();

    void showSystemMessageDialogAsync();


    void clearChannelLatestMessage(UniChannelLatestMessageInfo channelLatestMessage);

    void clearAllChannelLatestMessage(boolean beVirtualUser);


    /**
     * Returns a boolean directly, unlike the Handler-based delChildAlarmMessageAsync.
     */
    boolean clearChannelMessagesByDeviceId(int channelType, String deviceId);

    boolean clearChannelMessagesByChildId(int channelType, String deviceId,String childId);

    void delChildAlarmMessageAsync(int channelType, String deviceId,String childId,Handler handler);

    void AysnClearAlarmMessageCount(String deviceType, String deviceIds,Handler handler);

    void markAlarmMessageList(int type,List<Long> ids);

    void insertReadedMessage(UniAlarmMessageInfo msg);

    void addChannelLatestMessage(List<UniChannelLatestMessageInfo> channelInfos);

    List<UniChannelLatestMessageInfo> getChannelLatestMessage(boolean beVirtualUser, boolean isChild);

    /**
     * There are two overloads: one finds the channel entry by uuid, the other by device serial
     * plus id.
     */
    void updateChannelLatestMsgReadCountUUId(String uuid, int readCount);

    void updateChannelLatestMsgReadCountUUId(String deviceSn, String id, int readCount);

    /**
     * Clears several entries in one call through a list of uuids.
     */
    void clearChannelLatestMessageByUUId(List<String> uuIds);

    void clearChannelLatestMsgReadCountByUUId(String uuid);

    void clearChannelLatestMsgReadCountBySn(String deviceSn, String childId);
    /**
     * Selects the alarm messages to delete by one long time value.
     */
    void deleteAlarmMessageListByTime(long time);

    void gotoMessageModuleFromPush(UniMessageInfo msg, boolean isVisitor);

    void getAlarmMessagePicUrlsByAlarm(UniAlarmMessageInfo alarmInfo, Handler handler);

    /**
     * The Subscriber is typed Integer, so the unread state arrives as a number rather than a
     * boolean.
     */
    void hasUnreadMessage(Subscriber<Integer> subscriber, boolean isVisitor, boolean isChild);

    void uninitLocalCache();

    List<UniAlarmMessageInfo> getChildAlarmMessagesFromMemory();

    /**
     * Finds one alarm by device, channel, alarm time and alarm id together.
     */
    void getDeviceAlarmMessageByAlarmIdAsync(String deviceId, String channelId, long alarmTime, String alarmId, Handler handler);
}

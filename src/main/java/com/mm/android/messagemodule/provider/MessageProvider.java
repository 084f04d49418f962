/*
 * Implements the message module's interface behind an ARouter path, but only one member does real
 * work. getLatestSystemMessageAsync asks the SaaS provider for one page of system messages inside
 * a BusinessRunnable and posts the list to the caller's Handler as what 1. init and uninit are
 * empty, so the provider keeps no state between calls. Every other member throws
 * UnsupportedOperationException, named after itself, as soon as it is called.
 */
package com.mm.android.messagemodule.provider;

import android.content.Context;
import android.os.Handler;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageParams;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.unifiedapimodule.message.IMessage;
import com.mm.android.usermodule.provider.BusinessRunnable;

import java.util.List;

import rx.Subscriber;

/**
 * The message module's provider. The account's latest system messages are read from the SaaS cloud
 * (getSystemMessageList, newest first) and handed to the caller's Handler as the record provider
 * hands its results: 1 with the list, 2 with the cloud's error code in arg1 (signed out: refused).
 * Only the members the app calls do work; the others throw UnsupportedOperationException.
 */
@Route(path = "/MessageModule/provider/MessageProvider")
public class MessageProvider implements IMessage {
    /** How many system messages one page holds. */
    private static final int PAGE = 20;

    /**
     * Has nothing to set up because the provider keeps no fields; all data comes from the SaaS
     * provider on each call.
     */
    @Override
    public void init(Context context) {
    }

    /**
     * Has nothing to release, so looking the provider up again after uninit leaves it in the same
     * state.
     */
    @Override
    public void uninit() {
    }

    /**
     * Returns right away; the list arrives later as a message to the handler, and any reply
     * therefore runs on that handler's looper thread.
     */
    @Override
    public void getLatestSystemMessageAsync(final Handler handler) {
        // The anonymous BusinessRunnable takes the handler so that doBusiness can post its result
        // to it; this method never keeps the instance.
        new BusinessRunnable(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                // Asks for the first page, at most PAGE (20) messages, with the arguments -1 and
                // 15000 passed through unchanged. The returned list becomes msg.obj of message 1,
                // which PersonalMessageFragment casts to a List of UniSystemMessageInfo.
                handler.obtainMessage(1, ProviderManager.getSassProvider().getSystemMessageList(-1, PAGE, 15000)).sendToTarget();
            }
        };
    }

    // ---- not called by the app ----

    @Override public void getLocalChannelAlarmMessage(Subscriber subscriber) { throw new UnsupportedOperationException("getLocalChannelAlarmMessage"); }
    /**
     * Throws before the subscriber is called, so the subscriber never gets onNext or onError; the
     * exception reaches whoever called this method.
     */
    @Override public void getLocalChildAlarmMessages(int messageType, String deviceId, String channelId, String startTimeStamp, String endTimeStamp, Subscriber subscriber) { throw new UnsupportedOperationException("getLocalChildAlarmMessages"); }
    /**
     * Because further pages are not served, callers only ever get the first PAGE system messages
     * from getLatestSystemMessageAsync.
     */
    @Override public void getMoreSystemMessageAsync(Handler handler) { throw new UnsupportedOperationException("getMoreSystemMessageAsync"); }
    @Override public void getPushMessageCenterAsync(Handler handler) { throw new UnsupportedOperationException("getPushMessageCenterAsync"); }
    @Override public void getSystemMessageByIdAsync(long msgId, Handler handler) { throw new UnsupportedOperationException("getSystemMessageByIdAsync"); }
    @Override public void getLatestUserPushMessageAsync(Handler handler) { throw new UnsupportedOperationException("getLatestUserPushMessageAsync"); }
    @Override public void getMoreVideoMessageAsync(String deviceId, String channelId, Handler handler) { throw new UnsupportedOperationException("getMoreVideoMessageAsync"); }
    @Override public void getLatestVideoMessageAsync(String deviceId, String channelId, Handler handler) { throw new UnsupportedOperationException("getLatestVideoMessageAsync"); }
    @Override public void getUserPushMessageByIdAsync(long id, Handler handler) { throw new UnsupportedOperationException("getUserPushMessageByIdAsync"); }
    @Override public void getAdvertMessage(Handler handler) { throw new UnsupportedOperationException("getAdvertMessage"); }
    @Override public void getMoreUserPushMessageAsync(Handler handler) { throw new UnsupportedOperationException("getMoreUserPushMessageAsync"); }
    @Override public void deleteVideoMessagesAsync(List<Long> messageIdList, Handler handler) { throw new UnsupportedOperationException("deleteVideoMessagesAsync"); }
    @Override public void getLinkageMessagesAsync(String deviceId, String alarmId, long fromTime, Handler handler) { throw new UnsupportedOperationException("getLinkageMessagesAsync"); }
    @Override public void getLatestChannelAlarmMessageAsync(List<UniChannelLatestMessageParams> params, Handler handler) { throw new UnsupportedOperationException("getLatestChannelAlarmMessageAsync"); }
    /**
     * Like the Handler-based stubs below, the two dialog methods throw on the caller's thread, and
     * no Handler ever receives a message.
     */
    @Override public void hideSystemMessageDialog() { throw new UnsupportedOperationException("hideSystemMessageDialog"); }
    @Override public void showSystemMessageDialogAsync() { throw new UnsupportedOperationException("showSystemMessageDialogAsync"); }
    @Override public void clearChannelLatestMessage(UniChannelLatestMessageInfo channelLatestMessage) { throw new UnsupportedOperationException("clearChannelLatestMessage"); }
    @Override public void clearAllChannelLatestMessage(boolean beVirtualUser) { throw new UnsupportedOperationException("clearAllChannelLatestMessage"); }
    /**
     * Throws rather than returning false, so a caller that checks the boolean result never gets a
     * value.
     */
    @Override public boolean clearChannelMessagesByDeviceId(int channelType, String deviceId) { throw new UnsupportedOperationException("clearChannelMessagesByDeviceId"); }
    @Override public boolean clearChannelMessagesByChildId(int channelType, String deviceId, String childId) { throw new UnsupportedOperationException("clearChannelMessagesByChildId"); }
    @Override public void delChildAlarmMessageAsync(int channelType, String deviceId, String childId, Handler handler) { throw new UnsupportedOperationException("delChildAlarmMessageAsync"); }
    @Override public void AysnClearAlarmMessageCount(String deviceType, String deviceIds, Handler handler) { throw new UnsupportedOperationException("AysnClearAlarmMessageCount"); }
    @Override public void markAlarmMessageList(int type, List<Long> ids) { throw new UnsupportedOperationException("markAlarmMessageList"); }
    @Override public void insertReadedMessage(UniAlarmMessageInfo msg) { throw new UnsupportedOperationException("insertReadedMessage"); }
    @Override public void addChannelLatestMessage(List<UniChannelLatestMessageInfo> channelInfos) { throw new UnsupportedOperationException("addChannelLatestMessage"); }
    /**
     * Throws rather than returning an empty list, so any caller that iterates the result stops at
     * this call.
     */
    @Override public List<UniChannelLatestMessageInfo> getChannelLatestMessage(boolean beVirtualUser, boolean isChild) { throw new UnsupportedOperationException("getChannelLatestMessage"); }
    /**
     * Both overloads throw with the same text, so the exception message does not tell them apart;
     * the stack trace does.
     */
    @Override public void updateChannelLatestMsgReadCountUUId(String uuid, int readCount) { throw new UnsupportedOperationException("updateChannelLatestMsgReadCountUUId"); }
    @Override public void updateChannelLatestMsgReadCountUUId(String deviceSn, String id, int readCount) { throw new UnsupportedOperationException("updateChannelLatestMsgReadCountUUId"); }
    @Override public void clearChannelLatestMessageByUUId(List<String> uuIds) { throw new UnsupportedOperationException("clearChannelLatestMessageByUUId"); }
    @Override public void clearChannelLatestMsgReadCountByUUId(String uuid) { throw new UnsupportedOperationException("clearChannelLatestMsgReadCountByUUId"); }
    @Override public void clearChannelLatestMsgReadCountBySn(String deviceSn, String childId) { throw new UnsupportedOperationException("clearChannelLatestMsgReadCountBySn"); }
    @Override public void deleteAlarmMessageListByTime(long time) { throw new UnsupportedOperationException("deleteAlarmMessageListByTime"); }
    @Override public void gotoMessageModuleFromPush(UniMessageInfo msg, boolean isVisitor) { throw new UnsupportedOperationException("gotoMessageModuleFromPush"); }
    @Override public void getAlarmMessagePicUrlsByAlarm(UniAlarmMessageInfo alarmInfo, Handler handler) { throw new UnsupportedOperationException("getAlarmMessagePicUrlsByAlarm"); }
    /**
     * The subscriber gets no count and no error, because the throw comes before any emission.
     */
    @Override public void hasUnreadMessage(Subscriber<Integer> subscriber, boolean isVisitor, boolean isChild) { throw new UnsupportedOperationException("hasUnreadMessage"); }
    @Override public void uninitLocalCache() { throw new UnsupportedOperationException("uninitLocalCache"); }
    @Override public List<UniAlarmMessageInfo> getChildAlarmMessagesFromMemory() { throw new UnsupportedOperationException("getChildAlarmMessagesFromMemory"); }
    @Override public void getDeviceAlarmMessageByAlarmIdAsync(String deviceId, String channelId, long alarmTime, String alarmId, Handler handler) { throw new UnsupportedOperationException("getDeviceAlarmMessageByAlarmIdAsync"); }
}

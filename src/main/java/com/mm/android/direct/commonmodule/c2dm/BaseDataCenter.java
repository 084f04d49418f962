/*
 * Fixed pipeline for turning one push string into a notification. handleMessage stores the
 * subclass's parse result in the shared msgHolder. Only when it belongs and is not an ignored
 * invite does it run checkMsgNum, packageAndsavePushMsg and showNotification, in that order, and
 * each of them reads msgHolder. Call-state pushes also update per-UID maps in MyApplication.
 */
package com.mm.android.direct.commonmodule.c2dm;

import android.content.Context;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.door.DoorHandUpMessageEvent;
import com.mm.android.direct.gdmssphone.MyApplication;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseDataCenter implements IDataCenter {

    protected C2DMReciveListenter mListener = null;
    
    /**
     * Replaced on each handleMessage call; the steps after parsing read whatever the latest parse
     * stored.
     */
    protected PushMsgHolder msgHolder = new PushMsgHolder();

    public void setReciveListener(C2DMReciveListenter listenter) {
        mListener = listenter;
    }

    /**
     * 消息预处理
     */
    @Override
    public void handleMessage(Context context, String msg) {

        msgHolder = parsePushMsg(msg);
        if (msgHolder.mIsBelong) {
            // Relies on mStrAlarmType being set whenever mIsBelong is true, which both shown
            // parsers do.
            if (!onSendHandUp(context)) {
                checkMsgNum(context);
                String packageMsg = packageAndsavePushMsg(context);
                showNotification(context, packageMsg);
            }
        }

    }

    /**
     * Handles call hang-up related push types.
     *
     * @param context
     * @return true if the push was an ignored invite and has been handled
     */
    private boolean onSendHandUp(Context context) {
        boolean tag = false;
        LogHelper.i("nxw_type", msgHolder.mStrAlarmType, null);
        // A missed call marks the UID as not answered and sets its call-or-ignore entry to true,
        // then still goes on to the normal notification path.
        if (msgHolder.mStrAlarmType.equals("CallNoAnswered")) {
            MyApplication.getInstance().getRealAnsweredVTO().put(msgHolder.mStrUID, false);
            MyApplication.getInstance().getCallOrIgnore().put(msgHolder.mStrUID, true);
        }

        // An ignored invite sets call-or-ignore to false and posts DoorHandUpMessageEvent for the
        // UID; returning true skips storing and notifying it.
        if (msgHolder.mStrAlarmType.equals("IgnoreInvite")) {
            MyApplication.getInstance().getCallOrIgnore().put(msgHolder.mStrUID, false);
            EventBus.getDefault().post(new DoorHandUpMessageEvent(msgHolder.mStrUID));
            tag = true;
        }
        return tag;
    }

    /**
     * 检测push消息数量“max”
     * 
     * @param context
     */
    protected abstract void checkMsgNum(Context context);

    /**
     * 解析push消息，存在不属于需要的消息进行过滤
     * 
     * @param msg
     * @return
     */
    protected abstract PushMsgHolder parsePushMsg(String msg);

    /**
     * 封装并持久化push消息
     * 
     * @param context
     * @return push消息体
     */
    protected abstract String packageAndsavePushMsg(Context context);

    /**
     * 显示Notification
     * 
     * @param context
     * @param packageMsg
     */
    protected abstract void showNotification(Context context, String packageMsg);
}

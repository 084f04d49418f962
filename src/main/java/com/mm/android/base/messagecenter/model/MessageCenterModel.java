/*
 * Holds the message center's filter mode in one shared instance that newInstance creates on its
 * first call and then returns each time; the value is 0 until it is set.
 */
package com.mm.android.base.messagecenter.model;

public class MessageCenterModel implements IMessageCenterModel {


    public static MessageCenterModel messageCenterModel;
    //消息过滤模式
    private int mFilterMode;

    public static MessageCenterModel newInstance() {
        if (messageCenterModel == null) {
            messageCenterModel = new MessageCenterModel();
        }
        return messageCenterModel;
    }

    public void setMessageTypeFilterMode(int filterMessage) {
        this.mFilterMode = filterMessage;
    }

    public int getMessageTpeFilterMode() {
        return mFilterMode;
    }

}

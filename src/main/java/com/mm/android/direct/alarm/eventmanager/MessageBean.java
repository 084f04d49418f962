package com.mm.android.direct.alarm.eventmanager;

import com.mm.db.Messages;

/**
 * A stored alarm message with the name of the channel it came from, as the message list shows it.
 */
public class MessageBean {

    private Messages mMessage;
    private String mChannelName;

    public Messages getmMessage() {
        return mMessage;
    }

    public void setmMessage(Messages message) {
        mMessage = message;
    }

    public String getmChannelName() {
        return mChannelName;
    }

    public void setmChannelName(String channelName) {
        mChannelName = channelName;
    }
}

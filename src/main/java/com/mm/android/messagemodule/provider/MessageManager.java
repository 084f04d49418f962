package com.mm.android.messagemodule.provider;

import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;

public class MessageManager {
    /** The child type a message names (Channel or AP, ignoring case); null for any other text. */
    public static UniChannelLatestMessageInfo.ChildType getChildType(String childTypeStr) {
        for (UniChannelLatestMessageInfo.ChildType type : UniChannelLatestMessageInfo.ChildType.values()) {
            if (type.name().equalsIgnoreCase(childTypeStr)) {
                return type;
            }
        }
        return null;
    }
}

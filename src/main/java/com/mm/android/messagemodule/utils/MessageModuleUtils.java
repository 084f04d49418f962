package com.mm.android.messagemodule.utils;

import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;

public class MessageModuleUtils {
    /**
     * The family of a message type: the account-level types (shares, authorisations, transfers,
     * share plans, the push limit) are user pushes; the device alarms are general alarms; system,
     * video and unbind messages, and types not known, belong to neither (null).
     */
    public static UniMessageInfo.MsgType getFamilyByMessageType(String msgType) {
        UniAlarmMessageType type = null;
        for (UniAlarmMessageType t : UniAlarmMessageType.values()) {
            if (t.name().equalsIgnoreCase(msgType)) {
                type = t;
            }
        }
        if (type == null) {
            return null;
        }
        switch (type) {
            case deviceShare:
            case deviceAuthorize:
            case transferDeviceNotifyFriend:
            case shareStrategyDueExpire:
            case shareStrategyAlreadyExpire:
            case shareStrategyExpireAlreadyClear:
            case shareStrategyNumLessDueClear:
            case userPushLimit:
                return UniMessageInfo.MsgType.UserPushMessage;
            case systemMessage:
            case message:
            case unbindDevice:
                return null;
            default:
                return UniMessageInfo.MsgType.GeneralAlarmMessage;
        }
    }
}

package com.mm.android.mobilecommon.entity.message;

/**
 * A message (UniMessageInfo), as the cloud services hand it over.
 */
public class UniMessageInfo {
    /** The families messages are grouped in. */
    public enum MsgType {
        GeneralAlarmMessage,
        UserPushMessage
    }
}

package com.mm.android.mobilecommon.entity.message;

/**
 * Kinds of cloud messages, by the names the server sends.
 */
public enum UniAlarmMessageType {
    upgradeSuccess,
    accessUpgradeSuccess
}

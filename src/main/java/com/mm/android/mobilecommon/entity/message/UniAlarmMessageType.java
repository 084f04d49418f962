package com.mm.android.mobilecommon.entity.message;

/**
 * Alarm message types of cloud pushes, compared by name (ignoring case).
 */
public enum UniAlarmMessageType {
    upgradeSuccess,
    upgradeFail,
    accessUpgradeSuccess,
    accessUpgradeFail
}

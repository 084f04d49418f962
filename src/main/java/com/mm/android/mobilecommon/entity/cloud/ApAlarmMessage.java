package com.mm.android.mobilecommon.entity.cloud;

/**
 * An accessory alarm message, as the cloud services hand it over.
 */
public class ApAlarmMessage {
}

package com.mm.android.mobilecommon.entity.message;

/**
 * A message (UniAlarmMessageInfo), as the cloud services hand it over.
 */
public class UniAlarmMessageInfo {
}

package com.mm.android.mobilecommon.entity.message;

/**
 * A message (UniUserPushMessageInfo), as the cloud services hand it over.
 */
public class UniUserPushMessageInfo {
}

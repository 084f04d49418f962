package com.mm.android.mobilecommon.entity.message;

/**
 * A message (UniPushCenterMessageInfo), as the cloud services hand it over.
 */
public class UniPushCenterMessageInfo {
}

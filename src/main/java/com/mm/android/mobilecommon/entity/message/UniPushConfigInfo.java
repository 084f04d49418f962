package com.mm.android.mobilecommon.entity.message;

/**
 * A message (UniPushConfigInfo), as the cloud services hand it over.
 */
public class UniPushConfigInfo {
}

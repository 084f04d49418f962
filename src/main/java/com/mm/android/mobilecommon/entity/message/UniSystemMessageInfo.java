package com.mm.android.mobilecommon.entity.message;

/**
 * A message (UniSystemMessageInfo), as the cloud services hand it over.
 */
public class UniSystemMessageInfo {
}

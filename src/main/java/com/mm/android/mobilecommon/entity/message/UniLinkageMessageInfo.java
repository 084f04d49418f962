package com.mm.android.mobilecommon.entity.message;

/**
 * A message (UniLinkageMessageInfo), as the cloud services hand it over.
 */
public class UniLinkageMessageInfo {
}

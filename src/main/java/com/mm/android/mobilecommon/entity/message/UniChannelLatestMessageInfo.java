package com.mm.android.mobilecommon.entity.message;

/**
 * A message (UniChannelLatestMessageInfo), as the cloud services hand it over.
 */
public class UniChannelLatestMessageInfo {
}

package com.mm.android.mobilecommon.entity.message;

/**
 * A message (UniChannelLatestMessageParams), as the cloud services hand it over.
 */
public class UniChannelLatestMessageParams {
}

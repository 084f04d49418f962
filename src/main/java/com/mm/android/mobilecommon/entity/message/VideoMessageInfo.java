package com.mm.android.mobilecommon.entity.message;

/**
 * A message (VideoMessageInfo), as the cloud services hand it over.
 */
public class VideoMessageInfo {
}

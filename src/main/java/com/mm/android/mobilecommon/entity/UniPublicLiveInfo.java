package com.mm.android.mobilecommon.entity;

/**
 * A public live stream, as the cloud services hand it over.
 */
public class UniPublicLiveInfo {
}

package com.mm.android.mobilecommon.entity.advertise;

/**
 * An advertisement, as the cloud services hand it over.
 */
public class AdvertiseInfo {
}

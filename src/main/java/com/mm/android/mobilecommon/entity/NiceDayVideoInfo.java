package com.mm.android.mobilecommon.entity;

/**
 * A compressed record, as the cloud services hand it over.
 */
public class NiceDayVideoInfo {
}

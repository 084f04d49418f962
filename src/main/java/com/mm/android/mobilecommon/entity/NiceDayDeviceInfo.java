package com.mm.android.mobilecommon.entity;

/**
 * A device with a compressed-record strategy, as the cloud services hand it over.
 */
public class NiceDayDeviceInfo {
}

package com.mm.android.mobilecommon.entity;

/**
 * A device of the account, as the cloud services hand it over.
 */
public class UniDeviceInfo {
}

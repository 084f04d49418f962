package com.mm.android.mobilecommon.entity;

/**
 * An accessory linkage, as the cloud services hand it over.
 */
public class LinkageInfo {
}

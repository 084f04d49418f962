package com.mm.android.mobilecommon.entity.cloud;

/**
 * An accessory linkage message, as the cloud services hand it over.
 */
public class ApLinkageMessage {
}

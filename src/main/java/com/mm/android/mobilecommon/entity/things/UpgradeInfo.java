package com.mm.android.mobilecommon.entity.things;

/**
 * A device upgrade offer, as the cloud services hand it over.
 */
public class UpgradeInfo {
}

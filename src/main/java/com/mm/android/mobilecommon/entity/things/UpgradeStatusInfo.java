package com.mm.android.mobilecommon.entity.things;

/**
 * A device upgrade's state, as the cloud services hand it over.
 */
public class UpgradeStatusInfo {
}

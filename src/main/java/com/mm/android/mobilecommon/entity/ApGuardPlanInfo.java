package com.mm.android.mobilecommon.entity;

/**
 * An accessory's guard plan, as the cloud services hand it over.
 */
public class ApGuardPlanInfo {
}

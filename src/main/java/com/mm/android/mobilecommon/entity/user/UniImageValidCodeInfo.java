package com.mm.android.mobilecommon.entity.user;

/**
 * An image check code, as the cloud services hand it over.
 */
public class UniImageValidCodeInfo {
}

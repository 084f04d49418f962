package com.mm.android.mobilecommon.entity.user;

/**
 * A sign-in's token, as the cloud services hand it over.
 */
public class UniLoginInfo {
}

package com.mm.android.mobilecommon.entity.user;

/**
 * A sign-in of the login history, as the cloud services hand it over.
 */
public class UniClientLoginInfo {
}

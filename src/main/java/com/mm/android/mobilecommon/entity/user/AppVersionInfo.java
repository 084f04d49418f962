package com.mm.android.mobilecommon.entity.user;

/**
 * An app version, as the cloud services hand it over.
 */
public class AppVersionInfo {
}

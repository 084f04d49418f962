package com.mm.android.mobilecommon.entity.user;

/**
 * An account address (phone or email) with its use, as the cloud services hand it over.
 */
public class UniAccountUniversalInfo {
    /** Third-party accounts that sign in. */
    public enum ThirdAccountType {
    }
}

package com.mm.android.mobilecommon.entity.user;

/**
 * The account's user info, as the cloud services hand it over.
 */
public class UniUserInfo {
    /** The account's picture. */
    public static class UserIcon {
    }
}

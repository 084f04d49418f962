package com.mm.android.mobilecommon.utils;

/**
 * String helpers for the account screens.
 */
public class StringHelper {
    /**
     * Hides the middle of the e-mail's name part: "alice@example.com" shows as "a***e@example.com";
     * a name of one or two letters keeps its first letter only. Null gives "".
     */
    public static String getSecretEmail(String email) {
        if (email == null) {
            return "";
        }
        int at = email.indexOf('@');
        if (at <= 0) {
            return email;
        }
        String name = email.substring(0, at);
        String shown = name.length() <= 2 ? name.substring(0, 1) + "***"
                : name.charAt(0) + "***" + name.charAt(name.length() - 1);
        return shown + email.substring(at);
    }
}

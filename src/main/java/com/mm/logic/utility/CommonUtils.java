package com.mm.logic.utility;

import java.security.NoSuchAlgorithmException;

public class CommonUtils {

    /**
     * The password as a DDNS account sends it: its MD5 (MD5Utility), or the text itself when MD5
     * is not available.
     */
    public static String MD5Password(String password) {
        try {
            return MD5Utility.getMD5(password);
        } catch (NoSuchAlgorithmException e) {
            return password;
        }
    }
}

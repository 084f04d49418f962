package com.mm.android.direct.cloud.helper;

/**
 * Rules of the cloud-record encryption password: 8 to 32 characters of letters, digits and the
 * symbols EncryptionPasswordFilter lets through, with at least two kinds among them, typed the
 * same twice.
 */
public class PasswordCheckRules {
    public static final int PASSWORD_EMPTY = 59999;
    public static final int PASSWORD_VALID_OK = 60000;
    public static final int PASSWORD_VALID_DIFFERENT = 60001;
    public static final int PASSWORD_VALID_SPECIAL = 60002;
    public static final int PASSWORD_VALID_LENGTH = 60003;

    public static int checkPasswordValidation(String password, String confirm) {
        if (password == null || password.isEmpty()) {
            return PASSWORD_EMPTY;
        }
        if (!password.equals(confirm)) {
            return PASSWORD_VALID_DIFFERENT;
        }
        if (!password.matches(EncryptionPasswordFilter.ALLOWED + "+")) {
            return PASSWORD_VALID_SPECIAL;
        }
        int kinds = 0;
        kinds += password.matches(".*[a-z].*") ? 1 : 0;
        kinds += password.matches(".*[A-Z].*") ? 1 : 0;
        kinds += password.matches(".*[0-9].*") ? 1 : 0;
        kinds += password.matches(".*[^a-zA-Z0-9].*") ? 1 : 0;
        if (password.length() < 8 || password.length() > 32 || kinds < 2) {
            return PASSWORD_VALID_LENGTH;
        }
        return PASSWORD_VALID_OK;
    }
}

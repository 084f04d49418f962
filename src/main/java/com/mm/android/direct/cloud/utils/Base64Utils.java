package com.mm.android.direct.cloud.utils;

import android.util.Base64;

/**
 * Base64 of the cloud replies.
 */
public class Base64Utils {
    /** The upgrade description as the cloud sends it, Base64; empty for none. */
    public static byte[] upgradeDecode(String text) {
        if (text == null || text.isEmpty()) {
            return new byte[0];
        }
        return Base64.decode(text, Base64.DEFAULT);
    }
}

/*
 * Hashes text with MD5 and formats the digest as hex; it passes NoSuchAlgorithmException on to the
 * caller.
 */
package com.mm.logic.utility;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utility {

    /**
     * MD5 of the UTF-8 text as 32 upper-case hex digits.
     */
    public static String getMD5(String text) throws NoSuchAlgorithmException {
        byte[] md5 = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : md5) {
            // %02X keeps each byte at two digits, so 10 prints as "0A" and byte -1 prints as "FF".
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }
}

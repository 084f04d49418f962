package com.cloud.saas.common.rest.utils;

import com.telberen.utils.Utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * com.telberen's utilities, with the MD5 forms the SaaS client signs with.
 */
public class Utils_inside extends Utils {

    /** MD5 of the UTF-8 text as lower-case hex. */
    public static String md5hex(String text) {
        StringBuilder sb = new StringBuilder();
        for (byte b : md5(text)) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /** MD5 of the UTF-8 text, Base64 (the Content-MD5 header). */
    public static String base64Md5(String text) {
        return Base64_inside.encode(md5(text));
    }

    private static byte[] md5(String text) {
        try {
            return MessageDigest.getInstance("MD5").digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

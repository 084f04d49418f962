package com.mm.logic.utility;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class StringUtility {

    /**
     * The UTF-8 text up to the first NUL byte.
     */
    public static String byteArray2String(byte[] bytearray) {
        String strContent = new String(bytearray, StandardCharsets.UTF_8);
        int splitIndex = strContent.indexOf(0);
        return splitIndex == -1 ? strContent : strContent.substring(0, splitIndex);
    }

    /**
     * The text's bytes in charset, one char per byte, as the device SDK's char buffers take them.
     */
    public static char[] StringToCharArray(String str, String charset) {
        byte[] bytes = str.getBytes(Charset.forName(charset));
        char[] chars = new char[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            chars[i] = (char) (bytes[i] & 0xff);
        }
        return chars;
    }

    /**
     * A video key as "<id>:<key>", each read up to its NUL.
     */
    public static String getVk(byte[] vkId, byte[] vk) {
        return byteArray2String(vkId) + ":" + byteArray2String(vk);
    }

    public static String appendStr(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }

    /**
     * An account name masked for showing to others: its first and last character kept and the
     * rest starred; for an e-mail address only the part before '@' is masked.
     */
    public static String encryptUserName(String userName) {
        if (userName == null || userName.length() == 0) {
            return "";
        }
        int at = userName.indexOf('@');
        String name = at > 0 ? userName.substring(0, at) : userName;
        String domain = at > 0 ? userName.substring(at) : "";
        StringBuilder sb = new StringBuilder();
        sb.append(name.charAt(0));
        for (int i = 1; i < name.length() - 1; i++) {
            sb.append('*');
        }
        if (name.length() > 1) {
            sb.append(name.length() == 2 ? '*' : name.charAt(name.length() - 1));
        }
        return sb.append(domain).toString();
    }
}

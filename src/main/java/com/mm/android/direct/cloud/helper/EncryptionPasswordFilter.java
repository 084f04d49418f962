package com.mm.android.direct.cloud.helper;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Lets into an encryption-password field only letters, digits and the printable symbols other
 * than space, quotes, ';', ':' and '&'.
 */
public class EncryptionPasswordFilter implements InputFilter {
    static final String ALLOWED = "[a-zA-Z0-9!#$%()*+,\\-./<=>?@\\[\\\\\\]^_`{|}~]";

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String in = source.subSequence(start, end).toString();
        String out = in.replaceAll("(?!" + ALLOWED + ").", "");
        return out.equals(in) ? null : out;
    }
}

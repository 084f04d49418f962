package com.mm.android.mobilecommon.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Drops from typed or pasted text every run that matches the given pattern (e.g. " " or
 * "[^0-9A-Za-z]").
 */
public class WordInputFilter implements InputFilter {
    private final String mRegex;

    public WordInputFilter(String regex) {
        mRegex = regex;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String in = source.subSequence(start, end).toString();
        String out = in.replaceAll(mRegex, "");
        // null keeps the input as typed
        return out.equals(in) ? null : out;
    }
}

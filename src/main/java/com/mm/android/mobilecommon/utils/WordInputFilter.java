package com.mm.android.mobilecommon.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * An input filter that drops what the given regular expression matches from typed text, e.g.
 * " " keeps spaces out of a password.
 */
public class WordInputFilter implements InputFilter {
    private final String mRegex;

    public WordInputFilter(String regex) {
        mRegex = regex;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String typed = source.subSequence(start, end).toString();
        String kept = typed.replaceAll(mRegex, "");
        return kept.equals(typed) ? null : kept;
    }
}

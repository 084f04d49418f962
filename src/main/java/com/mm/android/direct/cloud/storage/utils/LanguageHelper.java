package com.mm.android.direct.cloud.storage.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The language the app's web pages are asked for, from the phone's language.
 */
public class LanguageHelper {

    /**
     * The two-letter language of the context's locale ("en", "zh", ...); "en" when it has none.
     */
    public static String getLanAbbreviation(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale == null ? null : locale.getLanguage();
        return TextUtils.isEmpty(language) ? "en" : language.toLowerCase(Locale.US);
    }

    /**
     * The sign-in part the order and purchase page addresses carry after their language. The
     * sources do not say what it holds, so the addresses carry none.
     */
    public static String getURLAuth() {
        return "";
    }
}

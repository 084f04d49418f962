package com.mm.android.mobilecommon.dmss.gson;

import com.google.gson.Gson;

/**
 * One Gson shared by the app.
 */
public class Gsoner {

    private static final Gson sGson = new Gson();

    public static Gson getInstance() {
        return sGson;
    }
}

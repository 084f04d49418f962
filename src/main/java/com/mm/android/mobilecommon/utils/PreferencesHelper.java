/*
 * Stores values as Java-serialized bytes, Base64-encoded into one string entry of a private
 * preferences file; getData reverses those steps. getInstance hands out one shared instance and
 * must be called with a non-null context before getData or setData.
 */
package com.mm.android.mobilecommon.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Keeps serializable objects in the app's preferences, by key.
 */
public class PreferencesHelper {
    private static final String NAME = "preferences_helper";
    private static PreferencesHelper sInstance;
    private SharedPreferences mPrefs;

    /**
     * Each call rebinds the preferences through the given context's application context, so no
     * activity is kept; a null context returns null, not the existing instance.
     */
    public static synchronized PreferencesHelper getInstance(Context context) {
        if (context == null) {
            return null;
        }
        if (sInstance == null) {
            sInstance = new PreferencesHelper();
        }
        sInstance.mPrefs = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
        return sInstance;
    }

    /** The object kept under key, or defaultValue when none is (or it can't be read). */
    public Object getData(String key, Object defaultValue) {
        String text = mPrefs.getString(key, null);
        // A missing key and any decode failure (corrupt text, a changed class) both give
        // defaultValue, so callers can't tell them apart.
        if (text == null) {
            return defaultValue;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.DEFAULT)));
            return in.readObject();
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /** Keeps a Serializable value (e.g. an ArrayList of serializable items). */
    public void setData(String key, Object value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            // A value that is not Serializable fails this cast; that and any write failure are
            // only logged, leaving the earlier stored value in place.
            out.writeObject((Serializable) value);
            out.close();
            // apply writes to disk asynchronously, while later reads through the same preferences
            // see the new string at once.
            mPrefs.edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT)).apply();
        } catch (Exception e) {
            LogUtil.errorLog("PreferencesHelper", "setData " + key + ": " + e);
        }
    }
}

/*
 * Reads and writes the app password and its two flags in one private preferences file, one key per
 * getter and setter pair, each setter committing synchronously. getProvider builds a new wrapper
 * on each call over the same file.
 */
package com.mm.android.direct.dataProvider.PreferencesProvider;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app password kept in the "dss_password" preferences ("password", "isOpen", "isAes"), the
 * same keys SplashActivity and MyApplication read for the app lock.
 */
public class DssPasswordPreferencesProvider {
    private static final String DSS_PASSWORD = "dss_password";
    private final SharedPreferences mPreferences;

    private DssPasswordPreferencesProvider(Context context) {
        mPreferences = context.getSharedPreferences(DSS_PASSWORD, Context.MODE_PRIVATE);
    }

    public static DssPasswordPreferencesProvider getProvider(Context context) {
        return new DssPasswordPreferencesProvider(context);
    }

    public String getPassword() {
        // null when nothing is stored, which tells "never set" apart from an empty password.
        return mPreferences.getString("password", null);
    }

    public void setPassword(String password) {
        mPreferences.edit().putString("password", password).commit();
    }

    public int getPwdProtectState() {
        // Stored as an int and 0 until a value is stored.
        return mPreferences.getInt("isOpen", 0);
    }

    public void setPwdProtectState(int state) {
        mPreferences.edit().putInt("isOpen", state).commit();
    }

    public boolean isEncodeAes() {
        // Only a flag kept beside the password; this class stores and returns the password string
        // unchanged.
        return mPreferences.getBoolean("isAes", false);
    }

    public void setIsAes(boolean isAes) {
        mPreferences.edit().putBoolean("isAes", isAes).commit();
    }
}

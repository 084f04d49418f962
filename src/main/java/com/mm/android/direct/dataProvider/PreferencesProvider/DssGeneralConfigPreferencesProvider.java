/*
 * Reads and writes the playback and message-filter settings in one private preferences file. Each
 * getter returns a fixed default when its key is absent, and each setter commits one key
 * synchronously; getProvider builds a new wrapper on each call over the same file.
 */
package com.mm.android.direct.dataProvider.PreferencesProvider;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * General settings kept in the "dss_general_config" preferences: auto playback and memory play
 * (and whether memory play has yet to be used), and the message center's filters (local and cloud
 * messages: 0 all, 1 cameras, 2 door stations, 3 alarm boxes).
 */
public class DssGeneralConfigPreferencesProvider {
    private static final String DSS_GENERAL_CONFIG = "dss_general_config";
    private final SharedPreferences mPreferences;

    private DssGeneralConfigPreferencesProvider(Context context) {
        mPreferences = context.getSharedPreferences(DSS_GENERAL_CONFIG, Context.MODE_PRIVATE);
    }

    public static DssGeneralConfigPreferencesProvider getProvider(Context context) {
        return new DssGeneralConfigPreferencesProvider(context);
    }

    public boolean getAutoPlayback() {
        // Both playback switches are off until a value is stored.
        return mPreferences.getBoolean("autoPlayback", false);
    }

    public void setAutoPlayback(boolean autoPlay) {
        mPreferences.edit().putBoolean("autoPlayback", autoPlay).commit();
    }

    public boolean getMemoryPlay() {
        return mPreferences.getBoolean("memoryPlay", false);
    }

    public void setMemoryPlay(boolean memoryPlay) {
        mPreferences.edit().putBoolean("memoryPlay", memoryPlay).commit();
    }

    public boolean isFirstMemoryPlay() {
        // True until setMemoryPlayFirst(false) is stored, so a fresh install counts as the first
        // use.
        return mPreferences.getBoolean("firstMemoryPlay", true);
    }

    public void setMemoryPlayFirst(boolean isFirstInMemoryPlay) {
        mPreferences.edit().putBoolean("firstMemoryPlay", isFirstInMemoryPlay).commit();
    }

    public int getLocalMessageFilterType() {
        // Filter 0 until a value is stored; the local and cloud filters use separate keys and
        // change independently.
        return mPreferences.getInt("localMessageFilterType", 0);
    }

    public void saveLocalMessageFilterType(int type) {
        mPreferences.edit().putInt("localMessageFilterType", type).commit();
    }

    public int getCloudMessageFilterType() {
        // The cloud filter type is stored as given; nothing here checks its range.
        return mPreferences.getInt("cloudMessageFilterType", 0);
    }

    public void saveCloudMessageFilterType(int type) {
        mPreferences.edit().putInt("cloudMessageFilterType", type).commit();
    }
}

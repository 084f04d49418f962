package com.mm.android.direct.dataProvider.PreferencesProvider;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Local settings kept in the "dss_config" preferences: PTZ step, capture mode, push time,
 * pre-playback time, hard decoding and denoise.
 */
public class DssConfigPreferencesProvider {
    private static final String DSS_CONFIG = "dss_config";
    private final SharedPreferences mPreferences;

    private DssConfigPreferencesProvider(Context context) {
        mPreferences = context.getSharedPreferences(DSS_CONFIG, Context.MODE_PRIVATE);
    }

    public static DssConfigPreferencesProvider getProvider(Context context) {
        return new DssConfigPreferencesProvider(context);
    }

    public int getPTZConfig() {
        return mPreferences.getInt("ptzConfig", 5);
    }

    public void setPTZConfig(int ptzConfig) {
        mPreferences.edit().putInt("ptzConfig", ptzConfig).commit();
    }

    public int getCaptureMode() {
        return mPreferences.getInt("captureMode", 0);
    }

    public void setCaptureMode(int mode) {
        mPreferences.edit().putInt("captureMode", mode).commit();
    }

    public int getPushTime() {
        return mPreferences.getInt("pushTime", 1);
    }

    public void setPushTime(int pushTime) {
        mPreferences.edit().putInt("pushTime", pushTime).commit();
    }

    public int getPrePlaybackTime() {
        return mPreferences.getInt("prePlaybackTime", 2);
    }

    public void setPrePlaybackTime(int preTime) {
        mPreferences.edit().putInt("prePlaybackTime", preTime).commit();
    }

    public boolean getHarddecoding() {
        return mPreferences.getBoolean("hardDecoding", false);
    }

    public void setHarddecoding(boolean harddecoding) {
        mPreferences.edit().putBoolean("hardDecoding", harddecoding).commit();
    }

    public int getDenoise() {
        return mPreferences.getInt("denoise", 5);
    }

    public void setDenoise(int denoise) {
        mPreferences.edit().putInt("denoise", denoise).commit();
    }
}

/*
 * Reads and writes local settings in one private preferences file. Each getter returns a fixed
 * default when its key is absent, and each setter writes one key with a synchronous commit. The
 * menu order is stored as a comma-separated list of item ids: setMenuItemList writes it, and
 * getMenuItemList reorders a given list of items by it.
 */
package com.mm.android.direct.dataProvider.PreferencesProvider;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.mm.android.direct.gdmssphone.model.MenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Local settings kept in the "dss_config" preferences: PTZ step, capture mode, push time,
 * pre-playback time, hard decoding, denoise and the side menu's order.
 */
public class DssConfigPreferencesProvider {
    private static final String DSS_CONFIG = "dss_config";
    private final SharedPreferences mPreferences;

    private DssConfigPreferencesProvider(Context context) {
        mPreferences = context.getSharedPreferences(DSS_CONFIG, Context.MODE_PRIVATE);
    }

    /**
     * Builds a new wrapper on each call; the platform returns the same SharedPreferences object
     * for the same name, so all wrappers see the same values.
     */
    public static DssConfigPreferencesProvider getProvider(Context context) {
        return new DssConfigPreferencesProvider(context);
    }

    public int getPTZConfig() {
        // 5 until a value is stored.
        return mPreferences.getInt("ptzConfig", 5);
    }

    public void setPTZConfig(int ptzConfig) {
        // commit writes on the calling thread before returning; its success result is not checked.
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

    /** The menu's items in the order last stored; items not yet stored follow in their own order. */
    public List<MenuItem> getMenuItemList(List<MenuItem> items) {
        // An empty string means nothing has been stored yet, so the items keep their given order.
        String order = mPreferences.getString("menuItemOrder", "");
        List<MenuItem> rest = new ArrayList<>(items);
        List<MenuItem> sorted = new ArrayList<>();
        if (!TextUtils.isEmpty(order)) {
            // For example, stored "3,1" with items of ids 1, 2, 3 gives 3, 1, then 2. Stored ids
            // with no matching item are skipped, and a repeated id finds nothing the second time
            // because its item has already been moved.
            for (String id : order.split(",")) {
                for (MenuItem item : rest) {
                    if (String.valueOf(item.getId()).equals(id)) {
                        sorted.add(item);
                        // Removing during the for-each works only because the break comes right
                        // after it; without the break the next step of the loop would throw
                        // ConcurrentModificationException.
                        rest.remove(item);
                        break;
                    }
                }
            }
        }
        // Items not in the stored order, such as new ones, follow in their given order.
        sorted.addAll(rest);
        return sorted;
    }

    /** Stores the menu's order by item id. */
    public void setMenuItemList(List<MenuItem> items) {
        StringBuilder order = new StringBuilder();
        for (MenuItem item : items) {
            // Commas go only between ids; an empty list stores "", which later reads as no order.
            if (order.length() > 0) {
                order.append(",");
            }
            order.append(item.getId());
        }
        mPreferences.edit().putString("menuItemOrder", order.toString()).commit();
    }
}

/*
 * Reads and writes settings in three preference files, all opened in private mode. Most settings
 * go through config() to "dss_config". Alarm push choices are kept per device in "alarm_config",
 * and the add-device tip is kept in "adddeviceconfig". Every setter uses commit, which writes to
 * disk at once on the calling thread; its returned success flag is ignored. The alarm lists are
 * stored with keys made from the device name, so a renamed device no longer finds its earlier
 * values.
 */
package com.mm.android.direct.commonmodule.utility;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * The app's settings kept in the "dss_config" preferences (AppDefine.SharedDefine names).
 */
public class SharedPreferUtility {
    /**
     * These are the three preference file names. A key written to one file is never read from
     * another.
     */
    private static final String DSS_CONFIG = "dss_config";
    private static final String ALARM_CONFIG = "alarm_config";
    private static final String ADD_DEVICE_CONFIG = "adddeviceconfig";

    /**
     * The file is looked up again by name on each call. The same name always gives the same
     * preferences, so reads see earlier commits.
     */
    private static SharedPreferences config(Context context) {
        return context.getSharedPreferences(DSS_CONFIG, Context.MODE_PRIVATE);
    }

    /**
     * The country chosen at the first start; "" until one is chosen.
     */
    public static String getIsFirstSelectCountry(Context context) {
        return config(context).getString("is_first_select_country", "");
    }

    public static void setIsFirstSelectCountry(Context context, String country) {
        config(context).edit().putString("is_first_select_country", country).commit();
    }

    public static boolean getIsForceSelectCountry(Context context) {
        // This is false until it has been set.
        return config(context).getBoolean("is_force_select_country", false);
    }

    public static void setIsForceSelectCountry(Context context, boolean isForce) {
        config(context).edit().putBoolean("is_force_select_country", isForce).commit();
    }

    /**
     * Whether the user agreed to page statistics (user experience).
     */
    public static boolean enableFlurry(Context context) {
        return config(context).getBoolean("flurryEnable", false);
    }

    /**
     * Whether the app-lock password was checked in this run.
     */
    public static void setPwdProtectIsChecked(Context context, boolean isChecked) {
        config(context).edit().putBoolean("pwdProtectIsChecked", isChecked).commit();
    }

    public static void setIsFirstAlarmChangeSubscribe(Context context, boolean isFirst) {
        config(context).edit().putBoolean("isFirstAlarmChangeSubscribe", isFirst).commit();
    }

    public static boolean isAgree(Context context) {
        // This is false until setAgree runs, and setAgree can only set it to true.
        return config(context).getBoolean("isAgree", false);
    }

    public static void setAgree(Context context) {
        config(context).edit().putBoolean("isAgree", true).commit();
    }

    public static boolean getIsAddDeviceInitTip(Context context) {
        // The default is true, so the tip is shown until it is set to false.
        return context.getSharedPreferences(ADD_DEVICE_CONFIG, Context.MODE_PRIVATE).getBoolean("isAddDeviceInitTip", true);
    }

    public static void setAddDeviceInitTip(Context context, boolean isTip) {
        context.getSharedPreferences(ADD_DEVICE_CONFIG, Context.MODE_PRIVATE).edit().putBoolean("isAddDeviceInitTip", isTip).commit();
    }

    public static void setIsSumDefSetting(Context context, boolean isDefault) {
        config(context).edit().putBoolean("isSummerDefSet", isDefault).commit();
    }

    /** The time-zone setting last sent to a device, as JSON. */
    public static void setSummerConfig(Context context, String config) {
        config(context).edit().putString("summerConfig", config).commit();
    }

    /**
     * The alarm inputs chosen for push on a device, by device name, as a set of their numbers.
     */
    public static HashSet<String> getAlarmLocalNums(Context context, String deviceName) {
        // The stored set is copied into a new HashSet, because Android does not allow changing the
        // set that getStringSet returns. Nothing stored gives an empty set.
        return new HashSet<String>(context.getSharedPreferences(ALARM_CONFIG, Context.MODE_PRIVATE)
                .getStringSet("localNums_" + deviceName, new HashSet<String>()));
    }

    /**
     * The numbers are stored as strings in a set, so order is lost and duplicates merge. For
     * example, [3, 1, 3] is stored as {"1", "3"}.
     */
    public static void setAlarmLocalNums(Context context, String deviceName, ArrayList<Integer> nums) {
        HashSet<String> stored = new HashSet<String>();
        for (Integer num : nums) {
            stored.add(String.valueOf(num));
        }
        context.getSharedPreferences(ALARM_CONFIG, Context.MODE_PRIVATE).edit().putStringSet("localNums_" + deviceName, stored).commit();
    }

    /**
     * The alarm channel count of each alarm box attached to a device, by device name, as "4,8".
     */
    public static ArrayList<Integer> getAlarmChannelCount(String deviceName, Context context) {
        ArrayList<Integer> counts = new ArrayList<Integer>();
        // When nothing is stored this is "". Splitting it gives one empty piece, which the length
        // check skips, so the result is an empty list. For example, "4,8" gives [4, 8].
        String stored = context.getSharedPreferences(ALARM_CONFIG, Context.MODE_PRIVATE).getString("channelCount_" + deviceName, "");
        for (String count : stored.split(",")) {
            if (count.length() > 0) {
                counts.add(Integer.parseInt(count));
            }
        }
        return counts;
    }

    public static void setAlarmChannelCount(String deviceName, Context context, ArrayList<Integer> counts) {
        StringBuilder stored = new StringBuilder();
        for (Integer count : counts) {
            // A comma goes only between items: [4, 8] is written as "4,8", and an empty list is
            // written as "". Both read back through getAlarmChannelCount.
            if (stored.length() > 0) {
                stored.append(',');
            }
            stored.append(count);
        }
        context.getSharedPreferences(ALARM_CONFIG, Context.MODE_PRIVATE).edit().putString("channelCount_" + deviceName, stored.toString()).commit();
    }
}

package com.mm.android.direct.commonmodule.utility;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

/**
 * The app's settings kept in the "dss_config" preferences (AppDefine.SharedDefine names).
 */
public class SharedPreferUtility {
    private static final String DSS_CONFIG = "dss_config";
    private static final String ALARM_CONFIG = "alarm_config";
    private static final String ADD_DEVICE_CONFIG = "adddeviceconfig";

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
        return config(context).getBoolean("isAgree", false);
    }

    public static void setAgree(Context context) {
        config(context).edit().putBoolean("isAgree", true).commit();
    }

    public static boolean getIsAddDeviceInitTip(Context context) {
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
     * The local alarm inputs subscribed on an alarm box, by device name, as "1,3,4".
     */
    public static ArrayList<Integer> getAlarmLocalNums(Context context, String deviceName) {
        ArrayList<Integer> nums = new ArrayList<>();
        String stored = context.getSharedPreferences(ALARM_CONFIG, Context.MODE_PRIVATE).getString("localNums_" + deviceName, "");
        for (String num : stored.split(",")) {
            if (num.length() > 0) {
                nums.add(Integer.parseInt(num));
            }
        }
        return nums;
    }

    public static void setAlarmLocalNums(Context context, String deviceName, ArrayList<Integer> nums) {
        StringBuilder stored = new StringBuilder();
        for (Integer num : nums) {
            if (stored.length() > 0) {
                stored.append(',');
            }
            stored.append(num);
        }
        context.getSharedPreferences(ALARM_CONFIG, Context.MODE_PRIVATE).edit().putString("localNums_" + deviceName, stored.toString()).commit();
    }

    public static int getAlarmChannelCount(String deviceName, Context context) {
        return context.getSharedPreferences(ALARM_CONFIG, Context.MODE_PRIVATE).getInt("channelCount_" + deviceName, 0);
    }

    public static void setAlarmChannelCount(String deviceName, Context context, int count) {
        context.getSharedPreferences(ALARM_CONFIG, Context.MODE_PRIVATE).edit().putInt("channelCount_" + deviceName, count).commit();
    }
}

/*
 * Static helpers that share no state and need no call order. intArrayToMask and getUseFulChns
 * convert between lists of channel numbers and arrays of 32-bit mask words, in opposite
 * directions. The getXxxByType methods map device type and event strings to localized text, read
 * from the Context passed in. checkDevPwd and getPwdStrength classify and score passwords, and
 * checkDevPwd also uses isChineseStr. The remaining methods check email syntax and turn bytes into
 * text or bits.
 */
package com.mm.android.direct.commonmodule.utility;

import android.content.Context;

import com.mm.android.direct.cspsslite.R;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Holds only constants and static methods, so any caller can use it without creating an instance.
 */
public class StringUtility {
    /**
     * Result codes from checkDevPwd; PASSWORD_VALID_OK has the same value as the 60000 literal
     * that method returns on success.
     */
    public static final int PASSWORD_VALID_DIFFERENT = 60001;
    public static final int PASSWORD_VALID_LENGTH = 60003;
    public static final int PASSWORD_VALID_OK = 60000;
    public static final int PASSWORD_VALID_SPECIAL = 60002;

    /**
     * Sets bit n%32 of word n/32 for each channel number n in mask, after zeroing mMask_OUT, and
     * returns that same array. Each value must be non-negative and below 32 * mMask_OUT.length, or
     * the index goes out of bounds. Example: mask {0, 33} gives out[0] = 1 and out[1] = 2.
     * Duplicate values just set the same bit again.
     */
    public static int[] intArrayToMask(int[] mask, int[] mMask_OUT) {
        // Clearing first means bits from an earlier use of the array are not kept.
        for (int i = 0; i < mMask_OUT.length; i++) {
            mMask_OUT[i] = 0;
        }
        for (int i = 0; i < mask.length; i++) {
            int index = mask[i] / 32;
            int offset = mask[i] % 32;
            mMask_OUT[index] = mMask_OUT[index] | (1 << offset);
        }
        return mMask_OUT;
    }

    /**
     * Reverses intArrayToMask: it walks bits 0..31 of words 0..15 and collects (word * 32 + bit)
     * for each set bit, so the result is in ascending order. Only the first 16 words are read, so
     * mask needs at least 16 elements. Example: mask[0] = 5 and mask[1] = 1 give {0, 2, 32}.
     */
    public static int[] getUseFulChns(int[] mask) {
        int chnCount = 0;
        // 16 words of 32 bits each allow at most 512 channels, so this buffer cannot overflow.
        int[] chnAll = new int[512];
        int[] array = mask;
        for (int i = 0; i < 16; i++) {
            for (int j = 0; j < 32; j++) {
                if ((array[i] & (1 << j)) != 0) {
                    chnAll[chnCount] = (i * 32) + j;
                    chnCount++;
                }
            }
        }
        // The result is trimmed to the number of set bits found; it is empty when no bit is set.
        int[] chnRec = new int[chnCount];
        System.arraycopy(chnAll, 0, chnRec, 0, chnCount);
        return chnRec;
    }

    /**
     * Matches the type exactly, case included, and returns the label with a leading hyphen. Any
     * other value, null included, returns "", because equals is called on the literal.
     */
    public static final String getObjectStringByType(Context context, String type) {
        if ("Human".equals(type)) {
            return "-" + context.getString(R.string.alarm_object_human);
        } else if ("Vehicle".equals(type)) {
            return "-" + context.getString(R.string.alarm_object_vehicle);
        } else if ("NonMotor".equals(type)) {
            return "-" + context.getString(R.string.alarm_object_nonmotor);
        } else {
            return "";
        }
    }

    /**
     * Like getObjectStringByType, but the match ignores case and it accepts the combined
     * human-and-vehicle type instead of non-motor.
     */
    public static final String getAlarmTypeStringByType(Context context, String type) {
        if ("Human".equalsIgnoreCase(type)) {
            return "-" + context.getString(R.string.alarm_object_human);
        } else if ("Vehicle".equalsIgnoreCase(type)) {
            return "-" + context.getString(R.string.alarm_object_vehicle);
        } else if ("HumanAndVehicle".equalsIgnoreCase(type)) {
            return "-" + context.getString(R.string.alarm_object_humanandvehicle);
        } else {
            return "";
        }
    }

    /**
     * Case-insensitive match of a sensor part type to a hyphen-prefixed label; unknown or null
     * types give "".
     */
    public static final String getPartByType(Context context, String type) {
        if ("DoorMagnetism".equalsIgnoreCase(type)) {
            return "-" + context.getString(R.string.gateway_part_door_lock);
        } else if ("PassiveInfrared".equalsIgnoreCase(type)) {
            return "-" + context.getString(R.string.gateway_part_infrared);
        } else if ("CurtainSensor".equalsIgnoreCase(type)) {
            return "-" + context.getString(R.string.gateway_part_curtain);
        } else {
            return "";
        }
    }

    /**
     * Unlike the methods above, the label has no hyphen prefix; the match ignores case, and an
     * unknown type gives "".
     */
    public static final String getSolarAlarmByType(Context context, String type) {
        if ("Low battery".equalsIgnoreCase(type)) {
            return context.getString(R.string.solar_alarm_low_battery);
        } else if ("Battery sufficiently charged".equalsIgnoreCase(type)) {
            return context.getString(R.string.solar_alarm_nattery_sufficiently_charged);
        } else {
            return "";
        }
    }

    /**
     * Maps an event type to a display string. The first matching branch wins, and anything
     * unmatched falls back to the remote_type_alarm_PIR string, so the result is never empty. type
     * must not be null, since equals is called on it. Order matters: the exact equals checks come
     * before the contains checks, so "QueueStayDetection" returns the queue-stay text and never
     * reaches the StayDetection test further down, and "ModuleLost" matches exactly before the
     * ZoneModuleLost contains test.
     */
    public static final String getAlarmStringByType(Context mContext, String type) {
        // The array is loaded again on every call and indexed up to 7, so the push_type resource
        // needs at least eight entries.
        String[] mPushTypes = mContext.getResources().getStringArray(com.mm.android.playmodule.R.array.push_type);
        if (type.equals("AlarmLocal")) {
            return mPushTypes[3];
        } else if (type.equalsIgnoreCase("VideoMotion") || type.equalsIgnoreCase("mobileDetect")) {
            return mContext.getString(com.mm.android.playmodule.R.string.push_type_vedio_motion);
        } else {
            if (type.equals("human") || type.equals("HumanDetection")) {
                return mContext.getString(com.mm.android.playmodule.R.string.device_alarm_type_header_motion);
            } else if (type.equals("VideoBlind")) {
                return mPushTypes[1];
            } else if (type.equals("StorageNotExist")) {
                return mPushTypes[5];
            } else if (type.equals("StorageLowSpace")) {
                return mPushTypes[6];
            } else if (type.equals("StorageFailure")) {
                return mPushTypes[7];
            } else if (type.equals("NoAnswerCall")) {
                // Both call-without-answer spellings, and the CallBellEvent pair, share the same
                // array entry.
                return mPushTypes[4];
            } else if (type.equals("CallNoAnswered")) {
                return mPushTypes[4];
            } else if (type.equals("FaceDetection")) {
                return mContext.getString(R.string.push_face);
            } else if (type.equals("PreventRemove")) {
                return mContext.getString(com.mm.android.playmodule.R.string.push_type_prevent_remove);
            } else if (type.equals("ActiveInfrared")) {
                return mContext.getString(com.mm.android.playmodule.R.string.push_type_active_infrared);
            } else if (type.equals("GasSensor")) {
                return mContext.getString(com.mm.android.playmodule.R.string.push_type_gas_sensor);
            } else if (type.equals("SmokingSensor")) {
                return mContext.getString(com.mm.android.playmodule.R.string.push_type_smoking_sensor);
            } else if (type.equals("UrgencyButton")) {
                return mContext.getString(com.mm.android.playmodule.R.string.push_type_urgency_button);
            } else if (type.equals("DoorMagnetism")) {
                return mContext.getString(com.mm.android.playmodule.R.string.push_type_door_magnetism);
            } else if (type.equals("Steal")) {
                return mContext.getString(com.mm.android.playmodule.R.string.push_type_steal);
            } else if (type.equals("Perimeter")) {
                return mContext.getString(com.mm.android.playmodule.R.string.push_type_perimeter);
            } else if (type.equals("DoorBell")) {
                return mContext.getString(com.mm.android.playmodule.R.string.push_type_door_bell);
            } else if (type.equals("HeatImagingTemper")) {
                return mContext.getString(com.mm.android.playmodule.R.string.push_type_temperature);
            } else if (type.equals("FireWarning")) {
                return mContext.getString(com.mm.android.playmodule.R.string.push_type_firewaring);
            } else if (type.equals("VideoUnFocus")) {
                return mContext.getString(com.mm.android.playmodule.R.string.push_type_unfocus_detection);
            } else if (type.equals("CrossLineDetection")) {
                return mContext.getString(com.mm.android.playmodule.R.string.push_type_crossLine_detection);
            } else if (type.equals("CrossRegionDetection")) {
                return mContext.getString(com.mm.android.playmodule.R.string.push_type_crossregion_detection);
            } else if (type.equals("LeftDetection")) {
                return mContext.getString(com.mm.android.playmodule.R.string.push_type_left_detection);
            } else if (type.equals("TakenAwayDetection")) {
                return mContext.getString(com.mm.android.playmodule.R.string.push_type_takenaway_detection);
            } else if (type.equals("SceneChange")) {
                return mContext.getString(com.mm.android.playmodule.R.string.push_type_scenechange);
            } else if (type.equals("AudioAnomaly")) {
                return mContext.getString(com.mm.android.playmodule.R.string.push_type_audio_detection);
            } else if (type.equals("BetweenRulesTemperDiffAlarm")) {
                return mContext.getString(com.mm.android.playmodule.R.string.push_type_difference_in_temperature);
            } else if (type.equals("HotSpotWarning")) {
                return mContext.getString(com.mm.android.playmodule.R.string.push_type_hotspot_warning);
            } else if (type.equals("ColdSpotWarning")) {
                return mContext.getString(com.mm.android.playmodule.R.string.push_type_coldspot_warning);
            } else if (type.equals("FaceOverHeating")) {
                return mContext.getString(com.mm.android.playmodule.R.string.push_type_fever_warning);
            } else if (type.equals("RCEmergencyCall")) {
                return mContext.getString(com.mm.android.playmodule.R.string.push_type_alarmbox_rcemergencycall);
            } else if (type.equals("WireLessDevLowPower")) {
                return mContext.getString(com.mm.android.playmodule.R.string.push_type_alarmbox_wireLessDevLowPower);
            } else if (type.equals("SensorAbnormal")) {
                return mContext.getString(com.mm.android.playmodule.R.string.push_type_alarmbox_SensorAbnormal);
            } else if (type.equals("ModuleLost")) {
                return mContext.getString(com.mm.android.playmodule.R.string.push_type_alarmbox_ModuleLost);
            } else if (type.equals("PartsSelfCheck")) {
                return mContext.getString(com.mm.android.playmodule.R.string.push_type_alarm_parts_self_check);
            } else if (type.equals("UnderVoltage")) {
                return mContext.getString(com.mm.android.playmodule.R.string.push_type_under_voltage);
            } else if (type.equals("OverVoltage")) {
                return mContext.getString(com.mm.android.playmodule.R.string.push_type_over_voltage);
            } else if (type.equals("QueueNumDetection")) {
                return mContext.getString(R.string.push_type_queue_num);
            } else if (type.equals("QueueStayDetection")) {
                return mContext.getString(R.string.push_type_queue_stay);
            } else if (type.contains("SceneChange")) {
                return mContext.getString(com.mm.android.playmodule.R.string.push_type_scenechange);
            } else if (type.contains("LeHeadDetection")) {
                return mContext.getString(com.mm.android.playmodule.R.string.push_type_lehead_detection);
            } else if (type.contains("AlarmNet")) {
                return mContext.getString(com.mm.android.playmodule.R.string.push_type_net_alarm);
            } else if (type.contains("NetMonitorAbort")) {
                return mContext.getString(com.mm.android.playmodule.R.string.push_type_pic_outline);
            } else if (type.contains("AlarmIPC")) {
                return mContext.getString(com.mm.android.playmodule.R.string.push_type_pic_outside);
            } else if (type.contains("AlarmBoxAlarm")) {
                return mContext.getString(com.mm.android.playmodule.R.string.push_type_alarm_box);
            } else if (type.equalsIgnoreCase("FaceComparision")) {
                return mContext.getString(com.mm.android.playmodule.R.string.push_type_face_comparison);
            } else if (type.equals("CallBellEvent") || type.equals("callBellEvent")) {
                return mPushTypes[4];
            } else if (type.equals("DoorbellCall") || "callEvent".equalsIgnoreCase(type)) {
                return mContext.getString(com.mm.android.playmodule.R.string.push_door_call);
            } else if (type.equalsIgnoreCase("IntrusionAlarm") || type.equalsIgnoreCase("Intrusion Alarm")) {
                return mContext.getString(R.string.push_type_intrusion_alarm);
            } else if (type.equals("CoaxialHighTemperatureAlarm")) {
                return mContext.getString(R.string.push_type_high_temperature);
            } else if (type.equals("CoaxialLowTemperatureAlarm")) {
                return mContext.getString(R.string.push_type_low_temperature);
            } else if (type.equals("CoaxialHighHumidityAlarm")) {
                return mContext.getString(R.string.push_type_high_humidity);
            } else if (type.equals("CoaxialLowHumidityAlarm")) {
                return mContext.getString(R.string.push_type_low_humidity);
            } else if (type.equals("CoaxialAlarmLocal")) {
                return mContext.getString(R.string.push_type_part_switch);
            } else if (type.equals("BatteryLowPower")) {
                return mContext.getString(R.string.push_type_low_power_alarm_kind);
            } else if (type.contains("AreaAlarm")) {
                return mContext.getString(R.string.push_type_intrusion_alarm);
            } else if (type.contains("SystemTamper")) {
                return mContext.getString(com.mm.android.playmodule.R.string.push_type_alarmbox_SensorAbnormal);
            } else if (type.contains("ZoneModuleLost")) {
                return mContext.getString(com.mm.android.playmodule.R.string.push_type_alarmbox_ModuleLost);
            } else if (type.contains("ACLoss")) {
                return mContext.getString(R.string.push_type_wired_alarm_acloss);
            } else if (type.contains("LowSystemBattery")) {
                return mContext.getString(com.mm.android.playmodule.R.string.push_type_alarmbox_wireLessDevLowPower);
            } else if (type.contains("TumbleDetection")) {
                return mContext.getString(R.string.sba_tumble);
            } else if (type.contains("StayDetection")) {
                return mContext.getString(R.string.sba_stay);
            } else if (type.contains("FightDetection")) {
                return mContext.getString(R.string.sba_fight);
            } else if (type.contains("DistanceDetection")) {
                return mContext.getString(R.string.sba_distance);
            } else if (type.contains("ManNumDetection")) {
                return mContext.getString(R.string.sba_man_num);
            } else if (type.contains("VideoLoss")) {
                return mContext.getString(R.string.push_type_alarm_offline);
            } else if (type.equalsIgnoreCase("SmokingDetect")) {
                return mContext.getString(R.string.Smoking_alarm);
            } else if (type.equalsIgnoreCase("PhoneCallDetect")) {
                return mContext.getString(R.string.Phonecall_alarm);
            } else if (type.equals("Low battery")) {
                return mContext.getString(R.string.solar_alarm_low_battery);
            } else if (type.equals("Battery sufficiently charged")) {
                return mContext.getString(R.string.solar_alarm_nattery_sufficiently_charged);
            } else {
                return mContext.getString(com.mm.android.playmodule.R.string.remote_type_alarm_PIR);
            }
        }
    }

    /**
     * The pattern is anchored at both ends, so find() succeeds only when the whole string matches.
     * The local part must start with an alphanumeric character and, if longer, end with one. The
     * domain labels may hold letters, digits, hyphens and underscores, and the last label must be
     * two or more letters.
     */
    public static boolean checkEmail(String email) {
        Matcher mat = Pattern.compile("^[a-z0-9A-Z]([\\w\\.\\-]*[a-z0-9A-Z])?@[a-z0-9A-Z-_]+(\\.[a-z0-9A-Z-_]+)*\\.([A-Za-z]{2,})$").matcher(email);
        return mat.find();
    }

    /**
     * Checks run in priority order and the first failure is returned. A mismatch with the repeated
     * entry gives 60001. A space, single or double quote, semicolon, colon, ampersand, or any
     * isChineseStr match gives 60002. Fewer than 8 characters, or every character in one class,
     * gives 60003. Anything else gives 60000. Example: "abcdefgh" entered twice is all lowercase,
     * so it gives 60003, while "abcdefg1" gives 60000.
     */
    public static int checkDevPwd(String inputPwd, String inputPwdAgain) {
        int index = 0;
        int length = inputPwd.length();
        int lowerCaseNum = 0;
        int upperCaseNum = 0;
        int digitNum = 0;
        // Each character counts as a digit, a lowercase letter or an uppercase letter, tested in
        // that order; Character methods also accept non-ASCII digits and letters.
        while (index < length) {
            if (Character.isDigit(inputPwd.charAt(index))) {
                digitNum++;
            } else if (Character.isLowerCase(inputPwd.charAt(index))) {
                lowerCaseNum++;
            } else if (Character.isUpperCase(inputPwd.charAt(index))) {
                upperCaseNum++;
            }
            index++;
        }
        // Everything not counted above, such as punctuation or letters without case, counts as
        // another character.
        int characterNum = length - lowerCaseNum - upperCaseNum - digitNum;
        return !inputPwd.equals(inputPwdAgain) ? PASSWORD_VALID_DIFFERENT : (inputPwd.contains(" ") || inputPwd.contains("'") || inputPwd.contains("\"") || inputPwd.contains(";") || inputPwd.contains(":") || inputPwd.contains("&") || isChineseStr(inputPwd)) ? PASSWORD_VALID_SPECIAL : (inputPwd.length() < 8 || length == lowerCaseNum || length == upperCaseNum || length == digitNum || length == characterNum) ? PASSWORD_VALID_LENGTH : 60000;
    }

    /**
     * Adds up a score. Length gives 5 (up to 4), 10 (5-7) or 25 (8 or more). Letters add 10, plus
     * 10 more if both cases appear. Digits add 10 for one or 20 for more. Other characters add 10
     * for one or 25 for more. Then a variety bonus is added. Example: "Abc12!" scores 10 + 20 + 20
     * + 10 + 5 = 65. The highest score is 95, and an empty string scores 5.
     */
    public static int getPwdStrength(String pwd) {
        int strength;
        int digitNum = 0;
        int lowerCaseNum = 0;
        int upperCaseNum = 0;
        for (int i = 0; i < pwd.length(); i++) {
            if (Character.isDigit(pwd.charAt(i))) {
                digitNum++;
            } else if (Character.isLowerCase(pwd.charAt(i))) {
                lowerCaseNum++;
            } else if (Character.isUpperCase(pwd.charAt(i))) {
                upperCaseNum++;
            }
        }
        int characterNum = pwd.length() - digitNum - lowerCaseNum - upperCaseNum;
        if (pwd.length() <= 4) {
            strength = 5;
        } else if (pwd.length() <= 7) {
            strength = 10;
        } else if (pwd.length() >= 8) {
            strength = 25;
        } else {
            strength = 0;
        }
        if (lowerCaseNum != 0 || upperCaseNum != 0) {
            strength += 10;
            if (lowerCaseNum > 0 && upperCaseNum > 0) {
                strength += 10;
            }
        }
        if (digitNum == 1) {
            strength += 10;
        } else if (digitNum > 1) {
            strength += 20;
        }
        if (characterNum == 1) {
            strength += 10;
        } else if (characterNum > 1) {
            strength += 25;
        }
        // This branch runs when at least one of the four kinds is absent; it rewards three kinds
        // with 3 and two kinds with 2, and gives nothing for one kind or none.
        if (digitNum <= 0 || lowerCaseNum <= 0 || upperCaseNum <= 0 || characterNum <= 0) {
            boolean hasUpper = false;
            boolean hasLower = false;
            boolean hasDigit = false;
            boolean hasCharacter = false;
            if (upperCaseNum > 0) {
                hasUpper = true;
            }
            if (lowerCaseNum > 0) {
                hasLower = true;
            }
            if (digitNum > 0) {
                hasDigit = true;
            }
            if (characterNum > 0) {
                hasCharacter = true;
            }
            // three of the four kinds present
            if (hasDigit && hasLower && hasUpper
                    || hasDigit && hasLower && hasCharacter
                    || hasDigit && hasUpper && hasCharacter
                    || hasLower && hasUpper && hasCharacter) {
                strength += 3;
            } else if (hasDigit && hasLower || hasDigit && hasUpper
                    || hasDigit && hasCharacter || hasLower && hasUpper
                    || hasLower && hasCharacter || hasUpper && hasCharacter) {
                strength += 2;
            }
        } else {
            // All four kinds are present, which earns the largest variety bonus.
            strength += 5;
        }
        return strength;
    }

    /**
     * Returns true as soon as any single character of str falls in the fixed character class
     * below; the rest of the string is not checked.
     */
    public static boolean isChineseStr(String str) throws PatternSyntaxException {
        Pattern p = Pattern.compile("[\u4e00-\u9fa5\u3002\uff1b\uff0c\uff1a\u201c\u201d\uff08\uff09\u3001\uff1f\u300a\u300b]");
        Matcher m = p.matcher(str);
        return m.find();
    }

    /**
     * Decodes the bytes as UTF-8 and cuts the text at the first NUL character, so a zero-padded
     * buffer loses its padding. Example: the bytes of "ab", a zero byte, then "cd" give "ab".
     */
    public static String byteArray2String(byte[] bytearray) {
        String strContent = "";
        try {
            strContent = new String(bytearray, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // indexOf(0) searches for the character with code 0, not for the digit '0'.
        int splitIndex = strContent.indexOf(0);
        if (splitIndex != -1) {
            return strContent.substring(0, splitIndex);
        }
        return strContent;
    }

    /**
     * Returns the eight bits of b with the most significant first, one per element. Example: 5
     * gives {0,0,0,0,0,1,0,1}.
     */
    public static byte[] getByteArray(byte b) {
        byte[] array = new byte[8];
        for (int i = 7; i >= 0; i--) {
            array[i] = (byte) (b & 1);
            // The shift copies the sign bit into the top, but only the low bit is read on each
            // pass, so negative bytes still come out right; -1 gives all ones.
            b = (byte) (b >> 1);
        }
        return array;
    }

    /**
     * Builds the same bits as getByteArray, as text with the most significant bit first. Each
     * masked value is 0 or 1 and is added to the string as a decimal digit. Example: 5 gives
     * "00000101" and -128 gives "10000000".
     */
    public static String byteToBit(byte b) {
        return "" + ((byte) ((b >> 7) & 1)) + ((byte) ((b >> 6) & 1)) + ((byte) ((b >> 5) & 1)) + ((byte) ((b >> 4) & 1)) + ((byte) ((b >> 3) & 1)) + ((byte) ((b >> 2) & 1)) + ((byte) ((b >> 1) & 1)) + ((byte) ((b >> 0) & 1));
    }
}

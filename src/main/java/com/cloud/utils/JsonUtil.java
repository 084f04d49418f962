/*
 * Turns the cloud's JSON replies into the app's entities and builds JSON request bodies, all
 * through static methods that share only constants. Parsers built on toObject turn an empty or
 * malformed reply into RESULT_INVALID, an empty collection or null, and several check "Result"
 * against RESULT_OK before reading further. List parsers append to lists the caller passes in and
 * return the code, while builders return a JSONObject or its text. Some pairs work as round trips:
 * makeAlarmServerConfigBody stores a config under "push-<SN>" that parseAlarmContent finds and
 * parseOldDevAlarmConfig reads back, and makeDeviceTimeZone reshapes the text of
 * makeDeviceTimeInfo.
 */
package com.cloud.utils;

import android.content.Context;
import android.text.TextUtils;

import com.cloud.bean.RingsInfo;
import com.cloud.buss.adddevice.AddDeviceInfo;
import com.cloud.db.dao.ChannelDao;
import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.db.entity.SharedAccountEntity;
import com.cloud.nosaas.base.BaseResponse;
import com.cloud.nosaas.oem.OEMMoudle;
import com.cloud.params.DeviceVersion;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Builds the JSON bodies sent through Easy4IpComponentApi and reads its replies. Every reply
 * carries "Result": 20000 for success, else the cloud's error code.
 */
public class JsonUtil {
    public static final int RESULT_OK = 20000;
    /** The reply is no JSON or carries no result. */
    public static final int RESULT_INVALID = -1;

    /**
     * The pattern toDate parses build dates with: 24-hour, read with Locale.US.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /** The "Result" of a reply, RESULT_INVALID when there is none. */
    public static int parseJSONToResult(String json) {
        JSONObject obj = toObject(json);
        // optInt with RESULT_INVALID as fallback also covers a reply that has no "Result".
        return obj == null ? RESULT_INVALID : obj.optInt("Result", RESULT_INVALID);
    }

    /**
     * Reads any top-level int; a missing key or a reply that is no JSON returns RESULT_INVALID, so
     * a stored -1 reads the same as either.
     */
    public static int parseJSONToInt(String json, String key) {
        JSONObject obj = toObject(json);
        return obj == null ? RESULT_INVALID : obj.optInt(key, RESULT_INVALID);
    }

    /** The reply with its "Data" read as the given class; null when it is no JSON. */
    public static <T> BaseResponse<T> getResponseFromJson(String json, Class<T> cls) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // TypeToken.getParameterized builds the type BaseResponse<cls>, so Gson fills "Data"
            // as an instance of cls; any Gson failure, such as a mismatched field type, is printed
            // and yields null.
            return new Gson().fromJson(json, TypeToken.getParameterized(BaseResponse.class, cls).getType());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads the account's device list: a DeviceEntity for each of "Devices" and a ChannelEntity
     * for each of its "Channels". The password the cloud keeps (AES with the token) is stored
     * AES-256 with the token, as everywhere in the local tables.
     */
    public static int parseJSONToDevice(String json, List<DeviceEntity> devices, List<ChannelEntity> channels,
                                        String userName, String token) {
        // The lists are only appended to, never cleared, so the caller also keeps any entries it
        // put in earlier; on a failed "Result" the code is returned before anything is added.
        JSONObject obj = toObject(json);
        if (obj == null) {
            return RESULT_INVALID;
        }
        int result = obj.optInt("Result", RESULT_INVALID);
        if (result != RESULT_OK) {
            return result;
        }
        JSONArray array = obj.optJSONArray("Devices");
        // The null check in the loop condition lets a reply without "Devices" succeed with nothing
        // added.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject dev = array.optJSONObject(i);
            DeviceEntity entity = new DeviceEntity();
            String sn = dev.optString("SN");
            entity.setSN(sn);
            // A missing "Name" falls back to the SN.
            entity.setDeviceName(dev.optString("Name", sn));
            entity.setDevPlatform(dev.optInt("PlatForm"));
            // Classifies by text: "DB" in either the type or the serial wins over every other
            // match, then "VTO" gives 5, "CHIME" or "RING" 6, "IPC" or "SD" 2, and anything else
            // 3.
            int deviceType = CommonHelper.getDevTypeCodeBySerial(dev.optString("DevType"), dev.optString("Serial"));
            entity.setDeviceType(deviceType);
            // Door stations (5) and chimes (6) get type 1 and every other code type 0, so a
            // DevType containing "VTO" and no "DB" gives 5 and then type 1.
            entity.setType(deviceType == 5 || deviceType == 6 ? 1 : 0);
            entity.setUserName(dev.optString("User"));
            // The cloud's "Pwd" is decrypted with the session token and encrypted again with
            // AesEncrypt256 under the same token, so the local table holds the AES-256 form.
            String pwd = Easy4IpComponentApi.instance().AesDecrypt(token, dev.optString("Pwd"));
            entity.setPassWord(Easy4IpComponentApi.instance().AesEncrypt256(token, pwd));
            // The port is kept as text, "37777" when the reply names none.
            entity.setPort(dev.optString("Port", "37777"));
            entity.setIsShared(dev.optInt("Shared"));
            entity.setHasAccounts(dev.optInt("HasAccounts"));
            // "Device-CS" is stored joined with commas, so ["a","b"] becomes "a,b", and "" when it
            // is absent.
            entity.setAbility(join(dev.optJSONArray("Device-CS")));
            // Every device read from this list is marked online, as the string "true".
            entity.setIsOnline("true");
            JSONArray chs = dev.optJSONArray("Channels");
            // A missing "Channels" gives a channel count of 0 and an empty name list.
            int count = chs == null ? 0 : chs.length();
            entity.setChannelCount(count);
            List<String> names = new ArrayList<String>();
            for (int c = 0; c < count; c++) {
                JSONObject ch = chs.optJSONObject(c);
                ChannelEntity channel = new ChannelEntity();
                channel.setDeviceSN(sn);
                // The channel's position in the array is used when "ChannelID" is missing.
                channel.setNum(ch.optInt("ChannelID", c));
                String name = ch.optString("Name");
                if (TextUtils.isEmpty(name)) {
                    // Empty names become the OEM default channel name plus the 1-based number in
                    // two digits: ChannelID 0 gives "<default> 01", ChannelID 11 gives "<default>
                    // 12".
                    name = String.format(Locale.US, "%s %02d", OEMMoudle.instance().getDefaultChnName(), channel.getNum() + 1);
                }
                channel.setName(name);
                channel.setAbility(join(ch.optJSONArray("CS")));
                names.add(name);
                // Channels of all devices go into one shared list, tied to their device only by
                // DeviceSN.
                channels.add(channel);
            }
            // The names keep the array order of the channels and match the count set above.
            entity.setChannelNames(names);
            devices.add(entity);
        }
        return RESULT_OK;
    }

    /** Fills the check reply of a device about to be added: platform, class, bound users, code match. */
    public static int parseDeviceInfo(AddDeviceInfo info, String json) {
        JSONObject obj = toObject(json);
        if (obj == null) {
            return RESULT_INVALID;
        }
        int result = obj.optInt("Result", RESULT_INVALID);
        // info is filled only on success; on any other code it is left as the caller passed it,
        // and the code is returned either way.
        if (result == RESULT_OK) {
            info.setPlatForm(obj.optInt("PlatForm"));
            info.setmClass(obj.optString("Class"));
            info.setDevExist(obj.optString("DevExist"));
            // "Users" becomes a list of strings, empty when absent.
            info.setUsers(toList(obj.optJSONArray("Users")));
            info.setDevCodeMatch(obj.optString("DevCodeMatch"));
        }
        return result;
    }

    public static int parseJSONToDeviceVersion(String json, List<DeviceVersion> versions) {
        JSONObject obj = toObject(json);
        if (obj == null) {
            return RESULT_INVALID;
        }
        int result = obj.optInt("Result", RESULT_INVALID);
        if (result != RESULT_OK) {
            return result;
        }
        JSONArray array = obj.optJSONArray("DeviceVersions");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject v = array.optJSONObject(i);
            DeviceVersion version = new DeviceVersion();
            version.setDeviceSN(v.optString("DeviceSN"));
            version.setSWVersion(v.optString("SWVersion"));
            // Build dates go through toDate, so an empty or differently formatted value becomes
            // null instead of failing the whole list.
            version.setSoftBuild(toDate(v.optString("SoftBuild")));
            version.setUpgradeVersion(v.optString("UpgradeVersion"));
            version.setUpgradeBuild(toDate(v.optString("UpgradeBuild")));
            version.setUpgradeDescription(v.optString("UpgradeDescription"));
            version.setUpgradeUrl(v.optString("UpgradeUrl"));
            versions.add(version);
        }
        return RESULT_OK;
    }

    /** Time zone and summer time of a device (older platforms). */
    public static DeviceEntity parseDeviceTimeInfo(String json) {
        // timeEntity does no case folding, so these keys must match the reply exactly;
        // parseDeviceTimeZone passes the other spellings.
        return timeEntity(json, "AreaIndex", "TimeZone", "BeginSumTime", "EndSumTime");
    }

    /** Time zone and summer time of a device (platform 2). */
    public static DeviceEntity parseDeviceTimeZone(String json) {
        return timeEntity(json, "areaIndex", "timeZone", "beginSunTime", "endSunTime");
    }

    public static String makeDeviceTimeInfo(DeviceEntity entity) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("AreaIndex", entity.getAreaIndex());
        obj.put("TimeZone", entity.getTimeZone());
        // A null summer time is written as "", so both keys are always present for
        // makeDeviceTimeZone to read.
        obj.put("BeginSumTime", entity.getBeginSunTime() == null ? "" : entity.getBeginSunTime());
        obj.put("EndSumTime", entity.getEndSumTime() == null ? "" : entity.getEndSumTime());
        return obj.toString();
    }

    /** The makeDeviceTimeInfo body in the form platform 2 takes. */
    public static String makeDeviceTimeZone(String timeInfo) throws JSONException {
        // Takes the text makeDeviceTimeInfo returns; getInt throws JSONException when "AreaIndex"
        // or "TimeZone" is missing or not convertible to int, while the summer times fall back to
        // "". Example: {"AreaIndex":3,"TimeZone":8,"BeginSumTime":"","EndSumTime":""} becomes
        // {"areaIndex":3,"timeZone":8,"beginSunTime":"","endSunTime":""}.
        JSONObject info = new JSONObject(timeInfo);
        JSONObject obj = new JSONObject();
        obj.put("areaIndex", info.getInt("AreaIndex"));
        obj.put("timeZone", info.getInt("TimeZone"));
        obj.put("beginSunTime", info.optString("BeginSumTime"));
        obj.put("endSunTime", info.optString("EndSumTime"));
        return obj.toString();
    }

    /**
     * The push config content of each device, in the order of the list ("" for none); empty when
     * there are no devices or the reply failed.
     */
    public static List<String> parseAlarmContent(List<DeviceEntity> devices, String json) {
        List<String> contents = new ArrayList<String>();
        JSONObject obj = toObject(json);
        // An empty device list, a body that is no JSON or a failed "Result" all give an empty
        // list; otherwise the list has one entry per device, in device order.
        if (devices.isEmpty() || obj == null || obj.optInt("Result", RESULT_INVALID) != RESULT_OK) {
            return contents;
        }
        Map<String, String> byName = new HashMap<String, String>();
        JSONArray array = obj.optJSONArray("Contents");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject c = array.optJSONObject(i);
            // Entries are keyed by "Name", and a repeated name keeps the last content.
            byName.put(c.optString("Name"), c.optString("Content"));
        }
        for (DeviceEntity device : devices) {
            // The "push-<SN>" name that makeAlarmServerConfigBody writes is tried first, then the
            // bare SN; SN "ABC" looks up "push-ABC", then "ABC".
            String content = byName.get(pushConfigName(device.getSN()));
            if (content == null) {
                content = byName.get(device.getSN());
            }
            // "" marks a device with no stored config and keeps positions aligned with devices.
            contents.add(content == null ? "" : content);
        }
        return contents;
    }

    /** The device's channels with the alarm types its stored config ({type:[channels]}) names for each. */
    public static List<ChannelEntity> parseOldDevAlarmConfig(DeviceEntity device, String content, Context context, String userName) {
        // Content that is no JSON gives null types, so every channel gets an empty alarm type
        // list.
        return alarmChannels(device, toObject(content), context, userName);
    }

    /** As parseOldDevAlarmConfig, for the config kept by SetAlarmPushConfig ({"AlarmTypes":{..}}). */
    public static List<ChannelEntity> parseEasy4ipDevAlarmConfig(DeviceEntity device, String content, Context context, String userName) {
        JSONObject obj = toObject(content);
        // Only the "AlarmTypes" object is read; when it is missing this behaves like no config at
        // all.
        return alarmChannels(device, obj == null ? null : obj.optJSONObject("AlarmTypes"), context, userName);
    }

    /** {type: [channels]} kept as the account's config named "push-<SN>". */
    public static String makeAlarmServerConfigBody(HashMap<String, ArrayList<Integer>> map, String sn) throws JSONException {
        JSONObject obj = new JSONObject();
        // A map {"MotionDetect":[0,1]} for SN "ABC" yields
        // {"Name":"push-ABC","Content":"{\"MotionDetect\":[0,1]}"}: Content is JSON nested as a
        // string, which parseAlarmContent later returns for parseOldDevAlarmConfig to read.
        obj.put("Name", pushConfigName(sn));
        obj.put("Content", alarmTypesToJSON(map).toString());
        return obj.toString();
    }

    public static String makeAlarmCloudPushRequest(DeviceEntity device, HashMap<String, ArrayList<Integer>> map, int action) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("DeviceSN", device.getSN());
        obj.put("Action", action);
        // Unlike the server config body, the alarm types go in as a JSON object rather than as
        // text, and action is passed through unchanged.
        obj.put("AlarmTypes", alarmTypesToJSON(map));
        return obj.toString();
    }

    public static List<String> parseDeviceCS(String json) {
        JSONObject obj = toObject(json);
        // A missing "Device-CS" or a reply that is no JSON gives an empty list, never null.
        return toList(obj == null ? null : obj.optJSONArray("Device-CS"));
    }

    public static HashMap<Integer, List<String>> parseChannelsCS(String json) {
        HashMap<Integer, List<String>> map = new HashMap<Integer, List<String>>();
        JSONObject obj = toObject(json);
        JSONArray array = obj == null ? null : obj.optJSONArray("Channels-CS");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject cs = array.optJSONObject(i);
            // Keyed by "ChannelID", 0 when absent, so entries with the same id keep only the last.
            map.put(cs.optInt("ChannelID"), toList(cs.optJSONArray("CS")));
        }
        return map;
    }

    public static JSONObject makeGetDeviceAbilityStatusBody(List<String> abilities) {
        JSONObject obj = new JSONObject();
        try {
            // The whole list goes under "type" as one array; a JSONException is only printed and
            // leaves the object without it.
            obj.put("type", new JSONArray(abilities));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /** Asks one ability for each channel of the map. */
    public static JSONObject makeGetChannelAbilityStatusBody(HashMap<Integer, String> abilities) {
        JSONObject obj = new JSONObject();
        JSONArray channels = new JSONArray();
        try {
            // HashMap iteration order is not fixed, so the channel order in the array may differ
            // from insertion order; each entry asks one ability as a one-element "type" array
            // under the key "channleId".
            for (Map.Entry<Integer, String> e : abilities.entrySet()) {
                JSONObject ch = new JSONObject();
                ch.put("channleId", e.getKey());
                ch.put("type", new JSONArray().put(e.getValue()));
                channels.put(ch);
            }
            obj.put("channels", channels);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    public static JSONObject makeSetDeviceAbilityStatusBody(HashMap<String, Boolean> abilities) {
        JSONObject obj = new JSONObject();
        try {
            // Each ability becomes {"type":name,"enable":"on" or "off"} through detailToJSON.
            obj.put("detail", detailToJSON(abilities));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    public static JSONObject makeSetChannelAbilityStatusBody(int channelId, HashMap<String, Boolean> abilities) {
        HashMap<Integer, HashMap<String, Boolean>> map = new HashMap<Integer, HashMap<String, Boolean>>();
        // Wraps the single channel in a one-entry map so that the multi-channel builder produces
        // the same shape.
        map.put(channelId, abilities);
        return makeSetChannelsAbilityStatusBody(map);
    }

    public static JSONObject makeSetChannelsAbilityStatusBody(HashMap<Integer, HashMap<String, Boolean>> map) {
        JSONObject obj = new JSONObject();
        JSONArray channels = new JSONArray();
        try {
            for (Map.Entry<Integer, HashMap<String, Boolean>> e : map.entrySet()) {
                JSONObject ch = new JSONObject();
                // The key here is "channelId", the spelling that parseChannelAbilityStatus and
                // parseHumanDetectStatus read.
                ch.put("channelId", e.getKey());
                ch.put("detail", detailToJSON(e.getValue()));
                channels.put(ch);
            }
            obj.put("channels", channels);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /** Each device ability asked, true when it is "on". */
    public static HashMap<String, Boolean> parseDeviceAbilityStatus(String json) {
        HashMap<String, Boolean> map = new HashMap<String, Boolean>();
        JSONObject obj = toObject(json);
        JSONArray detail = obj == null ? null : obj.optJSONArray("detail");
        for (int i = 0; detail != null && i < detail.length(); i++) {
            JSONObject d = detail.optJSONObject(i);
            // Only the exact text "on" counts, so "off", any other text or a missing "enable"
            // gives false; a repeated type keeps the last value.
            map.put(d.optString("type"), "on".equals(d.optString("enable")));
        }
        return map;
    }

    /** Each channel asked, true when its ability is "on". */
    public static HashMap<Integer, Boolean> parseChannelAbilityStatus(String json) {
        HashMap<Integer, Boolean> map = new HashMap<Integer, Boolean>();
        JSONObject obj = toObject(json);
        JSONArray channels = obj == null ? null : obj.optJSONArray("channels");
        for (int i = 0; channels != null && i < channels.length(); i++) {
            JSONObject ch = channels.optJSONObject(i);
            boolean on = false;
            JSONArray detail = ch.optJSONArray("detail");
            for (int j = 0; detail != null && j < detail.length(); j++) {
                // A channel is on when any of its detail entries is "on", so ["off","on"] gives
                // true and no detail at all gives false.
                on |= "on".equals(detail.optJSONObject(j).optString("enable"));
            }
            // Channels without "channelId" land on key 0 and overwrite each other.
            map.put(ch.optInt("channelId"), on);
        }
        return map;
    }

    public static HashMap<Integer, Integer> parseHumanDetectStatus(String json) {
        HashMap<Integer, Integer> map = new HashMap<Integer, Integer>();
        JSONObject obj = toObject(json);
        JSONArray channels = obj == null ? null : obj.optJSONArray("channels");
        for (int i = 0; channels != null && i < channels.length(); i++) {
            JSONObject ch = channels.optJSONObject(i);
            // The status is kept as the raw int, 0 when absent.
            map.put(ch.optInt("channelId"), ch.optInt("status"));
        }
        return map;
    }

    public static int parseSharedAccounts(String json, String sn, List<SharedAccountEntity> list) {
        JSONObject obj = toObject(json);
        if (obj == null) {
            return RESULT_INVALID;
        }
        int result = obj.optInt("Result", RESULT_INVALID);
        if (result == RESULT_OK) {
            JSONArray array = obj.optJSONArray("ShareAccounts");
            for (int i = 0; array != null && i < array.length(); i++) {
                SharedAccountEntity entity = new SharedAccountEntity();
                // sn is the caller's device, since the reply's entries name only the account
                // shared to.
                entity.setDeviceSN(sn);
                entity.setToAccount(array.optJSONObject(i).optString("ToAccount"));
                list.add(entity);
            }
        }
        return result;
    }

    public static JSONObject devSharedToJSON(List<SharedAccountEntity> accounts) {
        JSONObject obj = new JSONObject();
        JSONArray array = new JSONArray();
        try {
            for (SharedAccountEntity account : accounts) {
                // Only ToAccount is sent for each entry; an empty list gives {"ShareAccounts":[]}.
                array.put(new JSONObject().put("ToAccount", account.getToAccount()));
            }
            obj.put("ShareAccounts", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    public static JSONObject stringArrToJSON(String[] keys, String[] values) {
        JSONObject obj = new JSONObject();
        try {
            // Pairs keys and values by index up to the shorter array; org.json's put with a null
            // value removes the key, so a null value leaves its key out.
            for (int i = 0; i < keys.length && i < values.length; i++) {
                obj.put(keys[i], values[i]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /** gps holds longitude and latitude when known. */
    public static JSONObject bindDevToJSON(String code, String user, String pwd, double[] gps) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("Code", code);
            obj.put("User", user);
            obj.put("Pwd", pwd);
            // Coordinates are sent only when gps has at least two entries, longitude first; a NaN
            // or infinite value makes org.json throw, which is printed and leaves Code, User and
            // Pwd already set.
            if (gps != null && gps.length >= 2) {
                obj.put("Longitude", gps[0]);
                obj.put("Latitude", gps[1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    public static JSONObject devNameToJSON(String name) {
        // A null name gives {}, since stringArrToJSON leaves out null values.
        return stringArrToJSON(new String[]{"DevName"}, new String[]{name});
    }

    public static JSONObject devPwdToJSON(String pwd) {
        return stringArrToJSON(new String[]{"Pwd"}, new String[]{pwd});
    }

    /** Name, login user, password (as given), port and channel names of a bound device. */
    public static JSONObject deviceInfoToJSON(DeviceEntity device, String userName, Context context) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("Account", userName);
            obj.put("DevName", device.getDeviceName());
            obj.put("User", device.getUserName());
            // The password goes out as the entity holds it; nothing here decrypts or encrypts it.
            obj.put("Pwd", device.getPassWord());
            obj.put("Port", device.getPort());
            // Channel names go out as an array in the entity's order.
            obj.put("ChnNames", new JSONArray(device.getChannelNames()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    public static List<RingsInfo> parseBellMusicList(String json) {
        List<RingsInfo> list = new ArrayList<RingsInfo>();
        JSONObject obj = toObject(json);
        JSONArray array = obj == null ? null : obj.optJSONArray("Rings");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject r = array.optJSONObject(i);
            RingsInfo info = new RingsInfo();
            // Index and Name fall back to 0 and "", and Checked to false, when absent.
            info.setIndex(r.optInt("Index"));
            info.setName(r.optString("Name"));
            info.setChecked(r.optBoolean("Checked"));
            list.add(info);
        }
        return list;
    }

    /** The volume of a successful reply, else RESULT_INVALID. */
    public static int parseBellVolumeValue(String json) {
        JSONObject obj = toObject(json);
        if (obj == null || obj.optInt("Result", RESULT_INVALID) != RESULT_OK) {
            return RESULT_INVALID;
        }
        // A success without "Volume" also returns RESULT_INVALID and so reads the same as a failed
        // reply.
        return obj.optInt("Volume", RESULT_INVALID);
    }

    public static String makeSetBellVolumeRequestBody(int volume) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("Volume", volume);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    public static String makeUnLinkThingsToJson(String srcSN, List<String> dstSNs) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("SrcSN", srcSN);
            // The destination serials go out as one array under "DstSN".
            obj.put("DstSN", new JSONArray(dstSNs));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    private static String pushConfigName(String sn) {
        // Used by both makeAlarmServerConfigBody and parseAlarmContent, so both sides agree on the
        // config name.
        return "push-" + sn;
    }

    private static JSONObject alarmTypesToJSON(HashMap<String, ArrayList<Integer>> map) throws JSONException {
        JSONObject types = new JSONObject();
        for (Map.Entry<String, ArrayList<Integer>> e : map.entrySet()) {
            // Each type maps to its channel list, and an empty list becomes [] and still names the
            // type.
            types.put(e.getKey(), new JSONArray(e.getValue()));
        }
        return types;
    }

    private static List<ChannelEntity> alarmChannels(DeviceEntity device, JSONObject types, Context context, String userName) {
        // The channels come from ChannelDao for this user, not from the content; they are changed
        // in place and returned, so the objects the DAO handed out carry the new alarm types.
        List<ChannelEntity> channels = ChannelDao.getInstance(context, userName).getChannelListBySN(device.getSN());
        if (channels == null) {
            return new ArrayList<ChannelEntity>();
        }
        for (ChannelEntity channel : channels) {
            List<String> alarmTypes = new ArrayList<String>();
            if (types != null) {
                // Every type is scanned for each channel, and a type counts once the channel's
                // number appears in its array: {"A":[0,2],"B":[1]} gives channel 2 ["A"] and
                // channel 1 ["B"].
                Iterator<String> keys = types.keys();
                while (keys.hasNext()) {
                    String type = keys.next();
                    JSONArray nums = types.optJSONArray(type);
                    for (int i = 0; nums != null && i < nums.length(); i++) {
                        // optInt with -1 skips entries that are not numbers, and break keeps a
                        // repeated number from adding the same type twice.
                        if (nums.optInt(i, -1) == channel.getNum()) {
                            alarmTypes.add(type);
                            break;
                        }
                    }
                }
            }
            channel.setAlarmTypes(alarmTypes);
        }
        return channels;
    }

    private static JSONArray detailToJSON(HashMap<String, Boolean> abilities) throws JSONException {
        JSONArray detail = new JSONArray();
        for (Map.Entry<String, Boolean> e : abilities.entrySet()) {
            JSONObject d = new JSONObject();
            d.put("type", e.getKey());
            // A null Boolean is sent as "off", since Boolean.TRUE.equals is false for null.
            d.put("enable", Boolean.TRUE.equals(e.getValue()) ? "on" : "off");
            detail.put(d);
        }
        return detail;
    }

    private static DeviceEntity timeEntity(String json, String area, String zone, String begin, String end) {
        JSONObject obj = toObject(json);
        if (obj == null) {
            return null;
        }
        DeviceEntity entity = new DeviceEntity();
        // Missing keys give 0 for the numbers and "" for the summer times, not null.
        entity.setAreaIndex(obj.optInt(area));
        entity.setTimeZone(obj.optInt(zone));
        entity.setBeginSunTime(obj.optString(begin));
        entity.setEndSumTime(obj.optString(end));
        return entity;
    }

    private static Date toDate(String text) {
        try {
            // A new formatter is made on each call; an empty or differently shaped text returns
            // null instead of throwing.
            return new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    private static String join(JSONArray array) {
        // Null and empty arrays both give "", so stored ability text never holds null.
        if (array == null || array.length() == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < array.length(); i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append(array.optString(i));
        }
        return sb.toString();
    }

    private static List<String> toList(JSONArray array) {
        List<String> list = new ArrayList<String>();
        for (int i = 0; array != null && i < array.length(); i++) {
            // Entries keep their array order; a null array gives an empty list.
            list.add(array.optString(i));
        }
        return list;
    }

    private static JSONObject toObject(String json) {
        // Null or empty text and malformed JSON both give null and can't be told apart; a
        // top-level array also fails here.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }
}

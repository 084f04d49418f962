/*
 * Stand-in for the maker's cloud SDK (com.mm.easy4IpApi.Easy4IpComponentApi), written from the
 * callers in com/cloud: an in-memory cloud with accounts, the devices it knows (bound devices and
 * their channels, shares, names, time zones, firmware and upgrade state, abilities, PIR zones,
 * push config, cloud plans, record keys), e-mailed codes and device password-reset requests, answering the JSON that com.cloud.utils.JsonUtil and the com/cloud tasks parse.
 * Every reply carries "Result": 20000 for success, else an error code (see the constants below).
 * AES helpers are real AES (javax.crypto): the key is the MD5 (128) or SHA-256 (256) of the key
 * string, ECB with PKCS5 padding, Base64 text.
 * The host (a test) fills the cloud with addAccount, addDevice, setFirmware and setCloudPackage.
 */
package com.mm.easy4IpApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Easy4IpComponentApi {
    public static final int OK = 20000;
    public static final int NOT_LOGGED_IN = 40001;
    public static final int WRONG_ACCOUNT = 40002;
    public static final int WRONG_OLD_PASSWORD = 40035;
    public static final int BAD_REQUEST = 40100;
    public static final int NO_ACCOUNT = 40105;
    public static final int NO_DEVICE = 40104;
    public static final int NOT_YOURS = 40106;
    public static final int DEVICE_AUTH_FAILED = 40109;
    public static final int BOUND_TO_YOU = 40116;
    public static final int BOUND_TO_OTHER = 40117;
    public static final int CODE_MISMATCH = 40118;
    public static final int NO_UPGRADE = 40120;
    public static final int NO_SHARE_USER = 40207;
    public static final int CODE_EXPIRED = 40219;
    public static final int CODE_WRONG = 40220;

    private static Easy4IpComponentApi sInstance;

    private final Map<String, String> mAccounts = new HashMap<>();
    private final Map<String, Dev> mDevices = new LinkedHashMap<>();
    private final Map<String, String> mConfigs = new HashMap<>();
    private final Map<String, String> mSettings = new HashMap<>();
    private final Map<String, String> mMailedCodes = new HashMap<>();
    private final List<String> mResetRequests = new ArrayList<>();
    private final Set<String> mResetCodes = new LinkedHashSet<>();
    private String mUser;
    private int mLastError;

    /** A device the cloud knows; owner is the account it is bound to. */
    private static class Dev {
        String sn, code, devType, serial, user, pwd, owner, name, cloudPwd, pushConfig, cryptKey;
        int platform, channels, port = 37777, areaIndex, timeZone;
        String beginSumTime = "", endSumTime = "";
        String[] chnNames;
        final Set<String> shares = new LinkedHashSet<>();
        final List<String> deviceCS = new ArrayList<>();
        final Map<Integer, Map<String, Boolean>> ability = new HashMap<>();
        final Map<Integer, Integer> human = new HashMap<>();
        final Map<Integer, Integer> plans = new HashMap<>();
        String swVersion = "", softBuild = "", upVersion = "", upBuild = "", upUrl = "", upDesc = "";
        String upStatus = "idle";
        int upPercent;
        final List<String> rings = new ArrayList<>();
        final Set<String> links = new LinkedHashSet<>();
        int ring, volume, tried = -1;
        String pir;
    }

    public static synchronized Easy4IpComponentApi instance() {
        if (sInstance == null) {
            sInstance = new Easy4IpComponentApi();
        }
        return sInstance;
    }

    // ---- host side: what the cloud holds ----

    public synchronized void addAccount(String user, String password) {
        mAccounts.put(user, password);
    }

    /** A device online on the cloud, not bound yet; code is its check code ("" for none). */
    public synchronized void addDevice(String sn, String code, String devType, String serial, int platform,
                                       int channels, String user, String pwd, String... deviceCS) {
        Dev d = new Dev();
        d.sn = sn;
        d.code = code;
        d.devType = devType;
        d.serial = serial;
        d.platform = platform;
        d.channels = channels;
        d.user = user;
        d.pwd = pwd;
        d.name = sn;
        for (String cs : deviceCS) {
            d.deviceCS.add(cs);
        }
        mDevices.put(sn, d);
    }

    public synchronized void setFirmware(String sn, String version, String build, String upgradeVersion,
                                         String upgradeBuild, String url, String description) {
        Dev d = mDevices.get(sn);
        d.swVersion = version;
        d.softBuild = build;
        d.upVersion = upgradeVersion;
        d.upBuild = upgradeBuild;
        d.upUrl = url;
        d.upDesc = description;
    }

    public synchronized void setCloudPackage(String sn, int channel, int remainingDays) {
        mDevices.get(sn).plans.put(channel, remainingDays);
    }

    /** The ring sounds a doorbell offers, by index. */
    public synchronized void setRings(String sn, String... names) {
        Dev d = mDevices.get(sn);
        d.rings.clear();
        for (String n : names) {
            d.rings.add(n);
        }
    }

    // ---- setup ----

    public synchronized void InitEasy4IpSDK(String json) {
        mSettings.put("init", json);
    }

    public synchronized void SetUseSSL(boolean useSSL) {
        mSettings.put("ssl", String.valueOf(useSSL));
    }

    public synchronized void SetClientInfo(String json) {
        mSettings.put("client", json);
    }

    public synchronized void SetUserAgent(String json) {
        mSettings.put("agent", json);
    }

    public synchronized void SetCaInfo(boolean enable, String path) {
        mSettings.put("ca", enable + ":" + path);
    }

    public void SetCfsSvrInfo(String host, int port) { setSvr("cfs", host, port); }
    public void SetApsSvrInfo(String host, int port) { setSvr("aps", host, port); }
    public void SetCSSvrInfo(String host, int port) { setSvr("cs", host, port); }
    public void SetFaqSvrInfo(String host, int port) { setSvr("faq", host, port); }
    public void SetVqsSvrInfo(String host, int port) { setSvr("vqs", host, port); }
    public void SetUadSvrInfo(String host, int port) { setSvr("uad", host, port); }
    public void SetWebSvrInfo(String host, int port) { setSvr("web", host, port); }
    public void SetDusSvrInfo(String host, int port) { setSvr("dus", host, port); }
    public void SetMssSvrInfo(String host, int port) { setSvr("mss", host, port); }
    public void SetUsvSvrInfo(String host, int port) { setSvr("usv", host, port); }

    private synchronized void setSvr(String key, String host, int port) {
        mSettings.put(key, host + ":" + port);
    }

    public synchronized int GetErrorCode() {
        return mLastError;
    }

    // ---- account ----

    public synchronized String UserLogin(String user, String pwd, String clientInfo) {
        String known = mAccounts.get(user);
        if (known == null || !known.equals(pwd)) {
            return result(WRONG_ACCOUNT);
        }
        mUser = user;
        JSONObject o = ok();
        put(o, "Data", put(new JSONObject(), "Username", user));
        return o.toString();
    }

    /** {"Email","Type","Lang"}: mails a fresh code to a known account; "Time" is the resend wait. */
    public synchronized String UserEmailCheck(String json) {
        String email = obj(json).optString("Email");
        if (!mAccounts.containsKey(email)) {
            return result(NO_ACCOUNT);
        }
        mMailedCodes.put(email, String.format(Locale.US, "%06d", (email.hashCode() & 0xffff) + mMailedCodes.size()));
        return put(ok(), "Time", 60).toString();
    }

    /** {"Email","Type","Code"}: the code last mailed to that address, used once. */
    public synchronized String EmailCodeCheck(String json) {
        JSONObject req = obj(json);
        String mailed = mMailedCodes.get(req.optString("Email"));
        if (mailed == null) {
            return result(CODE_EXPIRED);
        }
        if (!mailed.equals(req.optString("Code"))) {
            return result(CODE_WRONG);
        }
        mMailedCodes.remove(req.optString("Email"));
        return result(OK);
    }

    /** Host side: the code in the last mail to that address (null when none is pending). */
    public synchronized String mailedCode(String email) {
        return mMailedCodes.get(email);
    }

    /** A device's password-reset request (the scanned code) filed for an app; answers {"Success","ErrorCode"}. */
    public synchronized String ResetSecurityCode(String code, String key, int type, String appGuid, int lang) {
        JSONObject o = new JSONObject();
        if (code == null || code.trim().isEmpty() || appGuid == null || appGuid.isEmpty()) {
            put(o, "Success", false);
            return put(o, "ErrorCode", code == null || code.trim().isEmpty() ? "InvalidCode" : "InvalidApp").toString();
        }
        // each scanned code is taken once
        if (!mResetCodes.add(code)) {
            put(o, "Success", false);
            return put(o, "ErrorCode", "CodeUsed").toString();
        }
        mResetRequests.add(code);
        return put(o, "Success", true).toString();
    }

    // ---- devices ----

    public synchronized String GetDeviceList(int offset, int count) {
        if (mUser == null) {
            return result(NOT_LOGGED_IN);
        }
        JSONArray arr = new JSONArray();
        int i = 0;
        for (Dev d : mDevices.values()) {
            boolean shared = d.shares.contains(mUser);
            if (!mUser.equals(d.owner) && !shared) {
                continue;
            }
            if (i++ < offset || arr.length() >= count) {
                continue;
            }
            JSONObject o = new JSONObject();
            put(o, "SN", d.sn);
            put(o, "Name", d.name);
            put(o, "PlatForm", d.platform);
            put(o, "DevType", d.devType);
            put(o, "Serial", d.serial);
            put(o, "User", d.user);
            put(o, "Pwd", d.cloudPwd);
            put(o, "Port", String.valueOf(d.port));
            put(o, "Shared", shared ? 1 : 0);
            put(o, "HasAccounts", d.shares.isEmpty() ? 0 : 1);
            put(o, "Device-CS", new JSONArray(d.deviceCS));
            JSONArray chs = new JSONArray();
            for (int c = 0; c < d.channels; c++) {
                JSONObject ch = new JSONObject();
                put(ch, "ChannelID", c);
                put(ch, "Name", d.chnNames != null && c < d.chnNames.length ? d.chnNames[c] : "");
                chs.put(ch);
            }
            put(o, "Channels", chs);
            arr.put(o);
        }
        return put(ok(), "Devices", arr).toString();
    }

    public synchronized String CheckDeviceInfo(String sn, String json) {
        if (mUser == null) {
            return result(NOT_LOGGED_IN);
        }
        Dev d = mDevices.get(sn);
        JSONObject o = ok();
        put(o, "DevExist", d == null ? "false" : "true");
        if (d != null) {
            put(o, "PlatForm", d.platform);
            put(o, "Class", d.devType);
            JSONArray users = new JSONArray();
            if (d.owner != null) {
                users.put(d.owner);
            }
            put(o, "Users", users);
            // "yes": the device has a code that its bind must carry; "no": it binds without one
            put(o, "DevCodeMatch", d.code == null || d.code.isEmpty() ? "no" : "yes");
        }
        return o.toString();
    }

    public synchronized String BindDevice(String sn, String json) {
        if (mUser == null) {
            return result(NOT_LOGGED_IN);
        }
        Dev d = mDevices.get(sn);
        if (d == null) {
            return result(NO_DEVICE);
        }
        int code = OK;
        if (mUser.equals(d.owner)) {
            code = BOUND_TO_YOU;
        } else if (d.owner != null) {
            return result(BOUND_TO_OTHER);
        }
        JSONObject req = obj(json);
        if (!codeMatches(d, req.optString("Code"))) {
            return result(CODE_MISMATCH);
        }
        d.owner = mUser;
        d.cloudPwd = req.optString("Pwd");
        d.user = req.optString("User", d.user);
        JSONObject o = result(code, null);
        put(o, "PlatForm", d.platform);
        put(o, "DevType", d.devType);
        put(o, "Serial", d.serial);
        put(o, "Device-CS", new JSONArray(d.deviceCS));
        put(o, "Channels-CS", channelsCS(d, -1));
        return o.toString();
    }

    public synchronized String UnBindDevice(String sn, String json) {
        Dev d = own(sn);
        if (d == null) {
            return result(mLastError);
        }
        d.owner = null;
        d.cloudPwd = null;
        d.shares.clear();
        if (obj(json).optInt("DelCloudRecord") == 1) {
            d.plans.clear();
        }
        return result(OK);
    }

    public synchronized String ModifyDeviceInfo(String sn, String json) {
        Dev d = own(sn);
        if (d == null) {
            return result(mLastError);
        }
        JSONObject req = obj(json);
        d.name = req.optString("DevName", d.name);
        d.cloudPwd = req.optString("Pwd", d.cloudPwd);
        d.user = req.optString("User", d.user);
        JSONArray names = req.optJSONArray("ChnNames");
        if (names != null) {
            d.chnNames = new String[names.length()];
            for (int i = 0; i < names.length(); i++) {
                d.chnNames[i] = names.optString(i);
            }
        }
        return result(OK);
    }

    public synchronized String SetDeviceNameInfo(String sn, String json) {
        Dev d = own(sn);
        if (d == null) {
            return result(mLastError);
        }
        String name = obj(json).optString("devName");
        if (name.isEmpty()) {
            return result(BAD_REQUEST);
        }
        d.name = name;
        return result(OK);
    }

    /** The three values come AES-encrypted under the first 16 characters of MD5 (upper-case hex) of the upper-case SN. */
    public synchronized String ModifyDevicePasswd(String sn, String json) {
        Dev d = own(sn);
        if (d == null) {
            return result(mLastError);
        }
        JSONObject req = obj(json);
        String key = md5Hex(sn.toUpperCase(Locale.US)).toUpperCase(Locale.US).substring(0, 16);
        String user = AesDecrypt(key, req.optString("userName"));
        String oldPwd = AesDecrypt(key, req.optString("oldPassword"));
        String newPwd = AesDecrypt(key, req.optString("newPassword"));
        if (!d.user.equals(user) || !d.pwd.equals(oldPwd)) {
            return result(WRONG_OLD_PASSWORD);
        }
        if (newPwd.isEmpty()) {
            return result(BAD_REQUEST);
        }
        d.pwd = newPwd;
        return result(OK);
    }

    public synchronized int GetDevicePrivatePort(String sn) {
        Dev d = mDevices.get(sn);
        return d == null ? -1 : d.port;
    }

    public synchronized String DeviceWakeUp(String sn, String json) {
        return result(mDevices.containsKey(sn) ? OK : NO_DEVICE);
    }

    // ---- shares ----

    public synchronized String DeviceShare(String sn, String json) {
        Dev d = own(sn);
        if (d == null) {
            return result(mLastError);
        }
        List<String> accounts = shareAccounts(json);
        for (String a : accounts) {
            if (!mAccounts.containsKey(a)) {
                return result(NO_SHARE_USER);
            }
            if (a.equals(mUser)) {
                return result(NO_ACCOUNT);
            }
        }
        d.shares.addAll(accounts);
        return result(OK);
    }

    public synchronized String DeviceUnShare(String sn, String json) {
        Dev d = mDevices.get(sn);
        if (d == null || mUser == null) {
            return result(mUser == null ? NOT_LOGGED_IN : NO_DEVICE);
        }
        List<String> accounts = shareAccounts(json);
        // the owner takes a share back, or a user gives up one made to them
        if (!mUser.equals(d.owner) && !(accounts.size() == 1 && accounts.contains(mUser))) {
            return result(NOT_YOURS);
        }
        d.shares.removeAll(accounts);
        return result(OK);
    }

    public synchronized String GetDeviceShare(String sn) {
        Dev d = own(sn);
        if (d == null) {
            return result(mLastError);
        }
        JSONArray arr = new JSONArray();
        for (String a : d.shares) {
            arr.put(put(new JSONObject(), "ToAccount", a));
        }
        return put(ok(), "ShareAccounts", arr).toString();
    }

    // ---- doorbell: ring sound, volume, door/bell links ----

    public synchronized String GetBellMusicList(String sn, String json) {
        Dev d = own(sn);
        if (d == null) {
            return result(mLastError);
        }
        JSONArray arr = new JSONArray();
        for (int i = 0; i < d.rings.size(); i++) {
            JSONObject r = put(new JSONObject(), "Index", i);
            put(r, "Name", d.rings.get(i));
            arr.put(put(r, "Checked", i == d.ring));
        }
        return put(ok(), "Rings", arr).toString();
    }

    public synchronized String SetBellMusic(String sn, String json) {
        Dev d = own(sn);
        if (d == null) {
            return result(mLastError);
        }
        int index = obj(json).optInt("index", -1);
        if (index < 0 || index >= d.rings.size()) {
            return result(BAD_REQUEST);
        }
        d.ring = index;
        return result(OK);
    }

    /** Plays a ring on the bells named in "bellDev": each must be known and "index" one of its rings. */
    public synchronized String UserTestBellRing(String json) {
        JSONObject o = obj(json);
        JSONArray bells = o.optJSONArray("bellDev");
        if (mUser == null) {
            return result(NOT_LOGGED_IN);
        }
        for (int i = 0; bells != null && i < bells.length(); i++) {
            Dev d = mDevices.get(bells.optString(i));
            if (d == null) {
                return result(NO_DEVICE);
            }
            if (o.optInt("index", -1) < 0 || o.optInt("index", -1) >= d.rings.size()) {
                return result(BAD_REQUEST);
            }
        }
        for (int i = 0; bells != null && i < bells.length(); i++) {
            mDevices.get(bells.optString(i)).tried = o.optInt("index");
        }
        return result(OK);
    }

    /** Host side: the ring last tried on that bell (-1 when none). */
    public synchronized int triedRing(String sn) {
        return mDevices.get(sn).tried;
    }

    public synchronized String GetRingMusicSize(String sn, String json) {
        Dev d = own(sn);
        if (d == null) {
            return result(mLastError);
        }
        return put(ok(), "Volume", d.volume).toString();
    }

    public synchronized String SetRingMusicSize(String sn, String json) {
        Dev d = own(sn);
        if (d == null) {
            return result(mLastError);
        }
        d.volume = obj(json).optInt("Volume", d.volume);
        return result(OK);
    }

    /** {"doorDev": sn} answers the linked bells as "bellDev", {"bellDev": sn} the doors as "doorDev". */
    public synchronized String QueryLinkThings(String json) {
        JSONObject o = obj(json);
        String key = o.has("doorDev") ? "doorDev" : "bellDev";
        Dev d = own(o.optString(key));
        if (d == null) {
            return result(mLastError);
        }
        return put(ok(), "doorDev".equals(key) ? "bellDev" : "doorDev", new JSONArray(d.links)).toString();
    }

    public synchronized String LinkThings(String json) {
        return link(json, true);
    }

    public synchronized String unLinkThings(String json) {
        return link(json, false);
    }

    private String link(String json, boolean on) {
        JSONObject o = obj(json);
        Dev src = own(o.optString("SrcSN"));
        if (src == null) {
            return result(mLastError);
        }
        JSONArray dst = o.optJSONArray("DstSN");
        for (int i = 0; dst != null && i < dst.length(); i++) {
            Dev d = mDevices.get(dst.optString(i));
            if (d == null) {
                return result(NO_DEVICE);
            }
            if (on) {
                src.links.add(d.sn);
                d.links.add(src.sn);
            } else {
                src.links.remove(d.sn);
                d.links.remove(src.sn);
            }
        }
        return result(OK);
    }

    // ---- time ----

    public synchronized String GetDeviceTimeInfo(String sn) {
        Dev d = own(sn);
        if (d == null) {
            return result(mLastError);
        }
        JSONObject o = ok();
        put(o, "AreaIndex", d.areaIndex);
        put(o, "TimeZone", d.timeZone);
        put(o, "BeginSumTime", d.beginSumTime);
        put(o, "EndSumTime", d.endSumTime);
        return o.toString();
    }

    public synchronized String SetDeviceTimeInfo(String sn, String json) {
        Dev d = own(sn);
        if (d == null) {
            return result(mLastError);
        }
        JSONObject req = obj(json);
        if (!req.has("AreaIndex")) {
            return result(BAD_REQUEST);
        }
        d.areaIndex = req.optInt("AreaIndex");
        d.timeZone = req.optInt("TimeZone");
        d.beginSumTime = req.optString("BeginSumTime");
        d.endSumTime = req.optString("EndSumTime");
        return result(OK);
    }

    public synchronized String GetDeviceTimeZone(String sn, String json) {
        Dev d = own(sn);
        if (d == null) {
            return result(mLastError);
        }
        JSONObject o = ok();
        put(o, "areaIndex", d.areaIndex);
        put(o, "timeZone", d.timeZone);
        put(o, "beginSunTime", d.beginSumTime);
        put(o, "endSunTime", d.endSumTime);
        return o.toString();
    }

    public synchronized String SetDeviceTimeZone(String sn, String json) {
        Dev d = own(sn);
        if (d == null) {
            return result(mLastError);
        }
        JSONObject req = obj(json);
        if (!req.has("areaIndex")) {
            return result(BAD_REQUEST);
        }
        d.areaIndex = req.optInt("areaIndex");
        d.timeZone = req.optInt("timeZone");
        d.beginSumTime = req.optString("beginSunTime");
        d.endSumTime = req.optString("endSunTime");
        return result(OK);
    }

    // ---- PIR (door stations) ----

    /** {"radius","shapedEnable":[{"index","enable"}]} as last set; an unset device has radius 0 and no zones. */
    public synchronized String GetDevicePir(String sn, String json) {
        Dev d = own(sn);
        if (d == null) {
            return result(mLastError);
        }
        JSONObject pir = obj(d.pir);
        JSONObject o = put(ok(), "radius", pir.optInt("radius"));
        JSONArray zones = pir.optJSONArray("shapedEnable");
        return put(o, "shapedEnable", zones == null ? new JSONArray() : zones).toString();
    }

    public synchronized String SetDevicePir(String sn, String json) {
        Dev d = own(sn);
        if (d == null) {
            return result(mLastError);
        }
        JSONObject req = obj(json);
        if (!req.has("radius") || req.optJSONArray("shapedEnable") == null) {
            return result(BAD_REQUEST);
        }
        d.pir = json;
        return result(OK);
    }

    // ---- abilities ----

    /** {"type":[..]} asks the device, {"channels":[{"channleId","type":[..]}]} its channels. */
    public synchronized String GetDeviceAbilityStatus(String sn, String json) {
        Dev d = own(sn);
        if (d == null) {
            return result(mLastError);
        }
        JSONObject req = obj(json);
        JSONObject o = ok();
        JSONArray chs = req.optJSONArray("channels");
        if (chs == null) {
            put(o, "detail", detail(d, -1, req.optJSONArray("type")));
            return o.toString();
        }
        JSONArray out = new JSONArray();
        for (int i = 0; i < chs.length(); i++) {
            JSONObject ch = chs.optJSONObject(i);
            int id = ch.optInt("channleId", ch.optInt("channelId"));
            JSONObject r = put(new JSONObject(), "channelId", id);
            put(r, "detail", detail(d, id, ch.optJSONArray("type")));
            out.put(r);
        }
        return put(o, "channels", out).toString();
    }

    /** {"detail":[{"type","enable"}]} sets the device, {"channels":[{"channelId","detail"}]} channels. */
    public synchronized String SetDeviceAbilityStatus(String sn, String json) {
        Dev d = own(sn);
        if (d == null) {
            return result(mLastError);
        }
        JSONObject req = obj(json);
        JSONArray chs = req.optJSONArray("channels");
        if (chs == null) {
            setDetail(d, -1, req.optJSONArray("detail"));
        } else {
            for (int i = 0; i < chs.length(); i++) {
                JSONObject ch = chs.optJSONObject(i);
                setDetail(d, ch.optInt("channelId"), ch.optJSONArray("detail"));
            }
        }
        return result(OK);
    }

    public synchronized String GetDeviceCapabilitySet(String sn, String channelId, String extra) {
        Dev d = own(sn);
        if (d == null) {
            return result(mLastError);
        }
        JSONObject o = ok();
        if (channelId == null || channelId.isEmpty()) {
            put(o, "Device-CS", new JSONArray(d.deviceCS));
            put(o, "Channels-CS", channelsCS(d, -1));
        } else {
            put(o, "Channels-CS", channelsCS(d, Integer.parseInt(channelId)));
        }
        return o.toString();
    }

    public synchronized String GetRecvHumanDectect(String json) {
        JSONObject req = obj(json);
        Dev d = own(req.optString("deviceId"));
        if (d == null) {
            return result(mLastError);
        }
        JSONArray ids = req.optJSONArray("channels");
        JSONArray out = new JSONArray();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            int id = ids.optInt(i);
            JSONObject r = put(new JSONObject(), "channelId", id);
            Integer status = d.human.get(id);
            out.put(put(r, "status", status == null ? 0 : status));
        }
        return put(ok(), "channels", out).toString();
    }

    public synchronized String ConfigHumanDetect(String json) {
        JSONObject req = obj(json);
        Dev d = own(req.optString("deviceId"));
        if (d == null) {
            return result(mLastError);
        }
        JSONArray chs = req.optJSONArray("channels");
        for (int i = 0; chs != null && i < chs.length(); i++) {
            JSONObject ch = chs.optJSONObject(i);
            d.human.put(ch.optInt("channelId"), ch.optInt("status"));
        }
        return result(OK);
    }

    // ---- alarm push ----

    public synchronized String SetAlarmPushConfig(String json, String sn) {
        Dev d = own(sn);
        if (d == null) {
            return result(mLastError);
        }
        if (obj(json).length() == 0) {
            return result(BAD_REQUEST);
        }
        d.pushConfig = json;
        return result(OK);
    }

    /** {"deviceArray":[sn..]} gives {"Contents":[{"SN","Content"}]}. */
    public synchronized String BatchGetAlarmPushConfig(String json) {
        if (mUser == null) {
            return result(NOT_LOGGED_IN);
        }
        JSONArray sns = obj(json).optJSONArray("deviceArray");
        JSONArray out = new JSONArray();
        for (int i = 0; sns != null && i < sns.length(); i++) {
            Dev d = mDevices.get(sns.optString(i));
            JSONObject r = put(new JSONObject(), "Name", sns.optString(i));
            out.put(put(r, "Content", d == null || d.pushConfig == null ? "" : d.pushConfig));
        }
        return put(ok(), "Contents", out).toString();
    }

    /** {"Name","Content"} keeps a named config of the account. */
    public synchronized String UploadConfig(String json) {
        if (mUser == null) {
            return result(NOT_LOGGED_IN);
        }
        JSONObject req = obj(json);
        String name = req.optString("Name");
        if (name.isEmpty()) {
            return result(BAD_REQUEST);
        }
        mConfigs.put(mUser + "/" + name, req.optString("Content"));
        return result(OK);
    }

    /** {"NameArray":[..]} gives {"Contents":[{"Name","Content"}]}, in the order asked. */
    public synchronized String BatchGetConfigContent(String json) {
        if (mUser == null) {
            return result(NOT_LOGGED_IN);
        }
        JSONArray names = obj(json).optJSONArray("NameArray");
        JSONArray out = new JSONArray();
        for (int i = 0; names != null && i < names.length(); i++) {
            String content = mConfigs.get(mUser + "/" + names.optString(i));
            JSONObject r = put(new JSONObject(), "Name", names.optString(i));
            out.put(put(r, "Content", content == null ? "" : content));
        }
        return put(ok(), "Contents", out).toString();
    }

    // ---- cloud storage ----

    public synchronized String GetCloudPackage(String sn, int channel, String extra) {
        Dev d = own(sn);
        if (d == null) {
            return result(mLastError);
        }
        JSONObject o = ok();
        if (d.plans.isEmpty()) {
            return o.toString();
        }
        JSONArray chs = new JSONArray();
        for (int c = 0; c < d.channels; c++) {
            JSONObject ch = put(new JSONObject(), "ChannelID", c);
            Integer days = d.plans.get(c);
            if (days != null) {
                put(ch, "Package", put(new JSONObject(), "RemainingDays", String.valueOf(days)));
            }
            chs.put(ch);
        }
        return put(o, "Channels", chs).toString();
    }

    public synchronized String SetRecordCryptKey(String sn, String key) {
        Dev d = own(sn);
        if (d == null) {
            return result(mLastError);
        }
        d.cryptKey = key;
        return result(OK);
    }

    /** The record password set for a device, which its cloud records are encrypted with; null when none. */
    public synchronized String recordCryptKey(String sn) {
        Dev d = mDevices.get(sn);
        return d == null ? null : d.cryptKey;
    }

    // ---- upgrade ----

    /** {"DeviceSN":[..]} gives {"DeviceVersions":[..]}; an empty reply (see GetErrorCode) when not signed in. */
    public synchronized String getDeviceVersion(String json) {
        if (mUser == null) {
            mLastError = NOT_LOGGED_IN;
            return "";
        }
        JSONArray sns = obj(json).optJSONArray("DeviceSN");
        JSONArray out = new JSONArray();
        for (int i = 0; sns != null && i < sns.length(); i++) {
            Dev d = mDevices.get(sns.optString(i));
            if (d == null || !mUser.equals(d.owner)) {
                continue;
            }
            JSONObject v = put(new JSONObject(), "DeviceSN", d.sn);
            put(v, "SWVersion", d.swVersion);
            put(v, "SoftBuild", d.softBuild);
            put(v, "UpgradeVersion", d.upVersion);
            put(v, "UpgradeBuild", d.upBuild);
            put(v, "UpgradeUrl", d.upUrl);
            put(v, "UpgradeDescription", Base64.getEncoder().encodeToString(
                    d.upDesc.getBytes(StandardCharsets.UTF_8)));
            out.put(v);
        }
        return put(ok(), "DeviceVersions", out).toString();
    }

    /** Starts the upgrade; each QueryUpgradeProcess then moves it on by half a stage. */
    public synchronized String UpgradeDevice(String sn, String json) {
        Dev d = own(sn);
        if (d == null) {
            return result(mLastError);
        }
        if (d.upUrl.isEmpty() || !d.upUrl.equals(obj(json).optString("packageUrl"))) {
            return result(NO_UPGRADE);
        }
        d.upStatus = "downloading";
        d.upPercent = 0;
        return result(OK);
    }

    public synchronized String QueryUpgradeProcess(String sn, String json) {
        Dev d = own(sn);
        if (d == null) {
            return result(mLastError);
        }
        return progress(d);
    }

    /** A hub's sub-device {"sn"} upgrades like any device the account owns. */
    public synchronized String HubAccessDevUpgradeProcess(String hubSn, String json) {
        Dev hub = own(hubSn);
        if (hub == null) {
            return result(mLastError);
        }
        Dev d = mDevices.get(obj(json).optString("sn"));
        return d == null ? result(NO_DEVICE) : progress(d);
    }

    /** Older devices: logs in with the device's own account, then reports states 1..4 to the listener. */
    public void startUpgrade(String user, String pwd, String sn, String pkg, IAppListener listener) {
        Dev d;
        synchronized (this) {
            d = mDevices.get(sn);
        }
        if (d == null || !d.user.equals(user) || !d.pwd.equals(pwd)) {
            listener.onError(1, DEVICE_AUTH_FAILED);
            return;
        }
        if (d.upBuild.isEmpty() || !d.upBuild.equals(pkg)) {
            listener.onError(1, NO_UPGRADE);
            return;
        }
        for (int state = 1; state <= 4; state++) {
            synchronized (this) {
                d.upStatus = state < 4 ? "Upgrading" : "Succeeded";
                d.upPercent = state * 25;
            }
            listener.onPrgress(state, state * 25);
        }
        synchronized (this) {
            d.swVersion = d.upVersion;
            d.softBuild = d.upBuild;
        }
        listener.onUpgradeFinshed();
    }

    public synchronized String QueryDeviceUpgradeProgress(String user, String pwd, String sn) {
        Dev d = mDevices.get(sn);
        if (d == null) {
            return result(NO_DEVICE);
        }
        if (!d.user.equals(user) || !d.pwd.equals(pwd)) {
            return result(DEVICE_AUTH_FAILED);
        }
        JSONObject up = put(new JSONObject(), "Status", d.upStatus);
        put(up, "Progress", d.upPercent);
        return put(ok(), "Upgrade", up).toString();
    }

    public synchronized String QueryDeviceUpgradeProgressEX(String user, String pwd, String sn, String appId) {
        return QueryDeviceUpgradeProgress(user, pwd, sn);
    }

    private String progress(Dev d) {
        if ("downloading".equals(d.upStatus) || "upgrading".equals(d.upStatus)) {
            d.upPercent += 50;
            if ("upgrading".equals(d.upStatus) && d.upPercent == 100) {
                // the app stops polling at "upgrading 100": the device runs the new version now
                d.swVersion = d.upVersion;
                d.softBuild = d.upBuild;
            }
            if (d.upPercent > 100) {
                if ("downloading".equals(d.upStatus)) {
                    d.upStatus = "upgrading";
                    d.upPercent = 0;
                } else {
                    d.upStatus = "idle";
                    d.upPercent = 0;
                    d.swVersion = d.upVersion;
                    d.softBuild = d.upBuild;
                }
            }
        }
        JSONObject o = put(ok(), "version", d.swVersion);
        put(o, "status", d.upStatus);
        put(o, "percent", String.valueOf(d.upPercent));
        return o.toString();
    }

    // ---- AES ----


    public String AesEncrypt(String key, String text) {
        return aes(Cipher.ENCRYPT_MODE, digest("MD5", key), text);
    }

    public String AesDecrypt(String key, String text) {
        return aes(Cipher.DECRYPT_MODE, digest("MD5", key), text);
    }

    public String AesEncrypt256(String key, String text) {
        return aes(Cipher.ENCRYPT_MODE, digest("SHA-256", key), text);
    }

    public String AesDecrypt256(String key, String text) {
        return aes(Cipher.DECRYPT_MODE, digest("SHA-256", key), text);
    }

    /** Gives "" for what can't be encrypted or decrypted (no text, wrong key). */
    private static String aes(int mode, byte[] key, String text) {
        if (key == null || text == null || text.isEmpty()) {
            return "";
        }
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(mode, new SecretKeySpec(key, "AES"));
            if (mode == Cipher.ENCRYPT_MODE) {
                return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
            }
            return new String(c.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    private static byte[] digest(String alg, String key) {
        if (key == null) {
            return null;
        }
        try {
            return MessageDigest.getInstance(alg).digest(key.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }

    private static String md5Hex(String s) {
        StringBuilder sb = new StringBuilder();
        for (byte b : digest("MD5", s)) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    // ---- helpers ----

    /** The device when it is bound to the signed-in account, else null with mLastError set. */
    private Dev own(String sn) {
        if (mUser == null) {
            mLastError = NOT_LOGGED_IN;
            return null;
        }
        Dev d = mDevices.get(sn);
        if (d == null) {
            mLastError = NO_DEVICE;
            return null;
        }
        if (!mUser.equals(d.owner)) {
            mLastError = NOT_YOURS;
            return null;
        }
        return d;
    }

    private static boolean codeMatches(Dev d, String md5Code) {
        return d.code == null || d.code.isEmpty() || md5Hex(d.code).equalsIgnoreCase(md5Code);
    }

    private static List<String> shareAccounts(String json) {
        List<String> list = new ArrayList<>();
        JSONArray arr = obj(json).optJSONArray("ShareAccounts");
        for (int i = 0; arr != null && i < arr.length(); i++) {
            list.add(arr.optJSONObject(i).optString("ToAccount"));
        }
        return list;
    }

    private static JSONArray channelsCS(Dev d, int only) {
        JSONArray arr = new JSONArray();
        for (int c = 0; c < d.channels; c++) {
            if (only >= 0 && c != only) {
                continue;
            }
            JSONObject ch = put(new JSONObject(), "ChannelID", c);
            arr.put(put(ch, "CS", new JSONArray(d.deviceCS)));
        }
        return arr;
    }

    private static JSONArray detail(Dev d, int channel, JSONArray types) {
        JSONArray out = new JSONArray();
        Map<String, Boolean> m = d.ability.get(channel);
        for (int i = 0; types != null && i < types.length(); i++) {
            String t = types.optString(i);
            boolean on = m != null && Boolean.TRUE.equals(m.get(t));
            JSONObject r = put(new JSONObject(), "type", t);
            out.put(put(r, "enable", on ? "on" : "off"));
        }
        return out;
    }

    private static void setDetail(Dev d, int channel, JSONArray detail) {
        Map<String, Boolean> m = d.ability.get(channel);
        if (m == null) {
            m = new HashMap<>();
            d.ability.put(channel, m);
        }
        for (int i = 0; detail != null && i < detail.length(); i++) {
            JSONObject r = detail.optJSONObject(i);
            m.put(r.optString("type"), "on".equals(r.optString("enable")));
        }
    }

    private static JSONObject obj(String json) {
        try {
            return new JSONObject(json == null ? "{}" : json);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private static JSONObject put(JSONObject o, String key, Object value) {
        try {
            o.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    private static JSONObject ok() {
        return result(OK, null);
    }

    private String result(int code) {
        mLastError = code;
        return result(code, null).toString();
    }

    private static JSONObject result(int code, Void unused) {
        return put(new JSONObject(), "Result", code);
    }
}

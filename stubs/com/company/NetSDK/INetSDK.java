// Stand-in for the device SDK's INetSDK (com.company.NetSDK): the static calls the app makes, answered
// by the in-memory devices of SimDevice. A login gives a handle to a session on one device; every
// call on a handle works on that device's data. Configs travel as JSON text in the caller's char
// buffer (PacketData / ParseData), so what is read back is what was written. Integer out-params are
// written in place, as the native SDK does.
package com.company.NetSDK;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class INetSDK {
    // Error codes, as the app's ErrorHelper names them.
    static final int NET_LOGIN_ERROR_PASSWORD = -2147483547;
    static final int NET_CONNECT_FAILED = -2147483540;
    static final int NET_NO_RIGHT = -2147483623;
    static final int NET_RECORD_LIST_EMPTY = -2147483624;
    static final int NET_SDK_UNSUPPORTED = -2147483569;
    static final int NET_LOGIN_ERROR_USER_NOT_LOGIN = -2147483136;
    static final int NET_ERROR_PASSWORD_NOT_AUTHORIZED = -2147483498;
    static final int NET_BUFFER_TOO_SMALL = -1;

    private static volatile int sLastError;
    private static final AtomicLong sNextHandle = new AtomicLong(1000);
    private static final Map<Long, Session> sSessions = new ConcurrentHashMap<Long, Session>();
    private static final Map<Long, Find> sFinds = new ConcurrentHashMap<Long, Find>();
    private static final Map<Long, Attach> sAttaches = new ConcurrentHashMap<Long, Attach>();
    private static final Map<Long, Thread> sSearches = new ConcurrentHashMap<Long, Thread>();
    private static final Map<Integer, Object> sOptimize = new ConcurrentHashMap<Integer, Object>();
    private static volatile NET_PARAM sNetParam;

    static class Session {
        SimDevice device;
        String user;
        final Map<Integer, Integer> modes = new ConcurrentHashMap<Integer, Integer>();
    }

    static class Find {
        List<SimDevice.Record> found;
        int next;
    }

    static class Attach {
        long login;
        int channel;
        CB_fAttachVK callback;
    }

    public static int GetLastError() {
        return sLastError;
    }

    private static boolean fail(int error) {
        sLastError = error;
        return false;
    }

    /** Logs user in to device; 0 and the error on a wrong user or password. */
    static long login(SimDevice device, String user, String pwd) {
        if (device == null) {
            fail(NET_CONNECT_FAILED);
            return 0;
        }
        String known = device.password(user);
        if (known == null || !known.equals(pwd)) {
            fail(NET_LOGIN_ERROR_PASSWORD);
            return 0;
        }
        Session s = new Session();
        s.device = device;
        s.user = user;
        long handle = sNextHandle.incrementAndGet();
        sSessions.put(handle, s);
        return handle;
    }

    static void logout(long handle) {
        sSessions.remove(handle);
    }

    public static boolean Logout(long handle) {
        return sSessions.remove(handle) != null || fail(NET_LOGIN_ERROR_USER_NOT_LOGIN);
    }

    static Session sessionOrNull(long handle) {
        return sSessions.get(handle);
    }

    static Session session(long handle) {
        Session s = sSessions.get(handle);
        if (s == null) {
            fail(NET_LOGIN_ERROR_USER_NOT_LOGIN);
        } else if (s.device.unanswered.getAndUpdate(n -> Math.max(0, n - 1)) > 0) {
            fail(NET_CONNECT_FAILED);
            return null;
        }
        return s;
    }

    /**
     * specCap and capParam are ignored, and info is never filled, unlike the real SDK, which fills
     * it with the device's description on login.
     */
    public static long LoginEx2(String ip, int port, String user, String pwd, int specCap, Object capParam,
                                NET_DEVICEINFO_Ex info, Integer error) {
        long handle = login(SimDevice.findByAddress(ip, port), user, pwd);
        setInt(error, handle == 0 ? sLastError : 0);
        return handle;
    }

    public static void Cleanup() {
        sSessions.clear();
        sFinds.clear();
        sAttaches.clear();
    }

    /**
     * The mode and its parameter are only stored in sOptimize, and no call in this class reads
     * them back.
     */
    public static void SetOptimizeMode(int mode, Object param) {
        sOptimize.put(mode, param == null ? Boolean.TRUE : param);
    }

    /**
     * The parameters are kept in sNetParam, but no call in this class reads it, so the connect and
     * wait times the real SDK takes from them change nothing here.
     */
    public static void SetNetworkParam(NET_PARAM param) {
        sNetParam = param;
    }

    // ---- states and configs ----

    private static boolean read(Session s, String key, Object out) {
        if (s == null) {
            return false;
        }
        String text = s.device.text(key);
        if (text == null) {
            return fail(NET_SDK_UNSUPPORTED);
        }
        return copyText(text, out);
    }

    /**
     * Here, and in every call that takes one, timeout is ignored: answers come at once from the
     * simulated device's memory.
     */
    public static boolean QueryDevState(long handle, int type, Object out, int timeout) {
        return read(session(handle), "state:" + type, out);
    }

    public static boolean QueryDevStateEx(long handle, int type, SDKDEV_NETINTERFACE_INFO[] out, int timeout, Integer validNum) {
        Session s = session(handle);
        if (!read(s, "state:" + type, out)) {
            return false;
        }
        Object[] stored = SimDevice.GSON.fromJson(s.device.text("state:" + type), SDKDEV_NETINTERFACE_INFO[].class);
        setInt(validNum, Math.min(stored.length, out.length));
        return true;
    }

    public static boolean QuerySystemInfo(long handle, int type, SDK_MULTIPLAY_EN out, int timeout) {
        return read(session(handle), "state:" + type, out);
    }

    public static boolean GetDevCaps(long handle, int type, NET_IN_USER_MNG_GETCAPS in, NET_OUT_USER_MNG_GETCAPS out, int timeout) {
        return read(session(handle), "state:" + type, out);
    }

    public static boolean GetMobileSIMInfo(long handle, int type, NET_IN_SIMINFO_GET_SIMSTATE in, NET_OUT_SIMINFO_GET_SIMSTATE out, int timeout) {
        return read(session(handle), "state:sim", out);
    }

    public static boolean QueryNetStat(long handle, int type, NET_IN_NETAPP_LINK_STATUS in, NET_OUT_NETAPP_LINK_STATUS out, Integer error, int timeout) {
        boolean ok = read(session(handle), "state:" + trim(in.szEthName), out);
        setInt(error, ok ? 0 : sLastError);
        return ok;
    }

    public static boolean QueryNewSystemInfo(long handle, String command, int channel, char[] buffer, Integer error, int timeout) {
        Session s = session(handle);
        if (s == null) {
            setInt(error, sLastError);
            return false;
        }
        return writeText(s.device.text("sys:" + command), buffer, buffer.length, error);
    }

    public static boolean GetNewDevConfig(long handle, String command, int channel, char[] buffer, int length, Integer error, int timeout) {
        Session s = session(handle);
        if (s == null) {
            setInt(error, sLastError);
            return false;
        }
        return writeText(s.device.text("cfg:" + command + ":" + channel), buffer, length, error);
    }

    public static boolean SetNewDevConfig(long handle, String command, int channel, char[] buffer, int length, Integer error,
                                          Integer restart, int timeout) {
        Session s = session(handle);
        if (s == null) {
            setInt(error, sLastError);
            return false;
        }
        String text = readText(buffer, length);
        if (text.isEmpty()) {
            setInt(error, NET_SDK_UNSUPPORTED);
            return fail(NET_SDK_UNSUPPORTED);
        }
        s.device.putText("cfg:" + command + ":" + channel, text);
        setInt(restart, 0);
        return true;
    }

    /** Packs a struct into the buffer as JSON text. */
    public static boolean PacketData(String command, Object in, char[] buffer, int length) {
        if (in == null) {
            return fail(NET_SDK_UNSUPPORTED);
        }
        return writeText(SimDevice.GSON.toJson(in), buffer, length, null);
    }

    /** Parses the text in the buffer into the caller's struct, in place. */
    public static boolean ParseData(String command, char[] buffer, Object out, Object reserved) {
        if (out == null) {
            return fail(NET_SDK_UNSUPPORTED);
        }
        return copyText(readText(buffer, buffer.length), out);
    }

    public static boolean GetDevConfig(long handle, int command, int channel, Object out, Integer error, int timeout) {
        Session s = session(handle);
        boolean ok = read(s, "dev:" + command + ":" + channel, out);
        setInt(error, ok ? 0 : sLastError);
        return ok;
    }

    public static boolean SetDevConfig(long handle, int command, int channel, Object in, int timeout) {
        Session s = session(handle);
        if (s == null) {
            return false;
        }
        s.device.put("dev:" + command + ":" + channel, in);
        return true;
    }

    public static boolean SetConfig(long handle, int type, int channel, Object config, int timeout, Object restart, Object reserved) {
        Session s = session(handle);
        if (s == null) {
            return false;
        }
        s.device.put("set:" + type + ":" + channel, config);
        return true;
    }

    /** Reads back what SetConfig wrote for this type and channel. */
    public static boolean GetConfig(long handle, int type, int channel, Object config, int timeout, Object reserved) {
        return read(session(handle), "set:" + type + ":" + channel, config);
    }

    public static boolean QueryIOControlState(long handle, int type, Object buffer, Integer count, int timeout) {
        Session s = session(handle);
        if (s == null) {
            return false;
        }
        Integer n = s.device.get("io:" + type, Integer.class);
        if (n == null) {
            return fail(NET_SDK_UNSUPPORTED);
        }
        setInt(count, n);
        return true;
    }

    // ---- users and rights ----

    public static boolean QueryUserInfoNew(long handle, USER_MANAGE_INFO_NEW info, int timeout) {
        Session s = session(handle);
        if (s == null) {
            return false;
        }
        SimDevice d = s.device;
        synchronized (d) {
            info.rightList = new OPR_RIGHT_NEW[d.rightNames.size()];
            for (int i = 0; i < info.rightList.length; i++) {
                info.rightList[i] = new OPR_RIGHT_NEW();
                info.rightList[i].name = d.rightNames.get(i).toCharArray();
                info.rightList[i].dwID = i + 1;
            }
            info.userList = new USER_INFO_NEW[d.passwords.size()];
            int i = 0;
            for (Map.Entry<String, String> user : d.passwords.entrySet()) {
                USER_INFO_NEW u = new USER_INFO_NEW();
                u.name = user.getKey().toCharArray();
                u.passWord = user.getValue().toCharArray();
                List<String> rights = d.userRights.get(user.getKey());
                u.rights = new int[rights.size()];
                for (int r = 0; r < u.rights.length; r++) {
                    u.rights[r] = d.rightNames.indexOf(rights.get(r)) + 1;
                }
                info.userList[i++] = u;
            }
        }
        return true;
    }

    /** Type 6: change a user's password; the old one must match. */
    public static boolean OperateUserInfoNew(long handle, int type, USER_INFO_NEW newInfo, USER_INFO_NEW oldInfo, int timeout) {
        Session s = session(handle);
        if (s == null) {
            return false;
        }
        // Only the password change is carried out. Every other operation type fails with
        // NET_SDK_UNSUPPORTED and leaves the user list unchanged.
        if (type != 6) {
            return fail(NET_SDK_UNSUPPORTED);
        }
        SimDevice d = s.device;
        synchronized (d) {
            String user = trim(oldInfo.name);
            String known = d.passwords.get(user);
            if (known == null || !known.equals(trim(oldInfo.passWord))) {
                return fail(NET_ERROR_PASSWORD_NOT_AUTHORIZED);
            }
            d.passwords.put(user, trim(newInfo.passWord));
        }
        return true;
    }

    // ---- record files ----

    private static long seconds(NET_TIME t) {
        return ((((t.dwYear * 12L + t.dwMonth) * 31 + t.dwDay) * 24 + t.dwHour) * 60 + t.dwMinute) * 60 + t.dwSecond;
    }

    private static NET_TIME copy(NET_TIME t) {
        NET_TIME c = new NET_TIME();
        copyFields(t, c);
        return c;
    }

    private static List<SimDevice.Record> records(SimDevice d, int channel, NET_TIME start, NET_TIME end, int fileType) {
        List<SimDevice.Record> found = new ArrayList<SimDevice.Record>();
        long s = seconds(start);
        long e = seconds(end);
        synchronized (d) {
            for (SimDevice.Record r : d.records) {
                if (r.channel == channel && seconds(r.end) > s && seconds(r.start) < e
                        && (fileType < 0 || r.type == fileType)) {
                    found.add(r);
                }
            }
        }
        Collections.sort(found, (a, b) -> Long.compare(seconds(a.start), seconds(b.start)));
        return found;
    }

    private static List<SimDevice.Record> pictures(SimDevice d, int channel, NET_TIME start, NET_TIME end) {
        List<SimDevice.Record> found = new ArrayList<SimDevice.Record>();
        long s = seconds(start);
        long e = seconds(end);
        synchronized (d) {
            for (SimDevice.Record r : d.pictures) {
                if (r.channel == channel && seconds(r.start) >= s && seconds(r.start) <= e) {
                    found.add(r);
                }
            }
        }
        Collections.sort(found, (a, b) -> Long.compare(seconds(a.start), seconds(b.start)));
        return found;
    }

    public static boolean QueryRecordFile(long handle, int channel, int fileType, NET_TIME start, NET_TIME end, String cardId,
                                          NET_RECORDFILE_INFO[] out, Integer count, int timeout, boolean byTime) {
        // cardId and byTime are ignored, so the search is by channel, time span and file type
        // only. Only the start, end and type of each out element are filled.
        Session s = session(handle);
        if (s == null) {
            return false;
        }
        List<SimDevice.Record> found = records(s.device, channel, start, end, fileType == 0 ? -1 : fileType);
        if (found.isEmpty()) {
            setInt(count, 0);
            return fail(NET_RECORD_LIST_EMPTY);
        }
        int n = Math.min(found.size(), out.length);
        for (int i = 0; i < n; i++) {
            out[i].starttime = copy(found.get(i).start);
            out[i].endtime = copy(found.get(i).end);
            out[i].nRecordFileType = found.get(i).type;
        }
        setInt(count, n);
        return true;
    }

    /**
     * Downloads a channel's records in a span to savePath: a file naming each record found; the
     * data and the progress (to completion) reach the callbacks. 0 when there is none.
     */
    public static long DownloadByTimeEx2(long handle, int channel, int recordType, NET_TIME start, NET_TIME end, String savePath,
                                         CB_fTimeDownLoadPosCallBack posCallBack, CB_fDataCallBack dataCallBack, int type, Object reserved) {
        // recordType and type are ignored, and every record type in the span is listed. The saved
        // file and the data passed to the callback are a text list of the records found, not
        // video. Both callbacks run once on the calling thread before the handle is returned, so
        // progress reports completion before the caller holds the handle.
        Session s = session(handle);
        if (s == null) {
            return 0;
        }
        List<SimDevice.Record> found = records(s.device, channel, start, end, -1);
        if (found.isEmpty()) {
            fail(NET_RECORD_LIST_EMPTY);
            return 0;
        }
        StringBuilder text = new StringBuilder();
        for (SimDevice.Record r : found) {
            text.append("record ").append(SimDevice.GSON.toJson(r.start)).append(' ').append(SimDevice.GSON.toJson(r.end)).append('\n');
        }
        byte[] data = text.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
        try (FileOutputStream out = new FileOutputStream(savePath)) {
            out.write(data);
        } catch (IOException e) {
            fail(NET_SDK_UNSUPPORTED);
            return 0;
        }
        long download = sNextHandle.incrementAndGet();
        if (dataCallBack != null) {
            dataCallBack.invoke(download, 0, data, data.length);
        }
        if (posCallBack != null) {
            // The record-file argument is always null, and the index is always 0.
            posCallBack.invoke(download, data.length, data.length, 0, null);
        }
        return download;
    }

    public static long FindFileEx(long handle, int type, NET_IN_MEDIA_QUERY_FILE in, int timeout) {
        Session s = session(handle);
        if (s == null) {
            return 0;
        }
        Find f = new Find();
        // media type 1: the pictures the device took, else its records
        f.found = in.nMediaType == 1 ? pictures(s.device, in.nChannelID, in.stuStartTime, in.stuEndTime)
                : records(s.device, in.nChannelID, in.stuStartTime, in.stuEndTime, -1);
        if (f.found.isEmpty()) {
            fail(NET_RECORD_LIST_EMPTY);
            return 0;
        }
        long find = sNextHandle.incrementAndGet();
        sFinds.put(find, f);
        return find;
    }

    public static int FindNextFileEx(long find, int type, NET_OUT_MEDIA_QUERY_FILE[] out, int timeout) {
        Find f = sFinds.get(find);
        if (f == null) {
            fail(NET_SDK_UNSUPPORTED);
            return -1;
        }
        int n = 0;
        while (n < out.length && f.next < f.found.size()) {
            SimDevice.Record r = f.found.get(f.next++);
            out[n].stuStartTime = copy(r.start);
            out[n].stuEndTime = copy(r.end);
            out[n].szFilePath = r.path;
            n++;
        }
        return n;
    }

    public static boolean FindCloseEx(long find) {
        return sFinds.remove(find) != null;
    }

    public static boolean SetDeviceMode(long handle, int mode, int value) {
        Session s = session(handle);
        if (s == null) {
            return false;
        }
        s.modes.put(mode, value);
        return true;
    }

    // ---- wireless ----

    /** The Wi-Fi access points the device sees (SimDevice.addAccessPoint), as many as out has room for. */
    public static boolean QueryWlanAccessPoint(long handle, NET_OUT_WLAN_ACCESSPOINT out, int timeout) {
        Session s = session(handle);
        if (s == null) {
            return false;
        }
        synchronized (s.device) {
            out.nCount = Math.min(out.stuInfo.length, s.device.accessPoints.size());
            for (int i = 0; i < out.nCount; i++) {
                NET_WLAN_ACCESSPOINT_INFO ap = s.device.accessPoints.get(i);
                out.stuInfo[i].nAuthMode = ap.nAuthMode;
                out.stuInfo[i].nEncrAlgr = ap.nEncrAlgr;
                out.stuInfo[i].szSSID = ap.szSSID.clone();
            }
        }
        return true;
    }

    // ---- video keys ----

    public static boolean GetMediaEncryptCaps(long handle, NET_IN_GET_MEDIA_ENCRYPT_CAPS in, NET_OUT_GET_MEDIA_ENCRYPT_CAPS out, int timeout) {
        Session s = session(handle);
        if (s == null) {
            return false;
        }
        synchronized (s.device) {
            if (s.device.vks.isEmpty()) {
                return fail(NET_SDK_UNSUPPORTED);
            }
            for (int i = 0; i < out.pstuCapsInfo.length && i < in.nChannelCount; i++) {
                out.pstuCapsInfo[i].bSupport = s.device.vks.containsKey(in.nChannelOffset + i);
            }
        }
        return true;
    }

    private static void fillVK(SimDevice d, int channel, NET_VKINFO info) {
        String[] vk = d.vks.get(channel);
        info.szVKID = vk[0].getBytes(StandardCharsets.UTF_8);
        info.szVK = vk[1].getBytes(StandardCharsets.UTF_8);
    }

    public static boolean GetVK(long handle, NET_IN_GET_VKINFO in, NET_OUT_GET_VKINFO out, int timeout) {
        Session s = session(handle);
        if (s == null) {
            return false;
        }
        synchronized (s.device) {
            if (!s.device.vks.containsKey(in.nChannelID)) {
                return fail(NET_SDK_UNSUPPORTED);
            }
            fillVK(s.device, in.nChannelID, out.stuVKInfo);
        }
        return true;
    }

    public static long AttachVK(long handle, NET_IN_ATTACH_VK in, NET_OUT_ATTACH_VK out, int timeout) {
        Session s = session(handle);
        if (s == null) {
            return 0;
        }
        Attach a = new Attach();
        a.login = handle;
        a.channel = in.nChannelID;
        a.callback = in.cbAttachVK;
        long attach = sNextHandle.incrementAndGet();
        sAttaches.put(attach, a);
        return attach;
    }

    public static boolean DetachVK(long attach, int timeout) {
        return sAttaches.remove(attach) != null;
    }

    /** A device's key changed: tell everyone attached to that channel. */
    static void notifyVK(SimDevice d, int channel) {
        for (Map.Entry<Long, Attach> e : sAttaches.entrySet()) {
            Attach a = e.getValue();
            Session s = sSessions.get(a.login);
            if (s != null && s.device == d && a.channel == channel && a.callback != null) {
                NET_VKINFO info = new NET_VKINFO();
                fillVK(d, channel, info);
                a.callback.invoke(a.login, e.getKey(), channel, info);
            }
        }
    }

    // ---- controls, files, provisioning ----

    public static boolean ControlDevice(long handle, int type, Object param, int timeout) {
        Session s = session(handle);
        if (s == null) {
            return false;
        }
        // Apart from deleting a code ID, no control acts on the device. Each one is only appended
        // to the device's controls list as the type followed by the parameter as JSON.
        if (param instanceof NET_CTRL_DEL_CODEID && !s.device.deleteCodeID(trim(((NET_CTRL_DEL_CODEID) param).szSerialNumber))) {
            return fail(NET_SDK_UNSUPPORTED);
        }
        s.device.controls.add(type + " " + SimDevice.GSON.toJson(param));
        return true;
    }

    /** A PTZ command to a channel (start, or stop when stop is true), kept in the device's controls. */
    public static boolean SDKPTZControl(long handle, int channel, int command, byte param1, byte param2, byte param3, boolean stop) {
        Session s = session(handle);
        if (s == null) {
            return false;
        }
        // The camera does not move; a command on a valid channel is only logged to controls. A
        // stop call is logged the same way as a start.
        if (channel < 0 || channel >= s.device.channelNames.size()) {
            return fail(NET_SDK_UNSUPPORTED);
        }
        s.device.controls.add("PTZ " + channel + " " + command + " " + param1 + " " + param2 + " " + param3 + " " + (stop ? "stop" : "start"));
        return true;
    }

    public static boolean MakeKeyFrame(long handle, int channel, int subType) {
        Session s = session(handle);
        if (s == null) {
            return false;
        }
        // Only the channel range is checked. No key frame is requested, and there is no stream it
        // could change.
        if (channel < 0 || channel >= s.device.channelNames.size()) {
            return fail(NET_SDK_UNSUPPORTED);
        }
        return true;
    }

    public static boolean InitDevAccess(NET_IN_INIT_DEVICE_ACCESS in, NET_OUT_INIT_DEVICE_ACCESS out, int timeout, Object reserved) {
        SimDevice d = SimDevice.findByMac(trim(in.szMac));
        if (d == null) {
            return fail(NET_CONNECT_FAILED);
        }
        synchronized (d) {
            if (d.initialized) {
                return fail(NET_SDK_UNSUPPORTED);
            }
            d.addUser(trim(in.szUserName), trim(in.szPwd), d.rightNames.toArray(new String[0]));
            d.initialized = true;
        }
        return true;
    }

    public static boolean GetPwdSpecification(NET_IN_PWD_SPECI in, NET_OUT_PWD_SPECI out, int timeout, Object reserved) {
        SimDevice d = SimDevice.findByMac(trim(in.szMac));
        if (d == null) {
            return fail(NET_CONNECT_FAILED);
        }
        // Only checks that a device has this MAC. out is left exactly as passed, so no password
        // rules are reported.
        return true;
    }

    public static boolean DownloadRemoteFile(long handle, SDK_IN_DOWNLOAD_REMOTE_FILE in, SDK_OUT_DOWNLOAD_REMOTE_FILE out, int timeout) {
        Session s = session(handle);
        if (s == null) {
            return false;
        }
        byte[] content;
        synchronized (s.device) {
            content = s.device.files.get(in.pszFileName);
        }
        if (content == null) {
            return fail(NET_SDK_UNSUPPORTED);
        }
        try (FileOutputStream os = new FileOutputStream(in.pszFileDst)) {
            os.write(content);
        } catch (IOException e) {
            return fail(NET_SDK_UNSUPPORTED);
        }
        return true;
    }

    public static boolean SetSmartLockUsername(long handle, NET_IN_SET_SMART_LOCK_USERNAME in, NET_OUT_SET_SMART_LOCK_USERNAME out, int timeout) {
        Session s = session(handle);
        if (s == null) {
            return false;
        }
        s.device.smartLockUsers.put(trim(in.szSerialNumber) + "/" + trim(in.szUserID), new String[]{trim(in.szName), trim(in.szUserID)});
        return true;
    }

    /** The users SetSmartLockUsername named on the lock with this serial. */
    public static boolean GetSmartLockRegisterInfo(long handle, NET_IN_GET_SMART_LOCK_REGISTER_INFO in, NET_OUT_GET_SMART_LOCK_REGISTER_INFO out, int timeout) {
        Session s = session(handle);
        if (s == null) {
            return false;
        }
        List<String[]> users = new ArrayList<String[]>();
        synchronized (s.device) {
            for (Map.Entry<String, String[]> e : s.device.smartLockUsers.entrySet()) {
                if (e.getKey().startsWith(trim(in.szSerialNumber) + "/")) {
                    users.add(e.getValue());
                }
            }
        }
        out.stuUsers = users.toArray(new String[0][]);
        out.nRetNum = users.size();
        return true;
    }

    public static long StartSearchDevices(final CB_fSearchDevicesCB callback) {
        final long search = sNextHandle.incrementAndGet();
        Thread t = new Thread(() -> {
            for (SimDevice d : SimDevice.all()) {
                if (!sSearches.containsKey(search)) {
                    return;
                }
                if (!d.online) {
                    continue;
                }
                DEVICE_NET_INFO_EX info = new DEVICE_NET_INFO_EX();
                info.szMac = d.mac.getBytes(StandardCharsets.UTF_8);
                info.szSerialNo = d.serial.getBytes(StandardCharsets.UTF_8);
                info.byInitStatus = (byte) (d.initialized ? 2 : 1);
                callback.invoke(info);
            }
        });
        sSearches.put(search, t);
        t.start();
        return search;
    }

    public static boolean StopSearchDevices(long search) {
        return sSearches.remove(search) != null;
    }

    // ---- text, structs and out-params ----

    private static String trim(byte[] b) {
        return new String(b, StandardCharsets.UTF_8).trim();
    }

    private static String trim(char[] c) {
        return c == null ? "" : new String(c).trim();
    }

    private static String readText(char[] buffer, int length) {
        int n = 0;
        int max = Math.min(length, buffer.length);
        while (n < max && buffer[n] != 0) {
            n++;
        }
        return new String(buffer, 0, n);
    }

    private static boolean writeText(String text, char[] buffer, int length, Integer error) {
        if (text == null) {
            setInt(error, NET_SDK_UNSUPPORTED);
            return fail(NET_SDK_UNSUPPORTED);
        }
        if (text.length() >= Math.min(length, buffer.length)) {
            setInt(error, NET_BUFFER_TOO_SMALL);
            return fail(NET_BUFFER_TOO_SMALL);
        }
        text.getChars(0, text.length(), buffer, 0);
        buffer[text.length()] = 0;
        setInt(error, 0);
        return true;
    }

    /** Fills out (a struct or an array of structs) from JSON text, keeping its own arrays. */
    private static boolean copyText(String text, Object out) {
        try {
            if (out.getClass().isArray() && !out.getClass().getComponentType().isPrimitive()) {
                // Each element is read as the caller's element is (an Object[] may hold structs).
                JsonArray items = JsonParser.parseString(text).getAsJsonArray();
                for (int i = 0; i < items.size() && i < Array.getLength(out); i++) {
                    Object d = Array.get(out, i);
                    Class<?> type = d != null ? d.getClass() : out.getClass().getComponentType();
                    Object s = SimDevice.GSON.fromJson(items.get(i), type);
                    if (d == null || s == null || isValue(type)) {
                        Array.set(out, i, s);
                    } else {
                        copyInto(s, d);
                    }
                }
                return true;
            }
            Object parsed = SimDevice.GSON.fromJson(text, out.getClass());
            if (parsed == null) {
                return fail(NET_SDK_UNSUPPORTED);
            }
            copyInto(parsed, out);
            return true;
        } catch (RuntimeException e) {
            return fail(NET_SDK_UNSUPPORTED);
        }
    }

    private static void copyInto(Object src, Object dst) throws RuntimeException {
        if (dst.getClass().isArray()) {
            int n = Math.min(Array.getLength(src), Array.getLength(dst));
            if (dst.getClass().getComponentType().isPrimitive()) {
                System.arraycopy(src, 0, dst, 0, n);
                return;
            }
            for (int i = 0; i < n; i++) {
                Object s = Array.get(src, i);
                Object d = Array.get(dst, i);
                if (d == null || s == null || isValue(d.getClass())) {
                    Array.set(dst, i, s);
                } else {
                    copyInto(s, d);
                }
            }
            return;
        }
        copyFields(src, dst);
    }

    private static boolean isValue(Class<?> c) {
        return c.isPrimitive() || c == String.class || Number.class.isAssignableFrom(c) || c == Boolean.class || c == Character.class;
    }

    private static void copyFields(Object src, Object dst) {
        for (Class<?> c = dst.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers())) {
                    continue;
                }
                try {
                    f.setAccessible(true);
                    Object s = f.get(src);
                    Object d = f.get(dst);
                    if (d == null || s == null || isValue(f.getType()) || d instanceof Map || Modifier.isFinal(f.getModifiers())) {
                        if (!Modifier.isFinal(f.getModifiers())) {
                            f.set(dst, s);
                        }
                    } else {
                        copyInto(s, d);
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    private static final sun.misc.Unsafe UNSAFE;
    private static final long INTEGER_VALUE;

    static {
        try {
            Field f = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
            f.setAccessible(true);
            UNSAFE = (sun.misc.Unsafe) f.get(null);
            INTEGER_VALUE = UNSAFE.objectFieldOffset(Integer.class.getDeclaredField("value"));
        } catch (ReflectiveOperationException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /**
     * Writes an Integer out-param in place, as the native SDK does. A shared cached Integer
     * (Integer.valueOf) is never written.
     */
    static void setInt(Integer box, int value) {
        if (box == null || box == Integer.valueOf(box.intValue())) {
            return;
        }
        UNSAFE.putInt(box, INTEGER_VALUE, value);
    }
}

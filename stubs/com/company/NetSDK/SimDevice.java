// Stand-in for the device behind the device SDK (com.company.NetSDK): a small in-memory device that
// INetSDK logs in to. A test (or a host setting, see INetSDK) registers one; it keeps what it is
// given: users and their rights, channels, configs by command, states, record files, video keys,
// files, the controls it was sent, the Wi-Fi access points it sees and the Wi-Fi a smart config
// hands it.
package com.company.NetSDK;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimDevice {
    private static final List<SimDevice> sDevices = new CopyOnWriteArrayList<SimDevice>();
    static final Gson GSON = new Gson();

    public final String address;
    public final int port;
    public final String serial;
    public String mac = "";
    public boolean initialized = true;
    /** false: not on the phone's network yet, so a device search does not find it */
    public volatile boolean online = true;
    /** requests on a login the device leaves unanswered (a bad network) before it answers again */
    public final java.util.concurrent.atomic.AtomicInteger unanswered = new java.util.concurrent.atomic.AtomicInteger();
    /** the Wi-Fi a smart config handed the device (awaitWifi) */
    public volatile String wifiSsid;
    public volatile String wifiPassword;
    public int diskNumber;
    public int alarmInNumber;
    public int alarmOutNumber;
    public int dvrType;
    public final List<String> channelNames = new ArrayList<String>();
    /** user name -> password */
    final Map<String, String> passwords = new LinkedHashMap<String, String>();
    /** user name -> right names */
    final Map<String, List<String>> userRights = new LinkedHashMap<String, List<String>>();
    /** every right name the device knows; its id is its position + 1 */
    final List<String> rightNames = new ArrayList<String>();
    /** configs, states and capabilities as packed text, by key */
    final Map<String, String> data = new LinkedHashMap<String, String>();
    final List<Record> records = new ArrayList<Record>();
    /** pictures the device took: a Record (start = end = the time) with the file's name */
    final List<Record> pictures = new ArrayList<Record>();
    /** channel -> video key id and key */
    final Map<Integer, String[]> vks = new LinkedHashMap<Integer, String[]>();
    /** remote file name -> content */
    final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
    /** what ControlDevice was sent, in order: type then the struct as text */
    public final List<String> controls = new CopyOnWriteArrayList<String>();
    /** part serial/user id -> {name, user id}, from SetSmartLockUsername */
    public final Map<String, String[]> smartLockUsers = new LinkedHashMap<String, String[]>();

    /** the Wi-Fi access points the device sees (INetSDK.QueryWlanAccessPoint) */
    final List<NET_WLAN_ACCESSPOINT_INFO> accessPoints = new ArrayList<NET_WLAN_ACCESSPOINT_INFO>();

    public SimDevice(String address, int port, String serial) {
        this.address = address;
        this.port = port;
        this.serial = serial;
    }

    public static SimDevice register(SimDevice device) {
        sDevices.add(device);
        return device;
    }

    public static void unregisterAll() {
        sDevices.clear();
        INetSDK.Cleanup();
    }

    static List<SimDevice> all() {
        return sDevices;
    }

    public static SimDevice findByAddress(String address, int port) {
        for (SimDevice d : sDevices) {
            if (d.address.equalsIgnoreCase(address) && d.port == port) {
                return d;
            }
        }
        return null;
    }

    public static SimDevice findBySerial(String serial) {
        for (SimDevice d : sDevices) {
            if (d.serial.equals(serial)) {
                return d;
            }
        }
        return null;
    }

    static SimDevice findByMac(String mac) {
        for (SimDevice d : sDevices) {
            if (d.mac.equalsIgnoreCase(mac)) {
                return d;
            }
        }
        return null;
    }

    /** Logs in to this device; the handle, or 0 with the error in INetSDK.GetLastError. */
    public long login(String user, String password) {
        return INetSDK.login(this, user, password);
    }

    public static void logout(long handle) {
        INetSDK.logout(handle);
    }

    /** The device a login handle is on, or null when the handle is not logged in. */
    public static SimDevice byHandle(long handle) {
        INetSDK.Session s = INetSDK.sessionOrNull(handle);
        return s == null ? null : s.device;
    }

    /** Adds a channel; the names are also the device's "ChannelTitle" config (channel -1). */
    public synchronized SimDevice addChannel(String name) {
        channelNames.add(name);
        AV_CFG_ChannelName[] titles = new AV_CFG_ChannelName[channelNames.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = new AV_CFG_ChannelName();
            titles[i].nSerial = i;
            titles[i].szName = channelNames.get(i).toCharArray();
        }
        return setConfig("ChannelTitle", -1, titles);
    }

    public synchronized SimDevice addUser(String name, String password, String... rights) {
        passwords.put(name, password);
        List<String> list = new ArrayList<String>();
        for (String r : rights) {
            if (!rightNames.contains(r)) {
                rightNames.add(r);
            }
            list.add(r);
        }
        userRights.put(name, list);
        return this;
    }

    public synchronized String password(String user) {
        return passwords.get(user);
    }

    /** A config read by GetNewDevConfig / written by SetNewDevConfig. */
    public SimDevice setConfig(String command, int channel, Object value) {
        put("cfg:" + command + ":" + channel, value);
        return this;
    }

    public <T> T getConfig(String command, int channel, Class<T> type) {
        return get("cfg:" + command + ":" + channel, type);
    }

    /** An answer of QueryNewSystemInfo. */
    public SimDevice setSystemInfo(String command, Object value) {
        put("sys:" + command, value);
        return this;
    }

    /** An answer of QueryDevState / QuerySystemInfo / GetDevCaps / QueryDevStateEx, by type. */
    public SimDevice setState(int type, Object value) {
        put("state:" + type, value);
        return this;
    }

    /** A named state: "sim" (GetMobileSIMInfo) or a network interface name (QueryNetStat). */
    public SimDevice setState(String name, Object value) {
        put("state:" + name, value);
        return this;
    }

    /** A config read by GetDevConfig / written by SetDevConfig (an array of structs). */
    public SimDevice setDevConfig(int command, int channel, Object value) {
        put("dev:" + command + ":" + channel, value);
        return this;
    }

    public <T> T getDevConfig(int command, int channel, Class<T> type) {
        return get("dev:" + command + ":" + channel, type);
    }

    /** A config written by SetConfig. */
    public <T> T getSetConfig(int type, int channel, Class<T> cls) {
        return get("set:" + type + ":" + channel, cls);
    }

    public SimDevice setIOCount(int type, int count) {
        put("io:" + type, count);
        return this;
    }

    public synchronized SimDevice addRecord(int channel, NET_TIME start, NET_TIME end, int fileType) {
        Record r = new Record();
        r.channel = channel;
        r.start = start;
        r.end = end;
        r.type = fileType;
        records.add(r);
        return this;
    }

    /** A picture of a channel at a time, kept as a file of the device (found by a picture query). */
    public synchronized SimDevice addPicture(int channel, NET_TIME time, String name, byte[] jpeg) {
        Record r = new Record();
        r.channel = channel;
        r.start = time;
        r.end = time;
        r.path = name;
        pictures.add(r);
        files.put(name, jpeg);
        return this;
    }

    public synchronized SimDevice setVK(int channel, String id, String key) {
        vks.put(channel, new String[]{id, key});
        INetSDK.notifyVK(this, channel);
        return this;
    }

    public synchronized SimDevice addFile(String name, byte[] content) {
        files.put(name, content);
        return this;
    }

    public synchronized SimDevice addAccessPoint(String ssid, int authMode, int encrAlgr) {
        NET_WLAN_ACCESSPOINT_INFO ap = new NET_WLAN_ACCESSPOINT_INFO();
        byte[] name = ssid.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(name, 0, ap.szSSID, 0, name.length);
        ap.nAuthMode = authMode;
        ap.nEncrAlgr = encrAlgr;
        accessPoints.add(ap);
        return this;
    }

    /**
     * Waits off the network (online false) for a smart config: UDP datagrams on its address and
     * port, each a JSON {"SN","SSID","Password"}. The first one naming this device's serial gives
     * it that Wi-Fi and brings it online; it stops listening then, or after 30 s.
     */
    public SimDevice awaitWifi(final int udpPort) throws java.io.IOException {
        online = false;
        // Reusable: other test runs on this machine may wait on the same port at the same time.
        final DatagramSocket socket = new DatagramSocket(null);
        socket.setReuseAddress(true);
        socket.bind(new java.net.InetSocketAddress(InetAddress.getByName(address), udpPort));
        socket.setSoTimeout(30000);
        Thread t = new Thread(() -> {
            byte[] buffer = new byte[1024];
            try {
                while (true) {
                    DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                    socket.receive(packet);
                    JsonObject o = JsonParser.parseString(new String(packet.getData(), 0, packet.getLength(),
                            StandardCharsets.UTF_8)).getAsJsonObject();
                    if (serial.equals(o.get("SN").getAsString())) {
                        wifiSsid = o.get("SSID").getAsString();
                        wifiPassword = o.get("Password").getAsString();
                        online = true;
                        return;
                    }
                }
            } catch (SocketTimeoutException e) {
                // no config came
            } catch (java.io.IOException | RuntimeException e) {
                // socket closed or a datagram that is not a config
            } finally {
                socket.close();
            }
        });
        t.setDaemon(true);
        t.start();
        return this;
    }

    synchronized void put(String key, Object value) {
        data.put(key, GSON.toJson(value));
    }

    synchronized String text(String key) {
        return data.get(key);
    }

    synchronized void putText(String key, String text) {
        data.put(key, text);
    }

    synchronized <T> T get(String key, Class<T> type) {
        String text = data.get(key);
        return text == null ? null : GSON.fromJson(text, type);
    }

    /** Drops the wireless part with this serial from the code-ID list (states 5484/5485). */
    synchronized boolean deleteCodeID(String serial) {
        NET_GET_CODEID_COUNT count = get("state:5484", NET_GET_CODEID_COUNT.class);
        if (count == null) {
            return false;
        }
        NET_GET_CODEID_LIST list = get("state:5485", NET_GET_CODEID_LIST.class);
        List<NET_CODEID_INFO> kept = new ArrayList<NET_CODEID_INFO>();
        for (NET_CODEID_INFO info : list.pstuCodeIDInfo) {
            if (!serial.equals(new String(info.szSerialNumber, java.nio.charset.StandardCharsets.UTF_8).trim())) {
                kept.add(info);
            }
        }
        if (kept.size() == list.pstuCodeIDInfo.length) {
            return false;
        }
        list.pstuCodeIDInfo = kept.toArray(new NET_CODEID_INFO[0]);
        count.nCodeIDCount = kept.size();
        put("state:5484", count);
        put("state:5485", list);
        return true;
    }

    static class Record {
        int channel;
        NET_TIME start;
        NET_TIME end;
        int type;
        String path;
    }
}

/*
 * Turns a list of local devices into card text and stores a scanned card's devices.
 * creatQRCodeString writes each device's connection fields under fixed JSON keys. parse reads the
 * same keys back, first checking every entry's type and then either matching each entry to a
 * stored device or inserting it. The key names used by the writer and the reader must stay in
 * step.
 */
package com.mm.buss.commonmodule.device;

import android.text.TextUtils;

import com.mm.db.AlarmChannelManager;
import com.mm.db.ChannelManager;
import com.mm.db.DBHelper;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.logic.utility.Aes256Utiles;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * The "device card": a list of local devices written as QR text, and read back into the local
 * store. The text is "DEVLIST:" followed by the devices as JSON, or "DEVLIST:ENC:" followed by
 * that JSON AES-encrypted with the card password.
 */
public class DeviceModule {
    /**
     * Every card starts with this prefix; text without it is treated as no card at all.
     */
    private static final String HEAD = "DEVLIST:";
    /**
     * Comes straight after the prefix only when the JSON was encrypted with a password.
     */
    private static final String ENC = "ENC:";
    private static DeviceModule sInstance;

    /**
     * Lazily created single instance, guarded by the class lock.
     */
    public static synchronized DeviceModule instance() {
        if (sInstance == null) {
            sInstance = new DeviceModule();
        }
        return sInstance;
    }

    /**
     * Writes the card text. An empty or null pwd leaves the JSON readable; a non-empty one
     * encrypts it. Example: one device gives "DEVLIST:[{...}]", or "DEVLIST:ENC:" plus the cipher
     * text.
     */
    public String creatQRCodeString(List<Device> devices, String pwd) {
        JSONArray array = new JSONArray();
        try {
            for (Device device : devices) {
                JSONObject obj = new JSONObject();
                obj.put("name", device.getDeviceName());
                obj.put("ip", device.getIp());
                obj.put("port", device.getPort());
                obj.put("user", device.getUserName());
                obj.put("pwd", device.getPassWord());
                obj.put("type", device.getType());
                obj.put("devType", device.getDeviceType());
                obj.put("chn", device.getChannelCount());
                obj.put("preview", device.getPreviewType());
                obj.put("playback", device.getPlaybackType());
                array.put(obj);
            }
            if (TextUtils.isEmpty(pwd)) {
                return HEAD + array.toString();
            }
            return HEAD + ENC + Aes256Utiles.encrypt(pwd, array.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Stores the card's devices that are not stored yet. Key 0 holds the new ids, -1 the ids of
     * devices already stored; -99 alone means the card needs its password, -11 alone that a device
     * is not of moduleType (a negative moduleType takes every kind). Text that is no card gives
     * two empty lists.
     */
    public HashMap<Integer, List<Integer>> parseQRResultWithExists(String text, int moduleType) {
        return parse(text, null, moduleType);
    }

    /** The same for a card written with a password; a wrong password reads as no card. */
    public HashMap<Integer, List<Integer>> parseQRResultWithPwd(String text, String pwd, int moduleType) {
        return parse(text, pwd, moduleType);
    }

    /**
     * Builds the result map described above. Example: with moduleType 2, a card holding a type-3
     * entry returns only key -11, and nothing is stored.
     */
    private HashMap<Integer, List<Integer>> parse(String text, String pwd, int moduleType) {
        HashMap<Integer, List<Integer>> result = new HashMap<Integer, List<Integer>>();
        List<Integer> newIds = new ArrayList<Integer>();
        List<Integer> existIds = new ArrayList<Integer>();
        if (text == null || !text.startsWith(HEAD)) {
            result.put(0, newIds);
            result.put(-1, existIds);
            return result;
        }
        String body = text.substring(HEAD.length());
        JSONArray array;
        try {
            if (body.startsWith(ENC)) {
                // An encrypted card read without a password stops here, before any decryption is
                // tried.
                if (pwd == null) {
                    result.put(-99, newIds);
                    return result;
                }
                // A wrong password makes either the decryption or the JSON parse below fail, so it
                // ends in the catch with two empty lists.
                body = Aes256Utiles.decryptInsecurely(pwd, body.substring(ENC.length()));
            }
            array = new JSONArray(body);
        } catch (Exception e) {
            result.put(0, newIds);
            result.put(-1, existIds);
            return result;
        }
        // Every entry is checked before any is stored, so a card with one foreign type adds no
        // devices at all.
        for (int i = 0; i < array.length(); i++) {
            if (moduleType >= 0 && array.optJSONObject(i).optInt("type") != moduleType) {
                result.put(-11, newIds);
                return result;
            }
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            Device stored = find(obj);
            if (stored != null) {
                existIds.add(stored.getId());
                continue;
            }
            try {
                // Each getter in insert runs before the device is added, so an entry with a
                // missing field throws before anything is stored. It is skipped and the rest of
                // the card is still read.
                newIds.add(insert(obj));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        result.put(0, newIds);
        result.put(-1, existIds);
        return result;
    }

    private Device find(JSONObject obj) {
        // A stored device matches only within the entry's type, when its IP agrees ignoring case
        // and its port string is exactly equal.
        for (Device device : DeviceManager.instance().getAllDevice(obj.optInt("type"))) {
            if (device.getIp().equalsIgnoreCase(obj.optString("ip")) && device.getPort().equals(obj.optString("port"))) {
                return device;
            }
        }
        return null;
    }

    private int insert(JSONObject obj) throws JSONException {
        Device device = new Device();
        device.setType(obj.getInt("type"));
        device.setDeviceName(uniqueName(obj.getString("name"), device.getType()));
        device.setIp(obj.getString("ip"));
        device.setPort(obj.getString("port"));
        device.setUserName(obj.getString("user"));
        device.setPassWord(obj.getString("pwd"));
        device.setDeviceType(obj.getInt("devType"));
        device.setChannelCount(obj.getInt("chn"));
        device.setPreviewType(obj.getInt("preview"));
        device.setPlaybackType(obj.getInt("playback"));
        device.setUid(UUID.randomUUID().toString());
        DeviceManager.instance().addDevice(device);
        // The devices table's sequence is read after the add and used as the new device's id, for
        // its channel rows and for the returned list.
        int did = DBHelper.instance().getSequence("devices");
        ChannelManager.instance().insertChannelsByDid(did, device.getChannelCount(), "");
        // Every card device gets 20 alarm channel rows, whatever the card says.
        AlarmChannelManager.instance().insertAlarmChannelByDev(did, 20, "");
        return did;
    }

    /**
     * The suffix is always added to the original name, not to the previous attempt. Example: with
     * "Door" and "Door(1)" taken, the loop gives "Door(2)".
     */
    private String uniqueName(String name, int type) {
        String unique = name;
        for (int i = 1; DeviceManager.instance().isNameExist(unique, type); i++) {
            unique = name + "(" + i + ")";
        }
        return unique;
    }
}

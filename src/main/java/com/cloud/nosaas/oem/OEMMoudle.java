/*
 * A lazily created singleton holding the OEM settings in three places: a string map keyed by
 * config tag name, four boolean switches and the P2PInfo. setValue routes each incoming setting to
 * one of these. Getters read the map through get, which turns a missing key into "". The
 * constructor seeds defaults that the config file may overwrite.
 */
package com.cloud.nosaas.oem;

import java.util.HashMap;
import java.util.Map;

/**
 * The OEM settings of this build: cloud server addresses and ports, client identity, push sender,
 * the default channel name and feature switches. ConfigParser fills it from the OEM config file;
 * what the file does not name keeps the default below.
 */
public class OEMMoudle {
    /**
     * Created on the first instance() call and kept for the life of the process.
     */
    private static OEMMoudle mInstance;

    /**
     * Keys are config tag names. Any tag not routed elsewhere by setValue lands here, including
     * names no getter reads.
     */
    private final Map<String, String> mValues = new HashMap<String, String>();
    private P2PInfo mP2pInfo = new P2PInfo();
    /**
     * Defaults when the file does not name them: cloud account and cloud storage on, synchronizing
     * off, door alarm on.
     */
    private boolean mNeedCloudAccount = true;
    private boolean mNeedCloudStorage = true;
    private boolean mNeedSynchronize = false;
    private boolean mEnableDoorAlarm = true;

    private OEMMoudle() {
        // Defaults seeded before any file is read. A file value for the same key replaces them,
        // since setValue puts into the same map.
        mValues.put("HttpsEnable", "true");
        mValues.put("IsOSVersion", "false");
        mValues.put("IsIdentifier", "false");
        mValues.put("DefaultChnName", "Channel");
        for (String port : new String[]{"UsServerAddrPortHttps", "TokenSvrAddrPortHttps",
                "ThirdAccessSvrAddrPortHttps", "DusServerAddrPort", "DeviceServerAddrPort",
                "MSSDataCenterAddrPort", "TSLBAddrPort", "ShareWebServerPort", "IOSPushPort",
                "AndroidPushPort"}) {
            // Every HTTPS and push port defaults to "443". A file setting UsServerAddrPortHttps
            // replaces only that one key.
            mValues.put(port, "443");
        }
        for (String port : new String[]{"UsServerAddrPortHttp", "TokenSvrAddrPortHttp",
                "ThirdAccessSvrAddrPortHttp"}) {
            // The three HTTP ports default to "80".
            mValues.put(port, "80");
        }
    }

    /**
     * Synchronized, so concurrent first calls still create a single instance.
     */
    public static synchronized OEMMoudle instance() {
        if (mInstance == null) {
            mInstance = new OEMMoudle();
        }
        return mInstance;
    }

    /** One setting from the config file, by its tag name; the feature switches take "true"/"false". */
    public void setValue(String name, String value) {
        // Boolean.parseBoolean is true only for "true" in any letter case. A value such as "1" or
        // "yes" therefore turns the switch off.
        if ("NeedCloudAccount".equals(name)) {
            mNeedCloudAccount = Boolean.parseBoolean(value);
        } else if ("NeedCloudStorage".equals(name)) {
            mNeedCloudStorage = Boolean.parseBoolean(value);
        } else if ("NeedSynchronize".equals(name)) {
            mNeedSynchronize = Boolean.parseBoolean(value);
        } else if ("EnableDoorAlarm".equals(name)) {
            mEnableDoorAlarm = Boolean.parseBoolean(value);
        } else if ("P2PServer".equals(name)) {
            // The three P2P settings go to mP2pInfo and never into the map, so get("P2PServer")
            // would return "".
            mP2pInfo.setP2PServer(value);
        } else if ("P2PPort".equals(name)) {
            // A non-numeric value throws NumberFormatException out of setValue, and ConfigParser
            // then stops reading further settings.
            mP2pInfo.setPort(Integer.parseInt(value));
        } else if ("P2PPassword".equals(name)) {
            mP2pInfo.setPassword(value);
        } else {
            // Replaces any default for the same key.
            mValues.put(name, value);
        }
    }

    private String get(String name) {
        String value = mValues.get(name);
        // Absent keys read as "". Addresses with no default, such as UsServerAddr, return "" until
        // the file names them.
        return value == null ? "" : value;
    }

    public String getUsServerAddr() { return get("UsServerAddr"); }
    public String getUsServerAddrPortHttps() { return get("UsServerAddrPortHttps"); }
    public String getUsServerAddrPortHttp() { return get("UsServerAddrPortHttp"); }
    public String getTokenSvrAddr() { return get("TokenSvrAddr"); }
    public String getTokenSvrAddrPortHttps() { return get("TokenSvrAddrPortHttps"); }
    public String getTokenSvrAddrPortHttp() { return get("TokenSvrAddrPortHttp"); }
    public String getThirdAccessSvrAddr() { return get("ThirdAccessSvrAddr"); }
    public String getThirdAccessSvrAddrPortHttps() { return get("ThirdAccessSvrAddrPortHttps"); }
    public String getThirdAccessSvrAddrPortHttp() { return get("ThirdAccessSvrAddrPortHttp"); }
    public String getDusServerAddr() { return get("DusServerAddr"); }
    public String getDusServerAddrPort() { return get("DusServerAddrPort"); }
    public String getDeviceServerAddr() { return get("DeviceServerAddr"); }
    public String getDeviceServerAddrPort() { return get("DeviceServerAddrPort"); }
    public String getMSSDataCenterAddr() { return get("MSSDataCenterAddr"); }
    public String getMSSDataCenterAddrPort() { return get("MSSDataCenterAddrPort"); }
    public String getTSLBAddr() { return get("TSLBAddr"); }
    public String getTSLBAddrPort() { return get("TSLBAddrPort"); }
    public String getShareWebServer() { return get("ShareWebServer"); }
    public String getShareWebServerPort() { return get("ShareWebServerPort"); }
    public String getHttpsEnable() { return get("HttpsEnable"); }
    public String getFakeUsername() { return get("FakeUsername"); }
    public String getFakePasswd() { return get("FakePasswd"); }
    public String getClientId() { return get("ClientId"); }
    public String getSenderID() { return get("SenderID"); }
    public String getApiKey() { return get("ApiKey"); }
    public String getIdentifier() { return get("Identifier"); }
    public String getIsIdentifier() { return get("IsIdentifier"); }
    public String getDefaultChnName() { return get("DefaultChnName"); }
    public String getIOSPushServer() { return get("IOSPushServer"); }
    public String getIOSPushPort() { return get("IOSPushPort"); }
    public String getAndroidPushServer() { return get("AndroidPushServer"); }
    public String getAndroidPushPort() { return get("AndroidPushPort"); }

    public String getIsOSVersion() {
        return get("IsOSVersion");
    }

    /**
     * Writes the same key the file can set, so whichever write comes last wins.
     */
    public void setIsOSVersion(String isOSVersion) {
        mValues.put("IsOSVersion", isOSVersion);
    }

    public P2PInfo getP2pInfo() {
        return mP2pInfo;
    }

    public boolean isNeedCloudAccount() {
        return mNeedCloudAccount;
    }

    /**
     * Runtime setters exist only for these two switches. A later parseConfigXml would overwrite
     * them again from the file.
     */
    public void setNeedCloudAccount(boolean needCloudAccount) {
        mNeedCloudAccount = needCloudAccount;
    }

    public boolean isNeedCloudStorage() {
        return mNeedCloudStorage;
    }

    public void setNeedCloudStorage(boolean needCloudStorage) {
        mNeedCloudStorage = needCloudStorage;
    }

    /**
     * Set only through setValue; there is no direct setter.
     */
    public boolean isNeedSynchronize() {
        return mNeedSynchronize;
    }

    public boolean isEnableDoorAlarm() {
        return mEnableDoorAlarm;
    }
}

/*
 * Maps one cloud device row to ORMLite columns and, through Serializable, to Java serialization.
 * Setters fill it and toDevice turns it into the local Device, shifting the id by ID_OFFSET and
 * keeping a back reference. Identity is the serial alone: equals and hashCode ignore the row id,
 * so a reloaded row equals the object it came from. channelNames lives only in memory and is not a
 * column.
 */
package com.cloud.db.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.mm.db.Device;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A device bound to (or shared with) the cloud account, one row of CloudDevices in the account's
 * database. The password is kept AES-256 encrypted with the account login password.
 */
@DatabaseTable(tableName = "CloudDevices")
public class DeviceEntity implements Serializable {
    /** Cloud ids are shifted by this in the local model, so they never meet local device ids. */
    public static final int ID_OFFSET = 1000000;

    /** Abilities named in the device's "Device-CS" list. */
    public enum Ability {
        /**
         * Each constant name is the text expected in the device's ability list.
         */
        PTZ, AudioTalk
    }

    /**
     * Generated on insert; 0 until the entity is stored.
     */
    @DatabaseField(generatedId = true, columnName = "id")
    private int id;
    @DatabaseField(columnName = "sn")
    private String sn;
    @DatabaseField(columnName = "devPlatform")
    private int devPlatform;
    /**
     * Kept in column devType and distinct from the field type in column "type". toDevice copies
     * type but sets the local device type to 0 without reading this field.
     */
    @DatabaseField(columnName = "devType")
    private int deviceType;
    /**
     * The column string is used exactly as written. Changing it or any other columnName leaves
     * existing databases with the old column, since the helper's upgrade only creates missing
     * tables.
     */
    @DatabaseField(columnName = "devcieIsShared")
    private int isShared;
    @DatabaseField(columnName = "devicename")
    private String deviceName;
    @DatabaseField(columnName = "userName")
    private String userName;
    /**
     * Stays encrypted here; nothing in this class decrypts it, and toDevice passes it on as is.
     */
    @DatabaseField(columnName = "passWord")
    private String passWord;
    @DatabaseField(columnName = "ip")
    private String ip;
    /**
     * Kept as a string while rtspPort is an int, so toDevice passes it unconverted.
     */
    @DatabaseField(columnName = "port")
    private String port;
    @DatabaseField(columnName = "rtspPort")
    private int rtspPort;
    @DatabaseField(columnName = "type")
    private int type;
    @DatabaseField(columnName = "ability")
    private String ability;
    @DatabaseField(columnName = "channelCount")
    private int channelCount;
    @DatabaseField(columnName = "cloudFreePwd")
    private String cloudFreePwd;
    /**
     * Only the exact string "1" counts as subscribed in isAlarm.
     */
    @DatabaseField(columnName = "alarmSunscription")
    private String alarmSunscription;
    @DatabaseField(columnName = "hasAccounts")
    private int hasAccounts;
    /**
     * A string, not a boolean; no conversion happens in this class.
     */
    @DatabaseField(columnName = "isOnline")
    private String isOnline;
    @DatabaseField(columnName = "areaIndex")
    private int areaIndex;
    @DatabaseField(columnName = "timeZone")
    private int timeZone;
    @DatabaseField(columnName = "beginSunTime")
    private String beginSunTime;
    @DatabaseField(columnName = "endSumTime")
    private String endSumTime;
    @DatabaseField(columnName = "previewType")
    private int previewType;
    @DatabaseField(columnName = "playbackType")
    private int playbackType;
    @DatabaseField(columnName = "belongModule")
    private int belongModule;
    /**
     * Has no DatabaseField, so it is never written to the table and is empty again on any entity
     * loaded from the database. Being neither static nor transient, it does survive Java
     * serialization.
     */
    private List<String> channelNames = new ArrayList<String>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSN() {
        return sn;
    }

    public void setSN(String sn) {
        this.sn = sn;
    }

    public int getDevPlatform() {
        return devPlatform;
    }

    public void setDevPlatform(int devPlatform) {
        this.devPlatform = devPlatform;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getIsShared() {
        return isShared;
    }

    public void setIsShared(int isShared) {
        this.isShared = isShared;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public int getRtspPort() {
        return rtspPort;
    }

    public void setRtspPort(int rtspPort) {
        this.rtspPort = rtspPort;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAbility() {
        return ability;
    }

    public void setAbility(String ability) {
        this.ability = ability;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

    public String getCloudFreePwd() {
        return cloudFreePwd;
    }

    public void setCloudFreePwd(String cloudFreePwd) {
        this.cloudFreePwd = cloudFreePwd;
    }

    public String getAlarmSunscription() {
        return alarmSunscription;
    }

    public void setAlarmSunscription(String alarmSunscription) {
        this.alarmSunscription = alarmSunscription;
    }

    public int getHasAccounts() {
        return hasAccounts;
    }

    public void setHasAccounts(int hasAccounts) {
        this.hasAccounts = hasAccounts;
    }

    public String getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(String isOnline) {
        this.isOnline = isOnline;
    }

    public int getAreaIndex() {
        return areaIndex;
    }

    public void setAreaIndex(int areaIndex) {
        this.areaIndex = areaIndex;
    }

    public int getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(int timeZone) {
        this.timeZone = timeZone;
    }

    public String getBeginSunTime() {
        return beginSunTime;
    }

    public void setBeginSunTime(String beginSunTime) {
        this.beginSunTime = beginSunTime;
    }

    public String getEndSumTime() {
        return endSumTime;
    }

    public void setEndSumTime(String endSumTime) {
        this.endSumTime = endSumTime;
    }

    public int getPreviewType() {
        return previewType;
    }

    public void setPreviewType(int previewType) {
        this.previewType = previewType;
    }

    public int getPlaybackType() {
        return playbackType;
    }

    public void setPlaybackType(int playbackType) {
        this.playbackType = playbackType;
    }

    public int getBelongModule() {
        return belongModule;
    }

    public void setBelongModule(int belongModule) {
        this.belongModule = belongModule;
    }

    public List<String> getChannelNames() {
        return channelNames;
    }

    public void setChannelNames(List<String> channelNames) {
        this.channelNames = channelNames;
    }

    /** Alarm messages are subscribed for the device. */
    public boolean isAlarm() {
        // Null, "0" or any other text gives false; the constant comes first so a null field cannot
        // throw.
        return "1".equals(alarmSunscription);
    }

    /**
     * The device in the local model: its id shifted by ID_OFFSET, reached by P2P (device type 0)
     * with its serial in the ip field (the P2P key), the password still encrypted, knowing the entity it was made from.
     */
    public Device toDevice() {
        Device device = new Device();
        // Row id 12 becomes local id 1000012. Code turning a local id back into a row id has to
        // subtract ID_OFFSET.
        device.setId(id + ID_OFFSET);
        device.setIp(sn);
        device.setDeviceType(0);
        device.setPort(port);
        device.setUserName(userName);
        device.setPassWord(passWord);
        device.setDeviceName(deviceName);
        device.setChannelCount(channelCount);
        device.setType(type);
        device.setPreviewType(previewType);
        device.setPlaybackType(playbackType);
        // Fields not copied, such as rtspPort, ability, isShared and the time-zone data, stay
        // reachable through this back reference.
        device.setCloudDevice(this);
        return device;
    }

    /** The same cloud device is the one with the same serial. */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DeviceEntity)) {
            return false;
        }
        // The row id is ignored, so two rows with the same serial are equal. An entity with a null
        // serial equals nothing but itself.
        return sn != null && sn.equals(((DeviceEntity) o).sn);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: the same serial gives the same hash, and a null serial gives 0.
        return sn == null ? 0 : sn.hashCode();
    }
}

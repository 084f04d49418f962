/*
 * Maps one channel row to ORMLite columns and to a Parcel, so it can be both stored and passed
 * between Android components. The Parcel constructor and writeToParcel must keep the same field
 * order. Alarm types travel as one JSON array string, converted by getAlarmTypes and
 * setAlarmTypes. toChannel builds the local Channel with the shifted id and a link back to this
 * entity.
 */
package com.cloud.db.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.mm.db.Channel;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * A channel of a cloud device, one row of CloudChannels in the account's database. The alarm
 * types subscribed for it are kept as a JSON array string.
 */
@DatabaseTable(tableName = "CloudChannels")
public class ChannelEntity implements Comparable<ChannelEntity>, Parcelable {
    /**
     * Assigned by ORMLite on insert, so it is 0 on an entity not yet stored.
     */
    @DatabaseField(generatedId = true, columnName = "id")
    private int id;
    /**
     * Ties the channel to its device by serial, not by the device row's id.
     */
    @DatabaseField(columnName = "deviceSn")
    private String deviceSN;
    @DatabaseField(columnName = "num")
    private int num;
    @DatabaseField(columnName = "name")
    private String name;
    @DatabaseField(columnName = "ability")
    private String ability;
    @DatabaseField(columnName = "cloudState")
    private int cloudState;
    /**
     * Starts as "[]" so a new channel parses to an empty list.
     */
    @DatabaseField(columnName = "alarmTypes")
    private String alarmTypes = "[]";
    @DatabaseField(columnName = "previewNo")
    private int previewNo;

    public ChannelEntity() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A field added to one method
     * must be added to the other at the same position, or every later field is read wrongly.
     */
    protected ChannelEntity(Parcel in) {
        id = in.readInt();
        deviceSN = in.readString();
        num = in.readInt();
        name = in.readString();
        ability = in.readString();
        cloudState = in.readInt();
        alarmTypes = in.readString();
        previewNo = in.readInt();
    }

    public static final Creator<ChannelEntity> CREATOR = new Creator<ChannelEntity>() {
        @Override
        public ChannelEntity createFromParcel(Parcel in) {
            return new ChannelEntity(in);
        }

        @Override
        public ChannelEntity[] newArray(int size) {
            return new ChannelEntity[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(deviceSN);
        dest.writeInt(num);
        dest.writeString(name);
        dest.writeString(ability);
        dest.writeInt(cloudState);
        dest.writeString(alarmTypes);
        dest.writeInt(previewNo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDeviceSN() {
        return deviceSN;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAbility() {
        return ability;
    }

    public void setAbility(String ability) {
        this.ability = ability;
    }

    public int getCloudState() {
        return cloudState;
    }

    public void setCloudState(int cloudState) {
        this.cloudState = cloudState;
    }

    public int getPreviewNo() {
        return previewNo;
    }

    public void setPreviewNo(int previewNo) {
        this.previewNo = previewNo;
    }

    /** The subscribed alarm types; empty, never null. */
    public List<String> getAlarmTypes() {
        List<String> list = new ArrayList<String>();
        try {
            // A null column is read as "[]". If the string is not a JSON array, the constructor
            // throws, the error is printed and the list comes back empty.
            JSONArray array = new JSONArray(alarmTypes == null ? "[]" : alarmTypes);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /** A null list stores no types. */
    public void setAlarmTypes(List<String> types) {
        // Two types "x" and "y" are stored as ["x","y"]; null or an empty list is stored as [].
        JSONArray array = new JSONArray();
        if (types != null) {
            for (String type : types) {
                array.put(type);
            }
        }
        alarmTypes = array.toString();
    }

    /** The stored JSON array string. */
    public String getAlarmTypeString() {
        return alarmTypes;
    }

    /** The channel in the local model, its id shifted like DeviceEntity.toDevice. */
    public Channel toChannel() {
        Channel channel = new Channel();
        // Row id 7 becomes local id 1000007, matching the offset DeviceEntity applies to devices.
        channel.setId(id + DeviceEntity.ID_OFFSET);
        channel.setNum(num);
        channel.setName(name);
        // The local channel keeps a reference to this entity, so fields not copied (ability,
        // cloudState, alarm types) stay reachable from it.
        channel.setChannelEntity(this);
        return channel;
    }

    @Override
    public int compareTo(ChannelEntity another) {
        // Sorts ascending by channel number: 3 compared with 1 gives 2, so channel 1 comes first.
        return num - another.num;
    }
}

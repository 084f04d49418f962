/*
 * Stores rows in MemoryPreview, each pairing a device serial with a channel number. The generated
 * id has no accessor, so outside ORMLite a row is known only by its sn and channelNum.
 */
package com.cloud.db.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 最后一次预览的通道 (a cloud channel open at the last preview).
 */
@DatabaseTable(tableName = "MemoryPreview")
public class MemoryPreviewEntity {
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = "sn")
    private String sn;
    @DatabaseField(columnName = "channelNum")
    private int channelNum;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public int getChannelNum() {
        return channelNum;
    }

    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }
}

package com.mm.db;

import com.cloud.db.entity.ChannelEntity;

import java.io.Serializable;

/**
 * One row of the channels table. num counts from 0; previewNo is -1 for a normal channel and the zero-channel number otherwise.
 */
public class Channel implements Serializable {

    private int id;
    private int dId;
    private int num;
    private String name;
    private int previewNo;
    private boolean VTO;
    /** The cloud channel this one was made from (ChannelEntity.toChannel); not serialized. */
    private transient ChannelEntity channelEntity;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getdId() {
        return dId;
    }

    public void setdId(int dId) {
        this.dId = dId;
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

    public int getPreviewNo() {
        return previewNo;
    }

    public void setPreviewNo(int previewNo) {
        this.previewNo = previewNo;
    }

    public boolean isVTO() {
        return VTO;
    }

    public void setVTO(boolean VTO) {
        this.VTO = VTO;
    }

    public ChannelEntity getChannelEntity() {
        return channelEntity;
    }

    public void setChannelEntity(ChannelEntity channelEntity) {
        this.channelEntity = channelEntity;
    }
}

/*
 * Pairs one device entity with its channel list. The constructor keeps the given objects as they
 * are, and deviceEntity is public as well as reachable through its getter.
 */
package com.mm.android.direct.cloud.storage.bean;

import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;

import java.util.List;

/**
 * A cloud device with its channels, one entry of the cloud storage lists.
 */
public class DeviceListBean {
    public DeviceEntity deviceEntity;
    private List<ChannelEntity> channelEntities;

    public DeviceListBean(DeviceEntity deviceEntity, List<ChannelEntity> channelEntities) {
        this.deviceEntity = deviceEntity;
        this.channelEntities = channelEntities;
    }

    public DeviceEntity getDeviceEntity() {
        return deviceEntity;
    }

    public List<ChannelEntity> getChannelEntities() {
        return channelEntities;
    }
}

package com.mm.android.playmodule.mvp.model;

import android.os.Handler;

import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.db.entity.MemoryPreviewEntity;
import com.mm.db.Channel;
import com.mm.db.Device;
import com.mm.db.DoorDevice;
import com.mm.db.MemoryChannel;

import java.util.List;

/**
 * Model contract shared by the preview and playback models. Methods that take a Handler work
 * asynchronously and report through it rather than by return value.
 */
public interface IBasePlayModel {


    /**
     * 根据IP获取映射端口
     * @param IP
     * @return
     */
    int getMapPort(String IP);

    /**
     * 抓图模式
     * @return
     */
    int getCaptureMode();

    /**
     * 预览视频时长
     * @return
     */
    int getRealTime();

    /**
     * 获取ptz步长
     * @return
     */
    int getPtzStep();

    /**
     * 获取通道信息
     * @param sn
     * @return
     */
    List<ChannelEntity> getChanneEntitys(String sn);
    /**
     * 获取通道信息
     * @param sn
     * @param chn
     * @return
     */
    ChannelEntity getChanneEntity(String sn,int chn);
    /**
     * 根据通道id获取 主要用于获取通道能力集
     * @param chnId
     * @return
     */
    ChannelEntity getChannelEntityById(int chnId);

    /**
     * 获取设备信息
     * @param sn
     * @return
     */
    DeviceEntity getDeviceEntity(String sn);

    /**
     * 获取设备信息
     * @param id
     * @return
     */
    DeviceEntity getDeviceEntitybyId(int id);

    /**
     * 读取门禁设备
     * @param deviceId
     * @return
     */
    DoorDevice getDoorDeviceById(int deviceId);

    /**
     * 获取最后预览
     * @return
     */
    List<MemoryPreviewEntity> getMemoryPreviewList();
    /**
     * 获取最后预览未转换的Channel数据
     * @return
     */
    MemoryChannel getMemoryChannel();

    /**
     * 删除所有的最后预览
     */
    void deleteAllMemoryPreview();

    /**
     * 添加最后预览
     * @param entity
     */
    void addMemoryPreviewEntity(MemoryPreviewEntity entity);

    /**
     * 批量添加最后预览
     * @param entities
     */
    void addMemoryPreviewEntityBatch(List<MemoryPreviewEntity> entities);

    /**
     * 更新最后预览窗口数据 异步
     * @param memoryChannel
     */
    void updateOrAddMemoryChannel(MemoryChannel memoryChannel);

    /**
     * Local database lookup by device id and channel number. It returns a Channel rather than a
     * ChannelEntity.
     */
    Channel getChannelByDIDAndNum(int did, int num);
    Channel getChannelById(int id);

    /**
     * The result may be a DoorDevice; getDoorDeviceById casts the result of this call.
     */
    Device getDeviceById(int id);
    /**
     * 根据通道id获取设备
     * @param id
     * @return
     */
    Device getDeviceByChannelId(int id);

    /**
     * 判断设备能力集里面是否有该能力
     * @param deviceId
     * @param channelId
     * @return
     */
    public boolean isPaasDevHasAbility(int deviceId, int channelId, String ability);
    /**
     * 登录设备
     * @param device
     * @param handler
     */
    void deviceLogin(final Device device, final Handler handler);
}

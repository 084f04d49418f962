/*
 * Serves the play screens' data needs: it reads mapped ports from SharedPreferences, reads
 * capture, preview-time and PTZ settings from the local data provider, and looks up devices,
 * channels and remembered previews. Lookups go either through DAOs opened for the current account
 * or through singleton managers. Writes to the remembered-preview store and device logins run as
 * tasks on mRxThread, so these methods return before the work is done. Login results come back
 * through the caller's Handler. Subclasses reuse mRxThread and loginDevice for their own
 * background work.
 */
package com.mm.android.playmodule.mvp.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.cloud.db.dao.ChannelDao;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.dao.MemoryPreviewDao;
import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.db.entity.MemoryPreviewEntity;
import com.company.NetSDK.INetSDK;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.db.Channel;
import com.mm.db.ChannelManager;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.db.DoorDevice;
import com.mm.db.MemoryChannel;
import com.mm.db.MemoryChannelManager;

import java.util.List;

public class BasePlayModel implements IBasePlayModel {
    /**
     * The application context is taken once, when the object is built; every DAO and the
     * SharedPreferences read use it.
     */
    Context mContext = ProviderManager.getAppProvider().getAppContext();
    /**
     * Shared with subclasses to run BaseRxOnSubscribe tasks off the calling thread.
     */
    RxThread mRxThread = new RxThread();


    @Override
    public int getMapPort(String ip) {
        SharedPreferences preferences;
        // Ports are stored in the "mapport" preferences keyed by IP string, and -1 comes back when
        // the IP has no entry.
        preferences = mContext.getSharedPreferences("mapport", Context.MODE_PRIVATE);
        return preferences.getInt(ip, -1);
    }

    @Override
    public int getCaptureMode() {
        return ProviderManager.getDMSSLocalDataProvider().getCaptureMode();
    }

    @Override
    public int getRealTime() {
        return ProviderManager.getDMSSLocalDataProvider().getPrePlaybackTime();
    }

    @Override
    public int getPtzStep() {
        return ProviderManager.getDMSSLocalDataProvider().getPTZConfig();
    }

    @Override
    public List<ChannelEntity> getChanneEntitys(String sn) {

        // The device must be found by sn first; if it is not, the result is null rather than an
        // empty list, so callers must check for null.
        DeviceEntity device = getDeviceEntity(sn);
        List<ChannelEntity> channelEntities = null;
        if (device != null) {
            ChannelDao channelDao = ChannelDao.getInstance(mContext, ProviderManager.getAccountCustomProvider().getUsername(3));
            channelEntities = channelDao.getChannelListBySN(sn);
        }

        return channelEntities;
    }

    @Override
    public ChannelEntity getChanneEntity(String sn, int chn) {
        // As with the list lookup, a missing device gives null before the channel table is
        // queried.
        DeviceEntity device = getDeviceEntity(sn);

        ChannelEntity channelEntity = null;
        if (device != null) {
            ChannelDao channelDao = ChannelDao.getInstance(mContext, ProviderManager.getAccountCustomProvider().getUsername(3));
            channelEntity = channelDao.getChannelBySNAndNum(sn, chn);
        }

        return channelEntity;
    }

    @Override
    public ChannelEntity getChannelEntityById(int id) {
        ChannelDao channelDao = ChannelDao.getInstance(mContext, ProviderManager.getAccountCustomProvider().getUsername(3));
        ChannelEntity channelEntity = channelDao.getChannelEntityById(id);
        return channelEntity;
    }

    @Override
    public DeviceEntity getDeviceEntity(String sn) {
        DeviceDao deviceDao = DeviceDao.getInstance(mContext, ProviderManager.getAccountCustomProvider().getUsername(3));
        DeviceEntity device = deviceDao.getDeviceBySN(sn);
        return device;
    }

    @Override
    public DeviceEntity getDeviceEntitybyId(int id) {
        DeviceDao deviceDao = DeviceDao.getInstance(mContext, ProviderManager.getAccountCustomProvider().getUsername(3));
        DeviceEntity device = deviceDao.getDeviceById(id);
        return device;
    }

    @Override
    public DoorDevice getDoorDeviceById(int id) {
        // Reads from DeviceManager rather than the DAO. The cast needs the stored Device for this
        // id to be a DoorDevice, and a null lookup passes through as null.
        return (DoorDevice) getDeviceById(id);
    }

    @Override
    public List<MemoryPreviewEntity> getMemoryPreviewList() {
        MemoryPreviewDao memoryPreviewDao = MemoryPreviewDao.getInstance(mContext, ProviderManager.getAccountCustomProvider().getUsername(3));
        List<MemoryPreviewEntity> memoryPreviewEntityList = memoryPreviewDao.getMemoryPreviewList();
        return memoryPreviewEntityList;
    }


    @Override
    public MemoryChannel getMemoryChannel() {
        MemoryChannel mMemoryChannel = MemoryChannelManager.instance().getMemoryChannel();
        return mMemoryChannel;
    }

    @Override
    public void deleteAllMemoryPreview() {
        MemoryPreviewDao memoryPreviewDao = MemoryPreviewDao.getInstance(mContext, ProviderManager.getAccountCustomProvider().getUsername(3));
        memoryPreviewDao.deleteAllMemoryPreview();
    }

    @Override
    public void addMemoryPreviewEntity(MemoryPreviewEntity entity) {
        MemoryPreviewDao memoryPreviewDao = MemoryPreviewDao.getInstance(mContext, ProviderManager.getAccountCustomProvider().getUsername(3));
        memoryPreviewDao.add(entity);
    }

    @Override
    public void addMemoryPreviewEntityBatch(final List<MemoryPreviewEntity> entities) {
        // A null or empty list returns at once without starting a task. Otherwise the adds run in
        // the background, so a read made right after this call may not see them yet.
        if (entities != null && entities.size() > 0) {
            BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(null) {
                @Override
                public void doTask() {
                    MemoryPreviewDao memoryPreviewDao = MemoryPreviewDao.getInstance(mContext, ProviderManager.getAccountCustomProvider().getUsername(3));
                    for (MemoryPreviewEntity memoryPreviewEntity : entities) {
                        memoryPreviewDao.add(memoryPreviewEntity);
                    }
                }
            };
            mRxThread.createThread(baseRxOnSubscribe);
        }
    }

    @Override
    public void updateOrAddMemoryChannel(final MemoryChannel memoryChannel) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(null) {
            @Override
            public void doTask() {

                MemoryChannel mMemoryChannel = MemoryChannelManager.instance().getMemoryChannel();
                // An update is done only when a memory channel exists and holds at least one
                // channel id. A stored record with no ids falls through to add.
                if (mMemoryChannel != null && mMemoryChannel.getChannelIds().size() > 0) {
                    MemoryChannelManager.instance().upDateMemoryChannel(memoryChannel);
                } else {
                    MemoryChannelManager.instance().addMemoryChannel(memoryChannel);
                }
            }
        };
        mRxThread.createThread(baseRxOnSubscribe);
    }

    @Override
    public Channel getChannelByDIDAndNum(int did, int num) {
        return ChannelManager.instance().getChannelByDIDAndNum(did, num);
    }

    @Override
    public Channel getChannelById(int id) {
        return ChannelManager.instance().getChannelByID(id);
    }

    @Override
    public Device getDeviceById(int id) {
        return DeviceManager.instance().getDeviceByID(id);
    }

    @Override
    public Device getDeviceByChannelId(int id) {
        return DeviceManager.instance().getDeviceByChannelID(id);
    }

    @Override
    public boolean isPaasDevHasAbility(int deviceId, int channelId, String ability) {
        // The result stays false when the device and the channel entities are both missing, have
        // null abilities, or neither contains the ability.
        boolean hasTalkability = false;
        DeviceEntity mDeviceEntity = getDeviceEntitybyId(deviceId);
        if (mDeviceEntity != null && mDeviceEntity.getAbility() != null) {
            hasTalkability = mDeviceEntity.getAbility().contains(ability);
        }
        //设备没有该能力时再判断通道的能力
        if (!hasTalkability) {
            ChannelEntity mChannelEntity = getChannelEntityById(channelId);
            if (mChannelEntity != null && mChannelEntity.getAbility() != null) {
                hasTalkability = mChannelEntity.getAbility().contains(ability);
            }
        }

        return hasTalkability;
    }

    @Override
    public void deviceLogin(final Device device, final Handler handler) {
        // The task posts what=1 with the login handle as obj. The handle is boxed as a Long, so
        // receivers must cast it back to Long.
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() {
                long handle = loginDevice(device);
                handler.obtainMessage(1, handle).sendToTarget();
            }
        };
        mRxThread.createThread(baseRxOnSubscribe);
    }

    protected long loginDevice(Device device) {
        boolean isp2p = device.getDeviceType() == 0 || device.getDeviceType() == 4;
        String ip;
        int port;
        int loginMode;
        if (isp2p) {
            ip = "127.0.0.1";
            port = getMapPort(device.getIp());
            loginMode = 19;
        } else {
            ip = device.getIp();
            // Integer.valueOf throws NumberFormatException if the stored port string is not a
            // number.
            port = Integer.valueOf(device.getPort());
            loginMode = 20;
        }
        long loginhandle = INetSDK.LoginEx2(ip, port, device.getUserName(),
                device.getPassWord(), loginMode, "",
                null, null);
        // When LoginEx2 returns 0, the handle is taken from LoginModule's login for this device
        // instead, so the returned handle may belong to a session opened elsewhere.
        if (loginhandle == 0) {
            loginhandle = LoginModule.instance().getLoginHandle(device).handle;
        }
        return loginhandle;
    }

}

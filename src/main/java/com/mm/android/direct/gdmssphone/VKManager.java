/*
 * Keeps video encryption keys (VK) for channels up to date using NetSDK. Callers queue channel ids
 * with addTask after init has started the worker thread. That thread takes the head of the queue
 * every 200 ms, checks encryption support, fetches the key, and subscribes to key changes. Each
 * outcome is posted as a VKEvent; an empty key means no key. Later key changes arrive in invoke
 * and are matched back to a channel through the attach records. All shared maps and the queue are
 * accessed under the VKManager.class lock, and the public mutators run their work on a cached pool
 * so callers never wait for it.
 */
package com.mm.android.direct.gdmssphone;

import android.content.Context;

import com.cloud.db.dao.ChannelDao;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.company.NetSDK.CB_fAttachVK;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_ATTACH_VK;
import com.company.NetSDK.NET_IN_GET_MEDIA_ENCRYPT_CAPS;
import com.company.NetSDK.NET_IN_GET_VKINFO;
import com.company.NetSDK.NET_OUT_ATTACH_VK;
import com.company.NetSDK.NET_OUT_GET_MEDIA_ENCRYPT_CAPS;
import com.company.NetSDK.NET_OUT_GET_VKINFO;
import com.company.NetSDK.NET_VKINFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.mobilecommon.dmss.event.VKEvent;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.db.Channel;
import com.mm.db.ChannelManager;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.logic.utility.StringUtility;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

public class VKManager implements CB_fAttachVK {
    /**
     * FIFO of channel ids waiting for the worker. The worker reads the head and removes it only
     * after that channel is fully handled, so the same id may appear more than once.
     */
    private LinkedList<Integer> tasks = new LinkedList<>();
    /**
     * Last known key per channel id, written both on first fetch and on update callbacks.
     */
    private HashMap<Integer, String> vkCache = new HashMap<>();
    /**
     * Maps a channel id to "loginHandle,attachHandle". invoke looks up the first part, and
     * detachVK and unInit use the second part.
     */
    private HashMap<Integer, String> attackCahce = new HashMap<>();
    private ExecutorService pool = Executors.newCachedThreadPool();
    private VKManager() {
    }

    /**
     * The single instance is created when Holder is first loaded, which is on the first call here.
     */
    public static VKManager getInstace() {
        return Holder.mInstance;
    }

    /**
     * Ends the worker loop once unInit sets it. It is checked both before and inside the lock.
     */
    private boolean stop = false;

    /**
     * Starts the polling worker. Nothing queued by addTask is processed until this has run, and
     * the context is kept for the cloud DAO lookups.
     */
    public void init(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                while (!stop) {
                    synchronized (VKManager.class) {
                        if (!stop && tasks.size() > 0) {
                            int channelId = tasks.getFirst();
                            Channel channel = null;
                            Device device = null;
                            boolean isPaas = false;
                            // Ids above 1000000 are offset cloud channels. For example, 1000042
                            // loads ChannelEntity 42 from the DAO of the current account, and its
                            // device is found by serial number.
                            if (channelId > 1000000) {
                                ChannelEntity ce = ChannelDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3)).getChannelEntityById(channelId - 1000000);
                                if (ce != null) {
                                    channel = ce.toChannel();
                                }
                                if (channel != null) {
                                    DeviceEntity deviceEntity = DeviceDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3)).getDeviceBySN(channel.getChannelEntity().getDeviceSN());
                                    // Devices on platform 2 are marked isPaas and are skipped
                                    // below with an empty key.
                                    if (deviceEntity != null && deviceEntity.getDevPlatform() == 2) {
                                        isPaas = true;
                                    } else {
                                        isPaas = false;
                                    }
                                    device = deviceEntity == null ? null : deviceEntity.toDevice();
                                }
                            } else {
                                channel = ChannelManager.instance().getChannelByID(channelId);
                                device = DeviceManager.instance().getDeviceByChannelID(channelId);
                            }
                            // A missing channel or device, or a platform-2 device, gets an
                            // empty-key event so listeners are not left waiting. The id is then
                            // dropped from the queue.
                            if (channel == null || device == null || isPaas) {
                                EventBus.getDefault().post(new VKEvent(channelId, ""));
                                tasks.removeFirst();
                                continue;
                            }
                            // 解密
                            if(device.getId() >= 1000000) {
                                String token = ProviderManager.getAccountProvider().getLoginPassword();
                                // The stored device password is AES-256-decrypted with the account
                                // login password and written back to the device object, before the
                                // login handle is taken from it.
                                String devicePwd = Easy4IpComponentApi.instance().AesDecrypt256(token,device.getPassWord());
                                device.setPassWord(devicePwd);
                            }
                            LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
                            //***首先查询加密能力集是否支持
                            NET_IN_GET_MEDIA_ENCRYPT_CAPS stIn = new NET_IN_GET_MEDIA_ENCRYPT_CAPS();
                            // The query covers one channel starting at the channel's number, and
                            // the output is sized for one entry, so pstuCapsInfo[0] is that
                            // channel's result.
                            stIn.nChannelOffset = channel.getNum();
                            stIn.nChannelCount = 1;
                            NET_OUT_GET_MEDIA_ENCRYPT_CAPS stOut = new NET_OUT_GET_MEDIA_ENCRYPT_CAPS(1);
                            // A failed query, with a 5000 ms timeout, is treated the same as no
                            // encryption support: an empty key is posted.
                            if (!INetSDK.GetMediaEncryptCaps(loginHandle.handle, stIn, stOut, 5000)) {
                                EventBus.getDefault().post(new VKEvent(channelId, ""));
                                tasks.removeFirst();
                                continue;
                            } else {
                                if (!stOut.pstuCapsInfo[0].bSupport) {
                                    EventBus.getDefault().post(new VKEvent(channelId, ""));
                                    tasks.removeFirst();
                                    continue;
                                }
                            }
                            //***通道支持加密，则初始化VK
                            //先获取加密密钥
                            NET_IN_GET_VKINFO getIn = new NET_IN_GET_VKINFO();
                            getIn.nChannelID = channel.getNum();
                            NET_OUT_GET_VKINFO getOut = new NET_OUT_GET_VKINFO();
                            // Here encryption is supported but fetching the key failed, so the
                            // event carries "getcapsbutclosed" instead of an empty key.
                            if (!INetSDK.GetVK(loginHandle.handle, getIn, getOut, 5000)) {
                                EventBus.getDefault().post(new VKEvent(channelId, "getcapsbutclosed"));
                                tasks.removeFirst();
                                continue;
                            } else {
                                // Combines the key id and key into one string, caches it, and
                                // posts it straight away, before the subscription is attempted.
                                String vk = StringUtility.getVk(getOut.stuVKInfo.szVKID, getOut.stuVKInfo.szVK);
                                vkCache.put(channelId, vk);
                                EventBus.getDefault().post(new VKEvent(channelId, vk));
                            }
                            //注册订阅密钥更新消息
                            NET_IN_ATTACH_VK stAttachIn = new NET_IN_ATTACH_VK();
                            stAttachIn.nChannelID = channel.getNum();
                            stAttachIn.cbAttachVK = VKManager.this;
                            NET_OUT_ATTACH_VK stAttachOut = new NET_OUT_ATTACH_VK();
                            // A zero handle means the subscription failed and nothing is recorded.
                            // invoke then cannot match that channel, and detachVK returns early
                            // for it.
                            long lAttachHandle = INetSDK.AttachVK(loginHandle.handle, stAttachIn, stAttachOut, 5000);
                            if (lAttachHandle != 0) {
                                attackCahce.put(channelId, loginHandle.handle + "," + lAttachHandle);
                            }
                            // The id is only removed once all steps have run, so removeTask calls
                            // made meanwhile wait on the lock until this iteration ends.
                            tasks.removeFirst();
                        }
                    }
                    try {
                        // The sleep happens outside the lock, so queued pool tasks and callbacks
                        // can get it between iterations.
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    @Override
    public void invoke(long lLoginID, long lAttachHandle, int nChannelID, final NET_VKINFO pstVKInfo) {

        final String key = lLoginID + "," + lAttachHandle;
        final String vk = StringUtility.getVk(pstVKInfo.szVKID, pstVKInfo.szVK);
        // The lookup and cache write run on the pool so this SDK thread does not wait on the lock
        // held by the worker. The event is posted before the cache changes.
        pool.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (VKManager.class) {
                    int channelid = -1;
                    for (Map.Entry<Integer, String> c :
                            attackCahce.entrySet()) {
                        // Linear scan that stops at the first matching value, since each attach
                        // record belongs to one channel.
                        if (c.getValue().equals(key)) {
                            channelid = c.getKey();
                            break;
                        }

                    }
                    //防止通道释放订阅以后，sdk还在回调
                    if (channelid != -1) {
                        EventBus.getDefault().post(new VKEvent(channelid, vk));
                        vkCache.put(channelid, vk);
                    }
                }
            }
        });
    }

    /**
     * Stops the worker loop, then on its own thread detaches every recorded subscription and calls
     * INetSDK.Cleanup after all the detaches.
     */
    public void unInit() {
        stop = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (VKManager.class) {
                    if (attackCahce.size() > 0) {
                        for (Map.Entry<Integer, String> c :
                                attackCahce.entrySet()) {
                            // Only the attach handle, the second part, is needed for DetachVK.
                            // Records that do not split into two parts are skipped.
                            String[] arr = c.getValue().split(",");
                            if (arr.length == 2) {
                                try {
                                    INetSDK.DetachVK(Long.parseLong(arr[1]), 5000);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    INetSDK.Cleanup();
                }
            }
        }).start();
    }

    /**
     * Appends under the lock on the pool, so the caller does not block even while the worker holds
     * the lock. Duplicate ids are queued and handled again.
     */
    public void addTask(final Integer channelid) {
        pool.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (VKManager.class) {
                    tasks.add(channelid);
                }
            }
        });
    }

    /**
     * Because channelid is an Integer, this calls LinkedList.remove(Object), which removes the
     * first equal id and not an element by index. Only one copy is removed if the id was queued
     * twice.
     */
    public void removeTask(final Integer channelid) {
        pool.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (VKManager.class) {
                    tasks.remove(channelid);
                }
            }
        });
    }

    /**
     * Drops the cached key only. The subscription stays until detachVK is called.
     */
    public void removeCahce(final Integer channelid) {
        pool.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (VKManager.class) {
                    vkCache.remove(channelid);
                }
            }
        });

    }

    /**
     * Looks up the channel's attach record, removes it, and unsubscribes with a 5000 ms timeout.
     * After the record is removed, invoke ignores any further callbacks for this channel.
     */
    public void detachVK(final Integer channelid) {
        pool.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (VKManager.class) {
                    long attid = 0;
                    String s = attackCahce.get(channelid);
                    // 未订阅过的通道没有缓存记录
                    if (s == null) {
                        return;
                    }
                    String[] arr = s.split(",");
                    if (arr.length == 2) {
                        // A non-numeric second part throws NumberFormatException here on the pool
                        // thread, and the record is kept.
                        attid = Long.parseLong(arr[1]);
                        attackCahce.remove(channelid);
                        INetSDK.DetachVK(attid, 5000);
                    }
                }

            }
        });
    }

    /**
     * Holds the single instance so it is built only when getInstace first touches this class.
     */
    private static class Holder {
        private final static VKManager mInstance = new VKManager();
    }
}

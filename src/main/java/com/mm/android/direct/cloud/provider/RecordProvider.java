/*
 * Fetches device and cloud video record lists and monthly record masks, and deletes cloud records,
 * answering each request with an Android Handler message. Device records go through a
 * UnifiedLogicManager built from the device entity found by serial number, and cloud calls go to
 * the SaaS provider. Work runs either inside a BusinessRunnable or on the RxThread pool, so init
 * must run before any RxThread-based method or uninit. Replies use what=1 or 3 for success with
 * the result in obj, and what=2 for failure with arg1 set to a BusinessException's error code, or
 * 1 for other exceptions.
 */
package com.mm.android.direct.cloud.provider;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.mm.android.direct.cloud.manager.IUnifiedLogic;
import com.mm.android.direct.cloud.manager.UnifiedLogicManager;
import com.mm.android.mobilecommon.entity.RecReqParams;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.unifiedapimodule.record.IRecord;
import com.mm.android.usermodule.provider.BusinessRunnable;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

@Route(path = "/apiModule/provider/RecordProvider")
public class RecordProvider implements IRecord {
    /**
     * Counts successful device record requests across calls. The worker reads it, passes it to
     * getDeviceRecord, and increments it, and nothing here ever resets it.
     */
    int reqNum = 0;
    /**
     * Created in init and released in uninit; the methods that schedule work on it throw
     * NullPointerException if called before init.
     */
    RxThread mRxThread;

    @Override
    public void init(Context context) {
        mRxThread = new RxThread();
    }

    @Override
    public void uninit() {
        mRxThread.uninit();
    }

    @Override
    public void getDeviceRecords(final RecReqParams recReqParams, Handler handler) {
        // Count and limit both take the device page size of 16, and the type is fixed to "all".
        recReqParams.setCount(getDeviceRecordReqCount());
        recReqParams.setLimit(getDeviceRecordReqCount());
        recReqParams.setType("all");
        final Handler handle = handler;
        // The device is looked up in the local database of the user returned by getUsername(3). An
        // unknown serial number gives a null entity, which is still handed to UnifiedLogicManager.
        String userName = ProviderManager.getAccountCustomProvider().getUsername(3);
        DeviceEntity deviceEntity = DeviceDao.getInstance(ProviderManager.getAppProvider().getAppContext(), userName)
                .getDeviceBySN(recReqParams.getDeviceSn());

        final IUnifiedLogic unifiedLogic = new UnifiedLogicManager(deviceEntity);
        // Without an entity, the platform falls back to 2.
        recReqParams.setPlatform(deviceEntity != null ? deviceEntity.getDevPlatform() : 2);
        // No reference to this runnable is kept; only its constructor is called here.
        new BusinessRunnable(handler) {
            public void doBusiness() throws BusinessException {
                List<RecordInfo> recordInfos = new ArrayList<>();
                try {
                    recordInfos = unifiedLogic.getDeviceRecord(recReqParams, recordInfos, reqNum);
                } catch (Exception e1) {
                    e1.printStackTrace();
                    if (handle != null) {
                        // On failure the reply is what=2, with arg1 set to the BusinessException
                        // error code or 1 and arg2 set to 1. The return that follows keeps reqNum
                        // from advancing.
                        handle.obtainMessage(2,
                                e1 instanceof BusinessException ? ((BusinessException) e1).errorCode : 1,
                                1)
                                .sendToTarget();
                    }
                    return;
                }
                // Only successful fetches advance the counter. For example, the first success
                // passes 0 and the next call passes 1.
                reqNum++;
                if (handle != null) {
                    // List fetches report success as what=3, while the delete and mask methods use
                    // what=1.
                    handle.obtainMessage(3, recordInfos).sendToTarget();
                }
            }
        };
    }

    @Override
    public void getCloudRecords(final RecReqParams recReqParams, Handler handler) {
        // Only count is set, to 30, and limit and type stay as the caller set them.
        recReqParams.setCount(getCloudRecordReqCount());
        final Handler handle = handler;
        BusinessRunnable businessRunnable = new BusinessRunnable(handler) {
            public void doBusiness() throws BusinessException {
                try {
                    // Cloud results also arrive as what=3, so a handler shared with device
                    // requests cannot tell the two sources apart by message type.
                    List<RecordInfo> recordInfos = ProviderManager.getSassProvider().getCloudRecords(recReqParams, 15000);
                    if (handle != null) {
                        handle.obtainMessage(3, recordInfos).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    {
                        if (handle != null) {
                            handle.obtainMessage(2,
                                    e instanceof BusinessException ? ((BusinessException) e).errorCode : 1,
                                    1)
                                    .sendToTarget();
                        }
                    }
                }
            }
        };
    }

    @Override
    public void asynDeleteCloudRecords(final List recordIds, final String deviceId, final String channelId, final RecordInfo.RecordEventType type, final Handler handler) {
        final Handler handle = handler;
        // The handler is used without a null check in both branches, so callers must pass one.
        mRxThread.createThreadWithThreadPool(new rx.Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    // A null event type is sent as an empty description.
                    boolean result = ProviderManager.getSassProvider().deleteCloudRecords(recordIds, deviceId, channelId, type == null ? "" : type.getDescription(),
                            15000);
                    handle.obtainMessage(1, result).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.obtainMessage(2,
                            e instanceof BusinessException ? ((BusinessException) e).errorCode : 1,
                            1)
                            .sendToTarget();
                }
            }
        });
    }

    @Override
    public void asynDeleteCloudRecordBatch(final String deviceId, final String channelIndex, final RecordInfo.RecordEventType type, final long beginTime, final long endTime, final Handler handle) {
        mRxThread.createThreadWithThreadPool(new rx.Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {

                try {
                    // The argument order differs from the parameter list: the begin and end times
                    // come before the channel index.
                    boolean result = ProviderManager.getSassProvider().deleteCloudRecordBatch(deviceId, beginTime, endTime, channelIndex,
                            type == null ? "" : type.getDescription(), 15000);
                    handle.obtainMessage(1, result).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    handle.obtainMessage(2,
                            e instanceof BusinessException ? ((BusinessException) e).errorCode : 1,
                            1)
                            .sendToTarget();
                }
            }
        });

    }

    @Override
    public void getDeviceRecordMask(final String deviceSnCode, final String channelIndex, final int year, final int month, final Handler handle) {
        mRxThread.createThreadWithThreadPool(new rx.Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    // Device masks always query with SaasDeviceAll because this method takes no
                    // event type, and the boolean array goes out as what=1.
                    boolean[] result = ProviderManager.getSassProvider().queryDeviceRecordMask(deviceSnCode, channelIndex, year, month, RecordInfo.RecordEventType.SaasDeviceAll,
                            15000);
                    handle.obtainMessage(1, result).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    handle.obtainMessage(2,
                            e instanceof BusinessException ? ((BusinessException) e).errorCode : 1,
                            1)
                            .sendToTarget();
                }
            }
        });


    }

    @Override
    public void getCloudRecordMask(final String deviceSnCode, final String channelIndex, final int year, final int month, final RecordInfo.RecordEventType type, final Handler handle) {
        mRxThread.createThreadWithThreadPool(new rx.Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    // Unlike the device mask, the caller's event type is passed straight through,
                    // even when it is null.
                    boolean[] result = ProviderManager.getSassProvider().queryCloudRecordMask(deviceSnCode, channelIndex, year, month, type, 15000);
                    handle.obtainMessage(1, result).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    handle.obtainMessage(2,
                            e instanceof BusinessException ? ((BusinessException) e).errorCode : 1,
                            1)
                            .sendToTarget();
                }
            }
        });


    }

    @Override
    public void getPrivateCloudRecords(RecReqParams recReqParams, Handler handler) {
        if (handler != null) {
            // Private cloud records are not fetched; the caller gets what=1 with a null result and
            // no worker thread is used.
            handler.obtainMessage(1, null).sendToTarget();
        }
    }

    @Override
    public void getPrivateCloudRecordMask(String deviceSnCode, int year, int month, Handler handler) {
        if (handler != null) {
            handler.obtainMessage(1, null).sendToTarget();
        }
    }

    /**
     * This method sends no message, so a caller waiting on the handler gets no reply.
     */
    @Override
    public void queryMessageRecord(String deviceSnCode, String channelIndex, long beginTime, long endTime, RecordInfo.RecordEventType type, Handler handle) {

    }

    @Override
    public void asynGetVideoMsgById(long id, Handler handler) {

    }

    @Override
    public void asynMessageRecord(final RecReqParams recReqParams, final RecordInfo.RecordEventType type, final Handler handler) {
        final Handler handle = handler;
        mRxThread.createThreadWithThreadPool(new rx.Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    // The event type is written into the caller's RecReqParams before any lookup,
                    // so the caller's object is changed.
                    recReqParams.setType(type == null ? "" : type.getDescription());
                    List<RecordInfo> recordInfos = null;
                    if (!TextUtils.isEmpty(recReqParams.getRecordToken())) { // with a recordToken, look the record up by it first
                        try {
                            // If the token lookup returns null, recordInfos stays null and control
                            // goes straight to the device fallback, skipping the cloud list.
                            RecordInfo recordInfo = ProviderManager.getSassProvider().getRecordByAlarmId(recReqParams.getDeviceSn(), recReqParams.getRecordToken(), type == null ? "" : type.getDescription(), 15000);
                            if (recordInfo != null) {
                                recordInfos = new ArrayList<>();
                                recordInfos.add(recordInfo);
                            }
                        } catch (BusinessException e) {
                            // Only a BusinessException from the token lookup falls back to the
                            // cloud list; other exceptions reach the outer catch and end as
                            // what=2.
                            try {
                                recordInfos = ProviderManager.getSassProvider().getCloudRecords(recReqParams, 15000);
                            } catch (Exception e2) {
                            }
                        }
                    } else {
                        try {
                            // A cloud list failure is swallowed so that the device fallback below
                            // still runs.
                            recordInfos = ProviderManager.getSassProvider().getCloudRecords(recReqParams, 15000);
                        } catch (Exception e2) {
                        }
                    }
                    // A missing or empty cloud result switches to the device's own records. For
                    // example, if the token lookup throws and the cloud list then returns 0 items,
                    // device records are fetched.
                    if (recordInfos == null || recordInfos.size() == 0) {
                        String userName = ProviderManager.getAccountCustomProvider().getUsername(3);
                        DeviceEntity deviceEntity = DeviceDao.getInstance(ProviderManager.getAppProvider().getAppContext(), userName)
                                .getDeviceBySN(recReqParams.getDeviceSn());

                        final IUnifiedLogic unifiedLogic = new UnifiedLogicManager(deviceEntity);
                        recReqParams.setPlatform(deviceEntity != null ? deviceEntity.getDevPlatform() : 2);
                        List<RecordInfo> recordInfo = new ArrayList<>();
                        // This two-argument overload takes no request number, so reqNum is neither
                        // passed nor advanced on this path.
                        recordInfos = unifiedLogic.getDeviceRecord(recReqParams, recordInfo);
                    }
                    // The null check is on handler while the message goes through handle, and both
                    // name the same object. The error path below uses handle with no check.
                    if (handler != null) {
                        handle.obtainMessage(1, recordInfos).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handle.obtainMessage(2,
                            e instanceof BusinessException ? ((BusinessException) e).errorCode : 1,
                            1)
                            .sendToTarget();
                }
            }
        });
    }

    @Override
    public void asynGetVideoMsgById(RecReqParams recReqParams, Handler handler) {
        // Replies what=1 with a null result without doing any lookup.
        if (handler != null) {
            handler.obtainMessage(1, null).sendToTarget();
        }
    }

    @Override
    public void getAlarmImageList(String deviceId, String channelId, String alarmTime, Handler handler) {

    }

    @Override
    public int getDeviceRecordReqCount() {
        // Page size for device record requests, used as both count and limit in getDeviceRecords.
        return 16;
    }

    @Override
    public int getCloudRecordReqCount() {
        // Page size for cloud record requests, used as count in getCloudRecords.
        return 30;
    }

    /**
     * Like queryMessageRecord, this method returns without sending any message.
     */
    @Override
    public void queryCompressedRecordsAsync(String deviceId, String channelId, Handler handle) {

    }

}

package com.mm.android.direct.cloud.provider;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.android.arouter.core.TestProviders;
import com.mm.android.mobilecommon.entity.RecReqParams;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.unifiedapimodule.record.IRecord;
import com.mm.android.unifiedapimodule.saas.ISaasService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The cloud records of a channel through the record provider, against a SaaS service that keeps
 * records per device serial and channel.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordProviderTest {
    /** serial/channel -> start times (ms) of its cloud records */
    private final java.util.Map<String, List<Long>> mCloud = new java.util.HashMap<>();
    private final List<Message> mReplies = new ArrayList<>();
    private Handler mHandler;

    @Before
    public void setUp() {
        List<Long> times = new ArrayList<>();
        times.add(1000L);
        times.add(5000L);
        times.add(9000L);
        mCloud.put("SN1/1", times);
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                mReplies.add(Message.obtain(msg));
            }
        };
        TestProviders.provide("/SaasModule/provider/SaasProvider", ISaasService.class, (p, m, a) -> {
            switch (m.getName()) {
                case "getCloudRecords": {
                    RecReqParams req = (RecReqParams) a[0];
                    List<RecordInfo> out = new ArrayList<>();
                    List<Long> kept = mCloud.get(req.getDeviceSn() + "/" + req.getChannelNum());
                    for (int i = 0; kept != null && i < kept.size() && i < req.getCount(); i++) {
                        RecordInfo r = new RecordInfo();
                        r.setStartTime(kept.get(i));
                        out.add(r);
                    }
                    return out;
                }
                case "deleteCloudRecordBatch": {
                    // (devSn, begin, end, channelId, extend, flag)
                    List<Long> kept = mCloud.get(a[0] + "/" + a[3]);
                    if (kept == null) {
                        return false;
                    }
                    long begin = (Long) a[1];
                    long end = (Long) a[2];
                    kept.removeIf(t -> t >= begin && t <= end);
                    return true;
                }
                default:
                    return null;
            }
        });
    }

    @Test
    public void listsAChannelsCloudRecordsAndDeletesATimeRangeOfThem() {
        IRecord provider = ProviderManager.getRecordProvider();
        RecReqParams req = new RecReqParams();
        req.setDeviceSn("SN1");
        req.setChannelNum(1);
        provider.getCloudRecords(req, mHandler);
        Message list = reply();
        assertEquals(3, list.what);
        assertEquals(3, ((List<?>) list.obj).size());

        provider.asynDeleteCloudRecordBatch("SN1", "1", RecordInfo.RecordEventType.All, 4000L, 9500L, mHandler);
        Message deleted = reply();
        assertEquals(1, deleted.what);
        assertTrue((Boolean) deleted.obj);

        provider.getCloudRecords(req, mHandler);
        List<?> left = (List<?>) reply().obj;
        assertEquals(1, left.size());
        assertEquals(1000L, ((RecordInfo) left.get(0)).getStartTime());
    }

    private Message reply() {
        int before = mReplies.size();
        for (int i = 0; i < 300 && mReplies.size() == before; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return mReplies.remove(mReplies.size() - 1);
    }
}

/*
 * Tests the record provider's cloud record listing and batch delete against the SaaS provider's
 * in-memory records. Replies arrive as Messages on a main-looper Handler. setUp seeds a fresh
 * serial with three channel-1 records and one channel-2 record. The test lists channel 1, deletes
 * a time range, lists again and checks that channel 2 is untouched. reply() drives the main looper
 * until a new Message lands, then takes it.
 */
package com.mm.android.direct.cloud.provider;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mm.android.mobilecommon.entity.RecReqParams;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.saasmodule.provider.SaasProvider;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.unifiedapimodule.record.IRecord;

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
 * The cloud records of a channel through the record provider, against the SaaS cloud, which
 * keeps records per device serial and channel.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordProviderTest {
    /**
     * The SaaS provider comes from ProviderManager and may keep records between tests, so this
     * counter gives each test a serial of its own.
     */
    private static int sCount;
    private final List<Message> mReplies = new ArrayList<>();
    private Handler mHandler;
    private String mSn;

    @Before
    public void setUp() {
        mSn = "SNREC" + ++sCount;
        SaasProvider cloud = (SaasProvider) ProviderManager.getSassProvider();
        // Channel 1 gets 1000–2000, 5000–6000 and 9000–9900; channel 2 gets 5000–6000.
        cloud.addCloudRecord(mSn, 1, 1000L, 2000L, RecordInfo.RecordEventType.CloudAlarmMsg, null);
        cloud.addCloudRecord(mSn, 1, 5000L, 6000L, RecordInfo.RecordEventType.CloudAlarmMsg, null);
        cloud.addCloudRecord(mSn, 1, 9000L, 9900L, RecordInfo.RecordEventType.CloudAlarmMsg, null);
        cloud.addCloudRecord(mSn, 2, 5000L, 6000L, RecordInfo.RecordEventType.CloudAlarmMsg, null);
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The looper recycles a Message once handleMessage returns, so a copy is kept.
                mReplies.add(Message.obtain(msg));
            }
        };
    }

    @Test
    public void listsAChannelsCloudRecordsAndDeletesATimeRangeOfThem() {
        IRecord provider = ProviderManager.getRecordProvider();
        RecReqParams req = new RecReqParams();
        req.setDeviceSn(mSn);
        req.setChannelNum(1);
        provider.getCloudRecords(req, mHandler);
        Message list = reply();
        // The list reply has what 3 and carries all three channel-1 records in obj.
        assertEquals(3, list.what);
        assertEquals(3, ((List<?>) list.obj).size());

        // The range is 4000–9500. The 5000–6000 record lies inside it, and the 9000–9900 record
        // starts inside it but ends after it. The next listing shows both are gone, so the range
        // removes records that only partly overlap it.
        provider.asynDeleteCloudRecordBatch(mSn, "1", RecordInfo.RecordEventType.All, 4000L, 9500L, mHandler);
        Message deleted = reply();
        // The delete reply has what 1 and obj true.
        assertEquals(1, deleted.what);
        assertTrue((Boolean) deleted.obj);

        provider.getCloudRecords(req, mHandler);
        List<?> left = (List<?>) reply().obj;
        assertEquals(1, left.size());
        assertEquals(1000L, ((RecordInfo) left.get(0)).getStartTime());
        // the other channel's record in that range stays
        req.setChannelNum(2);
        provider.getCloudRecords(req, mHandler);
        assertEquals(1, ((List<?>) reply().obj).size());
    }

    /**
     * Waits about 3 s at most: up to 300 rounds, each idling the main looper and sleeping 10 ms,
     * stopping once the reply count grows. It removes and returns the newest reply, so each call
     * consumes one. If nothing arrives, the list is empty and remove throws, which fails the test.
     */
    private Message reply() {
        int before = mReplies.size();
        for (int i = 0; i < 300 && mReplies.size() == before; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The sleep gives the provider's background work time to post its Message before
                // the next idle.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return mReplies.remove(mReplies.size() - 1);
    }
}

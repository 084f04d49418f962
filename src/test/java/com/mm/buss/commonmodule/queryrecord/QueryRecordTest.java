/*
 * Tests the record-file search on the rig's device in two ways. QueryRecordFileByTypeTask, run
 * through SdkRig.run, hands its result code and file list to a callback, while
 * QueryRecordByTypeServer.queryRecordFiles fills a list directly. setUp inserts three channel rows
 * for the device so that the task has a Channel to query. Each test first adds records to rig.sim,
 * each with a channel, a start, an end and a fourth argument.
 */
package com.mm.buss.commonmodule.queryrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.SdkRig;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.db.Channel;
import com.mm.db.ChannelManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QueryRecordTest {
    private SdkRig rig;
    private Channel channel0;

    @Before
    public void setUp() throws Exception {
        rig = new SdkRig();
        ChannelManager.instance().insertChannelsByDid(rig.device.getId(), 3, "Channel");
        channel0 = ChannelManager.instance().getChannelByDIDAndNum(rig.device.getId(), 0);
    }

    /**
     * All times fall on one fixed day, so only the hour and minute vary; seconds keep their
     * default.
     */
    private static NET_TIME at(int hour, int minute) {
        NET_TIME t = new NET_TIME();
        t.dwYear = 2026;
        t.dwMonth = 3;
        t.dwDay = 14;
        t.dwHour = hour;
        t.dwMinute = minute;
        return t;
    }

    /**
     * The callback writes into a two-slot array because a lambda can capture only effectively
     * final locals; slot 0 holds the result code and slot 1 the file list.
     */
    private Object[] query(NET_TIME start, NET_TIME end) throws Exception {
        Object[] got = new Object[2];
        SdkRig.run(new QueryRecordFileByTypeTask(0, rig.device, channel0, start, end, -1,
                (result, win, dev, chn, files, playbackType, qType, queryType, key, attach) -> {
                    got[0] = result;
                    got[1] = files;
                }, false, null), new String[0]);
        return got;
    }

    @Test
    public void recordFilesOfTheSpanComeSortedAndClipped() throws Exception {
        // Only two records are on channel 0 and touch 10:00 to 11:00 (9:50–10:20 and 10:30–10:40);
        // the channel-1 record and the 12:00 one fall outside the query.
        rig.sim.addRecord(0, at(10, 30), at(10, 40), 0)
                .addRecord(0, at(9, 50), at(10, 20), 1)
                .addRecord(1, at(10, 10), at(10, 15), 0)
                .addRecord(0, at(12, 0), at(12, 30), 0);

        Object[] got = query(at(10, 0), at(11, 0));

        assertEquals(0, got[0]);
        @SuppressWarnings("unchecked")
        List<NET_RECORDFILE_INFO> files = (List<NET_RECORDFILE_INFO>) got[1];
        assertEquals(2, files.size());
        // The 9:50–10:20 file comes first with its start cut to 10:00, so files are expected in
        // start order and clipped to the queried span.
        assertEquals(0, files.get(0).starttime.dwMinute);
        assertEquals(10, files.get(0).starttime.dwHour);
        assertEquals(20, files.get(0).endtime.dwMinute);
        assertEquals(30, files.get(1).starttime.dwMinute);
    }

    @Test
    public void aSpanWithNoRecordsGivesTheNoRecordResult() throws Exception {
        rig.sim.addRecord(0, at(12, 0), at(12, 30), 0);

        // The span holds nothing on channel 0, so no file list is checked, only the result code.
        assertEquals(-2147483624, query(at(10, 0), at(11, 0))[0]);
    }

    @Test
    public void aUserWithoutTheReplayRightGetsNoRecords() throws Exception {
        rig.sim.addRecord(1, at(10, 10), at(10, 20), 0);
        Channel channel1 = ChannelManager.instance().getChannelByDIDAndNum(rig.device.getId(), 1);
        Object[] got = new Object[1];
        // Channel 1 is queried here, and the test expects the user to lack the replay right on it.
        SdkRig.run(new QueryRecordFileByTypeTask(0, rig.device, channel1, at(10, 0), at(11, 0), -1,
                (result, win, dev, chn, files, playbackType, qType, queryType, key, attach) -> got[0] = result,
                false, null), new String[0]);

        // NET_SDK_CONFIG_NOAUTHORITY
        assertEquals(-2147483269, got[0]);
    }

    @Test
    public void morePagesThanOneAreAllCollected() {
        // Makes 150 one-minute records from 0:00 to 2:30; for example i = 59 gives 0:59 to 1:00.
        // The test name expects this to take more than one result page, and every record must
        // still come back.
        for (int i = 0; i < 150; i++) {
            rig.sim.addRecord(0, at(i / 60, i % 60), at((i + 1) / 60, (i + 1) % 60), 0);
        }
        LoginHandle handle = LoginModule.instance().getLoginHandle(rig.device);
        List<NET_RECORDFILE_INFO> files = new ArrayList<NET_RECORDFILE_INFO>();

        // This call takes the raw login handle rather than a Device, with the same -1 as the task
        // calls above.
        assertTrue(QueryRecordByTypeServer.instance().queryRecordFiles(files, handle.handle, 0, at(0, 0), at(3, 0), -1));
        assertEquals(150, files.size());
    }
}

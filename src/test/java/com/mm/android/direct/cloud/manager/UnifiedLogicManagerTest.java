/*
 * Checks that one UnifiedLogicManager, built for a platform-2 camera, reads records through the
 * simulated device and sends PTZ moves to the in-memory SaaS provider. A SimDevice is registered
 * with two channels, a user and two records, and its login is put in the login pool.
 * getDeviceRecord then asks for one day on channel 1, and controlPtz sends a long left-up move.
 * The move is read back from the SaaS provider by serial and channel.
 */
package com.mm.android.direct.cloud.manager;

import com.cloud.db.entity.DeviceEntity;
import com.company.NetSDK.NET_TIME;
import com.company.NetSDK.SimDevice;
import com.lechange.opensdk.LCOpenSDK_LoginManager;
import com.mm.android.mobilecommon.entity.PtzReqParams;
import com.mm.android.mobilecommon.entity.RecReqParams;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.saasmodule.provider.SaasProvider;
import com.mm.android.unifiedapimodule.ProviderManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/**
 * A platform-2 cloud camera: its records and PTZ go through the SaaS cloud, which reads the
 * records from the device.
 */
@RunWith(RobolectricTestRunner.class)
public class UnifiedLogicManagerTest {

    @After
    public void tearDown() {
        // Removes every registered simulated device after each test, so the next test starts with
        // none.
        SimDevice.unregisterAll();
    }

    @Test
    public void aCloudCamerasRecordsComeFromTheDeviceAndItsPtzGoesToTheCloud() throws Exception {
        // The user and password given here must match the User and Pwd in the login JSON below, or
        // the pooled login cannot reach this device.
        SimDevice sim = SimDevice.register(new SimDevice("", 37777, "SNULM1")).addChannel("A").addChannel("B")
                .addUser("admin", "dev-pw");
        // The first argument is the channel, as the assertions below show. Channel 1 gets
        // 08:00–08:05 and channel 0 gets 09:00–09:05, so a channel-1 query should return only the
        // first record.
        sim.addRecord(1, time(8, 0), time(8, 5), 0);
        sim.addRecord(0, time(9, 0), time(9, 5), 0);
        // the login pool holds the camera's login, as after the account's device list is synced
        LCOpenSDK_LoginManager.getInstance().getNetSDKHandler("{\"Sn\":\"SNULM1\",\"Type\":0,\"User\":\"admin\",\"Pwd\":\"dev-pw\"}", false, 10000);
        DeviceEntity camera = new DeviceEntity();
        camera.setSN("SNULM1");
        camera.setDevPlatform(2);
        UnifiedLogicManager logic = new UnifiedLogicManager(camera);

        RecReqParams req = new RecReqParams();
        req.setDeviceSn("SNULM1");
        req.setChannelNum(1);
        // Timestamp.valueOf reads the text in the JVM's default time zone. The expected start time
        // below is built the same way, so the comparison holds in any zone.
        req.setStartTime(Timestamp.valueOf("2026-12-01 00:00:00").getTime());
        req.setEndTime(Timestamp.valueOf("2026-12-01 23:59:59").getTime());
        // Only the returned list is checked; an empty list is passed as the second argument.
        List<RecordInfo> records = logic.getDeviceRecord(req, new ArrayList<>());
        assertEquals(1, records.size());
        assertEquals("1", records.get(0).getChannelIndex());
        assertEquals(Timestamp.valueOf("2026-12-01 08:00:00").getTime(), records.get(0).getStartTime());

        PtzReqParams ptz = new PtzReqParams();
        ptz.setDeviceSn("SNULM1");
        ptz.setChannelNum(1);
        ptz.setOperation(PtzReqParams.Operation.Move);
        ptz.setDirection(PtzReqParams.Direction.Left_up);
        ptz.setDuration(PtzReqParams.Duration.Long);
        logic.controlPtz(ptz);
        // The recorded PTZ values for serial SNULM1 and channel "1" must equal this array exactly,
        // because the tolerance is 0. Any change in how Left_up and Long are turned into values
        // fails here.
        assertArrayEquals(new double[]{-0.625, 0.625, 0, 10000},
                ((SaasProvider) ProviderManager.getSassProvider()).ptz("SNULM1", "1"), 0);
    }

    /**
     * Builds a NET_TIME for 2026-12-01 at the given hour and minute; every other field keeps its
     * default.
     */
    private static NET_TIME time(int hour, int minute) {
        NET_TIME t = new NET_TIME();
        t.dwYear = 2026;
        t.dwMonth = 12;
        t.dwDay = 1;
        t.dwHour = hour;
        t.dwMinute = minute;
        return t;
    }
}

/*
 * Runs device-layer AsyncTasks against SdkRig's in-memory device and checks both the result each
 * one hands its callback and what it wrote to or sent the simulator. SdkRig.run executes a task,
 * waits for it and idles the main looper, so the callbacks have run before the asserts. rig.as
 * copies the rig's device into an AlarmBoxDevice or DoorDevice so kind-specific tasks log in with
 * the same address and credentials. One-element arrays hold results because lambdas can only write
 * to effectively final locals. setUp builds a fresh rig for each test.
 */
package com.mm.buss;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.company.NetSDK.CFG_CAP_ACCESSCONTROL;
import com.company.NetSDK.CFG_COMMGLOBAL_INFO;
import com.company.NetSDK.CFG_RAINBRUSHMODE_INFO;
import com.company.NetSDK.NET_ALARM_SOUND_INFO;
import com.company.NetSDK.NET_WLAN_ACCESSPOINT_INFO;
import com.company.NetSDK.SDKDEV_WLAN_INFO;
import com.mm.buss.alarmbox.SetAlarmBoxModeTask;
import com.mm.buss.alarmbox.SetAlarmBoxSoundTask;
import com.mm.buss.cctv.remotedevice.SetRainBrushControlTask;
import com.mm.buss.commonmodule.device.SetDeviceSSIDTask;
import com.mm.buss.commonmodule.download.DownloadDeviceFileTask;
import com.mm.buss.commonmodule.init.DeviceAccessSettingTask;
import com.mm.buss.door.QueryStateTask;
import com.mm.db.AlarmBoxDevice;
import com.mm.db.AlarmPart;
import com.mm.db.DoorDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DeviceTasksTest {
    private SdkRig rig;

    @Before
    public void setUp() throws Exception {
        rig = new SdkRig();
    }

    private static AlarmPart part(int channel, boolean enabled) {
        AlarmPart p = new AlarmPart();
        p.setChannelID(channel);
        p.setEnable(enabled);
        return p;
    }

    @Test
    public void alarmBoxModeWritesTheSceneWithItsEnabledParts() throws Exception {
        // The scene config must already exist; the next test shows nothing is written when it
        // cannot be read.
        rig.sim.setConfig("CommGlobal", 0, new CFG_COMMGLOBAL_INFO(3));
        ArrayList<AlarmPart> parts = new ArrayList<AlarmPart>();
        parts.add(part(3, true));
        parts.add(part(5, false));
        parts.add(part(7, true));
        // The callback writes here; the array starts false so a true proves it ran with success.
        boolean[] done = {false};

        assertTrue(SdkRig.run(new SetAlarmBoxModeTask(r -> done[0] = r, parts, 1, rig.as(new AlarmBoxDevice())), new Void[0]));

        assertTrue(done[0]);
        CFG_COMMGLOBAL_INFO cfg = rig.sim.getConfig("CommGlobal", 0, CFG_COMMGLOBAL_INFO.class);
        assertEquals(1, cfg.stuScense[0].emName);
        // Only enabled parts are written, packed in order: channels 3 and 7 fill slots 0 and 1 and
        // the disabled channel 5 is skipped.
        assertEquals(3, cfg.stuScense[0].pnAlarmInChannels[0]);
        assertEquals(7, cfg.stuScense[0].pnAlarmInChannels[1]);
    }

    @Test
    public void alarmBoxModeWritesNothingWhenTheSceneCannotBeRead() throws Exception {
        ArrayList<AlarmPart> parts = new ArrayList<AlarmPart>();
        parts.add(part(3, true));
        // Starts true so a false at the end shows the callback reported failure.
        boolean[] done = {true};

        assertFalse(SdkRig.run(new SetAlarmBoxModeTask(r -> done[0] = r, parts, 1, rig.as(new AlarmBoxDevice())), new Void[0]));

        assertFalse(done[0]);
        assertNull(rig.sim.getConfig("CommGlobal", 0, CFG_COMMGLOBAL_INFO.class));
    }

    @Test
    public void alarmBoxSoundSetsTheLevelOnTheDevice() throws Exception {
        // -5 is only a starting value that any callback result replaces.
        int[] result = {-5};
        SdkRig.run(new SetAlarmBoxSoundTask(rig.device, r -> result[0] = r, 2), new String[0]);

        assertEquals(0, result[0]);
        // The level argument 2 is read back as emSoundEffect 3 from the set-config entry 1500.
        assertEquals(3, rig.sim.getSetConfig(1500, -1, NET_ALARM_SOUND_INFO.class).emSoundEffect);
    }

    @Test
    public void aTaskWhoseLoginFailsGivesTheLoginError() throws Exception {
        int[] result = {0};
        // A second local entry at the same address with a password the simulator rejects.
        SdkRig.run(new SetAlarmBoxSoundTask(rig.addDevice("wrong-pass"), r -> result[0] = r, 2), new String[0]);

        // The login failure code is what the callback receives.
        assertEquals(-2147483547, result[0]);
    }

    /**
     * The simulator reports the given group count in the access-control caps; the task gets a null
     * callback and its own result is returned.
     */
    private boolean doorState(int groups) throws Exception {
        CFG_CAP_ACCESSCONTROL caps = new CFG_CAP_ACCESSCONTROL();
        caps.nAccessControlGroups = groups;
        rig.sim.setSystemInfo("accessControlManager.getCaps", caps);
        return SdkRig.run(new QueryStateTask(rig.as(new DoorDevice()), null), new String[0]);
    }

    @Test
    public void doorStateIsTwoAccessGroups() throws Exception {
        assertTrue(doorState(2));
        // Only counts 2 and 1 are checked: 2 gives true and 1 gives false.
        assertFalse(doorState(1));
    }

    @Test
    public void rainBrushSwitchesTheModeAndSendsTheControl() throws Exception {
        // Without this mode config the task sends no control, as the next test shows.
        rig.sim.setConfig("RainBrushMode", -1, new CFG_RAINBRUSHMODE_INFO());
        int[] result = {-5};

        SdkRig.run(new SetRainBrushControlTask(rig.device, 428, r -> result[0] = r, 1, 0), new String[0]);

        assertEquals(0, result[0]);
        // The mode is written as 1 and exactly one control is logged, with 428 as its first field.
        assertEquals(1, rig.sim.getConfig("RainBrushMode", -1, CFG_RAINBRUSHMODE_INFO.class).emMode);
        assertEquals(1, rig.sim.controls.size());
        assertTrue(rig.sim.controls.get(0).startsWith("428 "));
    }

    @Test
    public void rainBrushOnADeviceWithoutTheModeSendsNothing() throws Exception {
        int[] result = {0};
        SdkRig.run(new SetRainBrushControlTask(rig.device, 428, r -> result[0] = r, 1, 0), new String[0]);

        assertNotEquals(0, result[0]);
        assertTrue(rig.sim.controls.isEmpty());
    }

    @Test
    public void downloadWritesTheDevicesFileLocally() throws Exception {
        // The local snapshot folder is made first here; the next test leaves it out and still
        // succeeds.
        new File(Environment.getExternalStorageDirectory(), "snapshot").mkdirs();
        byte[] content = "picture".getBytes(StandardCharsets.UTF_8);
        rig.sim.addFile("/mnt/sd/perimeter/a1.jpg", content);
        Object[] got = new Object[2];

        // The callback gives an error code, the local file path and the device path; got[1] holds
        // the local path read back below.
        SdkRig.run(new DownloadDeviceFileTask(rig.device, "/mnt/sd/perimeter/a1.jpg", (error, file, path) -> {
            got[0] = error;
            got[1] = file;
        }), new String[0]);

        assertEquals(0, got[0]);
        assertArrayEquals(content, Files.readAllBytes(new File((String) got[1]).toPath()));
    }

    @Test
    public void theFirstDownloadMakesTheLocalFolder() throws Exception {
        rig.sim.addFile("/mnt/sd/perimeter/a2.jpg", "picture".getBytes(StandardCharsets.UTF_8));
        Object[] got = new Object[1];

        SdkRig.run(new DownloadDeviceFileTask(rig.device, "/mnt/sd/perimeter/a2.jpg", (error, file, path) -> got[0] = error), new String[0]);

        assertEquals(0, got[0]);
    }

    @Test
    public void initGivesTheNewDeviceItsUser() throws Exception {
        rig.sim.mac = "a0:b1:c2:d3:e4:f5";
        rig.sim.initialized = false;
        int[] result = {0};

        // The mac, user and password go in as the task's String params, not through the
        // constructor.
        SdkRig.run(new DeviceAccessSettingTask(true, false, r -> result[0] = r), "a0:b1:c2:d3:e4:f5", "owner", "n3w-pass");

        // 20000 is the result this task reports when it succeeds.
        assertEquals(20000, result[0]);
        assertEquals("n3w-pass", rig.sim.password("owner"));
        assertTrue(rig.sim.initialized);
    }

    @Test
    public void initOfAnUnknownDeviceGivesTheSdkError() throws Exception {
        int[] result = {0};
        // An address the simulator does not know gives a code other than 0 and other than the
        // 20000 success value.
        SdkRig.run(new DeviceAccessSettingTask(true, false, r -> result[0] = r), "00:00:00:00:00:01", "owner", "n3w-pass");

        assertNotEquals(20000, result[0]);
        assertNotEquals(0, result[0]);
    }

    private static NET_WLAN_ACCESSPOINT_INFO hotspot(String ssid) {
        NET_WLAN_ACCESSPOINT_INFO info = new NET_WLAN_ACCESSPOINT_INFO();
        info.szSSID = ssid.getBytes(StandardCharsets.UTF_8);
        // Fixed auth mode 4 and encryption 2, which the written WLAN config shows as nEncryption
        // 6.
        info.nAuthMode = 4;
        info.nEncrAlgr = 2;
        return info;
    }

    @Test
    public void wifiIsSetOnTheDevice() throws Exception {
        int[] result = {0};
        SdkRig.run(new SetDeviceSSIDTask(r -> result[0] = r, SdkRig.ADDRESS, SdkRig.USER, SdkRig.PASSWORD, hotspot("home"), "secret"), new String[0]);

        assertEquals(1, result[0]);
        // The WLAN setting is read back as the first element of the array stored under 21.
        SDKDEV_WLAN_INFO wlan = rig.sim.getDevConfig(21, -1, SDKDEV_WLAN_INFO[].class)[0];
        assertEquals("home", new String(wlan.szSSID, StandardCharsets.UTF_8).trim());
        assertEquals("secret", new String(wlan.szWPAKeys, StandardCharsets.UTF_8).trim());
        assertEquals(6, wlan.nEncryption);
    }

    @Test
    public void wifiWithAPassphraseLongerThanAKeySlotIsSet() throws Exception {
        // A 40-character passphrase; the whole of it must come back from szWPAKeys.
        String passphrase = "a-wpa-passphrase-of-forty-characters-abc";
        int[] result = {0};
        SdkRig.run(new SetDeviceSSIDTask(r -> result[0] = r, SdkRig.ADDRESS, SdkRig.USER, SdkRig.PASSWORD, hotspot("home"), passphrase), new String[0]);

        assertEquals(1, result[0]);
        SDKDEV_WLAN_INFO wlan = rig.sim.getDevConfig(21, -1, SDKDEV_WLAN_INFO[].class)[0];
        assertEquals(passphrase, new String(wlan.szWPAKeys, StandardCharsets.UTF_8).trim());
    }

    @Test
    public void wifiWithAWrongPasswordFails() throws Exception {
        int[] result = {0};
        SdkRig.run(new SetDeviceSSIDTask(r -> result[0] = r, SdkRig.ADDRESS, SdkRig.USER, "nope", hotspot("home"), "secret"), new String[0]);

        // A rejected login gives -1 here, unlike the raw login code seen in
        // aTaskWhoseLoginFailsGivesTheLoginError.
        assertEquals(-1, result[0]);
    }
}

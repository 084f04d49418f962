/*
 * Exercises reads and writes of configs and queries of user rights through ConfigManager and
 * CommonConfigServer on a raw login handle to the SdkRig device, and also through the
 * GetNewDevConfigTask and SetNewDevConfigTask wrappers. setUp logs in once per test and keeps that
 * handle; aFailedUserQueryGivesTheRightsError replaces it with 0 to make the query fail. read
 * wraps a struct the caller owns, which the read fills in place.
 */
package com.mm.buss.commonmodule.commonconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.company.NetSDK.CFG_COMMGLOBAL_INFO;
import com.company.NetSDK.CFG_RAINBRUSHMODE_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.SdkRig;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.params.IN_GetNewDevConfig;
import com.mm.params.IN_QueryRights;
import com.mm.params.IN_SetNewDevConfig;
import com.mm.params.OUT_GetNewDevConfig;
import com.mm.params.OUT_QueryRights;
import com.mm.params.OUT_SetNewDevConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {
    private SdkRig rig;
    private long handle;

    @Before
    public void setUp() throws Exception {
        rig = new SdkRig();
        LoginHandle login = LoginModule.instance().getLoginHandle(rig.device);
        handle = login.handle;
    }

    private OUT_GetNewDevConfig read(String command, int channel, Object into) {
        IN_GetNewDevConfig in = new IN_GetNewDevConfig();
        in.nStrCommand = command;
        in.nChannelID = channel;
        OUT_GetNewDevConfig out = new OUT_GetNewDevConfig();
        out.outData = into;
        // Success forces nErrorCode to 0; on failure it keeps whatever code the manager left in
        // out.
        out.nErrorCode = ConfigManager.instance().getNewDevConfig(handle, in, out) ? 0 : out.nErrorCode;
        return out;
    }

    @Test
    public void aConfigReadAfterAWriteIsWhatWasWritten() {
        // Seeded with a four-scene struct so the first read succeeds into a buffer of the same
        // size.
        rig.sim.setConfig("CommGlobal", 0, new CFG_COMMGLOBAL_INFO(4));
        CFG_COMMGLOBAL_INFO cfg = new CFG_COMMGLOBAL_INFO(4);
        assertEquals(0, read("CommGlobal", 0, cfg).nErrorCode);

        cfg.stuScense[0].emName = 8;
        cfg.stuScense[0].pnAlarmInChannels[1] = 5;
        IN_SetNewDevConfig in = new IN_SetNewDevConfig();
        in.nCommand = "CommGlobal";
        in.nChannelID = 0;
        in.nCommandObject = cfg;
        // Only the two changed fields are checked, after reading into a new struct.
        assertTrue(CommonConfigServer.instance().setNewDevConfig(handle, in, new OUT_SetNewDevConfig()));

        CFG_COMMGLOBAL_INFO back = new CFG_COMMGLOBAL_INFO(4);
        assertEquals(0, read("CommGlobal", 0, back).nErrorCode);
        assertEquals(8, back.stuScense[0].emName);
        assertEquals(5, back.stuScense[0].pnAlarmInChannels[1]);
    }

    @Test
    public void theTasksWriteAndReadBackThroughTheDevice() throws Exception {
        CFG_RAINBRUSHMODE_INFO mode = new CFG_RAINBRUSHMODE_INFO();
        mode.emMode = 2;
        int[] setResult = {1};
        // Channel -1 on both tasks; setResult starts at 1 so 0 proves the callback reported
        // success.
        SdkRig.run(new SetNewDevConfigTask(rig.device, -1, "RainBrushMode", mode, r -> setResult[0] = r), new String[0]);
        assertEquals(0, setResult[0]);

        CFG_RAINBRUSHMODE_INFO out = new CFG_RAINBRUSHMODE_INFO();
        Object[] got = new Object[2];
        SdkRig.run(new GetNewDevConfigTask(rig.device, -1, "RainBrushMode", out, (r, chn, data) -> {
            got[0] = r;
            got[1] = data;
        }), new String[0]);
        assertEquals(0, got[0]);
        // The callback hands back the same struct the task was given, filled in place.
        assertSame(out, got[1]);
        assertEquals(2, out.emMode);
    }

    @Test
    public void aCommandTheDeviceHasNotGivesTheSdkError() {
        OUT_GetNewDevConfig out = read("NoSuchConfig", 0, new CFG_RAINBRUSHMODE_INFO());
        // An unknown command gives an error code other than 0 and other than -1.
        assertNotEquals(0, out.nErrorCode);
        assertNotEquals(-1, out.nErrorCode);
    }

    private boolean right(String user, String right, OUT_QueryRights out) {
        IN_QueryRights in = new IN_QueryRights();
        in.nUserName = user;
        in.right = right;
        return CommonConfigServer.instance().queryRights(handle, in, out);
    }

    @Test
    public void rightsAnswerFromTheDevicesUsers() {
        // The viewer holds only "Replay_02", so each user has exactly one of the two replay rights
        // checked.
        rig.sim.addUser("viewer", "v", "Replay_02");
        assertTrue(right(SdkRig.USER, "Replay_01", new OUT_QueryRights()));
        assertFalse(right(SdkRig.USER, "Replay_02", new OUT_QueryRights()));
        assertTrue(right("viewer", "Replay_02", new OUT_QueryRights()));

        IN_QueryRights ptz = new IN_QueryRights();
        ptz.nUserName = SdkRig.USER;
        ptz.right = "PTZ_01";
        // The PTZ query with "PTZ_01" is granted for the admin user and refused for the viewer.
        assertTrue(CommonConfigServer.instance().queryPTZRights(handle, ptz, new OUT_QueryRights()));
        ptz.nUserName = "viewer";
        assertFalse(CommonConfigServer.instance().queryPTZRights(handle, ptz, new OUT_QueryRights()));
    }

    @Test
    public void aMissingUserHasNoRightAndNoError() {
        OUT_QueryRights out = new OUT_QueryRights();
        // An unknown user is not an error: the answer is false with nErrorCode left at 0.
        assertFalse(right("nobody", "Replay_01", out));
        assertEquals(0, out.nErrorCode);
    }

    @Test
    public void aFailedUserQueryGivesTheRightsError() {
        // Handle 0 makes the user query fail, which sets QUERY_RIGHT_ERROR.
        handle = 0;
        OUT_QueryRights out = new OUT_QueryRights();
        assertFalse(right(SdkRig.USER, "Replay_01", out));
        assertEquals(CommonConfigServer.QUERY_RIGHT_ERROR, out.nErrorCode);
    }
}

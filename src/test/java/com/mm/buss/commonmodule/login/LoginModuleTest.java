/*
 * Robolectric tests drive LoginModule against the device that SdkRig provides. They check a
 * login's handle, error code, device id and channel count, read the channel names through
 * ChannelNameModule, and log out again. Other cases cover a wrong password, a cloud device that
 * does not answer, and filtrateDevice's decision on device type and firmware. The filtrate helper
 * must configure rig.sim before getLoginHandle is called, because the filter reads what the login
 * found.
 */
package com.mm.buss.commonmodule.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.company.NetSDK.SDKDEV_SYSTEM_ATTR_CFG;
import com.company.NetSDK.SDKDEV_VERSION_INFO;
import com.company.NetSDK.SimDevice;
import com.alibaba.android.arouter.core.TestProviders;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.mm.Component.Login.LoginHandle;
import com.mm.Component.NameSolution.NameSolution;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.buss.SdkRig;
import com.mm.buss.cctv.chennelname.ChannelNameModule;
import com.mm.db.Device;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginModuleTest {
    private SdkRig rig;

    @Before
    public void setUp() throws Exception {
        // A fresh rig is made for each test, but the LoginModule and ChannelNameModule singletons
        // reached through instance() are not reset here.
        rig = new SdkRig();
    }

    @Test
    public void logsInWithTheDevicesChannelsAndOut() {
        LoginHandle handle = LoginModule.instance().getLoginHandle(rig.device);

        // A nonzero handle marks a login that was made, and the wrong-password test expects 0 in
        // its place.
        assertNotEquals(0, handle.handle);
        assertEquals(0, handle.errorCode);
        assertEquals(String.valueOf(rig.device.getId()), handle.deviceId);
        assertEquals(3, handle.channelNumber);
        List<String> names = new ArrayList<String>();
        // With -1 as the channel argument, the call is expected to return 0 and fill in the names
        // of all three channels in order.
        assertEquals(0, ChannelNameModule.instance().getChannelNames(handle, -1, names));
        assertEquals(Arrays.asList("Front", "Back", "Yard"), names);

        LoginModule.instance().logOut(rig.device.getId());
        // logOut takes the device id, not the handle, and is still expected to release the handle
        // that the login above returned.
        assertNull(SimDevice.byHandle(handle.handle));
    }

    @Test
    public void wrongPasswordGivesNoHandleAndTheSdkError() {
        Device wrong = rig.addDevice("wrong-pass");

        LoginHandle handle = LoginModule.instance().getLoginHandle(wrong);

        assertEquals(0, handle.handle);
        // NET_LOGIN_ERROR_PASSWORD, as ErrorHelper reads it
        assertEquals(-2147483547, handle.errorCode);
    }

    @Test
    public void aCloudDeviceThatDoesNotAnswerKeepsItsLookedUpPortInTheAccountsTable() {
        TestProviders.restore("/UserModule/provider/AccountProvider", com.mm.android.usermodule.provider.AccountProvider.class);
        ProviderManager.getAccountProvider().saveUserAccount("login@example.com", "account-pw");
        DeviceDao dao = DeviceDao.getInstance(rig.app, "login@example.com");
        DeviceEntity entity = new DeviceEntity();
        entity.setSN("SNAWAY1");
        entity.setUserName("admin");
        // The stored password is encrypted with the same "token" that is later passed to
        // getLoginCloudHandle.
        entity.setPassWord(Easy4IpComponentApi.instance().AesEncrypt256("token", "dev-pw"));
        entity.setPort("37777");
        entity.setDevPlatform(2);
        dao.add(entity);
        // The lookup answers 37800 for this serial while the row holds 37777, so finding 37800 in
        // the row afterwards shows that the looked-up port was written back even though no login
        // was made.
        NameSolution.instance().putDevice("SNAWAY1", "", 37800);

        LoginHandle handle = LoginModule.instance().getLoginCloudHandle(dao.getDeviceBySN("SNAWAY1"), "token");

        assertEquals(0, handle.handle);
        assertEquals("37800", dao.getDeviceBySN("SNAWAY1").getPort());
    }

    private static SDKDEV_VERSION_INFO version(String type, String firmware) {
        SDKDEV_VERSION_INFO v = new SDKDEV_VERSION_INFO();
        byte[] t = type.getBytes(StandardCharsets.UTF_8);
        byte[] f = firmware.getBytes(StandardCharsets.UTF_8);
        // Copies the bytes into the fixed arrays and leaves the rest zero, which ends the text; a
        // string longer than an array throws ArrayIndexOutOfBoundsException.
        System.arraycopy(t, 0, v.szDevType, 0, t.length);
        System.arraycopy(f, 0, v.szSoftWareVersion, 0, f.length);
        return v;
    }

    /**
     * Sets the type byte and firmware on rig.sim before logging in, since filtrateDevice reads
     * them through the handle; true means that the device is rejected.
     */
    private boolean filtrate(int devType, String firmware, StringBuffer type) {
        SDKDEV_SYSTEM_ATTR_CFG[] attr = {new SDKDEV_SYSTEM_ATTR_CFG()};
        attr[0].byDevType = (byte) devType;
        rig.sim.setState(15, version("VTO2000", firmware)).setDevConfig(1, 0, attr);
        LoginHandle handle = LoginModule.instance().getLoginHandle(rig.device);
        return LoginModule.filtrateDevice(handle, type);
    }

    @Test
    public void filtrateRejectsTypeTwentySixAndKLFirmwareOnly() {
        StringBuffer type = new StringBuffer();
        // Type 5 with plain firmware is kept and its type text lands in the buffer; type 26 is
        // rejected with any firmware, and type 5 is rejected once the firmware has a KL part.
        assertFalse(filtrate(5, "2.400.0000", type));
        assertEquals("VTO2000", type.toString());
        assertTrue(filtrate(26, "2.400.0000", new StringBuffer()));
        assertTrue(filtrate(5, "2.400.KL.0000", new StringBuffer()));
        // types outside the list keep any firmware
        assertFalse(filtrate(3, "2.400.KL.0000", new StringBuffer()));
    }

    @Test
    public void filtrateKeepsADeviceWhoseVersionCannotBeRead() {
        LoginHandle handle = LoginModule.instance().getLoginHandle(rig.device);
        StringBuffer type = new StringBuffer();

        // Without setState the version can't be read, so the device is kept and the buffer stays
        // empty.
        assertFalse(LoginModule.filtrateDevice(handle, type));
        assertEquals("", type.toString());
    }
}

package com.mm.android.direct.cctv;

import android.app.Application;

import com.alibaba.android.arouter.core.TestProviders;
import com.mm.android.unifiedapimodule.commonApi.IApp;
import com.mm.android.unifiedapimodule.commonApi.IDMSSCompatible;
import com.mm.android.unifiedapimodule.user.IAccount;
import com.mm.android.unifiedapimodule.user.IAccountCustom;
import com.mm.android.direct.commonmodule.utility.UIUtility;
import com.mm.db.AlarmChannelManager;
import com.mm.db.ChannelManager;
import com.mm.db.DBHelper;
import com.mm.db.Device;
import com.mm.db.DeviceManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Test host for the device manager and favorites: the providers these screens ask for (phone mode,
 * the local user, the cloud account when signed in) and a fresh local database.
 */
public class CctvRig {
    public static final String USER = "tester";
    public static String sCloudPassword = "";
    public static String sCloudEmail = "";

    public static Application setUp() {
        Application app = RuntimeEnvironment.getApplication();
        sCloudPassword = "";
        TestProviders.provide("/commonModule/provider/APPProvider", IApp.class, (p, m, a) ->
                "getAppContext".equals(m.getName()) ? app : null);
        TestProviders.provide("/apiModule/provider/AccountCustomProvider", IAccountCustom.class, (p, m, a) ->
                "getUsername".equals(m.getName()) ? USER : null);
        TestProviders.provide("/UserModule/provider/AccountProvider", IAccount.class, (p, m, a) ->
                "getLoginPassword".equals(m.getName()) ? sCloudPassword
                        : "getAccountEmail".equals(m.getName()) ? sCloudEmail : USER);
        TestProviders.provide("/MainModule/provider/DMSSCompatibleProvider", IDMSSCompatible.class, (p, m, a) ->
                m.getReturnType() == boolean.class ? Boolean.FALSE : null);
        // the last click an earlier test made (on its own clock) does not make this test's first
        // click a "fast double click"
        try {
            java.lang.reflect.Field lastClick = UIUtility.class.getDeclaredField("mLastClickTime");
            lastClick.setAccessible(true);
            lastClick.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        DBHelper.instance().close();
        DBHelper.instance().init(app);
        DBHelper.instance().open();
        DBHelper.instance().initDataBase(app, DBHelper.DB_TYPE.PHONE);
        return app;
    }

    /** A stored camera with its channels, as the detail screen stores one. */
    public static Device addDevice(String name, String ip, int channels) {
        Device device = new Device();
        device.setDeviceName(name);
        device.setIp(ip);
        device.setPort("37777");
        device.setUserName("admin");
        device.setPassWord("pw");
        device.setType(0);
        device.setChannelCount(channels);
        DeviceManager.instance().addDevice(device);
        int did = DBHelper.instance().getSequence("devices");
        ChannelManager.instance().insertChannelsByDid(did, channels, "Channel");
        AlarmChannelManager.instance().insertAlarmChannelByDev(did, 20, "Alarm out");
        return DeviceManager.instance().getDeviceByID(did);
    }

    /** Lets worker threads finish and runs what they posted to the main thread. */
    public static void settle() {
        for (int i = 0; i < 50; i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
            ShadowLooper.idleMainLooper();
        }
    }
}

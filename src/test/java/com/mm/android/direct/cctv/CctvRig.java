package com.mm.android.direct.cctv;

import android.app.Application;

import com.alibaba.android.arouter.core.TestProviders;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.direct.commonmodule.utility.UIUtility;
import com.mm.db.AlarmChannelManager;
import com.mm.db.ChannelManager;
import com.mm.db.DBHelper;
import com.mm.db.Device;
import com.mm.db.DeviceManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Test host for the device manager and favorites: the app's own providers these screens ask for (the
 * page hub, the local user's account) and a fresh local database.
 */
public class CctvRig {
    public static final String USER = "tester";

    public static Application setUp() {
        Application app = RuntimeEnvironment.getApplication();
        TestProviders.restore("/commonModule/provider/APPProvider", com.mm.android.direct.commonmodule.provider.AppProvider.class);
        TestProviders.restore("/apiModule/provider/AccountCustomProvider", com.mm.android.direct.cloud.provider.AccountCustomProvider.class);
        TestProviders.restore("/UserModule/provider/AccountProvider", com.mm.android.usermodule.provider.AccountProvider.class);
        TestProviders.restoreMainHub();
        // the local user's account, not signed in to the cloud (no password)
        ProviderManager.getAccountProvider().saveUserAccount(USER, "");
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

package com.mm.android.playphone;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.alibaba.android.arouter.core.TestProviders;
import com.company.NetSDK.SimDevice;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.db.ChannelManager;
import com.mm.db.DBHelper;
import com.mm.db.Device;
import com.mm.db.DeviceManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;


import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/**
 * Test host of the play screens: the providers they ask for (the app, the local settings, the
 * main hub's snapshot and record paths and error texts, phone mode, the local user), a mounted
 * SD card with room, Wi-Fi, the record-audio permission, a fresh local database, and devices of
 * the NetSDK stand-in stored as local devices. Model work (RxJava) runs on the calling thread.
 */
public class PlayRig {
    public static final String USER = "admin";
    public static final String PASSWORD = "pw";
    /** the motion region the main hub was last asked to save (setRegion) */

    public final Application app = RuntimeEnvironment.getApplication();

    public PlayRig() {
        TestProviders.restore("/commonModule/provider/APPProvider", com.mm.android.direct.commonmodule.provider.AppProvider.class);
        TestProviders.restore("/MainModule/provider/DMSSLocalDataProvider", com.mm.android.provider.DMSSLocalDataProvider.class);
        TestProviders.restore("/MainModule/provider/DMSSMainProvider", com.mm.android.provider.DMSSMainProvider.class);
        TestProviders.restoreMainHub();
        TestProviders.restore("/UserModule/provider/AccountProvider", com.mm.android.usermodule.provider.AccountProvider.class);
        TestProviders.restore("/apiModule/provider/AccountCustomProvider", com.mm.android.direct.cloud.provider.AccountCustomProvider.class);
        RxJavaHooks.setOnNewThreadScheduler(s -> Schedulers.immediate());
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(SDCardUtil.getSDCardPath(), 1000000, 500000, 500000);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        DBHelper.instance().close();
        DBHelper.instance().init(app);
        DBHelper.instance().open();
        DBHelper.instance().initDataBase(app, DBHelper.DB_TYPE.PHONE);
        LoginModule.instance().init(app);
        SimDevice.unregisterAll();
    }

    /** A device of the stand-in (address, channels, the user with rights) stored as a local IP device. */
    public Device addDevice(String name, String address, int channels, String password, String... rights) {
        return addDevice(0, name, address, channels, password, rights);
    }

    /** type: 0 camera or recorder, 1 door station. */
    public Device addDevice(int type, String name, String address, int channels, String password, String... rights) {
        SimDevice sim = SimDevice.register(new SimDevice(address, 37777, "SN-" + name));
        for (int i = 0; i < channels; i++) {
            sim.addChannel(name + " " + (i + 1));
        }
        sim.addUser(USER, PASSWORD, rights);
        Device device = new Device();
        device.setDeviceName(name);
        device.setIp(address);
        device.setPort("37777");
        device.setUserName(USER);
        device.setPassWord(password);
        device.setDeviceType(3);
        device.setType(type);
        device.setChannelCount(channels);
        DeviceManager.instance().addDevice(device);
        int did = DBHelper.instance().getSequence("devices");
        ChannelManager.instance().insertChannelsByDid(did, channels, "Channel");
        return DeviceManager.instance().getDeviceByID(did);
    }

    public static SimDevice sim(String address) {
        return SimDevice.findByAddress(address, 37777);
    }

    /** A fragment shown in a plain activity, started with its arguments as the app starts it. */
    public static <F extends Fragment> F show(F fragment, Bundle arguments) {
        fragment.setArguments(arguments);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        settle();
        return fragment;
    }

    /**
     * Leaves the shared state as the next test class expects it: model work back on its own
     * threads, and no recent tap remembered by the double-tap guard.
     */
    public static void tearDown() {
        RxJavaHooks.reset();
        try {
            java.lang.reflect.Field last = com.mm.android.direct.commonmodule.utility.UIUtility.class.getDeclaredField("mLastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0L);
            // a screen a test left open would still take the next test's events
            java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The presenter a screen made for itself. */
    @SuppressWarnings("unchecked")
    public static <P> P presenter(Object fragment) {
        try {
            java.lang.reflect.Field f = com.mm.android.mobilecommon.mvp.BaseMvpFragment.class.getDeclaredField("mPresenter");
            f.setAccessible(true);
            return (P) f.get(fragment);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets worker threads finish and runs what they posted to the main thread. */
    public static void settle() {
        for (int i = 0; i < 20; i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
            ShadowLooper.idleMainLooper();
        }
    }
}

package com.mm.buss;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.AsyncTask;
import android.os.Looper;

import com.alibaba.android.arouter.core.TestProviders;
import com.alibaba.android.arouter.launcher.ARouter;
import com.company.NetSDK.SimDevice;
import com.mm.android.direct.commonmodule.provider.AppProvider;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.db.DBHelper;
import com.mm.db.Device;
import com.mm.db.DeviceManager;

import org.robolectric.RuntimeEnvironment;


/**
 * Sets up what the device layer runs on in a test: the app provider it asks for the country, the
 * local database, LoginModule, and one in-memory device with a local Device entry that logs in to
 * it by address.
 */
public final class SdkRig {
    public static final String ADDRESS = "127.0.0.1";
    public static final int PORT = 37777;
    public static final String USER = "admin";
    public static final String PASSWORD = "right-pass";

    public final Application app = RuntimeEnvironment.getApplication();
    public final SimDevice sim;
    public final Device device;

    public SdkRig() throws Exception {
        registerAppProvider();
        DBHelper.instance().close();
        DBHelper.instance().init(app);
        DBHelper.instance().initDataBase(app, DBHelper.DB_TYPE.PHONE);
        LoginModule.instance().init(app);
        SimDevice.unregisterAll();
        sim = SimDevice.register(new SimDevice(ADDRESS, PORT, "SN0001"))
                .addChannel("Front").addChannel("Back").addChannel("Yard")
                .addUser(USER, PASSWORD, "Replay_01", "AuthManuCtr", "Backup");
        device = addDevice(PASSWORD);
    }

    /** A local device logging in by IP (device type 3) to the rig's address. */
    public Device addDevice(String password) {
        Device d = new Device();
        d.setDeviceName("dev" + System.nanoTime());
        d.setIp(ADDRESS);
        d.setPort(String.valueOf(PORT));
        d.setUserName(USER);
        d.setPassWord(password);
        d.setDeviceType(3);
        d.setChannelCount(3);
        DeviceManager.instance().addDevice(d);
        d.setId(DBHelper.instance().getSequence("devices"));
        return d;
    }

    /**
     * Runs a task as the app does and delivers its result on the main thread. params must be an
     * array of the task's own parameter type (new String[0], new Void[0]).
     */
    @SafeVarargs
    public static <P, R> R run(AsyncTask<P, ?, R> task, P... params) throws Exception {
        task.execute(params);
        R result = task.get();
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    /** A copy of the rig's device as another kind (alarm box, door station). */
    public <T extends Device> T as(T kind) {
        kind.setId(device.getId());
        kind.setDeviceName(device.getDeviceName());
        kind.setIp(device.getIp());
        kind.setPort(device.getPort());
        kind.setUserName(device.getUserName());
        kind.setPassWord(device.getPassWord());
        kind.setDeviceType(device.getDeviceType());
        return kind;
    }

    /** The app's own provider (the common module's, through ARouter). */
    private void registerAppProvider() throws Exception {
        // ARouter compares the app's version name on start; the test app has none.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "test";
        ARouter.init(app);
        TestProviders.restore("/commonModule/provider/APPProvider", AppProvider.class);
    }
}

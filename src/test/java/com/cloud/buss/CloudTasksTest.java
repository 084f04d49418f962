/*
 * Each test gets fresh names from a shared counter, puts an account and a device on the cloud, and
 * logs in through UserLoginTask. It then drives the screen tasks directly and checks result codes
 * in callbacks, the per-account DAOs, the cloud's own replies and, on the older-platform paths, a
 * simulated device. AsyncTask work runs inline and run drains the main looper, so a task's own
 * callback has fired by the time run returns and its result can be read from an AtomicReference
 * holder. 20000 is the code the tasks report for success throughout.
 */
package com.cloud.buss;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;

import com.alibaba.android.arouter.core.TestProviders;
import com.cloud.buss.ability.GetChannelAbilityStatusTask;
import com.cloud.buss.ability.GetDeviceAbilityStatusTask;
import com.cloud.buss.ability.GetDeviceCapabilitySetTask;
import com.cloud.buss.ability.GetHumanDetectStatusTask;
import com.cloud.buss.ability.SetChannelAbilityStatusTask;
import com.cloud.buss.ability.SetDeviceAbilityStatusTask;
import com.cloud.buss.ability.SetHumanDetectStatusTask;
import com.cloud.buss.adddevice.AddDeviceInfo;
import com.cloud.buss.adddevice.CheckDeviceTask;
import com.cloud.buss.adddevice.SetDeviceTimeZoneTask;
import com.cloud.buss.task.AlarmCloudPushTask;
import com.cloud.buss.task.BindDeviceTask;
import com.cloud.buss.task.DeviceListTask;
import com.cloud.buss.task.GetDeviceTimeInfoTask;
import com.cloud.buss.task.GetDeviceTimeZoneTask;
import com.cloud.buss.task.LocalDeviceListTask;
import com.cloud.buss.task.ModifyDevNameTask;
import com.cloud.buss.task.ModifyDevPwdTask;
import com.cloud.buss.task.ModifyPwdTask;
import com.cloud.buss.task.SetAlarmServerConfigTask;
import com.cloud.buss.task.SetDevNameTask;
import com.cloud.buss.task.ShareConfigTask;
import com.cloud.buss.task.UnBindDeviceTask;
import com.cloud.buss.task.UserLoginTask;
import com.cloud.buss.upgrade.QueryDeviceStatusTask;
import com.cloud.buss.upgrade.QueryDeviceVersionTask;
import com.cloud.buss.upgrade.QueryUpgradeProgressTask;
import com.cloud.buss.upgrade.UpGradeModule;
import com.cloud.buss.upgrade.UpgradeDeviceTask;
import com.cloud.db.dao.ChannelDao;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.db.entity.SharedAccountEntity;
import com.cloud.params.DeviceVersion;
import com.cloud.utils.JsonUtil;
import com.mm.android.mobilecommon.eventbus.event.QueryDeviceCloudStateEvent;
import com.company.NetSDK.SimDevice;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.db.DBHelper;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.android.mobilecommon.entity.LocalDeviceToCloudEntity;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.easy4IpApi.IAppListener;
import com.mm.logic.utility.MD5Utility;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The cloud tasks in com.cloud.buss, run as the screens run them, against the in-memory cloud.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudTasksTest {
    /**
     * Shared by all tests and raised first thing in setUp. Within one test it is therefore that
     * test's number, and "CODE" + sCount rebuilds the device code registered in setUp.
     */
    private static int sCount;
    /**
     * A static final reference, so every test uses the same cloud object and what earlier tests
     * added is still there. This is why each test needs its own names.
     */
    private static final Easy4IpComponentApi CLOUD = Easy4IpComponentApi.instance();

    private Context mContext;
    private String mUser;
    private String mPwd;
    /**
     * The serial of the device registered in setUp. A test that needs a second device appends to
     * it, e.g. SN4CAMV1.
     */
    private String mSn;

    @Before
    public void setUp() {
        // Replaces the AsyncTask executor with one that runs each job on the calling thread.
        // doInBackground then finishes inside execute, and only onPostExecute waits on the main
        // looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Application app = RuntimeEnvironment.getApplication();
        mContext = app;
        int n = ++sCount;
        mUser = "owner" + n + "@example.com";
        mPwd = "account-pw" + n;
        mSn = "SN" + n + "CAM";
        CLOUD.addAccount(mUser, mPwd);
        // The device logs in as admin/dev-pw and has the abilities PTZ and AudioTalk. Later these
        // come back joined as "PTZ,AudioTalk".
        CLOUD.addDevice(mSn, "CODE" + n, "IPC", "IPC-HDW", 2, 2, "admin", "dev-pw", "PTZ", "AudioTalk");
        // Both providers are rebuilt against this test's application before ProviderManager hands
        // them out below.
        TestProviders.restore("/apiModule/provider/AccountCustomProvider", com.mm.android.direct.cloud.provider.AccountCustomProvider.class);
        TestProviders.restore("/UserModule/provider/AccountProvider", com.mm.android.usermodule.provider.AccountProvider.class);
        ProviderManager.getAccountProvider().saveUserAccount(mUser, mPwd);
        AtomicReference<Integer> login = new AtomicReference<>();
        run(new UserLoginTask(mContext, mUser, mPwd, (r, info) -> login.set(r)));
        // Every test relies on this session, so a failed login stops the test here rather than in
        // a later, less clear assertion.
        assertEquals(20000, (int) login.get());
    }

    /**
     * The list task starts a cloud state query that reports through EventBus, not through the task
     * callback. The test therefore waits for its CODE_QUERY_OVER event before reading the DAOs.
     */
    @Test
    public void bindThenDeviceListFillsDaosWithAlarmConfigAndCloudState() throws Exception {
        bind(mSn, 2);
        HashMap<String, Boolean> on = new HashMap<>();
        on.put("motionDetect", true);
        // Switches motionDetect on for channel 1 only.
        run(new SetChannelAbilityStatusTask(null, mSn, 1, on));
        CLOUD.setCloudPackage(mSn, 0, 30);

        AtomicReference<Integer> result = new AtomicReference<>();
        CloudStateOver over = new CloudStateOver();
        // Registered before the task runs, so an over event posted while run is still idling
        // cannot be missed.
        EventBus.getDefault().register(over);
        try {
            run(new DeviceListTask(mContext, mUser, mPwd, result::set));
            assertEquals(20000, (int) result.get());
            waitFor(over);
        } finally {
            // Unregistered even when an assertion fails, because EventBus.getDefault() is
            // process-wide and a leftover subscriber would stay registered into later tests.
            EventBus.getDefault().unregister(over);
        }

        DeviceEntity device = DeviceDao.getInstance(mContext, mUser).getDeviceBySN(mSn);
        // The DAO keeps the device password encrypted with the account password, so decrypting
        // with mPwd gives back "dev-pw".
        assertEquals("dev-pw", CLOUD.AesDecrypt256(mPwd, device.getPassWord()));
        assertEquals("1", device.getAlarmSunscription());
        List<ChannelEntity> channels = ChannelDao.getInstance(mContext, mUser).getChannelListBySN(mSn);
        assertEquals(2, channels.size());
        // Channel names are one-based and two-digit, so channel index 1 is "Channel 02".
        assertEquals("Channel 02", channels.get(1).getName());
        // Only the ability switched on at the start appears among channel 1's alarm types.
        assertEquals(Collections.singletonList("motionDetect"), channels.get(1).getAlarmTypes());
        // Channel 0 got the cloud package set above and channel 1 did not, which gives them states
        // 2 and 1.
        assertEquals(2, channels.get(0).getCloudState());
        assertEquals(1, channels.get(1).getCloudState());
    }

    /**
     * The check reports whether the cloud knows the serial, whether the code matches, and who
     * holds the device. Binding then fills the DAOs, a repeat bind by the owner still reports
     * success, and a repeat unbind is refused.
     */
    @Test
    public void checkAndBindDeviceThenUnbind() {
        AtomicReference<AddDeviceInfo> info = new AtomicReference<>();
        CheckDeviceTask check = new CheckDeviceTask((r, i) -> info.set(r == 20000 ? i : null));
        check.onCheckCloudOver();
        // Parameters in order are device code, model and serial, matching what setUp registered.
        run(check, "CODE" + sCount, "IPC-HDW", mSn);
        assertEquals("true", info.get().getDevExist());
        assertEquals("yes", info.get().getDevCodeMatch());
        // No account holds the device yet, so the holder list is empty.
        assertTrue(info.get().getUsers().isEmpty());

        assertEquals(20000, bind(mSn, 2));
        DeviceEntity device = DeviceDao.getInstance(mContext, mUser).getDeviceBySN(mSn);
        assertEquals(2, device.getDeviceType());
        assertEquals("PTZ,AudioTalk", device.getAbility());
        // Channel 1 carries the same ability string as the device.
        assertEquals("PTZ,AudioTalk", ChannelDao.getInstance(mContext, mUser).getChannelBySNAndNum(mSn, 1).getAbility());
        assertEquals(20000, bind(mSn, 2)); // bound again by the same account: 40116 counts as bound

        AtomicReference<Integer> unbind = new AtomicReference<>();
        run(new UnBindDeviceTask(mSn, unbind::set));
        assertEquals(20000, (int) unbind.get());
        // The account no longer holds the device, so the second unbind fails with NOT_YOURS.
        run(new UnBindDeviceTask(mSn, unbind::set));
        assertEquals(Easy4IpComponentApi.NOT_YOURS, (int) unbind.get());
    }

    /**
     * The device registered here has no channel abilities. Binding it with two channels still
     * gives channels 0 and 1 the value "PTZ,AudioTalk".
     */
    @Test
    public void aFirstPlatformDeviceWithoutChannelAbilitiesGetsTheDefaultOnEachChannel() {
        String sn = mSn + "V1";
        // Uses the same device code as setUp's device, so bind's "CODE" + sCount matches this one
        // too.
        CLOUD.addDevice(sn, "CODE" + sCount, "IPC", "IPC-HDW", 1, 0, "admin", "dev-pw");
        assertEquals(20000, bind(sn, 2));
        for (int c = 0; c < 2; c++) {
            assertEquals("PTZ,AudioTalk", ChannelDao.getInstance(mContext, mUser).getChannelBySNAndNum(sn, c).getAbility());
        }
    }

    @Test
    public void bindingADeviceOfAnotherAccountFailsAndStoresNothing() throws Exception {
        String other = "other" + sCount + "@example.com";
        CLOUD.addAccount(other, "pw");
        // Another account logs in and binds directly on the cloud. The session is then switched
        // back, so the task runs as mUser.
        CLOUD.UserLogin(other, "pw", "{}");
        // The device code goes into the bind JSON as lower-case MD5 hex, built by md5 below.
        CLOUD.BindDevice(mSn, JsonUtil.bindDevToJSON(md5("CODE" + sCount), "admin", "", null).toString());
        CLOUD.UserLogin(mUser, mPwd, "{}");

        assertEquals(Easy4IpComponentApi.BOUND_TO_OTHER, bind(mSn, 2));
        // A refused bind stores nothing for the device.
        assertNull(DeviceDao.getInstance(mContext, mUser).getDeviceBySN(mSn));
    }

    /**
     * An unknown share target fails and leaves hasAccounts at 0. A real account raises it to 1 and
     * appears in the cloud's share list. Unsharing with that list brings it back to 0.
     */
    @Test
    public void shareAndUnshareKeepHasAccounts() {
        bind(mSn, 2);
        String friend = "friend" + sCount + "@example.com";
        CLOUD.addAccount(friend, "pw");
        AtomicReference<Integer> result = new AtomicReference<>();

        run(new ShareConfigTask(true, mSn, "nobody@example.com", result::set, null));
        assertEquals(Easy4IpComponentApi.NO_SHARE_USER, (int) result.get());
        assertEquals(0, DeviceDao.getInstance(mContext, mUser).getDeviceBySN(mSn).getHasAccounts());

        run(new ShareConfigTask(true, mSn, friend, result::set, null));
        assertEquals(20000, (int) result.get());
        assertEquals(1, DeviceDao.getInstance(mContext, mUser).getDeviceBySN(mSn).getHasAccounts());
        List<SharedAccountEntity> shares = new ArrayList<>();
        // The list read here is handed to the unshare task below.
        assertEquals(20000, JsonUtil.parseSharedAccounts(CLOUD.GetDeviceShare(mSn), mSn, shares));
        assertEquals(friend, shares.get(0).getToAccount());

        run(new ShareConfigTask(false, mSn, friend, result::set, shares));
        assertEquals(20000, (int) result.get());
        assertEquals(0, DeviceDao.getInstance(mContext, mUser).getDeviceBySN(mSn).getHasAccounts());
    }

    /**
     * Names are set through two tasks and checked in the cloud's device list, and an empty name is
     * rejected. The device password change needs the current old password. After the change that
     * is "new-pw", so "dev-pw" fails again.
     */
    @Test
    public void renameAndDevicePassword() {
        bind(mSn, 2);
        AtomicReference<Integer> result = new AtomicReference<>();
        run(new SetDevNameTask(mSn, "Garden", (r, name) -> result.set(r)));
        assertEquals(20000, (int) result.get());
        assertTrue(CLOUD.GetDeviceList(0, 200).contains("\"Name\":\"Garden\""));
        // An empty name is rejected with BAD_REQUEST.
        run(new SetDevNameTask(mSn, "", (r, name) -> result.set(r)));
        assertEquals(Easy4IpComponentApi.BAD_REQUEST, (int) result.get());
        run(new ModifyDevNameTask(mSn, "Porch", (r, name) -> result.set(r)));
        assertEquals(20000, (int) result.get());
        assertTrue(CLOUD.GetDeviceList(0, 200).contains("\"Name\":\"Porch\""));

        // A wrong old password gives 40035.
        run(new ModifyPwdTask(mSn, "admin", "wrong", "new-pw", (r, p) -> result.set(r)));
        assertEquals(40035, (int) result.get());
        run(new ModifyPwdTask(mSn, "admin", "dev-pw", "new-pw", (r, p) -> result.set(r)));
        assertEquals(20000, (int) result.get());
        // After the change "dev-pw" is no longer the old password, so the same 40035 comes back.
        run(new ModifyPwdTask(mSn, "admin", "dev-pw", "other", (r, p) -> result.set(r)));
        assertEquals(40035, (int) result.get());
    }

    /**
     * With devPlatform 0 the task logs in to the device itself, which is the SimDevice on port
     * 37777. It changes the password there, and the cloud's stored copy changes as well.
     */
    @Test
    public void devicePasswordOfAnOlderPlatformChangesOnTheDeviceThenInTheCloud() {
        bind(mSn, 1);
        // Reopens the phone database on this test's context for the device login path.
        DBHelper.instance().close();
        DBHelper.instance().init(mContext);
        DBHelper.instance().initDataBase(mContext, DBHelper.DB_TYPE.PHONE);
        // One channel and the same admin login the entity carries. sim.password reads what the
        // device currently holds.
        SimDevice sim = SimDevice.register(new SimDevice("", 37777, mSn)).addChannel("A").addUser("admin", "dev-pw");
        LoginModule.instance().init(mContext);
        DeviceEntity device = DeviceDao.getInstance(mContext, mUser).getDeviceBySN(mSn);
        // Switches the entity handed to the task onto the older platform's path.
        device.setDevPlatform(0);
        AtomicReference<Integer> result = new AtomicReference<>();

        run(new ModifyDevPwdTask(device, "not-it", "new-pw", mPwd, (r, p) -> result.set(r)));
        assertTrue(result.get() != 0); // the SDK's error for a wrong old password
        // A failed change leaves the device's password as it was.
        assertEquals("dev-pw", sim.password("admin"));
        run(new ModifyDevPwdTask(device, "dev-pw", "new-pw", mPwd, (r, p) -> result.set(r)));
        assertEquals(0, (int) result.get());
        assertEquals("new-pw", sim.password("admin"));
        List<DeviceEntity> listed = new ArrayList<>();
        // Parses the cloud's device list into entities. The stored password decrypts with the
        // account password to the new one.
        JsonUtil.parseJSONToDevice(CLOUD.GetDeviceList(0, 200), listed, new ArrayList<>(), mUser, mPwd);
        assertEquals("new-pw", CLOUD.AesDecrypt256(mPwd, listed.get(0).getPassWord()));
    }

    /**
     * A device added to the account as a local device comes back through LocalDeviceListTask into
     * DeviceManager, with its name, login and type.
     */
    @Test
    public void localDevicesSyncedToTheAccountComeBackIntoTheLocalList() throws Exception {
        DBHelper.instance().close();
        DBHelper.instance().init(mContext);
        DBHelper.instance().initDataBase(mContext, DBHelper.DB_TYPE.PHONE);
        String ip = "10.1.2." + sCount;
        // The 3 passed here is the device type checked after the sync.
        ProviderManager.getSassProvider().addLocalDeviceToCloud(new LocalDeviceToCloudEntity(mUser, 3, 0, ip, "37777",
                "admin", "cam-pw", "Yard", 1, 0, 1, 0, "", ""), 15000);

        // Pulls the account's local devices into the local device manager.
        run(new LocalDeviceListTask());

        assertTrue(DeviceManager.instance().isDevExist(ip, "37777", 0));
        Device yard = DeviceManager.instance().getAllDevice(0).get(0);
        assertEquals("Yard", yard.getDeviceName());
        assertEquals("admin", yard.getUserName());
        assertEquals("cam-pw", yard.getPassWord());
        assertEquals(3, yard.getDeviceType());
    }

    /**
     * The set task is refused before the device is bound. It then works on the newer platform path
     * and, with devPlatform 0, on the older one. Each platform is read back with its own query
     * task.
     */
    @Test
    public void timeZoneIsSetAndReadBackOnBothPlatforms() throws Exception {
        // Not yet bound when first used, which is what makes the first set fail.
        DeviceEntity device = entity(mSn, 2);
        AtomicReference<Integer> result = new AtomicReference<>();
        DeviceEntity wanted = new DeviceEntity();
        wanted.setAreaIndex(12);
        wanted.setTimeZone(30);
        wanted.setBeginSunTime("03-29-02-00-00");
        wanted.setEndSumTime("10-25-03-00-00");
        // The same wanted values go to both paths, with only the area index changed for the
        // second.
        String data = JsonUtil.makeDeviceTimeInfo(wanted);

        run(new SetDeviceTimeZoneTask(data, device, result::set));
        assertEquals(Easy4IpComponentApi.NOT_YOURS, (int) result.get());

        bind(mSn, 2);
        run(new SetDeviceTimeZoneTask(data, device, result::set));
        assertEquals(20000, (int) result.get());
        AtomicReference<DeviceEntity> read = new AtomicReference<>();
        // The newer platform's read-back.
        run(new GetDeviceTimeZoneTask(mSn, (r, e) -> read.set(e)));
        assertEquals(12, read.get().getAreaIndex());
        assertEquals("10-25-03-00-00", read.get().getEndSumTime());

        // Moves the same entity to the older platform for the second set.
        device.setDevPlatform(0);
        wanted.setAreaIndex(3);
        run(new SetDeviceTimeZoneTask(JsonUtil.makeDeviceTimeInfo(wanted), device, result::set));
        assertEquals(20000, (int) result.get());
        // The older platform's read-back. The daylight-saving begin time sent with the first set
        // is still there.
        run(new GetDeviceTimeInfoTask(mSn, (r, e) -> read.set(e)));
        assertEquals(3, read.get().getAreaIndex());
        assertEquals("03-29-02-00-00", read.get().getBeginSunTime());
    }

    /**
     * Covers device and channel ability switches, the capability set, human detection, and the
     * alarm push settings. Each is set and read back, or checked for rejection of bad input.
     */
    @Test
    public void abilitiesHumanDetectAndAlarmPush() throws Exception {
        bind(mSn, 2);
        HashMap<String, Boolean> set = new HashMap<>();
        set.put("motionDetect", true);
        set.put("localAlarmRecord", false);
        AtomicReference<Integer> result = new AtomicReference<>();
        run(new SetDeviceAbilityStatusTask((r, sn, m) -> result.set(r), mSn, set));
        assertEquals(20000, (int) result.get());
        AtomicReference<HashMap<String, Boolean>> device = new AtomicReference<>();
        // Asking for exactly the two keys that were set gives back the same map, with both the
        // true and the false value.
        run(new GetDeviceAbilityStatusTask((r, m, sn) -> device.set(m), mSn, Arrays.asList("motionDetect", "localAlarmRecord")));
        assertEquals(set, device.get());

        HashMap<Integer, String> ask = new HashMap<>();
        ask.put(0, "headerDetect");
        AtomicReference<HashMap<Integer, Boolean>> channels = new AtomicReference<>();
        run(new GetChannelAbilityStatusTask((r, m, sn) -> channels.set(m), mSn, ask));
        // headerDetect was never switched on, so channel 0 reads false.
        assertEquals(Boolean.FALSE, channels.get().get(0));

        AtomicReference<List<String>> cs = new AtomicReference<>();
        run(new GetDeviceCapabilitySetTask((r, sn, d, c) -> cs.set(d), mSn, ""));
        // The capability set is the ability list the device was registered with, in the same
        // order.
        assertEquals(Arrays.asList("PTZ", "AudioTalk"), cs.get());

        run(new SetHumanDetectStatusTask((r, s) -> result.set(r), mSn, true));
        assertEquals(20000, (int) result.get());
        HashMap<Integer, List<String>> abilities = new HashMap<>();
        // The read task is given channel 0's abilities, with this one spelled "HeaderDetect".
        abilities.put(0, Collections.singletonList("HeaderDetect"));
        AtomicReference<HashMap<Integer, Integer>> human = new AtomicReference<>();
        run(new GetHumanDetectStatusTask((r, m) -> human.set(m), mSn, abilities));
        // Human detection that was switched on reads back as 1 for channel 0.
        assertEquals(Integer.valueOf(1), human.get().get(0));

        HashMap<String, ArrayList<Integer>> push = new HashMap<>();
        push.put("videoMotion", new ArrayList<>(Arrays.asList(0, 1)));
        // An empty request body is refused with BAD_REQUEST. The body built from the stored device
        // and the same map is accepted.
        run(new AlarmCloudPushTask((r, a, m) -> result.set(r), 0, push), "{}", mSn);
        assertEquals(Easy4IpComponentApi.BAD_REQUEST, (int) result.get());
        run(new AlarmCloudPushTask((r, a, m) -> result.set(r), 0, push),
                JsonUtil.makeAlarmCloudPushRequest(DeviceDao.getInstance(mContext, mUser).getDeviceBySN(mSn), push, 0), mSn);
        assertEquals(20000, (int) result.get());
        // With "-1" and an empty body, the callback gets -1 instead of a cloud code.
        run(new SetAlarmServerConfigTask((r, a) -> result.set(r), 0), "-1", "");
        assertEquals(-1, (int) result.get());
        run(new SetAlarmServerConfigTask((r, a) -> result.set(r), 0), "1", JsonUtil.makeAlarmServerConfigBody(push, mSn));
        assertEquals(20000, (int) result.get());
    }

    /**
     * The cloud offers 2.800 over 2.600. An upgrade with a URL other than the offered one gets
     * NO_UPGRADE, and the offered URL starts it. The older platform then runs the upgrade to the
     * end through the listener.
     */
    @Test
    public void upgradeStatusAndStart() {
        bind(mSn, 2);
        CLOUD.setFirmware(mSn, "2.600", "2019-01-01 00:00:00", "2.800", "2020-06-01 00:00:00", "https://fw.example/pkg", "fixes");
        AtomicReference<List<DeviceVersion>> versions = new AtomicReference<>();
        run(new QueryDeviceVersionTask(Collections.singletonList(mSn), (r, v) -> versions.set(v)));
        DeviceVersion version = versions.get().get(0);
        assertEquals("2.800", version.getUpgradeVersion());
        // The current build (2019-01-01) is earlier than the offered build (2020-06-01).
        assertTrue(version.getSoftBuild().before(version.getUpgradeBuild()));

        AtomicReference<Integer> result = new AtomicReference<>();
        run(new UpgradeDeviceTask(result::set, mSn, "https://fw.example/other"));
        assertEquals(Easy4IpComponentApi.NO_UPGRADE, (int) result.get());
        run(new UpgradeDeviceTask(result::set, mSn, version.getUpgradeUrl()));
        assertEquals(20000, (int) result.get());
        AtomicReference<String> status = new AtomicReference<>();
        run(new QueryUpgradeProgressTask((r, v, s, p) -> status.set(s + " " + p), mSn));
        // The cloud reports status and percent, here "downloading 50".
        assertEquals("downloading 50", status.get());

        // an older platform upgrades through the device's own login and reports to the listener
        DeviceEntity device = DeviceDao.getInstance(mContext, mUser).getDeviceBySN(mSn);
        device.setDevPlatform(0);
        List<String> events = new ArrayList<>();
        UpGradeModule.instance().startUpgrade(device, "2020-06-01 00:00:00", new IAppListener() {
            public void onPrgress(int state, int progress) { events.add(state + ":" + progress); }
            public void onError(int state, int error) { events.add("error " + error); }
            public void onUpgradeFinshed() { events.add("done"); }
        });
        // Four progress reports are expected, states 1 to 4 at 25, 50, 75 and 100 percent, then
        // the finish call. All of them arrive before startUpgrade returns, since nothing waits
        // between the call and this check.
        assertEquals(Arrays.asList("1:25", "2:50", "3:75", "4:100", "done"), events);
        run(new QueryDeviceStatusTask(device, (r, s, p, v) -> status.set(r + " " + s + " " + p + " " + v.getSWVersion())));
        // After the upgrade the device reports the new version 2.800.
        assertEquals("20000 Succeeded 100 2.800", status.get());
    }

    // ---- helpers ----

    /** Binds the device as the add-device screen does; gives the bind result. */
    private int bind(String sn, int channels) {
        AtomicReference<Integer> result = new AtomicReference<>();
        DeviceEntity device = entity(sn, channels);
        // "CODE" + sCount is the code setUp gave this test's device. mPwd and mUser tie the stored
        // record to this account's DAOs.
        run(new BindDeviceTask(null, result::set, "CODE" + sCount, device, mPwd, mUser, mContext));
        // result.get() is null if the callback never ran, and unboxing it to int then throws.
        return result.get();
    }

    /**
     * A platform-2 entity whose password is "dev-pw" encrypted with the account password, the form
     * the DAO keeps.
     */
    private DeviceEntity entity(String sn, int channels) {
        DeviceEntity device = new DeviceEntity();
        device.setSN(sn);
        device.setDeviceName(sn);
        device.setUserName("admin");
        device.setPassWord(CLOUD.AesEncrypt256(mPwd, "dev-pw"));
        device.setPort("37777");
        device.setChannelCount(channels);
        device.setDevPlatform(2);
        return device;
    }

    /** Runs the task (and the tasks it starts with execute) here, then its result on the main looper. */
    @SafeVarargs
    private static <P> void run(AsyncTask<P, ?, ?> task, P... params) {
        // With the executor set in setUp, doInBackground has finished by the time execute returns.
        task.execute(params);
        // Runs onPostExecute and whatever else is already queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String md5(String text) throws Exception {
        // Forces lower-case hex, whatever case MD5Utility returns.
        return MD5Utility.getMD5(text).toLowerCase();
    }

    private static void waitFor(CloudStateOver over) throws InterruptedException {
        // Runs at most 500 rounds of 10 ms, about five seconds. Each round idles the main looper
        // so events posted to it are delivered, and the loop stops early once done is set.
        for (int i = 0; i < 500 && !over.done; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the over event never came within that time.
        assertTrue(over.done);
    }

    public static class CloudStateOver {
        /**
         * volatile, so a write from the thread that posts the event is seen by waitFor's loop.
         */
        volatile boolean done;

        @Subscribe
        public void onEvent(QueryDeviceCloudStateEvent event) {
            // Other codes of the same event type are ignored; only the end of the query counts.
            if ("CODE_QUERY_OVER".equals(event.getCode())) {
                done = true;
            }
        }
    }
}

/*
 * Runs the cloud-account screens end to end under Robolectric against the in-memory cloud in
 * Easy4IpComponentApi and, where a device must answer, a SimDevice. Each test signs in through
 * UserLoginTask and usually binds a device through BindDeviceTask, using the signIn and bind
 * helpers. It then builds each screen from the intent the previous one started, clicks through it,
 * and checks the screen, the local DeviceDao row and the cloud. setUp makes AsyncTask work run
 * inline and creates a fresh account per test, since CLOUD is a static singleton shared by all
 * tests. Results between screens are passed back by hand with receiveResult, and work that
 * finishes on other threads is awaited with waitFor.
 */
package com.mm.android.direct.cloud;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.android.arouter.core.TestProviders;
import com.cloud.buss.adddevice.AddDeviceInfo;
import com.cloud.buss.adddevice.CheckDeviceIsOnlineTask;
import com.cloud.buss.adddevice.CheckDeviceP2PLoginResultTask;
import com.cloud.buss.commonmodule.LoginSAASModule;
import com.cloud.buss.task.BindDeviceTask;
import com.company.NetSDK.SimDevice;
import com.mm.buss.commonmodule.login.LoginModule;
import com.cloud.buss.task.UserLoginTask;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.mm.android.direct.cctv.devicemanager.DeviceDetailActivity;
import com.mm.android.direct.cctv.devicemanager.view.DeviceFunctionActivity;
import com.mm.android.direct.cloud.account.UserAccountInfoActivity;
import com.mm.android.direct.cloud.cloudpwd.CloudPwdDialogFragment;
import com.mm.android.direct.cloud.devicemanager.CloudDeviceEditActivity;
import com.mm.android.playmodule.event.PlayEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import com.mm.android.direct.cloud.cloudpwd.EncryptionConfirmPwdActivity;
import com.mm.android.direct.cloud.cloudpwd.EncryptionForgetPwdActivity;
import com.mm.android.direct.cloud.devicemanager.CloudDeviceModifyPwdActivity;
import com.mm.android.direct.cloud.devicemanager.CloudDeviceNameActivity;
import com.mm.android.direct.cloud.devicemanager.CloudDeviceSelectTimeZoneActivity;
import com.mm.android.direct.cloud.devicemanager.CloudDeviceTimeZoneActivity;
import com.mm.android.direct.cloud.devicemanager.CloudUpgradeActivity;
import com.mm.android.direct.cloud.devicemanager.VTOMotionActivity;
import com.mm.android.direct.commonmodule.widget.motionareaview.MotionAreaRingView;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.direct.cctv.push.PushMessageManager;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The cloud screens, started as the app starts them, against the in-memory cloud.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudScreensTest {
    /**
     * One in-memory cloud for the whole run; accounts, devices and firmware added in one test
     * remain for the next.
     */
    private static final Easy4IpComponentApi CLOUD = Easy4IpComponentApi.instance();
    private static int sCount;

    private Context mContext;
    private String mUser;
    private String mPwd;
    private String mSn;

    @Before
    public void setUp() {
        // Runs each AsyncTask's background work on the calling thread; results are still posted to
        // the main looper, which run then idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Application app = RuntimeEnvironment.getApplication();
        mContext = app;
        int n = ++sCount;
        mUser = "screen" + n + "@example.com";
        mPwd = "account-pw" + n;
        mSn = "SN" + n + "VTO";
        CLOUD.addAccount(mUser, mPwd);
        // Registers these provider classes again at their route paths, plus the main hub, so
        // lookups through ProviderManager in this test's application reach them.
        TestProviders.restore("/apiModule/provider/AccountCustomProvider", com.mm.android.direct.cloud.provider.AccountCustomProvider.class);
        TestProviders.restore("/UserModule/provider/AccountProvider", com.mm.android.usermodule.provider.AccountProvider.class);
        TestProviders.restoreMainHub();
        // Stores this test's credentials so screens that read the account provider see the
        // signed-in user.
        ProviderManager.getAccountProvider().saveUserAccount(mUser, mPwd);
    }

    @Test
    public void signInRefusesAWrongPasswordAndSignOutEndsTheSession() throws Exception {
        // the message store keeps the first test application's preferences; this test's app is new
        java.lang.reflect.Field store = PushMessageManager.class.getDeclaredField("sInstance");
        store.setAccessible(true);
        store.set(null, null);
        // 20000 is the code these tests treat as success, so a wrong password must give any other
        // value.
        assertNotEquals(20000, signIn("wrong-" + mPwd));
        assertEquals(20000, signIn(mPwd));
        DeviceEntity device = bind(2, "IPC");
        // Entry 1 names this test's device id and entry 2 an id of 7; only entry 1 is expected to
        // be removed on sign-out.
        android.content.SharedPreferences pushes = mContext.getSharedPreferences("pushMessage", Context.MODE_PRIVATE);
        pushes.edit().putString("1", "cam::" + device.toDevice().getId() + "::0::motion")
                .putString("2", "cam::7::0::motion").commit();

        Intent intent = new Intent(mContext, UserAccountInfoActivity.class).putExtra("from", 0);
        Activity activity = Robolectric.buildActivity(UserAccountInfoActivity.class, intent).setup().get();
        // Logout asks for confirmation; here the dialog's negative button is the one that goes on
        // with sign-out, as the asserts below show.
        activity.findViewById(R.id.account_logout).performClick();
        ((CommonAlertDialog) ShadowDialog.getLatestDialog()).findViewById(com.mm.android.mobilecommon.R.id.common_dialog_negative).performClick();
        // The next screen is started after work that may finish off the main thread, so it is
        // polled for rather than read once.
        Intent next = waitFor(() -> shadowOf(activity).getNextStartedActivity());

        assertEquals(CCTVMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("logout", false));
        // Sign-out clears the stored password to an empty string.
        assertEquals("", ProviderManager.getAccountProvider().getLoginPassword());
        assertFalse(pushes.contains("1"));
        assertTrue(pushes.contains("2"));
    }

    @Test
    public void renameIsSentAndReadBackAnUnchangedNameSendsNothing() throws Exception {
        signIn(mPwd);
        DeviceEntity device = bind(2, "IPC");
        // Saving the name the device already has finishes with RESULT_CANCELED and sends nothing.
        CloudDeviceNameActivity activity = Robolectric.buildActivity(CloudDeviceNameActivity.class,
                new Intent().putExtra("device", device)).setup().get();
        ((EditText) activity.findViewById(R.id.name_text)).setText(device.getDeviceName());
        activity.findViewById(R.id.title_right_image).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());

        activity = Robolectric.buildActivity(CloudDeviceNameActivity.class,
                new Intent().putExtra("device", device)).setup().get();
        ((EditText) activity.findViewById(R.id.name_text)).setText("FrontDoor");
        // A new name is sent, then returned in the result intent, stored in the DAO, and shown in
        // the cloud's device list JSON.
        activity.findViewById(R.id.title_right_image).performClick();
        idle();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("FrontDoor", ((DeviceEntity) shadowOf(activity).getResultIntent().getSerializableExtra("device")).getDeviceName());
        assertEquals("FrontDoor", dao().getDeviceBySN(mSn).getDeviceName());
        assertTrue(CLOUD.GetDeviceList(0, 10).contains("\"Name\":\"FrontDoor\""));
    }

    @Test
    public void devicePasswordRefusesAWrongOldOneAndKeepsTheNewOne() {
        signIn(mPwd);
        DeviceEntity device = bind(2, "IPC");
        // The old password must match dev-pw, the one bind gave the device; any other keeps the
        // screen open and shows an error toast.
        CloudDeviceModifyPwdActivity activity = Robolectric.buildActivity(CloudDeviceModifyPwdActivity.class,
                new Intent().putExtra("device", device)).setup().get();
        ((EditText) activity.findViewById(R.id.password_old_text)).setText("not-it");
        ((EditText) activity.findViewById(R.id.password_new_text)).setText("NewPass123");
        activity.findViewById(R.id.title_right_image).performClick();
        idle();
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.common_msg_pwd_modify_pwd_error), toastText());

        ((EditText) activity.findViewById(R.id.password_old_text)).setText("dev-pw");
        activity.findViewById(R.id.title_right_image).performClick();
        idle();
        assertTrue(activity.isFinishing());
        // The DAO keeps the device password encrypted with the account password, so decrypting
        // with mPwd gives the new plain one.
        assertEquals("NewPass123", CLOUD.AesDecrypt256(mPwd, dao().getDeviceBySN(mSn).getPassWord()));
    }

    @Test
    public void timeZoneAndSummerTimeAreSentAndReadBack() {
        signIn(mPwd);
        DeviceEntity device = bind(2, "IPC");
        // The same intent is reused below to reopen the screen and read back what was sent.
        Intent intent = new Intent().putExtra("deviceEntity", device).putExtra("type", 1);
        CloudDeviceTimeZoneActivity screen = Robolectric.buildActivity(CloudDeviceTimeZoneActivity.class, intent).setup().get();
        idle();

        screen.findViewById(R.id.add_device_time_zone).performClick();
        Intent select = shadowOf(screen).getNextStartedActivity();
        CloudDeviceSelectTimeZoneActivity picker = Robolectric.buildActivity(CloudDeviceSelectTimeZoneActivity.class, select).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.time_zone_list);
        // Row 27 of the picker list is the one the later assert expects to read back as Tokyo.
        int tokyo = 27;
        list.performItemClick(null, tokyo, tokyo);
        // The picker's own result code and intent are passed back to the time-zone screen by hand.
        shadowOf(screen).receiveResult(select, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        screen.findViewById(R.id.add_device_summer_time_switch).performClick();
        // The preview button sends the zone and summer time, and the screen finishes once the send
        // is done.
        screen.findViewById(R.id.add_device_tiem_zone_preview).performClick();
        idle();
        assertTrue(screen.isFinishing());

        // A fresh screen loads its values from the device, so what it shows was stored rather than
        // left over in the old screen.
        screen = Robolectric.buildActivity(CloudDeviceTimeZoneActivity.class, intent).setup().get();
        idle();
        assertEquals("(GMT+09:00)Tokyo", ((TextView) screen.findViewById(R.id.add_device_time_zone)).getText().toString());
        assertTrue(screen.findViewById(R.id.add_device_summer_time_switch).isSelected());
        assertEquals("03-01 00:00", ((TextView) screen.findViewById(R.id.summer_time_from)).getText().toString());
    }

    @Test
    public void vtoPirZonesAndRangeAreSentAndReadBack() {
        signIn(mPwd);
        bind(2, "VTO");
        Intent intent = new Intent().putExtra("sn", mSn);
        VTOMotionActivity screen = Robolectric.buildActivity(VTOMotionActivity.class, intent).setup().get();
        idle();
        MotionAreaRingView ring = (MotionAreaRingView) screen.findViewById(R.id.motion_view);
        // Zones 0 and 2 are on and zone 1 is off, so the read-back catches both a lost state and a
        // flipped one.
        SparseBooleanArray zones = new SparseBooleanArray();
        zones.put(0, true);
        zones.put(1, false);
        zones.put(2, true);
        ring.setStates(zones);
        ((SeekBar) screen.findViewById(R.id.motion_range)).setProgress(40);
        screen.findViewById(R.id.title_right_image).performClick();
        // Finishing follows the save's answer, which is polled for instead of awaited with a
        // single idle.
        waitFor(() -> screen.isFinishing() ? true : null);

        VTOMotionActivity again = Robolectric.buildActivity(VTOMotionActivity.class, intent).setup().get();
        // The reopened screen fills itself in asynchronously; waiting until the range reads 40
        // ensures the stored values have arrived before the zones are read.
        waitFor(() -> ((SeekBar) again.findViewById(R.id.motion_range)).getProgress() == 40 ? true : null);
        SparseBooleanArray read = ((MotionAreaRingView) again.findViewById(R.id.motion_view)).getStates();
        assertTrue(read.get(0));
        assertFalse(read.get(1));
        assertTrue(read.get(2));
    }

    @Test
    public void vtoPirRangeFollowsAnUpwardDrag() {
        signIn(mPwd);
        bind(2, "VTO");
        VTOMotionActivity screen = Robolectric.buildActivity(VTOMotionActivity.class, new Intent().putExtra("sn", mSn)).setup().get();
        idle();
        SeekBar bar = (SeekBar) screen.findViewById(R.id.motion_range);
        long t = SystemClock.uptimeMillis();
        // Drags from half the bar's height up to a quarter of it, with y measured from the top;
        // the bar is expected at 75, the distance from its bottom edge: (h - h/4) / h = 75%.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 5, bar.getHeight() / 4f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 5, bar.getHeight() / 4f, 0));
        assertEquals(75, bar.getProgress());
        // The label beside the bar shows the same value followed by a percent sign.
        assertEquals("75%", ((TextView) screen.findViewById(R.id.current_progress_value)).getText().toString());
    }

    @Test
    public void upgradeChecksTheVersionThenUpgradesWithProgress() {
        signIn(mPwd);
        // Binds on platform 0 here; the next test binds a platform 2 device and instead polls its
        // upgrade to the end.
        bind(0, "IPC");
        // Current firmware 2.600 and newer firmware 2.800 with the description Fixes; the page and
        // the upgrade screen show these values.
        CLOUD.setFirmware(mSn, "2.600", "2019-01-01 00:00:00", "2.800", "2020-06-01 00:00:00", "http://fw.example/2.800.bin", "Fixes");
        DeviceFunctionActivity page = page(dao().getDeviceBySN(mSn));
        idle();
        assertEquals(page.getString(R.string.device_function_upgrade, "2.600", "2.800"),
                ((TextView) page.findViewById(R.id.device_function_upgrade)).getText().toString());
        page.findViewById(R.id.device_function_upgrade).performClick();
        CloudUpgradeActivity screen = Robolectric.buildActivity(CloudUpgradeActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        assertEquals("2.600", ((TextView) screen.findViewById(R.id.current_version)).getText().toString());
        assertEquals("Fixes", ((TextView) screen.findViewById(R.id.upgrage_description)).getText().toString());

        screen.findViewById(R.id.upgrade).performClick();
        ((CommonAlertDialog) ShadowDialog.getLatestDialog()).findViewById(com.mm.android.mobilecommon.R.id.common_dialog_positive).performClick();
        ProgressBar bar = (ProgressBar) screen.findViewById(R.id.progressbar);
        // Runs main-looper tasks one at a time and stops at the first progress update, which a
        // full idle would run past; the loop also ends if the looper empties.
        while (bar.getProgress() == 0 && !shadowOf(Looper.getMainLooper()).isIdle()) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(View.VISIBLE, screen.findViewById(R.id.progress_panel).getVisibility());
        assertEquals(25, bar.getProgress());
        assertEquals(screen.getString(R.string.device_settings_cloud_upgrade_download) + "25%",
                ((TextView) screen.findViewById(R.id.progress_text)).getText().toString());
        // Letting the rest run finishes the upgrade: the new version is shown, the progress panel
        // is hidden, and the cloud reports 2.800.
        idle();

        assertEquals("2.800", ((TextView) screen.findViewById(R.id.current_version)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.progress_panel).getVisibility());
        assertTrue(CLOUD.getDeviceVersion("{\"DeviceSN\":[\"" + mSn + "\"]}").contains("\"SWVersion\":\"2.800\""));
        // back on the page: up to date, nothing more to open
        page = page(dao().getDeviceBySN(mSn));
        idle();
        page.findViewById(R.id.device_function_upgrade).performClick();
        // Once the device is up to date, the upgrade row starts nothing and shows the no-version
        // toast instead.
        assertEquals(null, shadowOf(page).getNextStartedActivity());
        assertEquals(page.getString(R.string.device_settings_cloud_upgrade_no_version), toastText());
    }

    @Test
    public void anUpgradePolledToItsEndLeavesTheDeviceOnTheNewVersion() throws Exception {
        signIn(mPwd);
        bind(2, "IPC");
        CLOUD.setFirmware(mSn, "2.600", "2019-01-01 00:00:00", "2.800", "2020-06-01 00:00:00", "http://fw.example/2.800.bin", "Fixes");
        DeviceFunctionActivity page = page(dao().getDeviceBySN(mSn));
        idle();
        page.findViewById(R.id.device_function_upgrade).performClick();
        CloudUpgradeActivity screen = Robolectric.buildActivity(CloudUpgradeActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        screen.findViewById(R.id.upgrade).performClick();
        ((CommonAlertDialog) ShadowDialog.getLatestDialog()).findViewById(com.mm.android.mobilecommon.R.id.common_dialog_positive).performClick();
        // polled every 2 s: downloading 50, 100, upgrading 0, 50, 100
        for (int i = 0; i < 800 && screen.findViewById(R.id.cloud_upgrade_content).getVisibility() == View.VISIBLE; i++) {
            // Up to 800 rounds of idle plus a 20 ms sleep, at least 16 s in all, ending early once
            // the upgrade content is hidden.
            idle();
            Thread.sleep(20);
        }
        page = page(dao().getDeviceBySN(mSn));
        idle();
        // The page built afterwards shows 2.800 as both the current and the latest version.
        assertEquals(page.getString(R.string.device_function_upgrade, "2.800", "2.800"),
                ((TextView) page.findViewById(R.id.device_function_upgrade)).getText().toString());
    }

    @Test
    public void encryptionPasswordIsResetByTheMailedCode() {
        signIn(mPwd);
        bind(2, "IPC");
        Intent intent = new Intent().putExtra("devSN", mSn);
        EncryptionForgetPwdActivity forget = Robolectric.buildActivity(EncryptionForgetPwdActivity.class, intent).setup().get();
        forget.findViewById(R.id.register_code_count_down).performClick();
        // Tapping the count-down makes the cloud mail a code to the account, and the test reads
        // that code straight from the in-memory cloud.
        String code = waitFor(() -> CLOUD.mailedCode(mUser));

        ((EditText) forget.findViewById(R.id.register_code)).setText("000000".equals(code) ? "111111" : "000000");
        // The code typed just before was picked to differ from the mailed one: 111111 if the mail
        // held 000000, otherwise 000000.
        forget.findViewById(R.id.register_code_next).performClick();
        waitFor(() -> forget.getString(R.string.mobile_common_bec_user_valid_error).equals(toastText()) ? true : null);
        // A wrong code shows the validation toast and opens nothing.
        assertEquals(null, shadowOf(forget).getNextStartedActivity());

        ((EditText) forget.findViewById(R.id.register_code)).setText(code);
        forget.findViewById(R.id.register_code_next).performClick();
        Intent confirm = waitFor(() -> shadowOf(forget).getNextStartedActivity());
        assertEquals(EncryptionConfirmPwdActivity.class.getName(), confirm.getComponent().getClassName());

        EncryptionConfirmPwdActivity set = Robolectric.buildActivity(EncryptionConfirmPwdActivity.class, confirm).setup().get();
        ((EditText) set.findViewById(R.id.et_input_psw)).setText("Record#2024");
        ((EditText) set.findViewById(R.id.et_input_psw_again)).setText("Record#2025");
        set.findViewById(R.id.encryption_confirm).performClick();
        // Mismatched entries are refused at once with a toast, and the screen stays open.
        assertEquals(set.getString(R.string.common_msg_pwd_modify_dif_pwd), toastText());
        assertFalse(set.isFinishing());

        ((EditText) set.findViewById(R.id.et_input_psw_again)).setText("Record#2024");
        set.findViewById(R.id.encryption_confirm).performClick();
        waitFor(() -> set.isFinishing() ? true : null);
        // The confirm screen finishes with result code 163, and the DAO row now holds the new
        // password as typed.
        assertEquals(163, shadowOf(set).getResultCode());
        assertEquals("Record#2024", dao().getDeviceBySN(mSn).getCloudFreePwd());
        // Passing that result back with the same code makes the forget screen finish too.
        shadowOf(forget).receiveResult(confirm, 163, shadowOf(set).getResultIntent());
        assertTrue(forget.isFinishing());
    }

    @Test
    public void cloudPasswordDialogSendsThePasswordForItsWindowAndOpensTheReset() throws Exception {
        signIn(mPwd);
        DeviceEntity device = bind(2, "IPC");
        // The device is marked online and saved before the dialog looks it up by serial.
        device.setIsOnline("true");
        dao().updateDevice(device);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CloudPwdDialogFragment dialog = new CloudPwdDialogFragment();
        Bundle args = new Bundle();
        args.putString("devSN", mSn);
        // integer_param is carried through unchanged into the event bundle, which is checked at
        // the end.
        args.putInt("integer_param", 2);
        dialog.setArguments(args);
        dialog.show(host.getSupportFragmentManager(), "pwd");
        idle();
        // The dialog's view is read only after the idle, once show has been carried out.
        View root = dialog.getView();
        // Confirm starts disabled while the password field is empty.
        assertFalse(root.findViewById(R.id.pwd_confirm_btn).isEnabled());

        root.findViewById(R.id.cloud_pwd_forget).performClick();
        Intent forget = shadowOf(host).getNextStartedActivity();
        assertEquals(EncryptionForgetPwdActivity.class.getName(), forget.getComponent().getClassName());
        assertEquals(mSn, forget.getStringExtra("devSN"));

        PwdSent listener = new PwdSent();
        // The listener is registered only around the confirm and unregistered in finally, so a
        // failure here leaves no subscriber on the shared default bus for later tests.
        EventBus.getDefault().register(listener);
        try {
            ((EditText) root.findViewById(R.id.pwd_edit)).setText(" Record#2024 ");
            // the dialog drops a second tap within half a second
            Thread.sleep(550);
            assertTrue(root.findViewById(R.id.pwd_confirm_btn).isEnabled());
            root.findViewById(R.id.pwd_confirm_btn).performClick();
            idle();
        } finally {
            EventBus.getDefault().unregister(listener);
        }
        // The padded input is sent trimmed, and the dialog removes itself once it has sent.
        assertEquals("Record#2024", listener.bundle.getString("CloudPwd"));
        assertEquals(2, listener.bundle.getInt("integer_param"));
        assertFalse(dialog.isAdded());
    }

    @Test
    public void editHubOpensTheEditScreensWithTheDeviceAndShowsTheRename() {
        signIn(mPwd);
        DeviceEntity device = bind(2, "IPC");
        DeviceFunctionActivity page = page(device);
        page.findViewById(R.id.device_function_edit).performClick();
        // The hub is started for a result, so its request intent is kept in order to answer the
        // page later.
        Intent edit = shadowOf(page).getNextStartedActivityForResult().intent;
        CloudDeviceEditActivity hub = Robolectric.buildActivity(CloudDeviceEditActivity.class, edit).setup().get();
        // a platform-2 camera has a time zone but no PIR
        assertEquals(View.VISIBLE, hub.findViewById(R.id.cloud_device_timearea_setting).getVisibility());
        assertEquals(View.GONE, hub.findViewById(R.id.pir_area).getVisibility());

        hub.findViewById(R.id.cloud_device_timearea_setting).performClick();
        Intent zone = shadowOf(hub).getNextStartedActivity();
        assertEquals(CloudDeviceTimeZoneActivity.class.getName(), zone.getComponent().getClassName());
        // The time-zone screen is opened with type 1 and the device entity, the same extras the
        // time-zone test builds by hand.
        assertEquals(1, zone.getIntExtra("type", 0));
        assertEquals(mSn, ((DeviceEntity) zone.getSerializableExtra("deviceEntity")).getSN());

        hub.findViewById(R.id.name_text_layout).performClick();
        Intent name = shadowOf(hub).getNextStartedActivity();
        assertEquals(CloudDeviceNameActivity.class.getName(), name.getComponent().getClassName());
        CloudDeviceNameActivity rename = Robolectric.buildActivity(CloudDeviceNameActivity.class, name).setup().get();
        ((EditText) rename.findViewById(R.id.name_text)).setText("Garage");
        rename.findViewById(R.id.title_right_image).performClick();
        idle();
        // The rename's result is handed to the hub by hand, and the hub then shows the new name.
        shadowOf(hub).receiveResult(name, shadowOf(rename).getResultCode(), shadowOf(rename).getResultIntent());
        assertEquals("Garage", ((TextView) hub.findViewById(R.id.name_text)).getText().toString());

        // back from the hub, the page's title is the new name
        hub.findViewById(R.id.title_left_image).performClick();
        // The page gets a cancelled result with no data yet still shows Garage, so the name does
        // not come from the result intent.
        shadowOf(page).receiveResult(edit, Activity.RESULT_CANCELED, null);
        assertEquals("Garage", ((TextView) page.findViewById(R.id.title_center)).getText().toString());
    }

    @Test
    public void deleteUnbindsACloudDeviceAfterTheConfirm() {
        signIn(mPwd);
        DeviceFunctionActivity page = page(bind(2, "IPC"));
        page.findViewById(R.id.device_function_delete).performClick();
        // After the negative button the device is still bound in the cloud.
        ShadowDialog.getLatestDialog().findViewById(com.mm.android.mobilecommon.R.id.common_dialog_negative).performClick();
        idle();
        assertTrue(CLOUD.GetDeviceList(0, 10).contains(mSn));

        page.findViewById(R.id.device_function_delete).performClick();
        // After the positive button the page finishes with RESULT_OK, the DAO row is gone, and the
        // cloud list no longer holds the serial.
        ShadowDialog.getLatestDialog().findViewById(com.mm.android.mobilecommon.R.id.common_dialog_positive).performClick();
        idle();
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals(null, dao().getDeviceBySN(mSn));
        assertFalse(CLOUD.GetDeviceList(0, 10).contains(mSn));
    }

    public static class PwdSent {
        Bundle bundle;

        @Subscribe
        public void onEvent(PlayEvent e) {
            if (PlayEvent.CLOUD_PWD_CONFIM_ACTION.equals(e.getCode())) {
                bundle = e.getBundle();
            }
        }
    }

    @Test
    public void bindingChecksTheDeviceIsOnlineAndTriesItsP2pLogin() {
        signIn(mPwd);
        CLOUD.addDevice(mSn, "", "IPC", "IPC-2000", 2, 2, "admin", "dev-pw");
        SimDevice.register(new SimDevice("127.0.0.1", 37777, mSn)).addChannel("Gate").addChannel("Yard")
                .addUser("admin", "dev-pw", "Replay_01");
        LoginModule.instance().init(mContext);
        AddDeviceInfo info = new AddDeviceInfo();
        info.setDeviceSN(mSn);
        AtomicReference<Integer> online = new AtomicReference<>();
        // Adds the overseas P2P server on port 8800 so the checks have a server to ask.
        LoginSAASModule.instance().addP2pSvr(LoginModule.getP2pServerOverseas(), 8800, "", "", false);
        AddDeviceInfo unknown = new AddDeviceInfo();
        unknown.setDeviceSN("OFF" + mSn);
        // An unknown serial gives 2 and the registered one gives 0; the task's callback sets both
        // values during run.
        run(new CheckDeviceIsOnlineTask(unknown, (r, i) -> online.set(r)));
        assertEquals(2, (int) online.get());
        run(new CheckDeviceIsOnlineTask(info, (r, i) -> online.set(r)));
        assertEquals(0, (int) online.get());

        DeviceEntity device = new DeviceEntity();
        device.setSN(mSn);
        device.setUserName("admin");
        device.setPort("37777");
        device.setDevPlatform(2);
        int[] login = new int[2];
        // The task gets the device password encrypted with the account password, as bind stores
        // it, and a wrong password must fail the login.
        device.setPassWord(CLOUD.AesEncrypt256(mPwd, "not-it"));
        run(new CheckDeviceP2PLoginResultTask(device, mPwd, (r, left, channels, i) -> login[0] = r, info, mContext, mUser));
        assertNotEquals(20000, login[0]);
        device.setPassWord(CLOUD.AesEncrypt256(mPwd, "dev-pw"));
        run(new CheckDeviceP2PLoginResultTask(device, mPwd, (r, left, channels, i) -> {
            login[0] = r;
            login[1] = channels;
        }, info, mContext, mUser));
        assertEquals(20000, login[0]);
        // The channel count comes back as 2, matching the simulator's two channels.
        assertEquals(2, login[1]);
    }

    @Test
    public void aCodedDeviceAddedFromTheAddScreenTakesItsCodeAndIsBound() {
        signIn(mPwd);
        // the check waits for the relay probe the screen starts after it: on their own threads
        ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // The cloud holds LABEL7 as this device's code, and the add screen asks for that code in a
        // dialog.
        CLOUD.addDevice(mSn, "LABEL7", "IPC", "IPC-2000", 2, 1, "admin", "dev-pw");
        SimDevice.register(new SimDevice("127.0.0.1", 37777, mSn)).addChannel("Gate").addUser("admin", "dev-pw");
        LoginModule.instance().init(mContext);
        LoginSAASModule.instance().addP2pSvr(LoginModule.getP2pServerOverseas(), 8800, "", "", false);
        DeviceDetailActivity add = Robolectric.buildActivity(DeviceDetailActivity.class,
                new Intent().putExtra("type", "add").putExtra("deviceType", 0)).setup().get();
        ((EditText) add.findViewById(R.id.device_edit_name)).setText("Porch");
        ((EditText) add.findViewById(R.id.device_edit_sn)).setText(mSn);
        ((EditText) add.findViewById(R.id.device_edit_password)).setText("dev-pw");
        // First a wrong code, then the right one; dialogs and toasts are reset each round so
        // waitFor sees only that round's.
        for (String code : new String[]{"LABEL8", "LABEL7"}) {
            ShadowAlertDialog.reset();
            ShadowToast.reset();
            add.findViewById(R.id.preview_btn).performClick();
            android.app.AlertDialog ask = waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.edit) != null ? ShadowAlertDialog.getLatestAlertDialog() : null);
            ((EditText) ask.findViewById(android.R.id.edit)).setText(code);
            ask.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
            // Each round ends when the screen finishes or the bind-failed toast appears; only the
            // right code should make it finish.
            waitFor(() -> add.isFinishing() || add.getString(R.string.bind_device_failed).equals(toastText()) ? true : null);
        }
        // The add screen finishes with result code 0x65 and stores the device under the typed
        // name, Porch.
        assertEquals(0x65, shadowOf(add).getResultCode());
        assertEquals("Porch", dao().getDeviceBySN(mSn).getDeviceName());
        assertTrue(CLOUD.GetDeviceList(0, 10).contains(mSn));
    }

    private int signIn(String pwd) {
        AtomicReference<Integer> login = new AtomicReference<>();
        // run idles the main looper after execute, so the callback has set the code before it is
        // read; if no callback came, get would return null and unboxing it to int would throw.
        run(new UserLoginTask(mContext, mUser, pwd, (r, info) -> login.set(r)));
        return login.get();
    }

    /** Binds a fresh device of the given platform and kind, as the add-device screen does; the stored row. */
    private DeviceEntity bind(int platform, String devType) {
        // Registers the device in the cloud first, then binds it from the app side; the row's name
        // starts out as the serial.
        CLOUD.addDevice(mSn, "", devType, devType + "-2000", platform, 1, "admin", "dev-pw");
        DeviceEntity device = new DeviceEntity();
        device.setSN(mSn);
        device.setDeviceName(mSn);
        device.setUserName("admin");
        // The password is stored encrypted with the account password, the form the other tests
        // decrypt.
        device.setPassWord(CLOUD.AesEncrypt256(mPwd, "dev-pw"));
        device.setPort("37777");
        device.setChannelCount(1);
        device.setDevPlatform(platform);
        AtomicReference<Integer> result = new AtomicReference<>();
        run(new BindDeviceTask(null, result::set, "", device, mPwd, mUser, mContext));
        // Binding must succeed, or every test that uses bind stops here.
        assertEquals(20000, (int) result.get());
        return dao().getDeviceBySN(mSn);
    }

    /** The device's function page, as the device manager opens it for a cloud device. */
    private static DeviceFunctionActivity page(DeviceEntity device) {
        // Passes the cloud row converted by toDevice, the form the function page takes in its
        // device extra.
        return Robolectric.buildActivity(DeviceFunctionActivity.class,
                new Intent().putExtra("device", device.toDevice())).setup().get();
    }

    private DeviceDao dao() {
        // One DAO per signed-in user, so reads see the rows bind stored for mUser.
        return DeviceDao.getInstance(mContext, mUser);
    }

    private static String toastText() {
        // Returns null when no toast has been shown, so waitFor keeps polling.
        if (ShadowToast.getLatestToast() == null) {
            return null;
        }
        // Reads the text through the toast_text id in the toast's custom view, so it needs the
        // app's own toast layout.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    @SafeVarargs
    private static <P> void run(AsyncTask<P, ?, ?> task, P... params) {
        // With setUp's inline executor the background step runs during execute and its result is
        // posted to the main looper, which the idle that follows then runs.
        task.execute(params);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the answer is there (work on other threads posts back to it). */
    private static <T> T waitFor(Callable<T> answer) {
        try {
            // Up to 300 rounds of idle, check and a 10 ms sleep, about 3 s of sleeping in all; a
            // null answer means not yet.
            for (int i = 0; i < 300; i++) {
                idle();
                T t = answer.call();
                if (t != null) {
                    return t;
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            // Any exception from the check fails the test as an AssertionError that wraps it.
            throw new AssertionError(e);
        }
        throw new AssertionError("no answer");
    }
}

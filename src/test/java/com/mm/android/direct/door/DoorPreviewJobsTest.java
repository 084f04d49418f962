/*
 * Checks the door preview under Robolectric against the SdkRig device. Before any screen opens,
 * setUp registers the router providers and runs AsyncTask work inline. It also sets up mounted
 * external storage with free space, a connected Wi-Fi network and the record-audio permission.
 * addDoor stores a local door directly, and open hosts a DoorPreviewFragment for it inside
 * DoorActivity. Tests tap the preview's controls and read results from the PlayWindow, toasts, the
 * snapshot folders on the SD card path, TalkModule and the simulated device's controls and push
 * configuration, with waitUntil polling for state that changes later.
 */
package com.mm.android.direct.door;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.core.TestProviders;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.mm.Api.RTSPCamera;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.google.firebase.iid.FirebaseInstanceId;
import com.mm.buss.SdkRig;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.buss.commonmodule.push.PushConfigServer;
import com.mm.buss.commonmodule.talk.TalkModule;
import com.mm.db.PushItem;
import com.mm.db.PushManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.android.direct.door.devicemanager.DoorDeviceManagerFragment;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.db.DoorDevice;
import com.mm.uc.PlayWindow;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

/**
 * The door preview as the door screen shows it: a door station played through the legacy
 * renderer, talked to, unlocked, recorded and snapped, on the in-memory device.
 */
@RunWith(RobolectricTestRunner.class)
public class DoorPreviewJobsTest {
    /**
     * Taken from the rig after it is built, not from RuntimeEnvironment.
     */
    private Application mApp;
    /**
     * A fresh rig for each test, whose sim field records the controls and push configuration sent
     * to the device.
     */
    private SdkRig mRig;

    @Before
    public void setUp() throws Exception {
        // Makes every AsyncTask the preview starts complete inside the call that started it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        mRig = new SdkRig();
        TestProviders.restore("/commonModule/provider/APPProvider", com.mm.android.direct.commonmodule.provider.AppProvider.class);
        TestProviders.restore("/UserModule/provider/AccountProvider", com.mm.android.usermodule.provider.AccountProvider.class);
        TestProviders.restore("/apiModule/provider/AccountCustomProvider", com.mm.android.direct.cloud.provider.AccountCustomProvider.class);
        TestProviders.restore("/MainModule/provider/DMSSLocalDataProvider", com.mm.android.provider.DMSSLocalDataProvider.class);
        TestProviders.restore("/MainModule/provider/DMSSMainProvider", com.mm.android.provider.DMSSMainProvider.class);
        TestProviders.restoreMainHub();
        mApp = mRig.app;
        // Reports external storage as mounted so the SD card path is usable for recordings and
        // snapshots.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Gives the SD card path 1000000 blocks, with 500000 free and 500000 available, so checks
        // for free space find room.
        ShadowStatFs.registerStats(SDCardUtil.getSDCardPath(), 1000000, 500000, 500000);
        ConnectivityManager cm = (ConnectivityManager) mApp.getSystemService(Application.CONNECTIVITY_SERVICE);
        // Reports an active, connected Wi-Fi network.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Grants the microphone permission the talk tests need.
        shadowOf(mApp).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    /**
     * Also used by DoorJobsTest: it stores a door on the rig's address and port under the UID name
     * + "-UID" and returns the id found by that UID.
     */
    static int addDoor(String name, String password) {
        DoorDevice door = new DoorDevice();
        door.setDeviceName(name);
        door.setIp(SdkRig.ADDRESS);
        door.setPort(String.valueOf(SdkRig.PORT));
        door.setUserName(SdkRig.USER);
        door.setPassWord(password);
        door.setDeviceType(3);
        door.setType(1);
        door.setUid(name + "-UID");
        DeviceManager.instance().addDevice(door);
        return DeviceManager.instance().getDeviceByUID(name + "-UID").getId();
    }

    /**
     * Passes the door id to the preview as gIds, hosts it in the content area and drains the
     * looper so it has loaded before the test reads it.
     */
    private DoorPreviewFragment open(int doorId) {
        DoorActivity host = Robolectric.buildActivity(DoorActivity.class).setup().get();
        DoorPreviewFragment preview = new DoorPreviewFragment();
        Bundle args = new Bundle();
        args.putInt("gIds", doorId);
        preview.setArguments(args);
        host.switchFragment(preview, R.id.content);
        idle();
        return preview;
    }

    /** Job: the door plays, is talked to, unlocked, recorded and snapped through the renderer. */
    @Test
    public void doorPlaysTalksUnlocksAndRecords() throws Exception {
        int doorId = addDoor("Gate", SdkRig.PASSWORD);
        DoorPreviewFragment preview = open(doorId);
        PlayWindow window = preview.getView().findViewById(R.id.playwindow);
        // Stream 0 is already playing once the preview has opened.
        assertTrue(window.isStreamPlayed(0));
        assertEquals("Gate", ((TextView) preview.getView().findViewById(R.id.device_title)).getText().toString());

        preview.getView().findViewById(R.id.menu_starttalk).performClick();
        // The talk button starts talk, which the test polls for through isTalking.
        waitUntil(preview::isTalking);

        preview.getView().findViewById(R.id.menu_unlock).performClick();
        // Unlocking asks for confirmation first, and only the positive button sends it.
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_positive).performClick();
        waitUntil(() -> mApp.getString(R.string.open_door_success).equals(ShadowToast.getTextOfLatestToast()));
        // The unlock reaches the simulated device as this exact control string for channel 0.
        assertTrue(mRig.sim.controls.contains("272 {\"nChannelID\":0}"));

        preview.getView().findViewById(R.id.preview_record).performClick();
        File videos = new File(SDCardUtil.getSDCardPath() + "/snapshot/door/video/");
        File[] records = videos.listFiles((d, n) -> n.endsWith(".mp4"));
        // A single .mp4 file appears under snapshot/door/video as soon as recording starts.
        assertEquals(1, records.length);
        assertTrue(window.isRecording(0));
        preview.getView().findViewById(R.id.preview_record).performClick();
        assertFalse(window.isRecording(0));
        // After the second tap stops recording, the file holds a line beginning with "end ".
        assertTrue(new String(Files.readAllBytes(records[0].toPath())).contains("\nend "));

        preview.getView().findViewById(R.id.preview_snapshot).performClick();
        File[] shots = new File(SDCardUtil.getSDCardPath() + "/snapshot/door/").listFiles((d, n) -> n.endsWith(".jpg"));
        // A snapshot adds one .jpg directly under snapshot/door.
        assertEquals(1, shots.length);

        preview.getView().findViewById(R.id.menu_starttalk).performClick();
        // The same talk button turns talk off again.
        waitUntil(() -> !preview.isTalking());
    }

    /**
     * Job: the door screen opens on the preview; its menu opens the door device manager, which lists
     * the doors, searches them, and opens a door added in the preview.
     */
    @Test
    public void deviceManagerListsDoorsAndOpensThePreview() throws Exception {
        int gate = addDoor("Gate", SdkRig.PASSWORD);
        addDoor("Garage", SdkRig.PASSWORD);
        DoorActivity host = Robolectric.buildActivity(DoorActivity.class).setup().get();
        idle();
        // With no menu choice made, the door screen's content area holds the preview first.
        Fragment first = host.getSupportFragmentManager().findFragmentById(R.id.content);
        assertTrue(first instanceof DoorPreviewFragment);
        first.getView().findViewById(R.id.title_left_image).performClick();
        // The title's left image opens the side menu.
        assertTrue(host.getResideMenuState());
        ListView menu = host.findViewById(R.id.door_left_menu);
        // Menu entry 1 switches the content to the device manager and closes the menu.
        menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, 1);
        idle();
        assertFalse(host.getResideMenuState());
        DoorDeviceManagerFragment manager = (DoorDeviceManagerFragment) host.getSupportFragmentManager().findFragmentById(R.id.content);
        ListView list = manager.getView().findViewById(R.id.door_device_list);
        assertEquals(2, list.getAdapter().getCount());

        manager.getView().findViewById(R.id.device_search_normal).performClick();
        ((EditText) manager.getView().findViewById(R.id.device_search_search_edit)).setText("Gat");
        // The search text Gat leaves only Gate in the list, and cancel brings both doors back.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(gate, ((Device) list.getAdapter().getItem(0)).getId());
        manager.getView().findViewById(R.id.device_search_cancel).performClick();
        assertEquals(2, list.getAdapter().getCount());

        // A door coming back from the add screens (result 1000) is opened in the preview.
        manager.getView().findViewById(com.mm.android.playmodule.R.id.title_right_image).performClick();
        // The right title image starts the connect-type chooser for a result.
        assertEquals(DoorDeviceConnectTypeActivity.class.getName(),
                shadowOf(host).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // The result is fed to the manager by hand with request code 8 and result 1000, and the
        // manager then opens the preview for the id in gIds.
        manager.onActivityResult(8, 1000, new Intent().putExtra("gIds", gate));
        idle();
        Fragment shown = host.getSupportFragmentManager().findFragmentById(R.id.content);
        assertTrue(shown instanceof DoorPreviewFragment);
        assertTrue(((PlayWindow) shown.getView().findViewById(R.id.playwindow)).isStreamPlayed(0));
        // The side menu's checked entry goes back to 0.
        assertEquals(0, menu.getCheckedItemPosition());
    }

    /** A door refusing the password is not played, its failure is shown, and talk does not start. */
    @Test
    public void doorWithWrongPasswordFailsToPlayAndTalksNot() throws Exception {
        DoorPreviewFragment preview = open(addDoor("Gate", "wrong"));
        // The wrong password leaves stream 0 unplayed and shows the play-failed toast.
        assertFalse(((PlayWindow) preview.getView().findViewById(R.id.playwindow)).isStreamPlayed(0));
        assertEquals(mApp.getString(R.string.door_preview_play_failed), ShadowToast.getTextOfLatestToast());
        preview.getView().findViewById(R.id.menu_starttalk).performClick();
        idle();
        assertFalse(preview.isTalking());
        // TalkModule holds device id -1, the same value it reports after a hang-up ends talk
        // below.
        assertEquals(-1, TalkModule.instance().getDeviceId());
    }

    /** The door hanging up its call ends the talk; closing the door ends its recording. */
    @Test
    public void hangUpEndsTalkAndClosingEndsRecording() throws Exception {
        DoorPreviewFragment preview = open(addDoor("Gate", SdkRig.PASSWORD));
        preview.getView().findViewById(R.id.menu_starttalk).performClick();
        waitUntil(preview::isTalking);
        // The hang-up event names the door by its UID, Gate-UID from addDoor.
        EventBus.getDefault().post(new DoorHandUpMessageEvent("Gate-UID"));
        waitUntil(() -> !preview.isTalking());
        assertEquals(-1, TalkModule.instance().getDeviceId());

        PlayWindow window = preview.getView().findViewById(R.id.playwindow);
        preview.getView().findViewById(R.id.preview_record).performClick();
        assertTrue(window.isRecording(0));
        preview.getView().findViewById(R.id.close_device_icon).performClick();
        assertFalse(window.isRecording(0));
        // Closing the door stops recording and takes camera 0 out of the window.
        assertFalse(window.isCameraExist(0));
        File[] records = new File(SDCardUtil.getSDCardPath() + "/snapshot/door/video/").listFiles((d, n) -> n.endsWith(".mp4"));
        // The recording closed this way also ends with a line beginning with "end ".
        assertTrue(new String(Files.readAllBytes(records[0].toPath())).contains("\nend "));
    }

    /** Deleting a door subscribed to pushes takes its subscription off the door and its rows out of the store. */
    @Test
    public void deletingASubscribedDoorStopsItsPush() throws Exception {
        int gate = addDoor("Gate", SdkRig.PASSWORD);
        String token = FirebaseInstanceId.getInstance().getToken();
        PushConfigServer.instance().startNewPushAlarm(LoginModule.instance().getLoginHandle(DeviceManager.instance().getDeviceByID(gate)).handle,
                token, 0, new HashMap<>(Collections.singletonMap("CallNoAnswered", new ArrayList<>(Arrays.asList(0)))), "Gate-UID", "Gate");
        PushManager.instance().insertPushItem(new PushItem(0, gate, "Gate-UID", "CallNoAnswered", 0, 0));
        DoorActivity host = Robolectric.buildActivity(DoorActivity.class).setup().get();
        DoorDeviceManagerFragment manager = new DoorDeviceManagerFragment();
        host.switchFragment(manager, R.id.content);
        idle();

        ListView list = manager.getView().findViewById(R.id.door_device_list);
        // Tapping the row opens a popup whose delete entry leads to a confirm dialog.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        shadowOf(mApp).getLatestPopupWindow().getContentView().findViewById(R.id.door_devicemanager_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_positive).performClick();
        // The list empties once the delete completes, and the test polls for that.
        waitUntil(() -> list.getAdapter().getCount() == 0);
        assertEquals(null, DeviceManager.instance().getDeviceByID(gate));
        assertFalse(PushManager.instance().isDeviceSubscribed(gate));
        // The device, its stored push rows and this phone's entry on the simulated device are all
        // gone.
        assertEquals(null, mRig.sim.getConfig(PushConfigServer.CFG_CMD_ALARM_PUSH, -1,
                PushConfigServer.PushSubscriptions.class).subscribers.get(token));
    }

    /** Job: a cloud door plays through the relay by its serial and is talked to; unlock is not offered for it. */
    @Test
    public void cloudDoorPlaysAndTalks() throws Exception {
        // signed in to the cloud account (getUsername(3) gives its name)
        ProviderManager.getAccountProvider().saveUserAccount("tester", "account-pw");
        // A cloud device entry for the rig's serial, with its password passed through
        // AesEncrypt256 together with the account password, stored under the account name tester.
        DeviceEntity cloud = new DeviceEntity();
        cloud.setSN(mRig.sim.serial);
        cloud.setDeviceName("Cloud gate");
        cloud.setUserName(SdkRig.USER);
        cloud.setPassWord(Easy4IpComponentApi.instance().AesEncrypt256("account-pw", SdkRig.PASSWORD));
        cloud.setPort("37777");
        cloud.setDevPlatform(2);
        cloud.setAbility("AudioTalk");
        DeviceDao.getInstance(mApp, "tester").add(cloud);

        DoorActivity host = Robolectric.buildActivity(DoorActivity.class).setup().get();
        DoorPreviewFragment preview = new DoorPreviewFragment();
        Bundle args = new Bundle();
        // previewType cloud, together with deviceSN, makes the preview find the device by serial
        // instead of by gIds.
        args.putString("previewType", "cloud");
        args.putString("deviceSN", mRig.sim.serial);
        preview.setArguments(args);
        host.switchFragment(preview, R.id.content);
        idle();
        PlayWindow window = preview.getView().findViewById(R.id.playwindow);
        // Camera 0 is an RTSPCamera and plays, and the title shows the cloud entry's name.
        assertTrue(window.getCamera(0) instanceof RTSPCamera);
        assertTrue(window.isStreamPlayed(0));
        assertEquals("Cloud gate", ((TextView) preview.getView().findViewById(R.id.device_title)).getText().toString());

        preview.getView().findViewById(R.id.menu_starttalk).performClick();
        waitUntil(preview::isTalking);
        // Talk for a cloud door runs through the controller's RTSP talk, which stops again at the
        // end.
        assertTrue(DoorPreviewPAASController.getInstance().isRTSPTalking());

        preview.getView().findViewById(R.id.menu_unlock).performClick();
        // Unlock only shows the not-supported toast for a cloud door.
        assertEquals(mApp.getString(R.string.livepreview_function_paas_not_support), ShadowToast.getTextOfLatestToast());

        preview.getView().findViewById(R.id.menu_starttalk).performClick();
        waitUntil(() -> !preview.isTalking());
        assertFalse(DoorPreviewPAASController.getInstance().isRTSPTalking());
    }

    private static void idle() {
        // Runs every task queued on the paused main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Polls at most 500 times about 10 ms apart, draining the main looper before each sleep,
        // and then fails the test if the condition still does not hold.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        idle();
        assertTrue(condition.getAsBoolean());
    }
}

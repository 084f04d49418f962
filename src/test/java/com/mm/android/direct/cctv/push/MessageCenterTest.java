package com.mm.android.direct.cctv.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.core.TestProviders;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.mm.android.base.devicemain.MainNativationHelper;
import com.mm.android.direct.commonmodule.c2dm.ReceivePushMsgService;
import com.mm.android.direct.commonmodule.utility.UIUtility;
import com.mm.android.direct.dataProvider.PreferencesProvider.DssGeneralConfigPreferencesProvider;
import com.mm.android.direct.door.eventmassage.DoorMessageManager;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.MainHubStandIn;
import com.mm.android.direct.gdmssphone.R;
import com.mm.android.messagemodule.ui.activity.MessageCenterFragment;
import com.mm.android.unifiedapimodule.commonApi.IDMSSCompatible;
import com.mm.android.playphone.PlayRig;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.db.PushItem;
import com.mm.db.PushManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The message center as the main screen shows it: the messages pushed by the user's devices,
 * filtered by device kind and alarm type, marked read when opened, deleted one by one or all.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {
    private PlayRig mRig;
    private ActivityController<CCTVMainActivity> mMain;
    private Application mApp;
    private Device mCamera;
    private String mLoginPassword = "";

    @Before
    public void setUp() throws Exception {
        mRig = new PlayRig();
        mApp = mRig.app;
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        forgetMessageStore();
        MainHubStandIn hub = new MainHubStandIn();
        TestProviders.provide("/MainModule/provider/DMSSCompatibleProvider", IDMSSCompatible.class, (p, m, a) -> m.invoke(hub, a));
        TestProviders.provide("/UserModule/provider/AccountProvider", com.mm.android.unifiedapimodule.user.IAccount.class,
                (p, m, a) -> "getLoginPassword".equals(m.getName()) ? mLoginPassword : null);
        mCamera = subscribed(mRig.addDevice("Shop", "10.0.0.5", 2, PlayRig.PASSWORD), "uid-shop");
    }

    @After
    public void tearDown() throws Exception {
        if (mMain != null) {
            mMain.pause().stop().destroy();
        }
        forgetMessageStore();
        PlayRig.tearDown();
    }

    @Test
    public void messagesAreListedFilteredReadAndDeleted() throws Exception {
        Device door = mRig.addDevice(1, "Gate", "10.0.0.9", 1, PlayRig.PASSWORD);
        door.setUid("uid-gate");
        DeviceManager.instance().updateDevice(door);
        push("Shop::uid-shop::0::VideoMotion::2026-12-01 08:00:00");
        push("Shop::uid-shop::1::VideoBlind::2026-12-01 09:00:00");
        push("Gate::uid-gate::0::alarmPIR::2026-12-01 10:00:00");

        PushFragment list = openMessageCenter();
        ListView rows = list.getView().findViewById(R.id.device_listview);
        assertEquals(3, rows.getAdapter().getCount() - 1);
        // newest first; each camera message names the device and its channel
        assertEquals("Gate", text(rows, 1, R.id.push_device));
        assertEquals("Shop - Channel 02", text(rows, 2, R.id.push_device));
        assertEquals(list.getString(R.string.push_type_vedio_motion), text(rows, 3, R.id.push_type_name));

        // the filter: cameras only, kept for the next visit
        PushCenterFragment center = (PushCenterFragment) list.getParentFragment();
        click(center.getView().findViewById(R.id.title_filter));
        click(popupView(R.id.push_camera_message));
        assertEquals(2, rows.getAdapter().getCount() - 1);
        assertEquals(1, DssGeneralConfigPreferencesProvider.getProvider(mApp).getLocalMessageFilterType());

        // opening a message marks it read and shows its events
        assertEquals("0", stored("VideoBlind")[8]);
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        assertEquals("1", stored("VideoBlind")[8]);
        Intent events = shadowOf(list.getActivity()).getNextStartedActivity();
        assertEquals(PushEventsTabActivity.class.getName(), events.getComponent().getClassName());
        assertTrue(events.getStringExtra("msg").startsWith("Shop::" + mCamera.getId() + "::1::VideoBlind"));

        // a long press deletes one message
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 1, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_positive).performClick();
        assertNull(stored("VideoBlind"));
        assertEquals(1, rows.getAdapter().getCount() - 1);

        // the delete button clears the camera messages and leaves the door's
        click(list.getView().findViewById(R.id.message_delete));
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_positive).performClick();
        PlayRig.settle();
        assertNull(stored("VideoMotion"));
        assertEquals(1, DoorMessageManager.instance().getMassages(mApp).size());
        assertEquals(View.VISIBLE, list.getView().findViewById(R.id.empty_message_lv).getVisibility());
    }

    @Test
    public void theAlarmTypeChoiceFiltersCameraMessages() throws Exception {
        push("Shop::uid-shop::0::VideoMotion::2026-12-01 08:00:00");
        push("Shop::uid-shop::0::VideoBlind::2026-12-01 09:00:00");
        PushFragment list = openMessageCenter();
        ListView rows = list.getView().findViewById(R.id.device_listview);

        click(list.getView().findViewById(R.id.title_center_parent));
        ListView types = (ListView) shadowOf(mApp).getLatestPopupWindow().getContentView();
        types.performItemClick(null, 2, 2);
        assertEquals(1, rows.getAdapter().getCount() - 1);
        assertEquals("VideoMotion", stored("VideoMotion")[3]);
    }

    /** The message store is kept once per process, on the application of the test that made it. */
    private static void forgetMessageStore() throws Exception {
        java.lang.reflect.Field store = PushMessageManager.class.getDeclaredField("sInstance");
        store.setAccessible(true);
        store.set(null, null);
    }

    /** Opens the message page of the main screen and returns its local list. */
    private PushFragment openMessageCenter() {
        mMain = Robolectric.buildActivity(CCTVMainActivity.class, new Intent().putExtra("Position", -1)).setup();
        CCTVMainActivity main = mMain.get();
        MainNativationHelper.goMainPage(MainNativationHelper.FunctionMode.message, new Bundle());
        PlayRig.settle();
        Fragment page = main.getSupportFragmentManager().findFragmentById(R.id.main_content_fragment);
        return (PushFragment) page.getChildFragmentManager().findFragmentById(R.id.push_content);
    }

    private Device subscribed(Device device, String uid) {
        device.setUid(uid);
        DeviceManager.instance().updateDevice(device);
        PushManager.instance().insertPushItem(new PushItem(0, device.getId(), uid, "VideoMotion", 0, Long.MAX_VALUE));
        return DeviceManager.instance().getDeviceByID(device.getId());
    }

    private void push(String msg) {
        HashMap<String, String> data = new HashMap<>();
        data.put("msg", msg);
        Intent delivered = FirebaseMessagingService.deliver(mApp, new RemoteMessage(null, data));
        Robolectric.buildService(ReceivePushMsgService.class, delivered).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The stored camera message of this alarm type, as fields. */
    private String[] stored(String alarmType) {
        for (Object value : mApp.getSharedPreferences("pushMessage", Context.MODE_PRIVATE).getAll().values()) {
            if (value instanceof String && ((String) value).split("::")[3].equals(alarmType)) {
                return ((String) value).split("::");
            }
        }
        return null;
    }

    private static String text(ListView rows, int position, int id) {
        return ((TextView) rows.getAdapter().getView(position, null, rows).findViewById(id)).getText().toString();
    }

    private View popupView(int id) {
        return shadowOf(mApp).getLatestPopupWindow().getContentView().findViewById(id);
    }

    /** A tap, past the app's double-tap guard. */
    private static void click(View view) throws Exception {
        java.lang.reflect.Field last = UIUtility.class.getDeclaredField("mLastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        view.performClick();
        PlayRig.settle();
    }
}

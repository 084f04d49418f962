/*
 * Drives the device manager page inside the real main activity and reads its ListView. Each test
 * starts from four stored devices: three written straight into DeviceManager with types 3, 1 and
 * 2, and one camera added through PlayRig. Helpers read the visible device rows, tap a row by name
 * and open the title's add menu. The tests then check the intents started for result, the preview
 * reached when channel ids come back, and the no-WiFi dialog. PlayRig is torn down after each
 * test.
 */
package com.mm.android.direct.cctv.devicemanager;

import com.alibaba.android.arouter.core.TestProviders;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mm.android.base.devicemain.MainNativationHelper;
import com.mm.android.direct.alarm.AddAlarmDeviceActivity;
import com.mm.android.direct.alarm.boxmanager.AlarmBoxDetailActivity;
import com.mm.android.direct.cctv.devicemanager.view.DeviceFunctionActivity;
import com.mm.android.direct.cctv.devicemanager.view.DeviceTypeActivity;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.direct.door.DoorDeviceConnectTypeActivity;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.playphone.PlayRig;
import com.mm.android.playphone.preview.camera.PreviewFragment;
import com.mm.db.ChannelManager;
import com.mm.db.Device;
import com.mm.db.DeviceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Job J1 (the device manager page of the main screen): the stored devices by kind, the search by
 * name, opening a device, and the add menu.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceManagerPageTest {
    private PlayRig mRig;
    /**
     * Set in setUp and read by the helpers; the list is the page's device_listview.
     */
    private CCTVMainActivity mMain;
    private DeviceManagerFragment mPage;
    private ListView mList;

    @Before
    public void setUp() {
        mRig = new PlayRig();
        TestProviders.restoreMainHub();
        stored(3, "Hall host");
        stored(1, "Front door");
        stored(2, "Garage box");
        mRig.addDevice("Garage cam", "10.0.0.5", 1, PlayRig.PASSWORD);
        // setup() creates, starts and resumes the activity before the page is chosen through
        // goMainPage.
        mMain = Robolectric.buildActivity(CCTVMainActivity.class, new Intent().putExtra("Position", -1)).setup().get();
        MainNativationHelper.goMainPage(MainNativationHelper.FunctionMode.devicemanager);
        PlayRig.settle();
        // If settle leaves another page in main_content_fragment, the cast below fails with
        // ClassCastException.
        Fragment page = mMain.getSupportFragmentManager().findFragmentById(R.id.main_content_fragment);
        mPage = (DeviceManagerFragment) page;
        mList = (ListView) mPage.getView().findViewById(R.id.device_listview);
    }

    @After
    public void tearDown() {
        PlayRig.tearDown();
    }

    /**
     * Builds a device whose host comes from its name with spaces turned into dashes, with a fixed
     * port and credentials, and stores it before the activity exists.
     */
    private static void stored(int type, String name) {
        Device device = new Device();
        device.setDeviceName(name);
        device.setIp(name.replace(' ', '-') + ".example");
        device.setPort("37777");
        device.setUserName("admin");
        device.setPassWord("pw");
        device.setType(type);
        DeviceManager.instance().addDevice(device);
    }

    /** The names of the device rows shown (the section headers left out). */
    private List<String> shown() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < mList.getAdapter().getCount(); i++) {
            Object row = mList.getAdapter().getItem(i);
            // Rows that are not a Device, or whose id is negative, are taken as headers and
            // skipped.
            if (row instanceof Device && ((Device) row).getId() >= 0) {
                names.add(((Device) row).getDeviceName());
            }
        }
        return names;
    }

    /**
     * Clicks the first row carrying the given name and returns its device so tests can compare
     * ids. It throws an AssertionError if no row has that name.
     */
    private Device tap(String name) {
        for (int i = 0; i < mList.getAdapter().getCount(); i++) {
            Object row = mList.getAdapter().getItem(i);
            if (row instanceof Device && name.equals(((Device) row).getDeviceName())) {
                // getView with no convert view builds the row view for position i, and i is passed
                // as both the position and the id.
                mList.performItemClick(mList.getAdapter().getView(i, null, mList), i, i);
                return (Device) row;
            }
        }
        throw new AssertionError(name + " not shown");
    }

    @Test
    public void storedDevicesAreListedByKind() {
        // cameras, door stations, alarm devices, wired alarm hosts
        assertEquals("[Garage cam, Front door, Garage box, Hall host]", shown().toString());
    }

    @Test
    public void searchFiltersByName() {
        View page = mPage.getView();
        // The search bar is tapped before typing, and each setText refilters the list with no
        // settle in between.
        page.findViewById(R.id.device_search_normal).performClick();
        EditText search = (EditText) page.findViewById(R.id.device_search_search_edit);
        search.setText("arag");
        assertEquals("[Garage cam, Garage box]", shown().toString());
        search.setText("porch");
        assertTrue(shown().isEmpty());
        // A lone space gives no rows, even though names such as Front door contain a space.
        search.setText(" ");
        assertTrue(shown().isEmpty());
        page.findViewById(R.id.device_search_cancel).performClick();
        // Cancel removes the filter and all four devices come back.
        assertEquals(4, shown().size());
    }

    @Test
    public void aDeviceOpensItsFunctionsAndAChannelOpensInThePreview() {
        Device cam = tap("Garage cam");
        ShadowActivity.IntentForResult functions = shadowOf(mMain).getNextStartedActivityForResult();
        assertEquals(DeviceFunctionActivity.class.getName(), functions.intent.getComponent().getClassName());
        // The device reaches the function screen as a Serializable extra under "device".
        assertEquals("Garage cam", ((Device) functions.intent.getSerializableExtra("device")).getDeviceName());

        // the function screen's "preview" hands back the channels to play
        ArrayList<Integer> ids = new ArrayList<>();
        // Channel 0 of the tapped camera is looked up by its device id, so the id handed back is a
        // stored channel.
        ids.add(ChannelManager.instance().getChannelByDIDAndNum(cam.getId(), 0).getId());
        // The result comes back under request code REQUEST_STARTPREVIEW with the ids under "gIds".
        // After it, the main content must hold a PreviewFragment.
        shadowOf(mMain).receiveResult(functions.intent, DeviceManagerFragment.REQUEST_STARTPREVIEW,
                new Intent().putIntegerArrayListExtra("gIds", ids));
        PlayRig.settle();
        assertTrue(mMain.getSupportFragmentManager().findFragmentById(R.id.main_content_fragment) instanceof PreviewFragment);
    }

    @Test
    public void aWiredAlarmHostOpensItsDetail() {
        // A type 3 device opens AlarmBoxDetailActivity rather than the function screen.
        Device host = tap("Hall host");
        Intent detail = shadowOf(mMain).getNextStartedActivityForResult().intent;
        assertEquals(AlarmBoxDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The default of -1 makes a missing "id" extra fail the comparison.
        assertEquals(host.getId(), detail.getIntExtra("id", -1));
    }

    /**
     * Opens the add menu from the title's right image and checks that the latest popup is showing.
     * It then taps the given item and checks that the tap dismissed the popup. Each call reads the
     * latest popup, so one test can open the menu repeatedly.
     */
    private void addMenu(int item) {
        mPage.getView().findViewById(com.mm.android.playmodule.R.id.title_right_image).performClick();
        PopupWindow menu = shadowOf(mRig.app).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(item).performClick();
        assertTrue(!menu.isShowing());
    }

    private String started() {
        // Consumes the next intent started for result. If nothing was started, this throws
        // NullPointerException instead of returning a name.
        return shadowOf(mMain).getNextStartedActivityForResult().intent.getComponent().getClassName();
    }

    @Test
    public void theAddMenuOpensTheAddScreenOfEachKind() {
        // Each addMenu call queues one intent and started() consumes it, so every assertion sees
        // only its own item's target.
        addMenu(R.id.device_manager_add_device_type_cctv);
        assertEquals(DeviceTypeActivity.class.getName(), started());
        addMenu(R.id.device_manager_add_device_type_vto);
        assertEquals(DoorDeviceConnectTypeActivity.class.getName(), started());
        addMenu(R.id.device_manager_add_device_type_alarm);
        assertEquals(AddAlarmDeviceActivity.class.getName(), started());
    }

    @Test
    public void addingOnlineWantsWifi() {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) mRig.app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // With WiFi reported as disconnected, the online item must start nothing and show the
        // no_wifi_tips dialog.
        shadowOf(cm).setNetworkInfo(android.net.ConnectivityManager.TYPE_WIFI, org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.DISCONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.DISCONNECTED));
        addMenu(R.id.device_manager_add_device_type_online);
        assertEquals(null, shadowOf(mMain).getNextStartedActivityForResult());
        assertEquals(mMain.getString(com.mm.android.playmodule.R.string.no_wifi_tips),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_message)).getText().toString());

        shadowOf(cm).setNetworkInfo(android.net.ConnectivityManager.TYPE_WIFI, org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED));
        // Once WiFi reports connected, the same item starts DeviceOnlineActivity.
        addMenu(R.id.device_manager_add_device_type_online);
        assertEquals(DeviceOnlineActivity.class.getName(), started());
    }
}

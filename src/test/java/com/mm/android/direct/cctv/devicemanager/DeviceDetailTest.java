/*
 * Exercises the device detail screen in add and edit modes against a simulated camera that setUp
 * registers at cam.example:37777 with serial 4C0CAM0001, channels Gate and Drive, and user
 * admin/pw. The helpers open the screen with the "type" and "deviceType" extras, fill fields, and
 * save by clicking the preview button, settling, and returning the latest toast's text, so null
 * means no toast was shown. The tests check the stored device, channel names taken from the
 * camera, result codes and extras, the order of the validation messages, and editing and deleting
 * through the device function page.
 */
package com.mm.android.direct.cctv.devicemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.company.NetSDK.SimDevice;
import com.mm.Component.NameSolution.NameSolution;
import com.mm.android.direct.cctv.CctvRig;
import com.mm.android.direct.cctv.devicemanager.view.DeviceFunctionActivity;
import com.mm.android.direct.cspsslite.R;
import com.mm.db.Channel;
import com.mm.db.ChannelManager;
import com.mm.db.Device;
import com.mm.db.DeviceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Job 2: a device is added by address, serial or DDNS name after a test login, edited and deleted. */
@RunWith(RobolectricTestRunner.class)
public class DeviceDetailTest {

    @Before
    public void setUp() {
        CctvRig.setUp();
        // Cleared before registering so a simulated device from an earlier test cannot answer this
        // test's logins.
        SimDevice.unregisterAll();
        SimDevice.register(new SimDevice("cam.example", 37777, "4C0CAM0001"))
                .addChannel("Gate").addChannel("Drive").addUser("admin", "pw");
    }

    private static DeviceDetailActivity open(int deviceType) {
        // "add" opens the empty form; the tests pass deviceType 3 with an address, 0 with a serial
        // and 1 with a DDNS name.
        Intent intent = new Intent().putExtra("type", "add").putExtra("deviceType", deviceType);
        return Robolectric.buildActivity(DeviceDetailActivity.class, intent).setup().get();
    }

    private static void fill(DeviceDetailActivity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    private static String save(DeviceDetailActivity screen) {
        // Cleared first so a toast from an earlier save is not read as this save's result.
        ShadowToast.reset();
        screen.findViewById(R.id.preview_btn).performClick();
        CctvRig.settle();
        if (ShadowToast.getLatestToast() == null) {
            return null;
        }
        // The message is read from the toast's own view, through its toast_text field.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static List<String> channelNames(Device device) {
        List<String> names = new ArrayList<>();
        // Names come in the order the manager returns them, so the list's string is compared
        // against the camera's channel order.
        for (Channel channel : ChannelManager.instance().getNormalChannelsByDid(device.getId())) {
            names.add(channel.getName());
        }
        return names;
    }

    @Test
    public void deviceIsAddedByAddressWithTheDevicesChannelNames() {
        DeviceDetailActivity screen = open(3);
        fill(screen, R.id.device_edit_name, "Yard");
        fill(screen, R.id.device_edit_address, "cam.example");
        fill(screen, R.id.device_edit_port, "37777");
        fill(screen, R.id.device_edit_password, "pw");
        assertNull(save(screen));

        assertEquals(0x65, shadowOf(screen).getResultCode());
        // A device added by address is found under the address in upper case: "cam.example"
        // becomes "CAM.EXAMPLE".
        Device stored = DeviceManager.instance().getDeviceBySN("CAM.EXAMPLE");
        assertEquals("Yard", stored.getDeviceName());
        assertEquals("37777", stored.getPort());
        // One id per channel: 2 for Gate and Drive.
        assertEquals(2, shadowOf(screen).getResultIntent().getIntegerArrayListExtra("gIds").size());
        assertEquals("[Gate, Drive]", channelNames(stored).toString());
    }

    @Test
    public void deviceIsAddedBySerialAndByDdnsName() {
        // Maps the serial to the simulated camera's address and port so the serial form can reach
        // it.
        NameSolution.instance().putDevice("4C0CAM0001", "cam.example", 37777);
        DeviceDetailActivity bySerial = open(0);
        fill(bySerial, R.id.device_edit_name, "Serial cam");
        // Typed in lower case; it is found below under "4C0CAM0001".
        fill(bySerial, R.id.device_edit_sn, "4c0cam0001");
        fill(bySerial, R.id.device_edit_password, "pw");
        assertNull(save(bySerial));
        assertEquals(0x65, shadowOf(bySerial).getResultCode());
        assertEquals("[Gate, Drive]", channelNames(DeviceManager.instance().getDeviceBySN("4C0CAM0001")).toString());

        // A second camera with the single channel Till, reached by its DDNS name and stored under
        // that name in upper case.
        SimDevice.register(new SimDevice("shop.ddns.example", 37777, "4C0CAM0002")).addChannel("Till").addUser("admin", "pw");
        DeviceDetailActivity byName = open(1);
        fill(byName, R.id.device_edit_name, "Shop");
        fill(byName, R.id.device_edit_address, "shop.ddns.example");
        fill(byName, R.id.device_edit_port, "37777");
        fill(byName, R.id.device_edit_password, "pw");
        assertNull(save(byName));
        assertEquals("[Till]", channelNames(DeviceManager.instance().getDeviceBySN("SHOP.DDNS.EXAMPLE")).toString());
    }

    @Test
    public void mistakesShowTheirMessagesAndStoreNothing() {
        // Each save below fails on the first remaining mistake: no name, then the taken name
        // "Porch", then port 70000, then the wrong password.
        CctvRig.addDevice("Porch", "porch.example", 1);
        DeviceDetailActivity screen = open(3);
        fill(screen, R.id.device_edit_address, "cam.example");
        fill(screen, R.id.device_edit_password, "pw");
        assertEquals(text(R.string.dev_msg_name_null), save(screen));
        fill(screen, R.id.device_edit_name, "Porch");
        assertEquals(text(R.string.dev_msg_dev_exsit), save(screen));
        fill(screen, R.id.device_edit_name, "Yard");
        // 70000 lies above 65535, the top of the TCP port range.
        fill(screen, R.id.device_edit_port, "70000");
        assertEquals(text(R.string.dev_msg_port_invalid), save(screen));
        fill(screen, R.id.device_edit_port, "37777");
        fill(screen, R.id.device_edit_password, "wrong");
        // A refused login shows a dialog, not a toast, so the return value is not used.
        save(screen);
        Dialog refused = ShadowDialog.getLatestDialog();
        assertTrue(refused.isShowing());
        assertEquals(text(R.string.common_msg_pwd_modify_login_error),
                ((TextView) refused.findViewById(R.id.common_dialog_message)).getText().toString());
        assertFalse(screen.isFinishing());
        assertNull(DeviceManager.instance().getDeviceBySN("CAM.EXAMPLE"));
        // Only the pre-stored Porch remains.
        assertEquals(1, DeviceManager.instance().getAllDevice(0).size());
    }

    @Test
    public void storedDeviceIsEditedAndDeleted() {
        Device device = CctvRig.addDevice("Old name", "cam.example", 2);
        // The stored device gets type 3, the value the add-by-address test uses, before the
        // function page opens.
        device.setDeviceType(3);
        DeviceManager.instance().updateDevice(device);
        DeviceFunctionActivity functions = Robolectric.buildActivity(DeviceFunctionActivity.class,
                new Intent().putExtra("device", device)).setup().get();
        functions.findViewById(R.id.device_function_edit).performClick();
        // The edit button starts the detail screen for a result; its intent is reused to build
        // that screen.
        Intent edit = shadowOf(functions).getNextStartedActivityForResult().intent;
        DeviceDetailActivity screen = Robolectric.buildActivity(DeviceDetailActivity.class, edit).setup().get();
        assertEquals("Old name", ((EditText) screen.findViewById(R.id.device_edit_name)).getText().toString());
        fill(screen, R.id.device_edit_name, "New name");
        assertNull(save(screen));
        assertTrue(screen.isFinishing());
        assertEquals("New name", DeviceManager.instance().getDeviceByID(device.getId()).getDeviceName());
        // addDevice stored two channels with the "Channel" name argument; after the save they read
        // Gate and Drive, the simulated camera's names.
        assertEquals("[Gate, Drive]", channelNames(device).toString());
        // The detail screen's result is handed back to the function page, which then shows the new
        // name in its title.
        shadowOf(functions).receiveResult(edit, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals("New name", ((TextView) functions.findViewById(R.id.title_center)).getText().toString());

        functions.findViewById(R.id.device_function_delete).performClick();
        // Delete asks first; the positive button confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_positive).performClick();
        assertTrue(functions.isFinishing());
        assertNull(DeviceManager.instance().getDeviceByID(device.getId()));
        // The device's channels go with it.
        assertTrue(ChannelManager.instance().getChannelsByDid(device.getId()).isEmpty());
    }
}

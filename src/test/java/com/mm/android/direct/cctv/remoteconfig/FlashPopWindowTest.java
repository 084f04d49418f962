/*
 * Drives the flash-light pop-up against a simulated camera under Robolectric and checks both what
 * it reads from the device and what it writes back. setUp registers the simulated device and adds
 * a matching local device record. It also builds a bare view tree whose ids the pop-up looks up:
 * an enable button in the root frame, and plus and minus buttons in the control row. Each test
 * sets the alarm caps through caps, stores a flash-light config on the simulator, points the
 * window at the device, shows it, and calls CctvRig.settle before reading views or the simulator's
 * stored config. The dismiss callback records into mDismissed so the refusal path can be checked.
 */
package com.mm.android.direct.cctv.remoteconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.company.NetSDK.CFG_CAP_ALARM_INFO;
import com.company.NetSDK.CFG_FLASH_LIGHT;
import com.company.NetSDK.SimDevice;
import com.mm.android.direct.cctv.CctvRig;
import com.mm.android.direct.cctv.remoteconfig.flashlight.FlashPopWindow;
import com.mm.android.direct.cspsslite.R;
import com.mm.db.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The preview's flash-light pop-up: it reads the device's flash light and writes each change back. */
@RunWith(RobolectricTestRunner.class)
public class FlashPopWindowTest {
    /**
     * Simulated device at cam.example:37777; the tests store configs and caps on it and read back
     * what the window saved.
     */
    private SimDevice mSim;
    private Device mDevice;
    private FrameLayout mRoot;
    private ImageView mEnable;
    private LinearLayout mControl;
    private FlashPopWindow mWindow;
    /**
     * Set only by the window's OnDismiss callback, so it stays false until the window reports that
     * it has closed.
     */
    private boolean mDismissed;

    @Before
    public void setUp() {
        CctvRig.setUp();
        // Clears simulators left registered by earlier tests, so only this test's camera answers
        // at that address.
        SimDevice.unregisterAll();
        mSim = SimDevice.register(new SimDevice("cam.example", 37777, "4C0CAM0010")).addChannel("Gate").addUser("admin", "pw");
        // Local device record at the same host as the simulator; the type set next reaches storage
        // only once updateDevice writes the record back.
        mDevice = CctvRig.addDevice("Gate cam", "cam.example", 1);
        mDevice.setDeviceType(3);
        com.mm.db.DeviceManager.instance().updateDevice(mDevice);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout screen = new RelativeLayout(host);
        AbsoluteLayout windows = new AbsoluteLayout(host);
        screen.addView(windows);
        mRoot = new FrameLayout(host);
        mEnable = new ImageView(host);
        mEnable.setId(R.id.enable_btn);
        mRoot.addView(mEnable);
        mControl = new LinearLayout(host);
        // The control row holds both step buttons, which the test later finds by id through
        // mControl.findViewById.
        for (int id : new int[]{R.id.child_plus, R.id.child_minus}) {
            ImageView button = new ImageView(host);
            button.setId(id);
            mControl.addView(button);
        }
        // Starts false, so the later assert that the tag is true shows the window itself set it
        // after reading an enabled flash light.
        mControl.setTag(false);
        host.setContentView(screen);
        mWindow = new FlashPopWindow(host, mRoot, windows, mControl);
        mWindow.setOnDismissLinstener(new FlashPopWindow.CallBack() {
            @Override
            public void onResult() {
            }

            @Override
            public void OnDismiss() {
                mDismissed = true;
            }
        });
    }

    /**
     * Sets the alarm capabilities the window queries; bFlashLight decides whether the device
     * counts as having a flash light.
     */
    private void caps(boolean flashLight) {
        CFG_CAP_ALARM_INFO caps = new CFG_CAP_ALARM_INFO();
        caps.bFlashLight = flashLight;
        mSim.setSystemInfo("alarm.getAlarmCaps", caps);
    }

    @Test
    public void flashLightIsReadAndEachChangeIsWritten() {
        caps(true);
        CFG_FLASH_LIGHT stored = new CFG_FLASH_LIGHT();
        stored.bEnable = true;
        stored.nBrightness = 95;
        mSim.setConfig("FlashLight", 0, stored);
        mWindow.setDeviceId(mDevice.getId());
        // showPopWindow returns true once a device id is set; the config is read afterwards, hence
        // settle before checking the enable button.
        assertTrue(mWindow.showPopWindow());
        CctvRig.settle();
        assertTrue(mEnable.isSelected());
        assertTrue((Boolean) mControl.getTag());

        // Tapping the selected enable button turns it off, and the simulator's bEnable must
        // already be false after settle, so each tap is written at once.
        mEnable.performClick();
        CctvRig.settle();
        assertFalse(mSim.getConfig("FlashLight", 0, CFG_FLASH_LIGHT.class).bEnable);
        // From a stored brightness of 95, one plus step is expected to store 100 and a following
        // minus step 90; a step of 5 would give 95 back, so the expected values fit a step of 10
        // held at 100.
        mControl.findViewById(R.id.child_plus).performClick();
        CctvRig.settle();
        assertEquals(100, mSim.getConfig("FlashLight", 0, CFG_FLASH_LIGHT.class).nBrightness);
        mControl.findViewById(R.id.child_minus).performClick();
        CctvRig.settle();
        assertEquals(90, mSim.getConfig("FlashLight", 0, CFG_FLASH_LIGHT.class).nBrightness);
    }

    @Test
    public void aRefusedSaveTakesTheChangeBack() {
        caps(true);
        CFG_FLASH_LIGHT stored = new CFG_FLASH_LIGHT();
        stored.bEnable = true;
        mSim.setConfig("FlashLight", 0, stored);
        mWindow.setDeviceId(mDevice.getId());
        mWindow.showPopWindow();
        CctvRig.settle();
        // Unregistering the simulator after the window has loaded makes the next save fail to
        // reach the device.
        SimDevice.unregisterAll();
        mEnable.performClick();
        CctvRig.settle();
        // After the failed save the enable button is still selected, an error dialog is showing
        // and the root stays visible.
        assertTrue(mEnable.isSelected());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, mRoot.getVisibility());
    }

    @Test
    public void deviceWithoutFlashLightIsRefusedAndTheWindowCloses() {
        // With no device id set yet, showPopWindow refuses and returns false.
        assertFalse(mWindow.showPopWindow());
        caps(false);
        mWindow.setDeviceId(mDevice.getId());
        // With caps saying there is no flash light, showPopWindow still returns true; the refusal
        // comes only after settle, as a dialog with the not-supported message.
        assertTrue(mWindow.showPopWindow());
        CctvRig.settle();
        Dialog refused = ShadowDialog.getLatestDialog();
        assertEquals(mRoot.getContext().getString(R.string.common_msg_dev_not_supported),
                ((TextView) refused.findViewById(R.id.common_dialog_message)).getText().toString());
        // Confirming the refusal hides the root and fires OnDismiss.
        refused.findViewById(R.id.common_dialog_positive).performClick();
        assertEquals(View.GONE, mRoot.getVisibility());
        assertTrue(mDismissed);
    }
}

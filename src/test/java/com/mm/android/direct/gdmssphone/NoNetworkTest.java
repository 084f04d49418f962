/*
 * Robolectric tests of the splash flow when ConnectivityManager reports both Wi-Fi and mobile as
 * disconnected. The splash should show a CommonAlertDialog with the no-network message; its
 * positive button starts the wireless settings and, once that result comes back,
 * SplashCountrySelectActivity; its negative button goes on to SplashCountrySelectActivity
 * directly. A third test replaces the network state with no Wi-Fi entry and a connected mobile
 * network, and expects that screen to start with no dialog. The tests drive the splash only
 * through SplashFlow's constructor, nextStarted and result.
 */
package com.mm.android.direct.gdmssphone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.mm.android.direct.gdmssphone.view.SplashCountrySelectActivity;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NoNetworkTest {

    @Before
    public void offline() {
        // Both networks are set to DISCONNECTED before each test, so any test that wants a
        // connection has to overwrite them.
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        // Runs before any SplashFlow is built in the tests.
        SplashFlow.grantPermissions();
    }

    @Test
    public void settingsButtonOpensTheNetworkSettingsAndGoesOn() throws Exception {
        SplashFlow flow = new SplashFlow();
        CommonAlertDialog dialog = waitForDialog(flow);
        assertEquals(flow.splash.getString(com.mm.android.direct.gdmssphone.R.string.common_msg_no_network),
                ((TextView) dialog.findViewById(R.id.common_dialog_message)).getText().toString());
        dialog.findViewById(R.id.common_dialog_positive).performClick();
        Intent settings = flow.nextStarted();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, settings.getAction());
        // The settings screen is answered with result code 0 and no data, and the flow still goes
        // on to country selection.
        flow.result(settings, 0, null);
        assertEquals(SplashCountrySelectActivity.class.getName(), flow.nextStarted().getComponent().getClassName());
    }

    @Test
    public void cancelButtonGoesOn() throws Exception {
        SplashFlow flow = new SplashFlow();
        waitForDialog(flow).findViewById(R.id.common_dialog_negative).performClick();
        // Lets the work posted by the click run before the next started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SplashCountrySelectActivity.class.getName(), flow.nextStarted().getComponent().getClassName());
    }

    @Test
    public void aPhoneWithoutWifiGoesOnOverMobileData() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null entry makes the phone look as though it has no Wi-Fi at all.
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // The next started screen is read straight away, with no wait for a dialog.
        assertEquals(SplashCountrySelectActivity.class.getName(), new SplashFlow().nextStarted().getComponent().getClassName());
    }

    /**
     * Polls for up to 5 s, sleeping 50 ms between idles so that work running in real time can post
     * to the main looper. When the deadline passes first, it casts whatever dialog came last.
     */
    private static CommonAlertDialog waitForDialog(SplashFlow flow) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!(ShadowDialog.getLatestDialog() instanceof CommonAlertDialog) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return (CommonAlertDialog) ShadowDialog.getLatestDialog();
    }
}

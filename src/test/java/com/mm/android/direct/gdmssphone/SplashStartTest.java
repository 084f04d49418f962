/*
 * Walks a first app start from end to end. It first checks that the application finished its
 * setup. It then drives SplashFlow through the permission screen, the country picker and the
 * hand-over to the main screen. Each screen the splash starts is read back with nextStarted and
 * opened as its own activity. It is then answered either directly or by passing its result back
 * through SplashFlow.result, so the steps must run in the order the splash asks for them.
 */
package com.mm.android.direct.gdmssphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ListView;

import com.mm.android.direct.commonmodule.utility.SharedPreferUtility;
import com.mm.android.direct.gdmssphone.view.SplashCountrySelectActivity;
import com.mm.db.DeviceManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import me.weyye.hipermission.PermissionActivity;

@RunWith(RobolectricTestRunner.class)
public class SplashStartTest {

    @Test
    public void firstStartAsksPermissionsAndCountryThenOpensTheMainScreenOnPreview() throws Exception {
        // MyApplication.onCreate ran to its end: database tables made, image loader set up.
        assertNotNull(MyApplication.getInstance());
        // An empty device list shows the device tables were created and start with no devices.
        assertEquals(0, DeviceManager.instance().getAllDevice(0).size());
        assertTrue(ImageLoader.getInstance().isInited());

        SplashFlow flow = new SplashFlow();
        // On first start the full-screen splash image shows while cn_layout stays hidden.
        assertEquals(View.VISIBLE, flow.splash.findViewById(R.id.ivFullSplash).getVisibility());
        assertEquals(View.GONE, flow.splash.findViewById(R.id.cn_layout).getVisibility());

        Intent ask = flow.nextStarted();
        assertEquals(PermissionActivity.class.getName(), ask.getComponent().getClassName());
        // The list compare is order-sensitive, so the request must name both permissions in this
        // order.
        assertEquals(Arrays.asList("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.ACCESS_FINE_LOCATION"),
                ask.getStringArrayListExtra(PermissionActivity.EXTRA_PERMISSIONS));
        // Granting on the shadow application before answering means later permission checks see
        // both as granted.
        SplashFlow.grantPermissions();
        PermissionActivity permissions = SplashFlow.open(PermissionActivity.class, ask);
        // The grant results are handed to the permission screen directly, as no system dialog runs
        // here.
        permissions.onRequestPermissionsResult(110, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.ACCESS_FINE_LOCATION"}, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        Intent countryIntent = flow.nextStarted();
        assertEquals(SplashCountrySelectActivity.class.getName(), countryIntent.getComponent().getClassName());
        SplashCountrySelectActivity country = SplashFlow.open(SplashCountrySelectActivity.class, countryIntent);
        ListView list = (ListView) country.findViewById(R.id.country_list);
        // Finds the row by its shown name rather than a fixed position, so a reordered country
        // list still works.
        int germany = indexOf(list, "Germany");
        list.performItemClick(list.getAdapter().getView(germany, null, list), germany, germany);
        // Picking Germany stores its code "DE" and sets RESULT_OK on the picker.
        assertEquals("DE", SharedPreferUtility.getIsFirstSelectCountry(country));
        assertEquals(Activity.RESULT_OK, shadowOf(country).getResultCode());

        // The picker's result is not delivered on its own; handing it to the splash is what lets
        // the splash go on to the main screen.
        flow.result(countryIntent, Activity.RESULT_OK, null);
        Intent main = flow.nextStarted();
        assertEquals(CCTVMainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(flow.splash.isFinishing());
        // the main screen it hands over to opens on Preview
        CCTVMainActivity mainScreen = SplashFlow.open(CCTVMainActivity.class, main);
        // Runs pending main-thread work so the main screen's fragment transaction has been carried
        // out before the fragment check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(mainScreen.getSupportFragmentManager().findFragmentById(R.id.main_content_fragment)
                instanceof com.mm.android.playphone.preview.camera.PreviewFragment);
    }

    /**
     * Scans the adapter items, each a map with a "name" key, and fails with the missing name as
     * the message when no row matches.
     */
    private static int indexOf(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((Map<String, String>) list.getAdapter().getItem(i)).get("name"))) {
                return i;
            }
        }
        throw new AssertionError(name);
    }
}

/*
 * Runs the app start end to end by chaining SplashFlow steps. Each started Intent is opened as the
 * next activity, and each result the splash waits for is fed back through flow.result. Permissions
 * are granted before the permission screen opens so that its callback sees them as held. Native
 * graphics mode lets show() draw real pixels for the screenshots.
 */
package com.mm.android.direct.gdmssphone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import com.mm.android.direct.gdmssphone.view.SplashCountrySelectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import me.weyye.hipermission.PermissionActivity;

/**
 * The README's start command (mvn -B -q test -Dtest=AppStartRun): starts the app under
 * Robolectric from SplashActivity to the main screen (which opens on Preview), printing each screen
 * reached and writing its screenshot to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartRun {

    @Test
    public void run() throws Exception {
        SplashFlow flow = new SplashFlow();
        // Screenshot of the splash taken before anything else has run.
        show(flow.splash);
        Intent ask = flow.nextStarted();
        SplashFlow.grantPermissions();
        PermissionActivity permissions = SplashFlow.open(PermissionActivity.class, ask);
        System.out.println("screen: PermissionActivity (asks for " + ask.getStringArrayListExtra(PermissionActivity.EXTRA_PERMISSIONS) + "; the user grants them)");
        // Simulates the user accepting both permissions, using the request code the permission
        // screen uses; the splash then starts the country selection.
        permissions.onRequestPermissionsResult(110, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.ACCESS_FINE_LOCATION"}, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        Intent countryIntent = flow.nextStarted();
        SplashCountrySelectActivity country = SplashFlow.open(SplashCountrySelectActivity.class, countryIntent);
        show(country);
        ListView list = (ListView) country.findViewById(R.id.country_list);
        // Clicks row 1, the second country; the position and the id are both 1.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        // The country screen's OK result goes back to the splash, which then starts the main
        // screen.
        flow.result(countryIntent, Activity.RESULT_OK, null);

        Intent main = flow.nextStarted();
        // Position falls back to 0 when the extra is absent; the finishing flag shows whether the
        // splash closed itself on the hand-off.
        System.out.println("hand-off: " + main.getComponent().getClassName() + " Position=" + main.getIntExtra("Position", 0)
                + "; splash finishing=" + flow.splash.isFinishing());
        CCTVMainActivity mainScreen = SplashFlow.open(CCTVMainActivity.class, main);
        // Runs the fragment work posted during start, so the content fragment can be found below.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        show(mainScreen);
        System.out.println("page: " + mainScreen.getSupportFragmentManager()
                .findFragmentById(R.id.main_content_fragment).getClass().getSimpleName());
    }

    /**
     * Lays the decor view out at a fixed 480×800 px size, draws it into an ARGB bitmap and saves
     * it as a PNG named after the activity's class. A second screenshot of the same class
     * overwrites the first.
     */
    private static void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // mkdirs() returns false when the folder already exists, and the result is ignored, so
        // repeated runs reuse it.
        dir.mkdirs();
        File file = new File(dir, activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + activity.getClass().getSimpleName() + " -> " + file.getPath());
    }
}

/*
 * Robolectric tests drive CCTVMainActivity, started with the extra "Position" set to -1, and check
 * which fragment fills main_content_fragment after side-menu taps, the settings button, navigation
 * calls, a drag and the Back key. The helpers build on one another: openMenu opens the menu and
 * forces a 480x800 measure and layout so the RecyclerView creates its row holders, then idles the
 * looper so moved rows settle. Row reads and taps go through findViewHolderForAdapterPosition,
 * which returns null for rows not yet laid out, so each test opens the menu first. The drag test
 * reaches the activity's ItemTouchHelper callback by reflection and checks the new order after a
 * full destroy and a fresh start.
 */
package com.mm.android.direct.gdmssphone;

import com.alibaba.android.arouter.core.TestProviders;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.base.devicemain.BaseCCTVMainActivity;
import com.mm.android.base.devicemain.MainNativationHelper;
import com.mm.android.direct.alarm.box.AlarmBoxFragment;
import com.mm.android.direct.cctv.favorite.view.FavoriteListFragment;
import com.mm.android.direct.commonmodule.provider.AppProvider;
import com.mm.android.direct.gdmssphone.setting.UniSettingFragment;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.playphone.preview.camera.PreviewFragment;
import com.mm.android.playphone.preview.door.DoorPreviewFragment;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.android.unifiedapimodule.user.IAccount;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * The main screen as the splash hands over to it: it opens on Preview, its side menu opens each
 * page, a drag reorders the menu and the order is kept, and Back offers the exit dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void setUp() {
        TestProviders.restoreMainHub();
        // the app's own provider, in case an earlier test named a stand-in at its path
        ARouter.getInstance().addRouteGroup(atlas -> atlas.put("/commonModule/provider/APPProvider",
                RouteMeta.build(RouteType.PROVIDER, AppProvider.class, "/commonModule/provider/APPProvider", "commonModule", -1, Integer.MIN_VALUE)));
    }

    /**
     * setup() runs create, start and resume, and settle then drains posted work so the first
     * fragment is committed before any assertion reads the page.
     */
    private static ActivityController<CCTVMainActivity> start() {
        // the intent PhoneCompatible.goMainPage starts the main screen with
        Intent intent = new Intent().putExtra("Position", -1);
        ActivityController<CCTVMainActivity> controller = Robolectric.buildActivity(CCTVMainActivity.class, intent).setup();
        settle();
        return controller;
    }

    @Test
    public void opensOnPreviewAndTheMenuOpensEachPage() {
        CCTVMainActivity main = start().get();
        // Preview is the starting page and row 0 is the only selected row.
        assertTrue(page(main) instanceof PreviewFragment);
        RecyclerView menu = openMenu(main);
        assertEquals(0, selectedRow(menu));

        // the rows of this build: Preview, Playback, Device manager, Local files, Favorites
        String[] titles = {"Live Preview", "Playback", "Device Manager", "Local Files", "Favorites"};
        // The adapter holds exactly the five rows listed, so each index 0 to 4 below maps to one
        // title.
        assertEquals(titles.length, menu.getAdapter().getItemCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], title(menu, i));
        }

        tapRow(main, 4);
        assertTrue(page(main) instanceof FavoriteListFragment);
        // Tapping a row both switches the page and closes the menu, which getResideMenuState
        // reports as false.
        assertFalse(main.getResideMenuState());

        tapRow(main, 0);
        assertTrue(page(main) instanceof PreviewFragment);

        // The settings button sits outside the RecyclerView, so selecting it leaves no row icon
        // selected and selectedRow returns -1.
        main.openResideeMenu();
        main.findViewById(R.id.main_menu_setting).performClick();
        settle();
        assertTrue(page(main) instanceof UniSettingFragment);
        assertTrue(main.findViewById(R.id.main_menu_setting).isSelected());
        assertEquals(-1, selectedRow(openMenu(main)));

        // the pages this build keeps out of the menu open where their callers send the user
        MainNativationHelper.goMainPage(MainNativationHelper.FunctionMode.door);
        // Each goMainPage switch only shows up in the fragment manager after the looper has been
        // drained.
        settle();
        assertTrue(page(main) instanceof DoorPreviewFragment);
        // The device built here is the one the alarm box page receives under "alarmBoxInfo", which
        // the last assertion checks by its name.
        Device box = new Device();
        box.setDeviceName("Box");
        box.setIp("10.0.0.9");
        box.setPort("37777");
        box.setType(2);
        DeviceManager.instance().addDevice(box);
        MainNativationHelper.goMainPage(MainNativationHelper.FunctionMode.alarmbox);
        settle();
        assertTrue(page(main) instanceof AlarmBoxFragment);
        // the alarm box page opens on the (first) alarm box
        assertEquals("Box", ((Device) page(main).getArguments().getSerializable("alarmBoxInfo")).getDeviceName());
    }

    @Test
    public void aDragReordersTheMenuAndTheOrderIsKept() throws Exception {
        ActivityController<CCTVMainActivity> controller = start();
        CCTVMainActivity main = controller.get();
        RecyclerView menu = openMenu(main);
        // Favorites dragged to the top, row by row, then dropped
        ItemTouchHelper.Callback drag = dragCallback(main);
        // Moves the row one step at a time, 4 to 3, 3 to 2, 2 to 1, 1 to 0, laying out after each
        // step so the holders are found at their new positions.
        for (int from = 4; from > 0; from--) {
            drag.onMove(menu, menu.findViewHolderForAdapterPosition(from), menu.findViewHolderForAdapterPosition(from - 1));
            layout(main);
        }
        // clearView ends the drag on the row now at position 0, and the order is read back only
        // after this.
        drag.clearView(menu, menu.findViewHolderForAdapterPosition(0));
        openMenu(main);
        assertEquals("Favorites", title(menu, 0));
        assertEquals("Live Preview", title(menu, 1));
        tapRow(main, 0);
        // Row 0 now opens Favorites, so a tap follows the new order rather than a fixed position.
        assertEquals(FavoriteListFragment.class, page(main).getClass());
        // The first activity is fully destroyed, so anything the second one shows has to come from
        // state kept outside the activity.
        controller.pause().stop().destroy();

        CCTVMainActivity again = start().get();
        RecyclerView menuAgain = openMenu(again);
        assertEquals("Favorites", title(menuAgain, 0));
        assertEquals("Live Preview", title(menuAgain, 1));
        assertEquals("Playback", title(menuAgain, 2));
        assertTrue(page(again) instanceof PreviewFragment);
        // A fresh start still opens on Preview, and the selection follows Preview to its new row
        // 1.
        assertEquals(1, selectedRow(menuAgain));
    }

    @Test
    public void backOffersTheExitDialog() {
        CCTVMainActivity main = start().get();
        // onKeyDown returns true, meaning Back is consumed and a dialog is shown instead of the
        // activity finishing.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        CommonAlertDialog dialog = (CommonAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.common_msg_exit_app),
                ((TextView) dialog.findViewById(R.id.common_dialog_message)).getText().toString());
        // The negative button dismisses the dialog and leaves the activity running.
        dialog.findViewById(R.id.common_dialog_negative).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());
    }

    private static Fragment page(CCTVMainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_content_fragment);
    }

    /**
     * Throws a NullPointerException if the row has no holder yet, which is why callers open and
     * lay out the menu first.
     */
    private static String title(RecyclerView menu, int row) {
        return ((TextView) menu.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.menu_child_name)).getText().toString();
    }

    /**
     * Returns the first row whose icon is selected and skips rows without a holder; returns -1
     * when no laid-out row is selected.
     */
    private static int selectedRow(RecyclerView menu) {
        for (int i = 0; i < menu.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = menu.findViewHolderForAdapterPosition(i);
            if (holder != null && holder.itemView.findViewById(R.id.menu_child_icon).isSelected()) {
                return i;
            }
        }
        return -1;
    }

    /** The side menu, opened as a page's menu button opens it. */
    private static RecyclerView openMenu(CCTVMainActivity main) {
        main.openResideeMenu();
        // No window draws during a test, so this explicit layout is what makes the RecyclerView
        // bind its rows.
        layout(main);
        // rows moved by a drag settle into place
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A second pass lays the rows out at their settled positions before the list is returned.
        layout(main);
        return (RecyclerView) main.findViewById(R.id.mainmenu_leftmenu);
    }

    /** A user opens the side menu and taps a row. */
    private static void tapRow(CCTVMainActivity main, int row) {
        RecyclerView menu = openMenu(main);
        View item = menu.findViewHolderForAdapterPosition(row).itemView;
        // Aims at the row's centre; for example, a row with top 96 and height 48 gives y = 96 + 24
        // = 120.
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point, 20 ms apart with no move between them, stand for a
        // single tap.
        menu.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        menu.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /**
     * Reads the private mItemTouchHelper from BaseCCTVMainActivity and then the helper's private
     * mCallback; if either field is renamed, NoSuchFieldException ends the test.
     */
    private static ItemTouchHelper.Callback dragCallback(CCTVMainActivity main) throws Exception {
        Field helper = BaseCCTVMainActivity.class.getDeclaredField("mItemTouchHelper");
        helper.setAccessible(true);
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        return (ItemTouchHelper.Callback) callback.get(helper.get(main));
    }

    /**
     * Fixed EXACTLY specs give every run the same 480x800 size, so row positions and tap
     * coordinates are repeatable.
     */
    private static void layout(CCTVMainActivity main) {
        View root = main.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    /**
     * Each idle can post further work, such as a fragment commit that schedules another runnable,
     * so ten passes give chained work a chance to finish.
     */
    private static void settle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}

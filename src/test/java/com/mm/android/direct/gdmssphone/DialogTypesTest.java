/*
 * Drives DialogActivity's text-entry kinds through typeIn, which opens the dialog for an Intent,
 * types into the name field and confirms. The type extra picks the kind: 4 is a preset point, 3 an
 * e-map name, 2 an alarm-output rename, and 5 and 6 add and rename a favorite group. Before each
 * test the router hub is reset and the account route is pointed at NoCloudAccount, so the dialog
 * sees an empty user name. The checks cover range and duplicate refusals shown as toasts, values
 * handed back in the result, and rows written to the database.
 */
package com.mm.android.direct.gdmssphone;

import com.alibaba.android.arouter.core.TestProviders;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.direct.gdmssphone.view.DialogActivity;
import com.mm.android.direct.cloud.provider.AccountCustomProvider;
import com.mm.db.AlarmChannelManager;
import com.mm.db.Group;
import com.mm.db.GroupManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogTypesTest {

    /**
     * Test stand-in for the account route: AccountCustomProvider with no cloud account signed in,
     * so the local user name is "".
     */
    public static class NoCloudAccount extends AccountCustomProvider {
        /**
         * The route path that routes() registers this class under.
         */
        static final String PATH = "/apiModule/provider/AccountCustomProvider";

        @Override
        public String getUsername(int usage) {
            // The same empty name is passed to GroupManager.getAllGroups in the tests below to
            // read back the groups.
            return "";
        }

        @Override
        public void init(Context context) {
        }

        @Override
        public void uninit() {
        }
    }

    /**
     * Resets the router to the main hub first, so the added route group lands on a known state in
     * every test.
     */
    @Before
    public void routes() {
        TestProviders.restoreMainHub();
        ARouter.getInstance().addRouteGroup(atlas -> atlas.put(NoCloudAccount.PATH,
                RouteMeta.build(RouteType.PROVIDER, NoCloudAccount.class, NoCloudAccount.PATH, "apiModule", -1, Integer.MIN_VALUE)));
    }

    /**
     * setClass changes the given Intent itself, so callers that reuse an Intent pass a copy. The
     * looper is idled so that a refusal toast has been shown before the caller reads it.
     */
    private static DialogActivity typeIn(Intent intent, String text) {
        DialogActivity dialog = SplashFlow.open(DialogActivity.class, intent.setClass(RuntimeEnvironment.getApplication(), DialogActivity.class));
        ((EditText) dialog.findViewById(R.id.groupname_edit)).setText(text);
        dialog.findViewById(R.id.group_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void presetPointFrom1To127() {
        // 128 is one above the range, so the dialog stays open with the range toast; 127, the
        // upper bound, is accepted and returned as "point".
        DialogActivity refused = typeIn(new Intent().putExtra("type", 4), "128");
        assertFalse(refused.isFinishing());
        assertEquals(refused.getString(R.string.preview_preset_point_range), AppLockTest.toastText());

        DialogActivity accepted = typeIn(new Intent().putExtra("type", 4), "127");
        ShadowActivity result = shadowOf(accepted);
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        assertEquals(127, result.getResultIntent().getIntExtra("point", 0));
    }

    @Test
    public void eMapNameIsHandedBack() {
        // Surrounding spaces are trimmed before the name is handed back.
        DialogActivity dialog = typeIn(new Intent().putExtra("type", 3), " Floor 2 ");
        assertEquals("Floor 2", shadowOf(dialog).getResultIntent().getStringExtra("emapName"));
    }

    @Test
    public void alarmOutputRenameRefusesANameTheDeviceAlreadyUses() {
        // Stores alarm channels for device 7 under the "Alarm out" name. The test then expects
        // "Alarm out 2" to count as a name the device already uses.
        AlarmChannelManager.instance().insertAlarmChannelByDev(7, 2, "Alarm out");
        Intent rename = new Intent().putExtra("type", 2).putExtra("deviceId", 7).putExtra("channel_id", 0);

        // Copies the Intent for each dialog, because typeIn changes the one it gets.
        DialogActivity taken = typeIn(new Intent(rename), "Alarm out 2");
        assertFalse(taken.isFinishing());
        assertEquals(taken.getString(R.string.common_name_exist), AppLockTest.toastText());

        DialogActivity renamed = typeIn(new Intent(rename), "Siren");
        assertEquals(Activity.RESULT_OK, shadowOf(renamed).getResultCode());
        // A successful rename is written to the first alarm channel of device 7, which is
        // channel_id 0.
        assertEquals("Siren", AlarmChannelManager.instance().getAlarmChannelsByDev(7).get(0).getName());
    }

    @Test
    public void favoriteGroupIsAddedAndRenamed() {
        // Type 5 adds a group holding channel 3 and returns its name.
        DialogActivity added = typeIn(new Intent().putExtra("type", 5).putExtra("channel_id", 3), "Garden");
        assertEquals("Garden", shadowOf(added).getResultIntent().getStringExtra("groupName"));
        List<Group> groups = GroupManager.instance().getAllGroups(added, "");
        assertEquals(1, groups.size());
        assertTrue(groups.get(0).getChannelMap().containsKey(3));

        // The same name a second time is refused with the name-exists toast, and the dialog stays
        // open.
        DialogActivity again = typeIn(new Intent().putExtra("type", 5), "Garden");
        assertFalse(again.isFinishing());
        assertEquals(again.getString(R.string.common_name_exist), AppLockTest.toastText());

        // Type 6 renames the group given in groupName; the new name is both returned and stored.
        DialogActivity renamed = typeIn(new Intent().putExtra("type", 6).putExtra("groupName", "Garden"), "Yard");
        assertEquals("Yard", shadowOf(renamed).getResultIntent().getStringExtra("groupName"));
        assertEquals("Yard", GroupManager.instance().getAllGroups(renamed, "").get(0).getGroupName());
    }
}

package com.mm.android.direct.cctv.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.mm.android.direct.cctv.CctvRig;
import com.mm.android.direct.cctv.favorite.view.FavoriteGroupChannelActivity;
import com.mm.android.direct.cctv.favorite.view.FavoriteListFragment;
import com.mm.android.direct.cctv.favorite.view.FavoriteTreeActivity;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.direct.gdmssphone.view.DialogActivity;
import com.mm.db.Channel;
import com.mm.db.ChannelManager;
import com.mm.db.Device;
import com.mm.db.Group;
import com.mm.db.GroupManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {
    private FragmentActivity mHost;
    private FavoriteListFragment mFragment;

    @Before
    public void setUp() throws InterruptedException {
        // The screen's double-tap guard (UIUtility, real time) takes a tap within 500 ms of the
        // previous test's last tap as a double tap; the first tap here must not be one.
        Thread.sleep(600);
        CctvRig.setUp();
        mHost = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        mFragment = new FavoriteListFragment();
        mHost.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mFragment).commitNow();
    }

    private ListView groupList() {
        return (ListView) mFragment.getView().findViewById(R.id.fav_list);
    }

    /** Names a group through the input dialog the fragment opens, and hands its result back. */
    private void nameGroup(String name, int type) {
        Intent request = shadowOf(mHost).getNextStartedActivityForResult().intent;
        assertEquals(type, request.getIntExtra("type", -1));
        DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, request).setup().get();
        ((EditText) dialog.findViewById(R.id.groupname_edit)).setText(name);
        dialog.findViewById(R.id.group_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        shadowOf(mHost).receiveResult(request, Activity.RESULT_OK, shadowOf(dialog).getResultIntent());
    }

    private PopupWindow popup() {
        try {
            java.lang.reflect.Field field = FavoriteListFragment.class.getDeclaredField("mLongClickWindow");
            field.setAccessible(true);
            return (PopupWindow) field.get(mFragment);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private List<Group> groups() {
        return GroupManager.instance().getAllGroups(mHost, CctvRig.USER);
    }

    /** Job 6: make a group, add a channel to it from the device tree, rename it, delete it. */
    @Test
    public void groupIsMadeFilledRenamedAndDeleted() throws InterruptedException {
        Device camera = CctvRig.addDevice("Garage", "cam.example", 2);
        Channel second = ChannelManager.instance().getChannelByDIDAndNum(camera.getId(), 1);

        mFragment.getView().findViewById(R.id.title_right_image).performClick();
        nameGroup("Front", 5);
        assertEquals(1, groupList().getAdapter().getCount());
        Group group = (Group) groupList().getAdapter().getItem(0);
        assertEquals("Front", group.getGroupName());

        // the group's channel screen, then the device tree: open the camera, tick its second channel, save
        shadowOf(groupList()).performItemClick(0);
        Intent open = shadowOf(mHost).getNextStartedActivityForResult().intent;
        FavoriteGroupChannelActivity channels = Robolectric.buildActivity(FavoriteGroupChannelActivity.class, open).setup().get();
        ListView channelList = (ListView) channels.findViewById(R.id.fav_list);
        assertEquals(0, channelList.getAdapter().getCount());
        channels.findViewById(R.id.title_right_image).performClick();
        Intent pick = shadowOf(channels).getNextStartedActivityForResult().intent;
        FavoriteTreeActivity tree = Robolectric.buildActivity(FavoriteTreeActivity.class, pick).setup().get();
        ListView treeList = (ListView) tree.findViewById(R.id.fav_list);
        assertEquals(1, treeList.getAdapter().getCount());
        shadowOf(treeList).performItemClick(0);
        assertEquals(3, treeList.getAdapter().getCount());
        shadowOf(treeList).populateItems();
        treeList.getChildAt(2).findViewById(R.id.device_arrow).performClick();
        tree.findViewById(R.id.title_right_text).performClick();
        assertTrue(tree.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(tree).getResultCode());
        assertEquals(1, groups().get(0).getChannelMap().size());
        assertTrue(groups().get(0).getChannelMap().containsKey(second.getId()));
        shadowOf(channels).receiveResult(pick, Activity.RESULT_OK, null);
        assertEquals(1, channelList.getAdapter().getCount());

        // rename through the long-press popup
        shadowOf(groupList()).populateItems();
        groupList().getOnItemLongClickListener().onItemLongClick(groupList(), groupList().getChildAt(0), 0, 0);
        popup().getContentView().findViewById(R.id.rename).performClick();
        nameGroup("Back", 6);
        assertEquals("Back", groups().get(0).getGroupName());
        assertEquals("Back", ((Group) groupList().getAdapter().getItem(0)).getGroupName());

        // delete through the popup and its confirmation (the popup ignores a second tap within half a second)
        Thread.sleep(600);
        groupList().getOnItemLongClickListener().onItemLongClick(groupList(), groupList().getChildAt(0), 0, 0);
        popup().getContentView().findViewById(com.mm.android.messagemodule.R.id.delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.common_dialog_positive).performClick();
        assertTrue(groups().isEmpty());
        assertEquals(0, groupList().getAdapter().getCount());
    }
}

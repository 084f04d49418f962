/*
 * UI tests drive the cloud storage pages of CCTVMainActivity against Easy4IpComponentApi's
 * in-memory cloud and the SaaS provider. setUp creates a PlayRig, runs AsyncTasks inline, and
 * binds a three-channel recorder to a fresh account. The tests sign in and sync devices, then give
 * channels plans with setCloudPackage and show the storage page. From there they follow clicks
 * into record lists, playback, the record password dialog, sign-in and purchase. Work finishes on
 * other threads, so waitFor keeps settling the PlayRig until a check returns non-null; tearDown
 * clears the PlayRig.
 */
package com.mm.android.direct.cloud.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cloud.buss.task.DeviceListTask;
import com.cloud.db.dao.ChannelDao;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.mm.android.direct.cloud.cloudpwd.CloudPwdDialogFragment;
import com.mm.android.direct.cloud.cloudpwd.EncryptionForgetPwdActivity;
import com.mm.android.direct.cloud.playback.PlaybackCloudController;
import com.mm.android.direct.cloud.playback.PlaybackCloudViewInterface;
import com.mm.android.direct.cloud.storage.view.CloudStorageCreateListFragment;
import com.mm.android.direct.cloud.storage.view.CloudStorageFragment;
import com.mm.android.direct.cloud.storage.view.CloudStorageLoginFragment;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playphone.PlayRig;
import com.mm.android.playphone.playback.cloud.CloudPlaybackFragment;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.saasmodule.provider.SaasProvider;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The cloud storage pages on the main screen against the in-memory cloud: the channels with a
 * plan, signing in from the page, creating cloud storage, a channel's records and playing one.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudStorageTest {
    /**
     * One cloud instance serves every test; the counter-made names keep each test's account and
     * device apart.
     */
    private static final Easy4IpComponentApi CLOUD = Easy4IpComponentApi.instance();
    private static int sCount;

    private String mUser;
    private String mPwd;
    private String mSn;

    @Before
    public void setUp() {
        new PlayRig();
        // AsyncTask background work, such as DeviceListTask, runs on the calling thread instead of
        // a thread pool.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        int n = ++sCount;
        mUser = "storage" + n + "@example.com";
        mPwd = "cloud-pw" + n;
        mSn = "SN" + n + "NVR";
        // a recorder with three channels bound to the account on the cloud
        CLOUD.addAccount(mUser, mPwd);
        CLOUD.addDevice(mSn, "", "NVR", "NVR-4000", 2, 3, "admin", "dev-pw");
        CLOUD.UserLogin(mUser, mPwd, "{}");
        // The bind reply must contain the code 20000; otherwise the test fails here, before any
        // page is shown.
        assertTrue(CLOUD.BindDevice(mSn, "{\"Code\":\"\",\"Pwd\":\"\"}").contains("20000"));
    }

    @After
    public void tearDown() {
        PlayRig.tearDown();
    }

    @Test
    public void thePageListsTheChannelsWithAPlanAndOpensTheirRecords() {
        signInAndSync();
        // Only channel 0 has days left after this; channel 2 gets 0 days and channel 1 gets no
        // plan.
        CLOUD.setCloudPackage(mSn, 0, 30);
        CLOUD.setCloudPackage(mSn, 2, 0);
        CCTVMainActivity main = showStoragePage();

        GridView grid = (GridView) main.findViewById(R.id.cloud_storage_gv);
        // The ternary turns false into null, so waitFor keeps polling until the grid has items.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0 ? true : null);
        // channel 0 has days left; channel 2's plan ran out and channel 1 has none
        assertEquals(1, grid.getAdapter().getCount());
        View tile = grid.getAdapter().getView(0, null, grid);
        assertEquals(mSn, ((TextView) tile.findViewById(R.id.device_name)).getText().toString());
        // Loading the page also stores a cloud state of 2 for channel 0 in this user's channel
        // table.
        assertEquals(2, ChannelDao.getInstance(main, mUser).getChannelBySNAndNum(mSn, 0).getCloudState());

        // the tile opens that channel's cloud records (today's)
        cloudRecord(0);
        // The record was added just before the click, so the record query the click starts can
        // find it.
        tile.findViewById(R.id.channel_fl).performClick();
        PlayRig.settle();
        Fragment records = page(main);
        assertTrue(records instanceof CloudRecordQueryFragment);
        // The records page receives the device serial under the DEVICE_SNCODE argument.
        assertEquals(mSn, records.getArguments().getString("DEVICE_SNCODE"));
        ListView list = (ListView) records.getView().findViewById(R.id.cloud_record_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1 ? true : null);

        // a record there plays on the cloud playback page
        list.performItemClick(null, 0, 0);
        PlayRig.settle();
        assertTrue(page(main) instanceof CloudPlaybackFragment);
        PlayWindow window = (PlayWindow) page(main).getView().findViewById(R.id.play_window);
        // Playback counts as started only when slot 0 of the page's PlayWindow reports the
        // STATUS_PLAYING ordinal.
        waitFor(() -> window.getPlayerStatus(0) == PlayHelper.PlayState.STATUS_PLAYING.ordinal() ? true : null);
    }

    @Test
    public void anEncryptedRecordAsksForItsPasswordRefusesAWrongOneAndKeepsTheRightOne() throws Exception {
        signInAndSync();
        CLOUD.setCloudPackage(mSn, 0, 30);
        // The record key differs from the serial, so the record cannot play until the user enters
        // this password.
        CLOUD.SetRecordCryptKey(mSn, "Rec#pw1");
        cloudRecord(0);
        CCTVMainActivity main = showStoragePage();
        GridView grid = (GridView) main.findViewById(R.id.cloud_storage_gv);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0 ? true : null);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.channel_fl).performClick();
        PlayRig.settle();
        ListView list = (ListView) page(main).getView().findViewById(R.id.cloud_record_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1 ? true : null);
        list.performItemClick(null, 0, 0);

        // the serial is not the record's key: the lock shows and the record password is asked for
        CloudPwdDialogFragment dialog = waitFor(() -> (CloudPwdDialogFragment) main.getSupportFragmentManager().findFragmentByTag("cloudPwdDialogFragment"));
        Fragment play = page(main);
        assertEquals(View.VISIBLE, play.getView().findViewById(R.id.lock_img).getVisibility());
        // Before any attempt, the error tip is hidden.
        assertEquals(View.GONE, dialog.getView().findViewById(R.id.cloud_pwd_error_tip).getVisibility());
        typeInDialog(dialog, "wrong", R.id.pwd_confirm_btn);
        // After the wrong password, the dialog must stay added and show its error tip.
        waitFor(() -> dialog.isAdded() && dialog.getView().findViewById(R.id.cloud_pwd_error_tip).getVisibility() == View.VISIBLE ? true : null);

        // the forget link opens the reset by e-mailed code
        typeInDialog(dialog, "", R.id.cloud_pwd_forget);
        // Tapping the forget link with an empty field starts EncryptionForgetPwdActivity.
        assertEquals(EncryptionForgetPwdActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        typeInDialog(dialog, "Rec#pw1", R.id.pwd_confirm_btn);
        PlayWindow window = (PlayWindow) play.getView().findViewById(R.id.play_window);
        waitFor(() -> window.getPlayerStatus(0) == PlayHelper.PlayState.STATUS_PLAYING.ordinal() ? true : null);
        // Once the right password plays the record, the lock image becomes INVISIBLE rather than
        // GONE.
        assertEquals(View.INVISIBLE, play.getView().findViewById(R.id.lock_img).getVisibility());
        // the device's next record plays at once with the kept password
        CloudPlaybackFragment<?> next = PlayRig.show(new CloudPlaybackFragment<>(), args(cloudRecord(0)));
        // The new fragment reaches the playing state with no dialog, because the accepted password
        // is kept for this device.
        assertEquals(PlayHelper.PlayState.STATUS_PLAYING.ordinal(), ((PlayWindow) next.getView().findViewById(R.id.play_window)).getPlayerStatus(0));
    }

    @Test
    public void aPageTheCloudRefusesShowsTheErrorAndReloadLists() {
        signInAndSync();
        // Channel 1 gets a 10-day plan, so a successful listing shows exactly one tile.
        CLOUD.setCloudPackage(mSn, 1, 10);
        // the cloud's session belongs to another account, so the plans are refused
        CLOUD.addAccount("other@example.com", "x");
        CLOUD.UserLogin("other@example.com", "x", "{}");
        CCTVMainActivity main = showStoragePage();
        // The error layout must become visible while another account holds the cloud session.
        waitFor(() -> main.findViewById(R.id.error_rl).getVisibility() == View.VISIBLE ? true : null);

        // The original account is signed back in before reload, so the reload's listing succeeds
        // and hides the error layout.
        CLOUD.UserLogin(mUser, mPwd, "{}");
        main.findViewById(R.id.reload_img).performClick();
        GridView grid = (GridView) main.findViewById(R.id.cloud_storage_gv);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1 ? true : null);
        assertEquals(View.GONE, main.findViewById(R.id.error_rl).getVisibility());
    }

    @Test
    public void aSyncEndingWhileTheCloudRefusesShowsTheErrorAndReloadListsAgain() {
        signInAndSync();
        CLOUD.setCloudPackage(mSn, 1, 10);
        CCTVMainActivity main = showStoragePage();
        GridView grid = (GridView) main.findViewById(R.id.cloud_storage_gv);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1 ? true : null);
        // the device list sync ends while the cloud's session belongs to another account
        new DeviceListTask(MyApplication.getInstance(), mUser, mPwd, null).execute("");
        // Switching the cloud session after the sync has run means the page's delayed handling of
        // the sync end meets a refusing cloud.
        CLOUD.addAccount("other@example.com", "x");
        CLOUD.UserLogin("other@example.com", "x", "{}");
        // the page handles the sync's end 100 ms after it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitFor(() -> main.findViewById(R.id.error_rl).getVisibility() == View.VISIBLE ? true : null);

        // After the right account signs in again, reload hides the error and the grid keeps its
        // one tile.
        CLOUD.UserLogin(mUser, mPwd, "{}");
        main.findViewById(R.id.reload_img).performClick();
        waitFor(() -> main.findViewById(R.id.error_rl).getVisibility() == View.GONE ? true : null);
        assertEquals(1, grid.getAdapter().getCount());
    }

    @Test
    public void withoutAnAccountThePageSignsInAndThenLists() {
        // Only channel 1 has a plan, so one tile appears after sign-in.
        CLOUD.setCloudPackage(mSn, 1, 10);
        // With no saved account and the device-list query marked finished, the page shows the
        // sign-in fragment.
        MyApplication.getInstance().setmIsQueryDeviceListOver(true);
        CCTVMainActivity main = showStoragePage();
        assertTrue(page(main) instanceof CloudStorageLoginFragment);
        // The sign-in fragment is given a CLOUD_STORAGE_PARENT_INDEX argument of 3.
        assertEquals(3, page(main).getArguments().getInt("CLOUD_STORAGE_PARENT_INDEX"));

        ((EditText) main.findViewById(R.id.cloud_storage_login_user)).setText(mUser);
        // With the user filled in and the password empty, the tap gives the empty-field toast.
        main.findViewById(R.id.cloud_storage_login_btn).performClick();
        assertEquals(main.getString(R.string.cloud_storage_login_empty), toast());

        ((EditText) main.findViewById(R.id.cloud_storage_login_pwd)).setText("wrong");
        // A wrong password gives the failed toast, keeps the sign-in page and saves no password.
        main.findViewById(R.id.cloud_storage_login_btn).performClick();
        PlayRig.settle();
        assertEquals(main.getString(R.string.cloud_storage_login_failed), toast());
        assertTrue(page(main) instanceof CloudStorageLoginFragment);
        assertEquals("", ProviderManager.getAccountProvider().getLoginPassword());

        ((EditText) main.findViewById(R.id.cloud_storage_login_pwd)).setText(mPwd);
        // The right password is saved to the account provider, and the page switches to the
        // storage grid.
        main.findViewById(R.id.cloud_storage_login_btn).performClick();
        PlayRig.settle();
        assertEquals(mPwd, ProviderManager.getAccountProvider().getLoginPassword());
        assertTrue(page(main) instanceof CloudStorageFragment);
        GridView grid = (GridView) main.findViewById(R.id.cloud_storage_gv);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1 ? true : null);
    }

    @Test
    public void withoutAPlanThePageOffersTheCreateListWhichOpensAChannelsPurchase() {
        signInAndSync();
        CCTVMainActivity main = showStoragePage();
        // With no plans, the create section is shown and the grid's scroll view is hidden.
        waitFor(() -> main.findViewById(R.id.new_cloud_storage_rl).getVisibility() == View.VISIBLE ? true : null);
        assertEquals(View.GONE, main.findViewById(R.id.gridview_sv).getVisibility());

        main.findViewById(R.id.create_cloud_storage_tv).performClick();
        PlayRig.settle();
        assertTrue(page(main) instanceof CloudStorageCreateListFragment);
        ExpandableListView list = (ExpandableListView) main.findViewById(R.id.cloud_storage_create_list);
        // One group, the bound recorder, with three children, one per channel.
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        assertEquals(3, list.getExpandableListAdapter().getChildrenCount(0));
        list.expandGroup(0);
        PlayRig.settle();
        // In the expanded list, flat position 0 is the group header and positions 1–3 are channels
        // 0–2. Position 2 is therefore child 1, and the purchase URL names channel=1.
        list.performItemClick(null, 2, list.getExpandableListAdapter().getChildId(0, 1));

        Intent web = shadowOf(main).getNextStartedActivity();
        assertNotNull(web);
        String url = web.getStringExtra("URL");
        // The purchase page opens as an activity whose URL extra holds the page name and the
        // serial, channel and state query.
        assertTrue(url, url.contains("cloudPage.html") && url.contains("device=" + mSn + "&channel=1&state=0"));
    }

    @Test
    public void aCloudRecordPlaysOnlyForASignedInAccount() {
        // record(1) is built locally with a cloud URL and is not added to the SaaS provider.
        RecordInfo record = record(1);
        // Before any sign-in, showing the playback fragment does not reach the playing state.
        CloudPlaybackFragment<?> signedOut = PlayRig.show(new CloudPlaybackFragment<>(), args(record));
        PlayWindow window = (PlayWindow) signedOut.getView().findViewById(R.id.play_window);
        assertFalse(window.getPlayerStatus(0) == PlayHelper.PlayState.STATUS_PLAYING.ordinal());

        signInAndSync();
        CloudPlaybackFragment<?> f = PlayRig.show(new CloudPlaybackFragment<>(), args(record));
        window = (PlayWindow) f.getView().findViewById(R.id.play_window);
        assertEquals(PlayHelper.PlayState.STATUS_PLAYING.ordinal(), window.getPlayerStatus(0));
        // The start-time label shows the record's start of 08:00 in the same format
        // Timestamp.valueOf reads.
        assertEquals("2026-12-01 08:00:00", ((TextView) f.getView().findViewById(R.id.cloud_playback_start_time)).getText().toString());
    }

    @Test
    public void theCloudRecordControllerPlaysARecordFromItsAddressAndReportsAMissingOne() {
        signInAndSync();
        RecordInfo record = cloudRecord(0);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        com.mm.uc.PlayWindow window = new com.mm.uc.PlayWindow(activity);
        List<String> seen = new ArrayList<>();
        // Each view call is logged as its method name plus its arguments. onGetSourceModule
        // returns "cctv" and every other method returns null.
        PlaybackCloudViewInterface view = (PlaybackCloudViewInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{PlaybackCloudViewInterface.class}, (p, m, a) -> {
                    seen.add(m.getName() + (a == null ? "" : Arrays.toString(a)));
                    return "onGetSourceModule".equals(m.getName()) ? "cctv" : null;
                });
        PlaybackCloudController controller = new PlaybackCloudController(activity, view, mSn);
        // The same window serves as both the playback window and the cloud record window.
        controller.setPlayWindow(window);
        controller.setCloudRecordPlayWindow(window);

        // The serial is passed as the record password; the record was added with no crypt key set.
        controller.onPlayCloudVideoByPwd(record, mSn);
        waitFor(() -> seen.contains("onStreamPlayed[0]") ? true : null);
        // After onStreamPlayed for slot 0, this window reports status 0 for that slot.
        assertEquals(0, window.getPlayerStatus(0));
        // the start button pauses a playing record
        View start = new View(activity);
        // onClick is given a plain View carrying the start button's id.
        start.setId(R.id.playback_cloud_menu_start);
        controller.onClick(start);
        assertEquals(2, window.getPlayerStatus(0));
        assertTrue(seen.contains("onPlayStatusChange[2]"));

        // a record the cloud gives no address for is a connect error
        controller.onPlayCloudVideoByPwd(record(1), mSn);
        // A record missing from the SaaS provider makes the controller report onPlayerResult with
        // the arguments 0, -1, -1.
        waitFor(() -> seen.contains("onPlayerResult[0, -1, -1]") ? true : null);
    }

    /** Types into the cloud password dialog and taps one of its views (a second tap within half a second is dropped). */
    private static void typeInDialog(CloudPwdDialogFragment dialog, String text, int view) throws InterruptedException {
        ((EditText) dialog.getView().findViewById(R.id.pwd_edit)).setText(text);
        // 550 ms keeps the taps of consecutive calls just over half a second apart.
        Thread.sleep(550);
        dialog.getView().findViewById(view).performClick();
        PlayRig.settle();
    }

    /** Signs the account in and syncs its devices, as the app does after a sign-in. */
    private void signInAndSync() {
        // Stores the credentials in the account provider before the sync, so DeviceListTask and
        // the pages find a signed-in account.
        ProviderManager.getAccountProvider().saveUserAccount(mUser, mPwd);
        new DeviceListTask(MyApplication.getInstance(), mUser, mPwd, null).execute("");
        PlayRig.settle();
        // The application flag marks the device list query as finished only once the task's result
        // has been handled.
        assertTrue(MyApplication.getInstance().ismIsQueryDeviceListOver());
    }

    private CCTVMainActivity showStoragePage() {
        // The main screen starts with a Position extra of -1, and the cloud storage fragment is
        // then switched in directly.
        CCTVMainActivity main = Robolectric.buildActivity(CCTVMainActivity.class, new Intent().putExtra("Position", -1)).setup().get();
        main.switchContent(ProviderManager.getDMSSCompatibleProvider().getCloudStorageFragment());
        PlayRig.settle();
        return main;
    }

    /**
     * Builds a record for this test's serial and the given channel without adding it to any cloud.
     * Its URL is records/<serial>/<channel>/1.m3u8, and it runs 08:00–08:05 on 2026-12-01.
     */
    private RecordInfo record(int channel) {
        RecordInfo r = new RecordInfo();
        r.setDeviceSnCode(mSn);
        r.setChannelIndex(String.valueOf(channel));
        r.setCloudUrl("records/" + mSn + "/" + channel + "/1.m3u8");
        r.setStartTime(java.sql.Timestamp.valueOf("2026-12-01 08:00:00").getTime());
        r.setEndTime(java.sql.Timestamp.valueOf("2026-12-01 08:05:00").getTime());
        return r;
    }

    /** A record of a channel the SaaS cloud keeps, from today. */
    private RecordInfo cloudRecord(int channel) {
        // Sets today's local time to 00:01; seconds and milliseconds keep their current values, so
        // each call yields a slightly different start. The end is 5 × 60 × 1000 = 300000 ms after
        // the start.
        java.util.Calendar today = java.util.Calendar.getInstance();
        today.set(java.util.Calendar.HOUR_OF_DAY, 0);
        today.set(java.util.Calendar.MINUTE, 1);
        return ((SaasProvider) ProviderManager.getSassProvider()).addCloudRecord(mSn, channel,
                today.getTimeInMillis(), today.getTimeInMillis() + 5 * 60 * 1000L, RecordInfo.RecordEventType.All, null);
    }

    private static Bundle args(RecordInfo record) {
        Bundle bundle = new Bundle();
        // The playback fragments read the record from the record_param key.
        bundle.putSerializable("record_param", record);
        return bundle;
    }

    private static Fragment page(CCTVMainActivity main) {
        // The page is whichever fragment currently fills the main content container.
        return main.getSupportFragmentManager().findFragmentById(R.id.main_content_fragment);
    }

    private static String toast() {
        // Returns null when no toast has been shown; otherwise returns the text of the latest
        // toast's toast_text view. Only the latest toast is read, so each check sees the message
        // from the tap just before it.
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    /** Lets the page's worker threads post back until the answer is there. */
    private static <T> T waitFor(Callable<T> answer) {
        // Settles up to 200 times and returns the first non-null answer. A check that throws
        // becomes an AssertionError, and running out of tries fails with "no answer".
        try {
            for (int i = 0; i < 200; i++) {
                PlayRig.settle();
                T t = answer.call();
                if (t != null) {
                    return t;
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("no answer");
    }
}

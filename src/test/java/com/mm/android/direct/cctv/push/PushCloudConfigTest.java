/*
 * Drives a cloud camera's push setup end to end against the in-process cloud API. An account and a
 * two-channel device are registered in the cloud, and the app logs in, binds and lists devices
 * through its own AsyncTasks. The push configuration screen is then opened for the stored device,
 * switched on, given channel index 1 through a faked selection result, and saved. The test checks
 * the screen's result, the token upload, each channel's ability status in the cloud and the
 * subscription flags in the local device and channel tables. The tasks must finish in order, which
 * run() ensures by executing synchronously and draining the main looper.
 */
package com.mm.android.direct.cctv.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.android.arouter.core.TestProviders;
import com.cloud.buss.task.BindDeviceTask;
import com.cloud.buss.task.DeviceListTask;
import com.cloud.buss.task.UserLoginTask;
import com.cloud.db.dao.ChannelDao;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.mm.android.direct.cloud.utils.SharedPreferAccountUtility;
import com.mm.android.direct.gdmssphone.R;
import com.google.firebase.iid.FirebaseInstanceId;
import com.mm.android.saasmodule.provider.SaasProvider;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Cloud push configuration of a cloud camera (PushCloudConfigActivity), against the in-memory
 * cloud: motion alarms of one channel are switched on for the account.
 */
@RunWith(RobolectricTestRunner.class)
public class PushCloudConfigTest {
    /**
     * The same instance the test later queries for each channel's motion status through enable().
     */
    private static final Easy4IpComponentApi CLOUD = Easy4IpComponentApi.instance();

    @Test
    public void motionOnOneChannelIsSetInTheCloudAndStored() throws Exception {
        // Makes AsyncTask background work run at once on the calling thread, so by the time run()
        // idles the looper, doInBackground is done and only onPostExecute is left to deliver.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Application app = RuntimeEnvironment.getApplication();
        String user = "pusher@example.com";
        String pwd = "account-pw";
        String sn = "SNPUSH1";
        CLOUD.addAccount(user, pwd);
        CLOUD.addDevice(sn, "CODE1", "IPC", "IPC-HDW", 2, 2, "admin", "dev-pw");
        TestProviders.restore("/apiModule/provider/AccountCustomProvider", com.mm.android.direct.cloud.provider.AccountCustomProvider.class);
        TestProviders.restore("/UserModule/provider/AccountProvider", com.mm.android.usermodule.provider.AccountProvider.class);
        ProviderManager.getAccountProvider().saveUserAccount(user, pwd);
        run(new UserLoginTask(app, user, pwd, (r, info) -> { }));
        DeviceEntity bind = new DeviceEntity();
        bind.setSN(sn);
        bind.setDeviceName("Porch");
        bind.setUserName("admin");
        // The device password is passed through the cloud API's AES helper together with the
        // account password, and is not stored as plain text.
        bind.setPassWord(CLOUD.AesEncrypt256(pwd, "dev-pw"));
        bind.setPort("37777");
        bind.setChannelCount(2);
        run(new BindDeviceTask(null, r -> { }, "CODE1", bind, pwd, user, app));
        AtomicReference<Integer> listed = new AtomicReference<>();
        run(new DeviceListTask(app, user, pwd, listed::set));
        // The list result code is checked before the local DeviceDao row is read, so a failed
        // listing fails here rather than at a null device.
        assertEquals(20000, (int) listed.get());
        DeviceEntity device = DeviceDao.getInstance(app, user).getDeviceBySN(sn);

        Intent intent = new Intent(app, PushCloudConfigActivity.class)
                .putExtra("deviceId", device.getId() + 1000000).putExtra("alarmInCount", 0);
        PushCloudConfigActivity screen = Robolectric.buildActivity(PushCloudConfigActivity.class, intent).setup().get();
        screen.findViewById(R.id.push_config_enable_img).performClick();
        android.widget.ListView tree = screen.findViewById(R.id.common_list);
        // Clicking row 0 of the type tree starts a selection screen for a result; the test takes
        // that intent instead of running the selection screen itself.
        tree.performItemClick(null, 0, 0);
        Intent spinner = shadowOf(screen).getNextStartedActivityForResult().intent;
        ArrayList<Integer> second = new ArrayList<>(Collections.singletonList(1));
        // The reply selects only channel index 1 of the device's two, so channel 0 must stay off
        // in the cloud, as the enable() checks below confirm.
        shadowOf(screen).receiveResult(spinner, Activity.RESULT_OK, new Intent().putIntegerArrayListExtra("item_selected_ids", second));
        screen.findViewById(R.id.title_right_image).performClick();
        // Saving completes off the main thread, so this polls up to 300 times at 10 ms (about 3
        // s), idling the looper each time so posted callbacks run, and stops as soon as the
        // activity is finishing.
        for (int i = 0; i < 300 && !screen.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The token went to the cloud first.
        assertNotNull(((SaasProvider) ProviderManager.getSassProvider()).clientPushConfig(FirebaseInstanceId.getInstance().getToken()));
        assertTrue(SharedPreferAccountUtility.isSendService());
        assertEquals("on", enable(sn, 1));
        assertEquals("off", enable(sn, 0));
        // The device row's subscription flag can be written after the screen has finished, so it
        // is polled for up to about 3 s before the check.
        for (int i = 0; i < 300 && !"1".equals(DeviceDao.getInstance(app, user).getDeviceBySN(sn).getAlarmSunscription()); i++) {
            Thread.sleep(10);
        }
        assertEquals("1", DeviceDao.getInstance(app, user).getDeviceBySN(sn).getAlarmSunscription());
        assertEquals(Collections.singletonList("motionDetect"),
                ChannelDao.getInstance(app, user).getChannelBySNAndNum(sn, 1).getAlarmTypes());
    }

    /**
     * Asks the cloud for the motionDetect status of one channel and reads
     * channels[0].detail[0].enable from the JSON reply; a missing key throws JSONException and
     * fails the test.
     */
    private static String enable(String sn, int channel) throws Exception {
        String answer = CLOUD.GetDeviceAbilityStatus(sn,
                "{\"channels\":[{\"channelId\":" + channel + ",\"type\":[\"motionDetect\"]}]}");
        return new JSONObject(answer).getJSONArray("channels").getJSONObject(0)
                .getJSONArray("detail").getJSONObject(0).getString("enable");
    }

    @SafeVarargs
    private static <P> void run(android.os.AsyncTask<P, ?, ?> task, P... params) {
        // Because of the executor override, execute() returns with the background work done;
        // idling the main looper then runs onPostExecute and the task's callback before run()
        // returns.
        task.execute(params);
        shadowOf(Looper.getMainLooper()).idle();
    }
}

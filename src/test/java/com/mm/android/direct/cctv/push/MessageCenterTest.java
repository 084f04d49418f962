/*
 * Runs the message center end to end under Robolectric. Each test feeds push payloads through the
 * app's push receiving service, then opens the main screen on its message page, opens a
 * notification, or opens a detail screen. It checks the listed rows, the stored messages, the
 * started activities and the toasts. Messages are kept as '::'-joined strings in the "pushMessage"
 * shared preferences, and stored() splits them to read fields such as the read flag. setUp builds
 * a rig with one camera subscribed for pushes and drops the process-wide message store, and
 * tearDown ends the last main activity and resets both. Most taps go through click(), which clears
 * the app's double-tap guard and settles pending work.
 */
package com.mm.android.direct.cctv.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.core.TestProviders;
import com.company.NetSDK.CFG_ALARMIN_INFO;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.mm.android.base.devicemain.MainNativationHelper;
import com.mm.android.direct.alarm.AddAlarmDeviceActivity;
import com.mm.android.direct.alarm.boxmanager.AlarmBoxDetailActivity;
import com.mm.android.direct.alarm.facecomparision.FaceDetectDetail;
import com.mm.android.direct.alarm.facecomparision.FaceDetectStrangerDetail;
import com.mm.android.direct.cctv.localfile.ImageActivity;
import com.mm.android.direct.commonmodule.c2dm.ReceivePushMsgService;
import com.mm.android.direct.commonmodule.utility.SDCardUtil;
import com.mm.android.direct.commonmodule.utility.UIUtility;
import com.mm.android.direct.dataProvider.PreferencesProvider.DssGeneralConfigPreferencesProvider;
import com.mm.android.direct.door.eventmassage.DoorMessageManager;
import com.mm.android.direct.door.eventmassage.DoorPushEventsTabActivity;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.R;
import com.mm.android.direct.gdmssphone.setting.UniSettingFragment;
import com.mm.android.messagemodule.ui.activity.MessageCenterFragment;
import com.mm.android.messagemodule.ui.activity.PersonalMessageFragment;
import com.mm.android.playphone.PlayRig;
import com.mm.android.saasmodule.provider.SaasProvider;
import com.mm.android.direct.alarm.eventmanager.EventsTabActivity;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.db.AlarmPart;
import com.mm.db.AlarmPartManager;
import com.mm.db.ChannelManager;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.db.MessagesManager;
import com.mm.db.PushItem;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.db.PushManager;
import com.mm.logic.utility.TimeUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The message center as the main screen shows it: the messages pushed by the user's devices,
 * filtered by device kind and alarm type, marked read when opened, deleted one by one or all.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MessageCenterTest.ShadowFileImageView.class)
public class MessageCenterTest {
    /**
     * An image view shows a file by its URI as the platform does, decoding the file; the platform's
     * own path needs file descriptor internals the test JVM does not open.
     */
    @Implements(ImageView.class)
    public static class ShadowFileImageView extends org.robolectric.shadows.ShadowView {
        /**
         * The image view this shadow stands behind, so the replacement below can set the bitmap on
         * it.
         */
        @RealObject
        private ImageView mView;

        @Implementation
        protected void setImageURI(Uri uri) {
            // Only the path part of the URI is used, so it must name a readable image file; if
            // decoding fails, null is passed and the view shows no picture.
            mView.setImageBitmap(BitmapFactory.decodeFile(uri.getPath()));
        }
    }

    /**
     * The test rig: it supplies the application, simulated devices looked up by address, and
     * settle() to run pending work, and it is torn down statically after each test.
     */
    private PlayRig mRig;
    /**
     * Set by openFrom and openMessageCenter so tearDown can end the last main activity built. A
     * test that opens a second one ends the first itself.
     */
    private ActivityController<CCTVMainActivity> mMain;
    private Application mApp;
    /**
     * The two-channel camera from setUp, re-read after its uid is saved. Its database id is what
     * stored camera messages carry in place of the pushed uid.
     */
    private Device mCamera;

    @Before
    public void setUp() throws Exception {
        mRig = new PlayRig();
        mApp = mRig.app;
        // Async tasks run inline on the calling thread, so list loads and deletes finish within
        // the call that starts them.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Dropped before the rig's application is used, so the message store is made again on this
        // test's application.
        forgetMessageStore();
        TestProviders.restoreMainHub();
        // The camera gets a uid and a VideoMotion push subscription with an open-ended end time.
        mCamera = subscribed(mRig.addDevice("Shop", "10.0.0.5", 2, PlayRig.PASSWORD), "uid-shop");
    }

    @After
    public void tearDown() throws Exception {
        // Null when the test never opened the main screen.
        if (mMain != null) {
            mMain.pause().stop().destroy();
        }
        // Dropped again so the next test builds the store on its own application rather than on
        // this one.
        forgetMessageStore();
        PlayRig.tearDown();
    }

    @Test
    public void messagesAreListedFilteredReadAndDeleted() throws Exception {
        // The gate's message is expected outside the camera list and inside the door message
        // store, as the delete step at the end shows.
        Device door = mRig.addDevice(1, "Gate", "10.0.0.9", 1, PlayRig.PASSWORD);
        door.setUid("uid-gate");
        DeviceManager.instance().updateDevice(door);
        // A push is name, uid, channel, alarm type and time joined by '::'. The stored form
        // replaces the uid with the device id, as the event intent check below shows.
        push("Shop::uid-shop::0::VideoMotion::2026-12-01 08:00:00");
        push("Shop::uid-shop::1::VideoBlind::2026-12-01 09:00:00");
        push("Gate::uid-gate::0::alarmPIR::2026-12-01 10:00:00");

        PushFragment list = openMessageCenter();
        ListView rows = list.getView().findViewById(R.id.device_listview);
        // The adapter holds one row more than there are messages. Messages are read from position
        // 1 on, so that extra row sits at position 0.
        assertEquals(3, rows.getAdapter().getCount() - 1);
        // newest first; each camera message names the device and its channel
        assertEquals("Gate", text(rows, 1, R.id.push_device));
        // Pushed channel index 1 is shown as 02: the label is one-based and two digits wide.
        assertEquals("Shop - Channel 02", text(rows, 2, R.id.push_device));
        // Row 3 is the oldest message, the motion alarm. Its type is compared against the string
        // resource, so the check holds in any locale.
        assertEquals(list.getString(R.string.push_type_vedio_motion), text(rows, 3, R.id.push_type_name));

        // the filter: cameras only, kept for the next visit
        PushCenterFragment center = (PushCenterFragment) list.getParentFragment();
        click(center.getView().findViewById(R.id.title_filter));
        // Choosing cameras drops the gate's message, so the 3 messages become 2.
        click(popupView(R.id.push_camera_message));
        assertEquals(2, rows.getAdapter().getCount() - 1);
        // The cameras choice is saved as local filter value 1. The cloud filter is saved
        // separately, as the cloud tab test shows.
        assertEquals(1, DssGeneralConfigPreferencesProvider.getProvider(mApp).getLocalMessageFilterType());

        // opening a message marks it read and shows its events
        assertEquals("0", stored("VideoBlind")[8]);
        // Under the camera filter, row 1 is the newest camera message: the blind alarm on channel
        // 1.
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        assertEquals("1", stored("VideoBlind")[8]);
        Intent events = shadowOf(list.getActivity()).getNextStartedActivity();
        assertEquals(PushEventsTabActivity.class.getName(), events.getComponent().getClassName());
        // The event screen receives the stored message, whose second field is the camera's
        // database id rather than the pushed uid.
        assertTrue(events.getStringExtra("msg").startsWith("Shop::" + mCamera.getId() + "::1::VideoBlind"));

        // a long press deletes one message
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 1, 0);
        // Confirming the dialog performs the delete, and the camera rows drop from 2 to 1.
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_positive).performClick();
        assertNull(stored("VideoBlind"));
        assertEquals(1, rows.getAdapter().getCount() - 1);

        // the delete button clears the camera messages and leaves the door's
        click(list.getView().findViewById(R.id.message_delete));
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_positive).performClick();
        // This dialog confirm is clicked directly rather than through click(), so pending work is
        // settled here before the checks.
        PlayRig.settle();
        assertNull(stored("VideoMotion"));
        // The door message pushed earlier is still in the door store after the camera messages are
        // gone.
        assertEquals(1, DoorMessageManager.instance().getMassages(mApp).size());
        // With no camera messages left, the empty view is shown.
        assertEquals(View.VISIBLE, list.getView().findViewById(R.id.empty_message_lv).getVisibility());
    }

    @Test
    public void theAlarmTypeChoiceFiltersCameraMessages() throws Exception {
        push("Shop::uid-shop::0::VideoMotion::2026-12-01 08:00:00");
        push("Shop::uid-shop::0::VideoBlind::2026-12-01 09:00:00");
        PushFragment list = openMessageCenter();
        ListView rows = list.getView().findViewById(R.id.device_listview);

        // The title opens the alarm type choice as a popup whose content view is itself the list.
        click(list.getView().findViewById(R.id.title_center_parent));
        ListView types = (ListView) shadowOf(mApp).getLatestPopupWindow().getContentView();
        // Position 2 is passed with no item view; after it is chosen, only the motion message is
        // left.
        types.performItemClick(null, 2, 2);
        assertEquals(1, rows.getAdapter().getCount() - 1);
        assertEquals(list.getString(R.string.push_type_vedio_motion), text(rows, 1, R.id.push_type_name));
    }

    @Test
    public void aFaceDetectionRowShowsThePictureTheChannelTookThen() throws Exception {
        // The simulated camera holds a channel-0 picture taken one second after the alarm time,
        // yet the row is expected to show it.
        PlayRig.sim("10.0.0.5").addPicture(0, TimeUtils.toNetTime(2026, 12, 1, 8, 0, 1), "/pic/face.jpg", jpeg());
        push("Shop::uid-shop::0::FaceDetection::2026-12-01 08:00:00");
        PushFragment list = openMessageCenter();
        ListView rows = list.getView().findViewById(R.id.device_listview);

        // Building the row view starts the picture load, and settle lets it finish before the
        // image is checked.
        ImageView face = rows.getAdapter().getView(1, null, rows).findViewById(R.id.push_img);
        PlayRig.settle();
        assertEquals(View.VISIBLE, face.getVisibility());
        assertTrue(face.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        // The thumbnail is cached under the face picture folder, in a subfolder named by the
        // pushed uid and a file named by the alarm time's digits plus "thumb".
        assertTrue(new File(SDCardUtil.getFacePicturePath(mApp) + "uid-shop/20261201080000thumb.jpg").exists());
    }

    @Test
    public void aFacePushOpensThePersonWithTheAlarmsPictures() throws Exception {
        PlayRig.sim("10.0.0.5").addFile("/face/cap.jpg", jpeg()).addFile("/face/db.jpg", jpeg()).addFile("/face/ori.jpg", jpeg());
        // Text after '::||' is a JSON detail carrying the matched database and person, the
        // similarity, three picture paths on the device, and face attributes.
        push("Shop::uid-shop::0::FaceComparision::2026-12-01 08:00:00::||{\"EventDetail\":{\"DataBaseName\":\"Staff\",\"Similarity\":87,"
                + "\"ObjPath\":\"/face/cap.jpg\",\"CandPath\":\"/face/db.jpg\",\"OriPath\":\"/face/ori.jpg\",\"Name\":\"Alice\","
                + "\"Sex\":\"man\",\"Age\":\"30\",\"Glasses\":\"WearGlasses\",\"Smile\":\"Smile\",\"Mask\":\"1\",\"Beard\":\"1\"}}");
        PushFragment list = openMessageCenter();
        ListView rows = list.getView().findViewById(R.id.device_listview);
        // The row title is the check string followed by the database name and person name, joined
        // with a dash.
        assertEquals(list.getString(R.string.push_check) + " Staff-Alice", text(rows, 1, R.id.push_type_name));

        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        Intent open = shadowOf(list.getActivity()).getNextStartedActivity();
        // A face match opens the stranger detail screen, with the message passed on in the intent.
        assertEquals(FaceDetectStrangerDetail.class.getName(), open.getComponent().getClassName());

        // The detail screen is built from that same intent, so it reads exactly what the list
        // passed on.
        FaceDetectStrangerDetail face = Robolectric.buildActivity(FaceDetectStrangerDetail.class, open).setup().get();
        PlayRig.settle();
        assertEquals("Alice", ((TextView) face.findViewById(R.id.person_name)).getText().toString());
        assertEquals("87%", ((TextView) face.findViewById(R.id.similarity)).getText().toString());
        assertEquals(face.getString(R.string.common_normal), ((TextView) face.findViewById(R.id.state)).getText().toString());
        // Field 15 is a face comparison message's read flag, and it is set once the detail has
        // opened.
        assertEquals("1", stored("FaceComparision")[15]);
        // the pictures came from the device; a tap shows them full screen
        face.findViewById(R.id.capture_pic).performClick();
        Intent pictures = shadowOf(face).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), pictures.getComponent().getClassName());
        ArrayList<String> paths = pictures.getStringArrayListExtra("paths");
        // One local path per picture in the detail, each downloaded from the simulated device.
        assertEquals(3, paths.size());
        assertTrue(new File(paths.get(0)).exists());
    }

    @Test
    public void aFaceDetailReportsAPictureTheDeviceHasNot() throws Exception {
        // Only two of the three pictures exist on the simulated device; the original path given
        // below points at a file it lacks.
        PlayRig.sim("10.0.0.5").addFile("/face/cap.jpg", jpeg()).addFile("/face/db.jpg", jpeg());
        String[] fields = faceMessage("8", "/face/gone.jpg").split("::");
        // faceMessage yields 24 fields. copyOf with length 17 keeps fields 0 to 16, dropping the
        // attribute fields after them.
        String msg = String.join("::", java.util.Arrays.copyOf(fields, 17));
        FaceDetectDetail face = Robolectric.buildActivity(FaceDetectDetail.class,
                new Intent().putExtra("msg", msg)).setup().get();
        PlayRig.settle();
        // A missing original picture is reported with a toast, while the original picture view
        // stays visible.
        assertEquals(face.getString(R.string.device_soft_ap_step7_confirm_error_tips1), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, face.findViewById(R.id.original_pic).getVisibility());

        // an alarm without an original picture says so, and the two it has are no error
        ShadowToast.reset();
        // Field 12 is the original picture path, and the literal string "null" marks it absent.
        fields[12] = "null";
        face = Robolectric.buildActivity(FaceDetectDetail.class,
                new Intent().putExtra("msg", String.join("::", java.util.Arrays.copyOf(fields, 17)))).setup().get();
        PlayRig.settle();
        // With no original picture, the loss marker shows and no toast is raised, since both
        // remaining pictures exist.
        assertEquals(View.VISIBLE, face.findViewById(R.id.ori_loss).getVisibility());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void aPerimeterAlarmOpensItsDetail() throws Exception {
        push("Shop::uid-shop::0::CrossLineDetection::2026-12-01 08:00:00::||"
                + "{\"EventDetail\":{\"ObjectType\":\"Human\",\"SmallPic\":\"/p/s.jpg\",\"BigPic\":\"/p/b.jpg\"}}");
        PushFragment list = openMessageCenter();
        ListView rows = list.getView().findViewById(R.id.device_listview);
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        Intent open = shadowOf(list.getActivity()).getNextStartedActivity();
        assertEquals(PerimeterDetailActivity.class.getName(), open.getComponent().getClassName());
        // In a tripwire message, field 12 carries the big picture path from the payload.
        assertEquals("/p/b.jpg", open.getStringExtra("msg").split("::")[12]);
    }

    @Test
    public void aLocalAlarmOpensOnTheChannelsItRecordsOrSaysWhyNot() throws Exception {
        push("Shop::uid-shop::0::AlarmLocal::2026-12-01 08:00:00");
        PushFragment list = openMessageCenter();
        ListView rows = list.getView().findViewById(R.id.device_listview);

        // the device has no config for the input: the error is shown and nothing opens
        ShadowToast.reset();
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        PlayRig.settle();
        assertNull(shadowOf(list.getActivity()).getNextStartedActivity());
        assertTrue(ShadowToast.getLatestToast() != null);

        // Bit 1 is set in the first record mask word, and the event screen then gets 1 as its
        // first linked channel number.
        CFG_ALARMIN_INFO info = new CFG_ALARMIN_INFO();
        info.stuEventHandler.dwRecordMask[0] = 0x2;
        // The config is stored on the simulated camera for input 0, the channel the alarm was
        // pushed on.
        PlayRig.sim("10.0.0.5").setConfig("Alarm", 0, info);
        // The same row is tapped again; with the config present, the tap now opens the events.
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        PlayRig.settle();
        Intent events = shadowOf(list.getActivity()).getNextStartedActivity();
        assertEquals(PushEventsTabActivity.class.getName(), events.getComponent().getClassName());
        assertEquals(1, events.getIntArrayExtra("linkChannelNums")[0]);
    }

    @Test
    public void aDoorPushOfARemovedDeviceOpensTheListAlone() throws Exception {
        // Signing in scopes the cloud device store, which is opened below under that user name.
        ProviderManager.getAccountProvider().saveUserAccount("tester", "account-pw");
        DeviceEntity gate = new DeviceEntity();
        gate.setSN("SN-GATE");
        gate.setDeviceName("Gate");
        gate.setType(1);
        DeviceDao.getInstance(mApp, "tester").add(gate);
        // The push names the gate by its serial and arrives while the device is still stored, so a
        // notification is posted.
        push("Gate::SN-GATE::0::alarmPIR::2026-12-01 09:00:00");
        // The device is deleted after the push, leaving the notification pointing at a device that
        // no longer exists.
        DeviceDao.getInstance(mApp, "tester").deleteById(DeviceDao.getInstance(mApp, "tester").getDeviceBySN("SN-GATE").getId());
        CCTVMainActivity main = openFrom(lastNotification());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void messagesOpenOnlyWithTheStorageTheyNeed() throws Exception {
        push("Shop::uid-shop::0::VideoMotion::2026-12-01 08:00:00");
        PushFragment list = openMessageCenter();
        ListView rows = list.getView().findViewById(R.id.device_listview);
        // With external storage unmounted, the tap gets a toast and opens nothing.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        assertNull(shadowOf(list.getActivity()).getNextStartedActivity());
        assertEquals(list.getString(com.mm.android.playmodule.R.string.pb_sdcard_not_exist), ShadowToast.getTextOfLatestToast());

        // an empty list has nothing to delete
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Deleting by type "all" empties the local store, and onReceive makes the list reload from
        // it.
        PushMessageManager.instance(mApp).detMsgsByAlarmType("all");
        list.onReceive();
        PlayRig.settle();
        click(list.getView().findViewById(R.id.message_delete));
        // With no rows, the delete button gives only a no-data toast.
        assertEquals(list.getString(com.mm.android.playmodule.R.string.push_no_data), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theCloudTabAsksToSignInOrListsTheCloudDevicesMessages() throws Exception {
        // This message is written straight into the store under key 3 and ends in "false". The one
        // under key 4 ends in "true" and is the only one the cloud list shows.
        store("3", "Shop::" + mCamera.getId() + "::0::VideoMotion::2026-12-01 08:00:00::uid-shop::0::3::0::false");
        PushFragment list = openMessageCenter();
        PushCenterFragment center = (PushCenterFragment) list.getParentFragment();

        click(center.getView().findViewById(R.id.cloud));
        // While signed out, the cloud tab shows the sign-in page in the content slot.
        assertTrue(center.getChildFragmentManager().findFragmentById(R.id.push_content) instanceof MessageLoginFragment);

        // a refused sign-in (as a good one) brings the message center back to its local tab
        Easy4IpComponentApi.instance().addAccount("messages@example.com", "account-pw");
        ((EditText) center.getView().findViewById(R.id.cloud_storage_login_user)).setText("messages@example.com");
        ((EditText) center.getView().findViewById(R.id.cloud_storage_login_pwd)).setText("wrong");
        click(center.getView().findViewById(R.id.cloud_storage_login_btn));
        // The refused sign-in leaves the saved login password empty.
        assertEquals("", ProviderManager.getAccountProvider().getLoginPassword());
        assertTrue(center.getChildFragmentManager().findFragmentById(R.id.push_content) instanceof PushFragment);
        click(center.getView().findViewById(R.id.cloud));
        ((EditText) center.getView().findViewById(R.id.cloud_storage_login_user)).setText("messages@example.com");
        ((EditText) center.getView().findViewById(R.id.cloud_storage_login_pwd)).setText("account-pw");
        // The guard is reset here because this login tap calls performClick directly and settles
        // on its own.
        resetClickGuard();
        center.getView().findViewById(R.id.cloud_storage_login_btn).performClick();
        PlayRig.settle();
        // The accepted sign-in saves the password, and the content slot is back on the local list.
        assertEquals("account-pw", ProviderManager.getAccountProvider().getLoginPassword());
        assertTrue(center.getChildFragmentManager().findFragmentById(R.id.push_content) instanceof PushFragment);
        // a cloud device's alarm, stored while signed in
        store("4", "Porch::1000005::0::VideoMotion::2026-12-01 09:00:00::SN-PORCH::0::4::0::true");

        // Now signed in, the cloud tab shows the cloud message list.
        click(center.getView().findViewById(R.id.cloud));
        MessageCenterFragment cloud = (MessageCenterFragment) center.getChildFragmentManager().findFragmentById(R.id.push_content);
        ListView rows = cloud.getView().findViewById(com.mm.android.messagemodule.R.id.message_listview);
        // Only the key 4 message is listed, and the local camera message is not.
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("Porch", text(rows, 0, R.id.push_device));

        // the door station filter: the cloud keeps no door messages here
        click(center.getView().findViewById(R.id.title_filter));
        click(popupView(R.id.push_vto_message));
        assertEquals(0, rows.getAdapter().getCount());
        // The cloud filter saves the door station choice as 2, separately from the local filter
        // value.
        assertEquals(2, DssGeneralConfigPreferencesProvider.getProvider(mApp).getCloudMessageFilterType());
    }

    @Test
    public void alarmBoxMessagesShowUnderTheirFilterAndTheBoxsAlarmIsCancelled() throws Exception {
        Device box = mRig.addDevice(2, "Box", "10.0.0.7", 1, PlayRig.PASSWORD);
        box.setUid("uid-box");
        box.setAlarm(true);
        DeviceManager.instance().updateDevice(box);
        // An alarm part on the box's first input is named and linked to the camera's channel 0.
        // The box row then shows the part name, and opening it leads to that camera's events.
        AlarmPart part = new AlarmPart();
        part.setAlarmboxsn("10.0.0.7");
        part.setChannelID(0);
        part.setName("Hall door");
        part.setAssDeviceChannelId(ChannelManager.instance().getChannelByDIDAndNum(mCamera.getId(), 0).getId());
        AlarmPartManager.instance().insertAlarmPartList(java.util.Collections.singletonList(part));
        push("Shop::uid-shop::0::VideoMotion::2026-12-01 08:00:00");
        // This later push is the one the box filter below must leave alone in the list.
        push("Box::uid-box::0::AlarmLocal::2026-12-01 11:00:00");

        PushFragment list = openMessageCenter();
        PushCenterFragment center = (PushCenterFragment) list.getParentFragment();
        click(center.getView().findViewById(R.id.title_filter));
        click(popupView(R.id.push_box_message));
        ListView rows = list.getView().findViewById(R.id.device_listview);
        assertEquals(1, rows.getAdapter().getCount() - 1);
        // The row name joins the box name and part name with an underscore.
        assertEquals("Box_Hall door", text(rows, 1, R.id.push_device));
        assertEquals(list.getString(R.string.push_type_alarmbox_invade), text(rows, 1, R.id.push_type_name));

        // opening it marks it read and shows the events of the camera the part is linked to
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        // Box messages are kept in the messages manager under the serial the part was given, and
        // this one is read once opened.
        assertTrue(MessagesManager.instance().getMessageBySN("10.0.0.7").get(0).getChecked());
        Intent events = shadowOf(list.getActivity()).getNextStartedActivity();
        assertEquals(EventsTabActivity.class.getName(), events.getComponent().getClassName());

        // the box's sounding alarm is cancelled on the box
        click(list.getView().findViewById(R.id.alarm_cancle));
        // The cancel button pops a list of alarm boxes, and position 1 is tapped for the box.
        ListView boxes = shadowOf(mApp).getLatestPopupWindow().getContentView().findViewById(R.id.favorite_list);
        boxes.performItemClick(null, 1, 1);
        PlayRig.settle();
        // Exactly one control command reached the simulated box.
        assertEquals(1, PlayRig.sim("10.0.0.7").controls.size());
        assertEquals(list.getString(com.mm.android.playmodule.R.string.alarmbox_message_cancel_alarm_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPushNotificationOpensItsMessagesEvents() throws Exception {
        // a camera alarm: its events
        push("Shop::uid-shop::1::VideoMotion::2026-12-01 08:00:00");
        // The notification's saved intent starts the main screen, which passes on to the camera's
        // events.
        CCTVMainActivity main = openFrom(lastNotification());
        Intent events = shadowOf(main).getNextStartedActivity();
        assertEquals(PushEventsTabActivity.class.getName(), events.getComponent().getClassName());
        assertTrue(events.getStringExtra("msg").startsWith("Shop::" + mCamera.getId() + "::1::VideoMotion"));
        // Ended here by hand because openFrom below replaces mMain, and tearDown ends only the
        // last controller.
        mMain.pause().stop().destroy();

        // a cloud door station's alarm: the door events on its channel
        ProviderManager.getAccountProvider().saveUserAccount("tester", "account-pw");
        DeviceEntity gate = new DeviceEntity();
        gate.setSN("SN-GATE");
        gate.setDeviceName("Gate");
        gate.setType(1);
        DeviceDao.getInstance(mApp, "tester").add(gate);
        // The expected id is the cloud database id plus one million, as the forwarded message is
        // asserted to carry it.
        int gateId = DeviceDao.getInstance(mApp, "tester").getDeviceBySN("SN-GATE").getId() + 1000000;
        push("Gate::SN-GATE::0::alarmPIR::2026-12-01 09:00:00");
        main = openFrom(lastNotification());
        events = shadowOf(main).getNextStartedActivity();
        assertEquals(DoorPushEventsTabActivity.class.getName(), events.getComponent().getClassName());
        // The door events screen receives the message with that id in place of the serial.
        assertEquals("Gate::" + gateId + "::0::alarmPIR::2026-12-01 09:00:00", events.getStringExtra("msg"));
    }

    @Test
    public void aNotificationOpenedLeavesEveryMessageListedOnce() throws Exception {
        push("Shop::uid-shop::0::VideoMotion::2026-12-01 08:00:00");
        push("Shop::uid-shop::1::VideoBlind::2026-12-01 10:00:00");
        // The last notification belongs to the second push, so opening it marks only the blind
        // alarm read.
        openFrom(lastNotification());
        mMain.pause().stop().destroy();
        // This third push comes after the main screen is gone. The list must still hold three
        // messages, none duplicated by the notification open.
        push("Shop::uid-shop::0::AlarmLocal::2026-12-01 11:00:00");

        ListView rows = openMessageCenter().getView().findViewById(R.id.device_listview);
        assertEquals(3, rows.getAdapter().getCount() - 1);
        assertEquals("1", stored("VideoBlind")[8]);
        assertEquals("0", stored("VideoMotion")[8]);
    }

    @Test
    public void aNotificationOpenedMarksTheReadFieldOfItsLayout() throws Exception {
        push("Shop::uid-shop::0::CrossLineDetection::2026-12-01 08:00:00::||"
                + "{\"EventDetail\":{\"ObjectType\":\"Human\",\"SmallPic\":\"/p/s.jpg\",\"BigPic\":\"/p/b.jpg\"}}");
        // The stored message's read flag must be written at the index its own layout uses.
        openFrom(lastNotification());
        mMain.pause().stop().destroy();
        // a tripwire's read flag is at 8; its small picture stays
        assertEquals("1", stored("CrossLineDetection")[8]);
        assertEquals("/p/s.jpg", stored("CrossLineDetection")[11]);
        // This mask value is 0, unlike faceMessage's 1, so reading field 22 shows the pushed value
        // kept its place.
        push("Shop::uid-shop::0::FaceComparision::2026-12-01 09:00:00::||{\"EventDetail\":{\"DataBaseName\":\"Staff\",\"Similarity\":87,"
                + "\"ObjPath\":\"/face/cap.jpg\",\"CandPath\":\"/face/db.jpg\",\"OriPath\":\"/face/ori.jpg\",\"Name\":\"Alice\","
                + "\"Sex\":\"man\",\"Age\":\"30\",\"Glasses\":\"WearGlasses\",\"Smile\":\"Smile\",\"Mask\":\"0\",\"Beard\":\"1\"}}");
        // The main screen built here is left for tearDown to end.
        openFrom(lastNotification());
        // a face match's read flag is at 15; its mask field stays
        assertEquals("1", stored("FaceComparision")[15]);
        assertEquals("0", stored("FaceComparision")[22]);
    }

    @Test
    public void aWiredAlarmHostAddedOnTheAddScreenListsItsAlarm() throws Exception {
        // A simulated alarm host is registered for the add screen to log into; its serial is typed
        // in lower case below.
        com.company.NetSDK.SimDevice.register(new com.company.NetSDK.SimDevice("10.0.0.8", 37777, "HOST01")).addUser("adminhost-pw", "host-pw");
        AddAlarmDeviceActivity choice = Robolectric.buildActivity(AddAlarmDeviceActivity.class).setup().get();
        choice.findViewById(R.id.wired_alarm_device_ll).performClick();
        AlarmBoxDetailActivity add = Robolectric.buildActivity(AlarmBoxDetailActivity.class,
                shadowOf(choice).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) add.findViewById(R.id.alarmbox_edit_name)).setText("Hall");
        ((EditText) add.findViewById(R.id.alarmbox_edit_serial)).setText("host01");
        ((EditText) add.findViewById(R.id.alarmbox_edit_password)).setText("host-pw");
        add.findViewById(R.id.preview_btn).performClick();
        // The add flow may need several settle rounds; the cap of 50 stops a flow that never
        // finishes from looping forever.
        for (int i = 0; i < 50 && !add.isFinishing(); i++) {
            PlayRig.settle();
        }
        // The new host's id comes back as box_id in the result intent, and the default -1 would
        // match no device.
        Device host = DeviceManager.instance().getDeviceByID(shadowOf(add).getResultIntent().getIntExtra("box_id", -1));
        host.setAlarm(true);
        DeviceManager.instance().updateDevice(host);
        // The detail gives the alarm means and zone index 2.
        push("Hall::" + host.getUid() + "::0::AreaAlarm::2026-12-01 08:00:00::||{\"EventDetail\":{\"Means\":\"Intrusion\",\"Index\":2}}");

        ListView rows = openMessageCenter().getView().findViewById(R.id.device_listview);
        assertEquals(1, rows.getAdapter().getCount() - 1);
        // The zone index 2 from the payload appears as Zone2, after the host name, means and area.
        assertEquals("Hall Intrusion Area1 Zone2", text(rows, 1, R.id.push_device));
    }

    @Test
    public void aSystemPushOpensTheSettingsThenTheAccountsSystemMessages() throws Exception {
        // A system message for the signed-in account is seeded on the cloud side.
        ProviderManager.getAccountProvider().saveUserAccount("system@example.com", "account-pw");
        ((SaasProvider) ProviderManager.getSassProvider()).addSystemMessage("system@example.com", "Service", "Maintenance tonight", "2026-12-01 08:00:00");
        // The payload travels in the message body with an empty data map, and the service start
        // below posts its notification.
        Intent delivered = FirebaseMessagingService.deliver(mApp, new RemoteMessage(
                "{\"type\":\"70\",\"msgType\":\"Service\",\"alert\":{\"body\":\"Maintenance tonight\"}}", new HashMap<String, String>()));
        Robolectric.buildService(ReceivePushMsgService.class, delivered).create().startCommand(0, 1);
        // Idling the main looper runs what the service posted, before the notification is read.
        shadowOf(Looper.getMainLooper()).idle();

        CCTVMainActivity main = openFrom(lastNotification());
        // The notification lands the main screen on the settings page before it starts the system
        // messages screen.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_content_fragment) instanceof UniSettingFragment);
        Intent messages = shadowOf(main).getNextStartedActivity();
        assertEquals(PersonMessageActivity.class.getName(), messages.getComponent().getClassName());
        PersonMessageActivity screen = Robolectric.buildActivity(PersonMessageActivity.class, messages).setup().get();
        PlayRig.settle();
        ListView rows = screen.findViewById(R.id.message_listview);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("Maintenance tonight", text(rows, 0, R.id.push_type_name));
        assertEquals(View.GONE, screen.findViewById(R.id.empty_message_lv).getVisibility());
    }

    @Test
    public void theSystemMessagesScreenHostsThePersonalMessages() {
        // Built with no intent extras, as from the settings page.
        PersonMessageActivity screen = Robolectric.buildActivity(PersonMessageActivity.class).setup().get();
        assertEquals(screen.getString(R.string.setting_system_message),
                ((TextView) screen.findViewById(R.id.title_center)).getText().toString());
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.message_layout) instanceof PersonalMessageFragment);
        // signed out: the cloud gives no system messages
        PlayRig.settle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.empty_message_lv).getVisibility());
        screen.findViewById(R.id.title_left_image).performClick();
        // The title's back image finishes the screen.
        assertTrue(screen.isFinishing());
    }

    /**
     * Builds the main screen from a notification's intent and keeps its controller in mMain for
     * tearDown.
     */
    private CCTVMainActivity openFrom(Intent notification) {
        mMain = Robolectric.buildActivity(CCTVMainActivity.class, notification).setup();
        PlayRig.settle();
        return mMain.get();
    }

    /**
     * Returns the intent behind the content PendingIntent of the last posted notification; with
     * none posted, the list lookup throws.
     */
    private Intent lastNotification() {
        NotificationManager nm = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(nm).getAllNotifications();
        return shadowOf(all.get(all.size() - 1).contentIntent).getSavedIntent();
    }

    /** A face comparison message as kept: the matched person, the three pictures, the read flag at 15. */
    private String faceMessage(String key, String original) {
        // 24 fields: the key sits at 7, the original path at 12, the read flag at 15 and the mask
        // at 22.
        return "Shop::" + mCamera.getId() + "::0::FaceComparision::2026-12-01 08:00:00::uid-shop::0::" + key
                + "::Staff::87::/face/cap.jpg::/face/db.jpg::" + original + "::Alice::Shop::0::false::0::man::30::WearGlasses::Smile::1::1";
    }

    private void store(String key, String msg) {
        // commit writes synchronously, so the value is in place before the screen reads it.
        mApp.getSharedPreferences("pushMessage", Context.MODE_PRIVATE).edit().putString(key, msg).commit();
    }

    private static byte[] jpeg() {
        // A small 8x8 bitmap compressed as JPEG at quality 80 gives valid image bytes for the
        // simulated devices.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return out.toByteArray();
    }

    /** The message store is kept once per process, on the application of the test that made it. */
    private static void forgetMessageStore() throws Exception {
        java.lang.reflect.Field store = PushMessageManager.class.getDeclaredField("sInstance");
        store.setAccessible(true);
        // Setting the static field to null drops the kept store.
        store.set(null, null);
    }

    /** Opens the message page of the main screen and returns its local list. */
    private PushFragment openMessageCenter() {
        mMain = Robolectric.buildActivity(CCTVMainActivity.class, new Intent().putExtra("Position", -1)).setup();
        CCTVMainActivity main = mMain.get();
        // Switches the main screen to its message page, and settle lets the page's fragments
        // attach before the child lookup.
        MainNativationHelper.goMainPage(MainNativationHelper.FunctionMode.message, new Bundle());
        PlayRig.settle();
        Fragment page = main.getSupportFragmentManager().findFragmentById(R.id.main_content_fragment);
        // The message page holds its local list as a child fragment in push_content.
        return (PushFragment) page.getChildFragmentManager().findFragmentById(R.id.push_content);
    }

    private Device subscribed(Device device, String uid) {
        device.setUid(uid);
        DeviceManager.instance().updateDevice(device);
        // The subscription covers VideoMotion from 0 to Long.MAX_VALUE, on the device's id and
        // uid.
        PushManager.instance().insertPushItem(new PushItem(0, device.getId(), uid, "VideoMotion", 0, Long.MAX_VALUE));
        // Re-read so the returned device is what was stored.
        return DeviceManager.instance().getDeviceByID(device.getId());
    }

    private void push(String msg) {
        HashMap<String, String> data = new HashMap<>();
        data.put("msg", msg);
        // The payload rides in the data map under "msg", and delivery yields the intent for the
        // app's push service.
        Intent delivered = FirebaseMessagingService.deliver(mApp, new RemoteMessage(null, data));
        Robolectric.buildService(ReceivePushMsgService.class, delivered).create().startCommand(0, 1);
        // Idling the main looper finishes the service's posted work, such as the notification,
        // before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The stored camera message of this alarm type, as fields. */
    private String[] stored(String alarmType) {
        // Scans every stored value while ignoring keys, so the first match in the map's own order
        // is returned.
        for (Object value : mApp.getSharedPreferences("pushMessage", Context.MODE_PRIVATE).getAll().values()) {
            // Field 3 of a stored message is its alarm type.
            if (value instanceof String && ((String) value).split("::")[3].equals(alarmType)) {
                return ((String) value).split("::");
            }
        }
        // Null means no stored message of that type, which the delete checks rely on.
        return null;
    }

    private static String text(ListView rows, int position, int id) {
        // Builds a fresh row view for the position each time and reads one text view from it.
        return ((TextView) rows.getAdapter().getView(position, null, rows).findViewById(id)).getText().toString();
    }

    private View popupView(int id) {
        // Reads the latest popup the app showed, so it must follow the tap that opened it.
        return shadowOf(mApp).getLatestPopupWindow().getContentView().findViewById(id);
    }

    /** The app's double-tap guard forgets the last tap. */
    private static void resetClickGuard() throws Exception {
        java.lang.reflect.Field last = UIUtility.class.getDeclaredField("mLastClickTime");
        last.setAccessible(true);
        // A last click time of zero makes the next tap count as a first tap.
        last.setLong(null, 0L);
    }

    /** A tap, past the app's double-tap guard. */
    private static void click(View view) throws Exception {
        resetClickGuard();
        view.performClick();
        // Settles after the tap so its posted work is done before the test checks.
        PlayRig.settle();
    }
}

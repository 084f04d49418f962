/*
 * Sends a door-call push through ReceivePushMsgService while the app's process is marked
 * foreground, then follows the calling screen it starts. The test checks the intent's target and
 * message, the fragment's Answer button, the presenter's talking state, and the read flag of the
 * stored door message. A second test opens the calling screen from a message string while no
 * device is stored, and the screen must stay open. JUnit runs tearDown after every test, so each
 * new PlayRig is followed by PlayRig.tearDown.
 */
package com.mm.android.playphone.door;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.mm.android.direct.commonmodule.c2dm.ReceivePushMsgService;
import com.mm.android.direct.door.eventmassage.DoorMessageManager;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.mvp.presenter.DoorCallingPresenter;
import com.mm.android.playphone.PlayRig;
import com.mm.android.playphone.preview.door.DoorCallingActivity;
import com.mm.android.playphone.preview.door.DoorCallingFragment;
import com.mm.db.Device;
import com.mm.db.DeviceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;

/**
 * A door station calls while the app is in front: the push opens the calling screen on that call,
 * whose Answer starts the talk and marks the call answered.
 */
@RunWith(RobolectricTestRunner.class)
public class DoorCallTest {
    /**
     * JUnit runs this after each test, failed ones too, so no rig set up here outlives its test.
     */
    @After
    public void tearDown() {
        PlayRig.tearDown();
    }

    @Test
    public void aCallInTheForegroundOpensTheCallingScreen() {
        PlayRig rig = new PlayRig();
        Device door = rig.addDevice(1, "Gate", "10.0.0.20", 1, PlayRig.PASSWORD);
        // The uid is set on the device object and then passed to DeviceManager.updateDevice, so
        // the manager's record holds it when the push is handled.
        door.setUid("VTO-UID");
        DeviceManager.instance().updateDevice(door);
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric's ActivityManager shadow is given one process for this package, with
        // foreground importance, so code asking whether the app is in front sees that it is.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));

        // The payload has one "msg" entry, and the test relies only on its "::CallNoAnswered::"
        // part, which must reach the started intent unchanged.
        HashMap<String, String> data = new HashMap<>();
        data.put("msg", "Gate::VTO-UID::0::CallNoAnswered::2026-12-17 04:01:00::CALL7");
        // The intent built from the RemoteMessage starts a Robolectric-built ReceivePushMsgService
        // through create then startCommand. Idling the main looper then runs any posted work
        // before the started activity is read.
        Intent delivered = FirebaseMessagingService.deliver(app, new RemoteMessage(null, data));
        Robolectric.buildService(ReceivePushMsgService.class, delivered).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();

        // getNextStartedActivity returns the earliest activity start not yet taken, so the calling
        // screen must be the first one the push started.
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(DoorCallingActivity.class.getName(), call.getComponent().getClassName());
        assertTrue(call.getStringExtra("msg").contains("::CallNoAnswered::"));
        // The screen is built from the same intent the service produced, so it sees the extras the
        // push put there.
        DoorCallingActivity screen = Robolectric.buildActivity(DoorCallingActivity.class, call).setup().get();
        PlayRig.settle();
        DoorCallingFragment page = (DoorCallingFragment) screen.getSupportFragmentManager().findFragmentById(R.id.content);
        assertFalse(screen.isFinishing());

        // the call shows Answer, which starts the talk and marks the call's message answered
        View answer = page.getView().findViewById(R.id.door_answer);
        assertEquals(View.VISIBLE, answer.getVisibility());
        // get(0) takes the first stored door message as this call's message, which holds while the
        // push is the only one delivered.
        assertFalse(DoorMessageManager.instance().getMassages(app).get(0).mIsRead);
        answer.performClick();
        PlayRig.settle();
        // Answering must both start talking and hide the button, so a second tap is impossible.
        assertTrue(PlayRig.<DoorCallingPresenter>presenter(page).isTalking());
        assertEquals(View.GONE, answer.getVisibility());
        assertTrue(DoorMessageManager.instance().getMassages(app).get(0).mIsRead);

        // a calling screen started without the call's message closes
        DoorCallingActivity empty = Robolectric.buildActivity(DoorCallingActivity.class,
                new Intent(app, DoorCallingActivity.class).putExtra("NoAnswerCall", true)).setup().get();
        PlayRig.settle();
        assertTrue(empty.isFinishing());
    }

    @Test
    public void aCallOfADoorNoLongerStoredStillOpensTheCallingScreen() {
        // No addDevice call here, so the screen has no stored device to match the message against.
        new PlayRig();
        Intent call = new Intent(RuntimeEnvironment.getApplication(), DoorCallingActivity.class).putExtra("NoAnswerCall", true)
                .putExtra("msg", "1::CallNoAnswered::call::7::CALL7::0::2026-12-17 04:01:00::0::0");
        DoorCallingActivity screen = Robolectric.buildActivity(DoorCallingActivity.class, call).setup().get();
        PlayRig.settle();
        assertFalse(screen.isFinishing());
    }
}

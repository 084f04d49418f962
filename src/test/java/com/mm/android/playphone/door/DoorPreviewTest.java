/*
 * Opens the door preview fragment through PlayRig, with the stored device's id under "gIds". It
 * checks that the first play window is playing, then asks the presenter to unlock channel 0 and
 * reads the control commands the simulated device at that address recorded.
 */
package com.mm.android.playphone.door;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.DoorPreviewPresenter;
import com.mm.android.playphone.PlayRig;
import com.mm.android.playphone.preview.door.DoorPreviewFragment;
import com.mm.db.Device;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Door station (VTO) preview as the app starts it: the door page given the station's device id.
 */
@RunWith(RobolectricTestRunner.class)
public class DoorPreviewTest {
    @After
    public void tearDown() {
        PlayRig.tearDown();
    }


    @Test
    public void theDoorStationsChannelPlaysAndTheDoorOpens() {
        PlayRig rig = new PlayRig();
        Device door = rig.addDevice(1, "Front door", "10.0.0.20", 1, PlayRig.PASSWORD);
        Bundle args = new Bundle();
        args.putInt("gIds", door.getId());
        // The fragment reads "gIds" as a single device id here, not as a list of channel ids.
        DoorPreviewFragment<DoorPreviewPresenter> f = PlayRig.show(new DoorPreviewFragment<DoorPreviewPresenter>(), args);
        PlayWindow window = (PlayWindow) f.getView().findViewById(R.id.play_window);
        assertEquals(PlayHelper.PlayState.STATUS_PLAYING.ordinal(), window.getPlayerStatus(0));

        DoorPreviewPresenter presenter = PlayRig.presenter(f);
        // Channel 0 is the door's only channel. After settle, the command must appear in the
        // simulator's controls list.
        presenter.unLockControl(0);
        PlayRig.settle();
        // The whole controls list is the failure message, so a failing run shows what was actually
        // sent.
        assertTrue(PlayRig.sim("10.0.0.20").controls.toString(),
                PlayRig.sim("10.0.0.20").controls.contains("272 {\"nChannelID\":0}"));
    }
}

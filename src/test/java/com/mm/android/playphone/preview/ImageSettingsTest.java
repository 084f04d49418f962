/*
 * Shows PreviewFragment on channel 1 of a simulated two-channel device whose video colour, encode
 * config and extra-stream resolutions are preset. The tests drive the presenter's colour control
 * and the page's stream settings popup, reading back what the simulator holds after each write.
 * setUp keeps the simulator, presenter and fragment in fields for both tests. find walks the
 * popup's views to collect its text fields and save button.
 */
package com.mm.android.playphone.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.company.NetSDK.AV_CFG_ChannelVideoColor;
import com.company.NetSDK.CFG_ENCODE_INFO;
import com.company.NetSDK.SimDevice;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.mvp.presenter.PreviewPresenter;
import com.mm.android.playmodule.preview.BasePreviewFragment;
import com.mm.android.playphone.PlayRig;
import com.mm.android.playphone.preview.camera.PreviewFragment;
import com.mm.db.ChannelManager;
import com.mm.db.Device;
import com.mm.params.EncodeCapabilities;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Colour and encode settings of the playing channel, read from the device and written back.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageSettingsTest {
    @After
    public void tearDown() {
        PlayRig.tearDown();
    }

    private SimDevice sim;
    private PreviewPresenter presenter;
    private PreviewFragment<PreviewPresenter> fragment;

    @Before
    public void setUp() {
        PlayRig rig = new PlayRig();
        Device device = rig.addDevice("Yard", "10.0.0.9", 2, PlayRig.PASSWORD, "AuthManuCtr");
        sim = PlayRig.sim("10.0.0.9");
        // Channel 1 starts with brightness 50 and contrast 95, so a raise of contrast runs into
        // the top.
        AV_CFG_ChannelVideoColor color = new AV_CFG_ChannelVideoColor();
        color.stuColor[0].nBrightness = 50;
        color.stuColor[0].nContrast = 95;
        sim.setConfig("VideoColor", 1, color);
        // The extra stream is 1280 by 720 at 25 frames and bit rate 2048, which the stream popup
        // later shows as "25" and "2048".
        CFG_ENCODE_INFO encode = new CFG_ENCODE_INFO();
        encode.stuExtraStream[0].stuVideoFormat.nWidth = 1280;
        encode.stuExtraStream[0].stuVideoFormat.nHeight = 720;
        encode.stuExtraStream[0].stuVideoFormat.nFrameRate = 25;
        encode.stuExtraStream[0].stuVideoFormat.nBitRate = 2048;
        sim.setConfig("Encode", 1, encode);
        EncodeCapabilities caps = new EncodeCapabilities();
        caps.extraResolutions = new String[]{"1280*720", "1920*1080"};
        sim.setConfig("EncodeCaps", 1, caps);

        ArrayList<Integer> ids = new ArrayList<>();
        ids.add(ChannelManager.instance().getChannelByDIDAndNum(device.getId(), 1).getId());
        Bundle args = new Bundle();
        args.putIntegerArrayList("gIds", ids);
        fragment = PlayRig.show(new PreviewFragment<PreviewPresenter>(), args);
        presenter = PlayRig.presenter(fragment);
    }

    @Test
    public void colourIsReadChangedAndWrittenBack() {
        // The colour config is fetched first, so the following control steps change values read
        // from the device.
        presenter.getColorConfigAction();
        PlayRig.settle();
        // Brightness goes from 50 to 60 and is written back to the simulator.
        presenter.colorControl(4, true);
        PlayRig.settle();
        AV_CFG_ChannelVideoColor written = sim.getConfig("VideoColor", 1, AV_CFG_ChannelVideoColor.class);
        assertEquals(60, written.stuColor[0].nBrightness);
        // a step past the top stays at 100
        presenter.colorControl(5, true);
        PlayRig.settle();
        assertEquals(100, sim.getConfig("VideoColor", 1, AV_CFG_ChannelVideoColor.class).stuColor[0].nContrast);
        // 8 puts every value back to the middle
        presenter.colorControl(8, false);
        PlayRig.settle();
        written = sim.getConfig("VideoColor", 1, AV_CFG_ChannelVideoColor.class);
        assertEquals(50, written.stuColor[0].nBrightness);
        assertEquals(50, written.stuColor[0].nContrast);
    }

    @Test
    public void encodeSettingsAreShownAndSaved() throws Exception {
        // the page's stream control, then the stream settings in its choices: the stream played (extra)
        fragment.getView().findViewById(R.id.stream_switch).performClick();
        PlayRig.settle();
        ViewGroup choices = (ViewGroup) fragment.getView().findViewById(R.id.float_container);
        // The third child of the choices container is taken to be the stream settings entry.
        choices.getChildAt(2).performClick();
        PlayRig.settle();
        // The popup is a private field of BasePreviewFragment and is read by reflection.
        Field popField = BasePreviewFragment.class.getDeclaredField("mStreamConfigGetPop");
        popField.setAccessible(true);
        View content = ((PopupWindow) popField.get(fragment)).getContentView();
        List<EditText> fields = new ArrayList<>();
        // find collects text fields in depth-first order, so field 0 is the frame rate and field 1
        // the bit rate.
        Button save = find(content, fields);
        assertNotNull(save);
        assertEquals("25", fields.get(0).getText().toString());
        assertEquals("2048", fields.get(1).getText().toString());
        // an empty field: the save fails and nothing is sent
        fields.get(0).setText("");
        save.performClick();
        PlayRig.settle();
        assertEquals(fragment.getString(R.string.common_msg_save_cfg_failed), ShadowToast.getTextOfLatestToast());
        // The refused save left the simulator's frame rate at 25.
        assertEquals(25, sim.getConfig("Encode", 1, CFG_ENCODE_INFO.class).stuExtraStream[0].stuVideoFormat.nFrameRate);
        fields.get(0).setText("15");
        save.performClick();
        PlayRig.settle();
        CFG_ENCODE_INFO written = sim.getConfig("Encode", 1, CFG_ENCODE_INFO.class);
        assertEquals(15, written.stuExtraStream[0].stuVideoFormat.nFrameRate);
        // Only the frame rate was edited, so the width stays 1280 and the other values are sent
        // back as read.
        assertEquals(1280, written.stuExtraStream[0].stuVideoFormat.nWidth);
    }

    /**
     * Walks the view tree depth-first, adding every EditText to fields and returning the first
     * Button found. The search goes on after a Button is found, so text fields after it are still
     * collected. A view that is none of the three yields null.
     */
    private static Button find(View v, List<EditText> fields) {
        if (v instanceof EditText) {
            fields.add((EditText) v);
        } else if (v instanceof Button) {
            return (Button) v;
        } else if (v instanceof ViewGroup) {
            Button found = null;
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = find(((ViewGroup) v).getChildAt(i), fields);
                found = found == null ? b : found;
            }
            return found;
        }
        return null;
    }
}

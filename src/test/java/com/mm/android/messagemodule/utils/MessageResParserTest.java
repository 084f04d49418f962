/*
 * Checks MessageResParser's mappings with the app's resources under Robolectric.
 * getAlarmMessageTitle turns a JSON payload into a two-element array: a sender title and a
 * summary. The other helpers map message and accessory types to cover drawables, new type names
 * and event ids.
 */
package com.mm.android.messagemodule.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.mm.android.messagemodule.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MessageResParserTest {
    /**
     * The application context supplies the default string resources that the expected texts are
     * written in.
     */
    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void pushTitlesFollowTheSenderAndTheMessageType() {
        // For a camera alarm, the first element is the channel name from cname, and the second
        // joins it with the alarm's text.
        assertArrayEquals(new String[]{"Gate", "Gate PIR alarm"}, MessageResParser.getAlarmMessageTitle(mContext,
                "{\"msgType\":\"alarmPIR\",\"deviceType\":\"IPC\",\"cname\":\"Gate\",\"remark\":\"\"}"));
        // a lock (no device type) names who came home; a camera names its channel
        assertEquals("Anna came home", MessageResParser.getAlarmMessageTitle(mContext,
                "{\"msgType\":\"beOpenedDoor\",\"cname\":\"Lock\",\"remark\":\"Anna\"}")[1]);
        // With a device type present, beOpenedDoor names the channel from cname and ignores
        // remark.
        assertEquals("Hall Door opened", MessageResParser.getAlarmMessageTitle(mContext,
                "{\"msgType\":\"beOpenedDoor\",\"deviceType\":\"IPC\",\"cname\":\"Hall\",\"remark\":\"\"}")[1]);
        // account-level messages carry the personal title
        assertArrayEquals(new String[]{"Personal", "Bob transferred a device to you"}, MessageResParser.getAlarmMessageTitle(mContext,
                "{\"msgType\":\"transferDeviceNotifyFriend\",\"cname\":\"\",\"remark\":\"\",\"userName\":\"Bob\"}"));
        // text that is no message gives the unknown-alarm summary with an empty channel name
        assertArrayEquals(new String[]{"", " Alarm"}, MessageResParser.getAlarmMessageTitle(mContext, "not json"));
    }

    @Test
    public void coversAndEventIdsFollowTheirTypes() {
        // A plain camera type leaves the alarm type to pick the cover, here the PIR one.
        assertEquals(R.drawable.message_module_message_cover_pir, MessageResParser.getChnAlarmPicResId("alarmPIR", "IPC"));
        // the accessory's kind wins over the alarm type, by its short or its long name
        assertEquals(R.drawable.message_module_message_cover_wd1, MessageResParser.getChnAlarmPicResId("alarmPIR", "WD1"));
        assertEquals(R.drawable.message_module_message_cover_wd1, MessageResParser.getChnAlarmPicResId("videoMotion", "magnetomer"));
        // Message types without a channel map through getAlarmPicResId to their own drawable.
        assertEquals(R.drawable.message_ad2_abnormal, MessageResParser.getAlarmPicResId("pm2.5Abnormal"));
        // Maps the old short accessory name to the upper-case long name the newer types use.
        assertEquals("MAGNETOMER", MessageResParser.oldApType2new("wd1"));

        // Event ids group message types: alarms, personal messages and unbinding each have their
        // own id.
        assertEquals("event_message_new_alarm_message", MessageResParser.getEventId("videoMotion"));
        assertEquals("event_message_new_personal_message", MessageResParser.getEventId("deviceShare"));
        assertEquals("event_message_new_unbind_message", MessageResParser.getEventId("unbindDevice"));
        // An unknown type yields an empty id rather than null or an error.
        assertEquals("", MessageResParser.getEventId("nothing"));
    }
}

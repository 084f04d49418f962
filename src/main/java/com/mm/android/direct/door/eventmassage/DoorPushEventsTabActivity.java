package com.mm.android.direct.door.eventmassage;

import com.mm.android.direct.cctv.push.PushEventsTabActivity;

/**
 * The events of one door station push ("msg": name::device id::0::event type::time): the same
 * tabs as a camera push (recording, pictures, live view) on the door station's channel.
 */
public class DoorPushEventsTabActivity extends PushEventsTabActivity {
}

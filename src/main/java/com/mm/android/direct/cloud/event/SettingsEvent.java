package com.mm.android.direct.cloud.event;

import android.os.Bundle;

import com.mm.android.direct.gdmssphone.baseclass.MessageEvent;

/**
 * Event of the cloud device settings screens, carrying its data in a Bundle; the message word
 * is set after construction.
 */
public class SettingsEvent extends MessageEvent {

    public SettingsEvent(Bundle bundle) {
        super(null);
        setmBundle(bundle);
    }
}

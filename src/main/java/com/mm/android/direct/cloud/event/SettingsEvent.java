package com.mm.android.direct.cloud.event;

import android.os.Bundle;

import com.mm.android.direct.gdmssphone.baseclass.MessageEvent;

/**
 * A settings notice on the bus (e.g. "upgradeComplete" with the device's "devSN" and
 * "upgradeState").
 */
public class SettingsEvent extends MessageEvent {
    public SettingsEvent(Bundle bundle) {
        super(bundle);
    }
}

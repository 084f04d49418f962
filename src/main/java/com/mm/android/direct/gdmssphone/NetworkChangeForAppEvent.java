/*
 * An event type carrying a network state string; NetworkChangeForAppReceiver posts it on EventBus.
 */
package com.mm.android.direct.gdmssphone;

import com.mm.android.direct.gdmssphone.baseclass.MessageEvent;

public class NetworkChangeForAppEvent extends MessageEvent {
    public NetworkChangeForAppEvent(String pEvent) {
        super(pEvent);
    }
}

package com.mm.android.direct.gdmssphone.baseclass;

import android.os.Bundle;

/**
 * Implemented by an activity that takes events from its BaseFragments (sendToActivity).
 */
public interface IEventHandler {
    void handlerFragmentEvent(int messageType, Bundle data, int id);
}

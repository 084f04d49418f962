package com.mm.android.direct.cloud.helper;

import android.os.Bundle;

import com.mm.android.direct.gdmssphone.baseclass.MessageEvent;

/**
 * The cloud password's check result for the password dialog (CloudPwdDialogFragment), carried in a
 * Bundle ("IsResult", "result").
 */
public class CloudPwdResultEvent extends MessageEvent {

    public CloudPwdResultEvent(Bundle bundle) {
        super(null);
        setmBundle(bundle);
    }
}

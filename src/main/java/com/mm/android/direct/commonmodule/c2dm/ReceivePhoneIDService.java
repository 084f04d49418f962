/*
 * When Firebase issues a new registration token, sends it to the server if the user is logged in,
 * and records whether that send succeeded. onTokenRefresh starts a SendPushIdTask with this object
 * as listener, and the task reports back through onSendPushIdResult.
 */
package com.mm.android.direct.commonmodule.c2dm;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.cloud.buss.task.SendPushIdTask;
import com.cloud.nosaas.oem.OEMMoudle;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.cloud.utils.SharedPreferAccountUtility;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.unifiedapimodule.ProviderManager;

public class ReceivePhoneIDService extends FirebaseInstanceIdService implements SendPushIdTask.SendPushIdListener {
    @SuppressLint("WrongThread")
    @Override
    public void onTokenRefresh() {
        String registrationId = FirebaseInstanceId.getInstance().getToken();
        LogHelper.i("info", "registrationId=" + registrationId, null);
        String token = ProviderManager.getAccountProvider().getLoginPassword();
        // The token is sent only when both the registration id and the stored login password are
        // non-empty; otherwise nothing is sent and the stored flag is left as it was.
        if (registrationId != null && !"".equals(registrationId) && !TextUtils.isEmpty(token)) {
            SendPushIdTask sendPushIdTask = new SendPushIdTask(OEMMoudle.instance().getSenderID(), registrationId,
                    ProviderManager.getAppProvider().getAppLanguage(), TimeUtils.getTimeOffset(), this);
            // The task receives a single empty string as its only argument; everything it needs
            // was passed to its constructor.
            sendPushIdTask.execute(new String[]{""});
        }
    }


    @Override
    public void onSendPushIdResult(int result) {
        // Only a result of exactly 1 counts as success; any other value stores false.
        if (result == 1) {
            SharedPreferAccountUtility.setIsSendService(true);
        } else {
            SharedPreferAccountUtility.setIsSendService(false);
        }
    }
}

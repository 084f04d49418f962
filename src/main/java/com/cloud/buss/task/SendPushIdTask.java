/*
 * Registers a client push ID with the SaaS provider in the background and reports 1 for success or
 * 2 for failure to the listener on the UI thread.
 */
package com.cloud.buss.task;

import android.os.AsyncTask;

import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.unifiedapimodule.ProviderManager;

public class SendPushIdTask extends AsyncTask<String, Integer, Integer> {

    private String clientPushId;
    private String appKey;
    private String language;
    private int timezoneOffset;
    private SendPushIdListener listener;

    public interface SendPushIdListener {
        void onSendPushIdResult(int result);
    }

    public SendPushIdTask(String appKey, String clientPushId, String language, int timezoneOffset, SendPushIdListener listener) {
        this.appKey = appKey;
        this.clientPushId = clientPushId;
        this.language = language;
        this.timezoneOffset = timezoneOffset;
        this.listener = listener;
    }


    @Override
    protected Integer doInBackground(String... strings) {
        // 1 = success, 2 = failure
        int resultCode = 2;
        // A null or empty push ID skips the call entirely, so the task reports 2 without
        // contacting the provider.
        if (clientPushId != null && !"".equals(clientPushId)) {
            try {
                // The date pattern, empty string and 15000 are fixed here; only the app key, push
                // ID, language and timezone offset come from the caller.
                ProviderManager.getSassProvider().setClientPushConfig(appKey, clientPushId, language, "yyyy-MM-dd HH:mm:ss",
                        "", timezoneOffset, 15000);
                resultCode = 1;
            } catch (BusinessException e) {
                // Only BusinessException is turned into a failure code here; other exceptions are
                // not caught by this method.
                resultCode = 2;
            }
        }
        return resultCode;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (listener != null){
            listener.onSendPushIdResult(result);
        }
    }
}

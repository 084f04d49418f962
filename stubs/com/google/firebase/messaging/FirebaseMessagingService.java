// Stand-in for Firebase messaging (com.google.firebase:firebase-messaging): the service a push
// is delivered to. deliver() is the cloud's side: it hands a push to the service the app's
// manifest declares for MESSAGING_EVENT, by an Intent, and the service passes it to
// onMessageReceived when started, as on a phone.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseMessagingService extends Service {
    public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    private static final String EXTRA_COLLAPSE_KEY = "collapse_key";

    /**
     * Sends a push to the app: the Intent for the service its manifest declares (null when it
     * declares none), started through the context.
     */
    public static Intent deliver(Context context, RemoteMessage message) {
        Intent intent = new Intent(ACTION_MESSAGING_EVENT).setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
        if (services == null || services.isEmpty()) {
            return null;
        }
        intent.setComponent(new ComponentName(context.getPackageName(), services.get(0).serviceInfo.name));
        if (message.getCollapseKey() != null) {
            intent.putExtra(EXTRA_COLLAPSE_KEY, message.getCollapseKey());
        }
        for (Map.Entry<String, String> entry : message.getData().entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        context.startService(intent);
        return intent;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_MESSAGING_EVENT.equals(intent.getAction())) {
            Map<String, String> data = new HashMap<>();
            Bundle extras = intent.getExtras();
            if (extras != null) {
                for (String key : extras.keySet()) {
                    if (!EXTRA_COLLAPSE_KEY.equals(key)) {
                        data.put(key, String.valueOf(extras.get(key)));
                    }
                }
            }
            onMessageReceived(new RemoteMessage(intent.getStringExtra(EXTRA_COLLAPSE_KEY), data));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

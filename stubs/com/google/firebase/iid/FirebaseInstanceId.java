// Stand-in for Firebase instance id (com.google.firebase:firebase-iid): a token for this app
// install, made once the app is initialised and kept in the app's preferences. A new token is
// announced to the service the manifest declares for INSTANCE_ID_EVENT.
package com.google.firebase.iid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.SharedPreferences;

import com.google.firebase.FirebaseApp;

import java.util.List;
import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** Null until FirebaseApp.initializeApp has run, as before a token is issued. */
    public synchronized String getToken() {
        FirebaseApp app;
        try {
            app = FirebaseApp.getInstance();
        } catch (IllegalStateException e) {
            return null;
        }
        SharedPreferences prefs = app.getApplicationContext()
                .getSharedPreferences("firebase_iid_stand_in", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = app.getOptions().getApplicationId() + ":" + UUID.randomUUID();
            prefs.edit().putString("token", token).commit();
            Context context = app.getApplicationContext();
            Intent refresh = new Intent(FirebaseInstanceIdService.ACTION_INSTANCE_ID_EVENT).setPackage(context.getPackageName());
            List<ResolveInfo> services = context.getPackageManager().queryIntentServices(refresh, 0);
            if (services != null && !services.isEmpty()) {
                refresh.setComponent(new ComponentName(context.getPackageName(), services.get(0).serviceInfo.name));
                context.startService(refresh);
            }
        }
        return token;
    }
}

package com.mm.android.mobilecommon.dmss.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Checks one runtime permission: a granted one is reported at once; otherwise it is asked for
 * (when the context is an activity) and reported refused.
 */
public class Permissionser {
    private static final Permissionser sInstance = new Permissionser();

    public static Permissionser getInstance() {
        return sInstance;
    }

    public void checkSinglePermission(Context context, String permission, PermissionBaseCallback callback) {
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
            callback.onGuarantee(permission, 0);
        } else {
            if (context instanceof Activity) {
                ActivityCompat.requestPermissions((Activity) context, new String[]{permission}, 0);
            }
            callback.onDenied(permission, 0);
        }
    }
}

// Stand-in for HiPermission (me.weyye.hipermission): asks Android for the permissions not yet
// granted (through PermissionActivity) and reports the outcome to the PermissionCallback.
package me.weyye.hipermission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class HiPermission {
    static PermissionCallback sCallback;

    private final Context mContext;
    private List<PermissionItem> mItems;

    private HiPermission(Context context) {
        mContext = context;
    }

    public static HiPermission create(Context context) {
        return new HiPermission(context);
    }

    public HiPermission permissions(List<PermissionItem> items) {
        mItems = items;
        return this;
    }

    public void checkMutiPermission(PermissionCallback callback) {
        request(mItems == null ? new ArrayList<PermissionItem>() : mItems, callback);
    }

    public void checkSinglePermission(String permission, PermissionCallback callback) {
        List<PermissionItem> items = new ArrayList<>();
        items.add(new PermissionItem(permission, permission, 0));
        request(items, callback);
    }

    private void request(final List<PermissionItem> items, final PermissionCallback callback) {
        // Called from any thread; the answer and the request both run on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ArrayList<String> missing = new ArrayList<>();
                for (int i = 0; i < items.size(); i++) {
                    String permission = items.get(i).Permission;
                    if (ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_GRANTED) {
                        callback.onGuarantee(permission, i);
                    } else {
                        missing.add(permission);
                    }
                }
                if (missing.isEmpty()) {
                    callback.onFinish();
                    return;
                }
                sCallback = callback;
                // Only each item's Permission is read here, and the name and icon go unused; the
                // HiPermission library shows them in its own dialog before Android's request.
                Intent intent = new Intent(mContext, PermissionActivity.class);
                intent.putStringArrayListExtra(PermissionActivity.EXTRA_PERMISSIONS, missing);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
    }
}

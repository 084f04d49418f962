package com.mm.android.mobilecommon.dmss.permission;

/**
 * Told when a permission is granted (onGuarantee) or refused (onDenied).
 */
public abstract class PermissionBaseCallback {
    public abstract void onGuarantee(String permission, int position);

    public void onDenied(String permission, int position) {
    }
}

// Stand-in for HiPermission (me.weyye.hipermission): the caller's answer for a permission
// request.
package me.weyye.hipermission;

public interface PermissionCallback {
    /** The user closed the request with a permission still denied. */
    void onClose();

    /** Every permission asked for is granted. */
    void onFinish();

    void onDeny(String permission, int position);

    void onGuarantee(String permission, int position);
}

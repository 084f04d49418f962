package com.mm.android.direct.cloud.cloudpwd;

/**
 * The forgotten-password screen as EncryptionForgetPwdController reports to it.
 */
public interface EncryptionForgetPwdInterface {
    void hideProgressDialog();

    void showToastInfo(int resId, int errorCode);

    /** countDown in seconds. */
    void startCountDown(int countDown);

    void goPwdConfirm();
}

package com.mm.android.direct.cloud.cloudpwd;

/**
 * The cloud-password dialog's actions, as CloudPwdDialogControl routes its clicks.
 */
public interface CloudPwdDialogViewInterface {
    void onPwdCancelClick();

    void onPwdConfirmClick();

    void onGoCloudPwdForget();
}

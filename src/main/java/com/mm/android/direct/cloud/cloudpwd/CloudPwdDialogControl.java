/*
 * Turns clicks on the cloud password dialog's cancel, confirm and forgot-password views into calls
 * on a CloudPwdDialogViewInterface. Clicks that UIUtility.isFastClick flags as too quick are
 * dropped, and views with any other id are ignored.
 */
package com.mm.android.direct.cloud.cloudpwd;

import android.view.View;

import com.mm.android.direct.commonmodule.utility.UIUtility;
import com.mm.android.direct.cspsslite.R;

public class CloudPwdDialogControl implements View.OnClickListener{
    private CloudPwdDialogViewInterface mCloudPwdDialogViewInterface;

    /**
     * The dialog passes itself in, so one instance can serve as the click listener for all three
     * views.
     */
    public CloudPwdDialogControl(CloudPwdDialogViewInterface cloudPwdDialogViewInterface) {
        this.mCloudPwdDialogViewInterface = cloudPwdDialogViewInterface;
    }

    @Override
    public void onClick(View v) {
        if (!UIUtility.isFastClick()) {
            switch (v.getId()) {
                case R.id.pwd_cancel_btn:
                    mCloudPwdDialogViewInterface.onPwdCancelClick();
                    break;
                case R.id.pwd_confirm_btn:
                    mCloudPwdDialogViewInterface.onPwdConfirmClick();
                    break;
                case R.id.cloud_pwd_forget:
                    mCloudPwdDialogViewInterface.onGoCloudPwdForget();
                    break;
            }
        }
    }
}

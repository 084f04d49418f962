/*
 * Shares one device with another account. The device serial and the current share list come from
 * "deviceSN" and "shareUsers" in the Intent or Bundle. confirmClick validates the typed account
 * through checkAccount and, only if it passes, asks for confirmation in a non-cancelable dialog.
 * Confirming shows a wait dialog and starts a ShareConfigTask with this presenter as its listener.
 * onShareConfigResult later hides the dialog, maps the result code to a toast and finishes the
 * screen on 20000.
 */
package com.mm.android.direct.cctv.devicemanager.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cloud.buss.task.ShareConfigTask;
import com.cloud.db.entity.SharedAccountEntity;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.cctv.devicemanager.constract.DeviceAddShareConstract;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.List;

public class DeviceAddSharePresenter<T extends DeviceAddShareConstract.View> extends BasePresenter<T> implements DeviceAddShareConstract.Presenter,ShareConfigTask.OnShareConfigResultListener {

    private String mDeviceSN;
    private List<SharedAccountEntity> mShareUsers;

    public DeviceAddSharePresenter(T mView) {
        super(mView);
    }

    @Override
    public void dispatchIntentData(Intent data) {
        super.dispatchIntentData(data);
        if (data != null) {
            mDeviceSN = data.getStringExtra("deviceSN");
            mShareUsers = (List<SharedAccountEntity>) data.getSerializableExtra("shareUsers");
        }
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
        if (bundle != null) {
            mDeviceSN = bundle.getString("deviceSN");
            mShareUsers = (List<SharedAccountEntity>) bundle.getSerializable("shareUsers");
        }
    }

    @Override
    public void confirmClick(final String account,final Context context) {
        // When the check fails, no dialog appears. Every failure shows its own toast except an
        // empty account, which returns silently.
        if (checkAccount(account, context)) {
            new CommonAlertDialog.Builder(context)
                    .setMessage(com.mm.android.playmodule.R.string.device_function_add_share_tips)
                    .setCancelable(false).setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            mView.get().showProgressDialog(com.mm.logic.R.string.common_msg_wait, false);
                            // The task receives the device serial, the new account and the current
                            // share list. Its result comes back through onShareConfigResult on
                            // this presenter.
                            ShareConfigTask shareConfigTask = new ShareConfigTask(true,mDeviceSN, account, DeviceAddSharePresenter.this, mShareUsers);
                            shareConfigTask.execute();
                        }
                    })
                    .setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialogInterface, int i) {

                        }
                    }).show();
        }
    }

    private boolean checkAccount(String account, Context context) {
        // Blank input returns false with no toast, so pressing confirm on an empty field has no
        // visible effect.
        if (account.length() == 0) {
            return false;
        }
        // 不能分享给自己
        if (account.toLowerCase().equals(ProviderManager.getAccountProvider().getAccountEmail().toLowerCase())) {
            mView.get().showToastInfo(context.getString(com.mm.android.playmodule.R.string.device_function_add_share_not_to_self), 0);
            return false;
        }
        // 已经共享了
        if (mShareUsers != null) {
            // The limit check runs before the duplicate scan. With six or more entries present,
            // any account, whether new or already shared, gets the maximum toast.
            if (mShareUsers.size() >= 6) {
                mView.get().showToastInfo(context.getString(com.mm.android.playmodule.R.string.device_function_add_share_max), 0);
                return false;
            }
            for (SharedAccountEntity shared : mShareUsers) {
                // Each entry's target account is compared case-insensitively with the input, and
                // the first match ends the check with false.
                if (shared.getToAccount().toLowerCase().equals(account.toLowerCase())) {
                    mView.get().showToastInfo(context.getString(com.mm.android.playmodule.R.string.device_function_add_shared_account), 0);
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onShareConfigResult(int result) {
        mView.get().hideProgressDialog();
        // 20000 shows a success toast and closes the screen. 40207 and 40206 each get a dedicated
        // message and the screen stays open. Any other code gets a generic error toast and has its
        // value logged.
        if (result == 20000) {
            mView.get().showToastInfo(com.mm.android.playmodule.R.string.device_function_share_success, 20000);
            mView.get().viewFinish();
        } else if (result == 40207) {
            mView.get().showToastInfo(com.mm.android.playmodule.R.string.device_function_share_user_not_exist, 0);
        } else if (result == 40206) {
            mView.get().showToastInfo(com.mm.android.playmodule.R.string.device_function_share_max, 0);
        } else {
            mView.get().showToastInfo(com.mm.android.playmodule.R.string.device_function_share_error, 0);
            LogHelper.d("blue", "share error reuslt " + result, null);
        }
    }
}

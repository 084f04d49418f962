/*
 * onClick checks the typed credentials and starts UserLoginTask with this fragment as the
 * callback. A successful login stores the account, announces it on EventBus and starts
 * DeviceListTask with the same credentials. deviceListResult then swaps the cloud storage page
 * into whichever main activity hosts this one. mUser and mPwd carry the typed values from the
 * click to both callbacks, so they must be set before the tasks start. The progress dialog opened
 * on the click is closed on a failed login or once the device list returns.
 */
package com.mm.android.direct.cloud.storage.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloud.buss.responseinfo.LoginInfo;
import com.cloud.buss.task.DeviceListTask;
import com.cloud.buss.task.UserLoginTask;
import com.mm.android.direct.commonmodule.utility.UIUtility;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.direct.door.DoorActivity;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.eventbus.event.AuthErrorEvent;
import com.mm.android.mobilecommon.eventbus.event.LoginSuccessEvent;
import com.mm.android.unifiedapimodule.ProviderManager;

import org.greenrobot.eventbus.EventBus;

/**
 * The cloud storage page's sign-in (CloudStorageFragment sends the user here while no account is
 * signed in): the cloud account signs in, its devices are fetched, and the cloud storage page opens
 * again in the same host.
 */
public class CloudStorageLoginFragment extends BaseFragment implements View.OnClickListener,
        UserLoginTask.UserLoginCallBack, DeviceListTask.DeviceListCallBack {
    private EditText mUserEdit;
    private EditText mPwdEdit;
    private String mUser;
    private String mPwd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cloud_storage_login_fragment, container, false);
        ImageView left = (ImageView) view.findViewById(R.id.title_left_image);
        left.setOnClickListener(this);
        ((TextView) view.findViewById(R.id.title_center)).setText(R.string.fun_cloud_storage);
        mUserEdit = (EditText) view.findViewById(R.id.cloud_storage_login_user);
        mPwdEdit = (EditText) view.findViewById(R.id.cloud_storage_login_pwd);
        // Only the user name is prefilled; the password field starts empty.
        mUserEdit.setText(ProviderManager.getAccountProvider().getLoginUserName());
        view.findViewById(R.id.cloud_storage_login_btn).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            UIUtility.showLeftMainMenu(this);
        } else if (id == R.id.cloud_storage_login_btn) {
            // Only the user name is trimmed; spaces in the password are kept as typed.
            mUser = mUserEdit.getText().toString().trim();
            mPwd = mPwdEdit.getText().toString();
            if (TextUtils.isEmpty(mUser) || TextUtils.isEmpty(mPwd)) {
                toast(R.string.cloud_storage_login_empty);
                return;
            }
            showProgressDialog(com.mm.android.mobilecommon.R.layout.common_progressdialog_layout);
            new UserLoginTask(getActivity(), mUser, mPwd, this).execute();
        }
    }

    @Override
    public void userLoginResult(int result, LoginInfo loginInfo) {
        if (getActivity() == null) {
            return;
        }
        // Any result other than 20000 counts as a failure: the code is posted as an AuthErrorEvent
        // and shown in the toast.
        if (result != 20000) {
            dissmissProgressDialog();
            EventBus.getDefault().post(new AuthErrorEvent(String.valueOf(result)));
            toast(R.string.cloud_storage_login_failed, result);
            return;
        }
        // the login password is the key of the account's stored device passwords
        ProviderManager.getAccountProvider().saveUserAccount(mUser, mPwd);
        // Success is announced before the device list is fetched, so listeners run while the list
        // may still be loading.
        EventBus.getDefault().post(new LoginSuccessEvent(String.valueOf(result)));
        new DeviceListTask(getActivity(), mUser, mPwd, this).execute("");
    }

    @Override
    public void deviceListResult(int result) {
        // Dismissed before the activity check, so the dialog is closed even when the page has
        // already left.
        dissmissProgressDialog();
        if (getActivity() == null) {
            return;
        }
        // The result is not examined: the cloud storage page opens whether or not the device list
        // arrived.
        Fragment page = ProviderManager.getDMSSCompatibleProvider().getCloudStorageFragment();
        if (getActivity() instanceof CCTVMainActivity) {
            ((CCTVMainActivity) getActivity()).switchContent(page);
        } else if (getActivity() instanceof DoorActivity) {
            ((DoorActivity) getActivity()).switchFragment(page, R.id.content);
        }
    }
}

/*
 * Runs a dialog that collects a device's cloud password and hands it to the play module. Arguments
 * read in onCreate (device SN, window index and two display flags) shape the UI built in
 * onCreateView, where CloudPwdDialogControl routes button clicks back to this fragment. Confirm
 * sends the trimmed password through PlayHelper.notifyPlayEvent and dismisses. A later
 * MessageEvent carrying "IsResult" hides the progress bar and either closes the dialog or shows an
 * error. EventBus registration lasts from onCreate to onDestroy.
 */
package com.mm.android.direct.cloud.cloudpwd;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.gdmssphone.baseclass.MessageEvent;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.unifiedapimodule.ProviderManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CloudPwdDialogFragment extends DialogFragment  implements DialogInterface.OnKeyListener
                                                                      ,CloudPwdDialogViewInterface{
    /**
     * Set from the "needDeleteForgetPwd" argument; true hides the forgot-password link.
     */
    private boolean mNeedDeleteForgetPwd = false;
    /**
     * Set from "hasInputPwd"; true makes the error tip visible as soon as the dialog opens.
     */
    private boolean mHasInputPwd;
    /**
     * Copied from the "integer_param" argument and sent back unchanged under the same key when the
     * password is confirmed.
     */
    private int mWinIndex;

    private TextView mForgetPwd;
    private View mCancelBtn;
    private View mConfirmBtn;
    private ProgressBar mPwdProgressBar;
    private TextView mPwdErrorTip;
    private ClearPasswordEditText mEditPassword;
    private DeviceEntity mDeviceEntity;
    private String mDeviceSN;
    private CloudPwdDialogControl mCloudPwdDialogControl;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        Bundle bundle = event.getmBundle();
        // Only bundles whose "IsResult" entry holds the string "IsResult" are handled; other
        // MessageEvents are ignored.
        if(null != bundle && "IsResult".equals(bundle.getString("IsResult"))) {
            mPwdProgressBar.setVisibility(View.GONE);
            int result = bundle.getInt("result");
            LogHelper.d("blue", "cloud result: " + result, null);
            // A result of 112 closes the dialog through the cancel path; any other value keeps it
            // open with the password error tip shown.
            if (result == 112) {
                onPwdCancelClick();
            }else {
                mPwdErrorTip.setText(R.string.login_psw_error);
                mPwdErrorTip.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Touches outside are ignored, and the window background is made fully transparent so only
        // the inflated layout shows; back presses are routed to onKey.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        View view = inflater.inflate(com.mm.android.direct.cspsslite.R.layout.cloud_pwd_dialog_layout, null);
        getDialog().setOnKeyListener(this);
        initUI(view);
        return view;
    }

@Override
 public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 161) {
            if (data != null) {
                String success = data.getStringExtra("success");
                if ("success".equals(success)) {
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * With no arguments only the click controller is created: the SN stays null, both flags stay
     * false, mWinIndex stays 0 and mDeviceEntity stays null, which later disables the forgot link.
     */
    private void initData() {
        mCloudPwdDialogControl = new CloudPwdDialogControl(this);
        Bundle bundle = getArguments();
        if (null == bundle) {
            return;
        }
        mDeviceSN = bundle.getString("devSN");
        mNeedDeleteForgetPwd = bundle.getBoolean("needDeleteForgetPwd", false);
        mHasInputPwd = bundle.getBoolean("hasInputPwd", false);
        DeviceDao deviceDao = DeviceDao.getInstance(getActivity(), ProviderManager.getAccountCustomProvider().getUsername(3));
        // The device is looked up by SN in the current user's device table; a null result is
        // handled in initUI.
        mDeviceEntity = deviceDao.getDeviceBySN(mDeviceSN);
        mWinIndex = bundle.getInt("integer_param");
    }

    private void initUI(View view) {
        mEditPassword = (ClearPasswordEditText) view.findViewById(com.mm.android.direct.cspsslite.R.id.pwd_edit);
        mPwdProgressBar = (ProgressBar) view.findViewById(com.mm.android.direct.cspsslite.R.id.pwd_progressbar);
        mPwdErrorTip = (TextView) view.findViewById(com.mm.android.direct.cspsslite.R.id.cloud_pwd_error_tip);
        if (mHasInputPwd) {
            mPwdErrorTip.setVisibility(View.VISIBLE);
        } else {
            mPwdErrorTip.setVisibility(View.GONE);
        }
        mConfirmBtn = view.findViewById(com.mm.android.direct.cspsslite.R.id.pwd_confirm_btn);
        mConfirmBtn.setOnClickListener(mCloudPwdDialogControl);
        // Confirm starts disabled and is toggled by mTextChangedListener as text is entered or
        // cleared.
        mConfirmBtn.setEnabled(false);

        mCancelBtn = view.findViewById(com.mm.android.direct.cspsslite.R.id.pwd_cancel_btn);
        mCancelBtn.setOnClickListener(mCloudPwdDialogControl);

        mForgetPwd = (TextView) view.findViewById(com.mm.android.direct.cspsslite.R.id.cloud_pwd_forget);
        mForgetPwd.setOnClickListener(mCloudPwdDialogControl);

        if (mNeedDeleteForgetPwd) {
            mForgetPwd.setVisibility(View.GONE);
        } else {
            mForgetPwd.setVisibility(View.VISIBLE);
        }
        // The forgot link is usable only when the device record exists and its online flag is the
        // string "true"; otherwise it is disabled and drawn at half opacity.
        if (null != mDeviceEntity && "true".equals(mDeviceEntity.getIsOnline())) {
            mForgetPwd.setEnabled(true);
            mForgetPwd.setAlpha(1.0f);
        } else {
            mForgetPwd.setEnabled(false);
            mForgetPwd.setAlpha(0.5f);
        }
        mEditPassword.setNeedEye(true);
        mEditPassword.setCopyAble(true);
        // Input passes through a WordInputFilter built from this character pattern and is capped
        // at 32 characters.
        mEditPassword.setFilters(new InputFilter[]{new WordInputFilter("[^a-zA-Z0-9\\!\\#\\$\\%\\(\\)\\*\\+\\,\\-\\.\\/\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]*"), new InputFilter.LengthFilter(32)});
        mEditPassword.setTextChangeListener(mTextChangedListener);

        // In pad mode the dialog is recoloured for a dark theme: the black corner background
        // drawable, white text, and dark grey-blue divider lines and input field.
        if(ProviderManager.getDMSSCompatibleProvider().isPadMode()){
            view.findViewById(com.mm.android.direct.cspsslite.R.id.dialog_root).setBackgroundResource(com.mm.logic.R.drawable.alert_dialog_corner_bg_black);
            TextView tips = (TextView) view.findViewById(com.mm.android.direct.cspsslite.R.id.enter_pwd_tips);
            tips.setTextColor(Color.argb(255, 255, 255, 255));

            View mLine = view.findViewById(com.mm.logic.R.id.common_alertdialog_line);
            mLine.setBackgroundColor(Color.argb(255, 64, 78, 94));

            View mLineHorizontal = view.findViewById(com.mm.android.direct.cspsslite.R.id.line_horizontal);
            mLineHorizontal.setBackgroundColor(Color.argb(255, 64, 78, 94));

            ClearPasswordEditText passText = (ClearPasswordEditText) view.findViewById(com.mm.android.direct.cspsslite.R.id.pwd_edit);
            passText.setBackgroundColor(Color.argb(255, 34, 42, 51));
            passText.setTextColor(Color.argb(255, 255, 255, 255));
        }
    }

    /**
     * Changes the opacity of the host activity's whole window, not just the dialog; it does
     * nothing once getActivity returns null.
     */
    public void setWindowAlpha(float alpha) {
        if (null != getActivity()) {
            WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
            params.alpha = alpha;
            getActivity().getWindow().setAttributes(params);
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean res = false;
        // Back dismisses the dialog and consumes the event; every other key returns false so
        // normal handling continues.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            res = true;
        }
        return res;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Dismissal restores the host window to full opacity, whatever alpha was set before, as
        // long as the fragment is still attached.
        setWindowAlpha(1f);
        super.onDismiss(dialog);
    }

    @Override
    public void onPwdCancelClick() {
        mPwdProgressBar.setVisibility(View.GONE);
        dismiss();
    }

    @Override
    public void onPwdConfirmClick() {
        // The progress bar is shown and the dialog is dismissed right after the event is sent; the
        // verdict arrives later through onMessageEvent.
        mPwdProgressBar.setVisibility(View.VISIBLE);

        Bundle bundle = new Bundle();
        // The password is trimmed, so surrounding spaces are not sent, and the bundle carries a
        // fixed "IsNewPwd" entry alongside the window index.
        bundle.putString("CloudPwd", mEditPassword.getText().toString().trim());
        bundle.putString("IsNewPwd", "IsNewPwd");
        bundle.putInt("integer_param", this.mWinIndex);
        PlayHelper.notifyPlayEvent(PlayEvent.CLOUD_PWD_CONFIM_ACTION, bundle);
        dismiss();
    }

    @Override
    public void onGoCloudPwdForget() {
        Intent intent = new Intent();
        intent.putExtra("devSN", mDeviceSN);
        intent.setClass(getActivity(), ProviderManager.getDMSSCompatibleProvider().getEncryptionForgetPwdClass());
        // The forgot-password screen class comes from the compatible provider; it is started from
        // the host activity with request code 161 and carries the device SN.
        getActivity().startActivityForResult(intent, 161);
    }


    /**
     * Only afterChanged acts: any non-empty text, even a single space, enables confirm, and
     * clearing the field disables it again.
     */
    private ClearPasswordEditText.ITextChangeListener mTextChangedListener = new ClearPasswordEditText.ITextChangeListener() {
        @Override
        public void onTextChanged(EditText editText, CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeChanged(EditText editText, CharSequence s, int start, int count, int nextCount) {

        }

        @Override
        public void afterChanged(EditText editText, Editable s) {
            if (s.length() == 0) {
                mConfirmBtn.setEnabled(false);
            } else {
                mConfirmBtn.setEnabled(true);
            }
        }
    };
}

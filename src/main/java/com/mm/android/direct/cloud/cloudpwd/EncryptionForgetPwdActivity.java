/*
 * First step of resetting the encryption password. The user asks for a verification code sent to
 * the logged-in account's email, enters it, and after a successful check moves on to
 * EncryptionConfirmPwdActivity. Both network calls go through
 * EncryptionForgetPwdController.getValidCodeAsync and checkValidCodeAsync, whose LCBusinessHandler
 * callbacks treat msg.what == 1 as success. The controller gets this activity as its
 * EncryptionForgetPwdInterface, so several methods here double as view callbacks. A successful
 * send starts a 60-second countdown on the send label, and onDestroy cancels it; when the confirm
 * screen returns result 163 with the success extra, this activity passes that result on and
 * finishes.
 */
package com.mm.android.direct.cloud.cloudpwd;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.cloud.helper.TextViewCountDownHelper;
import com.mm.android.direct.commonmodule.widget.ClearEditText;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.usermodule.handler.LCBusinessHandler;

/**
 * Implements EncryptionForgetPwdInterface so the controller can drive the dialog, the toasts, the
 * countdown and the navigation.
 */
public class EncryptionForgetPwdActivity extends BaseActivity implements View.OnClickListener, EncryptionForgetPwdInterface {
    private EncryptionForgetPwdController mEncryptionForgetPwdController;

    private TextView mAccountText;
    private ClearEditText mEmailCode;
    private TextView mCountDownView;
    private Button mNext;
    /**
     * A new helper is created on each successful send, and this field keeps only the latest one.
     */
    private TextViewCountDownHelper mTextViewCountDownHelper;

    /**设置/忘记密码传的设备SN*/
    private String mDeviceSN;
    /**用户邮箱*/
    private String mEmail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.encryption_step_code);
        initData();
        initUI();

    }

    @Override
    protected void onDestroy() {
        // The helper stays null until the first code has been sent, hence the check.
        if(mTextViewCountDownHelper != null){
            mTextViewCountDownHelper.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result 163 with extra success="success" closes this screen. A back press in the
        // confirm screen returns RESULT_CANCELED and leaves the user here to try again.
        if(resultCode == 163){
            if(data != null){
                String extra = data.getStringExtra("success");
                if("success".equals(extra)){
                    setResult(163,data);
                    finish();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initData(){
        mEncryptionForgetPwdController = new EncryptionForgetPwdController(this, this);
        Intent intent = getIntent();
        if (intent != null){
            mDeviceSN = intent.getStringExtra("devSN");
            // The email comes from the account provider, not from the intent, and it is only read
            // when an intent exists; without one, mEmail stays null.
            mEmail = ProviderManager.getAccountProvider().getAccountEmail();
        }
    }
    private void initUI(){
        ImageView titleBack = (ImageView) findViewById(com.mm.logic.R.id.title_back);
        titleBack.setOnClickListener(this);

        mAccountText = (TextView) findViewById(com.mm.logic.R.id.account_username);
        // Shows the email masked by StringHelper.getSecretEmail.
        mAccountText.setText(StringHelper.getSecretEmail(mEmail));

        mNext = (Button) findViewById(R.id.register_code_next);
        mNext.setOnClickListener(this);

        mCountDownView = (TextView) findViewById(R.id.register_code_count_down);
        // The countdown label also serves as the send button: tapping it requests a code.
        mCountDownView.setText(com.mm.android.playmodule.R.string.cloud_valid_code_send);
        mCountDownView.setOnClickListener(this);
        mEmailCode = (ClearEditText) findViewById(R.id.register_code);
        // WordInputFilter is given the pattern for characters other than ASCII letters and digits,
        // and the length is capped at 12.
        mEmailCode.setFilters(new InputFilter[]{new WordInputFilter("[^0-9A-Za-z]"), new InputFilter.LengthFilter(12)});
        mEmailCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty code enables Next. Example: typing one character sets alpha 1.0,
                // and deleting it again sets alpha 0.5 and disables the button.
                if (s.toString().length() > 0) {
                    mNext.setAlpha(1.0f);
                    mNext.setEnabled(true);
                } else {
                    mNext.setAlpha(0.5f);
                    mNext.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void startCountDown(int countDown) {
        // Seconds are converted to milliseconds with a one-second tick, so 60 gives 60000 ms,
        // counted down every 1000 ms.
        mTextViewCountDownHelper = new TextViewCountDownHelper(this, mCountDownView, countDown * 1000, 1000L);
        mTextViewCountDownHelper.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case com.mm.logic.R.id.title_back:{
                finish();
                break;
            }
            case R.id.register_code_count_down:{
                showProgressDialog(com.mm.logic.R.string.common_msg_wait, false);
                UniAccountUniversalInfo info = new UniAccountUniversalInfo();
                info.setAccountType(UniAccountUniversalInfo.AccountType.Email);
                info.setUsage(UniAccountUniversalInfo.Usage.CloudStorage);
                info.setAccount(mEmail);
                // The isFinishing check means a reply that arrives after the user has left neither
                // touches the dialog nor shows toasts.
                mEncryptionForgetPwdController.getValidCodeAsync(info, new LCBusinessHandler() {
                    @Override
                    public void handleBusiness(Message msg) {
                        if (!isFinishing()) {
                            hindProgressDialog();
                            if (msg.what == 1) {
                                showToastInfo(com.mm.logic.R.string.user_verify_valid_code_valid_code_sent, 20000);
                                startCountDown(60);
                            } else {
                                // On failure, msg.obj is cast to BusinessException. Error code
                                // 2026 gets its own limit toast, and every other code is turned
                                // into a message by UniBusinessErrorTip.
                                BusinessException e = (BusinessException) msg.obj;
                                if (e.errorCode == 2026) {
                                    showToast(com.mm.logic.R.string.mobile_common_bec_user_valid_is_limit, 0);
                                } else {
                                    showToast(UniBusinessErrorTip.getErrorTip(e, EncryptionForgetPwdActivity.this), 0);
                                }
                            }
                        }
                    }
                });
                break;
            }
            case R.id.register_code_next :{
                showProgressDialog(com.mm.logic.R.string.common_msg_wait, false);
                UniAccountUniversalInfo info = new UniAccountUniversalInfo();
                info.setAccountType(UniAccountUniversalInfo.AccountType.Email);
                info.setUsage(UniAccountUniversalInfo.Usage.CloudStorage);
                info.setAccount(mEmail);
                // The entered code is trimmed before it is sent.
                info.setValideCode(mEmailCode.getText().toString().trim());
                mEncryptionForgetPwdController.checkValidCodeAsync(info, new LCBusinessHandler() {
                    @Override
                    public void handleBusiness(Message msg) {
                        if (!isFinishing()) {
                            hindProgressDialog();
                            if (msg.what == 1) {
                                // Goes straight to goPwdConfirm rather than through the
                                // controller's checkVerifyCodeSubscriber, so that action's
                                // five-error count plays no part on this path.
                                goPwdConfirm();
                            } else {
                                BusinessException e = (BusinessException) msg.obj;
                                showToast(UniBusinessErrorTip.getErrorTip(e, EncryptionForgetPwdActivity.this), 0);
                            }
                        }
                    }
                });
                break;
            }
            default:
                break;

        }
    }

    /**
     * Adapts the interface call to BaseActivity.showToast, passing both arguments through
     * unchanged.
     */
    @Override
    public void showToastInfo(int resid, int errorcode) {
        showToast(resid, errorcode);
    }

    /**
     * Adapts the interface call to BaseActivity.hindProgressDialog.
     */
    @Override
    public void hideProgressDialog() {
        hindProgressDialog();
    }

    @Override
    public void goPwdConfirm() {
        Intent intent = new Intent();
        intent.putExtra("devSN", mDeviceSN);
        intent.setClass(this, EncryptionConfirmPwdActivity.class);
        // onActivityResult does not check request code 99; only result code 163 matters there.
        startActivityForResult(intent, 99);
    }
}

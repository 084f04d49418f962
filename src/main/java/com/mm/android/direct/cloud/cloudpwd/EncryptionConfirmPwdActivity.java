/*
 * Collects a new recording-encryption password twice for the device serial number passed in the
 * launching intent, checks it, and sends it to the device through
 * Easy4IpComponentApi.SetRecordCryptKey on an RxThread pool thread. Both password fields share one
 * text listener, which enables the confirm button only while both fields hold text. A confirm tap
 * runs valid() first, then shows a progress dialog and hands recordCryptSubscribe (the work) and
 * recordCrypt (the result handler) to RxThread. On result 20000 the password is also cached on the
 * device's database row, and the activity finishes with result code 163 and a "success" extra,
 * which EncryptionForgetPwdActivity forwards to its own caller.
 */
package com.mm.android.direct.cloud.cloudpwd;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.utils.JsonUtil;
import com.mm.android.direct.cloud.helper.EncryptionPasswordFilter;
import com.mm.android.direct.cloud.helper.PasswordCheckRules;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.playmodule.R;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

/**
 * 加密存储确认密码
 */
public class EncryptionConfirmPwdActivity extends BaseActivity implements View.OnClickListener {
    /**设置/忘记密码传的设备SN*/
    private String mDeviceSN = "";

    /**
     * Both fields accept only what EncryptionPasswordFilter lets through, up to 32 characters; the
     * first holds the password sent to the device, and the second is used only for comparison in
     * valid().
     */
    private ClearPasswordEditText mNewPassword_et;
    private ClearPasswordEditText mNewPasswordConfirm_et;

    private Button mConfirmBtn;
    /**
     * Runs the confirm request; it is created in initData, which onCreate calls before initUI
     * wires the confirm button, so it exists before any tap.
     */
    private RxThread mRxThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.mm.android.direct.cspsslite.R.layout.encryption_step_password);
        // initData comes first so that mDeviceSN and mRxThread are set before initUI attaches the
        // click handlers that use them.
        initData();
        initUI();
    }

    private void initData(){
        this.mRxThread = new RxThread();
        Intent intent = getIntent();
        if (intent != null){
            // The serial stays "" only when there is no intent; if the devSN extra is absent,
            // getStringExtra returns null, and the serial-number check in valid() then never
            // matches.
            mDeviceSN = intent.getStringExtra("devSN");
        }
    }


    private void initUI() {
        ImageView titleBack = (ImageView) findViewById(com.mm.logic.R.id.title_back);
        titleBack.setOnClickListener(this);
        mNewPassword_et = (ClearPasswordEditText) findViewById(com.mm.android.direct.cspsslite.R.id.et_input_psw);
        mNewPassword_et.setNeedEye(true);
        mNewPassword_et.setCopyAble(true);
        // The filters apply in array order: EncryptionPasswordFilter first, then the 32-character
        // cap, so pasted text (copying is enabled) is filtered before it is truncated.
        mNewPassword_et.setFilters(new InputFilter[]{new EncryptionPasswordFilter(), new InputFilter.LengthFilter(32)});
        mNewPassword_et.setTextChangeListener(mTextChangedListener);
        mNewPassword_et.requestFocus();

        mNewPasswordConfirm_et = (ClearPasswordEditText) findViewById(com.mm.android.direct.cspsslite.R.id.et_input_psw_again);
        mNewPasswordConfirm_et.setNeedEye(true);
        mNewPasswordConfirm_et.setCopyAble(true);
        mNewPasswordConfirm_et.setFilters(new InputFilter[]{new EncryptionPasswordFilter(), new InputFilter.LengthFilter(32)});
        mNewPasswordConfirm_et.setTextChangeListener(mTextChangedListener);
        mConfirmBtn = (Button) findViewById(com.mm.android.direct.cspsslite.R.id.encryption_confirm);
        mConfirmBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case com.mm.logic.R.id.title_back:{
                finish();
                break;
            }
            case com.mm.android.direct.cspsslite.R.id.encryption_confirm:{
                if (valid()){
                    showProgressDialog(com.mm.logic.R.string.common_msg_wait, false);
                    // The button can only be tapped once mTextChangedListener has enabled it,
                    // which needs both fields non-empty; valid() then applies the content rules
                    // before any request is sent.
                    mRxThread.createThreadWithThreadPool(recordCrypt, recordCryptSubscribe);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Both fields share this listener, so a change in either field re-evaluates the button; only
     * afterChanged does any work.
     */
    private ClearPasswordEditText.ITextChangeListener mTextChangedListener = new ClearPasswordEditText.ITextChangeListener() {
        @Override
        public void beforeChanged(EditText v, CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(EditText v, CharSequence text, int start, int lengthBefore, int lengthAfter) {

        }

        @Override
        public void afterChanged(EditText v, Editable s) {
            // Example: first field "abc" and second field empty gives alpha 0.5 and a disabled
            // button; typing one character into the second field makes both non-empty, giving
            // alpha 1.0 and an enabled button.
            if(isEditTextEnable()){
                mConfirmBtn.setAlpha(1.0f);
                mConfirmBtn.setEnabled(true);
            }else{
                mConfirmBtn.setAlpha(0.5f);
                mConfirmBtn.setEnabled(false);
            }
        }
    };

    /**
     * Checks the raw text without trimming, so whitespace-only input counts as filled here, while
     * the getters below trim it away.
     */
    private boolean isEditTextEnable(){
        if(!TextUtils.isEmpty(mNewPassword_et.getText().toString())
                && !TextUtils.isEmpty(mNewPasswordConfirm_et.getText().toString())){
            return true;
        }else
            return false;
    }

    /**
     * The field is read again on every call, trimmed, so valid(), the SetRecordCryptKey call and
     * the cache step each see whatever the field holds at the moment they run.
     */
    public String getEncryptionPassword(){
        return mNewPassword_et.getText().toString().trim();
    }
    public String getConfirmPassword(){
        return mNewPasswordConfirm_et.getText().toString().trim();
    }

    private boolean valid(){
        String mNewPwd = getEncryptionPassword();
        String conPwd = getConfirmPassword();
        // PasswordCheckRules returns a single code for the pair; a code not listed below falls to
        // default and leaves isValidate true.
        int validation_result = PasswordCheckRules.checkPasswordValidation(mNewPwd,conPwd);
        boolean isValidate = true;
        switch (validation_result){
            // 59999, 60002 and 60003 all show the same length-rule toast.
            case 59999:
            case 60002:
            case 60003:{
                showToast(com.mm.logic.R.string.device_password_rule_length, 0);
                isValidate = false;
                break;
            }
            case 60000:{
                isValidate = true;
                break;
            }
            case 60001:{
                showToast(R.string.common_msg_pwd_modify_dif_pwd, 0);
                isValidate = false;
                break;
            }
            default:
                break;
        }
        // This check runs after the switch, so a password equal to the serial number is rejected
        // even when the rule code was 60000. Example: serial "ABC123" and password "ABC123" are
        // rejected with the no-SN toast.
        if (mNewPwd.equals(mDeviceSN)){
            showToast(R.string.device_modify_password_rule_no_sn, 0);
            isValidate = false;
        }
        return isValidate;
    }

    /**
     * Result handler for recordCryptSubscribe. It hides the dialog, and on 20000 sets result 163
     * with the extra success="success", which EncryptionForgetPwdActivity.onActivityResult checks
     * before finishing too. Any other code keeps this screen open so the user can try again.
     */
    Action1<Integer> recordCrypt = new Action1<Integer>() {
        @Override
        public void call(Integer resultCode) {
            hindProgressDialog();
            if (resultCode == 20000){
                showToast(R.string.common_msg_pwd_modify_success, 20000);
                Intent intent = new Intent();
                intent.putExtra("success", "success");
                EncryptionConfirmPwdActivity.this.setResult(163,intent);
                EncryptionConfirmPwdActivity.this.finish();
            } else {
                showToast(R.string.common_msg_pwd_modify_faild, 0);
            }
        }
    };

    /**
     * The work step sends the serial and the trimmed password to the device, turns the JSON reply
     * into a code with JsonUtil.parseJSONToResult, and emits that code once through onNext.
     */
    Observable.OnSubscribe recordCryptSubscribe = new Observable.OnSubscribe<Integer>() {
        @Override
        public void call(Subscriber<? super Integer> subscriber) {
            String newPwdResult = Easy4IpComponentApi.instance().SetRecordCryptKey(mDeviceSN
                    ,getEncryptionPassword());
            int resultCode = JsonUtil.parseJSONToResult(newPwdResult);
            if (resultCode == 20000){
                // 缓存云存储免密码
                String userName = ProviderManager.getAccountProvider().getLoginPassword();
                // The cache update runs only on success, and only when both the account provider's
                // getLoginPassword value and the entered password are non-empty. The device row is
                // looked up by serial in the DeviceDao for getUsername(3), and its cloud-free
                // password is replaced with the entered one.
                if (userName != null && userName.length() != 0
                        && getEncryptionPassword() != null && getEncryptionPassword().length() != 0){
                    DeviceDao deviceDao = DeviceDao.getInstance(EncryptionConfirmPwdActivity.this,
                            ProviderManager.getAccountCustomProvider().getUsername(3));
                    DeviceEntity mDevice = deviceDao.getDeviceBySN(mDeviceSN);
                    mDevice.setCloudFreePwd(getEncryptionPassword());
                    deviceDao.updateDevice(mDevice);
                }

            }
            subscriber.onNext(resultCode);
        }
    };
}

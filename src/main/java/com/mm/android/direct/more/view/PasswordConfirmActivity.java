/*
 * Lets the user enter and confirm a new protection password. Both fields are watched so the
 * title-bar confirm text is enabled only when both hold non-blank text. On confirm, the fields
 * must match; the value is then AES-encoded by the presenter, stored together with the AES flag,
 * and the activity finishes with RESULT_OK. Back, from the title or the hardware key, finishes
 * with RESULT_CANCELED, which PasswordSettingActivity reads under request code 140.
 */
package com.mm.android.direct.more.view;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.commonmodule.widget.PasswordEditTextEasy4Ip;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.direct.more.constract.PasswordSettingConstract;
import com.mm.android.direct.more.presenter.PasswordSettingPresenter;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.WordInputFilter;

public class PasswordConfirmActivity<T extends PasswordSettingConstract.Presenter> extends BaseMvpActivity<T> implements PasswordSettingConstract.View, View.OnClickListener {

    /**
     * Found and given a click listener but set to GONE in initData, so the title-bar text
     * mConfirmText is the visible confirm control.
     */
    private Button mConfirmBtn;
    private TextView mConfirmText;
    private PasswordEditTextEasy4Ip mNewPwdEditText;
    private PasswordEditTextEasy4Ip mConfirmEditText;
    protected PasswordSettingConstract.Presenter mPresenter;

    @Override
    protected void initLayout() {
        setContentView(R.layout.pwd_setting_step2);
    }

    /**
     * Left empty because every view lookup and listener is set up in initData.
     */
    @Override
    protected void initView() {

    }

    @Override
    protected void initPresenter() {
        mPresenter = new PasswordSettingPresenter<>(this);
    }

    @Override
    protected void initData() {
        ImageView ivTitleleft = findViewById(R.id.title_left_image);
        ivTitleleft.setBackgroundResource(com.mm.android.playmodule.R.drawable.title_back_btn_s);
        ivTitleleft.setOnClickListener(this);
        TextView tvTitleCenter = findViewById(R.id.title_center);
        tvTitleCenter.setText(com.mm.android.playmodule.R.string.local_cfg_pwd_protect);
        mConfirmText = (TextView)findViewById(com.mm.android.playmodule.R.id.title_right_text);
        mConfirmText.setText(R.string.common_confirm);
        mConfirmText.setVisibility(View.VISIBLE);
        mConfirmText.setOnClickListener(this);
        mConfirmBtn = (Button) findViewById(R.id.password_confirm);
        mNewPwdEditText = (PasswordEditTextEasy4Ip) findViewById(R.id.new_password_edit);
        mConfirmEditText = (PasswordEditTextEasy4Ip) findViewById(R.id.password_confirm_edit);
        // Both fields get the same WordInputFilter, built with a single space, and this replaces
        // any filters set in the layout.
        mNewPwdEditText.setFilters(new InputFilter[] {new WordInputFilter(" ")});
        mConfirmEditText.setFilters(new InputFilter[] {new WordInputFilter(" ")});
        // Both watchers call updateConfirmBtn after each edit, so the confirm text follows the
        // current content of both fields.
        mNewPwdEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateConfirmBtn();
            }
        });

        mConfirmEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateConfirmBtn();
            }
        });
        mConfirmBtn.setOnClickListener(this);
        mConfirmBtn.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId() ;
        switch (id) {
            case R.id.title_left_image:
                goBack();
                break;
            // The title-bar text and the hidden button share the same update path.
            case com.mm.android.playmodule.R.id.title_right_text:
            case R.id.password_confirm:
                updatePwd();
                break;
            default:
                break;
        }
    }

    /**
     * The checks run in order, and only the first failing one shows a toast and moves focus.
     * Emptiness is checked on trimmed text, but the match is checked on raw text, so "ab " and
     * "ab" count as different.
     */
    private void updatePwd() {
        if (mNewPwdEditText.getText().toString().trim().length() <= 0)
        {
            showToastInfo(com.mm.android.playmodule.R.string.RC_account_enter_password, 0);
            mNewPwdEditText.requestFocus();
        }
        else if (mConfirmEditText.getText().toString().trim().length() <= 0)
        {
            showToastInfo(com.mm.android.playmodule.R.string.RC_account_enter_password, 0);
            mConfirmEditText.requestFocus();
        }
        else if (!mNewPwdEditText.getText().toString().equals(mConfirmEditText.getText().toString()))
        {
            mConfirmEditText.requestFocus();
            showToastInfo(com.mm.android.playmodule.R.string.common_msg_pwd_modify_dif_pwd, 0);
        }
        else
        {

            // Only the confirm field is encoded, which is enough because the check above has
            // already proven it equals the new-password field.
            String str= mPresenter.aes256Encode(mConfirmEditText.getText().toString());

            // If encoding returns null, nothing is stored, yet the activity still reports
            // RESULT_OK to its caller.
            if (str != null)
            {
                mPresenter.setPassword(str);
                mPresenter.setIsAes(true);
            }
            setResult(RESULT_OK);
            this.finish();
            overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
        }
    }

    /**
     * The text is enabled only when both trimmed fields are non-empty, for example "a" and "b".
     * Otherwise it is disabled and dimmed to half opacity. updatePwd still repeats these checks
     * itself.
     */
    protected void updateConfirmBtn(){
        if (mNewPwdEditText.getText().toString().trim().length() > 0 && mConfirmEditText.getText().toString().trim().length() > 0) {
            mConfirmText.setEnabled(true);
            mConfirmText.setAlpha(1.0f);
        } else {
            mConfirmText.setEnabled(false);
            mConfirmText.setAlpha(0.5f);
        }
    }

    /**
     * RESULT_CANCELED tells PasswordSettingActivity to restore its switch without enabling
     * protection.
     */
    private void goBack() {
        setResult(RESULT_CANCELED);
        this.finish();
        overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
    }

    /**
     * The hardware back key is consumed here so it also sets RESULT_CANCELED and plays the same
     * back animation. Other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

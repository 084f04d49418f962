/*
 * Builds the "More" settings menu and sends each tapped row to its own screen: password
 * protection, help, about, a feedback web page and country selection. It also starts a device
 * password reset by scanning a code with the camera. The scan result comes back through
 * onActivityResult under request code 124. It is passed to the presenter, which reports the
 * outcome through onResetPwdResult.
 */
package com.mm.android.direct.more.view;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.cctv.devicemanager.CaptureActivity;
import com.mm.android.direct.commonmodule.widget.tableItem.TableItem;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.direct.gdmssphone.view.SplashCountrySelectActivity;
import com.mm.android.direct.more.CommonWebViewActivity;
import com.mm.android.direct.more.constract.MoreConstract;
import com.mm.android.direct.more.presenter.MorePresenter;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.buss.commonmodule.device.ResetPwdTask;

import java.util.Locale;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

public class MoreActivity<T extends MoreConstract.Presenter> extends BaseMvpActivity<T> implements MoreConstract.View, View.OnClickListener, ResetPwdTask.ResetPwdListener {

    private static final String URL_CN = "https://mobile.feedback-portal.example/feedback/feedback.jsp?lang=cn";

    private static final String URL_EN = "https://mobile.feedback-portal.example/feedback/feedback.jsp";

    /**
     * Assigned in initPresenter and later used by onSetResetPassword, so a scan result must not
     * arrive before initPresenter has run.
     */
    protected MoreConstract.Presenter mPresenter;

    @Override
    protected void initLayout() {
        setContentView(R.layout.cctv_more_layout);
    }

    /**
     * Every row shares the same shape: an icon, a title and this activity as its click listener,
     * so onClick tells them apart only by view id.
     */
    @Override
    protected void initView() {
        TextView tvTitleCenter = findViewById(R.id.title_center);
        tvTitleCenter.setText(com.mm.android.playmodule.R.string.fun_more);
        ImageView ivTitleLeft = findViewById(R.id.title_left_image);
        ivTitleLeft.setOnClickListener(this);
        TableItem mResetPwd = findViewById(R.id.more_reset_pwd);
        TableItem mPwdConfigView = findViewById(R.id.more_password_config);
        TableItem mHelpView = findViewById(R.id.more_help);
        TableItem mAboutView = findViewById(R.id.more_about);
        TableItem mFeedBackView = findViewById(R.id.more_feedback);
        TableItem mClearCountry = findViewById(R.id.more_clear_country);
        mResetPwd.setIconBackgroundRes(com.mm.android.playmodule.R.drawable.more_body_password_reset_n);
        mPwdConfigView.setIconBackgroundRes(com.mm.android.playmodule.R.drawable.more_body_password_select);
        mHelpView.setIconBackgroundRes(com.mm.android.playmodule.R.drawable.more_body_help_select);
        mAboutView.setIconBackgroundRes(com.mm.android.playmodule.R.drawable.more_body_about_select);
        mFeedBackView.setIconBackgroundRes(com.mm.android.playmodule.R.drawable.more_body_suggestion_select);
        mClearCountry.setIconBackgroundRes(com.mm.android.playmodule.R.drawable.more_body_clear_n);
        mResetPwd.setTitleText(com.mm.android.playmodule.R.string.more_reset_pwd);
        mPwdConfigView.setTitleText(com.mm.android.playmodule.R.string.local_cfg_pwd_protect);
        mHelpView.setTitleText(com.mm.android.playmodule.R.string.fun_help);
        mAboutView.setTitleText(com.mm.android.playmodule.R.string.help_title_about);
        mFeedBackView.setTitleText(com.mm.android.playmodule.R.string.fun_feedback);
        mClearCountry.setTitleText(com.mm.android.playmodule.R.string.splash_country_select_change);
        mResetPwd.setOnClickListener(this);
        mPwdConfigView.setOnClickListener(this);
        mHelpView.setOnClickListener(this);
        mAboutView.setOnClickListener(this);
        mFeedBackView.setOnClickListener(this);
        mClearCountry.setOnClickListener(this);
    }

    @Override
    protected void initPresenter() {
        mPresenter = new MorePresenter<>(this);
    }

    @Override
    protected void initData() {

    }

    /**
     * Only request code 124, the scanner launched from onResetClick, is handled here. resultCode
     * is not checked, so any non-null data is treated as a scan. Results for codes 1, 2 and 3 go
     * straight to super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 124 && data != null) {
            onSetResetPassword(data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each case maps a layout id to a protected handler, so a subclass can change one action by
     * overriding its handler. Ids that match no case are ignored.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
           case R.id.title_left_image:
               onTitleLeftClick();
               break;
           case R.id.more_password_config:
               onPasswordClick();
               break;
           case R.id.more_reset_pwd:
               onResetClick();
               break;
           case R.id.more_help:
               onHelpClick();
               break;
           case R.id.more_about:
               onAboutClick();
               break;
           case R.id.more_feedback:
               onFeedbackClick();
               break;
           case R.id.more_clear_country:
               onCountryClick();
               break;
        }

    }

    protected void onTitleLeftClick() {
        finish();
    }

    /**
     * The scanner opens only from onGuarantee, which runs once the camera permission is held.
     * onClose, onFinish and onDeny do nothing, so a refused permission leaves the user on this
     * screen.
     */
    protected void onResetClick() {
        HiPermission.create(this).checkSinglePermission(Manifest.permission.CAMERA, new PermissionCallback() {
            @Override
            public void onClose() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onDeny(String permission, int position) {
            }

            @Override
            public void onGuarantee(String permission, int position) {
                Intent intent = new Intent();
                intent.setClass(MoreActivity.this, CaptureActivity.class);
                // The "resetPwd" type and code 124 must match the check in onActivityResult, or
                // the scanned result would never reach onSetResetPassword.
                intent.putExtra("type", "resetPwd");
                startActivityForResult(intent, 124);
            }
        });
    }

    /**
     * The password, help and about screens open for a result with codes 1, 2 and 3, but
     * onActivityResult ignores those codes. They also share the same slide-in animation pair.
     */
    protected void onPasswordClick() {
        Intent intent = new Intent();
        intent.setClass(this, PasswordSettingActivity.class);
        startActivityForResult(intent, 1);
        overridePendingTransition(com.mm.android.playmodule.R.anim.activity_right, com.mm.android.playmodule.R.anim.activity_left);
    }

    protected void onHelpClick() {
        Intent intent = new Intent();
        intent.setClass(this, HelpListActivity.class);
        startActivityForResult(intent, 2);
        overridePendingTransition(com.mm.android.playmodule.R.anim.activity_right, com.mm.android.playmodule.R.anim.activity_left);
    }

    protected void onAboutClick() {
        Intent intent = new Intent();
        intent.setClass(this, AboutActivity.class);
        startActivityForResult(intent, 3);
        overridePendingTransition(com.mm.android.playmodule.R.anim.activity_right, com.mm.android.playmodule.R.anim.activity_left);
    }

    /**
     * The page depends only on the device's default locale country. For example, zh_CN yields "CN"
     * and the Chinese-language page, while zh_TW or en_US fall to the default page.
     */
    protected void onFeedbackClick() {
        String url;
        if (Locale.getDefault().getCountry().equals("CN")) {
            url = URL_CN;
        } else {
            url = URL_EN;
        }
        Intent intent = new Intent();
        intent.putExtra("URL", url);
        // The title is passed as a string resource id, not as text.
        intent.putExtra("title_center", com.mm.android.playmodule.R.string.fun_feedback);
        intent.setClass(this, CommonWebViewActivity.class); // web view
        // Request code 1 is also used by onPasswordClick, and neither result is handled.
        startActivityForResult(intent, 1);
    }

    /**
     * Starts the country picker with type "Change" and does not wait for a result.
     */
    protected void onCountryClick() {
        Intent intentCountry = new Intent(MoreActivity.this, SplashCountrySelectActivity.class);
        intentCountry.putExtra("type", "Change");
        MoreActivity.this.startActivity(intentCountry);
    }

    /**
     * Reads the "result" extra written by the scanner, logs it and passes it to the presenter with
     * a fixed client label. This activity is the listener for the reply.
     */
    protected void onSetResetPassword(Intent data) {

        String result = data.getStringExtra("result");
        LogHelper.i("nxw_scan_result", result, null);

        mPresenter.onSetResetPwd(this, result.toString(), "EasyViewerLite");
    }

    /**
     * Called when the reset request completes. It first dismisses the progress dialog. A result of
     * 1 means success; any other value shows the failure text followed by resultData in
     * parentheses, for example "…(timeout)".
     */
    @Override
    public void onResetPwdResult(int result, String resultData) {
        hideProgressDialog();
        if (1 == result) {
            showToastInfo(com.mm.android.playmodule.R.string.more_reset_request_success, 20000);
        } else {
            String errorToast = getString(com.mm.android.playmodule.R.string.more_reset_request_failed) + "(" + resultData + ")";
            showToastInfo(errorToast, 0);
        }
    }
}

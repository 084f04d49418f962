/*
 * Shows and changes the local password-protection switch, with an option to change the password
 * and one to reset a device password. initData reads the stored password, the on/off state and the
 * AES flag from the presenter. Turning the switch on with no password set sends the user to
 * PasswordConfirmActivity (code 140). Otherwise DialogActivity asks for the current password (code
 * 142) and returns which action was approved. A camera scan (code 124) feeds a reset request to
 * DahuaServiceProvider.
 */
package com.mm.android.direct.more.view;

import android.Manifest;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.direct.cctv.devicemanager.CaptureActivity;
import com.mm.android.direct.commonmodule.utility.UIUtility;
import com.mm.android.direct.commonmodule.widget.tableItem.TableItem;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.direct.dataProvider.DataServiceProvider.DahuaServiceProvider;
import com.mm.android.direct.gdmssphone.view.DialogActivity;
import com.mm.android.direct.more.constract.PasswordSettingConstract;
import com.mm.android.direct.more.presenter.PasswordSettingPresenter;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.buss.commonmodule.device.ResetPwdTask;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

public class PasswordSettingActivity<T extends PasswordSettingConstract.Presenter> extends BaseMvpActivity<T> implements PasswordSettingConstract.View, View.OnClickListener {

    /**
     * These action codes go to DialogActivity in the "method" extra and are read back from the
     * same extra in onActivityResult to decide what to apply.
     */
    private static final int METHOD_OPEN = 101;
    private static final int METHOD_CLOSE = 102;
    private static final int METHOD_MODIFY = 103;

    private ImageView mEnableBtn;
    private TableItem mEnableItem;
    private TableItem mModifyItem;

    /**
     * 0 means protection is off; any other value means on.
     */
    private int         mIsOpen = 0;
    /**
     * null means no password has been set yet, which sends a switch tap to the password-entry
     * screen instead of the check dialog.
     */
    private String          mPassword;
    private boolean         mIsAes = false;
    protected PasswordSettingConstract.Presenter mPresenter;

    @Override
    protected void initLayout() {
        setContentView(R.layout.pwd_setting_step1);
    }

    /**
     * The enable row's arrow image is turned into the switch. It is resized to 46×29 dp with a 12
     * dp right margin, each converted to pixels, and onClick matches it by R.id.device_arrow.
     */
    @Override
    protected void initView() {
        ImageView ivTitleLeft = findViewById(R.id.title_left_image);
        ivTitleLeft.setBackgroundResource(com.mm.android.playmodule.R.drawable.title_back_btn_s);
        ivTitleLeft.setOnClickListener(this);
        TextView tvTitleCenter = findViewById(R.id.title_center);
        tvTitleCenter.setText(com.mm.android.playmodule.R.string.local_cfg_pwd_protect);
        mEnableItem = findViewById(R.id.pwd_enable_layout);
        mModifyItem = findViewById(R.id.pwd_modify_layout);
        mEnableItem.setTitleText(com.mm.android.playmodule.R.string.local_cfg_pwd_protect);
        mModifyItem.setTitleText(com.mm.android.playmodule.R.string.remote_type_account_pwd_modify);
        mEnableItem.setContentBackgroundRes(com.mm.android.playmodule.R.drawable.table_first_item);
        mModifyItem.setContentBackgroundRes(com.mm.android.playmodule.R.drawable.table_last_item);
        mEnableItem.setIconVisibility(View.GONE);
        mModifyItem.setIconVisibility(View.GONE);
        mEnableItem.setArrowBackgroundRes(com.mm.android.playmodule.R.drawable.common_body_switch);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mEnableItem.getArrow().getLayoutParams();
        params.width = UIUtility.dip2px(this.getApplicationContext(), 46.0F);
        params.height = UIUtility.dip2px(this.getApplicationContext(), 29.0F);
        params.setMargins(0, 0, UIUtility.dip2px(this.getApplicationContext(), 12.0F), 0);
        mEnableItem.getArrow().setLayoutParams(params);
        mEnableBtn = mEnableItem.getArrow();
        mEnableBtn.setOnClickListener(this);
        mModifyItem.setOnClickListener(this);
        findViewById(R.id.pwd_reset_layout).setOnClickListener(this);
    }

    @Override
    protected void initPresenter() {
        mPresenter = new PasswordSettingPresenter<>(this);
    }

    /**
     * Also called again after a new password is saved, so mPassword picks up the new value and
     * later switch taps open the check dialog.
     */
    @Override
    protected void initData() {
        mPassword = mPresenter.getPassword();
        mIsOpen = mPresenter.getPwdProtectState();
        mIsAes = mPresenter.isEncodeAes();
        initUi();
    }

    protected void initUi() {
        setEnableIcon(mIsOpen);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.device_arrow:
                onEnableClick();
                break;
            case R.id.title_left_image:
                goBack();
                break;
            case R.id.pwd_modify_layout:
                alertInputDialog(METHOD_MODIFY);
                break;
            // Same permission-gated scanner launch as in MoreActivity; the result comes back under
            // code 124.
            case R.id.pwd_reset_layout:
                HiPermission.create(PasswordSettingActivity.this).checkSinglePermission(Manifest.permission.CAMERA, new PermissionCallback() {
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
                        Intent intent = new Intent(PasswordSettingActivity.this, CaptureActivity.class);
                        intent.putExtra("type", "resetPwd");
                        startActivityForResult(intent, 124);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Updates the field, the switch's selected state and the visibility of the modify row, which
     * shows only while protection is on. Both branches set the same background. Every call also
     * writes the state through the presenter, including the first call from initUi.
     */
    private void setEnableIcon(int isOpen) {
        mIsOpen = isOpen;
        mEnableBtn.setSelected(mIsOpen != 0);
        if (mIsOpen == 0) {
            mEnableItem.setContentBackgroundRes(com.mm.android.playmodule.R.color.colour_title_background_n);
            mModifyItem.setVisibility(View.GONE);
        } else {
            mEnableItem.setContentBackgroundRes(com.mm.android.playmodule.R.color.colour_title_background_n);
            mModifyItem.setVisibility(View.VISIBLE);
        }

        commitIsOpen(mIsOpen);
    }

    private void commitIsOpen(int isOpen){
        mPresenter.setPwdProtectState(isOpen);
    }

    private void goBack() {
        finish();
        overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
    }

    /**
     * With no password set, tapping the switch always starts password entry. With one set, the
     * dialog is asked to OPEN when the switch is off and to CLOSE when it is on.
     */
    private void onEnableClick() {
        if (mPassword == null) {
            goUpdataPwd();
        } else {
            alertInputDialog(mIsOpen == 0 ? METHOD_OPEN : METHOD_CLOSE);
        }
    }

    /**
     * Sends the stored password and its AES flag so DialogActivity can check what the user types.
     * The dialog's answer returns under code 142.
     */
    private void alertInputDialog(int method) {
        Intent intent = new Intent();
        intent.putExtra("password", mPassword);
        intent.putExtra("type", 1);
        intent.putExtra("method", method);
        intent.putExtra("isAes", mIsAes);
        intent.setClass(this, DialogActivity.class);
        startActivityForResult(intent, 142);
    }

    private void goUpdataPwd() {
        Intent intent = new Intent();
        intent.setClass(this, PasswordConfirmActivity.class);
        startActivityForResult(intent, 140);
        overridePendingTransition(com.mm.android.playmodule.R.anim.activity_right, com.mm.android.playmodule.R.anim.activity_left);
    }

    /**
     * super runs first here. Each branch is picked by request code, and 142 also needs RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 140) {
            // A saved password turns protection on and reloads the data. A cancel re-applies the
            // current state, so the switch stays as it was.
            if (resultCode == RESULT_OK) {
                mIsOpen = 1;
                setEnableIcon(mIsOpen);
                commitIsOpen(mIsOpen);
                initData();
            } else {
                setEnableIcon(mIsOpen);
            }
        } else if (requestCode == 142 && resultCode == RESULT_OK) {
            // A missing "method" gives 0, which matches no case, so nothing changes.
            // METHOD_MODIFY, approved by the dialog, moves on to entering a new password.
            int method = data.getIntExtra("method", 0);
            switch (method) {
                case METHOD_OPEN:
                    setEnableIcon(1);
                    break;
                case METHOD_CLOSE:
                    setEnableIcon(0);
                    break;
                case METHOD_MODIFY:
                    goUpdataPwd();
                    break;
            }
        } else if (requestCode == 124 && data != null) {

            // The wait dialog is shown before the request and is hidden in the listener, whichever
            // way the result turns out. Here a non-null data is enough; resultCode is not checked.
            showProgressDialog(com.mm.logic.R.string.common_msg_wait, false);
            DahuaServiceProvider.onSetResetPwd(new ResetPwdTask.ResetPwdListener() {
                @Override
                public void onResetPwdResult(int result, String resultData) {
                    hideProgressDialog();
                    // A result of 1 means success. Otherwise resultData is shown in parentheses
                    // after the failure text.
                    if (1 == result) {
                        showToastInfo(com.mm.android.playmodule.R.string.more_reset_request_success, 20000);
                    } else {
                        showToastInfo(getString(com.mm.android.playmodule.R.string.more_reset_request_failed) + "(" + resultData + ")", 0);
                    }
                }
            }, data.getStringExtra("result"),"EasyViewerLite");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

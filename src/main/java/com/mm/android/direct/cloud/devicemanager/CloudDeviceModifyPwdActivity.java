/*
 * Lets the user change a device's login password. The old-password and new-password fields gate
 * the save button, and saving validates the new password and then runs one of two asynchronous
 * tasks chosen by the device platform. Results arrive through onModifyPwdResult, where 20000 means
 * success, or through onModifyPwdResult2, where 0 means success. On success, both callbacks store
 * the encrypted new password in the per-account device table, log the device out, re-register it
 * for P2P login and close the screen. The progress dialog shown on save is hidden by every result
 * callback and again in onDestroy.
 */
package com.mm.android.direct.cloud.devicemanager;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cloud.buss.commonmodule.LoginSAASModule;
import com.cloud.buss.task.ModifyDevPwdTask;
import com.cloud.buss.task.ModifyPwdTask;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.mm.android.direct.commonmodule.utility.StringUtility;
import com.mm.android.direct.commonmodule.widget.ClearEditText;
import com.mm.android.direct.commonmodule.widget.PasswordEditTextEasy4Ip;
import com.mm.android.direct.commonmodule.widget.PwdStrengthBar;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.ArrayList;
import java.util.List;

public class CloudDeviceModifyPwdActivity extends BaseActivity implements ModifyPwdTask.ModifyPwdListener, ModifyDevPwdTask.OnModifyPwdResultListener {
    private PwdStrengthBar newPwdBar;
	private PasswordEditTextEasy4Ip mOldEdit;
	private PasswordEditTextEasy4Ip mNewEdit;

	private ImageView mTitleRight;

	/**
	 * Device read from the "device" extra in startUP; its platform picks the task, and its
	 * password field is overwritten on success.
	 */
	private DeviceEntity deviceEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The device is loaded before the layout, since modifyPassword and both callbacks depend
		// on it.
		startUP();
		setContentView(R.layout.cloud_device_modify_password);
		initUI();
	}

	@Override
	protected void onDestroy() {
		clear();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key goes through exit so the progress dialog is dismissed and the
			// slide-back animation plays, instead of the default finish.
			exit();
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}

	private void startUP() {
		deviceEntity = (DeviceEntity) getIntent().getSerializableExtra("device");

	}

	private void clear() {
		hindProgressDialog();
	}

	private void exit() {
		clear();
		finish();
		overridePendingTransition(R.anim.activity_right_back,
				R.anim.activity_left_back);
	}


    private void initUI() {
        TextView textName = (TextView) findViewById(R.id.title_center);
        textName.setText(com.mm.android.playmodule.R.string.remote_type_account_pwd_modify);

		ImageView title_left = (ImageView) findViewById(R.id.title_left_image);
		title_left.setBackgroundResource(R.drawable.title_btn_back);
		title_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exit();
			}
		});

        mTitleRight = (ImageView) findViewById(com.mm.android.playmodule.R.id.title_right_image);
        mTitleRight.setBackgroundResource(com.mm.android.playmodule.R.drawable.title_save_btn);
        mTitleRight.setVisibility(View.VISIBLE);
        // Save starts disabled at half opacity; updateConfirmBtn enables it once both fields hold
        // non-blank text.
        mTitleRight.setEnabled(false);
        mTitleRight.setAlpha(0.5f);
        mTitleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				hindSoftKeyboard();
                modifyPassword();
            }
        });


        mOldEdit = (PasswordEditTextEasy4Ip) findViewById(R.id.password_old_text);
        mOldEdit.setFilters(new InputFilter[]{new WordInputFilter(" ")});
        mOldEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateConfirmBtn();
            }
        });

        mNewEdit = (PasswordEditTextEasy4Ip) findViewById(R.id.password_new_text);
        // The second filter's pattern matches runs of characters other than letters, digits and
        // the listed punctuation, and LengthFilter caps the new password at 32 characters.
        mNewEdit.setFilters(new InputFilter[]{new WordInputFilter(" "),
                new WordInputFilter("[^a-zA-Z0-9\\!\\#\\$\\%\\(\\)\\*\\+\\,\\-\\.\\/\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]*"),
                new InputFilter.LengthFilter(32)
        });
        newPwdBar = (PwdStrengthBar) findViewById(R.id.device_new_pwd_strength);
        mNewEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The strength bar is refreshed from StringUtility.getPwdStrength on every edit,
                // before the save state is recomputed.
                newPwdBar.updateBar(StringUtility.getPwdStrength(s.toString()));
                updateConfirmBtn();
            }
        });

        // The strength bar is shown only while the new-password field has focus, and it starts
        // hidden below.
        mNewEdit.setOnFocusChangeEXListener(new ClearEditText.OnFocusChangeEXListener() {
            @Override
            public void onFocusChangeEX(View v, boolean hasFocus) {
                if (hasFocus){
                    newPwdBar.setVisibility(View.VISIBLE);
                }
                else {
                    newPwdBar.setVisibility(View.GONE);
                }
            }
        });
        newPwdBar.setVisibility(View.GONE);

    }

    protected void updateConfirmBtn() {
        // Because the text is trimmed, whitespace-only input keeps save disabled; e.g. old "abc"
        // with a new value of "  " leaves the button at alpha 0.5.
        if (mOldEdit.getText().toString().trim().length() > 0 &&
                mNewEdit.getText().toString().trim().length() > 0) {
            mTitleRight.setEnabled(true);
            mTitleRight.setAlpha(1.0f);
        } else {
            mTitleRight.setEnabled(false);
            mTitleRight.setAlpha(0.5f);
        }
    }

    private void modifyPassword() {
        String newPd = mNewEdit.getText().toString().trim();
        String conPd = mNewEdit.getText().toString().trim();
        // checkDevPwd results 60001, 60002 and 60003 each map to their own message below; any
        // other value goes on to send the request.
        int res = StringUtility.checkDevPwd(newPd, conPd);

        if( res == 60001) {
            showToast(getResources().getString(com.mm.android.playmodule.R.string.common_msg_pwd_modify_dif_pwd), Toast.LENGTH_SHORT);
        }
        else if (res == 60002){

            showToast(getResources().getString(com.mm.logic.R.string.device_password_rule), Toast.LENGTH_SHORT);
        }
        else if (res == 60003){
            showToast(getResources().getString(com.mm.logic.R.string.device_password_rule_length), Toast.LENGTH_SHORT);
        }
        else {
            // The dialog is not cancelable and stays up until a result callback calls
            // hindProgressDialog.
            showProgressDialog(com.mm.logic.R.string.common_msg_wait, false);
            // Platform 2 devices use ModifyPwdTask with the serial number and the device user
            // name. Other devices use ModifyDevPwdTask with the whole entity plus the account
            // login password as a token.
            if (2 == deviceEntity.getDevPlatform()){
                new ModifyPwdTask(deviceEntity.getSN(),
                        deviceEntity.getUserName(),
                        mOldEdit.getEditableText().toString().trim(),
                        mNewEdit.getEditableText().toString().trim(),
                        this).execute("");
            }
            else {
                String token = ProviderManager.getAccountProvider().getLoginPassword();
                new ModifyDevPwdTask(deviceEntity, mOldEdit.getEditableText().toString().trim(),
						mNewEdit.getEditableText().toString().trim(),token, this).execute("");
            }


        }
    }

    @Override
	public void onModifyPwdResult(int result, String newPwd) {
		hindProgressDialog();
		// 20000 is the success code, 40035 selects the wrong-password message, and any other code
		// shows the generic failure message.
		if (result == 20000) {
			showToast(com.mm.android.playmodule.R.string.common_msg_pwd_modify_success, 20000);
			// The device table is per account, opened under the user name returned for argument 3.
			String userName = ProviderManager.getAccountCustomProvider().getUsername(3);
            DeviceDao dao = DeviceDao.getInstance(this,userName);
            // The stored value is produced by AesEncrypt256 from the account login password and
            // the new password, not kept as plain text.
            String encPwd = Easy4IpComponentApi.instance().AesEncrypt256(
					ProviderManager.getAccountProvider().getLoginPassword(), newPwd);
            deviceEntity.setPassWord(encPwd);

            dao.updateDevice(deviceEntity);
            // The old session is logged out before the device is re-added, so the next P2P login
            // uses the updated entity.
            LoginModule.instance().logOut(deviceEntity.toDevice().getId());
            List<DeviceEntity> deviceEntityList = new ArrayList<>();
            deviceEntityList.add(deviceEntity);
            // addP2PDevices receives login params built for this single device, using the same
            // account login password.
            LoginSAASModule.instance().addP2PDevices(LoginSAASModule.instance().getDeviceLoginParams(deviceEntityList, ProviderManager.getAccountProvider().getLoginPassword()));
			exit();
		} else if (result == 40035) {
			showToast(com.mm.android.playmodule.R.string.common_msg_pwd_modify_pwd_error, Toast.LENGTH_SHORT);
		} else {
			showToast(com.mm.android.playmodule.R.string.common_msg_pwd_modify_faild, Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void onModifyPwdResult2(int result, String newPwd) {
		hindProgressDialog();
		// Success here is code 0, and the success path is the same as in onModifyPwdResult. The
		// three negative codes below select the wrong-password message.
		if (result == 0) {
			showToast(com.mm.android.playmodule.R.string.common_msg_pwd_modify_success, 20000);
			String userName = ProviderManager.getAccountCustomProvider().getUsername(3);
			DeviceDao dao = DeviceDao.getInstance(this,userName);
			String encPwd = Easy4IpComponentApi.instance().AesEncrypt256(
					ProviderManager.getAccountProvider().getLoginPassword(), newPwd);
			deviceEntity.setPassWord(encPwd);

			dao.updateDevice(deviceEntity);
			LoginModule.instance().logOut(deviceEntity.toDevice().getId());
			List<DeviceEntity> deviceEntityList = new ArrayList<>();
			deviceEntityList.add(deviceEntity);
			LoginSAASModule.instance().addP2PDevices(LoginSAASModule.instance().getDeviceLoginParams(deviceEntityList, ProviderManager.getAccountProvider().getLoginPassword()));
			exit();
		} else if (result == -2147483531 || result == -2147483498 || result == -2147483548) {
			// Error codes reported for a wrong old password
			showToast(com.mm.android.playmodule.R.string.common_msg_pwd_modify_pwd_error, Toast.LENGTH_SHORT);
		} else {
			showToast(com.mm.android.playmodule.R.string.common_msg_pwd_modify_faild, Toast.LENGTH_SHORT);
		}
	}

}

/*
 * Shows the serial of the device passed in "devicNetInfo" and takes a new admin password, with a
 * strength bar that follows every edit of the first field. Confirm runs the password check first;
 * only a passing check opens a progress dialog and starts DeviceAccessSettingTask. The task's
 * callback always hides that dialog, then either reports success and ends the screen with 40004 or
 * shows the error and stays.
 */
package com.mm.android.direct.commonmodule.deviceinit;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.direct.commonmodule.utility.ErrorHelper;
import com.mm.android.direct.commonmodule.utility.StringUtility;
import com.mm.android.direct.commonmodule.widget.PwdStrengthBar;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.buss.commonmodule.init.DeviceAccessSettingListener;
import com.mm.buss.commonmodule.init.DeviceAccessSettingTask;

/**
 * Initialises a device found on the LAN (devicNetInfo from EditActivity's search): the admin
 * password is typed twice and must pass the device password rules (StringUtility.checkDevPwd);
 * the device is then initialised by its MAC. Success closes the whole setup chain (40004).
 */
public class DeviceInitActivity extends BaseActivity implements DeviceAccessSettingListener {
    /**
     * The fixed user name sent with every initialisation; only its password is chosen on this
     * screen.
     */
    private static final String ADMIN = "admin";

    private DEVICE_NET_INFO_EX mDeviceNetInfo;
    private EditText mPassword;
    private EditText mPasswordAgain;
    private PwdStrengthBar mStrengthBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_init_password);
        // This screen must be started with a DEVICE_NET_INFO_EX under this key, as
        // DeviceInitAPActivity and WifiConfigActivity both do; the serial and MAC are read from
        // it.
        mDeviceNetInfo = (DEVICE_NET_INFO_EX) getIntent().getSerializableExtra("devicNetInfo");
        ((TextView) findViewById(R.id.title_center)).setText(R.string.device_init_title);
        ImageView back = (ImageView) findViewById(R.id.title_left_image);
        back.setBackgroundResource(R.drawable.title_manage_back_btn);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.device_init_sn)).setText(
                com.mm.logic.utility.StringUtility.byteArray2String(mDeviceNetInfo.szSerialNo));
        mPassword = (EditText) findViewById(R.id.device_init_pwd);
        mPasswordAgain = (EditText) findViewById(R.id.device_init_pwd_again);
        mStrengthBar = (PwdStrengthBar) findViewById(R.id.device_init_pwd_strength);
        mPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Rates only the first field; the repeat field is compared only on confirm.
                mStrengthBar.updateBar(StringUtility.getPwdStrength(s.toString()));
            }
        });
        findViewById(R.id.device_init_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initDevice();
            }
        });
    }

    private void initDevice() {
        String password = mPassword.getText().toString();
        // 60001 shows the different-passwords message, 60002 the password rule and 60003 the
        // length rule. Any other value counts as a pass and sends the request.
        int res = StringUtility.checkDevPwd(password, mPasswordAgain.getText().toString());
        if (res == 60001) {
            showToast(getString(com.mm.android.playmodule.R.string.common_msg_pwd_modify_dif_pwd), Toast.LENGTH_SHORT);
        } else if (res == 60002) {
            showToast(getString(com.mm.logic.R.string.device_password_rule), Toast.LENGTH_SHORT);
        } else if (res == 60003) {
            showToast(getString(com.mm.logic.R.string.device_password_rule_length), Toast.LENGTH_SHORT);
        } else {
            // The dialog stays up until onDevicesAccessSettingCallback hides it, whatever the
            // result.
            showProgressDialog(R.string.device_init_initing, false);
            // The MAC bytes from the search result are turned into text. The task takes them
            // first, then the user name, then the password.
            String mac = com.mm.logic.utility.StringUtility.byteArray2String(mDeviceNetInfo.szMac);
            new DeviceAccessSettingTask(true, true, this).execute(mac, ADMIN, password);
        }
    }

    @Override
    public void onDevicesAccessSettingCallback(int result) {
        hindProgressDialog();
        // Only 20000 counts as success. Any other value is shown after the failure text through
        // ErrorHelper, and the screen stays open for another try.
        if (result == 20000) {
            showToast(getString(R.string.device_init_success), Toast.LENGTH_SHORT);
            // The screens that started this one wait for 40004 on request 100 and then close in
            // turn.
            setResult(40004);
            finish();
        } else {
            showToast(getString(R.string.device_init_failed) + "(" + ErrorHelper.getError(result, this) + ")", Toast.LENGTH_SHORT);
        }
    }
}

/*
 * Takes a password for an imported device card and hands it, with the scanned string, to
 * DeviceModule for parsing. Confirm either closes with result 99 or shows a toast and stays open
 * for another try. The back image, the only other listener, closes without a result.
 */
package com.mm.android.direct.cctv.devicemanager.view;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mm.android.direct.cspsslite.R;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.buss.commonmodule.device.DeviceModule;

import java.util.HashMap;
import java.util.List;

/**
 * Opens a device card locked with a password (extra "resultString") and stores its devices;
 * returns 99 once they are stored, which closes the scanner.
 */
public class DeviceManagerDeviceCardDePwdActivity extends BaseActivity implements View.OnClickListener {
    private EditText mPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_card_password);
        ((TextView) findViewById(R.id.title_center)).setText(com.mm.android.playmodule.R.string.dev_import_device_list);
        findViewById(R.id.title_left_image).setOnClickListener(this);
        mPassword = (EditText) findViewById(R.id.device_card_password);
        findViewById(R.id.device_card_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any view but confirm, which here is the back image, finishes without a result.
        if (v.getId() != R.id.device_card_confirm) {
            finish();
            return;
        }
        // The scanned string comes from the "resultString" extra, and the password is used exactly
        // as typed, even when empty.
        HashMap<Integer, List<Integer>> result = DeviceModule.instance().parseQRResultWithPwd(
                getIntent().getStringExtra("resultString"), mPassword.getText().toString(), -1);
        // The card is rejected only when the lists under keys 0 and -1 are both empty; an entry in
        // either one counts as success.
        if (result.get(0).isEmpty() && result.get(-1).isEmpty()) {
            showToast(com.mm.android.playmodule.R.string.dev_qrcode_wrong_list, 0);
            return;
        }
        setResult(99);
        finish();
    }
}

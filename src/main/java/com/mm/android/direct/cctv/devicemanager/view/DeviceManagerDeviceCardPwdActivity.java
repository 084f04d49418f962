/*
 * Turns a device list from the intent and a typed password into an encoded string from
 * DeviceModule, then opens the QR code screen with it. An empty password is refused with a toast
 * and the screen stays open. Otherwise this screen closes after the click, as it does for the back
 * image.
 */
package com.mm.android.direct.cctv.devicemanager.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mm.android.direct.cctv.devicemanager.QRCodeActivity;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.buss.commonmodule.device.DeviceModule;
import com.mm.db.Device;

import java.util.List;

/**
 * Exports the "allDevice" extra as a device card locked with the password typed in, shown as a QR
 * code.
 */
public class DeviceManagerDeviceCardPwdActivity extends BaseActivity implements View.OnClickListener {
    private EditText mPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_card_password);
        ((TextView) findViewById(R.id.title_center)).setText(R.string.device_manager_export_device);
        findViewById(R.id.title_left_image).setOnClickListener(this);
        mPassword = (EditText) findViewById(R.id.device_card_password);
        findViewById(R.id.device_card_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.device_card_confirm) {
            String pwd = mPassword.getText().toString();
            // Only emptiness is checked, so any non-empty password, even a single space, is
            // accepted.
            if (pwd.isEmpty()) {
                showToast(R.string.dev_msg_password_null, 0);
                return;
            }
            // The "allDevice" extra is cast to a device list; the encoded string goes to
            // QRCodeActivity as "encodeResult".
            List<Device> devices = (List<Device>) getIntent().getSerializableExtra("allDevice");
            Intent intent = new Intent(this, QRCodeActivity.class);
            intent.putExtra("encodeResult", DeviceModule.instance().creatQRCodeString(devices, pwd));
            startActivity(intent);
        }
        // Reached both after a confirm with a password and after the back image, so in the first
        // case the QR screen stays on top with this one gone.
        finish();
    }
}

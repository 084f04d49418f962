/*
 * Adds one phone number to an alarm box's receiver list. On save, an empty number is flagged on
 * the field. Otherwise a worker thread logs in to the "alarmBoxInfo" box, reads its contact list,
 * sets it with the number, releases the login and posts the outcome to the main thread. There,
 * success sets RESULT_OK and closes the page, and failure shows a toast.
 */
package com.mm.android.direct.alarm.wired.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.mm.Component.Login.LoginHandle;
import com.mm.Component.Login.LoginManager;
import com.mm.android.direct.alarm.boxmanager.AlarmBoxHelper;
import com.mm.android.direct.cspsslite.R;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.db.Device;

/**
 * Adds a phone number to the alarm box's SMS/MMS receivers ("alarmBoxInfo"); RESULT_OK when the
 * box took it.
 */
public class AddContactNameActivity extends Activity {

    private Device mDevice;
    private EditText mNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarmbox_add_contact);
        // getExtras returns null when the intent has no extras, so this line needs the box extra
        // to be present.
        mDevice = (Device) getIntent().getExtras().getSerializable("alarmBoxInfo");
        mNumber = (EditText) findViewById(R.id.contact_number);
        findViewById(R.id.contact_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String number = mNumber.getText().toString().trim();
                if (number.length() == 0) {
                    mNumber.setError(getString(R.string.alarmbox_contact_number_null));
                    return;
                }
                // The login and box calls run off the main thread; results come back through the
                // main looper.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        LoginHandle loginHandle = LoginModule.instance().getLoginHandle(mDevice);
                        // This box's receivers are read first, so the number is added to them only.
                        final boolean ok = loginHandle.handle != 0
                                && AlarmBoxHelper.getContacList(loginHandle)
                                && AlarmBoxHelper.setContacList(loginHandle, number.getBytes());
                        // The release runs only when a login was obtained, and it is keyed by the
                        // device id as a string.
                        if (loginHandle.handle != 0) {
                            LoginManager.instance().release(String.valueOf(mDevice.getId()));
                        }
                        // setResult, finish and the toast are posted so they run on the main
                        // thread.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (ok) {
                                    setResult(RESULT_OK);
                                    finish();
                                } else {
                                    Toast.makeText(AddContactNameActivity.this, com.mm.android.playmodule.R.string.common_msg_save_cfg_failed, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                }).start();
            }
        });
    }
}

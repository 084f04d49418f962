/*
 * Reads a door station's name from a form and, when adding, its address, port, user and password,
 * and saves them on the save button. Editing renames the device named by the intent's "id" in
 * place. Adding builds a DoorDevice and, on a background thread, stores it, takes its id, logs in
 * and out, and then either deletes it on failure or completes it with serial and channels. The
 * result goes back to the UI thread on success.
 */
package com.mm.android.direct.door.devicemanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.mm.Component.Login.LoginHandle;
import com.mm.android.direct.commonmodule.utility.ErrorHelper;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.db.ChannelManager;
import com.mm.db.DBHelper;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.db.DoorDevice;

/**
 * Adds a door station by address ("type" add: stores it, logs in under its id and keeps it with its
 * channels and serial, returning 1000 with "gIds"; a refused login removes it) or renames one
 * ("type" edit, "id", "name").
 */
public class DoorDeviceDetailActivity extends BaseActivity {

    private boolean mEdit;
    private EditText mName, mAddress, mPort, mUser, mPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.door_device_detail);
        // Any "type" other than "edit", or none, means adding.
        mEdit = "edit".equals(getIntent().getStringExtra("type"));
        mName = (EditText) findViewById(R.id.door_detail_name);
        mAddress = (EditText) findViewById(R.id.door_detail_address);
        mPort = (EditText) findViewById(R.id.door_detail_port);
        mUser = (EditText) findViewById(R.id.door_detail_user);
        mPassword = (EditText) findViewById(R.id.door_detail_password);
        if (mEdit) {
            mName.setText(getIntent().getStringExtra("name"));
            // Only the name can change when editing, so the address and login fields are hidden.
            findViewById(R.id.door_detail_login_rows).setVisibility(View.GONE);
        }
        findViewById(R.id.door_detail_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        String name = mName.getText().toString().trim();
        // The name is trimmed first, so a name of only spaces counts as empty; the field shows the
        // error and nothing is saved.
        if (name.length() == 0) {
            mName.setError(getString(com.mm.android.playmodule.R.string.dev_msg_name_null));
            return;
        }
        if (mEdit) {
            Device device = DeviceManager.instance().getDeviceByID(getIntent().getIntExtra("id", -1));
            device.setDeviceName(name);
            DeviceManager.instance().updateDevice(device);
            setResult(RESULT_OK);
            finish();
            return;
        }
        final DoorDevice door = new DoorDevice();
        door.setType(1);
        // 3: logs in by address
        door.setDeviceType(3);
        door.setDeviceName(name);
        door.setIp(mAddress.getText().toString().trim());
        door.setPort(mPort.getText().toString().trim());
        door.setUserName(mUser.getText().toString().trim());
        door.setPassWord(mPassword.getText().toString().trim());
        showProgressDialog(com.mm.logic.R.string.common_msg_wait, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stored first: the door logs in under its own id, and logOut finds it to release it.
                DeviceManager.instance().addDevice(door);
                // The id comes from the "devices" sequence read right after the insert, so this
                // must follow addDevice; login, logout and delete all use it.
                door.setId(DBHelper.instance().getSequence("devices"));
                final LoginHandle handle = LoginModule.instance().getLoginHandle(door);
                // The logout runs whether or not the login succeeded; only the handle's fields
                // read earlier decide what follows.
                LoginModule.instance().logOut(door.getId());
                // A zero handle means the login failed: the new row is deleted and the handle's
                // error code is shown as a toast.
                if (handle.handle == 0) {
                    DeviceManager.instance().delDeviceById(door.getId());
                    hindProgressDialog();
                    showToast(ErrorHelper.getError(handle.errorCode, DoorDeviceDetailActivity.this));
                    return;
                }
                // Its pushes and push subscription name it by the serial it reported at login.
                door.setUid(handle.deviceSerial);
                DeviceManager.instance().updateDevice(door);
                int id = door.getId();
                // At least one channel is stored: a reported count of 0 gives 1, while 4 gives 4.
                ChannelManager.instance().insertChannelsByDid(id, Math.max(handle.channelNumber, 1), door.getDeviceName());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hindProgressDialog();
                        // Result code 1000 tells the caller a door was added, with its new id in
                        // "gIds".
                        setResult(1000, new Intent().putExtra("gIds", id));
                        finish();
                    }
                });
            }
        }).start();
    }
}

/*
 * Lists the ways to reach a wired device; each button calls addDevice with its type code, which
 * opens DeviceDetailActivity in add mode with request code 100. Subclasses override initTypes to
 * choose which buttons show and get this listener, as WifiTypeActivity does to leave only P2P. A
 * 101 result from the detail screen is set as this screen's result, with the same data, and closes
 * it.
 */
package com.mm.android.direct.cctv.devicemanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mm.android.direct.cspsslite.R;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;

/**
 * How a wired device is reached: by IP or domain (3), by serial (0, P2P) or by a DDNS name (1, 2).
 * Each opens the device detail screen to add it; its result 101 is passed up with its extras.
 */
public class WiredTypeActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_connect_type);
        ((TextView) findViewById(R.id.title_center)).setText(com.mm.android.playmodule.R.string.dev_add_device);
        findViewById(R.id.title_left_image).setOnClickListener(this);
        // Called after setContentView because the hook looks up the type buttons in this layout.
        initTypes();
    }

    /**
     * The base version wires all four buttons to this activity's onClick.
     */
    protected void initTypes() {
        findViewById(R.id.connect_type_ip).setOnClickListener(this);
        findViewById(R.id.connect_type_p2p).setOnClickListener(this);
        findViewById(R.id.connect_type_quick_ddns).setOnClickListener(this);
        findViewById(R.id.connect_type_ddns).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.connect_type_ip) {
            addDevice(3);
        } else if (id == R.id.connect_type_p2p) {
            addDevice(0);
        } else if (id == R.id.connect_type_quick_ddns) {
            addDevice(1);
        } else if (id == R.id.connect_type_ddns) {
            addDevice(2);
        } else {
            // Any other view with this listener, here the back image, closes the screen.
            finish();
        }
    }

    private void addDevice(int deviceType) {
        Intent intent = new Intent(this, DeviceDetailActivity.class);
        // "type" is sent here as the string "add", while DeviceOnlineActivity sends
        // DeviceDetailActivity.TYPE_ADD under the same key.
        intent.putExtra("type", "add");
        intent.putExtra("deviceType", deviceType);
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, not the request code; any other result leaves this
        // screen open.
        if (resultCode == 101) {
            setResult(101, data);
            finish();
        }
    }
}

package com.mm.android.direct.door;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mm.android.direct.commonmodule.devicesoftap.DeviceSoftAPActivity;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.direct.door.devicemanager.DoorDeviceDetailActivity;

/**
 * Chooses how a door station is added: by address, or set up over its hotspot (soft-AP, module
 * DOOR). A device added on the next screen comes back with result 1000 and the extras to preview
 * it ("gIds"), which are passed up.
 */
public class DoorDeviceConnectTypeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.door_device_connect_type);
        findViewById(R.id.title_left_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.door_connect_by_ip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DoorDeviceConnectTypeActivity.this, DoorDeviceDetailActivity.class);
                intent.putExtra("type", "add");
                startActivityForResult(intent, 8);
            }
        });
        findViewById(R.id.door_connect_soft_ap).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(DoorDeviceConnectTypeActivity.this, DeviceSoftAPActivity.class).putExtra("module", "DOOR"), 9);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1000) {
            setResult(1000, data);
            finish();
        }
    }
}

package com.mm.android.direct.door.eventmassage;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.direct.door.DoorPreviewFragment;
import com.mm.android.unifiedapimodule.ProviderManager;

/**
 * Hosts the door preview for one door push event. Extra "msg" is
 * name::deviceId::0::eventType::time; a device id of 1000000 or more is a cloud device (its
 * DeviceDao id is the id minus 1000000), played by its serial, any other a local door station.
 */
public class DoorPushEventsTabActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.events_watch);
        String[] msg = getIntent().getStringExtra("msg").split("::");
        findViewById(R.id.tag_parent).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tabs_title_center)).setText(msg[0]);
        findViewById(com.mm.logic.R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Bundle args = new Bundle();
        int deviceId = Integer.parseInt(msg[1]);
        if (deviceId >= 1000000) {
            DeviceEntity device = DeviceDao.getInstance(this, ProviderManager.getAccountCustomProvider().getUsername(3))
                    .getDeviceById(deviceId - 1000000);
            if (device != null) {
                args.putString("previewType", "cloud");
                args.putString("deviceSN", device.getSN());
            }
        } else {
            args.putInt("gIds", deviceId);
        }
        DoorPreviewFragment fragment = new DoorPreviewFragment();
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, fragment).commit();
    }
}

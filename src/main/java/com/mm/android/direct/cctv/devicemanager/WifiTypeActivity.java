package com.mm.android.direct.cctv.devicemanager;

import android.view.View;

import com.mm.android.direct.cspsslite.R;

/**
 * How a Wi-Fi device is reached: by its serial (P2P) only.
 */
public class WifiTypeActivity extends WiredTypeActivity {

    @Override
    protected void initTypes() {
        findViewById(R.id.connect_type_ip).setVisibility(View.GONE);
        findViewById(R.id.connect_type_quick_ddns).setVisibility(View.GONE);
        findViewById(R.id.connect_type_ddns).setVisibility(View.GONE);
        findViewById(R.id.connect_type_p2p).setOnClickListener(this);
    }
}

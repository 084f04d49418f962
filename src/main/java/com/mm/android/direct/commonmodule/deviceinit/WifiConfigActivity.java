/*
 * Reads the name of the current Wi-Fi network and shows it without its quotes. Pressing next
 * starts two things for the serial in "devSN": a SmartConfigSender carrying that name and the
 * typed password, and a DeviceSearcher. When the search ends, whether the device was found or time
 * ran out, the sender is stopped and the progress dialog hidden. A found device whose last
 * init-status byte is 1 opens DeviceInitActivity at request 100, and a 40004 result from it is
 * passed back before this screen closes.
 */
package com.mm.android.direct.commonmodule.deviceinit;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.direct.commonmodule.smartconfig.SmartConfigSender;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;

/**
 * Wi-Fi path of initialisation (devSN): shows the Wi-Fi the phone is on and takes its password,
 * sends both to the device as smart config does (SmartConfigSender) while waiting for the device
 * to appear on that network, then opens DeviceInitActivity.
 * 40004 closes the chain.
 */
public class WifiConfigActivity extends BaseActivity implements DeviceSearcher.Listener {
    /**
     * Both stay null until next is pressed and are then set together, so a non-null searcher also
     * means a sender exists; onDestroy relies on this.
     */
    private DeviceSearcher mSearcher;
    private SmartConfigSender mSender;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_init_wifi_config);
        ((TextView) findViewById(R.id.title_center)).setText(com.mm.android.playmodule.R.string.add_devices_wifi);
        ImageView back = (ImageView) findViewById(R.id.title_left_image);
        back.setBackgroundResource(R.drawable.title_manage_back_btn);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WifiInfo wifiInfo = ((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
        // getSSID returns a valid UTF-8 name wrapped in double quotes, so the quotes are removed
        // before the name is shown and sent. With no connection info the name is empty.
        String ssid = wifiInfo == null ? "" : wifiInfo.getSSID().replaceAll("\"", "");
        ((TextView) findViewById(R.id.device_init_wifi_ssid)).setText(ssid);
        findViewById(R.id.device_init_wifi_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialog(getString(com.mm.android.playmodule.R.string.device_init_searching), false);
                String password = ((EditText) findViewById(R.id.device_init_wifi_password)).getText().toString();
                // The sender and the searcher get the same serial, so the search waits for the
                // very device the Wi-Fi details are sent to.
                mSender = new SmartConfigSender(WifiConfigActivity.this, getIntent().getStringExtra("devSN"), ssid, password);
                mSender.start();
                mSearcher = new DeviceSearcher(getIntent().getStringExtra("devSN"), WifiConfigActivity.this);
                mSearcher.start();
            }
        });
    }

    @Override
    public void onDeviceFound(DEVICE_NET_INFO_EX info) {
        // The sender is stopped before the status check, so sending ends even when the device is
        // turned away below.
        mSender.stop();
        hindProgressDialog();
        byte[] status = com.mm.android.direct.commonmodule.utility.StringUtility.getByteArray(info.byInitStatus);
        // Only a last status byte of 1 goes on. Otherwise a toast is shown and the user can press
        // next again.
        if (status[status.length - 1] != 1) {
            showToast(getString(com.mm.android.playmodule.R.string.device_init_not_init), Toast.LENGTH_SHORT);
            return;
        }
        Intent intent = new Intent(this, DeviceInitActivity.class);
        intent.putExtra("devicNetInfo", info);
        startActivityForResult(intent, 100);
    }

    @Override
    public void onSearchFailed() {
        // The searcher calls this once 60 s pass without a matching serial; sending stops here as
        // well.
        mSender.stop();
        hindProgressDialog();
        showToast(getString(com.mm.android.playmodule.R.string.device_init_search_failed), Toast.LENGTH_SHORT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == 40004) {
            setResult(40004);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (mSearcher != null) {
            mSearcher.stop();
            // Stops both workers so neither keeps running after the screen is gone.
            mSender.stop();
        }
        super.onDestroy();
    }
}

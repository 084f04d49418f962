/*
 * Hosts the hotspot setup steps as fragments in one container. When a step calls gotoInit, it
 * searches for the device whose serial came in the "result" extra. A found device passes only if
 * the last byte of its init status is 1; it is then handed to DeviceInitActivity together with the
 * alarm-box flag. Any other status, or a search time-out, only shows a toast. The searcher is
 * stopped before a new one starts and again on destroy, so two searches never overlap.
 */
package com.mm.android.direct.commonmodule.deviceinit;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragment;

/**
 * Initialisation over the device's own hotspot (AP): step 1 tells the user to join the hotspot,
 * step 2 (DeviceinitAPStep2SetWifiFragment) waits until the phone is on it; gotoInit then finds the
 * device (serial "result") there and opens DeviceInitActivity. 40004 closes the chain.
 */
public class DeviceInitAPActivity extends FragmentActivity implements DeviceSearcher.Listener {
    private BaseFragment mCurrentFragment;
    private DeviceSearcher mSearcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_init_ap);
        // On recreation the fragment manager restores whichever step was showing, so step 1 is
        // added only on a first start.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.device_init_ap_content, new DeviceInitAPStep1GuideFragment()).commit();
        }
    }

    public void onSetCurrentFragment(BaseFragment fragment) {
        mCurrentFragment = fragment;
    }

    public boolean getIsAlarmboxModule() {
        return getIntent().getBooleanExtra("fromAlarmBox", false);
    }

    public void gotoInit() {
        if (mSearcher != null) {
            mSearcher.stop();
        }
        mSearcher = new DeviceSearcher(getIntent().getStringExtra("result"), this);
        mSearcher.start();
    }

    @Override
    public void onDeviceFound(DEVICE_NET_INFO_EX info) {
        byte[] status = com.mm.android.direct.commonmodule.utility.StringUtility.getByteArray(info.byInitStatus);
        // The last byte of the status array decides. Only 1 lets initialisation go on; anything
        // else leaves the user on the current step.
        if (status[status.length - 1] != 1) {
            Toast.makeText(this, com.mm.android.playmodule.R.string.device_init_not_init, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, DeviceInitActivity.class);
        intent.putExtra("devicNetInfo", info);
        intent.putExtra("fromAlarmBox", getIsAlarmboxModule());
        startActivityForResult(intent, 100);
    }

    @Override
    public void onSearchFailed() {
        Toast.makeText(this, com.mm.android.playmodule.R.string.device_init_search_failed, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // DeviceInitActivity returns 40004 after a successful init. Passing it on lets the screen
        // that opened this one close too.
        if (requestCode == 100 && resultCode == 40004) {
            setResult(40004);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (mSearcher != null) {
            mSearcher.stop();
        }
        super.onDestroy();
    }
}

package com.mm.android.direct.commonmodule.devicesoftap;

import android.os.Bundle;

import com.mm.android.direct.cspsslite.R;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragment;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragmentActivity;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;

/**
 * Soft-AP (device hotspot) Wi-Fi setup of an alarm box or a door station ("module" ALARM or DOOR).
 * The steps replace each other in device_soft_ap_content, handing on one bundle: 1 guide, 2 serial
 * (deviceSN), 3 join the device's hotspot (deviceIP), 4 device login (userName, password), 5 the
 * Wi-Fi the device sees (ssidInfo), 6 its password, 7 confirm, 8 name and save.
 */
public class DeviceSoftAPActivity extends BaseFragmentActivity {

    private BaseFragment mCurrentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_soft_ap);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.device_soft_ap_content, new DeviceSoftAPStep1GuideFragment()).commit();
        }
    }

    public void onSetCurrentFragment(BaseFragment fragment) {
        mCurrentFragment = fragment;
    }

    public String getCurrentModule() {
        String module = getIntent().getStringExtra("module");
        return module == null ? "" : module;
    }

    /** Asks before leaving the setup. */
    public void onShowExitDialog() {
        new CommonAlertDialog.Builder(this)
                .setMessage(com.mm.android.playmodule.R.string.device_soft_ap_exit_tips)
                .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .setNegativeButton(com.mm.android.playmodule.R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }
}

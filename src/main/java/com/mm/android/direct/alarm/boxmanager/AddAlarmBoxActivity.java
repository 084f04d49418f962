/*
 * Offers the ways to add an alarm box and sends each tapped option to another screen: device
 * initialisation, a detail page for manual entry, a QR scanner for smart configuration, and a soft
 * AP setup. Creation inflates the layout, wires the four options and the back button to the shared
 * click handler, and may show a tip dialog that the user can silence. Screens started for a result
 * report back through onActivityResult, which closes this screen and passes the outcome to its own
 * caller when the child succeeded.
 */
package com.mm.android.direct.alarm.boxmanager;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.cctv.devicemanager.CaptureActivity;
import com.mm.android.direct.commonmodule.deviceinit.SelectDevTypeActivity;
import com.mm.android.direct.commonmodule.devicesoftap.DeviceSoftAPActivity;
import com.mm.android.direct.commonmodule.smartconfig.SmartCaptureActivity;
import com.mm.android.direct.commonmodule.utility.SharedPreferUtility;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

public class AddAlarmBoxActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_box_add_new);
        // The layout has to be set first, because initView looks up its option views with
        // findViewById.
        initView();
    }

    private void initView() {
        initTitle();
        View initTypeView = findViewById(R.id.alarmbox_type_init);
        initTypeView.setOnClickListener(this);
        View p2pTypeView = findViewById(R.id.alarmbox_type_p2p);
        p2pTypeView.setOnClickListener(this);
        View smartConfigView = findViewById(R.id.alarmbox_type_smart_config);
        smartConfigView.setOnClickListener(this);
        View softApConfigView = findViewById(R.id.alarmbox_type_soft_ap_config);
        softApConfigView.setOnClickListener(this);
        showTipDialog();
    }

    private void initTitle() {
        ImageView title_left = (ImageView) findViewById(R.id.title_left_image);
        title_left.setBackgroundResource(R.drawable.title_manage_back_btn);
        title_left.setOnClickListener(this);
        TextView text = (TextView) findViewById(R.id.title_center);
        text.setText(com.mm.android.playmodule.R.string.dev_add_device);
    }

    private void showTipDialog() {
        // The tip appears on every visit while the stored flag is true. The positive button only
        // closes it, while the negative one stores false so that later visits skip it.
        if (SharedPreferUtility.getIsAddDeviceInitTip(AddAlarmBoxActivity.this)) {
            new CommonAlertDialog.Builder(AddAlarmBoxActivity.this)
                    .setMessage(com.mm.android.playmodule.R.string.add_devices_tips)
                    .setPositiveButton(com.mm.android.playmodule.R.string.add_device_init_ever_tip, new CommonAlertDialog.OnClickListener() {

                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(com.mm.android.playmodule.R.string.add_device_init_never_tip, new CommonAlertDialog.OnClickListener() {

                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            dialog.dismiss();
                            SharedPreferUtility.setAddDeviceInitTip(AddAlarmBoxActivity.this, false);
                        }
                    }).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Each option maps to one launch. Request codes 8, 21 and 121 are the ones
        // onActivityResult checks, while the init and soft AP screens are started without a
        // result.
        switch (v.getId()) {
            case R.id.title_left_image:
                finish();
                break;
            case R.id.alarmbox_type_smart_config:
                // The scanner is opened whether or not camera permission is granted
                HiPermission.create(this).checkSinglePermission(Manifest.permission.CAMERA, new PermissionCallback() {
                    @Override
                    public void onClose() {

                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onDeny(String permission, int position) {
                        // Marks the caller of the scanner as the alarm module. Request code 21
                        // lets onActivityResult forward a 101 result from the scanner.
                        Intent intent = new Intent(AddAlarmBoxActivity.this, SmartCaptureActivity.class);
                        intent.putExtra("from", "alarm");
                        startActivityForResult(intent, 21);
                    }

                    @Override
                    public void onGuarantee(String permission, int position) {
                        Intent intent = new Intent(AddAlarmBoxActivity.this, SmartCaptureActivity.class);
                        intent.putExtra("from", "alarm");
                        startActivityForResult(intent, 21);
                    }
                });

                break;
            case R.id.alarmbox_type_soft_ap_config:
                goToSoftAP();
                break;
            case R.id.alarmbox_type_p2p:
                gotoDetailPage(0);
                break;
            case R.id.alarmbox_type_init:
                startActivity(new Intent(this, SelectDevTypeActivity.class).putExtra("fromAlarmBox", true));
                break;
            case com.mm.android.playmodule.R.id.title_right_image:
                goToScanDevices();
                break;
        }
    }

    /**
     * Opens the detail page with the given type and action 1 under request code 8, so a 101 result
     * from it is forwarded to this screen's caller.
     */
    private void gotoDetailPage(int type) {
        Intent intent = new Intent(this, AlarmBoxDetailActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("action", 1);
        startActivityForResult(intent, 8);
    }

    private void goToScanDevices() {
        // Unlike the smart-config path, this scanner opens only when camera permission is granted,
        // and a denial does nothing.
        HiPermission.create(this).checkSinglePermission(Manifest.permission.CAMERA, new PermissionCallback() {
            @Override
            public void onClose() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onDeny(String permission, int position) {
            }

            @Override
            public void onGuarantee(String permission, int position) {
                Intent intent = new Intent();
                intent.setClass(AddAlarmBoxActivity.this, CaptureActivity.class);
                intent.putExtra("scanModuleType", 2);
                intent.putExtra("type", "deviceScan");
                // Request code 121 is matched in onActivityResult, which closes this screen when
                // the scan returns RESULT_OK.
                startActivityForResult(intent, 121);
            }
        });
    }

    /**
     * Soft AP setup is started without a result and tagged with module ALARM, so this screen stays
     * open when it returns.
     */
    private void goToSoftAP() {
        Intent intent = new Intent();
        intent.putExtra("module", "ALARM");
        intent.setClass(this, DeviceSoftAPActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For the detail page and the smart-config scanner, only result 101 closes the screen. The
        // returned data is passed up unchanged, so the caller receives what the child produced.
        if (requestCode == 8 || requestCode == 21) {
            if (resultCode == 101) {
                setResult(101, data);
                finish();
            }
        } else if (requestCode == 121 && resultCode == RESULT_OK){
            setResult(resultCode);
            finish();
        }

        // This check ignores the request code, so any child returning RESULT_OK closes this screen
        // with RESULT_OK but without the child's data. A successful 121 scan passes both branches
        // and ends with the same result.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

}

/*
 * Lets the user choose a wired, Wi-Fi or AP connection for device setup. Each choice asks for
 * CAMERA through HiPermission and then opens WifiCaptureActivity with the mode flags in a bundle.
 * The deny and grant callbacks build the same intent, so the capture screen opens either way. The
 * AP option is shown only when this screen was started with fromAlarmBox or fromDoor. A 40004
 * result coming back from the capture chain is set as this activity's result, and the screen
 * closes.
 */
package com.mm.android.direct.commonmodule.deviceinit;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.cspsslite.R;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

public class SelectDevTypeActivity extends BaseActivity  {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_init_type);
        // The window resizes around the soft keyboard, and the keyboard starts hidden.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        TextView titleCenter = (TextView) findViewById(R.id.title_center);
        ImageView leftBtn = (ImageView) findViewById(R.id.title_left_image);
        ImageView rightBtn = (ImageView) findViewById(com.mm.android.playmodule.R.id.title_right_image);
        // INVISIBLE hides the right title button but keeps its space, so the centred title does
        // not shift.
        rightBtn.setVisibility(View.INVISIBLE);
        titleCenter.setText(getResources().getString(com.mm.android.playmodule.R.string.device_connection_type));
        leftBtn.setBackgroundResource(R.drawable.title_manage_back_btn);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        // The AP entry appears only for the alarm-box or door flows; GONE removes its space from
        // the layout in every other case.
        if(getIntent().getBooleanExtra("fromAlarmBox", false)||getIntent().getBooleanExtra("fromDoor", false)){
            findViewById(R.id.device_init_type_ap_layout).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.device_init_type_ap_layout).setVisibility(View.GONE);
        }
        findViewById(R.id.device_init_type_wired_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Permission is requested on each tap; the callbacks are identical for deny and
                // grant, so the outcome never blocks navigation.
                HiPermission.create(SelectDevTypeActivity.this)
                        .checkSinglePermission(Manifest.permission.CAMERA, new PermissionCallback() {
                            @Override
                            public void onClose() {
                            }

                            @Override
                            public void onFinish() {
                            }

                            @Override
                            public void onDeny(String permission, int position) {
                                // Denied camera still opens the wired capture screen, with the
                                // same extras as the grant path below.
                                Intent intent = new Intent(SelectDevTypeActivity.this, WifiCaptureActivity.class);
                                Bundle bundle = new Bundle();
                                // isWifi false with no isAP key marks the wired choice;
                                // fromAlarmBox is forwarded as received, defaulting to false.
                                bundle.putBoolean("isWifi", false);
                                bundle.putBoolean("fromAlarmBox", getIntent().getBooleanExtra("fromAlarmBox", false));
                                intent.putExtras(bundle);
                                // Request code 100 is the one onActivityResult checks for the
                                // 40004 result.
                                startActivityForResult(intent, 100);
                            }

                            @Override
                            public void onGuarantee(String permission, int position) {
                                Intent intent = new Intent(SelectDevTypeActivity.this, WifiCaptureActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("isWifi", false);
                                bundle.putBoolean("fromAlarmBox", getIntent().getBooleanExtra("fromAlarmBox", false));
                                intent.putExtras(bundle);
                                startActivityForResult(intent, 100);
                            }
                        });
            }
        });
        findViewById(R.id.device_init_type_wifi_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                HiPermission.create(SelectDevTypeActivity.this)
                        .checkSinglePermission(Manifest.permission.CAMERA, new PermissionCallback() {
                            @Override
                            public void onClose() {
                            }

                            @Override
                            public void onFinish() {
                            }

                            @Override
                            public void onDeny(String permission, int position) {
                                // Denied camera still opens the Wi-Fi capture screen, with the
                                // same extras as the grant path.
                                Intent intent = new Intent(SelectDevTypeActivity.this, WifiCaptureActivity.class);
                                Bundle bundle = new Bundle();
                                // isWifi true marks the wireless choice; isAP is again left out of
                                // the bundle.
                                bundle.putBoolean("isWifi", true);
                                bundle.putBoolean("fromAlarmBox", getIntent().getBooleanExtra("fromAlarmBox", false));
                                intent.putExtras(bundle);
                                startActivityForResult(intent, 100);
                            }

                            @Override
                            public void onGuarantee(String permission, int position) {
                                Intent intent = new Intent(SelectDevTypeActivity.this, WifiCaptureActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("isWifi", true);
                                bundle.putBoolean("fromAlarmBox", getIntent().getBooleanExtra("fromAlarmBox", false));
                                intent.putExtras(bundle);
                                startActivityForResult(intent, 100);
                            }
                        });
            }
        });
        findViewById(R.id.device_init_type_ap_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HiPermission.create(SelectDevTypeActivity.this)
                        .checkSinglePermission(Manifest.permission.CAMERA, new PermissionCallback() {
                            @Override
                            public void onClose() {
                            }

                            @Override
                            public void onFinish() {
                            }

                            @Override
                            public void onDeny(String permission, int position) {
                                // Denied camera still opens the AP capture screen, with the same
                                // extras as the grant path.
                                Intent intent = new Intent(SelectDevTypeActivity.this, WifiCaptureActivity.class);
                                Bundle bundle = new Bundle();
                                // The AP bundle sets isAP and no isWifi, and it is the only path
                                // that forwards fromDoor.
                                bundle.putBoolean("isAP", true);
                                bundle.putBoolean("fromAlarmBox", getIntent().getBooleanExtra("fromAlarmBox", false));
                                bundle.putBoolean("fromDoor", getIntent().getBooleanExtra("fromDoor", false));
                                intent.putExtras(bundle);
                                startActivityForResult(intent, 100);
                            }

                            @Override
                            public void onGuarantee(String permission, int position) {
                                Intent intent = new Intent(SelectDevTypeActivity.this, WifiCaptureActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("isAP", true);
                                bundle.putBoolean("fromAlarmBox", getIntent().getBooleanExtra("fromAlarmBox", false));
                                bundle.putBoolean("fromDoor", getIntent().getBooleanExtra("fromDoor", false));
                                intent.putExtras(bundle);
                                startActivityForResult(intent, 100);
                            }
                        });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes 40004 up from a request-100 child and closes this screen, so the chain that
        // started it can close as well.
        if (requestCode == 100 && resultCode == 40004) {
            setResult(40004);
            finish();
        }
    }
}

/*
 * Lets the user type or confirm a device serial, checks it, and launches SmartConfigActivity with
 * the upper-cased serial and the incoming "from" extra. On SDK 27 and above, the launch waits for
 * the fine-location permission. A serial of 1 to 30 characters passed in as "result" is prefilled
 * and locked. Result codes from the config flow are relayed to the caller, and this activity then
 * closes.
 */
package com.mm.android.direct.commonmodule.smartconfig;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.direct.cspsslite.R;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.logic.utility.NetWorkUtility;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

public class SmartEditActivity extends BaseActivity {

    private ClearPasswordEditText enterCode;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.smart_sn_edit);
        TextView textView = (TextView) this.findViewById(R.id.title_center);
        ImageView reButton = (ImageView) this.findViewById(R.id.title_left_image);
        textView.setText(getResources().getString(com.mm.android.playmodule.R.string.device_sn));
        reButton.setBackgroundResource(R.drawable.title_manage_back_btn);
        reButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SmartEditActivity.this.finish();
            }
        });

        TextView next = (TextView) findViewById(R.id.enter_code_next);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String devSN = getDeviceSN();
                // Checks run in order: empty, then shorter than 8, then no Wi-Fi. For example,
                // "AB12" (4 characters) gets the not-exist toast and nothing is launched.
                if (devSN.length() == 0) {
                    showToast(getResources().getString(com.mm.android.playmodule.R.string.dev_msg_sn_null),Toast.LENGTH_SHORT);
                }else if(devSN.length() < 8){
                    showToast(getResources().getString(com.mm.android.playmodule.R.string.device_sn_not_exist),Toast.LENGTH_SHORT);
                }
                else if(!NetWorkUtility.checkWIFI(SmartEditActivity.this)){
                    showToast(getResources().getString(com.mm.android.playmodule.R.string.smartconfig_msg_no_wifi),Toast.LENGTH_SHORT);
                }else{
                    // Only onGuarantee continues; denying or closing the permission prompt does
                    // nothing, so the user stays on this screen.
                    if(Build.VERSION.SDK_INT >= 27) {
                        HiPermission.create(SmartEditActivity.this).checkSinglePermission(Manifest.permission.ACCESS_FINE_LOCATION, new PermissionCallback() {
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
                                Bundle bundle = new Bundle();
                                bundle.putString("devSN", devSN);
                                bundle.putString("from", getIntent().getStringExtra("from"));
                                intent.putExtras(bundle);
                                intent.setClass(SmartEditActivity.this, SmartConfigActivity.class);
                                // Request code 3 is never checked; onActivityResult acts on the
                                // result code only.
                                SmartEditActivity.this.startActivityForResult(intent, 3);
                                SmartEditActivity.this.overridePendingTransition(com.mm.android.playmodule.R.anim.activity_right, com.mm.android.playmodule.R.anim.activity_left);
                            }
                        });
                    } else {
                        // This launch duplicates the onGuarantee body, so changes to the extras
                        // must be made in both places.
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("devSN", devSN);
                        bundle.putString("from", getIntent().getStringExtra("from"));
                        intent.putExtras(bundle);
                        intent.setClass(SmartEditActivity.this, SmartConfigActivity.class);
                        SmartEditActivity.this.startActivityForResult(intent, 3);
                        SmartEditActivity.this.overridePendingTransition(com.mm.android.playmodule.R.anim.activity_right, com.mm.android.playmodule.R.anim.activity_left);
                    }
                }

            }
        });

        enterCode = (ClearPasswordEditText) findViewById(R.id.enter_code);
        enterCode.setNeedEye(false);

        // Assumes the intent carries extras, as SmartCaptureActivity always supplies. An empty or
        // over-30-character value leaves the field blank and editable; otherwise the field is
        // filled, the cursor is put at the end and the field is disabled so a scanned serial
        // cannot be edited.
        String devSn = getIntent().getExtras().getString("result");
        if(null != devSn && devSn.length() > 0 && devSn.length() <= 30) {
            enterCode.setText(devSn);
            enterCode.setSelection(devSn.length());
            enterCode.setEnabled(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Relays results the same way as the scanner: 101 with the child's extras, and RESULT_OK
        // or 0 without data, each closing this activity.
        if (resultCode == 101) {
            Intent intent = new Intent();
            intent.putExtras(data);
            setResult(101, intent);
            finish();
        } else if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        } else if (resultCode == 0) {
            setResult(0);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private String getDeviceSN() {
        // Upper-cased, so "ab12cd34" is checked and sent as "AB12CD34".
        return enterCode.getText().toString().toUpperCase();
    }
}

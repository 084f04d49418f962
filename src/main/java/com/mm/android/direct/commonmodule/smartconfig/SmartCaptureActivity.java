/*
 * Runs a camera QR scanner, pulls a serial number out of the decoded text, and opens
 * SmartEditActivity with it, or with an empty string for manual entry. The scanner view follows
 * this activity's resume, pause and destroy calls. The title-right button toggles the flashlight,
 * and gotoEdit turns it off before leaving. Results from the edit screen are relayed back to this
 * activity's caller, after which it closes.
 */
package com.mm.android.direct.commonmodule.smartconfig;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.dhqrscanner.BaseScannerView;
import com.mm.android.dhqrscanner.DHScannerView;
import com.mm.android.direct.alarm.boxmanager.AlarmBoxHelper;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;

public class SmartCaptureActivity extends BaseActivity implements BaseScannerView.HandleDecodeResultListener {

    private DHScannerView mDHScannerView;

    private ImageView mRightBtn;
    /**
     * Mirrors the last value passed to onFlash; gotoEdit resets it so the flag and the icon agree
     * after returning.
     */
    boolean isFlashOn = false;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.smart_capture);
        mDHScannerView = (DHScannerView) findViewById(R.id.dh_scanview);
        mDHScannerView.setHandleDecodeResuleListener(this);

        final TextView textView = (TextView) this.findViewById(R.id.title_center);
        final ImageView reButton = (ImageView) this.findViewById(R.id.title_left_image);
        mRightBtn = (ImageView) this.findViewById(com.mm.android.playmodule.R.id.title_right_image);
        textView.setText(getResources().getString(com.mm.android.playmodule.R.string.dev_scan));
        reButton.setBackgroundResource(R.drawable.title_manage_back_btn);
        mRightBtn.setVisibility(View.VISIBLE);
        mRightBtn.setBackgroundResource(com.mm.android.playmodule.R.drawable.common_nav_flashlight_close_selector);
        reButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SmartCaptureActivity.this.finish();
            }
        });

        mRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is flipped first so that onFlash and the icon choice both use the new
                // state.
                isFlashOn = !isFlashOn;
                mDHScannerView.onFlash(isFlashOn);
                int flashImg = com.mm.android.playmodule.R.drawable.common_nav_flashlight_close_selector;
                if (isFlashOn) {
                    flashImg = com.mm.android.playmodule.R.drawable.common_nav_lighting_h;
                }
                mRightBtn.setBackgroundResource(flashImg);
            }
        });


        // Manual entry sends an empty result, and SmartEditActivity leaves its field empty and
        // editable because it prefills only non-empty text.
        TextView inputBtn = (TextView) findViewById(R.id.input_sn_btn);
        inputBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoEdit("");
            }
        });

        // Only the exact strings "huawei" and "HUAWEI" match; other casings keep the tip image
        // visible.
        String manufacturer = Build.MANUFACTURER;
        if("huawei".equals(manufacturer) || "HUAWEI".equals(manufacturer)) {
            findViewById(R.id.scanningarea_tip_img).setVisibility(View.GONE);
        }
    }
    

    @Override
    protected void onResume() {
        super.onResume();
        mDHScannerView.onScanResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mDHScannerView.onScanPause();
    }
    
    @Override
    protected void onDestroy() {
        // The scanner is released before the base class tears the activity down.
        mDHScannerView.onScanDestory();
        super.onDestroy();
    }

    public void handleDecode(String address) {

        // An empty decode shows a toast and keeps the scanner open instead of opening the edit
        // screen.
        if (address.equals("")) {
            showToast("Scan failed!", Toast.LENGTH_SHORT);
            return;
        }

        // Keeps the letters and digits that follow "SN:" and stops at the first other character.
        // For example, "X SN:AB12-9" gives "AB12". If no such character follows, lastIndex stays
        // at the length and the rest of the text is kept.
        if(address.indexOf("SN:")!=-1){
            int lastIndex = address.length();
            for(int i=address.indexOf("SN:")+3;i<address.length();i++){
                if((!Character.isDigit(address.charAt(i)))&&
                        (!Character.isLetter(address.charAt(i)))){//non Digital & Character
                    lastIndex =i;
                    break;
                }
            }
            address = address.substring(address.indexOf("SN:")+3,lastIndex);
        }
        // Only the text after the last comma survives, so "a,b,C123" becomes "C123"; the null
        // check guards this step against a null from customSn.
        address = AlarmBoxHelper.customSn(address);
        if(null != address && address.contains(",")) {
            int index = address.lastIndexOf(",");
            address = address.substring(index + 1);
        }
        gotoEdit(address);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 101 is forwarded with the child's extras, while RESULT_OK and 0 (RESULT_CANCELED)
        // are passed on without data; in each of these cases this activity closes. Any other
        // result code keeps the scanner open.
        if (resultCode == 101) {
            Intent intent = new Intent();
            intent.putExtras(data);
            setResult(101, intent);
            finish();
        }
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }

        else if (resultCode == 0) {
            setResult(0);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Forces the flash off and restores its icon before leaving, then passes the scanned text and
     * this activity's own "from" extra on. Request code 100 is never checked, because
     * onActivityResult branches on the result code alone.
     */
    private void gotoEdit(String result) {
        mDHScannerView.onFlash(false);
        isFlashOn = false;
        mRightBtn.setBackgroundResource(com.mm.android.playmodule.R.drawable.common_nav_flashlight_close_selector);
        Intent intent = new Intent(this, SmartEditActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("result",result);
        bundle.putString("from",getIntent().getStringExtra("from"));
        intent.putExtras(bundle);
        this.startActivityForResult(intent, 100);
    }

    @Override
    public void handleDecodeResult(String result, byte[] bytes, int value1, int value2) {
        handleDecode(result);
    }

    @Override
    public void openCamerError() {
        showToast("Scan failed!", Toast.LENGTH_SHORT);
    }
}

/*
 * Runs the code scanner only while this screen is in front: it is paused and resumed with the
 * activity and released on destroy. Each decode is cut down to a serial and sent on through
 * gotoEdit. The hand-entry button goes the same way with an empty serial, so EditActivity always
 * opens with a "result" extra.
 */
package com.mm.android.direct.commonmodule.deviceinit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.dhqrscanner.BaseScannerView;
import com.mm.android.dhqrscanner.DHScannerView;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;

/**
 * Scans the device's code for its serial number and opens EditActivity with it ("result") and
 * the flags this screen was started with (isWifi, isAP, fromAlarmBox, fromDoor). The serial can
 * also be typed there by hand. Result code 40004 from the chain closes this screen with it.
 */
public class WifiCaptureActivity extends BaseActivity implements BaseScannerView.HandleDecodeResultListener {
    private DHScannerView mDHScannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifi_capture);
        ((TextView) findViewById(R.id.title_center)).setText(R.string.dev_scan);
        ImageView back = (ImageView) findViewById(R.id.title_left_image);
        back.setBackgroundResource(R.drawable.title_manage_back_btn);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mDHScannerView = (DHScannerView) findViewById(R.id.dh_scanview);
        mDHScannerView.setHandleDecodeResuleListener(this);
        findViewById(R.id.input_sn_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoEdit("");
            }
        });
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
        // Releases the scanner before the base class tears down the activity.
        mDHScannerView.onScanDestory();
        super.onDestroy();
    }

    @Override
    public void openCamerError() {
        showToast(getString(R.string.dev_scan_failed), Toast.LENGTH_SHORT);
    }

    @Override
    public void handleDecodeResult(String result, byte[] bytes, int width, int height) {
        // A null or empty decode counts as a failed scan, and the user stays on the scanner.
        if (result == null || result.equals("")) {
            showToast(getString(R.string.dev_scan_failed), Toast.LENGTH_SHORT);
            return;
        }
        // A device code names its serial after "SN:"; a plain code is the serial itself
        String sn = result;
        // With "SN:" the serial is the run of letters and digits right after it, so "ID
        // SN:4F2A9-X" gives "4F2A9", stopping at the dash. Without "SN:" the whole text is the
        // serial.
        int start = result.indexOf("SN:");
        if (start != -1) {
            // end starts just past "SN:". If no letter or digit follows, substring returns an
            // empty serial, which is still passed on.
            int end = start + 3;
            while (end < result.length() && Character.isLetterOrDigit(result.charAt(end))) {
                end++;
            }
            sn = result.substring(start + 3, end);
        }
        gotoEdit(sn);
    }

    private void gotoEdit(String sn) {
        Intent intent = new Intent(this, EditActivity.class);
        Bundle bundle = new Bundle();
        // Copying the incoming extras keeps the flags this screen was started with. "result" is
        // put after them, so it replaces any earlier value.
        if (getIntent().getExtras() != null) {
            bundle.putAll(getIntent().getExtras());
        }
        bundle.putString("result", sn);
        intent.putExtras(bundle);
        // Request code 100 is the one onActivityResult checks for the 40004 close.
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == 40004) {
            setResult(40004);
            finish();
        }
    }
}

/*
 * Takes a device serial number, either typed or passed in as "result", and picks the next step
 * from the intent extras. With isAP it opens DeviceInitAPActivity. With isWifi it opens
 * WifiConfigActivity, first asking for location permission on API 27 and above. Otherwise it
 * searches the LAN through INetSDK. That search is this activity run as a Runnable: it re-posts
 * itself on mHandler once a second and restarts the SDK search every 5 ticks until TIME_OUT.
 * invoke compares each device found with the entered serial and posts SEARCH_SUCCESS or NOT_INIT.
 * Any handler message first calls clearSrc, which ends the search. Result 40004 from a child is
 * passed up and closes this screen.
 */
package com.mm.android.direct.commonmodule.deviceinit;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.company.NetSDK.CB_fSearchDevicesCB;
import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.company.NetSDK.INetSDK;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.playmodule.R;
import com.mm.logic.utility.NetWorkUtility;
import com.mm.logic.utility.StringUtility;

import java.io.UnsupportedEncodingException;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

public class EditActivity extends BaseActivity implements Runnable, CB_fSearchDevicesCB {
    /**
     * What values sent to mHandler; each one also tears the search down through clearSrc.
     */
    private static final int SEARCH_SUCCESS = 1;
    private static final int SEARCH_FAILD = 2;
    private static final int NOT_INIT = 3;
    /**
     * Counted in run ticks spaced 1000 ms apart, so 60 ticks is about one minute.
     */
    private static final int TIME_OUT = 60;// (秒)
    /**
     * Once true, run stops rescheduling; only SEARCH_SUCCESS sets it, and each new search clears
     * it.
     */
    private boolean mIsSearchOver = false;
    /**
     * Zero means no SDK search is open; each nonzero handle is stopped before it is replaced or
     * dropped.
     */
    private long mSearchHandle = 0;
    private ClearPasswordEditText enterCode;
    /**
     * The matching device's record, stored by invoke and handed to DeviceInitActivity.
     */
    private DEVICE_NET_INFO_EX devicNetInfo;
    /**
     * Makes sure only the first matching device found during a search posts a message; it is reset
     * when the search starts.
     */
    private boolean isFinish;
    /**
     * Tick counter for run, reset to 0 when a search starts.
     */
    private int tag;

    /**
     * Built on the activity's main thread, so the messages and the self-posted run ticks execute
     * on the UI thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Runs for every outcome, so success, failure and not-init each hide the dialog,
            // cancel the pending tick and stop the search.
            clearSrc();
            switch (msg.what) {
                case SEARCH_SUCCESS:
                    mIsSearchOver = true;
                    Intent intent = new Intent(EditActivity.this, DeviceInitActivity.class);
                    intent.putExtra("devicNetInfo", devicNetInfo);
                    intent.putExtra("fromAlarmBox", getIntent().getBooleanExtra("fromAlarmBox", false));
                    startActivityForResult(intent, 100);
                    break;
                case SEARCH_FAILD:
                    showToast(getResources().getString(R.string.device_init_search_failed), Toast.LENGTH_SHORT);
                    break;
                case NOT_INIT:
                    showToast(getResources().getString(R.string.device_init_not_init), Toast.LENGTH_SHORT);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.mm.android.direct.cspsslite.R.layout.device_init_sn_edit);
        TextView titleCenter = (TextView) findViewById(com.mm.android.direct.cspsslite.R.id.title_center);
        ImageView leftBtn = (ImageView) findViewById(com.mm.android.direct.cspsslite.R.id.title_left_image);
        titleCenter.setText(getResources().getString(R.string.device_sn));
        leftBtn.setBackgroundResource(com.mm.android.direct.cspsslite.R.drawable.title_manage_back_btn);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        TextView next = (TextView) findViewById(com.mm.android.direct.cspsslite.R.id.enter_code_next);
        // Assumes the launching intent carries extras; a missing isAP key reads as false.
        final boolean isAP = getIntent().getExtras().getBoolean("isAP");
        if(isAP){
            findViewById(com.mm.android.direct.cspsslite.R.id.device_init_tag).setVisibility(View.INVISIBLE);
        }
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                final String devSN = getDeviceSN();
                // Empty input and input under 8 characters get different toasts; for example
                // "AB12" is reported as a serial that does not exist.
                if (devSN.length() == 0) {
                    showToast(getResources().getString(R.string.dev_msg_sn_null), Toast.LENGTH_SHORT);
                    return;
                } else if (devSN.length() < 8) {
                    showToast(getResources().getString(R.string.device_sn_not_exist), Toast.LENGTH_SHORT);
                    return;
                } else {
                    // All three routes below need Wi-Fi, so this check comes before the mode
                    // branch.
                    if (!NetWorkUtility.checkWIFI(EditActivity.this)) {
                        showToast(getResources().getString(R.string.smartconfig_msg_no_wifi), Toast.LENGTH_SHORT);
                        return;
                    }
                    boolean isWifi = getIntent().getExtras().getBoolean("isWifi", false);
                    if (isAP) {
                        Intent intent = new Intent(EditActivity.this,
                                DeviceInitAPActivity.class);
                        // Stores the serial in this activity's own intent as "result" and copies
                        // all its extras, so the AP activity gets isAP, result and the other flags
                        // together.
                        getIntent().putExtra("result", devSN);
                        intent.putExtras(getIntent());
                        startActivityForResult(intent, 100);
                    } else if (isWifi) {
                        // On API 27 and above the config screen opens only from onGuarantee, after
                        // ACCESS_FINE_LOCATION has been granted.
                        if (Build.VERSION.SDK_INT >= 27) {
                            HiPermission.create(EditActivity.this)
                                    .checkSinglePermission(Manifest.permission.ACCESS_FINE_LOCATION, new PermissionCallback() {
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
                                            Intent intent = new Intent(EditActivity.this, WifiConfigActivity.class);
                                            intent.putExtra("devSN", devSN);
                                            startActivityForResult(intent, 100);
                                        }
                                    });
                        } else {
                            Intent intent = new Intent(EditActivity.this, WifiConfigActivity.class);
                            intent.putExtra("devSN", devSN);
                            startActivityForResult(intent, 100);
                        }
                    } else {
                        showProgressDialog(getResources().getString(R.string.device_init_searching), false);
                        // With tag at 0 the first run tick hits tag % 5 == 0, so a search starts
                        // at once.
                        tag = 0;
                        isFinish = false;
                        mIsSearchOver = false;
                        mHandler.post(EditActivity.this);
                    }
                }
            }
        });
        enterCode = (ClearPasswordEditText) findViewById(com.mm.android.direct.cspsslite.R.id.enter_code);
        enterCode.setNeedEye(false);
        String devSn = getIntent().getExtras().getString("result");

        // Prefills only serials of 1 to 30 characters, then disables the field so a passed-in
        // serial can't be edited.
        if(devSn != null && devSn.length()>0 && devSn.length()<=30) {
            enterCode.setText(devSn);
            enterCode.setSelection(devSn.length());
            enterCode.setEnabled(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 40004 from a child started with request 100 is set as this activity's result too, so the
        // code unwinds the whole chain.
        if (requestCode == 100 && resultCode == 40004) {
            setResult(40004);
            finish();
        }
    }

    private String getDeviceSN() {
        // Upper-cased so the compare in invoke, which also upper-cases the found serial, ignores
        // case.
        return enterCode.getText().toString().toUpperCase();
    }

    @Override
    public void run() {
        if (!mIsSearchOver) {
            // restart the device search every 5 ticks (one tick per second)
            if (tag % 5 == 0) {
                // Closes the previous search before opening a new one, so at most one handle is
                // live.
                if (mSearchHandle != 0) {
                    INetSDK.StopSearchDevices(mSearchHandle);
                    mSearchHandle = 0;
                }
                mSearchHandle = INetSDK.StartSearchDevices(EditActivity.this);
            }

            // At tag 60, which is also a multiple of 5, a fresh search has just started; the
            // failure message's clearSrc stops it. Ticks 0, 5, …, 60 give 13 starts in all.
            if (tag == TIME_OUT) {
                mHandler.obtainMessage(SEARCH_FAILD)
                        .sendToTarget();
                return;
            }
            tag ++;
            // Reschedules itself; removeCallbacks in clearSrc is what breaks this loop on failure
            // or a match.
            mHandler.postDelayed(this, 1000);
        }
    }

    @Override
    public void invoke(DEVICE_NET_INFO_EX devicNetInfoEX) {
        // The MAC string is only decoded for the log line.
        String mm = null;
        try {
            mm = new String(devicNetInfoEX.szMac, "UTF-8").trim();
            LogHelper.i("info","mm=" +mm,null);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // invoke may run once per device found; isFinish keeps only the first serial match, and
        // other devices are ignored.
        if (!isFinish) {
            String sn = StringUtility.byteArray2String(devicNetInfoEX.szSerialNo);
            if (getDeviceSN().equals(sn.toUpperCase())) {
                isFinish = true;
                // Only a last byte of 1 in the converted byInitStatus leads to SEARCH_SUCCESS; any
                // other value posts NOT_INIT.
                byte[] s = com.mm.android.direct.commonmodule.utility.StringUtility.getByteArray(devicNetInfoEX.byInitStatus);
                if (s[s.length - 1] != 1) {
                    Message message = mHandler.obtainMessage(NOT_INIT, s[s.length - 1]);
                    mHandler.sendMessage(message);
                } else {
                    this.devicNetInfo = devicNetInfoEX;
                    mHandler.obtainMessage(SEARCH_SUCCESS).sendToTarget();
                }
            }
        }
    }

    private void clearSrc() {
        // Called from the handler for every result, so the dialog shown at search start is always
        // dismissed.
        hindProgressDialog();
        mHandler.removeCallbacks(this);
        if (mSearchHandle != 0) {
            INetSDK.StopSearchDevices(mSearchHandle);
            mSearchHandle = 0;
        }
    }
}

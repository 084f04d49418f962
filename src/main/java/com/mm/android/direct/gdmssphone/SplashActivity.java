/*
 * Runs the launch screen. It shows a splash image for at least two seconds and asks for storage
 * and location permissions, then runs a chain of checks before opening the main page. A background
 * thread does the wait and the permission request, then hands control back to the main thread
 * through mHandler. From there the path is: network check, optional password dialog, country
 * selection, then insert and goHome. Each step that opens another screen uses
 * startActivityForResult, and onActivityResult or a PersonCenterEvent picks the chain up at the
 * next step. The chain ends in goHome, or in finish() when the password step is refused.
 */
package com.mm.android.direct.gdmssphone;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.State;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.commonmodule.event.PersonCenterEvent;
import com.mm.android.direct.commonmodule.utility.SharedPreferUtility;
import com.mm.android.direct.commonmodule.utility.UIUtility;
import com.mm.android.direct.gdmssphone.view.DialogActivity;
import com.mm.android.direct.gdmssphone.view.SplashCountrySelectActivity;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog.OnClickListener;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.logic.utility.SignCheck;

import java.util.ArrayList;
import java.util.List;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;
import me.weyye.hipermission.PermissionItem;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SplashActivity extends Activity {
    /**
     * Wall-clock time in ms, set in onCreate once the layout is shown; sqlThread subtracts it from
     * the current time to work out how much of MIN_WAIT_TIME is left.
     */
    private long startTime = 0L;

    /**
     * When true, returning to this screen re-sends GOTO_MAINACTIVITY, so the network and password
     * checks run again.
     */
    private boolean isDownloadBack = false;

    private Thread sqlThread;

    /**
     * Minimum time in ms the splash stays up before permissions are requested.
     */
    private static final long MIN_WAIT_TIME = 2000L;

    private static final int GOTO_MAINACTIVITY = 1;

    /**
     * Built with the no-argument Handler constructor during construction on the main thread, so it
     * uses the main looper. The permission callbacks post here, which moves checkNetworkInfo and
     * checkPassword onto the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GOTO_MAINACTIVITY:
                    // checkNetworkInfo returns false after it has shown the no-network dialog;
                    // that dialog's buttons carry the chain on, so nothing more is done here.
                    if (checkNetworkInfo()) {
                        checkPassword();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Delivered on the main thread. "pwd_protection_right" moves on to country selection, and
     * "pwd_protection_cancel" ends the launch. Any other event type or code is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
        if (event instanceof PersonCenterEvent) {
            if ("pwd_protection_right".equals(event.getCode())) {
                checkCountrySelect();
            } else if ("pwd_protection_cancel".equals(event.getCode())) {
                LogHelper.d("blue", "finish5", null);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 防止启动重复创建
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            LogHelper.d("blue", "finish1", null);
            finish();
        } else {
            setContentView(R.layout.splash);

            RelativeLayout cn_layout = (RelativeLayout) findViewById(R.id.cn_layout);
            ImageView widthbottom = (ImageView) findViewById(R.id.splash_width_bottom);
            ImageView width = (ImageView) findViewById(R.id.splash_width);
            TextView logo = (TextView) findViewById(R.id.splash_logo);
            ImageView ivFullSplash = (ImageView) findViewById(R.id.ivFullSplash);

            // Each condition compares two string literals. Only the third one is true, so at run
            // time the small-logo layout is hidden and the full-screen oversea image is shown.
            if ("Lite".equals("EasyViewerLite")) {
                cn_layout.setVisibility(View.VISIBLE);
                ivFullSplash.setVisibility(View.GONE);
                widthbottom.setBackgroundResource(R.drawable.splash_width_bottom_base_lite);
                width.setBackgroundResource(R.drawable.splash_width_base_lite);
                logo.setVisibility(View.VISIBLE);

            } else if ("Plus".equals("EasyViewerLite")) {
                cn_layout.setVisibility(View.VISIBLE);
                ivFullSplash.setVisibility(View.GONE);
                widthbottom.setBackgroundResource(R.drawable.splash_width_bottom_base_plus);
                width.setBackgroundResource(R.drawable.splash_width_base_plus);
                logo.setVisibility(View.VISIBLE);


            } else if ("EasyViewerLite".equals("EasyViewerLite") || "EasyViewerPlus".equals("EasyViewerLite")) {
                cn_layout.setVisibility(View.GONE);
                ivFullSplash.setVisibility(View.VISIBLE);
                ivFullSplash.setBackgroundResource(R.drawable.splash_oversea_full);
            } else if ("Pad".equals("EasyViewerLite")) {
                cn_layout.setVisibility(View.VISIBLE);
                ivFullSplash.setVisibility(View.GONE);
                widthbottom.setBackgroundResource(R.drawable.splash_horizontal_width_bottom);
                width.setBackgroundResource(R.drawable.splash_horizontal_width);
                logo.setVisibility(View.VISIBLE);
            }

            // Taken after setContentView, so the two-second minimum counts from the moment the
            // splash is on screen.
            startTime = System.currentTimeMillis();
            UIUtility.checkInit(this);

            // Starts the wait-and-permission step off the UI thread, so its sleep does not block
            // drawing.
            sqlThread = new sqlThread();
            sqlThread.start();

            // Registration lets the password-protection events reach onMessageEvent while this
            // screen is alive.
            EventBus.getDefault().register(this);
        }

    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {

        super.onResume();

        // isDownloadBack is only checked here, and it only matters when this activity comes back
        // to the foreground.
        if (isDownloadBack) {
            mHandler.sendEmptyMessage(GOTO_MAINACTIVITY);
        }
    }

    /**
     * Tops the splash time up to MIN_WAIT_TIME, then requests permissions. If MIN_WAIT_TIME has
     * already passed when it runs, it requests permissions without waiting.
     */
    class sqlThread extends Thread {
        @Override
        public void run() {
            long endTime = System.currentTimeMillis();
            long costTime = endTime - startTime;
            try {
                if (costTime < MIN_WAIT_TIME) {
                    Thread.sleep(MIN_WAIT_TIME - costTime);
                }
                List<PermissionItem> permissionItems = new ArrayList<>();
                permissionItems.add(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, getString(R.string.permission_write_stotage), R.drawable.permission_ic_storage));
                permissionItems.add(new PermissionItem(Manifest.permission.ACCESS_FINE_LOCATION, getString(R.string.permission_location), R.drawable.permission_ic_location));

                // The permission list is two items: storage, then fine location. onClose and
                // onFinish both send GOTO_MAINACTIVITY, and onDeny and onGuarantee do nothing, so
                // the chain goes on whether or not the permissions were granted.
                HiPermission.create(SplashActivity.this).permissions(permissionItems).checkMutiPermission(new PermissionCallback() {
                    @Override
                    public void onClose() {
                        mHandler.sendEmptyMessage(GOTO_MAINACTIVITY);
                    }

                    @Override
                    public void onFinish() {
                        mHandler.sendEmptyMessage(GOTO_MAINACTIVITY);
                    }

                    @Override
                    public void onDeny(String permission, int position) {

                    }

                    @Override
                    public void onGuarantee(String permission, int position) {

                    }
                });
            } catch (InterruptedException e) {

            }
        }
    }

    /**
     * Returns the result of SignCheck.check(). When that is false, it shows a toast and finishes
     * the activity before returning.
     */
    private boolean checkCertificate() {
        boolean isSign = true;
        SignCheck signCheck = new SignCheck(this);
        isSign = signCheck.check();
        if (!isSign) {
            Toast.makeText(this, "signature verify fail", Toast.LENGTH_SHORT).show();
            LogHelper.d("blue", "finish2", null);
            finish();

        }
        return isSign;
    }


    /**
     * Reads the "dss_password" preferences. When isOpen is 1, it opens DialogActivity as type 1
     * with the stored password and isAes flag under request code 1, and onActivityResult continues
     * from there. Any other value, including the default 0, goes straight to country selection.
     */
    private void checkPassword() {
        SharedPreferences dssPassword = getSharedPreferences("dss_password", MODE_PRIVATE);
        String password = dssPassword.getString("password", null);
        boolean isAes = dssPassword.getBoolean("isAes", false);
        int isOpen = dssPassword.getInt("isOpen", 0);
        if (isOpen==1) {
            Intent intent = new Intent();
            intent.putExtra("type", 1);
            intent.putExtra("password", password);
            intent.putExtra("isAes", isAes);
            intent.setClass(getApplicationContext(), DialogActivity.class);
            startActivityForResult(intent, 1);
            return;
        }else {
            checkCountrySelect();
        }
    }

    /**
     * An empty stored first-select value means no country has ever been picked. In that case the
     * force flag is cleared and the picker is opened under request code 3, whose result leads to
     * insert.
     */
    private void checkCountrySelect() {
        String isFirstSelect = SharedPreferUtility.getIsFirstSelectCountry(this);
        if ("".equals(isFirstSelect)) {
            SharedPreferUtility.setIsForceSelectCountry(this, false);
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), SplashCountrySelectActivity.class);
            startActivityForResult(intent, 3);
            return;
        }

        // A set force flag is cleared first, so the picker is forced only once per setting.
        // Without the flag, the chain goes straight to insert.
        boolean isForceSelect = SharedPreferUtility.getIsForceSelectCountry(this);
        if (isForceSelect) {
            SharedPreferUtility.setIsForceSelectCountry(this, false);
        // In pad mode insert, and so goHome and finish, runs before the picker is launched.
        if (ProviderManager.getDMSSCompatibleProvider().isPadMode())
            {
                insert();
            }
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), SplashCountrySelectActivity.class);
            startActivityForResult(intent, 3);
        } else {
            insert();
        }
    }

    /**
     * Marks the password-protection step as passed, then passes the saved "Position" string (empty
     * if none is stored) on to the main page.
     */
    private void insert() {
        SharedPreferUtility.setPwdProtectIsChecked(getApplicationContext(), true);
        String position = getSharedPreferences("in_memory_position", Context.MODE_PRIVATE).getString("Position", "");
        goHome(position);
    }

    /**
     * Hands the position to the DMSS provider, which opens the main page, then finishes this
     * screen.
     */
    private void goHome(String position) {
        Bundle bundle = new Bundle();
        bundle.putString("Position", position);
        ProviderManager.getDMSSCompatibleProvider().goMainPage(this, bundle);
        LogHelper.d("blue", "finish3", null);
        finish();
        // Called after finish() so the zoom animation replaces the default exit transition.
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            LogHelper.d("blue", "requestCode = 1", null);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (resultCode == RESULT_OK) {
                    checkCountrySelect();
                } else {
                    LogHelper.d("blue", "finish4", null);
                    finish();
                }
            }
        } else if (requestCode == 2) {
            checkPassword();
        } else if (requestCode == 3) {
            insert();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * getNetworkInfo(0) and getNetworkInfo(1) are the mobile and Wi-Fi network types. Either one
     * is null-checked before its state is read.
     */
    private boolean checkNetworkInfo() {
        ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        State mobile = null;
        if (conMan.getNetworkInfo(0) != null) {
            mobile = conMan.getNetworkInfo(0).getState();
        }
        State wifi = null;
        if (conMan.getNetworkInfo(1) != null) {
            wifi = conMan.getNetworkInfo(1).getState();
        }

        // CONNECTING counts as online as well, so a link that is still coming up does not trigger
        // the dialog.
        if ((mobile != null && (mobile == State.CONNECTED || mobile == State.CONNECTING)) || (wifi == State.CONNECTED || wifi == State.CONNECTING)) {
            return true;
        } else {
            // The dialog cannot be dismissed, so the user must choose. Confirm opens wireless
            // settings under request code 2, and cancel carries on to the password check without a
            // network.
            new CommonAlertDialog.Builder(this).setMessage(R.string.common_msg_no_network).setCancelable(false).setPositiveButton(R.string.common_confirm, new OnClickListener() {
                @Override
                public void onClick(CommonAlertDialog dialog, int which) {
                    startActivityForResult(new Intent(Settings.ACTION_WIRELESS_SETTINGS), 2);
                }
            }).setNegativeButton(R.string.common_cancel, new OnClickListener() {
                @Override
                public void onClick(CommonAlertDialog dialog, int which) {
                    dialog.cancel();
                    checkPassword();
                }
            }).show();
            return false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 这个时候不需要任何的处理
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

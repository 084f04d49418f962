/*
 * Offers the ways of adding a device: Wi-Fi, wired, import through the DDNS manager, and device
 * initialisation. The Wi-Fi and wired screens start with request 88 and the import screen with
 * request 102. onActivityResult passes a 101 result from any child straight back up and finishes,
 * and it also closes after the import screen returns. A one-off tip dialog appears on creation
 * until the user chooses "never". The import row is visible only when the OEM module does not
 * require a cloud account.
 */
package com.mm.android.direct.cctv.devicemanager.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloud.nosaas.oem.OEMMoudle;
import com.mm.android.direct.cctv.devicemanager.DDNSManagerActivity;
import com.mm.android.direct.cctv.devicemanager.WifiTypeActivity;
import com.mm.android.direct.cctv.devicemanager.WiredTypeActivity;
import com.mm.android.direct.commonmodule.deviceinit.SelectDevTypeActivity;
import com.mm.android.direct.commonmodule.utility.SharedPreferUtility;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragmentActivity;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;

public class DeviceTypeActivity extends BaseFragmentActivity implements View.OnClickListener {
	/**
	 * Both flags are written only when the import row is clicked, read from the "dss_config"
	 * preferences.
	 */
	private boolean mAutoLogin;
	private boolean mIsLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_type_list_layout);
		initUI();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 101 is checked before the request code, so any child returning 101 (for
		// example the Wi-Fi flow under request 88) closes this screen too and passes its extras
		// upward with the same code.
		if (resultCode == 101) {
			Intent intent = new Intent();
			intent.putExtras(data);
			setResult(101, intent);
			finish();
		}else if (requestCode == 102) {
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For the back key, false is returned after exit, so the event is reported as not consumed
		// even though the activity is finishing.
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return result;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initUI(){
		ImageView title_left = (ImageView) findViewById(R.id.title_left_image);
		title_left.setBackgroundResource(R.drawable.title_manage_back_btn);
		title_left.setOnClickListener(this);
		TextView title_center = (TextView) findViewById(R.id.title_center);
		title_center.setText(com.mm.android.playmodule.R.string.dev_add_device);
		findViewById(R.id.wifi_device).setOnClickListener(this);
		findViewById(R.id.wired_device).setOnClickListener(this);
		findViewById(R.id.init_device_layout).setOnClickListener(this);
		// The tip dialog is evaluated on each creation, before the import row is set up.
		showTipDialog();
		View importDeviceLayout = findViewById(R.id.import_device);
		// The import entry is shown only for builds that do not need a cloud account; otherwise it
		// is GONE.
		if(!OEMMoudle.instance().isNeedCloudAccount()) {
			importDeviceLayout.setVisibility(View.VISIBLE);
		} else {
			importDeviceLayout.setVisibility(View.GONE);
		}
		importDeviceLayout.setOnClickListener(this);
	}
	
	private void showTipDialog(){
		// Nothing is shown once the stored flag is false.
		if(!SharedPreferUtility.getIsAddDeviceInitTip(this)) return;
		new CommonAlertDialog.Builder(this)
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
				// The "never" button clears the flag, so later creations skip the dialog; the
				// other button only dismisses it.
				SharedPreferUtility.setAddDeviceInitTip(DeviceTypeActivity.this, false);
			}
		})
		.show();
	}

	private void exit(){
		setResult(RESULT_CANCELED);
		finish();
		// The transition is overridden after finish so the back animation plays.
		overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_image:
			exit();
			break;
		case R.id.wifi_device:
			Intent wifiIntent = new Intent(this, WifiTypeActivity.class);
			startActivityForResult(wifiIntent, 88);
			break;
		case R.id.wired_device:
			Intent wiredIntent = new Intent(this, WiredTypeActivity.class);
			startActivityForResult(wiredIntent, 88);
			break;
			case R.id.import_device:
				Intent it = new Intent();
				// Mode 0 is Context.MODE_PRIVATE.
				SharedPreferences settings = getSharedPreferences("dss_config", 0);
				mAutoLogin = settings.getBoolean("ddnsAutoLogin", false);
				// "ddnsLogined" defaults to true, so when neither key is stored the
				// "accountManger" extra is still added.
				mIsLogin = settings.getBoolean("ddnsLogined", true);
				if (mAutoLogin || mIsLogin) {
					it.putExtra("accountManger", true);
				}
				it.setClass(this, DDNSManagerActivity.class);
				startActivityForResult(it, 102);
				break;
			case R.id.init_device_layout:
				startActivity(new Intent(this, SelectDevTypeActivity.class));
				break;
		}
	}
}

/*
 * Adds or edits an alarm box record. It collects name, serial, user name and password, validates
 * them and stores the record through DeviceManager. It then logs into the device and turns alarm
 * push on or off for it. Intent extras pick the mode: "action" 0 loads the record named by "id"
 * for editing and 1 starts a blank entry, "type" picks the title and button set, and "deviceType"
 * 3 marks a wired box. A wired box hides the user name row and builds its user name as "admin"
 * plus the password. Database, login and push work runs on worker threads that post results back
 * with runOnUiThread and close the screen through setResult. The fields mDeviceId, mPreBoxName and
 * mPreSn carry state from one step to the next.
 */
package com.mm.android.direct.alarm.boxmanager;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cloud.nosaas.oem.OEMMoudle;
import com.company.NetSDK.CFG_NTP_INFO;
import com.company.NetSDK.INetSDK;
import com.mm.Component.Login.LoginHandle;
import com.mm.Component.Login.LoginManager;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.cctv.devicemanager.CaptureActivity;
import com.mm.android.direct.cctv.push.PushHelper;
import com.mm.android.direct.commonmodule.utility.ErrorHelper;
import com.mm.android.direct.commonmodule.utility.SharedPreferUtility;
import com.mm.android.direct.commonmodule.utility.UIUtility;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.LocalDeviceToCloudEntity;
import com.mm.android.mobilecommon.eventbus.event.AlarmboxEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.buss.commonmodule.commonconfig.ConfigManager;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.db.AlarmBoxDevice;
import com.mm.db.AlarmChannelManager;
import com.mm.db.AlarmPart;
import com.mm.db.AlarmPartManager;
import com.mm.db.ChannelManager;
import com.mm.db.DBHelper;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.db.MessagesManager;
import com.mm.params.IN_GetNewDevConfig;
import com.mm.params.IN_SetNewDevConfig;
import com.mm.params.OUT_GetNewDevConfig;
import com.mm.params.OUT_SetNewDevConfig;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

import org.greenrobot.eventbus.EventBus;

public class AlarmBoxDetailActivity extends BaseActivity implements
		View.OnClickListener {

	TextView mStartPreviewText;
	RelativeLayout mPreviewLayout;
	RelativeLayout mNextLayout;
	RelativeLayout mSNLayout;
	ClearPasswordEditText mBoxName;
	ClearPasswordEditText mSN;
	ClearPasswordEditText mUserName;
	ClearPasswordEditText mPassword;
	ImageView mQRView;
	/**
	 * Record id taken from the "id" extra, or -1 when absent; unlike mDeviceId it is not changed
	 * after initView.
	 */
	int mEditDeviceId;
	/**
	 * Value of the "type" extra, or -1; it picks the title and button set and decides whether
	 * getIP reads the serial field (types 0, 4 and 5 only).
	 */
	int mType;
	/**
	 * Value of the "action" extra: 0 loads an existing record for editing, 1 starts a blank entry,
	 * and any other value leaves the fields untouched in customView.
	 */
	int mAction;
	/**
	 * Id of the record being worked on, or -1 while none is stored; addOrUpdateAlarmBox sets it on
	 * insert, failed logins after a fresh insert reset it to -1, and onActivityResult may
	 * overwrite it.
	 */
	int mDeviceId;
	AlarmBoxDevice mAlarmBoxDevice;
	ImageView mAlarmSwitch;
	TextView mTitleCenter;
	ImageView mTitleLeft;
	ImageView mTitleRight;
	/**
	 * Baseline name and serial: validate skips its duplicate checks when the input equals them,
	 * and startPush(boolean) compares against them to detect an unchanged edit.
	 */
	String mPreBoxName;
	String mPreSn;
	View deleteView;
	/**
	 * Set after the one warning toast in exit, so a second back press really leaves.
	 */
	private boolean notifyed = false;
	/**
	 * Application id passed to every push subscription call; it is built once in onCreate.
	 */
	private String mAppID;
	private ImageView mGuide;
	private RelativeLayout mUserRow;
	/**
	 * Cached "deviceType" extra, rewritten by every isWiredAlarmDevice call.
	 */
	private int deviceType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarmbox_edit);
		initView();
		// Dots become underscores, so a package "a.b.c" yields the id "a_b_c_alarmbox".
		String appId = getPackageName().replace(".", "_");
		mAppID = appId + "_" + "alarmbox";
	}

	/**
	 * Rereads the extra on each call (default -1) and stores it in deviceType; only the value 3
	 * counts as wired.
	 */
	private boolean isWiredAlarmDevice() {
		deviceType = getIntent().getIntExtra("deviceType", -1);
		return (deviceType == 3);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed here by returning false, so the default handling in the
		// superclass never runs for it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A visible guide overlay is dismissed first and the preference is cleared so the
			// guide counts as seen; only the next back press leaves.
			if (mGuide != null && mGuide.getVisibility() == View.VISIBLE) {
				mGuide.setVisibility(View.GONE);
				SharedPreferUtility.setIsFirstAlarmChangeSubscribe(this, false);
			} else {
				exit();
			}
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Leaves with RESULT_CANCELED, except once in add mode when the form is filled in.
	 */
	private void exit() {
		// Add mode only: when name, serial and user name are all non-empty, the first back press
		// shows a warning toast and stays; the password field is not checked. The second press
		// passes because notifyed is then true.
		if (mDeviceId == -1) {
			boolean hasAddedInfo = true;
			if (mBoxName.getText().toString().length() <= 0)
				hasAddedInfo = false;
			if (mSN.getText().toString().length() <= 0)
				hasAddedInfo = false;
			if (mUserName.getText().toString().length() <= 0)
				hasAddedInfo = false;
			if (hasAddedInfo && !notifyed) {
				notifyed = true;
				showToast(com.mm.android.playmodule.R.string.dev_msg_no_preview, Toast.LENGTH_SHORT);
				return;
			}

		}

		setResult(RESULT_CANCELED);
		finish();
	}

	/**
	 * Views must be bound before initTitle runs, because getDeviceTypeString toggles the preview,
	 * next and serial rows and may write the serial field.
	 */
	private void initView() {
		mStartPreviewText = (TextView) findViewById(R.id.alarmbox_start_preview_text);
		mQRView = (ImageView) findViewById(R.id.pic_scan);
		mSNLayout = (RelativeLayout) findViewById(R.id.alarmbox_serial_row);
		mAlarmSwitch = (ImageView) findViewById(R.id.alarmbox_check);
		mBoxName = (ClearPasswordEditText) findViewById(R.id.alarmbox_edit_name);
		mSN = (ClearPasswordEditText) findViewById(R.id.alarmbox_edit_serial);
		mUserName = (ClearPasswordEditText) findViewById(R.id.alarmbox_edit_user_name);
		mPassword = (ClearPasswordEditText) findViewById(R.id.alarmbox_edit_password);
		mPassword.setNeedEye(true);
		mUserRow = (RelativeLayout) findViewById(R.id.username_row);
		mPreviewLayout = (RelativeLayout) findViewById(R.id.preview_btn);
		mNextLayout = (RelativeLayout) findViewById(R.id.next_btn);
		deleteView = findViewById(R.id.device_delete);
		if (isWiredAlarmDevice()) {
			mUserRow.setVisibility(View.GONE);
			// The delete button is revealed only for a wired box when the caller passes "flag" as
			// true.
			if (getIntent().getBooleanExtra("flag", false)) {
				deleteView.setVisibility(View.VISIBLE);
			}
		}

		mNextLayout.setOnClickListener(this);
		deleteView.setOnClickListener(this);
		mPreviewLayout.setOnClickListener(this);
		mAlarmSwitch.setOnClickListener(this);
		initTitle();
		mAction = getIntent().getIntExtra("action", 0);
		mEditDeviceId = getIntent().getIntExtra("id",
				-1);
		// mDeviceId starts as the edit id, so in add mode it is -1 until a record is inserted.
		mDeviceId = mEditDeviceId;
		customView(mAction);
		// Runs after customView so the cursor is placed after the text it loaded.
		initCursorLocation();
	}

	/**
	 * The right-hand save button is bound and gets a listener but starts invisible; this class
	 * never shows it again.
	 */
	private void initTitle() {
		mTitleLeft = (ImageView) findViewById(R.id.title_left_image);
		mTitleLeft.setBackgroundResource(R.drawable.title_manage_back_btn);
		mTitleLeft.setOnClickListener(this);
		mTitleRight = (ImageView) findViewById(com.mm.android.playmodule.R.id.title_right_image);
		mTitleRight.setBackgroundResource(com.mm.android.playmodule.R.drawable.title_save_btn);
		mTitleRight.setVisibility(View.INVISIBLE);
		mTitleRight.setOnClickListener(this);
		mTitleCenter = (TextView) findViewById(R.id.title_center);
		String titleName = getIntent().getStringExtra("name");
		mType = getIntent().getIntExtra("type",
				-1);
		// An explicit "name" extra wins; otherwise the title comes from the device type, which
		// also sets up the buttons.
		if (titleName == null) {
			mTitleCenter.setText(getDeviceTypeString(mType));
		} else {
			mTitleCenter.setText(titleName);
		}
	}

	/**
	 * Returns the title text and, as a side effect, chooses the visible buttons. Type 0 shows the
	 * preview button. Type 5 shows the next button, hides the serial row and fills the serial from
	 * the "devSN" extra. Any other type returns "" and changes no view.
	 */
	private String getDeviceTypeString(int type) {
		String titleString = "";
		switch (type) {
		case 0:
			titleString = getString(com.mm.android.playmodule.R.string.dev_add_device);
			mPreviewLayout.setVisibility(View.VISIBLE);
			mNextLayout.setVisibility(View.GONE);
			break;
		case 5:
			titleString = getString(com.mm.android.playmodule.R.string.dev_type_smart_cinfig);
			mPreviewLayout.setVisibility(View.GONE);
			mNextLayout.setVisibility(View.VISIBLE);
			mTitleRight.setVisibility(View.INVISIBLE);
			mSNLayout.setVisibility(View.GONE);
			String sn = getIntent().getStringExtra("devSN");
			mSN.setText(sn);
			break;
		default:
			break;
		}

		return titleString;
	}

	/**
	 * Action 0 fills the form from the stored record; the record's ip field holds the serial shown
	 * in mSN. The baselines come from the "name" and "sn" extras rather than from the record.
	 */
	private void customView(int action) {
		switch (action) {
		case 0:
			mAlarmBoxDevice = getAlarmBoxById(mEditDeviceId);
			mBoxName.setText(mAlarmBoxDevice.getDeviceName());
			mSN.setText(mAlarmBoxDevice.getIp());
			mUserName.setText(mAlarmBoxDevice.getUserName());
			mPassword.setText(mAlarmBoxDevice.getPassWord());
			mPreBoxName = getIntent().getStringExtra("name");

			mPreSn = getIntent().getStringExtra("sn");
			mAlarmSwitch.setSelected(mAlarmBoxDevice.isAlarm());
			mStartPreviewText
					.setText(com.mm.android.playmodule.R.string.device_function_edit_save_and_login);
			break;
		case 1:
			// A wired box starts with every field empty. Other boxes start with user name "admin"
			// and push selected, which the save path then applies.
			if (isWiredAlarmDevice()) {
				mUserName.setText("");
				mBoxName.setText("");
				mSN.setText("");
				mPassword.setText("");
			}else {
				mUserName.setText("admin");
				mAlarmSwitch.setSelected(true);
			}
			
			mStartPreviewText.setText(R.string.common_confirm);
			break;
		}
	}

	/**
	 * Each focus listener moves the cursor to the length of the trimmed text. With trailing spaces
	 * that lands before the end, e.g. "abc  " puts the cursor at 3.
	 */
	private void initCursorLocation() {
		mBoxName.setSelection(mBoxName.getText().toString().trim().length());
		mBoxName.setOnFocusChangeEXListener(new ClearPasswordEditText.IFocusChangeListener() {
			@Override
			public void onClearPasswordEditTextFocusChange(View v,
					boolean hasFocus) {
				if (hasFocus) {
					mBoxName.setSelection(mBoxName.getText().toString().trim()
							.length());
				}
			}
		});
		mSN.setOnFocusChangeEXListener(new ClearPasswordEditText.IFocusChangeListener() {
			@Override
			public void onClearPasswordEditTextFocusChange(View v,
					boolean hasFocus) {
				if (hasFocus) {
					mSN.setSelection(mSN.getText().toString().trim()
							.toUpperCase(Locale.US).length());
				}
			}
		});

		mUserName.setOnFocusChangeEXListener(new ClearPasswordEditText.IFocusChangeListener() {

			@Override
			public void onClearPasswordEditTextFocusChange(View v,
					boolean hasFocus) {
				if (hasFocus) {
					mUserName.setSelection(mUserName.getText().toString()
							.trim().length());
				}
			}
		});
		mPassword.setOnFocusChangeEXListener(new ClearPasswordEditText.IFocusChangeListener() {

			@Override
			public void onClearPasswordEditTextFocusChange(View v,
					boolean hasFocus) {
				if (hasFocus) {
					mPassword.setSelection(mPassword.getText().toString()
							.trim().length());
				}
			}
		});

	}

	/**
	 * The cast assumes the id belongs to an alarm box record.
	 */
	private AlarmBoxDevice getAlarmBoxById(int id) {
		return (AlarmBoxDevice) DeviceManager.instance().getDeviceByID(id);
	}

	/**
	 * Public and taking a View, so it can be bound from a layout click attribute. It opens the
	 * scanner only after camera permission is granted; the close, finish and deny callbacks do
	 * nothing.
	 */
	public void onTDCodeClick(View view) {
		HiPermission.create(this).checkSinglePermission(Manifest.permission.CAMERA,new PermissionCallback() {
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
				Intent openCameraIntent = new Intent(AlarmBoxDetailActivity.this, CaptureActivity.class);
				// The request code 124 is matched in onActivityResult to take the scanned serial.
				startActivityForResult(openCameraIntent, 124);
			}
		});
	}

	/**
	 * Checks the fields in a fixed order. The first failure shows a toast, focuses its field and
	 * returns false, so later fields are not checked.
	 */
	private boolean validate() {
		boolean isValid = false;
		if (mBoxName.getText().toString().trim().length() == 0) {
			showToast(com.mm.android.playmodule.R.string.dev_msg_name_null, Toast.LENGTH_SHORT);
			mBoxName.requestFocus();
		} else if (!UIUtility.stringFilter(mBoxName.getText().toString().trim())) {
			showToast(com.mm.android.playmodule.R.string.common_name_invalid, Toast.LENGTH_SHORT);
			mBoxName.requestFocus();
		} else if (mBoxName.getText().toString().trim().length() > 80) {
			showToast(com.mm.android.playmodule.R.string.remote_chn_chn_name_too_long,
					Toast.LENGTH_SHORT);
			mBoxName.requestFocus();
		} else if ( !mBoxName.getText().toString().trim().equals(mPreBoxName) &&
				(DeviceManager.instance().isNameExist(
						mBoxName.getText().toString().trim(), 2) || DeviceManager
						.instance().isNameExist(
								mBoxName.getText().toString().trim(), 3))) {
			// This name check covers stored records of types 2 and 3.
			showToast(com.mm.android.playmodule.R.string.dev_msg_dev_exsit, Toast.LENGTH_SHORT);
			mBoxName.requestFocus();
		} else if (getIP(mType).length() == 0) {
			// The serial is read through getIP, so it is trimmed and upper-cased before both the
			// empty check and the duplicate check.
			showToast(com.mm.android.playmodule.R.string.dev_msg_sn_null, Toast.LENGTH_SHORT);
			mSN.requestFocus();
		} else if (
				!getIP(mType).equals(mPreSn) && (DeviceManager.instance().isDevExist(getIP(mType), "0", 2)
				|| DeviceManager.instance().isDevExist(getIP(mType), "37777",
								2)
				|| DeviceManager.instance().isDevExist(getIP(mType), "0", 3)
				|| DeviceManager.instance().isDevExist(getIP(mType), "37777",
								3))) {
			// For type 5 the serial row is hidden, so only the toast is shown and focus is not
			// moved to it.
			if (mType == 5) {
				showToast(getString(com.mm.android.playmodule.R.string.dev_msg_dev_exsit), Toast.LENGTH_SHORT);
			}else {
				showToast(com.mm.android.playmodule.R.string.dev_msg_dev_exsit, Toast.LENGTH_SHORT);
				mSN.requestFocus();
			}
			
		} else if (mUserName.getText().toString().trim().length() == 0) {
			showToast(com.mm.android.playmodule.R.string.dev_msg_username_null, Toast.LENGTH_SHORT);
			mUserName.requestFocus();
		} else if (!UIUtility.stringFilter(mUserName.getText().toString()
				.trim())) {
			showToast(com.mm.android.playmodule.R.string.dev_msg_username_invalid, Toast.LENGTH_SHORT);
			mUserName.requestFocus();
		} else if (!checkPasswordLen()) {
			// See checkPasswordLen: the limit is 32 UTF-8 bytes, not 32 characters.
			showToast(com.mm.android.playmodule.R.string.dev_msg_password_invalid, Toast.LENGTH_SHORT);
			mPassword.requestFocus();
		} else {
			isValid = true;
		}
		return isValid;
	}

	/**
	 * Only a Wi-Fi network in state CONNECTED passes. When no Wi-Fi network info exists, the state
	 * is null and the check fails with a toast.
	 */
	private boolean checkWIFI() {
		boolean checkResult = true;
		ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiNetwork = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo.State wifi = wifiNetwork == null ? null : wifiNetwork.getState();
		if (wifi != NetworkInfo.State.CONNECTED) {
			showToast(com.mm.android.playmodule.R.string.smartconfig_msg_no_wifi, Toast.LENGTH_SHORT);
			checkResult = false;
		}
		return checkResult;
	}

	/**
	 * Measures the trimmed password in UTF-8 bytes: 32 ASCII characters (32 bytes) pass, while 11
	 * three-byte characters (33 bytes) fail. An encoding error also yields false.
	 */
	private boolean checkPasswordLen() {
		boolean checkResult = false;
		try {
			byte[] psdBuffer = mPassword.getText().toString().trim()
					.getBytes("utf-8");
			if (psdBuffer.length <= 32) {
				checkResult = true;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return checkResult;
	}

	/**
	 * Dispatches the title, switch, preview, next and delete clicks; each network step runs on a
	 * new thread behind a progress dialog.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_image:
			exit();
			break;
		case com.mm.android.playmodule.R.id.title_right_image:
			if (validate()) {
				showProgressDialog(
						getString(com.mm.logic.R.string.common_msg_wait), false);
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						// startPush(boolean) stores the record and subscribes or unsubscribes it
						// before the result is returned with RESULT_OK. On failure the screen
						// stays open and startPush has already shown the reason.
						boolean isSuceess = startPush(mAlarmSwitch.isSelected());
						if (isSuceess) {
							LoginModule.instance().logOut(mDeviceId);
							hindProgressDialog();
							setResult(RESULT_OK);
							finish();
						}else {
							hindProgressDialog();
						}
						
					}
				}).start();
			}
			break;
		case R.id.alarmbox_check:
			
			// In add mode the switch only flips locally, and its state is applied when the form is
			// saved. In edit mode the change is sent to the device first.
			if (mAction != 0) {
				mAlarmSwitch.setSelected(!mAlarmSwitch.isSelected());
			}else {
				showProgressDialog(R.string.common_msg_connecting, false);
				new Thread(new Runnable(){
					
					@Override
			public void run() {
				boolean success = false;
				AlarmBoxDevice device = (AlarmBoxDevice)
						DeviceManager.instance().getDeviceByID(mEditDeviceId);
						LoginHandle loginHandle = LoginModule.instance().
								getLoginHandle(device);
						// A zero handle means the login failed; the switch is left unchanged.
						if (loginHandle.handle == 0L){
							showToast(ErrorHelper.getError(loginHandle.errorCode,AlarmBoxDetailActivity.this),Toast.LENGTH_SHORT);
							runOnUiThread(new Runnable(){

								@Override
								public void run() {
									hindProgressDialog();
								}
							});
							return;
						}
				// The selected state is read before it is flipped: selected means push is on, so
				// it is stopped. stopPush releases the session itself, while startPush(device,
				// loginId) does not, so the release follows it here.
				if (mAlarmSwitch.isSelected()) {
					success = stopPush(device,loginHandle.handle);
				}else {
					success = startPush(device,loginHandle.handle);
					LoginManager.instance().release(String.valueOf(device.getId()));
				}
				
				// The switch flips only after the device accepted the change, so it keeps matching
				// the stored alarm flag.
				if (success) {
					runOnUiThread(new Runnable(){

						@Override
						public void run() {
							hindProgressDialog();
							mAlarmSwitch
									.setSelected(!mAlarmSwitch.isSelected());
						}
						
					});
				}else {
					runOnUiThread( new Runnable(){

						@Override
						public void run() {
							hindProgressDialog();
							
						}
					});
				}
			}
				}).start();
			}
			
			break;
			
			
		case R.id.preview_btn:
			// A wired box has no user name row, so the field is filled with "admin" plus the
			// password, e.g. "admin1234", to pass validate's user name checks.
			if (isWiredAlarmDevice()) {
				mUserName.setText("admin" + mPassword.getText().toString().trim());
			}
			if (isWiredAlarmDevice()) {
				String boxName = mSN.getText().toString().trim();
				boxName = boxName.toUpperCase(Locale.US);
			}
			
			if (validate()) {
				login();
			}
			break;
		case R.id.next_btn:
			if (validate()) {
				// Wi-Fi is required before the record is created; without it the click ends after
				// the toast.
				if (checkWIFI()) {
					AlarmBoxDevice alarmBox = createAlarmBox();
					// This check uses port "0" and type 2, so a serial already stored that way
					// skips the insert and the click does nothing more.
					if (!DeviceManager.instance().isDevExist(getIP(mType),
							String.valueOf(0), 2)) {
						// add local device
						DeviceManager.instance().addDevice(alarmBox);
						EventBus.getDefault().post(new AlarmboxEvent(""));
						// The newest value of the "devices" sequence is taken as the id of the row
						// just inserted; -1 skips channel creation.
						int deviceId = DBHelper.instance().getSequence(
								"devices");
						if (deviceId != -1) {
							ChannelManager.instance().insertChannelsByDid(
									deviceId,
									1,
									getString(com.mm.android.playmodule.R.string.remote_chn_num));
							// The new box gets 1 channel and 20 alarm output channels, named from
							// string resources.
							AlarmChannelManager.instance()
									.insertAlarmChannelByDev(deviceId,
											20,
											getString(com.mm.android.playmodule.R.string.fun_alarm_out));

						}
						// The record is read back by serial so the copy passed on carries its
						// database id.
						AlarmBoxDevice alarmBoxDevice = (AlarmBoxDevice) DeviceManager
								.instance()
								.getDeviceBySN(alarmBox.getIp());
						gotoAlarmBoxPage(alarmBoxDevice);
					}
				}
			}

			break;
		case R.id.device_delete:
			// Deletion runs only after the user confirms in a non-cancelable dialog.
			new CommonAlertDialog.Builder(this).setMessage(com.mm.android.playmodule.R.string.device_delete_push_cancel).
			setCancelable(false).
			setPositiveButton(com.mm.android.playmodule.R.string.common_title_del, new CommonAlertDialog.OnClickListener() {
				
				@Override
				public void onClick(CommonAlertDialog dialog, int id) {
					showProgressDialog(R.string.common_msg_connecting, false);
					new Thread(new Runnable(){
						
						@Override
						public void run() {
							final AlarmBoxDevice mCurAlarmBox = (AlarmBoxDevice) DeviceManager.instance().getDeviceByID(mDeviceId);
							// If push is on, it is cancelled first with a fresh login. The result
							// of stopPush is not checked, so deletion goes ahead either way.
							if (mCurAlarmBox.isAlarm()) {
								LoginHandle loginHandle = LoginModule.instance().getLoginHandle(mCurAlarmBox);
								stopPush(mCurAlarmBox,loginHandle.handle);
							}
							// The record, its alarm parts and its messages are removed; parts and
							// messages are found by serial, which the record keeps in its ip
							// field.
							DeviceManager.instance().delDeviceById(
									mCurAlarmBox.getId());
							AlarmPartManager.instance().delAllAlarmPart(
									mCurAlarmBox.getIp());
							MessagesManager.instance().deleteMessageByDeviceSN(
									mCurAlarmBox.getIp());
							
							runOnUiThread(new Runnable(){

								@Override
								public void run() {
									// Preferences are cleared on the UI thread before the screen
									// closes.
									deleteRelativeSharePreference(mCurAlarmBox.getIp());
									hindProgressDialog();
									finish();
								}
								
							});
						}
					}).start();
				}
			}).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
				
				@Override
				public void onClick(CommonAlertDialog dialog, int id) {
					
					dialog.dismiss();
				}
			}).show();
			break;
		}
	}

	/**
	 * Clears three preference files named from a fixed prefix and the serial, e.g. serial "ABC"
	 * gives "WIRED_ALARM_DEVICE_AREA_ABC". apply writes in the background.
	 */
	private void deleteRelativeSharePreference(String ip) {
		SharedPreferences sp = getSharedPreferences("WIRED_ALARM_DEVICE_AREA_" + ip, MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.clear();
		editor.apply();
		
		editor = getSharedPreferences("WIRED_ALARM_DEVICE_ZONE_" + ip, MODE_PRIVATE).edit();
		editor.clear();
		editor.apply();
		
		editor = getSharedPreferences("WIRED_ALARM_DEVICE_PGM_" + ip, MODE_PRIVATE).edit();
		editor.clear();
		editor.apply();
	}

	/**
	 * Logs into a just-added box; a null device does nothing. On success its alarm parts are
	 * stored and the screen returns 101 with "box_id". On failure the new record is deleted again
	 * and the error is shown.
	 */
	private void gotoAlarmBoxPage(final AlarmBoxDevice mDevice) {
		if (mDevice != null) {
		showProgressDialog(
				getString(com.mm.logic.R.string.common_msg_wait), false);
		new Thread(){
			@Override
			public void run() {
				final LoginHandle loginHandle = LoginModule.instance()
						.getLoginHandle(mDevice);
				if (loginHandle.handle == 0L) {
					DeviceManager.instance().delDeviceById(
							mDevice.getId());
					runOnUiThread(new Runnable() {
						@Override
						public void run() {							
							// The first group of codes shows the remaining login count when it is
							// between 1 and 5, and otherwise the error text. The second group
							// shows the lock message; any other code becomes a toast.
							switch (loginHandle.errorCode) {
							case -2147483548:
							case -2147483547:
							case -2147483531:
							case 201:
							case 202:
							case 217:
								if (loginHandle.leftLogTimes > 0
										&& loginHandle.leftLogTimes <= 5) {

									String tag = String
											.format(getResources()
													.getString(
															com.mm.android.playmodule.R.string.device_add_login_error_count),
													loginHandle.leftLogTimes,
													loginHandle.leftLogTimes);
									new CommonAlertDialog.Builder(
											AlarmBoxDetailActivity.this)
											.setMessage(tag)
											.setPositiveButton(
													com.mm.android.playmodule.R.string.device_add_kown_tag,
													new CommonAlertDialog.OnClickListener() {
														@Override
														public void onClick(
																CommonAlertDialog arg0,
																int arg1) {
															arg0.dismiss();
														}
													}).show();

								} else {
									new CommonAlertDialog.Builder(
											AlarmBoxDetailActivity.this)
											.setMessage(
													ErrorHelper
															.getError(
																	loginHandle.errorCode,
																	AlarmBoxDetailActivity.this))
											.setPositiveButton(
													com.mm.android.playmodule.R.string.device_add_kown_tag,
													new CommonAlertDialog.OnClickListener() {

														@Override
														public void onClick(
																CommonAlertDialog arg0,
																int arg1) {

															arg0.dismiss();

														}
													}).show();
								}
								break;
							case -2147483544:
							case 205:
								new CommonAlertDialog.Builder(
										AlarmBoxDetailActivity.this)
										.setMessage(
												com.mm.android.playmodule.R.string.device_add_lock_tag)
										.setPositiveButton(
												R.string.common_cancel,
												new CommonAlertDialog.OnClickListener() {

													@Override
													public void onClick(
															CommonAlertDialog arg0,
															int arg1) {

														arg0.dismiss();

													}
												}).show();
								break;
							default:
								showToast(ErrorHelper.getError(
										loginHandle.errorCode,
										AlarmBoxDetailActivity.this),
										Toast.LENGTH_SHORT);
								break;
							}
						}
					});
					hindProgressDialog();
				} else {
					// Only a non-empty part list is written; null or empty leaves the part table
					// untouched.
					ArrayList<AlarmPart> list = AlarmBoxHelper
							.getAlarmPartList(
									AlarmBoxDetailActivity.this,
									loginHandle, mDevice);
					if (list != null && list.size() > 0) {
						AlarmPartManager.instance().insertAlarmPartList(
								list);
					}
					Intent intent = new Intent();
					intent.putExtra("box_id", mDevice.getId());
					setResult(101, intent);
					finish();
				}
			}
		}.start();
		}
	}

	/**
	 * Builds an unsaved record with a random uid, type 2, device type 0 and port "37777". The
	 * serial is read through getIP, so it is upper-cased.
	 */
	private AlarmBoxDevice createAlarmBox() {
		AlarmBoxDevice alarmBox = new AlarmBoxDevice();
		UUID uid = UUID.randomUUID();
		alarmBox.setUid(uid.toString().trim());
		alarmBox.setType(2);
		alarmBox.setDeviceName(mBoxName.getText().toString().trim());
		alarmBox.setIp(getIP(mType));
		alarmBox.setDeviceType(0);
		if (isWiredAlarmDevice()) {
			// A wired box stores "admin" plus the password, e.g. password "1234" gives user name
			// "admin1234".
			alarmBox.setUserName("admin" + mPassword.getText().toString().trim());
		}else {
			alarmBox.setUserName(mUserName.getText().toString().trim());
		}
		
		alarmBox.setPassWord(mPassword.getText().toString().trim());
		alarmBox.setPort("37777");
		return alarmBox;
	}

	/**
	 * Saves or updates the record, then logs in on a worker thread.
	 */
	private void login() {
		showProgressDialog(
				getString(com.mm.logic.R.string.common_msg_wait), false);
		new Thread() {
			@Override
			public void run() {
				// Any session held for the current id is closed first, so the login below uses the
				// new name, serial and credentials.
				LoginModule.instance().logOut(mDeviceId);
				boolean add = false;
				AlarmBoxDevice tempDevice = null;

				// In add mode the record is inserted before the login, which needs a stored
				// device, and mDeviceId is set from the insert.
				if (mDeviceId == -1) {
					add = true;
					tempDevice = addOrUpdateAlarmBox(false);
				} else {
					// In edit mode the loaded record is changed in memory; it is written back with
					// updateDevice only after a successful login.
					tempDevice = (AlarmBoxDevice) DeviceManager.instance()
							.getDeviceByID(mDeviceId);
					tempDevice.setDeviceName(mBoxName.getText().toString()
							.trim());
					tempDevice.setIp(getIP(mType));
					if (isWiredAlarmDevice()) {
						tempDevice.setUserName("admin" + mPassword.getText().toString().trim());
					}else {
						tempDevice.setUserName(mUserName.getText().toString().trim());
					}
					
					tempDevice.setPassWord(mPassword.getText().toString()
							.trim());
					tempDevice.setDeviceType(mType);
				}

				final LoginHandle loginHandle = LoginModule.instance()
						.getLoginHandle(tempDevice);
				if (loginHandle.handle == 0L) {
					// A record inserted just for this attempt is removed and mDeviceId returns to
					// -1, so the next attempt inserts again.
					if (add) {
						DeviceManager.instance().delDeviceById(mDeviceId);
						mDeviceId = -1;
					}
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							switch (loginHandle.errorCode) {
							case -2147483548:
							case -2147483547:
							case -2147483531:
							case 201:
							case 202:
							case 217:
								if (loginHandle.leftLogTimes > 0
										&& loginHandle.leftLogTimes <= 5) {

									String tag = String
											.format(getResources()
													.getString(
															com.mm.android.playmodule.R.string.device_add_login_error_count),
													loginHandle.leftLogTimes,
													loginHandle.leftLogTimes);
									new CommonAlertDialog.Builder(
											AlarmBoxDetailActivity.this)
											.setMessage(tag)
											.setPositiveButton(
													com.mm.android.playmodule.R.string.device_add_kown_tag,
													new CommonAlertDialog.OnClickListener() {

														@Override
														public void onClick(
																CommonAlertDialog arg0,
																int arg1) {

															arg0.dismiss();

														}
													}).show();

								} else {
									new CommonAlertDialog.Builder(
											AlarmBoxDetailActivity.this)
											.setMessage(
													ErrorHelper
															.getError(
																	loginHandle.errorCode,
																	AlarmBoxDetailActivity.this))
											.setPositiveButton(
													com.mm.android.playmodule.R.string.device_add_kown_tag,
													new CommonAlertDialog.OnClickListener() {

														@Override
														public void onClick(
																CommonAlertDialog arg0,
																int arg1) {

															arg0.dismiss();

														}
													}).show();
								}
								break;
							case -2147483544:
							case 205:
								new CommonAlertDialog.Builder(
										AlarmBoxDetailActivity.this)
										.setMessage(
												com.mm.android.playmodule.R.string.device_add_lock_tag)
										.setPositiveButton(
												R.string.common_cancel,
												new CommonAlertDialog.OnClickListener() {

													@Override
													public void onClick(
															CommonAlertDialog arg0,
															int arg1) {

														arg0.dismiss();

													}
												}).show();
								break;
							default:
								showToast(ErrorHelper.getError(
										loginHandle.errorCode,
										AlarmBoxDetailActivity.this),
										Toast.LENGTH_SHORT);
								break;
							}
						}
					});
					hindProgressDialog();
				} else {
					// After an add, the alarm parts are stored, the device clock is set to use
					// NTP, and an event announces the new box before returning.
					if (mAction != 0) {
						ArrayList<AlarmPart> list = AlarmBoxHelper
								.getAlarmPartList(
										AlarmBoxDetailActivity.this,
										loginHandle, tempDevice);
						if (list != null && list.size() > 0) {
							AlarmPartManager.instance().insertAlarmPartList(
									list);
						}

						configNTP(loginHandle);

						EventBus.getDefault().post(new AlarmboxEvent(""));
						hindProgressDialog();
						gotoAlarmboxPage();
					} else {
						// save the edited device and sync it to the cloud
						DeviceManager.instance().updateDevice(tempDevice);
						// The cloud copy is updated only when the OEM setting asks for sync and
						// the account password is non-empty.
						String cchcode = ProviderManager.getAccountProvider()
								.getLoginPassword();
						if (OEMMoudle.instance().isNeedSynchronize()
								&& !TextUtils.isEmpty(cchcode)) {

							LocalDeviceToCloudEntity localDeviceToCloudEntity = new LocalDeviceToCloudEntity(
									ProviderManager.getAccountProvider()
											.getShowUsername(),
									tempDevice.getDeviceType(),
									tempDevice.getType(),
									tempDevice.getIp(),
									tempDevice.getPort(),
									tempDevice.getUserName(),
									tempDevice.getPassWord(),
									tempDevice.getDeviceName(),
									tempDevice.getChannelCount(),
									tempDevice.getPreviewType(),
									tempDevice.getPlaybackType(),
									0, "", "");
							try {
								// The cloud call waits up to 15000 ms.
								boolean result = ProviderManager
										.getSassProvider()
										.modifyLocalDeviceFromCloud(
												localDeviceToCloudEntity,
												15000);
								LogHelper.d("blue", " modify result = " + result, null);
								// A false result keeps the screen open with a save-failed toast; a
								// BusinessException is only logged, and the flow still returns to
								// the caller.
								if (!result) {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											hindProgressDialog();
											showToast(com.mm.android.playmodule.R.string.emap_save_failed, Toast.LENGTH_SHORT);
										}
									});
									return;
								}
							} catch (BusinessException e) {
								e.printStackTrace();
							}
						}

						gotoAlarmboxPage();
					}
				}
			}
		}.start();
	}

	/**
	 * Reads the device's "NTP" config for channel -1, turns it on with the phone's time zone and
	 * writes it back. Either failure is only logged with the SDK's last error and does not stop
	 * the login flow.
	 */
	private void configNTP(LoginHandle loginHandle) {
		CFG_NTP_INFO stCfgs = new CFG_NTP_INFO();
		IN_GetNewDevConfig inParams = new IN_GetNewDevConfig();
		inParams.nChannelID = -1;
		inParams.nStrCommand = "NTP";

		OUT_GetNewDevConfig outParams = new OUT_GetNewDevConfig();
		outParams.outData = stCfgs;
		boolean bRet = ConfigManager.instance().getNewDevConfig(
				loginHandle.handle, inParams, outParams);

		// The write happens only if the read succeeded, so the other NTP settings read from the
		// device are sent back unchanged.
		if (bRet) {
			stCfgs.bEnable = true;
			stCfgs.emTimeZoneType = getTimeZoneType();
			IN_SetNewDevConfig inParams2 = new IN_SetNewDevConfig();
			inParams2.nChannelID = -1;
			inParams2.nCommand = "NTP";
			inParams2.nCommandObject = stCfgs;
			OUT_SetNewDevConfig outParams2 = new OUT_SetNewDevConfig();
			boolean bRet2 = ConfigManager.instance().setNewDevConfig(loginHandle.handle,inParams2, outParams2);
			if (bRet2) {
				LogHelper.i("info", "ntp ok", null);
			} else {
				LogHelper.i(
						"info",
						"error2:"
								+ INetSDK.GetLastError(), null);
			}

		} else {
			LogHelper.i("info",
					"error1:" + INetSDK.GetLastError(), null);
		}
	}

	/**
	 * Maps the phone's standard offset to the device's zone index. getRawOffset excludes daylight
	 * saving and is in milliseconds, so it is divided into seconds: UTC+05:30 gives 19800000 ms,
	 * then 19800, then 8. East offsets use 1 to 19 and west offsets 20 to 32. Offsets not listed,
	 * such as +08:45 (31500 s), return -1.
	 */
	private int getTimeZoneType() {
		int timeType = -1;
		TimeZone mTimezone = TimeZone.getDefault();
		int offset = mTimezone.getRawOffset();
		switch (offset / 1000) {
		case 0:
			timeType = 0;// GMT+00:00
			break;
		case -3600:
			timeType = 20;// GMT-01:00
			break;
		case -7200:
			timeType = 21;// GMT-02:00
			break;
		case -10800:
			timeType = 22;// GMT-03:00
			break;
		case -12600:
			timeType = 23;// GMT-03:30
			break;
		case -14400:
			timeType = 24;// GMT-04:00
			break;
		case -18000:
			timeType = 25;// GMT-05:00
			break;
		case -21600:
			timeType = 26;// GMT-06:00
			break;
		case -25200:
			timeType = 27;// GMT-07:00
			break;
		case -28800:
			timeType = 28;// GMT-08:00
			break;
		case -32400:
			timeType = 29;// GMT-09:00
			break;
		case -36000:
			timeType = 30;// GMT-10:00
			break;
		case -39600:
			timeType = 31;// GMT-11:00
			break;
		case -43200:
			timeType = 32;// GMT-12:00
			break;
		case 3600:
			timeType = 1;// GMT+01:00
			break;
		case 7200:
			timeType = 2;// GMT+02:00
			break;
		case 10800:
			timeType = 3;// GMT+03:00
			break;
		case 12600:
			timeType = 4;// GMT+03:30
			break;
		case 14400:
			timeType = 5;// GMT+04:00
			break;
		case 16200:
			timeType = 6;// GMT+04:30
			break;
		case 18000:
			timeType = 7;// GMT+05:00
			break;
		case 19800:
			timeType = 8;// GMT+05:30
			break;
		case 20700:
			timeType = 9;// GMT+05:45
			break;
		case 21600:
			timeType = 10;// GMT+06:00
			break;
		case 23400:
			timeType = 11;// GMT+06:30
			break;
		case 25200:
			timeType = 12;// GMT+07:00
			break;
		case 28800:
			timeType = 13;// GMT+08:00
			break;
		case 32400:
			timeType = 14;// GMT+09:00
			break;
		case 34200:
			timeType = 15;// GMT+09:30
			break;
		case 36000:
			timeType = 16;// GMT+10:00
			break;
		case 39600:
			timeType = 17;// GMT+11:00
			break;
		case 43200:
			timeType = 18;// GMT+12:00
			break;
		case 46800:
			timeType = 19;// GMT+13:00
			break;
		}

		return timeType;
	}

	/**
	 * Types 0, 4 and 5 return the trimmed, upper-cased serial, e.g. " abc12 " becomes "ABC12"; any
	 * other type returns null.
	 */
	private String getIP(int deviceType) {
		String ip = null;
		switch (deviceType) {
		case 0:
		case 4:
		case 5:
			ip = mSN.getText().toString().trim();
			ip = ip.toUpperCase(Locale.US);
			break;
		default:
			break;
		}
		return ip;
	}

	/**
	 * With update true, the edit record is rewritten from the form. With false, a new record gets
	 * a random uid and is inserted, unless a record with the same serial, port and type exists;
	 * then that record's id is reused and it is overwritten.
	 */
	private AlarmBoxDevice addOrUpdateAlarmBox(boolean update) {
		AlarmBoxDevice device = null;
		if (update) {
			device = (AlarmBoxDevice) DeviceManager.instance().getDeviceByID(
					mEditDeviceId);
		} else {
			device = new AlarmBoxDevice();
			UUID uid = UUID.randomUUID();
			device.setUid(uid.toString().trim());

		}
		device.setPort("37777");
		// Wired boxes are stored as type 3 and others as type 2, and the device type is mType,
		// unlike createAlarmBox which stores 0.
		if (isWiredAlarmDevice()) {
			device.setType(3);
		}else
			device.setType(2);
		device.setDeviceName(mBoxName.getText().toString().trim());
		// The serial is upper-cased here directly from the field rather than through getIP, so
		// this works for any mType.
		device.setIp(mSN.getText().toString().trim().toUpperCase(Locale.US));
		device.setDeviceType(mType);
		if (isWiredAlarmDevice()) {
			device.setUserName("admin" + mPassword.getText().toString().trim());
		} else {
			device.setUserName(mUserName.getText().toString().trim());
		}

		device.setPassWord(mPassword.getText().toString().trim());
		if (update) {
			DeviceManager.instance().updateDevice(device);
		} else {
			if (DeviceManager.instance().isDevExist(device.getIp(),
					device.getPort(), device.getType())) {
				Device tempDevice = DeviceManager.instance().getDeviceBySN(device.getIp());
				if (tempDevice != null){
					device.setId(tempDevice.getId());
					DeviceManager.instance().updateDevice(device);
				}
			} else {
				DeviceManager.instance().addDevice(device);
				// The newest "devices" sequence value is taken as the id of the row just added.
				mDeviceId = DBHelper.instance().getSequence("devices");
				device.setId(mDeviceId);
			}
			// The stored name and serial become the new baselines, so a retry does not flag this
			// record as a duplicate in validate.
			mPreBoxName = device.getDeviceName();
			mPreSn = device.getIp();

		}
		return device;
	}

	/**
	 * Stores the record with the switch state and, when turning push on, subscribes the device; it
	 * returns whether that worked. Turning it off only saves the record with the alarm flag false
	 * and does not contact the device.
	 */
	private boolean startPush(boolean isOn) {
		boolean isSuccess = false;
		if (isOn) {
			// An edited record that already has push on, with unchanged serial and name, is just
			// saved with the flag still true, without a new login or subscription.
			if (mAction == 0
					&& DeviceManager.instance().getDeviceByID(mDeviceId)
							.isAlarm()
					&& mPreSn.equals(getIP(mType))
					&& mBoxName.getText().toString().trim()
							.equals(mPreBoxName)) {
				boolean isEdit;
				if (mAction == 0) {
					isEdit = true;
				} else {
					isEdit = false;
				}
				Device device = addOrUpdateAlarmBox(isEdit);
				device.setAlarm(true);
				DeviceManager.instance().updateDevice(device);
				isSuccess = true;
			} else {
				// A push registration id is needed to subscribe; without one a toast is shown and
				// false is returned before anything is stored.
				String registerId = PushHelper.instance().getRegisterID(this);
				if (registerId == null) {
					LogHelper.d("push", "\ufffd\ufffd\u0221RegisterID\u02a7\ufffd\ufffd", null);
					showToast(com.mm.android.playmodule.R.string.push_subscribe_failed,
							Toast.LENGTH_SHORT);
					
				} else {
					boolean isEdit;
					if (mAction == 0) {
						isEdit = true;
					} else {
						isEdit = false;
					}
					// The record is stored before the login because the login needs a stored
					// device.
					Device device = addOrUpdateAlarmBox(isEdit);
					LogHelper.i("push", "start login", null);
					LoginHandle loginHandle = LoginModule.instance()
							.getLoginHandle(device);
					// A failed login removes a record inserted by this call and resets mDeviceId;
					// an edited record stays as saved.
					if (loginHandle.handle == 0L) {
						if (!isEdit) {
							DeviceManager.instance().delDeviceById(mDeviceId);
							mDeviceId = -1;
						}
						showToast(ErrorHelper.getError(loginHandle.errorCode,
								this), Toast.LENGTH_SHORT);
						
					} else {
						LogHelper.i("push", "start push", null);
						// The push map and type value match those used by startPush(device,
						// loginId).
						HashMap<String, ArrayList<Integer>> pushMap = AlarmBoxHelper
								.getPushMap();
						long pushType = 500654080L;
						if (PushHelper
								.instance()
								.startPushAlarmCfg(loginHandle.handle,
										registerId, mAppID, pushType, pushMap,
										device.getUid(),
										device.getDeviceName(),
										2)) {
							device.setAlarm(true);
							DeviceManager.instance().updateDevice(device);
							// The session opened above is released on success and on failure.
							// On push failure the alarm flag is stored as false.
							LoginManager.instance().release(
									String.valueOf(mDeviceId));
							isSuccess = true;
						} else {
							device.setAlarm(false);
							DeviceManager.instance().updateDevice(device);
							LoginManager.instance().release(
									String.valueOf(mDeviceId));
							showToast(com.mm.android.playmodule.R.string.push_push_failed,
									Toast.LENGTH_SHORT);
							
						}
					}
				}
			}
		} else {
			boolean isEdit;
			if (mAction == 0) {
				isEdit = true;
			} else {
				isEdit = false;
			}
			Device device = addOrUpdateAlarmBox(isEdit);
			device.setAlarm(false);
			DeviceManager.instance().updateDevice(device);
			isSuccess = true;
		}
		return isSuccess;
	}

	/**
	 * Subscribes push through a session the caller already holds and stores the alarm flag to
	 * match the result. It does not release the session, so the caller must.
	 */
	public boolean startPush(AlarmBoxDevice device, long loginId) {
		boolean isSuccess = false;
		String registerId = PushHelper.instance().getRegisterID(this);
		if (registerId == null) {
			LogHelper.d("push", "\ufffd\ufffd\u0221RegisterID\u02a7\ufffd\ufffd", null);
			showToast(com.mm.android.playmodule.R.string.push_subscribe_failed, Toast.LENGTH_SHORT);
			
		} else {
			LogHelper.i("push", "start push", null);
			HashMap<String, ArrayList<Integer>> pushMap = AlarmBoxHelper
					.getPushMap();
			long pushType = 500654080L;
			if (PushHelper
					.instance()
					.startPushAlarmCfg(loginId, registerId, mAppID, pushType,
							pushMap, device.getUid(), device.getDeviceName(),
							2)) {
				device.setAlarm(true);
				DeviceManager.instance().updateDevice(device);
				isSuccess = true;
			} else {
				device.setAlarm(false);
				DeviceManager.instance().updateDevice(device);
				showToast(com.mm.android.playmodule.R.string.push_push_failed, Toast.LENGTH_SHORT);
				
			}
		}
		return isSuccess;
	}
	
	/**
	 * Cancels push through the caller's session and then releases that session, whatever the
	 * result. The stored alarm flag is cleared only when the device accepted the cancel.
	 */
	public boolean stopPush(AlarmBoxDevice device,long loginId) {
		boolean isSuccess = false;
		String registerId = PushHelper.instance().getRegisterID(this);
		if (registerId == null) {
			LogHelper.d("push", "\ufffd\ufffd\u0221RegisterID\u02a7\ufffd\ufffd", null);
			showToast(com.mm.android.playmodule.R.string.push_subscribe_failed, Toast.LENGTH_SHORT);
			
		} else {
			long pushType = 1000L;
			// an empty push map cancels the subscription
			boolean bRet = PushHelper
					.instance()
					.startPushAlarmCfg(loginId, registerId,mAppID, pushType,
					new HashMap<>(), device.getUid(),device.getDeviceName(),
					2);
			LoginManager.instance().release(String.valueOf(device.getId()));
			// On failure the record keeps its alarm flag, so the switch and database still show
			// push on.
			if (!bRet) {
				showToast(com.mm.android.playmodule.R.string.push_cancel_push_failed,Toast.LENGTH_SHORT);
				
			} else {
				device.setAlarm(false);
				DeviceManager.instance().updateDevice(device);
				isSuccess = true;
			}
		}
		return isSuccess;
	}

	/**
	 * Returns result 101 with the current mDeviceId as "box_id"; callers must have set mDeviceId
	 * to the stored record first.
	 */
	private void gotoAlarmboxPage() {
		Intent intent = new Intent();
		intent.putExtra("box_id", mDeviceId);
		setResult(101, intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 126 with result 101 takes the returned "deviceId" and closes at once with it as
		// "box_id". With RESULT_OK the id is only recorded when the extra is present.
		if (requestCode == 126 && resultCode == 101) {
			mDeviceId = data.getIntExtra("deviceId", -1);
			gotoAlarmboxPage();
			finish();
		} else if (requestCode == 126 && resultCode == RESULT_OK
				&& data.getExtras().containsKey("deviceId")) {
			mDeviceId = data.getIntExtra("deviceId", -1);
		}
		// Request 124 carries the scanner's text under "result". AlarmBoxHelper.customSn turns it
		// into the serial, which replaces the field text; a field error is cleared only when that
		// serial is non-empty.
		if (resultCode == RESULT_OK && requestCode == 124) {
			String sn = data.getExtras().getString("result");
			sn = AlarmBoxHelper.customSn(sn);
			if (!TextUtils.isEmpty(sn)) {
				mSN.setError(null);
			}
			mSN.setText(sn);
		}
	}
}

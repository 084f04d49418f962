/*
 * Runs a form screen that adds a new device record or edits a stored one, then logs in to the
 * device before returning to the caller. onCreate reads the "type" and "deviceType" extras, shows
 * only the rows that type needs, and in edit mode fills the fields from the stored record. A
 * preview or next tap validates the form. It then either connects locally (store the record, log
 * in, read channel names) or hands the serial number to DeviceDetailController, which answers
 * through the IDeviceDetailView callbacks below. Login and database work run on plain threads, and
 * success ends the screen with result code 0x65.
 */
package com.mm.android.direct.cctv.devicemanager;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cloud.db.entity.DeviceEntity;
import com.cloud.nosaas.oem.OEMMoudle;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.cctv.devicemanager.controller.DeviceDetailController;
import com.mm.android.direct.cctv.devicemanager.minterface.IDeviceDetailView;
import com.mm.android.direct.cctv.devicemanager.view.SynchronzieLocalHelp;
import com.mm.android.direct.cloud.devicemanager.CloudDeviceTimeZoneActivity;
import com.mm.android.direct.commonmodule.utility.ErrorHelper;
import com.mm.android.direct.commonmodule.utility.UIUtility;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.LocalDeviceToCloudEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.playmodule.R;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.buss.cctv.chennelname.ChannelNameModule;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.db.AlarmChannelManager;
import com.mm.db.Channel;
import com.mm.db.ChannelManager;
import com.mm.db.DBHelper;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.logic.utility.StringUtility;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

import org.apache.commons.lang3.StringUtils;

public class DeviceDetailActivity extends BaseActivity implements View.OnClickListener, IDeviceDetailView {
	
	/**
	 * Values of the "type" extra. In add mode mDeviceId starts at -1 and a record is inserted on
	 * connect; in edit mode the "id" extra selects the stored record.
	 */
	public static final String TYPE_ADD = "add";
	public static final String TYPE_EDIT = "edit";
	/**
	 * Port used whenever the port field is empty for serial-number types (0, 4, 5), both in
	 * validate and when a record is built.
	 */
	private static final String DefaultPort = "37777";
	
	/**
	 * Suffixes used by setAddressHint as hint and starting text, the first for device type 2 and
	 * the second for type 1.
	 */
	private static final String DAHUA_DDNS_HINT = ".dahuaddns.com";
	private static final String QUOCK_DDNS_HINT = ".quickddns.com";
	
	/**
	 * Maximum device name length in characters after trimming, checked by both validation methods.
	 */
	private static final int NAME_LENGHT = 80;
	/**
	 * Upper bound for the port number; validate accepts 1 through 65535.
	 */
	private static final int PORT_MAX = 65535;
	
	/**
	 * Created in initData; receives the serial number and credentials on the cloud path and
	 * reports back through this activity's IDeviceDetailView methods.
	 */
	private DeviceDetailController mDeviceDetailController;
	
	private View mNextBtn;
	private View mPreviewBtn;
	/**
	 * Last loaded or saved form values. validate compares the current name, address and port with
	 * them, so an unchanged record is not reported as a duplicate of itself.
	 */
	private String mPreUserName;
	private String mPrePassWord;
	private String mPreAddress;
	/**
	 * Chooses which identifier field getIP reads and which rows are visible: types 0, 4 and 5 use
	 * the serial field, 1, 2 and 3 the address field. Any other value makes getIP return null.
	 */
	private int mDeviceType;
	private String mType;
	private String mPrePort;
	private String mPreName;
	/**
	 * Both index mSubTypes, so each must be 0 or 1. The preview index is stored as is; the
	 * playback index is stored plus one.
	 */
	private int mPreSubTye = 1;
	private int mPbSubType = 1;
	/**
	 * -1 means no stored record yet. insertDevice sets it to the new row id, and a failed login
	 * after an insert resets it to -1.
	 */
	private int mDeviceId = -1;
	private Spinner mPreviewSpinner;
	private Spinner mPlayBackSpinner;
	private View mPlaybackTypeRow;
	private TextView registerModeText;
	private TextView livePreviewText;
	private TextView playBackText;
	private TextView portText;
	private ImageView title_right;
	private View mSynchronizeView;
	private ImageView mSynchronizeSwitch;
	/**
	 * Set by the first back press on a filled-in, unsaved add form, so the warning toast appears
	 * once and the next press exits.
	 */
	private boolean notifyed = false;
	/**
	 * True while connectDevice's progress dialog is up; blocks a second connect until
	 * dismissDialog clears it.
	 */
	private boolean mIsShowing = false;
	/**
	 * Keeps a second stream-type chooser from opening while one is shown; cleared when a choice is
	 * made or the dialog is cancelled.
	 */
	private boolean mIsAlertShow = false;
	private View mDevTypwRow;
	private View mPortRow;
	private View mSNRow;
	private View mAddressRow;
	private ClearPasswordEditText mNameView;
	private ClearPasswordEditText mAddressView;
	private ClearPasswordEditText mSNView;
	private ClearPasswordEditText mPortView;
	private ClearPasswordEditText mUserNameView;
	private ClearPasswordEditText mPassWordView;
	private ProgressDialog mProgressDialog;
	/**
	 * Two labels, main then extra, indexed by mPreSubTye and mPbSubType.
	 */
	private String[] mSubTypes;
	
	/**
	 * Leaves with RESULT_CANCELED. For an add form with no stored record whose name, identifier
	 * and user name are all filled, the first call only shows a no-preview toast and returns; the
	 * following call exits.
	 */
	private void exit() {
		if (mDeviceId == -1) {
			// getIP follows mDeviceType, so for types 0, 4 and 5 the serial field is the one
			// checked here.
			boolean finished = mNameView.getText().toString().length() > 0 && getIP(mDeviceType).length() > 0 && mUserNameView.getText().toString().length() > 0;
			if (finished) {
				if (!notifyed) {
					notifyed = true;
					this.showToast(R.string.dev_msg_no_preview, 0);
					return;
				}
			}
		}
		
		this.setResult(RESULT_CANCELED);
		finish();
		overridePendingTransition(com.mm.android.direct.cspsslite.R.anim.activity_right_back, com.mm.android.direct.cspsslite.R.anim.activity_left_back);
	}
	
	/**
	 * The back key goes to exit() and super is not called for it, so exit() alone decides whether
	 * the screen closes.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.exit();
			return false;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Order matters: initData must set mType and mDeviceType before getViewElement, because
	 * initTitle labels the title from mDeviceType. The views must exist before setAddressHint,
	 * getEdit and setUIByDevType use them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.mm.android.direct.cspsslite.R.layout.device_edit);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
		initData();
		
		getViewElement();
		// The hint is chosen from the intent's device type; in edit mode getEdit runs afterwards
		// and may change mDeviceType.
		setAddressHint();
		if (mType.equals(TYPE_ADD)) {
			mUserNameView.setText("admin");
			// The "name" extra doubles as the address. When it is missing, the device name fills
			// the address field, and an empty port falls back to 37777. The mPre* values are then
			// cleared so validate does not treat these prefilled values as already saved.
			mPreName = getIntent().getStringExtra("deviceName");
			mPrePort = getIntent().getStringExtra("port");
			mPreAddress = getIntent().getStringExtra("name");
			if (mPreName != null) {
				mNameView.setText(mPreName);
				mAddressView.setText(mPreAddress != null ? mPreAddress : mPreName);
				mSNView.setText(mPreName);
				mPortView.setText(StringUtils.isEmpty(mPrePort) ? DefaultPort : mPrePort);
				mPreName = null;
				mPrePort = null;
				mPreAddress = null;
			}
			// The sync row appears only when an account login password is stored and the device
			// uses a serial number (types 0, 4, 5).
			String token = ProviderManager.getAccountProvider().getLoginPassword();
			if (!TextUtils.isEmpty(token) && (mDeviceType == 4 || mDeviceType == 0 || mDeviceType == 5)) {
				mSynchronizeView.setVisibility(View.VISIBLE);
			}
		} else if (mType.equals(TYPE_EDIT)) {
			// In edit mode the stored record's values replace the form, and the start button's
			// label changes to save-and-login.
			final int id = this.getIntent().getIntExtra("id", -1);
			mDeviceId = id;
			getEdit(id);
			
			TextView preTxt = (TextView) findViewById(com.mm.android.direct.cspsslite.R.id.start_preview_btn_text);
			preTxt.setText(R.string.device_function_edit_save_and_login);
		}
		
		// Runs after getEdit, so in edit mode the rows match the stored device type rather than
		// the intent extra.
		setUIByDevType(mDeviceType);
		
		livePreviewText = (TextView) findViewById(com.mm.android.direct.cspsslite.R.id.live_preview_text);
		playBackText = (TextView) findViewById(com.mm.android.direct.cspsslite.R.id.play_back_text);
		TextView previewSpinnerTitle = (TextView) findViewById(com.mm.android.direct.cspsslite.R.id.text_preview);
		previewSpinnerTitle.setText(previewSpinnerTitle.getText() + ":");
		TextView pbSpinnerTitle = (TextView) findViewById(com.mm.android.direct.cspsslite.R.id.text_playback);
		pbSpinnerTitle.setText(pbSpinnerTitle.getText() + ":");
		
		String main = getString(R.string.dev_stream_main);
		String extra = getString(R.string.dev_stream_extra);
		
		// Built after getEdit, so the spinners and labels start at the stored stream indexes; a
		// stored index outside 0..1 would throw when the label is set.
		mSubTypes = new String[] { main, extra };
		
		ArrayAdapter<?> previewAdapter = new ArrayAdapter<Object>(this, android.R.layout.simple_spinner_item, mSubTypes);
		previewAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mPreviewSpinner.setAdapter(previewAdapter);
		mPreviewSpinner.setSelection(mPreSubTye);
		livePreviewText.setText(mSubTypes[mPreSubTye]);
		
		mPlayBackSpinner.setAdapter(previewAdapter);
		mPlayBackSpinner.setSelection(mPbSubType);
		playBackText.setText(mSubTypes[mPbSubType]);

		// Placed last so the cursors land at the end of text filled in above.
		initCursorLocation();
	}
	
	/**
	 * deviceType defaults to 3 when the extra is absent, which shows the address and port rows.
	 */
	private void initData() {
		mDeviceDetailController = new DeviceDetailController(this, this);
		mType = getIntent().getStringExtra("type");
		mDeviceType = getIntent().getIntExtra("deviceType", 3);
	}
	
	/**
	 * Only types 1 and 2 get a hint; other types get null. When the field gains focus while empty,
	 * the suffix is written into it with the cursor at 0, so the host name is typed in front of
	 * it. A field holding nothing but a suffix is emptied first, so that text is not taken as an
	 * address.
	 */
	private void setAddressHint() {
		String hint = null;
		switch (mDeviceType) {
			case 1: {
				hint = QUOCK_DDNS_HINT;
				break;
			}
			case 2: {
				hint = DAHUA_DDNS_HINT;
				break;
			}
		}
		mAddressView.setHint(hint);
		String addStr = mAddressView.getText().toString().trim();
		if (DAHUA_DDNS_HINT.equals(addStr) || QUOCK_DDNS_HINT.equals(addStr)) {
			mAddressView.setText("");
		}
		final String finalHint = hint;
		mAddressView.setOnFocusChangeEXListener(new ClearPasswordEditText.IFocusChangeListener() {
			@Override
			public void onClearPasswordEditTextFocusChange(View v, boolean hasFocus) {
				if (mAddressView.getText().toString().length() == 0 && hasFocus) {
					mAddressView.setText(finalHint);
					mAddressView.setSelection(0);
				}
			}
		});
	}
	
	/**
	 * Opens the scanner only once camera permission is granted. Request code 124 matches none of
	 * the specific branches in onActivityResult, so an OK result falls to the last branch, which
	 * switches the form to type 0 and writes the scanned text into the serial field.
	 */
	public void onTDCodeClick(View view) {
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
				Intent openCameraIntent = new Intent(DeviceDetailActivity.this, CaptureActivity.class);
				DeviceDetailActivity.this.startActivityForResult(openCameraIntent, 124);
			}
		});
	}
	
	/**
	 * Builds a record from the form, stores it, and takes the "devices" sequence value as its id.
	 * If that id is not -1, it creates cnt channels and 20 alarm-output channels. The stored
	 * values are copied into the mPre* fields. Runs on worker threads; any exception is shown on
	 * the UI thread in a dialog that closes the screen with RESULT_CANCELED.
	 */
	private void insertDevice(int cnt) {
		try {
			UUID uid = UUID.randomUUID();
			Device deviceInfor = new Device();
			deviceInfor.setType(0);
			deviceInfor.setDeviceName(mNameView.getText().toString().trim());
			deviceInfor.setIp(getIP(mDeviceType).toUpperCase(Locale.US));
			if (mPortView.getText().toString().trim().isEmpty() && this.connectTypeP2p()) {
				deviceInfor.setPort(DefaultPort);
			} else {
				deviceInfor.setPort(mPortView.getText().toString().trim());
			}
			deviceInfor.setUserName(mUserNameView.getText().toString().trim());
			deviceInfor.setPassWord(mPassWordView.getText().toString().trim());
			deviceInfor.setChannelCount(cnt);
			deviceInfor.setUid(uid.toString().trim());
			deviceInfor.setPreviewType(mPreSubTye);
			// Playback index 0 or 1 is stored as 1 or 2; getEdit subtracts one again.
			deviceInfor.setPlaybackType(mPbSubType + 1);
			deviceInfor.setDeviceType(mDeviceType);
			DeviceManager.instance().addDevice(deviceInfor);
			
			int did = DBHelper.instance().getSequence("devices");
			
			// mDeviceId changes only when a sequence value was found, so a caller reading it back
			// may still see -1.
			if (did != -1) {
				mDeviceId = did;
				
				ChannelManager.instance().insertChannelsByDid(did, cnt, this.getString(R.string.remote_chn_num));
				AlarmChannelManager.instance().insertAlarmChannelByDev(did, 20, this.getString(R.string.fun_alarm_out));
			}
			mPreName = deviceInfor.getDeviceName();
			mPreAddress = deviceInfor.getIp();
			mPrePort = deviceInfor.getPort();
			mPreUserName = deviceInfor.getUserName();
			mPrePassWord = deviceInfor.getPassWord();
		} catch (Exception e) {
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					new CommonAlertDialog.Builder(DeviceDetailActivity.this).setMessage(R.string.dev_insert_database_error).setPositiveButton(com.mm.android.direct.cspsslite.R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
						
						@Override
						public void onClick(CommonAlertDialog dialog, int which) {
							dialog.dismiss();
							DeviceDetailActivity.this.setResult(RESULT_CANCELED);
							DeviceDetailActivity.this.finish();
						}
					}).show();
				}
			});
		}
	}
	
	/**
	 * resertError re-applies each field's current error text so it is shown again in the new
	 * configuration.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		resertError();
		super.onConfigurationChanged(newConfig);
	}
	
	private void resertError() {
		mNameView.setError(mNameView.getError());
		mAddressView.setError(mAddressView.getError());
		mPortView.setError(mPortView.getError());
		mUserNameView.setError(mUserNameView.getError());
		mPassWordView.setError(mPassWordView.getError());
	}
	
	/**
	 * Must run before anything reads the view fields. The playback and live-preview rows set
	 * mIsAlertShow before opening their chooser, so a quick double tap opens only one dialog.
	 */
	private void getViewElement() {
		initTitle();
		portText = (TextView) findViewById(com.mm.android.direct.cspsslite.R.id.device_edit_port_title);
		mDevTypwRow = findViewById(com.mm.android.direct.cspsslite.R.id.register_mode_row);
		mPortRow = findViewById(com.mm.android.direct.cspsslite.R.id.port_row);
		mSNRow = findViewById(com.mm.android.direct.cspsslite.R.id.sn_row);
		mAddressRow = findViewById(com.mm.android.direct.cspsslite.R.id.address_row);
		mNameView = (ClearPasswordEditText) findViewById(com.mm.android.direct.cspsslite.R.id.device_edit_name);
		mAddressView = (ClearPasswordEditText) findViewById(com.mm.android.direct.cspsslite.R.id.device_edit_address);
		mSNView = (ClearPasswordEditText) findViewById(com.mm.android.direct.cspsslite.R.id.device_edit_sn);
		mPortView = (ClearPasswordEditText) findViewById(com.mm.android.direct.cspsslite.R.id.device_edit_port);
		mUserNameView = (ClearPasswordEditText) findViewById(com.mm.android.direct.cspsslite.R.id.device_edit_user_name);
		mPassWordView = (ClearPasswordEditText) findViewById(com.mm.android.direct.cspsslite.R.id.device_edit_password);
		mPassWordView.setNeedEye(true);
		mPreviewSpinner = (Spinner) findViewById(com.mm.android.direct.cspsslite.R.id.spinner_preview);
		mPlayBackSpinner = (Spinner) findViewById(com.mm.android.direct.cspsslite.R.id.spinner_play_back);
		mPlaybackTypeRow = findViewById(com.mm.android.direct.cspsslite.R.id.playback_row);
		
		View playbackType = findViewById(com.mm.android.direct.cspsslite.R.id.playback_row);
		playbackType.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!mIsAlertShow) {
					mIsAlertShow = true;
					playBackType();
				}
			}
		});
		registerModeText = (TextView) findViewById(com.mm.android.direct.cspsslite.R.id.register_mode_text);
		View livePreviewRow = findViewById(com.mm.android.direct.cspsslite.R.id.live_preview_row);
		livePreviewRow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!mIsAlertShow) {
					mIsAlertShow = true;
					livePreviewType();
				}
			}
		});
		
		mSynchronizeView = findViewById(com.mm.android.direct.cspsslite.R.id.synchronize_local_row);
		mSynchronizeSwitch = (ImageView) findViewById(com.mm.android.direct.cspsslite.R.id.synchronize_local_switch);
		mSynchronizeSwitch.setOnClickListener(this);
		findViewById(com.mm.android.direct.cspsslite.R.id.synchronize_local_help).setOnClickListener(this);
	}
	
	/**
	 * Each field moves its cursor to the length of its trimmed text whenever it gains focus; for
	 * example "Cam1" puts the cursor at 4.
	 */
	private void initCursorLocation() {
		mNameView.setSelection(mNameView.getText().toString().trim().length());
		mAddressView.setSelection(mAddressView.getText().toString().trim().length());
		mNameView.setOnFocusChangeEXListener(new ClearPasswordEditText.IFocusChangeListener() {
			@Override
			public void onClearPasswordEditTextFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mNameView.setSelection(mNameView.getText().toString().trim().length());
				}
			}
		});
		mAddressView.setOnFocusChangeEXListener(new ClearPasswordEditText.IFocusChangeListener() {
			@Override
			public void onClearPasswordEditTextFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mAddressView.setSelection(mAddressView.getText().toString().trim().length());
				}
			}
		});
		
		mSNView.setOnFocusChangeEXListener(new ClearPasswordEditText.IFocusChangeListener() {
			@Override
			public void onClearPasswordEditTextFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mSNView.setSelection(mSNView.getText().toString().trim().length());
				}
			}
		});
		
		mPortView.setOnFocusChangeEXListener(new ClearPasswordEditText.IFocusChangeListener() {
			@Override
			public void onClearPasswordEditTextFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mPortView.setSelection(mPortView.getText().toString().trim().length());
				}
			}
		});
		
		mUserNameView.setOnFocusChangeEXListener(new ClearPasswordEditText.IFocusChangeListener() {
			@Override
			public void onClearPasswordEditTextFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mUserNameView.setSelection(mUserNameView.getText().toString().trim().length());
				}
			}
		});
		
		mPassWordView.setOnFocusChangeEXListener(new ClearPasswordEditText.IFocusChangeListener() {
			@Override
			public void onClearPasswordEditTextFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mPassWordView.setSelection(mPassWordView.getText().toString().trim().length());
				}
			}
		});
	}
	
	/**
	 * The title is the "name" extra when present, otherwise the label for mDeviceType. The right
	 * image stays invisible.
	 */
	private void initTitle() {
		ImageView title_left = (ImageView) findViewById(com.mm.android.direct.cspsslite.R.id.title_left_image);
		title_left.setBackgroundResource(com.mm.android.direct.cspsslite.R.drawable.title_manage_back_btn);
		title_left.setOnClickListener(this);
		TextView mTitleCenter = (TextView) findViewById(com.mm.android.direct.cspsslite.R.id.title_center);
		String titleName = getIntent().getStringExtra("name");
		if (titleName == null) {
			mTitleCenter.setText(getDeviceTypeString());
		} else {
			mTitleCenter.setText(titleName);
		}
		title_right = (ImageView) findViewById(R.id.title_right_image);
		title_right.setBackgroundResource(R.drawable.title_save_btn);
		title_right.setVisibility(View.INVISIBLE);
		mPreviewBtn = findViewById(com.mm.android.direct.cspsslite.R.id.preview_btn);
		mPreviewBtn.setOnClickListener(this);
		mNextBtn = findViewById(com.mm.android.direct.cspsslite.R.id.next_btn);
		mNextBtn.setOnClickListener(this);
	}
	
	/**
	 * Also stores devType in mDeviceType, which is how onActivityResult switches the form to type
	 * 0. Type 5 hides every identifier row and the mode row, takes the serial from "devSN", and
	 * swaps the preview button for the next button. For types 0 and 4, a true "flag" extra changes
	 * the label. Any other value leaves modeText null.
	 */
	private void setUIByDevType(int devType) {
		mDeviceType = devType;
		String modeText = null;
		switch (devType) {
			case 0: {
				mPortRow.setVisibility(View.GONE);
				mAddressRow.setVisibility(View.GONE);
				mSNRow.setVisibility(View.VISIBLE);
				modeText = this.getString(R.string.p_to_p);
				if (this.getIntent().getBooleanExtra("flag", false)) {
					modeText = this.getString(R.string.dev_add_device);
				}
				break;
			}
			case 3: {
				mPortRow.setVisibility(View.VISIBLE);
				mAddressRow.setVisibility(View.VISIBLE);
				mSNRow.setVisibility(View.GONE);
				modeText = this.getString(R.string.ip_domian);
				break;
			}
			case 1: {
				mPortRow.setVisibility(View.GONE);
				mAddressRow.setVisibility(View.VISIBLE);
				mSNRow.setVisibility(View.GONE);
				modeText = this.getString(R.string.quick_ddns);
				break;
			}
			case 2: {
				mPortRow.setVisibility(View.GONE);
				mAddressRow.setVisibility(View.VISIBLE);
				mSNRow.setVisibility(View.GONE);
				modeText = this.getString(R.string.dahua_ddns);
				break;
			}
			case 4: {
				mPortRow.setVisibility(View.GONE);
				mAddressRow.setVisibility(View.GONE);
				mSNRow.setVisibility(View.VISIBLE);
				modeText = this.getString(R.string.p_to_p);
				if (this.getIntent().getBooleanExtra("flag", false)) {
					modeText = this.getString(R.string.dev_add_device);
				}
				break;
			}
			case 5:
				mDevTypwRow.setVisibility(View.GONE);
				mPortRow.setVisibility(View.GONE);
				mAddressRow.setVisibility(View.GONE);
				mSNRow.setVisibility(View.GONE);
				String sn = this.getIntent().getStringExtra("devSN");
				mSNView.setText(sn);
				title_right.setVisibility(View.INVISIBLE);
				mPreviewBtn.setVisibility(View.GONE);
				mNextBtn.setVisibility(View.VISIBLE);
				mPlaybackTypeRow.setBackgroundResource(R.drawable.table_last_item);
				modeText = this.getString(R.string.dev_type_smart_cinfig);
				break;
		}
		
		registerModeText.setText(modeText);
	}
	
	// 用于设备是OZ设备时，允许用户自行编端口号
	private void setPortEditable(boolean isEditable) {
		// Editable sets "35000" at full opacity; otherwise the text is cleared and both views are
		// dimmed to 0.5. validate reads that alpha: a dimmed port field counts as unchanged in its
		// duplicate check.
		if (mPortView != null) {
			if (isEditable) {
				mPortView.setText("35000");
				mPortView.setFocusable(true);
				mPortView.setFocusableInTouchMode(true);
				mPortView.setAlpha(1);
				portText.setAlpha(1);
			} else {
				mPortView.setText("");
				mPortView.setFocusable(false);
				mPortView.setFocusableInTouchMode(false);
				mPortView.setAlpha(0.5f);
				portText.setAlpha(0.5f);
			}
		}
	}
	
	/**
	 * Same labels as setUIByDevType, used for the title before the rows are set up; returns null
	 * for an unknown type.
	 */
	private String getDeviceTypeString() {
		String name = null;
		switch (mDeviceType) {
			case 0: {
				name = this.getString(R.string.p_to_p);
				if (this.getIntent().getBooleanExtra("flag", false)) {
					name = this.getString(R.string.dev_add_device);
				}
				break;
			}
			case 3: {
				name = this.getString(R.string.ip_domian);
				break;
			}
			case 1: {
				name = this.getString(R.string.quick_ddns);
				break;
			}
			case 2: {
				name = this.getString(R.string.dahua_ddns);
				break;
			}
			case 4: {
				name = this.getString(R.string.p_to_p);
				if (this.getIntent().getBooleanExtra("flag", false)) {
					name = this.getString(R.string.dev_add_device);
				}
				break;
			}
			case 5:
				name = this.getString(R.string.dev_type_smart_cinfig);
				break;
		}
		
		return name;
	}
	
	/**
	 * Only a dialog that is still showing resets mIsShowing. Called from worker threads and from
	 * onDestroy.
	 */
	private void dismissDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
			mIsShowing = false;
		}
	}
	
	/**
	 * Loads the stored record into the mPre* fields and the type, then cancelEdit writes them into
	 * the form. A record must exist for the id. The playback value shifts back by one, so stored 2
	 * becomes index 1.
	 */
	private void getEdit(int id) {
		Device device = DeviceManager.instance().getDeviceByID(id);
		mPreAddress = device.getIp();
		mPrePort = device.getPort();
		mPreUserName = device.getUserName();
		mPrePassWord = device.getPassWord();
		mPreName = device.getDeviceName();
		mPreSubTye = device.getPreviewType();
		mPbSubType = device.getPlaybackType() - 1;
		mDeviceType = device.getDeviceType();
		this.cancelEdit();
	}
	
	/**
	 * Clears error marks first, so values from the record show without stale errors. setIP writes
	 * the address into the serial or address field according to the type.
	 */
	private void cancelEdit() {
		mNameView.setError(null);
		mAddressView.setError(null);
		mPortView.setError(null);
		mUserNameView.setError(null);
		mPassWordView.setError(null);
		
		this.setIP(mDeviceType);
		mNameView.setText(mPreName);
		mPortView.setText(mPrePort);
		mUserNameView.setText(mPreUserName);
		mPassWordView.setText(mPrePassWord);
	}
	
	/**
	 * 设备类型为序列号方式连接时，端口可为空并使用默认端口
	 */
	private boolean connectTypeP2p() {
		// Read by validate and by every path that builds a record; those paths put 37777 in place
		// of an empty port.
		boolean is = mDeviceType == 4 || mDeviceType == 0 || mDeviceType == 5;
		return is;
	}
	
	/**
	 * Shows a non-cancellable progress dialog and does the work on a new thread. In add mode it
	 * inserts a one-channel record. In edit mode it changes the loaded record only in memory until
	 * the login succeeds. On a successful login it stores channel names read from the device, but
	 * only when that call returns 0.
	 */
	private void connectDevice() {
		if (!mIsShowing) {
			mProgressDialog = ProgressDialog.show(this, this.getString(com.mm.logic.R.string.common_msg_wait), this.getString(com.mm.android.direct.cspsslite.R.string.common_msg_connecting));
			mProgressDialog.setCancelable(false);
			mIsShowing = true;
			new Thread() {
				public void run() {
					// Logs out any earlier session for this record before logging in with the new
					// values.
					LoginModule.instance().logOut(mDeviceId);
					Device device = null;
					boolean add = false;
					if (mDeviceId == -1) {
						add = true;
						insertDevice(1);
						device = DeviceManager.instance().getDeviceByID(mDeviceId);
					} else {
						device = DeviceManager.instance().getDeviceByID(mDeviceId);
						{
							device.setDeviceName(mNameView.getText().toString().trim());
							device.setIp(getIP(mDeviceType).toUpperCase(Locale.US));
							if (mPortView.getText().toString().trim().isEmpty() && connectTypeP2p()) {
								device.setPort(DefaultPort);
							} else {
								device.setPort(mPortView.getText().toString().trim());
							}
							device.setUserName(mUserNameView.getText().toString().trim());
							device.setPassWord(mPassWordView.getText().toString().trim());
							device.setPreviewType(mPreSubTye);
							device.setPlaybackType(mPbSubType + 1);
							device.setDeviceType(mDeviceType);
						}
					}
					final LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
					// A handle of 0 is treated as a failed login. A record inserted by this
					// attempt is deleted and mDeviceId reset, so a retry inserts again.
					if (loginHandle.handle == 0) {
						if (add) {
							DeviceManager.instance().delDeviceById(mDeviceId);
							mDeviceId = -1;
						}
						dismissDialog();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								switch (loginHandle.errorCode) {
									case -2147483548:
									case -2147483547:
									case -2147483531:
									case 201:
									case 202:
									case 217: {
										
										// This group shows the remaining-attempts message when
										// leftLogTimes is 1 to 5, passing the count twice to the
										// format string. For example, 3 gives the count message,
										// while 0 or 6 gives the ErrorHelper text.
										if (loginHandle.leftLogTimes > 0 && loginHandle.leftLogTimes <= 5) {
											String tag = String.format(getResources().getString(R.string.device_add_login_error_count), loginHandle.leftLogTimes, loginHandle.leftLogTimes);
											new CommonAlertDialog.Builder(DeviceDetailActivity.this).setMessage(tag).setNegativeButton(R.string.device_add_kown_tag, new CommonAlertDialog.OnClickListener() {
												@Override
												public void onClick(CommonAlertDialog arg0, int arg1) {
													arg0.dismiss();
												}
											}).show();
										} else {
											new CommonAlertDialog.Builder(DeviceDetailActivity.this).setMessage(ErrorHelper.getError(loginHandle.errorCode, DeviceDetailActivity.this)).setNegativeButton(R.string.device_add_kown_tag, new CommonAlertDialog.OnClickListener() {
												@Override
												public void onClick(CommonAlertDialog arg0, int arg1) {
													arg0.dismiss();
												}
											}).show();
										}
										break;
									}
									// These two codes show the lock message, with only a cancel
									// button.
									case -2147483544:
									case 205: {
										new CommonAlertDialog.Builder(DeviceDetailActivity.this).setMessage(R.string.device_add_lock_tag).setNegativeButton(com.mm.android.direct.cspsslite.R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
											@Override
											public void onClick(CommonAlertDialog arg0, int arg1) {
												arg0.dismiss();
											}
										}).setCancelable(false).show();
										break;
									}
									default:
										showToast(ErrorHelper.getError(loginHandle.errorCode, DeviceDetailActivity.this), 0);
								}
								
							}
						});
					} else {
						List<String> chnNames = new ArrayList<String>();
						// An empty chnNames list with result 0 still replaces the stored names
						// with an empty array.
						int result = ChannelNameModule.instance().getChannelNames(loginHandle, -1, chnNames);
						if (result == 0) {
							ChannelManager.instance().updateChannelNames(mDeviceId, chnNames.toArray(new String[chnNames.size()]));
						}
						
						// In edit mode the changes are written only now, after a good login. When
						// the OEM module asks for sync and an account password is stored, the
						// record is also sent to the cloud with a 15000 timeout. A false reply
						// stops here without finishing; a BusinessException is only printed, and
						// the screen still finishes.
						if (mType.equals(TYPE_EDIT)) {
							DeviceManager.instance().updateDevice(device);
							
							String token = ProviderManager.getAccountProvider().getLoginPassword();
							if (OEMMoudle.instance().isNeedSynchronize() && !TextUtils.isEmpty(token)) {
								LocalDeviceToCloudEntity localDeviceToCloudEntity = new LocalDeviceToCloudEntity(
										ProviderManager.getAccountProvider().getShowUsername(), device.getDeviceType(), device.getType(), device.getIp(), device.getPort(), device
												.getUserName(), device.getPassWord(), device.getDeviceName(), device.getChannelCount(), device.getPreviewType(), device.getPlaybackType(), 0,
										"", "");
								try {
									boolean modifyLocalDeviceFromCloudResult = ProviderManager.getSassProvider()
											.modifyLocalDeviceFromCloud(localDeviceToCloudEntity, 15000);
									LogHelper.d("blue", " modify result = " + modifyLocalDeviceFromCloudResult, null);
									if (!modifyLocalDeviceFromCloudResult) {
										showToast(R.string.emap_save_failed, 0);
										dismissDialog();
										return;
									}
								} catch (BusinessException e) {
									e.printStackTrace();
								}
							}
							finish();
						} else {
							// In add mode the screen returns 0x65 with the ids of the new device's
							// normal channels.
							mType = TYPE_EDIT;
							ArrayList<Integer> gIds = new ArrayList<Integer>();
							List<Channel> list = ChannelManager.instance().getNormalChannelsByDid(mDeviceId);
							
							for (Channel tem : list) {
								gIds.add(tem.getId());
							}
							Intent it = new Intent();
							Bundle bundle = new Bundle();
							bundle.putIntegerArrayList("gIds", gIds);
							it.putExtras(bundle);
							setResult(0x65, it);
							finish();
							dismissDialog();
						}
					}
				}
			}.start();
		}
	}
	
	/**
	 * Runs on the calling thread. The record always uses the serial field as address, port 37777
	 * and device type 0, as built by createDevice. If a record with that address and port already
	 * exists, nothing further happens. Otherwise it stores the record with one channel and 20
	 * alarm channels, reloads it by serial so it carries its id, and passes it to startPreview.
	 */
	private void connectWifiDevice() {
		Device device = this.createDevice();
		if (!DeviceManager.instance().isDevExist(getIP(5), String.valueOf(37777), 0)) {
			DeviceManager.instance().addDevice(device);
			int did = DBHelper.instance().getSequence("devices");
			if (did != -1) {
				ChannelManager.instance().insertChannelsByDid(did, 1, this.getString(R.string.remote_chn_num));
				AlarmChannelManager.instance().insertAlarmChannelByDev(did, 20, this.getString(R.string.fun_alarm_out));
			}
			
			device = DeviceManager.instance().getDeviceBySN(device.getIp());
			startPreview(device);
		}
	}
	
	/**
	 * When no local record has this serial, it inserts or updates one as connectDevice does and
	 * logs in. A failed login removes a newly inserted record and shows a toast. Whether or not a
	 * record existed and whether or not login worked, the screen then ends with 0x65, previewType
	 * "cloud" and the serial.
	 */
	private void connectDeviceBySynchronize(final String deviceSN) {
		
		this.showProgressDialog(com.mm.logic.R.string.common_msg_wait, false);
		new Thread() {
			public void run() {
				LogHelper.d("blue", "connectDeviceBySynchronize start", null);
				if (!DeviceManager.instance().isDevExistBySN(deviceSN)) {
					LogHelper.d("blue", "connectDeviceBySynchronize device not exist", null);
					
					Device device = null;
					boolean add = false;
					if (mDeviceId == -1) {
						add = true;
						insertDevice(1);
						device = DeviceManager.instance().getDeviceByID(mDeviceId);
					} else {
						device = DeviceManager.instance().getDeviceByID(mDeviceId);
						{
							device.setDeviceName(mNameView.getText().toString().trim());
							device.setIp(getIP(mDeviceType).toUpperCase(Locale.US));
							if (mPortView.getText().toString().trim().isEmpty() && connectTypeP2p()) {
								device.setPort(DefaultPort);
							} else {
								device.setPort(mPortView.getText().toString().trim());
							}
							device.setUserName(mUserNameView.getText().toString().trim());
							device.setPassWord(mPassWordView.getText().toString().trim());
							device.setPreviewType(mPreSubTye);
							device.setPlaybackType(mPbSubType + 1);
							device.setDeviceType(mDeviceType);
						}
					}
					final LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
					if (loginHandle.handle == 0) {
						if (add) {
							DeviceManager.instance().delDeviceById(mDeviceId);
							mDeviceId = -1;
						}
						showToast(ErrorHelper.getError(loginHandle.errorCode, DeviceDetailActivity.this), 0);
					} else {
						List<String> chnNames = new ArrayList<String>();
						int result = ChannelNameModule.instance().getChannelNames(loginHandle, -1, chnNames);
						if (result == 0) {
							ChannelManager.instance().updateChannelNames(mDeviceId, chnNames.toArray(new String[chnNames.size()]));
						}
						
						mType = TYPE_EDIT;
					}
				} else {
					LogHelper.d("blue", "connectDeviceBySynchronize device exist", null);
				}
				
				hindProgressDialog();
				LogHelper.d("blue", "connectDeviceBySynchronize finish", null);
				Intent intent = new Intent();
				intent.putExtra("previewType", "cloud");
				intent.putExtra("deviceSN", deviceSN);
				DeviceDetailActivity.this.setResult(0x65, intent);
				DeviceDetailActivity.this.finish();
			}
		}.start();
	}
	
	/**
	 * 检查参数
	 */
	private boolean validateByCloud() {
		// name
		if (mNameView.getText().toString().trim().length() == 0) {
			// validateByCloud runs the same name, identifier, user name and password checks as
			// validate, but has no port check and no duplicate-name or duplicate-device check. The
			// first failing check shows a toast, focuses its field and returns false.
			showToast(R.string.dev_msg_name_null, 0);
			mNameView.requestFocus();
			return false;
		} else if (!UIUtility.stringFilter(mNameView.getText().toString().trim())) {
			showToast(R.string.common_name_invalid, 0);
			mNameView.requestFocus();
			return false;
		} else if (mNameView.getText().toString().trim().length() > NAME_LENGHT) {
			showToast(R.string.remote_chn_chn_name_too_long, 0);
			mNameView.requestFocus();
			return false;
		}
		
		// ip or sn
		if (getIP(mDeviceType).length() == 0) {
			switch (mDeviceType) {
				case 0:
				case 4:
				case 5: {
					showToast(R.string.dev_msg_sn_null, 0);
					mSNView.requestFocus();
					break;
				}
				default: {
					showToast(R.string.dev_msg_ip_null, 0);
					mAddressView.requestFocus();
					break;
				}
			}
			return false;
		}
		
		// username
		if (mUserNameView.getText().toString().trim().length() == 0) {
			showToast(R.string.dev_msg_username_null, 0);
			mUserNameView.requestFocus();
			return false;
		} else if (!UIUtility.stringFilter(mUserNameView.getText().toString().trim())) {
			showToast(R.string.dev_msg_username_invalid, 0);
			mUserNameView.requestFocus();
			return false;
		}
		
		// password
		if (!checkPasswordLen()) {
			showToast(R.string.dev_msg_password_invalid, 0);
			mPassWordView.requestFocus();
			return false;
		}
		
		return true;
	}
	
	/**
	 * 检查参数
	 */
	private boolean validate() {
		// name
		if (mNameView.getText().toString().trim().length() == 0) {
			// Checks run in this order: name, port, identifier, duplicate device, user name,
			// password; the first failure shows a toast, focuses its field and returns false.
			showToast(R.string.dev_msg_name_null, 0);
			mNameView.requestFocus();
			return false;
		} else if (!UIUtility.stringFilter(mNameView.getText().toString().trim())) {
			showToast(R.string.common_name_invalid, 0);
			mNameView.requestFocus();
			return false;
		} else if (mNameView.getText().toString().trim().length() > NAME_LENGHT) {
			showToast(R.string.remote_chn_chn_name_too_long, 0);
			mNameView.requestFocus();
			return false;
		} else if (!mNameView.getText().toString().trim().equals(mPreName) && DeviceManager.instance().isNameExist(mNameView.getText().toString().trim(), 0)) {
			// A name counts as taken only when it differs from mPreName, so re-saving an unchanged
			// record passes.
			showToast(R.string.dev_msg_dev_exsit, 0);
			mNameView.requestFocus();
			return false;
		}
		
		// port
		if (mPortView.getText().toString().length() == 0 && !connectTypeP2p()) {
			showToast(R.string.dev_msg_port_null, 0);
			mPortView.requestFocus();
			return false;
		} else {
			// An empty port is an error only for address types; serial types check 37777 instead.
			// "0" and "65536" fail the range test, and "12a" fails through the caught
			// NumberFormatException.
			try {
				int port = 0;
				if (mPortView.getText().toString().length() == 0 && connectTypeP2p()) {
					port = Integer.parseInt(DefaultPort);
				} else {
					port = Integer.parseInt(mPortView.getText().toString());
				}
				
				if (port > PORT_MAX || port <= 0) {
					showToast(R.string.dev_msg_port_invalid, 0);
					mPortView.requestFocus();
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				showToast(R.string.dev_msg_port_invalid, 0);
				mPortView.requestFocus();
				return false;
			}
		}
		
		// ip or sn
		if (getIP(mDeviceType).length() == 0) {
			switch (mDeviceType) {
				case 0:
				case 4:
				case 5: {
					showToast(R.string.dev_msg_sn_null, 0);
					mSNView.requestFocus();
					break;
				}
				default: {
					showToast(R.string.dev_msg_ip_null, 0);
					mAddressView.requestFocus();
					break;
				}
			}
			
			return false;
		} else {
			// Because && binds tighter than ||, the check passes in two cases. The first is when
			// the identifier equals mPreAddress and the port is unchanged or dimmed by
			// setPortEditable. The second is when no stored record has the upper-cased identifier
			// with this port, where an empty port reads as 37777. For example, changing a record's
			// port from 37777 to 37778 passes only if no stored record already has that address
			// with 37778.
			if (getIP(mDeviceType).equals(mPreAddress) && (mPortView.getText().toString().trim().equals(mPrePort) || mPortView.getAlpha() != 1.0f) || !DeviceManager.instance().isDevExist(getIP(mDeviceType).toUpperCase(Locale.US), "".equals(mPortView.getText().toString().trim()) ? DefaultPort : mPortView.getText().toString().trim(), 0)) {
				
			} else {
				switch (mDeviceType) {
					case 0:
					case 4:
					case 5: {
						showToast(R.string.dev_msg_dev_exsit, 0);
						mSNView.requestFocus();
						break;
					}
					default: {
						showToast(R.string.dev_msg_dev_exsit, 0);
						mAddressView.requestFocus();
						break;
					}
				}
				
				return false;
			}
		}
		
		// username
		if (mUserNameView.getText().toString().trim().length() == 0) {
			showToast(R.string.dev_msg_username_null, 0);
			mUserNameView.requestFocus();
			return false;
		} else if (!UIUtility.stringFilter(mUserNameView.getText().toString().trim())) {
			showToast(R.string.dev_msg_username_invalid, 0);
			mUserNameView.requestFocus();
			return false;
		}
		
		// password
		if (!checkPasswordLen()) {
			showToast(R.string.dev_msg_password_invalid, 0);
			mPassWordView.requestFocus();
			return false;
		}
		
		return true;
	}
	
	/**
	 * Returns true only when the Wi-Fi network reports CONNECTED. Missing Wi-Fi network info
	 * counts as not connected, and a toast is shown.
	 */
	private boolean checkWIFI() {
		ConnectivityManager conMan = (ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo wifiNetwork = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo.State wifi = wifiNetwork == null ? null : wifiNetwork.getState();
		if (wifi == NetworkInfo.State.CONNECTED) {
			return true;
		}
		
		this.showToast(R.string.smartconfig_msg_no_wifi, 0);
		return false;
	}
	
	/**
	 * Inverse of getIP: types 0, 4 and 5 go to the serial field, 1, 2 and 3 to the address field;
	 * any other type writes nothing.
	 */
	private void setIP(int type) {
		switch (type) {
			case 0: {
				mSNView.setText(mPreAddress);
				break;
			}
			case 3: {
				mAddressView.setText(mPreAddress);
				break;
			}
			case 1: {
				mAddressView.setText(mPreAddress);
				break;
			}
			case 2: {
				mAddressView.setText(mPreAddress);
				break;
			}
			case 4:
				mSNView.setText(mPreAddress);
				break;
			case 5:
				mSNView.setText(mPreAddress);
				break;
		}
	}
	
	/**
	 * Reads and trims the identifier field for the type. Every type except 3 is upper-cased here;
	 * callers that store a type-3 address upper-case it themselves. Returns null for types outside
	 * 0..5.
	 */
	private String getIP(int type) {
		String ip = null;
		switch (type) {
			case 0: {
				ip = mSNView.getText().toString().trim().toUpperCase(Locale.US);
				break;
			}
			case 3: {
				ip = mAddressView.getText().toString().trim();
				break;
			}
			case 1: {
				ip = mAddressView.getText().toString().trim().toUpperCase(Locale.US);
				break;
			}
			case 2: {
				ip = mAddressView.getText().toString().trim().toUpperCase(Locale.US);
				break;
			}
			case 4:
				ip = mSNView.getText().toString().trim().toUpperCase(Locale.US);
				break;
			case 5:
				ip = mSNView.getText().toString().trim().toUpperCase(Locale.US);
				break;
		}
		return ip;
	}
	
	/**
	 * Limits the trimmed password to 32 bytes of UTF-8, not 32 characters: 32 ASCII letters pass,
	 * while 11 characters of three bytes each (33 bytes) fail. Returns false if the encoding is
	 * unavailable.
	 */
	private boolean checkPasswordLen() {
		boolean ret = false;
		try {
			byte[] psdBuffer = mPassWordView.getText().toString().trim().getBytes("utf-8");
			if (psdBuffer.length <= 32) {
				ret = true;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * The chosen index updates mPreSubTye and its label; it is saved only when a record is later
	 * built. Choosing or cancelling clears mIsAlertShow.
	 */
	private void livePreviewType() {
		new AlertDialog.Builder(this).setTitle(com.mm.android.direct.cspsslite.R.string.fun_preview).setSingleChoiceItems(mSubTypes, mPreSubTye, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				mPreSubTye = whichButton;
				livePreviewText.setText(mSubTypes[whichButton]);
				dialog.dismiss();
				mIsAlertShow = false;
			}
		}).setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mIsAlertShow = false;
			}
		}).show();
	}
	
	/**
	 * Same as livePreviewType, for the playback index.
	 */
	private void playBackType() {
		new AlertDialog.Builder(this).setTitle(com.mm.android.direct.cspsslite.R.string.fun_playback).setSingleChoiceItems(mSubTypes, mPbSubType, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				mPbSubType = whichButton;
				playBackText.setText(mSubTypes[whichButton]);
				dialog.dismiss();
				mIsAlertShow = false;
			}
		}).setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mIsAlertShow = false;
			}
		}).show();
	}
	
	/**
	 * For request codes 0x7f and 0x7e, result 0x65 is passed on and closes this screen, while 0x7e
	 * with OK only picks up a "deviceId". For 0x9c with OK, the reply from the time-zone screen
	 * either returns to the device list or reports a cloud preview for the returned entity's
	 * serial. Any other OK result is handled as a scan result (see onTDCodeClick).
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 0x7f && resultCode == 0x65) {
			Intent intent = new Intent();
			intent.putExtras(data.getExtras());
			this.setResult(0x65, intent);
			finish();
		} else if (requestCode == 0x7e && resultCode == 0x65) {
			Intent intent = new Intent();
			intent.putExtras(data.getExtras());
			this.setResult(0x65, intent);
			finish();
		} else if (requestCode == 0x7e && resultCode == RESULT_OK) {
			if (data.getExtras().containsKey("deviceId")) {
				mDeviceId = data.getIntExtra("deviceId", -1);
			}
		} else if (requestCode == 0x9c && resultCode == RESULT_OK) {
			if (data != null) {
				String isBackDeviceList = data.getStringExtra("back_device_list");
				if (isBackDeviceList != null && isBackDeviceList.equals("true")) {
					Intent intent = new Intent();
					intent.putExtras(data);
					this.setResult(0x65, intent);
					finish();
				} else {
					DeviceEntity deviceEntity = (DeviceEntity) data.getSerializableExtra("deviceEntity_back");
					
					Intent intent = new Intent();
					intent.putExtra("previewType", "cloud");
					intent.putExtra("deviceSN", deviceEntity.getSN());
					this.setResult(0x65, intent);
					finish();
				}
			}
			
		} else if (resultCode == RESULT_OK) {
			String result = data.getExtras().getString("result");
			this.setUIByDevType(0);
			if (!TextUtils.isEmpty(result)) {
				// The error mark is cleared only for a non-empty result, but the text is set
				// either way.
				mSNView.setError(null);
			}
			mSNView.setText(result);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Closes the progress dialog so it does not outlive the activity. This also covers
	 * connectDevice's edit path, which finishes without dismissing it.
	 */
	@Override
	protected void onDestroy() {
		dismissDialog();
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case com.mm.android.direct.cspsslite.R.id.title_left_image:
				this.exit();
				break;
			// In edit mode the preview button always takes the local path: validate, then
			// connectDevice.
			case com.mm.android.direct.cspsslite.R.id.preview_btn: {
				if (mType.equals(TYPE_EDIT)) {
					if (validate()) {
						connectDevice();
					}
				} else {
					String token = ProviderManager.getAccountProvider().getLoginPassword();
					// In add mode the form goes to the controller when three conditions hold: an
					// account password is stored, the type uses a serial, and Device.isOzDevice
					// rejects the serial. createSAASDevice receives the details, then checkDevice
					// starts the check, whose outcome arrives in CheckDeviceResult and the other
					// callbacks.
					if (!TextUtils.isEmpty(token) && (mDeviceType == 4 || mDeviceType == 0 || mDeviceType == 5)
							&& !Device.isOzDevice(mSNView.getText().toString().trim())) {
						if (validateByCloud()) {
							showProgressDialog(com.mm.logic.R.string.common_msg_wait, false);
							mDeviceDetailController.createSAASDevice(mSNView.getText().toString().trim().toUpperCase(Locale.US), mUserNameView.getText().toString().trim(), mPassWordView
									.getText().toString().trim(), mNameView.getText().toString().trim(), mPreSubTye, mPbSubType);
							mDeviceDetailController.checkDevice(mSNView.getText().toString().trim().toUpperCase(Locale.US));
						}
					} else {
						if (validate()) {
							connectDevice();
						}
					}
				}
				break;
			}
			// The next button first requires Wi-Fi. Its cloud path does not run validateByCloud;
			// its local path runs validate and then stores and previews through connectWifiDevice.
			case com.mm.android.direct.cspsslite.R.id.next_btn: {
				if (checkWIFI()) {
					String token = ProviderManager.getAccountProvider().getLoginPassword();
					if (!TextUtils.isEmpty(token) && (mDeviceType == 4 || mDeviceType == 0 || mDeviceType == 5)
							&& !Device.isOzDevice(mSNView.getText().toString().trim())) {
						showProgressDialog(com.mm.logic.R.string.common_msg_wait, false);
						mDeviceDetailController.createSAASDevice(mSNView.getText().toString().trim().toUpperCase(Locale.US), mUserNameView.getText().toString().trim(), mPassWordView
								.getText().toString().trim(), mNameView.getText().toString().trim(), mPreSubTye, mPbSubType);
						mDeviceDetailController.checkDevice(mSNView.getText().toString().trim().toUpperCase(Locale.US));
					} else {
						if (validate()) {
							this.connectWifiDevice();
						}
					}
				}
			}
				break;
			case com.mm.android.direct.cspsslite.R.id.synchronize_local_help: {
				startActivity(new Intent(this, SynchronzieLocalHelp.class));
				break;
			}
			case com.mm.android.direct.cspsslite.R.id.synchronize_local_switch: {
				// Only toggles the selection; GoPreview and getSynchronizedState read it later.
				v.setSelected(!v.isSelected());
				
				break;
			}
		}
		
	}
	
	/**
	 * Logs in on a worker thread. On failure, the record is deleted by id and a message chosen by
	 * error code is shown. On success, the session is logged out and the device's normal channel
	 * ids are returned through goToPreview.
	 */
	@SuppressLint("StringFormatMatches")
	private void startPreview(final Device mDevice) {
		if (mDevice != null) {
			showProgressDialog(com.mm.android.direct.cspsslite.R.string.common_msg_connecting, false);
			
			new Thread() {
				public void run() {
					final LoginHandle loginHandle = LoginModule.instance().getLoginHandle(mDevice);
					
					if (loginHandle.handle == 0) {
						DeviceManager.instance().delDeviceById(mDevice.getId());
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								switch (loginHandle.errorCode) {
									case -2147483548:
									case -2147483547:
									case -2147483531:
									case 201:
									case 202:
									case 217: {
										if (loginHandle.leftLogTimes > 0 && loginHandle.leftLogTimes <= 5) {
											String tag = String.format(getResources().getString(R.string.device_add_login_error_count), loginHandle.leftLogTimes, loginHandle.leftLogTimes);
											new CommonAlertDialog.Builder(DeviceDetailActivity.this).setMessage(tag).setNegativeButton(R.string.device_add_kown_tag, new CommonAlertDialog.OnClickListener() {
												@Override
												public void onClick(CommonAlertDialog arg0, int arg1) {
													arg0.dismiss();
												}
											}).setCancelable(false).show();
										} else {
											new CommonAlertDialog.Builder(DeviceDetailActivity.this).setMessage(ErrorHelper.getError(loginHandle.errorCode, DeviceDetailActivity.this))
													.setNegativeButton(R.string.device_add_kown_tag, new CommonAlertDialog.OnClickListener() {
														@Override
														public void onClick(CommonAlertDialog arg0, int arg1) {
															arg0.dismiss();
														}
													}).setCancelable(false).show();
										}
										break;
									}
									case -2147483544:
									case 205: {
										new CommonAlertDialog.Builder(DeviceDetailActivity.this).setMessage(R.string.device_add_lock_tag)
												.setNegativeButton(com.mm.android.direct.cspsslite.R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
													@Override
													public void onClick(CommonAlertDialog arg0, int arg1) {
														arg0.dismiss();
													}
												}).setCancelable(false).show();
										break;
									}
									default:
										showToast(ErrorHelper.getError(loginHandle.errorCode, DeviceDetailActivity.this), 0);
								}
								
							}
						});
						
						hindProgressDialog();
					} else {
						LoginModule.instance().logOut(mDevice.getId());
						ArrayList<Integer> gIds = new ArrayList<Integer>();
						List<Channel> list = ChannelManager.instance().getNormalChannelsByDid(mDevice.getId());
						for (Channel tem : list) {
							gIds.add(tem.getId());
						}
						goToPreview(gIds);
						hindProgressDialog();
					}
				}
			}.start();
		}
	}
	
	/**
	 * Ends the screen with result 0x65 and the channel ids under "gIds".
	 */
	public void goToPreview(ArrayList<Integer> gIds) {
		Intent it = new Intent();
		Bundle bundle = new Bundle();
		bundle.putIntegerArrayList("gIds", gIds);
		it.putExtras(bundle);
		setResult(0x65, it);
		finish();
	}
	
	/**
	 * Builds an unsaved record for connectWifiDevice: type 0, a random uid, the serial field as
	 * address, a fixed port of 37777, and one channel.
	 */
	private Device createDevice() {
		Device device = new Device();
		device.setType(0);
		device.setUid(UUID.randomUUID().toString().trim());
		device.setDeviceType(0);
		device.setDeviceName(mNameView.getText().toString().trim());
		device.setIp(getIP(5));
		device.setPort(String.valueOf(37777));
		device.setUserName(mUserNameView.getText().toString().trim());
		device.setPassWord(mPassWordView.getText().toString().trim());
		device.setPreviewType(mPreSubTye);
		device.setPlaybackType(mPbSubType + 1);
		device.setChannelCount(1);
		return device;
	}
	
	/**
	 * Controller callback after checkDevice or bindDevice; the progress dialog is hidden before
	 * any message.
	 */
	@Override
	public void CheckDeviceResult(int result, Object resultInfo) {
		hindProgressDialog();
		switch (result) {
			// Only BOUNDBYOTHER and BOUNDBYUNKNOWN carry a ready message string in resultInfo.
			// Unlisted codes only close the progress dialog.
			case IDeviceDetailView.NOTREGISTER:
				showToast(R.string.cloud_add_device_no_register, 0);
				break;
			case IDeviceDetailView.BOUNDBYSELF:
				showToast(R.string.cloud_add_device_bound_by_self, 0);
				break;
			case IDeviceDetailView.BOUNDBYOTHER:
				showToast((String) resultInfo, 0);
				break;
			case IDeviceDetailView.BOUNDBYUNKNOWN:
				showToast((String) resultInfo, 0);
				break;
			case IDeviceDetailView.DEVICEOFFLINE:
				showToast(R.string.cloud_add_device_p2p_offline, 0);
				break;
			case IDeviceDetailView.CONNECTERROR:
				String str = this.getResources().getString(com.mm.android.direct.cspsslite.R.string.common_connect_failed);
				showToast(str, 0);
				break;
			case IDeviceDetailView.NOSUPPORTADD:
				showToast(R.string.cloud_add_device_not_support, 0);
				break;
			case IDeviceDetailView.BINDDEVICEFAILED:
				showToast(com.mm.android.direct.cspsslite.R.string.bind_device_failed, 0);
				break;
			// Asks for a code in an edit box and passes it to bindDevice behind a new progress
			// dialog; cancel only closes the box.
			case IDeviceDetailView.NEEDDEVICECODE:
				final EditText code = new EditText(this);
				code.setId(android.R.id.edit);
				new AlertDialog.Builder(this).setMessage(R.string.device_add_code).setView(code)
						.setPositiveButton(com.mm.android.direct.cspsslite.R.string.common_confirm, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								showProgressDialog(com.mm.logic.R.string.common_msg_wait, false);
								mDeviceDetailController.bindDevice(code.getText().toString().trim());
							}
						}).setNegativeButton(com.mm.android.direct.cspsslite.R.string.common_cancel, null).show();
				break;
		}
	}
	
	/**
	 * Shows the same login messages, keyed by the same codes, as connectDevice and startPreview,
	 * for a login the controller attempted.
	 */
	@Override
	public void CheckDeviceLoginResult(int result, int leftLogTimes) {
		hindProgressDialog();
		final int errorcode = result;
		switch (errorcode) {
			case -2147483548:
			case -2147483547:
			case -2147483531:
			case 201:
			case 202:
			case 217: {
				
				if (leftLogTimes > 0 && leftLogTimes <= 5) {
					String tag = String.format(getResources().getString(R.string.device_add_login_error_count), leftLogTimes, leftLogTimes);
					new CommonAlertDialog.Builder(DeviceDetailActivity.this).setMessage(tag).setNegativeButton(R.string.device_add_kown_tag, new CommonAlertDialog.OnClickListener() {
						@Override
						public void onClick(CommonAlertDialog arg0, int arg1) {
							arg0.dismiss();
						}
					}).show();
				} else {
					new CommonAlertDialog.Builder(DeviceDetailActivity.this).setMessage(ErrorHelper.getError(errorcode, DeviceDetailActivity.this))
							.setNegativeButton(R.string.device_add_kown_tag, new CommonAlertDialog.OnClickListener() {
								@Override
								public void onClick(CommonAlertDialog arg0, int arg1) {
									arg0.dismiss();
								}
							}).show();
				}
				break;
			}
			case -2147483544:
			case 205: {
				new CommonAlertDialog.Builder(DeviceDetailActivity.this).setMessage(R.string.device_add_lock_tag)
						.setNegativeButton(com.mm.android.direct.cspsslite.R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
							@Override
							public void onClick(CommonAlertDialog arg0, int arg1) {
								arg0.dismiss();
							}
						}).show();
				break;
			}
			default:
				showToast(ErrorHelper.getError(errorcode, DeviceDetailActivity.this), 0);
		}
	}
	
	/**
	 * Opens the time-zone screen with request code 0x9c; its reply is handled in onActivityResult.
	 */
	@Override
	public void GoTimeZoneConfig(DeviceEntity deviceEntity) {
		hindProgressDialog();
		Intent it = new Intent();
		it.putExtra("deviceEntity", deviceEntity);
		it.setClass(this, CloudDeviceTimeZoneActivity.class);
		startActivityForResult(it, 0x9c);
	}
	
	/**
	 * When the sync row is visible and its switch is selected, the device is also added locally
	 * through connectDeviceBySynchronize. Otherwise the screen ends at once with a cloud preview
	 * result for the serial.
	 */
	@Override
	public void GoPreview(String deviceSN) {
		if (mSynchronizeView.getVisibility() == View.VISIBLE && mSynchronizeSwitch.isSelected()) {
			this.connectDeviceBySynchronize(deviceSN);
		} else {
			Intent intent = new Intent();
			intent.putExtra("previewType", "cloud");
			intent.putExtra("deviceSN", deviceSN);
			this.setResult(0x65, intent);
			finish();
		}
	}
	
	@Override
	public void GoDeviceList() {
		
	}
	
	/**
	 * Falls back to the local path with full validation: type 5 goes through connectWifiDevice,
	 * every other type through connectDevice.
	 */
	@Override
	public void GoDahuaDeviceConnnect() {
		hindProgressDialog();
		if (validate()) {
			if (mDeviceType == 5) {
				connectWifiDevice();
			} else {
				connectDevice();
			}
		}
	}
	
	/**
	 * Takes users.get(0) as the owner, so users must not be empty. If no local record has the
	 * serial, it inserts or updates one and logs in. When the owner matches the current account
	 * name, the screen ends with a cloud preview result. Otherwise a good login shows a
	 * bound-by-others message and previews the local record, while a failed login leaves the
	 * screen open. A serial already stored skips the login but runs the same owner test.
	 */
	@Override
	public void goSynchronizeLocal(final List<String> users, final String deviceSN) {
		this.showProgressDialog(com.mm.logic.R.string.common_msg_wait, false);
		new Thread() {
			public void run() {
				LogHelper.d("blue", "goSynchronizeLocal start", null);
				if (!DeviceManager.instance().isDevExistBySN(deviceSN)) {
					LogHelper.d("blue", "goSynchronizeLocal sn not exist", null);
					Device device = null;
					boolean add = false;
					if (mDeviceId == -1) {
						add = true;
						insertDevice(1);
						device = DeviceManager.instance().getDeviceByID(mDeviceId);
					} else {
						device = DeviceManager.instance().getDeviceByID(mDeviceId);
						{
							device.setDeviceName(mNameView.getText().toString().trim());
							device.setIp(getIP(mDeviceType).toUpperCase(Locale.US));
							if (mPortView.getText().toString().trim().isEmpty() && connectTypeP2p()) {
								device.setPort(DefaultPort);
							} else {
								device.setPort(mPortView.getText().toString().trim());
							}
							device.setUserName(mUserNameView.getText().toString().trim());
							device.setPassWord(mPassWordView.getText().toString().trim());
							device.setPreviewType(mPreSubTye);
							device.setPlaybackType(mPbSubType + 1);
							device.setDeviceType(mDeviceType);
						}
					}
					
					LogHelper.d("blue", "goSynchronizeLocal start login", null);
					final LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
					if (loginHandle.handle == 0) {
						if (add) {
							DeviceManager.instance().delDeviceById(mDeviceId);
							mDeviceId = -1;
						}
						showToast(ErrorHelper.getError(loginHandle.errorCode, DeviceDetailActivity.this), 0);
						hindProgressDialog();
						String owner = users.get(0);
						String current = ProviderManager.getAccountProvider().getShowUsername();
						if (owner.equals(current)) {
							LogHelper.d("blue", "goSynchronizeLocal login failed cloud", null);
							Intent intent = new Intent();
							intent.putExtra("previewType", "cloud");
							intent.putExtra("deviceSN", deviceSN);
							DeviceDetailActivity.this.setResult(0x65, intent);
							DeviceDetailActivity.this.finish();
						} else {
							LogHelper.d("blue", "goSynchronizeLocal login failed local", null);
						}
					} else {
						
						List<String> chnNames = new ArrayList<String>();
						int result = ChannelNameModule.instance().getChannelNames(loginHandle, -1, chnNames);
						if (result == 0) {
							ChannelManager.instance().updateChannelNames(mDeviceId, chnNames.toArray(new String[chnNames.size()]));
						}
						
						mType = TYPE_EDIT;
						
						String owner = users.get(0);
						String current = ProviderManager.getAccountProvider().getShowUsername();
						if (owner.equals(current)) {
							LogHelper.d("blue", "goSynchronizeLocal start login cloud", null);
							showToast(R.string.cloud_add_device_bound_by_self, 0);
							Intent intent = new Intent();
							intent.putExtra("previewType", "cloud");
							intent.putExtra("deviceSN", deviceSN);
							DeviceDetailActivity.this.setResult(0x65, intent);
							DeviceDetailActivity.this.finish();
						} else {
							LogHelper.d("blue", "goSynchronizeLocal start login local", null);
							String str = getResources().getString(com.mm.android.direct.cspsslite.R.string.cloud_add_device_bind_by_others_back);
							String tag;
							try {
								// The owner name goes through StringUtility.encryptUserName before
								// formatting; if that throws, the fixed repeat-bind message is
								// used instead.
								tag = String.format(str, StringUtility.encryptUserName(owner));
							} catch (Exception e) {
								tag = getResources().getString(R.string.cloud_add_device_bind_repeat);
							}
							showToast(tag, 0);
							// Looked up by serial rather than by mDeviceId, so the branch where
							// the record already existed finds the stored one.
							Device currentDevice = DeviceManager.instance().getDeviceBySN(deviceSN);
							ArrayList<Integer> gIds = new ArrayList<Integer>();
							List<Channel> list = ChannelManager.instance().getNormalChannelsByDid(currentDevice.getId());
							for (Channel tem : list) {
								gIds.add(tem.getId());
							}
							goToPreview(gIds);
						}
						hindProgressDialog();
					}
				} else {
					String owner = users.get(0);
					String current = ProviderManager.getAccountProvider().getShowUsername();
					if (owner.equals(current)) {
						LogHelper.d("blue", "goSynchronizeLocal sn exist go cloud", null);
						showToast(R.string.cloud_add_device_bound_by_self, 0);
						Intent intent = new Intent();
						intent.putExtra("previewType", "cloud");
						intent.putExtra("deviceSN", deviceSN);
						DeviceDetailActivity.this.setResult(0x65, intent);
						DeviceDetailActivity.this.finish();
					} else {
						LogHelper.d("blue", "goSynchronizeLocal sn exist go local", null);
						String str = getResources().getString(com.mm.android.direct.cspsslite.R.string.cloud_add_device_bind_by_others_back);
						String tag;
						try {
							tag = String.format(str, StringUtility.encryptUserName(owner));
						} catch (Exception e) {
							tag = getResources().getString(R.string.cloud_add_device_bind_repeat);
						}
						showToast(tag, 0);
						Device currentDevice = DeviceManager.instance().getDeviceBySN(deviceSN);
						ArrayList<Integer> gIds = new ArrayList<Integer>();
						List<Channel> list = ChannelManager.instance().getNormalChannelsByDid(currentDevice.getId());
						for (Channel tem : list) {
							gIds.add(tem.getId());
						}
						goToPreview(gIds);
					}
					hindProgressDialog();
				}
			}
		}.start();
		
	}
	
	/**
	 * Lets the controller read the sync switch state.
	 */
	@Override
	public boolean getSynchronizedState() {
		
		return mSynchronizeSwitch.isSelected();
	}
	
	private final int EDIT_OK = 1;
	/**
	 * On EDIT_OK, for types 4 and 0 only: when Device.isOzDevice accepts the serial field, the
	 * port becomes editable and is set to 35000; otherwise the port is cleared and dimmed.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case EDIT_OK:
					if (mDeviceType == 4 || mDeviceType == 0) {
						if (Device.isOzDevice(mSNView.getText().toString().trim())) {
							setPortEditable(true);
						} else {
							setPortEditable(false);
						}
					}
					
					break;
			}
			super.handleMessage(msg);
		}
	};
}

/*
 * Signs the user in to a DDNS account and imports that account's devices. The saved name, password
 * and server type are read from the "dss_config" preferences into the login form, and are written
 * back there when the login button is pressed. Login runs on a background thread that asks
 * LoginModule for the account's devices, inserts those not already known into DeviceManager, and
 * posts the result code to mHandler. mHandler then updates the "ddnsAutoLogin" and "ddnsLogined"
 * flags and either finishes with RESULT_OK or shows an error. The server type is an int code (4,
 * 0, 1 or 2) that maps to a position in a list of two entries in the OS variant and four
 * otherwise, and it also decides password hashing, which portal the links open and whether those
 * links are enabled.
 */
package com.mm.android.direct.cctv.devicemanager;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.cloud.nosaas.oem.OEMMoudle;
import com.mm.android.direct.commonmodule.utility.UIUtility;
import com.mm.android.direct.commonmodule.widget.PasswordEditTextEasy4Ip;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.logic.utility.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class DDNSManagerActivity extends BaseActivity {
	/**
	 * What value of the message the login thread posts to mHandler; arg1 carries the code returned
	 * by getDeviceListByAccount.
	 */
	private final static int GETDEVICES = 100;
	// ddns类型
	private int mDDNSDeviceType;

	private String mDDNSName;

	/**
	 * Holds the trimmed password that was typed, replaced by its MD5 hash for types 1 and 2 before
	 * it is saved and sent.
	 */
	private String mDDNSPassword;

	private TextView mModifyDDNSName;

	private TextView mModifyDDNSServerText;

	private Spinner mDeviceSpinner;

	private TextView mUserTextView;

	// 账号名
	private ClearPasswordEditText mUserName;
	
	private PasswordEditTextEasy4Ip mPassword;
	private TextView mLoginPwdErrorTips;

	private TextView mFindBtn;

	private TableRow ddnsServerRow;

	private TextView ddnsServerText;

	private Button mLoginBtn;

	private TextView mRegisterBtn;

	private ImageView mLeftImage;

	private CheckBox mAutoBox;


	private ProgressDialog mProgressDialog;

	/**
	 * Background login thread; a new one is made for each login, the previous one is joined before
	 * it starts, and exit() interrupts it.
	 */
	private Thread mRefreshThread;

	private View mLoginLayout;

	private View mManagerLayout;

	private Animation mAnimationLeft;

	private Animation mAnimationRight;

	private Button mModifyBtn;

	private Button mLogoutBtn;

	/**
	 * Display names for the server picker; position 0 is type 4 in both variants, and the meaning
	 * of later positions depends on whether the list has two or four entries.
	 */
	private String[] types;

	private Broadcast mBroadcast;

	/**
	 * Shared with the login thread, which clears and refills it on each run.
	 */
	private List<Device> mDeviceList = new ArrayList<Device>();

	/**
	 * Runs on the main thread for results posted by the login thread; once the activity is
	 * finishing it writes no preferences and touches no views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (isFinishing()) {
				return;
			}

			switch (msg.what) {
			case GETDEVICES:
				SharedPreferences settings = getSharedPreferences(
						"dss_config",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();				
				boolean isAuto = mAutoBox.isChecked();

				// Code 0 stores the auto-login choice and the logged-in flag, then closes with
				// RESULT_OK.
				if (msg.arg1 == 0) {
					editor.putBoolean("ddnsAutoLogin", isAuto);
					editor.putBoolean("ddnsLogined", true);
					editor.commit();
					setResult(RESULT_OK);
					finish();
				} else {
					// Defaults to the timeout text, so a code other than -1, 1 or 2 keeps that
					// text, changes no flag, and shows neither a toast nor the tip.
					int id = R.string.common_msg_request_timeout;

					switch (msg.arg1) {
					case -1:
						id = R.string.common_msg_request_timeout;
						editor.putBoolean("ddnsAutoLogin", false);
						editor.putBoolean("ddnsLogined", false);
						break;
					// Code 1 still counts the account as logged in, so its toast is followed by
					// finishing with RESULT_OK below.
					case 1:
						id = com.mm.android.playmodule.R.string.ddns_empty_dev;
						editor.putBoolean("ddnsAutoLogin", isAuto);
						editor.putBoolean("ddnsLogined", true);
						break;
					// Code 2 clears both flags and shows the inline error under the password field
					// instead of a toast.
					case 2:
						id = R.string.common_msg_pwd_modify_login_error;
						editor.putBoolean("ddnsAutoLogin", false);
						editor.putBoolean("ddnsLogined", false);
						break;
					}
					
					editor.commit();
					
					if (msg.arg1 == -1 || msg.arg1 == 1) {
						showToast(id, Toast.LENGTH_SHORT);
						mLoginPwdErrorTips.setVisibility(View.INVISIBLE);
					} else if(msg.arg1 == 2) {
						mLoginPwdErrorTips.setVisibility(View.VISIBLE);
					}

					// Only code 1 sets this resource, so only that result still closes the
					// activity as a success.
					if (id == com.mm.android.playmodule.R.string.ddns_empty_dev) {
						setResult(RESULT_OK);
						finish();
					}
				}
				break;
			}
		}
	};

	/**
	 * Closes the activity when the "back" action is broadcast, using the same exit() as the back
	 * key.
	 */
	private class Broadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("back")) {
				exit();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		UIUtility.checkInit(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ddns_manager);

		// Preferences must be read before initUI, which fills the form and picks the server
		// position from these fields.
		initDDNSAccount();
		initUI();

		Register();

		// A caller can pass "accountManger" as true to open on the account screen, with its logout
		// and modify controls, instead of the login form.
		boolean accountManger = false;
		if (getIntent().getExtras() != null) {
			accountManger = getIntent().getExtras().getBoolean(
					"accountManger", false);
		}

		if (accountManger) {
			showAccountManager();
		}
	}

	@Override
	protected void onDestroy() {
		// Closes any progress dialog and unregisters the receiver so neither outlives the
		// activity.
		clear();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Drops the empty-name error and the field focus before the activity leaves the
		// foreground.
		mUserName.setError(null);
		mUserName.clearFocus();
		mPassword.clearFocus();
		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
		// Back goes through exit(), so a running login thread is interrupted and the receiver
		// unregistered; returning true stops the default handling.
		case KeyEvent.KEYCODE_BACK:
			exit();
			result = true;
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}

		return result;
	}

	private void exit() {
		// interrupt() only sets the thread's interrupt flag; a result posted afterwards is ignored
		// by mHandler because finish() has already been called.
		if (mRefreshThread != null && mRefreshThread.isAlive()) {
			mRefreshThread.interrupt();
			mRefreshThread = null;
		}
		clear();
		finish();
	}

	private void Register() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("back");
		mBroadcast = new Broadcast();
		registerReceiver(mBroadcast, filter);
	}

	/**
	 * Nulling the field lets exit() and onDestroy() both call this while unregistering only once.
	 */
	private void unRegister() {
		if (mBroadcast != null) {
			unregisterReceiver(mBroadcast);
			mBroadcast = null;
		}
	}

	private void initDDNSAccount() {
		SharedPreferences settings = getSharedPreferences(
				"dss_config", Context.MODE_PRIVATE);
		mDDNSName = settings.getString("ddnsName", "");
		mDDNSPassword = settings.getString("ddnsPassword", "");
		// Missing values give an empty name, an empty password and type 4, which initUI shows as
		// the first list entry.
		mDDNSDeviceType = settings.getInt("ddnsType", 4);
	}

	private void initUI() {
		ddnsServerText = (TextView) findViewById(R.id.ddns_service_text);
		ddnsServerRow = (TableRow) findViewById(R.id.ddns_server_row);
		// The server row opens ddnsServerType(); the spinner itself only receives the types and a
		// selection.
		ddnsServerRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ddnsServerType();
			}
		});
		mAnimationLeft = AnimationUtils.loadAnimation(this,
				com.mm.android.playmodule.R.anim.slide_left);
		mAnimationRight = AnimationUtils.loadAnimation(this,
				com.mm.android.playmodule.R.anim.slide_right);
		
		mLeftImage = (ImageView) findViewById(R.id.title_left_image);
		mLeftImage.setBackgroundResource(R.drawable.title_manage_back_btn);
		mLeftImage.setVisibility(View.VISIBLE);
		mLeftImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				exit();
				finish();
			}
		});
        TextView title = (TextView) findViewById(R.id.title_center);
        title.setText(com.mm.android.playmodule.R.string.ddns_dev_ddns);

		mLoginLayout = findViewById(R.id.login_layout);
		mUserName = (ClearPasswordEditText) findViewById(R.id.ddns_username);
		mUserName.setNeedEye(false);
		mUserName.setText(mDDNSName);
		mPassword = (PasswordEditTextEasy4Ip) findViewById(R.id.ddns_password);
		mLoginPwdErrorTips = (TextView) findViewById(R.id.ddns_login_error_tip);
		mAutoBox = (CheckBox) findViewById(R.id.auto_login);

		mFindBtn = (TextView) findViewById(R.id.find_password);
		mFindBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				findPassword();

			}
		});
		mLoginBtn = (Button) findViewById(R.id.ddns_login);
		mLoginBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				loginDDNS();
			}
		});

		mRegisterBtn = (TextView) findViewById(R.id.ddns_register);
		mRegisterBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				goRegisiter();
			}
		});

		mDeviceSpinner = (Spinner) mLoginLayout.findViewById(R.id.spinner_device);

		// The OS variant offers only two servers, so type 1 sits at position 1 there and at
		// position 2 in the four-entry list.
		if (OEMMoudle.instance().getIsOSVersion().equals("true")) {
			types = new String[] { getString(com.mm.android.playmodule.R.string.ddns_p2p),
					getString(com.mm.android.playmodule.R.string.ddns_quick) };
		} else {
			types = new String[] { getString(com.mm.android.playmodule.R.string.ddns_p2p),
					getString(com.mm.android.playmodule.R.string.ddns_easy4ip),
					getString(com.mm.android.playmodule.R.string.ddns_quick),
					getString(com.mm.android.playmodule.R.string.ddns_dahua)};
		}
		
		@SuppressWarnings({ "rawtypes", "unchecked" })
		ArrayAdapter<?> adapter = new ArrayAdapter(this,
				android.R.layout.simple_spinner_item, types);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mDeviceSpinner.setAdapter(adapter);

		// 类型 -> 列表位置
		int index = 0;
		if (OEMMoudle.instance().getIsOSVersion().equals("true")) {
			if (mDDNSDeviceType == 4) {
				index = 0;
			} else if (mDDNSDeviceType == 1) {
				index = 1;
			}
		} else {
			if (mDDNSDeviceType == 4) {
				index = 0;
			} else if (mDDNSDeviceType == 0) {
				index = 1;
			} else if (mDDNSDeviceType == 1) {
				index = 2;
			} else if (mDDNSDeviceType == 2) {
				index = 3;
			}
		}
		mDeviceSpinner.setSelection(index);
		ddnsServerText.setText(types[index]);

		mManagerLayout = findViewById(R.id.modify_layout);
		mLogoutBtn = (Button) findViewById(R.id.login_out);
		// Logging out clears both flags and the password box but keeps the saved name, password
		// and type in preferences, then slides the login form back in.
		mLogoutBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SharedPreferences settings = getSharedPreferences(
						"dss_config", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putBoolean("ddnsAutoLogin", false);
				editor.putBoolean("ddnsLogined", false);
				editor.commit();
				mPassword.setText("");
				showLogin(true);
			}
		});

		mModifyBtn = (Button) findViewById(R.id.edit_password);
		mModifyBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				modifyPassword();
			}
		});
		
		// Types 0 and 4 get no modify-password button; this is decided once here and not when the
		// type changes later.
		if (mDDNSDeviceType == 0
				|| mDDNSDeviceType == 4) {
			mModifyBtn.setVisibility(View.GONE);
		}

		mUserTextView = (TextView) findViewById(R.id.ddns_username_text);
		setUserNameStyle();

		// The form is shown without animation on first display; only the logout path animates it.
		showLogin(false);

		mModifyDDNSServerText = (TextView) findViewById(R.id.modify_ddns_service_text);
		mModifyDDNSName = (TextView) findViewById(R.id.modify_ddns_username);

		// The account screen shows the name and server loaded from preferences.
		mModifyDDNSName.setText(mDDNSName);
		mModifyDDNSServerText.setText(types[index]);

	}

	/**
	 * Types 0 and 4 use a plain user name with no hint and dim the find-password and register
	 * links to 30% opacity with clicks off; every other type asks for an email-style name and
	 * restores full opacity, white text and clicks.
	 */
	private void setUserNameStyle() {
		switch (mDDNSDeviceType) {
		case 0:
		case 4:
			mUserTextView.setText(getString(com.mm.android.playmodule.R.string.ddns_register_username_user));
			mUserName.setHint("");
			mFindBtn.setClickable(false);
			mFindBtn.setAlpha(0.3f);
			mRegisterBtn.setClickable(false);
			mRegisterBtn.setAlpha(0.3f);
			break;
		default:
			mUserTextView.setText(getString(com.mm.android.playmodule.R.string.ddns_register_username));
			mUserName.setHint("xxx@xxx.com");
			mFindBtn.setClickable(true);
			mFindBtn.setAlpha(1f);
			mFindBtn.setTextColor(getResources().getColor(R.color.white));
			mRegisterBtn.setClickable(true);
			mRegisterBtn.setAlpha(1f);
			mRegisterBtn.setTextColor(getResources().getColor(R.color.white));
			break;
		}
	}

	/**
	 * Shows a single-choice dialog of server types with the current type preselected, and stores
	 * the choice in mDDNSDeviceType; preferences are updated only when login is pressed.
	 */
	private void ddnsServerType() {
		int index = 0;
		if (mDDNSDeviceType == 4) {
			index = 0;
		} else if (mDDNSDeviceType == 0) {
			index = 1;
		} else if (mDDNSDeviceType == 1) {
			// With two entries type 1 is the second row; with four it is the third.
			index = (types.length == 2) ? 1 : 2;
		} else if (mDDNSDeviceType == 2) {
			index = 3;
		}

		new AlertDialog.Builder(this)
				.setTitle(com.mm.android.playmodule.R.string.ddns_device)
				.setSingleChoiceItems(types, index,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Maps the row back to a code, the reverse of the index mapping
								// above: with four rows, rows 0 to 3 give 4, 0, 1 and 2; with two
								// rows, rows 0 and 1 give 4 and 1.
								if (whichButton == 0) {
									mDDNSDeviceType = 4;
								} else if (whichButton == 1) {
									// 两项列表时第二项为 quick
									if(types.length == 2){
										mDDNSDeviceType = 1;
									}else{
										mDDNSDeviceType = 0;
									}
								} else if (whichButton == 2) {
									mDDNSDeviceType = 1;
								} else if (whichButton == 3) {
									mDDNSDeviceType = 2;
								}

								ddnsServerText.setText(types[whichButton]);
								// Refreshes the label and link state for the new type; the modify
								// button's visibility is not changed.
								setUserNameStyle();
								dialog.dismiss();
							}
						}).show();
	}

	private void openBrowser(String url) {
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// If no app can open the link, a generic error toast is shown and the exception does not
		// escape.
		try {
			startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(
					this,
					getString(com.mm.android.playmodule.R.string.common_msg_unknow_error),
					2000).show();
		}
	}

	private void goRegisiter() {
		// Type 1 opens the first portal's registration page and any other type opens the second
		// portal's; the find-password and modify-password links below follow the same split.
		String url = (mDDNSDeviceType == 1) ? "https://www.portal-a.example/users/registerLink"
				: "https://www.portal-b.example/users/registerLink";
		openBrowser(url);
	}

	private void findPassword() {
		String url = (mDDNSDeviceType == 1) ? "https://www.portal-a.example/users/getpass"
				: "https://www.portal-b.example/users/getpass";
		openBrowser(url);
	}

	private void modifyPassword() {
		String url = (mDDNSDeviceType == 1) ? "https://www.portal-a.example"
				: "https://www.portal-b.example";
		openBrowser(url);
	}

	private void loginDDNS() {
		// The name is trimmed; an empty name stops here with an error on the field, and no
		// preferences are written.
		mDDNSName = mUserName.getText().toString().trim();
		if (mDDNSName.length() == 0) {

			mUserName.setError(getString(com.mm.android.playmodule.R.string.cloud_disk_account_null));
			mUserName.requestFocus();
		} else {
			mDDNSPassword = mPassword.getText().toString().trim();
			// Types 1 and 2 send and store an MD5 hash of the password; types 0 and 4 keep the
			// plain text.
			if(mDDNSDeviceType == 2 ||
			   mDDNSDeviceType == 1){
				mDDNSPassword = CommonUtils.MD5Password(mDDNSPassword);
			}
			// Credentials and type are committed before the request, so the next launch loads them
			// even if login fails.
			SharedPreferences settings = getSharedPreferences(
					"dss_config", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("ddnsName", mDDNSName);
			editor.putString("ddnsPassword", mDDNSPassword);
			editor.putInt("ddnsType", mDDNSDeviceType);
			editor.commit();
			getDDNSDeviceList();
		}
	}

	private void getDDNSDeviceList() {
		mProgressDialog = ProgressDialog.show(this,
				getString(com.mm.android.playmodule.R.string.common_msg_title), getString(com.mm.logic.R.string.common_msg_wait));
		// The dialog cannot be cancelled, which keeps the login button from starting a second
		// request while one is running.
		mProgressDialog.setCancelable(false);

		// Blocks the main thread until any earlier login thread ends, so two threads never fill
		// mDeviceList at once.
		waitThreadJoin();

		mRefreshThread = new Thread() {
			public void run() {
				mDeviceList.clear();
				// Fills mDeviceList in place and returns the result code that mHandler interprets.
				int nRet = LoginModule.instance().getDeviceListByAccount(
						mDDNSName, mDDNSPassword, mDDNSDeviceType, mDeviceList);

				// 只插入名称和地址都不存在的设备
				for (Device device : mDeviceList) {
					// A device is skipped if its name already exists or its IP and port pair
					// already exists, so a repeat of either is never inserted.
					if (!DeviceManager.instance().isNameExist(
							device.getDeviceName(), 0)
							&& !DeviceManager.instance().isDevExist(
							device.getIp(),
							String.valueOf(device.getPort()), 0)) {
						// The two strings passed with each device are localized resource texts
						// read from this activity.
						DeviceManager.instance().insertCloudDevice(
								device,
								DDNSManagerActivity.this
										.getString(com.mm.android.playmodule.R.string.remote_chn_num),
								DDNSManagerActivity.this
										.getString(com.mm.android.playmodule.R.string.fun_alarm_out));
					}
				}

				// The result goes through mHandler so preferences and views are changed on the
				// main thread.
				Message msg = new Message();
				msg.what = GETDEVICES;
				msg.arg1 = nRet;
				mHandler.sendMessage(msg);

				// The field is read once into a local, so a concurrent dismissDialog() that nulls
				// it cannot cause a null dereference between the check and dismiss().
				ProgressDialog dialog = mProgressDialog;
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		};
		mRefreshThread.start();
	}

	/**
	 * Switches to the account screen and slides it in with the left animation.
	 */
	private void showAccountManager() {
		mLoginLayout.setVisibility(View.GONE);
		mManagerLayout.setVisibility(View.VISIBLE);
		mManagerLayout.startAnimation(mAnimationLeft);

	}

	private void showLogin(boolean animation) {
		mLoginLayout.setVisibility(View.VISIBLE);
		if (animation) {
			mLoginLayout.startAnimation(mAnimationRight);
		}
		mManagerLayout.setVisibility(View.GONE);
	}

	/**
	 * If the join is interrupted the field stays set, and the caller's new thread simply replaces
	 * it.
	 */
	private void waitThreadJoin() {
		if (mRefreshThread != null) {
			try {
				mRefreshThread.join();
				mRefreshThread = null;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	private void clear() {
		dismissDialog();
		unRegister();
	}

	private void dismissDialog() {
		// Only a dialog that is still showing is dismissed and its field cleared; a dialog already
		// dismissed by the login thread keeps its reference.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	/**
	 * Results are passed straight to the base class; this activity handles none itself.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

}

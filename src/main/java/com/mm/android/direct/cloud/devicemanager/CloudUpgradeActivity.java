/*
 * Shows a device's current and available firmware versions, lets the user confirm an upgrade, and
 * reports its progress until it finishes or fails. There are two routes. For devices whose
 * platform is 2, the upgrade is requested by URL, and a Timer then polls progress every 2 seconds
 * through QueryProgressResult and updateProgress. Other devices start the upgrade with this
 * activity as the listener and receive onPrgress and onError. Every callback posts to mHandler,
 * which alone changes the widgets, and mIsUpgradeFinish stops later progress updates once a finish
 * has been posted.
 */
package com.mm.android.direct.cloud.devicemanager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cloud.buss.upgrade.QueryUpgradeProgressTask;
import com.cloud.buss.upgrade.UpGradeModule;
import com.cloud.buss.upgrade.UpgradeDeviceTask;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.params.DeviceVersion;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.cloud.event.SettingsEvent;
import com.mm.android.direct.cloud.utils.Base64Utils;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.direct.gdmssphone.baseclass.MessageEvent;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;
import com.mm.android.mobilecommon.utils.NetWorkHelper;
import com.mm.android.playmodule.R;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.easy4IpApi.IAppListener;
import com.mm.logic.utility.TimeUtils;

import java.io.UnsupportedEncodingException;
import java.util.Timer;
import java.util.TimerTask;

public class CloudUpgradeActivity extends BaseActivity implements IAppListener,
		UpgradeDeviceTask.UpgradeDeviceListener,QueryUpgradeProgressTask.QueryProgressListener {
	
	
	/**
	 * Message "what" codes handled by mHandler: MSG_UPGRADE carries the progress text in obj and
	 * the percent in arg2.
	 */
	public static final int MSG_UPGRADE = 1;
	public static final int MSG_ERROR = 2;
	public static final int MSG_FINISH = 3;

	/**
	 * Device states reported by the polling route and accepted as a resumed state from the intent.
	 */
	public static final String MSG_IDLE = "idle";
	public static final String MSG_DOWNLOADING = "downloading";
	public static final String MSG_UPGRADING = "upgrading";
		
	private TextView mCurrentVersion;
	private TextView mLatestVersion;
	private TextView mUpgradeDescription;
	private TextView mUpgradeBtn;
	private DeviceEntity mDevice;
	private DeviceVersion mDeviceVersion ;
	private ScrollView mUpgradeContent;
	private View mProgressPanel;
	private ProgressBar mProgressBar;
	private TextView mProgressText;
	private boolean mIsUpgradeFinish;
	
	private TextView titleText;
	private ImageView leftBtn;
	private ImageView rightBtn;
	/**
	 * Each timer tick checks this before querying. UpgradeDeviceResult sets it back to true when
	 * it starts a new poll.
	 */
	private boolean queryFlag = true;
	/**
	 * Last percent and state passed on from polling, used to drop reports whose percent went
	 * backwards within the same state.
	 */
	private int mPercent = 0;
	private String mStatus = "";
	private Timer timer;
	
	/**
	 * Resumed states from the intent that send check() down the listener route.
	 */
	private static final String STATUS_DOWNLOAD="download";
	private static final String STATUS_UPDATE="upgrade";
	private static final String STATUS_REBOOT="reboot";

	@Override
	public void onMessageEvent(MessageEvent msgEvent) {
		// Only "upgradeComplete" events are handled, and a success or failure is shown only when
		// the event's devSN matches this device.
		if (msgEvent instanceof SettingsEvent) {
			if (msgEvent.getmMessage().equals("upgradeComplete")) {
				if (mDevice != null) {
					Bundle data = msgEvent.getmBundle();
					String deviceSN = data.getString("devSN");
					if (!TextUtils.isEmpty(deviceSN)) {
						if (deviceSN.equals(mDevice.getSN())) {
							String upgradeState = data.getString("upgradeState");
							if (upgradeState != null
									&& (UniAlarmMessageType.accessUpgradeSuccess.name().equalsIgnoreCase(upgradeState)
									|| UniAlarmMessageType.upgradeSuccess.name().equalsIgnoreCase(upgradeState))) {
								mHandler.sendEmptyMessage(MSG_FINISH);
							} else {
								Message msg = mHandler.obtainMessage(MSG_ERROR, -120);
								mHandler.sendMessage(msg);
							}
						}
					}
				}
				// Polling stops for every upgradeComplete event, even one for another device or
				// when mDevice is null.
				cancelQueryProgress();
			}
		}
	}
	
    /**
     * Created on the thread that builds the activity, so messages posted from Timer or listener
     * threads change the widgets on that thread.
     */
    private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
				case MSG_UPGRADE:
					String result = (String) msg.obj;
					mProgressText.setText(result);
					mProgressBar.setProgress(msg.arg2);
					break;
				case MSG_ERROR:
					mUpgradeBtn.setVisibility(View.VISIBLE);
					mProgressPanel.setVisibility(View.GONE);
					showToast(R.string.device_settings_cloud_upgrade_faild, 0);
					break;
				case MSG_FINISH:
					// Setting the flag here makes updateProgress, onPrgress and onError ignore any
					// reports that arrive after this point.
					mIsUpgradeFinish = true;
					mCurrentVersion.setText(mDeviceVersion.getUpgradeVersion());
					mUpgradeContent.setVisibility(View.GONE);
					mProgressPanel.setVisibility(View.GONE);
					showToast(R.string.device_settings_cloud_upgrade_success, 20000);
					break;
				default:
					break;
			}
		}
	};
    
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.mm.android.direct.cspsslite.R.layout.cloud_device_update);
		initData();
		initView();
		// Order matters: check() reads mDevice from initData() and the widgets from initView().
		check();

	}

	private void initData() {
		mDeviceVersion = (DeviceVersion) getIntent().getExtras()
				.getSerializable("deviecVersion");
		String deviceSN = getIntent().getExtras().getString("devSN");
		// The device is looked up by serial number in the account's local database, and later
		// calls use it without a null check.
		mDevice = DeviceDao.getInstance(this,ProviderManager.getAccountCustomProvider().getUsername(3)).getDeviceBySN(deviceSN);
	}
	
	private void initView(){
		initTitle();
		mCurrentVersion = (TextView) findViewById(com.mm.android.direct.cspsslite.R.id.current_version);
		mLatestVersion = (TextView) findViewById(com.mm.android.direct.cspsslite.R.id.latest_version);
		mUpgradeDescription = (TextView) findViewById(com.mm.android.direct.cspsslite.R.id.upgrage_description);
		mUpgradeBtn=(TextView) findViewById(com.mm.android.direct.cspsslite.R.id.upgrade);
		mUpgradeContent = (ScrollView)findViewById(com.mm.android.direct.cspsslite.R.id.cloud_upgrade_content);
		mProgressPanel = findViewById(com.mm.android.direct.cspsslite.R.id.progress_panel);
		mProgressBar = (ProgressBar)findViewById(com.mm.android.direct.cspsslite.R.id.progressbar);
		mProgressText = (TextView)findViewById(com.mm.logic.R.id.progress_text);
		updateInfo();
		mUpgradeBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				new CommonAlertDialog.Builder(CloudUpgradeActivity.this)
						.setMessage(R.string.device_settings_cloud_upgrade_hints)
						.setNegativeButton(com.mm.android.direct.cspsslite.R.string.common_cancel,new CommonAlertDialog.OnClickListener() {
							@Override
							public void onClick(CommonAlertDialog dialogInterface, int i) {
								dialogInterface.dismiss();
							}
                        })
						.setPositiveButton(com.mm.android.direct.cspsslite.R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
							@Override
							public void onClick(CommonAlertDialog dialogInterface, int i) {
								startUpgrade();
							}
                        })
						.show();

			}
			
		});
		
	}
	
	/**
	 * Resumes a display for an upgrade already in progress, using the status and percent the
	 * caller passed. For status "download" with percent "40", the upgrade request is sent again
	 * and onPrgress(1, 40) shows the download text with "40%". For status "reboot", state 3 posts
	 * MSG_FINISH at once.
	 */
	private void check(){
		//上一次升级的状态
		String status = getIntent().getExtras().getString("upgradeStatus");
		//上一次升级的进度
		String percent = getIntent().getExtras().getString("upgradePercent");
		if(status!=null){
			if(STATUS_DOWNLOAD.equals(status)||STATUS_UPDATE.equals(status)||STATUS_REBOOT.equals(status)){
				startUpgrade();
				if(percent!=null&&!"".equals(percent)){
					// Integer.valueOf throws NumberFormatException if the percent extra is not
					// numeric.
					int percentInt=Integer.valueOf(percent);
					int state=3;
					if(STATUS_DOWNLOAD.equals(status)){
						state=1;
					}else if(STATUS_UPDATE.equals(status)){
						state=2;
					}else{
						state=3;
					}
					onPrgress(state, percentInt);
				}
			}
			
			// For platform-2 devices already downloading or upgrading, polling starts directly by
			// passing the success code to UpgradeDeviceResult, so no new upgrade request is sent.
			if(mDevice.getDevPlatform() == 2){
				if (MSG_DOWNLOADING.equals(status) || MSG_UPGRADING.equals(status)) {
					mIsUpgradeFinish = false;
					mUpgradeBtn.setVisibility(View.GONE);
					mProgressPanel.setVisibility(View.VISIBLE);
					UpgradeDeviceResult(20000);
					if(percent!=null&&!"".equals(percent)){
						updateProgress("", status, percent);
					}
				}
			}
		}
	}

	private void initTitle() {
		leftBtn = (ImageView) findViewById(com.mm.android.direct.cspsslite.R.id.title_left_image);
		leftBtn.setBackgroundResource(com.mm.android.direct.cspsslite.R.drawable.title_btn_back);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		titleText = (TextView) findViewById(com.mm.android.direct.cspsslite.R.id.title_center);
		titleText.setText(R.string.device_settings_cloud_upgrade_title);
		rightBtn = (ImageView) findViewById(R.id.title_right_image);
		rightBtn.setVisibility(View.INVISIBLE);

	}
	

	
	private void updateInfo() {
		if (mDeviceVersion != null) {
			mCurrentVersion.setText(mDeviceVersion.getSWVersion());
			mLatestVersion.setText(mDeviceVersion.getUpgradeVersion());
			// If the current build is the same as or newer than the offered one, the upgrade
			// controls are hidden. Otherwise the Base64 description is decoded and shown as UTF-8
			// text.
			if(mDeviceVersion.getSoftBuild().compareTo(mDeviceVersion.getUpgradeBuild())>=0){
				mUpgradeDescription.setVisibility(View.GONE);
				mUpgradeBtn.setVisibility(View.GONE);
				mUpgradeContent.setVisibility(View.GONE);
				showToast(R.string.device_settings_cloud_upgrade_no_version, 0);
			}else{
				try {
					mUpgradeDescription.setText(new String(Base64Utils.upgradeDecode(mDeviceVersion.getUpgradeDescription()), "utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				mUpgradeBtn.setVisibility(View.VISIBLE);
				mUpgradeContent.setVisibility(View.VISIBLE);
			}
		}
	}
	
	
	public void startUpgrade(){
		
		// Without a network connection the method returns before any view changes, so the upgrade
		// button stays visible.
		if (!NetWorkHelper.isConnected(this)) {
			showToast(R.string.common_network_exception,0);
			return;
		}
		
		mIsUpgradeFinish = false;
		mUpgradeBtn.setVisibility(View.GONE);
		mProgressPanel.setVisibility(View.VISIBLE);
		mProgressText.setText(getResources().getString(R.string.device_settings_cloud_upgrade_download));
		mProgressBar.setProgress(0);

		if (mDevice.getDevPlatform() == 2) {
			UpGradeModule.instance().upgradeDevice(this, mDevice.getSN(), mDeviceVersion.getUpgradeUrl());
		} else {
			// The other route identifies the target build as a "yyyy-MM-dd HH:mm:ss" string, and
			// progress comes back through the IAppListener callbacks.
			UpGradeModule.instance().startUpgrade(mDevice, TimeUtils.Date2String(mDeviceVersion.getUpgradeBuild(), "yyyy-MM-dd HH:mm:ss"), this);
		}
	}


	public void updateUI(boolean isStop) {
		if (isStop){
			mUpgradeBtn.setVisibility(View.VISIBLE);
			mProgressPanel.setVisibility(View.GONE);
		}	else {
			mUpgradeBtn.setVisibility(View.GONE);
			mProgressPanel.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Maps a polled state and a percent string to a handler message. "upgrading" or "idle" with
	 * "100" means finished. Any other "idle" means failure. Anything else becomes a progress
	 * update, so pgrochange must parse as an int.
	 */
	public void updateProgress(String upgradeVersion, final String deviceStatus, final String pgrochange) {
		if (!mIsUpgradeFinish) {

			String progressText = null;

			switch (deviceStatus) {
				case MSG_DOWNLOADING:
					progressText = getString(R.string.device_settings_cloud_upgrade_download) + pgrochange + "%";
					break;
				case MSG_UPGRADING:
					progressText = getString(R.string.device_settings_cloud_upgrade_upgrading) + pgrochange + "%";
					break;
				case MSG_IDLE:
					progressText = getString(R.string.device_settings_cloud_upgrade_complete);
					break;
				default:
					break;
			}

			if ((deviceStatus.equals(MSG_UPGRADING) && pgrochange.equals("100"))
					|| (deviceStatus.equals(MSG_IDLE) && pgrochange.equals("100"))) {
				mHandler.sendEmptyMessage(MSG_FINISH);
			} else if (deviceStatus.equals(MSG_IDLE)) {
				Message msg = mHandler.obtainMessage(MSG_ERROR, -123);
				mHandler.sendMessage(msg);
			} else {
				LogHelper.d("upgrade", "onPrgress " + progressText, null);
				Message msg = mHandler.obtainMessage(MSG_UPGRADE, 0, Integer.parseInt(pgrochange), progressText);
				mHandler.sendMessage(msg);
			}
		}
	}

	public void cancelQueryProgress(){
		// Clearing the flag stops a tick that has not yet queried, and cancel() stops later ticks.
		// Before polling has started, timer is null.
		queryFlag = false;
		if(timer != null){
			timer.cancel();
		}
	}

	@Override
	public void onPrgress(final int state, final int progress) {
		if (!mIsUpgradeFinish) {
			String progressText = null;
			switch (state) {
				case 1:
					progressText = getString(R.string.device_settings_cloud_upgrade_download) + progress +"%";
					break;
				case 2:
					progressText = getString(R.string.device_settings_cloud_upgrade_upgrading) + progress +"%";
					break;
				case 3:
					progressText = getString(R.string.device_settings_cloud_upgrade_installing);
					break;
				case 4:
					progressText = getString(R.string.device_settings_cloud_upgrade_complete);
					break;
				default:
					break;
			}
			if((state== 2 && progress==100) || state>2){
				mHandler.sendEmptyMessage(MSG_FINISH);
				LogHelper.d("upgrade", "onUpgradeFinshed", null);
			} else {
				LogHelper.d("upgrade", "onPrgress "+progressText, null);
				Message msg = mHandler.obtainMessage(MSG_UPGRADE, state, progress,progressText);
				mHandler.sendMessage(msg);
			}
		}
	}

	@Override
	public void onError(final int state, final int error) {
		if(!mIsUpgradeFinish){
			Message msg = mHandler.obtainMessage(MSG_ERROR,error);
			mHandler.sendMessage(msg);
		}
	}

	@Override
	public void onUpgradeFinshed() {

	}

	@Override
	public void UpgradeDeviceResult(int result) {
		// 20000 is taken as the success code. The first query runs at once, then every 2000 ms on
		// the Timer's background thread.
		if(result==20000){
			queryFlag = true;
			timer = new Timer();
			timer.scheduleAtFixedRate(new  TimerTask(){
				@Override
				public void run() {
					if(queryFlag){
						UpGradeModule.instance().queryUpgradeProgress(CloudUpgradeActivity.this, mDevice.getSN());
					}
				}

			}, 0, 2000);
			
		}else{
			showToast(R.string.device_settings_cloud_upgrade_faild, 0);
			updateUI(true);
		}
	}

	@Override
	public void QueryProgressResult(int result, String upgradeVersion,
			String deviceStatus, String pgrochange) {
		if(result==20000){
			// An update is passed on if the state changed or the percent did not drop. With the
			// last values "downloading" and 60, a report of "downloading" at 55 is dropped, but
			// "upgrading" at 5 is passed on.
			if(!mStatus.equals(deviceStatus) || mPercent <= Integer.parseInt(pgrochange)){
				updateProgress(upgradeVersion, deviceStatus, pgrochange);
				mStatus = deviceStatus;
				mPercent = Integer.parseInt(pgrochange);
			}
			// Polling stops once the device reports upgrading at "100" or goes back to idle,
			// whatever the percent.
			if ((deviceStatus.equals(MSG_UPGRADING) && pgrochange.equals("100"))
					|| (deviceStatus.equals(MSG_IDLE)) ) {
				cancelQueryProgress();
			}
	
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the timer so it does not keep querying for this device after the activity is gone.
		cancelQueryProgress();
	}

}

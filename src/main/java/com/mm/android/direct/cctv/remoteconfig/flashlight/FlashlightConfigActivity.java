/*
 * A screen that edits a flash-light config received through the launching Intent and saves it to
 * the device. Weekdays are stored as a 0/1 dwRecordMask in slot 0 of each of the seven rows of
 * stuTimeSection. The time range from the time picker is written into that same slot for all seven
 * days. Day and time pickers are separate activities whose results come back through
 * onActivityResult. save sends the whole object with setNewDevConfigAsync and reports the outcome
 * with a toast.
 */
package com.mm.android.direct.cctv.remoteconfig.flashlight;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.company.NetSDK.CFG_FLASH_LIGHT;
import com.company.NetSDK.CFG_TIME_SECTION;
import com.mm.android.direct.commonmodule.utility.ErrorHelper;
import com.mm.android.direct.commonmodule.utility.UIUtility;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.direct.gdmssphone.DateSettingActivity;
import com.mm.android.direct.gdmssphone.WeekdayChooseActivity;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.buss.commonmodule.commonconfig.ConfigManager;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.logic.utility.TimeUtils;

import java.util.ArrayList;

public class FlashlightConfigActivity extends BaseActivity implements View.OnClickListener, ConfigManager.ConfigCallback {
	private ImageView mEnableBtn;
	private TextView mDaTextView;
	private TextView mTimeTextView;
    private RelativeLayout mDateLayout;
    private RelativeLayout mTimeLayout;
    private boolean mIsProgressing = false; // 进度条是否正在显示
    
	private CFG_FLASH_LIGHT mFlashLightInfo;
	private Device mDevice;
	private String[] mDayStrings;
	/**
	 * Request codes that let onActivityResult tell the weekday picker's result from the time
	 * picker's.
	 */
	private final static int DATE = 100;
	private final static int TIME = 101;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UIUtility.checkInit(this);
		setContentView(R.layout.flashlight_config);
		initData();
		initUIView();
		insertView();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == DATE && resultCode == RESULT_OK && data!=null){
			ArrayList<Integer> usefulDays = data.getIntegerArrayListExtra("usefulDays");
			CFG_TIME_SECTION[][] timeSection = mFlashLightInfo.stuTimeSection;
			// Each of the seven days is rewritten, so a day missing from the returned list is
			// switched off. Contains matches the boxed index against the Integer list.
			for (int i = 0; i < 7; i++) {
				if(usefulDays.contains(i)){
					timeSection[i][0].dwRecordMask = 1;
				}else{
					timeSection[i][0].dwRecordMask = 0;
				}
			}
			mDaTextView.setText(getDateString());
		}else if(requestCode == TIME && resultCode == RESULT_OK && data!=null){
			String timeString = data.getStringExtra("time");
			mTimeTextView.setText(timeString);
			// HH:mm:ss-HH:mm:ss
			String[] times = timeString.split("-");
			String startTimeStr = times[0];
			String endTimeStr = times[1];
			String[] startTimes = startTimeStr.split(":");
			String[] endTimes = endTimeStr.split(":");
			CFG_TIME_SECTION[][] timeSection = mFlashLightInfo.stuTimeSection;
			
			// One shared range is written to all days, so any ranges that differed per day are
			// overwritten.
			for (int i = 0; i < 7; i++) {
				timeSection[i][0].nBeginHour = Integer.valueOf(startTimes[0]);
				timeSection[i][0].nBeginMin = Integer.valueOf(startTimes[1]);
				timeSection[i][0].nBeginSec = Integer.valueOf(startTimes[2]);
				timeSection[i][0].nEndHour = Integer.valueOf(endTimes[0]);
				timeSection[i][0].nEndMin = Integer.valueOf(endTimes[1]);
				timeSection[i][0].nEndSec = Integer.valueOf(endTimes[2]);
			}
			
			
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.title_left_image:
			exit();
			return;
		case com.mm.android.playmodule.R.id.title_right_image:
			save();
			return;
		case R.id.enable_layout:
			onEnableClick();
			return;
		case R.id.date_choose:
			onDateSelect();
			return;
		case R.id.time_choose:
			onTimeSetionSelect();
			return;
		}
	}
	
	/**
	 * Registers this activity as the shared ConfigManager callback, so set results come here. A
	 * missing "deviceId" extra looks up id -1.
	 */
	private void initData() {
		ConfigManager.instance().setCallback(this);
		int deviceId = getIntent().getIntExtra("deviceId", -1);
		mDevice = DeviceManager.instance().getDeviceByID(deviceId);
		mFlashLightInfo = (CFG_FLASH_LIGHT) getIntent().getSerializableExtra("flashLightInfo");
		mDayStrings = getResources().getStringArray(com.mm.logic.R.array.week_short);
	}

	private void initUIView() {
		TextView titleText = (TextView) findViewById(R.id.title_center);
		titleText.setText(com.mm.android.playmodule.R.string.remote_type_alarm_light);
		// 上一页按钮
		ImageView titleLeftImg = (ImageView) findViewById(R.id.title_left_image);
		titleLeftImg.setBackgroundResource(R.drawable.title_btn_back);
		titleLeftImg.setOnClickListener(this);
		// 保存按钮
		ImageView saveImage = (ImageView) findViewById(com.mm.android.playmodule.R.id.title_right_image);
		saveImage.setVisibility(View.VISIBLE);
		saveImage.setBackgroundResource(com.mm.android.playmodule.R.drawable.title_save_btn);
		saveImage.setOnClickListener(this);

		mEnableBtn = (ImageView) findViewById(com.mm.android.playmodule.R.id.enable_btn);
		findViewById(R.id.enable_layout).setOnClickListener(this);
		
		mDateLayout = (RelativeLayout) findViewById(R.id.date_choose);
		mDaTextView = (TextView) findViewById(R.id.date_text);
		mDateLayout.setOnClickListener(this);
		mTimeLayout = (RelativeLayout) findViewById(R.id.time_choose);
		mTimeTextView = (TextView) findViewById(R.id.time_text);
		mTimeLayout.setOnClickListener(this);
	}

	private void insertView(){
		// A null config leaves the fields unfilled.
		if(mFlashLightInfo != null){
			mDaTextView.setText(getDateString());
			mEnableBtn.setSelected(mFlashLightInfo.bEnable);
			// Only day 0's slot is shown, since onActivityResult writes the same range to every
			// day.
			String timeString = TimeUtils.TimeSetionToString(mFlashLightInfo.stuTimeSection[0][0]);
			mTimeTextView.setText(timeString);
		}
		
	}
	
	private void exit() {
		this.finish();
		// Applied after finish to set the closing transition.
		overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
	}
	
	/**
	 * Returns indexes 0..6 whose mask is exactly 1; any other value counts as off.
	 */
	private ArrayList<Integer> getUsefulDays(CFG_TIME_SECTION[][]timeSection){
		ArrayList<Integer> usefulDays = new ArrayList<Integer>();
		for (int i = 0; i < 7; i++) {
			if(timeSection[i][0].dwRecordMask == 1){
				usefulDays.add(i);
			}
		}
		return usefulDays;
	}
	
	/**
	 * For example, masks 1,0,1,0,0,0,0 give mDayStrings[0], the comma string, then mDayStrings[2].
	 * A null config gives "".
	 */
	private String getDateString() {
		StringBuffer dateString = new StringBuffer();
		if(null == mFlashLightInfo) {
			return dateString.toString();
		}
		for (int i = 0; i < 7; i++) {
			if (mFlashLightInfo.stuTimeSection[i][0].dwRecordMask == 1) {
				// The comma string goes between days, never after the last one.
				if (dateString.length() > 0){
					dateString.append(getString(com.mm.android.playmodule.R.string.common_title_comma));
				}
				dateString.append(mDayStrings[i]);
			}
		}
		return dateString.toString();
	}

	/**
	 * Changes only the local object; the device is written on save.
	 */
	private void onEnableClick() { // 使能开关被点击
		if (mEnableBtn.isSelected()) {
			mEnableBtn.setSelected(false);
			mFlashLightInfo.bEnable = false;
		} else {
			mEnableBtn.setSelected(true);
			mFlashLightInfo.bEnable = true;
		}
	}

	private void onDateSelect() {
		Intent intent = new Intent();
		// The picker gets the days that are currently on and, with type 2, returns its choice
		// under the same "usefulDays" key.
		intent.putIntegerArrayListExtra("usefulDays", getUsefulDays(mFlashLightInfo.stuTimeSection));
		intent.putExtra("type", 2);
		intent.setClass(this, WeekdayChooseActivity.class);
		startActivityForResult(intent, DATE);
		overridePendingTransition(com.mm.android.playmodule.R.anim.activity_right, com.mm.android.playmodule.R.anim.activity_left);
	}
	
	private void onTimeSetionSelect() { 
		Intent intent = new Intent();
		// The current text is passed as the picker's starting value, and the result comes back
		// under the same "time" key.
		intent.putExtra("time", mTimeTextView.getText().toString());
		intent.setClass(this, DateSettingActivity.class);
		startActivityForResult(intent, TIME);
		overridePendingTransition(com.mm.android.playmodule.R.anim.activity_right, com.mm.android.playmodule.R.anim.activity_left);
	}

	private void save() {
		// A second tap during a save is ignored until OnSetNewDevConfigResult clears the flag.
		if(!mIsProgressing) {
			mIsProgressing = true;
			showProgressDialog(com.mm.android.playmodule.R.string.common_msg_save_cfg, false);
			ConfigManager.instance().setNewDevConfigAsync(mDevice, 0, "FlashLight", mFlashLightInfo);
		}
	}
	
	@Override
	public void onGetNewDevConfigResult(int result, int chennelNum, Object data) {
	
	}

	@Override
	public void OnSetNewDevConfigResult(int errCode) { // 设置结果
		if(errCode == 0){
			showToast(R.string.common_msg_save_cfg_success, 20000);
		}else{
			showToast(ErrorHelper.getError(20004,this),0);
		}
		hindProgressDialog();
		mIsProgressing = false;
	}

	@Override
	public void OnQueryNewSystemInfoResult(int result, int chennelNum, Object data) {
		
	}
}

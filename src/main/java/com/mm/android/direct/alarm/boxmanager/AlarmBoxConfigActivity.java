/*
 * Shows two configuration entries, an arming period and a sound level, for the alarm box passed in
 * the device extra. Each entry first reads the current value from the box with an asynchronous
 * task behind a progress dialog. The task's callback hides the dialog and then either opens the
 * editing screen or shows the error text. A sound level chosen in the shared spinner screen comes
 * back through onActivityResult and is written with a set task, whose callback reports only
 * failures.
 */
package com.mm.android.direct.alarm.boxmanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.NetSDK.NET_CFG_ARMSCHEDULE_INFO;
import com.mm.android.direct.commonmodule.commonSpinner.CommonSpinnerActivity;
import com.mm.android.direct.commonmodule.utility.ErrorHelper;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.buss.alarmbox.GetAlarmBoxScheduleTask;
import com.mm.buss.alarmbox.GetAlarmBoxSoundTask;
import com.mm.buss.alarmbox.SetAlarmBoxSoundTask;
import com.mm.db.AlarmBoxDevice;

import java.util.ArrayList;
import java.util.Arrays;

public class AlarmBoxConfigActivity extends BaseActivity implements View.OnClickListener,
		SetAlarmBoxSoundTask.OnSetAlarmBoxSoundTaskListener, GetAlarmBoxSoundTask.OnGetAlarmBoxSoundTaskListener,
		GetAlarmBoxScheduleTask.OnGetAlarmBoxScheduleListener {

	private AlarmBoxDevice mAlarmBoxDevice;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarmbox_config);
		// initData must run first, because initUI reads the device name to fill in the title.
		initData();
		initUI();
	}

	private void initData() {
		mAlarmBoxDevice = (AlarmBoxDevice) getIntent().getSerializableExtra("device");
	}

	private void initUI() {
		TextView titleText = (TextView) findViewById(R.id.title_center);
		titleText.setText(mAlarmBoxDevice.getDeviceName());
		ImageView titleLeft = (ImageView) findViewById(R.id.title_left_image);
		titleLeft.setBackgroundResource(R.drawable.title_manage_back_btn);
		titleLeft.setOnClickListener(this);
		View period = findViewById(R.id.alarmbox_config_period_row);
		period.setOnClickListener(this);
		View sound = findViewById(R.id.alarmbox_config_sound_row);
		sound.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 118 is the sound spinner, and eventId tells which setting the choice belongs to.
		// Only the first selected index is used, and it is passed to SetAlarmBoxSoundTask
		// unchanged.
		if (requestCode == 118 && resultCode == RESULT_OK) {
			int eventId = data.getIntExtra("eventId", 0);
			ArrayList<Integer> selectedId = data.getIntegerArrayListExtra("item_selected_ids");
			int position = selectedId.get(0);
			switch (eventId) {
			case 154:
				showProgressDialog(getString(com.mm.logic.R.string.common_msg_wait), false);
				SetAlarmBoxSoundTask task = new SetAlarmBoxSoundTask(mAlarmBoxDevice, this, position);
				task.execute();
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_image:
			finish();
			break;
		case R.id.alarmbox_config_period_row:
			showProgressDialog(getString(com.mm.logic.R.string.common_msg_wait), false);
			GetAlarmBoxScheduleTask scheduleTask = new GetAlarmBoxScheduleTask(mAlarmBoxDevice, this);
			scheduleTask.execute();
			break;
		case R.id.alarmbox_config_sound_row:
			showProgressDialog(getString(com.mm.logic.R.string.common_msg_wait), false);
			GetAlarmBoxSoundTask soundTask = new GetAlarmBoxSoundTask(mAlarmBoxDevice, this);
			soundTask.execute();
			break;

		default:
			break;
		}
	}

	@Override
	public void onSetAlarmBoxSoundTaskResult(int result) {
		hindProgressDialog();
		// Result 0 means success and needs no message. Any other code is shown as a toast with
		// text from ErrorHelper.
		if (result != 0) {
			showToast(ErrorHelper.getError(result, this), 0);
		}
	}

	@Override
	public void onGetAlarmBoxSoundTaskResult(int result, int soundLevel) {
		hindProgressDialog();
		if (result == 0) {
			ArrayList<String> itemTitles = new ArrayList<String>();
			String[] itemStr = new String[] { getString(com.mm.android.playmodule.R.string.alarmbox_config_sound_close),
					getString(com.mm.android.playmodule.R.string.alarmbox_config_sound_middle),
					getString(com.mm.android.playmodule.R.string.alarmbox_config_sound_high) };
			itemTitles.addAll(Arrays.asList(itemStr));
			// Sound levels start at 1, spinner items at 0
			ArrayList<Integer> selectedId = new ArrayList<Integer>();
			// For example, a reported level of 2 preselects index 1, which is the middle item.
			selectedId.add(soundLevel - 1);
			Intent intent = new Intent();
			intent.putExtra("title", getString(com.mm.android.playmodule.R.string.alarmbox_config_sound));
			intent.putStringArrayListExtra("item_titles", itemTitles);
			intent.putIntegerArrayListExtra("item_selected_ids", selectedId);
			// The spinner returns eventId 154 under request 118, and onActivityResult uses it to
			// send the choice to SetAlarmBoxSoundTask.
			intent.putExtra("eventId", 154);
			intent.setClass(this, CommonSpinnerActivity.class);
			startActivityForResult(intent, 118);
		} else {
			showToast(ErrorHelper.getError(result, this), 0);
		}
	}

	@Override
	public void onGetAlarmBoxScheduleResult(int result, NET_CFG_ARMSCHEDULE_INFO alarmScheduleInfo) {
		hindProgressDialog();
		if (result == 0) {
			Intent intent = new Intent();
			intent.setClass(this, AlarmBoxConfigPeriodActivity.class);
			// The period screen receives the fetched schedule along with the device, so it starts
			// from the box's current values.
			intent.putExtra("time", alarmScheduleInfo);
			intent.putExtra("device", mAlarmBoxDevice);
			startActivity(intent);
		} else {
			showToast(ErrorHelper.getError(result, this), 0);
		}
	}
}

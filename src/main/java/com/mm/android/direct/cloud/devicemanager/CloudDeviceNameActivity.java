/*
 * Edits a device's name and sends it to the cloud, using SetDevNameTask for platform 2 and
 * ModifyDevNameTask otherwise. The current name is prefilled with the cursor at its end. Saving
 * rejects blank, invalid or over-long names, and it closes without a request when the trimmed text
 * equals the current name. On a 20000 result, either callback updates the entity, writes it to the
 * per-account device table and returns it in the "device" extra with RESULT_OK. The edit screen
 * reads that result under request code 111.
 */
package com.mm.android.direct.cloud.devicemanager;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cloud.buss.task.ModifyDevNameTask;
import com.cloud.buss.task.SetDevNameTask;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.mm.android.direct.commonmodule.utility.UIUtility;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.unifiedapimodule.ProviderManager;

public class CloudDeviceNameActivity extends BaseActivity implements ModifyDevNameTask.ModifyDevNameListener,SetDevNameTask.ModifyDevNameListener {
	
	private ImageView leftBtn;
	private TextView titleText;
	
	private ClearPasswordEditText nameText;
	/**
	 * Device from the "device" extra; its name is replaced with the value the task reports back.
	 */
	private DeviceEntity deviceEntity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloud_device_name);
		
		initData();
		
		initView();
	}
	
	private void initData(){
		deviceEntity = (DeviceEntity) getIntent().getSerializableExtra("device");
	}
	
	private void initView() {
		leftBtn = (ImageView) findViewById(R.id.title_left_image);
		leftBtn.setBackgroundResource(R.drawable.title_btn_back);
		leftBtn.setVisibility(View.VISIBLE);
		
		leftBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		titleText = (TextView) findViewById(R.id.title_center);
		titleText.setText(getResources().getString(com.mm.android.playmodule.R.string.cloud_device_name));
		
		ImageView title_right = (ImageView) findViewById(com.mm.android.playmodule.R.id.title_right_image);
		title_right.setBackgroundResource(com.mm.android.playmodule.R.drawable.title_save_btn);
		title_right.setVisibility(View.VISIBLE);
		
		title_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				modifyDeviceName();
			}
		});
		
		nameText = (ClearPasswordEditText) findViewById(R.id.name_text);
		nameText.setNeedEye(false);
		nameText.setFilters(new InputFilter[] { new WordInputFilter("[^a-zA-Z0-9\\-\\u4e00-\\u9fa5\\_\\@]"), new InputFilter.LengthFilter(63) });
		// With no device extra, the field stays empty.
		if(deviceEntity!=null){
			nameText.setText(deviceEntity.getDeviceName());
			// Places the cursor after the last character so typing appends to the current name.
			nameText.setSelection(nameText.getText().toString().length());
		}
	}
	
	private void modifyDeviceName(){
		// Checks run in order on the trimmed text: blank, then UIUtility.stringFilter, then length
		// over 80, then an unchanged name, and the first match stops. E.g. "  cam1 " with current
		// name "cam1" just finishes.
		if (nameText.getEditableText().toString().trim().length() == 0) {
			showToast(com.mm.android.playmodule.R.string.dev_msg_name_null, Toast.LENGTH_SHORT);
		} else if (!UIUtility.stringFilter(nameText.getText().toString().trim())) {
			showToast(getString(com.mm.android.playmodule.R.string.common_name_invalid), Toast.LENGTH_SHORT);
		} else if (nameText.getText().toString().trim().length()>80){
			showToast(getString(com.mm.android.playmodule.R.string.remote_chn_chn_name_too_long), Toast.LENGTH_SHORT);
		}
		else if(deviceEntity!=null && deviceEntity.getDeviceName().equals(nameText.getEditableText().toString().trim())){
			// finish without setResult leaves the caller's result at RESULT_CANCELED, so the edit
			// screen keeps its entity.
			finish();
		}
		else {
			hindSoftKeyboard();
			showProgressDialog(com.mm.logic.R.string.common_msg_wait, false);
			// Platform 2 goes through SetDevNameTask; every other platform goes through
			// ModifyDevNameTask, both with the serial number and the trimmed name.
			if (2 == deviceEntity.getDevPlatform()) {
				new SetDevNameTask( deviceEntity.getSN(),nameText.getEditableText().toString().trim(),this).execute("");
			} else {
				new ModifyDevNameTask(deviceEntity.getSN(),nameText.getEditableText().toString().trim(),this).execute("");
			}
		}
	}

	@Override
	public void onModifyDevNameResult(int result, String devname) {
		hindProgressDialog();
		if(result==20000){
			showToast(com.mm.android.playmodule.R.string.cloud_device_modify_dev_name_success, 20000);
			// The entity takes devname from the callback rather than re-reading the field.
			deviceEntity.setDeviceName(devname);
			
			String userName=ProviderManager.getAccountCustomProvider().getUsername(3);
					
			DeviceDao dao=DeviceDao.getInstance(this, userName);
			dao.updateDevice(deviceEntity);
			
			Intent data = new Intent();
			data.putExtra("device", deviceEntity);
			// The updated entity goes back in the "device" extra that the edit screen reads for
			// request code 111.
			setResult(RESULT_OK, data);
			finish();
		}
		else{
			showToast(com.mm.android.playmodule.R.string.cloud_device_modify_dev_name_fail, Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void onModifyDevNameResult2(int result, String devname) {
		// Same handling as onModifyDevNameResult, also treating 20000 as success and any other
		// code as failure.
		hindProgressDialog();
		if(result==20000){
			showToast(com.mm.android.playmodule.R.string.cloud_device_modify_dev_name_success, 20000);
			deviceEntity.setDeviceName(devname);

			String userName=ProviderManager.getAccountCustomProvider().getUsername(3);

			DeviceDao dao=DeviceDao.getInstance(this, userName);
			dao.updateDevice(deviceEntity);

			Intent data = new Intent();
			data.putExtra("device", deviceEntity);
			setResult(RESULT_OK, data);
			finish();
		}
		else{
			showToast(com.mm.android.playmodule.R.string.cloud_device_modify_dev_name_fail, Toast.LENGTH_SHORT);
		}
	}
}

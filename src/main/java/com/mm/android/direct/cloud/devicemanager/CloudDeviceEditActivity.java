/*
 * Shows a device's serial number and name and routes taps to sub-screens for time zone, password,
 * name and PIR motion settings, each receiving device data through Intent extras. onCreate reads
 * the device from the "device" extra before building views, because initView dereferences it to
 * fill the texts and to decide which rows to hide. The name screen is started for a result with
 * request code 111. onActivityResult then replaces the held entity with the returned one and
 * refreshes both the name row and the title.
 */
package com.mm.android.direct.cloud.devicemanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloud.db.entity.DeviceEntity;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;

public class CloudDeviceEditActivity extends BaseActivity {
	
	private ImageView leftBtn;
	private TextView titleText;
	private ImageView rightBtn;
	
	private TextView snText;
	private TextView nameText;
	private View start;
	
	/**
	 * Device being edited; read from the "device" extra and replaced when the name screen returns,
	 * so later taps forward the renamed entity.
	 */
	private DeviceEntity deviceEntity;

    private View pirArea;


    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloud_device_edit);
		// initView reads deviceEntity right away, so initData has to run first.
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
		titleText.setText(com.mm.android.playmodule.R.string.device_function_edit);
		
		rightBtn = (ImageView) findViewById(com.mm.android.playmodule.R.id.title_right_image);
		rightBtn.setVisibility(View.INVISIBLE);
		
		snText = (TextView) findViewById(R.id.sn_text);
		nameText = (TextView) findViewById(R.id.name_text);

		findViewById(R.id.cloud_device_timearea_setting).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				// This target gets the key "deviceEntity" and a "type" of 1, unlike the "device"
				// key sent to the password and name screens.
				intent.putExtra("deviceEntity", deviceEntity);
				intent.putExtra("type",1);
				intent.setClass(CloudDeviceEditActivity.this, CloudDeviceTimeZoneActivity.class);
				startActivity(intent);
			}
		});


		findViewById(R.id.modify_pwd).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.putExtra("device", deviceEntity);
				intent.setClass(CloudDeviceEditActivity.this, CloudDeviceModifyPwdActivity.class);
				startActivity(intent);
			}
		});
        snText.setText(deviceEntity.getSN());
		nameText.setText(deviceEntity.getDeviceName());
		
		findViewById(R.id.name_text_layout).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("device", deviceEntity);
				intent.setClass(CloudDeviceEditActivity.this, CloudDeviceNameActivity.class);
				// Request code 111 is matched in onActivityResult to pick up the renamed device.
				startActivityForResult(intent,111);
			}
		});
		
		start = findViewById(R.id.start);
		start.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

        pirArea = findViewById(R.id.pir_area);
        pirArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // The motion screen is given only the serial number, not the whole entity.
                intent.putExtra("sn", deviceEntity.getSN());
                intent.setClass(CloudDeviceEditActivity.this, VTOMotionActivity.class);
                startActivity(intent);
            }
        });

		// Platform 0 has neither time zone nor PIR settings; platform 2 shows PIR only for device type 5
		if(0 == deviceEntity.getDevPlatform()){
			findViewById(R.id.cloud_device_timearea_setting).setVisibility(View.GONE);
            pirArea.setVisibility(View.GONE);
		}
		else if (2 == deviceEntity.getDevPlatform() && 5 != deviceEntity.getDeviceType()) {
			// Worked cases: platform 2 with type 3 hides PIR but keeps time zone; platform 2 with
			// type 5 keeps both rows; platform 1 keeps both rows.
			pirArea.setVisibility(View.GONE);
		}


		
	}
	 @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==111 && resultCode==RESULT_OK){
			// The name screen sets a result Intent together with RESULT_OK, so data is present on
			// this branch.
			deviceEntity = (DeviceEntity) data.getSerializableExtra("device");
			nameText.setText(deviceEntity.getDeviceName());

            // The title is also switched to the device name, replacing the edit-screen title text.
            titleText.setText(deviceEntity.getDeviceName());
		}
	}


}

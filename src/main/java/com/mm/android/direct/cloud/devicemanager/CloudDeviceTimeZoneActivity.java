/*
 * Shows a cloud device's time zone, summer-time switch, summer-time window and default switch, and
 * leaves the logic to the controller. The controller fills the views, handles every click and
 * receives every activity result. The view methods below are its only access to the screen, and
 * the zone picker (request 158) and the summer-time editor (160) report back through
 * onActivityResult. The Back key goes to the controller too, and the screen closes only when the
 * controller calls exit().
 */
package com.mm.android.direct.cloud.devicemanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloud.db.entity.DeviceEntity;
import com.mm.android.direct.cloud.devicemanager.controller.CloudDeviceTimeZoneController;
import com.mm.android.direct.cloud.devicemanager.mInterface.ICloudDeviceTimeZoneView;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;

/**
 * A cloud device's time zone and summer time. The device comes in "deviceEntity"; "type" 1 reads
 * the device's current setting first and keeps it out of the phone's defaults.
 */
public class CloudDeviceTimeZoneActivity extends BaseActivity implements ICloudDeviceTimeZoneView {

    private CloudDeviceTimeZoneController mController;
    private TextView mTimeZone;
    private View mSumSwitch;
    private View mSumTimeSelect;
    private View mDefSwitch;
    private TextView mSumTimeFrom;
    private TextView mSumTimeTo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_device_time_zone);
        DeviceEntity deviceEntity = (DeviceEntity) getIntent().getSerializableExtra("deviceEntity");
        // A missing extra gives 0, and the same value goes to the controller twice: once as the
        // edit mode and once as the request type.
        int type = getIntent().getIntExtra("type", 0);

        ImageView titleLeft = (ImageView) findViewById(R.id.title_left_image);
        titleLeft.setBackgroundResource(R.drawable.title_btn_back);
        ((TextView) findViewById(R.id.title_center)).setText(R.string.cloud_add_device_time_zone);
        // Every view is looked up before the controller is built below. If the controller were
        // built earlier, it would find these fields still null when it fills them.
        mTimeZone = (TextView) findViewById(R.id.add_device_time_zone);
        mSumSwitch = findViewById(R.id.add_device_summer_time_switch);
        mSumTimeSelect = findViewById(R.id.add_device_summer_time_select);
        mDefSwitch = findViewById(R.id.add_device_def_switch);
        mSumTimeFrom = (TextView) findViewById(R.id.summer_time_from);
        mSumTimeTo = (TextView) findViewById(R.id.summer_time_to);

        // the controller fills the views as it is made
        mController = new CloudDeviceTimeZoneController(this, this, deviceEntity);
        mController.setIsEditTimeZone(type);
        // One listener serves all six clickable views.
        titleLeft.setOnClickListener(mController);
        mTimeZone.setOnClickListener(mController);
        mSumSwitch.setOnClickListener(mController);
        mSumTimeSelect.setOnClickListener(mController);
        mDefSwitch.setOnClickListener(mController);
        findViewById(R.id.add_device_tiem_zone_preview).setOnClickListener(mController);
        mController.requestTimezoneData(type);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mController.onExitTimeConfig();
            // Consuming the key stops the default finish, so Back never closes the screen by
            // itself and the controller decides.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes on every result whatever its request code, including cancelled ones, so the
        // controller has to tell 158 and 160 apart itself.
        mController.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setDateTimeFrom(String time) {
        mSumTimeFrom.setText(time);
    }

    @Override
    public void setDateTimeTo(String time) {
        mSumTimeTo.setText(time);
    }

    @Override
    public void goTimeZoneSelect(int areaIndex) {
        Intent intent = new Intent(this, CloudDeviceSelectTimeZoneActivity.class);
        intent.putExtra("AreaIndex", areaIndex);
        startActivityForResult(intent, 158);
    }

    @Override
    public void setSumTimeVisibility(int visibility) {
        mSumTimeSelect.setVisibility(visibility);
    }

    @Override
    public void goSumTime(String beginTime, String endTime) {
        Intent intent = new Intent(this, CloudDeviceSumTimeActivity.class);
        intent.putExtra("beginSumTime", beginTime);
        intent.putExtra("endSumTime", endTime);
        // The controller records the times before the editor opens, alongside the same values the
        // editor is given.
        mController.setBeginEndTime(beginTime, endTime);
        startActivityForResult(intent, 160);
    }

    @Override
    public void showProgressDialogByView() {
        showProgressDialog(R.string.common_msg_wait, false);
    }

    @Override
    public void hideProgressDialogByView() {
        hindProgressDialog();
    }

    @Override
    public boolean getDefSwitch() {
        // Both switches keep their state as the view's selected flag rather than as a checkable
        // state.
        return mDefSwitch.isSelected();
    }

    @Override
    public boolean getSumSwitch() {
        return mSumSwitch.isSelected();
    }

    @Override
    public void setSumSwitch(boolean on) {
        // Changes only the switch's look, because whether the window row shows is set separately
        // through setSumTimeVisibility.
        mSumSwitch.setSelected(on);
    }

    @Override
    public void setTimeZoneUTC(String timeZone) {
        mTimeZone.setText(timeZone);
    }

    @Override
    public void showToastInfoByView(String msg, int errorCode) {
        showToast(msg, errorCode);
    }

    @Override
    public void exit() {
        finish();
    }
}

/*
 * Shows the two ends of the summer-time window as passed in, and on save returns the shown texts
 * under the same extra names. Every click (back, save and the two rows) goes to the controller,
 * which calls back into this view. Editing an end opens a date picker and then a time picker, both
 * seeded from that end's text, and the text changes only once a time is set.
 */
package com.mm.android.direct.cloud.devicemanager;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.mm.android.direct.cloud.devicemanager.controller.CloudDeviceSumTimeController;
import com.mm.android.direct.cloud.devicemanager.mInterface.ICloudDeviceSumTimeView;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;

import java.util.Locale;

/**
 * The summer-time window ("MM-dd HH:mm" from and to), given and returned as "beginSumTime" and
 * "endSumTime".
 */
public class CloudDeviceSumTimeActivity extends BaseActivity implements ICloudDeviceSumTimeView {

    private TextView mFrom;
    private TextView mTo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_device_sum_time);
        // The activity serves the controller both as its Activity and as the view it drives.
        CloudDeviceSumTimeController controller = new CloudDeviceSumTimeController(this, this);
        ImageView titleLeft = (ImageView) findViewById(R.id.title_left_image);
        titleLeft.setBackgroundResource(R.drawable.title_btn_back);
        titleLeft.setOnClickListener(controller);
        ImageView titleRight = (ImageView) findViewById(com.mm.android.playmodule.R.id.title_right_image);
        titleRight.setBackgroundResource(com.mm.android.playmodule.R.drawable.title_save_btn);
        titleRight.setVisibility(android.view.View.VISIBLE);
        titleRight.setOnClickListener(controller);
        findViewById(R.id.summer_time_from_layout).setOnClickListener(controller);
        findViewById(R.id.summer_time_to_layout).setOnClickListener(controller);
        mFrom = (TextView) findViewById(R.id.summer_time_from);
        mTo = (TextView) findViewById(R.id.summer_time_to);
        // The texts are shown unchanged, and editing parses them later, so they must keep the
        // "MM-dd HH:mm" shape.
        mFrom.setText(getIntent().getStringExtra("beginSumTime"));
        mTo.setText(getIntent().getStringExtra("endSumTime"));
    }

    @Override
    public void titleBack() {
        finish();
    }

    @Override
    public void returnSumTime() {
        Intent data = new Intent();
        data.putExtra("beginSumTime", getStartTime());
        data.putExtra("endSumTime", getEndTime());
        setResult(RESULT_OK, data);
        finish();
    }

    /** Picks the date, then the time, of the "from" (0) or "to" (1) end. */
    @Override
    public void startActivityforResult(Activity activity, int which) {
        final TextView field = which == 0 ? mFrom : mTo;
        // "MM-dd HH:mm"
        String[] parts = field.getText().toString().split("[- :]");
        // One is subtracted because DatePickerDialog counts months from 0, and onTimeSet adds it
        // back.
        final int month = Integer.parseInt(parts[0]) - 1;
        final int day = Integer.parseInt(parts[1]);
        final int hour = Integer.parseInt(parts[2]);
        final int minute = Integer.parseInt(parts[3]);
        // The text keeps no year, so the picker opens in 2000 and whatever year is picked is
        // dropped.
        new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, final int y, final int m, final int d) {
                // Cancelling either dialog leaves the text as it was, so a picked date followed by
                // a cancelled time is lost.
                new TimePickerDialog(CloudDeviceSumTimeActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int h, int min) {
                        // Locale.US keeps ASCII digits so the text parses again next time. For
                        // example, m 2, d 27, h 2 and min 0 give "03-27 02:00".
                        field.setText(String.format(Locale.US, "%02d-%02d %02d:%02d", m + 1, d, h, min));
                    }
                }, hour, minute, true).show();
            }
        }, 2000, month, day).show();
    }

    @Override
    public String getStartTime() {
        return mFrom.getText().toString();
    }

    @Override
    public String getEndTime() {
        return mTo.getText().toString();
    }

    @Override
    public void showToastInfoByView(String msg, int errorCode) {
        showToast(msg, errorCode);
    }
}

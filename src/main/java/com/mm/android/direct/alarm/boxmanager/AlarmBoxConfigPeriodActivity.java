/*
 * Edits the begin and end time of an alarm box's arm schedule and writes it back to the box. The
 * schedule from the "time" extra fills two HH:mm fields. On save both fields are parsed, the
 * schedule's time section is overwritten in place and, behind a progress dialog,
 * SetAlarmBoxScheduleTask sends it to the "device" box. The task reports to
 * onSetAlarmBoxScheduleResult, which closes the page on success or shows the error text.
 */
package com.mm.android.direct.alarm.boxmanager;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.company.NetSDK.NET_CFG_ARMSCHEDULE_INFO;
import com.mm.android.direct.commonmodule.utility.ErrorHelper;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.buss.alarmbox.SetAlarmBoxScheduleTask;
import com.mm.db.AlarmBoxDevice;

import java.util.Locale;

/**
 * Edits the box's arm period ("time", read from the box) and writes it to the box ("device").
 * Times are typed as HH:mm.
 */
public class AlarmBoxConfigPeriodActivity extends BaseActivity implements SetAlarmBoxScheduleTask.OnSetAlarmBoxScheduleListener {

    private NET_CFG_ARMSCHEDULE_INFO mSchedule;
    private AlarmBoxDevice mDevice;
    private EditText mBegin, mEnd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarmbox_config_period);
        mSchedule = (NET_CFG_ARMSCHEDULE_INFO) getIntent().getSerializableExtra("time");
        mDevice = (AlarmBoxDevice) getIntent().getSerializableExtra("device");
        mBegin = (EditText) findViewById(R.id.period_begin);
        mEnd = (EditText) findViewById(R.id.period_end);
        // %02d pads each value, so hour 7 and minute 5 show as 07:05. The "time" extra is
        // required, since mSchedule is dereferenced here.
        mBegin.setText(String.format(Locale.US, "%02d:%02d", mSchedule.stuTimeSection.nBeginHour, mSchedule.stuTimeSection.nBeginMin));
        mEnd.setText(String.format(Locale.US, "%02d:%02d", mSchedule.stuTimeSection.nEndHour, mSchedule.stuTimeSection.nEndMin));
        findViewById(R.id.period_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int[] begin = parse(mBegin);
                int[] end = parse(mEnd);
                // Both fields are parsed before this check, so each bad field gets its own error.
                // Then nothing is changed and nothing is sent.
                if (begin == null || end == null) {
                    return;
                }
                mSchedule.stuTimeSection.nBeginHour = begin[0];
                mSchedule.stuTimeSection.nBeginMin = begin[1];
                mSchedule.stuTimeSection.nEndHour = end[0];
                mSchedule.stuTimeSection.nEndMin = end[1];
                showProgressDialog(com.mm.android.playmodule.R.string.common_msg_save_cfg, false);
                new SetAlarmBoxScheduleTask(mDevice, AlarmBoxConfigPeriodActivity.this, mSchedule).execute();
            }
        });
    }

    /** {hour, minute} of the field's HH:mm, or null with the field's error set. */
    private int[] parse(EditText field) {
        // "7:5" gives {7, 5}. "24:00" fails the range check. Text without a colon throws at
        // parts[1] and is caught below. "12:30:00" parses both numbers but fails the length check.
        String[] parts = field.getText().toString().trim().split(":");
        try {
            int hour = Integer.parseInt(parts[0]);
            int minute = Integer.parseInt(parts[1]);
            if (parts.length == 2 && hour >= 0 && hour < 24 && minute >= 0 && minute < 60) {
                return new int[]{hour, minute};
            }
        } catch (RuntimeException e) {
            // not HH:mm
        }
        field.setError(getString(R.string.alarmbox_period_invalid));
        return null;
    }

    @Override
    public void onSetAlarmBoxScheduleResult(int errorCode) {
        hindProgressDialog();
        // 0 means success. Any other code is turned into a message by ErrorHelper, and the page
        // stays open so the user can try again.
        if (errorCode == 0) {
            showToast(com.mm.android.playmodule.R.string.common_msg_save_cfg_success, 20000);
            finish();
        } else {
            showToast(ErrorHelper.getError(errorCode, this), 0);
        }
    }
}

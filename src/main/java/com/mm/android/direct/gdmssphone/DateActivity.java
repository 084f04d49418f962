/*
 * Returns the chosen day to the caller as two Date extras, built from one Calendar that is first
 * set to midnight and then moved to the day's last second. The picker's 0-based month goes
 * straight into Calendar, which counts months the same way.
 */
package com.mm.android.direct.gdmssphone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Picks the day whose recordings (or pictures, extra "picture") the playback opens: answers
 * RESULT_OK with "startTime" and "endTime", the first and last second of that day.
 */
public class DateActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.date_select);
        final DatePicker picker = (DatePicker) findViewById(R.id.date_picker);
        findViewById(R.id.date_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar day = Calendar.getInstance();
                // Calendar.getInstance carries the current time, so hour, minute and second are
                // zeroed here and milliseconds on the next line; otherwise start would not fall on
                // midnight.
                day.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth(), 0, 0, 0);
                day.set(Calendar.MILLISECOND, 0);
                Intent data = new Intent();
                data.putExtra("startTime", day.getTime());
                // Only the time fields move, so the end stays on the same day at 23:59:59.000,
                // which leaves out the final 999 ms.
                day.set(Calendar.HOUR_OF_DAY, 23);
                day.set(Calendar.MINUTE, 59);
                day.set(Calendar.SECOND, 59);
                data.putExtra("endTime", day.getTime());
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}

/*
 * Splits the incoming range at its first dash into two fields, and on save checks both against one
 * HH:mm:ss pattern before sending them back joined by a dash. Any other click finishes without a
 * result, which the caller sees as RESULT_CANCELED.
 */
package com.mm.android.direct.gdmssphone;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;

import java.util.regex.Pattern;

/**
 * Edits a time range, the "time" extra "HH:mm:ss-HH:mm:ss"; saving returns RESULT_OK with the
 * new range as "time". A time not in that form is refused with a message.
 */
public class DateSettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Two-digit 24-hour time: "09:05:00" and "23:59:59" pass, while "9:05:00", "24:00:00" and
     * "12:60:00" fail.
     */
    private static final Pattern TIME = Pattern.compile("([01]\\d|2[0-3]):[0-5]\\d:[0-5]\\d");
    private EditText mStart;
    private EditText mEnd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.date_setting);
        ((TextView) findViewById(R.id.title_center)).setText(R.string.date_setting_title);
        findViewById(R.id.title_left_image).setOnClickListener(this);
        View save = findViewById(R.id.title_right_image);
        save.setVisibility(View.VISIBLE);
        save.setOnClickListener(this);
        mStart = (EditText) findViewById(R.id.date_setting_start);
        mEnd = (EditText) findViewById(R.id.date_setting_end);
        String time = getIntent().getStringExtra("time");
        // Without a dash both fields keep the layout's contents; "08:00:00-17:30:00" gives start
        // "08:00:00" and end "17:30:00".
        if (time != null && time.contains("-")) {
            mStart.setText(time.substring(0, time.indexOf('-')));
            mEnd.setText(time.substring(time.indexOf('-') + 1));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_right_image) {
            String start = mStart.getText().toString().trim();
            String end = mEnd.getText().toString().trim();
            // If either field fails, the screen stays open with a message; surrounding spaces were
            // already trimmed off.
            if (!TIME.matcher(start).matches() || !TIME.matcher(end).matches()) {
                showToast(R.string.date_setting_invalid, 0);
                return;
            }
            setResult(RESULT_OK, new Intent().putExtra("time", start + "-" + end));
        }
        // Reached both by save, after the result is set, and by the back image, which sets none.
        finish();
    }
}

/*
 * Builds seven check boxes in code, with index i labelled week_short[i] and pre-checked when i is
 * in the incoming list. On save it returns the checked indices; the back image finishes without a
 * result.
 */
package com.mm.android.direct.gdmssphone;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;

import java.util.ArrayList;

/**
 * Picks weekdays (0 to 6, as the week_short names) from the "usefulDays" extra; saving returns
 * RESULT_OK with the checked days as "usefulDays".
 */
public class WeekdayChooseActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The index in this array is the day number that is received and sent back, 0 to 6.
     */
    private final CheckBox[] mDays = new CheckBox[7];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weekday_choose);
        ((TextView) findViewById(R.id.title_center)).setText(R.string.weekday_choose_title);
        findViewById(R.id.title_left_image).setOnClickListener(this);
        View save = findViewById(R.id.title_right_image);
        save.setVisibility(View.VISIBLE);
        save.setOnClickListener(this);
        // week_short needs at least seven entries, or names[i] throws for the missing day.
        String[] names = getResources().getStringArray(R.array.week_short);
        ArrayList<Integer> checked = getIntent().getIntegerArrayListExtra("usefulDays");
        LinearLayout list = (LinearLayout) findViewById(R.id.weekday_list);
        for (int i = 0; i < mDays.length; i++) {
            mDays[i] = new CheckBox(this);
            mDays[i].setText(names[i]);
            // A missing extra leaves all seven unchecked, and numbers outside 0 to 6 or repeated
            // in the list have no effect; contains(i) boxes i, so it compares by value.
            mDays[i].setChecked(checked != null && checked.contains(i));
            list.addView(mDays[i]);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_right_image) {
            // The list is built by ascending index, so the result is sorted and holds no repeats;
            // with nothing checked an empty list is returned, not null.
            ArrayList<Integer> days = new ArrayList<Integer>();
            for (int i = 0; i < mDays.length; i++) {
                if (mDays[i].isChecked()) {
                    days.add(i);
                }
            }
            setResult(RESULT_OK, new Intent().putIntegerArrayListExtra("usefulDays", days));
        }
        finish();
    }
}

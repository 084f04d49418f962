/*
 * Shows one month as a grid of day numbers under a header row, and reports a tap on a day to the
 * listener. The constructor builds the header (previous button, title, next button) and the
 * seven-column grid in code. mMonth is the one shared state: it stays on the 1st of the shown
 * month, moveMonth shifts it and refreshes the title and grid, and DayAdapter computes every cell
 * from it. A tap on a day stores it in mSelected and redraws the grid so its cell is marked, and
 * setSelectedDayByOut jumps to a given date's month.
 */
package com.mm.android.direct.commonmodule.widget.extendedcalendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

/**
 * A month calendar: the month's days in a grid under the month's name with buttons to the
 * previous and next month; a tap on a day selects it and is reported.
 */
public class ExtendedCalendarView extends LinearLayout {

    public interface OnDayClickListener {
        void onDayClicked(AdapterView<?> adapter, View view, int position, long id, Day day);
    }

    /**
     * Always set to day 1 of the shown month (the constructor and setSelectedDayByOut both do
     * this), because offset() reads the weekday of this date as the weekday of the 1st.
     */
    private final Calendar mMonth = Calendar.getInstance();
    private final TextView mTitle;
    private final GridView mGrid;
    private final DayAdapter mAdapter = new DayAdapter();
    private OnDayClickListener mListener;
    /**
     * Compared by value in getView; a selected day outside the shown month simply marks no cell.
     */
    private Day mSelected;

    public ExtendedCalendarView(Context context) {
        this(context, null);
    }

    public ExtendedCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout header = new LinearLayout(context);
        Button prev = new Button(context);
        prev.setText("<");
        Button next = new Button(context);
        next.setText(">");
        mTitle = new TextView(context);
        mTitle.setGravity(Gravity.CENTER);
        header.addView(prev);
        // Width 0 with weight 1 makes the title take all the space between the two buttons.
        header.addView(mTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.addView(next);
        addView(header);
        mGrid = new GridView(context);
        // One column per weekday, starting on Sunday to match offset().
        mGrid.setNumColumns(7);
        mGrid.setAdapter(mAdapter);
        addView(mGrid);
        prev.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                moveMonth(-1);
            }
        });
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                moveMonth(1);
            }
        });
        mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Day day = mAdapter.getItem(position);
                // Leading blank cells have no Day, so taps on them change nothing and are not
                // reported.
                if (day == null) {
                    return;
                }
                mSelected = day;
                // Re-runs getView so the mark moves to the new day.
                mAdapter.notifyDataSetChanged();
                if (mListener != null) {
                    mListener.onDayClicked(parent, view, position, id, day);
                }
            }
        });
        // Must run before moveMonth(0), which adds no months and only fills the title and grid for
        // the current month.
        mMonth.set(Calendar.DAY_OF_MONTH, 1);
        moveMonth(0);
    }

    public void setOnDayClickListener(OnDayClickListener listener) {
        mListener = listener;
    }

    /** Shows the month of the date and selects its day. */
    public void setSelectedDayByOut(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        mSelected = new Day(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // mSelected is set before the refresh so the new grid already shows the mark.
        mMonth.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), 1);
        moveMonth(0);
    }

    private void moveMonth(int step) {
        // Calendar rolls the year over, e.g. January 2024 with step -1 becomes December 2023; the
        // day stays 1, so no day clamping happens.
        mMonth.add(Calendar.MONTH, step);
        // The month is zero-based in Calendar, so March shows as "2024-3", without zero padding.
        mTitle.setText(mMonth.get(Calendar.YEAR) + "-" + (mMonth.get(Calendar.MONTH) + 1));
        mAdapter.notifyDataSetChanged();
    }

    private class DayAdapter extends BaseAdapter {
        /** Blank cells before the 1st, by the weekday it falls on. */
        private int offset() {
            // DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7), so the offset is 0..6; if the 1st
            // falls on a Wednesday (4), there are 3 blanks.
            return mMonth.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        }

        @Override
        public int getCount() {
            // Blanks plus days, e.g. 3 + 31 = 34 cells; the last row may be partly filled.
            return offset() + mMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
        }

        @Override
        public Day getItem(int position) {
            // Maps a cell to a day of the month: with offset 3, position 3 gives day 1 and
            // position 0 gives -2, which returns null.
            int day = position - offset() + 1;
            return day < 1 ? null : new Day(mMonth.get(Calendar.YEAR), mMonth.get(Calendar.MONTH), day);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is reused only if it is a TextView; otherwise a new one is made.
            TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
            view.setGravity(Gravity.CENTER);
            Day day = getItem(position);
            view.setText(day == null ? "" : String.valueOf(day.getDay()));
            // Each getItem call builds a new Day, so the selection is matched field by field, not
            // by reference.
            view.setSelected(day != null && mSelected != null && mSelected.getYear() == day.getYear()
                    && mSelected.getMonth() == day.getMonth() && mSelected.getDay() == day.getDay());
            return view;
        }
    }
}

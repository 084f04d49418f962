/*
 * Backs a month calendar grid whose first row of seven cells holds weekday names and whose other
 * cells are dates, with days that have alarm records drawn differently. The constructor builds
 * forty-two date cells starting from the Sunday on or before day 1 of the shown month, and
 * changeMonth rebuilds them for another month. setMarkers then flags the days with records by
 * switching each cell's type. Grid position p maps to list index p - 7, and getCount trims the
 * grid to the weeks the month spans. Clicks on enabled date cells pass the grid position to an
 * OnClickDateListener.
 */
package com.mm.android.direct.cloud.storage.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.direct.cloud.storage.bean.CalendarAdapterItemBean;
import com.mm.android.mobilecommon.utils.DisplayUtil;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.playmodule.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class AlarmRecordMaskCalendarAdapter extends BaseAdapter implements View.OnClickListener {


    /**
     * View types used by getItemViewType: 0 for the weekday header row, 1 for a day with records,
     * 2 for a day without.
     */
    private static final int DAY_OF_WEEK_NAME = 0;
    private static final int DAYS_OF_WEEK = 7;
    private static final int DAY_OF_MONTH_WITH_RECORDS = 1;
    private static final int DAY_OF_MONTH_WITH_NULL = 2;
    private static final int EXIST = 1;
    private static final int itemCounts = 49;
    private static final int itemCountsNotWeek = 42;
    private List<CalendarAdapterItemBean> list = new ArrayList<CalendarAdapterItemBean>();
    /**
     * Key under which getView stores each date cell's grid position on its root layout, read back
     * by onClick.
     */
    private static final int PLAY_MODULE_CALENDAR_ITEM_POSITION = (R.id.play_module_calendar_item_position);
    private String[] weekNames;
    private Context context;
    private Calendar currentCalendar;
    private Calendar showCalendar;
    private int week;
    private int weeksOfMonth;
    /**
     * One flag per date cell, in list order: 1 when that day has records, 0 otherwise; sized to
     * the 42 date cells, not to the grid positions.
     */
    private int[] markers = new int[itemCountsNotWeek];
    private OnClickDateListener listener;
    private LayoutInflater mLayoutInflater;

    /**
     * A null mClickCalendar shows the current date; the weekday header names come from a string
     * array resource.
     */
    public AlarmRecordMaskCalendarAdapter(Context context, Calendar mClickCalendar) {
        super();
        Resources resources = context.getResources();
        weekNames = resources.getStringArray(R.array.play_module_week_short);
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
        getDataAtCurrentMonth(mClickCalendar);
    }

    /**
     * Takes one flag per day of the shown month, index 0 for day 1, and copies it into the cell at
     * index week + day - 1; cells before day 1, after the last day or past the end of markers0 are
     * cleared. For example, with week 3 and markers0[0] true, markers[3] becomes 1 and list cell 3
     * switches to type 1. A null array leaves everything as it was.
     */
    public void setMarkers(boolean[] markers0) {
        if (markers0 == null)
            return;
        int changeCounter = 0;
        int monthDays = showCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < markers.length; i++) {
            int marker = 0;
            if (i >= week && i < week + monthDays && (markers0.length - 1 >= i - week && i - week >= 0))
                marker = markers0[i - week] ? 1 : 0;
            // Only changed cells touch the bean type, mapping flag 1 to type 1 (with records) and
            // 0 to type 2 (without).
            if (markers[i] != marker) {
                changeCounter++;
                markers[i] = marker;
                if (null != list && i >= 0 && i <= list.size() - 1) {
                    list.get(i).setType(markers[i] == 0 ? 2 : 1);
                }
            }
        }
        // Redraws only when at least one flag changed, so calling again with the same flags
        // triggers no refresh.
        if (changeCounter > 0) {
            notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds the grid for the month containing the given date, with monthOfYear zero-based as in
     * Calendar, and drops all record flags, which stay cleared until setMarkers runs again.
     * showCalendar is changed in place, so the object returned by getShowCalendar follows it.
     */
    public void changeMonth(int year, int monthOfYear, int dayOfMonth) {
        list.clear();
        Arrays.fill(markers, 0);
        showCalendar.set(year, monthOfYear, dayOfMonth);
        Calendar firstDay = (Calendar) showCalendar.clone();
        firstDay.set(Calendar.DAY_OF_MONTH, 1);
        // Column of day 1 of the month, 0 for Sunday to 6 for Saturday. Cell i holds day 1 shifted
        // by i - week days.
        week = firstDay.get(Calendar.DAY_OF_WEEK) - 1;
        for (int i = 0; i < itemCountsNotWeek; i++) {
            CalendarAdapterItemBean bean = new CalendarAdapterItemBean();
            bean.setType(2);
            Calendar calendar = (Calendar) firstDay.clone();
            calendar.add(Calendar.DAY_OF_MONTH, i - week);
            bean.setCalendar(calendar);
            list.add(bean);
        }
        Calendar mCalendar = (Calendar) showCalendar.clone();
        mCalendar.setFirstDayOfWeek(Calendar.SUNDAY);
        mCalendar.setMinimalDaysInFirstWeek(1);
        // Counts the weeks the month spans using Sunday-first weeks and a one-day minimum first
        // week, matching the Sunday column layout: a 31-day month starting on Saturday (week 6)
        // spans six weeks, and a 28-day month starting on Sunday spans four.
        weeksOfMonth = mCalendar.getActualMaximum(Calendar.WEEK_OF_MONTH);
        notifyDataSetChanged();
    }

    public Calendar getShowCalendar() {
        return showCalendar;
    }

    /**
     * Forwards clicks only from enabled cells, so dates after today are ignored, and only for
     * positions past the header row; the listener receives the grid position, not the list index.
     */
    public void onClick(View v) {
        if (listener != null && v.isEnabled()) {
            int position = (Integer) v.getTag(PLAY_MODULE_CALENDAR_ITEM_POSITION);
            if (position - DAYS_OF_WEEK >= 0) {
                listener.clickDateItem(position);
            }
        }
    }

    /**
     * Clones the given calendar so the caller's object is never altered. It keeps the clicked day
     * in showCalendar and the current time in currentCalendar for the today highlight, then fills
     * list with 42 cells of type 2.
     */
    private void getDataAtCurrentMonth(Calendar clickCalendar) {
        Calendar calendar = null;
        if (clickCalendar == null) {
            calendar = Calendar.getInstance();
        } else {
            calendar = (Calendar) clickCalendar.clone();
        }

        currentCalendar = (Calendar) Calendar.getInstance().clone();
        showCalendar = (Calendar) calendar.clone();

        Calendar mCalendar = (Calendar) calendar.clone();
        mCalendar.setFirstDayOfWeek(Calendar.SUNDAY);
        mCalendar.setMinimalDaysInFirstWeek(1);
        weeksOfMonth = mCalendar.getActualMaximum(Calendar.WEEK_OF_MONTH);

        // week is the column of day 1 of the month, and the cell dates are offset from that
        // day.
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1);
        week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        for (int i = 0; i < itemCountsNotWeek; i++) {
            CalendarAdapterItemBean bean = new CalendarAdapterItemBean();
            bean.setType(DAY_OF_MONTH_WITH_NULL);
            Calendar mClickCalendar = (Calendar) calendar.clone();
            mClickCalendar.add(Calendar.DAY_OF_MONTH, i - week);
            bean.setCalendar(mClickCalendar);
            list.add(bean);
        }
    }

    /**
     * One header row plus one row per week the month spans, so between 35 and 49 positions; the
     * list always holds 42 date cells, so trailing cells of a short month are not shown.
     */
    public int getCount() {
        return (weeksOfMonth + 1) * 7;
    }

    /**
     * Returns the date cell's bean for grid positions 7 and up, and null for the header row or
     * positions beyond the list.
     */
    public Object getItem(int position) {
        if (list == null || list.size() <= 0 || position - DAYS_OF_WEEK < 0 || position - DAYS_OF_WEEK > list.size() - 1)
            return null;
        return list.get(position - DAYS_OF_WEEK);
    }

    /**
     * Three types match the values getItemViewType can return, so a recycled header view is never
     * handed to a date cell.
     */
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * Header positions 0 to 6, and any position outside the list, are type 0; date cells report
     * their bean's type as set by setMarkers.
     */
    public int getItemViewType(int position) {
        if (((position - DAYS_OF_WEEK < 0) && (position - DAYS_OF_WEEK > 0))
                || (list == null || list.size() <= 0 || position - DAYS_OF_WEEK < 0 || position - DAYS_OF_WEEK > list.size() - 1))
            return 0;
        return list.get(position - DAYS_OF_WEEK).getType();
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        ViewHolder viewHolder = null;
        // A new view is inflated only when none is recycled; header views hold just dateName,
        // while date views also hold rootLayout and imgPic, so a header view cannot be bound as a
        // date cell.
        if (convertView == null) {
            if (type == DAY_OF_WEEK_NAME) {
                viewHolder = new ViewHolder();
                convertView = mLayoutInflater.inflate(com.mm.android.direct.cspsslite.R.layout.play_module_calendar_item_type_1, null);
                convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, DisplayUtil.dip2px(context, 55)));
                viewHolder.dateName = (TextView) convertView.findViewById(com.mm.android.direct.cspsslite.R.id.txt_weekName);
            } else {
                viewHolder = new ViewHolder();
                convertView = mLayoutInflater.inflate(com.mm.android.direct.cspsslite.R.layout.play_module_calendar_item_type_with_record, null);
                convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, DisplayUtil.dip2px(context, 55)));
                viewHolder.rootLayout = (RelativeLayout) convertView.findViewById(com.mm.android.direct.cspsslite.R.id.root_layout);
                viewHolder.dateName = (TextView) convertView.findViewById(com.mm.android.direct.cspsslite.R.id.txt_dateName);
                viewHolder.imgPic = (ImageView) convertView.findViewById(com.mm.android.direct.cspsslite.R.id.img_pic);
            }
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (type == DAY_OF_WEEK_NAME) {
            // Positions 0 to 6 index the names directly, so the array must start on Sunday to line
            // up with the column of day 1 computed from DAY_OF_WEEK - 1.
            viewHolder.dateName.setText(weekNames[position]);
        } else if (type == DAY_OF_MONTH_WITH_RECORDS || type == DAY_OF_MONTH_WITH_NULL) {
            // The position tag and the adapter as listener are set on every bind, so a recycled
            // view reports its new position.
            viewHolder.rootLayout.setTag(PLAY_MODULE_CALENDAR_ITEM_POSITION, position);
            viewHolder.rootLayout.setOnClickListener(this);
            Calendar calendar = list.get(position - DAYS_OF_WEEK).getCalendar();
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            // Only today or earlier days are clickable; onClick checks isEnabled before calling
            // the listener.
            boolean b = TimeUtils.isTodayOrBefore(calendar);
            if (b) {
                viewHolder.rootLayout.setEnabled(true);
            } else {
                viewHolder.rootLayout.setEnabled(false);
            }
            // Days spilling in from the previous or next month are blanked; they keep the top-edge
            // background only in the first date row (positions 7 to 13) and are plain white in
            // later rows.
            if (calendar.get(Calendar.MONTH) != showCalendar.get(Calendar.MONTH)) {
                viewHolder.dateName.setVisibility(View.INVISIBLE);
                if (position < 14) {
                    convertView.setBackgroundResource(R.drawable.play_module_calendar_bg_top);
                } else {
                    convertView.setBackgroundResource(com.mm.android.direct.cspsslite.R.color.white);
                }
            } else {
                viewHolder.dateName.setVisibility(View.VISIBLE);
                // list.get(position - 14) is the cell one row above this one; if that day belongs
                // to another month, this cell gets white instead of the top-edge background.
                if (position >= 14 && list.get(position - 14).getCalendar().get(Calendar.MONTH) != showCalendar.get(Calendar.MONTH)) {
                    convertView.setBackgroundResource(com.mm.android.direct.cspsslite.R.color.white);
                } else {
                    convertView.setBackgroundResource(R.drawable.play_module_calendar_bg_top);
                }
                viewHolder.dateName.setBackgroundResource(0);
                // Days with records show black text and the video icon; days without show the
                // colour_splash_logo colour and no icon.
                if (type == DAY_OF_MONTH_WITH_RECORDS) {
                    viewHolder.dateName.setTextColor(context.getResources().getColor(com.mm.android.direct.cspsslite.R.color.black));
                    viewHolder.imgPic.setImageResource(R.drawable.calendar_body_video_n);
                } else {
                    viewHolder.dateName.setTextColor(context.getResources().getColor(R.color.colour_splash_logo));
                    viewHolder.imgPic.setImageResource(0);
                }

                // Today, matched on day, month and year against currentCalendar, is drawn in blue,
                // and its icon is cleared unless it has records.
                if (day == currentCalendar.get(Calendar.DAY_OF_MONTH)
                        && calendar.get(Calendar.MONTH) == currentCalendar.get(Calendar.MONTH)
                        && calendar.get(Calendar.YEAR) == currentCalendar.get(Calendar.YEAR)) {
                    if (type != DAY_OF_MONTH_WITH_RECORDS) {
                        viewHolder.imgPic.setImageResource(0);
                    }
                    viewHolder.dateName.setTextColor(context.getResources().getColor(R.color.play_module_add_step_line_blue));
                }
            }
            // Future days get the colour_splash_logo colour last, overriding the black used for
            // days with records.
            if (!b) {
                viewHolder.dateName.setTextColor(context.getResources().getColor(R.color.colour_splash_logo));
            }
            viewHolder.dateName.setText("" + day);
        }
        return convertView;
    }

    public void setOnClickDateListener(OnClickDateListener listener) {
        this.listener = listener;
    }

    /**
     * Compares only the month field with the shown month, so the same month of a different year
     * also returns true.
     */
    public boolean isClickDayOfMonth(Calendar mCalendar) {
        return mCalendar.get(Calendar.MONTH) == showCalendar.get(Calendar.MONTH);
    }

    public interface OnClickDateListener {

        public void clickDateItem(int position);
    }

    private static class ViewHolder {
        private RelativeLayout rootLayout;
        private TextView dateName;
        private ImageView imgPic;
    }

    /**
     * True when setMarkers has flagged at least one day of the shown month as having records.
     */
    public boolean isHaveFlag() {
        if (markers != null) {
            for (int i = 0; i < markers.length; i++) {
                if (markers[i] == EXIST) {
                    return true;
                }
            }
        }
        return false;
    }
}

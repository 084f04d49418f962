/*
 * Popup holding a calendar with confirm and cancel buttons: the caller seeds a date with
 * setSelectedDate, each day tap overwrites that date's year, month and day in place, and confirm
 * hands the same Date to the registered listener. Cancel dismisses the popup, but confirm does not
 * dismiss it, so closing after confirm is up to the listener or caller. The time-of-day fields of
 * the seeded date are never touched here.
 */
package com.mm.android.direct.cctv.playbackview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.mm.android.direct.commonmodule.widget.extendedcalendarview.Day;
import com.mm.android.direct.commonmodule.widget.extendedcalendarview.ExtendedCalendarView;
import com.mm.android.direct.commonmodule.widget.extendedcalendarview.ExtendedCalendarView.OnDayClickListener;
import com.mm.android.direct.cspsslite.R;
import com.mm.logic.utility.TimeUtils;

import java.util.Date;

public class CalendarPopupWindow extends PopupWindow implements OnClickListener, OnDayClickListener
{
    private ExtendedCalendarView mCalendarView;
    
    private Date mSelectedDate;
    
    private View mConformBtn;
    
    private View mCancelBtn;
    
    /**
     * Notified only on confirm; when it is null, confirm does nothing.
     */
    private onStatueChanedListener mListener;
    
    public interface onStatueChanedListener
    {
        public void onCalendarConform(Date selectedDate);
    }
    
    public CalendarPopupWindow(Context context, int width, int height) 
    {
        LayoutInflater inflater = (LayoutInflater) context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        final View view = inflater.inflate(R.layout.calendar_pop_layout, null);
        
        this.setWidth(width);
        this.setHeight(height);
        // Outside touches don't dismiss, so the popup closes through the cancel button or an
        // explicit dismiss call.
        this.setOutsideTouchable(false);
        
        initViewElement(view);
        
        this.setContentView(view);
    }
    
    private void initViewElement(View view)
    {
        mCalendarView = (ExtendedCalendarView)view.findViewById(R.id.calendar);
        mCalendarView.setOnDayClickListener(this);
        
        mConformBtn = view.findViewById(R.id.conform);
        mConformBtn.setOnClickListener(this);
        mCancelBtn = view.findViewById(com.mm.logic.R.id.cancel);
        mCancelBtn.setOnClickListener(this);
    }

    public void setSelectedDate(Date selectedDate) {
        // This must run before any day is clicked, because mSelectedDate starts null and
        // onDayClicked writes into it without a check.
        mSelectedDate = TimeUtils.clonDate(selectedDate);
        mCalendarView.setSelectedDayByOut(mSelectedDate);
    }
    
    @Override
    public void onClick(View v)
    {
        int id;
        id = v.getId();
        switch (id)
        {
            case com.mm.logic.R.id.cancel:
            {
                this.dismiss();
            }
            break;
            case R.id.conform:
            {
                if(mListener != null)
                {
                    // The held Date object itself is passed, so later day taps keep changing what
                    // the listener received.
                    mListener.onCalendarConform(mSelectedDate);
                }
            }
            break;
            default:break;
        }
        
    }

    @Override
    public void onDayClicked(AdapterView<?> adapter, View view, int position,
        long id, Day day)
    {
        // Date.setYear expects the year minus 1900, so a day in 2024 is stored as 124; the month
        // from Day goes unchanged into Date's zero-based month field.
        mSelectedDate.setYear(day.getYear()-1900);
        mSelectedDate.setMonth(day.getMonth());
        mSelectedDate.setDate(day.getDay());
    }
    
    public void setOnStatueChangeListener(onStatueChanedListener listener)
    {
        mListener = listener;    
    }

}

/*
 * Popup wrapping a 24-hour TimePicker with confirm and cancel buttons: setSelectedDate seeds both
 * a held Date and the picker, each picker change writes hour and minute into that held Date, and
 * confirm passes it to the listener. Cancel dismisses the popup, while confirm leaves closing to
 * the listener or caller. Year, month and day of the held date stay as seeded.
 */
package com.mm.android.direct.cctv.playbackview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.PopupWindow;
import android.widget.TimePicker;
import android.widget.TimePicker.OnTimeChangedListener;

import com.mm.android.direct.cspsslite.R;
import com.mm.logic.utility.TimeUtils;

import java.util.Date;

public class TimePickerPopupWindow extends PopupWindow implements OnClickListener, OnTimeChangedListener
{
    private TimePicker mTimePicker;
    
    private Date mSelectedDate;
    
    private View mConformBtn;
    
    private View mCancelBtn;
    
    private onTimeChanedListener mListener;
    
    public interface onTimeChanedListener
    {
        public void onTimePickerConform(Date selectedDate);
    }
    
    public TimePickerPopupWindow(Context context, int width, int height) 
    {
        LayoutInflater inflater = (LayoutInflater) context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        final View view = inflater.inflate(R.layout.timepicker_pop_layout, null);
        
        this.setWidth(width);
        this.setHeight(height);
        this.setOutsideTouchable(false);
        
        initViewElement(view);
        
        this.setContentView(view);
    }
    
    private void initViewElement(View view)
    {
        mTimePicker = (TimePicker)view.findViewById(R.id.timepicker);
        mTimePicker.setOnTimeChangedListener(this);
        // With the 24-hour view, hourOfDay arrives as 0 to 23 and goes straight into
        // Date.setHours.
        mTimePicker.setIs24HourView(true);
        
        mConformBtn = view.findViewById(R.id.conform);
        mConformBtn.setOnClickListener(this);
        mCancelBtn = view.findViewById(com.mm.logic.R.id.cancel);
        mCancelBtn.setOnClickListener(this);
    }

    public void setSelectedDate(Date selectedDate) {
        // The date is assigned before the picker is moved, so any change callback that the setters
        // fire finds a non-null date to update.
        mSelectedDate = TimeUtils.clonDate(selectedDate);
        mTimePicker.setCurrentHour(selectedDate.getHours());
        mTimePicker.setCurrentMinute(selectedDate.getMinutes());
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
                    // The same Date instance is handed over, so it also reflects every later
                    // picker change.
                    mListener.onTimePickerConform(mSelectedDate);
                }
            }
            break;
            default:break;
        }
        
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute)
    {
        // This guards against changes that arrive before setSelectedDate has supplied a date; such
        // changes are dropped.
        if(mSelectedDate != null)
        {
            mSelectedDate.setHours(hourOfDay);
            mSelectedDate.setMinutes(minute);
        }
    }
    
    public void setOnStatueChangeListener(onTimeChanedListener listener)
    {
        mListener = listener;    
    }


}

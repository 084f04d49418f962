/*
 * A popup window with a 24-hour time picker and confirm and cancel buttons, used to set the hour
 * and minute of a given Date. setSelectedDate copies the Date and moves the picker to its time.
 * From then on, each picker change writes the hour and minute into that copy and keeps the date
 * part. Confirm hands a further copy to the listener, and cancel only dismisses the window.
 */
package com.mm.android.direct.door.playback.playbackview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TimePicker;

import com.mm.android.direct.cspsslite.R;
import com.mm.logic.utility.TimeUtils;

import java.util.Date;

public class TimePickerPopupWindow extends PopupWindow implements View.OnClickListener, TimePicker.OnTimeChangedListener {
	
	private TimePicker mTimePicker;
	private View mConformBtn;
	private View mCancelBtn;
	private Date mSelectedDate;
	public interface onTimeChanedListener{
		public void onTimePickerConform(Date date);
	}
	private onTimeChanedListener mListener;
	
	public TimePickerPopupWindow(Context context, int width, int height) {
		super();
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.timepicker_pop_layout, null, false);
		setWidth(width);
		setHeight(height);
		setOutsideTouchable(false);
		initViewElement(view);
		setContentView(view);
	}
	
	private void initViewElement(View v){
		mTimePicker = (TimePicker) v.findViewById(R.id.timepicker);
		mTimePicker.setOnTimeChangedListener(this);
		mTimePicker.setIs24HourView(true);   
		mConformBtn= v.findViewById(R.id.conform);
		mConformBtn.setOnClickListener(this);
		mCancelBtn = v.findViewById(com.mm.logic.R.id.cancel);
		mCancelBtn.setOnClickListener(this);
	}
	
	public void setSelectedDate(Date date){
		// The copy is stored before the picker is moved, because moving it can fire onTimeChanged.
		// That callback then writes the same hour and minute into the copy rather than finding no
		// Date.
		mSelectedDate = TimeUtils.clonDate(date);
		mTimePicker.setCurrentHour(date.getHours());
		mTimePicker.setCurrentMinute(date.getMinutes());
	}
	
	/**
	 * A later call replaces the listener. With none set, confirm does nothing.
	 */
	public void setOnStatueChangeListener(onTimeChanedListener l){
		mListener = l;
	}

	@Override
	public void onClick(View arg0) {
		int id = arg0.getId();
		switch (id) {
		// Confirm passes a copy of the held Date without dismissing; further picker changes keep editing the held one.
		case R.id.conform:
			if(mListener != null)
				mListener.onTimePickerConform(TimeUtils.clonDate(mSelectedDate));
			break;
		case com.mm.logic.R.id.cancel:
			dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		// Picker changes made before setSelectedDate are ignored, since there is no Date to write
		// into yet.
		if(mSelectedDate != null){
			mSelectedDate.setHours(hourOfDay);
			mSelectedDate.setMinutes(minute);
		}
		
	}
}

/*
 * A popup window holding a calendar grid with confirm and cancel buttons, used to pick a day.
 * setSelectedDate must be called before any day is clicked, because day clicks write year, month
 * and day straight into the held Date and leave its time of day as it was. Confirm passes a copy
 * of that Date to the registered listener, and cancel only dismisses the window.
 */
package com.mm.android.direct.door.playback.playbackview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.mm.android.direct.commonmodule.widget.extendedcalendarview.Day;
import com.mm.android.direct.commonmodule.widget.extendedcalendarview.ExtendedCalendarView;
import com.mm.android.direct.cspsslite.R;
import com.mm.logic.utility.TimeUtils;

import java.util.Date;

public class CalendarPopupWindow extends PopupWindow implements View.OnClickListener , com.mm.android.direct.commonmodule.widget.extendedcalendarview.ExtendedCalendarView.OnDayClickListener{
	
	private ExtendedCalendarView mCalendarView;
	private View mConformBtn;
	private View mCancelBtn;
	private Date mSelectedDate;
	public interface onStatueChanedListener{
		public void onCalendarConform(Date date);
	}
	private onStatueChanedListener mListener;
	
	public CalendarPopupWindow(Context context, int width, int height) {
		super();
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.calendar_pop_layout, null, false);
		setWidth(width);
		setHeight(height);
		setOutsideTouchable(false);
		initViewElement(view);
		setContentView(view);
	}
	
	private void initViewElement(View v){
		mCalendarView = (ExtendedCalendarView) v.findViewById(R.id.calendar);
		mCalendarView.setOnDayClickListener(this);
		mConformBtn= v.findViewById(R.id.conform);
		mConformBtn.setOnClickListener(this);
		mCancelBtn = v.findViewById(com.mm.logic.R.id.cancel);
		mCancelBtn.setOnClickListener(this);
	}
	
	/**
	 * Stores a copy, so day clicks never change the Date the caller passed in.
	 */
	public void setSelectedDate(Date date){
		mSelectedDate = TimeUtils.clonDate(date);
	}

	@Override
	public void onClick(View arg0) {
		int id = arg0.getId();
		switch (id) {
		// Confirm hands over a copy of the held Date without dismissing, so later day clicks do not
		// change the date already handed over.
		case R.id.conform:
			if(mListener != null)
				mListener.onCalendarConform(TimeUtils.clonDate(mSelectedDate));
			break;
		case com.mm.logic.R.id.cancel:
			dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	public void onDayClicked(AdapterView<?> adapter, View view, int position,
			long id, Day day) {
		// Date counts years from 1900, so a day in 2020 is stored as 120. The month is passed
		// through unchanged, so Day must use the same zero-based months as Date.
		mSelectedDate.setYear(day.getYear() - 1900);
		mSelectedDate.setMonth(day.getMonth());
		mSelectedDate.setDate(day.getDay());
	}
	
	/**
	 * Only one listener is kept, and a later call replaces it. With none set, confirm does
	 * nothing.
	 */
	public void setOnStatueChangeListener(onStatueChanedListener l){
		mListener = l;
	}

}

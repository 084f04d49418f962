package com.mm.android.playmodule.views.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * A wheel of values (resolution, frame rate, bit rate) showing a few items at a time, the chosen
 * one in its own colour.
 */
public class WheelView extends NumberPicker {
    private int mVisibleItems = 3;
    private int mValuePaintColor;

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVisibleItems(int count) {
        mVisibleItems = count;
    }

    public void setValuePaintColor(int color) {
        mValuePaintColor = color;
    }
}

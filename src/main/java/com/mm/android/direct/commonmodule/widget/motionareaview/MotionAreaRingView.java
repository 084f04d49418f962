/*
 * Draws a half ring centred on the bottom edge, split into as many sections as mStates has
 * entries, and toggles sections on tap. Sections are keyed by index 0..n-1, so setStates must use
 * those keys. onDraw gives each on section a coloured wedge and a darker inner wedge whose radius
 * is mAreaRadius percent of the ring. A tap that ends inside the angle range flips one section,
 * redraws the view and passes a copy of all states to the listener.
 */
package com.mm.android.direct.commonmodule.widget.motionareaview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;

/**
 * A half ring split into sections (a PIR's zones), each on or off; a tap toggles the section under
 * it and reports all sections to the listener. The shaded detection area reaches the given
 * percentage of the ring's radius.
 */
public class MotionAreaRingView extends View {

    public interface MotionAreaRingListener {
        void onMotionAreaRingChangeResult(SparseBooleanArray states);
    }

    private SparseBooleanArray mStates = new SparseBooleanArray();
    private MotionAreaRingListener mListener;
    private int mRadius;
    private int mAreaRadius;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MotionAreaRingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(MotionAreaRingListener listener) {
        mListener = listener;
    }

    public void setStates(SparseBooleanArray states) {
        // A copy, so later changes to the caller's array do not affect the view, and the reverse.
        mStates = states.clone();
        invalidate();
    }

    public SparseBooleanArray getStates() {
        return mStates.clone();
    }

    public void setRadius(int radius) {
        mRadius = radius;
        invalidate();
    }

    /** percent 0..100 of the ring's radius. */
    public void setMotionAreaRadius(int percent) {
        mAreaRadius = percent;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int count = mStates.size();
        // Returning true for every event, including ACTION_DOWN, keeps the gesture coming so
        // ACTION_UP arrives; with no sections, taps are consumed without change.
        if (event.getAction() != MotionEvent.ACTION_UP || count == 0) {
            return true;
        }
        // the ring opens upwards from the bottom centre; 180 degrees split evenly
        double angle = Math.toDegrees(Math.atan2(getHeight() - event.getY(), event.getX() - getWidth() / 2.0));
        // For example, with 4 sections a tap straight up gives (180-90)*4/180 = 2. A tap below the
        // bottom edge gives a negative angle, e.g. -10 → 4, which is out of range and ignored.
        int index = (int) ((180 - angle) * count / 180);
        if (index >= 0 && index < count) {
            // A missing key reads as false, so it is switched on.
            mStates.put(index, !mStates.get(index));
            invalidate();
            if (mListener != null) {
                mListener.onMotionAreaRingChangeResult(getStates());
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = mStates.size();
        // The largest half circle that fits: half the width or the full height, whichever is
        // smaller.
        float r = Math.min(getWidth() / 2f, getHeight());
        RectF ring = new RectF(getWidth() / 2f - r, getHeight() - r, getWidth() / 2f + r, getHeight() + r);
        // For example, r 200 and 60 percent give an inner radius of 120.
        float area = r * mAreaRadius / 100f;
        RectF inner = new RectF(getWidth() / 2f - area, getHeight() - area, getWidth() / 2f + area, getHeight() + area);
        for (int i = 0; i < count; i++) {
            // In drawArc, 180 degrees is the left and angles grow clockwise, so the sections run
            // across the top from the left, matching index 0 at the left in onTouchEvent; with 4
            // sections they start at 180, 225, 270 and 315.
            float start = 180 + 180f * i / count;
            mPaint.setColor(mStates.get(i) ? Color.rgb(72, 140, 230) : Color.LTGRAY);
            // The sweep is one degree short, leaving a gap between sections; useCenter true draws
            // filled wedges.
            canvas.drawArc(ring, start, 180f / count - 1, true, mPaint);
            if (mStates.get(i)) {
                mPaint.setColor(Color.rgb(30, 90, 180));
                canvas.drawArc(inner, start, 180f / count - 1, true, mPaint);
            }
        }
    }
}

/*
 * Draws a time bar: a dark background, filled clip rectangles, a white progress line and red cut
 * marks, all mapped linearly so MAX units fill the view width. A touch sets the progress from the
 * x position, clamped to 0..MAX, and tells the listener on down, move and release. Only the
 * release turns the position into a time, through getSeekBarTime with the start date and scale.
 * Cut marks are hidden while negative, which is how setClearCutFlag and clear remove them.
 */
package com.mm.android.playmodule.views.timebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The playback time bar of one window: from its start date, MAX units long; scale units make a
 * second. The records show as filled clips; dragging picks a time (reported when let go), the
 * cut start and stop show as marks.
 */
public class DateSeekBar extends View {
    /**
     * At scale 1 a unit is one second, so the bar spans 86400 s; at scale 2 a unit is half a
     * second and the bar spans 43200 s.
     */
    public static final int MAX = 86400;

    public interface OnDateSeekBarChangeListener {
        void onProgressChanged(DateSeekBar bar, float curScale, float currentValue);

        void onStartTrackingTouch(DateSeekBar bar, float curScale, float currentValue);

        /** recordTime: the time picked, in seconds since 1970. */
        void onStopTrackingTouch(DateSeekBar bar, long recordTime, int winIndex);

        void onStopZoom(DateSeekBar bar, float zoomScale);
    }

    private final Paint mPaint = new Paint();
    private final List<ClipRect> mClips = new ArrayList<>();
    private OnDateSeekBarChangeListener mListener;
    /**
     * Defaults to the moment the view is built until setStartDate is called.
     */
    private Date mStartDate = new Date();
    private float mScale = 1f;
    private float mProgress;
    private int mWinIndex;
    private int mFillColor = Color.GREEN;
    /**
     * When false, touches are left unconsumed and the progress can only be set in code.
     */
    private boolean mCanTouch = true;
    /**
     * Set on down and cleared on up or cancel; isPressed returns this flag instead of the view's
     * own pressed state.
     */
    private boolean mPressed;
    /**
     * -1 means no mark; onDraw draws a mark only when it is 0 or more.
     */
    private float mCutStart = -1;
    private float mCutStop = -1;

    public DateSeekBar(Context context) {
        super(context);
    }

    public DateSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSeekBarChangeListener(OnDateSeekBarChangeListener listener) {
        mListener = listener;
    }

    public void setWinIndex(int winIndex) {
        mWinIndex = winIndex;
    }

    public void setStartDate(Date startDate) {
        mStartDate = startDate;
        invalidate();
    }

    public void setClipRects(List<ClipRect> clips) {
        mClips.clear();
        if (clips != null) {
            mClips.addAll(clips);
        }
        invalidate();
    }

    public void setScale(float scale) {
        // Zero or negative falls back to 1, since getSeekBarTime divides by the scale.
        mScale = scale <= 0 ? 1f : scale;
        invalidate();
    }

    public void setProgress(float progress) {
        // Clamped to the bar: 90000 becomes 86400 and -5 becomes 0.
        mProgress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    public float getProgress() {
        return mProgress;
    }

    /** The time at a place on the bar. */
    public Date getSeekBarTime(float progress) {
        // Units divided by scale give seconds after the start date: progress 3600 at scale 2 is
        // 1800 s, so 1,800,000 ms are added; the long cast drops any fraction of a millisecond.
        return new Date(mStartDate.getTime() + (long) (progress / mScale * 1000));
    }

    public void setFillColoe(int color) {
        mFillColor = color;
        invalidate();
    }

    public void setCanTouch(boolean canTouch) {
        mCanTouch = canTouch;
    }

    public void setCutStartProgress(float progress) {
        mCutStart = progress;
        invalidate();
    }

    public void setCutStopProgress(float progress) {
        mCutStop = progress;
        invalidate();
    }

    public void setClearCutFlag() {
        mCutStart = -1;
        mCutStop = -1;
        invalidate();
    }

    public void clear() {
        mClips.clear();
        mProgress = 0;
        // Clips and progress are reset first so the single invalidate in setClearCutFlag redraws
        // everything.
        setClearCutFlag();
    }

    @Override
    public boolean isPressed() {
        return mPressed;
    }

    private float toX(float units) {
        // Units to pixels over the full width, independent of scale: on a 1080 px bar, 43200 units
        // is x = 540.
        return getWidth() * units / MAX;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setColor(Color.DKGRAY);
        // Background is painted first so clips, progress and marks are drawn over it in that
        // order.
        canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
        mPaint.setColor(mFillColor);
        for (ClipRect clip : mClips) {
            canvas.drawRect(toX(clip.start), 0, toX(clip.end), getHeight(), mPaint);
        }
        mPaint.setColor(Color.WHITE);
        // A 2 px line centred on the progress.
        canvas.drawRect(toX(mProgress) - 1, 0, toX(mProgress) + 1, getHeight(), mPaint);
        mPaint.setColor(Color.RED);
        if (mCutStart >= 0) {
            canvas.drawRect(toX(mCutStart) - 1, 0, toX(mCutStart) + 1, getHeight(), mPaint);
        }
        if (mCutStop >= 0) {
            canvas.drawRect(toX(mCutStop) - 1, 0, toX(mCutStop) + 1, getHeight(), mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Also guards the division by width below.
        if (!mCanTouch || getWidth() == 0) {
            return false;
        }
        // Pixels to units, the inverse of toX, clamped so drags past either edge land on 0 or MAX.
        float units = Math.max(0, Math.min(MAX, event.getX() * MAX / getWidth()));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mPressed = true;
                if (mListener != null) {
                    // The listener hears the start before the progress moves, so getProgress there
                    // still gives the old position.
                    mListener.onStartTrackingTouch(this, mScale, units);
                }
                setProgress(units);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Progress is set before notifying, so the listener reads the new position.
                setProgress(units);
                if (mListener != null) {
                    mListener.onProgressChanged(this, mScale, units);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mPressed = false;
                setProgress(units);
                if (mListener != null) {
                    // Cancel is handled as a release and reports a time too; start date ms plus
                    // the offset, divided by 1000 and truncated, gives seconds since 1970.
                    mListener.onStopTrackingTouch(this, getSeekBarTime(units).getTime() / 1000, mWinIndex);
                }
                return true;
            default:
                // Other actions, such as a second pointer going down, are not consumed.
                return false;
        }
    }
}

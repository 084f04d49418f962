/*
 * Draws a horizontal rounded-end track, blue filled segments for each clip range, and a bitmap
 * thumb. A progress value between 0 and max is mapped onto the track width minus the left and
 * right margins. setProgress positions the thumb from a value. Touches move the thumb directly,
 * and report pixel x and view height to the listener. onSizeChanged reapplies the stored progress
 * after a resize, and onDraw recomputes vertical centering each frame.
 */
package com.mm.android.playmodule.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.views.timebar.ClipRect;

import java.util.ArrayList;

public class DVRSeekBar extends View {
    private static final String NAMESPACE = "http://schemas.android.com/apk/res/android";
    /**
     * 3dp default, replaced by the seekbar_height dimension in the attribute constructor.
     */
    private int SEEKBARHEIGHT = UIUtils.dip2px(getContext(), 3.0F); // 进度条高
    /**
     * Taken from android:padding when it is non-zero.
     */
    private float mMargin = 0;// 左右占位
    private float mThumbTop = 0;
    private float mSeekTop = 0;
    private Bitmap mThumb; // 滑块
    private float mWidth = 0; // 宽
    private float mHeight = 0; // 高
    /**
     * Kept above zero by setMax (values <= 0 become 1), since progress and clip mapping divide by
     * it.
     */
    private float max = 100;
    private float mThumbX = mMargin;// 滑块的location
    private float m_curPos = 0;// 当前的进度坐标
    private OnDVRSeekBarChangeListener mSeekBarListener;

    private Rect mThumbRect;// 滑块矩形
    private RectF mThumbRectF; // 滑块矩形
    private ArrayList<ClipRect> mClipRects;

    /**
     * When false, the thumb is centered on the progress point instead of starting at it, except at
     * progress 0.
     */
    private boolean mBDVR = true;
    private boolean mCanTouch = true;

    /**
     * No thumb bitmap is loaded here, and onDraw draws nothing while mThumb is null.
     */
    public DVRSeekBar(Context context) {
        super(context);
    }

    public DVRSeekBar(Context context, AttributeSet atts) {
        super(context, atts);
        // The thumb resource id is read from the android:thumb layout attribute, and is 0 when
        // that attribute is absent.
        int thumb_id = atts.getAttributeResourceValue(NAMESPACE, "thumb", 0);
        mThumb = BitmapFactory.decodeResource(getResources(), thumb_id);
        TypedArray ta = context.obtainStyledAttributes(atts, new int[]{android.R.attr.padding});
        int padding = ta.getDimensionPixelOffset(0, 0);
        ta.recycle();
        if (padding != 0) {
            mMargin = (float) padding;
        }
        Resources ress = context.getResources();
        SEEKBARHEIGHT = ress.getDimensionPixelOffset(R.dimen.seekbar_height);
    }

    public void setOnSeekBarChangeListener(OnDVRSeekBarChangeListener l) {
        mSeekBarListener = l;
    }

    /**
     * After this, onDraw draws nothing and no listener callbacks fire.
     */
    public void unInit() {
        if (null != mThumb) {
            mThumb.recycle();
            mThumb = null;
        }
        mSeekBarListener = null;
    }

    public float getMax() {
        return max;
    }

    public void setMax(float max) {
        this.max = max;
        if (this.max <= 0) {
            this.max = 1;
        }
    }

    public ArrayList<ClipRect> getClipRects() {
        return mClipRects;
    }

    public void setClipRects(ArrayList<ClipRect> m_clipRects) {
        this.mClipRects = m_clipRects;
    }

    /**
     * Usable track length, e.g. width 400 with margin 20 gives 360.
     */
    public float getSeekBarWidth() {
        return mWidth - 2 * mMargin;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (null != mThumb) {
            // Thumb and track are centered vertically, and the top is clamped at 0 when they are
            // taller than the view.
            mThumbTop = ((mHeight - mThumb.getHeight()) / 2) > 0 ? ((mHeight - mThumb.getHeight()) / 2) : 0;
            mSeekTop = ((mHeight - SEEKBARHEIGHT) / 2) > 0 ? ((mHeight - SEEKBARHEIGHT) / 2) : 0;
            drawBack(canvas);
            drawFill(canvas);
            // The source rect and first thumb placement are created only on the first draw. Later
            // moves replace mThumbRectF in setProgress and onTouchEvent.
            if (null == mThumbRect) {
                mThumbRect = new Rect(0, 0, mThumb.getWidth(), mThumb.getHeight());
                mThumbRectF = new RectF(mThumbX, mThumbTop, mThumbX + mThumb.getWidth(), mThumb.getHeight() + mThumbTop);
            }

            canvas.drawBitmap(mThumb, mThumbRect, mThumbRectF, new Paint());
        }

    }

    public void clear() {
        mClipRects = null;
        setProgress(0);
        invalidate();
    }

    private void drawFill(Canvas canvas) {
        if (null != mClipRects && mClipRects.size() > 0) {
            for (int i = 0; i < mClipRects.size(); i++) {
                // Clip start and end use max's units, e.g. usable 360, max 100, start 25 gives
                // 360*25/100+20 = 110px.
                float sp = getSeekBarWidth() * mClipRects.get(i).start / max + mMargin;
                float ep = getSeekBarWidth() * mClipRects.get(i).end / max + mMargin;
                // Left cap is a half disc one track-height wide at sp, inset 0.5px top and bottom.
                RectF oval1 = new RectF(sp, (float) (mSeekTop + 0.5), SEEKBARHEIGHT + sp,
                    (float) (SEEKBARHEIGHT + mSeekTop - 0.5));
                Paint cPaint = new Paint();
                cPaint.setAntiAlias(true);
                cPaint.setStyle(Paint.Style.FILL);
                // Same start and end color, so the gradient paints a solid fill.
                LinearGradient lg = new LinearGradient(0, 0, 0, SEEKBARHEIGHT, getResources().getColor(R.color.common_blue_bg),
                    getResources().getColor(R.color.common_blue_bg), Shader.TileMode.CLAMP);
                cPaint.setShader(lg);
                canvas.drawArc(oval1, 90, 180, true, cPaint);

                // The body runs from the middle of the left cap to ep minus half the height and
                // minus the margin, meeting the right cap, which also ends at ep minus the margin.
                canvas.drawRect((SEEKBARHEIGHT + sp + sp) / 2 - 1, (float) (mSeekTop + 0.5), ep - SEEKBARHEIGHT
                    / 2 - mMargin, (float) (SEEKBARHEIGHT + mSeekTop - 0.5), cPaint);

                RectF oval2 = new RectF(ep - SEEKBARHEIGHT - mMargin, mSeekTop, ep - mMargin, SEEKBARHEIGHT + mSeekTop);
                canvas.drawArc(oval2, 270, 180, true, cPaint);
            }

        }
    }

    /**
     * Background track: half-disc caps at mMargin and mWidth - mMargin joined by a rectangle,
     * drawn before the clip fills so they sit on top.
     */
    private void drawBack(Canvas canvas) {
        RectF oval1 = new RectF(mMargin, mSeekTop, mMargin + SEEKBARHEIGHT + 1, SEEKBARHEIGHT + mSeekTop);
        Paint cPaint = new Paint();
        cPaint.setAntiAlias(true);
        cPaint.setStyle(Paint.Style.FILL);
        LinearGradient lg = new LinearGradient(0, 0, 0, SEEKBARHEIGHT, getResources().getColor(R.color.seek_bar_bg),
                getResources().getColor(R.color.seek_bar_bg), Shader.TileMode.CLAMP);
        cPaint.setShader(lg);
        canvas.drawArc(oval1, 90, 180, true, cPaint);
        canvas.drawRect((mMargin + (mMargin + SEEKBARHEIGHT)) / 2, mSeekTop, mWidth - SEEKBARHEIGHT / 2 - mMargin, mSeekTop
                + SEEKBARHEIGHT, cPaint);

        RectF oval2 = new RectF(mWidth - SEEKBARHEIGHT - mMargin, mSeekTop, mWidth - mMargin, SEEKBARHEIGHT + mSeekTop);
        canvas.drawArc(oval2, 270, 180, true, cPaint);
    }

    /**
     * Example: max 100, usable 360, thumb 20px, x 50 gives x1 180, or 170 when not DVR. x1 is
     * capped at usable minus thumb width (340), and it uses the mThumbTop from the last draw.
     */
    public void setProgress(float x) {
        if (x < 0) {
            x = 0f;
        }
        m_curPos = x;
        float x1 = x / max * getSeekBarWidth();

        if (!mBDVR && x != 0) {
            x1 = x1 - mThumb.getWidth() / 2;
            if (x1 < 0) {
                x1 = 0;
            }
        }
        if (x1 > getSeekBarWidth() - mThumb.getWidth()) {
            x1 = getSeekBarWidth() - mThumb.getWidth();
        }
        mThumbRectF = new RectF(x1, mThumbTop, mThumb.getWidth() + x1, mThumb.getHeight() + mThumbTop);

        mThumbX = x1;
        invalidate();
    }

    public void setDVR(boolean b) {
        mBDVR = b;
    }

    public float getProgress() {
        return m_curPos;
    }

    public void setCanTouch(boolean canTouch) {
        mCanTouch = canTouch;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mCanTouch) {
            float x = event.getX();
            if (x < 0) {
                x = 0;
            }
            if (x > mWidth) {
                x = mWidth;
            }
            // Progress here divides by the full width, not the usable width, e.g. x 200 of 400
            // with max 100 gives 50. It is set before the move clamp below, so getProgress
            // reflects the raw touch.
            m_curPos = x / mWidth * max;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    setPressed(true);
                    if (null != mSeekBarListener) {
                        mSeekBarListener.onStartTrackingTouch(this, x, mHeight);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The thumb stays between the left margin and width minus margin minus thumb
                    // width. The listener gets this clamped pixel x, not a progress value.
                    if (x <= mMargin) {
                        x = mMargin;
                    } else if (x > mWidth - mMargin - mThumb.getWidth()) {
                        x = mWidth - mMargin - mThumb.getWidth();
                    }
                    mThumbRectF = new RectF(x, mThumbTop, mThumb.getWidth() + x, mThumb.getHeight() + mThumbTop);
                    mThumbX = x;
                    invalidate();
                    if (null != mSeekBarListener) {
                        mSeekBarListener.onProgressChanged(this, x, mHeight);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (null != mSeekBarListener) {
                        mSeekBarListener.onStopTrackingTouch(this);
                    }
                    setPressed(false);
                    break;
            }
        }
        // Always consumes the event, even with touch disabled, so parents never receive it.
        return true;
    }

    /**
     * Positions passed to these callbacks are pixel coordinates plus the view height.
     */
    public interface OnDVRSeekBarChangeListener {
        void onStartTrackingTouch(DVRSeekBar seekBar, float x, float y);

        void onStopTrackingTouch(DVRSeekBar seekBar);

        void onProgressChanged(DVRSeekBar seekBar, float x, float y);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mHeight = h;
        mWidth = w;
        if (null != mThumb) {
            // Rescales the thumb to the new usable width (e.g. 180 of 360 becomes 280 of 560).
            // setProgress then recomputes it from m_curPos, so the stored progress decides the
            // final position.
            int x = (int) (mThumbX / (oldw - mMargin * 2) * (w - mMargin * 2));
            mThumbRectF = new RectF(x, mThumbTop, mThumb.getWidth() + x, mThumb.getHeight() + mThumbTop);
            mThumbX = x;
            setProgress(m_curPos);
        }
        invalidate();
    }
}

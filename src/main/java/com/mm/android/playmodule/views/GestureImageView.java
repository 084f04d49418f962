/*
 * Shows a bitmap that zooms in fixed 1.5x steps between 1x and 3.375x by scaling the whole view,
 * and forwards its own clicks to an optional listener. Setting a new bitmap resets the scale to
 * 1x.
 */
package com.mm.android.playmodule.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * A picture that can be zoomed in and out in steps; a tap on it is reported.
 */
public class GestureImageView extends ImageView implements View.OnClickListener {
    private static final float STEP = 1.5f;
    /**
     * Three steps above 1x give 1.5, 2.25, then 3.375; zoomIn clamps here, so a fourth call leaves
     * the scale at 3.375.
     */
    private static final float MAX_SCALE = STEP * STEP * STEP;

    public interface OnGestureClickListener {
        void onClick(View view);
    }

    private OnGestureClickListener mListener;
    private float mScale = 1f;

    public GestureImageView(Context context) {
        this(context, null);
    }

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view is its own click listener, so callers should use setOnGestureClickListener;
        // calling setOnClickListener would replace this routing.
        setOnClickListener(this);
    }

    public void setOnGestureClickListener(OnGestureClickListener listener) {
        mListener = listener;
    }

    public void setBitmap(Bitmap bitmap) {
        setImageBitmap(bitmap);
        // A new picture always starts unzoomed, whatever scale the old one had.
        mScale = 1f;
        setScaleX(1f);
        setScaleY(1f);
    }

    public void zoomIn() {
        zoomTo(Math.min(MAX_SCALE, mScale * STEP));
    }

    public void zoomOut() {
        // Dividing down from 3.375 gives 2.25, 1.5, then 1, and the floor keeps it at 1 after
        // that.
        zoomTo(Math.max(1f, mScale / STEP));
    }

    private void zoomTo(float scale) {
        mScale = scale;
        setScaleX(scale);
        setScaleY(scale);
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            mListener.onClick(this);
        }
    }
}

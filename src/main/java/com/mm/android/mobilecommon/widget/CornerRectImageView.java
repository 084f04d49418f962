/*
 * Clips the image to a rounded rectangle before the normal ImageView drawing runs. The corner
 * radius is worked out once in the constructor and reused on every draw.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView with rounded corners (the snapshot thumbnail).
 */
public class CornerRectImageView extends ImageView {
    private final Path mPath = new Path();
    private final float mRadius;

    public CornerRectImageView(Context context) {
        this(context, null);
    }

    public CornerRectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Multiplying by density turns 4 dp into pixels, e.g. 12 px on a 3.0-density screen.
        mRadius = 4 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The Path is reused, so it is reset first; otherwise each draw would add another
        // rectangle to it.
        mPath.reset();
        mPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), mRadius, mRadius, Path.Direction.CW);
        canvas.clipPath(mPath);
        super.onDraw(canvas);
    }
}

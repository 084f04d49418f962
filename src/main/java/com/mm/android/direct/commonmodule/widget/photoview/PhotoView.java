/*
 * An ImageView that owns a PhotoViewAttacher for scaling and a GestureDetector that sends double
 * taps to whatever listener is set with setOnDoubleTapListener.
 */
package com.mm.android.direct.commonmodule.widget.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * An ImageView that zooms (through its attacher) on a double tap.
 */
public class PhotoView extends ImageView {
    private final PhotoViewAttacher mAttacher;
    private final GestureDetector mDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAttacher = new PhotoViewAttacher(this);
        // SimpleOnGestureListener does nothing itself; only the double-tap listener set later acts
        // on gestures.
        mDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener());
    }

    public PhotoViewAttacher getIPhotoViewImplementation() {
        return mAttacher;
    }

    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        mDetector.setOnDoubleTapListener(listener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Claiming ACTION_DOWN keeps the rest of the gesture coming to this view, so the detector
        // sees the second tap even when neither it nor ImageView consumed the first.
        return mDetector.onTouchEvent(event) || super.onTouchEvent(event)
                || event.getActionMasked() == MotionEvent.ACTION_DOWN;
    }
}

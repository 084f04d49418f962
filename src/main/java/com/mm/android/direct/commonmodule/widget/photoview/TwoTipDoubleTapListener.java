package com.mm.android.direct.commonmodule.widget.photoview;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A double tap on a photo zooms in to twice its size, a second one back to fit.
 */
public class TwoTipDoubleTapListener implements GestureDetector.OnDoubleTapListener {
    private final PhotoViewAttacher mAttacher;

    public TwoTipDoubleTapListener(PhotoViewAttacher attacher) {
        mAttacher = attacher;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        mAttacher.setScale(mAttacher.getScale() > 1f ? 1f : 2f);
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }
}

/*
 * Scales an ImageView equally on both axes about its pivot and remembers the last scale set.
 */
package com.mm.android.direct.commonmodule.widget.photoview;

import android.widget.ImageView;

/**
 * Zooms an ImageView: scale steps and back to fit.
 */
public class PhotoViewAttacher {
    private final ImageView mImageView;
    /**
     * Only changed by setScale; it starts at 1, which is the unscaled size.
     */
    private float mScale = 1f;

    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
    }

    public float getScale() {
        return mScale;
    }

    public void setScale(float scale) {
        mScale = scale;
        mImageView.setScaleX(scale);
        mImageView.setScaleY(scale);
    }
}

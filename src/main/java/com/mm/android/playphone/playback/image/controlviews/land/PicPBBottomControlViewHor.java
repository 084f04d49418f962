/*
 * Landscape picture playback bar that hides itself after a delay, using one posted Runnable so a
 * pending hide can be cancelled.
 */
package com.mm.android.playphone.playback.image.controlviews.land;

import android.content.Context;
import android.util.AttributeSet;

import com.mm.android.playphone.playback.image.controlviews.PicPBBottomControlView;

/**
 * 图片回放横屏控制栏：与竖屏相同，几秒不操作后隐藏
 */
public class PicPBBottomControlViewHor extends PicPBBottomControlView {
    private final Runnable mHide = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
        }
    };

    public PicPBBottomControlViewHor(Context context) {
        super(context);
    }

    public PicPBBottomControlViewHor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void autoHideControlView() {
        // Removing first restarts the countdown: calls at 0 s and 3 s hide the bar at 8 s, not 5
        // s.
        removeCallbacks(mHide);
        postDelayed(mHide, 5000);
    }

    public void showControlView() {
        removeCallbacks(mHide);
        setVisibility(VISIBLE);
    }
}

/*
 * Reports scroll states to a listener: each move event reports TOUCH_SCROLL and cancels any
 * pending check, and lifting the finger starts a check every 50 ms. The check reports FLING while
 * scrollX still changes and IDLE once it stays put between two checks. The checks run on the
 * handler given by setHandler; without one, lifting reports nothing and no IDLE ever comes.
 */
package com.mm.android.playmodule.views.scrollview;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * A horizontal scroll view that tells its listener when it is dragged, flung and comes to rest.
 */
public class CustomHorizontalScrollView extends HorizontalScrollView {

    public enum ScrollType {
        IDLE, TOUCH_SCROLL, FLING
    }

    public interface ScrollViewListener {
        void onScrollChanged(ScrollType scrollType);
    }

    private Handler mHandler;
    private ScrollViewListener mListener;
    /**
     * The scroll position seen at the previous check.
     */
    private int mLastX = -1;
    private final Runnable mCheckIdle = new Runnable() {
        @Override
        public void run() {
            // Compares with the position 50 ms earlier: 300 then 340 reports FLING and checks
            // again, 340 then 340 reports IDLE and stops.
            if (getScrollX() == mLastX) {
                notifyListener(ScrollType.IDLE);
            } else {
                notifyListener(ScrollType.FLING);
                mLastX = getScrollX();
                mHandler.postDelayed(this, 50);
            }
        }
    };

    public CustomHorizontalScrollView(Context context) {
        super(context);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    public void setOnScrollStateChangedListener(ScrollViewListener listener) {
        mListener = listener;
    }

    private void notifyListener(ScrollType type) {
        if (mListener != null) {
            mListener.onScrollChanged(type);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            notifyListener(ScrollType.TOUCH_SCROLL);
            if (mHandler != null) {
                // A new drag cancels a pending check, so a check from an earlier fling can't
                // report IDLE mid-drag.
                mHandler.removeCallbacks(mCheckIdle);
            }
        } else if (ev.getAction() == MotionEvent.ACTION_UP && mHandler != null) {
            mLastX = getScrollX();
            mHandler.postDelayed(mCheckIdle, 50);
        }
        // Always passes the event on so the scroll itself still works.
        return super.onTouchEvent(ev);
    }
}

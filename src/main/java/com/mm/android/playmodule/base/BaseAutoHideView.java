/*
 * A view that fades itself in and out, and hides itself again once
 * PlayConstantHelper.AUTO_HIDE_MENU_TIME passes with no touch. Showing it posts a delayed hide on
 * the view's own Handler, and every touch that passes through re-posts that hide, so the countdown
 * restarts while the user interacts. Each post first removes the pending one, so no more than one
 * hide is queued.
 */
package com.mm.android.playmodule.base;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.mm.android.playmodule.R;
import com.mm.android.playmodule.helper.PlayConstantHelper;

public class BaseAutoHideView extends BaseView implements View.OnClickListener{
    protected Handler mHandler;
    private Animation mHideHorMenuAnimation;
    private Animation mShowHorMenuAnimation;

    public BaseAutoHideView(Context context) {
        super(context);
        initView(context);
    }

    public BaseAutoHideView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BaseAutoHideView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // new Handler() binds to the Looper of the constructing thread, so the delayed hide runs
        // on that thread, normally the UI thread.
        mHandler = new Handler();
        mHideHorMenuAnimation = AnimationUtils.loadAnimation(context, R.anim.alpha_over);
        mShowHorMenuAnimation = AnimationUtils.loadAnimation(context, R.anim.alpha_on);
    }

    /**
     * Hides the view and plays the fade-out once the delay ends without a touch.
     */
    private Runnable mAutoHiderunnable = new Runnable() {

        @Override
        public void run() {
            BaseAutoHideView.this.setVisibility(View.GONE);
            BaseAutoHideView.this.startAnimation(mHideHorMenuAnimation);
        }
    };

    private void startAutoHide() {
        cancelAutoHide();
        mHandler.postDelayed(mAutoHiderunnable, PlayConstantHelper.AUTO_HIDE_MENU_TIME);
    }

    public void autoHideControlView() {
        cancelAutoHide();
        // Toggle: hiding cancels the pending hide and schedules none, while showing starts a fresh
        // countdown.
        if (this.getVisibility() == View.VISIBLE) {
            this.setVisibility(View.GONE);
            this.startAnimation(mHideHorMenuAnimation);
        } else {
            this.setVisibility(View.VISIBLE);
            this.startAnimation(mShowHorMenuAnimation);
            startAutoHide();
        }
    }

    private void cancelAutoHide() {
        mHandler.removeCallbacks(mAutoHiderunnable);
    }

    public void showControlView() {
        this.setVisibility(View.VISIBLE);
        this.startAnimation(mShowHorMenuAnimation);
        startAutoHide();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // Masking strips the pointer index, so secondary-pointer down and up events fall to
        // default and do not restart the countdown.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_CANCEL:
                startAutoHide();
                break;
            default:
                break;
        }
        // The event is still passed on, so the children handle the touch as usual.
        return super.dispatchTouchEvent(ev);
    }
}

package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mm.android.playmodule.mvp.presenter.PreviewPresenter;

/**
 * An overlay on the play window with a minus and a plus button for one setting (which one:
 * setControlType). Its tag says whether it is attached (false until added).
 */
public abstract class PlayChildControlView extends LinearLayout {
    protected PreviewPresenter mPresenter;
    protected int mControlType;
    protected final Button mMinus;
    protected final Button mPlus;

    public PlayChildControlView(Context context) {
        super(context);
        setTag(false);
        setGravity(Gravity.CENTER_VERTICAL);
        mMinus = new Button(context);
        mMinus.setText("-");
        mPlus = new Button(context);
        mPlus.setText("+");
        addView(mMinus);
        addView(mPlus);
        mMinus.setOnTouchListener(new Press(false));
        mPlus.setOnTouchListener(new Press(true));
    }

    public void initPresenter(PreviewPresenter presenter) {
        mPresenter = presenter;
    }

    public void setControlType(int type) {
        mControlType = type;
    }

    /** Where the overlay sits in the play window container: along its bottom. */
    public RelativeLayout.LayoutParams getViewParams() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        return params;
    }

    /** A press of minus or plus (down), and its release (up). */
    protected abstract void onPress(boolean isAdd, boolean isRelease);

    private class Press implements OnTouchListener {
        private final boolean mAdd;

        Press(boolean add) {
            mAdd = add;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                onPress(mAdd, false);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                onPress(mAdd, true);
            }
            return false;
        }
    }
}

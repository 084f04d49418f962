/*
 * Builds its three children in code: two 40 dp square icons pinned to the left and right edges and
 * a title centred in the bar, all vertically centred. Only the icons get this class as click
 * listener; onClick maps the tapped icon to an id and forwards it to the single
 * OnTitleClickListener, if one is set.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The screens' title bar: a left icon, the title and a right icon. A tap on an icon is reported
 * with its id: ID_LEFT (0) or ID_RIGHT (2).
 */
public class CommonTitle extends RelativeLayout implements View.OnClickListener {
    public static final int ID_LEFT = 0;
    public static final int ID_CENTER = 1;
    public static final int ID_RIGHT = 2;

    public interface OnTitleClickListener {
        void onCommonTitleClick(int id);
    }

    private final ImageView mLeft;
    private final TextView mTitle;
    private final ImageView mRight;
    private OnTitleClickListener mListener;

    public CommonTitle(Context context) {
        this(context, null);
    }

    public CommonTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 40 dp converted to pixels here, e.g. 110 px at density 2.75; the cast truncates rather
        // than rounds as DisplayUtil does.
        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        mLeft = new ImageView(context);
        LayoutParams lp = new LayoutParams(size, size);
        lp.addRule(ALIGN_PARENT_LEFT);
        lp.addRule(CENTER_VERTICAL);
        addView(mLeft, lp);
        mTitle = new TextView(context);
        mTitle.setGravity(Gravity.CENTER);
        LayoutParams tp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tp.addRule(CENTER_IN_PARENT);
        addView(mTitle, tp);
        mRight = new ImageView(context);
        LayoutParams rp = new LayoutParams(size, size);
        rp.addRule(ALIGN_PARENT_RIGHT);
        rp.addRule(CENTER_VERTICAL);
        addView(mRight, rp);
        mLeft.setOnClickListener(this);
        mRight.setOnClickListener(this);
    }

    /** A resource id of 0 leaves that icon or the title empty. */
    public void initView(int leftIcon, int rightIcon, int titleStr) {
        // The left icon goes through setIconLeft, which applies the same zero check as the right
        // icon and title below.
        setIconLeft(leftIcon);
        if (rightIcon != 0) {
            mRight.setImageResource(rightIcon);
        }
        // A zero id keeps whatever the icon or title already shows, so initView cannot clear one
        // that was set before.
        if (titleStr != 0) {
            mTitle.setText(titleStr);
        }
    }

    public void setIconLeft(int leftIcon) {
        if (leftIcon != 0) {
            mLeft.setImageResource(leftIcon);
        }
    }

    public void setVisibleRight(int visibility) {
        // Takes a View visibility constant; hiding the right icon leaves the title where it is,
        // since the title is centred on the parent, not placed beside the icons.
        mRight.setVisibility(visibility);
    }

    public void setOnTitleClickListener(OnTitleClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            // Any clicked view other than mLeft is reported as ID_RIGHT, which holds because only
            // the two icons carry this listener.
            mListener.onCommonTitleClick(v == mLeft ? ID_LEFT : ID_RIGHT);
        }
    }
}

/*
 * A three-segment password strength indicator that inflates red, yellow and blue bars into itself;
 * updateBar recolours them from a numeric level, colouring more segments as the level rises and
 * greying the rest.
 */
package com.mm.android.direct.commonmodule.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.direct.cspsslite.R;

public class PwdStrengthBar extends LinearLayout {

    /**
     * These are the segment views from the inflated layout. updateBar only changes their
     * background colours, so initView must have run first, and every constructor makes sure it
     * does.
     */
    private TextView mRedBar;
    private TextView mYellowBar;
    private TextView mBlueBar;

    public PwdStrengthBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    public PwdStrengthBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PwdStrengthBar(Context context) {
        this(context, null);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Passing this as the root attaches the layout's children to this LinearLayout, so the
        // returned view is this widget and the lookups below search its children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.pwd_strength_bar, this);
        mRedBar = (TextView) view.findViewById(R.id.pwd_strength_bar_red);
        mYellowBar = (TextView) view.findViewById(R.id.pwd_strength_bar_yellow);
        mBlueBar = (TextView) view.findViewById(R.id.pwd_strength_bar_blue);
    }

    /**
     * Thresholds are checked from the top. A level of 70 or more colours all three bars. A level
     * from 50 to 69 colours red and yellow and greys blue. Anything lower, including zero or
     * negative values, colours only red. For example, level 60 fails the first test and passes the
     * second, giving red, yellow, grey.
     */
    public void updateBar(int level) {
        if (level >= 70) {
            mRedBar.setBackgroundColor(
                    this.getResources().getColor(com.mm.android.playmodule.R.color.dev_pwd_strength_red));
            mYellowBar.setBackgroundColor(
                    this.getResources().getColor(com.mm.android.playmodule.R.color.dev_pwd_strength_yellow));
            mBlueBar.setBackgroundColor(
                    this.getResources().getColor(com.mm.android.playmodule.R.color.dev_pwd_strength_blue));
        } else if (level >= 50) {
            mRedBar.setBackgroundColor(
                    this.getResources().getColor(com.mm.android.playmodule.R.color.dev_pwd_strength_red));
            mYellowBar.setBackgroundColor(
                    this.getResources().getColor(com.mm.android.playmodule.R.color.dev_pwd_strength_yellow));
            mBlueBar.setBackgroundColor(
                    this.getResources().getColor(com.mm.android.playmodule.R.color.dev_pwd_strength_gray));
        } else {
            mRedBar.setBackgroundColor(
                    this.getResources().getColor(com.mm.android.playmodule.R.color.dev_pwd_strength_red));
            mYellowBar.setBackgroundColor(
                    this.getResources().getColor(com.mm.android.playmodule.R.color.dev_pwd_strength_gray));
            mBlueBar.setBackgroundColor(
                    this.getResources().getColor(com.mm.android.playmodule.R.color.dev_pwd_strength_gray));
        }
    }

}

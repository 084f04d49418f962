/*
 * Shows the page position as current/count in a single TextView created in code, centred in this
 * horizontal layout; the other setters style that text or the layout behind it.
 */
package com.mm.android.playmodule.views.pageTips;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The page indicator over the play window: "current/count".
 */
public class PageTips extends LinearLayout {
    private final TextView mText;

    public PageTips(Context context) {
        this(context, null);
    }

    public PageTips(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        mText = new TextView(context);
        addView(mText);
    }

    /** current counts from 1. */
    public void setCurrentTip(int count, int current, boolean isPort) {
        // Written as given with no range check, so count 4 and current 2 show 2/4.
        mText.setText(current + "/" + count);
    }

    /**
     * Only the text's own background; setBackGroud sets the whole layout's background behind it.
     */
    public void setTextBackground(int resId) {
        mText.setBackgroundResource(resId);
    }

    public void setBackGroud(int resId) {
        setBackgroundResource(resId);
    }

    public void setTextColor(int color) {
        mText.setTextColor(color);
    }

    public CharSequence getText() {
        return mText.getText();
    }
}

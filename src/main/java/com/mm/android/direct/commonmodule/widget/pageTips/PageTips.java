package com.mm.android.direct.commonmodule.widget.pageTips;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The page marks under a guide pager. GuideActivity only declares one.
 */
public class PageTips extends LinearLayout {
    public PageTips(Context context) {
        super(context);
    }

    public PageTips(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

package com.mm.android.direct.commonmodule.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The snapshot thumbnail with rounded corners, as the older screens name it: mobilecommon's
 * CornerRectImageView.
 */
public class CornerRectImageView extends com.mm.android.mobilecommon.widget.CornerRectImageView {
    public CornerRectImageView(Context context) {
        super(context);
    }

    public CornerRectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

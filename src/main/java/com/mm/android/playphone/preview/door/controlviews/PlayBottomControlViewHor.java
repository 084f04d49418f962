/*
 * Provides the landscape door bottom bar; both constructors only call the parent, so its layout,
 * click routing and modes are all inherited unchanged.
 */
package com.mm.android.playphone.preview.door.controlviews;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 门禁预览横屏底部控制栏：按钮与竖屏相同
 */
public class PlayBottomControlViewHor extends PlayBottomControlView {

    public PlayBottomControlViewHor(Context context) {
        super(context);
    }

    public PlayBottomControlViewHor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

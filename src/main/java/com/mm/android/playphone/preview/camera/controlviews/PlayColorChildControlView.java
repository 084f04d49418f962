package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;

/**
 * Brightness (type 4), contrast (5), hue (6) and saturation (7): a step down or up per tap.
 */
public class PlayColorChildControlView extends PlayChildControlView {

    public PlayColorChildControlView(Context context) {
        super(context);
    }

    @Override
    protected void onPress(boolean isAdd, boolean isRelease) {
        if (isRelease) {
            mPresenter.colorControl(mControlType, isAdd);
        }
    }
}

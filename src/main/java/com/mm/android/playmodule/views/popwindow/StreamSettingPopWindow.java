package com.mm.android.playmodule.views.popwindow;

import android.app.Activity;
import android.view.View;

/**
 * The phone's stream settings pop: its content view (scrolling, the pop is 120dp high) holds the
 * encode settings the presenter fills (FreamSettingView) once the device has answered, so there
 * is nothing to draw here.
 */
public class StreamSettingPopWindow extends BasePopWindow {

    public StreamSettingPopWindow(View contentView, int width, int height) {
        super(contentView, width, height);
        setFocusable(true);
        setOutsideTouchable(true);
    }

    @Override
    public void drawContent(Activity context) {
    }
}

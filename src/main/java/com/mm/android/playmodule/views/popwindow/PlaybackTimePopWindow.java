package com.mm.android.playmodule.views.popwindow;

import android.app.Activity;
import android.view.View;

/**
 * Shows the time under the finger while the cloud playback bar is dragged.
 */
public class PlaybackTimePopWindow extends BasePopWindow {

    public PlaybackTimePopWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    @Override
    public void drawContent(Activity context) {
    }
}

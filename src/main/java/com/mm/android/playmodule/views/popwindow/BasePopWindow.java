package com.mm.android.playmodule.views.popwindow;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Base of the play screens' pop windows: made on a content view, then drawn (filled) once shown.
 */
public abstract class BasePopWindow extends PopupWindow {

    public BasePopWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public abstract void drawContent(Activity context);

    public void drawContent(Activity context, boolean isPort) {
        drawContent(context);
    }

    public void updateContent(Activity context, boolean isPort) {
    }
}

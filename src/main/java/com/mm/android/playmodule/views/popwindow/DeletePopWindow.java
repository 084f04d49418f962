package com.mm.android.playmodule.views.popwindow;

import android.app.Activity;
import android.view.View;

/**
 * The bar over the play window a dragged window is dropped on to close it; its content view is
 * selected while the window is over it.
 */
public class DeletePopWindow extends BasePopWindow {

    public DeletePopWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    @Override
    public void drawContent(Activity context) {
        getContentView().setSelected(false);
    }
}

/*
 * Exposes seek-bar callbacks alongside progress, toast, refresh and finish calls, so the
 * controller can drive the PIR screen without the activity class.
 */
package com.mm.android.direct.cloud.devicemanager.mInterface;

import android.util.SparseBooleanArray;
import android.widget.SeekBar;

/**
 * The VTO PIR screen as VTOMotionController drives it.
 */
public interface IVTOMotionView {
    void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

    void onStartTrackingTouch(SeekBar seekBar);

    void onStopTrackingTouch(SeekBar seekBar);

    void showProgressDialog();

    void hideProgressDialog();

    void refreshVTOMotionView(SparseBooleanArray state, int radius);

    /**
     * Takes an isOk status beside the message resource.
     */
    void showToast(int resId, int isOk);

    void showToast(int resId);

    void viewFinish();
}

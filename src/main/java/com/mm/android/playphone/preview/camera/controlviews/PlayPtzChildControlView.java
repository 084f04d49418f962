/*
 * Maps this child control's type and direction to a PTZ operation and forwards both the press and
 * the release to the presenter. A press on focus with isAdd set sends focus_add with isRelease
 * false, and lifting the finger sends focus_add again with isRelease true.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;

import com.mm.android.playmodule.dipatcher.PTZDispatcher;

/**
 * PTZ zoom (type 1), focus (2) and aperture (3): held while a button is pressed.
 */
public class PlayPtzChildControlView extends PlayChildControlView {

    public PlayPtzChildControlView(Context context) {
        super(context);
    }

    @Override
    protected void onPress(boolean isAdd, boolean isRelease) {
        PTZDispatcher.PtzOperationType type;
        if (mControlType == 1) {
            type = isAdd ? PTZDispatcher.PtzOperationType.zoomin : PTZDispatcher.PtzOperationType.zoomout;
        } else if (mControlType == 2) {
            type = isAdd ? PTZDispatcher.PtzOperationType.focus_add : PTZDispatcher.PtzOperationType.focus_dec;
        } else {
            type = isAdd ? PTZDispatcher.PtzOperationType.aperture_add : PTZDispatcher.PtzOperationType.aperture_dec;
        }
        mPresenter.ptzChildControl(type, isRelease, false);
    }
}

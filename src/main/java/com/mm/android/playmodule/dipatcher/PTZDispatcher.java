/*
 * Turns the preview screen's PTZ input into device commands. ptzAction asks the model for PTZ
 * rights. On the Handler's reply it either puts the window into PTZ mode and maximizes it, or
 * shows a toast. The control methods pass direction, zoom, focus and aperture on to
 * DeviceSpecialManager. ptzControl remembers the single held operation in mRunningType, so that a
 * rudder release or a change of direction stops it first. ptzControlAutoStop sends a one-shot
 * command through the model instead.
 */
package com.mm.android.playmodule.dipatcher;

import android.os.Message;
import android.widget.Toast;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseDispatcher;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayErrorCode;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.manager.DMSSPlayManager;
import com.mm.android.playmodule.manager.DeviceSpecialManager;
import com.mm.android.playmodule.mvp.constract.BasePreviewConstract;
import com.mm.android.playmodule.mvp.model.IBasePlayModel;
import com.mm.android.playmodule.mvp.model.IPreviewModel;
import com.mm.android.playmodule.mvp.presenter.BasePlayPresenter;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.lang.ref.WeakReference;

/**
 * 云台控制：进入云台模式（查权限、最大化窗口）和方向、变倍、聚焦、光圈命令
 */
public class PTZDispatcher<T extends BasePreviewConstract.View, F extends IBasePlayModel>
        extends BaseDispatcher<T, F> {

    public enum PtzOperationType {
        up, down, left, right, leftUp, leftDown, rightUp, rightDown,
        zoomin, zoomout, focus_add, focus_dec, aperture_add, aperture_dec, unknow
    }

    public PTZDispatcher(WeakReference<T> view, F model, DMSSPlayManager playManager,
                         DeviceSpecialManager specialManager, BasePlayPresenter presenter) {
        super(view, model, playManager, specialManager, presenter);
    }

    /**
     * 进入云台模式：有云台权限时窗口进入云台模式并最大化，界面打开云台控制
     */
    public void ptzAction(final int winIndex, boolean isPaas, Camera camera) {
        WindowInfo windowInfo = PlayHelper.getWindowInfoByWindow(mPlayManager.getWindowChannelInfo(winIndex));
        // The wait dialog opened here is closed first in every reply the handler gets.
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                mView.get().hideProgressDialog();
                // what 1 carries a PlayErrorCode result; what 2 carries an error code, which the
                // main provider turns into text.
                if (msg.what == 1) {
                    int code = (int) msg.obj;
                    if (code == PlayErrorCode.PTZ_PERMISSION_HAS) {
                        // Records whether the page already showed a single cell before PTZ; only a
                        // page with several cells is then maximized to the chosen window.
                        mPresenter.updatePreMaxState(mPlayManager.getCellInPage() == 1);
                        mPresenter.setWindowMode(PlayHelper.WindowMode.ptz);
                        mPlayManager.setPtzEnable(winIndex, true);
                        if (mPlayManager.getCellInPage() != 1) {
                            mPlayManager.maxWindow(winIndex);
                        }
                        PlayHelper.notifyPlayEvent(PlayEvent.PTZ_OPEN_ACTION);
                    } else if (code == PlayErrorCode.PTZ_ABILITY_NO) {
                        mView.get().showToastInfo(R.string.livepreview_function_paas_not_support, Toast.LENGTH_SHORT);
                    } else {
                        mView.get().showToastInfo(R.string.common_msg_no_permission, Toast.LENGTH_SHORT);
                    }
                } else if (msg.what == 2 && msg.obj instanceof Integer) {
                    mView.get().showToastInfo(ProviderManager.getDMSSMainProvider().getErrorStr(mView.get().getContextInfo(), (int) msg.obj, ""), Toast.LENGTH_SHORT);
                }
            }
        };
        ((IPreviewModel) mModel).hasPTZPermisson(windowInfo, isPaas, handler);
    }

    /** The direction the rudder is holding, stopped when it is let go. */
    private PtzOperationType mRunningType;

    /**
     * 方向/变倍/聚焦/光圈：开始或停止。The rudder sends unknow with param 1 when it is let go: the
     * running direction is stopped.
     */
    public void ptzControl(int winIndex, PtzOperationType type, boolean isPaas, int param, boolean isStop) {
        if (type == PtzOperationType.unknow) {
            // A release with nothing running, or with a param other than 1, does nothing.
            if (param == 1 && mRunningType != null) {
                mSpecialManager.notifyPtzControl(winIndex, mRunningType, true, false);
                mRunningType = null;
            }
            return;
        }
        // Moving straight from one held direction to another, e.g. from up to left, first sends a
        // stop for up and then the start for left.
        if (mRunningType != null && mRunningType != type) {
            mSpecialManager.notifyPtzControl(winIndex, mRunningType, true, false);
        }
        // A stop clears the remembered operation; a start becomes the one that a later release or
        // switch will stop.
        mRunningType = isStop ? null : type;
        mSpecialManager.notifyPtzControl(winIndex, type, isStop, false);
    }

    /**
     * 一次命令：发送后设备自动停止
     */
    public void ptzControlAutoStop(int winIndex, int command, byte param1, byte param2) {
        WindowInfo windowInfo = PlayHelper.getWindowInfoByWindow(mPlayManager.getWindowChannelInfo(winIndex));
        ((IPreviewModel) mModel).ptzControlNetSdkAutoStop(command, param1, param2, windowInfo);
    }

    /**
     * 云台子面板（变倍、聚焦、光圈）按下和松开
     */
    public void ptzChildControl(int winIndex, PtzOperationType type, boolean isStop, boolean isMulControl) {
        // Leaves mRunningType alone, so a rudder release never stops sub-panel zoom, focus or
        // aperture presses.
        mSpecialManager.notifyPtzControl(winIndex, type, isStop, isMulControl);
    }
}

/*
 * Portrait centre area of camera preview. It holds five panels, and showCenterView keeps exactly
 * one of them visible, starting with the common buttons. Talk, snap, record, memory, colour reset,
 * rain brush and PIR clicks call PreviewPresenter directly. Zoom, focus, aperture and the four
 * colour buttons instead post a play event carrying a type number, so a listener elsewhere adds
 * the matching overlay. Panel close buttons post RESTORE_DEFAULT_VIEW_ACTION instead of switching
 * panels here. initPresenter must run before any click or rudder move, because both use mPresenter
 * without a check.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.dipatcher.PTZDispatcher;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayConstantHelper;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.PreviewPresenter;
import com.mm.android.playmodule.views.rudder.Rudder;

/**
 * 竖屏中部控制区：对讲、抓图、录像、记忆预览四个按钮，以及云台、图像配置、雨刷、PIR 面板
 */
public class PlayCenterControlView extends BaseView {

    /**
     * Each value maps to one panel in showCenterView, and common is the four-button panel.
     */
    public enum CenterMode {
        common, ptz, config, rainbrush, pir
    }

    private PreviewPresenter mPresenter;
    private View mCommonPanel;
    private View mPtzPanel;
    private View mConfigPanel;
    private View mRainBrushPanel;
    private View mPirPanel;
    private View mTalkBtn;
    private View mSnapBtn;
    private View mRecordBtn;
    private View mMemoryBtn;

    public PlayCenterControlView(Context context) {
        super(context);
        init(context);
    }

    public PlayCenterControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PlayCenterControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.play_preview_center_control, this);
        mCommonPanel = findViewById(R.id.center_common_panel);
        mPtzPanel = findViewById(R.id.center_ptz_panel);
        mConfigPanel = findViewById(R.id.center_config_panel);
        mRainBrushPanel = findViewById(R.id.center_rainbrush_panel);
        mPirPanel = findViewById(R.id.center_pir_panel);
        mTalkBtn = findViewById(R.id.center_talk);
        mSnapBtn = findViewById(R.id.center_snap);
        mRecordBtn = findViewById(R.id.center_record);
        mMemoryBtn = findViewById(R.id.center_memory);
        // Every id in this list reaches onClick. The four close ids are the only ones it does not
        // match by name, so they fall to its last branch.
        int[] clickable = {R.id.center_talk, R.id.center_snap, R.id.center_record, R.id.center_memory,
                R.id.ptz_zoom, R.id.ptz_focus, R.id.ptz_aperture, R.id.ptz_close,
                R.id.color_brightness, R.id.color_contrast, R.id.color_hue, R.id.color_saturation, R.id.color_reset,
                R.id.config_close, R.id.rainbrush_once, R.id.rainbrush_continuous, R.id.rainbrush_stop,
                R.id.rainbrush_close, R.id.pir_light_on, R.id.pir_light_off, R.id.pir_sound_on, R.id.pir_sound_off,
                R.id.pir_close};
        for (int id : clickable) {
            findViewById(id).setOnClickListener(this);
        }
        ((Rudder) findViewById(R.id.center_rudder)).setRudderListener(new Rudder.RudderListener() {
            @Override
            public void onSteeringWheelChanged(int action, PTZDispatcher.PtzOperationType type) {
                // The second argument is 1 only when the rudder reports unknow, and 0 for every
                // other direction. The action value is not passed on.
                mPresenter.ptzControl(type, type == PTZDispatcher.PtzOperationType.unknow ? 1 : 0, false);
            }
        });
        // The view starts on the common buttons, so the panels stay hidden until showCenterView is
        // called with another mode.
        showCenterView(CenterMode.common);
    }

    public void initPresenter(PreviewPresenter presenter) {
        mPresenter = presenter;
    }

    public void showCenterView(CenterMode mode) {
        // All five panels are set on every call, so switching never leaves two panels visible.
        mCommonPanel.setVisibility(mode == CenterMode.common ? VISIBLE : GONE);
        mPtzPanel.setVisibility(mode == CenterMode.ptz ? VISIBLE : GONE);
        mConfigPanel.setVisibility(mode == CenterMode.config ? VISIBLE : GONE);
        mRainBrushPanel.setVisibility(mode == CenterMode.rainbrush ? VISIBLE : GONE);
        mPirPanel.setVisibility(mode == CenterMode.pir ? VISIBLE : GONE);
    }

    /** Back to the four buttons (a control elsewhere was used). */
    public void resetViews() {
        // resetViews and resetUI do the same thing: both return to the common panel.
        showCenterView(CenterMode.common);
    }

    public void resetUI() {
        showCenterView(CenterMode.common);
    }

    /** Push launches: no memory preview. */
    public void change2RestrictMode() {
        mMemoryBtn.setEnabled(false);
        // Half alpha dims the memory button along with disabling it.
        mMemoryBtn.setAlpha(0.5f);
    }

    public void updateMemoryIcon(boolean isShowClose) {
        mMemoryBtn.setSelected(isShowClose);
    }

    public void updateRecordBtn(boolean isOpen) {
        mRecordBtn.setSelected(isOpen);
    }

    public void updateTalkBtn(boolean isOpen) {
        mTalkBtn.setSelected(isOpen);
    }

    private void addChildControl(String event, int type) {
        Bundle bundle = new Bundle();
        // The overlay kind travels under "integer_param" in the event bundle.
        bundle.putInt("integer_param", type);
        PlayHelper.notifyPlayEvent(event, bundle);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.center_talk) {
            mPresenter.talkAction();
        } else if (id == R.id.center_snap) {
            mPresenter.snapPic(PlayConstantHelper.DEFAULT_INDEX);
        } else if (id == R.id.center_record) {
            mPresenter.recordAction(PlayConstantHelper.DEFAULT_INDEX);
        } else if (id == R.id.center_memory) {
            mPresenter.memorySwitchAction();
        } else if (id == R.id.ptz_zoom) {
            // The zoom, focus and aperture buttons send types 1, 2 and 3 with the PTZ event. The
            // colour buttons below send 4 to 7 with the colour event.
            addChildControl(PlayEvent.ADD_PTZ_CONTROL_VIEW_ACTION, 1);
        } else if (id == R.id.ptz_focus) {
            addChildControl(PlayEvent.ADD_PTZ_CONTROL_VIEW_ACTION, 2);
        } else if (id == R.id.ptz_aperture) {
            addChildControl(PlayEvent.ADD_PTZ_CONTROL_VIEW_ACTION, 3);
        } else if (id == R.id.color_brightness) {
            addChildControl(PlayEvent.ADD_COLOR_CONTROL_VIEW_ACTION, 4);
        } else if (id == R.id.color_contrast) {
            addChildControl(PlayEvent.ADD_COLOR_CONTROL_VIEW_ACTION, 5);
        } else if (id == R.id.color_hue) {
            addChildControl(PlayEvent.ADD_COLOR_CONTROL_VIEW_ACTION, 6);
        } else if (id == R.id.color_saturation) {
            addChildControl(PlayEvent.ADD_COLOR_CONTROL_VIEW_ACTION, 7);
        } else if (id == R.id.color_reset) {
            // Colour reset calls the presenter at once with type 8, with no overlay involved.
            mPresenter.colorControl(8, false);
        } else if (id == R.id.rainbrush_once) {
            // Once, continuous and stop each pass their own fixed code, with 0 as the second
            // argument.
            mPresenter.rainBrushControl(428, 0);
        } else if (id == R.id.rainbrush_continuous) {
            mPresenter.rainBrushControl(429, 0);
        } else if (id == R.id.rainbrush_stop) {
            mPresenter.rainBrushControl(430, 0);
        } else if (id == R.id.pir_light_on || id == R.id.pir_light_off) {
            // The first argument picks light (0) or sound (1), and the boolean is true for the on
            // button.
            mPresenter.pirControl(0, id == R.id.pir_light_on);
        } else if (id == R.id.pir_sound_on || id == R.id.pir_sound_off) {
            mPresenter.pirControl(1, id == R.id.pir_sound_on);
        } else {
            // a panel's close: back to the buttons
            PlayHelper.notifyPlayEvent(PlayEvent.RESTORE_DEFAULT_VIEW_ACTION);
        }
    }
}

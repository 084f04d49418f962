/*
 * Inflates the playback bottom bar and routes its sound, fisheye, cut and close-all buttons to a
 * PlaybackPresenter for the default window index. Restrict mode disables cut and close-all, and
 * updateRecordState keeps cut disabled while recording or in restrict mode. initPresenter must be
 * called before any button is clicked.
 */
package com.mm.android.playphone.playback.camera.controlviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.helper.PlayConstantHelper;
import com.mm.android.playmodule.mvp.presenter.PlaybackPresenter;

/**
 * 回放竖屏底部菜单：声音、鱼眼、录像剪切、关闭全部
 */
public class PBBottomControlView extends BaseView {
    private PlaybackPresenter mPresenter;
    /**
     * Once set it is never cleared here, so later record updates cannot re-enable cut.
     */
    private boolean mIsRestrictMode;

    public PBBottomControlView(Context context) {
        super(context);
        init(context);
    }

    public PBBottomControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.play_playback_bottom_control, this);
        int[] ids = {R.id.pb_sound, R.id.pb_fisheye, R.id.pb_cut, R.id.pb_close_all};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    public void initPresenter(PlaybackPresenter presenter) {
        mPresenter = presenter;
    }

    public void change2RestrictMode() {
        mIsRestrictMode = true;
        findViewById(R.id.pb_cut).setEnabled(false);
        findViewById(R.id.pb_close_all).setEnabled(false);
    }

    public void updateSoundState(boolean isOn) {
        findViewById(R.id.pb_sound).setSelected(isOn);
    }

    public void updateFishEyeState(boolean isOn) {
        findViewById(R.id.pb_fisheye).setSelected(isOn);
    }

    public void updateRecordState(boolean isRecording) {
        // Cut is enabled only when not recording and not restricted; recording stopped in restrict
        // mode still leaves it disabled.
        findViewById(R.id.pb_cut).setEnabled(!isRecording && !mIsRestrictMode);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.pb_sound) {
            mPresenter.audioAction(PlayConstantHelper.DEFAULT_INDEX);
        } else if (id == R.id.pb_fisheye) {
            mPresenter.fishEyeAction(PlayConstantHelper.DEFAULT_INDEX, true);
        } else if (id == R.id.pb_cut) {
            mPresenter.cutRecordAction();
        } else if (id == R.id.pb_close_all) {
            // Close-all calls reset on the presenter.
            mPresenter.reset();
        }
    }
}

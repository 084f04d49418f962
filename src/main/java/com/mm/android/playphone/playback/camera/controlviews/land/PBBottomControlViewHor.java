/*
 * Landscape control bar for camera playback, built on BaseAutoHideView. It inflates its layout,
 * keeps the DateSeekBar, and sends button clicks to PlaybackPresenter. The update methods let the
 * presenter side set the selected state of the play, record, sound and fisheye buttons. Each
 * update looks the button up again with findViewById instead of keeping a field. initPresenter
 * must be called before any click reaches onClick.
 */
package com.mm.android.playphone.playback.camera.controlviews.land;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseAutoHideView;
import com.mm.android.playmodule.helper.PlayConstantHelper;
import com.mm.android.playmodule.mvp.presenter.PlaybackPresenter;
import com.mm.android.playmodule.views.timebar.DateSeekBar;

/**
 * 回放横屏底部控制栏（自动隐藏）：时间条、播放/暂停、慢放、快放、抓图、录像、声音、鱼眼
 */
public class PBBottomControlViewHor extends BaseAutoHideView {
    private PlaybackPresenter mPresenter;
    private DateSeekBar mSeekBar;

    public PBBottomControlViewHor(Context context) {
        super(context);
        init(context);
    }

    public PBBottomControlViewHor(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.play_playback_bottom_control_land, this);
        // The seek bar is only stored here; getLandDateSeekBar hands it out so other code can fill
        // and drive it.
        mSeekBar = (DateSeekBar) findViewById(R.id.land_seek_bar);
        // The seek bar is not in this list, so only these seven buttons route through onClick.
        int[] ids = {R.id.pb_h_play, R.id.pb_h_slow, R.id.pb_h_fast, R.id.pb_h_snap, R.id.pb_h_record, R.id.pb_h_sound, R.id.pb_h_fisheye};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    public void initPresenter(PlaybackPresenter presenter) {
        mPresenter = presenter;
    }

    public DateSeekBar getLandDateSeekBar() {
        return mSeekBar;
    }

    public void change2RestrictMode() {
        // Unlike the portrait row, this bar has no frame button, so restrict mode disables only
        // slow and fast.
        findViewById(R.id.pb_h_slow).setEnabled(false);
        findViewById(R.id.pb_h_fast).setEnabled(false);
    }

    public void updatePlayBtn(boolean isPlaying) {
        findViewById(R.id.pb_h_play).setSelected(isPlaying);
    }

    public void updateRecordState(boolean isRecording) {
        findViewById(R.id.pb_h_record).setSelected(isRecording);
    }

    public void updateSoundState(boolean isOn) {
        findViewById(R.id.pb_h_sound).setSelected(isOn);
    }

    public void updateFishEyeState(boolean isOn) {
        findViewById(R.id.pb_h_fisheye).setSelected(isOn);
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first for every click, before the presenter action below.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.pb_h_play) {
            mPresenter.playAction();
        } else if (id == R.id.pb_h_slow) {
            mPresenter.setPlaySpeed(false);
        } else if (id == R.id.pb_h_fast) {
            mPresenter.setPlaySpeed(true);
        } else if (id == R.id.pb_h_snap) {
            mPresenter.snapPic(PlayConstantHelper.DEFAULT_INDEX);
        } else if (id == R.id.pb_h_record) {
            mPresenter.recordAction(PlayConstantHelper.DEFAULT_INDEX);
        } else if (id == R.id.pb_h_sound) {
            // Sound, snapshot and record all target PlayConstantHelper.DEFAULT_INDEX. Fisheye also
            // passes a fixed true.
            mPresenter.audioAction(PlayConstantHelper.DEFAULT_INDEX);
        } else if (id == R.id.pb_h_fisheye) {
            mPresenter.fishEyeAction(PlayConstantHelper.DEFAULT_INDEX, true);
        }
    }
}

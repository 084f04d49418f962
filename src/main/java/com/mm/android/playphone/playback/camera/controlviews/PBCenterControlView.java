/*
 * Portrait control row for camera playback. It inflates its layout and registers itself as the
 * click listener of six buttons. Each click is turned into one PlaybackPresenter call.
 * initPresenter must run before the first click, because onClick uses mPresenter without a null
 * check. The mode methods only change whether buttons are enabled.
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
 * 回放竖屏中部控制：播放/暂停、慢放、快放、单帧、抓图、录像
 */
public class PBCenterControlView extends BaseView {
    private PlaybackPresenter mPresenter;
    private View mPlayBtn;

    public PBCenterControlView(Context context) {
        super(context);
        init(context);
    }

    public PBCenterControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.play_playback_center_control, this);
        // Every id here must exist in play_playback_center_control, or findViewById returns null
        // and the loop throws.
        int[] ids = {R.id.pb_play, R.id.pb_slow, R.id.pb_fast, R.id.pb_frame, R.id.pb_snap, R.id.pb_record};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
        mPlayBtn = findViewById(R.id.pb_play);
    }

    public void initPresenter(PlaybackPresenter presenter) {
        mPresenter = presenter;
    }

    public void updatePlayBtn(boolean isPlaying) {
        // The play button's selected state mirrors the playing flag that callers pass in.
        mPlayBtn.setSelected(isPlaying);
    }

    /** Push launches: one window, no speed or frame control. */
    public void change2RestrictMode() {
        // This only disables buttons, and nothing in this class turns slow or fast back on.
        findViewById(R.id.pb_slow).setEnabled(false);
        findViewById(R.id.pb_fast).setEnabled(false);
        findViewById(R.id.pb_frame).setEnabled(false);
    }

    /** A PaaS window: no frame stepping. */
    public void change2PassMode(boolean isPaas) {
        // This call can enable the button as well as disable it: change2PassMode(false) after
        // change2RestrictMode turns the frame button back on.
        findViewById(R.id.pb_frame).setEnabled(!isPaas);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.pb_play) {
            mPresenter.playAction();
        } else if (id == R.id.pb_slow) {
            // The boolean selects the direction: false for the slow button, true for the fast one.
            mPresenter.setPlaySpeed(false);
        } else if (id == R.id.pb_fast) {
            mPresenter.setPlaySpeed(true);
        } else if (id == R.id.pb_frame) {
            mPresenter.playOneFrameAction();
        } else if (id == R.id.pb_snap) {
            // Snapshot and record both act on PlayConstantHelper.DEFAULT_INDEX, not on a window
            // chosen here.
            mPresenter.snapPic(PlayConstantHelper.DEFAULT_INDEX);
        } else if (id == R.id.pb_record) {
            mPresenter.recordAction(PlayConstantHelper.DEFAULT_INDEX);
        }
    }
}

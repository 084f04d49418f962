/*
 * Builds the door preview's bottom control bar and routes each button tap to the
 * DoorPreviewPresenter. init inflates the layout, registers this view as the click listener of all
 * nine buttons and caches the talk, mute and stream buttons. setMode switches between the common
 * set and the call set of buttons. The update and enable methods let the presenter mirror its
 * state back onto those buttons. initPresenter must run before any tap, because onClick calls
 * mPresenter directly.
 */
package com.mm.android.playphone.preview.door.controlviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.dipatcher.StreamDispatcher;
import com.mm.android.playmodule.helper.PlayConstantHelper;
import com.mm.android.playmodule.mvp.presenter.DoorPreviewPresenter;

/**
 * 门禁预览底部控制栏：播放/停止、声音、码流、抓图、录像、对讲、静音、开锁；呼叫模式下只有接听、
 * 静音和开锁
 */
public class PlayBottomControlView extends BaseView {

    public enum Mode {
        common, call
    }

    protected DoorPreviewPresenter mPresenter;
    private View mTalkBtn;
    private View mMuteBtn;
    private View mStreamBtn;

    public PlayBottomControlView(Context context) {
        super(context);
        init(context);
    }

    public PlayBottomControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.play_door_bottom_control, this);
        int[] ids = {R.id.door_play, R.id.door_sound, R.id.door_stream, R.id.door_snap, R.id.door_record,
                R.id.door_talk, R.id.door_mute, R.id.door_unlock, R.id.door_answer};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
        mTalkBtn = findViewById(R.id.door_talk);
        mMuteBtn = findViewById(R.id.door_mute);
        mStreamBtn = findViewById(R.id.door_stream);
        // Mute starts disabled and half transparent until the presenter enables it.
        enableMuteBtn(false);
    }

    public void initPresenter(DoorPreviewPresenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Only the common buttons and answer change here; mute and unlock are never touched, so they
     * keep whatever visibility they already had in both modes.
     */
    public void setMode(Mode mode) {
        int common = mode == Mode.common ? VISIBLE : GONE;
        findViewById(R.id.door_play).setVisibility(common);
        findViewById(R.id.door_sound).setVisibility(common);
        findViewById(R.id.door_stream).setVisibility(common);
        findViewById(R.id.door_snap).setVisibility(common);
        findViewById(R.id.door_record).setVisibility(common);
        mTalkBtn.setVisibility(common);
        findViewById(R.id.door_answer).setVisibility(mode == Mode.call ? VISIBLE : GONE);
    }

    public void updateStreamBtn(boolean isHd) {
        mStreamBtn.setSelected(isHd);
    }

    public void updateTalkBtn(boolean isTalk) {
        mTalkBtn.setSelected(isTalk);
    }

    /**
     * Disabled mute is drawn at alpha 0.5 and enabled mute at full opacity, so the state stays
     * visible even where the drawable has no disabled look.
     */
    public void enableMuteBtn(boolean enable) {
        mMuteBtn.setEnabled(enable);
        mMuteBtn.setAlpha(enable ? 1f : 0.5f);
    }

    public void setMuteBtnSelected(boolean selected) {
        mMuteBtn.setSelected(selected);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.door_play) {
            mPresenter.playOrStopAction();
        } else if (id == R.id.door_sound) {
            mPresenter.audioAction(PlayConstantHelper.DEFAULT_INDEX);
        } else if (id == R.id.door_stream) {
            // The stream button toggles from its selected state, which means HD: when it is
            // selected, a tap asks for SD. The state changes only through updateStreamBtn, so the
            // presenter must call that back for the next tap to go the other way.
            mPresenter.streamChangeAction(mStreamBtn.isSelected() ? StreamDispatcher.SD_STREAM : StreamDispatcher.HD_STREAM);
        } else if (id == R.id.door_snap) {
            mPresenter.snapPic(PlayConstantHelper.DEFAULT_INDEX);
        } else if (id == R.id.door_record) {
            mPresenter.recordAction(PlayConstantHelper.DEFAULT_INDEX);
        } else if (id == R.id.door_talk) {
            mPresenter.talkAction();
        } else if (id == R.id.door_answer) {
            // Answer appears only in call mode, and the presenter takes the talk from there.
            mPresenter.talkFromCall();
        } else if (id == R.id.door_mute) {
            mPresenter.doorMuteAction();
        } else if (id == R.id.door_unlock) {
            mPresenter.unLockAction();
        }
    }
}

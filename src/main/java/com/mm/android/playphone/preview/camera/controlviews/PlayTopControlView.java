/*
 * Builds the portrait top bar of the live preview, with buttons for play/stop, stream, sound,
 * split and favorite. It forwards their clicks to a PreviewPresenter and to play events posted
 * through PlayHelper. After each action it adjusts button highlighting so that stream, split and
 * favorite clear one another's selected state. Callers must call initPresenter before any click,
 * because every action uses the presenter.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayConstantHelper;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.PreviewPresenter;

public class PlayTopControlView extends BaseView implements View.OnClickListener {
    /**
     * 播放按钮
     */
    private ImageView mSpeedStart;
    /**
     * 流切换按钮
     */
    private ImageView mSpeedStream;
    /**
     * 声音切换按钮
     */
    private ImageView mSpeedSound;
    /**
     * 分割切换按钮
     */
    private ImageView mSpeedSpilt;
    /**
     * 收藏按钮
     */
    private ImageView mSpeedFavorite;
    /**
     * presenter对象 用于业务处理调用
     */
    PreviewPresenter mPresenter;

    public PlayTopControlView(Context context) {
        super(context);
        addView(context);
    }

    public PlayTopControlView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        addView(context);
    }

    public PlayTopControlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addView(context);
    }

    /**
     * Every constructor calls this, so the layout is inflated with this view as its parent and the
     * buttons are bound before any update method can run.
     */
    private void addView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.play_preview_top_control, this);
        initViews();
    }

    /**
     * Must run before the first click; the action methods call mPresenter without a null check.
     */
    public void initPresenter(PreviewPresenter presenter) {
        mPresenter = presenter;
    }

    private void initViews() {
        mSpeedStart = (ImageView) findViewById(R.id.start_switch);
        mSpeedStream = (ImageView) findViewById(R.id.stream_switch);
        mSpeedSound = (ImageView) findViewById(R.id.sound_switch);
        mSpeedSpilt = (ImageView) findViewById(R.id.spilt_switch);
        mSpeedFavorite = (ImageView) findViewById(R.id.favorite_switch);

        mSpeedStart.setOnClickListener(this);
        mSpeedStream.setOnClickListener(this);
        mSpeedSound.setOnClickListener(this);
        mSpeedSpilt.setOnClickListener(this);
        mSpeedFavorite.setOnClickListener(this);
    }

    public void updatePlayBtnState(boolean isPlayed) {
        mSpeedStart.setSelected(isPlayed);
    }

    /**
     * Toggles stream and clears favorite and split, so after this call at most the stream button
     * stays highlighted among the three.
     */
    public void updateStreamBtnState() {
        mSpeedStream.setSelected(!mSpeedStream.isSelected());
        mSpeedFavorite.setSelected(false);
        mSpeedSpilt.setSelected(false);
    }

    /**
     * Chooses the on or off audio icon, then clears stream, favorite and split through
     * refreshCommonBtnState(false); the sound button's own selected state is not touched.
     */
    public void updateSoundBtnState(boolean isSound) {
        int drawableId = isSound ? R.drawable.livepreview_window_audioon_n : R.drawable.livepreview_window_audiooff_n;
        mSpeedSound.setImageResource(drawableId);
        refreshCommonBtnState(false);
    }

    /**
     * Only four, nine and sixteen replace the icon; any other mode keeps the current one. Stream
     * and favorite are cleared in every case, while split keeps whatever selection the caller set.
     */
    public void updateSplitBtnState(PlayHelper.SpliteMode spliteMode) {
        switch (spliteMode) {
            case four:
                mSpeedSpilt.setImageResource(R.drawable.livepreview_window_foursplit);
                break;
            case nine:
                mSpeedSpilt.setImageResource(R.drawable.livepreview_window_ninesplit);
                break;
            case sixteen:
                mSpeedSpilt.setImageResource(R.drawable.livepreview_window_sixteensplit);
                break;
            default:
                break;
        }
        mSpeedFavorite.setSelected(false);
        mSpeedStream.setSelected(false);
    }

    /**
     * Clears only the other two common buttons; favorite's own selected state is not changed here.
     */
    public void updateFavoriteBtnState() {
        mSpeedStream.setSelected(false);
        mSpeedSpilt.setSelected(false);
    }

    /**
     * After the presenter toggles playback, a selected start button is reset to unselected; an
     * unselected one is left as is.
     */
    private void playOrStopAction() {
        mPresenter.playOrStopAction();
        if (mSpeedStart.isSelected()) {
            updatePlayBtnState(false);
        }
    }

    private void streamChangeAction() {
        // With no camera at the default index, the event is not posted and the button is not
        // toggled.
        if (mPresenter.hasCamera(PlayConstantHelper.DEFAULT_INDEX)) {
            PlayHelper.notifyPlayEvent(PlayEvent.CONTROL_STREAM_ACTION);
            updateStreamBtnState();
        }
    }

    /**
     * Posts the event, then toggles split, then sets the icon from the presenter's current mode,
     * which also clears stream and favorite.
     */
    private void splitChangeAction() {
        PlayHelper.notifyPlayEvent(PlayEvent.CONTROL_SPLIT_ACTION);
        mSpeedSpilt.setSelected(!mSpeedSpilt.isSelected());
        updateSplitBtnState(mPresenter.getCurSpliteMode());
    }

    private void favShowAction() {
        mPresenter.favAction();
        updateFavoriteBtnState();
    }

    /**
     * The icon follows the presenter's audio state read after the toggle, so it reflects the
     * result rather than the request.
     */
    private void audioChangeAction() {
        mPresenter.audioAction(PlayConstantHelper.DEFAULT_INDEX);
        updateSoundBtnState(mPresenter.isAudioOn());
    }

    /**
     * Disables start, favorite and split and dims them to half opacity; no method in this class
     * enables them again.
     */
    public void change2RestrictMode() {
        mSpeedStart.setEnabled(false);
        mSpeedStart.setAlpha(0.5f);
        mSpeedFavorite.setEnabled(false);
        mSpeedFavorite.setAlpha(0.5f);
        mSpeedSpilt.setEnabled(false);
        mSpeedSpilt.setAlpha(0.5f);
    }

    public void resetUI() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Start, stream and split also post CONTROL_OPERATE_ACTION after their own action; sound
        // and favorite do not.
        if (id == R.id.start_switch) { // 播放/停止
            playOrStopAction();
            PlayHelper.notifyPlayEvent(PlayEvent.CONTROL_OPERATE_ACTION);
        } else if (id == R.id.stream_switch) { // 码流切换
            streamChangeAction();
            PlayHelper.notifyPlayEvent(PlayEvent.CONTROL_OPERATE_ACTION);
        } else if (id == R.id.sound_switch) {
            audioChangeAction();
        } else if (id == R.id.spilt_switch) {
            splitChangeAction();
            PlayHelper.notifyPlayEvent(PlayEvent.CONTROL_OPERATE_ACTION);
        } else if (id == R.id.favorite_switch) {
            favShowAction();
        }
    }

    public void refreshCommonBtnState(boolean isFullSelected) {
        mSpeedStream.setSelected(isFullSelected);
        mSpeedFavorite.setSelected(isFullSelected);
        mSpeedSpilt.setSelected(isFullSelected);

    }

    /**
     * Applies one state to all five buttons: the common three through refreshCommonBtnState, plus
     * start and sound.
     */
    public void refreshAllBtnState(boolean isFullSelected) {
        refreshCommonBtnState(isFullSelected);
        mSpeedStart.setSelected(isFullSelected);
        mSpeedSound.setSelected(isFullSelected);
    }
}

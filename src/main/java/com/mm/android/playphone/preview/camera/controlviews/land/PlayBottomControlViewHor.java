/*
 * Builds the landscape bottom bar of the live preview, with a normal menu of playback, media and
 * image buttons and a PTZ menu holding a rudder and zoom, preset and aperture buttons. Only one of
 * the two menus is shown at a time, and changeMode switches between them. Clicks and rudder moves
 * go to a PreviewPresenter or become play events posted through PlayHelper. Several actions hide
 * the whole bar once they finish. External update methods mirror presenter state onto button
 * selection and icons. initPresenter has to run before any interaction, because mPresenter is used
 * without null checks.
 */
package com.mm.android.playphone.preview.camera.controlviews.land;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseAutoHideView;
import com.mm.android.playmodule.dipatcher.PTZDispatcher;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayConstantHelper;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.PreviewPresenter;
import com.mm.android.playmodule.views.rudder.Rudder;
import com.mm.android.unifiedapimodule.ProviderManager;

public class PlayBottomControlViewHor extends BaseAutoHideView {

    /**
     * 播放按钮
     */
    private ImageView mPlayBtn;
    /**
     * 码流按钮
     */
    private ImageView mStreamBtn;
    /**
     * 声音按钮
     */
    private ImageView mSoundBtn;
    /**
     * 分割按钮
     */
    private ImageView mSplitBtn;
    /**
     * 收藏按钮
     */
    private ImageView mFavBtn;
    /**
     * 对讲按钮
     */
    private ImageView mTalkBtn;
    /**
     * 录像按钮
     */
    private ImageView mRecordBtn;
    /**
     * 截图按钮
     */
    private ImageView mCaptureBtn;
    /**
     * 云台控制按钮
     */
    private ImageView mPtzBtn;

    /**
     * 报警输出
     */
    private ImageView mAlarmOutBtn;
    /**
     * 图像调节
     */
    private ImageView mImgAdjustBtn;
    /**
     * 平滑处理
     */
    private ImageView mSmoothBtn;
    /**
     * 图像翻转
     */
    private ImageView mPicFlipBtn;
    /**
     * 网络自适应
     */
    private ImageView mNetAdaptBtn;

    /**
     * Set only through initPresenter; clicks and rudder callbacks call it directly.
     */
    private PreviewPresenter mPresenter;

    /**
     * 操纵杆
     */
    private Rudder mRudder;
    /**
     * 变倍、预置点、光圈
     */
    private ImageView mZoomImg, mPresetImg, mApertureImg;
    /**
     * 普通菜单和云台菜单的容器
     */
    private View mNormalContainer, mPTZContainer;

    /**
     * 标示功能是否支持
     */
    private String functionIcons;
    /**
     * 水平滚动的最右侧边距
     */
    private int mScrollRightEdg = 0;

    public PlayBottomControlViewHor(Context context) {
        super(context);
        addView(context);
    }

    public PlayBottomControlViewHor(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        addView(context);
    }

    public PlayBottomControlViewHor(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addView(context);
    }

    /**
     * Every constructor calls this, so all views, listeners and both menu containers exist before
     * any public method is used.
     */
    private void addView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.play_preview_bottom_control_land, this);
        initViews();
    }

    private void initViews() {
        // The provider's live-function string decides visibility below: the PTZ button shows only
        // if it contains "PTZ", and alarm-out only if it contains "AlarmOut". Other buttons keep
        // the visibility set in the layout.
        functionIcons = ProviderManager.getDMSSMainProvider().getLiveFunctions();
        mPlayBtn = (ImageView) findViewById(R.id.play_btn);
        mStreamBtn = (ImageView) findViewById(R.id.stream_btn);
        mSoundBtn = (ImageView) findViewById(R.id.sound_btn);
        mSplitBtn = (ImageView) findViewById(R.id.split_btn);
        mFavBtn = (ImageView) findViewById(R.id.favorite_btn);

        mRecordBtn = (ImageView) findViewById(R.id.menu_h_record);
        mCaptureBtn = (ImageView) findViewById(R.id.menu_h_camera);
        mTalkBtn = (ImageView) findViewById(R.id.menu_h_talk);
        mPtzBtn = (ImageView) findViewById(R.id.ptz_btn);

        mAlarmOutBtn = (ImageView) findViewById(R.id.alarmout_btn);
        mSmoothBtn = (ImageView) findViewById(R.id.smooth_btn);
        mPicFlipBtn = (ImageView) findViewById(R.id.picture_flip_btn);
        mImgAdjustBtn = (ImageView) findViewById(R.id.imageadjustment_btn);
        mNetAdaptBtn = (ImageView) findViewById(R.id.adaptive_btn);
        if (functionIcons.contains("PTZ")) {
            mPtzBtn.setVisibility(VISIBLE);
        } else {
            mPtzBtn.setVisibility(GONE);
        }
        if (functionIcons.contains("AlarmOut")) {
            mAlarmOutBtn.setVisibility(VISIBLE);
        } else {
            mAlarmOutBtn.setVisibility(GONE);
        }
        // Every button, hidden ones included, is wired to the same onClick dispatcher.
        mPlayBtn.setOnClickListener(this);
        mStreamBtn.setOnClickListener(this);
        mSoundBtn.setOnClickListener(this);
        mSplitBtn.setOnClickListener(this);
        mFavBtn.setOnClickListener(this);

        mRecordBtn.setOnClickListener(this);
        mCaptureBtn.setOnClickListener(this);
        mTalkBtn.setOnClickListener(this);
        mPtzBtn.setOnClickListener(this);

        mAlarmOutBtn.setOnClickListener(this);
        mSmoothBtn.setOnClickListener(this);
        mImgAdjustBtn.setOnClickListener(this);
        mPicFlipBtn.setOnClickListener(this);
        mNetAdaptBtn.setOnClickListener(this);

        // The normal container is fetched here and the PTZ container in initPtzView; changeMode
        // dereferences both, so both lookups must happen during construction.
        mNormalContainer = findViewById(R.id.normal_right_menu);
        initPtzView();
    }

    private void initPtzView() {
        mPTZContainer = findViewById(R.id.menu_hor_layout_ptz);
        mRudder = (Rudder) findViewById(R.id.hor_rudder);
        mZoomImg = (ImageView) findViewById(R.id.menu_hor_ptz_zoom);
        mPresetImg = (ImageView) findViewById(R.id.menu_hor_ptz_locate);
        mApertureImg = (ImageView) findViewById(R.id.menu_hor_ptz_aperture);

        mZoomImg.setOnClickListener(this);
        mPresetImg.setOnClickListener(this);
        mApertureImg.setOnClickListener(this);

        // Each rudder change is passed straight to the presenter. Type unknow sends 1 as the
        // second argument and every other type sends 0, with false as the third argument in both
        // cases.
        mRudder.setRudderListener(new Rudder.RudderListener() {
            @Override
            public void onSteeringWheelChanged(int action, PTZDispatcher.PtzOperationType type) {
                if (type == PTZDispatcher.PtzOperationType.unknow) {
                    mPresenter.ptzControl(type, 1, false);
                } else {
                    mPresenter.ptzControl(type, 0, false);
                }
            }
        });
    }

    public void initPresenter(PreviewPresenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Caches the right edge after the first positive result. A zero or negative result, such as
     * when the child is not yet laid out and has zero width, is stored but recomputed on the next
     * call because of the greater-than-zero check.
     */
    private int getHorScrollWith(HorizontalScrollView scrollView) {
        if (mScrollRightEdg > 0) {
            return mScrollRightEdg;
        } else {
            LinearLayout linearLayout = (LinearLayout) scrollView.getChildAt(0);
            mScrollRightEdg = linearLayout.getWidth();
            // Subtracts half of 82 dp in pixels. For example, with a 1000 px wide child and 82 dp
            // converting to 164 px, the cached edge becomes 1000 - 82 = 918.
            mScrollRightEdg -= UIUtils.dip2px(getContext(), 82.0f) / 2;
            return mScrollRightEdg;
        }
    }

    /**
     * 云台按钮状态
     *
     * @param ison ptz菜单是否显示
     */
    public void updatePTZState(boolean ison) {
        // Changes only the selected state, exactly as updatePtzState does.
        mPtzBtn.setSelected(ison);
    }

    /**
     * 播放按钮状态
     */
    public void updatePlayState(boolean ison) {
        mPlayBtn.setSelected(ison);
    }

    /**
     * 声音按钮状态
     */
    public void updateSoundState(boolean ison) {
        mSoundBtn.setSelected(ison);
        // Both the selected state and the on or off icon follow ison.
        int drawableId = ison ? R.drawable.livepreview_window_audioon_n : R.drawable.livepreview_window_audiooff_n;
        mSoundBtn.setImageResource(drawableId);
    }

    /**
     * 对讲按钮状态
     */
    public void updateTalkState(boolean ison) {
        mTalkBtn.setSelected(ison);
    }

    /**
     * 录像按钮状态
     */
    public void updateRecordState(boolean ison) {
        mRecordBtn.setSelected(ison);
    }

    /**
     * 云台按钮状态
     */
    public void updatePtzState(boolean ison) {
        mPtzBtn.setSelected(ison);
    }

    /**
     * 分割按钮状态
     *
     * @param spliteMode 分割类型
     */
    public void updateSplitBtnState(PlayHelper.SpliteMode spliteMode) {
        // Only four, nine and sixteen replace the icon, and other modes keep it. Unlike the top
        // bar, this leaves the other buttons' selection unchanged.
        switch (spliteMode) {
            case four:
                mSplitBtn.setImageResource(R.drawable.livepreview_window_foursplit);
                break;
            case nine:
                mSplitBtn.setImageResource(R.drawable.livepreview_window_ninesplit);
                break;
            case sixteen:
                mSplitBtn.setImageResource(R.drawable.livepreview_window_sixteensplit);
                break;
            default:
                break;
        }
    }

    /**
     * 警告输出状态
     *
     * @param isSelect 控制开、关
     */
    public void updateAlarmOutState(boolean isSelect) {
        mAlarmOutBtn.setSelected(isSelect);
    }

    /**
     * 图像调节状态
     *
     * @param isSelect 是否被选中
     */
    public void updateColorConfigState(boolean isSelect) {
        mImgAdjustBtn.setSelected(isSelect);
    }

    /**
     * 重置菜单页
     */
    public void resetUI() {
        // Switches back to the normal menu and deselects the menu buttons. Play, sound, talk,
        // record and picture flip keep their state.
        changeMode(Mode.normal);
        mStreamBtn.setSelected(false);
        mSplitBtn.setSelected(false);
        mFavBtn.setSelected(false);
        mPtzBtn.setSelected(false);
        mAlarmOutBtn.setSelected(false);
        mImgAdjustBtn.setSelected(false);
        mSmoothBtn.setSelected(false);
        mNetAdaptBtn.setSelected(false);
        mSmoothBtn.setSelected(false);
    }

    /**
     * 刷新通用按钮的选中状态
     */
    public void refreshCommonBtnState(boolean isFullSelected) {
        // Applies one state to seven buttons at once, so callers use it to clear or highlight the
        // whole group.
        mStreamBtn.setSelected(isFullSelected);
        mFavBtn.setSelected(isFullSelected);
        mSplitBtn.setSelected(isFullSelected);
        mNetAdaptBtn.setSelected(isFullSelected);
        mSmoothBtn.setSelected(isFullSelected);
        mImgAdjustBtn.setSelected(isFullSelected);
        mPicFlipBtn.setSelected(isFullSelected);
    }

    public void changeMode(Mode mode) {
        // Both containers are hidden first, so exactly one is visible afterwards. The PTZ mode
        // also calls showControlView.
        mNormalContainer.setVisibility(View.GONE);
        mPTZContainer.setVisibility(View.GONE);
        switch (mode) {
            case ptz:
                mPTZContainer.setVisibility(View.VISIBLE);
                showControlView();
                break;
            case normal:
                mNormalContainer.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 获取码流按钮在屏幕上的位置
     */
    public int[] getStreamBtnLoction() {
        // Index 0 holds the x coordinate and index 1 the y coordinate of the button's top-left
        // corner, in screen pixels.
        int[] location = new int[2];
        mStreamBtn.getLocationOnScreen(location);
        return location;
    }

    public View getStreamBtn() {
        return mStreamBtn;
    }

    /**
     * Disables play, split and favorite and dims them to half opacity; no method here enables them
     * again.
     */
    public void change2RestrictMode() {
        mPlayBtn.setEnabled(false);
        mPlayBtn.setAlpha(0.5f);
        mSplitBtn.setEnabled(false);
        mSplitBtn.setAlpha(0.5f);
        mFavBtn.setEnabled(false);
        mFavBtn.setAlpha(0.5f);
    }

    /**
     * Same order as the top bar (event, toggle, icon from the presenter), then hides this whole
     * bar.
     */
    private void splitChangeAction() {
        PlayHelper.notifyPlayEvent(PlayEvent.CONTROL_SPLIT_ACTION);
        mSplitBtn.setSelected(!mSplitBtn.isSelected());
        updateSplitBtnState(mPresenter.getCurSpliteMode());
        setVisibility(GONE);
    }

    private void smoothAction() {
        // Proceeds only when paasNotSupport returns false for the selected window. Otherwise
        // nothing changes and the bar stays visible.
        if (!mPresenter.paasNotSupport(mPresenter.getSelectedIndex(), true)) {
            PlayHelper.notifyPlayEvent(PlayEvent.CONTROL_LAND_SMOOTH_ACTION);
            mSmoothBtn.setSelected(!mSmoothBtn.isSelected());
            setVisibility(GONE);
        }
    }

    private void picFlipAction() {
        if (!mPresenter.paasNotSupport(mPresenter.getSelectedIndex(), true)) {
            PlayHelper.notifyPlayEvent(PlayEvent.CONTROL_LAND_PICFLIP_ACTION);
            mPicFlipBtn.setSelected(!mPicFlipBtn.isSelected());
            setVisibility(GONE);
        }
    }

    private void imgAdjustAction() {
        // Toggles and hides the bar without a support check and without posting an event.
        mImgAdjustBtn.setSelected(!mImgAdjustBtn.isSelected());
        setVisibility(GONE);
    }

    private void netAdaptAction() {
        if (!mPresenter.paasNotSupport(mPresenter.getSelectedIndex(), true)) {
            PlayHelper.notifyPlayEvent(PlayEvent.CONTROL_LAND_NETADAPT_ACTION);
            mNetAdaptBtn.setSelected(!mNetAdaptBtn.isSelected());
            setVisibility(GONE);
        }
    }

    /**
     * 收藏事件处理
     */
    private void favShowAction() {
        // Posts only the favorite event; onClick sends the favorite button to mPresenter.favAction
        // instead.
        PlayHelper.notifyPlayEvent(PlayEvent.CONTROL_FAV_ACTION);
    }

    private void audioChangeAction() {
        // The sound state is read back from the presenter after the toggle, so the icon shows the
        // actual result.
        mPresenter.audioAction(PlayConstantHelper.DEFAULT_INDEX);
        updateSoundState(mPresenter.isAudioOn());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The chain below handles the menu buttons, and the event code after it runs for every
        // click, these buttons included.
        if (id == R.id.play_btn) { // 播放/停止
            mPresenter.playOrStopAction();
        } else if (id == R.id.stream_btn) { // 码流切换
            // Only posts the event; the stream button's selection is not changed here.
            PlayHelper.notifyPlayEvent(PlayEvent.CONTROL_STREAM_ACTION);
        } else if (id == R.id.sound_btn) {
            audioChangeAction();
        } else if (id == R.id.split_btn) {
            splitChangeAction();
        } else if (id == R.id.favorite_btn) {
            mPresenter.favAction();
        } else if (id == R.id.alarmout_btn) {
            mPresenter.alarmOutAction();
        } else if (R.id.menu_h_record == id) {
            mPresenter.recordAction(PlayConstantHelper.DEFAULT_INDEX);
        } else if (R.id.menu_h_camera == id) {
            mPresenter.snapPic(PlayConstantHelper.DEFAULT_INDEX);
        } else if (R.id.menu_h_talk == id) {
            mPresenter.talkAction();
        } else if (R.id.ptz_btn == id) {
            mPresenter.ptzAction();
        } else if (R.id.smooth_btn == id) {
            smoothAction();
        } else if (R.id.picture_flip_btn == id) {
            picFlipAction();

        } else if (R.id.imageadjustment_btn == id) {
            // Only asks the presenter. The button's selection is changed through
            // updateColorConfigState, not here.
            mPresenter.getColorConfigAction();
        } else if (R.id.adaptive_btn == id) {
            netAdaptAction();
        }

        // 不同菜单需要传的事件
        Bundle bundle = new Bundle();
        // Every click reaches notifyPlayEvent below with this event. Only the three PTZ
        // sub-buttons put an integer_param into the bundle; all other clicks send an empty bundle.
        String event = PlayEvent.ADD_PREVIEW_CHILD_CONTROL_ACTION;
        if (id == R.id.menu_hor_ptz_zoom) {
            bundle.putInt("integer_param", 1);
        } else if (id == R.id.menu_hor_ptz_aperture) {
            bundle.putInt("integer_param", 3);
        } else if (id == R.id.menu_hor_ptz_locate) {
            bundle.putInt("integer_param", 17);

            // For the preset button the event is dropped when paasNotSupport returns true for the
            // default index; zoom and aperture are not checked.
            if (mPresenter.paasNotSupport(PlayConstantHelper.DEFAULT_INDEX, true)) {
                return;
            }
        }

        PlayHelper.notifyPlayEvent(event, bundle);
    }

    /**
     * Chooses which container changeMode leaves visible.
     */
    public enum Mode {ptz, normal}
}

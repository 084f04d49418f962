/*
 * Runs a recorded-video playback screen: a grid of play windows with a portrait control area and a
 * landscape overlay. The screen's display state is kept in step with a PlaybackPresenter. User
 * input reaches the presenter as calls: EventBus events, window taps and drags, timebar drags and
 * zooms, title and button clicks. The presenter reports back through the View contract methods
 * below. Those methods mirror each timebar change onto both the portrait DateSeekBar and the one
 * inside the landscape bottom view, and several post their work to mHandler. The isSeeking flag is
 * shared by the drag callbacks and the progress callback, so playback position reports do not move
 * the bar while the user drags it.
 */
package com.mm.android.playphone.playback.camera;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cloud.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.dipatcher.WindowOperationDispatcher;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PageNavgationHelper;
import com.mm.android.playmodule.helper.PlayConstantHelper;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.constract.PlaybackConstract;
import com.mm.android.playmodule.mvp.presenter.PlaybackPresenter;
import com.mm.android.playmodule.playback.BasePlaybackFragment;
import com.mm.android.playmodule.playback.CutDownloadProgress;
import com.mm.android.playmodule.playback.TimebarElement;
import com.mm.android.playmodule.views.timebar.DateSeekBar;
import com.mm.android.playphone.playback.camera.controlviews.PBBottomControlView;
import com.mm.android.playphone.playback.camera.controlviews.PBCenterControlView;
import com.mm.android.playphone.playback.camera.controlviews.land.PBBottomControlViewHor;
import com.mm.android.unifiedapimodule.ProviderManager;

import org.greenrobot.eventbus.EventBus;

import java.util.Date;
import java.util.List;

/**
 * T is the presenter type held in the base class's mPresenter; initPresenter here builds a plain
 * PlaybackPresenter and casts it to T.
 */
public class PlaybackFragment<T extends PlaybackPresenter> extends BasePlaybackFragment<T> implements PlaybackConstract.View, CommonTitle.OnTitleClickListener, DateSeekBar.OnDateSeekBarChangeListener, View.OnClickListener {
    PBCenterControlView mCenterControlView;
    PBBottomControlView mBottomControlView;
    RelativeLayout mPlayWindowContainer;
    /**
     * Landscape bottom bar; it owns a second DateSeekBar that receives every update the portrait
     * mSeekBar receives.
     */
    private PBBottomControlViewHor mLandBottomControlView;
    private View mLandControlContainer;

    // 底部栏数据
    DateSeekBar mSeekBar;
    /**
     * The start button's tag is 0 until a cut is started and 1 afterwards; onStopTrackingTouch
     * reads it to decide whether the stop button may be re-enabled.
     */
    private ImageView mCutStartBtn, mCutStopBtn;
    private LinearLayout mMenuCut;
    /**
     * Portrait control area; it is hidden both while the cut menu is shown and in landscape.
     */
    private View mScrollControlView;
    // 标题栏
    CommonTitle mTitile;
    private View mCloudStorage;

    /**
     * Created in initControlView; it queues presenter results, fisheye and cut exits, and the
     * delayed reset of isSeeking onto the thread that created it.
     */
    Handler mHandler;
    // 云存储Layout
    private View mCloudStorageView;
    // 需要显示标题栏
    boolean mNeedShowTitle;
    //拖动时间条时避免更新进度
    boolean isSeeking = false;

    public PlaybackFragment() {
    }

    /**
     * With a null bundle no arguments are set, so initData later skips all of its setup, including
     * super.initData.
     */
    public static PlaybackFragment newInstance(Bundle bundle) {
        PlaybackFragment fragment = new PlaybackFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        String eventCode = event.getCode();
        if (event instanceof PlayEvent) {
            if (PlayEvent.PB_OPEN_DEVICE_LIST_ACTION.equalsIgnoreCase(eventCode)) {
                if (!UIUtils.isFastDoubleClick()) {
                    mPresenter.openDeviceList("multiopen");
                }
            }
        } else if ("CODE_QUERY_OVER".equals(eventCode)) {
            hideProgressDialog();
            if(mPresenter.isWaitingCloud()) {
                mPresenter.stopWaitingCloud();
                mPresenter.checkCloudState(PlayConstantHelper.DEFAULT_INDEX);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.play_playback_fragment,
                container, false);

        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The device list button of the page above reaches this page as an event.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView(View rootView) {
        // Order matters: initLandControlView must run before initSeekBar, which configures the
        // landscape bar. It must also run before initControlView, whose setPlayWindowLayout reads
        // mPlayWindowContainer.
        super.initView(rootView);
        initTitle(rootView);
        initLandControlView(rootView);
        initSeekBar(rootView);
        initControlView(rootView);
    }

    private void initTitle(View rootView) {
        mTitile = (CommonTitle) rootView.findViewById(R.id.title);
        // Left is the back icon, no right icon, and the title text is the playback string; the
        // click handler receives ids through onCommonTitleClick.
        int left = R.drawable.mobile_common_nav_icon_back;
        mTitile.initView(left, 0, R.string.fun_playback);
        mTitile.setVisibleRight(View.VISIBLE);
        mTitile.setOnTitleClickListener(this);
    }

    private void initSeekBar(View rootView) {
        mSeekBar = (DateSeekBar) rootView.findViewById(R.id.playBackSeekBar);
        mSeekBar.setWinIndex(0);
        // Both bars start at today's date with hours, minutes and seconds set to zero in local
        // time, and window index 0.
        Date current = new Date(System.currentTimeMillis());
        current.setHours(0);
        current.setMinutes(0);
        current.setSeconds(0);
        mSeekBar.setStartDate(current);
        mSeekBar.setOnSeekBarChangeListener(this);
        // The clear is posted rather than called, so it runs after the current initialization pass
        // has finished.
        mSeekBar.post(new Runnable() {
            @Override
            public void run() {
                mSeekBar.clear();
            }
        });

        // The landscape bar gets the same start date and listener, so drags on either bar arrive
        // at this fragment's DateSeekBar callbacks.
        mLandBottomControlView.getLandDateSeekBar().setWinIndex(0);
        mLandBottomControlView.getLandDateSeekBar().setStartDate(current);
        mLandBottomControlView.getLandDateSeekBar().setOnSeekBarChangeListener(this);
    }

    private void initLandControlView(View view) {
        mPlayWindowContainer = (RelativeLayout) view.findViewById(R.id.play_window_container);
        mLandBottomControlView = (PBBottomControlViewHor) view.findViewById(R.id.land_bottom_control_view);

        // Requires mPresenter to be set already, since the control view keeps the presenter passed
        // here.
        mLandBottomControlView.initPresenter(mPresenter);
    }

    private void initControlView(View rootView) {
        // mHandler must exist before any notify or page callback posts to it, which is why it is
        // created first here.
        mHandler = new Handler();
        setPlayWindowLayout();
        mCenterControlView = (PBCenterControlView) rootView.findViewById(R.id.center_control_view);
        mCenterControlView.initPresenter(mPresenter);
        mBottomControlView = (PBBottomControlView) rootView.findViewById(R.id.bottom_control_view);
        mBottomControlView.initPresenter(mPresenter);

        mScrollControlView = rootView.findViewById(R.id.playback_control_scroll_layout);
        mLandControlContainer = rootView.findViewById(R.id.land_control_container);
        initCutView(rootView);
        initCloudView(rootView);
    }

    private void initCutView(View rootView) {
        mMenuCut = (LinearLayout) rootView.findViewById(R.id.playBackMenu_cut);
        mCutStartBtn = (ImageView) rootView.findViewById(R.id.cut_start);
        // Tag 0 means no cut has been started yet.
        mCutStartBtn.setTag(0);
        mCutStartBtn.setOnClickListener(this);
        mCutStopBtn = (ImageView) rootView.findViewById(R.id.cut_stop);
        mCutStopBtn.setOnClickListener(this);
        // Stop stays disabled until cut start is clicked or a seek ends with the start tag at 1.
        mCutStopBtn.setEnabled(false);
    }

    private void initCloudView(View rootView) {
        mCloudStorage = rootView.findViewById(R.id.playback_go_cloud_storeage);
        mCloudStorage.setOnClickListener(this);
        // The cloud entry starts dimmed and disabled; updateCloudStorage enables it when the
        // device in the default window comes from the cloud.
        mCloudStorage.setAlpha(0.5f);
        mCloudStorage.setEnabled(false);

        mCloudStorageView = rootView.findViewById(R.id.playback_cloud_storage_layout);
        // The cloud layout is shown only when both OEMMoudle flags are true;
        // onConfigurationChanged repeats this check on return to portrait.
        if(OEMMoudle.instance().isNeedCloudAccount() && OEMMoudle.instance().isNeedCloudStorage()) {
            mCloudStorageView.setVisibility(View.VISIBLE);
        } else {
            mCloudStorageView.setVisibility(View.GONE);
        }

        ImageView goHelp = (ImageView) rootView.findViewById(R.id.playback_go_help);
        goHelp.setOnClickListener(this);
    }

    private void setPlayWindowLayout() {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int Width = display.getWidth();
        int Height = display.getHeight();
        RelativeLayout.LayoutParams layoutParams = ((RelativeLayout.LayoutParams) mPlayWindowContainer.getLayoutParams());
        // In portrait, the window gets the screen width and a height equal to the screen height
        // minus the title, control bar and menu heights, capped at the width. Example: 1080×1920
        // with 600px of bars gives 1320, capped to 1080×1080; a 1500px-tall screen gives 900, so
        // 1080×900. In landscape the window fills its parent.
        if (mPresenter.getScreenMode() == PlayHelper.ScreenMode.port) {
            int playHeight = Height - getResources().getDimensionPixelOffset(R.dimen.common_title_height) - getResources().getDimensionPixelOffset(R.dimen.playback_controlbar_height) - getResources().getDimensionPixelOffset(R.dimen.common_menu_height);
            int playWidth = Width;
            if (playHeight > Width) {
                playHeight = Width;
            }
            layoutParams.height = playHeight;
            layoutParams.width = playWidth;
        } else {
            layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        }
        mPlayWindowContainer.setLayoutParams(layoutParams);
    }

    @Override
    protected void initPresenter() {
        // The presenter receives this fragment as its view, so the View contract methods below are
        // its callbacks.
        mPresenter = (T) new PlaybackPresenter<>(this);
    }

    @Override
    protected void initData() {
        // Without arguments nothing here runs, so neither the title visibility nor the base data
        // setup is applied.
        Bundle bundles = getArguments();
        if (bundles != null) {
            boolean isPushEvent = bundles.getBoolean("isPushEvent", false);
            boolean isAlarmBoxPushEvent = bundles.getBoolean("isAlarmBoxPushEvent", false);
            boolean isChannelStateNav = (PlayHelper.PlayDeviceType.preview_nav.name()).equalsIgnoreCase(bundles.getString("data_form_param"));
            // Alarm-box push, ordinary push and channel-state navigation all switch to a single
            // 1×1 window. That window is frozen, and the bottom, landscape and center controls are
            // put into restrict mode.
            if (isAlarmBoxPushEvent || isPushEvent || isChannelStateNav) {
                // Replaces the 4×4 grid that initPlayView requests with one window.
                mPresenter.initPlayWindow(1, 1, mPlayWindow);
                // the new play manager gets the window's overlay (label, query message) again
                addPlayCustomView();
                mPresenter.setFreezeMode(true);
                mBottomControlView.change2RestrictMode();
                mLandBottomControlView.change2RestrictMode();
                mCenterControlView.change2RestrictMode();
            }

            // The title is shown only for channel-state navigation; onConfigurationChanged reads
            // mNeedShowTitle again when returning to portrait.
            mNeedShowTitle = false;
            if (isChannelStateNav) {
                mNeedShowTitle = true;
            }

            mTitile.setVisibility(mNeedShowTitle ? View.VISIBLE : View.GONE);

            // Called last, so the window layout, freeze mode and title state are set before the
            // base class's data setup runs.
            super.initData();
        }
    }

    @Override
    protected void initPlayChildData() {
        mPresenter.dispatchBundleData(getArguments());
    }

    @Override
    public void onCommonTitleClick(int id) {
        // Id 2 opens the multi-open device list and id 0 pops the back stack; any other id is
        // ignored.
        switch (id) {
            case 2:
                mPresenter.openDeviceList("multiopen");
                break;

            case 0:
                getFragmentManager().popBackStack();
                break;
        }
    }

    @Override
    protected void initPlayView(View rootView) {
        // Default grid of 4 by 4 windows; initData may replace it with 1 by 1.
        mPresenter.initPlayWindow(4, 4, mPlayWindow);
    }

    @Override
    public void onWinClick(int winIndex, WindowOperationDispatcher.WinClickType clickType) {
        super.onWinClick(winIndex, clickType);
        // An open click picks a device for this single window. Refresh and replay restart playback
        // through playAction. Other click types get only the base class handling.
        if (clickType == WindowOperationDispatcher.WinClickType.open) {
            mPresenter.openDeviceList("singleopen");
        } else if (clickType == WindowOperationDispatcher.WinClickType.refresh || clickType == WindowOperationDispatcher.WinClickType.replay) {
            mPresenter.playAction();
        }
    }

    @Override
    public void onPageChange(int curPage, int toPage, int pageCount) {
        super.onPageChange(curPage, toPage, pageCount);

        // When the page count reaches 2, a fisheye or record-cut mode is exited for the selected
        // window. The exit is posted, so it runs after this callback returns; other counts and
        // modes change nothing.
        if (pageCount == 2) {
            if (mPresenter.getWindowMode() == PlayHelper.WindowMode.fisheye) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mPresenter.exitFishEyeMode(mPresenter.getSelectedIndex());
                    }
                });
            } else if (mPresenter.getWindowMode() == PlayHelper.WindowMode.recordcut) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mPresenter.exitRecordCutMode();
                    }
                });
            }
        }
    }

    @Override
    public void onSelectWinIndexChange(int curSelectWindow, int beforeSelectWindow) {
        super.onSelectWinIndexChange(curSelectWindow, beforeSelectWindow);
        // The timebar is refreshed for the new window, the play button follows the presenter's
        // state, and seeking is blocked while recording. The control mode is updated last.
        updateTimeSeerBar(curSelectWindow);
        updateStateBtn(mPresenter.isPlaying());
        setSeekbarCanTouch(!mPresenter.isRecording());
        changeControlMode(curSelectWindow);
    }

    @Override
    public void onWindowSelected(int winIndex) {
        super.onWindowSelected(winIndex);

        // mWinIndexSelectChange comes from the base class; landscape controls auto-hide only when
        // the tap did not change the selection, and the flag is reset on every call.
        if (!mWinIndexSelectChange && mPresenter.getScreenMode() == PlayHelper.ScreenMode.land) {
            mLandBottomControlView.autoHideControlView();
        }
        mWinIndexSelectChange = false;
    }

    @Override
    public void onMoveWindowBegin(int winIndex) {
        super.onMoveWindowBegin(winIndex);

        // The delete popup is offered only for non-push device types and only in the common window
        // mode.
        if (mPresenter.getPlayDeviceType() != PlayHelper.PlayDeviceType.alarmbox_push && mPresenter.getPlayDeviceType() != PlayHelper.PlayDeviceType.common_push) {
            if (mPresenter.getWindowMode() == PlayHelper.WindowMode.common) {
                showDeletePop();
            }
        }
    }

    @Override
    public void onMovingWindow(int winIndex, float toX, float toY) {
        super.onMovingWindow(winIndex, toX, toY);

        // The popup's content is marked selected while the finger is at or above the window's top
        // edge plus the popup's height. Example: window top at screen y 200 and popup height 120
        // select for toY ≤ 320.
        if (mDeletePop.isShowing()) {
            int[] relPos = new int[2];
            mPlayWindow.getLocationOnScreen(relPos);
            int delHeight = mDeletePop.getContentView().getHeight();
            if (toY <= (relPos[1] + delHeight)) {
                mDeletePop.getContentView().setSelected(true);
            } else {
                mDeletePop.getContentView().setSelected(false);
            }
        }
    }

    @Override
    public boolean onMoveWindowEnd(int winIndex, float toX, float toY) {
        // While the activity is finishing, the drag is reported as handled and nothing is closed.
        if (getActivity().isFinishing()) {
            return true;
        }
        // A drop over the selected popup closes that window, clears both timebars and returns
        // true. Any other drop dismisses the popup and lets the base class decide the result.
        if (mDeletePop != null && mDeletePop.getContentView().isSelected()) {
            mPresenter.closeWindow(winIndex);
            clearTimeSeekBar(winIndex);
            mDeletePop.dismiss();
        } else {
            if (mDeletePop != null) {
                mDeletePop.dismiss();
            }
            return super.onMoveWindowEnd(winIndex, toX, toY);
        }
        return true;
    }

    @Override
    public void notifyPlayResult(final int winIndex, final int broadCode) {
        super.notifyPlayResult(winIndex, broadCode);

        // All handling below runs later on mHandler's thread, so the codes are applied in the
        // order they were posted.
        mHandler.post(new Runnable() {   //在主线程处理结果
            @Override
            public void run() {
                // -2147483269 and 1006 only show help text; 1001 also stops play and signals the
                // cut listener. 1000 refreshes the timebar and signals the listener, 1004 stops
                // play and shows the lock image, and 1003 only stops play. Other codes change
                // nothing here.
                switch (broadCode) {
                    case -2147483269: {
                        // The window's custom view can be null, so each use is checked first.
                        if (mPresenter.getCustomView(winIndex) != null) {
                            mPresenter.getCustomView(winIndex).showHelpTxt(true);
                        }
                        break;
                    }

                    case 1001: {
                        if (mPresenter.getCustomView(winIndex) != null) {
                            mPresenter.getCustomView(winIndex).showHelpTxt(true);
                        }
                        mPresenter.stopPlay(winIndex);
                        // The listener is a static field that may be unset, hence the null check
                        // before signalling.
                        if(CutDownloadProgress.addQueryTaskSyncListener != null) {
                            CutDownloadProgress.addQueryTaskSyncListener.onAddQueryTaskSync();
                        }
                        break;
                    }

                    case 1000:

                        updateTimeSeerBar(winIndex);
                        if(CutDownloadProgress.addQueryTaskSyncListener != null) {
                            CutDownloadProgress.addQueryTaskSyncListener.onAddQueryTaskSync();
                        }
                        break;

                    case 1004: {
                        mPresenter.stopPlay(winIndex);
                        if (mPresenter.getCustomView(winIndex) != null) {
                            mPresenter.getCustomView(winIndex).showLockImg(true);
                        }
                        break;
                    }

                    case 1003: {
                        mPresenter.stopPlay(winIndex);
                        break;
                    }

                    case 1006: {
                        if (mPresenter.getCustomView(winIndex) != null) {
                            mPresenter.getCustomView(winIndex).showHelpTxt(true);
                        }
                        break;
                    }
                }

            }
        });
    }

    @Override
    public void onPlayerTimeAndStamp(final int winIndex, long time, long timeStamp) {
        super.onPlayerTimeAndStamp(winIndex, time, timeStamp);
        // While either bar is pressed, the report is dropped before any progress is computed.
        if (mSeekBar.isPressed() || mLandBottomControlView.getLandDateSeekBar().isPressed()) {
            return;
        }
        final float curPos = mPresenter.getProgressByTime(time);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked again when the runnable runs: only the selected window moves the bars,
                // and not while isSeeking is true.
                if (winIndex == mPlayWindow.getSelectedWindowIndex() && !isSeeking) {
                    mSeekBar.setProgress(curPos);
                    mLandBottomControlView.getLandDateSeekBar().setProgress(curPos);
                }
            }
        });
    }

    @Override
    public void notiyQueryRecordResult(int windex, int ret, int errorId) {
        // The window is closed first; the result is then reported with code -1 and an error string
        // built from ret.
        mPresenter.closeWindow(windex);
        notifyPlayResult(windex, -1, ProviderManager.getDMSSMainProvider().getErrorStr(getActivity(), ret, ""));
    }

    @Override
    public void notityPlayStatusChanged(int winIndex, int status) {
        // Both play buttons follow the presenter's isPlaying, not the status argument.
        mCenterControlView.updatePlayBtn(mPresenter.isPlaying());
        mLandBottomControlView.updatePlayBtn(mPresenter.isPlaying());
    }

    @Override
    public void setSeekbarCanTouch(boolean canTouch) {
        mSeekBar.setCanTouch(canTouch);
        mLandBottomControlView.getLandDateSeekBar().setCanTouch(canTouch);
    }

    @Override
    public void changeControlMode(int index) {
        updateCloudStorage();

        mCenterControlView.change2PassMode(mPresenter.isPaas(index));
    }

    @Override
    public void onProgressChanged(DateSeekBar dateSeekBar, float curScale, float currentValue) {

    }

    @Override
    public void onStartTrackingTouch(DateSeekBar dateSeekBar, float curScale, float currentValue) {
        // Setting isSeeking blocks progress updates for the whole drag; any snapshot in progress
        // is stopped.
        isSeeking = true;
        mCutStopBtn.setEnabled(false);
        mPresenter.stopSnapPic();
    }

    @Override
    public void onStopTrackingTouch(DateSeekBar dateSeekBar, long recordTime, int winIndex) {
        // The stop button stays disabled while the seek is issued, and is re-enabled only if a cut
        // was already started (start tag 1).
        mCutStopBtn.setEnabled(false);
        mPresenter.startSeekAction(recordTime);
        if (mCutStartBtn != null && (int) mCutStartBtn.getTag() == 1) {
            mCutStopBtn.setEnabled(true);
        }
        // isSeeking is cleared 100 ms after release, so progress reports arriving just after the
        // seek is issued are still ignored.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isSeeking = false;
            }
        }, 100);
    }


    // time bar
    @Override
    public void onStopZoom(DateSeekBar dateSeekBar, float zoomScale) {
        // Unlike a drag, a zoom clears isSeeking at once, without a delay.
        mPresenter.seekBarZoomAction(zoomScale);
        isSeeking = false;
    }

    @Override
    public void openLeftMenu() {
        ProviderManager.getDMSSMainProvider().openLeftMenu(this);
    }

    @Override
    public void openDeviceList(List<Integer> list, String from) {
        ProviderManager.getDMSSMainProvider().openPlaybackDeviceList(getActivity(), list, from, getParentFragment());
    }

    @Override
    public void updateTimeSeerBar(int winIndex) {   // 通知progressbar更新
        // The type for winIndex picks the fill colour, for example type 1 gives
        // colour_video_red_timebg_n. Types other than -1, 0, 1, 2 and 3 leave the colour
        // unchanged.
        int playbackType = mPresenter.getPlaybackType()[winIndex];
        if (playbackType == 0) {
            mSeekBar.setFillColoe(getResources().getColor(R.color.colour_video_greeen_timebg_n));
            mLandBottomControlView.getLandDateSeekBar().setFillColoe(getResources().getColor(R.color.colour_video_greeen_timebg_n));
        } else if (playbackType == 1) {
            mSeekBar.setFillColoe(getResources().getColor(R.color.colour_video_red_timebg_n));
            mLandBottomControlView.getLandDateSeekBar().setFillColoe(getResources().getColor(R.color.colour_video_red_timebg_n));
        } else if (playbackType == 2) {
            mSeekBar.setFillColoe(getResources().getColor(R.color.colour_video_yellow_timebg_n));
            mLandBottomControlView.getLandDateSeekBar().setFillColoe(getResources().getColor(R.color.colour_video_yellow_timebg_n));
        } else if (playbackType == -1) {
            mSeekBar.setFillColoe(getResources().getColor(R.color.colour_video_all_timebg_n));
            mLandBottomControlView.getLandDateSeekBar().setFillColoe(getResources().getColor(R.color.colour_video_all_timebg_n));
        } else if (playbackType == 3) {
            mSeekBar.setFillColoe(getResources().getColor(R.color.colour_video_smart_timebg_n));
            mLandBottomControlView.getLandDateSeekBar().setFillColoe(getResources().getColor(R.color.colour_video_smart_timebg_n));
        }

        // With a stored element, both bars take its window, start date, clips, scale and position;
        // with none, both bars are cleared.
        TimebarElement timebarElement = mPresenter.getTimebarElement(winIndex);
        if (timebarElement != null) {
            mSeekBar.setWinIndex(timebarElement.getWinIndex());
            mSeekBar.setStartDate(timebarElement.getStartDate());
            mSeekBar.setClipRects(timebarElement.getClips());
            mSeekBar.setScale(timebarElement.getScale());
            mSeekBar.setProgress(timebarElement.getCurPos());

            mLandBottomControlView.getLandDateSeekBar().setWinIndex(timebarElement.getWinIndex());
            mLandBottomControlView.getLandDateSeekBar().setStartDate(timebarElement.getStartDate());
            mLandBottomControlView.getLandDateSeekBar().setClipRects(timebarElement.getClips());
            mLandBottomControlView.getLandDateSeekBar().setScale(timebarElement.getScale());
            mLandBottomControlView.getLandDateSeekBar().setProgress(timebarElement.getCurPos());
        } else {
            clearTimeSeekBar(winIndex);
        }

    }

    @Override
    public void clearTimeSeekBar(int winIndex) {
        if (mSeekBar != null) {
            mSeekBar.clear();
        }
        // Only the portrait center play button is refreshed here, from the presenter's state.
        if (mLandBottomControlView.getLandDateSeekBar() != null) {
            mLandBottomControlView.getLandDateSeekBar().clear();
        }
        mCenterControlView.updatePlayBtn(mPresenter.isPlaying());
    }

    @Override
    public float getSeekBarProgress() {
        // Reads the portrait bar only; the landscape bar holds the same value because every setter
        // writes to both.
        return mSeekBar.getProgress();
    }

    @Override
    public Date getSeekBarTime(float progress) {
        return mSeekBar.getSeekBarTime(progress);
    }

    @Override
    public void setSeekBarProgress(float curProgress) {
        mSeekBar.setProgress(curProgress);
        mLandBottomControlView.getLandDateSeekBar().setProgress(curProgress);
    }

    @Override
    public void setCutStartProgress(float progress) {
        mSeekBar.setCutStartProgress(progress);
        mLandBottomControlView.getLandDateSeekBar().setCutStartProgress(progress);
    }

    @Override
    public void setCutStopProgress(float progress) {
        mSeekBar.setCutStopProgress(progress);
        mLandBottomControlView.getLandDateSeekBar().setCutStopProgress(progress);
    }

    //刷新播放按钮状态
    @Override
    public void updateStateBtn(boolean playing) {
        super.updateStateBtn(playing);
        // 更新PlayBtn图片状态
        mCenterControlView.updatePlayBtn(playing);
        // 更新SoundBtn图片状态
        mBottomControlView.updateSoundState(mPresenter.isAudioOn());
        updateRecordBtn(mPresenter.isRecording());

        updateCloudStorage();
        mLandBottomControlView.updatePlayBtn(playing);
        mLandBottomControlView.updateSoundState(mPresenter.isAudioOn());
    }

    @Override
    public void updateFisheyeBtn(boolean mode) {
        super.updateFisheyeBtn(mode);
        mBottomControlView.updateFishEyeState(mode);
        mLandBottomControlView.updateFishEyeState(mode);
    }

    @Override
    public void updateRecordBtn(boolean isRecord) {
        super.updateRecordBtn(isRecord);
        // 更新RecordBtn图片状态
        mBottomControlView.updateRecordState(isRecord);
        mLandBottomControlView.updateRecordState(isRecord);
    }

    @Override
    public void resetUI() {
        // The window mode is reset to common before the bars are cleared and fisheye is exited for
        // the selected window. The record state is then turned off on both bottom views.
        super.resetUI();
        mPresenter.setWindowMode(PlayHelper.WindowMode.common);
        clearTimeSeekBar(PlayConstantHelper.DEFAULT_INDEX);
        mPresenter.exitFishEyeMode(mPresenter.getSelectedIndex());
        mBottomControlView.updateRecordState(false);
        mLandBottomControlView.updateRecordState(false);
    }

    @Override
    public void showCutView() {
        mScrollControlView.setVisibility(View.GONE);
        mMenuCut.setVisibility(View.VISIBLE);
        // Each time the cut menu opens, it resets to "not started": tag 0 and stop disabled.
        mCutStartBtn.setTag(0);
        mCutStopBtn.setEnabled(false);
        // ImageView's int alpha runs from 0 to 255, so 76 is about 30% opacity; onClick restores
        // it to 255 when a cut starts.
        mCutStopBtn.setAlpha(76);
    }

    @Override
    public void exitCutView() {
        // The cut marks are cleared on both bars, and the portrait control area is restored.
        mSeekBar.setClearCutFlag();
        mScrollControlView.setVisibility(View.VISIBLE);
        mMenuCut.setVisibility(View.GONE);
        mLandBottomControlView.getLandDateSeekBar().setClearCutFlag();
    }

    @Override
    public void showCutTipDialog(String cutBeginTime, String cutEndTime) {
        // Leaves the cut view, then asks the presenter to start the cut.
        exitCutView();
        mPresenter.startCut();
    }

    @Override
    public void goCloudQueryPage(String deviceSn, final int channelNum) {
        ProviderManager.getDMSSMainProvider().goCloudQueryPage(getActivity(), deviceSn, channelNum);
    }

    @Override
    public void showCloudTipDialog(final String deviceSn, final int channelNum) {
        final CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(getActivity());
        // Not cancelable: the user must choose buy, which opens the purchase page for this device
        // and channel, or cancel, which only dismisses.
        builder.setMessage(R.string.cloud_no_package_tips)
                .setCancelable(false)
                .setPositiveButton(R.string.cloud_no_package_go_buy, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        ProviderManager.getDMSSMainProvider().goCloudBuyPage(getActivity(), deviceSn, channelNum);
                    }
                })
                .setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    public void updateCloudStorage() {
        // Follows the device in the window at PlayConstantHelper.DEFAULT_INDEX, not the selected
        // window.
        if (mPresenter.isDeviceFromCloud(PlayConstantHelper.DEFAULT_INDEX)) {
            mCloudStorage.setEnabled(true);
            mCloudStorage.setAlpha(1.0f);
        } else {
            mCloudStorage.setEnabled(false);
            mCloudStorage.setAlpha(0.5f);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Landscape hides the left menu, the cloud layout and the title, and shows the landscape
        // controls. Portrait restores the title only if mNeedShowTitle is true, and restores the
        // cloud layout per the OEMMoudle flags. Any other orientation only re-lays out.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mPresenter.setScreenMode(PlayHelper.ScreenMode.land);
            ProviderManager.getDMSSMainProvider().hideLeftMenu(this);
            mCloudStorageView.setVisibility(View.GONE);
            mTitile.setVisibility(View.GONE);

            mLandBottomControlView.showControlView();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mPresenter.setScreenMode(PlayHelper.ScreenMode.port);
            if (mNeedShowTitle) {
                mTitile.setVisibility(View.VISIBLE);
            }
            if(OEMMoudle.instance().isNeedCloudAccount() && OEMMoudle.instance().isNeedCloudStorage()) {
                mCloudStorageView.setVisibility(View.VISIBLE);
            } else {
                mCloudStorageView.setVisibility(View.GONE);
            }
        }

        // The screen mode was set above, so both calls here read the new mode; super runs last.
        setPlayWindowLayout();
        changeControlMode();
        super.onConfigurationChanged(newConfig);
    }

    private void changeControlMode() {
        // Portrait clears the fullscreen flag and shows the portrait controls and bar. Landscape
        // sets fullscreen, shows only the landscape container and leaves any cut in progress.
        if (mPresenter.getScreenMode() == PlayHelper.ScreenMode.port) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mScrollControlView.setVisibility(View.VISIBLE);
            mSeekBar.setVisibility(View.VISIBLE);
            mLandControlContainer.setVisibility(View.GONE);
        } else {
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mScrollControlView.setVisibility(View.GONE);
            mSeekBar.setVisibility(View.GONE);
            mLandControlContainer.setVisibility(View.VISIBLE);

            exitCutView();
        }

        // Refreshes the bars for the selected window, so the newly visible bar shows its current
        // data.
        updateTimeSeerBar(mPlayWindow.getSelectedWindowIndex());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Starting a cut sets the tag to 1 and makes the stop button enabled and fully opaque; the
        // other ids go to the presenter or the help page.
        if (id == R.id.cut_start) {
            mPresenter.cutRecordStart();
            mCutStartBtn.setTag(1);
            mCutStopBtn.setEnabled(true);
            mCutStopBtn.setAlpha(255);
        } else if (id == R.id.cut_stop) {
            mPresenter.cutRecordStop();
        } else if (id == R.id.playback_go_help) {
            PageNavgationHelper.goCloudHelpPage(getActivity());
        } else if (id == R.id.playback_go_cloud_storeage) {
            mPresenter.cloudStorageAction();
        }
    }
}

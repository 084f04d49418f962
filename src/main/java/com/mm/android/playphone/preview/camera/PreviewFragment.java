/*
 * Runs the phone's live camera preview screen: it builds the play window and its control views,
 * switches them between portrait and landscape layouts, and connects user actions to a
 * PreviewPresenter. Control views post PlayEvents on EventBus; onMessageEvent turns each one into
 * a float panel, a center panel, an attached child control view or a presenter call. The presenter
 * calls back through the view methods (updateXxxBtn, notifyPlayResult, setPageTips) to keep the
 * portrait and landscape controls in step. The presenter holds the current screen mode and every
 * layout method reads it, so setScreenMode must run before setPlayWindowLayout and
 * changeControlMode. Setup order also matters: initPresenter runs before initView because every
 * control view receives the presenter, and initData runs after initView because it switches those
 * views into restrict mode.
 */
package com.mm.android.playphone.preview.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.LogoutSuccessEvent;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.dipatcher.WindowOperationDispatcher;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.constract.PreviewConstract;
import com.mm.android.playmodule.mvp.presenter.PreviewPresenter;
import com.mm.android.playmodule.preview.BasePreviewFragment;
import com.mm.android.playmodule.views.pageTips.PageTips;
import com.mm.android.playmodule.views.popwindow.FavPopWindow;
import com.mm.android.playphone.preview.camera.controlviews.AlarmPopWindow;
import com.mm.android.playphone.preview.camera.controlviews.PlayBottomControlView;
import com.mm.android.playphone.preview.camera.controlviews.PlayCenterControlView;
import com.mm.android.playphone.preview.camera.controlviews.PlayChildControlView;
import com.mm.android.playphone.preview.camera.controlviews.PlayColorChildControlView;
import com.mm.android.playphone.preview.camera.controlviews.PlayFloatView;
import com.mm.android.playphone.preview.camera.controlviews.PlayPtzChildControlView;
import com.mm.android.playphone.preview.camera.controlviews.PlayTopControlView;
import com.mm.android.playphone.preview.camera.controlviews.land.PlayBottomControlViewHor;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Preview screen that is both the presenter's view and the title bar's click listener; mPresenter
 * is always a PreviewPresenter here, so it is cast to that type throughout.
 */
public class PreviewFragment<T extends PreviewPresenter> extends BasePreviewFragment<T> implements PreviewConstract.View, CommonTitle.OnTitleClickListener {
    /**
     * Portrait area whose height setTopControlContainerHeight sets to whatever screen height the
     * title, the play window and the bottom control view leave over.
     */
    LinearLayout mTopControlContainer;
    LinearLayout mPortPlayControlContainer;
    /**
     * Parent of the play window; the PTZ and color child control views are added to it and removed
     * from it at runtime.
     */
    RelativeLayout mPlayWindowContainer;
    PlayCenterControlView mPlayCenterControlView;
    PlayBottomControlView mPlayBottomControlView;
    PageTips mPageTips;
    PlayTopControlView mPlayTopControlView;

    /**
     * Overlay panel shown in a different FloatMode (stream, split, zoom, rotate, netadapt, color,
     * preset) depending on the event received.
     */
    PlayFloatView mPlayFloatView;
    LinearLayout mLandPlayControlContainer;
    PlayBottomControlViewHor mPlayBottomControlViewHor;
    /**
     * Title bar; the push and alarm flags in initData and the screen mode decide its visibility
     * and icons.
     */
    CommonTitle mTitile;
    /**
     * Root view cached across onCreateView calls; once it is non-null, later calls reuse it and
     * skip the whole init sequence.
     */
    View mView;
    //子控件
    private PlayChildControlView mPtzControlView;
    /**
     * Color control child view; like the PTZ view, its Boolean tag records whether it is attached
     * to mPlayWindowContainer.
     */
    private PlayChildControlView mColorControView;
    /**
     * The child view addView attached most recently; removeView(5) detaches it whichever of the
     * two it is, and it is never reset to null.
     */
    private PlayChildControlView mCurChildView;
    /**
     * Alarm-output popup; when it is dismissed, the alarm-out buttons in both layouts are set back
     * to off.
     */
    AlarmPopWindow mAlarmOutPopWindow;

    /**
     * Arguments kept by initData and passed on by goAlarmboxPartPage; stays null when the fragment
     * was created without arguments.
     */
    Bundle mBundle;

    /**
     * A null bundle leaves arguments unset, which makes firstStartAction start memory playback and
     * makes initData skip all push handling.
     */
    public static PreviewFragment newInstance(Bundle arguments) {
        PreviewFragment fragment = new PreviewFragment();
        if (arguments != null) {
            fragment.setArguments(arguments);
        }
        return fragment;
    }

    /**
     * Events go first to the base class, then are routed by class and by code, compared without
     * regard to case; an unknown code does nothing.
     */
    @Override
    public void onMessageEvent(BaseEvent baseEvent) {
        super.onMessageEvent(baseEvent);
        if (baseEvent instanceof PlayEvent) {
            String eventCode = baseEvent.getCode();
            if (PlayEvent.CONTROL_OPERATE_ACTION.equalsIgnoreCase(eventCode)) {
                mPlayCenterControlView.resetViews();
            } else if (PlayEvent.CONTROL_STREAM_ACTION.equalsIgnoreCase(eventCode)) {
                mPlayFloatView.showFloatView(PlayFloatView.FloatMode.stream);
            } else if (PlayEvent.CONTROL_SPLIT_ACTION.equalsIgnoreCase(eventCode)) {
                mPlayFloatView.showFloatView(PlayFloatView.FloatMode.split);
            } else if (PlayEvent.CONTROL_LAND_SMOOTH_ACTION.equalsIgnoreCase(eventCode)) {
                mPlayFloatView.showFloatView(PlayFloatView.FloatMode.zoom);
            } else if (PlayEvent.CONTROL_LAND_PICFLIP_ACTION.equalsIgnoreCase(eventCode)) {
                mPlayFloatView.showFloatView(PlayFloatView.FloatMode.rotate);
            } else if (PlayEvent.CONTROL_LAND_NETADAPT_ACTION.equalsIgnoreCase(eventCode)) {
                mPlayFloatView.showFloatView(PlayFloatView.FloatMode.netadapt);
            } else if (PlayEvent.FAV_ADD_ACTION.equalsIgnoreCase(eventCode)) {
                ((PreviewPresenter) mPresenter).addGroupAction();
            } else if (PlayEvent.FAV_ITEM_CLICK_ACTION.equalsIgnoreCase(eventCode)) {
                // The "integer_param" extra carries the chosen group id; the fav popup is
                // refreshed from the presenter afterwards so it shows the channel in its group.
                int id = ((PlayEvent) baseEvent).getBundle().getInt("integer_param");
                ((PreviewPresenter) mPresenter).addChannel2Group(id);
                ((FavPopWindow) mFavPop).refresh(((PreviewPresenter) mPresenter).getGroupList());
            } else if (PlayEvent.CONTROL_FAV_ACTION.equalsIgnoreCase(eventCode)) {
                showFavPop();
            } else if (PlayEvent.REFRESH_TOP_CONTROL_ACTION.equalsIgnoreCase(eventCode)) {
                // Both the portrait top bar and the landscape bottom bar are refreshed, so the
                // buttons match whichever layout is shown next.
                mPlayTopControlView.refreshCommonBtnState(false);
                mPlayBottomControlViewHor.refreshCommonBtnState(false);
            } else if (PlayEvent.OPEN_TALK_LIST_ACTION.equalsIgnoreCase(eventCode)) {
                ProviderManager.getDMSSMainProvider().openTalkDeviceList(getActivity(), ((PreviewPresenter) mPresenter).getTalkDeviceId());
            } else if (PlayEvent.PTZ_OPEN_ACTION.equalsIgnoreCase(eventCode)) {
                // Portrait shows PTZ in the center panel and highlights its bottom button;
                // landscape switches the horizontal bar into PTZ mode instead.
                if (((PreviewPresenter) mPresenter).getScreenMode() == PlayHelper.ScreenMode.port) {
                    mPlayCenterControlView.showCenterView(PlayCenterControlView.CenterMode.ptz);
                    mPlayBottomControlView.updateBtnState(PlayCenterControlView.CenterMode.ptz);
                } else {
                    mPlayBottomControlViewHor.changeMode(PlayBottomControlViewHor.Mode.ptz);
                    mPlayBottomControlViewHor.updatePTZState(true);
                }
            } else if (PlayEvent.ADD_PTZ_CONTROL_VIEW_ACTION.equalsIgnoreCase(eventCode) || PlayEvent.ADD_COLOR_CONTROL_VIEW_ACTION.equalsIgnoreCase(eventCode)) {
                // The "integer_param" type picks the child view in addView: 1 to 3 give PTZ, 4 to
                // 7 give color, 17 gives the preset float panel.
                int type = ((PlayEvent) baseEvent).getBundle().getInt("integer_param");
                addView(type);
            } else if (PlayEvent.ADD_PREVIEW_CHILD_CONTROL_ACTION.equalsIgnoreCase(eventCode)) {
                int type = ((PlayEvent) baseEvent).getBundle().getInt("integer_param");
                addView(type);
            } else if (PlayEvent.REMOVE_CONTROL_VIEW_ACTION.equalsIgnoreCase(eventCode)) {
                // The tags are checked so that only attached views are removed; setting them to
                // false lets addView attach them again later.
                if ((boolean) mPtzControlView.getTag()) {
                    mPlayWindowContainer.removeView(mPtzControlView);
                    mPtzControlView.setTag(false);
                }

                if ((boolean) mColorControView.getTag()) {
                    mPlayWindowContainer.removeView(mColorControView);
                    mColorControView.setTag(false);
                }
            } else if (PlayEvent.RESTORE_DEFAULT_VIEW_ACTION.equalsIgnoreCase(eventCode)) {
                resetUI();
            } else if (PlayEvent.CONFIG_OPEN_ACTION.equalsIgnoreCase(eventCode)) {
                // resetUI closes any open panel first; portrait then opens the config center
                // panel, while landscape uses the color float panel.
                resetUI();
                if (((PreviewPresenter) mPresenter).getScreenMode() == PlayHelper.ScreenMode.port) {
                    mPlayCenterControlView.showCenterView(PlayCenterControlView.CenterMode.config);
                    mPlayBottomControlView.updateBtnState(PlayCenterControlView.CenterMode.config);
                } else {
                    mPlayFloatView.showFloatView(PlayFloatView.FloatMode.color);
                }

            } else if (PlayEvent.RAINBRUSH_OPEN_ACTION.equalsIgnoreCase(eventCode)) {
                // Unlike PTZ and config, these modes do not check the screen mode and always use
                // the portrait center and bottom views.
                resetUI();
                mPlayCenterControlView.showCenterView(PlayCenterControlView.CenterMode.rainbrush);
                mPlayBottomControlView.updateBtnState(PlayCenterControlView.CenterMode.rainbrush);
            } else if (PlayEvent.PIR_OPEN_ACTION.equalsIgnoreCase(eventCode)) {
                resetUI();
                mPlayCenterControlView.showCenterView(PlayCenterControlView.CenterMode.pir);
                mPlayBottomControlView.updateBtnState(PlayCenterControlView.CenterMode.pir);
            }
        } else if (baseEvent instanceof DMSSCommonEvent) {
            String eventCode = baseEvent.getCode();
            // A device list refresh and a logout both make the presenter re-check whether the
            // cameras being played are still valid.
            if (DMSSCommonEvent.LIST_REFRESH_ACTION.equalsIgnoreCase(eventCode)) {
                ((PreviewPresenter) mPresenter).checkCameraValid();
            }
        }else if(baseEvent instanceof LogoutSuccessEvent){
            ((PreviewPresenter) mPresenter).checkCameraValid();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result code 1 refreshes the page tips whatever the request code; request 5 with
        // RESULT_OK refreshes the fav list and shows the success toast.
        if (resultCode == 1) {
            setPageTips();
        } else if (requestCode == 5 && resultCode == Activity.RESULT_OK) {
            ((FavPopWindow) mFavPop).refresh(((PreviewPresenter) mPresenter).getGroupList(), true);
            toast(R.string.fav_success, 20000);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Cleared here so the base class treats the view as live again after a previous destroy.
        isDestoryView = false;
        // A view can have only one parent, so a cached root is first detached from its old
        // container before it is returned again.
        if (mView != null) {
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null) {
                parent.removeView(mView);
            }

        } else {
            // First creation only: presenter, then views, then data, because each step uses what
            // the step before it built.
            mView = inflater.inflate(R.layout.play_preview_fragment, container, false);
            initPresenter();
            initView(mView);
            initData();
        }
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // EventBus throws if a subscriber registers twice, and this runs each time the view is
        // recreated, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Sets up the play window with arguments (0, 4); for alarm pushes, initData may call
     * initPlayWindow again with other arguments.
     */
    @Override
    protected void initPlayView(View view) {
        ((PreviewPresenter) mPresenter).initPlayWindow(0, 4, mPlayWindow);
    }

    @Override
    protected void firstStartAction() {
        // Memory playback starts only when no arguments were passed, so a screen opened for a push
        // shows only what the push asked for.
        if (getArguments() == null) {
            ((PreviewPresenter) mPresenter).memoryPlay();
        }
    }

    @Override
    protected void initView(View view) {
        // The title is set up before the controls because setTopControlContainerHeight reads its
        // height; page tips come before initOrientation because changeControlMode repositions
        // them.
        super.initView(view);
        initTitle(view);
        initControlView(view);
        initAlarmOutView();
        initPageTips(view);

        initOrientation();
    }

    private void initOrientation() {
        // Applies the current configuration through onConfigurationChanged, so the first layout
        // matches the orientation the screen starts in.
        Configuration config = getActivity().getResources().getConfiguration();
        onConfigurationChanged(config);
    }

    private void initTitle(View view) {
        mTitile = (CommonTitle) view.findViewById(R.id.title);
        int iconLeftResId;
        boolean showIconRight = true;
        // Alarm-box devices get a back icon and no right icon; everything else gets the menu icon
        // and the device-list button on the right.
        if (((PreviewPresenter) mPresenter).getPlayDeviceType() == PlayHelper.PlayDeviceType.alarmbox) {
            iconLeftResId = R.drawable.title_manage_back_btn;
            showIconRight = false;
        } else {
            iconLeftResId = R.drawable.title_menu_btn;
        }
        mTitile.initView(iconLeftResId, R.drawable.title_dev_list_btn, R.string.fun_preview);
        mTitile.setVisibleRight(showIconRight ? View.VISIBLE : View.GONE);
        mTitile.setOnTitleClickListener(this);
    }

    private void initControlView(View view) {
        mPlayWindowContainer = (RelativeLayout) view.findViewById(R.id.play_window_container);
        mPortPlayControlContainer = (LinearLayout) view.findViewById(R.id.portrait_control_container);
        mPlayTopControlView = (PlayTopControlView) view.findViewById(R.id.top_control_view);
        mPlayTopControlView.initPresenter((PreviewPresenter) mPresenter);
        mPlayCenterControlView = (PlayCenterControlView) view.findViewById(R.id.center_control_view);
        mPlayCenterControlView.initPresenter((PreviewPresenter) mPresenter);
        mPlayBottomControlView = (PlayBottomControlView) view.findViewById(R.id.bottom_control_view);
        mPlayBottomControlView.initPresenter((PreviewPresenter) mPresenter);
        mPlayFloatView = (PlayFloatView) view.findViewById(R.id.float_container);
        mPlayFloatView.initPresenter((PreviewPresenter) mPresenter);

        // The two child control views are built in code rather than the layout and stay detached
        // until addView needs them.
        mPtzControlView = new PlayPtzChildControlView(getActivity());
        mPtzControlView.initPresenter((PreviewPresenter) mPresenter);
        mColorControView = new PlayColorChildControlView(getActivity());
        mColorControView.initPresenter((PreviewPresenter) mPresenter);

        mTopControlContainer = (LinearLayout) view.findViewById(R.id.top_control_container);
        mPlayBottomControlViewHor = (PlayBottomControlViewHor) view.findViewById(R.id.land_bottom_control_view);
        mLandPlayControlContainer = (LinearLayout) view.findViewById(R.id.land_control_container);
        mPlayBottomControlViewHor.initPresenter((PreviewPresenter) mPresenter);
        // Must run before setTopControlContainerHeight, which subtracts the height this step
        // writes into the container's layout params.
        setPlayWindowLayout();
        setTopControlContainerHeight();
    }

    private void initPageTips(View view) {
        mPageTips = (PageTips) view.findViewById(R.id.preview_pageTips);
        // Reads the params and sets them back unchanged; changeControlMode later adds the
        // alignment rules.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPageTips.getLayoutParams();
        mPageTips.setLayoutParams(layoutParams);
        mPageTips.setTextBackground(R.drawable.livepreview_body_turn_page_bg);
        mPageTips.setTextColor(getResources().getColor(R.color.white));
        mPageTips.bringToFront();
        setPageTips();
    }

    private void initAlarmOutView() {
        mAlarmOutPopWindow = new AlarmPopWindow(getActivity());
        mAlarmOutPopWindow.setDismissListener(new AlarmPopWindow.AlarmOutCallBack() {
            @Override
            public void onResult() {
                hideProgressDialog();
            }

            @Override
            public void onDismiss() {
                updateAlarmOutState(false);
            }
        });
    }

    /**
     * Description: 根据分辨率 设置playWindow宽高
     */
    private void setPlayWindowLayout() {
        // Screen size in pixels. If both sides fall under 480x800, in either orientation, the
        // portrait window is made 45 px shorter than it is wide, e.g. 320x480 gives 320x275 while
        // 1080x1920 gives a 1080x1080 square.
        Display display = (getActivity()).getWindowManager().getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();
        int adaptationValue = 0;
        if (screenWidth < 480 && screenHeight < 800 ||
                screenWidth < 800 && screenHeight < 480) {
            adaptationValue = 45;
        }
        RelativeLayout.LayoutParams parames;
        int portWidth;
        int portHeight;
        if (((PreviewPresenter) mPresenter).getScreenMode() == PlayHelper.ScreenMode.port) {
            portWidth = screenWidth;
            portHeight = screenWidth - adaptationValue;
            parames = (RelativeLayout.LayoutParams) mPlayWindowContainer.getLayoutParams();
            // Anchors the portrait window between the title and the portrait control container.
            parames.addRule(RelativeLayout.ABOVE, R.id.portrait_control_container);
            parames.addRule(RelativeLayout.BELOW, R.id.title);
            parames.width = portWidth;
            parames.height = portHeight;
        } else {
            // Landscape uses fresh match-parent params, which drops the portrait ABOVE/BELOW rules
            // and the fixed size.
            parames = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        mPlayWindowContainer.setLayoutParams(parames);
    }

    /**
     * Description: 用屏幕剩余高度设置顶部控制区高度
     *
     */
    private void setTopControlContainerHeight() {
        // Remaining height = screen height minus title, play window and bottom control heights,
        // e.g. 1920 - 144 - 1080 - 400 = 296 px.
        ViewGroup.LayoutParams titleLayoutParams = mTitile.getLayoutParams();
        int titleLayoutH = titleLayoutParams.height;
        ViewGroup.LayoutParams layoutParams = mPlayWindowContainer.getLayoutParams();
        int pWH = layoutParams.height;
        ViewGroup.LayoutParams paramsCenter = mPlayBottomControlView.getLayoutParams();
        int cWH = paramsCenter.height;
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        int sh = wm.getDefaultDisplay().getHeight();
        int leftH = sh - titleLayoutH - pWH - cWH;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTopControlContainer.getLayoutParams();
        params.height = leftH;
        mTopControlContainer.setLayoutParams(params);
    }


    @Override
    public void setPageTips() {
        // The presenter's page index starts at 0, so 1 is added for display; page 0 of 3 shows as
        // 1/3.
        int mPageTip = ((PreviewPresenter) mPresenter).getCurPage() + 1;
        int pageCounts = ((PreviewPresenter) mPresenter).getPageCount();

        boolean isPort = ((PreviewPresenter) mPresenter).getScreenMode() == PlayHelper.ScreenMode.port;

        mPageTips.setCurrentTip(pageCounts, mPageTip, isPort);
        // The tip is hidden only when there is exactly one page; it is refreshed after each page,
        // split or window change.
        if (pageCounts == 1) {
            mPageTips.setVisibility(View.GONE);
        } else {
            mPageTips.setVisibility(View.VISIBLE);
        }

        addPlayCustomView();
    }

    @Override
    public void showMemoryDialog() {
        // A non-cancelable dialog: the user must either go to the memory-playback settings page or
        // cancel.
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(getActivity());
        builder.setMessage(R.string.set_memory_playback_tip).
                setCancelable(false).setPositiveButton(R.string.set_memory_playback_sure, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                ProviderManager.getDMSSCompatibleProvider().goMemorySettingPage(getActivity());
            }
        }).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                dialog.dismiss();
            }
        }).show();

    }

    @Override
    public void showAlarmOutView(int deviceId, boolean isPort) {
        // Portrait: as wide as the play window and as tall as the portrait controls, shifted up by
        // that height. Landscape: as wide as the window is tall, at x = width - height (1920x1080
        // gives width 1080 at x 840), full height, offset by the horizontal bar.
        mAlarmOutPopWindow.setDeviceId(deviceId);
        mAlarmOutPopWindow.setPortrait(isPort);
        int popWidth = isPort ? mPlayWindow.getWidth() : mPlayWindow.getHeight();
        int x = isPort ? 0 : mPlayWindow.getWidth() - popWidth;
        int popHeight = isPort ? mPortPlayControlContainer.getMeasuredHeight() : ViewGroup.LayoutParams.MATCH_PARENT;
        int offSetY = isPort ? popHeight : mPlayBottomControlViewHor.getMeasuredHeight();
        mAlarmOutPopWindow.showPopWindow(mView, popWidth, popHeight, x, -offSetY);
    }

    /**
     * Both layouts are updated so the state stays right after a rotation.
     */
    @Override
    public void updateAlarmOutState(boolean is) {
        mPlayBottomControlView.updateAlarmOutState(is);
        mPlayBottomControlViewHor.updateAlarmOutState(is);
    }

    /**
     * Only one child view is attached at a time: removeAllChildView runs first, and each view is
     * removed before being added, because adding a view that already has a parent throws.
     */
    private void addView(int eventCode) {
        removeAllChildView();
        switch (eventCode) {
            case 1:
            case 2:
            case 3:
                if (!(boolean) mPtzControlView.getTag()) {
                    mPlayWindowContainer.removeView(mPtzControlView);
                    mPlayWindowContainer.addView(mPtzControlView, mPtzControlView.getViewParams());

                    mPtzControlView.setTag(true);
                }
                // The PTZ view serves codes 1 to 3; setControlType tells it which of those is
                // active.
                mCurChildView = mPtzControlView;
                mCurChildView.setControlType(eventCode);
                break;
            case 4:
                // Codes 4 to 7 all attach the color view and differ only in the control type
                // passed on.
                if (!(boolean) mColorControView.getTag()) {
                    mPlayWindowContainer.removeView(mColorControView);
                    mPlayWindowContainer.addView(mColorControView, mColorControView.getViewParams());
                    mColorControView.setTag(true);
                }
                mCurChildView = mColorControView;
                mCurChildView.setControlType(eventCode);
                break;
            case 5:
            case 6:
            case 7:
                if (!(boolean) mColorControView.getTag()) {
                    mPlayWindowContainer.removeView(mColorControView);
                    mPlayWindowContainer.addView(mColorControView, mColorControView.getViewParams());
                    mColorControView.setTag(true);
                }
                mCurChildView = mColorControView;
                mCurChildView.setControlType(eventCode);
                break;
            // Code 17 shows the preset float panel instead of attaching a child view; any other
            // code only clears the child views.
            case 17:
                mPlayFloatView.showFloatView(PlayFloatView.FloatMode.preset);
                break;
            default:
                break;
        }
    }

    /**
     * Only codes 1, 3 and 5 match a case: 1 and 3 detach the PTZ view, 5 detaches whichever view
     * mCurChildView holds; other codes do nothing.
     */
    private void removeView(int eventCode) {
        switch (eventCode) {
            case 1:
            case 3:
                mPlayWindowContainer.removeView(mPtzControlView);
                mPtzControlView.setTag(false);
                break;
            case 5:
                if (mCurChildView != null) {
                    mPlayWindowContainer.removeView(mCurChildView);
                    mCurChildView.setTag(false);
                }
                break;
        }
    }


    /**
     * Of the codes passed, only 1 and 5 match a case in removeView; together they detach the PTZ
     * view and the current child view and clear their tags.
     */
    private void removeAllChildView() {
        removeView(16);
        removeView(1);
        removeView(17);
        removeView(5);
        removeView(18);
    }


    @Override
    protected void initPresenter() {
        // Unchecked cast to T; a subclass with a different presenter type would need to override
        // this method.
        mPresenter = (T) new PreviewPresenter(this);
    }

    @Override
    protected void initData() {
        // With no arguments, only the base init runs. With any push flag set, the windows are set
        // up, every control view goes into restrict mode and the title is adjusted; e.g.
        // isPushWireAlarm with isWireAlarmSingle false gives initPlayWindow(4, 4) with no freeze,
        // hidden right icon and a back icon.
        Bundle bundle = getArguments();
        if (bundle == null) return;

        mBundle = bundle;
        boolean isAlarmPush = bundle.getBoolean("isPushEvent", false);
        boolean isAlarmBoxPush = bundle.getBoolean("isAlarmBoxPushEvent", false);
        boolean isAlarmBoxEvent = bundle.getBoolean("isPushAlarmBox", false);
        boolean isWireAlarm = bundle.getBoolean("isPushWireAlarm", false);
        boolean isWireAlarmSingle = bundle.getBoolean("isWireAlarmSingle",false);

        if (isAlarmPush || isAlarmBoxEvent || isAlarmBoxPush || isWireAlarm) {
            // A non-wire alarm, or a wire alarm marked single, plays in one frozen window; the
            // else branch covers exactly the remaining case, a multi wire alarm.
            if (!isWireAlarm || isWireAlarm && isWireAlarmSingle) {
                ((PreviewPresenter) mPresenter).initPlayWindow(1, 1, mPlayWindow);
                ((PreviewPresenter) mPresenter).setFreezeMode(true);
            }else if(isWireAlarm && !isWireAlarmSingle){
                ((PreviewPresenter) mPresenter).initPlayWindow(4, 4, mPlayWindow);
            }

            // Restrict mode is applied to all four control views so that neither orientation
            // offers the restricted actions.
            mPlayBottomControlView.change2RestrictMode();
            mPlayTopControlView.change2RestrictMode();
            mPlayCenterControlView.change2RestrictMode();
            mPlayBottomControlViewHor.change2RestrictMode();
            // Alarm pushes and alarm-box pushes hide the whole title; the other push kinds keep it
            // but hide the device-list button.
            if (isAlarmPush || isAlarmBoxPush) {
                mTitile.setVisibility(View.GONE);
            } else {
                mTitile.setVisibleRight(View.GONE);
            }
            if (isAlarmBoxEvent || isWireAlarm) {
                mTitile.setIconLeft(R.drawable.common_nav_back_n);
            }
        }
        // The base init runs last, after the presenter has its window and freeze settings.
        super.initData();
    }


    @Override
    protected void initPlayChildData() {
        ((PreviewPresenter) mPresenter).dispatchBundleData(getArguments());
    }

    @Override
    public void showFavPop() {
        // The listener is set after super shows the popup; on dismiss it undoes the screen dimming
        // through mPopFactory.
        super.showFavPop();
        mFavPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mPopFactory.dimissAction(getActivity());
            }
        });
    }


    @Override
    public void onCommonTitleClick(int id) {
        // Only title ids 0 and 2 are handled; any other id is ignored.
        switch (id) {
            case 0: //左侧菜单
                ((PreviewPresenter) mPresenter).openLeftMenu();
                break;
            case 2://右侧菜单
                ((PreviewPresenter) mPresenter).openDeviceList("multiopen");
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape hides the left menu and goes fullscreen, portrait leaves fullscreen; any other
        // orientation value keeps the previous screen mode.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ProviderManager.getDMSSMainProvider().hideLeftMenu(this);
            ((PreviewPresenter) mPresenter).setScreenMode(PlayHelper.ScreenMode.land);
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            ((PreviewPresenter) mPresenter).setScreenMode(PlayHelper.ScreenMode.port);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Both calls read the screen mode set just above, so they must come after it.
        setPlayWindowLayout();
        changeControlMode();

        // Runs after changeControlMode because portrait mode makes the title visible again, and
        // push device types must keep it hidden.
        if (((PreviewPresenter) mPresenter).getPlayDeviceType() == PlayHelper.PlayDeviceType.common_push
                || ((PreviewPresenter) mPresenter).getPlayDeviceType() == PlayHelper.PlayDeviceType.alarmbox_push) {
            mTitile.setVisibility(View.GONE);
        }
    }

    private void changeControlMode() {
        // resetUI first closes panels and child views that belong to the old layout. Page tips are
        // pinned to the top of the play window in landscape and to its bottom in portrait.
        resetUI();
        RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) mPageTips.getLayoutParams();
        if (((PreviewPresenter) mPresenter).getScreenMode() == PlayHelper.ScreenMode.land) {
            mPortPlayControlContainer.setVisibility(LinearLayout.GONE);
            mLandPlayControlContainer.setVisibility(LinearLayout.VISIBLE);
            mTitile.setVisibility(View.GONE);
            mPlayBottomControlViewHor.showControlView();
            // RelativeLayout.LayoutParams.removeRule exists only from API 17, so older devices
            // skip removing the opposite rule.
            if (Build.VERSION.SDK_INT >= 17) {
                mLayoutParams.removeRule(RelativeLayout.ALIGN_BOTTOM);
            }
            mLayoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.play_window_container);
            mLayoutParams.setMargins(0, UIUtils.dip2px(getActivity(), 2), 0, 0);
            mPageTips.setBackGroud(R.drawable.horizontal_switching_bg);
        } else {
            mPortPlayControlContainer.setVisibility(LinearLayout.VISIBLE);
            mLandPlayControlContainer.setVisibility(LinearLayout.GONE);
            mTitile.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= 17) {
                mLayoutParams.removeRule(RelativeLayout.ALIGN_TOP);
            }
            mLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.play_window_container);

            mLayoutParams.setMargins(0, UIUtils.dip2px(getActivity(), 5), 0, 0);
            mPageTips.setTextBackground(R.drawable.livepreview_body_turn_page_bg);
            // Portrait recomputes the leftover top height because setPlayWindowLayout has just
            // resized the play window.
            setTopControlContainerHeight();
        }
        mPageTips.setLayoutParams(mLayoutParams);
    }

    @Override
    public void onWinClick(int winIndex, WindowOperationDispatcher.WinClickType winClickType) {
        super.onWinClick(winIndex, winClickType);
        // An empty window's open click opens the device list for one window; a refresh click
        // replays that window.
        if (WindowOperationDispatcher.WinClickType.open == winClickType) {
            ((PreviewPresenter) mPresenter).openDeviceList("singleopen");
        } else if (WindowOperationDispatcher.WinClickType.refresh == winClickType) {
            ((PreviewPresenter) mPresenter).play(winIndex);
        }
    }

    @Override
    public void onWindowSelected(final int win) {
        super.onWindowSelected(win);
        // Landscape controls auto-hide only on a selection the user made; the base flag marks
        // changes caused by zooming and is cleared after every selection, so it covers one event.
        if (!mWinIndexSelectChange) { //非放大 缩小引起的选中状态改变
            if (((PreviewPresenter) mPresenter).getScreenMode() == PlayHelper.ScreenMode.land) {
                mPlayBottomControlViewHor.autoHideControlView();
            }
        }
        mWinIndexSelectChange = false;

    }

    @Override
    public void onSelectWinIndexChange(int newIndex, int oldIndex) {
        super.onSelectWinIndexChange(newIndex, oldIndex);
        // Panels tied to the old window are reset only when the selection really moves.
        if (newIndex != oldIndex) resetUI();
    }

    @Override
    public void onWindowDBClick(int index, int splitNum) {
        super.onWindowDBClick(index, splitNum);
        // A double click changes how many windows are shown, so the page count and tip change with
        // it.
        setPageTips();
    }

    @Override
    public void onPageChange(int newPage, int oldPage, int changeType) {
        super.onPageChange(newPage, oldPage, changeType);
        // When playback resumes on a page while the window is not in common mode, the reset and
        // fish-eye exit are posted to run later; setPageTips below runs first.
        if (changeType == PlayHelper.PageChangeType.page_resume.ordinal() &&
                ((PreviewPresenter) mPresenter).getWindowMode() != PlayHelper.WindowMode.common) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    resetUI();
                    ((PreviewPresenter) mPresenter).exitFishEyeMode(((PreviewPresenter) mPresenter).getSelectedIndex());
                }
            });
        }

        setPageTips();
    }

    @Override
    public void onSplitNumber(int nCurCellNumber, int nCurPage, int nPreCellNumber, int nPrePage) {
        super.onSplitNumber(nCurCellNumber, nCurPage, nPreCellNumber, nPrePage);
        setPageTips();
        // Only the portrait top bar gets the new split state here; updateSplitBtn also updates the
        // landscape bar.
        mPlayTopControlView.updateSplitBtnState(((PreviewPresenter) mPresenter).getCurSpliteMode());
    }

    @Override
    public void onMoveWindowBegin(int selectedWin) {
        super.onMoveWindowBegin(selectedWin);
        // The delete target appears only for non-push devices in common window mode, so restricted
        // push screens cannot close windows by dragging.
        if (((PreviewPresenter) mPresenter).getPlayDeviceType() != PlayHelper.PlayDeviceType.alarmbox_push
                && ((PreviewPresenter) mPresenter).getPlayDeviceType() != PlayHelper.PlayDeviceType.common_push
                && ((PreviewPresenter) mPresenter).getWindowMode() == PlayHelper.WindowMode.common) {
            showDeletePop();
        }
    }

    @Override
    public void onMovingWindow(int win, float rawX, float rawY) {
        super.onMovingWindow(win, rawX, rawY);
        // Highlights the delete target while the raw Y is no lower than the play window's top plus
        // the popup height; with the window top at 200 and a 120 px popup, rawY ≤ 320 selects it.
        if (mDeletePop.isShowing()) {
            int location[] = new int[2];
            mPlayWindow.getLocationOnScreen(location);

            if (rawY <= location[1] + mDeletePop.getContentView().getHeight()) {
                mDeletePop.getContentView().setSelected(true);
            } else {
                mDeletePop.getContentView().setSelected(false);
            }
        }
    }

    @Override
    public boolean onMoveWindowEnd(int win, float rawX, float rawY) {
        boolean result = false;
        // Returns at once while the activity is finishing, without touching the presenter or the
        // popup.
        if (getActivity().isFinishing()) {
            return true;
        }
        // Dropping on the highlighted target closes the window, shows its buttons as closed, saves
        // the players and reports the drop as handled; otherwise the popup is dismissed and the
        // base class handles the drop.
        if (mDeletePop != null && mDeletePop.getContentView().isSelected()) {
            ((PreviewPresenter) mPresenter).closeWindow(win);
            updateStateBtn(false);
            ((PreviewPresenter) mPresenter).saveAllPlayer(false);
            mDeletePop.dismiss();
            result = true;
        } else {
            if (mDeletePop != null) {
                mDeletePop.dismiss();
            }
            result = super.onMoveWindowEnd(win, rawX, rawY);
        }
        return result;
    }

    @Override
    public void notifyPlayResult(final int winIndex, final int errorCode) {
        super.notifyPlayResult(winIndex, errorCode);
        // Posted through mHandler so the view changes run on that handler's thread, whichever
        // thread reported the result.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                switch (errorCode) {
                    // Each code is handled on its own: help text for -2147483269, 1001 and 1006;
                    // 1001, 1003 and 1004 also stop the window; 1004 shows the lock image;
                    // getCustomView is checked for null each time.
                    case -2147483269:
                        if (((PreviewPresenter) mPresenter).getCustomView(winIndex) != null) {
                            ((PreviewPresenter) mPresenter).getCustomView(winIndex).showHelpTxt(true);
                        }
                        break;
                    case 1000:
                        if (((PreviewPresenter) mPresenter).getWindowMode() == PlayHelper.WindowMode.ptz) {

                        }
                        break;
                    case 1001:
                        if (((PreviewPresenter) mPresenter).getCustomView(winIndex) != null) {
                            ((PreviewPresenter) mPresenter).getCustomView(winIndex).showHelpTxt(true);
                        }
                        ((PreviewPresenter) mPresenter).stopPlay(winIndex);
                        break;
                    case 1003:
                        ((PreviewPresenter) mPresenter).stopPlay(winIndex);
                        break;
                    case 1004:

                        ((PreviewPresenter) mPresenter).stopPlay(winIndex);
                        if (((PreviewPresenter) mPresenter).getCustomView(winIndex) != null)
                            ((PreviewPresenter) mPresenter).getCustomView(winIndex).showLockImg(true);
                        break;
                    case 1006:

                        if (((PreviewPresenter) mPresenter).getCustomView(winIndex) != null) {
                            ((PreviewPresenter) mPresenter).getCustomView(winIndex).showHelpTxt(true);
                        }
                    default:
                        break;
                }
            }
        });

    }

    @Override
    public void goAlarmboxPartPage() {
        // mBundle is null when the fragment had no arguments.
        ProviderManager.getDMSSMainProvider().goAlarmBoxPartPage(getActivity(), mBundle);
    }

    @Override
    public void openLeftMenu() {
        ProviderManager.getDMSSMainProvider().openLeftMenu(this);
    }

    @Override
    public void openDeviceList(List<Integer> windowPlays, String openFor) {
        ProviderManager.getDMSSMainProvider().openDeviceList(this, windowPlays, openFor);
    }

    @Override
    public void showGroupAdd(int currentDeviceid) {
        ProviderManager.getDMSSMainProvider().goGroupAdd(getActivity(), currentDeviceid);
    }

    @Override
    public void updateMemeoryBtn(boolean isShowClose) {
        mPlayCenterControlView.updateMemoryIcon(isShowClose);
    }

    @Override
    public void updateStateBtn(boolean isOpen) {
        // After the base update, the play button takes isOpen, while sound, split and record are
        // read back from the presenter.
        super.updateStateBtn(isOpen);
        updatePlayBtn(isOpen);
        updateSoundBtn();
        updateSplitBtn();
        updateRecordBtn(((PreviewPresenter) mPresenter).isRecording());
    }

    @Override
    public void showRecordingTipDialog(final int winIndex, final int streamType) {
        // Non-cancelable; confirm runs recordAction and then streamChangeAction for the given
        // window and stream type, in that order on the UI thread.
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(getActivity());
        builder.setMessage( R.string.preview_recoding).
                setCancelable(false).setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((PreviewPresenter) mPresenter).recordAction(winIndex);
                        ((PreviewPresenter) mPresenter).streamChangeAction(streamType);
                    }
                });


            }
        }).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    public void updateTalkBtn(boolean isOpen) {
        mPlayCenterControlView.updateTalkBtn(isOpen);
        mPlayBottomControlViewHor.updateTalkState(isOpen);
        // When talk opens, the sound buttons are refreshed from the presenter's audio state as
        // well.
        if(isOpen){
            updateSoundBtn();
        }
    }

    @Override
    public void updateRecordBtn(boolean isOpen) {
        super.updateRecordBtn(isOpen);
        mPlayCenterControlView.updateRecordBtn(isOpen);
        mPlayBottomControlViewHor.updateRecordState(isOpen);
    }

    @Override
    public void updateFisheyeBtn(boolean isOpen) {
        super.updateFisheyeBtn(isOpen);
        mPlayBottomControlView.updateFishEyeState(isOpen);
    }

    private void updatePlayBtn(boolean isOpen) {
        mPlayTopControlView.updatePlayBtnState(isOpen);
        mPlayBottomControlViewHor.updatePlayState(isOpen);
    }

    private void updateSoundBtn() {
        mPlayTopControlView.updateSoundBtnState(((PreviewPresenter) mPresenter).isAudioOn());
        mPlayBottomControlViewHor.updateSoundState(((PreviewPresenter) mPresenter).isAudioOn());
    }

    private void updateSplitBtn() {
        mPlayTopControlView.updateSplitBtnState(((PreviewPresenter) mPresenter).getCurSpliteMode());
        mPlayBottomControlViewHor.updateSplitBtnState(((PreviewPresenter) mPresenter).getCurSpliteMode());
    }

    @Override
    public void resetUI() {
        // Detaches child views, resets the float and center panels, leaves PTZ mode in the
        // presenter, resets the bars, refreshes the page tips and closes every popup.
        super.resetUI();
        removeAllChildView();
        mPlayFloatView.resetUI();
        mPlayCenterControlView.resetUI();
        ((PreviewPresenter) mPresenter).exitPtzMode();
        mPlayTopControlView.resetUI();
        mPlayBottomControlView.resetUI();
        mPlayBottomControlViewHor.resetUI();
        setPageTips();
        dismissAllPopView();


    }

    /**
     * Each popup is checked for null because it may not have been created yet when a reset runs.
     */
    private void dismissAllPopView() {
        if (mAlarmOutPopWindow != null) {
            mAlarmOutPopWindow.dismiss();
        }

        if (mFavPop != null) {
            mFavPop.dismiss();
        }

        if (mStreamConfigGetPop != null) {
            mStreamConfigGetPop.dismiss();
        }
    }

    @Override
    public void openAction() {
        // Passes true to the center view's memory icon, as updateMemeoryBtn does with isShowClose,
        // then refreshes the page tips.
        super.openAction();
        mPlayCenterControlView.updateMemoryIcon(true);
        setPageTips();
    }



}

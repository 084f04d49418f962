/*
 * Builds the live-preview bottom toolbar: it inflates a row of menu icons inside a custom
 * horizontal scroll view and shows or hides some icons according to the feature list returned by
 * the main provider. Taps are routed to the PreviewPresenter, which must be supplied through
 * initPresenter before the user can tap. The presenter and other callers push state back through
 * the update methods, which set each icon's selected flag. onClick reads that flag so a second tap
 * on some icons restores the default view. A scroll listener toggles the right-hand hint arrow
 * based on a cached right edge of the icon strip.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayConstantHelper;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.PreviewPresenter;
import com.mm.android.playmodule.views.scrollview.CustomHorizontalScrollView;
import com.mm.android.unifiedapimodule.ProviderManager;

public class PlayBottomControlView extends BaseView {

    private ImageView mMenuAutoTrack;
    private ImageView mMenuCloud;
    private ImageView mMenuFishEye;
    private ImageView mMenuColor;
    private ImageView mMenuRotate;
    private ImageView mMenuNetAdapt;
    private ImageView mMenuAlarm;
    private ImageView mMenuCanvas;
    private ImageView mMenuWiper;
    private ImageView mMenuPlayback;
    private ImageView mMenuPir;

    private PreviewPresenter mPresenter;
    /**
     * Cached right-edge threshold in pixels used by the scroll listener; stays 0 until the icon
     * strip has a measurable width.
     */
    private int mScrollRightEdg = 0;
    /**
     * Feature names reported for live view; each icon check below is a plain substring test
     * against this string, so any entry that contains the token also matches.
     */
    private String functionIcons;
    /**
     * Created on the constructing thread's Looper and handed to the scroll view in initViews.
     */
    Handler mHandler = new Handler();

    public PlayBottomControlView(Context context) {
        super(context);
        addView(context);
    }

    public PlayBottomControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView(context);
    }


    public PlayBottomControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addView(context);
    }

    /**
     * Every constructor funnels here, so the layout and all icon fields exist as soon as
     * construction finishes.
     */
    private void addView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.play_preview_bottom_control, this);
        initViews();
    }

    /**
     * Looks up each icon, registers this view as its click listener, and for feature-gated icons
     * picks VISIBLE or GONE once; GONE also removes the icon's width from the strip.
     */
    private void initViews() {
        functionIcons = ProviderManager.getDMSSMainProvider().getLiveFunctions();

        mMenuAutoTrack = (ImageView) findViewById(R.id.menu_autotrack);
        mMenuAutoTrack.setOnClickListener(this);
        if (functionIcons.contains("SmartTrack")) {
            mMenuAutoTrack.setVisibility(VISIBLE);
        } else {
            mMenuAutoTrack.setVisibility(GONE);
        }

        mMenuCloud = (ImageView) findViewById(R.id.menu_cloud);
        mMenuCloud.setOnClickListener(this);
        if (functionIcons.contains("PTZ")) {
            mMenuCloud.setVisibility(VISIBLE);
        } else {
            mMenuCloud.setVisibility(GONE);
        }

        mMenuFishEye = (ImageView) findViewById(R.id.menu_fisheye);
        mMenuFishEye.setOnClickListener(this);
        if (functionIcons.contains("FishEye")) {
            mMenuFishEye.setVisibility(VISIBLE);
        } else {
            mMenuFishEye.setVisibility(GONE);
        }

        mMenuCanvas = (ImageView) findViewById(R.id.menu_canvas_change);
        mMenuCanvas.setOnClickListener(this);

        mMenuRotate = (ImageView) findViewById(R.id.menu_rotate);
        mMenuRotate.setOnClickListener(this);

        mMenuAlarm = (ImageView) findViewById(R.id.menu_alarm);
        mMenuAlarm.setOnClickListener(this);
        if (functionIcons.contains("AlarmOut")) {
            mMenuAlarm.setVisibility(VISIBLE);
        } else {
            mMenuAlarm.setVisibility(GONE);
        }

        mMenuNetAdapt = (ImageView) findViewById(R.id.menu_netadapt);
        mMenuNetAdapt.setOnClickListener(this);

        mMenuColor = (ImageView) findViewById(R.id.menu_color);
        mMenuColor.setOnClickListener(this);

        mMenuWiper = (ImageView) findViewById(R.id.menu_wiper);
        mMenuWiper.setOnClickListener(this);
        if (functionIcons.contains("Wiper")) {
            mMenuWiper.setVisibility(VISIBLE);
        } else {
            mMenuWiper.setVisibility(GONE);
        }

        mMenuPir = (ImageView) findViewById(R.id.menu_pir);
        mMenuPir.setOnClickListener(this);
        if (functionIcons.contains("LightSound")) {
            mMenuPir.setVisibility(VISIBLE);
        } else {
            mMenuPir.setVisibility(GONE);
        }

        final CustomHorizontalScrollView hScroll = (CustomHorizontalScrollView) findViewById(R.id.hscroll_layout);
        final ImageView img_left = (ImageView) findViewById(R.id.leftpull);

        final ImageView img_right = (ImageView) findViewById(R.id.rightpull);
        hScroll.setSmoothScrollingEnabled(true);
        hScroll.setHandler(mHandler);
        hScroll.setOnScrollStateChangedListener(new CustomHorizontalScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(CustomHorizontalScrollView.ScrollType scrollType) {
                // Only the IDLE and TOUCH_SCROLL states update the arrows; any other ScrollType
                // leaves them as they are. The left arrow is set to GONE in every branch.
                switch (scrollType) {
                    case IDLE:
                    case TOUCH_SCROLL:
                        Rect outRect = new Rect();
                        // getDrawingRect reports the visible window in scrolled coordinates, so
                        // right equals scrollX plus the view width.
                        hScroll.getDrawingRect(outRect);
                        int drawingWith = outRect.right;
                        // Computes and caches mScrollRightEdg on first use
                        getHorScrollWith(hScroll);
                        // Within 50px of the start, more content lies to the right, so the right
                        // arrow is shown.
                        if (hScroll.getScrollX() <= 50) {
                            img_left.setVisibility(View.GONE);
                            img_right.setVisibility(View.VISIBLE);
                        } else {
                            // Example: strip width 1000px at density 2 gives an edge of 1000 - 82
                            // = 918. A 400px view scrolled to 520 has right 920, which is at least
                            // 918, so the arrow turns INVISIBLE and keeps its space in the layout.
                            if (drawingWith >= mScrollRightEdg) {
                                img_left.setVisibility(View.GONE);
                                img_right.setVisibility(View.INVISIBLE);
                            } else {
                                img_left.setVisibility(View.GONE);
                                img_right.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                }
            }
        });
    }

    /**
     * Must run before any tap reaches onClick, which calls the presenter without a check.
     */
    public void initPresenter(PreviewPresenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Expects the scroll view's first child to be a LinearLayout. Before layout its width is 0, so
     * the result is negative and is not cached; it is recomputed on the next call until it becomes
     * positive.
     */
    private int getHorScrollWith(HorizontalScrollView hScroll) {
        if (mScrollRightEdg > 0) {
            return mScrollRightEdg;
        }
        LinearLayout linearLayout = (LinearLayout) hScroll.getChildAt(0);
        mScrollRightEdg = linearLayout.getWidth();
        // Subtracts half of 82dp converted to pixels, pulling the threshold left so the arrow
        // hides slightly before the strip's true end.
        mScrollRightEdg -= UIUtils.dip2px(getContext(), 41 + 41) / 2;
        return mScrollRightEdg;
    }
    /**
     * The selected flag on the PTZ icon is visual only; a click on it always calls ptzAction
     * regardless of the flag.
     */
    public void updatePTZState(boolean enable) {
        mMenuCloud.setSelected(enable);
    }

    public void updateBtnState(PlayCenterControlView.CenterMode mode){//将所有浮标按钮恢复默认显示值

        // Clears every selection first so at most one of the mode icons below ends up selected;
        // modes not listed leave all of them cleared.
        resetUI();
        switch (mode){
            case ptz:
                mMenuCloud.setSelected(true);
                break;
            case config:
                mMenuCanvas.setSelected(true);
                break;
            case rainbrush:
                mMenuWiper.setSelected(true);
                break;
            case pir:
                mMenuPir.setSelected(true);
                break;
            default:
                break;
        }
    }



    public void change2RestrictMode() {
    }

    /**
     * Clears all icons except the fisheye icon, whose selected state survives a reset and is
     * driven only by updateFishEyeState.
     */
    public void resetUI() {
        mMenuAutoTrack.setSelected(false);
        mMenuCloud.setSelected(false);
        mMenuAlarm.setSelected(false);

        mMenuCanvas.setSelected(false);

        mMenuColor.setSelected(false);
        mMenuNetAdapt.setSelected(false);
        mMenuWiper.setSelected(false);
        mMenuPir.setSelected(false);
        mMenuRotate.setSelected(false);
    }

    public void updateFishEyeState(boolean isFishEye) {
        mMenuFishEye.setSelected(isFishEye);
    }

    public void updateAlarmOutState(boolean enable) {
        mMenuAlarm.setSelected(enable);
    }


    /**
     * Drives the canvas icon, whose selected flag decides in onClick whether a tap opens color
     * config or restores the default view.
     */
    public void updateColorConfigState(boolean enable) {
        mMenuCanvas.setSelected(enable);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.menu_cloud) {
            mPresenter.ptzAction();
        } else if (id == R.id.menu_fisheye) {
            // The second argument is true only when the window is not already in fisheye mode, so
            // repeated taps toggle fisheye on and off; a restore-default event is broadcast after
            // every tap.
            mPresenter.fishEyeAction(PlayConstantHelper.DEFAULT_INDEX, mPresenter.getWindowMode() != PlayHelper.WindowMode.fisheye);
            PlayHelper.notifyPlayEvent(PlayEvent.RESTORE_DEFAULT_VIEW_ACTION);
        } else if (id == R.id.menu_canvas_change) {
            // The wiper and PIR branches below follow the same pattern as this one: an unselected
            // icon asks the presenter to open the panel. A selected icon broadcasts
            // RESTORE_DEFAULT_VIEW_ACTION instead, which relies on updateBtnState or the update
            // methods having set the flag.
            if (!view.isSelected()) {
                mPresenter.getColorConfigAction();
            } else {
                PlayHelper.notifyPlayEvent(PlayEvent.RESTORE_DEFAULT_VIEW_ACTION);
            }

        } else if (id == R.id.menu_autotrack) {
            mPresenter.autoTrackAction();

        } else if (id == R.id.menu_wiper) {
            if (!view.isSelected()) {
                mPresenter.rainBrushAction();
            } else {
                PlayHelper.notifyPlayEvent(PlayEvent.RESTORE_DEFAULT_VIEW_ACTION);
            }

        } else if (id == R.id.menu_pir) {
            if (!view.isSelected()) {
                mPresenter.pirAction();
            } else {
                PlayHelper.notifyPlayEvent(PlayEvent.RESTORE_DEFAULT_VIEW_ACTION);
            }

        } else if (id == R.id.menu_alarm) {
            mPresenter.alarmOutAction();

        }
    }


}

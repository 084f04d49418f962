/*
 * Runs a door-station live preview: a single play window driven by a DoorPreviewPresenter, with a
 * portrait control bar, a landscape control bar and a title bar whose contents depend on the
 * device type and launch arguments. initTitle and initControlView read mPresenter, so the
 * presenter must exist before initView runs. On rotation, onConfigurationChanged stores the new
 * screen mode in the presenter. It then resizes the window, swaps the control bars, shows or hides
 * the title and refreshes the stream button, all from that stored mode. In landscape the bar
 * auto-hides through a shared Handler and Runnable, and a channel picked from the device list
 * returns through onActivityResult.
 */
package com.mm.android.playphone.preview.door;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.dipatcher.WindowOperationDispatcher;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.constract.DoorPreviewConstract;
import com.mm.android.playmodule.mvp.presenter.DoorPreviewPresenter;
import com.mm.android.playmodule.preview.BasePreviewFragment;
import com.mm.android.playphone.preview.door.controlviews.PlayBottomControlView;
import com.mm.android.playphone.preview.door.controlviews.PlayBottomControlViewHor;
import com.mm.android.playphone.views.DoorLockDialogFragment;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.db.Device;
import com.mm.db.DeviceManager;

import java.util.List;

public class DoorPreviewFragment<T extends DoorPreviewPresenter> extends BasePreviewFragment<T>
        implements DoorPreviewConstract.View, CommonTitle.OnTitleClickListener {
    CommonTitle mTitile; //标题栏
    View mControlContainer; //竖屏控件
    View mControlContainerHor; //横屏控件
    PlayBottomControlView mPlayBottomControlView;//底部的控制栏
    PlayBottomControlViewHor mPlayBottomControlViewHor;
    RelativeLayout mPlayWindowContainer;
    DoorLockDialogFragment mLockSelectFragment;//门锁选择
    /**
     * Shared by onHideLevitate, onStopHideLevitate and onResetHideLevitate, so at most one pending
     * hide exists when they are used as written; the runnable only hides the landscape bar and
     * never shows it.
     */
    Handler mSeekBarHideHandler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            mControlContainerHor.setVisibility(View.GONE);
        }
    };

    /**
     * With a null bundle no arguments are set, and initData then skips its whole body, including
     * super.initData().
     */
    public static DoorPreviewFragment newInstance(Bundle bundle) {
        DoorPreviewFragment doorPreviewFragment = new DoorPreviewFragment();
        if (bundle != null) {
            doorPreviewFragment.setArguments(bundle);
        }
        return doorPreviewFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.play_door_fragment, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Lets the sensor rotate the screen while this preview is shown; onStop puts the activity
        // back to portrait so the next screen does not inherit free rotation.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    @Override
    public void onStop() {
        super.onStop();
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void firstStartAction() {

    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        initTitle(view);
        initControlView(view);
    }

    private void initTitle(View view) {
        mTitile = ((CommonTitle) view.findViewById(R.id.title));
        boolean showRightIcon = true;
        // Alarm boxes get no right-hand device-list icon; onCommonTitleClick then never receives
        // its right-button id from this title.
        if (mPresenter.getPlayDeviceType() == PlayHelper.PlayDeviceType.alarmbox) {
            showRightIcon = false;
        }
        mTitile.initView(R.drawable.common_nav_menu_n, R.drawable.title_dev_list_btn, R.string.mian_menu_door);
        mTitile.setVisibleRight(showRightIcon ? View.VISIBLE : View.GONE);
        mTitile.setOnTitleClickListener(this);
    }

    private void initControlView(View view) {
        mControlContainer = view.findViewById(R.id.bottom_container);
        mPlayBottomControlView = (PlayBottomControlView) view.findViewById(R.id.bottom_control_view);
        mPlayBottomControlView.initPresenter(mPresenter);
        mPlayBottomControlView.setMode(PlayBottomControlView.Mode.common);
        mControlContainerHor = view.findViewById(R.id.bottom_container_hor);
        mPlayBottomControlViewHor = (PlayBottomControlViewHor) view.findViewById(R.id.bottom_control_view_hor);
        mPlayBottomControlViewHor.initPresenter(mPresenter);
        mPlayBottomControlViewHor.setMode(PlayBottomControlViewHor.Mode.common);
        mPlayWindowContainer = (RelativeLayout) view.findViewById(R.id.play_window_container);
        // Sets the initial window height from whatever screen mode the presenter already holds,
        // before any configuration change arrives.
        setPlayWindowLayout(mPresenter.getScreenMode() == PlayHelper.ScreenMode.port);
    }

    @Override
    protected void initPlayView(View view) {
        mPresenter.initPlayWindow(1, 1, mPlayWindow);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new DoorPreviewPresenter<>(this);
    }

    @Override
    protected void initData() {
        // Alarm box and message pushes hide the whole title. A plain alarm box keeps the title but
        // loses the right icon and swaps the left icon for a back arrow. A missing
        // "isMsgIntentPush" reads as false, like the other two flags.
        Bundle bundle = getArguments();
        if (bundle != null) {
            boolean isAlarmBoxEvent = bundle.getBoolean("isPushAlarmBox", false);
            boolean isAlarmBoxPushEvent = bundle.getBoolean("isAlarmBoxPushEvent", false);
            boolean isPushEvent = bundle.getBoolean("isMsgIntentPush");
            if (isAlarmBoxEvent || isAlarmBoxPushEvent || isPushEvent) {
                if (isAlarmBoxPushEvent || isPushEvent) {
                    mTitile.setVisibility(View.GONE);
                } else {
                    mTitile.setVisibleRight(View.GONE);
                    mTitile.setIconLeft(R.drawable.common_nav_back_n);
                }
            }
            super.initData();
        }
    }

    @Override
    protected void initPlayChildData() {
        mPresenter.dispatchBundleData(getArguments());
    }

    /**
     * Portrait height is the current screen width minus a 60 px bar on small screens; landscape
     * uses the full screen height. Example: a 320x480 portrait screen matches the first test, so
     * the height is 320 - 60 = 260. A 480x800 screen matches neither test and gets the full 480.
     * Display.getWidth/getHeight report the current orientation, which is why the same formula
     * works after rotation.
     */
    private void setPlayWindowLayout(boolean isPortrait) {
        int winHeight = 0;
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();
        int barHeight = 0;
        int marginWidth = 60;
        if ((screenWidth < 480 && screenHeight < 800) || (screenWidth < 800 && screenHeight < 480)) {
            barHeight = marginWidth;
        }
        if (isPortrait) {
            winHeight = screenWidth - barHeight;
        } else {
            winHeight = screenHeight;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPlayWindowContainer.getLayoutParams();
        layoutParams.height = winHeight;
        mPlayWindowContainer.setLayoutParams(layoutParams);
    }

    /**
     * Exactly one of the two control containers is visible after this call, chosen by orientation.
     */
    private void setControlView(boolean isPortrait) {
        if (isPortrait) {
            mControlContainer.setVisibility(View.VISIBLE);
            mControlContainerHor.setVisibility(View.GONE);
        } else {
            mControlContainer.setVisibility(View.GONE);
            mControlContainerHor.setVisibility(View.VISIBLE);
        }
    }

    private void setTitleView(boolean isPort) {
        // Push-launched previews keep the title hidden in both orientations; otherwise the title
        // shows only in portrait. The push check applies only when arguments exist.
        if (getArguments() != null && (mPresenter.getPlayDeviceType() == PlayHelper.PlayDeviceType.alarmbox_push
                || mPresenter.getPlayDeviceType() == PlayHelper.PlayDeviceType.common_push)) {
            mTitile.setVisibility(View.GONE);
        } else if (isPort) {
            mTitile.setVisibility(View.VISIBLE);
        } else {
            mTitile.setVisibility(View.GONE);
        }
    }

    /**
     * Only the bar for the current orientation is refreshed. The other bar catches up on the next
     * rotation, because onConfigurationChanged calls this method each time. A stream type of 2
     * marks the button's alternate state.
     */
    private void updateOrientationView(boolean isPort) {
        if (isPort) {
            mPlayBottomControlView.updateStreamBtn(mPresenter.getCurStreamType() == 2);
        } else {
            mPlayBottomControlViewHor.updateStreamBtn(mPresenter.getCurStreamType() == 2);
        }
    }

    @Override
    public void showRecordingTipDialog(int winIndex, int streamType) {

    }

    @Override
    public void updateTalkBtn(boolean isTalk) {
        // Starting a talk forces both bars back to common mode. The mute button is enabled only
        // while talking, and both bars are updated so a rotation shows the same state.
        if (isTalk) {
            changeMode(false);
        }
        mPlayBottomControlView.updateTalkBtn(isTalk);
        mPlayBottomControlViewHor.updateTalkBtn(isTalk);
        mPlayBottomControlView.enableMuteBtn(isTalk);
        mPlayBottomControlViewHor.enableMuteBtn(isTalk);
    }

    @Override
    public void openLeftMenu() {
        // Alarm boxes open their part page in place of the left menu; the null second argument is
        // passed through unchanged.
        if (mPresenter.getPlayDeviceType() == PlayHelper.PlayDeviceType.alarmbox) {
            ProviderManager.getDMSSMainProvider().goAlarmBoxPartPage(getActivity(), null);
        } else {
            ProviderManager.getDMSSMainProvider().openLeftMenu(this);
        }
    }

    @Override
    public void openDeviceList(List<Integer> channelIds, String type) {
        ProviderManager.getDMSSMainProvider().openDeviceList(this, channelIds, type);
    }

    @Override
    public void showLockTip(final int type) {
        // The unlock runs only after this non-cancelable confirmation, so a back press cannot
        // dismiss it. The lock type is carried into the listener, which is why the parameter is
        // final.
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(getActivity());
        builder.setMessage(R.string.door_open_makesure).setCancelable(false).setPositiveButton(R.string.common_confirm,
                new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int id) {
                        mPresenter.unLockControl(type);
                    }
                }).setNegativeButton(R.string.common_cancel,
                new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int id) {
                        dialog.dismiss();
                    }
                }).show();

    }

    @Override
    public void updateLockNum(int num) {

    }

    @Override
    public void showLockSelectView() {
        // Created on the first call and reused afterwards, so the presenter is bound to it only
        // once.
        if (mLockSelectFragment == null) {
            mLockSelectFragment = new DoorLockDialogFragment();
            mLockSelectFragment.initPresenter(mPresenter);
        }
        mLockSelectFragment.show(getFragmentManager(), "");
    }


    @Override
    public void updateMuteBtnState(boolean isSoundToDevice) {
        mPlayBottomControlView.setMuteBtnSelected(isSoundToDevice);
        mPlayBottomControlViewHor.setMuteBtnSelected(isSoundToDevice);
    }

    @Override
    public void updateTitle(String title) {
    }

    @Override
    public void changeMode(boolean isCalling) {
        // Both bars are always set together so rotating mid-call keeps the same mode.
        mPlayBottomControlView.setMode(isCalling ? PlayBottomControlView.Mode.call : PlayBottomControlView.Mode.common);
        mPlayBottomControlViewHor.setMode(isCalling ? PlayBottomControlViewHor.Mode.call : PlayBottomControlViewHor.Mode.common);
    }

    /**
     * Shows the landscape bar and schedules the hide 5000 ms later without clearing earlier posts.
     * This is only reached from onWindowSelected while the bar is hidden, when no hide is pending.
     */
    private void onHideLevitate() {
        mControlContainerHor.setVisibility(View.VISIBLE);
        mSeekBarHideHandler.postDelayed(runnable, 5000);
    }

    private void onStopHideLevitate() {
        mSeekBarHideHandler.removeCallbacks(runnable);
    }

    /**
     * Removing before reposting restarts the 5000 ms countdown, so the bar stays up a full five
     * seconds after each rotation to landscape.
     */
    private void onResetHideLevitate() {
        mControlContainerHor.setVisibility(View.VISIBLE);
        mSeekBarHideHandler.removeCallbacks(runnable);
        mSeekBarHideHandler.postDelayed(runnable, 5000);
    }

    @Override
    public void notifyPlayResult(final int winIndex, final int errorCode) {
        super.notifyPlayResult(winIndex, errorCode);
        // Runs after the base class has handled the result; the reaction is posted through
        // mHandler rather than run inline.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Codes 1001 and 1004 stop the window, and 1003 only stops it. Codes 1006 and
                // -2147483269 show help text but keep playing. Code 1004 shows the lock image and
                // 1001 the help text, each only when the presenter has a custom view for that
                // window; any other code does nothing here.
                switch (errorCode) {
                    case 1001:
                        if (mPresenter.getCustomView(winIndex) != null) {
                            mPresenter.getCustomView(winIndex).showHelpTxt(true);
                        }
                        mPresenter.stopPlay(winIndex);
                        break;

                    case 1003:
                        mPresenter.stopPlay(winIndex);
                        return;

                    case -2147483269:
                    case 1006:
                        if (mPresenter.getCustomView(winIndex) != null) {
                            mPresenter.getCustomView(winIndex).showHelpTxt(true);
                        }
                        break;
                    case 1004:
                        mPresenter.stopPlay(winIndex);
                        if (mPresenter.getCustomView(winIndex) != null) {
                            mPresenter.getCustomView(winIndex).showLockImg(true);
                        }
                        break;
                    default:
                }
            }
        });
    }

    @Override
    public void onWinClick(int winIndex, WindowOperationDispatcher.WinClickType type) {
        super.onWinClick(winIndex, type);
        // An open click lets the user pick a device for this door view, and a refresh click
        // replays the same window.
        if (WindowOperationDispatcher.WinClickType.open == type) {
            mPresenter.openDeviceList("singleopen_door");
        } else if (WindowOperationDispatcher.WinClickType.refresh == type) {
            mPresenter.play(winIndex);

        }
    }


    @Override
    public void onMoveWindowBegin(int winIndex) {
        super.onMoveWindowBegin(winIndex);
        // The drag-to-delete popup appears only for devices that are neither alarm boxes nor
        // pushes, and only in common window mode.
        if (mPresenter.getPlayDeviceType() != PlayHelper.PlayDeviceType.alarmbox_push
                && mPresenter.getPlayDeviceType() != PlayHelper.PlayDeviceType.alarmbox
                && mPresenter.getPlayDeviceType() != PlayHelper.PlayDeviceType.common_push
                && mPresenter.getWindowMode() == PlayHelper.WindowMode.common) {
            showDeletePop();
        }
    }

    @Override
    public void onMovingWindow(int winIndex, float x, float y) {
        super.onMovingWindow(winIndex, x, y);
        if (mDeletePop != null && mDeletePop.isShowing()) {
            int[] location = new int[2];
            mPlayWindow.getLocationOnScreen(location);
            // The popup's content view counts as a drop target while the finger is within one
            // popup height below the play window's top edge on screen. Example: window top at y =
            // 200 and popup 100 px tall gives selected for y up to 300.
            if (y <= location[1] + mDeletePop.getContentView().getHeight()) {
                mDeletePop.getContentView().setSelected(true);
            } else {
                mDeletePop.getContentView().setSelected(false);
            }
        }
    }

    @Override
    public boolean onMoveWindowEnd(int winIndex, float x, float y) {
        // When the activity is finishing, the event is consumed and nothing is closed or
        // dismissed.
        if (getActivity().isFinishing()) {
            return true;
        } else if (mDeletePop != null && mDeletePop.getContentView().isSelected()) {
            mPresenter.closeWindow(winIndex);
            updateStateBtn(false);
            mDeletePop.dismiss();
            updateTitle(getString(R.string.mian_menu_door));
            return true;
        } else {
            if (mDeletePop != null) {
                mDeletePop.dismiss();
            }
            return super.onMoveWindowEnd(winIndex, x, y);
        }
    }

    @Override
    public void onWindowSelected(int winIndex) {
        super.onWindowSelected(winIndex);
        // In landscape a tap toggles the bar: hiding it cancels the pending timer, and showing it
        // starts a new 5000 ms timer. Portrait taps leave the bars alone.
        if (mPresenter.getScreenMode() != PlayHelper.ScreenMode.port) {
            if (mControlContainerHor.getVisibility() == View.VISIBLE) {
                mControlContainerHor.setVisibility(View.GONE);
                onStopHideLevitate();
            } else {
                onHideLevitate();
            }
        }
    }

    @Override
    public void onCommonTitleClick(int id) {
        switch (id) {
            // Title ids 0 and 2 map to the left and right buttons; any other id is ignored.
            case 0: //左侧按钮
                openLeftMenu();
                break;
            case 2: //右侧按钮
                mPresenter.openDeviceList("singleopen_door");
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for request code 120 that carry data are handled. Playback is tried by
        // channel first, then by local device id, then by cloud serial number, and each later step
        // runs only if the earlier ones fail. A missing int extra reads as 0.
        if (requestCode == 120
                && data != null) {
            int channelId = data.getExtras().getInt("channelId");
            boolean playSuccess = mPresenter.playByChannelId(channelId);
            //先按通道播放，失败则按设备ID播放，再失败则按云设备序列号播放。
            if (!playSuccess) {
                int deviceID = data.getExtras().getInt("gIds");
                Device device = DeviceManager.instance().getDeviceByID(deviceID);
                // A null device short-circuits the check, so playByDeviceId is not tried for ids
                // unknown to DeviceManager and the code moves straight to the cloud lookup.
                if (device == null || !mPresenter.playByDeviceId(deviceID)) {
                    String isCloud = data.getStringExtra("previewType");
                    if (isCloud != null && isCloud.equals("cloud")) {
                        String sn = data.getStringExtra("deviceSN");
                        // The cloud device is looked up by serial number in the account's local
                        // DeviceDao; if none is found, nothing plays and no message is shown.
                        DeviceDao deviceDao = DeviceDao.getInstance(getActivity(), ProviderManager.getAccountCustomProvider().getUsername(3));
                        DeviceEntity deviceEntity = deviceDao.getDeviceBySN(sn);
                        if (deviceEntity != null) {
                            mPresenter.playByDeviceId(deviceEntity.toDevice().getId());
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape also restarts the auto-hide countdown. Any orientation other than landscape or
        // portrait leaves the stored mode unchanged, and the four layout calls below then reuse
        // that earlier mode.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mPresenter.setScreenMode(PlayHelper.ScreenMode.land);
            onResetHideLevitate();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mPresenter.setScreenMode(PlayHelper.ScreenMode.port);
        }
        setPlayWindowLayout(mPresenter.getScreenMode() == PlayHelper.ScreenMode.port);
        setControlView(mPresenter.getScreenMode() == PlayHelper.ScreenMode.port);
        setTitleView(mPresenter.getScreenMode() == PlayHelper.ScreenMode.port);
        updateOrientationView(mPresenter.getScreenMode() == PlayHelper.ScreenMode.port);
    }

}

/*
 * Runs a live-play screen: it connects a PlayWindow to a presenter and responds to its window,
 * page and play-result callbacks. initView finds the snapshot and play views and lets the subclass
 * build its own view. It then has the presenter add custom views, creates the pop-window factory
 * and handler, registers for login-state changes and starts the play SDK with the account's
 * credentials. initData delays subclass data setup until the first layout and reports the
 * orientation to the presenter. Most callbacks forward to the presenter and then refresh the play
 * button through the empty, overridable updateStateBtn. Event-bus events show a cloud password
 * dialog or replay a window with the entered password.
 */
package com.mm.android.playmodule.base;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import com.android.dahua.dhplaycomponent.windowcomponent.window.CellWindow;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.mm.android.mobilecommon.dialog.CommonChooseAlertDialog;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.AnimatorUtil;
import com.mm.android.mobilecommon.utils.MD5Helper;
import com.mm.android.mobilecommon.utils.NetWorkHelper;
import com.mm.android.mobilecommon.widget.CornerRectImageView;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.dipatcher.WindowOperationDispatcher;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.mvp.constract.BasePlayConstract;
import com.mm.android.playmodule.views.popwindow.BasePopWindow;
import com.mm.android.playmodule.views.popwindow.PopWindowFactory;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.unifiedapimodule.user.IAccount;
import com.mm.buss.commonmodule.login.ILoginStateChangeListener;
import com.mm.buss.commonmodule.login.LoginModule;

import org.greenrobot.eventbus.EventBus;

/**
 * T is the presenter type; subclasses supply initPlayView, called from initView,
 * initPlayChildData, called once after the first layout, and pageInvisibleAction, called on every
 * onStop.
 */
public abstract class BasePlayFragment<T extends BasePlayConstract.Presenter> extends BaseMvpFragment<T> implements BasePlayConstract.View, ILoginStateChangeListener {

    protected PlayWindow mPlayWindow;
    protected PopWindowFactory mPopFactory;
    /**
     * At most one delete pop window is kept, because showDeletePop dismisses the previous one
     * before creating another.
     */
    protected BasePopWindow mDeletePop;

    private CornerRectImageView mSnapPicture;

    protected CommonChooseAlertDialog mNonWiFiTipAlertDialog;
    /**
     * Created lazily on the first SHOW_CLOUD_PWD_DIALOG_ACTION event and reused after that.
     */
    DialogFragment mCloudPwdDialog;

    /**
     * Created in initView on the calling thread, and the notifyPlayResult runnables are posted to
     * it, so those callbacks depend on initView having run.
     */
    protected Handler mHandler;

    /**
     * Set true in onSelectWinIndexChange; nothing in this class resets it, so subclasses read and
     * clear it.
     */
    protected boolean mWinIndexSelectChange;

    protected abstract void initPlayView(View rootView);

    protected abstract void initPlayChildData();

    protected abstract void pageInvisibleAction();

    @Override
    public void onMessageEvent(BaseEvent eventData) {
        super.onMessageEvent(eventData);
        if (eventData instanceof PlayEvent) {
            String code = eventData.getCode();
            // One cloud password dialog is reused. A showing instance is dismissed and replaced by
            // a new one, as its removal is still pending; a closed one gets the new arguments and
            // is shown again.
            if (PlayEvent.SHOW_CLOUD_PWD_DIALOG_ACTION.equalsIgnoreCase(code)) {
                Bundle bundle = ((PlayEvent) eventData).getBundle();
                // Bundle.getInt returns 0 when "integer_param" is missing, so an event without it
                // targets window 0.
                int winIndex = bundle.getInt("integer_param");
                // The dialog gets the window's device serial under "devSN", along with the event's
                // other arguments.
                bundle.putString("devSN", mPresenter.getWindowInfo(winIndex).getDeviceSn());
                if (mCloudPwdDialog == null) {
                    mCloudPwdDialog = ProviderManager.getDMSSMainProvider()
                            .getCloudPwdFragment();
                } else {
                    mCloudPwdDialog.dismiss();
                    if (mCloudPwdDialog.isAdded()) {
                        mCloudPwdDialog = ProviderManager.getDMSSMainProvider()
                                .getCloudPwdFragment();
                    }
                }
                mCloudPwdDialog.setArguments(bundle);
                mCloudPwdDialog.show(getFragmentManager(), "cloudPwdDialogFragment");
            } else if (PlayEvent.CLOUD_PWD_CONFIM_ACTION.equalsIgnoreCase(code)) {
                Bundle bundle = ((PlayEvent) eventData).getBundle();
                int winIndex = bundle.getInt("integer_param");
                String pwd = bundle.getString("CloudPwd");
                // The raw password is the default, and only a non-null window whose camera type is
                // not cloud gets it MD5-encoded through encryptPsk; with a null window the raw
                // text goes to play.
                String psk = pwd;
                WindowInfo windowInfo = mPresenter.getWindowInfo(winIndex);
                if (windowInfo != null && !windowInfo.getCameraType().equals(WindowInfo.CameraType.cloud)) {
                    psk = MD5Helper.encryptPsk(bundle.getString("CloudPwd"));
                }
                mPresenter.play(windowInfo, psk, true);
                // Hides the window's lock image once replay has been requested with the entered
                // password.
                if (mPresenter.getCustomView(winIndex) != null) {
                    mPresenter.getCustomView(winIndex).showLockImg(false);
                }
            }
        }
    }

    @Override
    protected void initView(View rootView) {
        initSnapView(rootView);
        mPlayWindow = (PlayWindow) rootView.findViewById(R.id.play_window);
        initPlayView(rootView);
        addPlayCustomView();
        initPop();
        mHandler = new Handler();
        LoginModule.instance().attachLoginStateChangeListener(this);

        initPlaySdk();
    }

    @Override
    protected void initData() {
        // initPlayChildData needs the PlayWindow to be laid out, so it waits for the first global
        // layout; the listener removes itself so later layouts do not repeat the setup.
        mPlayWindow.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                initPlayChildData();
                mPlayWindow.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        // Orientation comes from the display size: 1920x1080 gives land, while 1080x1920 or an
        // equal width and height gives port.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();
        mPresenter.setScreenMode(screenWidth > screenHeight ? PlayHelper.ScreenMode.land : PlayHelper.ScreenMode.port);
    }

    protected void addPlayCustomView() {
        mPresenter.addPlayCustomView();
    }

    protected void initPop() {
        mPopFactory = new PopWindowFactory();
    }

    private void initPlaySdk() {
        IAccount account = ProviderManager.getAccountProvider();
        ProviderManager.getAppProvider().initPlaySdk(account.getLoginUserName(), account.getLoginPassword());
    }

    private void initSnapView(View rootView) {
        mSnapPicture = (CornerRectImageView) rootView.findViewById(R.id.snap_picture);
        if (mSnapPicture != null) {
            mSnapPicture.setVisibility(View.INVISIBLE);
            mSnapPicture.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Action 0 is ACTION_DOWN, so the album opens on first touch after the save
                    // animation stops and the thumbnail is made fully opaque again; returning
                    // false leaves the event unconsumed.
                    if (event.getAction() == 0) {
                        // 点击预览图，进入本地相册
                        AnimatorUtil.stopSaveFileAnimator();
                        mSnapPicture.setAlpha(1f);
                        ProviderManager.getDMSSCompatibleProvider().goLocalFilePage(getActivity(), mPresenter.isLastVideoSnapShot());
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        pageInvisibleAction();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refreshes the play button each time the fragment becomes visible, since playback may
        // have changed while it was stopped.
        updateStateBtn(mPresenter.isPlaying());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is released in onDestroy, while EventBus unregistration happens earlier,
        // in onDestroyView.
        mPresenter.uninit();
        LoginModule.instance().detachLoginStateChangeListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistration depends on isRegistered, so a fragment that never registered skips it.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void resetUI() {

    }

    /**
     * Empty here; subclasses override it to show play state. onStart, window selection, selection
     * changes and every play result call it.
     */
    @Override
    public void updateStateBtn(boolean isPlayed){

    }

    @Override
    public void updateRecordBtn(boolean isRecording){

    }

    @Override
    public void updateFisheyeBtn(boolean isFisheye){

    }

    @Override
    public void showTitle(boolean isShow) {

    }

    @Override
    public void showDeletePop() {
        // Does nothing while the fragment is hidden.
        if (!isVisible()) {
            return;
        }

        if (mDeletePop != null) {
            mDeletePop.dismiss();
        }
        mDeletePop = mPopFactory.createPopWindow(getActivity(), PopWindowFactory.PopWindowType.delete, false, mPresenter);

        int x = getResources().getDimensionPixelSize(R.dimen.left_menu_width);
        // showAsDropDown anchors below the play window's bottom-left corner; the x offset of
        // left_menu_width pixels and y offset of minus the window height move it to the top edge,
        // e.g. a height of 600 gives -600.
        mDeletePop.showAsDropDown(mPlayWindow, x, -mPlayWindow.getHeight());
        mDeletePop.drawContent(getActivity());
    }

    @Override
    public void showAutoPlayTipDialog(Runnable runnable) {
        // Three cases: on Wi-Fi the runnable runs at once; off Wi-Fi with auto playback stored
        // true, a toast shows and it runs; off Wi-Fi with auto playback false, the choice dialog
        // decides.
        if (!NetWorkHelper.isWifiNetworkAvailable(getActivity())) { // 非wifi时,列表播放提示
            if (!ProviderManager.getDMSSLocalDataProvider().getAutoPlayback()) { // 用户选择停止,或暂停播放
                showNonWifiTip(runnable);
            } else { // 用户选择继续播放,直接播放
                showToastInfo(R.string.non_wifi_play_tip);
                runnable.run();
            }
        } else { // 有wifi时,直接播放
            runnable.run();
        }
    }

    @Override
    public void showSnapShotView(final CellWindow cellWindow, final String path, boolean isVideo) {
        if (mSnapPicture != null && getActivity() != null) {
            // runOnUiThread puts the animation on the main thread whatever thread delivers the
            // snapshot; the thumbnail animates from the cell window's bounds.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AnimatorUtil.saveFileAnimator(getActivity(), path, mSnapPicture, cellWindow.getLeft(), cellWindow.getTop(), cellWindow.getWidth(), cellWindow.getHeight());
                }
            });
        }
    }

    @Override
    public void openAction() {

    }

    @Override
    public void notifyPlayResult(final int winIndex, final int errorCode) {
        // winIndex and errorCode are unused; only the play button is refreshed, on the handler's
        // thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                updateStateBtn(mPresenter.isPlaying());
            }
        });
    }

    @Override
    public void notifyPlayResult(final int winIndex, final int errorCode, final String errorInfo) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPresenter.getCustomView(winIndex) != null) {
                    // Any code other than 1000 resets the speed info; the toolbar text is updated
                    // for every code, and only 1000 hides the lock image and help text.
                    if (errorCode != 1000) {
                        mPresenter.getCustomView(winIndex).resetSpeedInfo();
                    }
                    mPresenter.getCustomView(winIndex).updateToolbarTxt(errorInfo);
                }
                if (errorCode == 1000 && mPresenter.getCustomView(winIndex) != null) {
                    mPresenter.getCustomView(winIndex).showLockImg(false);
                    mPresenter.getCustomView(winIndex).showHelpTxt(false);
                }
            }
        });
        // The two-argument overload posts a second runnable that refreshes the play button, queued
        // after the one above.
        notifyPlayResult(winIndex, errorCode);
    }

    @Override
    public void notifyPlayResult(int winIndex, int errorCode, Bundle bundle) {
        // The bundle is ignored; this behaves like the two-argument form.
        notifyPlayResult(winIndex, errorCode);
    }

    @Override
    public void onPlayTime(int winIndex, long time) {
    }

    @Override
    public void onPlayerTimeAndStamp(int winIndex, long time, long timeStamp) {

    }

    @Override
    public void onFileTime(int winIndex, long startTime, long endTime) {

    }

    @Override
    public void onWinClick(int winIndex, WindowOperationDispatcher.WinClickType winClick) {
    }

    @Override
    public void onWindowSelected(int winIndex) {
        updateStateBtn(mPresenter.isPlaying());
    }

    @Override
    public void onPageChange(int newPage, int prePage, int type) {
        // Types are compared by ordinal: a page turn removes the previous page's custom views, a
        // maximize passes the previous page and selected index, and any other type does nothing.
        if (type == PlayHelper.PageChangeType.page_trun.ordinal()) {
            mPresenter.removeCustomView(prePage);
        } else if (type == PlayHelper.PageChangeType.page_max.ordinal()) {
            mPresenter.windowMaxAction(prePage, mPresenter.getSelectedIndex());
        }
    }

    @Override
    public void onSplitNumber(int nCurCellNumber, int nCurPage, int nPreCellNumber, int nPrePage) {
    }

    @Override
    public void onSelectWinIndexChange(int newWinIndex, int oldWinIndex) {
        // Audio follows the newly selected window before the button state is refreshed.
        mPresenter.audioAction(newWinIndex);
        updateStateBtn(mPresenter.isPlaying());
        mWinIndexSelectChange = true;
    }

    @Override
    public void onWindowDBClick(int winIndex, int currentCellCount) {

    }

    @Override
    public void onMoveWindowBegin(int winIndex) {

    }

    @Override
    public void onMovingWindow(int winIndex, float x, float y) {

    }

    @Override
    public boolean onMoveWindowEnd(int winIndex, float x, float y) {
        return false;
    }

    @Override
    public void onDisconnect(String ip, int port, String deviceId) {
        // Acts only while visible and with a non-empty device id; ip and port are not used.
        if (isVisible() && !TextUtils.isEmpty(deviceId)) {
            mPresenter.disconnectAction(deviceId);
        }
    }

    @Override
    public void onBeforeLogout(String accountName) {

    }

    private void showNonWifiTip(final Runnable runnable) {
        // A dialog that is already showing is dismissed and dropped first, so only one of these
        // tips shows from here at a time.
        if (mNonWiFiTipAlertDialog != null && mNonWiFiTipAlertDialog.isShowing()) {
            mNonWiFiTipAlertDialog.dismiss();
            mNonWiFiTipAlertDialog = null;
        }

        // The dialog cannot be cancelled, so one of the two buttons must be chosen; only the
        // positive button runs the runnable.
        mNonWiFiTipAlertDialog = new CommonChooseAlertDialog.Builder(getActivity())
                .setCancelable(false)
                .setPositiveButton(R.string.non_wifi_play_sure,     // 继续播放
                        new CommonChooseAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(CommonChooseAlertDialog dialog, int id) {
                                // The continue toast shows only when the remember box has stored
                                // auto playback as true.
                                if (ProviderManager.getDMSSLocalDataProvider().getAutoPlayback()) {
                                    showToastInfo(R.string.non_wifi_play_continue_tip);
                                }

                                runnable.run();
                            }
                        })
                .setNegativeButton(R.string.non_wifi_play_stop, // 停止播放
                        new CommonChooseAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(CommonChooseAlertDialog dialog, int id) {
                                if (getActivity() != null) {
                                    // Stopping clears auto playback, so the next off-Wi-Fi play
                                    // asks again.
                                    ProviderManager.getDMSSLocalDataProvider().setAutoPlayback(false);
                                }
                                dialog.dismiss();
                            }
                        })
                // 当前是否是3G网络，请设置是否避免此类问题继续发生：
                .setCheckMessage(R.string.non_wifi_play_check_message).setIsCheckMode(true)
                // 以后始终使用此选项
                .setChecked(ProviderManager.getDMSSLocalDataProvider().getAutoPlayback()).setCheckText(R.string.non_wifi_play_check_text,
                        new CommonChooseAlertDialog.OnCheckChangedListener() {
                            @Override
                            public void onCheckChanged(CommonChooseAlertDialog dialog, boolean isChecked) {
                                ProviderManager.getDMSSLocalDataProvider().setAutoPlayback(isChecked);
                            }
                        }).create();
        mNonWiFiTipAlertDialog.show();
    }
}

/*
 * Drives a door-station live preview screen that plays one stream in window 0 of a PlayWindow. The
 * stream comes either from a locally stored device, looked up by numeric ID and driven by
 * DoorPreviewManager, or from a cloud device entity driven by DoorPreviewPAASController, whose ids
 * are offset by 1000000. Launch arguments and push messages pick what to play in onCreateView,
 * onViewCreated and checkFastPreview; later picks come back from the device list through
 * onActivityResult. Talk, sound, snapshot, record, stream and unlock buttons route through
 * onClick. Result callbacks from the manager, TalkModule, the login module and the cloud
 * controller update shared flags such as mTalking, mCallID and mIsVTOPushEvent and keep the paired
 * portrait and landscape widgets in step.
 */
package com.mm.android.direct.door;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cloud.db.dao.ChannelDao;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.company.NetSDK.INetSDK;
import com.mm.Api.DirectBaseCamera;
import com.mm.Api.RTSPCamera;
import com.mm.Component.Login.LoginHandle;
import com.mm.Component.Login.LoginManager;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.alarm.box.PartDetailActivity;
import com.mm.android.direct.alarm.box.PartEditFragment;
import com.mm.android.direct.alarm.eventmanager.EventsTabActivity;
import com.mm.android.direct.cloud.cloudpwd.CloudPwdDialogFragment;
import com.mm.android.direct.commonmodule.utility.ErrorHelper;
import com.mm.android.direct.commonmodule.utility.SDCardUtil;
import com.mm.android.direct.commonmodule.utility.UIUtility;
import com.mm.android.direct.commonmodule.widget.CornerRectImageView;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.direct.dataProvider.PreferencesProvider.DssGeneralConfigPreferencesProvider;
import com.mm.android.direct.door.eventmassage.DoorMessageBean;
import com.mm.android.direct.door.eventmassage.DoorMessageManager;
import com.mm.android.direct.door.eventmassage.DoorPushEventsTabActivity;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragment;
import com.mm.android.direct.gdmssphone.baseclass.MessageEvent;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dialog.CommonChooseAlertDialog;
import com.mm.android.mobilecommon.utils.AnimatorUtil;
import com.mm.android.mobilecommon.utils.MD5Helper;
import com.mm.android.mobilecommon.utils.NetWorkHelper;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.buss.commonmodule.login.ILoginStateChangeListener;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.buss.commonmodule.talk.TalkModule;
import com.mm.buss.commonmodule.talk.TalkOutParam;
import com.mm.buss.door.QueryStateTask;
import com.mm.db.Channel;
import com.mm.db.ChannelManager;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.db.DoorDevice;
import com.mm.uc.CellWindow;
import com.mm.uc.PlayWindow;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the view and callback target for several sources at once: DoorPreviewManager results,
 * TalkModule talk results, login disconnect notices, DoorActivity key events, QueryStateTask
 * lock-count results and the cloud controller's IDoorPreviewPAASView calls. Most callbacks check
 * isVisible() or getActivity() before touching widgets, because the callbacks can arrive while the
 * fragment is off screen.
 */
public class DoorPreviewFragment extends BaseFragment implements ILoginStateChangeListener, DoorPreviewCallback, TalkModule.TalkCallBack, DoorActivity.OnKeyDownListener, QueryStateTask.OnQueryStateResultListener, View.OnClickListener, IDoorPreviewPAASView {
    /**
     * Passed to every startTalkToVTO and stopTalkToVTO call together with mCallID. It is reset to
     * false on background pushes, on failed talk start and after every stop result.
     */
    boolean mIsVTOPushEvent = false;
    /**
     * Updated in onConfigurationChanged and read by layoutUI and the unlock/panel helpers to
     * choose between the portrait and landscape widget sets.
     */
    boolean mIsPortrait = true;
    /**
     * Written only from setTalkState's UI-thread runnable or directly by the cloud talk result,
     * and read through isTalking() to decide whether a talk button press starts or stops talking.
     */
    boolean mTalking = false;

    /**
     * Tracks whether the landscape overlay menus are showing, so onClickWindow can toggle them.
     * layoutUI sets it false for portrait and true for landscape.
     */
    boolean mIsFloatPanelShow = true;

    /**
     * Lets onStart skip the stop-and-replay work on the very first start, when onViewCreated has
     * just begun playback.
     */
    private boolean mIsFirst = true;

    /**
     * Device ID of the current local talk session, or -1 when none. disconnect compares it with
     * the disconnected device's ID to decide whether to stop talking.
     */
    private int mTalkDeviceID = -1;
    private RelativeLayout mRootLayout;
    private View mRootView;
    private View mPlayWindowParent;
    private PlayWindow mPlayWindow;
    private View mRecordBtn;
    private View mLandRecordBtn;
    private ImageView mSound;
    private ImageView mSoundHor;
    private ImageView mStream;
    private ImageView mStreamHor;
    private ImageView mStartTalk;
    private ImageView mStartTalkHor;

    /**
     * Set by every playWithDeviceID call, even when the lookup returns null. onRecord uses it to
     * reach the login handle when recording a local camera.
     */
    private DoorDevice mLastDevice;

    private LinearLayout mPortraitButtomPanel;
    private RelativeLayout mPortraitButtomPanelLand;
    private TextView mUnlockNum;
    private TextView mUnlockNumLand;

    private RelativeLayout mWidthScreenMenu;

    private RelativeLayout mPortraitControlPanel;
    private RelativeLayout mControlPanel;
    private RelativeLayout mLandControlPanl;
    private RelativeLayout mTitleHint;
    private TextView mDeviceName;
    private ImageView mCloseDevice;
    private ImageView mRecordIcon;
    private View mTitleView;

    private PopupWindow mDeleteWindow;
    private DoorPreviewManager mPreviewMananger;
    private Animation mShowHorMenuAnimation;

    /**
     * Only assigned from a local push message in onViewCreated. Its getSoundOnly() value decides
     * whether talk failures and stops fall back to the lock panel, and whether the talk button is
     * blocked while no stream plays.
     */
    private DoorDevice mDevice;

    private boolean mIsDoAnswer = false;

    /**
     * Read once from the dss_config preferences in onCreateView and passed unchanged to every
     * capture call.
     */
    private int mCaptureMode = 0;
    /**
     * Tells the snapshot thumbnail's touch handler which local-file view to open: true after a
     * recording finishes, false after a snapshot.
     */
    private boolean isRecordSnap = false;
    private CornerRectImageView mSnapPicture;
    private DeviceEntity mDeviceEntity;

    /**
     * Call identifier from the push message, sent with every talk start and stop. It is cleared to
     * null whenever a talk ends or fails.
     */
    private String mCallID;
    /**
     * Push message decoded in onViewCreated. playWithDeviceID reads its TCP port and lock count,
     * so it affects later plays as long as it stays set.
     */
    private DoorMessageBean bean;

    /**
     * Both flags come from launch arguments in initUI. They hide the title's right button, change
     * the left button's action, and suppress the drag-to-delete popup.
     */
    private boolean mIsAlarmBoxPush;
    private boolean mIsAlarmBox;

    /**
     * Main-thread handler. Besides the record blink, it also carries the deferred cloud play in
     * checkFastPreview, the onStart refresh and the delayed stop in onAutoTalkFalid.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Each message with what 1003 flips the record icon between shown and hidden; a
                // run of such messages makes it blink. The check below forces the icon hidden once
                // window 0 is no longer recording, so a late message cannot leave it visible.
                case 1003:
                    // blink the record icon while recording
                    if (mRecordIcon.getVisibility() == View.GONE) {
                        mRecordIcon.setVisibility(View.VISIBLE);
                    } else {
                        mRecordIcon.setVisibility(View.GONE);
                    }
                    if (!mPreviewMananger.isRecording(0)) {
                        mRecordIcon.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        super.onMessageEvent(messageEvent);
        Bundle bundle = messageEvent.getmBundle();
        if (bundle != null && "IsNewPwd".equals(bundle.getString("IsNewPwd"))) {
            LogHelper.i("blue", "doorpreview cloud confirm pwd", null);
            RTSPCamera rtspCamera = (RTSPCamera) mPlayWindow.getCamera(mPlayWindow.getSelectedWindowIndex());
            rtspCamera.setEncrypt(true);
            rtspCamera.setPsk(MD5Helper.encryptPsk(bundle.getString("CloudPwd")));
            mPlayWindow.addCamera(mPlayWindow.getSelectedWindowIndex(), rtspCamera);
            mPreviewMananger.playDoorPAASChannelByPSK(MD5Helper.encryptPsk(bundle.getString("CloudPwd")));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sensor orientation lets the device rotate freely; the keep-screen-on flag stops the
        // display sleeping during a call or preview.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mPreviewMananger = new DoorPreviewManager();

        // One bottom-to-top animation instance is shared by every panel and submenu that slides
        // in.
        mShowHorMenuAnimation = AnimationUtils.loadAnimation(getActivity(), com.mm.android.playmodule.R.anim.bottom_to_top);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Static flag shared by all PlayWindow instances; it is set before inflating the layout
        // that contains this fragment's PlayWindow.
        PlayWindow.isDoorMode = true;
        mRootView = inflater.inflate(R.layout.door_previewfragment, container, false);
        mPreviewMananger.initManager(this, mRootView,this);
        // Mode value defaults to 0 when the preference has never been written.
        mCaptureMode = getActivity().getSharedPreferences("dss_config", 0).getInt("captureMode", 0);

        initUI(mRootView);
        layoutUI();
        setCenterBarHeight(mRootView);
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.getBoolean("isAlarmBoxPushEvent", false)) {
                LogHelper.i("blue_door_play", "onCreateView", null);
                int deviceId = bundle.getInt("DeviceID");
                playWithDeviceID(deviceId);
            }
            if (bundle.getBoolean("isPushAlarmBox", false)) {
                LogHelper.i("blue_door_play", "onCreateView_else", null);
                playWithDeviceID(bundle.getInt("deviceId", -1));
            }
        }
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            checkFastPreview(getArguments());
            boolean isPush = getArguments().getBoolean("type", false);
            if (isPush) {
                String msg = getArguments().getString("msg");
                if (msg != null) {
                    bean = DoorMessageManager.instance().getDoorMessageBean(msg);
                    if (bean != null) {
                        if (bean.mDeviceId >= 1000000) {
                            LogHelper.i("blue", "door cloud msg", null);
                            // The cloud PSK is applied only when CloudEncrypt is present as a
                            // Boolean. It goes to both the manager and the cloud controller, so
                            // playback and talk use the same key.
                            if (null != getArguments().get("CloudEncrypt")
                                    && getArguments().get("CloudEncrypt") instanceof Boolean) {
                                boolean isEncrypt = (boolean) getArguments().get("CloudEncrypt");
                                String psk = (String) getArguments().get("CloudPsk");
                                mPreviewMananger.onSetCallPSK(isEncrypt, psk);
                                DoorPreviewPAASController.getInstance().onSetCallPSK(isEncrypt, psk);

                            }
                            DeviceDao deviceDao = DeviceDao.getInstance(getActivity(), ProviderManager.getAccountCustomProvider().getUsername(3));
                            mDeviceEntity = deviceDao.getDeviceById(bean.mDeviceId - 1000000);

                            if (mDeviceEntity != null) {
                                // Plays with needClearOtherState true, so any lock submenu, sound
                                // state and running talk from an earlier device are reset first.
                                playPaasDevice(mDeviceEntity, true);
                                HiPermission.create(getActivity())
                                        .checkSinglePermission(Manifest.permission.RECORD_AUDIO, new PermissionCallback() {
                                            @Override
                                            public void onClose() {
                                            }

                                            @Override
                                            public void onFinish() {
                                            }

                                            @Override
                                            public void onDeny(String permission, int position) {
                                            }

                                            @Override
                                            public void onGuarantee(String permission, int position) {
                                                DoorPreviewPAASController.getInstance().onPAASStartTalk(false, mDeviceEntity);
                                            }
                                        });
                            }
                        } else {
                            mDevice = (DoorDevice) DeviceManager.instance().getDeviceByID(bean.mDeviceId);
                            if (mDevice != null) {
                                mCallID = bean.mCallID;
                                boolean isBackground = getArguments().getBoolean("status_background",false);
                                // A value of 0 means the station has video: the manager is
                                // switched into call mode and the stream plays. Otherwise there is
                                // nothing to play, so the task queries only the lock state and the
                                // cell icons are hidden.
                                if (mDevice.getSoundOnly() == 0) {
                                    mPreviewMananger.setDoorCallMode(true, bean.mDeviceId);
                                    LogHelper.i("blue_door_play", "onViewCreated", null);
                                    playWithDeviceID(bean.mDeviceId);
                                } else {
                                    QueryStateTask queryStateTask = new QueryStateTask(mDevice, this);
                                    // Runs on a new cached thread pool rather than the default
                                    // executor; its result comes back through onQueryStateResult.
                                    queryStateTask.executeOnExecutor(Executors.newCachedThreadPool());
                                    // When the call arrived while the app was in the background,
                                    // the push flag and call ID are cleared, so the automatic talk
                                    // below starts without them.
                                    if(isBackground){
                                        LogHelper.i("door_blue_", " isback",null);
                                        mIsVTOPushEvent = false;
                                        mCallID = null;
                                        mPreviewMananger.hideAllCellIcon(0);
                                    }else{
                                        mPreviewMananger.hideAllCellIcon(0);
                                    }
                                }
                                HiPermission.create(getActivity())
                                        .checkSinglePermission(Manifest.permission.RECORD_AUDIO, new PermissionCallback() {
                                            @Override
                                            public void onClose() {
                                            }

                                            @Override
                                            public void onFinish() {
                                            }

                                            @Override
                                            public void onDeny(String permission, int position) {
                                            }

                                            @Override
                                            public void onGuarantee(String permission, int position) {
                                                // Skips starting a second session if talk is already
                                                // running; the wait dialog stays up until
                                                // onStartTalkResult hides it.
                                                if (!isTalking()) {
                                                    showProgressDialog(com.mm.logic.R.string.common_msg_wait, false);
                                                    mPreviewMananger.startTalkToVTO(mDevice, mIsVTOPushEvent, mCallID);
                                                }
                                            }
                                        });
                            }
                        }

                    }
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode,KeyEvent event){
        return true;
    }

    @Override
    public void onDestroy() {
        mPreviewMananger.closeDevice();
        mPreviewMananger.setParent(null);
        mPreviewMananger.stopAudio();
        mPreviewMananger.unInitManager();
        LoginModule.instance().detachLoginStateChangeListener(this);
        super.onDestroy();
    }

    /**
     * Chooses what to preview from the arguments. A message-intent push plays the cloud device by
     * serial number at once. A "cloud" preview type plays by serial number too, but deferred
     * through mHandler to a later main-loop turn. Otherwise "gIds" is read first as a single
     * device ID and then as a list of channel IDs.
     */
    private void checkFastPreview(Bundle bundle) {

        boolean isMsgIntentPush = bundle.getBoolean("isMsgIntentPush", false);

        if (isMsgIntentPush) {
            mPreviewMananger.setIsMsgIntentPush(true);
            String sn = bundle.getString("deviceSN");
            DeviceDao deviceDao = DeviceDao.getInstance(getActivity(), ProviderManager.getAccountCustomProvider().getUsername(3));
            DeviceEntity deviceEntity = deviceDao.getDeviceBySN(sn);
            if (deviceEntity != null) {
                playPaasDevice(deviceEntity, false);
            }
        } else {
            String isCloud = bundle.getString("previewType");
            if (isCloud != null && isCloud.equals("cloud")) {
                final String sn = bundle.getString("deviceSN");
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        DeviceDao deviceDao = DeviceDao.getInstance(getActivity(), ProviderManager.getAccountCustomProvider().getUsername(3));
                        DeviceEntity deviceEntity = deviceDao.getDeviceBySN(sn);
                        if (deviceEntity != null) {
                            playPaasDevice(deviceEntity, false);
                        }
                    }
                });
                return;
            }
            // Bundle.getInt returns the default -1 when the key is absent or holds another type
            // such as an integer list, which is what sends list arguments to the branch below.
            int deviceId = bundle.getInt("gIds", -1);
            if (deviceId != -1) {
                playWithDeviceID(deviceId);
            } else {
                List<Integer> channels = bundle.getIntegerArrayList("gIds");
                if (channels != null) {
                    // Only the first channel ID is used to find its owning device; the list must
                    // hold at least one entry.
                    Device device = DeviceManager.instance().getDeviceByChannelID(channels.get(0));
                    if (device != null) {
                        playWithDeviceID(device.getId());
                    }
                }
            }
        }

    }

    /**
     * Shows the portrait bottom menu with the slide-in animation, and does nothing if it is
     * already visible, so repeated calls do not restart the animation.
     */
    private void showSecondHomePanel() {
        if (mPortraitButtomPanel.getVisibility() != View.VISIBLE) {
            mPortraitButtomPanel.setVisibility(View.VISIBLE);
            mPortraitButtomPanel.startAnimation(mShowHorMenuAnimation);
        }
    }

    private void showHomePanelLand() {
        if (mPortraitButtomPanelLand.getVisibility() != View.VISIBLE) {
            mPortraitButtomPanelLand.setVisibility(View.VISIBLE);
            mPortraitButtomPanelLand.startAnimation(mShowHorMenuAnimation);
        }
    }

    private View mMenuSecondOpen;

    /**
     * Wires the two-lock submenu: open1 unlocks lock index 0 and open2 lock index 1. Each button
     * first hides both the portrait and landscape submenus, then goes through the confirmation in
     * onUnlockDoor. Tapping the submenu background reaches onClick, which also hides both.
     */
    private void initOpenPanel(View parent) {

        mMenuSecondOpen = parent.findViewById(R.id.menu_second_open);
        ImageView open1 = (ImageView) mMenuSecondOpen.findViewById(R.id.open1);
        ImageView open2 = (ImageView) mMenuSecondOpen.findViewById(R.id.open2);
        open1.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMenuSecondOpen.setVisibility(View.GONE);
                mMenuSecondOpenLandscape.setVisibility(View.GONE);
                onUnlockDoor(0);
            }
        });
        open2.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMenuSecondOpen.setVisibility(View.GONE);
                mMenuSecondOpenLandscape.setVisibility(View.GONE);
                onUnlockDoor(1);
            }
        });
        mMenuSecondOpen.setOnClickListener(this);
    }

    private View mMenuSecondOpenLandscape;

    private void initOpenPanelLand(View parent) {

        mMenuSecondOpenLandscape = parent.findViewById(R.id.menu_second_open);
        ImageView open1 = (ImageView) mMenuSecondOpenLandscape.findViewById(R.id.open1);
        ImageView open2 = (ImageView) mMenuSecondOpenLandscape.findViewById(R.id.open2);
        open1.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMenuSecondOpen.setVisibility(View.GONE);
                mMenuSecondOpenLandscape.setVisibility(View.GONE);
                onUnlockDoor(0);
            }
        });
        open2.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMenuSecondOpen.setVisibility(View.GONE);
                mMenuSecondOpenLandscape.setVisibility(View.GONE);
                onUnlockDoor(1);
            }
        });
        mMenuSecondOpenLandscape.setOnClickListener(this);
    }

    /**
     * Hides the lock submenu together with the bottom menu. Callers follow it with
     * showSecondHomePanel so the menu slides back in.
     */
    private void clearOpenPanel() {
        mMenuSecondOpen.setVisibility(View.GONE);
        mPortraitButtomPanel.setVisibility(View.GONE);
    }

    private void clearOpenPanelLand() {
        mMenuSecondOpenLandscape.setVisibility(View.GONE);
        mPortraitButtomPanelLand.setVisibility(View.GONE);
    }

    /**
     * Sizes the middle control panel to fill what is left of the screen. Screen height minus
     * play-window height minus top control panel height minus a fixed 200 pixels gives the panel
     * height. For example, 1920 − 810 − 300 − 200 = 610. The heights come from the layout params
     * as declared, not from measured sizes.
     */
    private void setCenterBarHeight(View parent) {

        ViewGroup.LayoutParams playWindowParams = mPlayWindowParent.getLayoutParams();
        int playWindowHeight = playWindowParams.height;
        ViewGroup.LayoutParams menuParams = mPortraitControlPanel.getLayoutParams();
        int menuHeight = menuParams.height;
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        int wmHeight = wm.getDefaultDisplay().getHeight();
        int controlHeight = wmHeight - playWindowHeight - menuHeight - 200;
        RelativeLayout.LayoutParams controlParams = (RelativeLayout.LayoutParams) mControlPanel.getLayoutParams();
        controlParams.height = controlHeight;
        mControlPanel.setLayoutParams(controlParams);

    }

    /**
     * Applies the current orientation: portrait clears fullscreen and shows the portrait panels;
     * landscape goes fullscreen and shows the overlay menus. Both cases leave the talk button
     * visible and pass the orientation on to the manager so it can lay out the play window.
     */
    public void layoutUI() {
        if (mIsPortrait) {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            if(mIsAlarmBoxPush || mIsAlarmBox){
            }else {

            }
            mControlPanel.setVisibility(View.VISIBLE);
            mPortraitControlPanel.setVisibility(View.VISIBLE);
            mPortraitButtomPanel.setVisibility(View.VISIBLE);
            mWidthScreenMenu.setVisibility(View.GONE);
            mLandControlPanl.setVisibility(View.GONE);
            //如果是竖屏下在VTO的推送事件页面播放,不显示title
            mIsFloatPanelShow = false;
            if(getActivity() instanceof DoorPushEventsTabActivity || getActivity() instanceof EventsTabActivity){
                mTitleView.setVisibility(View.GONE);
            }else{
                mTitleView.setVisibility(View.VISIBLE);
            }

        } else {
            // Landscape starts with the float panel shown; onClickWindow hides it on the next tap
            // on the video.
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if(mIsAlarmBoxPush || mIsAlarmBox){
            }else {

            }
            mControlPanel.setVisibility(View.GONE);
            mPortraitControlPanel.setVisibility(View.GONE);
            mPortraitButtomPanel.setVisibility(View.GONE);
            mWidthScreenMenu.setVisibility(View.VISIBLE);
            mLandControlPanl.setVisibility(View.VISIBLE);
            mIsFloatPanelShow = true;
            mTitleView.setVisibility(View.GONE);
        }
        mStartTalk.setVisibility(View.VISIBLE);
        mPreviewMananger.setPlayWindowLayout(mIsPortrait);
    }


    /**
     * Finds the shared containers and the PlayWindow and registers this fragment as the
     * login-state listener and the TalkModule callback. Tapping the root or the landscape menu
     * area brings back a hidden bottom menu. Last, the cloud controller receives the activity, the
     * play window and this view.
     */
    public void initControl(View parent) {
        mRootLayout = (RelativeLayout) parent.findViewById(R.id.root_layout);
        mPlayWindowParent = parent.findViewById(R.id.playwindow_parent);
        mPortraitControlPanel = (RelativeLayout) parent.findViewById(R.id.parent_fuction_layout);
        mControlPanel = (RelativeLayout) parent.findViewById(R.id.rl_menu_layout);
        mPortraitButtomPanel = (LinearLayout) parent.findViewById(R.id.menu_layout);
        mPortraitButtomPanelLand = (RelativeLayout) parent.findViewById(R.id.preview32_land_menu);
        mWidthScreenMenu = (RelativeLayout) parent.findViewById(R.id.door_landscapte_layout);
        mLandControlPanl = (RelativeLayout) parent.findViewById(R.id.door_preview_control_layout);
        mPlayWindow = (PlayWindow) parent.findViewById(R.id.playwindow);

        LoginModule.instance().attachLoginStateChangeListener(this);
        TalkModule.instance().setCallback(this);

        mRootLayout.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPortraitButtomPanel.getVisibility() != View.VISIBLE) {
                    clearOpenPanel();
                    showSecondHomePanel();
                }
            }
        });

        mWidthScreenMenu.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPortraitButtomPanelLand.getVisibility() != View.VISIBLE) {
                    clearOpenPanelLand();
                    showHomePanelLand();
                }
            }
        });

        DoorPreviewPAASController.getInstance().setParam(getActivity(), mPlayWindow,this);
    }

    /**
     * Reads the alarm-box flags before any widget is built, because the title setup just below
     * depends on mIsAlarmBox. It then calls the init helpers in order; each one only finds and
     * wires its own widgets. The push-event flag is checked first, so when both arguments are set
     * only mIsAlarmBoxPush becomes true.
     */
    public void initUI(View parent) {

        Bundle bundle = getArguments();

        if (bundle != null) {
            if (bundle.getBoolean("isAlarmBoxPushEvent", false)) {
                mIsAlarmBoxPush = bundle.getBoolean("isAlarmBoxPushEvent", false);
                mPreviewMananger.setAlarmBoxPushPaht(true);
            }else if(bundle.getBoolean("isPushAlarmBox", false)){
                mIsAlarmBox = bundle.getBoolean("isPushAlarmBox", false);
                mPreviewMananger.setAlarmBoxPushPaht(true);
            }
        }

        mTitleView = parent.findViewById(com.mm.logic.R.id.title);
        TextView titleContent = (TextView) parent.findViewById(R.id.title_center);
        titleContent.setText(R.string.mian_menu_door);
        View titlelLeft = parent.findViewById(R.id.title_left_image);
        titlelLeft.setOnClickListener(this);
        View titleRight = parent.findViewById(com.mm.android.playmodule.R.id.title_right_image);
        titleRight.setOnClickListener(this);
        titleRight.setVisibility(View.VISIBLE);

        if (mIsAlarmBox){
            titlelLeft.setBackgroundResource(R.drawable.title_manage_back_btn);
            titleRight.setVisibility(View.INVISIBLE);

        }

        initControl(parent);
        initPortraitControlPanel(parent);
        initPortraitBarPanel(parent);
        initLandControlPanel(parent);
        initLandBarPanel(parent);
        initTitleHint(parent);
        initOpenPanel(parent);
        initOpenPanelLand(parent);
        initSnapPicture(parent);
    }

    /**
     * The thumbnail starts invisible and appears only through the save-file animation after a
     * snapshot or recording. Touching it stops the animation, makes it fully opaque and opens
     * CCTVMainActivity; the extra tells that screen whether to show the snapshot files or not,
     * based on isRecordSnap. Every touch event is consumed.
     */
    private void initSnapPicture(View parent) {
        mSnapPicture = (CornerRectImageView) parent.findViewById(R.id.snap_picture);
        mSnapPicture.setVisibility(View.INVISIBLE);
        mSnapPicture.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AnimatorUtil.stopSaveFileAnimator();
                mSnapPicture.setAlpha(1f);
                if (isRecordSnap) {
                    Intent intent = new Intent(getActivity(), CCTVMainActivity.class);
                    intent.putExtra("snapshot_goto_local_file", false);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), CCTVMainActivity.class);
                    intent.putExtra("snapshot_goto_local_file", true);
                    startActivity(intent);
                }
                return true;
            }
        });
    }

    public void onShowTitleHintPanel() {
        mTitleHint.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the unlock-number indicator and any open lock submenu for the current orientation
     * only, then slides the bottom menu back in. Because onQueryStateResult shows the indicator
     * when a device has two locks, hiding it makes the unlock button fall back to a single unlock
     * of lock 0.
     */
    private void onCloseTwoLock() {
        if (mIsPortrait) {
            mUnlockNum.setVisibility(View.GONE);
            clearOpenPanel();
            showSecondHomePanel();
        } else {
            mUnlockNumLand.setVisibility(View.GONE);
            clearOpenPanelLand();
            showHomePanelLand();
        }
    }

    /**
     * Closes the device in the play window and clears the title text. Callers hide the title panel
     * themselves.
     */
    public void onCloseDevice() {
        mPreviewMananger.closeDevice();
        mDeviceName.setText("");
    }

    /**
     * Has an effect only in landscape, where a tap on the video toggles the overlay menus.
     */
    public void onClickWindow() {
        if (!mIsPortrait) {
            if (mIsFloatPanelShow) {
                onHideFloatPanel();
            } else {
                if (!mIsDoAnswer) {//应答通话,  点击不隐藏设置电话
                    onShowFloatPanel();
                }
            }
        }
    }

    public void onHideTitleHintPanel() {
        mTitleHint.setVisibility(View.INVISIBLE);
    }

    public void onShowFloatPanel() {
        mWidthScreenMenu.setVisibility(View.VISIBLE);
        mLandControlPanl.setVisibility(View.VISIBLE);
        mStartTalk.setVisibility(View.VISIBLE);
        mIsFloatPanelShow = true;
    }

    /**
     * Used by onClickWindow and, in landscape during an answered call, by onConfigurationChanged.
     */
    public void onHideFloatPanel() {
        mWidthScreenMenu.setVisibility(View.GONE);
        mLandControlPanl.setVisibility(View.GONE);
        mStartTalk.setVisibility(View.GONE);//点隐藏的时候将对讲按钮也隐藏了
        mIsFloatPanelShow = false;
    }

    /**
     * Shared by the record start path (called directly from onRecord) and by the record-stop
     * callbacks. A stop with error 0 is a normal finish: it sets isRecordSnap and animates the
     * recording's snapshot, read from the window's "recordSnapshotPath" flag, into the thumbnail.
     * Any other error shows the SD-card-full message instead. The record buttons in both
     * orientations end up selected only while recording.
     */
    public void onRecordStatusChange(boolean bRecording, int winIndex, int error) {
        if (bRecording) {
            showToast(R.string.recording);
            mPreviewMananger.startFlashRecordBtn();
        } else {
            String recordFinish = getString(com.mm.android.playmodule.R.string.pb_record_finish);
            String summation = error == 0 ? null : getString(R.string.common_msg_sdcard_full);
            mPreviewMananger.stopFlashRecordBtn();
            mRecordIcon.setVisibility(View.GONE);
            if (null != summation) {
                showToast(summation);
            }
            if (error == 0) {
                isRecordSnap = true;
                if (null != getActivity()) {
                    // Posted to the UI thread because the record-stop callback may come from
                    // another thread, and the animator works on views.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String recrodSnapPath = (String) mPlayWindow.getFlag(mPlayWindow.getSelectedWindowIndex(), "recordSnapshotPath");
                            if (null != recrodSnapPath) {
                                CellWindow window = (CellWindow) mPlayWindow.getWindow(mPlayWindow.getSelectedWindowIndex());
                                AnimatorUtil.saveFileAnimator(getActivity(), recrodSnapPath, mSnapPicture, window.getX(), window.getY(), window.getWidth(), window.getHeight());
                            }
                        }
                    });

                }
            }

        }
        mRecordBtn.setSelected(bRecording);
        mLandRecordBtn.setSelected(bRecording);
    }

    /**
     * Toggles a local talk session. Starting needs window 0 to be playing and its camera's device
     * to be found; local audio is stopped before the talk opens. Stopping sends stopTalkToVTO with
     * the current push flag and call ID, and for a sound-only station it also resets the lock
     * panel. Both paths show a connecting dialog that the talk result callbacks hide.
     */
    public void onTalk(View v) {
        if (!isTalking()) {// 本地开启对讲
            if (mPreviewMananger.isStreamPlayed(0)) {
                Device device = getDeviceByIndex(0);
                if (device != null) {

                    mPreviewMananger.stopAudio();
                    showProgressDialog(R.string.common_msg_connecting, false);
                    mPreviewMananger.startTalkToVTO(device, mIsVTOPushEvent, mCallID);
                }
            }
        } else {// 本地关闭对讲

            showProgressDialog(R.string.common_msg_connecting, false);
            mPreviewMananger.stopTalkToVTO(true, mIsVTOPushEvent, mCallID);
            if(mDevice != null) {
                if (mDevice.getSoundOnly() != 0) {
                    onCloseTwoLock();
                }
            }

        }
    }

    /**
     * Stops both kinds of talk, the local VTO session and a cloud talk. onPAASStartTalk with true
     * and no entity is the stop form used throughout this class.
     */
    private void onStopTalk() {
        mPreviewMananger.stopTalkToVTO(true, mIsVTOPushEvent, mCallID);
        //paas stop talk
        DoorPreviewPAASController.getInstance().onPAASStartTalk(true, null);
    }

    /**
     * Keeps the portrait and landscape sound buttons in the same selected state.
     */
    private void onSetSoundBtnState(boolean selected) {
        mSound.setSelected(selected);
        mSoundHor.setSelected(selected);
    }

    private void onStopSound() {
        mPreviewMananger.stopSendSound();
        onSetSoundBtnState(false);
    }

    /**
     * Reads the device ID stored as a string in window camera's login parameters and looks it up
     * locally. The window must hold a DirectBaseCamera with a numeric ID; Integer.valueOf throws
     * NumberFormatException otherwise.
     */
    private Device getDeviceByIndex(int index) {
        DirectBaseCamera camera = (DirectBaseCamera) mPlayWindow.getCamera(index);
        int deviceID = Integer.valueOf(camera.loginParam.deviceID);
        Device device = DeviceManager.instance().getDeviceByID(deviceID);
        return device;
    }

    /**
     * A result of 0 means the talk opened; any other value shows the error text from ErrorHelper.
     * In both cases the send-sound state is reset and the progress dialog closes.
     */
    public void onTalkStartState(int result) {
        if (result == 0) {
            setTalkState(true);
        } else {
            setTalkState(false);
            showToast(ErrorHelper.getError(result, getActivity()), 0);
        }

        mPreviewMananger.resetSendSoundState();
        hindProgressDialog();
    }

    public void onTalkStopState() {
        setTalkState(false);
        mPreviewMananger.resetSendSoundState();
        onSetSoundBtnState(false);
        hindProgressDialog();
    }

    /**
     * Runs the UI change on the UI thread, and mTalking changes only when that runnable runs, so
     * isTalking() right after a call from a worker thread can still return the old value. The talk
     * icons switch images, and the sound buttons are enabled at full opacity only while talking,
     * dimmed to half otherwise. The null check matters during setup: the portrait init calls this
     * before the landscape talk button exists, so only the later call from initLandBarPanel
     * changes the icons.
     */
    public void setTalkState(final boolean talking) {
        if (null != getActivity()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mTalking = talking;
                    if (mStartTalk != null && mStartTalkHor != null) {
                        if (mTalking) {
                            mStartTalk.setImageResource(com.mm.android.playmodule.R.drawable.vto_livepreview_body_call_h);
                            mStartTalkHor.setImageResource(com.mm.android.playmodule.R.drawable.horizontal_livepreview_body_call_h);
                            mSoundHor.setAlpha(1f);
                            mSoundHor.setEnabled(true);
                            mSound.setAlpha(1f);
                            mSound.setEnabled(true);
                        } else {
                            mStartTalk.setImageResource(com.mm.android.playmodule.R.drawable.vto_livepreview_body_call_n);
                            mStartTalkHor.setImageResource(com.mm.android.playmodule.R.drawable.horizontal_livepreview_body_call_n);
                            mSoundHor.setAlpha(0.5f);
                            mSoundHor.setEnabled(false);
                            mSound.setAlpha(0.5f);
                            mSound.setEnabled(false);
                        }
                    }
                }
            });
        }
    }

    public boolean isTalking() {
        return mTalking;
    }


    /**
     * Result 0 means the door opened; any other value shows the failure message. The dialog closed
     * here is the one opened by doUnlockDoor.
     */
    public void onUnlockDoorResult(int result){
        hindProgressDialog();
        if (result == 0) {
            showToast(R.string.open_door_success,
                    20000);
        } else {
            showToast(R.string.open_door_failed,
                    0);
        }
    }



    /**
     * Chooses which device to unlock: the device of the running talk session if talking, otherwise
     * the device playing in window 0. If neither is found nothing happens. The device is cast to
     * DoorDevice, and the unlock runs only after the user confirms. type is the lock index, 0 or
     * 1, as set by the submenu buttons.
     */
    public void onUnlockDoor(final int type) {

        Device unLockDevice = null;
        if (isTalking()) {
            unLockDevice = DeviceManager.instance().getDeviceByID(TalkModule.instance().getDeviceId());
        } else {
            if (mPreviewMananger.isStreamPlayed(0)) {
                unLockDevice = getDeviceByIndex(0);
            }
        }


        if (unLockDevice != null) {
            final DoorDevice device = (DoorDevice) unLockDevice;

                new CommonAlertDialog.Builder(getActivity())
                        .setMessage(R.string.door_open_makesure)
                        .setCancelable(false)
                        .setPositiveButton(R.string.common_confirm,
                                new CommonAlertDialog.OnClickListener() {

                                    @Override
                                    public void onClick(CommonAlertDialog dialog,
                                                        int id) {
                                        doUnlockDoor(device, type);
                                    }
                                })
                        .setNegativeButton(R.string.common_cancel,
                                new CommonAlertDialog.OnClickListener() {
                                    @Override
                                    public void onClick(CommonAlertDialog dialog,
                                                        int id) {
                                        dialog.dismiss();
                                    }
                                })
                        .show();
        }
    }

    /**
     * Shows a wait dialog that stays up until onUnlockDoorResult reports back.
     */
    public void doUnlockDoor(final DoorDevice device, final int typeNumber) {
        showProgressDialog(getString(com.mm.logic.R.string.common_msg_wait), false);
        mPreviewMananger.unlockDoor(device, typeNumber);
    }

    /**
     * Only acts while a local talk is running. It toggles whether microphone sound is sent; the
     * sound buttons are left selected after sending stops and cleared after it starts.
     */
    public void onSendSound() {
        if (isTalking()) {
            if (mPreviewMananger.isSendSound()) {
                mPreviewMananger.stopSendSound();
                onSetSoundBtnState(true);
            } else {
                mPreviewMananger.startSendSound();
                onSetSoundBtnState(false);
            }
        }
    }

    /**
     * Same toggle for a cloud talk session, with the state kept in DoorPreviewPAASController
     * instead of the manager.
     */
    public void onSendSoundByPaas() {
        if (DoorPreviewPAASController.getInstance().isRTSPTalking()) {
            if (DoorPreviewPAASController.getInstance().isSendSound()) {
                DoorPreviewPAASController.getInstance().onStopSendSound();
                onSetSoundBtnState(true);
            } else {
                DoorPreviewPAASController.getInstance().onStartSendSound();
                onSetSoundBtnState(false);
            }
        }
    }

    /**
     * Only switches when window 0 is playing; the new type comes back through onStreamTypeChanged.
     */
    public void onChangeStreamType() {
        if (mPreviewMananger.isStreamPlayed(0)) {
            mPreviewMananger.changePrevieType();
        }
    }

    /**
     * A type of 2 shows the "clear" icons and any other value the "smooth" icons, in both
     * orientations. Runs on the UI thread because stream callbacks may arrive off it.
     */
    public void onStreamTypeChanged(final int streamType) {
        if (null != getActivity()) {
            this.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (streamType == 2) {
                        mStream.setImageResource(R.drawable.vto_livepreview_body_clear_n);
                        mStreamHor.setImageResource(R.drawable.horizontal_livepreview_body_clear_n);
                    } else {
                        mStream.setImageResource(R.drawable.vto_livepreview_body_smooth_n);
                        mStreamHor.setImageResource(R.drawable.horizontal_livepreview_body_smooth_n);
                    }
                }
            });
        }
    }

    /**
     * Captures the selected window only when window 0 is playing and the SD card is usable and not
     * full; the result comes back through onSnapResult.
     */
    public void onSnapshot() {

        if (mPreviewMananger.isStreamPlayed(0)) {
            if (checkSDCard()) {
                mPreviewMananger.capture(mCaptureMode, mPlayWindow.getSelectedWindowIndex());
            }
        }
    }

    /**
     * Toggles recording of window 0 under the same playing and SD-card checks. Before a local
     * (non-RTSP) recording starts, the last local device's login handle is used to request a key
     * frame on the camera's channel, and that handle is then released by device ID.
     * onRecordStatusChange is called directly with true so the UI switches at once.
     */
    public void onRecord() {

        if (mPreviewMananger.isStreamPlayed(0)) {
            if (checkSDCard()) {
                if (mPreviewMananger.isRecording(0)) {
                    mPreviewMananger.stopRecord(0);
                } else {
                    boolean isPaaSWays = false;
                    if (mPlayWindow.getCamera(mPlayWindow.getSelectedWindowIndex()) instanceof RTSPCamera) {
                        isPaaSWays = true;
                    }

                    if (!isPaaSWays) {
                        DirectBaseCamera camera = (DirectBaseCamera) mPlayWindow.getCamera(mPlayWindow.getSelectedWindowIndex());
                        if (mLastDevice != null) {
                            LoginHandle handle = LoginModule.instance().getLoginHandle(mLastDevice);
                            INetSDK.MakeKeyFrame(handle.handle, camera.channel, 0);
                            LoginManager.instance().release(String.valueOf(mLastDevice.getId()));
                        }
                    }
                    mPreviewMananger.startRecord(0);
                    onRecordStatusChange(true, 0, 0);
                }
            }
        }
    }

    /**
     * Checks in order: a card that cannot be used gives the no-card message, and a usable but full
     * card gives the full message. Returns true only when both checks pass.
     */
    public boolean checkSDCard() {
        boolean isOK = false;
        if (!SDCardUtil.isSDCardUseable()) {
            showToast(R.string.common_msg_no_sdcard, 0);
        } else if (!SDCardUtil.checkSDCard()) {
            showToast(R.string.common_msg_sdcard_full, 0);
        } else {
            isOK = true;
        }
        return isOK;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mIsFirst) {
            mIsFirst = false;
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onHideTitleHintPanel();
                    onStopTalk();
                    onStopSound();
                    mPreviewMananger.onPlayCurrentPage();
                }
            });
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        mPreviewMananger.stopAudio();
        mPlayWindow.stopAsync(0);
        if (isTalking()){
            mPreviewMananger.stopTalkToVTO(true, mIsVTOPushEvent, mCallID);
        }
        if(DoorPreviewPAASController.getInstance().isRTSPTalking()){
            LogHelper.i("blue", "onStop talk ,mRTSPIsTalking true", null);
            DoorPreviewPAASController.getInstance().onPAASStartTalk(true, null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int arResultCode, Intent data) {
        super.onActivityResult(requestCode, arResultCode, data);
        if (requestCode == 120 && data != null) {
            int cannelIdPaas = data.getExtras().getInt("channelId");
            //如果是paas通道
            if (cannelIdPaas >= 1000000) {
                ChannelDao channelDao = ChannelDao.getInstance(getActivity(), ProviderManager.getAccountCustomProvider().getUsername(3));
                ChannelEntity channelEntity = channelDao.getChannelEntityById(cannelIdPaas - 1000000);
                if (channelEntity != null) {
                    DeviceDao deviceDao = DeviceDao.getInstance(getActivity(), ProviderManager.getAccountCustomProvider().getUsername(3));
                    DeviceEntity deviceEntity = deviceDao.getDeviceBySN(channelEntity.getDeviceSN());
                    // Window 0 is cleared before the cloud device is played into it, and
                    // needClearOtherState is true so the earlier device's talk and lock state are
                    // reset.
                    mPlayWindow.removeCamera(0);
                    playPaasDevice(deviceEntity, true);
                    return;
                }
            } else {
                Device device = DeviceManager.instance().getDeviceByChannelID(cannelIdPaas);
                if (device != null) {
                    playWithDeviceID(device.getId());
                    return;
                }
            }
            int deviceID = data.getExtras().getInt("gIds");
            Device device = DeviceManager.instance().getDeviceByID(deviceID);
            if (device != null) {
                playWithDeviceID(device.getId());
                return;
            }
            String isCloud = data.getStringExtra("previewType");
            if (isCloud != null && isCloud.equals("cloud")) {
                String sn = data.getStringExtra("deviceSN");
                DeviceDao deviceDao = DeviceDao.getInstance(getActivity(), ProviderManager.getAccountCustomProvider().getUsername(3));
                DeviceEntity deviceEntity = deviceDao.getDeviceBySN(sn);
                if (deviceEntity != null) {
                    playPaasDevice(deviceEntity, false);
                    return;
                }
            }
        }

        // Result code 200 carries a channel-ID list of which only the first entry is used; result
        // code 1000 carries a single device ID, where -1 makes playWithDeviceID do nothing.
        if (200 == arResultCode && data != null) {
            ArrayList<Integer> channels = data.getExtras().getIntegerArrayList("gIds");
            if (channels != null) {
                Channel channel = ChannelManager.instance().getChannelByID(channels.get(0));
                if (channel != null) {
                    Device device = DeviceManager.instance().getDeviceByChannelID(channel.getId());
                    if (device != null) {
                        int deviceID = device.getId();
                        playWithDeviceID(deviceID);
                    }
                }
            }
        } else if (1000 == arResultCode && data != null) {
            int deviceID = data.getIntExtra("gIds", -1);
            playWithDeviceID(deviceID);
        }
    }

    /**
     * Plays a cloud device entity through the non-Wi-Fi check. A platform value of 2 takes the
     * cloud playback path, and every other value the non-cloud path. The stream icon and title are
     * then updated from the entity. With needClearOtherState true, the lock panel and sound
     * buttons are reset and any local or cloud talk still running is stopped first.
     */
    public void playPaasDevice(final DeviceEntity deviceEntity, final boolean needClearOtherState) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                if (deviceEntity.getDevPlatform() == 2) {
                    mPreviewMananger.playDoorPAASChannel(deviceEntity);
                } else {
                    mPreviewMananger.playNonPAASChannel(deviceEntity);
                }
                onStreamTypeChanged(deviceEntity.getPreviewType());
                mDeviceName.setText(deviceEntity.getDeviceName());
                onShowTitleHintPanel();
                if (needClearOtherState) {
                    onCloseTwoLock();
                    onSetSoundBtnState(false);

                    if (isTalking()) {
                        onStopTalk();
                        mPreviewMananger.resetSendSoundState();
                    }
                    //paas stop talk
                    if (DoorPreviewPAASController.getInstance().isRTSPTalking()) {
                        LogHelper.i("blue", "play before is mRTSPIsTalking", null);
                        DoorPreviewPAASController.getInstance().onPAASStartTalk(true, null);
                    }
                }
            }
        };

        nonWiFiAndShowTipDialog(run);
    }

    /**
     * Plays a local door device by ID; -1 is ignored. The talk and lock state are reset before the
     * lookup, so that happens even when the ID matches no device. Stream type 3 is requested,
     * which shows the "smooth" icon because only 2 selects "clear". The TCP port comes from the
     * push message, or -1 without one.
     */
    public void playWithDeviceID(int deviceID) {

        if (deviceID != -1) {
            onCloseTwoLock();
            if (isTalking()) {

                onStopTalk();
                mPreviewMananger.resetSendSoundState();

            }

            onSetSoundBtnState(false);
            final DoorDevice device = (DoorDevice) DeviceManager.instance().getDeviceByID(deviceID);
            mLastDevice = device;
            if (device != null) {
                final int finalDeviceID = deviceID;
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        onStreamTypeChanged(3);
                        int tcpPort = -1;
                        if(bean != null){
                            tcpPort = bean.mTcpPort;
                        }
                        mPreviewMananger.previewPlayByDeviceID(finalDeviceID, 3, tcpPort);
                        // the push message tells the lock count; otherwise query the device
                        if (bean != null && bean.mLockNum != -1){
                            if(bean.mLockNum==2){
                                onQueryStateResult(true);
                            }else{
                                onQueryStateResult(false);
                            }
                        }else
                        {
                            QueryStateTask queryStateTask = new QueryStateTask(device, DoorPreviewFragment.this);
                            queryStateTask.execute();
                        }

                        mDeviceName.setText(device.getDeviceName());
                        onShowTitleHintPanel();
                    }
                };
                nonWiFiAndShowTipDialog(runnable);
            }
        }
    }

    /**
     * Gate that every playPaasDevice and playWithDeviceID call passes through. A "NoAnswerCall"
     * argument, or a Wi-Fi connection, runs playback at once. On any other network, a stored
     * auto-play preference runs it with a warning toast; without that preference, the choice
     * dialog decides. The runnable may run synchronously, before this method returns.
     */
    private void nonWiFiAndShowTipDialog(Runnable runnable) {
        if (getArguments() != null && getArguments().getBoolean("NoAnswerCall")) {
            runnable.run();
        } else if (!NetWorkHelper.isWifiNetworkAvailable(getContext())) {
            if (!(DssGeneralConfigPreferencesProvider.getProvider(getContext()).getAutoPlayback())) {
                showAutoPlayTipDialog(runnable);
            } else {
                showToast(R.string.non_wifi_play_tip);
                runnable.run();
            }
        } else {
            runnable.run();
        }
    }

    /**
     * The checkbox writes the auto-play preference as soon as it changes. Confirm runs playback
     * and warns when auto-play is now on. Stop turns the preference off and does not run the
     * runnable, so nothing plays.
     */
    private void showAutoPlayTipDialog(final Runnable runnable) {
        new CommonChooseAlertDialog.Builder(getContext())
                .setCancelable(false)
                .setPositiveButton(R.string.non_wifi_play_sure, new CommonChooseAlertDialog.OnClickListener() {

                    @Override
                    public void onClick(CommonChooseAlertDialog dialog, int id) {
                        if (DssGeneralConfigPreferencesProvider.getProvider(getActivity()).getAutoPlayback()) {
                            showToast(R.string.non_wifi_play_continue_tip);
                        }

                        runnable.run();
                    }
                })
                .setNegativeButton(R.string.non_wifi_play_stop, new CommonChooseAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonChooseAlertDialog dialog, int id) {
                        DssGeneralConfigPreferencesProvider.getProvider(getActivity()).setAutoPlayback(false);
                        dialog.dismiss();
                    }
                })
                .setCheckMessage(R.string.non_wifi_play_check_message)
                .setIsCheckMode(true)
                .setChecked(DssGeneralConfigPreferencesProvider.getProvider(getActivity()).getAutoPlayback())
                .setCheckText(R.string.non_wifi_play_check_text, new CommonChooseAlertDialog.OnCheckChangedListener() {
                    @Override
                    public void onCheckChanged(CommonChooseAlertDialog dialog, boolean isChecked) {
                        DssGeneralConfigPreferencesProvider.getProvider(getActivity()).setAutoPlayback(isChecked);
                    }
                })
                .show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mIsPortrait = false;

            if (UIUtility.getDoorLeftMainMenuState(this) == true) {
                UIUtility.setDoorLeftMainMenuState(this, false);
            }

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mIsPortrait = true;
        }

        if (mIsPortrait) {

            if (mPortraitButtomPanel.getVisibility() == View.GONE) {
                clearOpenPanel();
                showSecondHomePanel();
            }

        } else {
            if (mPortraitButtomPanelLand.getVisibility() == View.GONE) {
                clearOpenPanelLand();
                showHomePanelLand();

            }
        }

        layoutUI();
        // Keeps the talk button drawn above the panels that layoutUI has just made visible.
        mStartTalk.bringToFront();

        if (!mIsPortrait && mIsDoAnswer) {
            onHideFloatPanel();
        }

        if (mPlayWindow != null && mPlayWindow.isCameraExist(0)) {

        } else {
            mUnlockNumLand.setVisibility(View.GONE);
            mUnlockNum.setVisibility(View.GONE);
        }
        mMenuSecondOpenLandscape.setVisibility(View.GONE);
        mMenuSecondOpen.setVisibility(View.GONE);
    }

    public void initPortraitControlPanel(View parent) {
        mSound = (ImageView) parent.findViewById(R.id.preview_sound);
        mSound.setOnClickListener(this);
        ImageView controlSnapshot = (ImageView) parent.findViewById(R.id.preview_snapshot);
        controlSnapshot.setOnClickListener(this);
        mRecordBtn = (ImageView) parent.findViewById(R.id.preview_record);
        mRecordBtn.setOnClickListener(this);
        mStream = (ImageView) parent.findViewById(R.id.preview_stream);
        mStream.setOnClickListener(this);
    }

    /**
     * 初始化竖屏播放条上的按钮
     *
     * @param parent
     */
    public void initPortraitBarPanel(View parent) {

        // The unlock-number indicator starts hidden and is shown only by onQueryStateResult when
        // the device reports two locks.
        mUnlockNum = (TextView) parent.findViewById(R.id.unlock_num);
        mUnlockNum.setVisibility(View.GONE);
        mStartTalk = (ImageView) parent.findViewById(R.id.menu_starttalk);
        setTalkState(false);
        mStartTalk.setOnClickListener(this);
        ImageView barUnlock = (ImageView) parent.findViewById(R.id.menu_unlock);
        barUnlock.setOnClickListener(this);

    }

    /**
     * 初始化横屏各个按钮
     *
     * @param parent
     */
    public void initLandControlPanel(View parent) {
        mSoundHor = (ImageView) parent.findViewById(R.id.land_sound);
        mSoundHor.setOnClickListener(this);
        ImageView image = (ImageView) parent.findViewById(R.id.land_snapshot);
        image.setOnClickListener(this);
        mLandRecordBtn = (ImageView) parent.findViewById(R.id.land_record);
        mLandRecordBtn.setOnClickListener(this);
        mStreamHor = (ImageView) parent.findViewById(R.id.land_streamtype);
        mStreamHor.setOnClickListener(this);
    }

    /**
     * 初始化横屏播放条上的按钮
     *
     * @param parent
     */
    public void initLandBarPanel(View parent) {
        mUnlockNumLand = (TextView) parent.findViewById(R.id.unlock_num_land);
        mUnlockNumLand.setVisibility(View.GONE);
        mStartTalkHor = (ImageView) parent.findViewById(R.id.bar_starttalk);
        setTalkState(false);
        mStartTalkHor.setOnClickListener(this);
        ImageView imageUnlock = (ImageView) parent.findViewById(R.id.bar_unlock);
        imageUnlock.setOnClickListener(this);
    }

    /**
     * Besides the title hint, builds the delete popup used by drag-to-close. Its content view's
     * selected state marks a drop that will close the device, and dismissing the popup always
     * clears that mark.
     */
    public void initTitleHint(View parent) {
        mTitleHint = (RelativeLayout) parent.findViewById(R.id.title_hint);
        mDeviceName = (TextView) parent.findViewById(R.id.device_title);
        mRecordIcon = (ImageView) parent.findViewById(R.id.record_icon);
        mCloseDevice = (ImageView) parent.findViewById(R.id.close_device_icon);
        mCloseDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseDevice();
                onHideTitleHintPanel();
            }
        });

        View deleteView = View.inflate(getActivity(), R.layout.door_preview_delete_window, null);
        mDeleteWindow = new PopupWindow(deleteView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDeleteWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mDeleteWindow.getContentView().setSelected(false);
            }
        });
    }

    /**
     * Starts drag-to-close by showing the delete popup. A negative y-offset equal to the play
     * window's height places it at the top of the play window instead of below it. Alarm-box
     * screens never show it.
     */
    public void onMoveWindowBegin(int winIndex) {
        if (!mIsAlarmBox && !mIsAlarmBoxPush) {
            mDeleteWindow.showAsDropDown(mPlayWindow, 0, -mPlayWindow.getHeight());
        }
    }

    /**
     * Marks the popup as armed while the finger is within one popup height of the play window's
     * top on screen. For example, with the window top at 300 px and a 120 px popup, a y of 420 or
     * less arms it and 421 disarms it.
     */
    public void onMovingWindow(int winIndex, float x, float y) {
        if (mDeleteWindow.isShowing()) {
            int location[] = new int[2];
            mPlayWindow.getLocationOnScreen(location);
            if (y <= location[1] + mDeleteWindow.getContentView().getHeight()) {
                mDeleteWindow.getContentView().setSelected(true);
            } else {
                mDeleteWindow.getContentView().setSelected(false);
            }
        }
    }

    /**
     * On release over the armed popup, closes the device and resets everything tied to it: title,
     * lock panel, talk and sound. The popup is then always disarmed and dismissed. Returns false
     * in every case.
     */
    public boolean onMoveWindowEnd(int winIndex, float x, float y) {

        if (mDeleteWindow != null) {

            if (mDeleteWindow.getContentView().isSelected()) {
                LogHelper.d("blue", "onMoveWindowEnd close start", null);
                onCloseDevice();
                onHideTitleHintPanel();
                onCloseTwoLock();
                onStopTalk();
                onStopSound();
                LogHelper.d("blue", "onMoveWindowEnd close end", null);
            }
            mDeleteWindow.getContentView().setSelected(false);
            dismissPopWindow(mDeleteWindow);
        }
        return false;
    }

    private void dismissPopWindow(PopupWindow popupWindow) {
        if (null != popupWindow && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow.getContentView().setSelected(false);
        }
    }

    @Override
    public void onDisconnect(String devIp, int devPort, String deviceId) {
        if (isVisible()) {
            disconnect(Integer.parseInt(deviceId));
        }
    }

    @Override
    public void onBeforeLogout(String deviceId) {
    }

    /**
     * On the UI thread, ends a local talk only if it is running against the disconnected device.
     * If window 0 shows a local camera of that device, it stops that window, shows the replay icon
     * and tells the user. Cloud (RTSP) windows are left alone.
     */
    public void disconnect(final int deviceID) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 关闭对讲
                    if (mTalking && mTalkDeviceID == deviceID) {
                        showProgressDialog(R.string.common_msg_connecting, false);
                        mPreviewMananger.stopTalkToVTO(true, mIsVTOPushEvent, mCallID);

                        setTalkState(false);
                        onSetSoundBtnState(false);
                    }
                    if (!(mPlayWindow.getCamera(0) instanceof RTSPCamera)) {
                        DirectBaseCamera camera = (DirectBaseCamera) mPlayWindow.getCamera(0);
                        // 处理网络通知
                        if (camera != null && deviceID == Integer.parseInt(camera.loginParam.deviceID)) {
                            mPlayWindow.stopAsync(0);
                            mPreviewMananger.showReplayIcon(0);
                            showToast(getString(
                                    R.string.dev_state_disconnected), 0);
                        }
                    }

                }
            });
        }
    }

    @Override
    public void vtoHangUp() {
        if (getActivity() != null && isVisible()) {
            mTalkDeviceID = -1;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showProgressDialog(com.mm.logic.R.string.common_msg_wait, false);
                    mPreviewMananger.stopTalkToVTO(false, mIsVTOPushEvent,
                            mCallID);
                }
            });
        }
    }

    @Override
    public void onStartTalkResult(int result, int index, int deviceId,
                                  TalkOutParam outParam) {
        if (isVisible()) {
            LogHelper.d("blue", "onStartTalkResult:" + result, null);
            hindProgressDialog();
            if (result == 0) {
                onTalkStartState(result);
                mTalkDeviceID = deviceId;
            } else if (result == -4) {
                showToast(getResources().getString(
                        com.mm.android.playmodule.R.string.preview_talk_already_opend), 0);
                if(mDevice != null) {
                    if (mDevice.getSoundOnly() != 0) {
                        onCloseTwoLock();
                    }
                }
            } else {
                mTalkDeviceID = -1;
                showToast(
                        ErrorHelper.getError(result, getActivity()),
                        0);
                mIsVTOPushEvent = false;
                mCallID = null;
                if(mDevice != null) {
                    if (mDevice.getSoundOnly() != 0) {
                        onCloseTwoLock();
                    }
                }
            }
        }
    }

    @Override
    public void onStopTalkResult(int result) {
        if (isVisible()) {
            LogHelper.d("blue", "onStopTalkResult:" + result, null);
            hindProgressDialog();
            if (result == 0) {
                onTalkStopState();
            }
            mTalkDeviceID = -1;
            mIsVTOPushEvent = false;
            mCallID = null;
        }
    }

    @Override
    public void onRecordStop(int winIndex, int error) {
        if (isVisible()) {
            onRecordStatusChange(false, winIndex, error);
        }
    }

    @Override
    public void onRemoveCamera(int winIndex, boolean isRecording) {
        if (isRecording) {
            onRecordStatusChange(false, winIndex, 0);
        }
    }

    @Override
    public void onStartFlashBtn(int taskId) {
        sendMessage(mHandler, taskId, null);
    }

    @Override
    public void onAutoTalkFalid(long loginId) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showProgressDialog(R.string.common_msg_connecting, false);
                mPreviewMananger.stopTalkToVTO(true, mIsVTOPushEvent, mCallID);
            }
        }, 1000);
    }

    @Override
    public void onOpenDeviceList(int winIndex) {
        onOpenDeviceListByType("singleopen");
    }

    @Override
    public void onAudioChange(boolean openAudio) {

    }

    @Override
    public void onShowToast(int res) {
        showToast(res);
    }

    @Override
    public void onClickLock(int winIndex) {
        LogHelper.i("blue", "onClickLock", null);
        if (mPlayWindow.getCamera(winIndex) != null) {
            if (mPlayWindow.getCamera(winIndex) instanceof RTSPCamera) {
                CloudPwdDialogFragment mCloudPwdDialogFragment = new CloudPwdDialogFragment();
                Bundle args = new Bundle();
                args.putString("devSN", ((RTSPCamera) mPlayWindow.getCamera(winIndex)).getSn());
                args.putBoolean("needDeleteForgetPwd", true);
                mCloudPwdDialogFragment.setArguments(args);
                mCloudPwdDialogFragment.show(getFragmentManager(), "cloudPwdDialogFragment");
            }
        }
    }

    @Override
    public void onShowErrorTips(final int errorID) {

        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mPlayWindow.getCamera(0) instanceof RTSPCamera) {
                        RTSPCamera rtspCamera = (RTSPCamera) mPlayWindow.getCamera(0);

                        DeviceDao deviceDao = DeviceDao.getInstance(getActivity(), ProviderManager.getAccountCustomProvider().getUsername(3));
                        DeviceEntity deviceEntity = deviceDao.getDeviceBySN(rtspCamera.getSn());
                        if (deviceEntity != null) {
                            if (errorID == 4) {
                                mDeviceName.setText(deviceEntity.getDeviceName());
                            } else {
                                mDeviceName.setText(getString(errorID)+"-"+deviceEntity.getDeviceName());
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onSnapResult(boolean success, int winIndex) {
        if (success) {
            isRecordSnap = false;
            final String snapPath = (String) mPlayWindow.getFlag(mPlayWindow.getSelectedWindowIndex(),
                    "snapshotPath");
            if (snapPath != null) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CellWindow window = (CellWindow) mPlayWindow.getWindow(mPlayWindow.getSelectedWindowIndex());
                            AnimatorUtil.saveFileAnimator(getActivity(), snapPath, mSnapPicture, window.getX(), window.getY(), window.getWidth(), window.getHeight());
                        }
                    });
                }
            }
        }
    }

    /**
     * Opens the device list for result code 120. For "multiopen" it pre-selects the channel now in
     * window 0. A cloud channel's ID gets 1000000 added, which is the offset onActivityResult
     * removes again. A local device uses channel number 0, and if that channel has no record yet,
     * a default one is written first and looked up again.
     */
    public void onOpenDeviceListByType(String type) {
        Intent i = new Intent();
        if ("multiopen".equals(type) ) {
            if (mPlayWindow.getCamera(0) instanceof RTSPCamera) {
                RTSPCamera rtspCamera = (RTSPCamera) mPlayWindow.getCamera(0);
                if (rtspCamera != null) {
                    ChannelDao channelDao = ChannelDao.getInstance(getActivity(), ProviderManager.getAccountCustomProvider().getUsername(3));

                    ChannelEntity channelEntity = channelDao.getChannelBySNAndNum(rtspCamera.getSn(), rtspCamera.getChannelNum());
                    if (channelEntity != null) {
                        ArrayList<Integer> openChannelList = new ArrayList<Integer>();
                        openChannelList.add(channelEntity.getId() + 1000000);
                        i.putIntegerArrayListExtra("openChannels", openChannelList);
                    }
                }
            } else {
                DirectBaseCamera camera = (DirectBaseCamera) mPlayWindow.getCamera(0);
                if (camera != null) {
                    int deviceId = Integer.parseInt(camera.loginParam.deviceID);
                    Channel channel = ChannelManager.instance().getChannelByDIDAndNum(deviceId, 0);
                    if (channel != null) {
                        ArrayList<Integer> openChannelList = new ArrayList<Integer>();
                        openChannelList.add(channel.getId());
                        i.putIntegerArrayListExtra("openChannels", openChannelList);
                    } else {
                        //手动插入一个默认通道
                        ChannelManager.instance().updateChannelNames(deviceId, new String[]{"channel1"});
                        channel = ChannelManager.instance().getChannelByDIDAndNum(deviceId, 0);
                        if (channel != null) {
                            ArrayList<Integer> openChannelList = new ArrayList<Integer>();
                            openChannelList.add(channel.getId());
                            i.putIntegerArrayListExtra("openChannels", openChannelList);
                        }
                    }
                }
            }
        }
        i.putExtra("type", type);
        i.setClass(getActivity(), DoorDeviceListActivity.class);
        startActivityForResult(i, 120);
    }

    @Override
    public void handleMessage(Message msg) {
    }

    @Override
    public void onQueryStateResult(boolean result) {
        if (mPlayWindow.getCamera(0) == null) {

            if(mDevice != null) {
                if (mDevice.getSoundOnly() == 1) {
                    LogHelper.d("blue", "onQueryStateResult camera null and sound only", null);
                    if (result) {
                        mUnlockNum.setVisibility(View.VISIBLE);
                        mUnlockNumLand.setVisibility(View.VISIBLE);
                    } else {
                        mUnlockNum.setVisibility(View.GONE);
                        mUnlockNumLand.setVisibility(View.GONE);
                    }
                } else {
                    LogHelper.d("blue", "onQueryStateResult camera null or sound not only", null);
                }
            } else {
                LogHelper.d("blue", "onQueryStateResult camera null or sound not only", null);
            }

        } else {
            LogHelper.d("blue", "onQueryStateResult not return, result =" + result, null);
            if (result) {
                mUnlockNum.setVisibility(View.VISIBLE);
                mUnlockNumLand.setVisibility(View.VISIBLE);
            } else {
                mUnlockNum.setVisibility(View.GONE);
                mUnlockNumLand.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.preview_snapshot:
            case R.id.land_snapshot:
                onSnapshot();
                if (mPortraitButtomPanel.getVisibility() == View.GONE) {
                    clearOpenPanel();
                    showSecondHomePanel();
                }
                break;
            case R.id.preview_record:
            case R.id.land_record:
                onRecord();
                if (mPortraitButtomPanel.getVisibility() == View.GONE) {
                    clearOpenPanel();
                    showSecondHomePanel();
                }
                break;
            case R.id.preview_stream:
            case R.id.land_streamtype:
                onChangeStreamType();
                if (mPortraitButtomPanel.getVisibility() == View.GONE) {
                    clearOpenPanel();
                    showSecondHomePanel();
                }
                break;
            case R.id.preview_sound:
            case R.id.land_sound:
                /***************paas project add *********************/
                if (DoorPreviewPAASController.getInstance().isPAASDeviceByCurrentWindow()) {
                    onSendSoundByPaas();
                } else {
                    onSendSound();
                }
                if (mPortraitButtomPanel.getVisibility() == View.GONE) {
                    clearOpenPanel();
                    showSecondHomePanel();
                }
                break;
            case R.id.bar_starttalk:
            case R.id.menu_starttalk:

                /****************paas ****************/
                if (!mPreviewMananger.isStreamPlayed(0) && mDevice != null && mDevice.getSoundOnly() == 0) {
                    break;
                }

                HiPermission.create(getActivity())
                        .checkSinglePermission(Manifest.permission.RECORD_AUDIO, new PermissionCallback() {
                            @Override
                            public void onClose() {
                            }

                            @Override
                            public void onFinish() {
                            }

                            @Override
                            public void onDeny(String permission, int position) {
                            }

                            @Override
                            public void onGuarantee(String permission, int position) {
                                /*****************paas ******************/
                                LogHelper.i("blue", "talk click", null);
                                if (DoorPreviewPAASController.getInstance().isRTSPTalking()) {
                                    LogHelper.i("blue", "talk click mRTSPIsTalking true", null);
                                    DoorPreviewPAASController.getInstance().onPAASStartTalk(true, null);
                                } else {
                                    LogHelper.i("blue", "talk click mRTSPIsTalking false", null);
                                    if (isTalking()) {//already talking,stop talk
                                        LogHelper.i("blue", "talk click mIsTalking true", null);
                                        onTalk(v);
                                    } else {
                                        LogHelper.i("blue", "talk click mIsTalking false", null);
                                        if (DoorPreviewPAASController.getInstance().isPAASDeviceByCurrentWindow()) {
                                            //获取当前窗口对应是否是paas播放
                                            if (mPlayWindow.isStreamPlayed(mPlayWindow.getSelectedWindowIndex())) {
                                                //对讲可能不支持
                                                if (!DoorPreviewPAASController.getInstance().isContainsAbility("AudioTalk", null)) {
                                                    showToast(R.string.livepreview_function_paas_not_support, 0);
                                                } else {
                                                    mPreviewMananger.stopAudio();

                                                    LogHelper.i("blue", "talk click paas true", null);
                                                    RTSPCamera rtspCamera = (RTSPCamera) mPlayWindow.getCamera(mPlayWindow.getSelectedWindowIndex());
                                                    DeviceDao deviceDao = DeviceDao.getInstance(getActivity(), ProviderManager.getAccountCustomProvider().getUsername(3));

                                                    DeviceEntity deviceEntity = deviceDao.getDeviceBySN(rtspCamera.getSn());
                                                    DoorPreviewPAASController.getInstance().onSetCallPSK(rtspCamera.isEncrypt(), rtspCamera.getPsk());
                                                    DoorPreviewPAASController.getInstance().onPAASStartTalk(false, deviceEntity);
                                                }
                                            }
                                        } else {
                                            LogHelper.i("blue", "talk click paas false", null);
                                            onTalk(v);
                                        }
                                    }
                                }
                            }
                        });
                break;
            case R.id.bar_unlock:
                // A second press on unlock closes an open submenu instead of unlocking. Cloud
                // windows cannot unlock. With the two-lock indicator showing, the submenu opens so
                // the user can pick a lock; otherwise lock 0 goes straight to confirmation.
                if (mMenuSecondOpenLandscape.getVisibility() == View.VISIBLE) {
                    mMenuSecondOpenLandscape.setVisibility(View.GONE);
                    break;
                }

                /*********paas ***********/
                if (mPlayWindow.getCamera(0) != null && mPlayWindow.getCamera(0) instanceof RTSPCamera) {
                    showToast(R.string.livepreview_function_paas_not_support, 0);
                    break;
                }

                if (mUnlockNumLand.getVisibility() == View.VISIBLE) {
                    clearOpenPanelLand();
                    mMenuSecondOpenLandscape.setVisibility(View.VISIBLE);
                    mMenuSecondOpenLandscape.startAnimation(mShowHorMenuAnimation);
                } else {
                    onUnlockDoor(0);
                }
                break;
            case R.id.menu_unlock:
                if (mMenuSecondOpen.getVisibility() == View.VISIBLE) {
                    mMenuSecondOpen.setVisibility(View.GONE);
                    break;
                }
                /*********paas ***********/
                if (mPlayWindow.getCamera(0) != null && mPlayWindow.getCamera(0) instanceof RTSPCamera) {
                    showToast(R.string.livepreview_function_paas_not_support, 0);
                    break;
                }
                if (mUnlockNum.getVisibility() == View.VISIBLE) {
                    mMenuSecondOpen.setVisibility(View.VISIBLE);
                    mMenuSecondOpen.startAnimation(mShowHorMenuAnimation);
                } else {
                    onUnlockDoor(0);
                }
                break;

            case R.id.menu_second_open:
                mMenuSecondOpen.setVisibility(View.GONE);
                mMenuSecondOpenLandscape.setVisibility(View.GONE);
                break;

            case com.mm.android.playmodule.R.id.title_right_image:
                onOpenDeviceListByType("singleopen");
                break;
            case R.id.title_left_image:
                // On the alarm-box screen the back button switches the host PartDetailActivity to
                // the part edit fragment; elsewhere it opens the left main menu.
                if(mIsAlarmBox){
                    PartDetailActivity partDetailActivity = (PartDetailActivity)getActivity();
                    PartEditFragment fragment = new PartEditFragment();
                    partDetailActivity.switchContent(fragment, -1);
                }else{
                    UIUtility.showLeftMainMenu(this);
                }
                break;
            default:
                break;
        }
    }


    /*paas project add, from IDoorPreviewPAASView*/
    @Override
    public void onShowProgress() {
        showProgressDialog(com.mm.logic.R.string.common_msg_wait, false);
    }

    @Override
    public void onHideProgress() {
        hindProgressDialog();
    }

    @Override
    public void onShowToast(String res) {
        showToast(res);
    }

    @Override
    public void onStartTalkResult(String result, int errorCode, String sn) {
        LogHelper.i("blue", "rtsp talk result_var1: " + result + "var2: " + errorCode, null);
        hindProgressDialog();
        mPreviewMananger.resetSendSoundState();
        if (result.equals("1")) {
            mTalking = true;
            DoorPreviewPAASController.getInstance().setRTSPTalk(true);
            setTalkState(true);
        } else if (result.equals("-1")) {
            if (errorCode == 7) {//密码错误
                showToast(com.mm.android.playmodule.R.string.door_paas_talk_pwd_error, 0);
            } else {
                showToast(R.string.preview_talk_failed, 0);
            }
            mTalking = false;
            DoorPreviewPAASController.getInstance().setRTSPTalk(false);
            setTalkState(false);
        } else {
            mTalking = false;
            DoorPreviewPAASController.getInstance().setRTSPTalk(false);
            setTalkState(false);
            showToast(R.string.preview_talk_failed, 0);
        }
    }

    @Override
    public void onStopTalkResult() {
        LogHelper.d("blue", "onStopTalkResult paas", null);
        if (isVisible()) {
            onTalkStopState();
            DoorPreviewPAASController.getInstance().setRTSPTalk(false);
            mTalkDeviceID = -1;
            mIsVTOPushEvent = false;
            mCallID = null;
        }
    }
}

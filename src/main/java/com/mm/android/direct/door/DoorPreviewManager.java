package com.mm.android.direct.door;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.cloud.db.entity.DeviceEntity;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CTRL_ACCESS_OPEN;
import com.mm.Api.DirectBaseCamera;
import com.mm.Api.LoginParam;
import com.mm.Api.RTSPCamera;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.buss.commonmodule.talk.TalkModule;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.db.DoorDevice;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.uc.IWindowListener;
import com.mm.uc.PlayWindow;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Plays one door station in window 0 of the door preview's play window (a local device logged in
 * directly, or a cloud device through the relay), and does its snapshot, record, talk (through
 * TalkModule) and unlock. Window events go to DoorPreviewCallback, results that change the screen
 * to the DoorPreviewFragment.
 */
public class DoorPreviewManager {
    /** The message the record button flashes by, every FLASH_PERIOD ms while recording. */
    private static final int FLASH_RECORD_TASK = 1003;
    private static final long FLASH_PERIOD = 500;
    /** The device SDK's control that opens a door lock. */
    private static final int CTRL_ACCESS_OPEN = 0x10 + 0x100;
    /** Snapshots per capture, by capture mode (single, continuous 3, continuous 5). */
    private static final int[] CAPTURE_COUNTS = {1, 3, 5};
    /** onShowErrorTips: the cloud device plays, show its plain name. */
    private static final int ERROR_TIPS_NONE = 4;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private DoorPreviewFragment mParent;
    private DoorPreviewCallback mCallback;
    private PlayWindow mPlayWindow;
    private View mPlayWindowParent;
    private int mStreamType = 3;
    private boolean mIsAlarmBoxPushPath;
    private boolean mIsMsgIntentPush;
    private boolean mIsDoorCallMode;
    private int mCallDeviceId = -1;
    private boolean mEncrypt;
    private String mPsk;

    private final Runnable mFlashRecord = new Runnable() {
        @Override
        public void run() {
            if (mCallback != null && isRecording(0)) {
                mCallback.onStartFlashBtn(FLASH_RECORD_TASK);
                mHandler.postDelayed(this, FLASH_PERIOD);
            }
        }
    };

    public void initManager(Fragment fragment, View root, DoorPreviewCallback callback) {
        mParent = (DoorPreviewFragment) fragment;
        mCallback = callback;
        mPlayWindowParent = root.findViewById(R.id.playwindow_parent);
        mPlayWindow = (PlayWindow) root.findViewById(R.id.playwindow);
        mPlayWindow.setWindowListener(new IWindowListener() {
            @Override
            public void onControlClick(int nWinIndex, ControlType type) {
                if (type == ControlType.Control_Open) {
                    mCallback.onOpenDeviceList(nWinIndex);
                } else if (type == ControlType.Control_Lock) {
                    mCallback.onClickLock(nWinIndex);
                } else {
                    mPlayWindow.playAsync(nWinIndex);
                }
            }

            @Override
            public void onWindowSelected(int nWinIndex) {
                if (mParent != null) {
                    mParent.onClickWindow();
                }
            }

            @Override
            public void onStreamPlayed(int winIndex) {
                if (mPlayWindow.getCamera(winIndex) instanceof RTSPCamera) {
                    mCallback.onShowErrorTips(ERROR_TIPS_NONE);
                }
            }

            @Override
            public void onPlayerResult(int winIndex, int result, int errType) {
                if (mPlayWindow.getCamera(winIndex) instanceof RTSPCamera) {
                    mCallback.onShowErrorTips(R.string.door_preview_play_failed);
                } else {
                    mCallback.onShowToast(R.string.door_preview_play_failed);
                }
            }

            @Override
            public void onRecordStop(int winIndex, int reason) {
                mCallback.onRecordStop(winIndex, reason);
            }
        });
    }

    public void setParent(DoorPreviewFragment parent) {
        mParent = parent;
    }

    /** Portrait: the window takes 3/4 of the screen's width in height; landscape: the whole screen. */
    public void setPlayWindowLayout(boolean isPortrait) {
        ViewGroup.LayoutParams params = mPlayWindowParent.getLayoutParams();
        params.height = isPortrait
                ? mPlayWindowParent.getResources().getDisplayMetrics().widthPixels * 3 / 4
                : ViewGroup.LayoutParams.MATCH_PARENT;
        mPlayWindowParent.setLayoutParams(params);
    }

    public void unInitManager() {
        mHandler.removeCallbacks(mFlashRecord);
        mPlayWindow.stopAsync(0);
        mPlayWindow.setWindowListener(null);
        mCallback = null;
    }

    /** Stops window 0 and takes its device out; a recording ends with it. */
    public void closeDevice() {
        boolean recording = isRecording(0);
        if (recording) {
            mPlayWindow.stopRecord(0);
        }
        mPlayWindow.removeCamera(0);
        if (mCallback != null) {
            mCallback.onRemoveCamera(0, recording);
        }
    }

    public void onPlayCurrentPage() {
        if (mPlayWindow.isCameraExist(0)) {
            mPlayWindow.playAsync(0);
        }
    }

    /** Snapshots and recordings of an alarm box's push go to the alarm box's folder. */
    public void setAlarmBoxPushPaht(boolean isAlarmBoxPushPath) {
        mIsAlarmBoxPushPath = isAlarmBoxPushPath;
    }

    public void setIsMsgIntentPush(boolean isMsgIntentPush) {
        mIsMsgIntentPush = isMsgIntentPush;
    }

    /** The preview answers the call of door station deviceId. */
    public void setDoorCallMode(boolean isDoorCallMode, int deviceId) {
        mIsDoorCallMode = isDoorCallMode;
        mCallDeviceId = deviceId;
    }

    /** The key of the cloud call, for the cloud device played next. */
    public void onSetCallPSK(boolean encrypt, String psk) {
        mEncrypt = encrypt;
        mPsk = psk;
    }

    /** Plays channel 0 of the local door station deviceId; tcpPort, when not -1, replaces its port. */
    public void previewPlayByDeviceID(int deviceId, int streamType, int tcpPort) {
        Device device = DeviceManager.instance().getDeviceByID(deviceId);
        if (device == null) {
            return;
        }
        LoginParam param = LoginModule.instance().getLoginParam(device);
        if (tcpPort != -1) {
            param.port = tcpPort;
        }
        mStreamType = streamType;
        DirectBaseCamera camera = new DirectBaseCamera();
        camera.loginParam = param;
        camera.channel = 0;
        camera.streamType = streamType;
        mPlayWindow.addCamera(0, camera);
        mPlayWindow.playAsync(0);
    }

    /** Plays channel 0 of a cloud door station through the relay, with the call's key. */
    public void playDoorPAASChannel(DeviceEntity device) {
        RTSPCamera camera = new RTSPCamera();
        camera.setSn(device.getSN());
        camera.setChannelNum(0);
        camera.setUserName(device.getUserName());
        camera.setPassword(Easy4IpComponentApi.instance().AesDecrypt256(
                ProviderManager.getAccountProvider().getLoginPassword(), device.getPassWord()));
        camera.setEncrypt(mEncrypt);
        camera.setPsk(mPsk);
        mPlayWindow.addCamera(0, camera);
        mPlayWindow.playAsync(0);
    }

    /** Plays the cloud device in window 0 again with the key psk. */
    public void playDoorPAASChannelByPSK(String psk) {
        mPsk = psk;
        mEncrypt = true;
        Object camera = mPlayWindow.getCamera(0);
        if (camera instanceof RTSPCamera) {
            ((RTSPCamera) camera).setEncrypt(mEncrypt);
            ((RTSPCamera) camera).setPsk(mPsk);
            mPlayWindow.addCamera(0, camera);
        }
        mPlayWindow.playAsync(0);
    }

    /** Plays channel 0 of a cloud-listed device that is logged in to directly (by serial). */
    public void playNonPAASChannel(DeviceEntity device) {
        DirectBaseCamera camera = new DirectBaseCamera();
        camera.loginParam = LoginModule.instance().getLoginParamByCloudChannel(device,
                ProviderManager.getAccountProvider().getLoginPassword());
        camera.channel = 0;
        camera.streamType = mStreamType;
        mPlayWindow.addCamera(0, camera);
        mPlayWindow.playAsync(0);
    }

    public boolean isStreamPlayed(int winIndex) {
        return mPlayWindow.isStreamPlayed(winIndex);
    }

    /** Switches a local device between the smooth (3) and the clear (2) stream and plays it again. */
    public void changePrevieType() {
        Object camera = mPlayWindow.getCamera(0);
        if (!(camera instanceof DirectBaseCamera)) {
            return;
        }
        mStreamType = mStreamType == 2 ? 3 : 2;
        ((DirectBaseCamera) camera).streamType = mStreamType;
        mPlayWindow.addCamera(0, camera);
        mPlayWindow.playAsync(0);
        mParent.onStreamTypeChanged(mStreamType);
    }

    public void hideAllCellIcon(int winIndex) {
        mPlayWindow.getWindow(winIndex).hideAllIcon();
    }

    public void showReplayIcon(int winIndex) {
        mPlayWindow.getWindow(winIndex).showReplayBtn();
    }

    public void startTalkToVTO(Device device, boolean isVTOPushEvent, String callId) {
        TalkModule.instance().startTalk(device, isVTOPushEvent, callId);
    }

    /** Closes the talk; the result comes to the talk callback. */
    public void stopTalkToVTO(boolean isStop, boolean isVTOPushEvent, String callId) {
        TalkModule.instance().stopTalk();
    }

    public void startSendSound() {
        TalkModule.instance().startSendSound();
    }

    public void stopSendSound() {
        TalkModule.instance().stopSendSound();
    }

    public boolean isSendSound() {
        return TalkModule.instance().isSendSound();
    }

    /** A talk starts sending the phone's sound. */
    public void resetSendSoundState() {
        TalkModule.instance().startSendSound();
    }

    public void stopAudio() {
        mPlayWindow.closeAllAudio();
        if (mCallback != null) {
            mCallback.onAudioChange(false);
        }
    }

    private String folder() {
        return SDCardUtil.getSDCardPath() + (mIsAlarmBoxPushPath ? "/snapshot/alarmbox/" : "/snapshot/door/");
    }

    private static String fileName() {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
    }

    /** Snapshots of the window (one, or 3 or 5 by capture mode) to the door's folder. */
    public void capture(int captureMode, int winIndex) {
        int count = CAPTURE_COUNTS[captureMode >= 0 && captureMode < CAPTURE_COUNTS.length ? captureMode : 0];
        boolean ok = true;
        String name = fileName();
        for (int i = 0; i < count && ok; i++) {
            String path = folder() + name + (count > 1 ? "_" + i : "") + ".jpg";
            ok = mPlayWindow.snapShot(winIndex, path);
            if (ok) {
                mPlayWindow.addFlag(winIndex, "snapshotPath", path);
            }
        }
        mCallback.onSnapResult(ok, winIndex);
    }

    /** Records the window to the door's video folder, with a picture of it beside the record. */
    public void startRecord(int winIndex) {
        String path = folder() + "video/" + fileName();
        new File(path).getParentFile().mkdirs();
        mPlayWindow.addFlag(winIndex, "recordSnapshotPath", path + ".jpg");
        if (!mPlayWindow.startRecord(winIndex, path + ".mp4", path + ".jpg")) {
            mCallback.onRecordStop(winIndex, -1);
        }
    }

    public void stopRecord(int winIndex) {
        if (mPlayWindow.isRecording(winIndex)) {
            mPlayWindow.stopRecord(winIndex);
            mCallback.onRecordStop(winIndex, 0);
        }
    }

    public boolean isRecording(int winIndex) {
        return mPlayWindow.isRecording(winIndex);
    }

    public void startFlashRecordBtn() {
        mHandler.removeCallbacks(mFlashRecord);
        mHandler.post(mFlashRecord);
    }

    public void stopFlashRecordBtn() {
        mHandler.removeCallbacks(mFlashRecord);
    }

    /** Opens lock typeNumber (0 or 1) of the door station on a thread of its own. */
    public void unlockDoor(final DoorDevice device, final int typeNumber) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                LoginHandle handle = LoginModule.instance().getLoginHandle(device);
                int result;
                if (handle == null || handle.handle == 0) {
                    result = handle == null ? -1 : handle.errorCode;
                } else {
                    NET_CTRL_ACCESS_OPEN open = new NET_CTRL_ACCESS_OPEN();
                    open.nChannelID = typeNumber;
                    result = INetSDK.ControlDevice(handle.handle, CTRL_ACCESS_OPEN, open, 5000) ? 0 : INetSDK.GetLastError();
                }
                final int unlockResult = result;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mParent != null) {
                            mParent.onUnlockDoorResult(unlockResult);
                        }
                    }
                });
            }
        }).start();
    }
}

package com.mm.android.direct.door;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.google.gson.JsonObject;
import com.lechange.opensdk.LCOpenSDK_Talk;
import com.lechange.opensdk.LCOpenSDK_TalkerListener;
import com.mm.Api.RTSPCamera;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.uc.PlayWindow;

/**
 * Talk to a cloud (PaaS) door station, the one the play window shows through the cloud relay:
 * opens the talk by the device's serial with its user and password (and the call's key when the
 * call is encrypted), and sends the phone's sound while asked. Reports to the door preview
 * through IDoorPreviewPAASView on the main thread.
 */
public class DoorPreviewPAASController {
    /** The talk SDK's result for a talk opened. */
    private static final String TALK_SDK_SUCCESS = "4";

    private static DoorPreviewPAASController sInstance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private Activity mActivity;
    private PlayWindow mPlayWindow;
    private IDoorPreviewPAASView mView;
    private boolean mEncrypt;
    private String mPsk;
    private LCOpenSDK_Talk mTalker;
    private boolean mRTSPTalking;
    private boolean mSendSound;

    public static synchronized DoorPreviewPAASController getInstance() {
        if (sInstance == null) {
            sInstance = new DoorPreviewPAASController();
        }
        return sInstance;
    }

    public void setParam(Activity activity, PlayWindow playWindow, IDoorPreviewPAASView view) {
        mActivity = activity;
        mPlayWindow = playWindow;
        mView = view;
    }

    /** The key of the call being answered, used by the next talk. */
    public void onSetCallPSK(boolean encrypt, String psk) {
        mEncrypt = encrypt;
        mPsk = psk;
    }

    /** stop: closes the talk (reporting it if one was open); otherwise opens a talk to device. */
    public void onPAASStartTalk(boolean stop, DeviceEntity device) {
        if (stop) {
            if (mTalker != null) {
                mTalker.stopSampleAudio();
                mTalker.stopSound();
                mTalker.stopTalk();
                mTalker = null;
                mSendSound = false;
                mView.onStopTalkResult();
            }
            return;
        }
        if (device == null || mTalker != null) {
            return;
        }
        mView.onShowProgress();
        final String sn = device.getSN();
        final LCOpenSDK_Talk talker = new LCOpenSDK_Talk();
        mTalker = talker;
        talker.setListener(new LCOpenSDK_TalkerListener() {
            @Override
            public void onTalkResult(final String errCode, int audioType) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mTalker != talker) {
                            return;
                        }
                        if (TALK_SDK_SUCCESS.equals(errCode)) {
                            talker.playSound();
                            talker.startSampleAudio();
                            mSendSound = true;
                            mView.onStartTalkResult("1", 0, sn);
                        } else {
                            mTalker = null;
                            mView.onStartTalkResult("-1", 0, sn);
                        }
                    }
                });
            }
        });
        JsonObject json = new JsonObject();
        json.addProperty("deviceSN", sn);
        json.addProperty("userName", device.getUserName());
        json.addProperty("pwd", Easy4IpComponentApi.instance().AesDecrypt256(
                ProviderManager.getAccountProvider().getLoginPassword(), device.getPassWord()));
        json.addProperty("encrypt", mEncrypt);
        if (mPsk != null) {
            json.addProperty("psk", mPsk);
        }
        talker.playTalkWithJsonString(json.toString());
    }

    public boolean isRTSPTalking() {
        return mRTSPTalking;
    }

    public void setRTSPTalk(boolean talking) {
        mRTSPTalking = talking;
    }

    public boolean isSendSound() {
        return mSendSound;
    }

    public void onStartSendSound() {
        if (mTalker != null) {
            mTalker.startSampleAudio();
            mSendSound = true;
        }
    }

    public void onStopSendSound() {
        if (mTalker != null) {
            mTalker.stopSampleAudio();
        }
        mSendSound = false;
    }

    /** True when the window shown plays a cloud device (an RTSP camera). */
    public boolean isPAASDeviceByCurrentWindow() {
        return mPlayWindow != null && mPlayWindow.getCamera(mPlayWindow.getSelectedWindowIndex()) instanceof RTSPCamera;
    }

    /** True when the cloud device in the window (or the channel given) names the ability. */
    public boolean isContainsAbility(String ability, ChannelEntity channel) {
        if (channel != null && channel.getAbility() != null && channel.getAbility().contains(ability)) {
            return true;
        }
        if (!isPAASDeviceByCurrentWindow()) {
            return false;
        }
        RTSPCamera camera = (RTSPCamera) mPlayWindow.getCamera(mPlayWindow.getSelectedWindowIndex());
        DeviceEntity device = DeviceDao.getInstance(mActivity, ProviderManager.getAccountCustomProvider().getUsername(3))
                .getDeviceBySN(camera.getSn());
        return device != null && device.getAbility() != null && device.getAbility().contains(ability);
    }
}

package com.mm.buss.commonmodule.talk;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.lechange.opensdk.LCOpenSDK_Talk;
import com.lechange.opensdk.LCOpenSDK_TalkerListener;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.direct.door.DoorHandUpMessageEvent;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.db.Device;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Talk to a local device (a door station): logs in to it, opens the talk on its login and sends
 * the phone's sound while asked. Results come to the one TalkCallBack on the main thread; a door
 * station hanging up the call being talked on is reported as vtoHangUp.
 */
public class TalkModule {
    /** onStartTalkResult: a talk is already open. */
    public static final int TALK_ALREADY_OPENED = -4;
    /** onStartTalkResult: the device refused the talk. */
    public static final int TALK_FAILED = -1;
    /** The talk SDK's result for a talk opened. */
    private static final String TALK_SDK_SUCCESS = "4";

    private static TalkModule sInstance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private LCOpenSDK_Talk mTalker;
    private TalkCallBack mCallback;
    private Device mDevice;
    private boolean mSendSound;

    public interface TalkCallBack {
        /** result: 0 talking, TALK_ALREADY_OPENED, or the login or talk error. */
        void onStartTalkResult(int result, int index, int deviceId, TalkOutParam outParam);

        void onStopTalkResult(int result);

        void vtoHangUp();

        void onAutoTalkFalid(long loginId);
    }

    public static synchronized TalkModule instance() {
        if (sInstance == null) {
            sInstance = new TalkModule();
            EventBus.getDefault().register(sInstance);
        }
        return sInstance;
    }

    public void setCallback(TalkCallBack callback) {
        mCallback = callback;
    }

    /** The id of the device being talked to, -1 when none. */
    public synchronized int getDeviceId() {
        return mDevice == null ? -1 : mDevice.getId();
    }

    public synchronized boolean isSendSound() {
        return mSendSound;
    }

    /**
     * Opens a talk to the device, on a thread of its own. isVTOPushEvent and callId: the talk
     * answers the door station's call callId.
     */
    public void startTalk(final Device device, final boolean isVTOPushEvent, final String callId) {
        synchronized (this) {
            if (mTalker != null) {
                postStartResult(TALK_ALREADY_OPENED, device.getId());
                return;
            }
            mDevice = device;
            mTalker = new LCOpenSDK_Talk();
        }
        final LCOpenSDK_Talk talker = mTalker;
        new Thread(new Runnable() {
            @Override
            public void run() {
                LoginHandle handle = LoginModule.instance().getLoginHandle(device);
                if (handle == null || handle.handle == 0) {
                    clear(talker);
                    postStartResult(handle == null ? TALK_FAILED : handle.errorCode, device.getId());
                    return;
                }
                talker.setListener(new LCOpenSDK_TalkerListener() {
                    @Override
                    public void onTalkResult(String errCode, int audioType) {
                        if (TALK_SDK_SUCCESS.equals(errCode)) {
                            synchronized (TalkModule.this) {
                                if (mTalker != talker) {
                                    talker.stopTalk();
                                    return;
                                }
                                talker.playSound();
                            }
                            postStartResult(0, device.getId());
                        } else {
                            talker.stopTalk();
                            clear(talker);
                            postStartResult(TALK_FAILED, device.getId());
                        }
                    }
                });
                JsonObject json = new JsonObject();
                json.addProperty("loginHandle", handle.handle);
                json.addProperty("talkType", isVTOPushEvent ? "call" : "talk");
                if (isVTOPushEvent && callId != null) {
                    json.addProperty("callID", callId);
                }
                synchronized (TalkModule.this) {
                    if (mTalker != talker) {
                        return;
                    }
                }
                talker.playTalkWithJsonString(json.toString());
            }
        }).start();
    }

    /** Closes the talk (if one is open) and reports the stop. */
    public void stopTalk() {
        LCOpenSDK_Talk talker;
        synchronized (this) {
            talker = mTalker;
            clear(talker);
        }
        if (talker != null) {
            talker.stopSampleAudio();
            talker.stopSound();
            talker.stopTalk();
            clear(talker);
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.onStopTalkResult(0);
                }
            }
        });
    }

    /** Sends the phone's sound to the device while talking. */
    public synchronized void startSendSound() {
        if (mTalker != null) {
            mTalker.startSampleAudio();
            mSendSound = true;
        }
    }

    public synchronized void stopSendSound() {
        if (mTalker != null) {
            mTalker.stopSampleAudio();
        }
        mSendSound = false;
    }

    private synchronized void clear(LCOpenSDK_Talk talker) {
        if (mTalker == talker) {
            mTalker = null;
            mDevice = null;
            mSendSound = false;
        }
    }

    private void postStartResult(final int result, final int deviceId) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.onStartTalkResult(result, 0, deviceId, new TalkOutParam());
                }
            }
        });
    }

    /** The door station being talked to hung up its call. */
    @Subscribe
    public void onEvent(DoorHandUpMessageEvent event) {
        Device device;
        synchronized (this) {
            device = mDevice;
        }
        if (device != null && event.getUid() != null && event.getUid().equals(device.getUid()) && mCallback != null) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mCallback.vtoHangUp();
                }
            });
        }
    }
}

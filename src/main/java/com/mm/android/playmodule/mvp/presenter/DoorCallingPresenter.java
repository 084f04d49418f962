/*
 * Handles an incoming door-station call screen: the constructor enters calling mode and starts the
 * ring and its timeout timer before any bundle arrives. dispatchBundleData parses the push message
 * and resolves the device name. After DELAY_TIME it plays the video unless the door device is
 * sound-only. Answering stops the ring, opens talk and marks the message answered through its key.
 */
package com.mm.android.playmodule.mvp.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.cloud.db.entity.DeviceEntity;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.constract.DoorCallingConstract;
import com.mm.android.playmodule.mvp.model.IPreviewModel;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.db.DoorDevice;

import java.util.Timer;

public class DoorCallingPresenter<T extends DoorCallingConstract.View, M extends IPreviewModel> extends DoorPreviewPresenter<T, M> implements DoorCallingConstract.Presenter {
    DoorDevice mDevice;
    String mMsgKey;
    private DeviceEntity mDeviceEntity;
    private String mDeviceName;
    private int mDeviceID;
    Bundle mBundle;

    public DoorCallingPresenter(T view) {
        super(view);
        // Calling mode makes queryLockState use mLockNum instead of asking the model.
        mIsCallingMode = true;
        setPlayMode(PlayHelper.PlayMode.calling);
        // startRing schedules mTimerTask on mTimer, so both must exist before it is called.
        mTimer = new Timer();
        mTimerTask = new Task();
        startRing();
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        String msg = bundle.getString("msg");
        if (msg == null) {
            mDevice = null;
            mView.get().closePage();
        } else {
            mBundle = bundle;
            // Fields are separated by "::". Index 0 is the key later passed to answerDoorMessage,
            // and index 3 is the device id.
            String[] split = msg.split("::");
            String key = split[0];
            mMsgKey = key;
            String deviceId = split[3];
            mDeviceID = Integer.valueOf(deviceId);
            // Ids at or above 1000000 are cloud devices stored with that offset, so 1000007 looks
            // up entity 7. If the lookup fails, mDeviceName keeps its earlier value.
            if (mDeviceID >= 1000000) {
                mDeviceEntity = mModel.getDeviceEntitybyId(mDeviceID - 1000000);;
                if (mDeviceEntity != null) {
                    mDeviceName = mDeviceEntity.getDeviceName();
                }
            } else {
                mDevice = mModel.getDoorDeviceById(mDeviceID);
                if (mDevice != null) {
                    mDeviceName = mDevice.getDeviceName();
                }
            }

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mDeviceID >= 1000000) {
                        playByDeviceId(mDeviceID);
                        return;
                    }
                    // A local door device whose getSoundOnly() is not 0 has no stream, so the
                    // window is put in icon mode NONE instead of playing.
                    if (mDevice != null && mDevice.getSoundOnly() == 0) {
                        playByDeviceId(mDeviceID);
                    } else {
                        mPlayManager.setIconMode(PlayHelper.WinState.NONE, 0, "");
                    }
                }
            }, DELAY_TIME);
            mView.get().updateTitle(mDeviceName);
        }
    }

    @Override
    public void talkAction() {
        stopRing();
        mPlayManager.closeAllAudio();
        mTalkDispatcher.talkAction(PlayHelper.TalkMode.device, PlayHelper.TalkType.call, true);
    }

    @Override
    protected void removeWindowAction(int index) {
    }

    @Override
    public Bundle getData() {
        if(mBundle == null){
            mBundle = new Bundle();
        }
        mBundle.putString("Position", "5");
        return mBundle;
    }

    /** The Answer of the calling screen also marks the call's message answered. */
    @Override
    public void talkFromCall() {
        super.talkFromCall();
        answerMessage();
    }

    @Override
    public void answerMessage() {
        // mMsgKey is set only after a msg has been dispatched, so answering earlier sends nothing.
        if (!TextUtils.isEmpty(mMsgKey)) {
            ProviderManager.getDMSSMainProvider().answerDoorMessage(mMsgKey);
        }
    }

    @Override
    public void closeCalling() {
        mView.get().closePage();
    }
}

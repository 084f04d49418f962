/*
 * Plays one cloud recording in window 0. It reads a RecordInfo from the Bundle, picks the
 * password, starts playback after a delay, and raises a password-dialog event on password errors.
 * startPlay with an empty string uses the stored password. A non-empty password replaces it for
 * that call and sets mHasInputPwd, which pwdErrorAction reports so the dialog knows whether a
 * typed password failed.
 */
package com.mm.android.playmodule.mvp.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.cloud.db.entity.DeviceEntity;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.PlayParams;
import com.mm.android.playmodule.mvp.constract.CloudPlaybackConstract;
import com.mm.android.playmodule.mvp.model.IPlaybackModle;
import com.mm.android.playmodule.mvp.model.PlaybackModel;
import com.mm.android.unifiedapimodule.ProviderManager;

public class CloudPlaybackPresenter<T extends CloudPlaybackConstract.View, M extends IPlaybackModle> extends BasePlaybackPresenter<T, M> implements CloudPlaybackConstract.Presenter {

    RecordInfo mRecordInfo;
    long mBeingTime;
    boolean mHasInputPwd = false;
    String mRecordPwd;

    public CloudPlaybackPresenter(T view) {
        super(view);
        setPlayMode(PlayHelper.PlayMode.cloud_playback);
        // Replaces whatever model the superclass set with a PlaybackModel, which supplies
        // getDeviceEntity.
        mModel = (M) new PlaybackModel();
    }

    @Override
    protected void removeWindowAction(int winIndex) {
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
        if (bundle == null) {
            return;
        }
        mRecordInfo = (RecordInfo) bundle.getSerializable("record_param");
        // The default password is the device serial code. For encrypted records (mode not 0), the
        // device's cloud free password replaces it when that password is non-empty.
        mRecordPwd = mRecordInfo.getDeviceSnCode();
        if (mRecordInfo.getEncryptMode() != 0) {
            DeviceEntity entity = mModel.getDeviceEntity(mRecordInfo.getDeviceSnCode());
            if (!TextUtils.isEmpty(entity.getCloudFreePwd())) {
                mRecordPwd = entity.getCloudFreePwd();
            }
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startPlay("");
            }
        }, DELAY_TIME);
    }

    @Override
    public void playAction() {
        int windowIndex = mPlayManager.getSelectedWinIndex();
        // Delegates only when the selected window has a camera. The base method adds the
        // double-tap filter.
        if (hasCamera(windowIndex)) {
            super.playAction();
        }
    }

    @Override
    public void startPlay(String pwd) {
        String realPwd = mRecordPwd;
        if(!TextUtils.isEmpty(pwd)) {
            realPwd = pwd;
            mHasInputPwd = true;
        }
        // Playback starts only when the account has a stored login password. The control bar below
        // is updated either way.
        String hasLogedIn = ProviderManager.getAccountProvider().getLoginPassword();
        if (!TextUtils.isEmpty(hasLogedIn)) {
            PlayParams playParams = PlayHelper.getCloudPlayParams(mRecordInfo, realPwd, 1);
            play(0, playParams);
        }
        // Milliseconds become seconds for getBeginTime; for example, 1500000 becomes 1500.
        mBeingTime = mRecordInfo.getStartTime() / 1000;
        mView.get().updateControlBar(mRecordInfo.getStartTime(), mRecordInfo.getEndTime());
    }

    @Override
    public long getBeginTime() {
        return mBeingTime;
    }

    @Override
    public void pwdErrorAction(int winIndex) {
        Bundle bundle = new Bundle();
        // "hasInputPwd" tells the dialog whether the failed password was typed by the user, and
        // "integer_param" carries the window index.
        bundle.putString("devSN", mRecordInfo.getDeviceSnCode());
        bundle.putBoolean("hasInputPwd", mHasInputPwd);
        bundle.putBoolean("needDeleteForgetPwd", false);
        bundle.putInt("integer_param", winIndex);
        PlayHelper.notifyPlayEvent(PlayEvent.SHOW_CLOUD_PWD_DIALOG_ACTION, bundle);
    }

}

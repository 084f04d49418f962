/*
 * Runs two-way audio talk sessions through one LCOpenSDK_Talk object and keeps the view's talk
 * controls in step with them. A talk starts either for a device id (talkToDevice) or for the
 * selected play window (talkAction, then talk). Both paths first obtain the RECORD_AUDIO
 * permission, then serialize a BaseTalker to JSON and hand it to the SDK. The SDK reports through
 * TalkListener, which posts a result code to mTalkHandler, so talkResultAction updates state and
 * view on that handler's thread. The talking flag, window index, device id and sound flag are
 * shared by every path, and stopTalk resets all of them.
 */
package com.mm.android.playmodule.dipatcher;

import android.Manifest;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.dahua.dhplaycomponent.camera.RTCamera.RTSPRTCamera;
import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.cloud.db.entity.DeviceEntity;
import com.lechange.opensdk.LCOpenSDK_Talk;
import com.lechange.opensdk.LCOpenSDK_TalkerListener;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.dmss.gson.Gsoner;
import com.mm.android.mobilecommon.dmss.permission.PermissionBaseCallback;
import com.mm.android.mobilecommon.dmss.permission.Permissionser;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseDispatcher;
import com.mm.android.playmodule.helper.PlayConstantHelper;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.PlayHelper.TalkMode;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.manager.DMSSPlayManager;
import com.mm.android.playmodule.manager.DeviceSpecialManager;
import com.mm.android.playmodule.mvp.constract.BasePreviewConstract;
import com.mm.android.playmodule.mvp.constract.DoorPreviewConstract;
import com.mm.android.playmodule.mvp.model.IBasePlayModel;
import com.mm.android.playmodule.mvp.model.PreviewModel;
import com.mm.android.playmodule.mvp.presenter.BasePlayPresenter;
import com.mm.android.playmodule.talker.BaseTalker;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.lang.ref.WeakReference;

public class TalkDispatcher<T extends BasePreviewConstract.View, F extends IBasePlayModel> extends BaseDispatcher<T, F> {

    /**
     * Result codes that TalkListener posts to mTalkHandler. talkResultAction treats only
     * TALK_SUCCESS as success, so a wrong-password result is handled exactly like TALK_FAILED.
     */
    static final int TALK_SUCCESS = 1001;
    static final int TALK_FAILED = 1002;
    static final int TALK_FAILED_ERROR_PWD = 1003;

    private boolean isTalking;
    /**
     * -1 means the talk is not tied to a window. talkAction reads -1 together with a set device id
     * as a device-only talk started by talkToDevice.
     */
    private int mCurTalkWinIndex = -1;
    private int mTalkDeviceId = -1;
    /**
     * Tracks whether microphone sampling is running, that is, whether local audio is being sent to
     * the device. openSound and closeSound flip it, and stopTalk clears it.
     */
    private boolean isSoundToDevice = true;
    /**
     * The no-argument Handler binds to the looper of the thread that builds this dispatcher. SDK
     * results are routed through it so that talkResultAction touches the view on that thread.
     */
    Handler mTalkHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TALK_FAILED:
                case TALK_SUCCESS:
                case TALK_FAILED_ERROR_PWD:
                    talkResultAction(msg.what);
                    break;
            }
        }
    };
    /**
     * One listener and one SDK talker are reused for every session; stopTalk detaches the listener
     * and talk or talkToDevice reattaches it.
     */
    private TalkListener mListener = new TalkListener();
    private LCOpenSDK_Talk mTalker = new LCOpenSDK_Talk();

    public TalkDispatcher(WeakReference<T> view, F modle, DMSSPlayManager playManager, DeviceSpecialManager specialManager, BasePlayPresenter presenter) {
        super(view, modle, playManager, specialManager, presenter);
    }

    /**
     * isTalking becomes true only here, once the SDK confirms success, so a request still in
     * progress does not count as talking. On success it starts playing device audio and sampling
     * the microphone. On any failure it shows a toast and tears down through stopTalk.
     */
    private void talkResultAction(int what) {
        mView.get().hideProgressDialog();
        if (what == TALK_SUCCESS) {
            isTalking = true;
            isSoundToDevice = true;
            mTalker.playSound();
            mTalker.startSampleAudio();
            mPresenter.resetAudioState(PlayConstantHelper.DEFAULT_INDEX);
            mView.get().updateTalkBtn(true);
        } else {
            mView.get().showToastInfo(R.string.preview_talk_failed, Toast.LENGTH_SHORT);
            stopTalk();
            mView.get().updateTalkBtn(false);
        }
    }

    /**
     * Starts a device-level talk with no window. It records only mTalkDeviceId and leaves the
     * window index as it is.
     */
    public void talkToDevice(final int deviceId) {
        final TalkMode talkMode = TalkMode.device;
        final PlayHelper.TalkType talkType = PlayHelper.TalkType.talk;
        // The ability check is skipped while a talk is active. A call during a talk therefore
        // always stops that talk and then asks for permission again.
        if (isTalking || PlayHelper.hasAbilityByDeviceId(deviceId, DeviceEntity.Ability.AudioTalk.name(), mModel)) {
            if (isTalking) {
                stopTalk();
            }
            mView.get().showProgressDialog(R.string.common_msg_connecting, false);
            Permissionser.getInstance().checkSinglePermission(mView.get().getContextInfo(), Manifest.permission.RECORD_AUDIO, new PermissionBaseCallback() {
                @Override
                public void onGuarantee(String permission, int position) {
                    BaseTalker talker = PlayHelper.getTalkerByCamera(deviceId, talkMode, talkType, mModel);
                    if (null != talker) {
                        mTalker.setListener(mListener);
                        // The stored denoise setting is lowered by one before it is used as the
                        // enhance level; for example, a stored 2 is passed as 1.
                        int denoise = ProviderManager.getDMSSLocalDataProvider().getDenoise() - 1;
                        mPlayManager.setSEnhanceMode(0, denoise);
                        String talkJson = Gsoner.getInstance().toJson(talker);
                        mTalker.playTalkWithJsonString(talkJson);
                        mTalkDeviceId = deviceId;
                    }
                }
            });
        }
    }

    /**
     * When ingoreStream is true, the check that the selected window's stream is already playing is
     * skipped.
     */
    public void talkAction(final TalkMode talkMode, final PlayHelper.TalkType talkType, boolean ingoreStream) {
        final int winIndex = mPlayManager.getSelectedWinIndex();
        if (isTalking) {
            // While talking, a press on the talking window, or during a device-only talk, only
            // stops the talk. Any other case stops the old talk and starts one on the selected
            // window.
            if (winIndex == mCurTalkWinIndex || (mCurTalkWinIndex == -1 && mTalkDeviceId != -1)) {
                stopTalk();
                return;
            } else {
                stopTalk();
            }
        }
        // Nothing happens if the selected window has no channel info to build a talker from.
        final WindowInfo windowInfo = PlayHelper.getWindowInfoByWindow(mPlayManager.getWindowChannelInfo(winIndex));
        if (null == windowInfo) {
            return;
        }

        Camera camera = windowInfo.getWindowChannelInfo().cameraParam;
        boolean flag = true;
        if (!ingoreStream) {
            flag = mPlayManager.isStreamPlayed(winIndex);
        }

        // stopTalk has cleared isTalking by this point, so the stream check and the AudioTalk
        // ability check decide whether the talk goes ahead.
        if (!isTalking && (!flag || !PlayHelper.hasAbilityByCamera(mView.get().getContextInfo(), camera, DeviceEntity.Ability.AudioTalk.name()))) {
            return;
        }

        mView.get().showProgressDialog(R.string.common_msg_connecting, false);
        Permissionser.getInstance().checkSinglePermission(mView.get().getContextInfo(), Manifest.permission.RECORD_AUDIO, new PermissionBaseCallback() {
            @Override
            public void onGuarantee(String permission, int position) {
                // In channel mode the model is asked whether channel talk is allowed, and the
                // answer arrives on talkHandler. Unless the message has what == 1 and a true
                // Boolean, the talk falls back to device mode.
                if (TalkMode.channel.equals(talkMode)) {
                    DHBaseHandler talkHandler = new DHBaseHandler(mView) {

                        @Override
                        protected void handleBussiness(Message msg) {
                            boolean isSupportChannelTalk = false;
                            if (msg.what == 1) {
                                isSupportChannelTalk = (Boolean) msg.obj;
                            }
                            TalkMode realTalkMode = talkMode;
                            if (!isSupportChannelTalk) {
                                realTalkMode = TalkMode.device;
                            }
                            talk(winIndex, windowInfo, realTalkMode, talkType);
                        }
                    };
                    // A camera counts as a cloud device when it is an RTSPRTCamera, and that flag
                    // goes to the permission query.
                    boolean isCloudDev = camera instanceof com.android.dahua.dhplaycomponent.camera.RTCamera.RTSPRTCamera;
                    ((PreviewModel) mModel).hasChannelTalkPermission(windowInfo, isCloudDev, talkHandler);
                } else {
                    talk(winIndex, windowInfo, talkMode, talkType);
                }

            }
        });
    }

    /**
     * Builds the talker from the window's info and starts the SDK talk. It then records the window
     * index and parses the window's String device id into mTalkDeviceId, which talkAction uses to
     * tell window talks from device-only talks.
     */
    private void talk(int winIndex, WindowInfo windowInfo, TalkMode talkMode, PlayHelper.TalkType talkType) {
        BaseTalker talker = PlayHelper.getTalkerByCamera(mView.get().getContextInfo(), windowInfo, talkMode, talkType);
        if (null != talker) {
            mTalker.setListener(mListener);
            int denoise = ProviderManager.getDMSSLocalDataProvider().getDenoise() - 1;
            mPlayManager.setSEnhanceMode(0, denoise);
            String talkJson = Gsoner.getInstance().toJson(talker);
            mTalker.playTalkWithJsonString(talkJson);
            mCurTalkWinIndex = winIndex;
            mTalkDeviceId = Integer.parseInt(windowInfo.getDeviceId());
        }
    }

    /**
     * Toggles microphone sampling. Door preview views also get a mute button state that is the
     * inverse of isSoundToDevice.
     */
    public void sound2DeviceAction() {
        if (isSoundToDevice) {
            closeSound();
        } else {
            openSound();
        }
        if (mView.get() instanceof DoorPreviewConstract.View) {
            ((DoorPreviewConstract.View)mView.get()).updateMuteBtnState(!isSoundToDevice);
        }
    }

    public void openSound() {
        mTalker.startSampleAudio();
        isSoundToDevice = true;
    }

    public void closeSound() {
        mTalker.stopSampleAudio();
        isSoundToDevice = false;
    }

    /**
     * Safe to call when no talk is active, since it only stops SDK audio and resets the fields to
     * their idle values. The button update is posted to mTalkHandler rather than called directly.
     */
    public void stopTalk() {
        mView.get().hideProgressDialog();
        mTalker.stopSound();
        mTalker.stopSampleAudio();
        mTalker.stopTalk();
        mTalker.setListener(null);
        mCurTalkWinIndex = -1;
        mTalkDeviceId = -1;
        isTalking = false;
        isSoundToDevice = false;
        mTalkHandler.post(new Runnable() {
            @Override
            public void run() {
                mView.get().updateTalkBtn(false);
            }
        });
    }

    public boolean isTalking() {
        return isTalking;
    }

    public int getTalkDeviceId() {
        return mTalkDeviceId;
    }

    public int getCurTalkWindex() {
        return mCurTalkWinIndex;
    }

    /**
     * Maps SDK results to handler codes. Success is errCode "4" with audioType 0, or errCode "0"
     * with audioType 3. errCode "7" with audioType 0 means a wrong password, and anything else is
     * a failure.
     */
    public class TalkListener extends LCOpenSDK_TalkerListener {
        @Override
        public void onTalkResult(final String errCode, int audioType) {
            if ((TextUtils.equals(errCode, "4") && audioType == 0) || (TextUtils.equals(errCode, "0") && audioType == 3)) {
                mTalkHandler.obtainMessage(TALK_SUCCESS).sendToTarget();
            } else if (TextUtils.equals(errCode, "7") && audioType == 0) {
                mTalkHandler.obtainMessage(TALK_FAILED_ERROR_PWD).sendToTarget();
            } else {
                mTalkHandler.obtainMessage(TALK_FAILED).sendToTarget();
            }

        }
    }

}

/*
 * Drives the door-station preview screen. Bundle data is parsed after DELAY_TIME by three
 * dispatchers: preview keys, alarm-box keys and the "::"-separated push message. Each resolves a
 * device to its channel number 0 and plays it in window 0. The lock count comes from the push
 * message or from an asynchronous model query, and it decides which unlock UI is shown. Calling
 * mode rings through DHMusicPlayer and counts one-second Timer ticks. After about 31 ticks the
 * timer posts to mHandler, which cancels the timer and ends the call through closeCalling.
 */
package com.mm.android.playmodule.mvp.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.dahua.mobile.utility.music.DHMusicPlayer;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.PlayParams;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.mvp.constract.DoorPreviewConstract;
import com.mm.android.playmodule.mvp.model.IPreviewModel;
import com.mm.android.playmodule.mvp.model.PreviewModel;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.db.Channel;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.db.DoorDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DoorPreviewPresenter<T extends DoorPreviewConstract.View, M extends IPreviewModel> extends BasePreviewPresenter<T, M> implements DoorPreviewConstract.Presenter {

    private boolean hasTwoLock = false;
    int mIndex = 0;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the presenter, so
     * closeCalling runs there rather than on the Timer thread that sends message 0.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    //超过时间为接听，自动关闭对讲功能
                    if (mTimer != null) {
                        // Cancelling first stops further ticks from posting more timeout messages.
                        mTimer.cancel();
                        closeCalling();
                    }
                    break;
            }
        }
    };
    Timer mTimer;
    TimerTask mTimerTask;

    public DoorPreviewPresenter(T view) {
        super(view);
        // The model is always a PreviewModel, cast unchecked to M.
        mModel = (M) new PreviewModel();

        mDHMusicPlayer = new DHMusicPlayer(ProviderManager.getAppProvider().getAppContext(), true, R.raw.c);
    }

    @Override
    protected void removeWindowAction(int index) {
    }

    @Override
    public void openLeftMenu() {
        //门禁没有
    }

    @Override
    public void dispatchBundleData(final Bundle bundle) {
        // The base class handles the bundle first. The three dispatchers then run in a fixed
        // order, each reading only its own keys, so one bundle can trigger more than one
        // playByDeviceId call.
        super.dispatchBundleData(bundle);
        if (bundle != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    dispatchPreviewData(bundle);
                    dispatchAlarmBoxData(bundle);
                    dispatchMsgData(bundle);
                }
            }, DELAY_TIME);
        }
    }

    private void dispatchAlarmBoxData(Bundle bundle) {
        if (bundle != null) {
            if (bundle.getBoolean("isAlarmBoxPushEvent", false)) {
                setPlayDeviceType(PlayHelper.PlayDeviceType.alarmbox_push);
                // getInt returns 0 when "DeviceID" is missing, while the second branch reads
                // "deviceId" with a default of -1.
                int deviceID = bundle.getInt("DeviceID");
                playByDeviceId(deviceID);
            }
            if (bundle.getBoolean("isPushAlarmBox", false)) {
                setPlayDeviceType(PlayHelper.PlayDeviceType.alarmbox);
                int intExtra = bundle.getInt("deviceId", -1);
                playByDeviceId(intExtra);
            }
        }
    }

    private void dispatchPreviewData(Bundle bundle) {
        boolean isMsgIntentPush = bundle.getBoolean("isMsgIntentPush", false);
        // Push bundles and cloud previews both carry the device serial number, which the model
        // resolves to a DeviceEntity before its id is played.
        if (isMsgIntentPush) { //普通设备Push
            setPlayDeviceType(PlayHelper.PlayDeviceType.common_push);
            String deviceSn = bundle.getString("deviceSN");
            DeviceEntity deviceEntity = mModel.getDeviceEntity(deviceSn);
            if (deviceEntity != null) {
                playByDeviceId(deviceEntity.toDevice().getId());
            }
        } else {
            String cloud = bundle.getString("previewType");
            if (cloud != null && cloud.equals("cloud")) {
                String sn = bundle.getString("deviceSN");
                DeviceEntity deviceEntity = mModel.getDeviceEntity(sn);
                if (deviceEntity != null) {
                    playByDeviceId(deviceEntity.toDevice().getId());
                }
            } else {
                //直接Deviceid播放
                int deviceId = bundle.getInt("gIds", -1);
                if (deviceId != -1) {
                    playByDeviceId(deviceId);
                } else {
                    //通道ID播放
                    ArrayList<Integer> channels = bundle.getIntegerArrayList("gIds");
                    if (channels != null) {
                        Device deviceByChannelID = DeviceManager.instance()
                                .getDeviceByChannelID(channels.get(0));
                        if (deviceByChannelID != null) {
                            playByDeviceId(deviceByChannelID.getId());
                        }
                    }
                }
            }
        }
    }

    /*************************************
     * 消息推送键值说明
     * [3] DID    设备ID
     * [4] msgType   消息类型
     * [10]门锁个数
     * [11]tcp的端口号
     *************************************/
    private void dispatchMsgData(Bundle bundle) {
        String msg = bundle.getString("msg");
        if (msg != null) {
            boolean isNoAnswerVto = bundle.getBoolean("vto_push_flag");
            // A no-answer VTO push restarts ringing in calling mode. A cancelled Timer and an
            // already scheduled TimerTask cannot be scheduled again, so fresh ones are created
            // before startRing.
            if (isNoAnswerVto) {
                changeCurMode(true);

                resetTimer();
                mTimer = new Timer();
                mTimerTask = new Task();
                startRing();
            }
            String[] split = msg.split("::");
            // Index 3 is the device id and index 4 the message type, as listed in the key table
            // above.
            int deviceId = Integer.valueOf(split[3]);
            String msgType = split[4];
            // Lock count and port are read only when there are more than eleven fields. Otherwise
            // they keep their earlier values, which start at -1.
            if (split.length > 11) {
                mLockNum = Integer.parseInt(split[10]);
                mTcpPort = Integer.parseInt(split[11]);
            }
            // Ids at or above 1000000 carry a cloud offset, so 1000012 resolves cloud entity 12
            // and then plays that entity's local device id.
            if (deviceId >= 1000000) {//门禁云设备
                LogHelper.i("blue", "door cloud msg", null);
                if (bundle.get("CloudEncrypt") != null && bundle.get("CloudEncrypt") instanceof Boolean) {
                    boolean cloudEncrypt = (Boolean) bundle.get("CloudEncrypt");
                    String cloudPsk = (String) bundle.get("CloudPsk");
                }
                DeviceEntity deviceEntity = mModel.getDeviceEntitybyId(deviceId - 1000000);
                if (deviceEntity != null) {
                    playByDeviceId(deviceEntity.toDevice().getId());
                    // Unless the push is a no-answer VTO, the call is answered as soon as playback
                    // starts.
                    if (!isNoAnswerVto) {
                        talkFromCall();
                    }
                }
            } else {//门禁设备
                DoorDevice doorDevice = mModel.getDoorDeviceById(deviceId);
                if (doorDevice != null) {
                    boolean isBackground = bundle.getBoolean("status_background", false);

                    if (doorDevice.getSoundOnly() == 0) {//有码流的
                        LogHelper.i("blue_door_play", "onViewCreated", null);
                        playByDeviceId(deviceId);
                    } else {
                        // A sound-only door device has no stream to play, so its camera is only
                        // registered with the play manager, and the lock count is looked up for
                        // the unlock button.
                        addPlayInfoOnly(doorDevice);
                        queryLockState();
                        if (isBackground) {//处于后台
                            LogHelper.i("door_blue_", " isback", null);
                        } else {//前台不是播视频的
                            mPlayManager.setIconMode(PlayHelper.WinState.NONE, 0, "");
                        }
                    }
                    if (!isNoAnswerVto) {
                        talkFromCall();
                    }
                }
            }
        }
    }

    private void addPlayInfoOnly(DoorDevice doorDevice) {
        // Registers channel number 0 of the door device on the selected window without starting
        // playback. The real-time play parameters are built for that window's position, and only
        // the first camera and any expand attribute are added.
        int index = getSelectedIndex();
        ArrayList<Integer> channelList = new ArrayList<>();
        String name = doorDevice.getDeviceName();
        Channel channel = mModel.getChannelByDIDAndNum(doorDevice.getId(), 0);
        if (channel != null) {
            channelList.add(channel.getId());
            PlayParams playParams = PlayHelper.getRTPlayParmsByChannelId(mContext, mPlayManager.getWinPosByIndex(index), mPlayManager, channelList);
            if (playParams != null) {
                List<Camera> cameras = playParams.getCameras();
                if (cameras != null && cameras.size() > 0) {
                    mPlayManager.addCamera(index, cameras.get(0));
                    if (playParams.getExpandAttribute() != null) {
                        mPlayManager.addExtandAttributeInfo(playParams.getExpandAttribute());
                    }
                }
            }
        }
        // The title is left unchanged when the device has no name.
        if (!TextUtils.isEmpty(name)) {
            mView.get().updateTitle(name);
        }
    }

    @Override
    public void play(final int playIndex, final int channelID) {
        super.play(playIndex, channelID);
        // Every play also refreshes the lock count so the unlock UI matches the device now shown.
        queryLockState();
    }

    @Override
    public void play(List<Integer> channelIdList) {
        super.play(channelIdList);
        queryLockState();
    }


    @Override
    public boolean playByChannelId(int channelId) {
        String deviceName = "";
        // Channel ids at or above 1000000 are cloud channels with that offset removed. For
        // example, 1000003 looks up channel entity 3 and then its device by serial number.
        if (channelId >= 1000000) {
            ChannelEntity channelEntity = mModel.getChannelEntityById(channelId - 1000000);
            if (channelEntity == null) {
                return false;
            }
            DeviceEntity deviceEntity = mModel.getDeviceEntity(channelEntity.getDeviceSN());
            deviceName = deviceEntity.getDeviceName();
        } else {
            Device deviceByChannelId = mModel.getDeviceByChannelId(channelId);
            if (deviceByChannelId == null) {
                return false;
            }
            deviceName = deviceByChannelId.getDeviceName();
        }
        mView.get().updateTitle(deviceName);
        // The channel always plays in window 0. The method returns false only when the channel or
        // local device lookup fails.
        play(0, channelId);
        return true;
    }

    @Override
    public boolean playByDeviceId(int deviceId) {
        String deviceName;
        Channel channel = null;
        // Stays -1 when the device has no channel number 0, and play(0, -1) is still called with
        // true returned.
        int channelId = -1;
        if (deviceId >= 1000000) {//云设备
            // For example, 1000042 looks up cloud entity 42 and then its channel 0 by the entity's
            // serial number.
            DeviceEntity deviceEntity = mModel.getDeviceEntitybyId(deviceId - 1000000);
            if (deviceEntity == null) {
                return false;
            }
            deviceName = deviceEntity.getDeviceName();
            ChannelEntity channelEntity = mModel.getChanneEntity(deviceEntity.getSN(), 0);
            if (channelEntity != null) {
                channel = channelEntity.toChannel();
            }
        } else {
            Device device = mModel.getDeviceById(deviceId);
            if (device == null) {
                return false;
            }
            deviceName = device.getDeviceName();
            channel = mModel.getChannelByDIDAndNum(deviceId, 0);
        }

        if (channel != null) {
            channelId = channel.getId();
        }
        mView.get().updateTitle(deviceName);
        play(0, channelId);
        return true;
    }

    /**
     * Both stay -1 until a push message with more than eleven fields supplies them.
     */
    int mLockNum = -1;
    int mTcpPort = -1;

    @Override
    public void queryLockState() {
        // The model is queried only when no lock count came from a push and the presenter is not
        // in calling mode. Otherwise mLockNum decides: 2 means two locks, and any other value,
        // including -1 or 3, means one.
        if (mLockNum == -1 && !mIsCallingMode) {
            int selectedWinIndex = mPlayManager.getSelectedWinIndex();
            WindowInfo windowInfo = PlayHelper.getWindowInfoByWindow(mPlayManager.getWindowChannelInfo(selectedWinIndex));
            // The reply arrives as msg.what 1 with an Integer result. Any other what value counts
            // as a failed query and falls back to a single lock.
            DHBaseHandler handler = new DHBaseHandler(mView) {
                @Override
                protected void handleBussiness(Message msg) {
                    if (msg.what == 1) {
                        int result = (Integer) msg.obj;
                        if (result == 9001) {//有两把锁
                            hasTwoLock = true;
                            mView.get().updateLockNum(2);
                        } else {
                            hasTwoLock = false;
                            mView.get().updateLockNum(1);
                        }
                    } else {//查询失败为单锁
                        hasTwoLock = false;
                        mView.get().updateLockNum(1);
                    }
                }
            };
            mModel.queryLockState(windowInfo, handler);
        } else {
            if (mLockNum == 2) {
                hasTwoLock = true;
                mView.get().updateLockNum(2);
            } else {
                hasTwoLock = false;
                mView.get().updateLockNum(1);
            }
        }
    }

    @Override
    public void unLockAction() {
        int winIndex = mPlayManager.getSelectedWinIndex();
        // Nothing is shown unless the selected window has a camera and paasNotSupport reports no
        // restriction. With two locks the user picks one first; otherwise showLockTip is shown
        // with argument 0.
        if (hasCamera(winIndex) && !paasNotSupport(winIndex, true)) {
            if (hasTwoLock) {
                mView.get().showLockSelectView();
            } else {
                mView.get().showLockTip(0);
            }
        }
    }

    @Override
    public void unLockControl(int type) {
        int index = mPlayManager.getSelectedWinIndex();
        // The progress dialog stays up until the model's handler replies, and the reply hides it
        // before either toast is shown.
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    mView.get().showToastInfo(R.string.open_door_success, 20000);
                } else {
                    mView.get().showToastInfo(R.string.open_door_failed, 0);
                }
            }
        };
        WindowInfo windowInfo = PlayHelper.getWindowInfoByWindow(mPlayManager.getWindowChannelInfo(index));
        // type is passed through unchanged to the model along with the selected window's channel
        // info.
        mModel.unLock(windowInfo, type, handler);
    }

    @Override
    public void doorMuteAction() {
        mTalkDispatcher.sound2DeviceAction();
    }

    @Override
    public boolean isHasTwoLock() {
        return hasTwoLock;
    }

    /**
     * 是否处于呼叫模式
     */
    protected boolean mIsCallingMode = false;

    @Override
    public void talkAction() {
        mPlayManager.closeAllAudio();
        // Unlike talkFromCall, this leaves the ring running and passes false as the last talk
        // argument.
        mTalkDispatcher.talkAction(PlayHelper.TalkMode.device, PlayHelper.TalkType.call, false);

    }

    @Override
    public void talkFromCall() {
        stopRing();
        mPlayManager.closeAllAudio();
        mTalkDispatcher.talkAction(PlayHelper.TalkMode.device, PlayHelper.TalkType.call, true);
    }

    @Override
    public void uninit() {
        // Setting the player to null makes the delayed ring runnable in startRing skip playback if
        // it fires after release.
        resetTimer();
        if (mDHMusicPlayer != null) {
            mDHMusicPlayer.release();
            mDHMusicPlayer = null;
        }
    }

    private void resetTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            // Resets the tick counter so the next Timer counts its timeout from zero again.
            mIndex = 0;
        }
    }

    DHMusicPlayer mDHMusicPlayer;

    /**
     * Needs a fresh, uncancelled mTimer and an unscheduled mTimerTask, as the constructor and
     * dispatchMsgData provide. Ticks start immediately and repeat every 1000 ms.
     */
    public void startRing() {
        mTimer.scheduleAtFixedRate(mTimerTask, 0, 1000);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mDHMusicPlayer != null) {
                    // playRing(true) is called twice, once right away and again after 200 ms, and
                    // each call checks that the player still exists.
                    mDHMusicPlayer.playRing(true);
                }
            }
        }, 200);
        if (mDHMusicPlayer != null) {
            mDHMusicPlayer.playRing(true);
        }
    }

    public void stopRing() {
        resetTimer();
        if (mDHMusicPlayer != null) {
            mDHMusicPlayer.stopRing();
        }
    }

    public void closeCalling() {
        // Stops the ring and timer, then leaves calling mode on both the presenter and the view.
        stopRing();
        changeCurMode(false);
    }

    public void changeCurMode(boolean isCallingMode) {
        // queryLockState reads this flag to decide between querying the model and using mLockNum.
        mIsCallingMode = isCallingMode;
        mView.get().changeMode(isCallingMode);
    }

    public class Task extends TimerTask {
        @Override
        public void run() {
            // The counter reaches 31 after the ticks at 0 through 30 seconds, so the timeout
            // message is first sent on the tick at about 31 seconds. The runnable runs on the
            // Timer thread and only posts to mHandler.
            if (mIndex > 30) {//循环测试次数
                Message message = mHandler.obtainMessage(0);
                mHandler.sendMessage(message);
            } else {
                mIndex++;
            }
        }
    }
}

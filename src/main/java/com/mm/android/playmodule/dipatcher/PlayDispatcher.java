/*
 * Turns playback-engine callbacks for each window into window-state changes and result notices for
 * the view. The constructor registers a PlayListener with the play manager. Status callbacks are
 * posted through a Handler and filtered to windows on the current page. They then set the window's
 * icon mode, zoom and stream-speed counting before reaching dispatchPlayResult. That method picks
 * a result code and text from the window's camera type, status and error, appending
 * PlayConstantHelper.SPLIT_FLAG and the raw error. Time and data callbacks go straight to the view
 * or custom view without the Handler.
 */
package com.mm.android.playmodule.dipatcher;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.dahua.dhplaycomponent.IMediaPlayListener;
import com.android.dahua.dhplaycomponent.camera.PBCamera.CloudPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.DirectPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.FileCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.RTSPPBCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.DirectRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.RTSPRTCamera;
import com.android.dahua.dhplaycomponent.common.PlayStatusType;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseDispatcher;
import com.mm.android.playmodule.helper.PlayConstantHelper;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.manager.DMSSPlayManager;
import com.mm.android.playmodule.manager.DeviceSpecialManager;
import com.mm.android.playmodule.mvp.constract.BasePlayConstract;
import com.mm.android.playmodule.mvp.model.IBasePlayModel;
import com.mm.android.playmodule.mvp.presenter.BasePlayPresenter;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.db.Channel;
import com.mm.db.Device;

import java.lang.ref.WeakReference;

public class PlayDispatcher<T extends BasePlayConstract.View, F extends IBasePlayModel>
        extends BaseDispatcher<T, F> {

    PlayListener mPlayListener;

    public PlayDispatcher(WeakReference<T> view, F model,
                          DMSSPlayManager playManager, DeviceSpecialManager specialManager,
                          BasePlayPresenter presenter) {
        super(view, model, playManager, specialManager, presenter);

        mPlayListener = new PlayListener();
        // Until this call the play manager has no listener from this dispatcher, so no status or
        // time callback would reach the view.
        playManager.setMediaPlayListener(mPlayListener);
    }

    /**
     * 播放器回调监听
     */
    public class PlayListener extends IMediaPlayListener {

        /**
         * A no-argument Handler binds to the Looper of the thread that creates it, here the thread
         * building the dispatcher, and that is where posted status work runs; handleMessage adds
         * nothing because only post is used.
         */
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        };

        /**
         * 播放状态回调，切换到主线程更新窗口状态
         *
         * @param index      窗口序号
         * @param statusType 播放状态
         * @param error      错误码
         */
        @Override
        public void onPlayeStatusCallback(final int index, final PlayStatusType statusType, final int error) {
            // The arguments are final so the Runnable can capture them; all status handling runs
            // later on the Handler's thread, not on the player's calling thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    //只处理当前页面中的窗口
                    if (!mPresenter.isInCurPage(index)) {
                        // Windows outside the current page are dropped entirely: no icon change
                        // and no notice to the view.
                        return;
                    }
                    if (statusType == PlayStatusType.eStreamStartRequest) {
                        // A start-request status changes nothing and is never dispatched.
                        return;
                    }

                    // Any status past this point reaches dispatchPlayResult; statuses not tested
                    // below change no window state but are still dispatched.
                    Log.i("player_tag_result", statusType + "  " + error);

                    //修改view上的状态
                    if (statusType == PlayStatusType.ePlayEnd || statusType == PlayStatusType.ePlayFailed
                            || statusType == PlayStatusType.eBadFile || statusType == PlayStatusType.eStatusTimeOut) {
                        // Play end is handled fully here and returns early, so dispatchPlayResult
                        // never sees ePlayEnd; the view gets code 1002 with no text.
                        if (statusType == PlayStatusType.ePlayEnd) {
                            mPresenter.stopPlay(index);
                            mPlayManager.setIconMode(PlayHelper.WinState.REPLAY, index, "");
                            mPlayManager.setEZoomEnable(index, false);
                            mView.get().notifyPlayResult(index, 1002);
                            return;
                        }

                        if (statusType == PlayStatusType.ePlayFailed) {//播放失败时停止播放
                            mPresenter.stopPlay(index);
                        }

                        // Failed, bad-file and time-out windows all show the refresh icon; of the
                        // three, only ePlayFailed also stopped the player above.
                        mPlayManager.setIconMode(PlayHelper.WinState.REFRESH, index, "");
                        if (mPresenter.getCustomView(index) != null) {
                            // Stops the counting started on eStreamPlayed; a window with no custom
                            // view is skipped.
                            mPresenter.getCustomView(index).stopCalculateStreamSpeed();
                        }
                    } else if (statusType == PlayStatusType.eStreamPlayed) {
                        // Sets the window's played flag; getStreamConfig returns early while
                        // isStreamPlayed is false for a window.
                        mPlayManager.setStreamPlayed(index, true);
                        mPlayManager.setIconMode(PlayHelper.WinState.PLAYING, index, "");
                        mPlayManager.setEZoomEnable(index, true);
                        if (mPresenter.getCustomView(index) != null) {
                            mPresenter.getCustomView(index).startCalculateStreamSpeed();
                        }
                    }
                    //改变窗口状态后，给出提示
                    dispatchPlayResult(index, statusType, error);
                }
            });
        }

        @Override
        public void onShowBitrate(final int iWndIndex, final float fBitrate) {
            // Bitrate reports are only logged and change nothing on screen.
            Log.i("player_tag_bitrate", "" + fBitrate);
        }

        @Override
        public void onReceiveData(final int index, final int nLength) {
            Log.i("player_tag_bitrate", index + "  " + nLength);
            super.onReceiveData(index, nLength);
            if (mPresenter.getCustomView(index) != null) {
                // The length of each received chunk is passed to the custom view's running total;
                // windows without a custom view are skipped.
                mPresenter.getCustomView(index).updateTotlalBytes(nLength);
            }
        }

        @Override
        public void onReceiveData(final int index, final byte[] data, final int len) {
            super.onReceiveData(index, data, len);
            // Raw data goes to the base class and is otherwise only logged.
            Log.i("player_tag_bitrate1", "" + len);
        }

        @Override
        public void onPlayTime(final int index, final long time) {
            // Called directly, not through the Handler, so the view receives times on the thread
            // the player calls back on.
            mView.get().onPlayTime(index, time);
            Log.i("player_tag", "" + time);
        }

        @Override
        public void onPlayerTimeAndStamp(final int index, final long stamp, final long time) {
            mView.get().onPlayerTimeAndStamp(index, stamp, time);
            Log.i("player_tag_Stamp", stamp + "  " + time);
        }

        @Override
        public void onFileTime(final int index, final long startTime, final long endTime) {
            mView.get().onFileTime(index, startTime, endTime);
            Log.i("player_tag_file", startTime + "  " + endTime);
        }

        @Override
        public void onResolutionChanged(final int index, final int width, final int height) {
        }
    }

    /**
     * 根据播放状态、错误码进行分发通知给view
     *
     * @param index      窗口序号
     * @param statusType 播放状态
     * @param error      错误码
     */
    private void dispatchPlayResult(int index, PlayStatusType statusType, int error) {
        // Decimal string of the error, used by the string comparisons below; error 7 becomes "7".
        // A camera type that matches none of the branches sends nothing.
        String errorStr = String.valueOf(error);
        //分发
        WindowInfo windowInfo = PlayHelper.getWindowInfoByWindow(mPlayManager.getWindowChannelInfo(index));
        // With no window info the camera type is unknown, so the generic error text with code 1001
        // is sent for every status, eStreamPlayed included.
        if (windowInfo == null) {
            String err = ProviderManager.getDMSSMainProvider().
                    getErrorStr(mView.get().getContextInfo(), error, "") + PlayConstantHelper.SPLIT_FLAG + error;
            mView.get().notifyPlayResult(index, 1001, err);
        } else if (windowInfo.getWindowChannelInfo().getCameraParam() instanceof DirectRTCamera
                || windowInfo.getWindowChannelInfo().getCameraParam() instanceof RTSPRTCamera
                || windowInfo.getWindowChannelInfo().getCameraParam() instanceof DirectPBCamera
                || windowInfo.getWindowChannelInfo().getCameraParam() instanceof RTSPPBCamera) {
            Device device = PlayHelper.windowInfoToDevice(windowInfo);
            Channel channel = PlayHelper.windowInfoToChannel(windowInfo);
            // Device and channel names label every message in this branch; if either is missing,
            // the channel-not-exist text with code 1001 is sent whatever the status.
            if (device != null && channel != null) {
                if (statusType == PlayStatusType.eStreamPlayed) {
                    // Success text is device name, dash, channel name, then SPLIT_FLAG and the
                    // error, e.g. "Cam-Ch1" + SPLIT_FLAG + "0" for error 0.
                    String successInfo = device.getDeviceName() + "-" + channel.getName()
                            + PlayConstantHelper.SPLIT_FLAG + error;
                    mView.get().notifyPlayResult(index, 1000, successInfo);
                } else {
                    if (statusType == PlayStatusType.ePlayFailed || statusType == PlayStatusType.eBadFile
                            || statusType == PlayStatusType.eStatusTimeOut) {
                        String err = ProviderManager.getDMSSMainProvider().
                                getErrorStr(mView.get().getContextInfo(), error, "") + "-" + device.getDeviceName() + "-" + channel.getName()
                                + PlayConstantHelper.SPLIT_FLAG + error;
                        mView.get().notifyPlayResult(index, 1001, err);
                    }

                    // This test is separate from the one above, so an RTSP window that fails with
                    // error 7 or 3 gets two notices: code 1001, then code 1004.
                    if ((windowInfo.getWindowChannelInfo().getCameraParam() instanceof RTSPRTCamera)
                            || (windowInfo.getWindowChannelInfo().getCameraParam() instanceof RTSPPBCamera)) {
                        // Matches only errors 7 and 3; each picks its own string resource.
                        if (errorStr.equalsIgnoreCase("7") || errorStr.equalsIgnoreCase("3")) {
                            //密码错误提示
                            String pwdErrInfo = errorStr.equalsIgnoreCase("7")
                                    ? mView.get().getContextInfo().getResources().getString(R.string.preview_cloud_pwd_error)
                                    : mView.get().getContextInfo().getResources().getString(R.string.common_msg_pwd_modify_login_error);

                            pwdErrInfo = pwdErrInfo + "-" + device.getDeviceName() + "-" + channel.getName()
                                    + PlayConstantHelper.SPLIT_FLAG + error;
                            mView.get().notifyPlayResult(index, 1004, pwdErrInfo);
                        }
                    } else if (error == -1) {
                        String err = ProviderManager.getDMSSMainProvider().
                                getErrorStr(mView.get().getContextInfo(), error, "") + "-" + device.getDeviceName() + "-" + channel.getName()
                                + PlayConstantHelper.SPLIT_FLAG + error;
                        mView.get().notifyPlayResult(index, 1001, err);
                    }
                }
            } else {
                String err = mView.get().getContextInfo().getResources().getString(R.string.push_chn_not_exist)
                        + PlayConstantHelper.SPLIT_FLAG + error;
                mView.get().notifyPlayResult(index, 1001, err);
            }

        } else if (windowInfo.getWindowChannelInfo().getCameraParam() instanceof FileCamera) {
            // File playback reports success with no text; statuses other than the three failures
            // send nothing.
            if (statusType == PlayStatusType.eStreamPlayed) {
                mView.get().notifyPlayResult(index, 1000);
            } else if (statusType == PlayStatusType.ePlayFailed || statusType == PlayStatusType.eBadFile
                    || statusType == PlayStatusType.eStatusTimeOut) {
                String err = ProviderManager.getDMSSMainProvider().
                        getErrorStr(mView.get().getContextInfo(), error, "") + PlayConstantHelper.SPLIT_FLAG + error;
                mView.get().notifyPlayResult(index, 1001, err);
            }
        } else if (windowInfo.getWindowChannelInfo().getCameraParam() instanceof CloudPBCamera) {
            // Past eStreamPlayed, cloud playback looks only at the error. 11 gives code 1004 with
            // the preview_cloud_pwd_error text. 0, 7, 13 or 4 give the generic text with code
            // 1001. Any other error sends nothing.
            if (statusType == PlayStatusType.eStreamPlayed) {
                mView.get().notifyPlayResult(index, 1000, "");
            } else if (errorStr.equalsIgnoreCase("11")) {
                String pwdInfo = mView.get().getContextInfo().getResources().getString(R.string.preview_cloud_pwd_error)
                        + PlayConstantHelper.SPLIT_FLAG + error;
                mView.get().notifyPlayResult(index, 1004, pwdInfo);
            } else if (errorStr.equalsIgnoreCase("0") || errorStr.equalsIgnoreCase("7")
                    || errorStr.equalsIgnoreCase("13") || errorStr.equalsIgnoreCase("4")) {
                String err = ProviderManager.getDMSSMainProvider().
                        getErrorStr(mView.get().getContextInfo(), error, "") + PlayConstantHelper.SPLIT_FLAG + error;
                mView.get().notifyPlayResult(index, 1001, err);
            }
        }
    }
}

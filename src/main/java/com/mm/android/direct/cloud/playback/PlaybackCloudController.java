/*
 * Drives playback of one cloud recording in window 0 of a PlayWindow, turning button clicks into
 * pause, resume, restart, MP4 recording, sound and snapshot actions, and relaying player and
 * recording callbacks to a PlaybackCloudViewInterface. Password-protected playback goes through
 * CloudRecordController with a Handler that maps a connection failure to a player result. The
 * password dialog learns of outcomes through an EventBus event. The "startTime" flag stored on
 * window 0 when recording starts is read by both the record and the start/pause buttons, and
 * neither stops a recording in its first second.
 */
package com.mm.android.direct.cloud.playback;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.mm.Api.Time;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.cctv.playcontrol.PlayWindowControl;
import com.mm.android.direct.cloud.CloudRecord.CloudRecordController;
import com.mm.android.direct.cloud.cloudpwd.CloudPwdDialogFragment;
import com.mm.android.direct.cloud.helper.CloudPwdResultEvent;
import com.mm.android.direct.commonmodule.utility.SDCardUtil;
import com.mm.android.direct.commonmodule.utility.UIUtility;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.uc.IWindowComponent;
import com.mm.uc.IWindowListener;
import com.mm.uc.PlayWindow;

import org.greenrobot.eventbus.EventBus;

public class PlaybackCloudController extends PlayWindowControl implements
		View.OnClickListener {
	private int mCaptureMode = 0;

	private PlaybackCloudViewInterface mPlaybackCloudViewInterface;
	private String mDeviceSN;
	private CloudRecordController mCloudRecordController;
	
	public PlaybackCloudController(Context context, PlaybackCloudViewInterface playbackCloudViewInterface, String deviceSN)
	{
		mDeviceSN = deviceSN;
		mPlaybackCloudViewInterface = playbackCloudViewInterface;
		mCloudRecordController = new CloudRecordController();
		// Snapshot mode comes from the "dss_config" preferences and defaults to 0 when
		// "captureMode" was never saved; it is read once, so later changes apply only to a new
		// controller.
		mCaptureMode = context.getSharedPreferences("dss_config", Context.MODE_PRIVATE).getInt("captureMode", 0);
		// Registers this instance through the base class, so the overridden window callbacks below
		// are the ones reached.
		setCallBack(this);
	}

	public void setCloudRecordPlayWindow(PlayWindow playWindow){
		mCloudRecordController.setPlayWindow(playWindow);
	}

	@Override
	public void unInit(){
		// The cloud record controller is released before the base class tears down the window.
		mCloudRecordController.uninit();
		super.unInit();
	}

	public void onPlayCloudVideoByPwd(RecordInfo recordInfo, String pass){
		mPlaybackCloudViewInterface.onSetStartPlay();
		String strToken = ProviderManager.getAccountProvider().getLoginPassword();
		// With an empty login password the view has already been told playback is starting, but no
		// play request is made.
		if(!TextUtils.isEmpty(strToken)){
			mCloudRecordController.playCloudRecordByPwd( recordInfo, pass, mHander);
		}
	}
	public void stopAudio(){
		if (mIsSoundOn) {
			mPlayWindow.closeAllAudio();
			mIsSoundOn = false;
			mPlaybackCloudViewInterface.onAudioChange(mIsSoundOn);
		}
	}

	/**
	 * Reopens audio on window 0 only if the sound flag is still set, e.g. after playback was
	 * restarted.
	 */
	public void onCheckNeedOpenAudio() {
		if(mIsSoundOn){
			mPlayWindow.playAudio(0);
		}
	}

	public void onShowPwdDialog(FragmentManager fragmentManager, boolean hasInputPwd) {
		// A new dialog is built only when none exists or the old one is hidden, so repeated calls
		// never stack two visible dialogs.
		if (mCloudPwdDialogFragment == null || !mCloudPwdDialogFragment.isVisible()) {
			mCloudPwdDialogFragment = new CloudPwdDialogFragment();
			Bundle args = new Bundle();
			args.putString("devSN", mDeviceSN);
			args.putBoolean("hasInputPwd", hasInputPwd);
			mCloudPwdDialogFragment.setArguments(args);
			mCloudPwdDialogFragment.show(fragmentManager, "cloudPwdDialogFragment");
		}
	}

	public void onNotifyPwdDialog(int result) {
		// The result is posted only while the dialog is visible; otherwise it is dropped.
		if (mCloudPwdDialogFragment != null && mCloudPwdDialogFragment.isVisible()) {
			Bundle bundle = new Bundle();
			bundle.putInt("result", result);
			bundle.putString("IsResult", "IsResult");
			EventBus.getDefault().post(new CloudPwdResultEvent(bundle));
		}
	}

	@Override
	public void onClick(View v) {
		// Rapid repeated taps are ignored for every button.
		if (UIUtility.isFastDoubleClick()) {
			return ;
		}
		switch (v.getId()) {
			case R.id.playback_cloud_menu_start :
				if(mPlayWindow.getCamera(0) == null){
					return ;
				}
				// Status transitions: 0 pauses and reports 2, 2 resumes and reports 0, 1 asks the
				// view to start playback and reports 0; any other value reports the default 1.
				int preStatus = mPlayWindow.getPlayerStatus(0);
				int playStatus = 1;
				if (preStatus == 0) {
					mPlayWindow.pauseAsync(0);
					playStatus = 2;
					if(mPlayWindow.isRecording(0)){
						mPlaybackCloudViewInterface.onSetSeekBarState(true);
						// Pausing also ends an active recording and re-enables the seek bar.
						if (mPlayWindow.getFlag(0, "startTime") != null) {
							long recordStartTime = (long) mPlayWindow.getFlag(0, "startTime");
							long stopRecordTime = System.currentTimeMillis();
							// a recording shorter than one second is not stopped
							if (stopRecordTime - recordStartTime < 1000) {
								// The pause was already requested, so the view is told before
								// returning.
								mPlaybackCloudViewInterface.onPlayStatusChange(playStatus);
								return;
							}
						}
						stopRecord(0, 1);
					}
				} else if (preStatus == 2) {
					mPlayWindow.resumeAsync(0);
					playStatus = 0;
				} else if (preStatus == 1) {
					mPlaybackCloudViewInterface.onStartPlay();
					playStatus = 0;
				}
				mPlaybackCloudViewInterface.onPlayStatusChange(playStatus);
				break;
			case R.id.playback_cloud_menu_record :
			case R.id.playback_cloud_menu_record_hor :
				// The selected window is checked here, while the rest of the case works on window
				// 0.
				if(mPlayWindow.getPlayerStatus(mPlayWindow.getSelectedWindowIndex()) == 2){
					mPlaybackCloudViewInterface.showToastView(com.mm.android.playmodule.R.string.playback_stop_record_tips, Toast.LENGTH_SHORT);
				} else {
					if (mPlayWindow.isStreamPlayed(0)) {
						if (!mPlayWindow.isRecording(0)) {
							mPlaybackCloudViewInterface.onSetSeekBarState(false);
							String path = "";
							// A "door" source module saves clips under snapshot/door/video; any
							// other module uses snapshot/video on the SD card.
							if ("door".equals(mPlaybackCloudViewInterface.onGetSourceModule())) {
								path = SDCardUtil.getSDCardPath() + "/snapshot/door/video/";
							} else {
								path = SDCardUtil.getSDCardPath() + "/snapshot/video/";
							}
							startRecordMP4(0, path, 1);
							// The start time is stored after the request, and both stop paths
							// compare against it.
							mPlayWindow.addFlag(0, "startTime", System.currentTimeMillis());
						} else {
							mPlaybackCloudViewInterface.onSetSeekBarState(true);
							if (mPlayWindow.getFlag(0, "startTime") != null) {
								long recordStartTime = (long) mPlayWindow.getFlag(0, "startTime");
								long stopRecordTime = System.currentTimeMillis();
								// For example, a tap 600 ms after starting returns here and
								// recording continues.
								if (stopRecordTime - recordStartTime < 1000) {
									return;
								}
							}
							stopRecord(0, 1);
						}
					}
				}
				break;
			case R.id.playback_cloud_menu_sound :
				if (mPlayWindow.isStreamPlayed(0)) {
					switchAudio(0);
				}
				break;
			case R.id.playback_cloud_menu_capture :
			case R.id.playback_cloud_menu_capture_hor :
				// The source module is set before capture so the snapshot lands in the matching
				// folder.
				setSourceModule(mPlaybackCloudViewInterface.onGetSourceModule());
				if (mPlayWindow.isStreamPlayed(0)) {
					capture(mCaptureMode, 0);
				}
				break;
			case R.id.playback_cloud_back:
				mPlaybackCloudViewInterface.onExit();
				break;
		}
	}

	@Override
	public void onControlClick(int nWinIndex, IWindowListener.ControlType type) {
		// Both the refresh and replay controls restart playback through the view.
		if(type == IWindowListener.ControlType.Control_Reflash){
			mPlaybackCloudViewInterface.onStartPlay();
		} else if(type == IWindowListener.ControlType.Control_Replay){
			mPlaybackCloudViewInterface.onStartPlay();
		}
	}

	@Override
	public void onWindowSelected(int nWinIndex) {
		super.onWindowSelected(nWinIndex);
		mPlaybackCloudViewInterface.onWindowSelected();
	}

	@Override
	public void onSnapResult(boolean result, int errorCode) {
		if(!result){
			// errorCode is passed straight to showToastView, the same parameter that takes string
			// resource ids elsewhere.
			mPlaybackCloudViewInterface.showToastView(errorCode, Toast.LENGTH_SHORT);
		}
		if(result){
			mPlaybackCloudViewInterface.onSnapAnimator();
		}
	}
	
	@Override
	public void onRecordResult(int winIndex, boolean result, int errorCode) {
		if(!result){
			mPlaybackCloudViewInterface.showToastView(errorCode, Toast.LENGTH_SHORT);
			// The toast shows for any window, but seek bar and record state change only when the
			// reporting window is selected; the seek bar is disabled while recording.
			if(winIndex == mPlayWindow.getSelectedWindowIndex()){
				mPlaybackCloudViewInterface.onSetSeekBarState(true);
				mPlaybackCloudViewInterface.onUpdateRecordState(false);
			}
		} else {
			if(winIndex == mPlayWindow.getSelectedWindowIndex()){
				mPlaybackCloudViewInterface.onSetSeekBarState(false);
				mPlaybackCloudViewInterface.onUpdateRecordState(true);
			}
		}
	}

	@Override
	public void onRecordStop(int winIndex, int reason) {
		mPlaybackCloudViewInterface.onUpdateRecordState(false);
		// Any nonzero stop reason is reported as a full SD card.
		if(reason != 0){
			mPlaybackCloudViewInterface.showToastView(R.string.common_msg_sdcard_full, Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void onAudioChange(boolean isSoundOn) {
	 	mPlaybackCloudViewInterface.onAudioChange(isSoundOn);
	}

	@Override
	public void onPlayerResult(int winIndex, int result, int errType) {
		LogHelper.d("blue", "onPlayerResult"+"winIndex"+winIndex+ "code"+ result+"type"+errType, null);
		mPlaybackCloudViewInterface.onPlayerResult(winIndex, result, errType);
	}

	@Override
	public void onStreamPlayed(int winIndex) {
		mPlaybackCloudViewInterface.onStreamPlayed(winIndex);
	}

	@Override
	public void onPlayerTime(int winIndex, Time time) {
		LogHelper.d("blue", "onPlayerTime"+"winIndex: "+winIndex+ "Time: "+time.toString(), null);
		mPlaybackCloudViewInterface.onPlayerTime(winIndex, time);
	}

	@Override
	public void onPlayFinished(int winIndex) {
		mPlaybackCloudViewInterface.onPlayFinished(winIndex);
	}
	/**
	 * Built with the no-argument Handler constructor, so messages run on the thread that created
	 * this controller.
	 */
	private Handler mHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
				// Only -99 is handled, reported to the view as window 0 with result and type -1;
				// other codes are ignored.
				case -99:
					LogHelper.d("blue", "Connect error", null);
					mPlaybackCloudViewInterface.onPlayerResult(0, -1, -1);
					break;
				default:
					break;
			}
		}
	};

	private CloudPwdDialogFragment mCloudPwdDialogFragment;
	@Override
	public boolean onWindowDBClick(int nWinIndex, int nType) {
		boolean isMaxWindow = false;
		LogHelper.d("blue", "onWindowDBClick", null);
		// A window zoomed beyond 1.0 is reset to normal scale and its toolbar flash stopped; true
		// is returned only in that case.
		if(mPlayWindow.getScale(nWinIndex) > 1.0f){
			LogHelper.d("blue", "onWindowDBClick true", null);
			mPlayWindow.setIdentity(nWinIndex);
			mPlayWindow.stopToolbarBtnFlash(nWinIndex, 0, IWindowComponent.FlashMode.Normal);
			isMaxWindow = true;
		}else {
			LogHelper.d("blue", "onWindowDBClick false", null);
		}
		return isMaxWindow;
	}

}

/*
 * Opens playback of stored pictures for one channel and time span, drives a
 * PlaybackPictureManager, and passes its callbacks on to the view. openPlaybackPic reads the
 * bundle, finds the device and channel through the model, and builds a new manager with this
 * presenter as its callback. It then picks a snapshot directory and asks the model to start
 * playback. The manager reports back through startShowPicture, showPicture, changeProgress,
 * setProgressTime, onplayStateChange, notifyError and onFinish, which set the flags mIsOpened,
 * mIsRefresh and mIsPlayFinished. Those flags gate playOrPause, seekAction and snapShot, and
 * getCurState maps them to a WinState.
 */
package com.mm.android.playmodule.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Pair;

import com.cloud.db.entity.ChannelEntity;
import com.company.NetSDK.NET_TIME;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.FileUtils;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.constract.PlaybackPictureConstract;
import com.mm.android.playmodule.mvp.model.IPlaybackPictureModle;
import com.mm.android.playmodule.mvp.model.PlaybackPictureModel;
import com.mm.android.playmodule.playback.image.PlaybackPictureCallBack;
import com.mm.android.playmodule.playback.image.PlaybackPictureManager;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.db.Channel;
import com.mm.db.ChannelManager;
import com.mm.db.Device;
import com.mm.logic.utility.TimeUtils;

import java.util.ArrayList;
import java.util.Date;

public class PlaybackPicturePresenter<T extends PlaybackPictureConstract.View, M extends IPlaybackPictureModle> extends
		BasePresenter<T> implements PlaybackPictureConstract.Presenter, PlaybackPictureCallBack{

	/**
	 * Snapshot directories under the SD card root; close(false) empties only TEMP_PATH, never
	 * ALARMBOX_PATH.
	 */
	private static final String TEMP_PATH = SDCardUtil.getSDCardPath() + "/snapshot/playback/";
	private static final String ALARMBOX_PATH = SDCardUtil.getSDCardPath() + "/snapshot/alarmboxplayback/";

	protected PlayHelper.PlayDeviceType mPlayDeviceType = PlayHelper.PlayDeviceType.common;

	private Bundle mBundle;
	private Bitmap mCurrentBitmap;
	PlaybackPictureManager mPicManager;
	private NET_TIME mStarTime;
	private NET_TIME mEndTime;
	boolean mIsFullScreen = true;
    private boolean mIsOpened = false;
	private boolean mIsRefresh = false;
	private boolean mIsPlayFinished = false;	//回放结束位置
	private boolean mIsPlaying = false;			//是否在播放
	private int mChooseId = 0;  //当前选中窗口

	/**
	 * getCurState returns playFinish before refresh, and notOpen when neither flag is set.
	 */
	public enum WinState {
		refresh,			//刷新
		playFinish,			//停止播放
		notOpen				//未开启
	}

	Context mContext = ProviderManager.getAppProvider().getAppContext();
	/**
	 * The model is always a PlaybackPictureModel, whatever M is declared as.
	 */
	protected M mModel = (M) new PlaybackPictureModel();

    public PlaybackPicturePresenter(T view) {
        super(view);
    }

	public void setPlayDeviceType(PlayHelper.PlayDeviceType deviceType) {
		mPlayDeviceType = deviceType;
	}

	public PlayHelper.PlayDeviceType getPlayDeviceType() {
		return mPlayDeviceType;
	}

    @Override
    public void dispatchIntentData(Intent intent) {

    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        openPlaybackPic(bundle);
    }

	@Override
	public Bitmap getCurBitmap() {
		return mCurrentBitmap;
	}

	@Override
	public boolean isPlaying() {
		return mIsPlaying;
	}

	@Override
	public void openPlaybackPic(Bundle bundle) {
        if (bundle == null || bundle.isEmpty()) {
			return;
		}

		// If both push flags are set, alarmbox_push wins because it is applied second. Neither
		// flag resets the type, so a push type set by an earlier call stays in force.
		boolean isPushEvent = bundle.getBoolean("isPushEvent", false);
		if (isPushEvent) {
			setPlayDeviceType(PlayHelper.PlayDeviceType.common_push);
		}

		boolean isAlarmBoxPush = bundle.getBoolean("isAlarmBoxPushEvent", false);
		if (isAlarmBoxPush) {
			setPlayDeviceType(PlayHelper.PlayDeviceType.alarmbox_push);
		}

        // The view drops its reference before the bitmap is recycled, so it is never left holding
        // a recycled bitmap.
        mBundle = bundle;
        if (mCurrentBitmap != null) {
			mView.get().updatePicView(null);
			mCurrentBitmap.recycle();
			mCurrentBitmap = null;
		}

		NET_TIME startTime;
		NET_TIME endTime;
		// A missing channel id returns here, after the bundle has been stored and the old picture
		// cleared.
		int channelId = bundle.getInt("channelId", -1);
		if (channelId == -1) {
			return;
		}

		Date startTimeStr = (Date)bundle.getSerializable("startTime");
		Date endTimeStr = (Date)bundle.getSerializable("endTime");

		// Without a Date, start and end share one year, month and day taken from separate ints,
		// and any missing key becomes 0.
		if(startTimeStr == null) {
			int year = bundle.getInt("year", 0);
			int month = bundle.getInt("month", 0);
			int day = bundle.getInt("day", 0);
			int sHour = bundle.getInt("startHour", 0);
			int sMinute = bundle.getInt("startMinute", 0);
			int sSecond = bundle.getInt("startSecond", 0);
			int eHour = bundle.getInt("endHour", 0);
			int eMinute = bundle.getInt("endMinute", 0);
			int eSecond = bundle.getInt("endSecond", 0);
			startTime = new NET_TIME();
			startTime.dwYear = year;
			startTime.dwMonth = month;
			startTime.dwDay = day;
			startTime.dwHour = sHour;
			startTime.dwMinute = sMinute;
			startTime.dwSecond = sSecond;

			endTime = new NET_TIME();
			endTime.dwYear = year;
			endTime.dwMonth = month;
			endTime.dwDay = day;
			endTime.dwHour = eHour;
			endTime.dwMinute = eMinute;
			endTime.dwSecond = eSecond;
		} else {
			startTime = TimeUtils.Date2NetTime(startTimeStr);
			endTime = TimeUtils.Date2NetTime(endTimeStr);
		}


		//判断该通道是否存在. 兼容ipc的push
		Device device;
		// Ids from 1000000 up name channel entities offset by 1000000. For example, 1000005 looks
		// up entity 5, then its device by serial number.
		if (channelId >= 1000000) {
			ChannelEntity ce = mModel.getChannelEntityById(channelId - 1000000);
			device = null;
			if (ce != null && mModel.getDeviceEntity(ce.getDeviceSN()) != null) {
				device = mModel.getDeviceEntity(ce.getDeviceSN()).toDevice();
			}
		} else {
			device = mModel.getDeviceByChannelId(channelId);
		}
		if (device == null) {
			mView.get().showToastInfo(R.string.push_chn_not_exist, 0);
			return;
		}

		Channel channel;
		if (channelId >= 1000000) {
			// For offset ids the device check above has already returned unless this entity was
			// found.
			channel = mModel.getChannelEntityById(channelId - 1000000).toChannel();
		} else {
			channel = mModel.getChannelById(channelId);
		}
		if (channel == null) {
			mView.get().showToastInfo(R.string.push_chn_not_exist, 0);
			return;
		}

		int channelNum = channel.getNum();
		mStarTime = startTime;
		mEndTime = endTime;

		//初始化参数
		mPicManager = new PlaybackPictureManager();
		mPicManager.setCallback(this);

		// Alarm box pushes use their own directory plus a key path; every other type saves to
		// TEMP_PATH.
		if (mPlayDeviceType == PlayHelper.PlayDeviceType.alarmbox_push) {
			mPicManager.setBaseFilePath(ALARMBOX_PATH);
			mPicManager.setKeyPath(ProviderManager.getDMSSMainProvider().getAlarmboxFileKeyPath());
		} else {
			mPicManager.setBaseFilePath(TEMP_PATH);
		}

		//查询
		mView.get().showProgressDialog(R.string.common_msg_connecting,false);
		mModel.playPictures(mPicManager, device, channelNum, startTime, endTime);
	}

	@Override
	public boolean isFullScreenMode() {
		return mIsFullScreen;
	}

	@Override
	public void playOrPause() {
		//设置当前播放结束为false
		mIsPlayFinished = false;
		if (null != mPicManager && mIsOpened) {
			mPicManager.playOrPause();
		}
	}

	@Override
	public void stop() {
		if (mPicManager != null) {
			mPicManager.stopDownLoadAndShowPictures();
		}
		// The bundle and times are kept so replay can reopen. The refresh flag makes getCurState
		// return refresh and blocks snapShot.
		mIsRefresh = true;
		mCurrentBitmap = null;
		mView.get().resetUI(false);
        mView.get().hideProgressDialog();
	}

	@Override
	public void close(boolean isChangeTime) {
		// true only stops playback. false tears everything down: times, bundle, open state, bitmap
		// and the TEMP_PATH files.
		if (isChangeTime) {
			stop();
		} else {
			if (mPicManager != null) {
				mPicManager.stopDownLoadAndShowPictures();
			}
			mStarTime = null;
			mEndTime = null;
			mBundle = null;
			mIsOpened = false;
			mIsRefresh = false;
			recycleRes();
			mView.get().resetUI(true);
            mView.get().hideProgressDialog();
			FileUtils.deleteFilesOfDirectory(TEMP_PATH);
		}
	}

	@Override
	public void replay() {
		// After close(false) mBundle is null, so openPlaybackPic returns at once.
		dispatchBundleData(mBundle);
	}

	private void recycleRes() {
		if (mCurrentBitmap != null) {
			mView.get().updatePicView(null);
			mCurrentBitmap.recycle();
			mCurrentBitmap = null;
		}
	}

	@Override
	public void unInit() {
		//销毁 清空回调
		if (mPicManager != null) {
			mPicManager.setCallback(null);
			mPicManager.unInit();
		}
	}

	@Override
	public void snapShot() {
		if (null != mPicManager) {
			// Snapshots are taken only while a stream is opened, not finished and not stopped for
			// refresh.
			if (mIsOpened && (!mIsPlayFinished && !mIsRefresh)) {
				if(!mPicManager.savePicture()) {
					mView.get().showToastInfo(R.string.preview_snapshot_failed, 0);
				} else {
					mView.get().showSnapShotView(mPicManager.getSnapPath());
				}
			}
		}
	}

	@Override
	public int getSelectedIndex() {
		return mChooseId;
	}

	@Override
	public int updateSelectedIndex(int id) {
		mChooseId = id;
		return mChooseId;
	}

	@Override
	public WinState getCurState() {
		// For example, if both mIsPlayFinished and mIsRefresh are true, the result is playFinish.
		return mIsPlayFinished ? WinState.playFinish : mIsRefresh ? WinState.refresh : WinState.notOpen;
	}

    @Override
    public boolean isOpened() {
        return mIsOpened;
    }

    @Override
    public void zoomAction(boolean isZoomIn) {
		// Window ids are 1-based here: 0 means none selected, and the view gets mChooseId - 1.
		if(mChooseId == 0) {
			return;
		}

		mView.get().zoomView(isZoomIn, mChooseId - 1);
    }

	@Override
	public void switchWinModeAction() {
		//切换窗口显示模式
		mIsFullScreen = !mIsFullScreen;
		mView.get().resertViewSize(-1);
	}

	@Override
	public NET_TIME getStartTime() {
		return mStarTime;
	}

    @Override
    public void seekAction(int time) {
        if(mIsOpened && mPicManager != null) {
            mPicManager.seekBar(time);
        }
    }

    private void showBitmap(String path) {
        // If no bitmap can be made from the path, the view is not updated.
        mCurrentBitmap = PlayHelper.createBitmap(path);
        if(mCurrentBitmap != null) {
            mView.get().showPic(mCurrentBitmap, mIsFullScreen);
        }
    }

	//刷新进度条时间段
	@Override
	public void setProgressTime(ArrayList<Pair<NET_TIME, NET_TIME>> timeArray) {
        mView.get().updateSeekbar(mStarTime, mEndTime, timeArray);
	}

	@Override
	public void notifyError(int code, int errorCode) {
		//修改播放状态
		if(6 == code){
			// Code 6 matches the code onFinish reports, so both paths mark playback as finished.
			mIsPlayFinished = true;
		}
        mView.get().notifyPlayResult(code, errorCode, "");
	}

	@Override
	public void showPicture(String path) {
		//显示图片
		showBitmap(path);
	}

	@Override
	public void changeProgress(int id, NET_TIME currentPlayTime) {
        mView.get().updateProgress(currentPlayTime);
	}

	@Override
	public void startShowPicture(Device device, int channelNum) {
		//开始显示图片  隐藏进度ProgressDialog
		mIsOpened = true;
		mIsRefresh = false;
        mView.get().hideProgressDialog();
		if(null != device){
			//修改底部工具栏title
			String str;
			//兼容ipc的push
			if (device.getId() >= 1000000) {
				ChannelEntity ce = mModel.getChanneEntity(device.getIp(), channelNum);
				if (ce == null) {
					return;
				}
				str = device.getDeviceName() + "-" + ce.getName();
			} else {
				Channel ch = ChannelManager.instance().getChannelByDIDAndNum(device.getId(), channelNum);
				if (ch == null) {
					return;
				}
				str = device.getDeviceName() + "-" + ch.getName();
			}
            mIsPlayFinished = false;
            mView.get().notifyPlayResult(0, 0, str);
		}
	}
	
	@Override
	public void onFinish() {
        // The progress is moved back to the start time and the end is reported with code 6.
        mView.get().updateProgress(mStarTime);
        mView.get().notifyPlayResult(6, 0, "");
        mIsPlayFinished = true;
	}

	@Override
	public void onplayStateChange(boolean isPlay) {
		// isPlaying reads this mirror of the manager's play state.
		mIsPlaying = isPlay;
		mView.get().updatePlayBtn(isPlay);
	}
}

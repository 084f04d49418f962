/*
 * Shows picture playback as one large source picture and three small gesture windows, with a
 * portrait control bar and a landscape control bar that share one presenter. initView reads the
 * screen size to set mIsPortrait, wires up the views, then changeScreenConfig works out the window
 * sizes and resizes the source (index -1) and each small window through resertViewSize. The
 * presenter pushes results back through the view callbacks, and several of them post their work
 * with runOnUiThread. The presenter's selected index is 1-based for the small windows, and 0
 * refers to none of them. Lifecycle calls stop, close and uninitialise the presenter in turn.
 */
package com.mm.android.playphone.playback.image;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.company.NetSDK.NET_TIME;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.AnimatorUtil;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.CornerRectImageView;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.constract.PlaybackPictureConstract;
import com.mm.android.playmodule.mvp.presenter.PlaybackPicturePresenter;
import com.mm.android.playmodule.views.GestureImageView;
import com.mm.android.playmodule.views.popwindow.PopWindowFactory;
import com.mm.android.playphone.playback.image.controlviews.PicPBBottomControlView;
import com.mm.android.playphone.playback.image.controlviews.land.PicPBBottomControlViewHor;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;

public class PlaybackPicureFragment<T extends PlaybackPicturePresenter> extends BaseMvpFragment<T>
		implements PlaybackPictureConstract.View,
		View.OnClickListener,GestureImageView.OnGestureClickListener {
	/**
	 * Number of small windows, which also bounds every loop over them. PARENTIDS and VIEWIDS line
	 * up by index with mGestureLayout and mGestureView, whose literal size of 3 must match this
	 * count.
	 */
	private static final int WINDOWCOUNT = 3;
	private static final int[] PARENTIDS = { R.id.gesture1_parent,
			R.id.gesture2_parent, R.id.gesture3_parent };
	private static final int[] VIEWIDS = { R.id.gesture1, R.id.gesture2,
			R.id.gesture3 };

	private LinearLayout mSourceLayout;
	private ImageView mSourceView;
	private GestureImageView mSourceImg;
	private TextView mSmartPicText;
	private LinearLayout[] mGestureLayout = new LinearLayout[3];
	private GestureImageView[] mGestureView = new GestureImageView[3];
	/**
	 * Size in pixels of one small window, set by changeScreenConfig; in full-screen mode the
	 * source area uses twice each value.
	 */
	private int mPictureWidth;
	private int mPictureHeight;
	private CornerRectImageView mSnapPicture;
	private PopWindowFactory mPopFactory;
	PicPBBottomControlView mBottomControlView;
	PicPBBottomControlViewHor mLandBottomControlView;

	/**
	 * Set in initView from the display metrics and again in onConfigurationChanged; it chooses the
	 * sizing branch and which control bar is visible.
	 */
	boolean mIsPortrait;

	/**
	 * Arguments are attached only when non-null; initData later reads them and passes them to the
	 * presenter.
	 */
	public static PlaybackPicureFragment newInstance(Bundle data) {
		PlaybackPicureFragment fragment = new PlaybackPicureFragment<>();
		if (null != data) {
			fragment.setArguments(data);
		}
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
							 @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.play_playback_pic_fragment,
				container, false);
		return view;
	}

	@Override
	protected void initView(View view) {
		mPopFactory = new PopWindowFactory();

		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;

		// For example 1080x1920 gives portrait, and a square display also counts as portrait.
		mIsPortrait = screenWidth <= screenHeight; // 横竖屏需正确判断，需要屏幕宽度小于或等于屏幕高度
		initSmartView(view);
		initControlView(view);
		initSnapPicture(view);
		// Runs last because it reads both control bars and resizes every window, so the views must
		// already be looked up and wired.
		changeScreenConfig();
	}

	@Override
	public void onResume() {
		/* 强制刷新界面重绘 */
		mSourceView.invalidate();
		mSourceImg.invalidate();
		super.onResume();
	}

	@Override
	public void onStop() {
		// Stops playback only once a window has been opened; closing the window and uninitialising
		// the presenter follow later, in onDestroyView and onDestroy.
		if (mPresenter.getCurState() != PlaybackPicturePresenter.WinState.notOpen) {
			mPresenter.stop();
		}
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		mPresenter.close(false);
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		mPresenter.unInit();
		super.onDestroy();
	}

	/**
	 * Both bars get the same presenter, popup factory and root anchor; changeScreenConfig shows
	 * one bar and hides the other by orientation.
	 */
	private void initControlView(View view) {
		View rootView = view.findViewById(R.id.root);

		mBottomControlView = (PicPBBottomControlView) view
				.findViewById(R.id.bottom_control_view);
		mBottomControlView.initPresenter(mPresenter);
		mBottomControlView.initSeekPop(getActivity(),mPopFactory,rootView);

		mLandBottomControlView = (PicPBBottomControlViewHor) view
				.findViewById(R.id.land_bottom_control_view);
		mLandBottomControlView.initPresenter(mPresenter);
		mLandBottomControlView.initSeekPop(getActivity(),mPopFactory,rootView);
	}

	private void initSnapPicture(View view) {
		mSnapPicture = (CornerRectImageView)view.findViewById(R.id.snap_picture);
		mSnapPicture.setVisibility(View.INVISIBLE);
		// On ACTION_DOWN this stops the save animation, restores full opacity and opens the local
		// file page. It returns true for every event, so no touch on the thumbnail reaches the
		// views behind it.
		mSnapPicture.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						AnimatorUtil.stopSaveFileAnimator();
						mSnapPicture.setAlpha(1.0f);
						ProviderManager.getDMSSCompatibleProvider().goLocalFilePage(getActivity(), false);
						break;
					default:
						break;
				}
				// 消费所有触摸事件
				return true;
			}
		});
	}

	/**
	 * Recomputes the small-window size for the current mIsPortrait, switches fullscreen flags and
	 * control bars to match, then resizes the source and all three windows.
	 */
	private void changeScreenConfig() {
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;

		// Pixels taken off the portrait window height in both of its cases.
		final int offset = 50;

		/* 用于切换横竖屏带来的屏幕长度发生改变刷新使用 */
		if (null != getResources()) {
			if (mIsPortrait) // 竖屏时，界面播放窗口高度
			{
				getActivity().getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				// Example: 1080x1920 with title 144, control bar 120 and menu 150 gives realHeight
				// 1506 and width 540. Since 1506 > 1080 the height is 540 - 50 = 490. If
				// realHeight were 1000, the height would be 1000 / 2 - 50 = 450.
				int realHeight = screenHeight
						- getResources().getDimensionPixelOffset(
								R.dimen.common_title_height)
						- getResources().getDimensionPixelOffset(
								R.dimen.playback_controlbar_height)
						- getResources().getDimensionPixelOffset(
								R.dimen.common_menu_height);
				mPictureWidth = screenWidth / 2;
				mPictureHeight = realHeight > screenWidth ? mPictureWidth
						- offset : realHeight / 2
						- offset; // 播放窗口的宽度和播放区域的高度进行等比例绘制
				mLandBottomControlView.setVisibility(View.GONE);
				mBottomControlView.setVisibility(View.VISIBLE);
			}
			else // 横屏时，界面播放窗口高度
			{
				getActivity().getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				// Division binds before subtraction. Example: a 1920x1080 screen with a text
				// height of 60 gives 540 - 30 = 510 high and 960 wide.
				mPictureHeight = screenHeight
						/ 2
						- getResources().getDimensionPixelOffset(
								R.dimen.playback_picture_text_height)
						/ 2; //减去文字显示高度
				mPictureWidth = screenWidth / 2; // 播放窗口的宽度和播放区域的高度进行等比例绘制
				mLandBottomControlView.setVisibility(View.VISIBLE);
				mBottomControlView.setVisibility(View.GONE);
				mLandBottomControlView.showControlView();
			}
		}

		// Index -1 resizes the source area and indexes 0 to 2 resize the small windows.
		for (int i = -1; i < WINDOWCOUNT; i++) {
			resertViewSize(i);
		}
	}

	private void initSmartView(View view) {
		mSourceLayout = (LinearLayout) view.findViewById(R.id.source_parent);
		mSourceLayout.setBackgroundResource(R.drawable.livepreview_body_videobg_n);

		mSourceView = (ImageView) view.findViewById(R.id.source);
		mSourceView.setOnClickListener(this);

		// Push device types start with an empty source picture; initData repeats this after the
		// bundle is dispatched.
		if (mPresenter.getPlayDeviceType().equals(PlayHelper.PlayDeviceType.alarmbox_push)
				|| mPresenter.getPlayDeviceType().equals(
						PlayHelper.PlayDeviceType.common_push)) {
			mSourceView.setImageBitmap(null);
		}

		mSourceImg = (GestureImageView) view.findViewById(R.id.source_img);
		mSourceImg.setOnGestureClickListener(this);

		RelativeLayout textBackLayout = (RelativeLayout) view.findViewById(R.id.smartpic_text_back);
		mSmartPicText = (TextView) textBackLayout.findViewById(R.id.smartpic_text);

		// Each small window's parent layout and gesture view route clicks to this fragment, which
		// tells them apart by id in onClick.
		for (int i = 0; i < WINDOWCOUNT; i++) {
			mGestureLayout[i] = (LinearLayout) view
					.findViewById(PARENTIDS[i]);
			mGestureLayout[i].setOnClickListener(this);

			mGestureView[i] = (GestureImageView) view.findViewById(VIEWIDS[i]);
			mGestureView[i].setOnGestureClickListener(this);
			resertViewSize(i);
		}
		resertViewSize(-1);
	}


	/**
	 * 显示图片/面板
	 *
	 * @param isShow
	 */
	private void showImg(boolean isShow) {
		if (isShow) {
			mSourceImg.setVisibility(View.VISIBLE);
			mSourceView.setVisibility(View.GONE);
		} else {
			mSourceImg.setVisibility(View.GONE);
			mSourceView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Index -1 sizes the source area; 0 to 2 size one small window. Each inner view is 4 px
	 * smaller than its parent in both dimensions, so a 540 px parent in full screen becomes 1080
	 * with a 1076 px view. In full screen the source takes twice the picture size and the small
	 * windows are hidden.
	 */
	@Override
	public void resertViewSize(int index) {
		if (index == -1) {
			Bitmap curBitmap = mPresenter.getCurBitmap();

			RelativeLayout.LayoutParams parentLp = (RelativeLayout.LayoutParams) mSourceLayout
					.getLayoutParams();
			LinearLayout.LayoutParams viewLp = (LinearLayout.LayoutParams) mSourceView
					.getLayoutParams();
			if (mPresenter.isFullScreenMode()) // 全屏
			{
				parentLp.width = mPictureWidth * 2;
				parentLp.height = mPictureHeight * 2;
				mSourceLayout.setLayoutParams(parentLp);
				viewLp.width = parentLp.width - 4;
				viewLp.height = parentLp.height - 4;

				if (curBitmap != null) {
					// Both views are cleared first, and the bitmap is set again only if it is not
					// recycled, so a recycled bitmap is never left attached.
					mSourceView.setImageBitmap(null);
					mSourceImg.setBitmap(null);
					if (!curBitmap.isRecycled()) {
						mSourceView.setImageBitmap(curBitmap);
						mSourceImg.setBitmap(curBitmap);
					}
				}
				for (int i = 0; i < WINDOWCOUNT; i++) {
					mGestureLayout[i].setVisibility(View.GONE);
					mGestureView[i].setVisibility(View.GONE);
				}
			}
			else // 非全屏模式
			{
				parentLp.width = mPictureWidth;
				parentLp.height = mPictureHeight;
				mSourceLayout.setLayoutParams(parentLp);
				viewLp.width = parentLp.width - 4;
				viewLp.height = parentLp.height - 4;

				if (curBitmap != null) {
					mSourceView.setImageBitmap(null);
					mSourceImg.setBitmap(null);
					if (!curBitmap.isRecycled()) {
						mSourceView.setImageBitmap(curBitmap);
						mSourceImg.setBitmap(curBitmap);
						// Only the windowed branch switches to the gesture image; the full-screen
						// branch leaves the current visibility alone.
						showImg(true);
					}
				}
				for (int i = 0; i < WINDOWCOUNT; i++) {
					mGestureLayout[i].setVisibility(View.VISIBLE);
					mGestureView[i].setVisibility(View.VISIBLE);
					if (null != curBitmap && !curBitmap.isRecycled()) {
						mGestureView[i].setBitmap(curBitmap);
						if (getResources() != null) {
							mGestureView[i].setBackgroundColor(getResources()
									.getColor(R.color.black));
						}

					}
				}
			}
			mSourceView.setLayoutParams(viewLp);
			mSourceView.setScaleType(ImageView.ScaleType.CENTER);

			// Bounds adjust to the picture only while a usable bitmap is shown; the placeholder
			// icons stay centred without it.
			if (null != curBitmap && !curBitmap.isRecycled()) {
				mSourceView.setAdjustViewBounds(true);
			} else {
				mSourceView.setAdjustViewBounds(false);
			}

			mSourceView.invalidate();
		} else { // 三个窗口大小的调整
			RelativeLayout.LayoutParams parentLp = (RelativeLayout.LayoutParams) mGestureLayout[index]
					.getLayoutParams();
			LinearLayout.LayoutParams viewLp = (LinearLayout.LayoutParams) mGestureView[index]
					.getLayoutParams();

			parentLp.width = mPictureWidth;
			parentLp.height = mPictureHeight;
			mGestureLayout[index].setLayoutParams(parentLp);
			viewLp.width = parentLp.width - 4;
			viewLp.height = parentLp.height - 4;
			mGestureView[index].setLayoutParams(viewLp);
			// In full screen the window keeps whatever visibility it has, which the -1 branch sets
			// to hidden.
			if (!mPresenter.isFullScreenMode()) {
				mGestureLayout[index].setVisibility(View.VISIBLE);
				mGestureView[index].setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * The bitmap must be non-null, since isRecycled is called on it directly. In full-screen mode
	 * only the source picture is updated.
	 */
	@Override
	public void showPic(final Bitmap bitmap, final boolean isFullScreen) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mSourceLayout.invalidate();
				if (!bitmap.isRecycled()) {
					mSourceView.setImageBitmap(bitmap);
					mSourceImg.setBitmap(bitmap);
					showImg(true);
				}
				mSourceView
						.setBackgroundResource(R.drawable.livepreview_body_videobg_n);
				mSourceView.setAdjustViewBounds(true);

				if (!isFullScreen) {
					for (int i = 0; i < WINDOWCOUNT; i++) {
						if (!bitmap.isRecycled()) {
							mGestureView[i].setBitmap(bitmap);
							mGestureView[i]
									.setBackgroundResource(R.drawable.livepreview_body_videobg_n);
						}
					}
				}
			}
		});
	}


	/**
	 * Both bars get the same range and covered segments, so whichever one is shown after a
	 * rotation is current. Unlike showPic, this runs on the calling thread.
	 */
	@Override
	public void updateSeekbar(NET_TIME btime, NET_TIME etime,
                              ArrayList<Pair<NET_TIME, NET_TIME>> coverList) {
		mBottomControlView.updataSeekBar(btime,etime,coverList);
		mLandBottomControlView.updataSeekBar(btime,etime,coverList);
	}

	@Override
	public void notifyPlayResult(final int type, final int errorId, final String info) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				switch (type) {
					case 0:
						mSmartPicText.setText(info);
						break;
					case 1:
						showToastInfo(R.string.pb_no_record, Toast.LENGTH_SHORT);
						mPresenter.close(false);
						break;
					case 2:
						showToastInfo(R.string.local_file_clould_download_failed, Toast.LENGTH_SHORT);
						mPresenter.close(true);
						break;
					case 3: {
						// The provider turns errorId into display text for the toast.
						String errorDetail = ProviderManager.getDMSSMainProvider().getErrorStr(getActivity(), errorId, "");
						showToastInfo(errorDetail, Toast.LENGTH_SHORT);
						mPresenter.close(true);
						break;
					}
					case 4:
						mPresenter.close(false);
						mSmartPicText.setText(R.string.push_chn_not_exist);
						break;
					case 5:
						mPresenter.close(true);
						mSmartPicText.setText(R.string.dev_state_disconnected);
						break;
					case 6:
						resetUI(false);
						break;
					case 7:
						mPresenter.close(false);
						mSmartPicText.setText(R.string.common_msg_no_permission);
						break;
					default:
						break;
				}
			}
		});
	}

	@Override
	public void updateProgress(NET_TIME netTime) {
		mBottomControlView.updateProgress(netTime);
		mLandBottomControlView.updateProgress(netTime);
	}

	@Override
	public void updatePlayBtn(final boolean isPlayed) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mBottomControlView.updatePlayState(isPlayed);
				mLandBottomControlView.updatePlayState(isPlayed);
			}
		});
	}

	@Override
	protected void initPresenter() {
		// Unchecked cast of a raw presenter to the type parameter T.
		mPresenter = (T) new PlaybackPicturePresenter<>(this);
	}

	@Override
	protected void initData() {
		// An empty or missing bundle leaves the presenter without data. Push device types also put
		// both bars into restricted mode.
		Bundle bundle = getArguments();
		if (null != bundle && !bundle.isEmpty()) {
			mPresenter.dispatchBundleData(bundle);

			if (mPresenter.getPlayDeviceType() == PlayHelper.PlayDeviceType.alarmbox_push
					|| mPresenter.getPlayDeviceType() == PlayHelper.PlayDeviceType.common_push) {
				mSourceView.setImageBitmap(null);
				mBottomControlView.change2RestrictMode();
				mLandBottomControlView.change2RestrictMode();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 120:
				// Only a confirmed result with non-empty extras reaches the presenter.
				if (resultCode == Activity.RESULT_OK) {
					Bundle bundle = data.getExtras();
					if (null != bundle && !bundle.isEmpty()) {
						// The same dispatch path as initData, so a result here reconfigures the
						// presenter just as the fragment arguments do.
						mPresenter.dispatchBundleData(bundle);
					}
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Orientations other than landscape or portrait leave mIsPortrait unchanged, but the sizes
		// are still recomputed.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) // 横屏判断
		{
			mIsPortrait = false;
		}
		else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) // 竖屏判断
		{
			mIsPortrait = true;
		}

		// 切换屏幕横竖屏之后，需要重新计算播放窗口大小并刷新
		changeScreenConfig();
	}

	@Override
	public void onClick(View view) {
		// Clicks that UIUtils.isFastDoubleClick(200L) flags are dropped before any dispatch.
		if(UIUtils.isFastDoubleClick(200L)){
			return;
		}
		int id = view.getId();
		// On the source view: playFinish toggles playback, refresh replays, and otherwise an
		// ImageView click opens the device list unless the device is a push type or already
		// opened. A small window's parent layout is not an ImageView, so it falls through to
		// selection.
		if (id == R.id.source || id == R.id.gesture1_parent
				|| id == R.id.gesture2_parent || id == R.id.gesture3_parent) {
			if (id == R.id.source
					&& mPresenter.getCurState() == PlaybackPicturePresenter.WinState.playFinish) {// 播放完成单击图标开始回放
				mPresenter.playOrPause();
				//处理横屏点击的时候显示控制台，然后停止重绘，等待下次点击重绘，
				if (!mIsPortrait){
					mLandBottomControlView.autoHideControlView();
				}
			} else if (id == R.id.source
					&& mPresenter.getCurState() == PlaybackPicturePresenter.WinState.refresh) {
				mPresenter.replay();
			} else if (view instanceof  ImageView) {
				if (mPresenter.getPlayDeviceType() == PlayHelper.PlayDeviceType.alarmbox_push
						|| mPresenter.getPlayDeviceType() == PlayHelper.PlayDeviceType.common_push
						|| mPresenter.isOpened()) {
					return;
				}
				openDeviceList();
			} else {
				updateSelectedView(view, false);
			}
		} else if (id == R.id.gesture1 || id == R.id.gesture2
				|| id == R.id.gesture3 || id == R.id.source_img) {
			updateSelectedView(view, true);
		}
	}

	/**
	 * Matches the clicked view against the parent layouts, or against the gesture views when
	 * isSmartView is true. Example: clicking window 2 while index 1 is selected highlights layout
	 * 1, resets layout 0 and stores index 2. A source_img click matches none of them and only
	 * re-triggers the landscape auto-hide.
	 */
	private void updateSelectedView(View view, boolean isSmartView) {
		for (int i = 0; i < WINDOWCOUNT; i++) {
			View curView = mGestureLayout[i];
			if (isSmartView) {
				curView = (View) mGestureView[i];
			}
			if (view == curView) {
				if (mPresenter.getSelectedIndex() != i + 1) {
					mGestureLayout[i]
							.setBackgroundResource(R.drawable.livepreview_body_videobg_h);
					// With index 0 no small window is highlighted, so for gesture-view clicks the
					// source background is reset instead.
					if (mPresenter.getSelectedIndex() != 0) {
						mGestureLayout[mPresenter.getSelectedIndex() - 1]
								.setBackgroundResource(R.drawable.livepreview_body_videobg_n);
					} else if (isSmartView) {
						mSourceLayout
								.setBackgroundResource(R.drawable.livepreview_body_videobg_n);
					}
					mPresenter.updateSelectedIndex(i + 1);
				}
			}
		}
		if (!mIsPortrait){
			mLandBottomControlView.autoHideControlView();
		}
	}

	/**
	 * Sets the bitmap on the calling thread, without the recycled check that showPic makes.
	 */
	@Override
	public void updatePicView(Bitmap bit) {
		mSourceView.setImageBitmap(bit);
		mSourceImg.setBitmap(bit);
	}

	@Override
	public void openDeviceList() {
		// Opens the device list with an empty channel list, the "singleopen_pic" tag and the
		// parent fragment.
		ArrayList<Integer> openChannelList = new ArrayList<>();
		ProviderManager.getDMSSMainProvider().openPlaybackDeviceList(getActivity(), openChannelList,"singleopen_pic", getParentFragment());
	}

	/**
	 * Clears every picture, shows the source placeholder and re-highlights only the selected small
	 * window. The placeholder follows the state: the replay icon for playFinish, the refresh icon
	 * for refresh, and otherwise the open icon unless the device is a push type.
	 */
	@Override
	public void resetUI(final boolean isRestoreToDefault) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {

				if (isRestoreToDefault){
					mSmartPicText.setText("");
				}

				mBottomControlView.resetUI(isRestoreToDefault,false);
				mLandBottomControlView.resetUI(isRestoreToDefault,false);

				mSourceView.setImageBitmap(null);
				mSourceImg.setBitmap(null);
				showImg(false);

				if (mPresenter.getCurState() == PlaybackPicturePresenter.WinState.playFinish) {
					mSourceView
							.setImageResource(R.drawable.livepreview_body_replay_n);// 播放完成时显示重播图标
				}
				else if (mPresenter.getCurState() == PlaybackPicturePresenter.WinState.refresh) {
					mSourceView
							.setImageResource(R.drawable.livepreview_body_refresh_n);
				}
				else if (mPresenter.getPlayDeviceType() != PlayHelper.PlayDeviceType.alarmbox_push
						&& mPresenter.getPlayDeviceType() != PlayHelper.PlayDeviceType.common_push){
					mSourceView.setImageResource(R.drawable.livepreview_body_openvideo_n);
				}

				// When restoring defaults, a non-push device gets the open icon even in the
				// playFinish or refresh state, which overrides the choice made above.
				if (isRestoreToDefault) {
					if (mPresenter.getPlayDeviceType() != PlayHelper.PlayDeviceType.alarmbox_push
							&& mPresenter.getPlayDeviceType() != PlayHelper.PlayDeviceType.common_push) {
						mSourceView
								.setImageResource(R.drawable.livepreview_body_openvideo_n);
					}
				}

				mSourceView
						.setBackgroundResource(R.drawable.livepreview_body_videobg_n);

				for (int i = 0; i < WINDOWCOUNT; i++) {
					mGestureView[i].setBitmap(null);
					if (i == mPresenter.getSelectedIndex() - 1) {
						mGestureLayout[i]
								.setBackgroundResource(R.drawable.livepreview_body_videobg_h);
					} else {
						mGestureLayout[i]
								.setBackgroundResource(R.drawable.livepreview_body_videobg_n);
					}
				}

				mSourceView.setScaleType(ImageView.ScaleType.CENTER);
				mSourceView.setAdjustViewBounds(false);
			}
		});
	}

	@Override
	public void zoomView(boolean isZoomOut, int index) {
		if (isZoomOut) {
			mGestureView[index].zoomOut();
		} else {
			mGestureView[index].zoomIn();
		}
	}

	@Override
	public void showSnapShotView(String path) {
		// Does nothing without a snapshot view, an attached activity or a non-empty path.
		// Otherwise the save animation starts from the source area's current position and size.
		if(mSnapPicture == null || getActivity() == null || TextUtils.isEmpty(path)) {
			return;
		}
		AnimatorUtil.saveFileAnimator(getActivity(),path,mSnapPicture,mSourceLayout.getX(),mSourceLayout.getY(),mSourceLayout.getWidth(),mSourceLayout.getHeight());
	}
}

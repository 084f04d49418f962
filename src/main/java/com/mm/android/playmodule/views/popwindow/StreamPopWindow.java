/*
 * Lets the user switch a device channel between SD and HD streams, or open a custom
 * stream-settings panel, inside a popup used in pad mode. initData must be called before
 * drawContent, because drawContent reads mPresenter and the config branch passes mDevice and
 * mChannelNum on. The SD and HD images change the stream at once through the presenter and close
 * the popup. In the config panel, the SD and HD text tabs only change the local mCurStreamType
 * until showConfigView(false) hands that choice to the presenter.
 */
package com.mm.android.playmodule.views.popwindow;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.playmodule.R;
import com.mm.android.playmodule.dipatcher.StreamDispatcher;
import com.mm.android.playmodule.mvp.presenter.PreviewPresenter;
import com.mm.android.playmodule.views.FreamSettingView;
import com.mm.android.playmodule.views.wheel.WheelView;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.db.Device;

public class StreamPopWindow extends BasePopWindow implements View.OnClickListener {
	Device mDevice;
	int mChannelNum;
	PreviewPresenter mPresenter;
	FreamSettingView mFreamSettingView;
	View mRootView;
	//视频流
	ImageView mSDImg;
	ImageView mHDImg;
	ImageView mCustomConfigImg;
	TextView mSDTxt;
	TextView mHDTxt;
	View mStreamConfigView;
    int blueColor;
    int whiteColor;
	/**
	 * This is a local copy of the stream type that can differ from the presenter's while the
	 * config tabs are toggled. drawContent and updateStreamState resync it from the presenter.
	 */
	int mCurStreamType;
	
	
	protected StreamPopWindow(View contentView, int width, int height) {
		super(contentView, width, height);
	}

	/**
	 * Stores the target device, channel and presenter. The stream type given here is replaced by
	 * the presenter's value in drawContent.
	 */
	public void initData(Device dev, int channelNum, int curStreamType, PreviewPresenter presenter) {
		this.mDevice = dev;
		this.mChannelNum = channelNum;
		this.mCurStreamType = curStreamType;
		this.mPresenter = presenter;
	}

	@Override
	public void drawContent(Activity context) {
		View contentView = getContentView();
		mRootView = contentView.findViewById(R.id.root);
		// A tap that reaches the root view closes the popup; child views with their own listeners
		// consume their taps first.
		mRootView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		mSDImg = (ImageView) contentView.findViewById(R.id.sd_img);
		mHDImg = (ImageView) contentView.findViewById(R.id.hd_img);
		mCustomConfigImg = (ImageView) contentView.findViewById(R.id.config_img);
		mStreamConfigView = contentView.findViewById(R.id.stream_config);
		
		mSDTxt = (TextView) contentView.findViewById(R.id.sd_txt);
		mHDTxt = (TextView) contentView.findViewById(R.id.hd_txt);
		mSDTxt.setOnClickListener(this);
		mHDTxt.setOnClickListener(this);
		
		WheelView wv_resolution = (WheelView) contentView.findViewById(R.id.wheel_resolution);
		WheelView wv_frame_rate = (WheelView) contentView.findViewById(R.id.wheel_fream_rate);
		WheelView wv_bit_rate = (WheelView) contentView.findViewById(R.id.wheel_bit_rate);
		
		// All three wheels show five rows and paint the selected value in the common blue.
		wv_resolution.setVisibleItems(5);
		wv_frame_rate.setVisibleItems(5);
		wv_bit_rate.setVisibleItems(5);
		int highLighColor = context.getResources().getColor(R.color.common_blue_bg);
		wv_resolution.setValuePaintColor(highLighColor);
		wv_frame_rate.setValuePaintColor(highLighColor);
		wv_bit_rate.setValuePaintColor(highLighColor);
		
		mSDImg.setOnClickListener(this);
		mHDImg.setOnClickListener(this);
		mCustomConfigImg.setOnClickListener(this);
		
		// Both colors are cached here, so updateStreamState and the text-tab clicks depend on
		// drawContent having run first.
		blueColor = context.getResources().getColor(R.color.common_blue_bg);
		whiteColor = context.getResources().getColor(R.color.white);
		
		mCurStreamType = mPresenter.getCurStreamType();
		// Any type other than SD_STREAM is shown as HD.
		updateImgState(mCurStreamType == StreamDispatcher.SD_STREAM ? Mode.sd : Mode.hd);
		
		
	}
	
	/**
	 * Clears all three images before selecting one, so at most one is ever shown as selected.
	 */
	public void updateImgState(Mode index) {
		mHDImg.setSelected(false);
		mSDImg.setSelected(false);
		mCustomConfigImg.setSelected(false);
		switch (index) {
		case hd:
			mHDImg.setSelected(true);
			break;
		case sd:
			mSDImg.setSelected(true);
			break;
		case config:
			mCustomConfigImg.setSelected(true);
			break;

		default:
			break;
		}
	}
	
	@Override
	public void updateContent(Activity context, boolean isPort) {
		
	}
	
	public void updateStreamState() {
		// The active stream's tab is drawn blue and the other white. For example, an SD stream
		// gives mSDTxt blue and mHDTxt white.
		mCurStreamType = mPresenter.getCurStreamType();
		if (mCurStreamType == StreamDispatcher.SD_STREAM) {
			mSDTxt.setTextColor(blueColor);
			mHDTxt.setTextColor(whiteColor);
		} else {
			mSDTxt.setTextColor(whiteColor);
			mHDTxt.setTextColor(blueColor);
		}
	}
	
	public void showConfigView(boolean isShow) {
		mStreamConfigView.setVisibility(isShow ? View.VISIBLE : View.GONE);
		if (!isShow) {
			updateImgState(mCurStreamType == StreamDispatcher.SD_STREAM ? Mode.sd : Mode.hd);
			// A stream change is only requested when the tab chosen in the panel differs from the
			// presenter's current stream, so closing the panel without a change does nothing
			// further.
			if (mCurStreamType != mPresenter.getCurStreamType()) {
				mPresenter.streamChangeAction(mCurStreamType);
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if ( id == R.id.sd_img) {
			// Tapping the stream that is already active does nothing and leaves the popup open.
			if (mCurStreamType != StreamDispatcher.SD_STREAM) {
				mPresenter.streamChangeAction(StreamDispatcher.SD_STREAM);
				dismiss();
			}
		} else if ( id == R.id.hd_img) {
			if (mCurStreamType != StreamDispatcher.HD_STREAM) {
				mPresenter.streamChangeAction(StreamDispatcher.HD_STREAM);
				dismiss();
			}
		} else if ( id == R.id.config_img) {
			// An already-selected config image is ignored, so the settings view is not requested
			// again. The presenter builds it into the content view for the current device, channel
			// and stream type.
			if (!v.isSelected()) {
				updateImgState(Mode.config);
				updateStreamState();
				mFreamSettingView = mPresenter.getStreamConfig(ProviderManager.getAppProvider().getAppContext(),
						mDevice, mChannelNum, mCurStreamType, getContentView());
			}
		} else if ( id == R.id.sd_txt) {
			// Only the local type and the tab colors change here; mFreamSettingView is null until
			// the config image has been tapped, hence the check.
			if (mCurStreamType != StreamDispatcher.SD_STREAM) {
				mCurStreamType = StreamDispatcher.SD_STREAM;
				mSDTxt.setTextColor(blueColor);
				mHDTxt.setTextColor(whiteColor);
				if(mFreamSettingView != null) {
					// setIsMain receives false for SD and true for HD in the HD branch below.
					mFreamSettingView.setIsMain(false);
				}
			}
		} else if ( id == R.id.hd_txt) {
			if (mCurStreamType != StreamDispatcher.HD_STREAM) {
				mCurStreamType = StreamDispatcher.HD_STREAM;
				mSDTxt.setTextColor(whiteColor);
				mHDTxt.setTextColor(blueColor);
				if(mFreamSettingView != null) {
					mFreamSettingView.setIsMain(true);
				}
			}
		}
		
	}
	
	/**
	 * These are the three mutually exclusive selections shown by the stream images.
	 */
	enum Mode{
		hd, sd, config;
	}
}

/*
 * Lets the user pick a device's ring volume from four fixed levels and saves it through the
 * presenter. The chosen level is stored only as which of four check images is visible.
 * updateRingVolume shows the image for 0, 60, 80 or 100, and getRingVolume turns the visible image
 * back into that number. initData gives the presenter the intent and asks for the current setting,
 * which the presenter reports through updateRingVolume. The title save button sends
 * getRingVolume() to the presenter.
 */
package com.mm.android.direct.cctv.devicemanager.view;

import android.view.View;
import android.widget.ImageView;

import com.mm.android.direct.cctv.devicemanager.constract.DeviceRingVolumeConfigConstract;
import com.mm.android.direct.cctv.devicemanager.presenter.DeviceRingVolumeConfigPresenter;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

public class DeviceRingVolumeConfigActivity<T extends DeviceRingVolumeConfigConstract.Presenter> extends BaseMvpActivity<T> implements DeviceRingVolumeConfigConstract.View, View.OnClickListener {
    /**
     * After updateRingVolume receives one of the four known levels, exactly one of these images is
     * visible, and that visibility is the current selection.
     */
    private ImageView mSilentImageView;
    private ImageView mLowImageView;
    private ImageView mMiddleImageView;
    private ImageView mHighImageView;

    @Override
    protected void initLayout() {
        setContentView(R.layout.device_function_ring_volume_config);
    }

    @Override
    protected void initView() {
        ImageView titleLeftImg = (ImageView) findViewById(R.id.title_left_image);
        titleLeftImg.setBackgroundResource(R.drawable.title_btn_back);
        titleLeftImg.setOnClickListener(this);
        ImageView titleRightImg = (ImageView) findViewById(com.mm.android.playmodule.R.id.title_right_image);
        titleRightImg.setBackgroundResource(com.mm.android.playmodule.R.drawable.common_nav_keep_selector);
        titleRightImg.setOnClickListener(this);
        titleRightImg.setVisibility(View.VISIBLE);
        mSilentImageView = (ImageView) findViewById(R.id.device_function_ring_volume_silent_img);
        findViewById(R.id.device_function_ring_volume_silent).setOnClickListener(this);
        mLowImageView = (ImageView) findViewById(R.id.device_function_ring_volume_low_img);
        findViewById(R.id.device_function_ring_volume_low).setOnClickListener(this);
        mMiddleImageView = (ImageView) findViewById(R.id.device_function_ring_volume_middle_img);
        findViewById(R.id.device_function_ring_volume_middle).setOnClickListener(this);
        mHighImageView = (ImageView) findViewById(R.id.device_function_ring_volume_high_img);
        findViewById(R.id.device_function_ring_volume_high).setOnClickListener(this);
    }

    @Override
    protected void initPresenter() {
        // Unchecked cast to T; the concrete presenter is created with this activity as its view.
        mPresenter = (T) new DeviceRingVolumeConfigPresenter(this);
    }

    @Override
    protected void initData() {
        // The presenter receives the intent before it is asked for the current configuration.
        mPresenter.dispatchIntentData(getIntent());
        mPresenter.getRingVolumeConfig();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_image:
                // The back image finishes the activity without saving the selection.
                finish();
                break;
            // Sends whatever level is currently shown; if none of the four images is visible,
            // getRingVolume reports 0.
            case com.mm.android.playmodule.R.id.title_right_image:
                /**
                 * 保存铃声音量设置
                 */
                mPresenter.setRingVolumeConfig(getRingVolume());
                break;
            case R.id.device_function_ring_volume_silent:
                /**
                 * 设置为静音
                 */
                updateRingVolume(0);
                break;
            case R.id.device_function_ring_volume_low:
                /**
                 * 设置为低音量
                 */
                updateRingVolume(60);
                break;
            case R.id.device_function_ring_volume_middle:
                /**
                 * 设置为中音量
                 */
                updateRingVolume(80);
                break;
            case R.id.device_function_ring_volume_high:
                /**
                 * 设置为高音量
                 */
                updateRingVolume(100);
                break;
        }
    }


    @Override
    public void viewFinish() {
        finish();
    }

    @Override
    public void updateRingVolume(int volume) {
        // A value other than 0, 60, 80 or 100 matches no case and leaves all four images as they
        // were; for example, 70 keeps the previous selection.
        switch (volume) {
            case 0:
                // 静音
                mSilentImageView.setVisibility(View.VISIBLE);
                mLowImageView.setVisibility(View.GONE);
                mMiddleImageView.setVisibility(View.GONE);
                mHighImageView.setVisibility(View.GONE);
                break;
            case 60:
                // 低音量
                mSilentImageView.setVisibility(View.GONE);
                mLowImageView.setVisibility(View.VISIBLE);
                mMiddleImageView.setVisibility(View.GONE);
                mHighImageView.setVisibility(View.GONE);
                break;
            case 80:
                // 中音量
                mSilentImageView.setVisibility(View.GONE);
                mLowImageView.setVisibility(View.GONE);
                mMiddleImageView.setVisibility(View.VISIBLE);
                mHighImageView.setVisibility(View.GONE);
                break;
            case 100:
                // 高音量
                mSilentImageView.setVisibility(View.GONE);
                mLowImageView.setVisibility(View.GONE);
                mMiddleImageView.setVisibility(View.GONE);
                mHighImageView.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public int getRingVolume() {
        // Checked from silent upwards, so the first visible image wins. With none visible the
        // result stays 0, the same value as silent.
        int index = 0;
        if (mSilentImageView.getVisibility() == View.VISIBLE) {
            index = 0;
        } else if (mLowImageView.getVisibility() == View.VISIBLE) {
            index = 60;
        } else if (mMiddleImageView.getVisibility() == View.VISIBLE) {
            index = 80;
        } else if (mHighImageView.getVisibility() == View.VISIBLE) {
            index = 100;
        }
        return index;
    }

}

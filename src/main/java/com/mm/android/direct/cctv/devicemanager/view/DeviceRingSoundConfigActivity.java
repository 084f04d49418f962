/*
 * Lists a device's ring tones and saves the checked one through the presenter. initData passes the
 * launching intent to the presenter and asks it for the ring list. The presenter answers through
 * updateList, which binds the adapter to the ListView, and it can close the screen through
 * viewFinish. The save button, the title back image and the back key all show the same save
 * prompt. Only the prompt raised by leaving also finishes the activity when the user cancels.
 */
package com.mm.android.direct.cctv.devicemanager.view;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cloud.bean.RingsInfo;
import com.mm.android.direct.cctv.devicemanager.adapter.DeviceRingSoundConfigAdapter;
import com.mm.android.direct.cctv.devicemanager.constract.DeviceRingSoundConfigConstract;
import com.mm.android.direct.cctv.devicemanager.presenter.DeviceRingSoundConfigPresenter;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.List;

public class DeviceRingSoundConfigActivity<T extends DeviceRingSoundConfigConstract.Presenter> extends BaseMvpActivity<T> implements DeviceRingSoundConfigConstract.View,View.OnClickListener{

    private ListView mListView;
    private DeviceRingSoundConfigAdapter mDeviceRingConfigAdapter;



    @Override
    protected void initLayout() {
        setContentView(R.layout.device_function_ring_config);
    }

    @Override
    protected void initView() {
        ImageView titleLeftImg = (ImageView) findViewById(R.id.title_left_image);
        titleLeftImg.setBackgroundResource(com.mm.android.playmodule.R.drawable.title_back_btn_s);
        titleLeftImg.setOnClickListener(this);
        TextView titleLeftText = (TextView) findViewById(R.id.title_center);
        titleLeftText.setText(com.mm.android.playmodule.R.string.device_function_ring_sound_config);
        ImageView titleRightImg = (ImageView) findViewById(com.mm.android.playmodule.R.id.title_right_image);
        titleRightImg.setBackgroundResource(com.mm.android.playmodule.R.drawable.common_nav_keep_selector);
        titleRightImg.setVisibility(View.VISIBLE);
        titleRightImg.setOnClickListener(this);
        mListView = (ListView) findViewById(R.id.device_function_ring_config_list);
    }

    @Override
    protected void initPresenter() {
        // Unchecked cast to T; the concrete presenter is built with this activity as its view.
        mPresenter = (T) new DeviceRingSoundConfigPresenter(this);
    }

    @Override
    protected void initData() {
        mPresenter.dispatchIntentData(getIntent());
        // The adapter takes the presenter cast to its concrete class, so initPresenter must have
        // installed a DeviceRingSoundConfigPresenter first. The adapter is created before the list
        // request so that updateList always has it.
        mDeviceRingConfigAdapter = new DeviceRingSoundConfigAdapter(this,R.layout.device_function_ring_config_item, (DeviceRingSoundConfigPresenter) mPresenter);
        /**
         * 获取门铃铃声列表
         */
        mPresenter.getRingMusicList();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_left_image:
                onExitRingConfig();
                break;
            case com.mm.android.playmodule.R.id.title_right_image:
                /**
                 * 保存铃声设置
                 */
                new CommonAlertDialog.Builder(DeviceRingSoundConfigActivity.this)
                        .setMessage(com.mm.android.playmodule.R.string.device_function_ring_sound_config_tips)
                        .setPositiveButton(com.mm.android.playmodule.R.string.device_force_change_pwd_save, new CommonAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(CommonAlertDialog dialog, int which) {
                                // setRingMusic is called once for each checked item, in list
                                // order; if nothing is checked, nothing is sent.
                                List<RingsInfo> ringsInfoList = mDeviceRingConfigAdapter.getData();
                                for ( RingsInfo ringsInfo : ringsInfoList ) {
                                    if (ringsInfo.isChecked()) {
                                        mPresenter.setRingMusic(ringsInfo.getIndex());
                                    }
                                }
                            }
                        }).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
                break;
        }
    }

    /**
     * 为ListView添加适配器
     * @param ringsInfo
     */
    @Override
    public void updateList(List<RingsInfo> ringsInfo){
        // The adapter is attached again after each setData so the ListView rebuilds from the new
        // list.
        mDeviceRingConfigAdapter.setData(ringsInfo);
        mListView.setAdapter(mDeviceRingConfigAdapter);
    }

    /**
     * 点击返回，响应以下事件
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here, so only the prompt decides whether the activity closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consuming the key keeps the system from finishing the activity, so only the prompt's
            // buttons or the presenter decide when it closes.
            onExitRingConfig();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Cancel dismisses the prompt and finishes without saving. Save sends the checked index and
     * leaves the activity open, so closing after a save depends on the presenter calling
     * viewFinish.
     */
    public void onExitRingConfig(){
        new CommonAlertDialog.Builder(DeviceRingSoundConfigActivity.this)
                .setMessage(com.mm.android.playmodule.R.string.device_function_ring_sound_config_tips)
                .setPositiveButton(com.mm.android.playmodule.R.string.device_force_change_pwd_save, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        List<RingsInfo> ringsInfoList = mDeviceRingConfigAdapter.getData();
                        for ( RingsInfo ringsInfo : ringsInfoList ) {
                            if (ringsInfo.isChecked()) {
                                mPresenter.setRingMusic(ringsInfo.getIndex());
                            }
                        }
                    }
                }).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                dialog.dismiss();
                DeviceRingSoundConfigActivity.this.finish();
            }
        }).show();
    }


    @Override
    public void viewFinish() {
        // Called by the presenter through the view contract.
        finish();
    }
}

/*
 * Connects a door station's motion-detection settings screen to DeviceInterfaceManager. Seek bar
 * events pass straight to the view, getVTOMotionConfig loads the region flags and radius, and
 * setVTOMotionConfig writes them back. Both calls show the progress dialog first and pass a fixed
 * 0 along with one of two Subscriber fields. Each subscriber hides the dialog on every result or
 * error, then refreshes the view, shows a toast or closes the view.
 */
package com.mm.android.direct.cloud.devicemanager.controller;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.widget.SeekBar;

import com.cloud.db.entity.DeviceEntity;
import com.mm.android.direct.cloud.devicemanager.mInterface.IVTOMotionView;
import com.mm.android.direct.cspsslite.R;
import com.mm.buss.door.DeviceInterfaceManager;
import com.mm.buss.door.resultEntry.AlarmPIRResult;

import rx.Subscriber;

/**
 * 设置门口机移动侦测
 */
public class VTOMotionController implements SeekBar.OnSeekBarChangeListener{

    private Context mContext;
    private DeviceInterfaceManager mInterfaceManager;
    private IVTOMotionView vtoMotionView;
    private DeviceEntity mDevice;

    public VTOMotionController(Context context, IVTOMotionView motionView, DeviceEntity deviceInfo){
        mContext = context;
        vtoMotionView = motionView;
        mDevice = deviceInfo;
        mInterfaceManager = new DeviceInterfaceManager();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The controller keeps no seek bar state; the view handles progress itself.
        vtoMotionView.onProgressChanged(seekBar, progress, fromUser);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        vtoMotionView.onStartTrackingTouch(seekBar);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        vtoMotionView.onStopTrackingTouch(seekBar);
    }
    /**
     * 设置防区行为
     */
    public void setVTOMotionConfig(SparseBooleanArray regionEnableArray, int mRadius){
        vtoMotionView.showProgressDialog();
        // The outcome arrives in subscribeSet, which hides the dialog shown above.
        mInterfaceManager.setAlarmPIR(mDevice, 0, regionEnableArray, mRadius,subscribeSet);
    }

    /**
     * 获得防区行为
     */
    public void getVTOMotionConfig(){
        vtoMotionView.showProgressDialog();
        // The outcome arrives in subscribeGet, which hides the dialog shown above.
        mInterfaceManager.getAlarmPIR(mDevice, 0, subscribeGet);
    }

    /**
     * 20000 refreshes the region flags and the radius; any other code, or an error, is shown in the
     * failure toast.
     */
    Subscriber<AlarmPIRResult> subscribeGet = new Subscriber<AlarmPIRResult>(){


        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            vtoMotionView.hideProgressDialog();
            // An error reports code -1 along with the failure toast.
            vtoMotionView.showToast(R.string.common_msg_get_cfg_failed, -1);
        }

        @Override
        public void onNext(AlarmPIRResult result) {
            vtoMotionView.hideProgressDialog();
            int errCode = result.getResult();
            if (errCode == 20000){
                vtoMotionView.refreshVTOMotionView(result.getBoolArray(), result.getRadius());
            }else {
                vtoMotionView.showToast(R.string.common_msg_get_cfg_failed, errCode);
            }
        }
    };

    /**
     * Instance field initializers run before the constructor body, so both subscribers exist
     * before any get or set call. Here 20000 shows the success toast and finishes the view, any
     * other code shows the failure toast with that code, and an error passes -1.
     */
    Subscriber<Integer> subscribeSet = new Subscriber<Integer>() {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            vtoMotionView.hideProgressDialog();
            vtoMotionView.showToast(R.string.common_msg_save_cfg_failed, -1);
        }

        @Override
        public void onNext(Integer result) {
            vtoMotionView.hideProgressDialog();
            if (result == 20000){
                vtoMotionView.showToast(R.string.common_msg_save_cfg_success, result);
                vtoMotionView.viewFinish();
            }else {
                vtoMotionView.showToast(R.string.common_msg_save_cfg_failed, result);
            }
        }
    };
}

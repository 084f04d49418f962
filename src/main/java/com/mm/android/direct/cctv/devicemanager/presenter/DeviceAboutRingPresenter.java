/*
 * Shows the serials associated with a device and lets the user remove some of them. The device
 * comes in as a serialized DeviceEntity under "deviceEntity" in the Intent or Bundle, and it must
 * be dispatched before either query or removal, because both read its fields directly.
 * queryAboutRingList passes the entity's type and serial to the model, and the reply on handler
 * stores and displays the list. unAboutRing sends the entity's serial with the chosen targets, and
 * on 20000 its handler calls queryAboutRingList again so the view is refreshed.
 */
package com.mm.android.direct.cctv.devicemanager.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cloud.db.entity.DeviceEntity;
import com.mm.android.direct.cctv.devicemanager.constract.DeviceAboutRingConstract;
import com.mm.android.direct.cctv.devicemanager.model.DeviceAboutRingModel;
import com.mm.android.direct.cctv.devicemanager.model.IDeviceAboutRingModel;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class DeviceAboutRingPresenter<T extends DeviceAboutRingConstract.View, F extends IDeviceAboutRingModel> extends BasePresenter<T> implements DeviceAboutRingConstract.Presenter {

    private DeviceEntity mDeviceEntity;
    private ArrayList<String> mAboutedRingList;

    private F mDeviceAboutRingModel;
    public DeviceAboutRingPresenter(T view) {
        super(view);
        mDeviceAboutRingModel = (F) new DeviceAboutRingModel();
    }

    public void dispatchIntentData(Intent data) {
        super.dispatchIntentData(data);
        if (data != null) {
            mDeviceEntity = (DeviceEntity) data.getSerializableExtra("deviceEntity");
        }
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
        if (bundle != null) {
            mDeviceEntity = (DeviceEntity) bundle.getSerializable("deviceEntity");
        }
    }

    @Override
    public DeviceEntity getDeviceEntity() {
        return mDeviceEntity;
    }

    @Override
    public ArrayList<String> getAboutedRingList() {
        return mAboutedRingList;
    }

    @Override
    public void queryAboutRingList() {
        mView.get().showProgressDialog(com.mm.logic.R.string.common_msg_wait, false);
        mDeviceAboutRingModel.queryAboutRingList(mDeviceEntity.getDeviceType(), mDeviceEntity.getSN(),
                handler);
    }

    @Override
    public void unAboutRing(List<String> dstSnList) {
        mView.get().showProgressDialog(com.mm.logic.R.string.common_msg_wait, false);
        mDeviceAboutRingModel.unAboutRing(mDeviceEntity.getSN(), dstSnList,
                unAboutRingHandler);
    }

    /**
     * After a removal the progress dialog is hidden. On 20000 queryAboutRingList immediately shows
     * it again, so the wait continues until the refreshed list arrives. Any other code shows a
     * failure toast and leaves the displayed list unchanged.
     */
    Handler unAboutRingHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            mView.get().hideProgressDialog();
            if (msg.what == 20000) {
                queryAboutRingList();
            } else {
                mView.get().showToastInfo(R.string.common_msg_get_cfg_failed, 0);
            }
        }
    };

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mView.get().hideProgressDialog();
            if (msg.what == 20000) {
                mAboutedRingList = (ArrayList<String>) msg.obj;
                mView.get().updateList(mAboutedRingList);
            } else {
                mView.get().showToastInfo(R.string.common_msg_get_cfg_failed, 0);
            }
        }
    };
}

/*
 * Loads the list of serial numbers associated with one device and shows it in the view. The serial
 * arrives under "devSN" in either an Intent or a restored Bundle, and it must be set before
 * queryAboutRingList runs. That call shows a wait dialog and asks the model with type 6 and the
 * serial. The model replies on queryAboutRingListHandler, which hides the dialog and then either
 * updates the list or shows a failure toast.
 */
package com.mm.android.direct.cctv.devicemanager.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.mm.android.direct.cctv.devicemanager.constract.DeviceAboutDoorBellConstract;
import com.mm.android.direct.cctv.devicemanager.model.DeviceAboutDoorBellModel;
import com.mm.android.direct.cctv.devicemanager.model.IDeviceAboutDoorBellModel;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import java.util.ArrayList;

public class DeviceAboutDoorBellPresenter<T extends DeviceAboutDoorBellConstract.View, F extends IDeviceAboutDoorBellModel> extends BasePresenter<T> implements DeviceAboutDoorBellConstract.Presenter {

    private String mDeviceSN;
    private ArrayList<String> mAboutedRingList;

    private F mDeviceAboutDoorBellModel;
    public DeviceAboutDoorBellPresenter(T view) {
        super(view);
        mDeviceAboutDoorBellModel = (F) new DeviceAboutDoorBellModel();
    }

    public void dispatchIntentData(Intent data) {
        super.dispatchIntentData(data);
        if (data != null) {
            mDeviceSN = data.getStringExtra("devSN");
        }
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
        if (bundle != null) {
            mDeviceSN = bundle.getString("devSN");
        }
    }

    @Override
    public void queryAboutRingList() {
        mView.get().showProgressDialog(com.mm.logic.R.string.common_msg_wait, false);
        // The type is the constant 6 rather than a value read from a device entity, so every query
        // from this presenter asks for that type.
        mDeviceAboutDoorBellModel.queryAboutRingList(6, mDeviceSN,
                queryAboutRingListHandler);
    }

    Handler queryAboutRingListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mView.get().hideProgressDialog();
            if (msg.what == 20000) {
                // msg.obj is read as the list only when msg.what is 20000; any other value leaves
                // the previously stored list as it was.
                mAboutedRingList = (ArrayList<String>) msg.obj;
                mView.get().updateList(mAboutedRingList);
            } else {
                mView.get().showToastInfo(R.string.common_msg_get_cfg_failed, 0);
            }
        }
    };
}

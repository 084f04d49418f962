/*
 * Backs a screen that adds associations to a device. It receives the device serial under "devSN"
 * and the serials already associated under "aboutedRingList", then builds the current and
 * candidate lists from the local DeviceDao. getAllRingList yields each stored device of type 6
 * whose serial is not already associated. getAboutedRingDeviceEntityList maps each associated
 * serial to its stored entity. addAboutRing sends the chosen serials through the model, and the
 * reply on addAboutRingHandler shows a toast and closes the view on 20000.
 */
package com.mm.android.direct.cctv.devicemanager.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.mm.android.direct.cctv.devicemanager.constract.DeviceAddRingConstract;
import com.mm.android.direct.cctv.devicemanager.model.DeviceAddRingModel;
import com.mm.android.direct.cctv.devicemanager.model.IDeviceAddRingModel;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;

public class DeviceAddRingPresenter<T extends DeviceAddRingConstract.View, F extends IDeviceAddRingModel> extends BasePresenter<T>  implements DeviceAddRingConstract.Presenter {

    private String mDeviceSN;
    private List<String> mAboutedRingList;

    private F mDeviceAddRingModel;

    public DeviceAddRingPresenter(T mView) {
        super(mView);
        mDeviceAddRingModel = (F) new DeviceAddRingModel();
    }

    @Override
    public void dispatchIntentData(Intent data) {
        super.dispatchIntentData(data);
        if (data != null) {
            mDeviceSN = data.getStringExtra("devSN");
            mAboutedRingList = (List<String>) data.getSerializableExtra("aboutedRingList");
        }
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
        if (bundle != null) {
            mDeviceSN = bundle.getString("devSN");
            mAboutedRingList = (List<String>) bundle.getSerializable("aboutedRingList");
        }
    }

    @Override
    public String getDeviceSN() {
        return mDeviceSN;
    }

    @Override
    public List<DeviceEntity> getAboutedRingDeviceEntityList() {
        // The result keeps the order of mAboutedRingList, and an absent list yields an empty list
        // rather than null. Each element is whatever getDeviceBySN returns for that serial.
        List<DeviceEntity> aboutedRingDeviceEntityList = new ArrayList<>();
        // The DAO is fetched on every call from the app context and the account username, not held
        // in a field.
        DeviceDao mDeviceDao = DeviceDao.getInstance(ProviderManager.getAppProvider().getAppContext(), ProviderManager.getAccountCustomProvider().getUsername(3));
        if (mAboutedRingList != null) {
            for (String sn : mAboutedRingList) {
                aboutedRingDeviceEntityList.add(mDeviceDao.getDeviceBySN(sn));
            }
        }
        return aboutedRingDeviceEntityList;
    }

    @Override
    public List<DeviceEntity> getAllRingList() {
        DeviceDao mDeviceDao = DeviceDao.getInstance(ProviderManager.getAppProvider().getAppContext(), ProviderManager.getAccountCustomProvider().getUsername(3));
        List<DeviceEntity> allDeviceList = mDeviceDao.getALLDeviceList();
        List<DeviceEntity> allRings = new ArrayList<>();
        for (DeviceEntity deviceEntity : allDeviceList) {
            if (deviceEntity.getDeviceType() == 6) {
                // A null or empty associated list excludes nothing, so every stored type-6 device
                // becomes a candidate.
                if (mAboutedRingList == null || mAboutedRingList.size() == 0) {
                    allRings.add(deviceEntity);
                } else {
                    // Example: with associated serials ["A","B"] and stored type-6 devices A and
                    // C, A is flagged and only C is returned. The scan continues after a match and
                    // the flag simply stays true. The comparison uses case-sensitive equals.
                    boolean hasAboutedRing = false;
                    for (String sn : mAboutedRingList) {
                        if (sn.equals(deviceEntity.getSN())) {
                            hasAboutedRing = true;
                        }
                    }
                    if (!hasAboutedRing) {
                        allRings.add(deviceEntity);
                    }
                }
            }
        }
        return allRings;
    }

    @Override
    public void addAboutRing(List<String> list) {
        // The caller's list is passed through unchanged, and the outcome is reported only through
        // addAboutRingHandler.
        mDeviceAddRingModel.addAboutRing(mDeviceSN, list, addAboutRingHandler);
    }

    Handler addAboutRingHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mView.get().hideProgressDialog();
            if (msg.what == 20000) {
                // On 20000 a success toast is shown and the screen finishes. Any other code shows
                // a save-failure toast and leaves the screen open.
                mView.get().showToastInfo(R.string.common_msg_save_cfg_success, 20000);
                mView.get().viewFinish();
            } else {
                mView.get().showToastInfo(R.string.common_msg_save_cfg_failed, 0);
            }
        }
    };
}

/*
 * Defines the view–presenter contract for linking rings to a device. The presenter provides the
 * already-linked ring entities and all ring entities, and takes the chosen serial numbers through
 * addAboutRing. The view then either refreshes or closes.
 */
package com.mm.android.direct.cctv.devicemanager.constract;

import com.cloud.db.entity.DeviceEntity;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface DeviceAddRingConstract {

    interface View extends IBaseView {
        void updateList();

        void viewFinish();
    }

    interface Presenter extends IBasePresenter {
        List<DeviceEntity> getAboutedRingDeviceEntityList();

        List<DeviceEntity> getAllRingList();

        void addAboutRing(List<String> ringSNs);

        String getDeviceSN();
    }

}

/*
 * Defines the view–presenter contract for the screen that lists rings linked to a device. The
 * presenter queries the linked ring serial numbers and can remove some of them, and the view
 * redraws from the list passed to updateList.
 */
package com.mm.android.direct.cctv.devicemanager.constract;

import com.cloud.db.entity.DeviceEntity;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.ArrayList;
import java.util.List;

public interface DeviceAboutRingConstract {

    interface View extends IBaseView {
        void updateList(List<String> ringSNs);
    }

    interface Presenter extends IBasePresenter {
        ArrayList<String> getAboutedRingList();

        void unAboutRing(List<String> ringSNs);

        DeviceEntity getDeviceEntity();

        void queryAboutRingList();
    }

}

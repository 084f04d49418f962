package com.mm.android.direct.cctv.devicemanager.constract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

/**
 * Contract for the door stations linked to a bell.
 */
public interface DeviceAboutDoorBellConstract {
    interface View extends IBaseView {
        void updateList(List<String> doorNames);
    }

    interface Presenter extends IBasePresenter {
        void queryAboutRingList();
    }
}

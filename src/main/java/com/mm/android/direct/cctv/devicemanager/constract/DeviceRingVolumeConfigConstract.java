/*
 * The presenter reads the volume and shows it with updateRingVolume, reads the user's value back
 * with getRingVolume to save it, and closes the screen with viewFinish.
 */
package com.mm.android.direct.cctv.devicemanager.constract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

/**
 * Contract for the ring volume of a bell.
 */
public interface DeviceRingVolumeConfigConstract {
    interface View extends IBaseView {
        void updateRingVolume(int volume);

        int getRingVolume();

        void viewFinish();
    }

    interface Presenter extends IBasePresenter {
        void getRingVolumeConfig();

        void setRingVolumeConfig(int cfg);
    }
}

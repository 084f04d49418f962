/*
 * Defines the view–presenter contract for choosing a device ring sound. The presenter loads the
 * available sounds, which reach the view through updateList. It can also set or test-ring a sound
 * by index, and the view can be told to close.
 */
package com.mm.android.direct.cctv.devicemanager.constract;

import com.cloud.bean.RingsInfo;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface DeviceRingSoundConfigConstract {
    interface View extends IBaseView {
        void updateList(List<RingsInfo> sysVoiceList);

        void viewFinish();
    }

    interface Presenter extends IBasePresenter {
        void getRingMusicList();

        void setRingMusic(int musicIndex);

        void setTestBellRing(int musicIndex);
    }

}

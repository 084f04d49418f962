/*
 * Defines the view–presenter contract for the solar system list of a device. The presenter fetches
 * the list on request, and the view receives it together with an error id.
 */
package com.mm.android.direct.cctv.devicemanager.constract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;
import com.mm.db.Device;

import java.util.List;

public class SolarSystemConstract {
    public static interface View extends IBaseView {

        /**
         * The list is a raw List, so the element type is not fixed by this contract.
         */
        void updateSolarSystemList(List solarSystemList, int errorId);


    }

    public static interface Presenter extends IBasePresenter {

        void doGetSolarSystemList();

        Device getDeviceInfo();
    }
}

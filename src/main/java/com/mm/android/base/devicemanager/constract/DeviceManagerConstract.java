/*
 * Contracts for the device manager screen: a presenter that returns local, cloud and name-searched
 * device lists, and a view it notifies after a network refresh.
 */
package com.mm.android.base.devicemanager.constract;

import android.content.Context;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;
import com.mm.db.Device;

import java.util.List;

/**
 * Define the DeviceManager related interface
 */

public interface DeviceManagerConstract {
    public interface Presenter extends IBasePresenter{
        List<Device> getLocalDevices();

        List<Device> getCloudDevices();

        /**
         * Returns nothing; completion arrives later through View.updateCloudDevicesFromNet.
         */
        void getCloudDevicesFromNet(Context context);

        List<Device> getLocalSearchDevices(String key);

        List<Device> getCloudSearchDevices(String key);

    }

    public interface View extends IBaseView {
        void updateCloudDevicesFromNet();
    }
}

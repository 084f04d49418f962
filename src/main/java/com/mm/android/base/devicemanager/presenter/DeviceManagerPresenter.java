/*
 * Presenter for the device manager screen. List and search requests go to a DeviceManagerModel
 * that it creates itself, while a cloud refresh runs a DeviceListTask with this object as the
 * callback. When the task reports back, deviceListResult either tells the view to reload cloud
 * devices or shows a failure toast. The view is reached through mView, which is inherited from
 * BasePresenter.
 */
package com.mm.android.base.devicemanager.presenter;

import android.content.Context;

import com.cloud.buss.task.DeviceListTask;
import com.mm.android.base.devicemanager.constract.DeviceManagerConstract;
import com.mm.android.base.devicemanager.model.DeviceManagerModel;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.playmodule.R;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.db.Device;

import java.util.List;

public class DeviceManagerPresenter<T extends DeviceManagerConstract.View, F extends DeviceManagerModel>
        extends BasePresenter<T>
        implements DeviceManagerConstract.Presenter, DeviceListTask.DeviceListCallBack {

    private F mDeviceManagerModel = (F) new DeviceManagerModel();

    public DeviceManagerPresenter(T view) {
        super(view);
    }

    @Override
    public List<Device> getLocalDevices() {
        return mDeviceManagerModel.getLocalDevices();
    }

    @Override
    public List<Device> getCloudDevices() {
        return mDeviceManagerModel.getCloudDevices();
    }

    @Override
    public void getCloudDevicesFromNet(Context context) {
        // The task receives the account username and login password, the same credentials the
        // model uses for its cloud lookups.
        String userAddress = ProviderManager.getAccountCustomProvider().getUsername(3);
        String userLoginToken = ProviderManager.getAccountProvider().getLoginPassword();
        DeviceListTask deviceListTask = new DeviceListTask(context, userAddress, userLoginToken, this);
        deviceListTask.execute("");

    }

    @Override
    public List<Device> getLocalSearchDevices(String key) {
        return mDeviceManagerModel.getLocalSearchDevices(key);
    }

    @Override
    public List<Device> getCloudSearchDevices(String key) {
        return mDeviceManagerModel.getCloudSearchDevices(key);
    }

    @Override
    public void deviceListResult(int result) {
        LogHelper.i("blue", "deviceListResult over", null);
        // Result 20000 triggers the view refresh, 40004 and 40005 end silently, and any other code
        // shows the refresh-failure toast.
        if (result == 20000) {
            mView.get().updateCloudDevicesFromNet();
        } else if (result == 40004 || result == 40005) {
            // no failure toast for these result codes
        } else {
            mView.get().showToastInfo(R.string.cloud_device_list_refresh_fail_toast, 0);
        }
    }
}

/*
 * Builds device lists from two stores: the local DeviceManager database, queried for types 0, 1
 * and 2 in turn, and the per-account cloud DeviceDao, whose entities are converted to Device
 * objects. Each method fills and returns a new list, so a caller gets an empty list rather than
 * null when nothing matches. Cloud lookups run only when the account provider holds a non-empty
 * login password.
 */
package com.mm.android.base.devicemanager.model;

import android.text.TextUtils;

import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.db.Device;
import com.mm.db.DeviceManager;

import java.util.ArrayList;
import java.util.List;

public class DeviceManagerModel implements IDeviceManagerModel {

    public List<Device> getLocalDevices() {
        List<Device> allDevices = new ArrayList<Device>();
        // Results are concatenated in type order 0, 1, 2, so callers see devices grouped by type
        // rather than sorted overall.
        List<Device> deviceCCTV = DeviceManager.instance().getAllDevice(0);
        allDevices.addAll(deviceCCTV);
        List<Device> deviceDOOR = DeviceManager.instance().getAllDevice(1);
        allDevices.addAll(deviceDOOR);
        List<Device> deviceALARM = DeviceManager.instance().getAllDevice(2);
        allDevices.addAll(deviceALARM);
        return allDevices;
    }

    public List<Device> getCloudDevices() {
        List<Device> allDevices = new ArrayList<Device>();
        String token = ProviderManager.getAccountProvider().getLoginPassword();
        // The full cloud list is read only when a login password is present and the application's
        // mDeviceListIsRequest flag is false; otherwise an empty list is returned.
        if (!TextUtils.isEmpty(token) && !MyApplication.getInstance().mDeviceListIsRequest) {
            DeviceDao deviceDao = DeviceDao.getInstance(ProviderManager.getAppProvider().getAppContext(), ProviderManager.getAccountCustomProvider().getUsername(3));
            List<DeviceEntity> cloudDeviceList = deviceDao.getALLDeviceList();
            for (DeviceEntity entity : cloudDeviceList) {
                allDevices.add(entity.toDevice());
            }
        }
        return allDevices;
    }

    public List<Device> getLocalSearchDevices(String key) {
        List<Device> devData = new ArrayList<Device>();
        List<Device> devices = DeviceManager.instance().getDeviceByLike(key, 0);
        devData.addAll(devices);
        devices = DeviceManager.instance().getDeviceByLike(key, 1);
        devData.addAll(devices);
        devices = DeviceManager.instance().getDeviceByLike(key, 2);
        devData.addAll(devices);
        return devData;
    }

    public List<Device> getCloudSearchDevices(String key) {
        List<Device> devData = new ArrayList<Device>();
        String token = ProviderManager.getAccountProvider().getLoginPassword();
        // Unlike getCloudDevices, this search checks only the password and does not consult
        // mDeviceListIsRequest.
        if (!TextUtils.isEmpty(token)) {
            List<DeviceEntity> cloudDevices = DeviceDao.getInstance(ProviderManager.getAppProvider().getAppContext(), ProviderManager.getAccountCustomProvider().getUsername(3)).getAllDeviceListLikeName(key);
            for (DeviceEntity deviceEntity : cloudDevices) {
                devData.add(deviceEntity.toDevice());
            }
        }
        return devData;
    }
}

/*
 * Builds the DeviceListBean list for the create list page. It opens the device and channel tables
 * of the database named after the signed-in account, then asks once per device for that device's
 * channels.
 */
package com.mm.android.direct.cloud.storage.presenter;

import android.content.Context;

import com.cloud.db.dao.ChannelDao;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.mm.android.direct.cloud.storage.bean.DeviceListBean;
import com.mm.android.direct.cloud.storage.constract.CloudStorageConstract;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the signed-in account's cloud devices and their channels from the account's database.
 */
public class CloudStoragePresenter<T extends CloudStorageConstract.View> extends BasePresenter<T> implements CloudStorageConstract.Presenter {
    private final Context mContext;

    public CloudStoragePresenter(T view) {
        super(view);
        // The application context is kept rather than the view's, so the presenter does not hold
        // on to a page.
        mContext = view.getContextInfo().getApplicationContext();
    }

    @Override
    public ArrayList<DeviceListBean> getDeviceListBean(String type) {
        String dbName = ProviderManager.getAccountCustomProvider().getUsername(3);
        DeviceDao deviceDao = DeviceDao.getInstance(mContext, dbName);
        ChannelDao channelDao = ChannelDao.getInstance(mContext, dbName);
        // Only "door" picks the door station list; "cctv", null or any other value reads the
        // general device list.
        List<DeviceEntity> devices = "door".equals(type) ? deviceDao.getDoorDeviceList() : deviceDao.getDeviceList();
        ArrayList<DeviceListBean> beans = new ArrayList<>();
        for (DeviceEntity device : devices) {
            beans.add(new DeviceListBean(device, channelDao.getChannelListBySN(device.getSN())));
        }
        return beans;
    }
}

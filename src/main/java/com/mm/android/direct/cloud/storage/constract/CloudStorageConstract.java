package com.mm.android.direct.cloud.storage.constract;

import com.mm.android.direct.cloud.storage.bean.DeviceListBean;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.ArrayList;

/**
 * Contract for the cloud storage pages: the account's cloud devices with their channels.
 */
public interface CloudStorageConstract {
    interface View extends IBaseView {
    }

    interface Presenter extends IBasePresenter {
        /** The cloud devices of the host, "door" (door stations) or "cctv" (cameras, recorders). */
        ArrayList<DeviceListBean> getDeviceListBean(String type);
    }
}

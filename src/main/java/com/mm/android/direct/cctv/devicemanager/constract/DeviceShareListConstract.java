/*
 * Defines the view–presenter contract for the list of accounts a device is shared with. The
 * presenter fetches the accounts from the network and pushes them to the view through updateList.
 * It can cancel one account's share and exposes the Device it belongs to.
 */
package com.mm.android.direct.cctv.devicemanager.constract;

import com.cloud.db.entity.SharedAccountEntity;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;
import com.mm.db.Device;

import java.util.ArrayList;
import java.util.List;

public interface DeviceShareListConstract {

    interface View extends IBaseView {
        void updateList(List<SharedAccountEntity> accountList);
    }

    interface Presenter extends IBasePresenter {
        void fetchDataFromNet();

        ArrayList<SharedAccountEntity> getSharedAccountEntities();

        Device getDevice();

        void cancelShare(SharedAccountEntity sharedAccountEntity);

        void recycleResource();
    }
}

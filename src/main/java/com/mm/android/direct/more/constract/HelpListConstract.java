package com.mm.android.direct.more.constract;

import com.mm.android.direct.more.entity.HelpListItem;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

/**
 * MVP contract for the help list: the presenter hands the topics to the view and turns a click
 * into the page to show.
 */
public interface HelpListConstract {
    interface View extends IBaseView {
        void showDeviceData(List<HelpListItem> list);

        void showListItemClick(String helpFileName, int titleID);
    }

    interface Presenter extends IBasePresenter {
        void getAdapterData();

        String onListItemClick(int position, List<HelpListItem> mData);
    }
}

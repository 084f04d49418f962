/*
 * Pairs a view that shows the account's favorite groups with a presenter that either loads them
 * into the view or returns a fresh list to the caller.
 */
package com.mm.android.direct.cctv.favorite.constract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;
import com.mm.db.Group;

import java.util.List;

/**
 * Contract for the list of favorite groups.
 */
public interface FavoriteListConstract {
    interface View extends IBaseView {
        void showListData(List<Group> data);
    }

    interface Presenter extends IBasePresenter {
        void getAdapterData();

        List<Group> refreshAdapterData();
    }
}

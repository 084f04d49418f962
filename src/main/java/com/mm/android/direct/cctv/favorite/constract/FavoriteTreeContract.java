/*
 * Pairs a view that shows the pickable device/channel tree and closes with a result code with a
 * presenter. The presenter builds the tree, opens and closes rows, filters it by type and saves
 * checked channels to a group.
 */
package com.mm.android.direct.cctv.favorite.constract;

import com.mm.android.direct.gdmssphone.ListElement;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;
import com.mm.db.Group;

import java.util.List;

/**
 * Contract for the device/channel tree that adds channels to a favorite group.
 */
public interface FavoriteTreeContract {
    interface View extends IBaseView {
        void showAdapterData(List<ListElement> datas);

        void viewBackFinish(int resultCode);
    }

    interface Presenter extends IBasePresenter {
        List<ListElement> getAllList();

        void saveConfig(List<ListElement> selectItem);

        /**
         * Takes the list as currently shown and the tapped position, and returns the list to show
         * next.
         */
        List<ListElement> onItemClick(List<ListElement> list, int position);

        Group getGroup();

        String getGroupName();

        void getAllListByType(int type);
    }
}

/*
 * Pairs a view that displays a favorite group's channel rows with a presenter. The presenter loads
 * the rows, looks up the group and its id, removes a channel and rebuilds the rows, matching
 * IFavoriteGroupChannelModel's methods.
 */
package com.mm.android.direct.cctv.favorite.constract;

import com.mm.android.direct.cctv.favorite.entity.ChannelListElement;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;
import com.mm.db.Group;

import java.util.List;

/**
 * Contract for the channels of one favorite group.
 */
public interface FavoriteGroupChannelConstract {
    interface View extends IBaseView {
        void showAdapterData(List<ChannelListElement> datas);
    }

    interface Presenter extends IBasePresenter {
        void getAdapterData();

        Group getGroup();

        int getGroupId();

        void removeChannel(int channelId);

        /**
         * Returns the rebuilt rows to the caller instead of pushing them to the view.
         */
        List<ChannelListElement> reloadAdapterDate();
    }
}

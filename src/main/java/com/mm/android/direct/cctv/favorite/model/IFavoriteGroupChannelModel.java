/*
 * Data side of the favorite group channel screen; in FavoriteGroupChannelModel, getAdapterData
 * sets the group id that the other methods then use.
 */
package com.mm.android.direct.cctv.favorite.model;

import com.mm.android.direct.cctv.favorite.entity.ChannelListElement;
import com.mm.db.Group;

import java.util.List;

public interface IFavoriteGroupChannelModel {
    List<ChannelListElement> getAdapterData(int groupId);

    Group getGroup();

    int getGroupId();

    void removeChannel(int channelId);

    List<ChannelListElement> reloadAdapterDate();
}

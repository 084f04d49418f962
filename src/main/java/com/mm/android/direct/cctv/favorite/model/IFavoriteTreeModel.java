/*
 * Data side of the channel picker; in FavoriteTreeModel, getAdapterData builds the tree that every
 * other method reads, so it is called first.
 */
package com.mm.android.direct.cctv.favorite.model;

import com.mm.android.direct.gdmssphone.ListElement;
import com.mm.db.Group;

import java.util.List;

public interface IFavoriteTreeModel {
    List<ListElement> getAdapterData(int groupId);

    List<ListElement> getAdapterDataByType(int type);

    List<ListElement> getAllList();

    void saveConfig(List<ListElement> selectItem);

    List<ListElement> onItemClick(List<ListElement> list, int position);

    Group getGroup();
}

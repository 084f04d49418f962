/*
 * Data side of the favorite group list: one call returns the groups to show.
 */
package com.mm.android.direct.cctv.favorite.model;

import com.mm.db.Group;

import java.util.List;

public interface IFavoriteListModel {
    List<Group> getAdapterData();
}

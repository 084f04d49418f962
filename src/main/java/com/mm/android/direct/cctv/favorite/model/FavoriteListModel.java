/*
 * Reads every favorite group of the current account user straight from GroupManager on each call;
 * nothing is cached here.
 */
package com.mm.android.direct.cctv.favorite.model;

import android.content.Context;

import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.db.Group;
import com.mm.db.GroupManager;

import java.util.List;

/**
 * The favorite groups of the current account.
 */
public class FavoriteListModel implements IFavoriteListModel {
    private Context mContext;

    public FavoriteListModel(Context context) {
        mContext = context;
    }

    @Override
    public List<Group> getAdapterData() {
        return GroupManager.instance().getAllGroups(mContext, ProviderManager.getAccountCustomProvider().getUsername(3));
    }
}

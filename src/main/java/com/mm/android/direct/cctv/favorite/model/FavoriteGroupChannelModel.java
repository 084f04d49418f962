/*
 * Turns one favorite group's channels into list rows. getAdapterData remembers the group id; each
 * reload then looks the group up again among the account's groups and makes one row per key of its
 * channel map. removeChannel acts on the group found by the last reload, so a load has to come
 * first.
 */
package com.mm.android.direct.cctv.favorite.model;

import android.content.Context;

import com.mm.android.direct.cctv.favorite.entity.ChannelListElement;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.db.Group;
import com.mm.db.GroupManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The channels of one favorite group, read from and written to GroupManager.
 */
public class FavoriteGroupChannelModel implements IFavoriteGroupChannelModel {
    private Context mContext;
    /**
     * The group found by the last reload. It is null before the first load or when no group has
     * the id, and then removeChannel does nothing.
     */
    private Group mGroup;
    private int mGroupId;

    public FavoriteGroupChannelModel(Context context) {
        mContext = context;
    }

    @Override
    public List<ChannelListElement> getAdapterData(int groupId) {
        mGroupId = groupId;
        return reloadAdapterDate();
    }

    @Override
    public Group getGroup() {
        return mGroup;
    }

    @Override
    public int getGroupId() {
        return mGroupId;
    }

    @Override
    public void removeChannel(int channelId) {
        if (mGroup != null) {
            // Drops the channel from the in-memory group by key, then writes the whole group back
            // through GroupManager.
            mGroup.getChannelMap().remove(channelId);
            GroupManager.instance().updateGroup(mGroup);
        }
    }

    @Override
    public List<ChannelListElement> reloadAdapterDate() {
        List<ChannelListElement> list = new ArrayList<ChannelListElement>();
        // Re-read on every call, so the rows follow the stored group; an unknown id yields an
        // empty list.
        mGroup = FavoriteTreeModel.findGroup(mContext, mGroupId);
        if (mGroup != null) {
            for (Integer channelId : mGroup.getChannelMap().keySet()) {
                list.add(new ChannelListElement(channelId));
            }
        }
        return list;
    }
}

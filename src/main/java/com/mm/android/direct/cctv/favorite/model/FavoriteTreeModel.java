/*
 * Builds every device and channel row into mAllList, then derives the visible list from it.
 * getAdapterData has to run first: it resolves the group, rebuilds mAllList with cloud rows and
 * then local rows, and returns the top-level rows. The other methods read that list.
 * getAdapterDataByType filters device rows by their marker, onItemClick inserts or removes a
 * device's channels, and saveConfig adds checked channels to the group resolved there.
 */
package com.mm.android.direct.cctv.favorite.model;

import android.content.Context;
import android.text.TextUtils;

import com.cloud.db.dao.ChannelDao;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.mm.android.direct.gdmssphone.ListElement;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.db.Channel;
import com.mm.db.ChannelManager;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.db.Group;
import com.mm.db.GroupManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The device/channel tree a favorite group picks channels from: local cameras and, when signed in
 * to the cloud, the cloud devices (ids shifted by 1000000). Channels already in the group are
 * marked favorite. Only device rows are shown until a device is expanded.
 */
public class FavoriteTreeModel implements IFavoriteTreeModel {
    /**
     * Marker on local device rows; getShowList compares a row's parent field against it.
     */
    private static final int DEVICE = -2;
    /**
     * Marker on cloud device rows, distinct from DEVICE so the type filter can split the two.
     */
    private static final int CLOUD = -5;

    private Context mContext;
    private Group mGroup;
    /**
     * Every row, built by getAdapterData. Shown lists hold the same row objects, so expanded flags
     * set through them change these rows too.
     */
    private List<ListElement> mAllList = new ArrayList<ListElement>();

    public FavoriteTreeModel(Context context) {
        mContext = context;
    }

    /**
     * Linear search over the account's groups; returns the first one with a matching id, or null.
     * FavoriteGroupChannelModel uses it as well.
     */
    static Group findGroup(Context context, int groupId) {
        for (Group group : GroupManager.instance().getAllGroups(context, ProviderManager.getAccountCustomProvider().getUsername(3))) {
            if (group.getGroupId() == groupId) {
                return group;
            }
        }
        return null;
    }

    @Override
    public List<ListElement> getAdapterData(int groupId) {
        mGroup = findGroup(mContext, groupId);
        mAllList.clear();
        // Cloud rows are added only when the account provider reports a non-empty login password;
        // otherwise the tree holds local devices alone.
        if (!TextUtils.isEmpty(ProviderManager.getAccountProvider().getLoginPassword())) {
            String user = ProviderManager.getAccountCustomProvider().getUsername(3);
            for (DeviceEntity device : DeviceDao.getInstance(mContext, user).getALLDeviceList()) {
                // Cloud device 7 becomes row id 1000007, and its channel rows carry that shifted
                // id as their parent, which is what onItemClick matches against.
                int did = device.getId() + 1000000;
                mAllList.add(new ListElement(did, -1, device.getDeviceName(), false, true, CLOUD, null, 0, false, 1, 0, groupId));
                for (ChannelEntity channel : ChannelDao.getInstance(mContext, user).getChannelListBySN(device.getSN())) {
                    // Channel ids get the same shift, so cloud channel 3 is checked against the
                    // group's map as 1000003.
                    int cid = channel.getId() + 1000000;
                    mAllList.add(new ListElement(cid, channel.getNum(), channel.getName(), true, false, did,
                            device.getDeviceName(), 1, false, 1, isFavorite(cid), groupId));
                }
            }
        }
        // Local devices follow the cloud ones with unshifted ids. As in the cloud loop, each
        // device row is followed directly by its channel rows.
        for (Device device : DeviceManager.instance().getAllDevice(0)) {
            mAllList.add(new ListElement(device.getId(), -1, device.getDeviceName(), false, true, DEVICE, null, 0, false, 1, 0, groupId));
            for (Channel channel : ChannelManager.instance().getNormalChannelsByDid(device.getId())) {
                mAllList.add(new ListElement(channel.getId(), channel.getNum(), channel.getName(), true, false, device.getId(),
                        device.getDeviceName(), 1, false, 1, isFavorite(channel.getId()), groupId));
            }
        }
        // A null root keeps every top-level row, cloud and local.
        return getShowList(null);
    }

    /** Type 1 shows the cloud devices, any other the local ones. */
    @Override
    public List<ListElement> getAdapterDataByType(int type) {
        // Filters the same mAllList, so it returns rows only after getAdapterData has built them.
        return getShowList(type == 1 ? CLOUD : DEVICE);
    }

    @Override
    public List<ListElement> getAllList() {
        return mAllList;
    }

    /** Adds the checked channels (not the device rows) to the group. */
    @Override
    public void saveConfig(List<ListElement> selectItem) {
        List<Integer> channelIds = new ArrayList<Integer>();
        for (ListElement element : selectItem) {
            // Device rows are skipped by their has-child flag; the ids kept are row ids, which are
            // shifted for cloud channels.
            if (!element.isMhasChild()) {
                channelIds.add(element.getId());
            }
        }
        // Writes to the group resolved by the last getAdapterData.
        GroupManager.instance().addChannelsToGroup(mGroup, channelIds, mContext, ProviderManager.getAccountCustomProvider().getUsername(3));
    }

    /** A device row opens or closes its channels; a channel row changes nothing. */
    @Override
    public List<ListElement> onItemClick(List<ListElement> list, int position) {
        // Works on a copy, so the caller's list keeps its rows, although the expanded flag changes
        // on the shared row object.
        List<ListElement> show = new ArrayList<ListElement>(list);
        ListElement element = show.get(position);
        // A channel row returns the copy unchanged.
        if (!element.isMhasChild()) {
            return show;
        }
        if (element.isExpanded()) {
            element.setExpanded(false);
            // Collects the children first and removes them afterwards, because removing from the
            // list while iterating it would throw.
            List<ListElement> children = new ArrayList<ListElement>();
            for (ListElement child : show) {
                if (child.isMhasParent() && child.getParent() == element.getId()) {
                    children.add(child);
                }
            }
            show.removeAll(children);
        } else {
            element.setExpanded(true);
            // Inserts the device's channels from mAllList directly after it, in stored order. A
            // device at position 2 with three channels puts them at 3, 4 and 5 and shifts later
            // rows down.
            int index = position + 1;
            for (ListElement child : mAllList) {
                if (child.isMhasParent() && child.getParent() == element.getId()) {
                    show.add(index++, child);
                }
            }
        }
        return show;
    }

    @Override
    public Group getGroup() {
        return mGroup;
    }

    private int isFavorite(int channelId) {
        // 1 when the group's channel map has the id as a key, else 0; with no group every channel
        // is 0.
        return mGroup != null && mGroup.getChannelMap().containsKey(channelId) ? 1 : 0;
    }

    private List<ListElement> getShowList(Integer root) {
        List<ListElement> show = new ArrayList<ListElement>();
        for (ListElement element : mAllList) {
            // Top-level rows are those without a parent flag. A null root keeps them all;
            // otherwise only rows whose parent field equals the marker are kept. Each kept row is
            // reset to collapsed because shown lists start over from here.
            if (!element.isMhasParent() && (root == null || element.getParent() == root)) {
                element.setExpanded(false);
                show.add(element);
            }
        }
        return show;
    }
}

/*
 * Adapts a list of DeviceListBean entries to an expandable list, one group per device with its
 * channels as children. Group rows show the device name, an arrow reflecting expansion and an icon
 * picked from the device type; child rows show the channel name. Every row is inflated afresh on
 * each call, and the view and widget fields only hold the row bound most recently.
 */
package com.mm.android.direct.cloud.storage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloud.db.entity.ChannelEntity;
import com.mm.android.direct.cloud.storage.bean.DeviceListBean;
import com.mm.android.direct.cspsslite.R;

import java.util.ArrayList;
import java.util.List;

public class ExpandableListViewAdapter extends BaseExpandableListAdapter {

    private static final String TAG = "ExpandableListViewAdapter";
    private LayoutInflater inflater;
    private List<DeviceListBean> data = new ArrayList<DeviceListBean>();
    private View view;
    private TextView mDeviceName;
    private TextView mChannelName;
    private ImageView mArrowImg;
    private ImageView mDeviceImg;

    /**
     * The list is kept by reference, not copied; setData swaps it without notifying, so callers
     * need notifyDataSetChanged afterwards.
     */
    public ExpandableListViewAdapter(Context context, List<DeviceListBean> data) {
        super();
        this.data = data;
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<DeviceListBean> data) {
        this.data = data;
    }

    public List<DeviceListBean> getData() {
        return data;
    }

    @Override
    public int getGroupCount() {
        return data != null ? data.size() : 0;
    }

    /**
     * A group whose device entity is null counts as having no children, even if it carries
     * channels.
     */
    @Override
    public int getChildrenCount(int parentPos) {
        return data != null  && data.get(parentPos).getDeviceEntity() != null ? data.get(parentPos).getChannelEntities().size(): 0;
    }

    @Override
    public Object getGroup(int parentPos) {
        return data != null && data.get(parentPos) != null ? data.get(parentPos) : null;
    }

    @Override
    public Object getChild(int parentPos, int childPosition) {
        return data != null && data.get(parentPos).getChannelEntities() != null ? data.get(parentPos).getChannelEntities().get(childPosition) : null;
    }

    /**
     * Ids are plain positions and child ids repeat across groups, consistent with hasStableIds
     * returning false.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * convertView is ignored and a new row is inflated on every call, taking layout params from
     * viewGroup without being added to it.
     */
    @Override
    public View getGroupView(int parentPos, boolean isExpanded, View convertView, ViewGroup viewGroup) {
        DeviceListBean deviceListBean = data.get(parentPos);
        view = inflater.inflate(R.layout.cloud_storage_device_item, viewGroup, false);
        initViewItem(view, deviceListBean, isExpanded, parentPos);
        return view;
    }

    /**
     * The arrow shows the open image while expanded; device types 1 and 2 get their own icons, and
     * every other type falls back to common_list_livepreview_n.
     */
    public void initViewItem(final View view, DeviceListBean deviceListBean, boolean isExpanded, int parentPos) {
        mDeviceName = (TextView)view.findViewById(R.id.file_name);
        mDeviceName.setText(deviceListBean.deviceEntity.getDeviceName());
        mArrowImg = (ImageView) view.findViewById(R.id.expand_img);
        mDeviceImg = (ImageView) view.findViewById(R.id.device_icon);
        if (isExpanded) {
            mArrowImg.setImageResource(com.mm.android.playmodule.R.drawable.cameralist_downopen_select);
        } else {
            mArrowImg.setImageResource(com.mm.android.playmodule.R.drawable.listitem_indector);
        }
        if ((deviceListBean.deviceEntity).toDevice().getType() == 1) {
            mDeviceImg.setBackgroundResource(com.mm.android.playmodule.R.drawable.common_list_vto_n);
        } else if ((deviceListBean.deviceEntity).toDevice().getType() == 2) {
            mDeviceImg.setBackgroundResource(com.mm.android.playmodule.R.drawable.common_list_alrambox_n);
        } else {
            mDeviceImg.setBackgroundResource(com.mm.android.playmodule.R.drawable.common_list_livepreview_n);
        }
    }

    @Override
    public View getChildView(int parentPos, int childPos, boolean isLastChild, View convertView, ViewGroup viewGroup) {
        List<ChannelEntity> channelEntityList = data.get(parentPos).getChannelEntities();
        view = inflater.inflate(R.layout.cloud_storage_channel_item, viewGroup, false);
        initChildViewItem(view, channelEntityList, childPos);
        return view;
    }

    /**
     * Sets the channel name only when the list and the entry at childPos are non-null; otherwise
     * the layout's own text stays.
     */
    public void initChildViewItem(final View view, List<ChannelEntity> channelEntities, int childPos) {
        mChannelName = (TextView)view.findViewById(R.id.channel_name);
        if (channelEntities != null && channelEntities.get(childPos) != null) {
            mChannelName.setText(channelEntities.get(childPos).getName());
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}

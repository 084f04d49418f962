/*
 * Fills favorite-group channel rows with a device name and a channel name, and shows a cloud icon
 * for cloud channels. A channel id of 1000000 or more marks a cloud channel: the offset is removed
 * and the names are looked up through the account-scoped ChannelDao and DeviceDao. Smaller ids are
 * resolved through the local ChannelManager and DeviceManager singletons.
 */
package com.mm.android.direct.cctv.favorite.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloud.db.dao.ChannelDao;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.mm.android.direct.cctv.favorite.entity.ChannelListElement;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.db.Channel;
import com.mm.db.ChannelManager;
import com.mm.db.Device;
import com.mm.db.DeviceManager;

public class FavoriteGroupChannelAdapter extends DHBaseAdapter<ChannelListElement> {
	protected Context mContext;

	public FavoriteGroupChannelAdapter(Context context, int layoutId) {
		super(context, layoutId);
		this.mContext = context;
	}

	@Override
	public void convert(DHBaseViewHolder viewHolder, ChannelListElement t, int position, ViewGroup parent) {
		TextView channelName = (TextView) viewHolder.findViewById(R.id.channel_name);
		TextView deviceName = (TextView) viewHolder.findViewById(R.id.dev_name);
		ImageView cloudIcon = (ImageView) viewHolder.findViewById(R.id.cloud_icon);
		View line = viewHolder.findViewById(com.mm.logic.R.id.line);
		line.setVisibility(View.VISIBLE);
		// Reads the item by position instead of using the t argument; both should be the same
		// element.
		String[] strObjects = getTitle(getItem(position).getChannelId());
		deviceName.setText(strObjects[0]);
		channelName.setText(strObjects[1]);
		// Uses the same 1000000 threshold as getTitle to decide whether the cloud icon is shown.
		if (getItem(position).getChannelId() >= 1000000)
			cloudIcon.setVisibility(View.VISIBLE);
		else
			cloudIcon.setVisibility(View.GONE);
	}

	/**
	 * Returns {deviceName, channelName}; an entry stays null when its lookup finds nothing, and
	 * the TextView then gets null.
	 */
	private String[] getTitle(int channelId) {
		String[] strObjects = new String[2];
		if (channelId >= 1000000) {
			ChannelDao channelDao = ChannelDao.getInstance(mContext,ProviderManager.getAccountCustomProvider().getUsername(3));
			// For example, id 1000005 looks up cloud channel 5.
			ChannelEntity channelEntity = channelDao.getChannelEntityById(channelId - 1000000);
			if (channelEntity != null) {
				strObjects[1] = channelEntity.getName();
				DeviceDao deviceDao = DeviceDao.getInstance(mContext,ProviderManager.getAccountCustomProvider().getUsername(3));
				// The device is found by the channel's serial number, so the device name is only
				// filled when the channel exists.
				DeviceEntity deviceEntity = deviceDao.getDeviceBySN(channelEntity.getDeviceSN());
				if (deviceEntity != null) {
					strObjects[0] = deviceEntity.getDeviceName();
				}
			}
		} else {
			// Local ids look up the channel and its device independently by channel id, so either
			// name can be missing without affecting the other.
			Channel channel = ChannelManager.instance().getChannelByID(channelId);

				Device device =DeviceManager.instance().getDeviceByChannelID(channelId);
			if (device != null) {
				strObjects[0] = device.getDeviceName();
			}

			if (channel != null) {
				strObjects[1] = channel.getName();
			}
		}
		return strObjects;
	}
}

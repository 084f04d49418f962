/*
 * Binds each help-list entry into a reused row view. Every row gets the title background and white
 * description text, and its divider line is hidden only on the last row. The id text comes
 * straight from the item, while the description is looked up from the item's string resource id.
 * The icon is hidden and the arrow shown.
 */
package com.mm.android.direct.more.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.cspsslite.R;
import com.mm.android.direct.more.entity.HelpListItem;
import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;

public class HelpListAdapter extends DHBaseAdapter<HelpListItem>
{
	private Context mContext;
	
	public HelpListAdapter(Context context, int itemResourceId)
	{
		super(context, itemResourceId);
		mContext = context;
	}
	
	@Override
	public void convert(DHBaseViewHolder holder, HelpListItem item, int position, ViewGroup parent) 
	{
		TextView deviceId = (TextView)holder.findViewById(R.id.device_item_id);
		TextView deviceName = (TextView)holder.findViewById(R.id.device_item_desc);
		ImageView deviceImage = (ImageView)holder.findViewById(R.id.device_icon);
		ImageView deviceArrow = (ImageView)holder.findViewById(R.id.device_arrow);
		View line = holder.findViewById(com.mm.logic.R.id.line);
		holder.getConvertView().setBackgroundResource(com.mm.android.playmodule.R.color.colour_title_background_n);
    	deviceName.setTextColor(Color.WHITE);
    	// The last position (getCount() - 1) hides the divider. Every other row must set it
    	// VISIBLE again, because a recycled view may still carry GONE from an earlier bind.
    	if(position == getCount() - 1){
    		line.setVisibility(View.GONE);
    	}else{
    		line.setVisibility(View.VISIBLE);
    	}
		int titleID = item.getTitleID();
		// titleID is a resource id. A 0 from a failed getIdentifier lookup in HelpListModel makes
		// getString throw Resources.NotFoundException.
		String name = mContext.getString(titleID);
		deviceId.setText(item.getId());
		deviceName.setText(name);
		deviceImage.setVisibility(View.GONE);
		deviceArrow.setVisibility(View.VISIBLE);
	}
}

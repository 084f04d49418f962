/*
 * Binds one row per favorite Group. Each row shows a fixed group icon, no arrow, a divider line,
 * and the group's name.
 */
package com.mm.android.direct.cctv.favorite.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.cspsslite.R;
import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;
import com.mm.db.Group;

public class FavoriteListAdapter extends DHBaseAdapter<Group> {
    protected Context mContext;
    public FavoriteListAdapter(Context context, int layoutId) {
        super(context, layoutId);
        this.mContext = context;
    }

    @Override
    public void convert(DHBaseViewHolder viewHolder, Group t, int position, ViewGroup parent) {
        ImageView deviceIcon = (ImageView) viewHolder.findViewById(R.id.device_icon);
        TextView deviceDesc = (TextView) viewHolder.findViewById(R.id.device_item_desc);
        ImageView arrow = (ImageView) viewHolder.findViewById(R.id.device_arrow);
        View line = viewHolder.findViewById(com.mm.logic.R.id.line);
        View root = viewHolder.findViewById(R.id.root);
        // Background and icons are reset on every bind because row views are recycled.
        root.setBackgroundResource(com.mm.logic.R.color.pad_level3_screen_bg);
        deviceIcon.setBackgroundResource(com.mm.android.playmodule.R.drawable.menu_favorite_group);
        arrow.setBackgroundResource(com.mm.android.playmodule.R.drawable.common_body_next_n);
        arrow.setVisibility(View.GONE);
        line.setVisibility(View.VISIBLE);
        // The name is taken from getData() by position rather than from t.
        deviceDesc.setText(getData().get(position).getGroupName());
    }

}

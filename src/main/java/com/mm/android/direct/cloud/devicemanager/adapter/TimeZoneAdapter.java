/*
 * Feeds a list view with one row per city, labelled "(" + time zone + ")" + name, and marks one
 * row, the one at the stored current position, with a visible select image. The caller owns the
 * city list and the index. setCurPosition only records the index, which rows show the next time
 * getView binds them, and getCurCity reads the same index back from the list. Row layout is chosen
 * from the provider's pad-mode flag each time a row is inflated, and recycled rows keep the layout
 * they were inflated with.
 */
package com.mm.android.direct.cloud.devicemanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.cloud.helper.CityHelper;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.List;

public class TimeZoneAdapter extends BaseAdapter {
        private Context mContext;
        private List<CityHelper.City> mData;
        /**
         * Position in mData, not a city id; it starts at 0, so the first row is marked until the
         * caller changes it.
         */
        private int mCurPosition = 0;
        
    public TimeZoneAdapter(Context context, List<CityHelper.City> data){
        this.mContext = context;
        mData = data;
    }
    
    public CityHelper.City getCurCity(){
        // With an empty list, or an index that is no longer inside the list, List.get throws
        // instead of returning null.
        return mData.get(mCurPosition);
    }
    
    public void setCurPosition(int position){
        mCurPosition = position;
    }
    
    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
            if (convertView == null) {
                if(ProviderManager.getDMSSCompatibleProvider().isPadMode()) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.device_settings_timezone_item_pad, parent, false);
                } else {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.device_settings_timezone_item, parent, false);
                }
                holder = new ViewHolder();
                holder.timeZoneName = (TextView) convertView.findViewById(R.id.time_zone_name);
                holder.timeZoneSelect = (ImageView) convertView.findViewById(R.id.time_zone_select);
                // Storing the holder on the row lets recycled rows skip the findViewById lookups
                // below.
                convertView.setTag(holder);
            } else {
                // Get holder from convert view
                holder = (ViewHolder) convertView.getTag();
            }
            holder.timeZoneName.setText("("+mData.get(position).getTimeZone()+")"+mData.get(position).getName());
            // Both branches are needed because a recycled row may still show the mark from the
            // position it last displayed.
            if(position == mCurPosition){
                holder.timeZoneSelect.setVisibility(View.VISIBLE);
            }else{
                holder.timeZoneSelect.setVisibility(View.GONE);
            }
        return convertView;
    }
    static class ViewHolder {
        TextView timeZoneName;
        ImageView timeZoneSelect;
    }

}

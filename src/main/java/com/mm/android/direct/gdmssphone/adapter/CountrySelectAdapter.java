/*
 * Lists countries under letter header rows. Each row is a map whose "name" is the text shown and
 * whose "value" is "title" for a header. setData swaps in the rows and refreshes. convert styles
 * each row as a header or a country, and shows a check image on the row whose name matches the
 * selected name set through setmSelectedCountryName.
 */
package com.mm.android.direct.gdmssphone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.direct.commonmodule.utility.UIUtility;
import com.mm.android.direct.gdmssphone.R;
import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;

import java.util.List;
import java.util.Map;

public class CountrySelectAdapter extends DHBaseAdapter<Map<String, String>> {

    /**
     * Compared with each row's "name" in convert, so a changed value shows only after the rows are
     * bound again.
     */
    private String mSelectedCountryName = "";
    private Context mContext;

    public CountrySelectAdapter(Context context, int layoutId) {
        super(context, layoutId);
        mContext = context;
    }

    public String getmSelectedCountryName() {
        return mSelectedCountryName;
    }

    public void setmSelectedCountryName(String mSelectedCountryName) {
        this.mSelectedCountryName = mSelectedCountryName;
    }

    @Override
    public void setData(List<Map<String, String>> userLisSrc) {
        // A null list empties the current one rather than storing null. Otherwise the caller's
        // list object itself becomes the backing list.
        if (userLisSrc == null) {
            mList.clear();
        } else {
            mList = userLisSrc;
        }
        notifyDataSetChanged();
    }

    @Override
    public void convert(DHBaseViewHolder holder, Map<String, String> data, int position, ViewGroup viewGroup) {
        RelativeLayout letterLayout = (RelativeLayout) holder.findViewById(R.id.country_item_layout);
        TextView countryName = (TextView) holder.findViewById(R.id.country_name);
        ImageView countrySelectImage = (ImageView) holder.findViewById(R.id.country_select_image);
        countryName.setText(getData().get(position).get("name"));

        // Every row map needs a "value" key here, or equals is called on null. Both branches set
        // enabled state, background, margins and height, so a row view is fully restyled whichever
        // kind it showed before.
        if (getData().get(position).get("value").equals("title")) {
            countryName.setEnabled(false);
            letterLayout.setBackgroundResource(R.drawable.menu_country_list_bg);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) letterLayout.getLayoutParams();
            lp.setMargins(0, 0, 0, 0);
            lp.height = UIUtility.dip2px(mContext, 30);
            letterLayout.setLayoutParams(lp);
        } else {
            countryName.setEnabled(true);
            letterLayout.setBackgroundResource(0);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) letterLayout.getLayoutParams();
            // The 32 left margin is given in raw pixels, while both heights go through
            // UIUtility.dip2px.
            lp.setMargins(32, 0, 0, 0);
            lp.height = UIUtility.dip2px(mContext, 36);
            letterLayout.setLayoutParams(lp);
        }

        if (mSelectedCountryName.equals(getData().get(position).get("name"))) {
            countrySelectImage.setVisibility(View.VISIBLE);
        } else {
            countrySelectImage.setVisibility(View.GONE);
        }
    }
}

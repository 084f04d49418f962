/*
 * Feeds a list view from a list of CommonSpinnerItem rows, and can write that list and the
 * multi-select flag into a Bundle and later rebuild itself from one. The saving method and the
 * Bundle constructor use the same two keys, so the pair must be used together. Each row's
 * visibility, title and check mark are set again on every getView call, so a recycled view never
 * shows the state of the row it held before.
 */
package com.mm.android.direct.commonmodule.commonSpinner;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.cspsslite.R;

import java.util.ArrayList;

/**
 * Rows of CommonSpinnerActivity: the visible items, each with a check mark when checked.
 */
public class CommonSpinnerAdapter extends BaseAdapter {
    /**
     * Keys shared by onSaveInstanceState and the Bundle constructor; renaming one without the
     * other loses the saved rows.
     */
    private static final String SAVED_ITEMS = "common_spinner_items";
    private static final String SAVED_MUT_SELECT = "common_spinner_mut_select";

    private ArrayList<CommonSpinnerItem> mItems;
    /**
     * Handed to every check mark's selected state so the row drawable can differ between single
     * and multi-select.
     */
    private boolean mIsMutSelect;
    private final Context mContext;

    public CommonSpinnerAdapter(ArrayList<CommonSpinnerItem> items, boolean isMutSelect, Context context) {
        mItems = items;
        mIsMutSelect = isMutSelect;
        mContext = context;
    }

    public CommonSpinnerAdapter(Bundle savedInstanceState, Context context) {
        // Expects a Bundle written by onSaveInstanceState, with the rows stored as a serialized
        // ArrayList under SAVED_ITEMS.
        this((ArrayList<CommonSpinnerItem>) savedInstanceState.getSerializable(SAVED_ITEMS),
                savedInstanceState.getBoolean(SAVED_MUT_SELECT), context);
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable(SAVED_ITEMS, mItems);
        outState.putBoolean(SAVED_MUT_SELECT, mIsMutSelect);
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an id names the same row only while the list order
        // stays the same.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.common_spinner_item, parent, false);
        }
        CommonSpinnerItem item = mItems.get(position);
        // A hidden item keeps its position (the selection is by position) but takes no room.
        convertView.setVisibility(item.isVisible ? View.VISIBLE : View.GONE);
        ((TextView) convertView.findViewById(R.id.common_spinner_item_title)).setText(item.title);
        ImageView check = (ImageView) convertView.findViewById(R.id.common_spinner_item_check);
        // INVISIBLE rather than GONE keeps the check mark's space, so titles stay aligned whether
        // a row is checked or not.
        check.setVisibility(item.isChecked ? View.VISIBLE : View.INVISIBLE);
        check.setSelected(mIsMutSelect);
        return convertView;
    }
}

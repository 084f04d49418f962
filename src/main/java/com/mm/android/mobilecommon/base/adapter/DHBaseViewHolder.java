/*
 * Wraps a row view, tags the view with itself so an adapter can recover it, and caches child
 * lookups by id so each id is searched once.
 */
package com.mm.android.mobilecommon.base.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * A row view with its looked-up children cached by id.
 */
public class DHBaseViewHolder {

    private final View mConvertView;
    private final SparseArray<View> mViews = new SparseArray<>();

    public DHBaseViewHolder(View convertView) {
        mConvertView = convertView;
        // This tag is how DHBaseAdapter gets the holder back from a recycled view.
        mConvertView.setTag(this);
    }

    public View findViewById(int id) {
        View view = mViews.get(id);
        if (view == null) {
            view = mConvertView.findViewById(id);
            // A missing id stores null, so it is searched again on every later call.
            mViews.put(id, view);
        }
        return view;
    }

    public View getConvertView() {
        return mConvertView;
    }
}

/*
 * A generic list adapter over mList for subclasses that only fill rows. getView inflates the
 * layout once for each new row and wraps it in a DHBaseViewHolder, which stores itself as the
 * view's tag. A recycled row returns the same holder through getTag, and convert then binds the
 * item to it.
 */
package com.mm.android.mobilecommon.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over mList: each row is inflated once from the layout given and filled by
 * convert().
 */
public abstract class DHBaseAdapter<T> extends BaseAdapter {

    /**
     * Starts empty so that getCount returns 0 before any setData call.
     */
    protected List<T> mList = new ArrayList<>();
    private final Context mContext;
    private final int mLayoutId;

    public DHBaseAdapter(Context context, int layoutId) {
        mContext = context;
        mLayoutId = layoutId;
    }

    public void setData(List<T> list) {
        // A null list becomes a new empty one; any other list is used itself, so the caller's
        // later changes show after notifyDataSetChanged.
        mList = list == null ? new ArrayList<T>() : list;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable when items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DHBaseViewHolder holder;
        if (convertView == null) {
            holder = new DHBaseViewHolder(LayoutInflater.from(mContext).inflate(mLayoutId, parent, false));
        } else {
            // Any convertView passed in was built by this adapter, and the DHBaseViewHolder
            // constructor set the holder as its tag.
            holder = (DHBaseViewHolder) convertView.getTag();
        }
        convert(holder, getItem(position), position, parent);
        return holder.getConvertView();
    }

    public abstract void convert(DHBaseViewHolder holder, T t, int position, ViewGroup parent);
}

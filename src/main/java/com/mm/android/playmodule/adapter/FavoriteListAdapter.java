/*
 * Shows favourite groups as padded text rows, one row per group name. The adapter keeps its own
 * copy of the groups, and updateData replaces that copy and then tells the list to redraw.
 */
package com.mm.android.playmodule.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mm.db.Group;

import java.util.ArrayList;
import java.util.List;

/**
 * The favourite groups in the favourites pop (typeFlag 1: the landscape list).
 */
public class FavoriteListAdapter extends BaseAdapter {

    public interface PlayGroupCallBack {
        void onPlayGroup(Group group);
    }

    private final Context mContext;
    private final List<Group> mGroups = new ArrayList<>();
    private final int mTypeFlag;
    private PlayGroupCallBack mCallBack;

    public FavoriteListAdapter(Context context, List<Group> groups, int typeFlag) {
        mContext = context;
        mTypeFlag = typeFlag;
        updateData(groups);
    }

    public void setCallBack(PlayGroupCallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * Copies the caller's list instead of keeping it, so later changes to that list don't show
     * until updateData is called again; null gives an empty list.
     */
    public void updateData(List<Group> groups) {
        mGroups.clear();
        if (groups != null) {
            mGroups.addAll(groups);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mGroups.size();
    }

    @Override
    public Group getItem(int position) {
        return mGroups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row only when it is a TextView; any other view is replaced by a new
        // TextView.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        final Group group = mGroups.get(position);
        view.setText(group.getGroupName());
        view.setPadding(24, 24, 24, 24);
        return view;
    }
}

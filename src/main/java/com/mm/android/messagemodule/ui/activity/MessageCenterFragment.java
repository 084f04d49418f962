/*
 * Builds the cloud tab's rows from two local stores, the camera push store and the door message
 * store. refresh turns each kept message into one "time::device::type" string, sorts the strings
 * in reverse, and copies them into mShown, the list the adapter wraps. The adapter splits each
 * string back into three columns. refresh does nothing until onCreateView has created the adapter,
 * so onCreateView calls it last.
 */
package com.mm.android.messagemodule.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.direct.cctv.push.PushMessageManager;
import com.mm.android.direct.commonmodule.utility.StringUtility;
import com.mm.android.messagemodule.R;
import com.mm.android.direct.door.eventmassage.DoorMessageBean;
import com.mm.android.direct.door.eventmassage.DoorMessageManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The cloud tab of the message center: the kept messages of the account's cloud devices (camera
 * pushes flagged cloud, door messages of device ids from 1000000), newest first. "from" filters
 * them as the message center's filter does: 0 all, 1 cameras, 2 door stations.
 */
public class MessageCenterFragment extends Fragment {
    /**
     * Door messages count as cloud messages only from this id upward: 999999 is skipped and
     * 1000000 is kept.
     */
    private static final int CLOUD_ID_BASE = 1000000;

    /**
     * Read from the "from" argument in onCreateView, with the current value as the default. A
     * value other than 0, 1 or 2 passes neither store check in refresh, so the list shows empty.
     */
    public int from;

    /** Rows read from the stores, as "time::device::type" text, newest first. */
    private final List<String> mCache = new ArrayList<String>();
    /**
     * ArrayAdapter keeps this exact list as its data, so it must only be changed in place and
     * never reassigned.
     */
    private final List<String> mShown = new ArrayList<String>();
    /**
     * Stays null until onCreateView runs; refresh and clearAdapter check it for that reason.
     */
    private MessageAdapter mAdapter;
    private View mEmptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.message_center_layout, container, false);
        if (getArguments() != null) {
            from = getArguments().getInt("from", from);
        }
        mEmptyView = view.findViewById(R.id.empty_message_lv);
        ListView listView = (ListView) view.findViewById(R.id.message_listview);
        mAdapter = new MessageAdapter(inflater);
        listView.setAdapter(mAdapter);
        // Runs after the adapter and empty view exist, because refresh returns early while
        // mAdapter is null.
        refresh();
        return view;
    }

    public void clearCache() {
        mCache.clear();
    }

    /**
     * Does not update the empty view, so it keeps the visibility from the last refresh.
     */
    public void clearAdapter() {
        mShown.clear();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /** Reloads the kept messages for the current filter; before the view exists it waits for it. */
    public void refresh() {
        if (getContext() == null || mAdapter == null) {
            return;
        }
        // Clearing first means that repeated refreshes do not add the same rows twice.
        mCache.clear();
        if (from == 0 || from == 1) {
            for (String msg : PushMessageManager.instance(getContext()).getMsgsByAlarmType("all")) {
                String[] fields = msg.split("::");
                // split drops trailing empty strings, so a row with empty last fields has fewer
                // than ten parts and is skipped along with any row whose field 9 is not "true".
                if (fields.length == 10 && "true".equals(fields[9])) {
                    // Puts the time first so that the sort below orders rows by their time text.
                    mCache.add(fields[4] + "::" + fields[0] + "::" + StringUtility.getAlarmStringByType(getContext(), fields[3]));
                }
            }
        }
        if (from == 0 || from == 2) {
            for (DoorMessageBean bean : DoorMessageManager.instance().getMassages(getContext())) {
                if (bean.mDeviceId >= CLOUD_ID_BASE) {
                    mCache.add(bean.mDateTime + "::" + bean.mDeviceName + "::" + bean.mEventType);
                }
            }
        }
        // Compares whole rows character by character, so rows come newest first only as far as the
        // time text sorts that way; rows with equal times then fall back to descending device
        // name.
        Collections.sort(mCache, Collections.<String>reverseOrder());
        mShown.clear();
        mShown.addAll(mCache);
        mAdapter.notifyDataSetChanged();
        mEmptyView.setVisibility(mShown.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private class MessageAdapter extends ArrayAdapter<String> {
        private final LayoutInflater mInflater;

        MessageAdapter(LayoutInflater inflater) {
            // Passing mShown as the backing list makes getCount follow it after each
            // notifyDataSetChanged.
            super(inflater.getContext(), R.layout.push_message_item, mShown);
            mInflater = inflater;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.push_message_item, parent, false);
            }
            // With a limit of 3, any "::" after the second separator stays inside the type column.
            String[] row = mShown.get(position).split("::", 3);
            ((TextView) convertView.findViewById(R.id.push_time)).setText(row[0]);
            ((TextView) convertView.findViewById(R.id.push_device)).setText(row[1]);
            ((TextView) convertView.findViewById(R.id.push_type_name)).setText(row[2]);
            return convertView;
        }
    }
}

/*
 * Shows the account's system messages in the message center's list layout. onCreateView wires an
 * ArrayAdapter over mMessages and starts one asynchronous request each time the view is created.
 * The reply arrives on the main thread and replaces the list.
 */
package com.mm.android.messagemodule.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.messagemodule.R;
import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The account's personal (system) messages, newest first, as the message module reads them from
 * the SaaS cloud (IMessage.getLatestSystemMessageAsync); signed out or none, the empty view.
 */
public class PersonalMessageFragment extends Fragment {
    /**
     * Belongs to the fragment rather than the view, so when the view is recreated the previous
     * messages stay until a new reply replaces them.
     */
    private final List<UniSystemMessageInfo> mMessages = new ArrayList<UniSystemMessageInfo>();

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.message_center_layout, container, false);
        final View emptyView = view.findViewById(R.id.empty_message_lv);
        final ArrayAdapter<UniSystemMessageInfo> adapter = new ArrayAdapter<UniSystemMessageInfo>(inflater.getContext(), R.layout.push_message_item, mMessages) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.push_message_item, parent, false);
                }
                UniSystemMessageInfo message = mMessages.get(position);
                ((TextView) convertView.findViewById(R.id.push_time)).setText(message.getTime());
                ((TextView) convertView.findViewById(R.id.push_device)).setText(message.getTitle());
                ((TextView) convertView.findViewById(R.id.push_type_name)).setText(message.getContent());
                return convertView;
            }
        };
        ((ListView) view.findViewById(R.id.message_listview)).setAdapter(adapter);
        // Binding the handler to the main looper makes handleMessage run on the UI thread, where
        // changing the adapter's list and the empty view is allowed.
        ProviderManager.getMessageProvider().getLatestSystemMessageAsync(new Handler(Looper.getMainLooper()) {
            @Override
            @SuppressWarnings("unchecked")
            public void handleMessage(Message msg) {
                // Only a successful reply replaces the list; any other what leaves the earlier
                // contents in place.
                if (msg.what == 1) {
                    mMessages.clear();
                    // msg.obj must hold a List of UniSystemMessageInfo, as the message provider
                    // posts with what 1.
                    mMessages.addAll((List<UniSystemMessageInfo>) msg.obj);
                    adapter.notifyDataSetChanged();
                }
                // Runs for every reply, so a failure leaves the empty view shown whenever no
                // messages have been loaded yet.
                emptyView.setVisibility(mMessages.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
        return view;
    }
}

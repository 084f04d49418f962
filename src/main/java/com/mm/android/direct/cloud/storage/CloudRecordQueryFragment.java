/*
 * onViewCreated builds a request for the local day, from midnight to its last millisecond, and
 * hands it with mHandler to the record provider. The handler rebuilds mRecords and the displayed
 * lines together, in the same order, so a tapped list position indexes straight into mRecords. Any
 * reply other than a what of 3 carrying a List clears the page and shows the empty text. The
 * request is sent only after onCreateView has found the views the handler writes to.
 */
package com.mm.android.direct.cloud.storage;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.direct.cspsslite.R;
import com.mm.android.direct.door.DoorActivity;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.mobilecommon.entity.RecReqParams;
import com.mm.android.mobilecommon.entity.RecordInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The cloud records of one channel (arguments DEVICE_SNCODE and CHANNEL_INDEX, as the main
 * screens and DMSSMainProvider.goCloudQueryPage give them), today's, newest query of the record
 * provider; each line is a record's start and end time, and a tap plays that record
 * (CloudPlaybackFragment, argument record_param). Back leaves the page.
 */
public class CloudRecordQueryFragment extends Fragment {
    private ListView mList;
    private TextView mEmpty;
    private final List<RecordInfo> mRecords = new ArrayList<>();
    /**
     * Bound to the main looper, so replies posted here touch the views only on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // A reply that arrives after the fragment left its activity is dropped, since
            // getActivity would then be null for the adapter.
            if (!isAdded()) {
                return;
            }
            List<String> lines = new ArrayList<>();
            // Cleared before parsing, so a failed reply does not leave old records behind
            // positions that no longer match the list.
            mRecords.clear();
            if (msg.what == 3 && msg.obj instanceof List) {
                // Times are printed in the phone's time zone, and Locale.US keeps the digits ASCII
                // whatever the phone's language.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                for (Object o : (List<?>) msg.obj) {
                    // Every element is cast to RecordInfo, so the provider's list must hold
                    // nothing else.
                    RecordInfo info = (RecordInfo) o;
                    mRecords.add(info);
                    lines.add(format.format(new Date(info.getStartTime())) + " - "
                            + format.format(new Date(info.getEndTime())));
                }
            }
            mList.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, lines));
            mEmpty.setVisibility(lines.isEmpty() ? View.VISIBLE : View.GONE);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cloud_record_query_fragment, container, false);
        view.findViewById(R.id.cloud_record_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        mList = (ListView) view.findViewById(R.id.cloud_record_list);
        mEmpty = (TextView) view.findViewById(R.id.cloud_record_empty);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
                Fragment fragment = ProviderManager.getDMSSCompatibleProvider().getCloudPlaybackFragment();
                Bundle bundle = new Bundle();
                // The chosen record is passed whole as a Serializable. In a host other than the
                // two main activities the tap shows nothing.
                bundle.putSerializable("record_param", mRecords.get(position));
                fragment.setArguments(bundle);
                if (getActivity() instanceof CCTVMainActivity) {
                    ((CCTVMainActivity) getActivity()).switchContent(fragment);
                } else if (getActivity() instanceof DoorActivity) {
                    ((DoorActivity) getActivity()).switchFragment(fragment, R.id.content);
                }
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Missing arguments behave as an empty bundle: no serial and channel 0.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        RecReqParams params = new RecReqParams();
        params.setDeviceSn(args.getString("DEVICE_SNCODE"));
        // A CHANNEL_INDEX that is not a number, such as "A", also falls back to channel 0.
        try {
            params.setChannelNum(Integer.parseInt(args.getString("CHANNEL_INDEX", "0")));
        } catch (NumberFormatException e) {
            params.setChannelNum(0);
        }
        params.setStartTime(day.getTimeInMillis());
        // 24 × 3600 × 1000 − 1 = 86,399,999 ms after midnight is 23:59:59.999, so the window
        // closes inside the same day.
        params.setEndTime(day.getTimeInMillis() + 24L * 3600 * 1000 - 1);
        ProviderManager.getRecordProvider().getCloudRecords(params, mHandler);
    }
}

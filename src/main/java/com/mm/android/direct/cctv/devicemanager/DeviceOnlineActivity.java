/*
 * Starts a device search on the local network as soon as the screen is created and lists each
 * reported serial once, skipping blanks and repeats. The SDK callback posts every serial to the UI
 * thread, so the list and its adapter are only changed there. Tapping a serial opens
 * DeviceDetailActivity in add mode with request code 100. A 101 result closes this screen and
 * passes the same result up, and onDestroy stops the search using the handle saved at start.
 */
package com.mm.android.direct.cctv.devicemanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.company.NetSDK.CB_fSearchDevicesCB;
import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.company.NetSDK.INetSDK;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.logic.utility.StringUtility;

import java.util.ArrayList;
import java.util.List;

/**
 * The devices found on the Wi-Fi network the phone is on, by serial; tapping one opens the detail
 * screen to add it by serial (P2P), whose result 101 is passed up.
 */
public class DeviceOnlineActivity extends BaseActivity implements CB_fSearchDevicesCB {
    /**
     * The adapter is built over this same list, so adding here and calling notifyDataSetChanged is
     * enough to show a new row.
     */
    private final List<String> mSerials = new ArrayList<String>();
    private ArrayAdapter<String> mAdapter;
    /**
     * Handle from StartSearchDevices; onDestroy needs it to stop the same search.
     */
    private long mSearchHandle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_online);
        ((TextView) findViewById(R.id.title_center)).setText(R.string.device_online_title);
        findViewById(R.id.title_left_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView list = (ListView) findViewById(R.id.device_online_list);
        mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mSerials);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(DeviceOnlineActivity.this, DeviceDetailActivity.class);
                intent.putExtra("type", DeviceDetailActivity.TYPE_ADD);
                // Type 0 is the code WiredTypeActivity sends for its P2P (serial) button, so the
                // detail screen is opened for adding by serial.
                intent.putExtra("deviceType", 0);
                intent.putExtra("deviceName", mSerials.get(position));
                startActivityForResult(intent, 100);
            }
        });
        // The search starts after mAdapter is set, so a callback that arrives at once still finds
        // an adapter to notify.
        mSearchHandle = INetSDK.StartSearchDevices(this);
    }

    @Override
    public void invoke(DEVICE_NET_INFO_EX info) {
        // trim drops every char at or below a space, so any NUL or space padding left from the
        // byte field is removed before the empty and duplicate checks.
        final String serial = StringUtility.byteArray2String(info.szSerialNo).trim();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A device reported more than once shows one row, because contains compares the
                // trimmed serial text; a blank serial gets no row.
                if (!serial.isEmpty() && !mSerials.contains(serial)) {
                    mSerials.add(serial);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other result codes, such as back from the detail screen, leave this list open so another
        // serial can be picked.
        if (resultCode == 101) {
            setResult(101, data);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the search before the activity is torn down, so no more callbacks arrive for a
        // finished screen.
        INetSDK.StopSearchDevices(mSearchHandle);
        super.onDestroy();
    }
}

/*
 * Builds one single-choice list of every channel of the devices of types 0 and 1, each labelled
 * "device name - channel name". It checks the row whose channel id equals the "channelID" extra. A
 * tap returns that channel's name and id with RESULT_OK and closes the page.
 */
package com.mm.android.direct.alarm.box;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mm.db.Channel;
import com.mm.db.ChannelManager;
import com.mm.db.Device;
import com.mm.db.DeviceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the camera or door channel to link to an alarm part. The result carries "channelName"
 * and "channelID".
 */
public class LinkDeviceListActivity extends Activity {

    /**
     * Parallel to the adapter's labels: index i is the channel shown in row i, which the click
     * handler relies on.
     */
    private final List<Channel> mChannels = new ArrayList<Channel>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        setContentView(list);
        ArrayList<String> names = new ArrayList<String>();
        // 0: cameras and recorders, 1: door stations
        for (int type = 0; type <= 1; type++) {
            for (Device device : DeviceManager.instance().getAllDevice(type)) {
                for (Channel channel : ChannelManager.instance().getChannelsByDid(device.getId())) {
                    mChannels.add(channel);
                    names.add(device.getDeviceName() + " - " + channel.getName());
                }
            }
        }
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, names));
        // With no extra the id defaults to 0, so a channel whose id is 0 would be checked.
        int current = getIntent().getIntExtra("channelID", 0);
        for (int i = 0; i < mChannels.size(); i++) {
            if (mChannels.get(i).getId() == current) {
                // In single-choice mode each call moves the single check, so if several channels
                // match, the last one stays checked.
                list.setItemChecked(i, true);
            }
        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                data.putExtra("channelName", mChannels.get(position).getName());
                data.putExtra("channelID", mChannels.get(position).getId());
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}

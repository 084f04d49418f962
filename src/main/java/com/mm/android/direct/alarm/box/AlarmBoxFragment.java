/*
 * Shows one alarm box. The box comes from the "alarmBoxInfo" argument or, failing that, the first
 * type-2 device, and its parts are reloaded by the box's IP on every resume. Tapping a part starts
 * PartDetailActivity with that part. The three mode buttons start BoxModeSettingActivity with the
 * matching mode, and the contacts button starts ContactNameListActivity; both carry the box.
 */
package com.mm.android.direct.alarm.box;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.direct.alarm.boxmanager.AlarmBoxHelper.AlarmBoxMode;
import com.mm.android.direct.cspsslite.R;
import com.mm.db.AlarmBoxDevice;
import com.mm.db.AlarmPart;
import com.mm.db.AlarmPartManager;
import com.mm.db.Device;
import com.mm.db.DeviceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * An alarm box's page ("alarmBoxInfo", else the first box): its parts, which open their edit
 * page, the arm-mode settings and the contact list.
 */
public class AlarmBoxFragment extends Fragment implements View.OnClickListener {

    /**
     * Null when no box was passed and no type-2 device exists; onResume then shows no parts and
     * onClick ignores every button.
     */
    private AlarmBoxDevice mAlarmBox;
    private ListView mPartList;
    /**
     * Replaced on each resume. The item listener indexes it by row position, so its order must
     * match the names given to the adapter.
     */
    private List<AlarmPart> mParts = new ArrayList<AlarmPart>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.alarmbox_main, container, false);
        Device box = getArguments() == null ? null : (Device) getArguments().getSerializable("alarmBoxInfo");
        if (box == null) {
            List<Device> boxes = DeviceManager.instance().getAllDevice(2);
            box = boxes.isEmpty() ? null : boxes.get(0);
        }
        // Whatever device was found must be an AlarmBoxDevice, or this cast throws.
        mAlarmBox = (AlarmBoxDevice) box;
        ((TextView) view.findViewById(R.id.title_center)).setText(mAlarmBox == null ? "" : mAlarmBox.getDeviceName());
        mPartList = (ListView) view.findViewById(R.id.alarmbox_part_list);
        mPartList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent(getActivity(), PartDetailActivity.class);
                intent.putExtra("alarmPartInfo", mParts.get(position));
                startActivity(intent);
            }
        });
        view.findViewById(R.id.alarmbox_home_mode).setOnClickListener(this);
        view.findViewById(R.id.alarmbox_outside_mode).setOnClickListener(this);
        view.findViewById(R.id.alarmbox_custom_mode).setOnClickListener(this);
        view.findViewById(R.id.alarmbox_contacts).setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded in onResume rather than once in onCreateView, so the list is rebuilt each time
        // the page comes back into view.
        mParts = mAlarmBox == null ? new ArrayList<AlarmPart>() : AlarmPartManager.instance().getAlarmPartByType(mAlarmBox.getIp());
        ArrayList<String> names = new ArrayList<String>();
        for (AlarmPart part : mParts) {
            names.add(part.getName());
        }
        mPartList.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
    }

    @Override
    public void onClick(View v) {
        if (mAlarmBox == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("alarmBoxInfo", mAlarmBox);
        int id = v.getId();
        if (id == R.id.alarmbox_contacts) {
            intent.setClass(getActivity(), ContactNameListActivity.class);
        } else {
            intent.setClass(getActivity(), BoxModeSettingActivity.class);
            // Any clicked id other than contacts, home and outside falls through to CUSTOM.
            intent.putExtra("mode", id == R.id.alarmbox_home_mode ? AlarmBoxMode.HOME
                    : id == R.id.alarmbox_outside_mode ? AlarmBoxMode.OUTSIDE : AlarmBoxMode.CUSTOM);
        }
        startActivity(intent);
    }
}

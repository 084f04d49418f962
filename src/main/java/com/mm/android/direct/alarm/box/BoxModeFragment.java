/*
 * Lists an alarm box's parts for one arm mode as a multiple-choice list. onCreate reads the mode
 * and box from the arguments, takes the box's child parts and overlays the states the host
 * BoxModeSettingActivity has cached for that mode. onCreateView checks each part enabled in the
 * mode, and a tap rewrites that part's mode state. getChilds hands the edited parts back to the
 * host.
 */
package com.mm.android.direct.alarm.box;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.mm.android.direct.alarm.boxmanager.AlarmBoxHelper;
import com.mm.android.direct.alarm.boxmanager.AlarmBoxHelper.AlarmBoxMode;
import com.mm.db.AlarmBoxDevice;
import com.mm.db.AlarmPart;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The box's parts for one arm mode, each checked when it is armed in that mode. Checking a part
 * sets or clears that mode's bit in its mode state.
 */
public class BoxModeFragment extends Fragment {

    private AlarmBoxMode mMode;
    /**
     * Empty when the box has no children. Otherwise it is the box's own list, so state changes are
     * made on the box's part objects.
     */
    private ArrayList<AlarmPart> mChilds = new ArrayList<AlarmPart>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs both the "mode" and "alarmBoxInfo" arguments and a BoxModeSettingActivity host, or
        // the lines below throw.
        mMode = (AlarmBoxMode) getArguments().getSerializable("mode");
        AlarmBoxDevice box = (AlarmBoxDevice) getArguments().getSerializable("alarmBoxInfo");
        if (box.getChildDevices() != null) {
            mChilds = box.getChildDevices();
        }
        // The host keeps the states edited in the other modes; they win over the stored ones.
        HashMap<String, Integer> cache = ((BoxModeSettingActivity) getActivity()).getCacheByMode(mMode);
        for (AlarmPart part : mChilds) {
            // Matched by serial number; a part with no cached entry keeps the state it was stored
            // with.
            if (cache.containsKey(part.getSnName())) {
                part.setModeState(cache.get(part.getSnName()));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getActivity());
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        ArrayList<String> names = new ArrayList<String>();
        for (AlarmPart part : mChilds) {
            names.add(part.getName());
        }
        list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_multiple_choice, names));
        for (int i = 0; i < mChilds.size(); i++) {
            // Row i is part i because the names were added in the same order.
            list.setItemChecked(i, AlarmBoxHelper.isAlarmPartEnableInMode(mMode, mChilds.get(i)));
        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AlarmPart part = mChilds.get(position);
                // The list has already toggled the row before this listener runs, so isItemChecked
                // gives the new state, which sets or clears this mode's bit.
                part.setModeState(AlarmBoxHelper.convertModeToNum(mMode, part, ((ListView) parent).isItemChecked(position)));
            }
        });
        return list;
    }

    public ArrayList<AlarmPart> getChilds() {
        return mChilds;
    }
}

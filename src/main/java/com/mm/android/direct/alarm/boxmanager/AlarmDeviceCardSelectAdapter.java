/*
 * Backs a selectable list of alarm boxes. The device list and a parallel boolean array are taken
 * when the adapter is built. Rows toggle one at a time or all together, and getSeletedList returns
 * the selected positions. Each row shows the device name, marks its icon selected when chosen and
 * hides its divider on the last row.
 */
package com.mm.android.direct.alarm.boxmanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.cspsslite.R;
import com.mm.db.Device;
import com.mm.db.DeviceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the alarm boxes (devices of type 2) as rows that can each be toggled on or off, in the
 * order of getAllDevice(2), so a selected position is an index into that list.
 */
public class AlarmDeviceCardSelectAdapter extends BaseAdapter {

    private List<Device> mDevices;
    private boolean[] mSelected;
    private Context mContext;

    public AlarmDeviceCardSelectAdapter(Context context) {
        mContext = context;
        mDevices = DeviceManager.instance().getAllDevice(2);
        // One flag per device, all false at first; a position indexes both this array and
        // mDevices.
        mSelected = new boolean[mDevices.size()];
    }

    public void updateSelectItem(int position) {
        mSelected[position] = !mSelected[position];
        notifyDataSetChanged();
    }

    public boolean getIsAllSelected() {
        // With no boxes the loop never runs, so an empty list counts as all selected.
        for (boolean selected : mSelected) {
            if (!selected) {
                return false;
            }
        }
        return true;
    }

    public ArrayList<Integer> getSeletedList() {
        ArrayList<Integer> selectList = new ArrayList<Integer>();
        for (int i = 0; i < mSelected.length; i++) {
            if (mSelected[i]) {
                // Collects positions, not device ids; for example, flags {true, false, true} give
                // [0, 2].
                selectList.add(i);
            }
        }
        return selectList;
    }

    public void changeAllSelected(boolean bSelect) {
        for (int i = 0; i < mSelected.length; i++) {
            mSelected[i] = bSelect;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDevices.size();
    }

    @Override
    public Object getItem(int position) {
        return mDevices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.door_device_manager_card_item, null);
        }
        ((TextView) convertView.findViewById(R.id.door_device_manager_item_text)).setText(mDevices.get(position).getDeviceName());
        ((ImageView) convertView.findViewById(R.id.door_device_manager_item_icon)).setSelected(mSelected[position]);
        // The last row hides its divider so the list ends without a trailing line.
        convertView.findViewById(com.mm.logic.R.id.line).setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
        return convertView;
    }
}

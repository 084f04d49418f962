/*
 * Shows devices as a list where each row has the device name and an icon marking whether it is
 * selected. The constructor and updateDevices wrap each Device in a DoorDeviceCardSelectItem that
 * starts unselected, so any refresh drops earlier selections. updateSelectItem and
 * changeAllSelected change those flags and then call notifyDataSetChanged so getView redraws the
 * icons. getIsAllSelected and getSeletedList read the flags back by row position.
 */
package com.mm.android.direct.door.devicemanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.cspsslite.R;
import com.mm.db.Device;

import java.util.ArrayList;
import java.util.List;

public class DoorDeviceCardSelectAdapter extends BaseAdapter{
	static class DoorDeviceCardSelectViewHolder{
		TextView deviceName;
		ImageView selectIcon;
		View line;
	}
	
	private List<DoorDeviceCardSelectItem> mSelectDevices;
	private Context mContext;
	
	public DoorDeviceCardSelectAdapter(List<Device> devices, Context mContext){
		mSelectDevices = packageDeviceCardSelectItem(devices);
		this.mContext = mContext;
	}
	
	/**
	 * Builds one item per device in the same order, so adapter positions equal indices in the
	 * device list; an empty list gives an adapter with no rows.
	 */
	private List<DoorDeviceCardSelectItem> packageDeviceCardSelectItem(List<Device> devices){
		List<DoorDeviceCardSelectItem> selectDevices = new ArrayList<DoorDeviceCardSelectItem>();
		for (int i = 0; i < devices.size(); i++) {
			DoorDeviceCardSelectItem item = new DoorDeviceCardSelectItem();
			item.setmDevice(devices.get(i));
			item.setmIsSelected(false);
			selectDevices.add(item);
		}
		return selectDevices;
	}
	
	public void updateDevices(List<Device> devices){
		this.mSelectDevices = packageDeviceCardSelectItem(devices);
		this.notifyDataSetChanged();
	}
	
	public void updateSelectItem(int position){
		// Toggles rather than sets, so tapping the same row twice leaves it unselected again;
		// position must lie in 0 to getCount()-1.
		mSelectDevices.get(position).setmIsSelected(!mSelectDevices.get(position).ismIsSelected());
		this.notifyDataSetChanged();
	}
	
	/**
	 * With no devices the loop never runs and this returns true.
	 */
	public boolean getIsAllSelected(){
		for (int i = 0; i < mSelectDevices.size(); i++) {
			if(!mSelectDevices.get(i).ismIsSelected()){
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Returns row indices, not devices: with rows 0 and 2 of three selected the result is [0, 2],
	 * which the caller maps back to the device list it passed in.
	 */
	public ArrayList<Integer> getSeletedList(){
		ArrayList<Integer> selectList = new ArrayList<Integer>();
		for (int i = 0; i < mSelectDevices.size(); i++) {
			if(mSelectDevices.get(i).ismIsSelected()){
				selectList.add(i);
			}
		}
		return selectList;
	}
	
	public void changeAllSelected(boolean bSelect){
		for (int i = 0; i < mSelectDevices.size(); i++) {
			mSelectDevices.get(i).setmIsSelected(bSelect);
		}
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mSelectDevices.size();
	}

	@Override
	public Object getItem(int position) {
		return mSelectDevices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DoorDeviceCardSelectViewHolder viewHolder;
		// Inflates and looks up child views only when no recycled row is offered; a recycled row
		// brings its holder back through the tag.
		if(convertView == null){
			viewHolder = new DoorDeviceCardSelectViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.door_device_manager_card_item, null);
			viewHolder.deviceName = (TextView)convertView.findViewById(R.id.door_device_manager_item_text);
			viewHolder.selectIcon = (ImageView)convertView.findViewById(R.id.door_device_manager_item_icon);
			viewHolder.line = convertView.findViewById(com.mm.logic.R.id.line);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (DoorDeviceCardSelectViewHolder)convertView.getTag();
		}
		
		// Only the last row hides its divider, and recycled rows may arrive with it hidden, so
		// both branches must set it.
		if(position == getCount() - 1){
			viewHolder.line.setVisibility(View.GONE);
		}else{
			viewHolder.line.setVisibility(View.VISIBLE);
		}
		
		viewHolder.deviceName.setText(mSelectDevices.get(position).getmDevice().getDeviceName());
		// Both states are set because a recycled row still holds the previous row's selected
		// state.
		if(mSelectDevices.get(position).ismIsSelected()){
			viewHolder.selectIcon.setSelected(true);
		}else{
			viewHolder.selectIcon.setSelected(false);
		}
		return convertView;
	}

}

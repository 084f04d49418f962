/*
 * Shows devices as a list where each row has the device name and an arrow image, and one row can
 * be marked open. The adapter keeps the caller's list as given rather than copying or wrapping it.
 * setOpenPosition and updateDevices each call notifyDataSetChanged so getView redraws every row
 * with the current open position.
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

import java.util.List;

public class DoorDeviceManagerAdapter extends BaseAdapter{
	static class DoorDeviceCardViewHolder{
		TextView deviceName;
		ImageView arrawView;
		View line;
	}
	
	private List<Device> mDevices;
	/**
	 * Starts at -1, which matches no row, so every arrow shows the folded image until
	 * setOpenPosition is called.
	 */
	private int mOpenPoistion = -1;
	private Context mContext;
	
	public DoorDeviceManagerAdapter(List<Device> devices, Context mContext){
		this.mDevices = devices;
		this.mContext = mContext;
	}
	
	public void setOpenPosition(int openPosition){
		this.mOpenPoistion = openPosition;
		this.notifyDataSetChanged();
	}
	
	public void updateDevices(List<Device> devices){
		// The open position is left unchanged here, so after a new list it may point at a
		// different device or past the end.
		this.mDevices = devices;
		this.notifyDataSetChanged();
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
	public View getView(int position, View converView, ViewGroup viewGroup) {
		
		DoorDeviceCardViewHolder viewHolder;
		// A recycled row already carries its holder in its tag, so the view lookups run only when
		// a row is first inflated.
		if(converView == null){
			viewHolder = new DoorDeviceCardViewHolder();
			converView = LayoutInflater.from(mContext).inflate(R.layout.door_device_manager_item, null);
			viewHolder.deviceName = (TextView)converView.findViewById(R.id.door_device_manager_item_text);
			viewHolder.arrawView = (ImageView)converView.findViewById(R.id.device_arrow);
			viewHolder.line = converView.findViewById(com.mm.logic.R.id.line);
			converView.setTag(viewHolder);
		}else{
			viewHolder = (DoorDeviceCardViewHolder)converView.getTag();
		}
		
		// Hides the divider under the last row only; recycled rows may arrive with it hidden, so
		// both branches must set it.
		if(position == getCount() - 1){
			viewHolder.line.setVisibility(View.GONE);
		}else{
			viewHolder.line.setVisibility(View.VISIBLE);
		}
		
		// Only the row whose position equals mOpenPoistion gets the unfold image: with
		// mOpenPoistion 2, rows 0, 1 and 3 get the fold image.
		if(position != mOpenPoistion){
			viewHolder.arrawView.setImageResource(com.mm.android.playmodule.R.drawable.cameralist_body_dividefold_h);
		}else{
			viewHolder.arrawView.setImageResource(com.mm.android.playmodule.R.drawable.cameralist_body_divideunfold_h);
		}
		viewHolder.deviceName.setText(mDevices.get(position).getDeviceName());
		return converView;
	}

}

/*
 * Shows a list of devices to pick for talk and returns the chosen id to the caller. InitData
 * flattens cloud devices (when a login password is stored) and local devices into maps keyed "id"
 * and "name", adding rows with id -9 as section headers; cloud ids get 1000000 added so both kinds
 * share one int space. myAdapter draws each row and stores its id string in the name TextView's
 * hint, which the click handler parses back. Picking a device other than the current one sets
 * RESULT_OK with extra "talkId" and finishes; a header row does nothing, and the current device
 * shows a toast.
 */
package com.mm.android.direct.cctv.preview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.nosaas.oem.OEMMoudle;
import com.mm.android.direct.commonmodule.utility.UIUtility;
import com.mm.android.direct.commonmodule.widget.PullToRefreshListView;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.db.Device;
import com.mm.db.DeviceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceTalkActivity extends BaseActivity{

	// 设备列表
	private List<Map<String, Object>> mDeviceList;
	private myAdapter mAdapter;
	/**
	 * Id of the device that is already talking, from the launching intent's "talkId" extra, or -1
	 * when the extra is absent; it is compared with row ids, so a cloud device must arrive with
	 * the 1000000 offset.
	 */
	private int mTalkDeviceId;
	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Window features must be requested before content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.preview_talk_device_list);
        getWindow().setBackgroundDrawable(null);

        // InitData must run first because InitUI hands mDeviceList straight to the adapter.
        InitData();
        InitUI();
    }
    
    private void InitUI() {
	
        ((ImageView)findViewById(R.id.title_left_image)).setVisibility(View.INVISIBLE);
        ((TextView)findViewById(R.id.title_center)).setText(com.mm.android.playmodule.R.string.preview_talk);
        
		mAdapter = new myAdapter(this, R.layout.device_talk_item, mDeviceList);  
        PullToRefreshListView listView = (PullToRefreshListView)findViewById(R.id.device_listview);
        listView.setAdapter(mAdapter);
	    listView.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,long id) {
				Intent i = new Intent();

				TextView tvDeviceIdObj = (TextView)v.findViewById(R.id.device_talk_desc);				
				// The hint holds the row's id as set in getView; for example, a cloud device whose
				// entity id is 5 reads back as 1000005.
				int deviceId = Integer.parseInt(tvDeviceIdObj.getHint().toString());
				// -9 marks a section header row, which cannot be selected.
				if(deviceId == -9){
					//这是提示状语
				}
				else if(deviceId == mTalkDeviceId){
					showToast(com.mm.android.playmodule.R.string.preview_talk_already_opend,0);
				}
				else{
					// The returned id keeps any cloud offset, matching the form in which
					// mTalkDeviceId is compared.
					i.putExtra("talkId", deviceId);
					setResult(RESULT_OK, i);
					finish();
				}

				
			}
		    
        });
        
        // Search is hidden and pull-to-refresh is disabled; the list is filled once in InitData
        // and never reloaded here.
        findViewById(R.id.alarm_device_search_layout).setVisibility(View.GONE);
        ((SwipeRefreshLayout)findViewById(R.id.devicemanager_refresh_layout)).setEnabled(false);
    }

	private void InitData() {

		mTalkDeviceId = getIntent().getIntExtra("talkId", -1);
		mDeviceList = new ArrayList<Map<String,Object>>();
		
		String token = ProviderManager.getAccountProvider().getLoginPassword();
  		// A non-empty stored login password is taken as a cloud login, and only then are the cloud
  		// header and the cached cloud devices added.
  		if(!TextUtils.isEmpty(token))
  		{
  			//如果有云账户,直接显示云设备提示状语
  			Map<String,Object> cloudTitleMap = new HashMap<String, Object>();
  			cloudTitleMap.put("id", -9);
  			cloudTitleMap.put("name", getResources().getString(com.mm.android.playmodule.R.string.cloud_device));
  			mDeviceList.add(cloudTitleMap);
  			
  			//读取本地存放的云设备		
			DeviceDao deviceDao = DeviceDao.getInstance(this, ProviderManager.getAccountCustomProvider().getUsername(3));
			List<DeviceEntity> deviceEntity = deviceDao.getDeviceList();
			Map<String,Object> devMap;
			for(int i=0;i<deviceEntity.size(); i++)
			{
				devMap = new HashMap<String, Object>();
				//云设备ID加上偏移量,以区别本地设备
				devMap.put("id", deviceEntity.get(i).getId()+1000000);
				devMap.put("name",deviceEntity.get(i).getDeviceName());
				mDeviceList.add(devMap);	
			}
  		}
  		
  		// The local header is added whenever the OEM setting asks for a cloud account, whether or
  		// not cloud rows were added above.
  		if(OEMMoudle.instance().isNeedCloudAccount())
  		{
  			//如果需要云服务账号,直接显示本地设备提示状语
  			Map<String,Object> localTitleMap = new HashMap<String, Object>();
  			localTitleMap.put("id", -9);
  			localTitleMap.put("name", getResources().getString(com.mm.android.playmodule.R.string.local_device));
  			mDeviceList.add(localTitleMap);		
  		}
  		
		// Local devices keep their own ids, which the adapter treats as local as long as they stay
		// below 1000000.
		List<Device> list = DeviceManager.instance().getAllDevice(0);
		Map<String,Object> devMap;
		for(Device device:list)
		{
			devMap = new HashMap<String, Object>();
			devMap.put("id", device.getId());
			devMap.put("name", device.getDeviceName());
			mDeviceList.add(devMap);
		}


	}

    /**
     * ArrayAdapter whose rows come from the outer mDeviceList; getCount reads that list directly.
     */
    private class myAdapter extends ArrayAdapter<Object>
	{
    	private LayoutInflater mInflater;
    	private int mResouce;

        public int getCount() {      
            return DeviceTalkActivity.this.mDeviceList.size();       
        } 
        
        /**
         * Caches row views in the convertView tag so that recycled rows skip findViewById.
         */
        class ViewHolder 
        { 
        	ImageView deviceIcon;
        	ImageView cloudIcon;
        	TextView deviceName; 
        	View line;
        	View rootView;
        }  
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
           	ViewHolder holder;  
               
            if (convertView == null) {  
                holder = new ViewHolder();  
                
                convertView = mInflater.inflate(mResouce, null);  
               
                holder.deviceName = (TextView) convertView.findViewById(R.id.device_talk_desc); 
                holder.deviceIcon = (ImageView) convertView.findViewById(R.id.device_talk_icon); 
                holder.cloudIcon = (ImageView) convertView.findViewById(R.id.device_cloud_icon);
                holder.line = convertView.findViewById(com.mm.logic.R.id.line);
                holder.rootView = convertView.findViewById(R.id.device_talk_root);               
                convertView.setTag(holder);  
            } else {     
                holder = (ViewHolder) convertView.getTag();  
            }    
            
            // The divider is hidden only on the final row; both branches reset it because rows are
            // recycled.
            if(position == getCount()-1)
            {
            	holder.line.setVisibility(View.GONE);
            }
            else
            {
            	holder.line.setVisibility(View.VISIBLE);
            }
            
            String realID  = mDeviceList.get(position).get("id").toString();
            String strName = String.valueOf(mDeviceList.get(position).get("name"));
            
            LayoutParams  params = (LayoutParams)holder.deviceName.getLayoutParams();
            // Every branch sets each icon's visibility and the margin, so a recycled row never
            // keeps a previous row's state.
            if(realID.equals("-9"))
            {
            	params.leftMargin = UIUtility.dip2px(DeviceTalkActivity.this, 16);
            	holder.deviceIcon.setVisibility(View.GONE);
                holder.cloudIcon.setVisibility(View.GONE);
                holder.deviceName.setTextSize(14);
                /**
                 * 用来区别本地，云服务设备的点击事件
                 */
                holder.rootView.setBackgroundResource(com.mm.android.playmodule.R.drawable.cameralist_list_transparent_selector);
            }else{
            	holder.deviceName.setTextSize(18);
                holder.rootView.setBackgroundResource(com.mm.android.playmodule.R.drawable.cameralist_list_bg_selector);
                // Ids at or above 1000000 are cloud devices: they show the cloud icon and a 16dp
                // margin, while local ones get 32dp with the cloud icon gone.
                if(Integer.parseInt(realID)>=1000000){
                	holder.cloudIcon.setVisibility(View.VISIBLE);
                	params.leftMargin = UIUtility.dip2px(DeviceTalkActivity.this, 16);
                }else{
                	holder.cloudIcon.setVisibility(View.GONE); 
                	params.leftMargin = UIUtility.dip2px(DeviceTalkActivity.this, 32);
                }
                // Only the row that matches mTalkDeviceId shows the device icon; every other
                // device row sets it INVISIBLE.
                if(mTalkDeviceId == Integer.parseInt(realID))
                {
                	holder.deviceIcon.setVisibility(View.VISIBLE);
                }
                else
                {
                	holder.deviceIcon.setVisibility(View.INVISIBLE);
                }
            }
            holder.deviceName.setLayoutParams(params);
            holder.deviceName.setText(strName);
            // The hint carries the id for onItemClick to parse.
            holder.deviceName.setHint(realID);
            
            return convertView;
        }

        public myAdapter( Context context, int textViewResourceId, List objects) {
            super(context, textViewResourceId,objects);
            mInflater = LayoutInflater.from(context); 
            mResouce = textViewResourceId;
        }

    }
}

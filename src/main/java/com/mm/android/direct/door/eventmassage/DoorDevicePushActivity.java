/*
 * Shows door devices as a list in which the user turns alarm push on or off for each device.
 * initData rebuilds mDevices with optional group header rows (ids -1 and -2) followed by the
 * devices of each expanded group, and the inner adapter draws those rows and sends icon taps
 * either to a group toggle or to subscribePre. Tags above 1000000 take the cloud path: get a
 * Firebase token, send it with SendPushIdTask, then set channel ability status, whose callback
 * saves alarm state in ChannelDao and DeviceDao on a worker thread and refreshes the list through
 * the handler. Other devices log in directly and configure push through PushHelper on a worker
 * thread.
 */
package com.mm.android.direct.door.eventmassage;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloud.buss.ability.DeviceAbilityTaskServer;
import com.cloud.buss.ability.SetChannelListAbilityStatusTask;
import com.cloud.buss.task.SendPushIdTask;
import com.cloud.db.dao.ChannelDao;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.nosaas.oem.OEMMoudle;
import com.google.firebase.iid.FirebaseInstanceId;
import com.mm.Component.Login.LoginHandle;
import com.mm.Component.Login.LoginManager;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.cctv.push.PushHelper;
import com.mm.android.direct.cloud.utils.SharedPreferAccountUtility;
import com.mm.android.direct.commonmodule.utility.ErrorHelper;
import com.mm.android.direct.commonmodule.widget.PullToRefreshListView;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.db.DoorDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DoorDevicePushActivity extends BaseActivity implements View.OnClickListener,
		SendPushIdTask.SendPushIdListener, SetChannelListAbilityStatusTask.SetChannelAbilityStatusListener {

	/**
	 * Holds a doorDevicePushAdapter, which reads mDevices directly, so every initData call has to
	 * be followed by notifyDataSetChanged on this adapter.
	 */
	private ArrayAdapter mDoorDevicePushAdapter;
	/**
	 * Expanded state of the cloud group; it starts false, so cloud devices stay hidden until the
	 * -1 header is tapped.
	 */
	private boolean mOpenCloud;
	/**
	 * Expanded state of the local group; initData forces it to true when no cloud account is
	 * needed, because then there is no -2 header to tap.
	 */
	private boolean mOpenLocal;
	/**
	 * Rows in display order; ids -1 and -2 mark the cloud and local header rows, and any other id
	 * is a real device id.
	 */
	private List<Device> mDevices;
	/**
	 * Firebase token sent with SendPushIdTask; it may still be null or empty here, which sends the
	 * cloud path through getRegisterId.
	 */
	private String REGISITERID = null;
	/**
	 * Cloud device whose subscription is being changed; subscribePre sets it, and goSubscribe and
	 * setChannelAbilityStatusResult read it.
	 */
	private DeviceEntity mCurrentDevice;
	/**
	 * Created while the activity is constructed on the main thread, so runnables posted from
	 * worker threads run where views may be touched.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.door_device_push);

		REGISITERID = FirebaseInstanceId.getInstance().getToken();

		// initData has to run before initUI because the adapter's getCount and getView read
		// mDevices.
		initData();
		initUI();
	}

	/**
	 * Refills the same list instance in the order: cloud header, cloud devices, local header,
	 * local devices. Example with a cloud account needed, the cloud group collapsed, and three
	 * local devices with the local group expanded: [-1, -2, d1, d2, d3].
	 */
	private void initData() {
		if (mDevices == null) {
			mDevices = new ArrayList<>();
		} else {
			mDevices.clear();
		}
		
		if (OEMMoudle.instance().isNeedCloudAccount()) {
			Device device = new Device();
			device.setId(-1);
			mDevices.add(device);
		}

		// An empty login password skips the cloud devices even when their group is expanded.
		String token = ProviderManager.getAccountProvider().getLoginPassword();
		if (!TextUtils.isEmpty(token) && mOpenCloud) {
			String mAccount = ProviderManager.getAccountCustomProvider().getUsername(3);
			DeviceDao deviceDao = DeviceDao.getInstance(this, mAccount);
			List<DeviceEntity> list = deviceDao.getDoorDeviceList();
			for (DeviceEntity deviceEntity : list) {
				// Keeps only entities whose platform is 2, the same check goSubscribe makes before
				// it subscribes.
				if (deviceEntity.getDevPlatform() == 2) {
					mDevices.add(deviceEntity.toDevice());
				}
			}
		}


		if (OEMMoudle.instance().isNeedCloudAccount()) {
			Device device = new Device();
			device.setId(-2);
			mDevices.add(device);
		} else {
			mOpenLocal = true;
		}

		if (mOpenLocal) {
			List<Device> devices = DeviceManager.instance().getAllDevice(1);
			for (Device device : devices) {
				mDevices.add(device);
			}
		}
	}

	private void initUI() {
		ImageView back = (ImageView)findViewById(R.id.title_left_image);
		back.setVisibility(View.VISIBLE);
        back.setBackgroundResource(R.drawable.title_btn_back);
        back.setOnClickListener(this);
        TextView title = (TextView)findViewById(R.id.title_center);
        title.setText(com.mm.android.playmodule.R.string.alarmbox_alarm_check);
        
        mDoorDevicePushAdapter = new doorDevicePushAdapter(this,R.layout.door_device_push_item);
        final PullToRefreshListView listView = (PullToRefreshListView) findViewById(R.id.device_listview);
        listView.setAdapter(mDoorDevicePushAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            	// getView stores the row's device id as the hint text, and it is parsed back here.
            	// Only header rows react to a row tap; a device is switched only by tapping its
            	// icon.
            	TextView devicExDesc = (TextView)view.findViewById(R.id.device_push_desc);
				int deviceIndex = Integer.parseInt(devicExDesc.getHint().toString());
				if (deviceIndex < 0) {
					if (deviceIndex == -1) {
						mOpenCloud = !mOpenCloud;
					} else if (deviceIndex == -2) {
						mOpenLocal = !mOpenLocal;
					}
					// The list is rebuilt so that the toggled group's devices are added or
					// dropped.
					initData();
					mDoorDevicePushAdapter.notifyDataSetChanged();
				}
            }
        });
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_left_image:
				DoorDevicePushActivity.this.finish();
				break;
			default:
				break;
		}
	}

	@Override
	public void onSendPushIdResult(int reslut) {
		if (reslut == 1) {
			SharedPreferAccountUtility.setIsSendService(true);
			goSubscribe();
		} else {
			hindProgressDialog();
			showToast(com.mm.android.playmodule.R.string.push_push_failed, 0);
		}
	}

	/**
	 * Works only for platform 2 devices. It asks for motionDetect on channel 0 as the opposite of
	 * the stored subscription: "1" gives false (unsubscribe), and anything else gives true. The
	 * result arrives in setChannelAbilityStatusResult.
	 */
	private void goSubscribe() {
		if (mCurrentDevice != null && mCurrentDevice.getDevPlatform() == 2) {
			HashMap<Integer, HashMap<String,Boolean>> abilityStatusMap = new HashMap<Integer,HashMap<String,Boolean>>();
			HashMap<String,Boolean> map = new HashMap<String,Boolean>();
			map.put("motionDetect",!mCurrentDevice.getAlarmSunscription().equals("1"));
			abilityStatusMap.put(0, map);
			DeviceAbilityTaskServer.instance().setChannelListAblityStatus(this, mCurrentDevice.getSN(), abilityStatusMap);
		}
	}

	@Override
	public void setChannelAbilityStatusResult(int reslt, String sn, final HashMap<Integer, HashMap<String,Boolean>> map) {
		hindProgressDialog();
		if(reslt == 20000){
			showToast(com.mm.android.playmodule.R.string.push_push_success, 20000);
			new Thread(new Runnable() {
				@Override
				public void run() {
					boolean	isSelect = false;
					for (Map.Entry<Integer, HashMap<String,Boolean>> entry : map.entrySet()) {
						List<String> ls = new ArrayList<>();
						for (Map.Entry<String, Boolean> subentry : entry.getValue().entrySet()) {
							if(subentry.getValue()){
								ls.add(subentry.getKey());
								isSelect = true;
							}
						}
						ChannelDao.getInstance(DoorDevicePushActivity.this,
								ProviderManager.getAccountCustomProvider().getUsername(3))
								.updateChannelAlarm(mCurrentDevice.getSN(), entry.getKey(), ls);			
					}
					mCurrentDevice.setAlarmSunscription(isSelect? "1":"0");
					DeviceDao.getInstance(DoorDevicePushActivity.this,
							ProviderManager.getAccountCustomProvider().getUsername(3)).updateDevice(mCurrentDevice);
					
					// The rebuild is posted to the main-thread handler because the adapter refresh
					// must not run on this worker thread.
					handler.post(new Runnable() {						
						@Override
						public void run() {
							initData();
							mDoorDevicePushAdapter.notifyDataSetChanged();							
						}
					});
				}
			}).start();
		}else{
			showToast(com.mm.android.playmodule.R.string.push_push_failed, 0);
		}
	}

	/**
	 * Sends the token with the OEM sender ID, the app language and the time offset;
	 * onSendPushIdResult receives the outcome.
	 */
	private void snedPushId(){
		SendPushIdTask task = new SendPushIdTask(OEMMoudle.instance().getSenderID()
				, REGISITERID,ProviderManager.getAppProvider().getAppLanguage(), TimeUtils.getTimeOffset(), this);
		task.execute("");
	}

	/**
	 * Asks Firebase for a token again on a worker thread, and only if none is held yet. If it is
	 * still missing, the wait dialog is closed with a failure toast; otherwise the token is sent,
	 * which continues toward goSubscribe.
	 */
	private void getRegisterId(){
		new Thread(new Runnable() {
			public void run() {
				if (REGISITERID == null || REGISITERID.equals("")) {
					REGISITERID = FirebaseInstanceId.getInstance().getToken();
					if(REGISITERID == null || REGISITERID.equals("")){
						showToast(com.mm.android.playmodule.R.string.push_subscribe_failed, 0);
						hindProgressDialog();
					}else{
						snedPushId();
					}
				}
			}
		}).start();
	}

	/**
	 * preState is the state the user wants, passed as the icon's inverted selection. Tags above
	 * 1000000 are cloud ids offset by 1000000, so 1000005 loads DeviceDao id 5. On that path
	 * preState is not read: goSubscribe chooses the direction from the stored subscription. The
	 * steps are getRegisterId when there is no token, snedPushId when the token was never sent,
	 * and otherwise goSubscribe.
	 */
	private void subscribePre(boolean preState, int position,final View view) {
		if(position > 1000000){

			mCurrentDevice = DeviceDao.getInstance(this, ProviderManager.getAccountCustomProvider().getUsername(3))
					.getDeviceById(position-1000000);
			if(mCurrentDevice!= null){
				showProgressDialog(getString(com.mm.logic.R.string.common_msg_wait), false);
				if(REGISITERID == null || REGISITERID.equals("")){
					getRegisterId();
				}else{
					if(!SharedPreferAccountUtility.isSendService()){
						snedPushId();
					}else{
						goSubscribe();
					}
				}
			}
		}else{
			// Tags of 1000000 or less are DeviceManager ids, and the device is cast to DoorDevice.
			final DoorDevice doorDevice = (DoorDevice) DeviceManager.instance().getDeviceByID(position);
			if (preState) {
				showProgressDialog(com.mm.logic.R.string.common_msg_wait, false);
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Login and push configuration run on a worker thread. Only on success is
						// the subscribe flag saved and the icon selected on the UI thread; on
						// failure the icon keeps its state, and subscribeDetail has already shown
						// the reason.
						boolean ret = subscribeDetail(doorDevice);
						hindProgressDialog();
						if (ret == true) {
							doorDevice.setSubscribe(1);
							DeviceManager.instance().updateDevice(doorDevice);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									ImageView deviceImage = (ImageView) view.findViewById(R.id.device_push_icon);
									deviceImage.setSelected(true);
									showToast(com.mm.android.playmodule.R.string.push_push_success, 20000);
								}
							});
						}
					}
				}).start();
			} else {
				showProgressDialog(com.mm.logic.R.string.common_msg_wait, false);
				new Thread(new Runnable() {
					@Override
					public void run() {
						boolean ret = cancelSubscribeDetail(doorDevice);
						hindProgressDialog();
						if (ret == true) {
							doorDevice.setSubscribe(0);
							DeviceManager.instance().updateDevice(doorDevice);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									ImageView deviceImage = (ImageView) view.findViewById(R.id.device_push_icon);
									deviceImage.setSelected(false);
									showToast(com.mm.android.playmodule.R.string.push_cancel_push, 20000);
								}
							});
						}
					}
				}).start();
			}
		}
	}

	/**
	 * A handle of 0 means login failed, and the error code becomes the toast text. The
	 * registration ID comes from PushHelper rather than the REGISITERID field. The login is
	 * released on both the missing-ID path and the configured path. A null or empty room number
	 * uses the default door push map; any other value uses the map for that room.
	 */
	private boolean subscribeDetail(Device device) {
		boolean ret = true;
		LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
			if (0 == loginHandle.handle) {
				String errorMessage = ErrorHelper.getError(loginHandle.errorCode, this);
				showToast(errorMessage, 0);
				ret = false;
			} else {
				String strRegISterID = PushHelper.instance().getRegisterID(this);
				if (strRegISterID == null) {
					LogHelper.d("push", "获取RegisterID失败", null);
					showToast(com.mm.android.playmodule.R.string.push_subscribe_failed, 0);
					LoginManager.instance().release(String.valueOf(device.getId()));
					ret = false;
				} else {
					long subscribeTime = 500654080;
					boolean bRet;
					if(((DoorDevice)device).getmRoomNo() == null || "".equals(((DoorDevice)device).getmRoomNo())){
						 bRet = PushHelper.instance().startPushAlarmCfg(
								loginHandle.handle,
								strRegISterID,
								this.getPackageName(),
								subscribeTime,
								PushHelper.instance().getDoorPushMap(),
								device.getUid(),
								device.getDeviceName(),
								1);
					}else{
						 bRet = PushHelper.instance().startPushAlarmCfg(
								loginHandle.handle,
								strRegISterID,
								this.getPackageName(),
								subscribeTime,
								PushHelper.instance().getDoorPushMap(((DoorDevice)device).getmRoomNo()),
								device.getUid(),
								device.getDeviceName(),
								1);
					}
					
					// The handle is released whether or not the configuration succeeded.
					LoginManager.instance().release(String.valueOf(device.getId()));
					if (!bRet) {
						showToast(com.mm.android.playmodule.R.string.push_push_failed, 0);
						ret = false;
					}
				}
			}
		return ret;
	}

	/**
	 * Follows the same login, ID and release steps as subscribeDetail, but passes subscribeTime
	 * 1000 and an empty map and shows its own failure toast.
	 */
	private boolean cancelSubscribeDetail(Device device) {
		boolean ret = true;
		LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
			if (0 == loginHandle.handle) {
				String errorMessage = ErrorHelper.getError(loginHandle.errorCode, this);
				showToast(errorMessage, 0);
				ret = false;
			} else {
				String strRegISterID = PushHelper.instance().getRegisterID(this);
				if (strRegISterID == null) {
					LogHelper.d("push", "获取RegisterID失败", null);
					showToast(com.mm.android.playmodule.R.string.push_subscribe_failed, 0);
					LoginManager.instance().release(String.valueOf(device.getId()));
					ret = false;
				} else {
					long subscribeTime = 1000;
					// An empty push map clears the subscription
					boolean bRet = PushHelper.instance().startPushAlarmCfg(
							loginHandle.handle,
							strRegISterID,
							this.getPackageName(),
							subscribeTime,
							new HashMap<>(),
							device.getUid(),
							device.getDeviceName(),
							1);
					LoginManager.instance().release(String.valueOf(device.getId()));
					if (!bRet) {
						showToast(com.mm.android.playmodule.R.string.push_cancel_push_failed, 0);
						ret = false;
					}
				}
			}
		return ret;
	}

    /**
     * Items come from mDevices rather than from ArrayAdapter's own storage, which the constructor
     * leaves empty; that is why getCount is overridden.
     */
    private class doorDevicePushAdapter extends ArrayAdapter<Object> implements View.OnClickListener {
		
		private LayoutInflater mInflater;
		private int mResouce;

		
		public doorDevicePushAdapter(Context context, int resId) {
			super(context, resId);
			this.mInflater = LayoutInflater.from(context);
			this.mResouce = resId;
		}

		@Override
		public int getCount() {
			// Guards calls made before initData has created the list.
			if (mDevices == null) {
				return 0;
			}
			return mDevices.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mViewHolder;
			// Reuses recycled rows through a ViewHolder kept in the view tag, so findViewById runs
			// only once per inflated row.
			if(convertView == null){
				mViewHolder = new ViewHolder();
				convertView= mInflater.inflate(mResouce, null);
				mViewHolder.deviceIcon=(ImageView) convertView.findViewById(R.id.device_push_icon);
				mViewHolder.deviceName=(TextView) convertView.findViewById(R.id.device_push_desc);
				mViewHolder.line = convertView.findViewById(com.mm.logic.R.id.line);
				convertView.setTag(mViewHolder);
			}else{
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			// Header rows show a fold or unfold arrow chosen by the group's expanded flag. Device
			// rows show a switch that is selected when a DoorDevice has subscribe 1, or when any
			// other Device reports isAlarm.
			Device deviceEntity = mDevices.get(position);
			int  index = deviceEntity.getId();
				if (index == -1) {
					mViewHolder.deviceName.setHint(String.valueOf(index));
					mViewHolder.deviceName.setText(com.mm.android.playmodule.R.string.cloud_device);
					mViewHolder.deviceName.setTextSize(14);
					if (mOpenCloud) {
						mViewHolder.deviceIcon.setImageResource(com.mm.android.playmodule.R.drawable.cameralist_body_divideunfold_h);
					} else {
						mViewHolder.deviceIcon.setImageResource(com.mm.android.playmodule.R.drawable.cameralist_body_dividefold_h);
					}
					mViewHolder.deviceName.setTextColor(DoorDevicePushActivity.this.getResources()
							.getColor(com.mm.android.playmodule.R.color.common_seclist_text24_lightgray));

				
				} else if (index == -2) {
					mViewHolder.deviceName.setHint(String.valueOf(index));
					mViewHolder.deviceName.setText(com.mm.android.playmodule.R.string.local_device);
					mViewHolder.deviceName.setTextSize(14);
					if (mOpenLocal) {
						mViewHolder.deviceIcon.setImageResource(com.mm.android.playmodule.R.drawable.cameralist_body_divideunfold_h);
					} else {
						mViewHolder.deviceIcon.setImageResource(com.mm.android.playmodule.R.drawable.cameralist_body_dividefold_h);
					}
					mViewHolder.deviceName.setTextColor(DoorDevicePushActivity.this.getResources()
							.getColor(com.mm.android.playmodule.R.color.common_seclist_text24_lightgray));

			
				
				} else{
					mViewHolder.deviceName.setText(deviceEntity.getDeviceName());
					mViewHolder.deviceName.setHint(String.valueOf(index));
					mViewHolder.deviceName.setTextSize(18);
					mViewHolder.deviceName.setTextColor(0xffffffff);
					mViewHolder.deviceIcon.setImageResource(com.mm.android.playmodule.R.drawable.common_body_switch);
					// Local rows are DoorDevice instances with their own subscribe flag, while
					// cloud rows are built by toDevice and are read through isAlarm.
					if(deviceEntity instanceof DoorDevice) {
						if(((DoorDevice)deviceEntity).getSubscribe() == 1){
							mViewHolder.deviceIcon.setSelected(true);
						}else{
							mViewHolder.deviceIcon.setSelected(false);
						}
					}else{
					if(deviceEntity.isAlarm()){
						mViewHolder.deviceIcon.setSelected(true);
					}else{
						mViewHolder.deviceIcon.setSelected(false);
					}
					}
				}
				// Every row's icon, header or device, gets this listener, and its tag carries the
				// id that onClick needs.
				mViewHolder.deviceIcon.setOnClickListener(this);
			mViewHolder.deviceIcon.setTag(index);
			return convertView;
		}
		final class ViewHolder{
			ImageView deviceIcon;
			TextView deviceName;
			View line;
		}
		@Override
		public void onClick(View view) {
			// Header icons toggle their group just as a row tap does. Device icons pass the
			// inverse of the current selection as the wanted state, so a selected switch asks to
			// unsubscribe.
			int id = (Integer) view.getTag();
				if (id < 0) {
					if (id == -1) {
						mOpenCloud = !mOpenCloud;
					} else if (id == -2) {
						mOpenLocal = !mOpenLocal;
					}
					initData();
					mDoorDevicePushAdapter.notifyDataSetChanged();
				} else {
					subscribePre(!view.isSelected(),(Integer)view.getTag(),view);
				}
			
		}
	}
	
	

}

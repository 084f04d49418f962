/*
 * Shows the devices whose alarm notifications can be switched on or off, and sends each switch
 * change to the device or to the cloud service. initData fills mPushDevices with optional header
 * rows (ids -1 and -2), cloud devices (ids shifted by 1000000) and local devices, and myAdapter
 * draws straight from that list. Tapping a type 0 row logs in on a worker thread and opens a
 * config activity. Door and alarm box switches call PushHelper.startPushAlarmCfg, sending an empty
 * map to cancel. Cloud switches run a chain: fetch the Firebase token, register it with
 * SendPushIdTask, then send channel ability status, whose callback saves the result. After each
 * successful change the list is rebuilt and the adapter notified on the UI thread.
 */
package com.mm.android.direct.cctv.push;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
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
import com.company.NetSDK.INetSDK;
import com.google.firebase.iid.FirebaseInstanceId;
import com.mm.Component.Login.LoginHandle;
import com.mm.Component.Login.LoginManager;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.alarm.boxmanager.AlarmBoxHelper;
import com.mm.android.direct.cloud.utils.SharedPreferAccountUtility;
import com.mm.android.direct.commonmodule.utility.ErrorHelper;
import com.mm.android.direct.commonmodule.utility.SharedPreferUtility;
import com.mm.android.direct.commonmodule.utility.UIUtility;
import com.mm.android.direct.commonmodule.widget.ChooseAlertDialog;
import com.mm.android.direct.commonmodule.widget.PullToRefreshListView;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.db.AlarmBoxDevice;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.db.DoorDevice;
import com.mm.db.PushManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("UseValueOf")
public class DevicePushActivity extends BaseActivity implements  SendPushIdTask.SendPushIdListener, SetChannelListAbilityStatusTask.SetChannelAbilityStatusListener  {

	
	private static final String TAG = "DevicePushFragment";
	
	/**
	 * Rows shown by myAdapter in display order, including the header rows with ids -1 and -2.
	 * initData rebuilds it in place; click handlers and worker threads read it by index or by id.
	 */
	private List<PushDevice> mPushDevices;
	private myAdapter adapter;
	private int mThreadIndex = 0;
	/**
	 * Created along with the activity, so runnables posted here run on the main thread. Used for
	 * the delayed consent dialog and for closing dialogs after worker-thread work.
	 */
	private Handler mHandler = new Handler();
	private ImageView mRePushBtn = null;
	/**
	 * Cloud device being subscribed. subscribePre sets it; goSubscribe and
	 * setChannelAbilityStatusResult read it later, and the callback writes its result into
	 * whichever device this field holds when it runs.
	 */
	private DeviceEntity mCurrentDevice;
	private ChooseAlertDialog mRePushDialog;
	/**
	 * Which device sources initData lists. onCreate turns exactly one of them on from the "type"
	 * extra, and initData forces mOpenLocal on when no cloud account is needed.
	 */
	private boolean mOpenCloud = true;
	private boolean mOpenLocal = true;
	/**
	 * Launch mode from the "type" intent extra: 0 lists local devices, and any other value lists
	 * cloud devices.
	 */
	private int type;
	/**
	 * Firebase token sent to the push service. It may be null at start; subscribePre then has
	 * getRegisterId fetch it again on a worker thread.
	 */
	private String REGISITERID = null;
	private String mDeviceUID;
	/**
	 * Progress dialog for the login started by a row tap. It is separate from the dialog driven by
	 * showProgressDialog and hindProgressDialog.
	 */
	private ProgressDialog mProgressDialog;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        UIUtility.checkInit(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_manager);
        // FirebaseInstanceId.getToken can return null before a token is ready; subscribePre checks
        // for null or empty before using it.
        REGISITERID = FirebaseInstanceId.getInstance().getToken();
        type = getIntent().getIntExtra("type", 0);
        if (type == 0) {
        	mOpenCloud = false;
			mOpenLocal = true;
		}else {
			mOpenCloud = true;
			mOpenLocal = false;
		}
        
        // initData must run before getViewElement. The adapter built there takes its count from
        // mPushDevices, which stays null until initData creates it.
        initData();
        
        getViewElement(UIUtility.getRootView(this));
        
        // The consent prompt appears until the user confirms it once (setAgree), and only when
        // DeviceManager holds at least one device. It is posted 200 ms later instead of being
        // shown inside onCreate.
        if(!SharedPreferUtility.isAgree(getBaseContext())&&DeviceManager.instance().getAllDeviceCount()!= 0){
        	mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					showRePushDialog();
				}
			}, 200);
        }
    }
	
	/**
	 * Dismisses any dialog already showing, so at most one consent dialog exists. The dialog is
	 * not cancelable, so the user must either confirm, which is stored via setAgree, or cancel,
	 * which closes this activity.
	 */
	private void showRePushDialog(){
		if(mRePushDialog != null && mRePushDialog.isShowing()){
			mRePushDialog.dismiss();
			mRePushDialog = null;
		}
		
		mRePushDialog = new ChooseAlertDialog.Builder(DevicePushActivity.this)
        .setCancelable(false)
        .setMessage(R.string.alarm_repush_content_other)
        .setPositiveButton(R.string.common_confirm,  new ChooseAlertDialog.OnClickListener() {
			@Override
			public void onClick(ChooseAlertDialog cad, int which) {
				cad.dismiss();
				SharedPreferUtility.setAgree(getBaseContext());
			}
			
		}).setNegativeButton(R.string.common_cancel, new ChooseAlertDialog.OnClickListener() {
			
			@Override
			public void onClick(ChooseAlertDialog cad, int which) {
				cad.dismiss();
				finish();
			}
		}).setCheckMessage(R.string.alarm_repush_content_other).setIsCheckMode(true).setChecked(true).setCheckText(R.string.alarm_repush_tag, new ChooseAlertDialog.OnCheckChangedListener() {
			
			// The check box state is ignored; ticking or unticking it changes nothing.
			@Override
			public void onCheckChanged(ChooseAlertDialog cad, boolean isChecked) {
				
			}
		}).show();
	}

	
	/**
	 * Rebuilds mPushDevices in place, so the adapter keeps reading the same list. With a cloud
	 * account and type 0, the list is the -2 header followed by local devices; with any other type
	 * it is the -1 header followed by cloud devices. Without a cloud account there are no headers
	 * and local devices are always listed; cloud devices are added too when type is non-zero and a
	 * login password exists.
	 */
	private void initData() {

		if (mPushDevices == null) {
			mPushDevices = new ArrayList<PushDevice>();
		} else {
			mPushDevices.clear();
		}

		ArrayList<Integer> tempDids = new ArrayList<Integer>();
		
		if (OEMMoudle.instance().isNeedCloudAccount()&&type!=0) {
			PushDevice tempDevice = new PushDevice();
			tempDevice.setDeviceId(-1);
			mPushDevices.add(tempDevice);
		}
		
		// Cloud devices are queried only when a non-empty stored login password exists.
		String token = ProviderManager.getAccountProvider().getLoginPassword();
		if (!TextUtils.isEmpty(token)&&mOpenCloud) {
			String userAddress = ProviderManager.getAccountCustomProvider().getUsername(3);
			DeviceDao deviceDao = DeviceDao.getInstance(this, userAddress);
			List<DeviceEntity> deviceEntities = deviceDao.getALLPreviewDeviceList();
			
			for (DeviceEntity deviceEntity : deviceEntities) {
				
				// Only platform 2 entities whose shared flag is not 1 are listed.
				if (deviceEntity.getDevPlatform() != 2)
					continue;	
				
				if (deviceEntity.getIsShared() == 1)
					continue;	
				
				PushDevice pushDevice = new PushDevice();
				// A cloud device counts as pushed when its stored alarm subscription is the string
				// "1".
				if ("1".equals(deviceEntity.getAlarmSunscription())) {
					tempDids.add(deviceEntity.getId() + 1000000);
					pushDevice.setPushed(true);
				} else {
					pushDevice.setPushed(false);
				}
				
				// Cloud ids are shifted by 1000000 to keep them apart from local ids. For example,
				// entity id 7 becomes row id 1000007, and later handlers subtract the offset to
				// reload the entity.
				pushDevice.setDeviceId(deviceEntity.getId()+1000000);
				pushDevice.setName(deviceEntity.getDeviceName());
				pushDevice.setType(deviceEntity.toDevice().getType());
				pushDevice.setShowPromt(false);
				pushDevice.setDevice( deviceEntity.toDevice());
				mPushDevices.add(pushDevice);
			}
		}
		
		if (OEMMoudle.instance().isNeedCloudAccount()) {
			if (type == 0) {
				PushDevice tempDevice = new PushDevice();
				tempDevice.setDeviceId(-2);
				mPushDevices.add(tempDevice);
			}
		}else {
			// Without a cloud account, local devices are listed whatever the launch type.
			mOpenLocal = true;
		}
		
		if (mOpenLocal) {
			List<Device> totalDevices = new ArrayList<Device>();
			// Local devices from DeviceManager categories 0 to 3 are joined in that order; each
			// row's type comes from its device.
			List<Device> devices = DeviceManager.instance().getAllDevice(0);
			totalDevices.addAll(devices);
			List<Device> doorDevices = DeviceManager.instance().getAllDevice(1);
			totalDevices.addAll(doorDevices);
			List<Device> boxDevices = DeviceManager.instance().getAllDevice(2);
			totalDevices.addAll(boxDevices);
			List<Device> wiredDevices = DeviceManager.instance().getAllDevice(3);
			totalDevices.addAll(wiredDevices);
			
			for (Device device : totalDevices) {
				PushDevice pushDevice = new PushDevice();
				
				// Local push state comes from PushManager rather than from the device record.
				if (PushManager.instance().isDeviceSubscribed(device.getId())) {
					tempDids.add(device.getId());
					pushDevice.setPushed(true);
				} else {
					pushDevice.setPushed(false);
				}

				pushDevice.setDeviceId(device.getId());
				pushDevice.setName(device.getDeviceName());
				pushDevice.setType(device.getType());
				pushDevice.setShowPromt(false);
				pushDevice.setDevice(device);
				mPushDevices.add(pushDevice);
			}
		}
	}
	
	/**
	 * Linear search that returns the first row with that id, or null when no row matches.
	 */
	private PushDevice getPushDeviceByDid(int did) {
		for (int i = 0; i < mPushDevices.size(); i++) {
			if (mPushDevices.get(i).getDeviceId() == did) {
				return mPushDevices.get(i);
			}
		}
		return null;
	}

	
	/**
	 * Wires the title bar and the device list. Search and swipe refresh are hidden or disabled, so
	 * the list changes only through initData.
	 */
	private void getViewElement(View view) {
		ImageView leftBtn = (ImageView)view.findViewById(R.id.title_left_image);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setBackgroundResource(R.drawable.title_btn_back);
		leftBtn.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
			}
		});
		
		mRePushBtn = (ImageView)view.findViewById(com.mm.android.playmodule.R.id.title_right_image);
		// The right title button stays invisible on this screen.
		mRePushBtn.setVisibility(View.INVISIBLE);
		TextView titleName=(TextView)view.findViewById(R.id.title_center);
		titleName.setText(com.mm.android.playmodule.R.string.alarmbox_alarm_check);
		view.findViewById(R.id.title_rightex_image2).setVisibility(View.GONE);
		
		adapter = new myAdapter(this, R.layout.device_push_item);
		PullToRefreshListView listview = (PullToRefreshListView) view.findViewById(R.id.device_listview);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position,long id) {
				// Reads the row's device id back from the hint on its name view; getView sets that
				// hint to the id as a string.
				TextView textview = (TextView) view.findViewById(R.id.device_push_desc);
				final int deviceId = Integer.parseInt(textview.getHint().toString());
				// Header rows (-1 and -2) fail this check, so tapping them does nothing.
				if (deviceId >=0 ) {
					// Ids of at least 1000000 are cloud devices; the offset is removed to load the
					// entity.
					if (deviceId >= 1000000) {
						DeviceDao deviceDao = DeviceDao.getInstance(DevicePushActivity.this, ProviderManager.getAccountCustomProvider().getUsername(3));
						DeviceEntity deviceEntity = deviceDao.getDeviceById(deviceId - 1000000);
						
						// Platform 2 cloud devices open the cloud config screen at once, with no
						// login and an alarm-input count of 0.
						if (deviceEntity.getDevPlatform() == 2) {
							gotoPushConfig(0, 0, deviceId);
							
					    } else {
	                        // The list index used here is position minus one into mPushDevices.
	                        // Only type 0 rows go on to log in.
	                        PushDevice pd = mPushDevices.get(position-1);
	                        int deviceType = pd.getType();
	                        if (deviceType == 0) {
	                            // Cannot be cancelled while the worker thread logs in. It is
	                            // closed through mHandler when the thread ends, or by loginDevice
	                            // on failure.
	                            mProgressDialog = ProgressDialog.show(DevicePushActivity.this, DevicePushActivity.this.getString(com.mm.logic.R.string.common_msg_wait), getString(R.string.common_msg_connecting));
	                            mProgressDialog.setCancelable(false);
	                            new Thread() {
	                                @Override
	                                public void run() {
	                                    // Blocking login, so it runs off the UI thread. It returns
	                                    // 0 on failure, after loginDevice has already reported the
	                                    // error.
	                                    long loginHandle = loginDevice(deviceId, false);
	                                    if (loginHandle != 0) {
	                                        Integer alarmInCount = new Integer(0);
	                                        // Queries alarm-input state with a 5000 ms timeout. If
	                                        // the query fails, the count passed on falls back to
	                                        // 0.
	                                        boolean bRet = INetSDK.QueryIOControlState(loginHandle, 1,
	                                                null, alarmInCount, 5000);
	                                        if (!bRet) {
	                                            alarmInCount = 0;
	                                        }
	                                        gotoPushConfig(loginHandle, alarmInCount, deviceId);
	                                    }
	                                    // The login is released whether or not it succeeded, so
	                                    // each tap logs in afresh.
	                                    LoginManager.instance().release(String.valueOf(deviceId));
	                                    mHandler.post(new Runnable() {
	                                        @Override
	                                        public void run() {
	                                            dismissDialog();
	                                        }
	                                    });
	                                }
	                            }.start();
	                        }
					    }
					}
					else {
						// Same login-then-configure flow for local devices; only type 0 rows
						// continue.
						PushDevice pd = mPushDevices.get(position-1);
						int deviceType = pd.getType();
						if (deviceType == 0) {
							mProgressDialog = ProgressDialog.show(DevicePushActivity.this, DevicePushActivity.this.getString(com.mm.logic.R.string.common_msg_wait), getString(R.string.common_msg_connecting));
							mProgressDialog.setCancelable(false);
							new Thread() {
								@Override
								public void run() {
									long loginHandle = loginDevice(deviceId, false);
									if (loginHandle != 0) {
										Integer alarmInCount = new Integer(0);
										boolean bRet = INetSDK.QueryIOControlState(loginHandle, 1,
												null, alarmInCount, 5000);
										if (!bRet) {
											alarmInCount = 0;
										}
										gotoPushConfig(loginHandle, alarmInCount, deviceId);
									}
									LoginManager.instance().release(String.valueOf(deviceId));
									mHandler.post(new Runnable() {
										@Override
										public void run() {
											dismissDialog();
										}
									});
								}

							}.start();
						}
					}
				}
			}
		});
		
		View searchLayout = findViewById(R.id.alarm_device_search_layout);
		searchLayout.setVisibility(View.GONE);
		SwipeRefreshLayout refreshView = (SwipeRefreshLayout)findViewById(R.id.devicemanager_refresh_layout); 
		refreshView.setEnabled(false);
	}

	/**
	 * True only for a device that has a VTO and exactly one channel. The id must exist in
	 * DeviceManager, since the result is used without a null check.
	 */
	private boolean isVTODirectDevice(int deviceId){
		
		Device device = DeviceManager.instance().getDeviceByID(deviceId);
		
		if(device.isHasVTO() && device.getChannelCount() == 1){
			return true;
		}
		
		return false;
	}
	
	/**
	 * Fills the extras both config screens share and picks the screen by id range. Ids of at least
	 * 1000000 open PushCloudConfigActivity: 1000007 loads entity 7 and sends 1000007 back as
	 * deviceId. Other ids open PushConfigActivity for the local device. The result returns to
	 * onActivityResult with request code 0.
	 */
	private void gotoPushConfig(long loginHandle, int alarmInCount, int deviceId) {
		Intent i = new Intent();
		if (deviceId >= 1000000) {
			int relId = deviceId - 1000000;
			DeviceDao deviceDao = DeviceDao.getInstance(DevicePushActivity.this, ProviderManager.getAccountCustomProvider().getUsername(3));
			DeviceEntity deviceEntity = deviceDao.getDeviceById(relId);
			i.putExtra("isDirectVTO", false);
			i.putExtra("name", deviceEntity.getDeviceName());
			i.putExtra("deviceId", deviceEntity.getId()+1000000);
			i.putExtra("uid", mDeviceUID);
			i.putExtra("alarmInCount", alarmInCount);
			i.setClass(DevicePushActivity.this, PushCloudConfigActivity.class);
		}else {
			Device device = DeviceManager.instance().getDeviceByID(deviceId);
			i.putExtra("isDirectVTO", isVTODirectDevice(device.getId()));
			i.putExtra("name", device.getDeviceName());
			i.putExtra("deviceId", device.getId());
			i.putExtra("uid", mDeviceUID);
			i.putExtra("alarmInCount", alarmInCount);
			i.setClass(DevicePushActivity.this, PushConfigActivity.class);
		}
		this.startActivityForResult(i, 0);
		overridePendingTransition(com.mm.android.playmodule.R.anim.zoomin, com.mm.android.playmodule.R.anim.zoomout);
	}

	/**
	 * Door switch: the requested state is the inverse of the switch's selected state. The tag
	 * holds the device id set in getView, not a list index.
	 */
	class DoorClicker implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			boolean cur = v.isSelected();
			int position = (Integer) v.getTag();
			subscribePre(!cur, position, v);
		}
	}

	/**
	 * Alarm box switch: same inversion, but its tag holds the list index into mPushDevices.
	 */
	class AlarmBoxClicker implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			boolean cur = v.isSelected();
			int position = (Integer) v.getTag();
			subscribePreBox(!cur, position, v);
		}
	}

	
	/**
	 * Clears the field after dismissing, so repeated calls do nothing.
	 */
	private void dismissDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
	
	/**
	 * Logs in to a cloud device (id at least 1000000, using the stored account password) or to a
	 * local device, and returns the handle, or 0 on failure. On failure it posts to the UI thread:
	 * with isRefresh it stores the error text on the row; otherwise it shows a toast and closes
	 * mProgressDialog. Every call in this activity passes false.
	 */
	private long loginDevice(final int deviceId, final boolean isRefresh) {
		long handle = 0;
		
		if (deviceId >= 1000000) {/*云设备*/
			String userAddress = ProviderManager.getAccountCustomProvider().getUsername(3);
			DeviceDao deviceDao = DeviceDao.getInstance(DevicePushActivity.this, userAddress);
			DeviceEntity deviceEntity = deviceDao.getDeviceById(deviceId - 1000000);
			final LoginHandle loginHandle = LoginModule.instance().getLoginCloudHandle(deviceEntity, ProviderManager.getAccountProvider().getLoginPassword());
		    handle = loginHandle.handle;
			if (handle == 0) {
				LogHelper.i("info", "login devcie failed:"+ deviceId, null);
				runOnUiThread(new Runnable() {
					public void run() {
						if (isRefresh) {
							PushDevice pushDevice = getPushDeviceByDid(deviceId);
							if (pushDevice != null) {
								// The refresh path reads INetSDK.GetLastError, while the toast
								// path uses the error code carried in the returned LoginHandle.
								pushDevice.setPromt(ErrorHelper.getError(INetSDK.GetLastError(), DevicePushActivity.this));
							}
						} else {
							showToast(ErrorHelper.getError(loginHandle.errorCode, DevicePushActivity.this), 0);
							dismissDialog();
						}
					}
				});
				
	        }

		}else {
			Device device = DeviceManager.instance().getDeviceByID(deviceId);
			final LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
		    handle = loginHandle.handle;
			
			if (handle == 0) {
				LogHelper.d(TAG, "login devcie failed:"+ deviceId, null);
				runOnUiThread(new Runnable() {
					public void run() {
						if (isRefresh) {
							PushDevice pushDevice = getPushDeviceByDid(deviceId);
							if (pushDevice != null) {
								pushDevice.setPromt(ErrorHelper.getError(INetSDK.GetLastError(), DevicePushActivity.this));
							}
						} else {
							showToast(ErrorHelper.getError(loginHandle.errorCode, DevicePushActivity.this), 0);
							dismissDialog();
						}
					}
				});
				
	        }
		}
		
		return handle;
	}
	
	/**
	 * On a worker thread: takes the alarm box row at that list index, logs in, then starts or
	 * stops push. On success the list is rebuilt on the UI thread. startPush and stopPush release
	 * the login themselves.
	 */
	private void subscribePreBox(final boolean subscribeState, final int position, final View view){

		showProgressDialog(R.string.common_msg_connecting, false);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				PushDevice pushDevice = mPushDevices.get(position);
				// The row's device must be an AlarmBoxDevice, or this cast throws.
				final AlarmBoxDevice device = (AlarmBoxDevice) pushDevice.getDevice();
				LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
				if (loginHandle.handle == 0) {
					showToast(ErrorHelper.getError(loginHandle.errorCode, getBaseContext()), 0);
					hindProgressDialog();
					return;
				}
		
				boolean state = false;
				if(subscribeState){
					state = startPush(device, loginHandle.handle);
				}else{
					state = stopPush(device, loginHandle.handle);
				}
				hindProgressDialog();
				if(state){
					 runOnUiThread(new Runnable() {
	                     @Override
	                     public void run() {
	                         initData();
	                         adapter.notifyDataSetChanged();
	                     }
	                 });
				}
				
			}
		}).start();
	}
	
	/**
	 * Registers this app for alarm box pushes. It fails early when PushHelper has no register id;
	 * otherwise it sends the box push map under the package name with dots turned into underscores
	 * plus "_alarmbox", so "a.b.c" becomes "a_b_c_alarmbox". The login is released on every path,
	 * and the device's alarm flag is saved to match the result.
	 */
	public boolean startPush(AlarmBoxDevice device,long handle) {
		String registerId = PushHelper.instance().getRegisterID(getBaseContext());
		if (registerId == null) {
			showToast(com.mm.android.playmodule.R.string.push_subscribe_failed, 0);
			LoginManager.instance().release(String.valueOf(device.getId()));
			return false;
		}

		boolean bStart = false;
		
		HashMap<String, ArrayList<Integer>> pushMap = AlarmBoxHelper.getPushMap();
		long alarmType = 500654080L;
		bStart = PushHelper.instance().startPushAlarmCfg(handle, registerId,
				getPackageName().replace(".", "_") + "_alarmbox",alarmType, pushMap,device.getUid(),device.getDeviceName(),2);
		LoginManager.instance().release(String.valueOf(device.getId()));
		
		if (!bStart) {
			device.setAlarm(false);
			DeviceManager.instance().updateDevice(device);
			showToast(com.mm.android.playmodule.R.string.push_push_failed, 0);
			return false;
		}else {
			device.setAlarm(true);
			DeviceManager.instance().updateDevice(device);
			showToast(com.mm.android.playmodule.R.string.push_push_success, 20000);
			return true;
		}
	}
	
	/**
	 * Cancels alarm box pushes by making the same configuration call with an empty map and the
	 * value 1000. On failure the stored alarm flag is left unchanged.
	 */
	public boolean stopPush(AlarmBoxDevice device,long handle) {
		String registerId = PushHelper.instance().getRegisterID(getBaseContext());
		if (registerId == null) {
			showToast(com.mm.android.playmodule.R.string.push_subscribe_failed, 0);
			LoginManager.instance().release(String.valueOf(device.getId()));
			return false;
		}
		String packageName = getPackageName().replace(".", "_");
		HashMap<String, ArrayList<Integer>> map = new HashMap<String, ArrayList<Integer>>();
		boolean bRet = PushHelper.instance().startPushAlarmCfg(handle, registerId,packageName + "_alarmbox", 1000, map,device.getUid(),device.getDeviceName(),2);
		LoginManager.instance().release(String.valueOf(device.getId()));
		if (!bRet) {
			showToast(com.mm.android.playmodule.R.string.push_cancel_push_failed, 0);
			return false;
		}else {
			device.setAlarm(false);
			DeviceManager.instance().updateDevice(device);
			showToast(com.mm.android.playmodule.R.string.push_cancel_push, 20000);
			return true;
		}
	}
	
	/**
	 * Sends the sender id, Firebase token, app language and time offset through SendPushIdTask;
	 * the outcome arrives in onSendPushIdResult.
	 */
	private void snedPushId() {
		new SendPushIdTask(OEMMoudle.instance().getSenderID(), REGISITERID, ProviderManager.getAppProvider().getAppLanguage(), TimeUtils.getTimeOffset(), this).execute(new String[] { "" });
		
	}

	/**
	 * Result 1 means the token was accepted. That is remembered, so later subscriptions skip this
	 * step, and the pending cloud subscription continues in goSubscribe. Any other result ends the
	 * chain and closes the progress dialog.
	 */
	@Override
	public void onSendPushIdResult(int result) {
		LogHelper.i("info", "onSendPushIdResult="+result, null);
		if (result == 1) {
            SharedPreferAccountUtility.setIsSendService(true);
            goSubscribe();
		}else {
			hindProgressDialog();
			showToast(com.mm.android.playmodule.R.string.push_push_failed, 0);
		}
	}


	/**
	 * Result 20000 is success. The worker thread then saves, per channel, the names of abilities
	 * set to true, and marks mCurrentDevice subscribed if any channel has one. For example, {0:
	 * {motionDetect: true}} stores [motionDetect] for channel 0 and sets "1", while {0:
	 * {motionDetect: false}} stores an empty list and sets "0".
	 */
	@Override
	public void setChannelAbilityStatusResult(final int result,
			String deviceSn, final HashMap<Integer, HashMap<String, Boolean>> map) {
		LogHelper.i("info", "setChannelAbilityStatusResult="+result, null);
		hindProgressDialog();
		if (result == 20000) {
			showToast(com.mm.android.playmodule.R.string.push_push_success, 20000);
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					boolean checkAlarmState = false;
					for (Map.Entry<Integer,HashMap<String,Boolean>> abilityMap : map.entrySet()) {
						List<String> alarmlist = new ArrayList<String>();
						HashMap<String,Boolean> detailmap = abilityMap.getValue();
						for (Map.Entry<String, Boolean> entry : detailmap.entrySet()) {
							if (entry.getValue()) {
								alarmlist.add(entry.getKey());
								checkAlarmState = true;
							}
						}
						// Channel alarm lists are stored by the device serial number and the
						// channel number taken from the map key.
						ChannelDao.getInstance(getBaseContext(), ProviderManager.getAccountCustomProvider().getUsername(3)).updateChannelAlarm(mCurrentDevice.getSN(),
								abilityMap.getKey(), alarmlist);
					}
			
					mCurrentDevice.setAlarmSunscription(checkAlarmState?"1":"0");
					DeviceDao deviceDao = DeviceDao.getInstance(getBaseContext(), ProviderManager.getAccountCustomProvider().getUsername(3));
					deviceDao.updateDevice(mCurrentDevice);
					// The list is rebuilt on the main thread through mHandler once the database
					// writes are done.
					mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            initData();
                            adapter.notifyDataSetChanged();
                        }
                    });
				}
			}).start();
		}else{
			showToast(com.mm.android.playmodule.R.string.push_push_failed, 0);
		}
	}
	
	


	/**
	 * Door switch handler; position carries the device id from the switch tag. Ids above 1000000
	 * enter the cloud chain, which toggles the stored subscription and ignores subscribeState:
	 * without a token it fetches one, without a registered token it sends it, otherwise it
	 * subscribes directly. Other ids are local door devices, subscribed or cancelled on a worker
	 * thread.
	 */
	private void subscribePre(final boolean subscribeState, final int position, final View view) {
		if (position>1000000) {
			DeviceDao deviceDao = DeviceDao.getInstance(getBaseContext(), ProviderManager.getAccountCustomProvider().getUsername(3));
			mCurrentDevice = deviceDao.getDeviceById(position - 1000000);
			// An id with no matching cloud entity does nothing.
			if(mCurrentDevice != null){
				showProgressDialog(getString(com.mm.logic.R.string.common_msg_wait), false);
				if (REGISITERID == null || REGISITERID.equals("")) {
					getRegisterId();
				}
				else if (!SharedPreferAccountUtility.isSendService()) {
						snedPushId();
				}else {
					goSubscribe();
				}
			}
		} else {
			// The id must belong to a DoorDevice in DeviceManager.
			final DoorDevice doorDevice = (DoorDevice)DeviceManager.instance().getDeviceByID(position);
			if (subscribeState) {
				showProgressDialog(com.mm.logic.R.string.common_msg_wait, false);
				new Thread(new Runnable() {
					public void run() {
						final boolean isSubscribe = subscribeDetail(doorDevice);
						hindProgressDialog();
						if (isSubscribe) {
							doorDevice.setSubscribe(1);
							// The local subscribe flag (1 on, 0 off) is saved and the list rebuilt
							// only after the device accepts the change.
							DeviceManager.instance().updateDevice(doorDevice);
							runOnUiThread(new Runnable() {
								public void run() {
									initData();
									adapter.notifyDataSetChanged();
									showToast(com.mm.android.playmodule.R.string.push_push_success, 20000);
								}
							});
						}
					}
				}).start();
			} else {
				showProgressDialog(com.mm.logic.R.string.common_msg_wait, false);
				new Thread(new Runnable() {
					public void run() {
						boolean isCancel = cancelSubscribeDetail(doorDevice);
						hindProgressDialog();
						if (isCancel) {
							doorDevice.setSubscribe(0);
							DeviceManager.instance().updateDevice(doorDevice);
							runOnUiThread(new Runnable() {
								public void run() {
									initData();
									adapter.notifyDataSetChanged();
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
	 * Fetches the Firebase token on a worker thread. A non-empty token continues the chain through
	 * snedPushId; otherwise the chain ends with a toast and the dialog closed.
	 */
	private void getRegisterId(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				if (REGISITERID == null || REGISITERID.equals("")) {
					REGISITERID = FirebaseInstanceId.getInstance().getToken();
					if (REGISITERID != null && !REGISITERID.equals("")) {
						snedPushId();
					}else{
						showToast(com.mm.android.playmodule.R.string.push_subscribe_failed, 0);
						hindProgressDialog();
					}
					
				}
				
			}
		}).start();
	}
	
	/**
	 * Asks the cloud to set motion detection on channel 0 to the opposite of the stored
	 * subscription: "1" sends false, and anything else sends true. Only platform 2 devices are
	 * handled, and the reply comes to setChannelAbilityStatusResult.
	 */
	private void goSubscribe(){
		if (mCurrentDevice != null && mCurrentDevice.getDevPlatform() == 2) {
			HashMap<Integer,HashMap<String,Boolean>> abilityStatusMap = new HashMap<Integer,HashMap<String,Boolean>>();
			HashMap<String,Boolean> map = new HashMap<String,Boolean>();
			map.put("motionDetect", !mCurrentDevice.getAlarmSunscription().equals("1"));
			abilityStatusMap.put(0,map );
			DeviceAbilityTaskServer.instance().setChannelListAblityStatus(this, mCurrentDevice.getSN(), abilityStatusMap);
		}
	}
	
	/**
	 * Logs in, gets the register id, and configures door push under the plain package name with
	 * the door push map. The room-number map is used when the device has a room number. After a
	 * successful login, every path releases it; failures show a toast and return false.
	 */
	private boolean subscribeDetail(final Device device) {
		LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
		if (loginHandle.handle == 0) {
			showToast(ErrorHelper.getError(loginHandle.errorCode,this), 0);
			return false;
		}
		
		String registerId = PushHelper.instance().getRegisterID(this);
		if (registerId == null) {
			LogHelper.d("push", "获取RegisterID失败", null);
			showToast(com.mm.android.playmodule.R.string.push_subscribe_failed, 0);
			LoginManager.instance().release(String.valueOf(device.getId()));
			return false;
		}

		String packageName =this.getPackageName();
		boolean bRet = false;
		long alarmType = 500654080L;
	
		
		if (((DoorDevice)device).getmRoomNo() != null && !"".equals(((DoorDevice) device).getmRoomNo())) {
			bRet = PushHelper.instance().startPushAlarmCfg(loginHandle.handle, registerId, packageName,alarmType, PushHelper.instance().getDoorPushMap(((DoorDevice)device).getmRoomNo())
					,device.getUid(),device.getDeviceName(),1);
		}
		else {
			bRet = PushHelper.instance().startPushAlarmCfg(loginHandle.handle, registerId, packageName,alarmType, PushHelper.instance().getDoorPushMap(),device.getUid(),device.getDeviceName(),1);
		}
		LoginManager.instance().release(String.valueOf(device.getId()));
		if (!bRet) {
			showToast(com.mm.android.playmodule.R.string.push_push_failed, 0);
			return false;
		}
		return true;
	
	}
	
	/**
	 * Cancels door push by sending an empty map under the plain package name with the value 1000,
	 * as stopPush does. The login is released as in subscribeDetail.
	 */
	private boolean cancelSubscribeDetail(final Device device) {
		LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
		if (loginHandle.handle == 0) {
			showToast(ErrorHelper.getError(loginHandle.errorCode,this), 0);
			return false;
		}
		
		String registerId = PushHelper.instance().getRegisterID(this);
		if (registerId == null) {
			LogHelper.d("push", "获取RegisterID失败", null);
			showToast(com.mm.android.playmodule.R.string.push_subscribe_failed, 0);
			LoginManager.instance().release(String.valueOf(device.getId()));
			return false;
		}
			
		boolean bRet = PushHelper.instance().startPushAlarmCfg(loginHandle.handle, registerId, this.getPackageName(), 1000, new HashMap<String, ArrayList<Integer>>(),device.getUid(),device.getDeviceName(),1);
		LoginManager.instance().release(String.valueOf(device.getId()));
		if (!bRet) {
			showToast(com.mm.android.playmodule.R.string.push_cancel_push_failed, 0);
			return false;
		}
		return true;
	}
	
	
	/**
	 * Result codes 130, 129 and RESULT_OK refresh the screen. The list is rebuilt only when the
	 * result carries a deviceId extra; otherwise the adapter just redraws.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.gc();
		if (resultCode == 130 || resultCode == 129 || resultCode == RESULT_OK) {
			int did = data.getIntExtra("deviceId", -1);
			if (did != -1) {
				initData();
			}
			adapter.notifyDataSetChanged();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Closes the login progress dialog so it does not outlive the activity.
	 */
	@Override
	public void onDestroy() {
		dismissDialog();
		super.onDestroy();
	}
	
	/**
	 * Draws mPushDevices directly: getCount reads that list and its items are never added to this
	 * adapter. After initData, notifyDataSetChanged is enough to refresh.
	 */
	private class myAdapter extends ArrayAdapter<Object> {
		private LayoutInflater mInflater;
		private int mResouce;

		public myAdapter(Context context, int textViewResourceId) {
			super(context, textViewResourceId);
			mInflater = LayoutInflater.from(context);
			mResouce = textViewResourceId;
		}
		
		/**
		 * Cached child views of one row, kept as the row's tag so a recycled row skips
		 * findViewById.
		 */
		class ViewHolder {
			ImageView deviceIcon;
			TextView deviceName;
			TextView pushState;
			TextView pushPrompt;
			ImageView arrowIcon;
			ImageView switchIcon;
			View line;
			View main;
		}
		
		@Override
		public int getCount() {
			return mPushDevices == null ? 0 : mPushDevices.size();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(mResouce, null);
				holder.deviceIcon = (ImageView) convertView.findViewById(R.id.device_push_logo);
				holder.deviceName = (TextView) convertView.findViewById(R.id.device_push_desc);
				holder.deviceName.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				holder.pushPrompt = (TextView) convertView.findViewById(R.id.device_push_prompt);
				holder.pushState = (TextView) convertView.findViewById(R.id.device_push_state);
				holder.arrowIcon = (ImageView) convertView.findViewById(R.id.device_push_icon);
				holder.switchIcon = (ImageView) convertView
						.findViewById(R.id.device_push_switch);
				holder.line =  convertView.findViewById(com.mm.logic.R.id.line);
				holder.main = convertView.findViewById(com.mm.logic.R.id.main);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// A recycled row keeps the state of its last use, so the switch, prompt and state
			// views are reset before each row is set up.
			holder.switchIcon.setVisibility(View.GONE);
			holder.pushPrompt.setVisibility(View.GONE);
			holder.pushState.setVisibility(View.VISIBLE);
			PushDevice pushDevice = mPushDevices.get(position);
			int deviceId = pushDevice.getDeviceId();
			// Ids -1 and -2 are section headers for cloud and local devices, drawn as small grey
			// text with no icon, arrow or divider. Their negative hint id keeps them out of the
			// click handler.
			if (deviceId == -1) {
				holder.pushState.setVisibility(View.INVISIBLE);
				holder.deviceIcon.setVisibility(View.GONE);
				holder.deviceName.setHint(String.valueOf(deviceId));
				holder.deviceName.setText(com.mm.android.playmodule.R.string.cloud_device);
				holder.deviceName.setTextSize(14);
				holder.arrowIcon.setVisibility(View.GONE);
				holder.deviceName.setTextColor(getResources().getColor(com.mm.android.playmodule.R.color.common_seclist_text24_lightgray));
				holder.main.setBackgroundResource(com.mm.android.playmodule.R.color.colour_all_background_n);
				holder.line.setVisibility(View.GONE);
			} else if (deviceId == -2) {
				holder.pushState.setVisibility(View.INVISIBLE);
				holder.deviceIcon.setVisibility(View.GONE);
				holder.deviceName.setHint(String.valueOf(deviceId));
				holder.deviceName.setText(com.mm.android.playmodule.R.string.local_device);
				holder.deviceName.setTextSize(14);
				holder.arrowIcon.setVisibility(View.GONE);
				holder.deviceName.setTextColor(getResources().getColor(com.mm.android.playmodule.R.color.common_seclist_text24_lightgray));
				holder.main.setBackgroundResource(com.mm.android.playmodule.R.color.colour_all_background_n);
				holder.line.setVisibility(View.GONE);
			}else {
				// Device rows store their id in the name view's hint for onItemClick.
				holder.line.setVisibility(View.VISIBLE);
				holder.deviceIcon.setVisibility(View.VISIBLE);
				holder.main.setBackgroundResource(com.mm.android.playmodule.R.drawable.cameralist_list_bg_selector);
				String name = pushDevice.getName();
				holder.deviceName.setHint(String.valueOf(deviceId));
				holder.deviceName.setTextSize(18);
				holder.deviceName.setTextColor(Color.WHITE);
				holder.deviceName.setText(name);
				// Type 0 rows open a config screen when tapped, so they show an arrow, plus a
				// "closed" label when not pushed.
				if (pushDevice.getType() == 0) {
					holder.deviceIcon.setImageResource(com.mm.android.playmodule.R.drawable.common_list_livepreview_n);
					holder.arrowIcon.setImageResource(com.mm.android.playmodule.R.drawable.devicemanager_arrow_select);
					holder.arrowIcon.setVisibility(View.VISIBLE);
					
					if (!pushDevice.isPushed()){
						holder.pushState.setText(com.mm.android.playmodule.R.string.push_closed);
					}else{
						holder.pushState.setVisibility(View.INVISIBLE);
						if (pushDevice.isShowPromt()) {
							holder.pushPrompt.setText(pushDevice.getPromt());
						}else {
							holder.pushPrompt.setVisibility(View.GONE);
						}
					}
					
				}else if(pushDevice.getType() == 1){
					holder.deviceIcon.setImageResource(com.mm.android.playmodule.R.drawable.common_list_vto_n);
					holder.arrowIcon.setVisibility(View.GONE);
					holder.pushState.setVisibility(View.INVISIBLE);
					holder.switchIcon.setVisibility(View.VISIBLE);
					holder.switchIcon.setTag(pushDevice.getDeviceId());
					holder.switchIcon.setOnClickListener(new DoorClicker());
					Device device = pushDevice.getDevice();
					if (device instanceof DoorDevice) {
						DoorDevice doorDevice = (DoorDevice)pushDevice.getDevice();
						if (((DoorDevice)doorDevice).getSubscribe() == 1)
							holder.switchIcon.setSelected(true);
						else
							holder.switchIcon.setSelected(false);
					}else {
						if(device.isAlarm()){
							holder.switchIcon.setSelected(true);
						}else{
							holder.switchIcon.setSelected(false);
						}
					}

				}else if(pushDevice.getType() == 2){
					holder.deviceIcon.setImageResource(com.mm.android.playmodule.R.drawable.common_list_alrambox_n);
					holder.arrowIcon.setVisibility(View.GONE);
					holder.pushState.setVisibility(View.INVISIBLE);
					holder.switchIcon.setVisibility(View.VISIBLE);
					holder.switchIcon.setOnClickListener(new AlarmBoxClicker());
					holder.switchIcon.setTag(position);
					Device device = pushDevice.getDevice();
					if (device instanceof AlarmBoxDevice) {
						AlarmBoxDevice alarmboxDevice = (AlarmBoxDevice)pushDevice.getDevice();
						if(alarmboxDevice.isAlarm()){
							holder.switchIcon.setSelected(true);
						}else{
							holder.switchIcon.setSelected(false);
						}
					}
				}else if(pushDevice.getType() == 3){
					holder.deviceIcon.setImageResource(com.mm.android.playmodule.R.drawable.common_list_alrambox_n);
					holder.arrowIcon.setVisibility(View.GONE);
					holder.pushState.setVisibility(View.INVISIBLE);
					holder.switchIcon.setVisibility(View.VISIBLE);
					holder.switchIcon.setOnClickListener(new AlarmBoxClicker());
					holder.switchIcon.setTag(position);
					Device device = pushDevice.getDevice();
					if (device instanceof AlarmBoxDevice) {
						AlarmBoxDevice alarmboxDevice = (AlarmBoxDevice)pushDevice.getDevice();
						if(alarmboxDevice.isAlarm()){
							holder.switchIcon.setSelected(true);
						}else{
							holder.switchIcon.setSelected(false);
						}
					}
				}
			}
			return convertView;
		}

	}


}

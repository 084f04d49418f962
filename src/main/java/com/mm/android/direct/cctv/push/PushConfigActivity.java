/*
 * Lets the user pick which alarm event types and channels a device sends push notifications for,
 * and turns that subscription on or off. onCreate resolves the device from the intent's deviceId
 * and builds the push-type spinner entries. If the device is already subscribed, a worker thread
 * logs in, loads the channels, builds one PushNode tree per event category that the OEM push-type
 * string enables, then builds the rows on the UI thread and restores their checks from stored
 * PushItems. Tapping a row opens CommonSpinnerActivity for flat rows or PushSelectActivity for
 * nested ones, and onActivityResult writes the choice back into mPushParents, using mIndexRecorder
 * to know which row was opened. Save flattens the checked nodes into a type-to-channel map, sends
 * it through PushHelper and rewrites the PushManager records; switching off sends an empty map
 * instead.
 */
package com.mm.android.direct.cctv.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cloud.db.dao.ChannelDao;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.google.firebase.iid.FirebaseInstanceId;
import com.mm.Component.Login.LoginHandle;
import com.mm.Component.Login.LoginManager;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.commonmodule.commonSpinner.CommonSpinnerActivity;
import com.mm.android.direct.commonmodule.commonSpinner.CommonSpinnerItem;
import com.mm.android.direct.commonmodule.utility.ErrorHelper;
import com.mm.android.direct.commonmodule.utility.SharedPreferUtility;
import com.mm.android.direct.commonmodule.utility.UIUtility;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.buss.cctv.exalarm.QueryExAlarmChannelsTask;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.db.Channel;
import com.mm.db.ChannelManager;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.db.PushItem;
import com.mm.db.PushManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Implements the alarm-channel query listener so the sensor-alarm row can learn the alarm-box
 * channel layout before its selection screen opens.
 */
public class PushConfigActivity extends BaseActivity implements QueryExAlarmChannelsTask.QueryExAlarmChannelsListener{

	/** 视频遮挡 */
	public static final int VEDIO_BLIND_ID = 1;
	/** 人脸告警 */
	public static final int VEDIO_FACE_ID = 2;
	/** 本地告警 */
	public static final int ALARM_LOCAL__ID = 3;
	/** 可视对讲 */
	public static final int VTO_ID = 4;
	/** 磁盘告警 */
	public static final int STORAGE_ID = 5;
	/** 温湿度告警 */
	public static final int TEMPERATURE_ID = 6;
	/** 火警 */
	public static final int FIRE_ID = 7;
	/** 焦点偏移 */
	public static final int UNFOCUS_ID = 8;
	/** 声音异常 */
	public static final int AUDIO_ID = 9;
	/** 智能分析 */
	public static final int INTELLIENT_ID = 10;
	/** 热成像 */
	public static final int THERMAL_IMAGING_ID = 11;
	/** 电压检测 */
	public static final int VOLTAGE_DETECTION_ID = 12;
	/** 网络告警 */
	public static final int NET_ALARM_ID = 13;
	/** 传感器告警 */
	public static final int SENSOR_ALARM_ID = 14;
	/** 模拟量告警 */
	public static final int SIM_ALARM_ID = 15;
	/** 立体行为分析 */
	public static final int SBA_ID = 18;
	/** 移动侦测 */
	public static final int VEDIO_MOTION_ID = 0;
	/** 防拆告警 */
	public static final int VEDIO_LOSS_ID = 19;
	/** 欠压、免电池告警 */
	public static final int LOW_POWER_ALARM_ID = 17;
	/** 太阳能*/
	public static final int SOLAR_ALARM_ID = 20;

	/**
	 * Passed as the period only when a direct VTO device is unsubscribed; the save path and the
	 * other unsubscribe call use their own literal period.
	 */
	private static final int PERIOD = 1000;
	/**
	 * Event keys for the disk-alarm row. Entry i is paired with entry i of the push_storage_type
	 * string array in initStorageList, and with mStorageList position i in initPushList. That
	 * string array must not be longer than this one, and all three must stay in the same order.
	 */
	private static final String[] STORAGEPUSHTYPE = {"StorageNotExist","StorageLowSpace","StorageFailure"};
	private TextView mDevcieNameText;
	private ImageView mSwitchBtn;
	private Device mDevice;
	/**
	 * The package name, sent as the app id to startPushAlarmCfg.
	 */
	private String mAPPID;
	/**
	 * Push registration token, read once in initDate; the save thread reads it again if it is
	 * still null or empty and gives up when it is.
	 */
	private String REGISITERID = null;
	private TreeViewAdapter mAdapter = null;
	/**
	 * Row titles from the push_type array, read by fixed position: 0 motion, 1 blind, 3 alarm
	 * input, 4 VTO, 8 unfocus and 9 audio.
	 */
	private String[] mTypeArray;
	/**
	 * Spinner labels: position 0 is the fun_preview string and positions 1.. copy
	 * push_display_type. mPushTypeIndex indexes this array and mPushTypeList together.
	 */
	private String[] mPushTypeArray;
	private View mSwitchOpenView;
	private ImageView mRightBtn;
	private List<Channel> mChannels;
	/**
	 * Top-level rows shown by the adapter. The position of a row here is the index that
	 * mIndexRecorder stores, so the list must not be reordered while a child screen is open.
	 */
	private ArrayList<PushNode> mPushParents;
	/**
	 * Stored push records for this device, read only to restore checks when the rows are built.
	 */
	private ArrayList<PushItem> mPushList;
	private TextView mPushTypeText;
	private View mPushTypeLayout;
	/**
	 * Set before each child screen starts: section 0 means the push-type spinner, and section 1
	 * means a list row, with the index holding that row's position.
	 */
	private IndexRecorder mIndexRecorder;
	/**
	 * Chosen spinner position; swichPushTypeByPosition turns it into the pushType that is stored,
	 * and swichPositionByPushType turns it back.
	 */
	private int mPushTypeIndex;
	/**
	 * Decides whether the VTO row is added to the list.
	 */
	private boolean mHasVTO = false;

    /**
     * Comma-free keyword string; each optional category is built and shown only when this string
     * contains its keyword, tested with a plain substring match.
     */
    private String OemPushType;
	/**
	 * -1 when the extras carry no id. Values at or above 1000000 name devices held in DeviceDao,
	 * under the id minus 1000000.
	 */
	private int mDeviceId;
	/**
	 * Alarm-box channel counts, loaded lazily from shared preferences the first time getPushMap
	 * meets a checked alarm box.
	 */
	private ArrayList<Integer> alarmChannelCount; //告警通道数
	private ListView mListView;
	/**
	 * Thread that sends the subscription when the save button is pressed.
	 */
	private Thread mStartPushThread;
	/**
	 * Number of alarm inputs; it sets how many AlarmLocal and AlarmNet child nodes are made, and
	 * whether the alarm-input row appears at all.
	 */
	private Integer mAlarmInCount;
	/**
	 * Spinner items built from mPushTypeArray; each item's value is its position plus one, while
	 * results come back as positions into this list.
	 */
	private ArrayList<CommonSpinnerItem> mPushTypeList;



	////推送条目id
	private ArrayList<PushNode> mVideoMotionList; //移动侦测 id:0
	private ArrayList<PushNode> mNetAlarmList; //网络告警 id:13
	private ArrayList<PushNode> mSensorAlarmList; //传感器告警 id:14
	private ArrayList<PushNode> mVideoBlindList; //视频遮挡 id:1
	private ArrayList<PushNode> mVideoLossList; //视频丢失 id:19
	private ArrayList<PushNode> mFaceEventList; //事件检测 id:2
	private ArrayList<PushNode> mFaceDetechList; //人脸检测 id:2
	private ArrayList<PushNode> mAlarmLocalList; //本地告警 id:3
	private ArrayList<PushNode> mVTOList; //未应答来电 id:4
	private ArrayList<PushNode> mStorageList; //硬盘告警 id:5
	private ArrayList<PushNode> mTemperatureList; //温湿度告警 id:6
	private ArrayList<PushNode> mFireList; //火警 id:7
	private ArrayList<PushNode> mUnfocusList; //焦点偏移 id:8
	private ArrayList<PushNode> mAudioList; //声音异常 id:9
	private ArrayList<PushNode> mIntellientList; //智能分析 id:10
	private ArrayList<PushNode> mThermalImagingList; //热成像 id:11
	private ArrayList<PushNode> mVoltageDetectList; //电压检测 id:12
	/**
	 * Per-box channel counts from the alarm-channel query, in the same order as mAlarmBoxChannels;
	 * both are passed to PushSelectActivity and stay null until the query succeeds.
	 */
	private ArrayList<Integer> mAlarmBoxChannelCount; //告警盒通道
	private ArrayList<Integer> mAlarmBoxChannels;
	/**
	 * Two fixed leaves, low power then solar; initPushList relies on that order.
	 */
	private ArrayList<PushNode> mLowPowerAlarmList;
	/**
	 * A single solar leaf on the first channel.
	 */
	private ArrayList<PushNode> mSolarAlarmList;
	/**
	 * Stereo behaviour analysis groups, each holding one child per channel.
	 */
	private ArrayList<PushNode> mSBALsit;

	/**
	 * initDate must run before initViewElement, because the view setup reads mDevice,
	 * mPushTypeList and mIndexRecorder.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.push_config_layout);
		initDate();
		initViewElement(UIUtility.getRootView(this));
	}

	/**
	 * Reads deviceId, isDirectVTO and alarmInCount from the extras and resolves the device. For
	 * example, id 1000005 is fetched from DeviceDao as id 5 for the current account user and
	 * converted with toDevice, while id 42 comes from DeviceManager.
	 */
	private void initDate() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			this.mDeviceId = bundle.getInt("deviceId", -1);
			mIsDirectVTO = bundle.getBoolean("isDirectVTO",false);
			mAlarmInCount = bundle.getInt("alarmInCount", 0);
		}
		if(mDeviceId != -1)
		{
			if(mDeviceId >= 1000000)
			{
				String curUsername = ProviderManager.getAccountCustomProvider().getUsername(3);
				DeviceEntity dE = DeviceDao.getInstance(this, curUsername).getDeviceById(mDeviceId-1000000);
				mDevice = dE.toDevice();
			}else{
				mDevice = DeviceManager.instance().getDeviceByID(mDeviceId);
			}
		}

		// mDevice is dereferenced from here on, so the caller must pass a deviceId that resolves
		// to a device.
		mHasVTO = mDevice.isHasVTO();
		mIndexRecorder = new IndexRecorder(0, 0);
		mTypeArray = this.getResources().getStringArray(com.mm.android.playmodule.R.array.push_type);
		mAPPID = this.getPackageName();
		// The token is read on the UI thread at startup; the save thread reads it again if it is
		// still empty at that point.
		REGISITERID = FirebaseInstanceId.getInstance().getToken();
		mPushParents = new ArrayList<PushNode>();

		initPushTypeItem();
        OemPushType = UIUtility.getPushTypes();
    }

	/**
	 * Builds spinner labels with one extra leading entry. For example, two push_display_type
	 * strings give three labels: preview, then those two, with item values 1, 2 and 3.
	 */
	private void initPushTypeItem() {
		String[] pushType = this.getResources().getStringArray(com.mm.android.playmodule.R.array.push_display_type);
		mPushTypeArray = new String[pushType.length + 1];
		mPushTypeList = new ArrayList<CommonSpinnerItem>();
		mPushTypeArray[0] = getString(R.string.fun_preview);
		for (int i = 0; i < pushType.length; i++) {
			mPushTypeArray[i + 1] = pushType[i];
		}

		for (int i = 0; i < mPushTypeArray.length; i++) {
			CommonSpinnerItem item = new CommonSpinnerItem(mPushTypeArray[i], i + 1);
			mPushTypeList.add(item);
		}
	}

	/**
	 * initTitle runs first because it creates mRightBtn, which the subscribed direct-VTO branch
	 * below makes visible.
	 */
	private void initViewElement(View view) {
		initTitle(view);
		mSwitchOpenView = view.findViewById(R.id.switch_open_layout);
		mDevcieNameText = (TextView) view.findViewById(R.id.push_config_device_name);
		mDevcieNameText.setText(mDevice.getDeviceName());

		mSwitchBtn = (ImageView) view.findViewById(R.id.push_config_enable_img);
		// A subscribed direct VTO device has no categories, so it only shows the save button.
		// Other subscribed devices start loading their rows right away. An unsubscribed device
		// keeps an empty row list until the switch is turned on.
		boolean isSubscribed = PushManager.instance().isDeviceSubscribed(mDeviceId);
		if (isSubscribed) {
			if(mIsDirectVTO){
				mSwitchBtn.setSelected(true);
				mRightBtn.setVisibility(View.VISIBLE);
			}else {
				loginDevcieAndGetPushData();
			}
		}

		mSwitchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignores rapid repeat taps so that only one login or dialog is started.
				if (!UIUtility.isFastDoubleClick()) 
				{
					// A selected switch means push is on, so this tap turns it off; otherwise the
					// tap turns it on in the else branch.
					if (mSwitchBtn.isSelected()) 
					{
						// Checks again whether the device is subscribed. Only a stored
						// subscription needs the device to be told; otherwise just the local state
						// is reset.
						boolean isSubscribed = PushManager.instance().isDeviceSubscribed(mDeviceId);
						if (isSubscribed) 
						{
							new CommonAlertDialog.Builder(PushConfigActivity.this)
							.setMessage(com.mm.android.playmodule.R.string.push_delete_push)
							.setCancelable(false)
							.setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
								public void onClick(CommonAlertDialog dialog, int id) {
									PushConfigActivity pushConfigActivity = PushConfigActivity.this;
									PushConfigActivity.this.showProgressDialog(pushConfigActivity.getString(R.string.common_msg_connecting), false);
									// Login and the PushHelper call run off the UI thread, and
									// every view change is posted back with runOnUiThread.
									new Thread(new Runnable() {
										@Override
										public void run() {
											LoginHandle loginHandle = logDevice();
											// A handle of 0 means login failed; logDevice has
											// already posted the error toast.
											if(loginHandle.handle == 0){
												PushConfigActivity.this.hindProgressDialog();
											}
											else 
											{
												boolean bResult;
												// Cancelling works by sending an empty type map.
												// Direct VTO devices use startPushAlarmCfg with
												// PERIOD and flag 1; the others use startPushAlarm
												// with the same literal period as the save path.
												if(mIsDirectVTO)
												{
													bResult = PushHelper.instance().startPushAlarmCfg(
																loginHandle.handle, REGISITERID, mAPPID, PERIOD,new HashMap<String, ArrayList<Integer>>(), mDevice.getUid(),mDevice.getDeviceName(),1);
												}
												else 
												{
													bResult = PushHelper.instance().startPushAlarm(loginHandle.handle, REGISITERID, 500654080, new HashMap<String, ArrayList<Integer>>(), mDevice.getUid(),mDevice.getDeviceName());
												}

												final boolean bStop = bResult;
												PushConfigActivity.this.runOnUiThread(new Runnable() {
													@Override
													public void run() {
														// On success the tree is cleared, the stored records
														// and the saved alarm-input numbers for this device
														// name are dropped, and the screen finishes with
														// result 130 carrying the deviceId.
														if (bStop) {
															ArrayList<Integer> hasPushedDid = new ArrayList<Integer>();
															hasPushedDid.add(mDeviceId);
															clearPusheditems();
															PushManager.instance().delPushByDeviceId(mDeviceId);
															SharedPreferUtility.setAlarmLocalNums(PushConfigActivity.this, mDevice.getDeviceName(), new ArrayList<Integer>());
															mSwitchBtn.setSelected(false);
															mSwitchOpenView.setVisibility(View.GONE);
															mRightBtn.setVisibility(View.INVISIBLE);
															mAdapter.notifyDataSetChanged();
															PushConfigActivity.this.showToast(com.mm.android.playmodule.R.string.push_cancel_push, 20000);
															Bundle bundle = new Bundle();
															bundle.putInt("deviceId", mDeviceId);
															Intent intent = new Intent();
															intent.putExtras(bundle);
															PushConfigActivity.this.setResult(130,intent);
															PushConfigActivity.this.finish();
														} else {
															PushConfigActivity.this.showToast(com.mm.android.playmodule.R.string.push_cancel_push_failed, 0);
														}
														PushConfigActivity.this.hindProgressDialog();
													}
												});
												// The login is released after the UI update has been
												// posted, keyed by the device id as a string, the
												// same key the other paths use.
												LoginManager.instance().release(String.valueOf(mDeviceId));
											}
										}
									}).start();
								}
							})
							.setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
								public void onClick(CommonAlertDialog dialog, int id) {
									dialog.dismiss();
								}
							}).show();
							
						} 
						else 
						{
							// Nothing is stored for this device, so turning off only unchecks and
							// empties the rows and hides the options and the save button.
							clearPusheditems();
							mSwitchBtn.setSelected(false);
							mSwitchOpenView.setVisibility(View.GONE);
							mRightBtn.setVisibility(View.INVISIBLE);
							mAdapter.notifyDataSetChanged();
						}
					} 
					else 
					{
						// Direct VTO devices have no categories to choose, so turning on only
						// shows the save button; the others log in and build the rows.
						if(mIsDirectVTO){
							mSwitchBtn.setSelected(true);
							mSwitchOpenView.setVisibility(View.GONE);
							mRightBtn.setVisibility(View.VISIBLE);
						}else {
							PushConfigActivity.this.showProgressDialog(getString(com.mm.logic.R.string.common_msg_wait), false);
							loginDevcieAndGetPushData();
						}
					}
				}
			}
		});
		mPushTypeLayout = view.findViewById(R.id.push_config_pushtype_layout);
		mPushTypeText = (TextView) view.findViewById(R.id.push_config_pushtype_text);
		// Records section 0 so onActivityResult treats the result as a push-type choice. eventId 9
		// is the one value for which getBundleByParams leaves out "from".
		mPushTypeLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				mIndexRecorder.setSectionAndIndex(0, 0);
				gotoSpinnerFragment(mPushTypeList, false, PushConfigActivity.this.getResources().getString(com.mm.android.playmodule.R.string.push_type), 9);
			}
		});

		mListView = (ListView) view.findViewById(R.id.common_list);
		mAdapter = new TreeViewAdapter(this);
		mListView.setAdapter(mAdapter);
		// Rows whose children have their own children open PushSelectActivity. The sensor row
		// first runs an asynchronous alarm-channel query, and its listener opens the screen. Flat
		// rows open a multi-select spinner with eventId 10.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				mIndexRecorder.setSectionAndIndex(1, position);
				if (mPushParents.get(position).hasGrandson()) {
					if(mPushParents.get(position).getId() == SENSOR_ALARM_ID){
						//传感器告警
						PushConfigActivity.this.showProgressDialog( com.mm.logic.R.string.common_msg_wait, false);
						// For DeviceDao devices the stored password is decrypted with the account
						// login password before the query. mPwdDecrypted keeps a second tap from
						// decrypting a value that has already been replaced.
						if(mDevice.getId() >= 1000000)
						{
							if(!mPwdDecrypted){
								String newPwd = Easy4IpComponentApi.instance().AesDecrypt256(ProviderManager.getAccountProvider().getLoginPassword(),mDevice.getPassWord());
								mDevice.setPassWord(newPwd);
								mPwdDecrypted = true;
							}
							QueryExAlarmChannelsTask task = new QueryExAlarmChannelsTask(mDevice,PushConfigActivity.this);
							task.execute();
						}else{
							QueryExAlarmChannelsTask task = new QueryExAlarmChannelsTask(mDevice,PushConfigActivity.this);
							task.execute();
						}
					} 
					else{
						gotoPushSelectFragment(mPushParents.get(position).getPushItems(), mPushParents.get(position).getTitle(), 0);
					}
				}
				else {
					gotoSpinnerFragment(transferSpinnerItems(mPushParents.get(position).getPushItems()), true, mPushParents.get(position).getTitle(), 10);
				}
			}
		});
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Returning false leaves long presses unconsumed, so they fall through to normal
				// handling.
				return false;
			}
		});

	}

	/**
	 * Each entry becomes a group node holding one child per channel through fillPushChannels,
	 * which makes the motion row a nested row.
	 */
	private void initMotionItem() {
		mVideoMotionList = new ArrayList<PushNode>();
		ArrayList<String> keyTypes = new ArrayList<String>();
		ArrayList<String> showTypes = new ArrayList<String>();
		keyTypes.add("LeHeadDetection");
		showTypes.add(getString(com.mm.android.playmodule.R.string.push_type_lehead_detection));
		keyTypes.add("VideoMotion");  
		showTypes.add(getString(com.mm.android.playmodule.R.string.push_type_vedio_motion));
		fillPushChannels(mVideoMotionList, showTypes, keyTypes);
	}

	/**
	 * 网络告警和IPC离线
	 */
	private void initNetAlarmItem() {
		// AlarmNet is offered only when the device has alarm inputs; NetMonitorAbort is always
		// offered.
		mNetAlarmList = new ArrayList<PushNode>();
		ArrayList<String> keyTypes = new ArrayList<String>();
		ArrayList<String> showTypes = new ArrayList<String>();
		if(mAlarmInCount > 0)
		{
			keyTypes.add("AlarmNet");
			showTypes.add(getString(com.mm.android.playmodule.R.string.push_type_net_alarm));
		}

		keyTypes.add("NetMonitorAbort");
		showTypes.add(getString(com.mm.android.playmodule.R.string.push_type_pic_outline));
		fillPushChannels(mNetAlarmList, showTypes, keyTypes);
	}
  /**
   * 太阳能监测
   */

	private void initSolarAlarmItem() {
		// A single leaf tied to the first channel's id with num 0, so at least one channel must
		// exist.
		mSolarAlarmList = new ArrayList<PushNode>();
		PushNode SBASwitchNode = new PushNode();
		SBASwitchNode.setTitle(getString(R.string.Solar_alarm));
		SBASwitchNode.setType("SCADADevAlarm");
		SBASwitchNode.setId(mChannels.get(0).getId());
		SBASwitchNode.setNum(0);
		mSolarAlarmList.add(SBASwitchNode);
	}

	/**
	 * 低功耗告警监测
	 */

	private void initLowPowerAlarmItem() {
		// Both leaves use the first channel's id and num 0. Low power must stay at index 0 and
		// solar at index 1, because initPushList checks them by those positions.
		mLowPowerAlarmList = new ArrayList<PushNode>();
		PushNode LowPowerAlarmSwitchNode = new PushNode();
		LowPowerAlarmSwitchNode.setTitle(getString(R.string.push_type_low_power_alarm_kind));
		LowPowerAlarmSwitchNode.setType("BatteryLowPower");
		LowPowerAlarmSwitchNode.setId(mChannels.get(0).getId());
		LowPowerAlarmSwitchNode.setNum(0);
		PushNode SolarAlarmSwitchNode = new PushNode();
		SolarAlarmSwitchNode.setTitle(getString(R.string.Solar_alarm));
		SolarAlarmSwitchNode.setType("SCADADevAlarm");
		SolarAlarmSwitchNode.setId(mChannels.get(0).getId());
		SolarAlarmSwitchNode.setNum(0);
		mLowPowerAlarmList.add(LowPowerAlarmSwitchNode);
		mLowPowerAlarmList.add(SolarAlarmSwitchNode);
	}

	/**
	 * 老的传感器告警增加模拟量通道
	 */
	private void initSensorAlarmItem() {
		// Two groups with one child per channel, then a third node whose children are four more
		// per-channel groups, which gives three levels.
		mSensorAlarmList = new ArrayList<PushNode>();
		ArrayList<String> keyTypes = new ArrayList<String>();
		ArrayList<String> showTypes = new ArrayList<String>();
		keyTypes.add("AlarmBoxAlarm");
		showTypes.add(getString(com.mm.android.playmodule.R.string.push_type_alarm_box)); //告警盒
		keyTypes.add("AlarmIPC");
		showTypes.add(getString(com.mm.android.playmodule.R.string.push_type_pic_outside));
		fillPushChannels(mSensorAlarmList, showTypes, keyTypes);

		//加一些模拟量告警
		ArrayList<PushNode> mSimulateList = new ArrayList<PushNode>();
		ArrayList<String> simulateKey = new ArrayList<String>();
		ArrayList<String> simulateValue = new ArrayList<String>();
		simulateKey.add("CoaxialHighTemperatureAlarm");
		simulateValue.add(getString(R.string.push_type_high_temperature));
		simulateKey.add("CoaxialLowTemperatureAlarm");
		simulateValue.add(getString(R.string.push_type_low_temperature));
		simulateKey.add("CoaxialHighHumidityAlarm");
		simulateValue.add(getString(R.string.push_type_high_humidity));
		simulateKey.add("CoaxialLowHumidityAlarm");
		simulateValue.add(getString(R.string.push_type_low_humidity));
		fillPushChannels(mSimulateList, simulateValue, simulateKey);

		// This node gets no type on purpose: getPushMap takes a null child type as the sign to go
		// one level deeper and key by each grandchild's type.
		PushNode simulatePushNode = new PushNode();
		simulatePushNode.setTitle(getString(R.string.push_type_simulate));
		simulatePushNode.setId(SIM_ALARM_ID);
		simulatePushNode.setPushItems(mSimulateList);
		mSensorAlarmList.add(simulatePushNode);
	}

	/**
	 * One leaf per channel carrying the channel id, name and channel number; the parent row gets
	 * the type VideoBlind in initPushParent.
	 */
	private void initBlindItem() {
		mVideoBlindList = new ArrayList<PushNode>();
		for(int i = 0; i < mChannels.size(); i++){
			Channel channel = mChannels.get(i);
			PushNode pushNodeVedio = new PushNode(channel.getId(),channel.getName(),"VideoBlind",channel.getNum());
			mVideoBlindList.add(pushNodeVedio);
		}
	}

	private void initVedioLossItem() {
		mVideoLossList = new ArrayList<PushNode>();
		for(int i = 0; i < mChannels.size(); i++){
			Channel channel = mChannels.get(i);
			PushNode pushNodeVedio = new PushNode(channel.getId(),channel.getName(),"VideoLoss",channel.getNum());
			mVideoLossList.add(pushNodeVedio);
		}
	}

	private void initFaceEventItem() {
		mFaceEventList = new ArrayList<PushNode>();
		for(int i = 0; i < mChannels.size(); i++){
			Channel channel = mChannels.get(i);
			PushNode pushNodeVedio = new PushNode(channel.getId(),channel.getName(),"FaceComparision::FaceDetection",channel.getNum());
			mFaceEventList.add(pushNodeVedio);
		}
	}

	private void initFaceItem() {
		mFaceDetechList = new ArrayList<PushNode>();
		for(int i = 0; i < mChannels.size(); i++){
			Channel channel = mChannels.get(i);
			PushNode pushNodeFace = new PushNode(channel.getId(),channel.getName(),"FaceDetection",channel.getNum());
			mFaceDetechList.add(pushNodeFace);
		}
	}
	
	/**
	 * One leaf per alarm input, with num set to the 0-based input index. When there are more
	 * inputs than channels, the last channel's id is reused. For example, 3 inputs and 2 channels
	 * give channels 0, 1, 1 and titles ending 01, 02, 03.
	 */
	private void initAlarmLocalItem() {
		mAlarmLocalList = new ArrayList<PushNode>();
		for(int i = 0; i < mAlarmInCount; i++){
			Channel channel = null;
			if(i >= mChannels.size()){
				channel = mChannels.get(mChannels.size()-1);
			}else {
				channel = mChannels.get(i);
			}
			String title = mTypeArray[3]+" "+String.format(Locale.US, "%02d", i+1);
			PushNode pushNodeAlarmLocal = new PushNode(channel.getId(), title,"AlarmLocal", i);
			mAlarmLocalList.add(pushNodeAlarmLocal);
		}
	}
	
	/**
	 * Only channels flagged as VTO get a leaf, so this list can be empty.
	 */
	private void initVTOItem() {
		mVTOList = new ArrayList<PushNode>();
		for(int i = 0; i < mChannels.size(); i++){
			Channel channel = mChannels.get(i);
			if(channel.isVTO()){
				PushNode pushNodeVTO = new PushNode(channel.getId(),channel.getName(),"NoAnswerCall",channel.getNum());
				mVTOList.add(pushNodeVTO);
			}
		}
	}

	/**
	 * This runs on a worker thread: log in, load the channels and build every category. The parent
	 * list, the checks restored from stored PushItems and the view changes are posted to the UI
	 * thread.
	 */
	private void loginDevcieAndGetPushData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				LoginHandle loginHandle = logDevice();
				if(loginHandle.handle != 0)
				{
					// Channels for DeviceDao devices come from ChannelDao by the device's serial
					// number; other devices use ChannelManager's normal channels for the id.
					if(mDeviceId >= 1000000){
						String curUsername = ProviderManager.getAccountCustomProvider().getUsername(3);
						DeviceDao dD = DeviceDao.getInstance(PushConfigActivity.this, curUsername);
						DeviceEntity dE = dD.getDeviceById(mDeviceId-1000000);
						ChannelDao cD = ChannelDao.getInstance(PushConfigActivity.this, curUsername);
						List<ChannelEntity> list = cD.getChannelListBySN(dE.getSN());
						mChannels = new ArrayList<Channel>();
						for(ChannelEntity cE : list){
							mChannels.add(cE.toChannel());
						}
					}else {
						mChannels = ChannelManager.instance().getNormalChannelsByDid(mDeviceId);
					}
					// Each category list has to exist before initPushParent attaches it. Every
					// optional builder here is gated by the same keyword that initPushParent
					// tests, so a row is only made for a list that was built.
					initMotionItem();
					if (OemPushType.contains("NetworkAlarm")) {
						initNetAlarmItem();// 网络告警
					}
					if (OemPushType.contains("LowPowerAlarm")) {
						initLowPowerAlarmItem();//低功耗告警
					}
					if (OemPushType.contains("SolarAlarm")) {
						initSolarAlarmItem();//太阳能告警
					}
					if (OemPushType.contains("SensorAlarm")) {
						initSensorAlarmItem(); // 传感器告警
					}

					if (OemPushType.contains("CamMasking")) {
						initBlindItem(); //视频遮挡
					}

					if (OemPushType.contains("Video_Loss")) {
						initVedioLossItem(); //防拆告警
					}

					if (OemPushType.contains("FaceDetect")) {
						initFaceEventItem(); // 人脸卡口特征提取
					}

					// Alarm-input and VTO lists are always built; whether their rows appear
					// depends on mAlarmInCount and mHasVTO.
					initAlarmLocalItem(); // 告警输入
					initVTOItem(); //可视对讲
					if (OemPushType.contains("HddAlarm")) {
						initStorageList(); // 硬盘告警
					}
					initTemperature(); // 温湿度告警
					initFire(); // 火警
					if (OemPushType.contains("Defocus")) {
						initUnfocus(); // 焦点偏移
					}
					if (OemPushType.contains("AudioDetect")) {
							initAudio(); // 音频异常
					}
					if (OemPushType.contains("VoltageTest")) {
						initVoltageDetect(); // 电压检测
					}
					if (OemPushType.contains("IVS")) {
						initIngtelligent(); // 智能分析
					}

					if (OemPushType.contains("ThermalImage")) {
						initThermalImaging(); // 热成像
					}
					if (OemPushType.contains("SBA")) {
						initSBA(); // 立体行为分析
					}
					
					// Rows are built and checks restored on the UI thread, because the adapter
					// reads mPushParents there.
					PushConfigActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							initPushParent();
							initPushList();
							// mPushTypeIndex was just set by initPushList from the first stored
							// record.
							mPushTypeText.setText(mPushTypeArray[mPushTypeIndex]);
							mPushTypeList.get(mPushTypeIndex).isChecked = true;
							mSwitchBtn.setSelected(true);
							mSwitchOpenView.setVisibility(View.VISIBLE);
							mRightBtn.setVisibility(View.VISIBLE);
							mAdapter.notifyDataSetChanged();
						}
					});
					hindProgressDialog();
				}
				else {
					hindProgressDialog();
				}
				// Runs whether or not login succeeded, after the UI work has been posted.
				LoginManager.instance().release(String.valueOf(mDeviceId));
			}
		}).start();;
	}

	/**
	 * One leaf per string-array entry, all on the first channel's id with num 0, each typed by the
	 * STORAGEPUSHTYPE entry at the same index.
	 */
	private void initStorageList() {
		mStorageList = new ArrayList<PushNode>();
		String[] storageType = PushConfigActivity.this.getResources().getStringArray(com.mm.android.playmodule.R.array.push_storage_type);
		for(int i = 0; i < storageType.length; i++){
			PushNode push = new PushNode(mChannels.get(0).getId(),storageType[i],STORAGEPUSHTYPE[i],0);
			mStorageList.add(push);
		}
	}

	/**
	 * One leaf per channel with type HeatImagingTemper.
	 */
	private void initTemperature() {
		mTemperatureList = new ArrayList<PushNode>();
		for(int i = 0; i < mChannels.size(); i++){
			Channel channel = mChannels.get(i);
			PushNode pushNodeTempter = new PushNode(channel.getId(),channel.getName(),"HeatImagingTemper",channel.getNum());
			mTemperatureList.add(pushNodeTempter);
		}
	}

	/**
	 * One leaf per channel with type FireWarning.
	 */
	private void initFire() {
		mFireList = new ArrayList<PushNode>();
		for(int i = 0; i < mChannels.size(); i++){
			Channel channel = mChannels.get(i);
			PushNode pushNodeFire = new PushNode(channel.getId(),channel.getName(),"FireWarning",channel.getNum());
			mFireList.add(pushNodeFire);
		}
	}

	/**
	 * One leaf per channel; the parent row also carries VideoUnFocus as its map key.
	 */
	private void initUnfocus() {
		mUnfocusList = new ArrayList<PushNode>();
		for(int i = 0; i < mChannels.size(); i++){
			Channel channel = mChannels.get(i);
			PushNode pushNodeFocus = new PushNode(channel.getId(),channel.getName(),"VideoUnFocus",channel.getNum());
			mUnfocusList.add(pushNodeFocus);
		}
	}

	/**
	 * One leaf per channel; the parent row carries AudioAnomaly as its map key.
	 */
	private void initAudio() {
		mAudioList = new ArrayList<PushNode>();
		for(int i = 0; i < mChannels.size(); i++){
			Channel channel = mChannels.get(i);
			PushNode pushNodeAudio = new PushNode(channel.getId(),channel.getName(),"AudioAnomaly",channel.getNum());
			mAudioList.add(pushNodeAudio);
		}
	}

	/**
	 * Two groups, under-voltage and over-voltage, each holding one child per channel.
	 */
	private void initVoltageDetect() {
		mVoltageDetectList = new ArrayList<PushNode>();
		ArrayList<String> keyTypes = new ArrayList<String>();
		ArrayList<String> showTypes = new ArrayList<String>();
		keyTypes.add("UnderVoltage");
		showTypes.add(getString(com.mm.android.playmodule.R.string.push_type_under_voltage));
		keyTypes.add("OverVoltage");
		showTypes.add(getString(com.mm.android.playmodule.R.string.push_type_over_voltage));
		fillPushChannels(mVoltageDetectList, showTypes, keyTypes);
	}

	/**
	 * Seven groups with one child per channel. Each key is sent to the device as it is, including
	 * the one that joins two names with an ampersand.
	 */
	private void initIngtelligent() {
		mIntellientList = new ArrayList<PushNode>();
		ArrayList<String> keyTypes = new ArrayList<String>();
		ArrayList<String> showTypes = new ArrayList<String>();
		keyTypes.add("CrossLineDetection");
		showTypes.add(getString(com.mm.android.playmodule.R.string.push_type_crossLine_detection));//越界侦测
		keyTypes.add("CrossRegionDetection");
		showTypes.add(getString(com.mm.android.playmodule.R.string.push_type_crossregion_detection));//区域入侵
		keyTypes.add("LeftDetection");
		showTypes.add(getString(com.mm.android.playmodule.R.string.push_type_left_detection));//遗留物侦测
		keyTypes.add("TakenAwayDetection");
		showTypes.add(getString(com.mm.android.playmodule.R.string.push_type_takenaway_detection));// 物品搬移侦测
		keyTypes.add("VideoAbnormalDetection&SceneChange");
		showTypes.add(getString(com.mm.android.playmodule.R.string.push_type_scenechange));//场景变更侦测
		keyTypes.add("QueueNumDetection");
		showTypes.add(getString(R.string.push_type_queue_num));//排队人数
		keyTypes.add("QueueStayDetection");
		showTypes.add(getString(R.string.push_type_queue_stay));//排队时长
		fillPushChannels(mIntellientList, showTypes, keyTypes);
	}

	/**
	 * Five behaviour groups with one child per channel.
	 */
	private void initSBA() {
		mSBALsit = new ArrayList<PushNode>();
		ArrayList<String> keyTypes = new ArrayList<String>();
		ArrayList<String> showTypes = new ArrayList<String>();
		keyTypes.add("TumbleDetection");
		showTypes.add(getString(R.string.sba_tumble));
		keyTypes.add("StayDetection");
		showTypes.add(getString(R.string.sba_stay));
		keyTypes.add("FightDetection");
		showTypes.add(getString(R.string.sba_fight));
		keyTypes.add("DistanceDetection");
		showTypes.add(getString(R.string.sba_distance));
		keyTypes.add("ManNumDetection");
		showTypes.add(getString(R.string.sba_man_num));
		fillPushChannels(mSBALsit, showTypes, keyTypes);
	}


	/**
	 * Eight thermal groups with one child per channel; some keys match keys used by the flat
	 * temperature and fire lists.
	 */
	private void initThermalImaging() {
		mThermalImagingList = new ArrayList<PushNode>();
		ArrayList<String> keyTypes = new ArrayList<String>();
		ArrayList<String> showTypes = new ArrayList<String>();
		keyTypes.add("HeatImagingTemper");
		showTypes.add(getString(com.mm.android.playmodule.R.string.push_type_temperature));
		keyTypes.add("BetweenRulesTemperDiffAlarm");
		showTypes.add(getString(com.mm.android.playmodule.R.string.push_type_difference_in_temperature));
		keyTypes.add("FireWarning");
		showTypes.add(getString(com.mm.android.playmodule.R.string.push_type_firewaring));
		keyTypes.add("HotSpotWarning");
		showTypes.add(getString(com.mm.android.playmodule.R.string.push_type_hotspot_warning));
		keyTypes.add("ColdSpotWarning");
		showTypes.add(getString(com.mm.android.playmodule.R.string.push_type_coldspot_warning));
		keyTypes.add("FaceOverHeating");
		showTypes.add(getString(com.mm.android.playmodule.R.string.push_type_fever_warning));
		keyTypes.add("SmokingDetect");
		showTypes.add(getString(R.string.Smoking_alarm));
		keyTypes.add("PhoneCallDetect");
		showTypes.add(getString(R.string.Phonecall_alarm));
		fillPushChannels(mThermalImagingList, showTypes, keyTypes);
	}
	
	/**
	 * 处理叶子节点，将信息填充到父节点中
	 */
	private void fillPushChannels(ArrayList<PushNode> pushParents,ArrayList<String> showTypes,ArrayList<String> keyTypes){
		// showTypes and keyTypes are parallel lists, and the loop runs over showTypes, so keyTypes
		// must have at least as many entries.
		for (int i = 0, size = showTypes.size(); i < size; i++) 
		{
			PushNode pPushBean = new PushNode();
			pPushBean.setTitle(showTypes.get(i));
			pPushBean.setType(keyTypes.get(i));
			ArrayList<PushNode> cPushBeans = new ArrayList<PushNode>();
			// AlarmNet children follow alarm inputs, not channels, and reuse the last channel's id
			// past the end, in the same way as initAlarmLocalItem.
			if(keyTypes.get(i).equals("AlarmNet"))
			{
				for(int j = 0; j < mAlarmInCount; j++){
					Channel channel = null;
					if(j >= mChannels.size()){
						channel = mChannels.get(mChannels.size()-1);
					}else {
						channel = mChannels.get(j);
					}
					String title = getString(com.mm.android.playmodule.R.string.remote_alarm_in) +" "+String.format(Locale.US, "%02d", j+1);
					PushNode pushNodeAlarmLocal = new PushNode(channel.getId(),title,"AlarmNet",j);
					cPushBeans.add(pushNodeAlarmLocal);
				}
			}
			else if(keyTypes.get(i).equals("CoaxialAlarmLocal"))
            {
                // The loop runs one step past the channel count and adds a USB child with id -1
                // and num -1. For example, 4 channels give 5 children.
                for (int j = 0; j < mChannels.size() + 1; j++) {
                    if(j == mChannels.size())
                    {
                        PushNode pushNodeAlarmLocal = new PushNode(-1, "USB",keyTypes.get(i),-1);
                        cPushBeans.add(pushNodeAlarmLocal);
                    }else {
                        Channel channel = mChannels.get(j);
                        PushNode pushNodeAlarmLocal = new PushNode(channel.getId(), channel.getName(),keyTypes.get(i),channel.getNum());
                        cPushBeans.add(pushNodeAlarmLocal);
                    }
                }
            }
			else 
			{
				// Default case: one child per channel, carrying the group's key as its type and
				// the channel number as num.
				for(int j = 0; j < mChannels.size(); j++){
					Channel channel = mChannels.get(j);
					PushNode pushNodeAlarmLocal = new PushNode(channel.getId(), channel.getName(),keyTypes.get(i),channel.getNum());
					cPushBeans.add(pushNodeAlarmLocal);
				}
			}
			pPushBean.setPushItems(cPushBeans);
			pushParents.add(pPushBean);
		}
	}

	/**
	 * Rebuilds the rows from the category lists. The order of the add calls is the order on
	 * screen. Flat rows set a type because getPushMap uses the parent type as their key, while
	 * nested rows leave it unset and their children carry the keys.
	 */
	private void initPushParent() {
		mPushParents = new ArrayList<PushNode>();

        if (OemPushType.contains("IVS")) {
            PushNode pPushBean = new PushNode();
            pPushBean.setTitle(this.getResources().getString(com.mm.android.playmodule.R.string.push_type_intelligent));
            pPushBean.setId(INTELLIENT_ID);
            pPushBean.setPushItems(mIntellientList);
            mPushParents.add(pPushBean);
        }

        if (OemPushType.contains("SBA")) {
            PushNode pPushBean = new PushNode();
            pPushBean.setTitle(this.getResources().getString(R.string.stereo_behavior_analysis));
            pPushBean.setId(SBA_ID);
            pPushBean.setPushItems(mSBALsit);
            mPushParents.add(pPushBean);
        }
        if (OemPushType.contains("ThermalImage")) {
            PushNode pPushBean = new PushNode();
            pPushBean.setTitle(this.getResources().getString(com.mm.android.playmodule.R.string.push_type_thermal_imaging));
            pPushBean.setId(THERMAL_IMAGING_ID);
            pPushBean.setPushItems(mThermalImagingList);
            mPushParents.add(pPushBean);
        }

		// Motion is the one row added whatever the keywords say.
		PushNode pPushBean = new PushNode();
		pPushBean.setTitle(mTypeArray[0]);
		pPushBean.setId(VEDIO_MOTION_ID);
		pPushBean.setPushItems(mVideoMotionList);
		mPushParents.add(pPushBean);
		
		if (OemPushType.contains("CamMasking")) {
			pPushBean = new PushNode();
			pPushBean.setTitle(mTypeArray[1]);
			pPushBean.setType("VideoBlind");
			pPushBean.setId(VEDIO_BLIND_ID);
			pPushBean.setPushItems(mVideoBlindList);
			mPushParents.add(pPushBean);
		}

        if (OemPushType.contains("Defocus")) {
            pPushBean = new PushNode();
            pPushBean.setTitle(mTypeArray[8]);
            pPushBean.setType("VideoUnFocus");
            pPushBean.setId(UNFOCUS_ID);
            pPushBean.setPushItems(mUnfocusList);
            mPushParents.add(pPushBean);
        }

        if (OemPushType.contains("FaceDetect")) {
            pPushBean = new PushNode();
            pPushBean.setTitle(this.getResources().getString(com.mm.android.playmodule.R.string.push_type_face_alarm));
            pPushBean.setType("FaceComparision::FaceDetection");
            pPushBean.setId(VEDIO_FACE_ID);
            pPushBean.setPushItems(mFaceEventList);
            mPushParents.add(pPushBean);
        }

        if (OemPushType.contains("AudioDetect")) {
            pPushBean = new PushNode();
            pPushBean.setTitle(mTypeArray[9]);
            pPushBean.setType("AudioAnomaly");
            pPushBean.setId(AUDIO_ID);
            pPushBean.setPushItems(mAudioList);
            mPushParents.add(pPushBean);
        }
        // The alarm-input row is shown only when the device reports inputs.
        if (mAlarmInCount > 0) {
            pPushBean = new PushNode();
            pPushBean.setTitle(mTypeArray[3]);
            pPushBean.setType("AlarmLocal");
            pPushBean.setId(ALARM_LOCAL__ID);
            pPushBean.setPushItems(mAlarmLocalList);
            mPushParents.add(pPushBean);
        }

		if(mHasVTO){
			pPushBean = new PushNode();
			pPushBean.setTitle(mTypeArray[4]);
			pPushBean.setType("NoAnswerCall");
			pPushBean.setId(VTO_ID);
			pPushBean.setPushItems(mVTOList);
			mPushParents.add(pPushBean);
		}

        if (OemPushType.contains("HddAlarm")) {
            pPushBean = new PushNode();
            pPushBean.setTitle(this.getResources().getString(com.mm.android.playmodule.R.string.push_type_disk_alarm));
            // For this row getPushMap and initPushList use the child types from STORAGEPUSHTYPE,
            // not this parent type.
            pPushBean.setType("HDD Alarm");
            pPushBean.setId(STORAGE_ID);
            pPushBean.setPushItems(mStorageList);
            mPushParents.add(pPushBean);
        }

        if (OemPushType.contains("VoltageTest")) {
            pPushBean = new PushNode();
            pPushBean.setTitle(getString(com.mm.android.playmodule.R.string.push_type_voltage_detection));
            pPushBean.setId(VOLTAGE_DETECTION_ID);
            pPushBean.setPushItems(mVoltageDetectList);
            mPushParents.add(pPushBean);
		}

        if (OemPushType.contains("NetworkAlarm")) {
            pPushBean = new PushNode();
            pPushBean.setTitle(getString(com.mm.android.playmodule.R.string.push_type_net_alarm_kind));
            pPushBean.setId(NET_ALARM_ID);
            pPushBean.setPushItems(mNetAlarmList);
            mPushParents.add(pPushBean);
        }
        if (OemPushType.contains("LowPowerAlarm")) {
            pPushBean = new PushNode();
            pPushBean.setTitle(getString(R.string.push_type_low_power_alarm_title));
            pPushBean.setId(LOW_POWER_ALARM_ID);
            // getPushMap and initPushList handle this row by its id and use each child's own type.
            pPushBean.setType("BatteryLowPower");
            pPushBean.setPushItems(mLowPowerAlarmList);
            mPushParents.add(pPushBean);
        }
		if (OemPushType.contains("SensorAlarm")) {
			pPushBean = new PushNode();
			pPushBean.setTitle(getString(com.mm.android.playmodule.R.string.push_type_sensor_alarm_kind));
			pPushBean.setId(SENSOR_ALARM_ID);
			pPushBean.setPushItems(mSensorAlarmList);
			mPushParents.add(pPushBean);
		}
        if (OemPushType.contains("Video_Loss")) {
            pPushBean = new PushNode();
            pPushBean.setTitle(getString(R.string.push_type_alarm_offline));
            pPushBean.setType("VideoLoss");
            pPushBean.setId(VEDIO_LOSS_ID);
            pPushBean.setPushItems(mVideoLossList);
            mPushParents.add(pPushBean);
        }
	}

	/**
	 * 初始化推送信息
	 */
	private void initPushList() {
		// The stored records are cast to ArrayList, so PushManager must return one.
		mPushList = new ArrayList<PushItem>();
		mPushList = (ArrayList<PushItem>) PushManager.instance().getPushItemsByDid(mDeviceId);
		for(int i = 0; i < mPushParents.size(); i++){
			PushNode pushBean = mPushParents.get(i);
			switch (pushBean.getId()) {
			case VEDIO_MOTION_ID:
			case VEDIO_BLIND_ID:
			case VEDIO_FACE_ID:
			case ALARM_LOCAL__ID:
			case UNFOCUS_ID:
			case AUDIO_ID:
			// The listed ids share the default branch, so every row except storage, low power and
			// solar restores its checks through initHasPushedItems.
			default:
				initHasPushedItems(pushBean);
				break;
			case STORAGE_ID:
				// A stored record whose type equals STORAGEPUSHTYPE[k] checks mStorageList
				// position k; the channel is ignored because every storage leaf sits on the first
				// channel.
				for(PushItem push : mPushList){
					for(int k = 0; k < STORAGEPUSHTYPE.length; k++)
					{
						if(push.getType().equals(STORAGEPUSHTYPE[k]))
						{
							PushNode pushNode = mStorageList.get(k);
							pushNode.setChecked(true);
						}
					}
				}
				break;
			case LOW_POWER_ALARM_ID:
				// Matches by type alone, because both leaves sit on the first channel.
				for(PushItem push : mPushList){
					if(push.getType().equals("BatteryLowPower")){
						PushNode pushNode = mLowPowerAlarmList.get(0);
						pushNode.setChecked(true);
					}
					if(push.getType().equals("SCADADevAlarm")){
						PushNode pushNode = mLowPowerAlarmList.get(1);
						pushNode.setChecked(true);
					}
				}
				break;
			case SOLAR_ALARM_ID:
				for(PushItem push : mPushList){
					if(push.getType().equals("SCADADevAlarm")){
						PushNode pushNode = mSolarAlarmList.get(0);
						pushNode.setChecked(true);
					}
				}
				break;
			}
		}
		// With no stored records the spinner starts at position 0. Otherwise the first record's
		// pushType decides it, on the basis that all records of one save share the same pushType.
		if(mPushList.size() == 0){
			mPushTypeIndex = 0;
		}else {
			mPushTypeIndex = swichPositionByPushType(mPushList.get(0).getPushType());
		}
	}

	/**
	 * Inverse of swichPushTypeByPosition: stored 0 gives position 1, 1 gives 2, and 2 or any other
	 * value gives 0. For example, a stored pushType of 1 selects spinner position 2.
	 */
	private int swichPositionByPushType(int pushType) {
		int pushTypeIndex = 0;
		switch (pushType) {
		case 0:
			pushTypeIndex = 1;
			break;
		case 1:
			pushTypeIndex = 2;
			break;
		case 2:
			pushTypeIndex = 0;
			break;
		default:
			break;
		}
		return pushTypeIndex;
	}

	/**
	 * 设置已经勾选的推送信息
	 */
	private void initHasPushedItems(PushNode pushBean) {
		// Only flat rows use this type; nested rows are matched by each child's type.
		String type = pushBean.getType();
		if(pushBean.hasGrandson()){
			ArrayList<PushNode> pushChildren = pushBean.getPushItems();
			for (PushNode pushChild : pushChildren) {
				// Three-level case, used by the simulate node: a stored record checks the
				// grandchild whose id equals its channel, inside the group whose type equals the
				// record's type.
				if (pushChild.hasGrandson()) {
					ArrayList<PushNode> pushChildren2 = pushChild.getPushItems();
					for (PushNode pushChild2 : pushChildren2) {
						for (int j = 0; j < mChannels.size(); j++) {
							Channel channel = mChannels.get(j);
							for (PushItem push : mPushList) {
								if (channel.getId() == push.getChannelId() && push.getType().equals(pushChild2.getType())) {
									PushNode node = pushChild2.getPushChildByChildId(channel.getId());
									if (node != null) {
										node.setChecked(true);
									}
								}
							}
						}
					}
				}else {
					for (int j = 0; j < mChannels.size(); j++) {
						Channel channel = mChannels.get(j);
						for (PushItem push : mPushList) {
							// A stored channel id of -1 matches on every channel pass and looks up
							// the child with id -1, which is the USB node that fillPushChannels
							// adds.
							if ((channel.getId() == push.getChannelId() || push.getChannelId() == -1) && push.getType().equals(pushChild.getType())) {
								PushNode node = pushChild.getPushChildByChildId(push.getChannelId());
								if (node != null) {
									node.setChecked(true);
								}
							}
						}
					}
				}
			}
		}else {
			if("AlarmLocal".equals(pushBean.getType())){
				for(int j = 0; j < mAlarmInCount; j++){
					// The saved set holds alarm-input indices as strings, which is the same
					// numbering as each leaf's num, so getPushChildByChildNum finds the leaf
					// directly.
					HashSet<String> setList = SharedPreferUtility.getAlarmLocalNums(PushConfigActivity.this, mDevice.getDeviceName());
					if(setList.size() > 0){
						for(String string: setList){
							int num = Integer.valueOf(string);
							PushNode pushNode = pushBean.getPushChildByChildNum(num);
							if(pushNode != null)
							{
								pushNode.setChecked(true);
							}
						}
					}
				}
			}else {
				for(int j = 0; j < mChannels.size(); j++){
					Channel channel = mChannels.get(j);
					for(PushItem push : mPushList)
					{
						// Records stored as FaceComparision or FaceDetection both check the single
						// combined face row, which the save path splits into those two types.
						if (push.getType().equals("FaceComparision") || push.getType().equals("FaceDetection")) {
							if (channel.getId() == push.getChannelId() && "FaceComparision::FaceDetection".equals(type)) {
								PushNode pushNode = pushBean.getPushChildByChildId(channel.getId());
								if(pushNode != null){
									pushNode.setChecked(true);
								}
							}
						}else {
							if (channel.getId() == push.getChannelId() && push.getType().equals(type)) {
								PushNode pushNode = pushBean.getPushChildByChildId(channel.getId());
								if(pushNode != null){
									pushNode.setChecked(true);
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Opens the shared spinner screen with request code 118; its result is handled in
	 * onActivityResult through mIndexRecorder.
	 */
	private void gotoSpinnerFragment(ArrayList<CommonSpinnerItem> itemList, boolean isMutSelect, String title, int eventId) {
		Bundle bundle = getBundleByParams(itemList, title, isMutSelect, eventId);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		intent.setClass(this, CommonSpinnerActivity.class);
		this.startActivityForResult(intent, 118);
	}

	/**
	 * Opens the nested selector with request code 148. The alarm-box lists are null unless the
	 * sensor row's query has filled them.
	 */
	private void gotoPushSelectFragment(ArrayList<PushNode> pChannleList, String title, int eventId) {
		Bundle bundle = getBundleByParams(pChannleList, title, eventId);
		bundle.putIntegerArrayList("AlarmBoxChannels", mAlarmBoxChannels);
		bundle.putIntegerArrayList("AlarmBoxChannelCount", mAlarmBoxChannelCount);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		intent.setClass(this, PushSelectActivity.class);
		this.startActivityForResult(intent, 148);
	}

	private Bundle getBundleByParams(ArrayList<CommonSpinnerItem> itemList, String title, boolean isMutSelect, int eventId) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("items", itemList);
		bundle.putBoolean("isMutSelect", isMutSelect);
		bundle.putInt("eventId", eventId);
		// Every caller except the push-type spinner (eventId 9) also gets "from" set to 0.
		if (eventId != 9) {
			bundle.putInt("from", 0);
		}
		bundle.putString("title", title);
		return bundle;
	}

	/**
	 * The parameter is the node list to edit and hides the channel field of the same name.
	 */
	private Bundle getBundleByParams(ArrayList<PushNode> mChannels, String title, int eventId) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", mChannels);
		bundle.putInt("eventId", eventId);
		bundle.putString("title", title);
		return bundle;
	}

	/**
	 * Keeps the order of the nodes, so positions returned by the spinner are positions in the node
	 * list, which is how handleSpinnerResult reads them.
	 */
	private ArrayList<CommonSpinnerItem> transferSpinnerItems(ArrayList<PushNode> PushNodes) {
		ArrayList<CommonSpinnerItem> items = new ArrayList<CommonSpinnerItem>();
		for (PushNode PushNode : PushNodes) {
			CommonSpinnerItem item = new CommonSpinnerItem(PushNode.getTitle(), PushNode.getId());
			item.isChecked = PushNode.isChecked();
			items.add(item);
		}
		return items;
	}

	/**
	 * Unchecks each child and then empties every row's child list, so the rows show nothing.
	 * Turning on again reloads everything through loginDevcieAndGetPushData.
	 */
	private void clearPusheditems() {
		for (PushNode parent : mPushParents) {
			for (PushNode node : parent.getPushItems()) {
				node.setChecked(false);
			}
			parent.getPushItems().clear();
		}
	}
	
	/**
	 * The back button finishes with a slide animation. The right button saves and stays invisible
	 * until push has been turned on.
	 */
	private void initTitle(View view) {
		View titleLayout = view.findViewById(R.id.title_layout);
		TextView titleText = (TextView) titleLayout.findViewById(R.id.title_center);
		titleText.setText(mDevice.getDeviceName());
		ImageView left = (ImageView) titleLayout.findViewById(R.id.title_left_image);
		left.setVisibility(View.VISIBLE);
		left.setBackgroundResource(R.drawable.title_btn_back);
		left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PushConfigActivity.this.finish();
				PushConfigActivity.this.overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
			}
		});
		
		mRightBtn = (ImageView) titleLayout.findViewById(com.mm.android.playmodule.R.id.title_right_image);
		mRightBtn.setVisibility(View.INVISIBLE);
		mRightBtn.setBackgroundResource(com.mm.android.playmodule.R.drawable.title_save_btn);
		mRightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!UIUtility.isFastDoubleClick())
				{
					boolean f = false;
					// The map is built on the UI thread from the current checks, before the worker
					// starts.
					final HashMap<String, ArrayList<Integer>> pushMap = getPushMap();

					for (Map.Entry<String, ArrayList<Integer>> infos: pushMap.entrySet()) {
						LogHelper.i("info",infos.getKey() + "-" + infos.getValue(),null);
						if (infos.getKey().equals("FaceComparision::FaceDetection")){
							f = true;
							break;
						}
					}
					// The combined face key is split into two keys that share one list. For
					// example, {FaceComparision::FaceDetection=[0,2]} becomes
					// {FaceComparision=[0,2], FaceDetection=[0,2]}.
					if (f) {
						pushMap.put("FaceComparision", pushMap.get("FaceComparision::FaceDetection"));
						pushMap.put("FaceDetection", pushMap.get("FaceComparision::FaceDetection"));
						pushMap.remove("FaceComparision::FaceDetection");
					}
					// An empty selection is refused, except for direct VTO devices, which send
					// PushHelper's VTO map instead.
					if (pushMap.size() == 0 && !mIsDirectVTO) {
						PushConfigActivity.this.showToast(com.mm.android.playmodule.R.string.push_no_data, 0);
					} else {
						PushConfigActivity.this.showProgressDialog(PushConfigActivity.this.getString(com.mm.logic.R.string.common_msg_wait), false);
						mStartPushThread = new Thread(new Runnable() {
							@Override
							public void run() {
								if (REGISITERID == null || REGISITERID.equals("")) {
									REGISITERID = FirebaseInstanceId.getInstance().getToken();
									if (REGISITERID == null || REGISITERID.equals("")) {
										PushConfigActivity.this.showToast(com.mm.android.playmodule.R.string.push_subscribe_failed, 0);
										PushConfigActivity.this.hindProgressDialog();
										return;
									}
								}
								LoginHandle loginHandle = logDevice();
								if (loginHandle.handle == 0) {
									PushConfigActivity.this.hindProgressDialog();
								} else {
									long period = 500654080;
									// A device without a uid gets a random one, saved through
									// DeviceManager, since the uid is sent with the subscription
									// and written into every record.
									if(mDevice.getUid() == null || "".equals(mDevice.getUid())) {
										mDevice.setUid(UUID.randomUUID().toString().trim());
										DeviceManager.instance().updateDevice(mDevice);
									}
									boolean bResult;
									if (mIsDirectVTO) {
										bResult = PushHelper.instance().startPushAlarmCfg(loginHandle.handle, REGISITERID, mAPPID, period,
												PushHelper.instance().getVTOPushMap(), mDevice.getUid(), mDevice.getDeviceName(),1);
									} else {
										bResult = PushHelper.instance().startPushAlarm(loginHandle.handle, REGISITERID, period, pushMap, mDevice.getUid(), mDevice.getDeviceName());
									}
									// On success all stored records for the device are deleted
									// first, so the records written next replace the old
									// subscription completely.
									if (bResult) {
										ArrayList<Integer> hasPushedDid = new ArrayList<Integer>();
										hasPushedDid.add(mDeviceId);
										PushManager.instance().delPushByDeviceId(mDeviceId);
										// Direct VTO saves a single CallNoAnswered record on the
										// device's first channel with pushType 2, expiring at now
										// plus the period.
										if(mIsDirectVTO){
											long pushTime = System.currentTimeMillis();
											long periodTime = pushTime + period;
											int channelID =  ChannelManager.instance().getChannelsByDid(mDeviceId).get(0).getId();
											PushItem pushItem = new PushItem(channelID, mDeviceId, mDevice.getUid(),"CallNoAnswered", 2, periodTime);
											PushManager.instance().insertPushItem(pushItem);
										}else {
											// Walks down as long as hasChildren is true, up to
											// four levels, and writes one record for each checked
											// node it reaches. Each record carries the node's id
											// as the channel, the pushType derived from the
											// spinner, and an expiry of now plus the period.
											for (PushNode pushBean : mPushParents) {
												ArrayList<PushNode> pushChildren = pushBean.getPushItems();
												for (PushNode pushChild : pushChildren) {
													if (pushChild.hasChildren()) {
														ArrayList<PushNode> pushGrandsons = pushChild.getPushItems();
														for (PushNode pushGrandson : pushGrandsons) {
															if (pushGrandson.hasChildren()) {
																ArrayList<PushNode> pushGrandsons2 = pushGrandson.getPushItems();
																for (PushNode pushGrandson2 : pushGrandsons2) {
																	if(pushGrandson2.isChecked())
																	{
																		long periodTime = System.currentTimeMillis() + period;
																		/**
																		 * 人脸检测，人脸卡口两属性合并了，因此一条记录需要拆分成两条
																		 */
																	if (pushGrandson2.getType().equals("FaceComparision::FaceDetection")) {
																			PushItem push1 = new PushItem(pushGrandson2.getId(), mDeviceId, mDevice.getUid(), "FaceComparision", swichPushTypeByPosition(mPushTypeIndex), periodTime);
																			PushManager.instance().insertPushItem(push1);
																			PushItem push2 = new PushItem(pushGrandson2.getId(), mDeviceId, mDevice.getUid(), "FaceDetection", swichPushTypeByPosition(mPushTypeIndex), periodTime);
																			PushManager.instance().insertPushItem(push2);
																		}else{
																			PushItem push = new PushItem(pushGrandson2.getId(), mDeviceId, mDevice.getUid(), pushGrandson2.getType(), swichPushTypeByPosition(mPushTypeIndex), periodTime);
																			PushManager.instance().insertPushItem(push);
																		}
																	}
																}
															}else {
																if(pushGrandson.isChecked()){
																	long periodTime = System.currentTimeMillis() + period;
																	/**
																	 * 人脸检测，人脸卡口两属性合并了，因此一条记录需要拆分成两条
																	 */
																	if (pushGrandson.getType().equals("FaceComparision::FaceDetection")) {
																		PushItem push1 = new PushItem(pushGrandson.getId(), mDeviceId, mDevice.getUid(), "FaceComparision", swichPushTypeByPosition(mPushTypeIndex), periodTime);
																		PushManager.instance().insertPushItem(push1);
																		PushItem push2 = new PushItem(pushGrandson.getId(), mDeviceId, mDevice.getUid(), "FaceDetection", swichPushTypeByPosition(mPushTypeIndex), periodTime);
																		PushManager.instance().insertPushItem(push2);
																	}else{
																			PushItem push = new PushItem(pushGrandson.getId(), mDeviceId, mDevice.getUid(), pushGrandson.getType(), swichPushTypeByPosition(mPushTypeIndex), periodTime);
																			PushManager.instance().insertPushItem(push);
																	}
																}
															}
														}
													}else {
														if(pushChild.isChecked()){
															long periodTime = System.currentTimeMillis() + period;
															/**
															 * 人脸检测，人脸卡口两属性合并了，因此一条记录需要拆分成两条
															 */
															if (pushChild.getType().equals("FaceComparision::FaceDetection")) {
																PushItem push1 = new PushItem(pushChild.getId(), mDeviceId, mDevice.getUid(), "FaceComparision", swichPushTypeByPosition(mPushTypeIndex), periodTime);
																PushManager.instance().insertPushItem(push1);
																PushItem push2 = new PushItem(pushChild.getId(), mDeviceId, mDevice.getUid(), "FaceDetection", swichPushTypeByPosition(mPushTypeIndex), periodTime);
																PushManager.instance().insertPushItem(push2);
															}else{
																PushItem push = new PushItem(pushChild.getId(), mDeviceId, mDevice.getUid(), pushChild.getType(), swichPushTypeByPosition(mPushTypeIndex), periodTime);
																PushManager.instance().insertPushItem(push);
															}
														}
													}
												}
											}
										}
										// Reports success and finishes with result 129 carrying
										// the deviceId.
										PushConfigActivity.this.showToast(com.mm.android.playmodule.R.string.push_push_success, 20000);
										Intent intent = new Intent();
										Bundle bundle = new Bundle();
										bundle.putInt("deviceId", mDeviceId);
										intent.putExtras(bundle);
										PushConfigActivity.this.setResult(129,intent);
										PushConfigActivity.this.finish();
									} else {
										PushConfigActivity.this.showToast(com.mm.android.playmodule.R.string.push_push_failed, 0);
									}
									// Both the success and the failure branch release the login
									// before the dialog is hidden.
									LoginManager.instance().release(String.valueOf(mDeviceId));
									PushConfigActivity.this.hindProgressDialog();
								}
							}
						});
						mStartPushThread.start();
					}
				}
			}
		});
	}

	/**
	 * Position 0 gives stored pushType 2, 1 gives 0, and 2 or any other value gives 0. For
	 * example, position 1 is stored as 0.
	 */
	private int swichPushTypeByPosition(int pushTypeIndex) {
		int pushType = 0;
		switch (pushTypeIndex) {
		case 0:
			pushType = 2;
			break;
		case 1:
			pushType = 0;
			break;
		case 2:
			pushType = 1;
			break;
		default:
			break;
		}
		return pushType;
	}

	/**
	 * Called only from worker threads. DeviceDao devices log in through the cloud device with the
	 * account password, and the others through the device itself. On failure the error is toasted
	 * on the UI thread and the handle is 0. Callers release the login by the device id string.
	 */
	private LoginHandle logDevice(){
		LoginHandle loginHandle;
		LogHelper.d("blue", "Push Device Name:"+mDevice.getDeviceName(), null);
		if(mDevice.getId() >= 1000000){
			loginHandle = LoginModule.instance().getLoginCloudHandle(mDevice.getCloudDevice(), ProviderManager.getAccountProvider().getLoginPassword());
			if(loginHandle.handle == 0)
			{
				final LoginHandle loginHandle1 = loginHandle;
				PushConfigActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						PushConfigActivity.this.showToast(ErrorHelper.getError(loginHandle1.errorCode, PushConfigActivity.this), 0);
					}
				});
			}
		}else {
			LogHelper.d("blue", "Push Device Pwd2", null);
			loginHandle = LoginModule.instance().getLoginHandle(mDevice);
			if (loginHandle.handle == 0) {
				final LoginHandle loginHandle2 = loginHandle;
				PushConfigActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						PushConfigActivity.this.showToast(ErrorHelper.getError(loginHandle2.errorCode, PushConfigActivity.this), 0);
					}
				});
			}
		}
		return loginHandle;
	}

	/**
	 * Replaces the checks with the returned positions. Entry 0, when present, decides whether this
	 * is the alarm-input row.
	 */
	private void handleSpinnerResult(ArrayList<PushNode> list, ArrayList<Integer> indexList) {
		for (PushNode item : list) {
			item.setChecked(false);
		}
		for (Integer index : indexList) {
			// Every returned index must be a valid position in the list.
			list.get(index).setChecked(true);
		}
		if (!list.isEmpty() && "AlarmLocal".equals(list.get(0).getType())) {
			SharedPreferUtility.setAlarmLocalNums(PushConfigActivity.this, mDevice.getDeviceName(), indexList);
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Flattens the checked tree into event key to channel numbers. Storage, low-power and solar
	 * children map to null, keyed by type only. Nested rows key by child type, or by grandchild
	 * type when the child type is null. Flat rows key by the parent's type. Only non-empty lists
	 * are kept, and a later put with the same key replaces an earlier one.
	 */
	private HashMap<String, ArrayList<Integer>> getPushMap() {
		HashMap<String, ArrayList<Integer>> pushMap = new HashMap<String, ArrayList<Integer>>();
		for (PushNode pushNode : mPushParents) {
			ArrayList<PushNode> pushChildren = pushNode.getPushItems();
			if (pushNode.getId() == STORAGE_ID) {
				for (PushNode pushChild : pushChildren) {
					if (pushChild.isChecked()) {
						pushMap.put(pushChild.getType(), null);
					}
				}
			} else if(pushNode.getId() == LOW_POWER_ALARM_ID || pushNode.getId() == SOLAR_ALARM_ID){
					for (PushNode pushChild : pushChildren) {
						if(pushChild.isChecked()){
							pushMap.put(pushChild.getType(),null);
						}
					}
			}else if (pushNode.hasGrandson()) {
				for (PushNode pushChild : pushChildren) {
					ArrayList<Integer> channelList = new ArrayList<Integer>();
					ArrayList<PushNode> pushGrandsons = pushChild.getPushItems();
					// A null type marks the simulate node, whose own children carry the keys.
					if (pushChild.getType() == null) {
						if (pushChild.hasGrandson()) {
							for (PushNode cc : pushGrandsons) {
								ArrayList<Integer> channelList2 = new ArrayList<Integer>();
								for (PushNode ccc : cc.getPushItems()) {
									if(ccc.isChecked())
									{
										channelList2.add(ccc.getNum());
									}
								}
								if (channelList2.size() > 0) {
									pushMap.put(cc.getType(), channelList2);
								}
							}
						}
					}else {
						// Each checked alarm box is expanded into a run of channel indices: box
						// num n with count c adds n*c up to (n+1)*c-1. For example, box 1 with
						// count 4 adds 4, 5, 6 and 7.
						if(pushChild.getType().equals("AlarmBoxAlarm")){
							for (PushNode pushGrandson : pushGrandsons) {
								if (pushGrandson.isChecked()) {
									if(alarmChannelCount == null){
										alarmChannelCount = SharedPreferUtility.getAlarmChannelCount(mDevice.getDeviceName(),PushConfigActivity.this);
									}
									// A box is skipped when no counts are saved or when its num
									// has no count entry.
									if(alarmChannelCount != null && pushGrandson.getNum() < alarmChannelCount.size()){
										for(int i = pushGrandson.getNum()*alarmChannelCount.get(pushGrandson.getNum()); i < (pushGrandson.getNum()+1)*alarmChannelCount.get(pushGrandson.getNum());i++)
										{
											channelList.add(i);
										}
									}
								}
							}
							if (channelList.size() > 0) {
								pushMap.put(pushChild.getType(), channelList);
							}
						}else
						{
							for (PushNode pushGrandson : pushGrandsons) {
								if (pushGrandson.isChecked()) {
									channelList.add(pushGrandson.getNum());
								}
							}
							if (channelList.size() > 0) {
								pushMap.put(pushChild.getType(), channelList);
							}
						}
					}
				}
			}else {
				// Flat row: the nums of its checked children, keyed by the row's own type.
				ArrayList<Integer> channelList = new ArrayList<Integer>();
				for (PushNode pushChild : pushChildren) {
					if (pushChild.isChecked()) {
						channelList.add(pushChild.getNum());
					}
				}
				if (channelList.size() > 0) {
					pushMap.put(pushNode.getType(), channelList);
				}
			}
		}
		return pushMap;
	}
	
	/**
	 * Set from the isDirectVTO extra; such devices skip the category list and save a fixed VTO
	 * subscription.
	 */
	private boolean mIsDirectVTO;
	/**
	 * Records that mDevice's password has already been replaced by its decrypted form.
	 */
	private boolean mPwdDecrypted = false;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Builds rows from the current category lists when none exist yet, so the index lookups
		// below have rows to read.
		if(mPushParents == null || mPushParents.size() == 0) initPushParent();
		if (requestCode == 118 && resultCode == RESULT_OK) {
			// Positions chosen in the spinner, in the item order the screen was given.
			ArrayList<Integer> indexList = data.getIntegerArrayListExtra("item_selected_ids");
			//选中了人脸卡口和人脸检测
			if("FaceComparision::FaceDetection".equals(mPushParents.get(mIndexRecorder.getIndex()).getType())){
				//判断之前有没有选中人脸卡口和人脸检测；
				ArrayList<PushNode> lastPushNodeList = mPushParents.get(mIndexRecorder.getIndex()).getPushItems();
				// Collects the face row's previously checked positions. If any of them is missing
				// from the new selection, a warning dialog is shown, but the new selection is
				// still applied. For example, previous [0,2] and new [2] shows the dialog.
				ArrayList<Integer> lastIndexList = new ArrayList<Integer>();
				for (int i=0; i<lastPushNodeList.size();i++) {
					PushNode pushNode = (PushNode)lastPushNodeList.get(i);
					if (pushNode.isChecked()) {
						lastIndexList.add(i);
					}
				}
				if (lastIndexList.size()>0 && indexList.size()==0) {
					showAlertDialog(com.mm.android.playmodule.R.string.push_cancel_face_fever_prompt, R.string.common_confirm);
				}else {
					for(int i=0;i<lastIndexList.size(); i++){
						if (!indexList.contains(lastIndexList.get(i))) {
							showAlertDialog(com.mm.android.playmodule.R.string.push_cancel_face_fever_prompt, R.string.common_confirm);
							break;
						}
					}
				}
				
			}
			switch (mIndexRecorder.getSection()) {
			case 0:// push type selected
				// The push-type spinner is single select, so the first index is the chosen
				// position in both mPushTypeList and mPushTypeArray.
				int index = indexList.get(0);
				Iterator<CommonSpinnerItem> iterator = mPushTypeList.iterator();
				while (iterator.hasNext()) {
					iterator.next().isChecked = false;
				}
				mPushTypeList.get(index).isChecked = true;
				mPushTypeText.setText(mPushTypeArray[index]);
				mPushTypeIndex = index;
				break;
			case 1:
				handleSpinnerResult(mPushParents.get(mIndexRecorder.getIndex()).getPushItems(), indexList);
				break;
			}
		}else if (requestCode == 148 && resultCode == RESULT_OK){
			// The nested selector sends back the whole edited child list, which replaces the
			// tapped row's children instead of being merged into them.
			@SuppressWarnings("unchecked") ArrayList<PushNode> childPushNodes = (ArrayList<PushNode>) data.getSerializableExtra("data");
			PushNode pushNode = mPushParents.get(mIndexRecorder.getIndex());
			pushNode.setPushItems(childPushNodes);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		// A save still in progress is not waited for: it finishes on its own thread, and its
		// toast, result and finish are harmless once the screen is gone.
		hindProgressDialog();
		super.onDestroy();
	}
	
	/**
	 * One view per top-level row. The right-hand text lists the titles of the row's checked direct
	 * children.
	 */
	private class TreeViewAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		
		public TreeViewAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}
		
		public int getCount() {
			return mPushParents == null ? 0 : mPushParents.size();
		}

		public PushNode getItem(int position) {
			return mPushParents.get(position);
		}

		public long getItemId(int position) {
			return position;
		}
		
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.device_item, null);
				holder = new ViewHolder();
				holder.icon = (ImageView) convertView.findViewById(R.id.device_icon);
				holder.name = (TextView) convertView.findViewById(R.id.device_item_desc);
				holder.state = (TextView) convertView.findViewById(R.id.device_state);
				holder.arrowIcon = (ImageView) convertView.findViewById(R.id.device_arrow);
				holder.line = convertView.findViewById(com.mm.logic.R.id.line);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			PushNode pPushBean = mPushParents.get(position);
			// Every field is reset on each bind because views are recycled between rows.
			holder.line.setVisibility(View.GONE);
			holder.icon.setVisibility(View.GONE);
			holder.state.setVisibility(View.VISIBLE);
			holder.state.setText("");
			holder.arrowIcon.setVisibility(View.VISIBLE);
			holder.arrowIcon.setImageResource(com.mm.android.playmodule.R.drawable.devicemanager_arrow_select);
			holder.name.setText(pPushBean.getTitle());
			ArrayList<String> channelNames = new ArrayList<String>();
			for (PushNode cPushBean : pPushBean.getPushItems()) {
				if (cPushBean.isChecked()) {
					channelNames.add(cPushBean.getTitle());
				}
			}
			// Titles are joined with two spaces and no trailing separator. For example, [Ch1, Ch3]
			// gives "Ch1  Ch3".
			if (channelNames.size() > 0) {
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < channelNames.size(); i++) {
					sb.append(channelNames.get(i));
					if (i != channelNames.size() - 1) {
						sb.append("  ");
					} else {
						break;
					}
				}
				holder.state.setText(sb.toString());
			}
			return convertView;
		}
		
		class ViewHolder {
			ImageView icon;
			TextView name, state;
			ImageView arrowIcon;
			View line;
		}
	}

	@Override
	public void onQueryExAlarmChannelsResult(int errorID, SparseArray<Integer> alarmChannels) {
		hindProgressDialog();
		// the node that was tapped, not simply the last one in the list
		PushNode pushNode = mPushParents.get(mIndexRecorder.getIndex());
		int j = -1;
		if (errorID != 0) {
			if(pushNode.getId() == SENSOR_ALARM_ID)
			{
				for(int i = 0; i < pushNode.getPushItems().size();i++){
					// j ends at the last AlarmBoxAlarm child found, and only that one child is
					// removed.
					if("AlarmBoxAlarm".equals(pushNode.getPushItems().get(i).getType())){
						j = i;
					}
				}
				if(j != -1){
					pushNode.getPushItems().remove(j);
				}
			}
			gotoPushSelectFragment(pushNode.getPushItems(), pushNode.getTitle(), 0);
		}else {
			mAlarmBoxChannels = new ArrayList<Integer>();
			mAlarmBoxChannelCount = new ArrayList<Integer>();
			// SparseArray keys are box numbers and values are their channel counts, copied in key
			// order into two parallel lists.
			for(int i = 0; i < alarmChannels.size(); i++){
				mAlarmBoxChannels.add(alarmChannels.keyAt(i));
				mAlarmBoxChannelCount.add(alarmChannels.valueAt(i));
			}
			if(mAlarmBoxChannels.size() == 0){
				if(pushNode.getId() == SENSOR_ALARM_ID)
				{
					for(int i = 0; i < pushNode.getPushItems().size();i++){
						if("AlarmBoxAlarm".equals(pushNode.getPushItems().get(i).getType())){
							j = i;
						}
					}
					if(j != -1){
						pushNode.getPushItems().remove(j);
					}
				}
			}else {
				SharedPreferUtility.setAlarmChannelCount(mDevice.getDeviceName(),PushConfigActivity.this,mAlarmBoxChannelCount);
			}
			gotoPushSelectFragment(pushNode.getPushItems(), pushNode.getTitle(), 0);
		}
	}
}

/*
 * Edits one alarm part of an alarm box. onCreate reads the part and looks up its box by serial,
 * then onCreateView builds a form whose rows depend on the part type. Clicks are routed through
 * onClick, and each action finishes in its own async callback: the enable toggle does a config
 * read then a write through ConfigManager, deletion uses DelAlarmPartTask, and the key manager
 * first uses GetSmartLockInfoTask. mAssChannelID holds the linked channel, set from the part or
 * from LinkDeviceListActivity, and is read by save and preview. Several paths cast getActivity()
 * to PartDetailActivity, so the fragment needs that host.
 */
package com.mm.android.direct.alarm.box;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.company.NetSDK.CFG_ALARMIN_INFO;
import com.company.NetSDK.NET_OUT_GET_SMART_LOCK_REGISTER_INFO;
import com.mm.android.direct.alarm.part.KeyManagerActivity;
import com.mm.android.direct.commonmodule.utility.ErrorHelper;
import com.mm.android.direct.commonmodule.utility.UIUtility;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragment;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.buss.alarmbox.DelAlarmPartTask;
import com.mm.buss.alarmbox.GetSmartLockInfoTask;
import com.mm.buss.alarmbox.QueryAlarmStateTask;
import com.mm.buss.commonmodule.commonconfig.ConfigManager;
import com.mm.db.AlarmPart;
import com.mm.db.AlarmPartManager;
import com.mm.db.Channel;
import com.mm.db.ChannelManager;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.db.MessagesManager;

/**
 * Acts as the listener for its own clicks and for every async task it starts, so each callback
 * works on the same mAlarmPart, mCurAlarmbox and toggle view that the request was made from.
 */
public class PartEditFragment extends BaseFragment implements
		View.OnClickListener, DelAlarmPartTask.OnDelAlarmPartListener, ConfigManager.ConfigCallback,
		QueryAlarmStateTask.OnQueryAlarmStateListener, GetSmartLockInfoTask.OnGetSmartLockInfoListener {
	
	private ClearPasswordEditText mNameView;
	private TextView mSNView;
	
	private LinearLayout mSetLinkLayout;
	private ImageView mAlarmCheck;
	private TextView mChannelView;
	private TextView mDeleteView;
	private RelativeLayout mLinkDeviceLayout;
	
	private LinearLayout mKeyManagerLayout;
	
	private TextView mPreviewView;
	private View mSNLayout;
	private AlarmPart mAlarmPart;
	private Device mCurAlarmbox;
	/**
	 * Holds the toggle's selected state at the moment of the tap, before any change. The config
	 * callbacks write its negation to the device, the view and the local record.
	 */
	private boolean mCurAlarmEnable;

	/**
	 * 0 means no linked channel. Preview refuses to run with 0, and save stores it as the part's
	 * link.
	 */
	private int mAssChannelID = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before onCreateView, because initViewElement and initTitle read mAlarmPart.
		// Without an "alarmPartInfo" argument, mAlarmPart is null and initData throws a
		// NullPointerException.
		initData();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.part_edit_layout, container, false);
		initViewElement(rootView);
		return rootView;
	}
	
	private void initData() {
		mAlarmPart = (AlarmPart) getArguments().getSerializable("alarmPartInfo");
		mCurAlarmbox = DeviceManager.instance().getDeviceBySN(mAlarmPart.getAlarmboxsn());
	}
	
	/**
	 * Re-applies the name field's current error text before the configuration change is passed on,
	 * so a validation error that was showing is set again.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		mNameView.setError(mNameView.getError());
		super.onConfigurationChanged(newConfig);
	};
	
	private void initViewElement(View rootView) {
		initTitle(rootView);
		mAlarmCheck = (ImageView) rootView.findViewById(R.id.part_edit_alarm_enable);
		mSetLinkLayout = (LinearLayout) rootView.findViewById(R.id.set_link_layout);
		mNameView = (ClearPasswordEditText) rootView.findViewById(R.id.part_edit_name);
		mSNView = (TextView) rootView.findViewById(R.id.part_edit_sn);
		mNameView.setNeedEye(false);
		mChannelView = (TextView) rootView.findViewById(R.id.part_edit_link_device_value);
		mPreviewView  = (TextView) rootView.findViewById(R.id.part_edit_link_device_preview);
		mDeleteView = (TextView) rootView.findViewById(R.id.part_edit_delete);
		
		mLinkDeviceLayout = (RelativeLayout) rootView.findViewById(R.id.link_device_row);
		
		mKeyManagerLayout = (LinearLayout)rootView.findViewById(R.id.set_key_manager_layout);
		mSNLayout = rootView.findViewById(R.id.sn_row);
		
		mNameView.setText(mAlarmPart.getName());
		mSNView.setText(mAlarmPart.getSnName());
		mAlarmCheck.setSelected(mAlarmPart.isEnable());
		
		// Type 5 (labelled as an alarm in getTypeName) has no link or preview rows and no
		// alarm-state query. Its delete button reads "delete" plus the alarm label, not the
		// detector label.
		if(mAlarmPart.getPartType() == 5) {
			mSetLinkLayout.setVisibility(View.GONE);
			mPreviewView.setVisibility(View.GONE);
			mDeleteView.setText(getResources().getString(com.mm.android.playmodule.R.string.common_title_del) + 
					getResources().getString(com.mm.android.playmodule.R.string.part_detail_alarm));
		} else {
			mSetLinkLayout.setVisibility(View.VISIBLE);
			mPreviewView.setVisibility(View.VISIBLE);
			mDeleteView.setText(getResources().getString(com.mm.android.playmodule.R.string.common_title_del) + 
					getResources().getString(com.mm.android.playmodule.R.string.part_detail_detector));
			
			// The query fills a fresh config object asynchronously. onQueryAlarmStateResult then
			// replaces the toggle state that was set from the stored isEnable above with the
			// device's bAlarmBellEn.
			CFG_ALARMIN_INFO mCfgAlarmInInfo = new CFG_ALARMIN_INFO(); 
			QueryAlarmStateTask task = new QueryAlarmStateTask(mCurAlarmbox, mAlarmPart.getChannelID(), mCfgAlarmInInfo, this);
			task.execute();
		}
		
		// Only type 8 (smart lock) shows the key manager row.
		if(mAlarmPart.getPartType() == 8) {
			mKeyManagerLayout.setVisibility(View.VISIBLE);
		} else {
			mKeyManagerLayout.setVisibility(View.GONE);
		}
		
		// Type 9 (detection area) has no SN row and cannot be deleted from here.
		if(mAlarmPart.getPartType() == 9) {
			mSNLayout.setVisibility(View.GONE);
			mDeleteView.setVisibility(View.GONE);
		} else {
			mSNLayout.setVisibility(View.VISIBLE);
			mDeleteView.setVisibility(View.VISIBLE);
		}
		
		// The linked channel's name is chosen in order: the name stored in ChannelManager, then
		// the host activity's mChannelName if it is non-empty, then the "no link device" text. For
		// example, id 12 with no stored channel and mChannelName "Gate" shows "Gate".
		if(mAlarmPart.getAssDeviceChannelId() != 0) {
			mAssChannelID = mAlarmPart.getAssDeviceChannelId();
			Channel channel = ChannelManager.instance().getChannelByID(mAssChannelID);
			if(channel != null) {
				mChannelView.setText(channel.getName());
			} else {
				if(!"".equals(((PartDetailActivity)getActivity()).mChannelName)) {
					mChannelView.setText(((PartDetailActivity)getActivity()).mChannelName);
				} else {
					mChannelView.setText(getActivity().getResources().getString(com.mm.android.playmodule.R.string.part_detail_link_device_no));
				}
			}
		} else {
			mChannelView.setText(getActivity().getResources().getString(com.mm.android.playmodule.R.string.part_detail_link_device_no));
		}
		
		// The trimmed length never exceeds the text length, so the selection index stays in range.
		mNameView.setSelection(mNameView.getText().toString().trim().length());//设置光标位置至末尾
		
		mNameView.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Clears an error set by validate as soon as the field holds non-blank text. Blank
				// input keeps the error shown.
				if(mNameView.getText().toString().trim().length() > 0) {
					mNameView.setError(null);//设置错误提示为null
				}
			}
		});
		
		mKeyManagerLayout.setOnClickListener(this);
		mLinkDeviceLayout.setOnClickListener(this);
		mAlarmCheck.setOnClickListener(this);
		mPreviewView.setOnClickListener(this);
		mDeleteView.setOnClickListener(this);
	}

	private void initTitle(View rootView) {
		ImageView titleLeft = (ImageView) rootView.findViewById(R.id.title_left_image);
		titleLeft.setBackgroundResource(R.drawable.title_manage_back_btn);
		titleLeft.setOnClickListener(this);
		
		TextView title = (TextView) rootView.findViewById(R.id.title_center);
		// Unknown type codes give an empty title, because getTypeName returns "" for them.
		title.setText(getTypeName(mAlarmPart.getPartType()));
		
		ImageView titleRight = (ImageView) rootView.findViewById(com.mm.android.playmodule.R.id.title_right_image);
		titleRight.setBackgroundResource(com.mm.android.playmodule.R.drawable.title_save_btn);
		titleRight.setVisibility(View.VISIBLE);
		titleRight.setOnClickListener(this);
	}
	
	/**
	 * Maps part type codes to localized labels through a switch. Codes without a case, such as 1,
	 * 2 or 7, fall to default and return "".
	 */
	private String getTypeName(int type) {
		String typeName = "";
		Resources resources = MyApplication.getInstance().getResources();
		switch (type){
		case 9://探测区域
			typeName = resources.getString(com.mm.android.playmodule.R.string.part_detail_detect_area);
			break;
		case 5://警报器
			typeName = resources.getString(com.mm.android.playmodule.R.string.part_detail_alarm);
			break;
		case 8://智能锁
			typeName = resources.getString(com.mm.android.playmodule.R.string.part_detail_smartlock);
			break;
		case 6://帘幕传感器
			typeName = resources.getString(com.mm.android.playmodule.R.string.part_detail_curtain_sensor);
			break;
		case 0://红外探测器
			typeName = resources.getString(com.mm.android.playmodule.R.string.part_detail_red);
			break;
		case 3://遥控器
			typeName = resources.getString(com.mm.android.playmodule.R.string.part_detail_remotecontrol);
			break;
		case 4://磁探测
			typeName = resources.getString(com.mm.android.playmodule.R.string.part_detail_magnetomer);
			break;
		default:
			break;
		}
		return typeName;
	}
	
	/**
	 * Checks the trimmed name twice: first that it is not blank, then that it passes
	 * UIUtility.stringFilter. The first failure sets the error on the field, moves focus there and
	 * returns false.
	 */
	private boolean validate() {
		if (mNameView.getText().toString().trim().length() == 0) {
			mNameView.setError(getString(com.mm.android.playmodule.R.string.dev_msg_name_null));//设置错误提示
			mNameView.requestFocus();
			return false;
		} else if (!UIUtility.stringFilter(mNameView.getText().toString().trim())) {
			mNameView.setError(getString(com.mm.android.playmodule.R.string.common_name_invalid));//设置错误提示
			mNameView.requestFocus();
			return false;
		}
		return true;
	}
	
	private boolean checkWIFI() {
		ConnectivityManager conMan = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiNetwork = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo.State wifi = wifiNetwork == null ? null : wifiNetwork.getState();
		if (wifi != NetworkInfo.State.CONNECTED) {
			showToast(com.mm.android.playmodule.R.string.smartconfig_msg_no_wifi, Toast.LENGTH_SHORT);
			return false;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		// When UIUtility.isFastDoubleClick reports a rapid repeat, the click is dropped entirely.
		if (!UIUtility.isFastDoubleClick()) {	
			switch (v.getId()) {
			case R.id.title_left_image:
				getActivity().finish();
				break;
			case com.mm.android.playmodule.R.id.title_right_image:
				// Save writes only to the local AlarmPartManager store. For type 5 the enable flag
				// and the link are not taken from the form, because those rows are hidden for that
				// type.
				if(validate()) {
					mAlarmPart.setName(mNameView.getText().toString().trim());
					if(mAlarmPart.getPartType() != 5) {
						mAlarmPart.setEnable(mAlarmCheck.isSelected());
						mAlarmPart.setAssDeviceChannelId(mAssChannelID);
					}
					AlarmPartManager.instance().updateAlarmPart(mAlarmPart);
					showToast(getResources().getString(com.mm.android.playmodule.R.string.emap_save_success), 20000);
					getActivity().finish();
				}
				break;
			case R.id.part_edit_alarm_enable:
				// The view is not flipped here. It changes only after the device confirms, in
				// onGetNewDevConfigResult or OnSetNewDevConfigResult.
				mCurAlarmEnable = v.isSelected();
				showProgressDialog(
						com.mm.android.direct.cspsslite.R.string.common_msg_connecting, false);
				CFG_ALARMIN_INFO mCfgAlarmInInfo = new CFG_ALARMIN_INFO();
				// The callback is registered before the async request is made, so that the get
				// result, and the set that follows it, come back to this fragment.
				ConfigManager.instance().setCallback(this);
				ConfigManager.instance().getNewDevConfigAsync(mCurAlarmbox,
						mAlarmPart.getChannelID(), "Alarm",
						mCfgAlarmInInfo);
				break;
			case R.id.set_key_manager_layout:
				showProgressDialog(R.string.common_msg_get_cfg, false);
		        // The progress dialog started here is closed in onGetSmartLockInfoResult, whatever
		        // the result.
		        GetSmartLockInfoTask task = new GetSmartLockInfoTask(mCurAlarmbox, this, mAlarmPart.getSnName());
		        task.execute();
				break;
			case R.id.link_device_row:
				Intent intent = new Intent(getActivity(), LinkDeviceListActivity.class);
				// Request code 1. The current channel is passed so the list can start from it, and
				// the choice comes back through onActivityResult.
				intent.putExtra("from", 2);
				intent.putExtra("channelID", mAssChannelID);
				startActivityForResult(intent, 1);
				break;
			case R.id.part_edit_link_device_preview:
				if(mAssChannelID == 0) {
					showToast(getResources().getString(com.mm.android.playmodule.R.string.part_detail_select_link_device), Toast.LENGTH_SHORT);
				} else {
					PartDetailActivity partDetailActivity = (PartDetailActivity) getActivity();
					// Copies the unsaved form state into mAlarmPart, with the name untrimmed
					// unlike on save. It then hands the part to the host under the same
					// "alarmPartInfo" key that initData reads.
					mAlarmPart.setName(mNameView.getText().toString());
					mAlarmPart.setEnable(mAlarmCheck.isSelected());
					mAlarmPart.setAssDeviceChannelId(mAssChannelID);
					Bundle editBundle = new Bundle();
					editBundle.putSerializable("alarmPartInfo", mAlarmPart);
					partDetailActivity.setBundle(editBundle);
					
					Fragment fragment = null;
					Bundle bundle = null;
					// A device of type 0 opens a preview fragment keyed by channel_id, and type 1
					// opens a door fragment keyed by device id. With no device, or any other type,
					// only the bundle above is handed over and nothing is shown.
					Device device = DeviceManager.instance().getDeviceByChannelID(mAssChannelID);
					if (device != null&&device.getType() == 0) {
						bundle = new Bundle();
						bundle.putInt(
								"channel_id",
								mAssChannelID);
						bundle.putBoolean(
								"isPushAlarmBox",
								true);
						bundle.putBoolean(
								"bool_param",
								true);
						bundle.putSerializable(
								"alarm_device", mCurAlarmbox);
						fragment = ProviderManager.getDMSSCompatibleProvider().getPreviewFragment(bundle);
						partDetailActivity.switchContent(fragment,device.getType());
					}else if (device != null&&device.getType() == 1) {
						bundle = new Bundle();
						bundle.putInt("deviceId", device.getId());
						bundle.putBoolean(
								"isPushAlarmBox", true);
						bundle.putBoolean(
								"bool_param",
								true);
						bundle.putSerializable(
								"alarm_device", mCurAlarmbox);
						fragment = ProviderManager.getDMSSCompatibleProvider().getDoorFragment(bundle);
						partDetailActivity.switchContent(fragment,device.getType());
					}
				}
				break;
			case R.id.part_edit_delete:
				
				new CommonAlertDialog.Builder(getActivity())
						.setMessage(com.mm.android.playmodule.R.string.dev_msg_delete)
						.setPositiveButton(
								com.mm.android.direct.cspsslite.R.string.common_confirm,
								new CommonAlertDialog.OnClickListener() {

									@Override
									public void onClick(CommonAlertDialog dialog,
											int arg1) {
										showProgressDialog(getResources().getString(com.mm.logic.R.string.common_msg_wait), false);
										// The part is deleted on the box by its SN. The progress
										// dialog is closed in onDelAlarmPartResult.
										DelAlarmPartTask delAlarmPartTask = new DelAlarmPartTask(mCurAlarmbox, mAlarmPart.getSnName(), PartEditFragment.this);
										delAlarmPartTask.execute();
									}
								})
						.setNegativeButton(
								com.mm.android.direct.cspsslite.R.string.common_cancel,
								new CommonAlertDialog.OnClickListener() {

									@Override
									public void onClick(CommonAlertDialog dialog,
											int arg1) {
										dialog.dismiss();
									}
								}).show();
				break;
			default:
				break;
			}
		}
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any outcome other than RESULT_OK, including backing out of the list, resets the link to
		// none (id 0).
		if(resultCode == Activity.RESULT_OK && data != null) {
			((PartDetailActivity)getActivity()).mChannelName = data.getStringExtra("channelName");
			// The name is also stored in the host activity so that initViewElement can fall back
			// to it when ChannelManager has no entry for the id. A missing channelID extra yields
			// 0, which means no link.
			mChannelView.setText(data.getStringExtra("channelName"));
			mAssChannelID = data.getIntExtra("channelID", 0);
		} else {
			mChannelView.setText(getActivity().getResources().getString(com.mm.android.playmodule.R.string.part_detail_link_device_no));
			mAssChannelID = 0;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void handleMessage(Message msg) {
		
	}

	@Override
	public void onDelAlarmPartResult(int result) {
		hindProgressDialog();
		// Result 0 is success. The part is removed locally by its trimmed part and box serials,
		// and the box's messages for the part's channel are deleted. The caller then gets result
		// code 152.
		if(result == 0) {
			AlarmPartManager.instance().delAlarmPartBySn(mAlarmPart.getSnName().trim(), mAlarmPart.getAlarmboxsn().trim());
			MessagesManager.instance().deleteMessageByDeviceSNAndChannelNum(mAlarmPart.getAlarmboxsn().trim()
					, mAlarmPart.getChannelID());
			getActivity().setResult(152);
			getActivity().finish();
		} else {
			showToast(getResources().getString(com.mm.android.playmodule.R.string.part_detail_del_part_failed), Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void onGetNewDevConfigResult(int result, int chennelNum, Object data) {
		// A non-zero result closes the dialog and shows the text that ErrorHelper maps from the
		// code.
		if (result != 0) {
			hindProgressDialog();
			String error = ErrorHelper.getError(result, getActivity());
			showToast(error, Toast.LENGTH_SHORT);
		} else {
			if (!(data instanceof CFG_ALARMIN_INFO)) {
				hindProgressDialog();
				showToast(com.mm.android.direct.cspsslite.R.string.common_connect_failed,
						Toast.LENGTH_SHORT);
				return;
			}

			CFG_ALARMIN_INFO mCfgAlarmInInfo = (CFG_ALARMIN_INFO) data;

			// If the device still holds the state the user saw, it flips it and writes it back;
			// the dialog stays open until OnSetNewDevConfigResult. For example, toggle true and
			// device true: bAlarmBellEn is written as false. If the device already differs, for
			// example toggle true and device false, no write is made and the local view and record
			// take the negated value directly.
			if (mCurAlarmEnable == mCfgAlarmInInfo.stuEventHandler.bAlarmBellEn) {

				mCfgAlarmInInfo.stuEventHandler.bAlarmBellEn = mCurAlarmEnable ? false
						: true;

				ConfigManager.instance().setNewDevConfigAsync(mCurAlarmbox,
						mAlarmPart.getChannelID(), "Alarm",
						mCfgAlarmInInfo);
			} else {
				hindProgressDialog();
				mAlarmCheck.setSelected(!mCurAlarmEnable);
				mAlarmPart.setEnable(mCurAlarmEnable ? false
						: true);
				AlarmPartManager.instance().updateAlarmPart(mAlarmPart);
				showToast(
						com.mm.android.direct.cspsslite.R.string.common_msg_save_cfg_success,
						20000);
			}

		}
	}

	@Override
	public void OnSetNewDevConfigResult(int result) {
		// The view and the local record change only after the device accepts the write. On failure
		// the toggle keeps its previous state.
		hindProgressDialog();
		if (result == 0) {
			mAlarmCheck.setSelected(!mCurAlarmEnable);
			mAlarmPart.setEnable(mCurAlarmEnable ? false : true);
			AlarmPartManager.instance().updateAlarmPart(mAlarmPart);
			showToast(
					com.mm.android.direct.cspsslite.R.string.common_msg_save_cfg_success,
					20000);
		} else {
			String error = ErrorHelper.getError(result, getActivity());
			showToast(error, Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void onQueryAlarmStateResult(int result, Object outObject) {
		// Failures and unexpected result types are ignored, so the toggle keeps the stored value.
		// The enable flag is changed only in memory here and reaches the store on save.
		if(result == 0) {
			if(outObject instanceof CFG_ALARMIN_INFO) {
				CFG_ALARMIN_INFO mCfgAlarmInInfo = (CFG_ALARMIN_INFO) outObject;
		        mAlarmCheck.setSelected(mCfgAlarmInInfo.stuEventHandler.bAlarmBellEn);
		        mAlarmPart.setEnable(mCfgAlarmInInfo.stuEventHandler.bAlarmBellEn);
			}
		}
	}

	@Override
	public void OnQueryNewSystemInfoResult(int result, int chennelNum, Object data) {
	}

	@Override
	public void onGetSmartLockInfoResult(int result,
			NET_OUT_GET_SMART_LOCK_REGISTER_INFO outGetParam) {
		// The key manager opens only when the query succeeds, with outGetParam passed through as
		// received.
		hindProgressDialog();
		if (result != 0) {
			String error = ErrorHelper.getError(result, getActivity());
			showToast(error, Toast.LENGTH_SHORT);
			return;
		}
        Intent intentKeyManager = new Intent();
        intentKeyManager.setClass(getActivity(), KeyManagerActivity.class);
        intentKeyManager.putExtra("outGetParam", outGetParam);
        intentKeyManager.putExtra("device", mCurAlarmbox);
        // The key manager gets the same part SN that was used for the lock query.
        intentKeyManager.putExtra("partSN", mAlarmPart.getSnName());
        startActivity(intentKeyManager);
	}
	
}

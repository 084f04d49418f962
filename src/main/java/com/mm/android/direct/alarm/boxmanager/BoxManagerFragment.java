/*
 * Shows the user's alarm boxes in a pull-to-refresh list and switches between three states on one
 * screen: the normal list, a search state and a device-card state. In the search state, text typed
 * into the search field goes to the controller's text watcher, and filtered results return through
 * onChangeLikeStr. In the device-card state, the list adapter is swapped for a selection adapter,
 * and the chosen devices are encoded into a QR string shown by QRCodeActivity. Row actions from
 * AlarmBoxAdapter arrive through the delete, config and edit callbacks, which record the chosen
 * box in mCurAlarmBox. Deletion does its work on a worker thread and refreshes the list back on
 * the UI thread.
 */
package com.mm.android.direct.alarm.boxmanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.Component.Login.LoginHandle;
import com.mm.Component.Login.LoginManager;
import com.mm.android.direct.alarm.AlarmActivity;
import com.mm.android.direct.cctv.devicemanager.QRCodeActivity;
import com.mm.android.direct.cctv.push.PushHelper;
import com.mm.android.direct.commonmodule.utility.UIUtility;
import com.mm.android.direct.commonmodule.widget.PullToRefreshListView;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragment;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.buss.commonmodule.device.DeviceModule;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.db.AlarmBoxDevice;
import com.mm.db.AlarmPartManager;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.db.MessagesManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BoxManagerFragment extends BaseFragment implements View.OnClickListener, AlarmBoxAdapter.AlarmboxActionListener, BoxManagerController.BoxManagerCallBack
{

	/**
	 * Created in onCreate and attached as the search field's text watcher in initView, so onCreate
	 * must run before onCreateView.
	 */
	private BoxManagerController mBoxManagerController;

    PullToRefreshListView mListView;
	Activity mActivity;
	LinearLayout mNoInfoView;
	AlarmBoxAdapter mAdapter;

	ImageView mAddView;
	
	AlarmBoxDevice mCurAlarmBox;
	
	View mCardTitle;
	
	ImageView mDeviceCardTitleRightBtn;
	
	ImageView mDeviceCardTitleLeftBtn;
	
	/**
	 * True only while the list shows mSelectAdapter; it always changes together with mCardTitle's
	 * visibility, and the create_card branch checks both.
	 */
	boolean isDeviceCardMode = false;
	
	View mCreateCard;
	
	AlarmDeviceCardSelectAdapter mSelectAdapter;
	
	private View view;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBoxManagerController = new BoxManagerController(this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A null root means the layout's root layout params are not resolved against the
		// container.
		view = inflater.inflate(R.layout.alarm_boxmanager, null);
		initView(view);
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// onResume needs initView to have run, since mAdapter and the search views are created
		// there. The count is refreshed before showTips reads it, and the search state is reset so
		// that returning from another screen shows the plain list.
		mAdapter.refreshData();
		showTips();
		initSearchLayout();
	}

	private void initView(View view) {
		mCardTitle = view.findViewById(R.id.alarm_device_card_title);
		TextView mTitle = (TextView)view.findViewById(R.id.title_center);
		mTitle.setText(getString(com.mm.android.playmodule.R.string.dev_device_card_title));
		mDeviceCardTitleLeftBtn = (ImageView)view.findViewById(com.mm.android.direct.cspsslite.R.id.title_left_image);
		mDeviceCardTitleLeftBtn.setBackgroundResource(com.mm.android.playmodule.R.drawable.door_palyback_title_cancel);
		mDeviceCardTitleRightBtn = (ImageView)view.findViewById(com.mm.android.playmodule.R.id.title_right_image);
		mDeviceCardTitleRightBtn.setBackgroundResource(com.mm.android.playmodule.R.drawable.title_btn_selectall_selector);
		mDeviceCardTitleRightBtn.setVisibility(View.VISIBLE);
		// Leaves device-card mode: restores the activity title and the normal adapter, and
		// re-enables the create button and the search entry.
		mDeviceCardTitleLeftBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((AlarmActivity)getActivity()).showTitle();
				mCardTitle.setVisibility(View.GONE);
				isDeviceCardMode = false;
				mListView.setAdapter(mAdapter);
				mCreateCard.setEnabled(true);
				mCreateCard.clearAnimation();
				mDeviceSearchNormal.setClickable(true);
			}
		});
		mDeviceCardTitleRightBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Toggles select-all; when everything is cleared, the create button is disabled
				// and faded, because there is nothing to encode.
				if(mDeviceCardTitleRightBtn.isSelected()){
					mDeviceCardTitleRightBtn.setSelected(false);
					mDeviceCardTitleRightBtn.setBackgroundResource(com.mm.android.playmodule.R.drawable.common_nav_cancelall_n);
					mSelectAdapter.changeAllSelected(false);
					mCreateCard.setEnabled(false);
					mCreateCard.setAnimation(UIUtility.changeAlpha());
				}else{
					mDeviceCardTitleRightBtn.setSelected(true);
					mDeviceCardTitleRightBtn.setBackgroundResource(com.mm.android.playmodule.R.drawable.common_nav_selectall_n);
					mSelectAdapter.changeAllSelected(true);
					mCreateCard.setEnabled(true);
					mCreateCard.clearAnimation();
				}
			}
		});
		mActivity = getActivity();
		mListView = (PullToRefreshListView) view.findViewById(R.id.alarmBox_list);
		mNoInfoView = (LinearLayout) view.findViewById(R.id.alarmbox_no_info);
		mAddView = (ImageView) view.findViewById(R.id.add_btn);
		mCreateCard = view.findViewById(R.id.create_card);

		mAddView.setOnClickListener(this);
		mCreateCard.setOnClickListener(this);
		mAdapter = new AlarmBoxAdapter(getActivity(),this,mListView);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps are handled only in card mode; in normal mode, row actions reach this
				// fragment through the AlarmboxActionListener callbacks instead.
				if(isDeviceCardMode && mSelectAdapter != null){
					// the list's first position is taken by the pull-to-refresh header
					mSelectAdapter.updateSelectItem(position - 1);
					boolean isAllSelected = mSelectAdapter.getIsAllSelected();
					mDeviceCardTitleRightBtn.setSelected(isAllSelected);
					if(isAllSelected){
						mDeviceCardTitleRightBtn.setBackgroundResource(com.mm.android.playmodule.R.drawable.common_nav_selectall_n);
					}else{
						mDeviceCardTitleRightBtn.setBackgroundResource(com.mm.android.playmodule.R.drawable.common_nav_cancelall_n);
					}
					// The create button is usable only while at least one device is selected, so
					// the second create_card click never runs with an empty selection in the
					// normal flow.
					if(mSelectAdapter.getSeletedList().size() > 0){
						mCreateCard.setEnabled(true);
						mCreateCard.clearAnimation();
					}else{
						mCreateCard.setEnabled(false);
						mCreateCard.setAnimation(UIUtility.changeAlpha());
					}
				}
			}
		});
		
		mDeviceSearchNormal = view.findViewById(R.id.device_search_normal);
		mDeviceSearchNormal.setOnClickListener(this);
		mDeviceSearchSearch = view.findViewById(R.id.device_search_search);
		mDeviceSearchCancel = view.findViewById(R.id.device_search_cancel);
		mDeviceSearchCancel.setOnClickListener(this);
		mDeviceSearchEdit = (EditText) view.findViewById(R.id.device_search_search_edit);
		// The controller receives every edit, including the setText("") calls made when search is
		// reset or cancelled.
		mDeviceSearchEdit.addTextChangedListener(mBoxManagerController);
		
	}
	
	/**
	 * Puts the search bar back into its idle state and shows the create button again; clearing the
	 * text also fires the controller's text watcher.
	 */
	private void initSearchLayout(){
		mCreateCard.setVisibility(View.VISIBLE);
		mDeviceSearchSearch.setVisibility(View.GONE);
		mDeviceSearchNormal.setVisibility(View.VISIBLE);
		mDeviceSearchCancel.setVisibility(View.GONE);
		mDeviceSearchEdit.setText("");
		hindSoftKeyboard();
	}

	private void showTips() {
		// An empty adapter shows the placeholder instead of the list.
		if(mAdapter.getCount() == 0){
			mNoInfoView.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}else{
			mNoInfoView.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 111 is the add-box request. 300 is the QR screen, and for it the select-all button is
		// reset whatever the result code.
		if(requestCode == 111 && resultCode == Activity.RESULT_OK){
			showTips();
		}
		if(requestCode==300){
			mDeviceCardTitleRightBtn.setSelected(false);
			mDeviceCardTitleRightBtn.setBackgroundResource(com.mm.android.playmodule.R.drawable.title_btn_selectall_selector);
		}
	}
	
	private View mDeviceSearchNormal;
	private View mDeviceSearchSearch;
	private View mDeviceSearchCancel;
	private EditText mDeviceSearchEdit;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Opening search hides the create button, so card mode cannot be entered while a filter is
		// active.
		case R.id.device_search_normal:
			mDeviceSearchSearch.setVisibility(View.VISIBLE);
			mDeviceSearchNormal.setVisibility(View.GONE);
			mDeviceSearchCancel.setVisibility(View.VISIBLE);
			mDeviceSearchEdit.requestFocus();
			mCreateCard.setVisibility(View.GONE);
			showInputMethod();
			break;
		// Cancelling clears the filter text and reloads the full list.
		case R.id.device_search_cancel:
			mDeviceSearchSearch.setVisibility(View.GONE);
			mDeviceSearchNormal.setVisibility(View.VISIBLE);
			mDeviceSearchCancel.setVisibility(View.GONE);
			mDeviceSearchEdit.setText("");
			mCreateCard.setVisibility(View.VISIBLE);
			hindSoftKeyboard();
			mAdapter.refreshData();
			break;
		case R.id.create_card:{
			// The first click enters card mode with nothing selected. A click while card mode is
			// active encodes the current selection.
			if(mCardTitle.getVisibility() == View.GONE && isDeviceCardMode == false){
				isDeviceCardMode= true;
				((AlarmActivity)getActivity()).hideTitle();
				mCardTitle.setVisibility(View.VISIBLE);
				mSelectAdapter = new AlarmDeviceCardSelectAdapter(getActivity());
				mListView.setAdapter(mSelectAdapter);
				mCreateCard.setEnabled(false);
				mCreateCard.setAnimation(UIUtility.changeAlpha());
				mDeviceSearchNormal.setClickable(false);
			}else if(mCardTitle.getVisibility() == View.VISIBLE && isDeviceCardMode == true){
				// Selected values are used as indices into getAllDevice(2); for example, a
				// selection of [0, 3] picks the first and fourth entries of that list.
				ArrayList<Integer> IDList = mSelectAdapter.getSeletedList();
				List<Device> allDeviceList = DeviceManager.instance().getAllDevice(2);
				// An empty selection does nothing. With 11 or more selected, a toast is shown and
				// the fragment stays in card mode, so the user can deselect some devices.
				if(!IDList.isEmpty()){
					if(IDList.size() > 10){
						showToast(com.mm.android.playmodule.R.string.dev_ouput_max, Toast.LENGTH_SHORT);
					}else{
						((AlarmActivity)getActivity()).showTitle();
						mCardTitle.setVisibility(View.GONE);
						isDeviceCardMode = false;
						mListView.setAdapter(mAdapter);
						mCreateCard.setEnabled(true);
						mCreateCard.clearAnimation();
						mDeviceSearchNormal.setClickable(true);
						
						ArrayList<Device> deviceList = new ArrayList<Device>();
						for (int i = 0; i < IDList.size(); i++) {
							deviceList.add(allDeviceList.get(IDList.get(i)));
						}
						
						// The second argument is passed as an empty string.
						String encodeResult = DeviceModule.instance().creatQRCodeString(deviceList,"");
						Intent intent = new Intent(getActivity(), QRCodeActivity.class);
						intent.putExtra("encodeResult", encodeResult);
						startActivityForResult(intent, 300);
					}	
				}
			}
				break;
			}
		case R.id.add_btn:{
			// Request code 111 is matched in onActivityResult to update the placeholder.
			Intent it = new Intent(getActivity(),AddAlarmBoxActivity.class);
			startActivityForResult(it, 111);
		}
			break;
		default:
			break;
		}
		
	}
	
	@Override
	public void handleMessage(Message msg) {
		
	}
	
	/**
	 * Runs only when a push registration ID exists; otherwise neither the push call nor the login
	 * release happens. The tag is built from the package name with dots replaced, for example
	 * "a.b.c" becomes "a_b_c_alarmbox", and the login is released under the device ID as a string.
	 */
	public void stopPush(AlarmBoxDevice dev, long loginId){
		String regid = PushHelper.instance().getRegisterID(getActivity());
		if(regid != null){
			PushHelper.instance().startPushAlarmCfg(loginId, regid, getActivity().getPackageName().replace(".", "_")+"_alarmbox", 1000L, new HashMap<>(), dev.getUid(), dev.getDeviceName(), 2);
			LoginManager.instance().release(String.valueOf(dev.getId()));
		}
	}

	/**
	 * mCurAlarmBox is shared with the worker thread started below, so a later row action that
	 * reassigns it before that thread reads it changes which box is processed.
	 */
	@Override
	public void deleteAlarmbox(int pos) {
		hindSoftKeyboard();
		mCurAlarmBox = (AlarmBoxDevice) mAdapter.getItem(pos);
		new CommonAlertDialog.Builder(mActivity)
				.setMessage(com.mm.android.playmodule.R.string.device_delete_push_cancel)
				.setPositiveButton(com.mm.android.playmodule.R.string.common_title_del, new CommonAlertDialog.OnClickListener() {
					
					@Override
					public void onClick(CommonAlertDialog dialog, int which) {
						showProgressDialog(R.string.common_msg_connecting,false);
						// Database deletes and push calls run off the UI thread; UI updates are
						// posted back with runOnUiThread.
						new Thread(new Runnable(){

							@Override
							public void run() {
								// Push is stopped only for boxes whose isAlarm flag is set, using
								// that box's login handle.
								if(mCurAlarmBox.isAlarm()){
									LoginHandle handle =  LoginModule.instance().getLoginHandle(mCurAlarmBox);
									stopPush(mCurAlarmBox, handle.handle);
								}
								// Removes the device row, then its alarm parts and messages, which
								// are both keyed by getIp (the value editAlarmbox also passes as
								// "sn").
								DeviceManager.instance().delDeviceById(mCurAlarmBox.getId());
								AlarmPartManager.instance().delAllAlarmPart(mCurAlarmBox.getIp());
								MessagesManager.instance().deleteMessageByDeviceSN(mCurAlarmBox.getIp());
								getActivity().runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										((AlarmActivity) getActivity()).updateCureDevice(mCurAlarmBox.getId());
										mAdapter.refreshData();
										showTips();
										BoxManagerFragment.this.hindProgressDialog();
									}
								});
							}
							
						}).start();
					}
				})
				.setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
					
					@Override
					public void onClick(CommonAlertDialog dialog, int which) {
						// Cancelling refreshes the list before the dialog closes.
						mAdapter.refreshData();
						dialog.dismiss();
					}
				}).show();
	}

	@Override
	public void configAlarmbox(int pos) {
		mCurAlarmBox = (AlarmBoxDevice) mAdapter.getItem(pos);
		Intent intent = new Intent(getActivity(),AlarmBoxConfigActivity.class);
		// The whole device object is put into the intent, so AlarmBoxDevice must be Serializable
		// or Parcelable for this call to compile.
		intent.putExtra("device", mCurAlarmBox);
		startActivity(intent);
	}

    @Override
    public void editAlarmbox(int pos)
    {
        hindSoftKeyboard();
        mCurAlarmBox = (AlarmBoxDevice) mAdapter.getItem(pos);
        // The detail screen receives individual fields rather than the device object, with action
        // set to 0.
        Intent it = new Intent(getActivity(), AlarmBoxDetailActivity.class);
        it.putExtra("name", mCurAlarmBox.getDeviceName());
        it.putExtra("sn", mCurAlarmBox.getIp());
        it.putExtra("id", mCurAlarmBox.getId());
        it.putExtra("type",mCurAlarmBox.getDeviceType());
        it.putExtra("action", 0);
        startActivity(it);
    }

	@Override
	public void dissmisSoftKey() {
		// Callback used to hide the keyboard.
		hindSoftKeyboard();
	}

	@Override
	public void onChangeLikeStr(String likeStr) {
		// Guards against a search callback arriving before initView has created the adapter.
		if(mAdapter!=null){
			mAdapter.refreshSearchData(likeStr);
		}
	}
}

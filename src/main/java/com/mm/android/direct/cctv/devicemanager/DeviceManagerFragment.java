/*
 * Shows the device-management screen: one list of devices stored locally and, when a cloud account
 * is in use, devices cached from the cloud, under two collapsible header rows. setData and
 * onSetSearchData fill the shared devData list, setTotalList copies it into the adapter, and a
 * show* call picks which rows are visible according to the mOpenCloud and mOpenLocal flags. Title
 * buttons, a popup and the list itself start child screens with request codes, and
 * onActivityResult either rebuilds the list or swaps the host activity's content to a preview,
 * door or alarm box fragment. A device-card mode reuses the same list to pick up to ten local
 * devices for export as a card or QR code.
 */
package com.mm.android.direct.cctv.devicemanager;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cloud.buss.task.DeviceListTask;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.nosaas.oem.OEMMoudle;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.alarm.AddAlarmDeviceActivity;
import com.mm.android.direct.alarm.box.AlarmBoxFragment;
import com.mm.android.direct.alarm.boxmanager.AlarmBoxDetailActivity;
import com.mm.android.direct.cctv.devicemanager.view.DeviceFunctionActivity;
import com.mm.android.direct.cctv.devicemanager.view.DeviceManagerDeviceCardPwdActivity;
import com.mm.android.direct.cctv.devicemanager.view.DeviceManagerSynchronizeFragment;
import com.mm.android.direct.cctv.devicemanager.view.DeviceTypeActivity;
import com.mm.android.direct.commonmodule.utility.UIUtility;
import com.mm.android.direct.commonmodule.widget.PullToRefreshListView;
import com.mm.android.direct.door.DoorActivity;
import com.mm.android.direct.door.DoorDeviceConnectTypeActivity;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragment;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.QueryDeviceListEvent;
import com.mm.android.mobilecommon.eventbus.event.SynchronizeDeviceEvent;
import com.mm.android.playmodule.R;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.buss.commonmodule.device.DeviceModule;
import com.mm.db.Device;
import com.mm.db.DeviceManager;

import java.util.ArrayList;
import java.util.List;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment that acts as the swipe-refresh listener, the receiver of DeviceListTask results and the
 * click listener for every button it wires up. Header rows are plain Device objects with id -1
 * (cloud) or -2 (local), so any code that walks the list skips those two ids before treating an
 * entry as a real device.
 */
public class DeviceManagerFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, DeviceListTask.DeviceListCallBack, View.OnClickListener {
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult.
     * ADDDEVICEALARM (302) is also the literal code used when a row of type 3 opens its detail
     * screen, so a preview result from that screen is handled by the alarm branch.
     */
    public static final int ADDDEVICECLOUD = 104;
    public static final int ADDDEVICELOCAL = 100;
    public static final int ADDDEVICECCTV = 300;
    public static final int ADDDEVICEVTO = 301;
    public static final int ADDDEVICEALARM = 302;
    public static final int ADDDEVICEONLINE = 303;
    public static final int EDITDEVICELOCAL = 200;
    public static final int EDITDEVICECLOUD = 201;
    /**
     * Used as a result code, not a request code: child screens return it to ask this fragment to
     * leave the list and show preview, door or alarm box content.
     */
    public static final int REQUEST_STARTPREVIEW = 101;
    private static final int REQUEST_LOGIN_DDNS = 102;
    private static final int REFREAHLIST = 103;
    private PullToRefreshListView listView;
    private ImageView rightBtn;
    private ImageView leftBtn;
    private TextView titleText;
    private ImageView leftBtnEx;
    private TextView rightBtnEx;
    private LinearLayout loginBtn;
    private ProgressDialog mProgressDialog;
    /**
     * Working list rebuilt by setData and onSetSearchData in a fixed order: the optional cloud
     * header (id -1), cloud devices, the optional local header (id -2), then local devices of
     * types 0 to 3. The adapter keeps its own copy, so changes here reach the screen only after
     * setTotalList and a show* call.
     */
    private List<Device> devData;
    /**
     * True while the user is picking local devices to export. It changes what a row tap does, how
     * check marks and cloud names are drawn, and what the login-area button does.
     */
    private boolean isDeviceCardMode = false;
    private myAdapter adapter;
    private ImageView mScanDevices;

    private View mLoginView;

    private View mSearchLayout;
    // 搜索
    private View mDeviceSearchNormal;
    private View mDeviceSearchSearch;
    private View mDeviceSearchCancel;
    private EditText mDeviceSearchEdit;
    /**
     * Expansion state of the cloud and local sections, flipped by tapping their header rows. Both
     * true maps to showAll, cloud only to showCloud, local only to showLocal, and neither to
     * showNothing.
     */
    private boolean mOpenCloud;
    private boolean mOpenLocal;

    /**
     * Set true at the end of onResume and false in onPause, so a delayed query-finished event does
     * not rebuild the list while the fragment is not in front.
     */
    private boolean isFront;

    private SwipeRefreshLayout mRefreshLayout;

    /**
     * Built once in onCreateView and shown from the add button; dismissed when a type is chosen,
     * when its background is tapped and in onDestroy.
     */
    private PopupWindow mAddDeviceTypePopWindow;
    private Activity mActivity;
    /**
     * Hidden while the search box is open and made visible again on cancel, in onResume and in
     * onDestroy.
     */
    private View mTitleLayout;

    /**
     * Receives bus events on the main thread. A finished device query rebuilds the list 300 ms
     * later through the success path of deviceListResult, and a synchronize event reopens both
     * sections and reloads 100 ms later.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
        if (event instanceof QueryDeviceListEvent) {
            if ("CODE_QUERY_DEVICE_OVER".equals(event.getCode())) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Skipped while paused, since deviceListResult touches the list views and
                        // the search box.
                        if (isFront){
                            deviceListResult(20000);
                        }
                    }
                }, 300);
            }
        } else if (event instanceof SynchronizeDeviceEvent) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Both flags are set before setData so the reloaded list shows every row no
                    // matter which sections were collapsed.
                    mOpenCloud = true;
                    mOpenLocal = true;
                    setData();
                    adapter.setTotalList(devData);
                    adapter.showAll();
                    adapter.notifyDataSetChanged();
                }
            }, 100);
        }
    }

    /**
     * Stores the host activity before calling super so that later callbacks can use mActivity. It
     * also clears the keep-screen-on window flag, which lets the screen turn off normally while
     * this list is shown.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        mActivity = getActivity();
        UIUtility.checkInit(mActivity);
        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
    }

    /**
     * Reloads storage into devData on every resume and then puts the screen back into its normal,
     * non-card, non-search state. The adapter must already exist, which onCreateView guarantees
     * before the first resume.
     */
    @Override
    public void onResume() {
        if (mTitleLayout != null) {
            mTitleLayout.setVisibility(View.VISIBLE);
        }
        // Rebuilt here so devices added, changed or removed while other screens were in front
        // appear without a manual refresh.
        setData();
        adapter.setTotalList(devData);
        if (mOpenCloud && mOpenLocal) {
            adapter.showAll();
        } else if (mOpenCloud && !mOpenLocal) {
            adapter.showCloud();
        } else if (!mOpenCloud && mOpenLocal) {
            adapter.showLocal();
        } else {
            adapter.showNothing();
        }
        adapter.notifyDataSetChanged();
        // After the filter is applied above, both flags are set to true and showAll runs, so the
        // list always has both sections open after a resume.
        mOpenCloud = true;
        mOpenLocal = true;
        adapter.showAll();
        // Restores the normal-mode title buttons and search bar in the same way as the
        // title_rightex_image click, so a resume never leaves the screen half in device-card mode.
        mSearchLayout.setVisibility(View.VISIBLE);
        isDeviceCardMode = false;
        if (mScanDevices != null) {
            mScanDevices.setVisibility(View.VISIBLE);
        }
        // Sets the adapter on the list again together with its item listener, which makes the list
        // redraw from the adapter's current rows.
        initListView();
        titleText.setText(R.string.fun_dev_manage);
        leftBtnEx.setVisibility(View.GONE);
        leftBtn.setVisibility(View.VISIBLE);
        rightBtnEx.setVisibility(View.GONE);
        rightBtn.setVisibility(View.VISIBLE);
        loginBtn.setEnabled(true);
        loginBtn.clearAnimation();
        loginBtn.setAlpha(1);
        initSearchLayout();
        isFront = true;
        // Pull-to-refresh stays off unless cloud accounts are used and a login password is stored,
        // because onRefresh passes that password to DeviceListTask.
        if (mRefreshLayout != null){
            mRefreshLayout.setEnabled(OEMMoudle.instance().isNeedCloudAccount() && !TextUtils.isEmpty(ProviderManager.getAccountProvider().getLoginPassword()));
        }
        super.onResume();
    }

    /**
     * Clearing isFront after super makes any delayed query-finished runnable skip its rebuild
     * until the next resume.
     */
    @Override
    public void onPause() {
        super.onPause();
        isFront = false;
    }

    /**
     * Sends each request code and result code pair to one branch: some branches reload the list,
     * others replace the host activity's content. Request 8 returns early and skips super. Every
     * other request code, including ones with no branch, reaches super at the end.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Door result: only result 1000 builds a door fragment from the extras. The fragment swap
        // needs a DoorActivity host, and the menu selection goes through the static
        // DoorActivity.instance.
        if (requestCode == 8) {
            switch (resultCode) {
                case 1000:
                    Fragment newContent = ProviderManager.getDMSSCompatibleProvider().getDoorFragment(data.getExtras());
                    if (getActivity() instanceof DoorActivity) {
                        ((DoorActivity) getActivity()).switchFragment(newContent, com.mm.android.direct.cspsslite.R.id.content);
                    }
                    DoorActivity.instance.setSelectedMenu(0, 0);
                    break;
            }
            return;
        }
        // 扫描二维码
        if ((requestCode == ADDDEVICELOCAL || requestCode == REQUEST_LOGIN_DDNS) && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                boolean isDeviceScan = data.getBooleanExtra("DeviceScan", false);
                int deviceScanNum = data.getIntExtra("DeviceScanNum", 0);
                if (isDeviceScan) {
                    String deviceNumString = getResources().getString(R.string.dev_import_num);
                    String deviceNumTip = String.format(deviceNumString, deviceScanNum);
                    new CommonAlertDialog.Builder(getActivity()).setCancelable(false).setMessage(deviceNumTip).setPositiveButton(com.mm.android.direct.cspsslite.R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
                }
            }

            // Rebuilds devData from storage after the dialog is queued, then notifies the adapter.
            setData();
            adapter.notifyDataSetChanged();
            // 通道配置立即预览
        } else if ((requestCode == ADDDEVICELOCAL || requestCode == ADDDEVICECLOUD) && resultCode == REQUEST_STARTPREVIEW) {
            String isBackDeviceList = data.getStringExtra("back_device_list");
            if (isBackDeviceList != null && isBackDeviceList.equals("true")) {
                setData();
                adapter.notifyDataSetChanged();
            } else {
                // Content can only be switched when the host is CCTVMainActivity; in other hosts
                // nothing happens.
                if (mActivity instanceof CCTVMainActivity) {
                    Fragment newContent = ProviderManager.getDMSSCompatibleProvider().getPreviewFragment(data.getExtras());
                    CCTVMainActivity ra = (CCTVMainActivity) mActivity;

                    ra.switchContent(newContent);
                    CCTVMainActivity.instance.setSelectedMenu(CCTVMainActivity.instance.getListPosition(1));
                }
            }

            // 通道配置立即预览
        } else if ((requestCode == EDITDEVICELOCAL  || requestCode == EDITDEVICECLOUD) && resultCode == REQUEST_STARTPREVIEW) {
            LogHelper.d("blue", "edit device result start preview", null);
            String isBackDeviceList = data.getStringExtra("back_device_list");
            if (isBackDeviceList != null && isBackDeviceList.equals("true")) {
                setData();
                adapter.notifyDataSetChanged();
            } else {
                if (mActivity instanceof CCTVMainActivity) {
                    if ("AlarmBox".equals(data.getStringExtra("DeviceType"))) {
                        // The box is looked up again by the id in box_id, with -1 used when the
                        // extra is missing, and passed to AlarmBoxFragment as the serializable
                        // alarmBoxInfo argument.
                        Device device = DeviceManager.instance().getDeviceByID(data.getIntExtra("box_id", -1));
                        Fragment newfragment = new AlarmBoxFragment();
                        Bundle b = new Bundle();
                        b.putSerializable("alarmBoxInfo", device);
                        newfragment.setArguments(b);
                        CCTVMainActivity ra = (CCTVMainActivity) mActivity;
                        ra.switchContent(newfragment);
                        CCTVMainActivity.instance.setSelectedMenu(CCTVMainActivity.instance.getListPosition(102));
                    } else if ("Door".equals(data.getStringExtra("DeviceType"))) {
                        Fragment newContent = ProviderManager.getDMSSCompatibleProvider().getDoorFragment(data.getExtras());
                        CCTVMainActivity ra = (CCTVMainActivity) mActivity;
                        ra.switchContent(newContent);
                        CCTVMainActivity.instance.setSelectedMenu(CCTVMainActivity.instance.getListPosition(101));
                    } else {
                        Fragment newContent = ProviderManager.getDMSSCompatibleProvider().getPreviewFragment(data.getExtras());
                        CCTVMainActivity ra = (CCTVMainActivity) mActivity;
                        ra.switchContent(newContent);
                        CCTVMainActivity.instance.setSelectedMenu(CCTVMainActivity.instance.getListPosition(1));
                    }
                }
            }
        }else if (requestCode == ADDDEVICEVTO && resultCode == 1000){
            Fragment newFragment = ProviderManager.getDMSSCompatibleProvider().getDoorFragment(data.getExtras());
            CCTVMainActivity ra = (CCTVMainActivity) mActivity;
            ra.switchContent(newFragment);
            CCTVMainActivity.instance.setSelectedMenu(CCTVMainActivity.instance.getListPosition(101));
        }else if (requestCode == ADDDEVICEALARM && resultCode == REQUEST_STARTPREVIEW){
            Device device = DeviceManager.instance().getDeviceByID(data.getIntExtra("box_id", -1));
            Fragment newFragment = new AlarmBoxFragment();
            Bundle b = new Bundle();
            b.putSerializable("alarmBoxInfo", device);
            newFragment.setArguments(b);
            CCTVMainActivity ra = (CCTVMainActivity) mActivity;
            ra.switchContent(newFragment);
            CCTVMainActivity.instance.setSelectedMenu(CCTVMainActivity.instance.getListPosition(102));
        }else if (requestCode == ADDDEVICEONLINE && resultCode == REQUEST_STARTPREVIEW){
            Fragment newFragment = ProviderManager.getDMSSCompatibleProvider().getPreviewFragment(data.getExtras());
            newFragment.setArguments(data.getExtras());
            CCTVMainActivity ra = (CCTVMainActivity) mActivity;
            ra.switchContent(newFragment);
            CCTVMainActivity.instance.setSelectedMenu(CCTVMainActivity.instance.getListPosition(1));
        }else if (requestCode == 1001 && resultCode == Activity.RESULT_OK){
            addLocalDevice();
        }
        else if (requestCode == 112){
            mRefreshLayout.setRefreshing(true);
            onRefresh();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Restores the title bar in case the fragment is destroyed while searching, then closes any
     * progress dialog and the add-type popup so no window outlives the fragment.
     */
    @Override
    public void onDestroy() {
        if (mTitleLayout != null) {
            mTitleLayout.setVisibility(View.VISIBLE);
        }
        dismissDialog();
        dismissPopwindow();
        super.onDestroy();
    }


    /**
     * Inflates the layout, finds and wires every view, and builds the list. The order of steps
     * matters: devData is created before setData because setData clears it, and the adapter is
     * created after setData. That way setData's adapter != null branch is skipped on this first
     * pass, and the adapter starts from a filled list.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(com.mm.android.direct.cspsslite.R.layout.device_manager, container, false);

        mTitleLayout = view.findViewById(com.mm.android.direct.cspsslite.R.id.title_area);

        // 右边扫描设备按钮
        mScanDevices = ((ImageView) view.findViewById(com.mm.android.direct.cspsslite.R.id.title_rightex_image2));
        // Scan button; onClick asks for camera permission before opening the capture screen.
        mScanDevices.setOnClickListener(this);

        titleText = (TextView) view.findViewById(com.mm.android.direct.cspsslite.R.id.title_center);
        titleText.setText(R.string.fun_dev_manage);

        leftBtn = (ImageView) view.findViewById(com.mm.android.direct.cspsslite.R.id.title_left_image);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setOnClickListener(this);

        rightBtn = (ImageView) view.findViewById(R.id.title_right_image);
        rightBtn.setBackgroundResource(R.drawable.title_add_btn);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setOnClickListener(this);

        leftBtnEx = (ImageView) view.findViewById(com.mm.android.direct.cspsslite.R.id.title_leftex_image);
        leftBtnEx.setOnClickListener(this);

        rightBtnEx = (TextView) view.findViewById(com.mm.android.direct.cspsslite.R.id.title_rightex_image);
        rightBtnEx.setOnClickListener(this);

        mLoginView = view.findViewById(com.mm.android.direct.cspsslite.R.id.login_layout);
        mLoginView.setVisibility(View.VISIBLE);
        // The login layout's button is the device-card button. It enters device-card mode, and in
        // that mode it exports the checked devices.
        loginBtn = (LinearLayout) mLoginView.findViewById(com.mm.android.direct.cspsslite.R.id.device_manager_device_card);
        loginBtn.setOnClickListener(this);
        devData = new ArrayList<Device>();
        setData();

        // The constructor copies devData and shows only the header rows. Without cloud accounts
        // there are no headers, so it switches straight to showing local rows.
        adapter = new myAdapter(mActivity, com.mm.android.direct.cspsslite.R.layout.device_item, devData);
        if (!OEMMoudle.instance().isNeedCloudAccount()){
            adapter.showLocal();
            adapter.notifyDataSetChanged();
        }
        listView = (PullToRefreshListView) view.findViewById(com.mm.android.direct.cspsslite.R.id.device_listview);
        initListView();

        mSearchLayout = view.findViewById(com.mm.android.direct.cspsslite.R.id.alarm_device_search_layout);
        mDeviceSearchNormal = view.findViewById(com.mm.android.direct.cspsslite.R.id.device_search_normal);
        mDeviceSearchNormal.setOnClickListener(this);
        mDeviceSearchSearch = view.findViewById(com.mm.android.direct.cspsslite.R.id.device_search_search);
        mDeviceSearchCancel = view.findViewById(com.mm.android.direct.cspsslite.R.id.device_search_cancel);
        mDeviceSearchCancel.setOnClickListener(this);

        mDeviceSearchEdit = (EditText) view.findViewById(com.mm.android.direct.cspsslite.R.id.device_search_search_edit);
        // Each text change reruns onSetSearchData with the whole current text, so the list always
        // reflects the full query, not just the last keystroke.
        mDeviceSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onSetSearchData(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Both helpers need views that exist only after inflation; the popup is created once here
        // and reused for every tap on the add button.
        initRefreshLayout(view);
        initAddDeviceTypePopWindow();
        return view;
    }

    /**
     * Sets up the swipe gesture with this fragment as listener and the same enable rule that
     * onResume applies again later.
     */
    private void initRefreshLayout(View view) {
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(com.mm.android.direct.cspsslite.R.id.devicemanager_refresh_layout);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.holo_blue_light);
        mRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        mRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_orange_light);
        mRefreshLayout.setEnabled(OEMMoudle.instance().isNeedCloudAccount() && !TextUtils.isEmpty(ProviderManager.getAccountProvider().getLoginPassword()));
    }

    /**
     * Builds a full-screen popup with a transparent ColorDrawable background and outside touches
     * enabled. Its root layout sends clicks to onClick, which dismisses the popup when the empty
     * area is tapped. The four type entries also go through onClick to addDeviceByType.
     */
    private void initAddDeviceTypePopWindow() {
        mAddDeviceTypePopWindow = new PopupWindow(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        View view = LayoutInflater.from(getActivity()).inflate(com.mm.android.direct.cspsslite.R.layout.device_manager_add_device_type_pop, null);
        mAddDeviceTypePopWindow.setContentView(view);
        mAddDeviceTypePopWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mAddDeviceTypePopWindow.setOutsideTouchable(true);
        view.findViewById(com.mm.android.direct.cspsslite.R.id.device_manager_add_device_type_layout).setOnClickListener(this);

        view.findViewById(com.mm.android.direct.cspsslite.R.id.device_manager_add_device_type_cctv).setOnClickListener(this);
        view.findViewById(com.mm.android.direct.cspsslite.R.id.device_manager_add_device_type_vto).setOnClickListener(this);
        view.findViewById(com.mm.android.direct.cspsslite.R.id.device_manager_add_device_type_alarm).setOnClickListener(this);
        view.findViewById(com.mm.android.direct.cspsslite.R.id.device_manager_add_device_type_online).setOnClickListener(this);
    }

    /**
     * Collapses the search bar back to its idle look, shows the login area again and hides the
     * soft keyboard.
     */
    private void initSearchLayout() {
        mDeviceSearchSearch.setVisibility(View.GONE);
        mDeviceSearchNormal.setVisibility(View.VISIBLE);
        mDeviceSearchCancel.setVisibility(View.GONE);
        mLoginView.setVisibility(View.VISIBLE);
        hindSoftKeyboard();
    }

    /**
     * Sets the adapter on the list and installs the single tap handler. A tap on a header row
     * toggles its section, a tap in device-card mode checks or unchecks a local device, and any
     * other tap opens the device's detail or function screen.
     */
    private void initListView() {
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Device device = (Device) parent.getItemAtPosition(position);
                if (device != null) {
                    // Header rows: id -1 flips the cloud flag and id -2 flips the local flag, and
                    // then the filter is chosen again. For example, with both open, tapping the
                    // cloud header leaves cloud closed and local open, so showLocal runs.
                    if (device.getId() < 0) {
                        if (device.getId() == -1) {
                            mOpenCloud = !mOpenCloud;
                        } else if (device.getId() == -2) {
                            mOpenLocal = !mOpenLocal;
                        }
                        if (mOpenCloud && mOpenLocal) {
                            adapter.showAll();
                        } else if (mOpenCloud && !mOpenLocal) {
                            adapter.showCloud();
                        } else if (!mOpenCloud && mOpenLocal) {
                            adapter.showLocal();
                        } else {
                            adapter.showNothing();
                        }
                        adapter.notifyDataSetChanged();
                    } else if (isDeviceCardMode) {
                        // Only local devices can be checked; taps on cloud rows do nothing in this
                        // mode.
                        if (!device.isFromCloud()) {
                            // The cap is ten checked devices. With ten already checked, tapping a
                            // checked row unchecks it and tapping an unchecked row leaves it
                            // unchecked, and the max toast is shown in both cases. Below ten, the
                            // tap simply flips the row.
                            if (adapter.getSelectedCount() >= 10) {
                                if (device.isCheck()) {
                                    device.setCheck(!device.isCheck());
                                }
                                showToast(R.string.dev_ouput_max);
                            } else {
                                device.setCheck(!device.isCheck());
                            }
                            adapter.notifyDataSetChanged();
                            // The select-all icon follows whether every local device now in mList
                            // is checked.
                            boolean allSelected = adapter.isAllLocalDeviceSelected();
                            leftBtnEx.setSelected(allSelected);
                            if (allSelected) {
                                leftBtnEx.setBackgroundResource(R.drawable.common_nav_selectall_n);
                            } else {
                                leftBtnEx.setBackgroundResource(R.drawable.common_nav_cancelall_n);
                            }
                            // The export button is enabled only when at least one non-header row
                            // in the visible list is checked.
                            List<Device> devices = new ArrayList<Device>();
                            for (Device dd : adapter.getList()) {
                                if ((dd.getId() != -2) && (dd.getId() != -1) && dd.isCheck()) {
                                    devices.add(dd);
                                }
                            }
                            if (devices.size() > 0) {
                                loginBtn.setEnabled(true);
                                loginBtn.setAlpha(1);
                            } else {
                                loginBtn.setEnabled(false);
                                loginBtn.setAlpha(0.5f);
                            }
                        }
                    } else {
                        // Normal mode: the search box loses focus and the keyboard is hidden
                        // before another screen opens.
                        mDeviceSearchEdit.clearFocus();
                        hindSoftKeyboard();
                        // Type 3 devices open the alarm box detail screen with request code 302,
                        // the value of ADDDEVICEALARM, so its preview result is routed to the
                        // alarm branch of onActivityResult.
                        if (device.getType() == 3) {
                            Intent intent = new Intent(getActivity(), AlarmBoxDetailActivity.class);
                            intent.putExtra("name",device.getDeviceName());// 设备名称
                            intent.putExtra("sn", device.getIp()); // 设备地址
                            intent.putExtra("id", device.getId()); // 设备数据库id
                            intent.putExtra("type", device.getDeviceType());
                            intent.putExtra("deviceType", 3);
                            intent.putExtra("action", 0);
                            intent.putExtra("flag",true);
                            startActivityForResult(intent,302);
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("device", device);
                            intent.setClass(getActivity(), DeviceFunctionActivity.class);
                            // Ids from 1000000 up are edited with the cloud request code, lower
                            // ids with the local one. For example, id 1000003 uses EDITDEVICECLOUD
                            // and id 42 uses EDITDEVICELOCAL. Both codes reach the same edit
                            // branch in onActivityResult.
                            if (device.getId() >= 1000000) {
                                startActivityForResult(intent, EDITDEVICECLOUD);
                            } else {
                                startActivityForResult(intent, EDITDEVICELOCAL);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 添加设备
     *
     */
    private void addLocalDevice() {
        // Opens the device-type picker with ADDDEVICELOCAL so that its result reloads the list or
        // jumps to preview, using a slide transition.
        Intent i = new Intent();
        i.setClass(mActivity, DeviceTypeActivity.class);
        startActivityForResult(i, ADDDEVICELOCAL);
        mActivity.overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

    /**
     * Closes the popup first, then opens the add flow for the chosen type with its own request
     * code so onActivityResult can route the result. Unknown type strings only close the popup.
     */
    private void addDeviceByType(String type) {
        mAddDeviceTypePopWindow.dismiss();
        if ("cctv".equals(type)) {
            Intent i = new Intent();
            i.setClass(mActivity, DeviceTypeActivity.class);
            startActivityForResult(i, ADDDEVICELOCAL);
        } else if ("door".equals(type)) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), DoorDeviceConnectTypeActivity.class);
            startActivityForResult(intent, ADDDEVICEVTO);
        } else if ("alarm".equals(type)) {
            Intent intent = new Intent(getActivity(), AddAlarmDeviceActivity.class);
            startActivityForResult(intent, ADDDEVICEALARM);
        } else if ("online".equals(type)) {
            // Online add needs Wi-Fi. A missing Wi-Fi NetworkInfo gives a null state, which counts
            // as not connected, so a blocking notice is shown instead of starting
            // DeviceOnlineActivity.
            ConnectivityManager manager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiNetwork = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo.State wifi = wifiNetwork == null ? null : wifiNetwork.getState();
            if (wifi != NetworkInfo.State.CONNECTED)
                new CommonAlertDialog.Builder(getActivity()).setMessage(R.string.no_wifi_tips).setNegativeButton(com.mm.android.direct.cspsslite.R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.dismiss();
                    }
                }).setCancelable(false).show();
            else {
                Intent intent = new Intent(getActivity(), DeviceOnlineActivity.class);
                startActivityForResult(intent, ADDDEVICEONLINE);
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
    }

    /**
     * Dismisses only a dialog that is showing and then drops the reference, so a second call does
     * nothing.
     */
    private void dismissDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Safe before onCreateView has built the popup because of the null check.
     */
    private void dismissPopwindow() {
        if (mAddDeviceTypePopWindow != null) {
            mAddDeviceTypePopWindow.dismiss();
        }
    }

    /**
     * 设置搜索列表
     */
    private void onSetSearchData(String likeStr) {
        // A blank query (null, empty or only spaces) lists header rows and no devices. Here the
        // cloud header is always added, while the local header depends on cloud accounts being
        // used. The current section flags then choose the filter.
        if (likeStr == null || "".equals(likeStr.trim())) {
            devData.clear();
            Device cloudtitle = new Device();
            cloudtitle.setId(-1);// 云端设备标题
            devData.add(cloudtitle);
            if (OEMMoudle.instance().isNeedCloudAccount()) {
                Device localtitle = new Device();
                localtitle.setId(-2);// 本地设备标题
                devData.add(localtitle);
            }
            adapter.setTotalList(devData);
            if (mOpenCloud && mOpenLocal) {
                adapter.showAll();
            } else if (mOpenCloud && !mOpenLocal) {
                adapter.showCloud();
            } else if (!mOpenCloud && mOpenLocal) {
                adapter.showLocal();
            } else {
                adapter.showNothing();
            }
            adapter.notifyDataSetChanged();
            return;
        }
        // A non-blank query rebuilds devData from name matches only, in the same section order as
        // setData.
        devData.clear();

        // Cloud matches, and the cloud header itself, are added only when a login password is
        // stored; the local header does not depend on it.
        String token = ProviderManager.getAccountProvider().getLoginPassword();
        if (!TextUtils.isEmpty(token)) {
            Device cloudtitle = new Device();
            cloudtitle.setId(-1);// 云端设备标题
            devData.add(cloudtitle);
            // 读取缓存
            READDATA: {
                String userName = ProviderManager.getAccountCustomProvider().getUsername(3);
                DeviceDao deviceDao = DeviceDao.getInstance(getActivity(), userName);
                List<DeviceEntity> cloudDeviceList = deviceDao.getAllDeviceListLikeName(likeStr);
                for (DeviceEntity entity : cloudDeviceList) {
                    devData.add(entity.toDevice());
                }

            }
        }
        if (OEMMoudle.instance().isNeedCloudAccount()){
            Device localtitle = new Device();
            localtitle.setId(-2);// 本地设备标题
            devData.add(localtitle);
        }
        // 读取本地设备
        List<Device> devices = DeviceManager.instance().getDeviceByLike(likeStr, 0);// 0:cctv
        devData.addAll(devices);
        devices = DeviceManager.instance().getDeviceByLike(likeStr, 1);// 1:vto
        devData.addAll(devices);
        devices = DeviceManager.instance().getDeviceByLike(likeStr, 2);// 2:alarm_device
        devData.addAll(devices);
        devices = DeviceManager.instance().getDeviceByLike(likeStr, 3);// 3:alarm_box
        devData.addAll(devices);
        adapter.setTotalList(devData);
        // The flags are forced to true, so typing a query always reopens collapsed sections and
        // the following chain always ends in showAll.
        mOpenCloud = true;
        mOpenLocal = true;
        if (mOpenCloud && mOpenLocal) {
            adapter.showAll();
        } else if (mOpenCloud && !mOpenLocal) {
            adapter.showCloud();
        } else if (!mOpenCloud && mOpenLocal) {
            adapter.showLocal();
        } else {
            adapter.showNothing();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Refills devData from local storage and the cloud cache without touching the adapter's copy.
     * Callers must follow it with setTotalList and a show* call to change what is shown. Header
     * rows are added only when cloud accounts are used.
     */
    private void setData() {
        devData.clear();
        if (OEMMoudle.instance().isNeedCloudAccount()) {
            Device cloudtitle = new Device();
            cloudtitle.setId(-1);// 云端设备标题
            devData.add(cloudtitle);
        }

        String token = ProviderManager.getAccountProvider().getLoginPassword();
        if (!TextUtils.isEmpty(token)) {
            String userName = ProviderManager.getAccountCustomProvider().getUsername(3);
            // Cached cloud devices are read for the current user only when a password is stored
            // and MyApplication's mDeviceListIsRequest flag is false; otherwise the cloud section
            // holds only its header.
            if (!MyApplication.getInstance().mDeviceListIsRequest) {
                DeviceDao deviceDao = DeviceDao.getInstance(getActivity(), userName);
                List<DeviceEntity> cloudDeviceList = deviceDao.getALLDeviceList();
                for (DeviceEntity entity : cloudDeviceList) {
                    devData.add(entity.toDevice());
                }
            }
        }
        if (OEMMoudle.instance().isNeedCloudAccount()) {
            Device localtitle = new Device();
            localtitle.setId(-2);// 本地设备标题
            devData.add(localtitle);
        }else{
            mOpenLocal = true;
            if (adapter != null){
                adapter.showLocal();
            }
        }
        // 读取本地设备
        List<Device> devices = DeviceManager.instance().getAllDevice(0);// 0:cctv
        devData.addAll(devices);
        devices = DeviceManager.instance().getAllDevice(1);// 1:vto
        devData.addAll(devices);
        devices = DeviceManager.instance().getAllDevice(2);// 2:alarm_device
        devData.addAll(devices);
        devices = DeviceManager.instance().getAllDevice(3);// 3:alarm_box
        devData.addAll(devices);
    }

    /**
     * Starts an asynchronous cloud list fetch with the stored user name and login password. The
     * fragment is the callback, so completion arrives in deviceListResult.
     */
    @Override
    public void onRefresh() {
        String userAddress = ProviderManager.getAccountCustomProvider().getUsername(3);
        String userLoginToken = ProviderManager.getAccountProvider().getLoginPassword();
        LogHelper.i("info", userAddress, null);
        new DeviceListTask(getActivity(), userAddress, userLoginToken, this).execute("");
    }


    /**
     * 云端设备列表回调
     *
     */
    @Override
    public void deviceListResult(int result) {
        // Handles the end of a cloud fetch, and also runs with 20000 after a query-finished event.
        // The spinner is stopped before the visibility check, so it never keeps spinning after the
        // fragment has been hidden.
        mRefreshLayout.setRefreshing(false);
        LogHelper.i("blue", "deviceListResult over", null);
        if (!isVisible()) {
            LogHelper.i("blue", "deviceListResult return", null);
            return;
        } else {
            LogHelper.i("blue", "deviceListResult not return", null);
        }

        // 20000 means success. Clearing the search text fires the watcher's blank-query branch
        // first, and the setData and filter steps below then replace that header-only list with
        // the full one.
        if (result == 20000) {
            mDeviceSearchEdit.setText("");
            setData();
            adapter.setTotalList(devData);
            if (mOpenCloud && mOpenLocal) {
                adapter.showAll();
            } else if (mOpenCloud && !mOpenLocal) {
                adapter.showCloud();
            } else if (!mOpenCloud && mOpenLocal) {
                adapter.showLocal();
            } else {
                adapter.showNothing();
            }
            adapter.notifyDataSetChanged();
            // In device-card mode the select-all icon is reset to its not-all-selected look after
            // the reload.
            if (isDeviceCardMode){
                leftBtnEx.setSelected(false);
                leftBtnEx.setBackgroundResource(R.drawable.common_nav_cancelall_n);
            }
        } else if (result == 40004 || result == 40005) {
        } else {
            showToast(R.string.cloud_device_list_refresh_fail_toast,0);
        }
    }


    /**
     * Single click handler for the title bar, search bar, login area and popup entries, chosen by
     * view id.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            // 开始搜索
            case com.mm.android.direct.cspsslite.R.id.device_search_normal:
                mDeviceSearchSearch.setVisibility(View.VISIBLE);
                mDeviceSearchNormal.setVisibility(View.GONE);
                mDeviceSearchCancel.setVisibility(View.VISIBLE);
                mDeviceSearchEdit.requestFocus();
                mDeviceSearchEdit.setText("");
                mLoginView.setVisibility(View.GONE);
                showInputMethod();
                mTitleLayout.setVisibility(View.GONE);
                break;

            // 取消搜索
            case com.mm.android.direct.cspsslite.R.id.device_search_cancel:
                mDeviceSearchSearch.setVisibility(View.GONE);
                mDeviceSearchNormal.setVisibility(View.VISIBLE);
                mDeviceSearchCancel.setVisibility(View.GONE);
                mLoginView.setVisibility(View.VISIBLE);
                hindSoftKeyboard();
                setData();
                adapter.setTotalList(devData);
                mOpenCloud = true;
                mOpenLocal = true;
                if (mOpenCloud && mOpenLocal) {
                    adapter.showAll();
                } else if (mOpenCloud && !mOpenLocal) {
                    adapter.showCloud();
                } else if (!mOpenCloud && mOpenLocal) {
                    adapter.showLocal();
                } else {
                    adapter.showNothing();
                }
                adapter.notifyDataSetChanged();
                mTitleLayout.setVisibility(View.VISIBLE);
                break;

            // Leaves device-card mode and restores the normal title, the buttons and the list
            // listener, the same steps onResume performs.
            case com.mm.android.direct.cspsslite.R.id.title_rightex_image:
                mSearchLayout.setVisibility(View.VISIBLE);
                isDeviceCardMode = false;
                if (mScanDevices != null) {
                    mScanDevices.setVisibility(View.VISIBLE);
                }
                initListView();
                titleText.setText(R.string.fun_dev_manage);
                leftBtnEx.setVisibility(View.GONE);
                leftBtn.setVisibility(View.VISIBLE);
                rightBtnEx.setVisibility(View.GONE);
                rightBtn.setVisibility(View.VISIBLE);
                loginBtn.setEnabled(true);
                loginBtn.clearAnimation();
                loginBtn.setAlpha(1);
                break;

            case com.mm.android.direct.cspsslite.R.id.device_manager_add_device_type_layout:
                mAddDeviceTypePopWindow.dismiss();
                break;
            // Opens the side menu and marks the entry that getListPosition(3) returns as selected.
            case com.mm.android.direct.cspsslite.R.id.title_left_image:
                UIUtility.showLeftMainMenu(this);
                CCTVMainActivity.instance.setSelectedMenu(CCTVMainActivity.instance.getListPosition(3));
                break;
            case R.id.title_right_image:
                mAddDeviceTypePopWindow.showAsDropDown(view);
                break;
            // Select-all works only on local devices in the visible list. If the local section is
            // collapsed, there are none and the tap does nothing. More than ten is refused with a
            // toast, for example twelve local devices. Otherwise the state flips.
            case com.mm.android.direct.cspsslite.R.id.title_leftex_image:
                List<Device> devices2 = new ArrayList<Device>();
                for (Device device : adapter.getList()) {
                    if ((device.getId() != -2) && (device.getId() != -1)) {
                        if (!device.isFromCloud()) {
                            devices2.add(device);
                        }
                    }
                }
                if (devices2.isEmpty()) {
                    return;
                }
                if (devices2.size() > 10) {
                    showToast(R.string.dev_ouput_max);
                    return;
                }
                // Deselecting disables the export button and starts the fade animation from
                // UIUtility; selecting re-enables it and stops the animation.
                if (leftBtnEx.isSelected()) {
                    leftBtnEx.setSelected(false);
                    leftBtnEx.setBackgroundResource(R.drawable.common_nav_cancelall_n);
                    adapter.changeAllSelect(false);
                    loginBtn.setEnabled(false);
                    loginBtn.setAnimation(UIUtility.changeAlpha());
                    loginBtn.setAlpha(0.5f);
                } else {
                    leftBtnEx.setSelected(true);
                    leftBtnEx.setBackgroundResource(R.drawable.common_nav_selectall_n);
                    adapter.changeAllSelect(true);
                    loginBtn.setEnabled(true);
                    loginBtn.clearAnimation();
                    loginBtn.setAlpha(1);
                }
                break;
            // Asks for camera permission and, only when it is granted, opens the capture screen in
            // deviceScan mode with request code 121. Denying or closing the request does nothing.
            case com.mm.android.direct.cspsslite.R.id.title_rightex_image2:
                HiPermission.create(mActivity).checkSinglePermission(Manifest.permission.CAMERA, new PermissionCallback() {
                    @Override
                    public void onClose() {

                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onDeny(String permission, int position) {

                    }

                    @Override
                    public void onGuarantee(String permission, int position) {
                        Intent intent = new Intent();
                        intent.setClass(mActivity, CaptureActivity.class);
                        intent.putExtra("type", "deviceScan");
                        startActivityForResult(intent, 121);
                    }
                });
                break;
            // First tap enters device-card mode. Later taps export the checked devices, either
            // through a password screen or directly as a QR code.
            case com.mm.android.direct.cspsslite.R.id.device_manager_device_card:
                // 导出设备卡
                if (isDeviceCardMode) {
                    // The local section is reopened before collecting, so checked local rows
                    // hidden by a collapsed section are counted again.
                    mOpenLocal = true;
                    if (mOpenCloud && mOpenLocal) {
                        adapter.showAll();
                    } else if (mOpenCloud && !mOpenLocal) {
                        adapter.showCloud();
                    } else if (!mOpenCloud && mOpenLocal) {
                        adapter.showLocal();
                    } else {
                        adapter.showNothing();
                    }
                    List<Device> devices = new ArrayList<Device>();
                    for (Device device : adapter.getList()) {
                        if ((device.getId() != -2) && (device.getId() != -1)) {
                            if (device.isCheck()) {
                                devices.add(device);
                            }
                        }
                    }
                    // Nothing checked ends the tap with no message; more than ten shows the max
                    // toast and exports nothing.
                    if (devices.isEmpty()) {
                        return;
                    }

                    if (devices.size() > 10) {
                        showToast(R.string.dev_ouput_max, 0);
                        return;
                    }
                    // A final ArrayList so both dialog callbacks can capture it, and so the
                    // positive one can pass it as a single serializable extra.
                    final ArrayList<Device> allDevice = new ArrayList<Device>();
                    allDevice.addAll(devices);
                    // Confirm opens the card-password screen with the devices. The negative button
                    // builds the encoded string with DeviceModule and opens QRCodeActivity with it
                    // directly.
                    new CommonAlertDialog.Builder(mActivity).setMessage(R.string.device_manager_export_device_tips).setPositiveButton(com.mm.android.direct.cspsslite.R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialogInterface, int i) {
                            Intent intent = new Intent();
                            intent.putExtra("allDevice", allDevice);
                            intent.setClass(mActivity, DeviceManagerDeviceCardPwdActivity.class);
                            startActivity(intent);
                        }
                    }).setNegativeButton(com.mm.android.direct.cspsslite.R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialogInterface, int i) {
                            String encodeResult = "";
                            encodeResult = DeviceModule.instance().creatQRCodeString(allDevice, "");
                            Intent intent = new Intent(getActivity(), QRCodeActivity.class);
                            intent.putExtra("encodeResult", encodeResult);
                            startActivity(intent);
                        }
                    }).show();
                } else {// 进入设备卡模式
                    // Entering card mode hides search and scan and swaps in the select-all and
                    // exit buttons. It clears every check and disables export until a device is
                    // picked.
                    mSearchLayout.setVisibility(View.GONE);
                    isDeviceCardMode = true;
                    if (mScanDevices != null) {
                        mScanDevices.setVisibility(View.GONE);
                    }
                    leftBtn.setVisibility(View.INVISIBLE);
                    leftBtnEx.setVisibility(View.VISIBLE);
                    rightBtnEx.setVisibility(View.VISIBLE);
                    rightBtn.setVisibility(View.INVISIBLE);
                    titleText.setText(R.string.dev_device_card_title);
                    leftBtnEx.setSelected(false);
                    leftBtnEx.setBackgroundResource(R.drawable.common_nav_cancelall_n);
                    adapter.changeAllSelect(false);
                    adapter.notifyDataSetChanged();
                    loginBtn.setEnabled(false);
                    loginBtn.setAlpha(0.5f);
                }
                break;

            case com.mm.android.direct.cspsslite.R.id.device_manager_add_device_type_cctv:
                addDeviceByType("cctv");
                break;
            case com.mm.android.direct.cspsslite.R.id.device_manager_add_device_type_vto:
                addDeviceByType("door");
                break;
            case com.mm.android.direct.cspsslite.R.id.device_manager_add_device_type_alarm:
                addDeviceByType("alarm");
                break;
            case com.mm.android.direct.cspsslite.R.id.device_manager_add_device_type_online:
                addDeviceByType("online");
                break;
            default:
                break;
        }
    }

    /**
     * Cached child views of one row, stored as the row's tag so recycled rows skip the
     * findViewById lookups.
     */
    static class ViewHolder {
        ImageView deviceStateImg;
        ImageView deviceImage;
        TextView deviceName;
        ImageView deleteImage;
        View deviceSynchronize;
        View line;
        View root;
    }

    /**
     * Adapter that keeps a full copy of the rows (mTotalList) and a filtered view (mList) that the
     * list actually shows. Every show* method rebuilds mList from mTotalList, and getCount,
     * getItem and getView read only mList.
     */
    private class myAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private int mResouce;
        private List<Device> mList;
        private List<Device> mTotalList;

        /**
         * Copies the given list, so later edits to the caller's list have no effect until
         * setTotalList. The view starts with header rows only.
         */
        public myAdapter(Context context, int textViewResourceId, List<Device> lists) {
            mInflater = LayoutInflater.from(context);
            mResouce = textViewResourceId;
            mTotalList = new ArrayList<>();
            mList = new ArrayList<>();
            mTotalList.addAll(lists);
            showNothing();
        }

        /**
         * Replaces the full copy without changing mList; a show* call is needed before the screen
         * can change.
         */
        public void setTotalList(List<Device> lists) {
            mTotalList.clear();
            mTotalList.addAll(lists);
        }

        /**
         * Shows every row, headers included.
         */
        public void showAll() {
            mList.clear();
            mList.addAll(mTotalList);
        }

        /**
         * Keeps cloud devices and both header rows, so the collapsed local header can still be
         * tapped to reopen its section.
         */
        public void showCloud() {
            mList.clear();
            for (Device device : mTotalList) {
                if (device.isFromCloud()) {
                    mList.add(device);
                }
                if (device.getId() == -1 || device.getId() == -2) {
                    mList.add(device);
                }
            }
        }

        /**
         * Keeps rows whose isFromCloud is false.
         */
        public void showLocal() {
            mList.clear();
            for (Device device : mTotalList) {
                if (!device.isFromCloud()) {
                    mList.add(device);
                }
            }
        }

        /**
         * Keeps only the two header rows, so both sections look collapsed but can still be
         * reopened.
         */
        public void showNothing() {
            mList.clear();
            for (Device device : mTotalList) {
                if (device.getId() == -1 || device.getId() == -2) {
                    mList.add(device);
                }
            }
        }

        /**
         * Header rows are ignored; an empty list or a list of only headers counts as all selected.
         */
        public boolean isAllSelected() {
            for (Device device : mList) {
                if ((device.getId() == -1) || (device.getId() == -2)) {

                } else {
                    if (!device.isCheck()) {
                        return false;
                    }
                }
            }
            return true;
        }

        /**
         * Like isAllSelected but ignores cloud rows too, so it returns true when no local device
         * is visible.
         */
        public boolean isAllLocalDeviceSelected() {
            for (Device device : mList) {
                if ((device.getId() == -1) || (device.getId() == -2)) {

                } else {
                    if (!device.isFromCloud()) {
                        if (!device.isCheck()) {
                            return false;
                        }
                    }
                }
            }
            return true;
        }

        /**
         * Counts checked rows with a positive id in the visible list; this is the number held
         * against the ten-device cap.
         */
        public int getSelectedCount() {
            int count = 0;
            for (Device device : mList) {
                if ((device.getId() > 0)) {
                    if (device.isCheck()) {
                        count++;
                    }
                }
            }
            return count;
        }

        /**
         * Returns the live filtered list, not a copy, so callers see and change the same Device
         * objects the rows draw from.
         */
        public List<Device> getList() {
            return mList;
        }

        /**
         * Opens the local section by setting the fragment's flag and refilters through the
         * fragment's adapter field, which is this same instance. It then sets the check state of
         * every visible local row and redraws.
         */
        public void changeAllSelect(boolean select) {
            mOpenLocal = true;
            if (mOpenCloud && mOpenLocal) {
                adapter.showAll();
            } else if (mOpenCloud && !mOpenLocal) {
                adapter.showCloud();
            } else if (!mOpenCloud && mOpenLocal) {
                adapter.showLocal();
            } else {
                adapter.showNothing();
            }
            for (Device device : mList) {
                if (!device.isFromCloud()) {
                    device.setCheck(select);
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Binds one row of mList. Rows are recycled, so each branch sets the visibility, text
            // and background of the children it uses; otherwise a header row could show leftovers
            // from a device row or the other way round.
            Device device = mList.get(position);
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(mResouce, null);
                convertView.setBackgroundResource(R.color.colour_title_background_n);
                holder.root = convertView.findViewById(com.mm.android.direct.cspsslite.R.id.root);
                holder.deviceImage = (ImageView) convertView.findViewById(com.mm.android.direct.cspsslite.R.id.device_icon);
                holder.deviceName = (TextView) convertView.findViewById(com.mm.android.direct.cspsslite.R.id.device_item_desc);
                holder.deleteImage = (ImageView) convertView.findViewById(com.mm.android.direct.cspsslite.R.id.device_arrow);
                holder.deviceStateImg = (ImageView) convertView.findViewById(com.mm.android.direct.cspsslite.R.id.device_state_img);
                holder.deviceSynchronize = convertView.findViewById(com.mm.android.direct.cspsslite.R.id.device_item_local_synchronize);
                holder.line = convertView.findViewById(com.mm.logic.R.id.line);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Real device rows, with id 0 or above, get a selectable background, an arrow or check
            // box, and wider padding than the header rows.
            if (device.getId() >= 0) {
                holder.root.setPadding(getResources().getDimensionPixelSize(R.dimen.dp12), getResources().getDimensionPixelSize(R.dimen.dp8), getResources().getDimensionPixelSize(R.dimen.dp4), getResources().getDimensionPixelSize(R.dimen.dp8));
                holder.root.setBackgroundResource(R.drawable.cameralist_list_bg_selector);
                holder.deleteImage.setVisibility(View.VISIBLE);
                holder.deviceSynchronize.setVisibility(View.GONE);
                if (!device.isFromCloud()) {
                    holder.line.setVisibility(View.VISIBLE);
                    // The icon is first chosen by whether a user name is stored. For types 0 to 3
                    // the type icon set next replaces it, so the first choice stays only for other
                    // types.
                    if (device.getUserName() != null && !"".equals(device.getUserName())) {
                        holder.deviceImage.setBackgroundResource(R.drawable.devicemanager_device_select);
                    } else {
                        holder.deviceImage.setBackgroundResource(R.drawable.devicemanager_device_error_select);
                    }
                    holder.deviceImage.setVisibility(View.VISIBLE);
                    if (device.getType() == 0) {
                        holder.deviceImage.setBackgroundResource(R.drawable.common_list_livepreview_n);
                    } else if (device.getType() == 1) {
                        holder.deviceImage.setBackgroundResource(R.drawable.common_list_vto_n);
                    } else if (device.getType() == 2) {
                        holder.deviceImage.setBackgroundResource(R.drawable.common_list_alrambox_n);
                    } else if (device.getType() == 3) {
                        holder.deviceImage.setBackgroundResource(R.drawable.common_list_alrambox_n);
                    }
                    // In card mode the arrow becomes a check box that follows the device's check
                    // flag; otherwise it is the normal arrow.
                    if (isDeviceCardMode) {
                        holder.deleteImage.setImageResource(R.drawable.common_body_check_selector);
                        if (device.isCheck()) {
                            holder.deleteImage.setSelected(true);
                        } else {
                            holder.deleteImage.setSelected(false);
                        }
                    } else {
                        holder.deleteImage.setImageResource(R.drawable.devicemanager_arrow_select);
                    }
                    holder.deviceName.setText(device.getDeviceName());
                    holder.deviceName.setTextColor(Color.WHITE);
                    holder.deviceName.setTextSize(18);
                    // The local-sync badge shows only for devices marked with fromCloudLocal 1
                    // while a login password is stored.
                    String token = ProviderManager.getAccountProvider().getLoginPassword();
                    if (device.getFromCloudLocal() == 1 && !TextUtils.isEmpty(token)) {
                        holder.deviceStateImg.setVisibility(View.VISIBLE);
                        holder.deviceStateImg.setBackgroundResource(R.drawable.devicemanager_synchro_list_localdevice_n);
                    } else {
                        holder.deviceStateImg.setVisibility(View.GONE);
                    }

                } else {
                    // Cloud rows take their name from the attached cloud device and are greyed in
                    // card mode, where they cannot be checked.
                    holder.line.setVisibility(View.VISIBLE);
                    holder.deleteImage.setImageResource(R.drawable.devicemanager_arrow_select);
                    holder.deviceImage.setVisibility(View.VISIBLE);
                    holder.deviceName.setText(device.getCloudDevice().getDeviceName());
                    if (isDeviceCardMode) {
                        holder.deviceName.setTextColor(Color.GRAY);
                    } else {
                        holder.deviceName.setTextColor(Color.WHITE);
                    }
                    if (device.getType() == 0) {
                        holder.deviceImage.setBackgroundResource(R.drawable.common_list_livepreview_n);
                    } else if (device.getType() == 1) {
                        holder.deviceImage.setBackgroundResource(R.drawable.common_list_vto_n);
                    } else if (device.getType() == 2) {
                        holder.deviceImage.setBackgroundResource(R.drawable.common_list_alrambox_n);
                    } else if (device.getType() == 3) {
                        holder.deviceImage.setBackgroundResource(R.drawable.common_list_alrambox_n);
                    }
                    holder.deviceName.setTextSize(18);
                    // A shared cloud device, with isShared 1, gets the share badge.
                    if (device.getCloudDevice().getIsShared() == 1) {
                        holder.deviceStateImg.setVisibility(View.VISIBLE);
                        holder.deviceStateImg.setBackgroundResource(R.drawable.devicemanager_synchro_list_share_n);
                    } else {
                        holder.deviceStateImg.setVisibility(View.GONE);
                    }

                }
            } else if (device.getId() == -1) {
                holder.root.setPadding(getResources().getDimensionPixelSize(R.dimen.dp12), getResources().getDimensionPixelSize(R.dimen.dp4), getResources().getDimensionPixelSize(R.dimen.dp4), getResources().getDimensionPixelSize(R.dimen.dp4));
                holder.root.setBackgroundResource(R.color.colour_all_background_n);
                holder.line.setVisibility(View.GONE);
                holder.deviceImage.setVisibility(View.GONE);
                holder.deviceName.setText(R.string.cloud_device);
                holder.deviceName.setTextSize(14);
                holder.deviceName.setTextColor(getResources().getColor(com.mm.android.direct.cspsslite.R.color.white));
                holder.deleteImage.setVisibility(View.GONE);
                holder.deviceSynchronize.setVisibility(View.GONE);
                holder.deviceStateImg.setVisibility(View.GONE);

            } else if (device.getId() == -2) {
                holder.root.setPadding(getResources().getDimensionPixelSize(R.dimen.dp12), getResources().getDimensionPixelSize(R.dimen.dp4), getResources().getDimensionPixelSize(R.dimen.dp4), getResources().getDimensionPixelSize(R.dimen.dp4));
                holder.root.setBackgroundResource(R.color.colour_all_background_n);
                holder.line.setVisibility(View.GONE);
                holder.deviceImage.setVisibility(View.GONE);
                holder.deviceName.setText(R.string.local_device);
                holder.deviceName.setTextSize(14);
                holder.deviceName.setTextColor(getResources().getColor(com.mm.android.direct.cspsslite.R.color.white));
                holder.deleteImage.setVisibility(View.GONE);
                holder.deviceStateImg.setVisibility(View.GONE);
                if (OEMMoudle.instance().isNeedSynchronize()) {
                    holder.deviceSynchronize.setVisibility(View.VISIBLE);
                } else {
                    holder.deviceSynchronize.setVisibility(View.GONE);
                }
                // A new listener is set on every bind. It runs only while a login password is
                // stored, collects local devices of types 0 to 3 whose fromCloudLocal is 0, and
                // opens the sync dialog only if at least one exists.
                holder.deviceSynchronize.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String token = ProviderManager.getAccountProvider().getLoginPassword();
                        if (!TextUtils.isEmpty(token)) {
                            List<Device> mDevices = new ArrayList<Device>();
                            List<Device> devicesTempCCTV = DeviceManager.instance().getAllDevice(0);
                            for (Device device : devicesTempCCTV) {
                                if (device.getFromCloudLocal() == 0) {
                                    mDevices.add(device);
                                }
                            }
                            List<Device> devicesTempDOOR = DeviceManager.instance().getAllDevice(1);
                            for (Device device : devicesTempDOOR) {
                                if (device.getFromCloudLocal() == 0) {
                                    mDevices.add(device);
                                }
                            }
                            List<Device> devicesTempALARM = DeviceManager.instance().getAllDevice(2);
                            for (Device device : devicesTempALARM) {
                                if (device.getFromCloudLocal() == 0) {
                                    mDevices.add(device);
                                }
                            }
                            List<Device> devicesTempALARMHost = DeviceManager.instance().getAllDevice(3);
                            for (Device device : devicesTempALARMHost) {
                                if (device.getFromCloudLocal() == 0) {
                                    mDevices.add(device);
                                }
                            }
                            if (mDevices != null && mDevices.size() > 0) {
                                DeviceManagerSynchronizeFragment deviceManagerSynchronizeFragment = new DeviceManagerSynchronizeFragment();
                                deviceManagerSynchronizeFragment.show(getActivity().getSupportFragmentManager(), "deviceManagerSynchronizeFragment");
                            }
                        }
                    }
                });

            }

            return convertView;
        }
    }
}

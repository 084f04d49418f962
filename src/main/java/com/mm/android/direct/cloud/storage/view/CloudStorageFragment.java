/*
 * Shows the user's cloud-storage channels for the host door or CCTV activity as a searchable grid,
 * or else a "create cloud storage" prompt or an error view. On resume, if a login password exists
 * and the application reports its device-list query done, a background thread asks the cloud API,
 * channel by channel, which channels have a package, collects the unique purchased ones and posts
 * them to a main-thread handler that switches between the grid, new-device and error layouts.
 * Login-success and query-over events from EventBus start a second kind of thread that loops until
 * the first pass sets mFirstOver, then reloads and always posts its result. isChannelPurchasedEx
 * reports its outcome through the shared mResultCode field, which both threads read right after
 * each call. The search box filters the last loaded list by device name looked up in the local
 * device database.
 */
package com.mm.android.direct.cloud.storage.view;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cloud.db.dao.ChannelDao;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.cloud.helper.WebviewHelper;
import com.mm.android.direct.cloud.storage.adapter.GridViewAdapter;
import com.mm.android.direct.cloud.storage.bean.DeviceListBean;
import com.mm.android.direct.cloud.storage.constract.CloudStorageConstract;
import com.mm.android.direct.cloud.storage.presenter.CloudStoragePresenter;
import com.mm.android.direct.cloud.storage.ui.MyGridView;
import com.mm.android.direct.commonmodule.utility.UIUtility;
import com.mm.android.direct.door.DoorActivity;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.mobilecommon.eventbus.event.AuthErrorEvent;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.LoginSuccessEvent;
import com.mm.android.mobilecommon.eventbus.event.QueryDeviceListEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.logic.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment whose presenter type T is bound to the cloud-storage contract; initPresenter builds a
 * CloudStoragePresenter and casts it to T, and the device lists for "door" and "cctv" come from
 * that presenter.
 */
public class CloudStorageFragment<T extends CloudStorageConstract.Presenter> extends BaseMvpFragment<T> implements View.OnClickListener,
        CloudStorageConstract.View {
    private View mTitleLayout;
    private RelativeLayout mSearchLayout;
    private MyGridView mCloudStorageGV;
    private ScrollView mCloudStorageSV;

    private RelativeLayout mNewCloudStorageRL;
    private RelativeLayout mErrorRL;
    private GridViewAdapter gridViewAdapter;
    /**
     * Message codes handled by mHandler; the worker threads never touch views directly and send
     * one of these instead.
     */
    private final int UPDATE_UI = 123;
    private final int SHOW_ERROR_VIEW = 1234;
    private final int SHOW_NEW_DEVICE_VIEW = 12345;

    /**
     * Full list of purchased channels last shown in the grid, replaced only by the UPDATE_UI
     * branch; the search filter reads from it and the cancel button restores it to the adapter.
     */
    public volatile List<ChannelEntity> cloudEntityBeans = new ArrayList<>();
    /**
     * Written by every call to isChannelPurchasedEx, which resets it to -101 first; the worker
     * threads read it right after each call and abort the whole scan on -102.
     */
    private int mResultCode = -101;
    /**
     * Set true when a login-success or query-over event starts a reload; while true,
     * UpdateRunnable keeps its finished list to itself so only the event-driven
     * UpdateRunnableByMsg posts one, and that thread sets it back to false when it finishes or
     * aborts.
     */
    private boolean isReceivedLoginMsg = false;

    /**
     * Set true when onResume finds the device list not ready and when UpdateRunnable ends or
     * aborts; it is never set back to false in this class, so only the first event-driven reload
     * after creation has to wait.
     */
    private volatile boolean mFirstOver;

    private RelativeLayout mDeviceSearchNormal;
    private RelativeLayout mDeviceSearchSearch;
    private LinearLayout mDeviceSearchCancel;

    private EditText mDeviceSearchEdit;

    /**
     * The handler is bound to the Looper of the thread that constructs the fragment, so messages
     * sent from the worker threads are handled there and may change views.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_UI:
                    // Reads back the list that updateCloudDeviceInfoList stored under the "celist"
                    // key.
                    ArrayList<ChannelEntity> celist = msg.getData().getParcelableArrayList("celist");
                    if (celist != null && celist.size() > 0) {
                        mSearchLayout.setVisibility(View.VISIBLE);
                        mNewCloudStorageRL.setVisibility(View.GONE);
                        mSearchLayout.setVisibility(View.VISIBLE);
                        mCloudStorageSV.setVisibility(View.VISIBLE);
                        mErrorRL.setVisibility(View.GONE);
                        // Without an activity the adapter is not rebuilt and the one created in
                        // onResume is attached instead, while cloudEntityBeans is still replaced
                        // with the new list.
                        if (getActivity() != null) {
                            LogHelper.d("blue", "celist = " + celist.size(), null);
                            gridViewAdapter = new GridViewAdapter(getActivity(), celist);
                        }
                        cloudEntityBeans = celist;
                        mCloudStorageGV.setAdapter(gridViewAdapter);
                        gridViewAdapter.notifyDataSetChanged();
                    } else {
                        mNewCloudStorageRL.setVisibility(View.VISIBLE);
                        mSearchLayout.setVisibility(View.GONE);
                        mCloudStorageSV.setVisibility(View.GONE);
                        mErrorRL.setVisibility(View.GONE);
                    }
                    break;
                // Only the error layout stays; its reload image starts a new UpdateRunnable
                // through onClick.
                case SHOW_ERROR_VIEW:
                    mNewCloudStorageRL.setVisibility(View.GONE);
                    mCloudStorageSV.setVisibility(View.GONE);
                    mSearchLayout.setVisibility(View.GONE);
                    mErrorRL.setVisibility(View.VISIBLE);
                    break;
                case SHOW_NEW_DEVICE_VIEW:
                    mNewCloudStorageRL.setVisibility(View.VISIBLE);
                    mSearchLayout.setVisibility(View.GONE);
                    mCloudStorageSV.setVisibility(View.GONE);
                    mErrorRL.setVisibility(View.GONE);
                    break;
            }
        }
    };

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final BaseEvent event) {
        // The subscriber is already called on the main thread; the 100 ms delay and the
        // isVisible/isAdded check inside make events that arrive while the fragment is hidden or
        // detached do nothing.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isVisible() && isAdded()) {
                    if (event instanceof AuthErrorEvent) {
                        hideProgressDialog();
                    } else if (event instanceof LoginSuccessEvent) {
                        LogHelper.d("blue", "onMessageEvent login success", null);
                        // Set before the thread starts so that an UpdateRunnable still running
                        // from onResume will not post its own list over this reload.
                        isReceivedLoginMsg = true;
                        showProgressDialog(R.string.common_msg_wait, false);
                        // A login success reloads only if the device list is already queried;
                        // otherwise nothing is started here and the later QueryDeviceListEvent
                        // with the over code starts the reload.
                        if (MyApplication.getInstance().ismIsQueryDeviceListOver()) {
                            if (getActivity() instanceof DoorActivity) {
                                getChannelInfoListByMsg(mPresenter.getDeviceListBean("door"));
                            } else if (getActivity() instanceof CCTVMainActivity) {
                                getChannelInfoListByMsg(mPresenter.getDeviceListBean("cctv"));
                            }
                        }
                    } else if (event instanceof QueryDeviceListEvent) {
                        // Any other QueryDeviceListEvent code is ignored and leaves
                        // isReceivedLoginMsg and the dialog unchanged.
                        if ("CODE_QUERY_DEVICE_OVER".equals(event.getCode())) {
                            isReceivedLoginMsg = true;
                            showProgressDialog(R.string.common_msg_wait, false);
                            LogHelper.d("blue", "onMessageEvent QueryDeviceListEvent true", null);
                            if (getActivity() instanceof DoorActivity) {
                                getChannelInfoListByMsg(mPresenter.getDeviceListBean("door"));
                            } else if (getActivity() instanceof CCTVMainActivity) {
                                getChannelInfoListByMsg(mPresenter.getDeviceListBean("cctv"));
                            }
                        }
                    }
                }
            }
        }, 100);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the subscription spans the whole
        // fragment life and visibility is filtered inside onMessageEvent.
        EventBus.getDefault().register(this);
        if (getActivity() != null) {
            // Clears the keep-screen-on flag on the host window, which this screen does not need.
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(com.mm.android.direct.cspsslite.R.layout.cloud_storage_layout, container, false);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new CloudStoragePresenter(this);
    }

    @Override
    protected void initView(View view) {
        // The title and search views are bound first because onResume and onPause use mTitleLayout
        // and the search fields without null checks on the search ones.
        initTitleView(view);
        initSearchView(view);

        mNewCloudStorageRL = (RelativeLayout) view.findViewById(com.mm.android.direct.cspsslite.R.id.new_cloud_storage_rl);
        TextView mCreateCloudStorageTV = (TextView) view.findViewById(com.mm.android.direct.cspsslite.R.id.create_cloud_storage_tv);
        mCreateCloudStorageTV.setOnClickListener(this);
        TextView mWhatIsCloudStorageTV = (TextView) view.findViewById(com.mm.android.direct.cspsslite.R.id.what_is_cloud_storage_tv);
        mWhatIsCloudStorageTV.setOnClickListener(this);
        mCloudStorageSV = (ScrollView) view.findViewById(com.mm.android.direct.cspsslite.R.id.gridview_sv);
        mCloudStorageGV = (MyGridView) view.findViewById(com.mm.android.direct.cspsslite.R.id.cloud_storage_gv);
        // A transparent selector stops the grid from drawing a highlight when an item is pressed.
        mCloudStorageGV.setSelector(new ColorDrawable(Color.TRANSPARENT));

        mErrorRL = (RelativeLayout) view.findViewById(com.mm.android.direct.cspsslite.R.id.error_rl);
        ImageView mReloadImg = (ImageView) view.findViewById(com.mm.android.direct.cspsslite.R.id.reload_img);
        mReloadImg.setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mTitleLayout != null) {
            mTitleLayout.setVisibility(View.VISIBLE);
        }
        // A fresh adapter with no data is made on each resume so the search handlers always have
        // an adapter; it is only attached to the grid by the UPDATE_UI branch.
        gridViewAdapter = new GridViewAdapter(getActivity(), null);
        gridViewAdapter.notifyDataSetChanged();

        // An empty login password sends the host activity to its cloud-storage login fragment with
        // an argument chosen per host, and no device query is started.
        String token = ProviderManager.getAccountProvider().getLoginPassword();
        if (TextUtils.isEmpty(token)) {
            if (getActivity() instanceof CCTVMainActivity) {
                ((CCTVMainActivity) getActivity()).goCloudStorageLoginFragment(3);
            } else if (getActivity() instanceof DoorActivity) {
                ((DoorActivity) getActivity()).goCloudStorageLoginFragment(4);
            }
        } else {
            showProgressDialog(R.string.common_msg_wait, false);
            LogHelper.d("blue", "CloudStoragFragment onResume", null);
            // If the device list is ready the first pass starts now; if not, mFirstOver is set so
            // a later event-driven reload does not wait, and the progress dialog stays until that
            // reload hides it.
            if (MyApplication.getInstance().ismIsQueryDeviceListOver()) {
                LogHelper.d("blue", "ismIsQueryDeviceListOver true", null);
                if (getActivity() instanceof DoorActivity) {
                    getChannelInfoList(mPresenter.getDeviceListBean("door"));
                } else if (getActivity() instanceof CCTVMainActivity) {
                    getChannelInfoList(mPresenter.getDeviceListBean("cctv"));
                }
            } else {
                LogHelper.d("blue", "CloudStoragFragment onResume not get device list ", null);
                mFirstOver = true;
            }
            LogHelper.d("blue", "CloudStoragFragment onResume end", null);
        }
        // Clearing the text fires the watcher with an empty string, which sets the fresh adapter's
        // data to an empty list.
        mDeviceSearchEdit.setText("");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen puts the search bar back in its normal state and hides the keyboard;
        // the title bar is shown again in onResume.
        mDeviceSearchNormal.setVisibility(View.VISIBLE);
        mDeviceSearchSearch.setVisibility(View.GONE);
        mDeviceSearchCancel.setVisibility(View.GONE);
        mDeviceSearchEdit.setText("");
        hideSoftKeyBoard();
    }
    /**
     * Binds the title bar; the left image and right image clicks are handled in onClick, opening
     * the main menu and the order web view.
     */
    private void initTitleView(View view) {
        mTitleLayout = view.findViewById(com.mm.android.direct.cspsslite.R.id.cloud_storage_layout_title);

        ImageView left = (ImageView) view.findViewById(com.mm.android.direct.cspsslite.R.id.title_left_image);
        left.setVisibility(View.VISIBLE);
        left.setOnClickListener(this);

        TextView center = (TextView) view.findViewById(com.mm.android.direct.cspsslite.R.id.title_center);
        center.setText(com.mm.android.playmodule.R.string.fun_cloud_storage);

        ImageView mRightImg = (ImageView) view.findViewById(com.mm.android.playmodule.R.id.title_right_image);
        mRightImg.setBackgroundResource(com.mm.android.playmodule.R.drawable.cloudstorage_body_order_selector);
        mRightImg.setVisibility(View.VISIBLE);
        mRightImg.setOnClickListener(this);
    }

    private void initSearchView(View view) {
        mSearchLayout = (RelativeLayout) view.findViewById(com.mm.android.direct.cspsslite.R.id.alarm_device_search_layout);
        mDeviceSearchNormal = (RelativeLayout) view.findViewById(com.mm.android.direct.cspsslite.R.id.device_search_normal);
        // Tapping the idle search bar switches to the edit field, hides the title and empties the
        // grid until the user types.
        mDeviceSearchNormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDeviceSearchSearch.setVisibility(View.VISIBLE);
                mDeviceSearchNormal.setVisibility(View.GONE);
                mDeviceSearchCancel.setVisibility(View.VISIBLE);
                mDeviceSearchEdit.requestFocus();
                showSoftKeyBoard();

                mTitleLayout.setVisibility(View.GONE);
                gridViewAdapter.setData(new ArrayList<ChannelEntity>());
                gridViewAdapter.notifyDataSetChanged();
            }
        });

        mDeviceSearchSearch = (RelativeLayout) view.findViewById(com.mm.android.direct.cspsslite.R.id.device_search_search);

        mDeviceSearchCancel = (LinearLayout) view.findViewById(com.mm.android.direct.cspsslite.R.id.device_search_cancel);
        mDeviceSearchCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyBoard();
                // The layout is restored 100 ms after the keyboard is asked to hide, and the full
                // cloudEntityBeans list goes back into the adapter.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        mDeviceSearchNormal.setVisibility(View.VISIBLE);
                        mDeviceSearchSearch.setVisibility(View.GONE);
                        mDeviceSearchCancel.setVisibility(View.GONE);
                        mDeviceSearchEdit.setText("");
                        gridViewAdapter.setData(cloudEntityBeans);
                        gridViewAdapter.notifyDataSetChanged();
                        mTitleLayout.setVisibility(View.VISIBLE);
                    }
                }, 100);
            }
        });

        mDeviceSearchEdit = (EditText) view.findViewById(com.mm.android.direct.cspsslite.R.id.device_search_search_edit);
        mDeviceSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty query shows an empty grid, not the full list; the full list comes back
                // only through the cancel button.
                if (s.toString().equals("")) {
                    gridViewAdapter.setData(new ArrayList<ChannelEntity>());
                    gridViewAdapter.notifyDataSetChanged();
                } else {
                    // 模糊查询并显示查询结果
                    onSetSearchData(s.toString());

                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Runs on the main thread for each text change. Each channel's device is looked up by serial
     * number in the local device database and kept when its name contains the query ignoring case;
     * for example the query "cam" keeps a channel whose device is named "Front Camera", since
     * "FRONT CAMERA" contains "CAM".
     */
    private void onSetSearchData(String likeStr) {
        List<ChannelEntity> searchDataList = new ArrayList<ChannelEntity>();
        for (int i = 0; i < cloudEntityBeans.size(); i++) {
            ChannelEntity channelEntity = cloudEntityBeans.get(i);
            DeviceDao deviceDao = DeviceDao.getInstance(getContext(), ProviderManager.getAccountCustomLogicProvider().getUsername(3));
            DeviceEntity deviceEntity = deviceDao.getDeviceBySN(channelEntity.getDeviceSN());
            String deviceName = deviceEntity.getDeviceName();
            if (deviceName.toUpperCase().contains(likeStr.toUpperCase())) {
                searchDataList.add(channelEntity);
            }
        }

        // Only the adapter data changes; cloudEntityBeans keeps the full list so cancel can
        // restore it.
        if (gridViewAdapter != null) {
            gridViewAdapter.setData(searchDataList);
            gridViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * get cloud storage devices
     */
    private void getChannelInfoList(ArrayList<DeviceListBean> data) {
        // Used on resume and on reload; each call starts its own thread, and its list is posted
        // only while isReceivedLoginMsg is false.
        new Thread(new UpdateRunnable(data, this)).start();
    }

    private void getChannelInfoListByMsg(ArrayList<DeviceListBean> data) {
        // Used for login and query-over events; its thread waits for mFirstOver before scanning
        // and always posts its list.
        new Thread(new UpdateRunnableByMsg(data, this)).start();
    }

    /**
     * First-pass scan. It holds the fragment through a WeakReference and skips the work when it is
     * gone; the body itself reads and writes the enclosing fragment's fields and calls its
     * methods.
     */
    class UpdateRunnable implements Runnable {
        private WeakReference<Fragment> fragmentWeakReference;
        List<DeviceListBean> deviceListBeansTemp;

        UpdateRunnable(List<DeviceListBean> beans, Fragment fragment) {
            deviceListBeansTemp = beans;
            fragmentWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void run() {
            CloudStorageFragment frgment = (CloudStorageFragment) fragmentWeakReference.get();
            if (frgment != null) {
                try {
                    ArrayList<ChannelEntity> cloudEntityBeansTemp = new ArrayList<ChannelEntity>();

                    // Every channel of every device costs one isChannelPurchasedEx call. A
                    // purchased channel is added only once per device serial and channel number;
                    // for example, if device A lists channel 0 twice and both are purchased, the
                    // list gets one entry for it.
                    if (deviceListBeansTemp != null && deviceListBeansTemp.size() > 0) {
                        for (int i = 0; i < deviceListBeansTemp.size(); i++) {
                            List<ChannelEntity> channelEntities = deviceListBeansTemp.get(i).getChannelEntities();
                            for (ChannelEntity channelEntity : channelEntities) {
                                boolean isChannelPurchased = isChannelPurchasedEx(deviceListBeansTemp, i, channelEntity.getNum());
                                // mResultCode belongs to the fragment and holds the outcome of
                                // this check. A -102 from any channel drops the whole list and
                                // shows the error view.
                                if (mResultCode == -102) {
                                    hideProgressDialog();
                                    showErrorView();
                                    // Set before returning because the return skips the assignment
                                    // after the try block, and an event thread may be waiting on
                                    // this flag.
                                    mFirstOver = true;
                                    return;
                                } else {
                                    if (isChannelPurchased) {
                                        boolean HasAdded = false;
                                        for (ChannelEntity x : cloudEntityBeansTemp) {
                                            if (x.getNum() == channelEntity.getNum() && x.getDeviceSN().equals(channelEntity.getDeviceSN())) {
                                                HasAdded = true;
                                            }
                                        }
                                        if (!HasAdded) {
                                            cloudEntityBeansTemp.add(channelEntity);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    if (cloudEntityBeansTemp.size() > 0) {
                        LogHelper.d("blue", "UpdateRunnable isReceivedLoginMsg" + isReceivedLoginMsg, null);
                        // When an event-driven reload has begun, its thread posts the list
                        // instead, so this result is dropped; the new-device and dialog steps
                        // still run.
                        if (!isReceivedLoginMsg) {
                            updateCloudDeviceInfoList(cloudEntityBeansTemp);
                        }
                    } else {
                        // No purchased channel at all, including a null or empty device list,
                        // shows the create prompt.
                        showNewDeviceView();
                    }
                    hideProgressDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Reached whether or not the fragment was still referenced, so waiting event threads
            // always get released after the first pass unless the -102 branch already did so.
            mFirstOver = true;
        }
    }

    /**
     * Event-driven scan with the same channel checks and de-duplication as UpdateRunnable, but it
     * posts its list regardless of isReceivedLoginMsg and clears that flag when it ends or aborts.
     */
    class UpdateRunnableByMsg implements Runnable {
        private WeakReference<Fragment> fragmentWeakReference;
        List<DeviceListBean> deviceListBeansTemp;

        UpdateRunnableByMsg(List<DeviceListBean> beans, Fragment fragment) {
            deviceListBeansTemp = beans;
            fragmentWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void run() {
            CloudStorageFragment frgment = (CloudStorageFragment) fragmentWeakReference.get();

            // wait until the first query has finished
            while (!mFirstOver) {
            }
            // The fragment reference was taken before the wait, so a fragment released during the
            // wait still counts as present here.
            if (frgment != null) {
                ArrayList<ChannelEntity> cloudEntityBeansTemp = new ArrayList<ChannelEntity>();

                if (deviceListBeansTemp != null && deviceListBeansTemp.size() > 0) {
                    for (int i = 0; i < deviceListBeansTemp.size(); i++) {
                        List<ChannelEntity> channelEntities = deviceListBeansTemp.get(i).getChannelEntities();
                        for (ChannelEntity channelEntity : channelEntities) {
                            boolean isChannelPurchased = isChannelPurchasedEx(deviceListBeansTemp, i, channelEntity.getNum());
                            if (mResultCode == -102) {
                                hideProgressDialog();
                                showErrorView();
                                // Cleared on abort as well so the next UpdateRunnable can post its
                                // list again.
                                isReceivedLoginMsg = false;
                                return;
                            } else {
                                if (isChannelPurchased) {
                                    boolean HasAdded = false;
                                    for (ChannelEntity x : cloudEntityBeansTemp) {
                                        if (x.getNum() == channelEntity.getNum() && x.getDeviceSN().equals(channelEntity.getDeviceSN())) {
                                            HasAdded = true;
                                        }
                                    }
                                    if (!HasAdded) {
                                        cloudEntityBeansTemp.add(channelEntity);
                                    }
                                }
                            }
                        }
                    }
                }
                // Unlike UpdateRunnable, the list is posted without checking isReceivedLoginMsg.
                if (cloudEntityBeansTemp.size() > 0) {
                    updateCloudDeviceInfoList(cloudEntityBeansTemp);
                } else {
                    showNewDeviceView();
                }
                hideProgressDialog();
                LogHelper.d("blue", "UpdateRunnableByMsg isReceivedLoginMsg set false", null);
                isReceivedLoginMsg = false;
            }
        }
    }

    /**
     * update cloud storage devices list
     */
    private void updateCloudDeviceInfoList(ArrayList<ChannelEntity> celist) {
        // The list travels in a Bundle as a parcelable ArrayList, which is why the parameter is an
        // ArrayList and ChannelEntity must be Parcelable.
        Message msg = mHandler.obtainMessage();
        msg.what = UPDATE_UI;
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("celist", celist);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    /**
     * show network error view
     */
    private void showErrorView() {
        // Sends the error-layout switch to the handler thread from a worker thread.
        Message msg = mHandler.obtainMessage();
        msg.what = SHOW_ERROR_VIEW;
        mHandler.sendMessage(msg);
    }

    /**
     * show no cloud storage view
     */
    private void showNewDeviceView() {
        // Sends the create-prompt layout switch to the handler thread from a worker thread.
        Message msg = mHandler.obtainMessage();
        msg.what = SHOW_NEW_DEVICE_VIEW;
        mHandler.sendMessage(msg);
    }

    /**
     * Asks the cloud API for the device's package data and finds the entry whose ChannelID equals
     * channelNo. A "Package" object counts as purchased unless RemainingDays is "0"; a "Package"
     * array is walked in order, where Condition 1 returns true, Condition 2 sets -101 and goes on,
     * and Condition 0 sets -103 and also returns true. For example,
     * [{"Condition":2},{"Condition":1}] sets -101, then 20000, and returns true.
     */
    private boolean isChannelPurchasedEx(List<DeviceListBean> devicelistbeanstemp, int deviceNo, int channelNo) {
        // The channel database is opened for the user name the account provider returns for
        // argument 3; it is used only to mark purchased channels.
        ChannelDao channelDao = ChannelDao.getInstance(getContext(), ProviderManager.getAccountCustomProvider().getUsername(3));
        // a channel the reply gives no package counts as none, not as the previous channel's outcome
        mResultCode = -101;
        // One request per call, keyed only by the device serial number, so a device with four
        // channels is queried four times in one scan.
        String result = Easy4IpComponentApi.instance().GetCloudPackage(devicelistbeanstemp.get(deviceNo).deviceEntity.getSN(), 0, "");

        try {
            JSONObject obj = new JSONObject(result);
            // A reply without a Result field reads as 404 and so falls into the -102 branch like
            // any code other than 20000.
            int mErrorCode = obj.optInt("Result", 404);
            if (mErrorCode == 20000) {
                if (obj.has("Channels")) {
                    JSONArray array = obj.getJSONArray("Channels");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        int channelid = array.getJSONObject(i).optInt("ChannelID");
                        if (channelid == channelNo) {
                            if (object.optJSONObject("Package") != null) {
                                String remainDay = array.getJSONObject(i).optJSONObject("Package").optString("RemainingDays");
                                if (!"0".equals(remainDay)) {
                                    mResultCode = 20000;
                                    // The database lookup runs only for a non-negative channel id,
                                    // using the device serial number and that id.
                                    if (channelid >= 0) {
                                        ChannelEntity channelEntity = channelDao.getChannelBySNAndNum(devicelistbeanstemp.get(deviceNo).deviceEntity.getSN(), channelid);
                                        if (channelEntity != null) {
                                            // State 2 is written back through the channel DAO
                                            // before returning true; a channel missing from the
                                            // database is skipped but still counts as purchased.
                                            channelEntity.setCloudState(2);
                                            channelDao.updateChannel(channelEntity);
                                        }
                                    }
                                    return true;
                                } else {
                                    // A matching entry with "0" remaining days leaves the result
                                    // false; the loop continues over the remaining entries.
                                    mResultCode = -103;
                                }
                            } else if (object.optJSONArray("Package") != null) {
                                JSONArray packageArray = object.getJSONArray("Package");
                                for (int j = 0; j < packageArray.length(); j++) {
                                    JSONObject packageObject = packageArray.getJSONObject(j);
                                    if (packageObject.optInt("Condition") == 1) {
                                        mResultCode = 20000;
                                        if (channelid >= 0) {
                                            ChannelEntity channelEntity = channelDao.getChannelBySNAndNum(devicelistbeanstemp.get(deviceNo).deviceEntity.getSN(), channelid);
                                            if (channelEntity != null) {
                                                channelEntity.setCloudState(2);
                                                channelDao.updateChannel(channelEntity);
                                            }
                                        }
                                        return true;
                                    } else if (packageObject.optInt("Condition") == 2) {
                                        mResultCode = -101; // 没有套餐
                                    } else if (packageObject.optInt("Condition") == 0) {
                                        // Here -103 is stored and true returned, so callers see
                                        // the channel as purchased and keep scanning since the
                                        // code is not -102.
                                        mResultCode = -103;
                                        return true;
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // A successful reply without a Channels array means false for this channel,
                    // with -101.
                    mResultCode = -101; // 没有云套餐
                }
            } else {
                mResultCode = -102; // 其他错误
            }

        } catch (JSONException e) {
            // An unparseable reply is treated like a failing Result: -102, which makes both
            // callers stop and show the error view.
            mResultCode = -102;
            e.printStackTrace();
        }
        // False when no entry matched, when no package entry succeeded, or on error; mResultCode
        // then holds the last value set, which is -101 when nothing matched.
        return false;
    }

    @Override
    public void onClick(View v) {
        // The view ids come from two resource classes, matching the ones used when the click
        // listeners were attached.
        int id = v.getId();
        switch (id) {
            case com.mm.android.direct.cspsslite.R.id.title_left_image:
                UIUtility.showLeftMainMenu(this);
                break;

            case com.mm.android.playmodule.R.id.title_right_image:
                WebviewHelper.goOrderWebview(getActivity());
                break;

            case com.mm.android.direct.cspsslite.R.id.create_cloud_storage_tv:
                if (getActivity() instanceof CCTVMainActivity) {
                    ((CCTVMainActivity) getActivity()).goCreateCloudStorageFragment();
                } else if (getActivity() instanceof DoorActivity) {
                    ((DoorActivity) getActivity()).goCreateCloudStorageFragment();
                }
                break;

            case com.mm.android.direct.cspsslite.R.id.what_is_cloud_storage_tv:
                WebviewHelper.goCloudHelpWebview(getActivity());
                break;

            case com.mm.android.direct.cspsslite.R.id.reload_img:
                // Reload starts the first-pass scan again, so its result is posted only while no
                // event-driven reload has set isReceivedLoginMsg.
                showProgressDialog(R.string.common_msg_wait, false);
                if (getActivity() instanceof DoorActivity) {
                    getChannelInfoList(mPresenter.getDeviceListBean("door"));
                } else if (getActivity() instanceof CCTVMainActivity) {
                    getChannelInfoList(mPresenter.getDeviceListBean("cctv"));
                }
                break;

            default:
                break;
        }
    }
}

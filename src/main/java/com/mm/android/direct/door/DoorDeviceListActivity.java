/*
 * Shows a picker of door-device channels as a two-level tree of devices and channels, and returns
 * the tapped channel to the caller through setResult. initData and setSearchData fill three
 * parallel lists from the cloud and local device stores: mAllList holds every row, mParentList
 * only heading and device rows, and mShowList the rows the DeviceListAdapter currently draws.
 * DevcieItemClickListener expands a device by copying its channels from mAllList into mShowList
 * and collapses it by removing them, closing any other open device. The search box,
 * swipe-to-refresh through DeviceListTask, and onResume all rebuild the lists from scratch, so
 * expansion state does not survive them.
 */
package com.mm.android.direct.door;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cloud.buss.task.DeviceListTask;
import com.cloud.db.dao.ChannelDao;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.nosaas.oem.OEMMoudle;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.commonmodule.utility.UIUtility;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.direct.gdmssphone.ListElement;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.db.Channel;
import com.mm.db.ChannelManager;
import com.mm.db.Device;
import com.mm.db.DeviceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as click listener for the two search toggles, as refresh listener for the swipe layout,
 * and as the DeviceListTask callback that receives the refresh result code in deviceListResult.
 */
public class DoorDeviceListActivity extends BaseActivity implements View.OnClickListener ,SwipeRefreshLayout.OnRefreshListener, DeviceListTask.DeviceListCallBack {
    private DeviceListAdapter mAdapter;
    private ListView mListView;

    /**
     * Rows the list view draws, in display order; a subset of mAllList that grows and shrinks as
     * devices expand and collapse. clear() sets it to null, after which getCount reports 0.
     */
    private ArrayList<ListElement> mShowList = new ArrayList<ListElement>();
    /**
     * Heading and device rows only; the click handler scans it to find the device that is already
     * expanded so it can close it.
     */
    private ArrayList<ListElement> mParentList=new ArrayList<ListElement>();
    /**
     * Every row built by the last load, with each device followed by its channels; expansion looks
     * up children here by their parent id. Index 0 always holds a heading row, because both
     * loaders add a heading first.
     */
    private ArrayList<ListElement> mAllList = new ArrayList<ListElement>();
    /**
     * Negative sentinel values stored in ListElement id or parent fields: TITLE is the id of every
     * section heading, DEVICE is the parent of headings and local devices, and CLOUD is the parent
     * of cloud devices, which getView checks to show the account icon.
     */
    private static final int DEVICE = -2;
    private static final int TITLE = -4;
    private static final int CLOUD = -5;
    private LinearLayout mBtnAddDevice;
    /**
     * Row last tapped; the click handler reads it for both the channel result and the expand or
     * collapse step, and clear() resets it.
     */
    private ListElement mCurrentElement;
    /**
     * Channel ids the caller already has open, from the openChannels extra. Cloud channels are
     * tested with their 1000000 offset added, so they only match if listed in that shifted form.
     */
    private ArrayList<Integer> mOpendList = new ArrayList<Integer>();
    private String mType;
    private View mDeviceSearchNormal;
    private View mDeviceSearchSearch;
    private View mDeviceSearchCancel;
    private EditText mDeviceSearchEdit;
    private View mTitle;
    private SwipeRefreshLayout mRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before setContentView or Android throws, so the window
        // setup comes first. getViewElement runs after the first initData, and onResume then
        // rebuilds the lists again before the first frame.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.door_device_channel_list);
        getWindow().setBackgroundDrawable(null);
        mType = getIntent().getStringExtra("type");
        // Null when the caller passes no openChannels extra; every reader of mOpendList checks for
        // null before iterating.
        mOpendList = getIntent().getIntegerArrayListExtra("openChannels");
        initData();
        getViewElement();
    }

    @Override
    protected void onResume() {
        // Rebuilds the tree on every return to this screen, so devices added through
        // DoorDeviceConnectTypeActivity appear and every device starts collapsed. initSearchLayout
        // relies on the view fields set in onCreate.
        initData();
        initSearchLayout();
        if (null != mAdapter) {
            mAdapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Result code 1000 from a child screen is forwarded unchanged to this screen's caller and
        // this screen closes, whatever the request code; both add-device buttons start their child
        // with request code 8.
        if (resultCode == 1000) {
            setResult(1000, data);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        switch (id) {
            // Opening search hides the heading bar and shows the keyboard; setSearchData("")
            // leaves only the section headings until the user types.
            case R.id.device_search_normal:
                mDeviceSearchSearch.setVisibility(View.VISIBLE);
                mDeviceSearchNormal.setVisibility(View.GONE);
                mDeviceSearchCancel.setVisibility(View.VISIBLE);
                mDeviceSearchEdit.requestFocus();
                mDeviceSearchEdit.setText("");
                showInputMethod();
                setSearchData("");
                mTitle.setVisibility(View.GONE);
                break;
            case R.id.device_search_cancel:
                mDeviceSearchSearch.setVisibility(View.GONE);
                mDeviceSearchNormal.setVisibility(View.VISIBLE);
                mDeviceSearchCancel.setVisibility(View.GONE);
                // setText fires the text watcher, which runs setSearchData("") and strips the
                // lists to headings, so initData must come after it to restore the full tree.
                mDeviceSearchEdit.setText("");
                hindSoftKeyboard();
                initData();
                mAdapter.notifyDataSetChanged();
                mTitle.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the unfiltered tree in this order: optional cloud heading, cloud devices each
     * followed in mAllList by its channels, then the local heading and local devices with their
     * channels. Only headings and devices go into mShowList and mParentList, so every device
     * starts collapsed. The caller refreshes the adapter.
     */
    private void initData() {
        mShowList.clear();
        mAllList.clear();
        mParentList.clear();
        String token = ProviderManager.getAccountProvider().getLoginPassword();
        // The cloud heading is added whenever the OEM setup needs a cloud account, even with no
        // login token, in which case nothing is listed under it.
        if (OEMMoudle.instance().isNeedCloudAccount()) {
            ListElement cloudTitleEle = new ListElement(TITLE, -1, getString(com.mm.android.playmodule.R.string.cloud_device), false, true, DEVICE, null, 0,
                    false, 1, 0, -1);
            mShowList.add(cloudTitleEle);
            mAllList.add(cloudTitleEle);
            mParentList.add(cloudTitleEle);
        }
        //云数据
        if (!TextUtils.isEmpty(token)) {
            boolean mDeviceListIsRequest = getIntent().getBooleanExtra("mDeviceListIsRequest", false);
            // When the caller sets mDeviceListIsRequest to true, cloud devices are left out
            // entirely; the extra is read again on every rebuild.
            if (!mDeviceListIsRequest) {
                List<DeviceEntity> deviceEntities = DeviceDao.getInstance(DoorDeviceListActivity.this,ProviderManager.getAccountCustomProvider().getUsername(3)).getAllDeviceListWithNeed(5);
                for (DeviceEntity deviceEntitie : deviceEntities) {
                    // Cloud rows get 1000000 added to their id, and their channels use the same
                    // shifted id as parent, so expansion links them. Example: cloud device id 7
                    // becomes row id 1000007 and each of its channels carries parent 1000007.
                    ListElement deviceEle = new ListElement(deviceEntitie.getId()+1000000, -1, deviceEntitie.getDeviceName(), false, true, CLOUD, null,
                            0, false, 1, 0, -1);
                    mShowList.add(deviceEle);
                    mAllList.add(deviceEle);
                    mParentList.add(deviceEle);
                    List<ChannelEntity> channelEntities = ChannelDao.getInstance(DoorDeviceListActivity.this,ProviderManager.getAccountCustomProvider().getUsername(3)).getChannelListBySN(deviceEntitie.getSN());
                    List<ListElement> commonListElements = new ArrayList<ListElement>();
                    for (ChannelEntity channelEntitie : channelEntities) {
                        // Channel rows are built at level 1 and stored only in mAllList; the
                        // expand handler copies them into mShowList later. The selection state
                        // marks channels the caller already has open.
                        ListElement channelEle = new ListElement(channelEntitie.getId()+1000000, channelEntitie.getNum(),channelEntitie.getName(), true, false, deviceEntitie.getId()+1000000,
                                deviceEntitie.getDeviceName(), 1, false, 1, 0, -1);
                        if (isChannelSelected(channelEntitie.getId()+1000000)) {
                            channelEle.setSelectState(ListElement.SELECT_STATE.ALL_SELECTED);
                        } else {
                            channelEle.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
                        }
                        commonListElements.add(channelEle);
                    }
                    mAllList.addAll(commonListElements);
                }
            }
        }
        if (OEMMoudle.instance().isNeedCloudAccount()) {
            ListElement deviceTitleEle = new ListElement(TITLE, -1, getString(com.mm.android.playmodule.R.string.local_device), false, true, DEVICE, null, 0,
                    false, 1, 0, -1);
            mShowList.add(deviceTitleEle);
            mAllList.add(deviceTitleEle);
            mParentList.add(deviceTitleEle);
        } else {
            ListElement deviceTitleEle = new ListElement(TITLE, -1, getString(com.mm.android.playmodule.R.string.fun_device), false, true, DEVICE, null, 0,
                    false, 1, 0, -1);
            mShowList.add(deviceTitleEle);
            mAllList.add(deviceTitleEle);
            mParentList.add(deviceTitleEle);
        }
        List<Device> devices = DeviceManager.instance().getAllDevice(1);
        for (Device device : devices) {
            ListElement deviceEle = new ListElement(device.getId(), -1, device.getDeviceName(), false, true, DEVICE, null, 0, false, 1, 0, -1);
            mShowList.add(deviceEle);
            mAllList.add(deviceEle);
            mParentList.add(deviceEle);
            List<Channel> channels = ChannelManager.instance().getChannelsByDid(device.getId());
            // A local device with no channels gets one default channel written to the channel
            // store, then the list is read back so the device has a row to tap. This changes
            // stored data, not just the view.
            if (channels.size() <= 0) {
                ChannelManager.instance().updateChannelNames(device.getId(), new String[]{"Channel 01"});
                channels = ChannelManager.instance().getChannelsByDid(device.getId());
            }
            List<ListElement> commonListElements = new ArrayList<ListElement>();
            for (Channel channel : channels) {
                ListElement channelEle = new ListElement(channel.getId(), channel.getNum(), channel.getName(), true, false, device.getId(), device.getDeviceName(),
                        1, false, 1, 0, -1);
                if (isChannelSelected(channel.getId())) {
                    channelEle.setSelectState(ListElement.SELECT_STATE.ALL_SELECTED);
                } else {
                    channelEle.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
                }
                // Local channels whose preview number is not -1 are left out of the tree; cloud
                // channels pass no such test.
                int previewno = channel.getPreviewNo();
                if (-1 == previewno) {
                    commonListElements.add(channelEle);

                }
            }
            mAllList.addAll(commonListElements);
        }
    }

    /**
     * Rebuilds the three lists with only devices whose names match likeStr, laid out the same way
     * as initData. An empty string instead shows just the headings through setClearData, which
     * refreshes the adapter itself; on the other path the caller must call notifyDataSetChanged.
     */
    private void setSearchData(String likeStr) {
        if ("".equals(likeStr)) {
            setClearData();
        } else {
            mShowList.clear();
            mAllList.clear();
            mParentList.clear();
            if (OEMMoudle.instance().isNeedCloudAccount()) {
                ListElement cloudTitleEle = new ListElement(TITLE, -1, getString(com.mm.android.playmodule.R.string.cloud_device), false, true, DEVICE, null, 0, false, 1, 0, -1);
                mShowList.add(cloudTitleEle);
                mAllList.add(cloudTitleEle);
                mParentList.add(cloudTitleEle);
            }
            String token = ProviderManager.getAccountProvider().getLoginPassword();
            //云数据
            if (!TextUtils.isEmpty(token) && !getIntent().getBooleanExtra("mDeviceListIsRequest", false)) {
                // Only devices are filtered by name in the store; their channels are loaded
                // unfiltered, so a matching device shows all of its channels.
                List<DeviceEntity> deviceEntities = DeviceDao.getInstance(this,ProviderManager.getAccountCustomProvider().getUsername(3)).getDoorDeviceListLikeName(likeStr);
                for (DeviceEntity deviceEntitie : deviceEntities) {
                    ListElement deviceEle = new ListElement(deviceEntitie.getId()+1000000, -1, deviceEntitie.getDeviceName(), false, true, CLOUD, null,
                            0, false, 1, 0, -1);
                    mShowList.add(deviceEle);
                    mAllList.add(deviceEle);
                    mParentList.add(deviceEle);
                    List<ChannelEntity> channelEntities = ChannelDao.getInstance(this,ProviderManager.getAccountCustomProvider().getUsername(3)).getChannelListBySN(deviceEntitie.getSN());
                    List<ListElement> commonListElements = new ArrayList<ListElement>();
                    for (ChannelEntity channelEntitie : channelEntities) {
                        ListElement channelEle = new ListElement(channelEntitie.getId()+1000000, channelEntitie.getNum(),channelEntitie.getName(), true, false, deviceEntitie.getId()+1000000,
                                deviceEntitie.getDeviceName(), 1, false, 1, 0, -1);
                        if (isChannelSelected(channelEntitie.getId()+1000000)) {
                            channelEle.setSelectState(ListElement.SELECT_STATE.ALL_SELECTED);
                        } else {
                            channelEle.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
                        }
                        commonListElements.add(channelEle);
                    }
                    mAllList.addAll(commonListElements);
                }
            }
            if (OEMMoudle.instance().isNeedCloudAccount()) {
                ListElement deviceTitleEle = new ListElement(TITLE, -1, getString(com.mm.android.playmodule.R.string.local_device), false, true, DEVICE, null, 0, false, 1, 0, -1);
                mShowList.add(deviceTitleEle);
                mAllList.add(deviceTitleEle);
                mParentList.add(deviceTitleEle);
            } else {
                ListElement deviceTitleEle = new ListElement(TITLE, -1, getString(com.mm.android.playmodule.R.string.fun_device), false, true, DEVICE, null, 0, false, 1, 0, -1);
                mShowList.add(deviceTitleEle);
                mAllList.add(deviceTitleEle);
                mParentList.add(deviceTitleEle);
            }

            //本地设备
            List<Device> devices = DeviceManager.instance().getDeviceByLike(likeStr, 1);
            // Local devices are filtered by name too; their channels again come unfiltered apart
            // from the preview-number rule below.
            for (Device device : devices) {
                ListElement deviceEle = new ListElement(device.getId(), -1, device.getDeviceName(), false, true, DEVICE, null, 0, false, 1, 0, -1);
                mShowList.add(deviceEle);
                mAllList.add(deviceEle);
                mParentList.add(deviceEle);
                List<Channel> channels = ChannelManager.instance().getChannelsByDid(device.getId());
                if (channels.size() <= 0) {
                    ChannelManager.instance().updateChannelNames(device.getId(), new String[]{"channel1"});
                    channels = ChannelManager.instance().getChannelsByDid(device.getId());
                }
                List<ListElement> commonListElements = new ArrayList<ListElement>();
                for (Channel channel : channels) {
                    ListElement channelEle = new ListElement(channel.getId(), channel.getNum(), channel.getName(), true, false, device.getId(), device.getDeviceName(),
                            1, false, 1, 0, -1);
                    if (isChannelSelected(channel.getId())) {
                        channelEle.setSelectState(ListElement.SELECT_STATE.ALL_SELECTED);
                    } else {
                        channelEle.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
                    }
                    int previewno = channel.getPreviewNo();
                    if (-1 == previewno) {
                        commonListElements.add(channelEle);

                    }
                }
                mAllList.addAll(commonListElements);
            }
        }
    }

    /**
     * Leaves only heading rows in all three lists, so an empty search box shows no devices. Unlike
     * initData, the cloud heading here also needs a non-empty login token. It calls
     * notifyDataSetChanged itself, so mAdapter must already exist.
     */
    private void setClearData() {
        mShowList.clear();
        mAllList.clear();
        mParentList.clear();
        String token = ProviderManager.getAccountProvider().getLoginPassword();
        if (!TextUtils.isEmpty(token)) {
            if (OEMMoudle.instance().isNeedCloudAccount()) {
                ListElement cloudTitleEle = new ListElement(TITLE, -1, getString(com.mm.android.playmodule.R.string.cloud_device), false, true, DEVICE, null, 0, false, 1, 0, -1);
                mShowList.add(cloudTitleEle);
                mAllList.add(cloudTitleEle);
                mParentList.add(cloudTitleEle);
            }
        }
        ListElement deviceTitleEle;
        if (OEMMoudle.instance().isNeedCloudAccount()) {
            deviceTitleEle = new ListElement(TITLE, -1, getString(com.mm.android.playmodule.R.string.local_device), false, true, DEVICE, null, 0, false, 1, 0, -1);
        } else {
            deviceTitleEle = new ListElement(TITLE, -1, getString(com.mm.android.playmodule.R.string.fun_device), false, true, DEVICE, null, 0, false, 1, 0, -1);
        }
        mShowList.add(deviceTitleEle);
        mAllList.add(deviceTitleEle);
        mParentList.add(deviceTitleEle);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Finds views and wires listeners; must run before onResume, whose initSearchLayout and
     * adapter refresh use the fields set here. The title-bar add icon and the add-device row both
     * open DoorDeviceConnectTypeActivity with request code 8.
     */
    private void getViewElement() {
        mTitle = findViewById(R.id.dev_tree_title);
        ImageView title_left = (ImageView) findViewById(R.id.title_left_image);
        title_left.setBackgroundResource(R.drawable.title_btn_back);
        title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hindSoftKeyboard();
                finish();
            }
        });
        ((TextView) findViewById(R.id.title_center)).setText(com.mm.android.playmodule.R.string.common_dev_list);
        ImageView title_right = (ImageView) findViewById(com.mm.android.playmodule.R.id.title_right_image);
        title_right.setBackgroundResource(com.mm.android.playmodule.R.drawable.title_add_btn);
        title_right.setVisibility(View.VISIBLE);
        title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(DoorDeviceListActivity.this, DoorDeviceConnectTypeActivity.class);
                startActivityForResult(intent, 8);
            }
        });
        mListView = (ListView) findViewById(R.id.list_tree);
        mAdapter = new DeviceListAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new DevcieItemClickListener());
        mBtnAddDevice = (LinearLayout) findViewById(R.id.add_device);
        mBtnAddDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(DoorDeviceListActivity.this, DoorDeviceConnectTypeActivity.class);
                startActivityForResult(intent, 8);
            }
        });

        mDeviceSearchNormal = findViewById(R.id.device_search_normal);
        mDeviceSearchNormal.setOnClickListener(this);
        mDeviceSearchSearch = findViewById(R.id.device_search_search);
        mDeviceSearchCancel = findViewById(R.id.device_search_cancel);
        mDeviceSearchCancel.setOnClickListener(this);
        mDeviceSearchEdit = (EditText) findViewById(R.id.device_search_search_edit);
        mDeviceSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke rebuilds the lists from the stores with the new text, so any
                // expanded device collapses while typing.
                setSearchData(s.toString());
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.door_device_channel_list_refresh_layout);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.holo_blue_light);
        mRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        mRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_orange_light);
        // Pull-to-refresh, which reloads the cloud list, is enabled only when the OEM setup uses
        // cloud accounts and a login token exists; this is checked once, when the views are set
        // up.
        mRefreshLayout.setEnabled(OEMMoudle.instance().isNeedCloudAccount() && !TextUtils.isEmpty(ProviderManager.getAccountProvider().getLoginPassword()));
    }

    /**
     * Returns the search bar to its closed state and hides the keyboard; the list itself is
     * rebuilt separately by the caller.
     */
    private void initSearchLayout() {
        mDeviceSearchSearch.setVisibility(View.GONE);
        mDeviceSearchNormal.setVisibility(View.VISIBLE);
        mDeviceSearchCancel.setVisibility(View.GONE);
        mTitle.setVisibility(View.VISIBLE);
        hindSoftKeyboard();
    }

    /**
     * Draws mShowList rows; getItem and getItemId return placeholders, so the click listener reads
     * mShowList by position instead of asking the adapter.
     */
    private class DeviceListAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public DeviceListAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        public int getCount() {
            // mShowList is null only after clear() has run just before finish.
            return mShowList == null ? 0 : mShowList.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        private int mCollapseIcon = com.mm.android.playmodule.R.drawable.cameralist_rightopen_select;
        private int mExpandIcon = com.mm.android.playmodule.R.drawable.cameralist_downopen_select;
        private int mChannelIcon = com.mm.android.playmodule.R.drawable.common_list_channel_n;
        private int mSelectedIcon = com.mm.android.playmodule.R.drawable.common_body_check_h;
        private int mHalfSelectedIcon = com.mm.android.playmodule.R.drawable.cameralist_body_checkhalf_n;
        private int mUnSelectedIcon = com.mm.android.playmodule.R.drawable.common_body_check_n;

        /**
         * A recycled view may have been styled for any row kind, so each property the branches
         * below change (visibility, padding, text size and colour, background) is set again on
         * every call.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = this.mInflater.inflate(R.layout.device_item, null);

                holder = new ViewHolder();

                holder.maginIcon = ((ImageView) convertView.findViewById(R.id.device_magin));
                holder.leftIcon = ((ImageView) convertView.findViewById(R.id.device_icon));
                holder.title = ((TextView) convertView.findViewById(R.id.device_item_desc));
                holder.checkIcon = ((ImageView) convertView.findViewById(R.id.device_arrow));
                holder.titleEx = ((TextView) convertView.findViewById(R.id.device_item_desc_ex));
                holder.rootView = convertView.findViewById(R.id.root);
                holder.line = convertView.findViewById(com.mm.logic.R.id.line);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ListElement l = (ListElement) mShowList.get(position);
            holder.line.setVisibility(View.GONE);

            holder.title.setText(l.getName());
            holder.maginIcon.setVisibility(View.GONE);
            holder.leftIcon.setVisibility(View.VISIBLE);
            holder.leftIcon.setPadding(0, holder.leftIcon.getPaddingTop(), 0, holder.leftIcon.getPaddingBottom());
            holder.checkIcon.setVisibility(View.VISIBLE);
            holder.title.setTextColor(getResources().getColorStateList(com.mm.android.playmodule.R.color.camerlist_text_selector));
            holder.titleEx.setVisibility(View.GONE);

            int topPadding = getResources().getDimensionPixelOffset(com.mm.android.playmodule.R.dimen.device_item_top_padding);
            int leftPadding = getResources().getDimensionPixelOffset(com.mm.android.playmodule.R.dimen.device_item_left_padding);
            // Heading rows: no icons, white 14sp text indented by half the left padding,
            // transparent background and no row padding.
            if (l.getId() == TITLE) {
                holder.leftIcon.setVisibility(View.GONE);
                holder.maginIcon.setVisibility(View.GONE);
                holder.title.setText(l.getName());
                holder.title.setTextColor(0xFFFFFFFF);
                holder.title.setTextSize(14.0f);
                holder.title.setPadding(leftPadding / 2, 0, 0, 0);
                holder.checkIcon.setVisibility(View.GONE);
                holder.rootView.setBackgroundResource(com.mm.android.playmodule.R.drawable.cameralist_list_transparent_selector);
                convertView.setPadding(0, 0, 0, 0);
            } else {
                holder.title.setPadding(0, 0, 0, 0);
                holder.title.setTextSize(18.0f);
                holder.rootView.setBackgroundResource(com.mm.android.playmodule.R.drawable.cameralist_list_bg_selector);
                // Device rows show the expand or collapse arrow according to isExpanded; only
                // cloud devices, whose parent is CLOUD, show the account icon.
                if (!l.isMhasParent()) {
                    holder.checkIcon.setVisibility(View.GONE);
                    holder.maginIcon.setVisibility(View.VISIBLE);
                    if (l.isExpanded()) {
                        holder.maginIcon.setBackgroundResource(mExpandIcon);
                    } else {
                        holder.maginIcon.setBackgroundResource(mCollapseIcon);
                    }
                    if (l.getParent() == CLOUD) {
                        holder.leftIcon.setVisibility(View.VISIBLE);
                        holder.leftIcon.setBackgroundResource(com.mm.android.playmodule.R.drawable.common_body_list_account_n);
                    } else {
                        holder.leftIcon.setVisibility(View.GONE);
                    }
                } else {
                    // Channel rows show the channel icon. When the favourite flag is 1 the owning
                    // device is looked up by channel id and its name shown as a second line, which
                    // stays hidden if no device is found.
                    holder.checkIcon.setVisibility(View.GONE);
                    holder.maginIcon.setVisibility(View.GONE);
                    holder.leftIcon.setBackgroundResource(mChannelIcon);
                    if (l.getIsFavorite() == 1) {
                        Device device = DeviceManager.instance().getDeviceByChannelID(l.getId());
                        if (device != null) {
                            holder.titleEx.setVisibility(View.VISIBLE);
                            holder.titleEx.setText(device.getDeviceName());
                        }
                    }
                }
                switch (l.getSelectState()) {
                    case ALL_SELECTED:
                        holder.checkIcon.setBackgroundResource(mSelectedIcon);
                        break;
                    case HALF_SELECTED:
                        holder.checkIcon.setBackgroundResource(mHalfSelectedIcon);
                        break;
                    case NO_SELECTED:
                        holder.checkIcon.setBackgroundResource(mUnSelectedIcon);
                        break;
                    default:
                        holder.checkIcon.setBackgroundResource(mUnSelectedIcon);
                }
            }
            return convertView;

        }
    }

    /**
     * Linear scan of mOpendList; a null or empty list means nothing is selected. Each Integer is
     * unboxed for the comparison, so values compare by number. Example: with openChannels [3,
     * 1000012], local channel 3 and cloud channel 12, passed as 1000012, count as selected.
     */
    private boolean isChannelSelected(int channelId) {
        boolean result = false;
        if (null != mOpendList && mOpendList.size() > 0) {
            for (Integer item : mOpendList) {
                if (item == channelId) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Caches one row's child views in the row's tag so getView skips findViewById on recycled
     * rows.
     */
    class ViewHolder {
        View rootView;
        ImageView maginIcon;
        ImageView leftIcon;
        TextView title;
        TextView titleEx;
        ImageView checkIcon;
        View line;
    }

    class DevcieItemClickListener implements AdapterView.OnItemClickListener {
        DevcieItemClickListener() {
        }

        /**
         * Ignores rapid repeat taps and heading rows. A channel tap returns that channel unless it
         * is already open; a device tap toggles it and, when another device was open, collapses
         * that one so only one device's channels are listed.
         */
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (!UIUtility.isFastDoubleClick()) {
                mCurrentElement = (ListElement) mShowList.get(position);
                if (mCurrentElement.getId() == TITLE) {
                    return;
                }
                //在刷新 mShowList 之前获取当前展开的父级元素
                ListElement pre = null;
                // Takes the first expanded row; since every expand closes the previous device,
                // normally at most one matches. This must run before the toggle below, which would
                // otherwise find the tapped device itself.
                for (ListElement le : mParentList) {
                    if (le.isExpanded()) {
                        pre = le;
                        break;
                    }
                }
                if (!mCurrentElement.isMhasChild()) {//channel
                    // An already-open channel shows a dialog and the screen stays open instead of
                    // returning it.
                    if (null != mOpendList && mOpendList.size() > 0) {
                        for (Integer item : mOpendList) {
                            if (item == mCurrentElement.getId()) {
                                new CommonAlertDialog.Builder(DoorDeviceListActivity.this)
                                        .setMessage(com.mm.android.playmodule.R.string.preview_chn_already_open).setCancelable(false)
                                        .setPositiveButton(R.string.common_confirm, null).show();
                                return;
                            }
                        }
                    }
                    hindSoftKeyboard();
                    // The caller gets the channel id, with the 1000000 offset for cloud channels,
                    // plus its number, name and device name. clear() then drops the lists before
                    // finish.
                    Intent data = new Intent();
                    data.putExtra("channelId", mCurrentElement.getId());
                    data.putExtra("channelNum", mCurrentElement.getNum());
                    data.putExtra("channelName", mCurrentElement.getName());
                    data.putExtra("deviceName", mCurrentElement.getParentName());
                    setResult(RESULT_OK, data);
                    clear();
                    finish();

                } else {// need expand or close
                    // Collapsing removes the rows after the device whose level is deeper than its
                    // own, stopping at the next row of equal or lower level. Example: a device at
                    // position 2 with channels at 3 and 4 and the next device at 5 loses rows 3
                    // and 4.
                    if (mCurrentElement.isExpanded()) {
                        mCurrentElement.setExpanded(false);
                        int pos = position;
                        ArrayList<ListElement> temp = new ArrayList<ListElement>();
                        for (pos = pos + 1; (pos < mShowList.size()) && mCurrentElement.getLevel() < ((ListElement) mShowList.get(pos)).getLevel(); ++pos) {
                            temp.add((ListElement) mShowList.get(pos));
                        }
                        mShowList.removeAll(temp);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        mCurrentElement.setExpanded(true);
                        int level = mCurrentElement.getLevel() + 1;
                        int pos;
                        // Walks mAllList backwards and inserts each child at position + 1, so
                        // earlier children end up above later ones in their stored order. Example:
                        // channels A, B, C found as C, then B, then A give rows A, B, C. Children
                        // match by parent id and equal favourite flag and get level + 1 so a later
                        // collapse finds them; index 0 is skipped, which is always a heading.
                        for (pos = mAllList.size() - 1; pos > 0; --pos) {
                            int isFav = mCurrentElement.getIsFavorite();
                            if ((mCurrentElement.getId() == ((ListElement) mAllList.get(pos)).getParent()) && ((((ListElement) mAllList.get(pos)).getIsFavorite() == isFav))) {
                                ((ListElement) mAllList.get(pos)).setLevel(level);
                                ((ListElement) mAllList.get(pos)).setExpanded(false);
                                mShowList.add(position + 1, (ListElement) mAllList.get(pos));
                            }
                        }
                    }
                    //收起之前展开的父级节点，只保留一个展开
                    if (pre != null
                            && pre.isExpanded()
                            && !pre.isMhasParent()
                            && !mCurrentElement.isMhasParent()
                            && pre != mCurrentElement) {
                        // The earlier device is located with indexOf in mShowList as it stands
                        // after the insert above, so its index stays correct even when the new
                        // channels went in before it.
                        pre.setExpanded(false);
                        int index = mShowList.indexOf(pre);
                        int pos = index + 1;
                        ArrayList<ListElement> da = new ArrayList<ListElement>();
                        for (; pos < mShowList.size() && pre.getLevel() < mShowList.get(pos).getLevel(); ++pos) {
                            da.add(mShowList.get(pos));
                        }
                        mShowList.removeAll(da);
                    }
                    //扩展完成后定位
                    for (ListElement element : mShowList) {
                        // Positions the list at the tapped device's row, which may have moved up
                        // when an earlier device above it collapsed.
                        if (mCurrentElement == element) {
                            mListView.setSelection(mShowList.indexOf(element));
                            break;
                        }
                    }
                    mAdapter.notifyDataSetInvalidated();
                }
            }
        }
    }

    /**
     * Empties and nulls all three lists and drops the tapped row before the screen finishes;
     * getCount then reports 0, so a last redraw shows nothing. Any later call that touches the
     * lists, such as initData, needs them non-null, so this must only run right before finish.
     */
    private void clear() {
        if (null != mShowList) {
            mShowList.clear();
            mShowList = null;
            if (null != mAdapter) {
                mAdapter.notifyDataSetChanged();
            }
        }
        if (null != mAllList) {
            mAllList.clear();
            mAllList = null;
        }
        if (null != mParentList) {
            mParentList.clear();
            mParentList = null;
        }
        mCurrentElement = null;
        // Only asks the runtime to collect; it may do nothing.
        System.gc();
    }

    @Override
    public void onRefresh() {
        String userAddress = ProviderManager.getAccountCustomProvider().getUsername(3);
        String userLoginToken = ProviderManager.getAccountProvider().getLoginPassword();
        LogHelper.i("info", userAddress, null);
        new DeviceListTask(DoorDeviceListActivity.this,userAddress,userLoginToken,DoorDeviceListActivity.this).execute("");
    }


    @Override
    public void deviceListResult(int result) {
        // Skipped once the screen is finishing, since clear() may already have nulled the lists.
        if (isFinishing()) {
            return;
        }
        mRefreshLayout.setRefreshing(false);
        switch (result) {
            // On 20000 the search text is cleared first, because setText runs the watcher, which
            // strips the list to headings, and initData then rebuilds the full tree from the
            // refreshed store. 40004 and 40005 end the refresh with no message; any other code
            // shows the failure toast.
            case 20000:
                mDeviceSearchEdit.setText("");
                initData();
                mAdapter.notifyDataSetChanged();
                break;
            case 40004:
            case 40005:
                break;
            default:
                showToast(com.mm.android.playmodule.R.string.cloud_device_list_refresh_fail_toast, Toast.LENGTH_SHORT);
                break;
        }
    }
}

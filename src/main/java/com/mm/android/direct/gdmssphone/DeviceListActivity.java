/*
 * Shows a tree of channels under favourite groups, cloud-account devices and local devices, and
 * hands the picked channel or channels back to the calling screen. initData, or setSearchData
 * while searching, fills mAllList with every title, parent and channel row, mParentList with the
 * titles and parents, and mShowList with the rows on screen, which gain a parent's channels when
 * it is expanded. Taps either expand a parent or pick a channel. Checkbox toggles go through
 * upDateChannelState, which keeps parents and every copy of a channel in step. The type and source
 * extras choose single or multi pick and where the result goes.
 */
package com.mm.android.direct.gdmssphone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.mm.android.direct.cctv.devicemanager.view.DeviceTypeActivity;
import com.mm.android.direct.commonmodule.utility.UIUtility;
import com.mm.android.direct.gdmssphone.ListElement.SELECT_STATE;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.db.Channel;
import com.mm.db.ChannelManager;
import com.mm.db.DBHelper;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.db.Group;
import com.mm.db.GroupManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Also acts as the pull-to-refresh listener and the DeviceListTask callback: onRefresh starts the
 * task and the task reports back through deviceListResult.
 */
public class DeviceListActivity extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener, DeviceListTask.DeviceListCallBack {

    /**
     * Rows currently displayed, in display order; MyAdapter reads it by position and the click
     * listener inserts or removes a parent's children here. clear() sets it to null, which
     * getCount and deviceListResult both check for.
     */
    private ArrayList<ListElement> mShowList = new ArrayList<ListElement>();
    /**
     * Title and parent rows only, added in the same order as in mShowList; used to find the
     * expanded parent before a tap and to look up a child's parent by id and favourite flag.
     */
    private ArrayList<ListElement> mParentList = new ArrayList<ListElement>();
    /**
     * Values expected in the type extra; only TYPE_MULTI is compared, so any other value, or none,
     * gives single-pick behaviour.
     */
    public static final String TYPE_SINGLE = "singleopen";
    public static final String TYPE_MULTI = "multiopen";
    /**
     * Values expected in the source extra. Live keeps zero channels and the add button; live and
     * emap return a tapped channel at once; playback and playpitcure go through DateActivity
     * first.
     */
    public static final String SOURCE_LIVE = "live";
    public static final String SOURCE_PLAYBACK = "playback";
    public static final String SOURCE_EMAP = "emap";
    public static final String SOURCE_DOOR = "door";
    public static final String SOURCE_PLAYPITCURE = "playpitcure";
    /**
     * Request code for the device-type screen, checked first in onActivityResult.
     */
    private static final int ADDDEVICELOCAL = 100;
    /**
     * Result code from the add-device flow: with back_device_list set to "true" the list is
     * rebuilt, otherwise the result is passed on to this screen's caller.
     */
    public static final int RESULT_STARTPREVIEW = 101;
    private MyAdapter mAdapter;
    private ListView mListView;
    private OnClickListener mCBoxClickListener;
    /** 传入数据中打开的监控点 */
    private ArrayList<Integer> mOpendList;
    /** 传入的类型 */
    private String mType;
    /**  传入的来源 */
    private String mSource;

    /**  标题 */
    private static final int TITLE = -4;
    /**  设备 */
    private static final int DEVICE = -2;
    /** 分组 **/
    private static final int GROUP = -3;
    /**
     * Passed when building cloud device rows where local device rows pass DEVICE; getView compares
     * getParent() against it to show the account icon.
     */
    private static final int CLOUD = -5;
    /**
     * Every row of the current tree, titles, parents and children, in build order; the source for
     * expanding, counting and selection. Children are found by matching getParent() to a parent's
     * id together with getIsFavorite(), so a group and a device with the same id keep separate
     * children.
     */
    private ArrayList<ListElement> mAllList = new ArrayList<ListElement>();
    /**
     * Row last tapped in the list; onActivityResult reads its channel data when DateActivity
     * returns.
     */
    private ListElement mCurrentElement;

    private View mTitle;
    private SwipeRefreshLayout mRefreshLayout;
    /**  设备搜索框 */
    private View mDeviceSearchNormal;
    /**  设备搜索框 */
    private View mDeviceSearchSearch;
    /**  设备搜索框 */
    private View mDeviceSearchCancel;
    /**  设备搜索框 */
    private EditText mDeviceSearchEdit;
    /**
     * Set on the first tap of the start-preview button so that only that tap can return the
     * selection.
     */
    private boolean mHasStartPreview = false;
    private LinearLayout mBtnAddDevice, mBtnStartPreview;
    private TextView mTextStartPreview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.device_channel_list);
        getWindow().setBackgroundDrawable(null);
        // Extras are read before initData because it checks mSource to keep zero channels and
        // mOpendList to set each row's first state.
        mOpendList = this.getIntent().getIntegerArrayListExtra("openChannels");
        mType = this.getIntent().getStringExtra("type");
        mSource = this.getIntent().getStringExtra("source");
        initData();
        // Views are set up after the data, so getSelectedChannels already sees the opened channels
        // when the start button's enabled state is decided.
        getViewElement();
    }

    /**
     * Resets the search bar first and only then rebuilds the full tree, so any list built while
     * the search text was cleared is replaced by current database contents; the adapter exists
     * because onCreate made it.
     */
    protected void onResume() {
        initSearchLayout();
        initData();
        mAdapter.notifyDataSetChanged();
        super.onResume();
    }

    /**
     * Empties and drops all three lists and the tapped row before the activity finishes. The
     * adapter is told after mShowList becomes null, so getCount reports 0 and nothing is drawn
     * from the emptied rows.
     */
    private void clear() {
        if (mShowList != null) {
            mShowList.clear();
            mShowList = null;
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
        if (mAllList != null) {
            mAllList.clear();
            mAllList = null;
        }
        if (mParentList != null) {
            mParentList.clear();
            mParentList = null;
        }
        mCurrentElement = null;
		System.gc();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from the add-device screen. With a null data Intent neither this branch nor the
        // next one runs.
        if (requestCode == ADDDEVICELOCAL && data != null) {
            // 从添加设备界面返回
            if (resultCode == RESULT_STARTPREVIEW) {
                String isBackDeviceList = data.getStringExtra("back_device_list");
                if (isBackDeviceList != null && isBackDeviceList.equals("true")) {
                    initData();
                    mAdapter.notifyDataSetChanged();
                }else {
                    // Any other answer forwards the add-device result to this screen's caller with
                    // result code 1, the same code the start-preview button uses, and closes.
                    setResult(1, data);
                    clear();
                    finish();
                }
            }else if(resultCode == Activity.RESULT_OK){
                initData();
                mAdapter.notifyDataSetChanged();
            }
        }else if (resultCode == Activity.RESULT_OK && data != null) {
            Device device = DeviceManager.instance().getDeviceByChannelID(mCurrentElement.getId());
            // Playback type 1 is used when no local device owns the channel id.
            int subType = 1;
            if(device != null){
                subType = device.getPlaybackType();
            }
            data.putExtra("subType", subType);
            data.putExtra("channelId", mCurrentElement.getId());
            data.putExtra("channelNum", mCurrentElement.getNum());
            data.putExtra("channelName", mCurrentElement.getName());
            data.putExtra("deviceName", mCurrentElement.getParentName());
            setResult(RESULT_OK, data);
            clear();
            finish();
        }
    }

    /**
     * Rebuilds all three lists from the databases in the order favourites, cloud devices, local
     * devices. It does not notify the adapter, so each caller does. Each channel row starts
     * ALL_SELECTED when its id is in mOpendList, and each parent's state is then derived from its
     * children.
     */
    private void initData() {
        // The login token decides whether cloud rows are built at all; a null or empty token skips
        // them.
        String token = ProviderManager.getAccountProvider().getLoginPassword();

        mShowList.clear();
        mAllList.clear();
        mParentList.clear();
        // The favourites title goes first, so index 0 of mAllList is a title row and the expand
        // loop, which stops before index 0, misses no child.
        ListElement favTitleEle = new ListElement(TITLE, -1, this.getString(R.string.fun_favorite), false, true, DEVICE, null, 0, false,1,0,-1);
        mShowList.add(favTitleEle);
        mAllList.add(favTitleEle);
        mParentList.add(favTitleEle);
        // Groups are read for the current account, named by the same getUsername(3) value the
        // cloud DAOs use.
        List<Group> groups = GroupManager.instance().getAllGroups(this, ProviderManager.getAccountCustomProvider().getUsername(3));
        for (Group group : groups) {
            // A group can hold both cloud and local channels; cloud ones sit in its channel map
            // under ids of 1000000 or more.
            List<ChannelEntity> cloudChannelList = onGetCloudFavChannels(group);
            List<Channel> channels = GroupManager.instance().getChannels(group);
            // Groups with neither kind of channel get no row.
            if (channels.size() <= 0 && cloudChannelList.size() <= 0) {
                continue;
            }
            ListElement groupElement = new ListElement(group.getGroupId(), -1, group.getGroupName(), false, true, GROUP, null, 0, false,1,1,group.getGroupId());
            mShowList.add(groupElement);
            mAllList.add(groupElement);
            mParentList.add(groupElement);
            boolean hasChild = false;

            // Cloud favourites need a token. Their ids get the same 1000000 offset as cloud
            // channel rows under cloud devices, so a favourite and its device copy share an id for
            // refreshSameChannel, while a cloud and a local channel with equal database ids stay
            // apart.
            if(!TextUtils.isEmpty(token)) {
                for (ChannelEntity channelEntity : cloudChannelList) {
                    ListElement cloudChannelEle = new ListElement(channelEntity.getId()+1000000, channelEntity.getNum(),
                            channelEntity.getName(),
                            true, false, group.getGroupId(), group.getGroupName(), 1, false,1,1,group.getGroupId());
                    if (isChannelSelected(cloudChannelEle.getId())) {
                        cloudChannelEle.setSelectState(SELECT_STATE.ALL_SELECTED);
                    } else {
                        cloudChannelEle.setSelectState(SELECT_STATE.NO_SELECTED);
                    }
                    mAllList.add(cloudChannelEle);
                    hasChild = true;
                }
            }
            // Group children go only into mAllList; they reach the screen when the group row is
            // expanded.
            for (Channel channel : channels) {
                ListElement channelEle = new ListElement(channel.getId(), channel.getNum(), channel.getName(), true, false,
                        group.getGroupId(), group.getGroupName(), 1, false,1,1,group.getGroupId());
                if (isChannelSelected(channel.getId())) {
                    channelEle.setSelectState(SELECT_STATE.ALL_SELECTED);
                } else {
                    channelEle.setSelectState(SELECT_STATE.NO_SELECTED);
                }
                // A preview number other than -1 marks a zero channel. It is listed only for the
                // live source, with previewNum set, so counting and selection can treat it apart
                // from ordinary channels.
                int previewno = channel.getPreviewNo();
                if (previewno != -1) {
                    if (SOURCE_LIVE.equals(mSource)) {
                        channelEle.setPreviewNum(previewno);
                        mAllList.add(channelEle);
                        hasChild = true;
                    }
                } else {
                    mAllList.add(channelEle);
                    hasChild = true;
                }
            }
            // If every channel was left out, for example only zero channels outside live mode and
            // no token, the group row is taken back out of all three lists.
            if (!hasChild) {
                mShowList.remove(groupElement);
                mAllList.remove(groupElement);
                mParentList.remove(groupElement);
            }
            // The group's box reflects its children; group rows are checked with favourite flag 1,
            // device rows with 0.
            groupElement.setSelectState(getParentSelectedState(group.getGroupId(),1));
        }


        // The cloud title appears whenever the cloud-account setting is on, even with no token and
        // so no cloud devices under it.
        if (OEMMoudle.instance().isNeedCloudAccount()) {
            ListElement cloudTitleEle = new ListElement(TITLE, -1,
                    this.getString(R.string.cloud_device), false, true, DEVICE, null, 0, false,1,0,-1);
            mShowList.add(cloudTitleEle);
            mAllList.add(cloudTitleEle);
            mParentList.add(cloudTitleEle);
        }

        if (!TextUtils.isEmpty(token)) {
            // When the caller sets the mDeviceListIsRequest extra, no cloud devices are listed.
            boolean mDeviceListIsRequest = getIntent().getBooleanExtra("mDeviceListIsRequest",false);
            if (!mDeviceListIsRequest) {
                List<DeviceEntity> deviceEntities = DeviceDao.getInstance(this, ProviderManager.getAccountCustomProvider().getUsername(3)).getDeviceList();
                for (DeviceEntity deviceEntity : deviceEntities) {
                    ListElement deviceEle = new ListElement(deviceEntity.getId()+1000000, -1, deviceEntity.getDeviceName(), false, true, CLOUD, null, 0, false,1,0,-1);
                    mShowList.add(deviceEle);
                    mAllList.add(deviceEle);
                    mParentList.add(deviceEle);
                    // Cloud channels are tied to their device by serial number; their rows name
                    // the offset device id as parent, matching the device row's id.
                    List<ChannelEntity> channelEntities = ChannelDao.getInstance(this, ProviderManager.getAccountCustomProvider().getUsername(3)).getChannelListBySN(deviceEntity.getSN());
                    List<ListElement> commonListElements = new ArrayList<ListElement>();
                    for (ChannelEntity channelEntity : channelEntities) {
                        ListElement channelEle = new ListElement(channelEntity.getId()+1000000, channelEntity.getNum(), channelEntity.getName(), true, false,
                                deviceEntity.getId()+1000000, deviceEntity.getDeviceName(), 1, false,1,0,-1);
                        if (isChannelSelected(channelEntity.getId()+1000000)) {
                            channelEle.setSelectState(SELECT_STATE.ALL_SELECTED);
                        } else {
                            channelEle.setSelectState(SELECT_STATE.NO_SELECTED);
                        }
                        commonListElements.add(channelEle);
                    }
                    mAllList.addAll(commonListElements);
                    deviceEle.setSelectState(getParentSelectedState(deviceEntity.getId()+1000000, 0));
                }
            }
        }

        // The local section's title wording depends on whether a cloud section is shown above it.
        if (OEMMoudle.instance().isNeedCloudAccount()) {
            ListElement deviceTitleEle = new ListElement(TITLE, -1,
                    this.getString(R.string.local_device), false, true, DEVICE,
                    null,0, false,1,0,-1);
            mShowList.add(deviceTitleEle);
            mAllList.add(deviceTitleEle);
            mParentList.add(deviceTitleEle);
        }else {
            ListElement deviceTitleEle = new ListElement(TITLE, -1,
                    this.getString(R.string.fun_device), false, true, DEVICE,
                    null,0, false,1,0,-1);
            mShowList.add(deviceTitleEle);
            mAllList.add(deviceTitleEle);
            mParentList.add(deviceTitleEle);
        }

        // Local devices are listed whatever the token; each device row is followed in mAllList by
        // its channels.
        List<Device> devices = DeviceManager.instance().getAllDevice(0);
        for (Device device : devices) {
            ListElement deviceEle = new ListElement(device.getId(), -1,
                    device.getDeviceName(), false, true, DEVICE, null,
                    0, false,1,0,-1);
            mShowList.add(deviceEle);
            mAllList.add(deviceEle);
            mParentList.add(deviceEle);
            List<Channel> channels = ChannelManager.instance().getChannelsByDid(device.getId());
            List<ListElement> commonListElements = new ArrayList<ListElement>();
            for (Channel channel : channels) {
                ListElement channelEle = new ListElement(channel.getId(), channel.getNum(),
                        channel.getName(), true, false, device.getId(),
                        device.getDeviceName(), 1, false,1,0,-1);
                if (isChannelSelected(channel.getId())) {
                    channelEle.setSelectState(SELECT_STATE.ALL_SELECTED);
                } else {
                    channelEle.setSelectState(SELECT_STATE.NO_SELECTED);
                }
                // Zero channels (live only) go straight into mAllList while ordinary channels are
                // gathered and appended after the loop, so a device's zero channels come first
                // when it is expanded. E.g. channels A, B, C with only B a zero channel give rows
                // B, A, C.
                int previewno = channel.getPreviewNo();
                if (previewno != -1) {
                    if (SOURCE_LIVE.equals(mSource)) {
                        channelEle.setPreviewNum(previewno);
                        mAllList.add(channelEle);
                    }
                } else {
                    commonListElements.add(channelEle);
                }
            }
            mAllList.addAll(commonListElements);
            deviceEle.setSelectState(getParentSelectedState(
                    device.getId(), 0));
        }
    }

    /**
     * @param likeStr like字符串
     */
    private void setSearchData(String likeStr) {
        // An empty filter shows only the section titles; setClearData notifies the adapter itself.
        if ("".equals(likeStr)) {
            setClearData();
            return;
        }
        mShowList.clear();
        mAllList.clear();
        mParentList.clear();

        String token = ProviderManager.getAccountProvider().getLoginPassword();
        // In search results the cloud section depends on the token (its devices, as in initData,
        // also on mDeviceListIsRequest), and there is no favorites section.
        if (!TextUtils.isEmpty(token)) {
            ListElement cloudTitleEle = new ListElement(TITLE, -1,
                    this.getString(R.string.cloud_device), false, true, DEVICE,
                    null, 0, false,1,0,-1);
            mShowList.add(cloudTitleEle);
            mAllList.add(cloudTitleEle);
            mParentList.add(cloudTitleEle);
            List<DeviceEntity> deviceEntities = getIntent().getBooleanExtra("mDeviceListIsRequest", false) ? new ArrayList<DeviceEntity>()
                    : DeviceDao.getInstance(this, ProviderManager.getAccountCustomProvider().getUsername(3)).getDeviceListLikeName(likeStr);
            for (DeviceEntity deviceEntity : deviceEntities) {
                ListElement deviceEle = new ListElement(deviceEntity.getId()+1000000, -1, deviceEntity.getDeviceName(), false, true, CLOUD, null, 0, false,1,0,-1);
                mShowList.add(deviceEle);
                mAllList.add(deviceEle);
                mParentList.add(deviceEle);
                // Channels are not filtered: every channel of a matching device is listed,
                // whatever its name.
                List<ChannelEntity> channelEntities = ChannelDao.getInstance(this, ProviderManager.getAccountCustomProvider().getUsername(3)).getChannelListBySN(deviceEntity.getSN());
                List<ListElement> commonListElements = new ArrayList<ListElement>();
                for (ChannelEntity channelEntity : channelEntities) {
                    ListElement channelEle = new ListElement(channelEntity.getId()+1000000, channelEntity.getNum(), channelEntity.getName(), true, false,
                            deviceEntity.getId()+1000000, deviceEntity.getDeviceName(), 1, false,1,0,-1);
                    if (isChannelSelected(channelEntity.getId()+1000000)) {
                        channelEle.setSelectState(SELECT_STATE.ALL_SELECTED);
                    } else {
                        channelEle.setSelectState(SELECT_STATE.NO_SELECTED);
                    }
                    commonListElements.add(channelEle);
                }
                mAllList.addAll(commonListElements);
                deviceEle.setSelectState(getParentSelectedState(deviceEntity.getId()+1000000, 0));
            }

        }

        if (OEMMoudle.instance().isNeedCloudAccount()) {
            ListElement deviceTitleEle = new ListElement(TITLE, -1,
                    this.getString(R.string.local_device), false, true, DEVICE,
                    null,0, false,1,0,-1);
            mShowList.add(deviceTitleEle);
            mAllList.add(deviceTitleEle);
            mParentList.add(deviceTitleEle);
        }else {
            ListElement deviceTitleEle = new ListElement(TITLE, -1,
                    this.getString(R.string.fun_device), false, true, DEVICE,
                    null,0, false,1,0,-1);
            mShowList.add(deviceTitleEle);
            mAllList.add(deviceTitleEle);
            mParentList.add(deviceTitleEle);
        }

        // Local devices are matched by name the same way; their channel rows, zero-channel order
        // and states are built as in initData.
        List<Device> devices = DeviceManager.instance().getDeviceByLike(likeStr, 0);
        for (Device device : devices) {
            ListElement deviceEle = new ListElement(device.getId(), -1,
                    device.getDeviceName(), false, true, DEVICE, null,
                    0, false,1,0,-1);
            mShowList.add(deviceEle);
            mAllList.add(deviceEle);
            mParentList.add(deviceEle);
            List<Channel> channels = ChannelManager.instance().getChannelsByDid(device.getId());
            List<ListElement> commonListElements = new ArrayList<ListElement>();
            for (Channel channel : channels) {
                ListElement channelEle = new ListElement(channel.getId(), channel.getNum(),
                        channel.getName(), true, false, device.getId(),
                        device.getDeviceName(), 1, false,1,0,-1);
                if (isChannelSelected(channel.getId())) {
                    channelEle.setSelectState(SELECT_STATE.ALL_SELECTED);
                } else {
                    channelEle.setSelectState(SELECT_STATE.NO_SELECTED);
                }
                int previewno = channel.getPreviewNo();
                if (previewno != -1) {
                    if (SOURCE_LIVE.equals(mSource)) {
                        channelEle.setPreviewNum(previewno);
                        mAllList.add(channelEle);
                    }
                } else {
                    commonListElements.add(channelEle);
                }
            }
            mAllList.addAll(commonListElements);
            deviceEle.setSelectState(getParentSelectedState(
                    device.getId(), 0));
        }
    }

    /**
     * 功能描述：清空数据
     */
    private void setClearData() {
        mShowList.clear();
        mAllList.clear();
        mParentList.clear();

        String token = ProviderManager.getAccountProvider().getLoginPassword();
        // Here the cloud title needs both a token and the cloud-account setting.
        if(!TextUtils.isEmpty(token)&& OEMMoudle.instance().isNeedCloudAccount()) {
            ListElement cloudTitleEle = new ListElement(TITLE, -1,
                    this.getString(R.string.cloud_device), false, true, DEVICE, null, 0, false,1,0,-1);
            mShowList.add(cloudTitleEle);
            mAllList.add(cloudTitleEle);
            mParentList.add(cloudTitleEle);
        }

        ListElement deviceTitleEle ;
        if (OEMMoudle.instance().isNeedCloudAccount()) {
            deviceTitleEle = new ListElement(TITLE, -1,
                    this.getString(R.string.local_device), false, true, DEVICE,
                    null,0, false,1,0,-1);

        }else {
            deviceTitleEle = new ListElement(TITLE, -1,
                    this.getString(R.string.fun_device), false, true, DEVICE,
                    null,0, false,1,0,-1);

        }
        mShowList.add(deviceTitleEle);
        mAllList.add(deviceTitleEle);
        mParentList.add(deviceTitleEle);

        mAdapter.notifyDataSetChanged();
    }

    /**
     * Collects a group's cloud favourites: map keys of 1000000 or more are offset cloud ids, so
     * key 1000042 looks up cloud channel 42. Lower keys are local and skipped, and ids with no
     * stored channel are dropped, so the result may be empty.
     */
    private List<ChannelEntity> onGetCloudFavChannels(Group group) {
        List<ChannelEntity> cloudChannelList = new ArrayList<>();
        for (Map.Entry<Integer, String> entry : group.getChannelMap().entrySet()) {
            int channelId = entry.getKey();
            if(channelId >= 1000000 ){
                ChannelDao channelDao = ChannelDao.getInstance(this,ProviderManager.getAccountCustomProvider().getUsername(3));
                ChannelEntity channelEntity = channelDao.getChannelEntityById(channelId-1000000);
                if(channelEntity != null) cloudChannelList.add(channelEntity);
            }
        }
        return cloudChannelList;
    }

    /**
     * 功能描述：初始化控件及本Activity中的相关函数
     */
    private void getViewElement() {
        mTitle = findViewById(R.id.dev_tree_title);
        ImageView title_left = (ImageView) findViewById(com.mm.android.direct.cspsslite.R.id.title_left_image);
        title_left.setBackgroundResource(R.drawable.title_btn_back);
        title_left.setVisibility(View.INVISIBLE);

        findViewById(com.mm.android.direct.cspsslite.R.id.title_left_image).setVisibility(View.GONE);
        TextView title = (TextView) findViewById(com.mm.android.direct.cspsslite.R.id.title_center);
        title.setText(R.string.common_dev_list);
        ImageView title_right = (ImageView) findViewById(com.mm.android.playmodule.R.id.title_right_image);
        title_right.setBackgroundResource(R.drawable.title_add_btn);
        mListView = (ListView) findViewById(R.id.list_tree);
        mAdapter = new MyAdapter(this);
        mListView.setAdapter(mAdapter);
        /**
         * 子项点击
         */
        mListView.setOnItemClickListener(new DevcieItemClickListener());

        title_left.setVisibility(View.VISIBLE);
        // The back button hides the keyboard and closes without setting a result.
        title_left.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                hindSoftKeyboard();
                finish();

            }
        });
        title_right.setVisibility(View.VISIBLE);
        // The add button opens the device-type screen under ADDDEVICELOCAL, the same as
        // addLocalDevice; it is hidden unless the source is live.
        title_right.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(DeviceListActivity.this,
                        DeviceTypeActivity.class);
                startActivityForResult(intent, ADDDEVICELOCAL);
                overridePendingTransition(R.anim.activity_right,
                        R.anim.activity_left);
            }
        });
        if (!SOURCE_LIVE.equals(mSource)) {
            title_right.setVisibility(View.INVISIBLE);
        }
        mBtnAddDevice = (LinearLayout) findViewById(R.id.add_parent);
        mBtnStartPreview = (LinearLayout) findViewById(R.id.start_parent);
        mTextStartPreview = (TextView) findViewById(R.id.start_preview);
        // The count comes from the rows initData built, so a multi pick opened with no channels
        // starts with the start button disabled.
        int channelNum = getSelectedChannels().size();
        String text = getString(R.string.dev_start_preview);
        mTextStartPreview.setText(text);
        // Only multi pick shows the start button. The two buttons then share the row, so each
        // inner side gets 5dp instead of 10dp; at density 2 that is 10px instead of 20px.
        if (mType != null && mType.equals(TYPE_MULTI)) {
            mBtnStartPreview.setVisibility(View.VISIBLE);
            mBtnAddDevice.setPadding(dp2Px(10), dp2Px(12), dp2Px(5),
                    dp2Px(12));
            mBtnStartPreview.setPadding(dp2Px(5), dp2Px(12),
                    dp2Px(10), dp2Px(12));
            if (channelNum == 0) {
                mBtnStartPreview.setEnabled(false);
                mBtnStartPreview.setAlpha(0.5f);
            }
        } else {
            mBtnAddDevice.setPadding(dp2Px(10), dp2Px(12), dp2Px(10),
                    dp2Px(12));
        }

        mBtnAddDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                addLocalDevice();
            }
        });

        mBtnStartPreview.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Returns the distinct selected channel ids as gIds with result code 1. The flag
                // is set on the first tap and not reset here, so later taps do nothing.
                if (!mHasStartPreview) {
                    mHasStartPreview = true;
                    ArrayList<Integer> channelIDs = getSelectedChannels();
                    int len = channelIDs.size();
                    if (len == 0) {
                        mHasStartPreview = true;
                    } else {
                        Intent mResult = new Intent();
                        mResult.putIntegerArrayListExtra("gIds", channelIDs);
                        setResult(1, mResult);
                        clear();
                        finish();
                    }
                }
            }
        });

        mDeviceSearchNormal = findViewById(R.id.device_search_normal);
        // Opening search hides the title, shows the edit box and keyboard, and cuts the tree down
        // to the section titles until text is typed.
        mDeviceSearchNormal.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDeviceSearchSearch.setVisibility(View.VISIBLE);
                mTitle.setVisibility(View.GONE);
                mDeviceSearchNormal.setVisibility(View.GONE);
                mDeviceSearchCancel.setVisibility(View.VISIBLE);
                mDeviceSearchEdit.requestFocus();
                showInputMethod();
                setSearchData("");
                mAdapter.notifyDataSetChanged();
                updateConfirnText();
            }
        });
        // These views are found after the open-search listener was set; that listener reads them
        // only when tapped, by which time they are assigned.
        mDeviceSearchSearch = findViewById(R.id.device_search_search);
        mDeviceSearchCancel = findViewById(R.id.device_search_cancel);
        // Cancelling clears the text and rebuilds the full tree with initData; updateConfirnText
        // then recounts the selection from the new rows.
        mDeviceSearchCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDeviceSearchSearch.setVisibility(View.GONE);
                mTitle.setVisibility(View.VISIBLE);
                mDeviceSearchNormal.setVisibility(View.VISIBLE);
                mDeviceSearchCancel.setVisibility(View.GONE);
                mDeviceSearchEdit.setText("");
                hindSoftKeyboard();
                initData();
                mAdapter.notifyDataSetChanged();
                updateConfirnText();
            }
        });
        mDeviceSearchEdit = (EditText) findViewById(R.id.device_search_search_edit);
        // Each text change rebuilds the lists from the databases with the current text as filter.
        // Selection states come again from mOpendList, so boxes ticked in the previous rows do not
        // carry over.
        mDeviceSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                setSearchData(s.toString());
                mAdapter.notifyDataSetChanged();
                updateConfirnText();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.device_channel_list_refresh_layout);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.holo_blue_light);
        mRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        mRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_orange_light);
        // Pull-to-refresh is on only when the cloud-account setting is on and a token is present,
        // since onRefresh sends the account's username and token to DeviceListTask.
        mRefreshLayout.setEnabled(OEMMoudle.instance().isNeedCloudAccount() && !TextUtils.isEmpty(ProviderManager.getAccountProvider().getLoginPassword()));

    }

    /**
     * Puts the search bar back in its closed state as the cancel button does, but leaves
     * rebuilding the list to the caller.
     */
    private void initSearchLayout() {
        mDeviceSearchSearch.setVisibility(View.GONE);
        mDeviceSearchNormal.setVisibility(View.VISIBLE);
        mDeviceSearchCancel.setVisibility(View.GONE);
        mTitle.setVisibility(View.VISIBLE);
        mDeviceSearchEdit.setText("");
        hindSoftKeyboard();
    }

    /**
     * Converts dp to pixels, rounding to the nearest pixel: at density 1.5, 5dp gives 7.5 + 0.5 =
     * 8px; at density 2, 10dp gives 20px.
     */
    private int dp2Px(float dp) {
        float scale = getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Opens the device-type screen; its answer comes back in onActivityResult under
     * ADDDEVICELOCAL.
     */
    private void addLocalDevice() {
        Intent intent = new Intent();
        intent.setClass(DeviceListActivity.this, DeviceTypeActivity.class);
        startActivityForResult(intent, ADDDEVICELOCAL);
        overridePendingTransition(R.anim.activity_right,
                R.anim.activity_left);
    }

    /* (non-Javadoc)
     * @see android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener#onRefresh()
     */
    @Override
    public void onRefresh() {
        // Starts a background device-list request for the account; its outcome arrives in
        // deviceListResult, which also stops the spinner.
        String userAddress = ProviderManager.getAccountCustomProvider().getUsername(3);
        String userLoginToken = ProviderManager.getAccountProvider().getLoginPassword();
        LogHelper.i("info", userAddress, null);
        new DeviceListTask(this, userAddress,
                userLoginToken, this).execute("");
    }

    @Override
    public void deviceListResult(int result) {
        // The refresh task reports back asynchronously. Once the activity is finishing or its lists
        // are cleared (onDestroy, e.g. on rotation), the result is ignored.
        if(isFinishing() || mShowList == null){
            return;
        }
        // The spinner stops for every result code, success or not.
        mRefreshLayout.setRefreshing(false);
        // Code 20000 is handled as success: the search text is cleared, the tree is rebuilt from
        // the updated tables, then a CheckMessageEvent and a DMSSCommonEvent with
        // LIST_REFRESH_ACTION are posted on EventBus.
        if(result == 20000) {
            mDeviceSearchEdit.setText("");
            initData();
            mAdapter.notifyDataSetChanged();
            EventBus.getDefault().post(new CheckMessageEvent("checkShare"));
            DMSSCommonEvent commonEvent = new DMSSCommonEvent(DMSSCommonEvent.LIST_REFRESH_ACTION);
            EventBus.getDefault().post(commonEvent);
        }else if(result != 40004 && result != 40005){
            showToast(R.string.cloud_device_list_refresh_fail_toast,Toast.LENGTH_SHORT);
        }
    }

    @Override
    protected void onDestroy() {
        // The shared database helper is let go (the database stays open for other threads) before the lists are dropped.
        DBHelper.instance().close();
        clear();
        super.onDestroy();
		System.gc();
    }

    /**
     * Holds a row's child views, stored as the row's tag, so a recycled row is rebound without
     * looking them up again.
     */
    class ViewHolder {
        ImageView maginIcon;
        ImageView leftIcon;
        TextView title;
        TextView titleEx;
        View line;
        ImageView checkIcon;
        View rootView;
    }

    /**
     * 设备列表Adapter
     *
     */
    private class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        /**
         * 图标index
         */
        private int mExpandIcon = R.drawable.cameralist_downopen_select;
        private int mCollapseIcon = R.drawable.cameralist_rightopen_select;
        private int mChannelIcon = R.drawable.common_list_channel_n;
        /** 全部选中图标 */
        private int mSelectedIcon = R.drawable.common_body_check_h;
        /**
         * Shown on a parent whose ordinary children are only partly selected.
         */
        private int mHalfSelectedIcon = R.drawable.cameralist_body_checkhalf_n;
        private int mUnSelectedIcon = R.drawable.common_body_check_n;

        public MyAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Reports 0 once clear() has dropped the list.
            return mShowList == null ? 0 : mShowList.size();
        }

        @Override
        public Object getItem(int position) {
            // Not used by this screen; the click listener reads mShowList by position itself.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A row is inflated only when there is none to recycle; a recycled row brings its
            // holder in the tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.device_item,null);
                holder = new ViewHolder();
                holder.maginIcon = (ImageView) convertView.findViewById(R.id.device_magin);
                holder.leftIcon = (ImageView) convertView.findViewById(R.id.device_icon);
                holder.title = (TextView) convertView.findViewById(R.id.device_item_desc);
                holder.checkIcon = (ImageView) convertView.findViewById(R.id.device_arrow);
                holder.titleEx = (TextView) convertView.findViewById(R.id.device_item_desc_ex);
                holder.line = convertView.findViewById(R.id.line);
                holder.rootView = convertView.findViewById(R.id.root);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ListElement element = mShowList.get(position);

            // Each bound row is first reset to the default look, since a recycled view may last
            // have shown a title, parent or channel.
            holder.line.setVisibility(View.GONE);
            holder.title.setText(element.getName());
            // A new listener per bind ties the checkbox to this position's element, because the
            // same view may later show another row.
            mCBoxClickListener = new CBoxClickListener(element);
            holder.checkIcon.setOnClickListener(mCBoxClickListener);
            holder.maginIcon.setVisibility(View.GONE);
            holder.leftIcon.setVisibility(View.VISIBLE);
            holder.leftIcon.setPadding(0, holder.leftIcon.getPaddingTop(), 0, holder.leftIcon.getPaddingBottom());
            holder.checkIcon.setVisibility(View.VISIBLE);
            holder.title.setTextColor(getResources().getColorStateList(R.color.camerlist_text_selector));
            holder.titleEx.setVisibility(View.GONE);
            getResources().getDimensionPixelOffset(R.dimen.device_item_top_padding);
            int leftPadding = (int) getResources().getDimensionPixelOffset(R.dimen.device_item_left_padding);
            // Title rows have no icons, no checkbox and no row padding, with smaller white text.
            if(element.getId() == TITLE) {
                holder.leftIcon.setVisibility(View.GONE);
                holder.maginIcon.setVisibility(View.GONE);
                holder.title.setText(element.getName());
                holder.title.setTextColor(Color.WHITE);
                holder.title.setTextSize(14f);
                holder.title.setPadding(leftPadding/2, 0, 0, 0);
                holder.checkIcon.setVisibility(View.GONE);
                holder.rootView.setBackgroundResource(R.drawable.cameralist_list_transparent_selector);
                convertView.setPadding(0, 0, 0, 0);
            }else {
                holder.title.setPadding(0, 0, 0, 0);
                holder.title.setTextSize(18f);
                holder.rootView.setBackgroundResource(R.drawable.cameralist_list_bg_selector);
                // Parent rows: the checkbox shows only in multi pick, and the arrow follows the
                // row's expanded state.
                if (!element.isMhasParent()) {
                    if (mType != null && mType.equals(TYPE_MULTI)) {
                        holder.checkIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.checkIcon.setVisibility(View.GONE);
                    }
                    holder.maginIcon.setVisibility(View.VISIBLE);
                    if (element.isExpanded()) {
                        holder.maginIcon.setBackgroundResource(mExpandIcon);
                    } else {
                        holder.maginIcon.setBackgroundResource(mCollapseIcon);
                    }
                    if (element.getParent() == CLOUD) {
                        holder.leftIcon.setVisibility(View.VISIBLE);
                        holder.leftIcon.setBackgroundResource(R.drawable.common_body_list_account_n);
                    } else {
                        holder.leftIcon.setVisibility(View.GONE);
                    }
                } else {
                    if (mType != null && mType.equals(TYPE_MULTI)) {
                        holder.checkIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.checkIcon.setVisibility(View.GONE);
                    }
                    holder.maginIcon.setVisibility(View.GONE);
                    holder.leftIcon.setBackgroundResource(mChannelIcon);
                    // Channels inside favourite groups also show their device name: for ids of
                    // 1000000 or more it is found through the cloud tables by serial number,
                    // otherwise through the local device that owns the channel.
                    if (element.getIsFavorite() == 1) {
                        if (element.getId() >= 1000000) {
                            ChannelDao channelDao = ChannelDao.getInstance(DeviceListActivity.this,ProviderManager.getAccountCustomProvider().getUsername(3));
                            ChannelEntity channelEntity = channelDao.getChannelEntityById(element.getId() - 1000000);
                            if(channelEntity != null) {
                                DeviceDao deviceDao = DeviceDao.getInstance(DeviceListActivity.this,ProviderManager.getAccountCustomProvider().getUsername(3));
                                DeviceEntity deviceEntity = deviceDao.getDeviceBySN(channelEntity.getDeviceSN());
                                if(deviceEntity != null){
                                    holder.titleEx.setVisibility(View.VISIBLE);
                                    holder.titleEx.setText(deviceEntity.getDeviceName());
                                }
                            }
                            holder.leftIcon.setVisibility(View.VISIBLE);
                            holder.leftIcon.setBackgroundResource(R.drawable.common_body_list_account_n);
                        } else {
                            Device device = DeviceManager.instance().getDeviceByChannelID(element.getId());
                            if (device != null) {
                                holder.titleEx.setVisibility(View.VISIBLE);
                                holder.titleEx.setText(device.getDeviceName());
                            }
                            holder.leftIcon.setVisibility(View.GONE);
                        }
                    }
                }
                // The checkbox picture follows the row's select state; this class sets HALF only
                // on parent rows.
                switch (element.getSelectState()) {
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
                        break;
                }

            }

            return convertView;
        }
    }

    /**
     * 树形列表点击监听
     *
     */
    class DevcieItemClickListener implements AdapterView.OnItemClickListener {
        /**
         * Tapping a channel picks it (single) or toggles it (multi); tapping a parent expands or
         * collapses it and closes another expanded top-level row.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Repeated taps inside the fast-double-click window are dropped.
            if (UIUtility.isFastDoubleClick()) {
                return;
            }
            // Positions map straight to mShowList because the adapter draws that list.
            mCurrentElement = mShowList.get(position);
            if(mCurrentElement.getId() == TITLE) {

                return;
            }
            // Remembers the first expanded row before this tap changes anything, for the collapse
            // further down.
            ListElement pre = null;
            for (ListElement parentElement : mParentList) {
                if (parentElement.isExpanded()) {
                    pre = parentElement;
                    break;
                }
            }

            if (!mCurrentElement.isMhasChild()) {
                if (mType != null && mType.equals(TYPE_MULTI)) {
                    upDateChannelState(mCurrentElement);
                    return;
                }
                // In single pick, a channel already open in the caller is refused with a dialog;
                // the emap source words it as already bound.
                for (Integer opendId : mOpendList) {
                    if (opendId == mCurrentElement.getId()) {
                        int resId = R.string.preview_chn_already_open;
                        if (SOURCE_EMAP.equals(mSource)) {
                            resId = R.string.emap_chn_already_bind;
                        }
                        new CommonAlertDialog.Builder(DeviceListActivity.this)
                                .setMessage(resId)
                                .setCancelable(false)
                                .setPositiveButton(R.string.common_confirm, null)
                                .show();
                        return;
                    }
                }
                // For a zero channel, if any zero channel the channel manager links to this id is
                // already open, the tap is silently ignored.
                if (mCurrentElement.previewNum != -1) {
                    int channelId = mCurrentElement.getId();
                    List<Channel> zeroChannelIds = ChannelManager.instance().getZeroChannelsByCid(channelId);
                    for (Channel channel : zeroChannelIds) {
                        if (mOpendList.contains(channel.getId())) {
                            return;
                        }
                    }
                }
                // Live and emap return the channel at once; playback and playpitcure first open
                // DateActivity, and onActivityResult completes the answer from mCurrentElement.
                // Other sources do nothing.
                if (SOURCE_LIVE.equals(mSource) || SOURCE_EMAP.equals(mSource)) {
                    hindSoftKeyboard();
                    Intent data = new Intent();
                    data.putExtra("channelId", mCurrentElement.getId());
                    data.putExtra("channelNum", mCurrentElement.getNum());
                    data.putExtra("channelName", mCurrentElement.getName());
                    data.putExtra("deviceName", mCurrentElement.getParentName());
                    setResult(RESULT_OK, data);
                    clear();
                    finish();
                } else if (SOURCE_PLAYBACK.equals(mSource) || SOURCE_PLAYPITCURE.equals(mSource)) {
                    boolean isSelectImage = SOURCE_PLAYPITCURE.equals(mSource);
                    Intent dateIntent = new Intent();
                    dateIntent.putExtra("picture", isSelectImage);
                    dateIntent.setClass(DeviceListActivity.this, DateActivity.class);
                    startActivityForResult(dateIntent, 0);
                }
                return;
            }

            // Collapsing removes the run of rows after this one that sit deeper in the tree; the
            // run ends at the first row at the same or a higher level.
            if (mCurrentElement.isExpanded()) {
                mCurrentElement.setExpanded(false);
                ArrayList<ListElement> temp = new ArrayList<ListElement>();
                for (int k = position + 1; k < mShowList.size()
                        && mCurrentElement.getLevel() < mShowList.get(k)
                        .getLevel(); k++) {
                    temp.add(mShowList.get(k));
                }
                mShowList.removeAll(temp);
                mAdapter.notifyDataSetChanged();
            } else {

                // Matching children are set one level deeper and collapsed. add is 1 at each
                // insert, so every match goes directly after the tapped row. E.g. children X, Y, Z
                // of the row at position 3: Z goes to 4, then Y, then X, giving X, Y, Z.
                mCurrentElement.setExpanded(true);
                int level = mCurrentElement.getLevel();
                int nextLevel = level + 1;
                // 倒序遍历并插在当前项之后，子项保持原有顺序
                for (int k = mAllList.size() - 1; k > 0; k--) {
                    int add = 1;
                    int isFav = mCurrentElement.getIsFavorite();
                    if (mCurrentElement.getId() == mAllList.get(k).getParent()&& mAllList.get(k).getIsFavorite() == isFav) {
                        mAllList.get(k).setLevel(nextLevel);
                        mAllList.get(k).setExpanded(false);
                        mShowList.add(position + add, mAllList.get(k));
                        add++;
                    }
                }
            }
            // When a different top-level row was tapped, the previously expanded one is collapsed
            // the same way; its position is found again with indexOf because the inserts above may
            // have shifted it.
            if (pre != null && pre.isExpanded()) {
                if (!pre.isMhasParent() && !mCurrentElement.isMhasParent()) {
                    if (pre != mCurrentElement) {
                        pre.setExpanded(false);
                        int index = mShowList.indexOf(pre);
                        ArrayList<ListElement> close = new ArrayList<ListElement>();
                        for (int k = index + 1; k < mShowList.size()
                                && pre.getLevel() < mShowList.get(k).getLevel(); k++) {
                            close.add(mShowList.get(k));
                        }
                        mShowList.removeAll(close);
                    }
                }

            }
            // Moves the list to the tapped row's new index.
            for (ListElement element : mShowList) {
                if (mCurrentElement == element) {
                    mListView.setSelection(mShowList.indexOf(element));
                    break;
                }
            }

            mAdapter.notifyDataSetInvalidated();
        }
    }

    /**
     * Checkbox handler bound to one element at bind time; it runs the same toggle as a tap in
     * multi pick.
     */
    class CBoxClickListener implements OnClickListener {
        private ListElement listElement;

        public CBoxClickListener(ListElement listElement) {
            this.listElement = listElement;
        }

        @Override
        public void onClick(View v) {
            upDateChannelState(listElement);
        }
    }

    /**
     * 功能描述：切换控件的选中状态，最多选中256个通道
     */
    private void upDateChannelState(ListElement listElement) {
        // Parents: isSelected counts only ALL_SELECTED, so tapping a half-selected parent tries to
        // select all its children.
        if (!listElement.isMhasParent()) {
            if (isSelected(listElement)) {
                listElement.setSelectState(SELECT_STATE.NO_SELECTED);
                syncPrarentElement(listElement);
            } else {
                // The parent's ordinary children are added to the current selection before the 256
                // check. E.g. 250 selected and 8 ordinary channels under this device gives 258, so
                // a toast appears and nothing changes.
                int addNum = getChildCount(listElement);
                int preNum = getSelectedChannels().size();
                if (addNum + preNum <= 256) {
                    listElement.setSelectState(SELECT_STATE.ALL_SELECTED);
                    syncPrarentElement(listElement);
                } else {
                    showToast(R.string.preview_atmost_open_max_camera,
                            Toast.LENGTH_SHORT);
                }
            }
        } else {
            // Channels: deselecting needs no check. Selecting a zero channel first clears every
            // zero channel of the same local device, then the 256 limit is checked against what
            // remains selected.
            if (isSelected(listElement)) {
                listElement.setSelectState(SELECT_STATE.NO_SELECTED);
            } else {
                if (listElement.previewNum != -1) {
                    checkZeroChannelHasSelectedById(listElement.getId());
                }
                int selectLen = getSelectedChannels().size();
                if (selectLen + 1 <= 256) {
                    listElement.setSelectState(SELECT_STATE.ALL_SELECTED);
                } else {
                    showToast(R.string.preview_atmost_open_max_camera,
                            Toast.LENGTH_SHORT);
                }
            }
            // Afterwards this row's parent, and every other copy of the same channel with its
            // parent, are brought in line.
            refreshParentStatus(listElement);
            refreshSameChannel(listElement);
        }
        // Runs after every toggle, including a refused one, so the start button matches the
        // current selection.
        updateConfirnText();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Enables the start button at full opacity when at least one channel is selected, otherwise
     * greys it to half; the label text stays the same.
     */
    private void updateConfirnText() {
        int selectLen = getSelectedChannels().size();
        if (selectLen == 0) {
            mBtnStartPreview.setEnabled(false);
            mBtnStartPreview.setAlpha(0.5f);
        } else {
            mBtnStartPreview.setEnabled(true);
            mBtnStartPreview.setAlpha(1f);
        }
        String text = getString(R.string.dev_start_preview);
        mTextStartPreview.setText(text);
    }

    /**
     * 功能描述：同步父级的点击状态
     *
     * @param parent 父控件
     */
    private void syncPrarentElement(ListElement parent) {
        // Pushes the parent's new state to children with matching id and favourite flag. When the
        // parent was just selected, zero channels (previewNum not -1) are left as they are, so
        // ticking a device never ticks its zero channels; unticking clears them too.
        List<ListElement> childElements = new ArrayList<ListElement>();
        for (ListElement element : mAllList) {
            int isFav = parent.getIsFavorite();
            if (parent.getId() == element.getParent() && element.getIsFavorite() == isFav) {
                if (element.previewNum == -1 || !isSelected(parent)) {
                    element.setSelectState(getChildStateByParentState(parent));
                    childElements.add(element);
                }
            }
        }
        // Each changed child is then copied to its other appearances, such as the same channel in
        // a favourite group.
        for (ListElement listElement : childElements) {
            refreshSameChannel(listElement);
        }
    }

    /**
     * 功能描述：刷新相同通道的选中状态
     *
     * @param listElement 当前点击的控件
     */
    private void refreshSameChannel(ListElement listElement) {
        // Matches other leaf rows by id alone, whatever their favourite flag, so a channel's
        // device row and favourite-group row stay in step; each copy's parent is recomputed too.
        for (ListElement element : mAllList) {
            if (listElement != element
                    && listElement.getId() == element.getId()
                    && !element.isMhasChild()) {
                element.setSelectState(listElement.getSelectState());
                refreshParentStatus(element);
            }
        }
    }

    private void refreshParentStatus(ListElement childElement) {
        int parentId = childElement.getParent();
        ListElement parentElement = getParentById(childElement);
        if (parentElement != null) {
            // The child's own favourite flag picks which set of siblings the parent's state is
            // computed from.
            int isFav = childElement.getIsFavorite();
            parentElement.setSelectState(getParentSelectedState(parentId, isFav));
        }
    }

    /**
     * 功能描述：得到下属子控件的个数
     *
     * @param parent 父控件
     * @return 子控件个数
     */
    private int getChildCount(ListElement parent) {
        // Counts only ordinary channels (previewNum -1) under the parent with the same favourite
        // flag; this is the number added when a parent is ticked.
        int childCount = 0;
        for (ListElement listElement : mAllList) {
            if (parent.getId() == listElement.getParent() && parent.getIsFavorite() == listElement.getIsFavorite()) {
                if (listElement.previewNum == -1) {
                    childCount = childCount + 1;
                }
            }

        }
        return childCount;
    }

    /**
     * 功能描述：根据父控件id得到下属子控件集合
     *
     * @param parentId 父控件id
     * @return 子控件结合
     */
    private ArrayList<ListElement> getChildElements(int parentId, int isFav) {
        // Same filter as getChildCount, returning the rows; getParentSelectedState uses their
        // number as the total.
        ArrayList<ListElement> childs = new ArrayList<ListElement>();
        for (ListElement listElement : mAllList) {
            if (parentId == listElement.getParent() && isFav == listElement.getIsFavorite()) {
                if (listElement.previewNum == -1) {
                    childs.add(listElement);
                }
            }
        }
        return childs;
    }

    /**
     * 功能描述：根据id判断该控件是否选中
     *
     * @param channelId 控件id
     * @return 如果该控件选中, 返回true, 否则返回false
     */
    private boolean isChannelSelected(int channelId) {
        // Linear search of the caller's opened channel ids; decides each channel row's state when
        // the tree is built.
        boolean found = false;
        for (Integer openedId: mOpendList) {
            if(openedId.intValue() == channelId){
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * 功能描述：根据父控件id得到父控件的选中状态（全部选中，部分选中，全部不选中）
     *
     * @param parentId 父控件id
     * @return 父控件的选中状态
     */
    private SELECT_STATE getParentSelectedState(int parentId, int isFav) {
        // Counts selected ordinary leaf children: none gives NO, some gives HALF, all gives ALL.
        // E.g. 4 children with 2 selected is HALF. A parent with no ordinary children gets NO,
        // since the count stays 0.
        ArrayList<ListElement> childs = getChildElements(parentId, isFav);
        int childCount = 0;
        for (ListElement listElement : childs) {
            if (listElement.getParent() == parentId && listElement.getIsFavorite() == isFav) {
                if (!listElement.isMhasChild() && listElement.previewNum == -1) {
                    if (isSelected(listElement)) {
                        childCount++;
                    }
                }
            }
        }
        if (childCount == 0) {
            return SELECT_STATE.NO_SELECTED;
        } else if (childCount > 0 && childCount < childs.size()) {
            return SELECT_STATE.HALF_SELECTED;
        } else {
            return SELECT_STATE.ALL_SELECTED;
        }
    }

    /**
     * 功能描述：根据id得到父控件
     *
     * @param childElement 子控件
     * @return 父控件
     */
    private ListElement getParentById(ListElement childElement) {
        // Returns the first title or parent row whose id equals the child's parent and whose
        // favourite flag matches, or null.
        for (ListElement parentElement : mParentList) {
            if (parentElement.getId() == childElement.getParent() && parentElement.getIsFavorite() == childElement.getIsFavorite()) {
                return parentElement;
            }
        }
        return null;
    }

    /**
     * 功能描述：根据父类的选中状态得到子类的选中状态
     *
     * @param parent 父控件
     * @return 子控件的选中状态
     */
    private SELECT_STATE getChildStateByParentState(ListElement parent) {
        // HALF and NO both map to NO, so children become selected only when the parent is fully
        // selected.
        return parent.getSelectState() == SELECT_STATE.ALL_SELECTED ? SELECT_STATE.ALL_SELECTED
                : SELECT_STATE.NO_SELECTED;
    }

    /**
     * 功能描述：CheckBox是否为选中
     *
     * @param listElement 当前控件
     * @return true-选中，false-不选中
     */
    private boolean isSelected(ListElement listElement) {
        // Only ALL_SELECTED counts; HALF is treated as not selected.
        return listElement.getSelectState() == SELECT_STATE.ALL_SELECTED;
    }

    /**
     * 功能描述：取消该通道所属设备下所有归零通道的选中状态
     *
     * @param channelId 当前controler控件id
     */
    private void checkZeroChannelHasSelectedById(int channelId) {
        // Finds the local device owning the channel and clears every leaf row whose id is one of
        // that device's zero channels, copies included. If no local device owns the id, nothing is
        // cleared.
        Device device = DeviceManager.instance().getDeviceByChannelID(channelId);
        if (device != null) {
            List<Channel> channels = ChannelManager.instance().getZeroChannelsByDid(device.getId());
            for (ListElement listElement : mAllList) {
                for (Channel channel : channels) {
                    if (channel.getId() == listElement.getId() && !listElement.isMhasChild()) {
                        listElement.setSelectState(SELECT_STATE.NO_SELECTED);
                        refreshSameChannel(listElement);
                    }
                }
            }
        }
    }

    private ArrayList<Integer> getSelectedChannels() {
        // Collects distinct ids of selected leaf rows outside favourite groups, so a channel shown
        // in a group and under its device counts once, from its device row. The 256 limit, the
        // start button and gIds all use this list.
        ArrayList<Integer> selectedChannels = new ArrayList<Integer>();
        for (ListElement listElement : mAllList) {
            if (!listElement.isMhasChild() && isSelected(listElement) && listElement.getIsFavorite() != 1) {
                if (!selectedChannels.contains(listElement.getId())) {
                    selectedChannels.add(listElement.getId());
                }
            }
        }
        return selectedChannels;
    }

}

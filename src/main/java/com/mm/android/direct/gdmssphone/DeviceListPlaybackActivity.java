/*
 * Lets the user pick channels from a tree of favourite groups, cloud devices and local devices,
 * together with a time window and a record type, and hands the pick back to the calling activity
 * through setResult. onCreate reads the caller's extras, initData fills three row lists from the
 * databases, and getViewElement then binds the views, the time controller and the list adapter.
 * mAllList holds every row, mParentList the section titles, groups and devices, and mShowList the
 * rows now visible; opening a parent copies its children from mAllList into mShowList. Tick state
 * lives on the row objects, and multi-select changes spread between a parent, its children and
 * other rows carrying the same channel id. Calendar and time-picker popups report back through
 * listener callbacks that are passed on to PlaybackTabController.
 */
package com.mm.android.direct.gdmssphone;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cloud.db.dao.ChannelDao;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.nosaas.oem.OEMMoudle;
import com.mm.android.direct.cctv.devicemanager.view.DeviceTypeActivity;
import com.mm.android.direct.cctv.playbackcontrol.PlaybackTabController;
import com.mm.android.direct.cctv.playbackinterface.IOpenChannel;
import com.mm.android.direct.cctv.playbackinterface.IPopwindowStates;
import com.mm.android.direct.cctv.playbackinterface.ITimeStates;
import com.mm.android.direct.cctv.playbackview.CalendarPopupWindow;
import com.mm.android.direct.cctv.playbackview.CalendarPopupWindow.onStatueChanedListener;
import com.mm.android.direct.cctv.playbackview.TimePickerPopupWindow;
import com.mm.android.direct.cctv.playbackview.TimePickerPopupWindow.onTimeChanedListener;
import com.mm.android.direct.commonmodule.utility.UIUtility;
import com.mm.android.direct.commonmodule.widget.CustomListView;
import com.mm.android.direct.gdmssphone.ListElement.SELECT_STATE;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.db.Channel;
import com.mm.db.ChannelManager;
import com.mm.db.DBHelper;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.db.Group;
import com.mm.db.GroupManager;
import com.mm.logic.utility.TimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The activity implements the time, popup and channel interfaces itself, so the controller and
 * both popups call straight back into this screen instead of into separate listener objects.
 */
public class DeviceListPlaybackActivity extends BaseActivity implements ITimeStates, IPopwindowStates, IOpenChannel, OnClickListener, onStatueChanedListener, onTimeChanedListener{    
    /**
     * Keeps the chosen start and end times and validates them; onCreate registers this activity on
     * it as the time, popup and channel callback.
     */
    private PlaybackTabController mController;

    private View mPlaybackModuleSelectView;
    private View mPlaybackModuleSelectLine;
    private TextView mTypeCameraText;
    private ImageView mPlaybackTypeCamera;
    private TextView mTypeDoorText;
    private ImageView mPlaybackTypeDoor;
    
    private TextView mStartTimeText;
    private TextView mEndTimeText;
    private ImageView mSmartRecordBtn;
    private ImageView mNormalRecordBtn;
    private ImageView mAlarmRecordBtn;
    private ImageView mMotionRecordBtn;
    private ImageView mAllRecordBtn;    
    private View mPlaybackTypeMainView;
    private ImageView mPlaybackTypeTitleArrow;
    private View mPlaybackTypeView;

    private CalendarPopupWindow mCalendarPopupWindow;
    private TimePickerPopupWindow mTimePickerPopupWindow;

    private CustomListView mListView;
    private MyAdapter mAdapter;

    /**
     * Rows currently visible, in display order. The adapter indexes it by position, and getCount
     * treats null, as left by clear(), as an empty list.
     */
    private ArrayList<ListElement> mShowList = new ArrayList<ListElement>();
    /**
     * Top-level rows: section titles, favourite groups, cloud devices and local devices. It is
     * used to find a channel's parent and to find the parent that is open before a tap.
     */
    private ArrayList<ListElement> mParentList = new ArrayList<ListElement>();
    /**
     * Every row that initData built, visible or not. Children are copied from here into mShowList
     * when a parent opens, and all tick counts are taken from this list.
     */
    private ArrayList<ListElement> mAllList = new ArrayList<ListElement>();
    /**
     * Channel ids the caller says are already open, from the openChannels extra. These rows start
     * out ticked, and in single-select mode they cannot be picked again.
     */
    private ArrayList<Integer> mOpendList;

    /**
     * Row last tapped. onActivityResult reads its id, number and names when it builds the result,
     * so a tap has to come before that callback.
     */
    private ListElement mCurrentElement;
    public static final String TYPE_MULTI = "multiopen";
    public static final String TYPE_SINGLE = "singleopen";
    /**
     * Sentinel parent ids. TITLE is also the id of section title rows, which is what the -4 checks
     * in the click handler and adapter test for. DEVICE is the parent of title rows and local
     * device rows, CLOUD the parent of cloud device rows, and GROUP the parent of favourite group
     * rows.
     */
    private static final int CLOUD = -5;
    private static final int GROUP = -3;
    private static final int DEVICE = -2;
    private static final int TITLE = -4;
    /**
     * Request code for the add-device screen opened from the title bar's right button.
     */
    private static final int ADDDEVICELOCAL = 100;
    /**
     * TYPE_MULTI shows check boxes and a start button; TYPE_SINGLE returns as soon as one channel
     * is tapped.
     */
    private String mType;
    private OnClickListener mCBoxClickListener;
    private LinearLayout mBtnStartPreview;
    private TextView mTextStartPreview;
    
    public static final String SOURCE_LIVE = "live";   //实时预览需要根据预览镜头状态过滤掉相关镜头
    public static final String SOURCE_EMAP = "emap";   //电子地图选择窗口
    public static final String SOURCE_PLAYBACK = "playback";  //常规视频回放
    public static final String SOURCE_PLAYPITCURE = "playpitcure";  //图片回放
    public static final String SOURCE_MODULE = "sourcemoduledoor";
    public static final int RESULT_STARTPREVIEW = 101;
    /**
     * Chooses which channels are listed, such as preview-numbered channels for SOURCE_LIVE only,
     * and what shape the returned result takes.
     */
    private String mSource;
    /**
     * Equal to SOURCE_MODULE, it makes initData list door devices. The camera tab replaces it with
     * a different string, so initData takes its other branch.
     */
    private String mSourceModule;
    
    /**
     * Order matters here. The extras must be read before initData, which filters on mSource and
     * mSourceModule and pre-ticks mOpendList ids. initData must run before getViewElement, whose
     * start-button label counts the ticked channels.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, so these two
        // calls must stay above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.device_channel_list_playback);
        getWindow().setBackgroundDrawable(null);
        
        //从参数读入已打开的通道ID列表
        mOpendList = getIntent().getIntegerArrayListExtra("openChannels");
        //从参数读入系列列表类型，多选or单选
        mType = getIntent().getStringExtra("type");
        //从参数读入列表显示来源，实时or回放or图片回放or电子地图
        mSource = getIntent().getStringExtra("source");
        //从参数读入设备源模块
        mSourceModule = getIntent().getStringExtra("sourceModule");
        

        mController = new PlaybackTabController();
        mController.setITimeStates(this);
        mController.setIPopwindowStates(this);
        mController.setIOpenChannel(this);
        initData();
        getViewElement();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 释放成员变量，这里面一定要释放所有成员变量的引用，如果有某个变量引用没有释放，则GC就会无法进行垃圾回收
     */
    private void clear(){
        // Runs right before each finish() that returns a result and again from onDestroy. The null
        // checks turn the second call into a no-op. The adapter refresh after mShowList is nulled
        // shows zero rows, because getCount maps null to 0.
        if (mShowList != null){
            mShowList.clear();
            mShowList = null;
            if (mAdapter!=null){
                mAdapter.notifyDataSetChanged();
            }
        }
        if (mAllList != null){
            mAllList.clear();
            mAllList = null;
        }
        if (mParentList != null){
            mParentList.clear();
            mParentList = null;
        }
        mCurrentElement = null;
        System.gc();
    }
    
    /**
     * The first branch does not look at requestCode. Any RESULT_OK that carries data is treated as
     * a finished channel pick for mCurrentElement, so the add-device screen reaches the refresh
     * branch only when it returns RESULT_OK with no data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            Device device = DeviceManager.instance().getDeviceByChannelID(mCurrentElement.getId());
            // The playback type falls back to 1 when no device is found for the channel id.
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
        } else if (requestCode == ADDDEVICELOCAL) {
            if (resultCode == RESULT_STARTPREVIEW) {
                // Result code 1 is also what the multi-select start button returns, so the caller
                // handles both cases the same way.
                setResult(1, data);
                clear();
                finish();
            }else if(resultCode == RESULT_OK){
            	// Rebuilds every list so a newly added device appears. The rows are new objects,
            	// so any open parent shows as closed afterwards.
            	initData();
                mAdapter.notifyDataSetChanged();
            }
        }
    }
    
    /**
     * 从数据库读取数据，填充镜头列表
     */
    private void initData() {
        // Rebuilds the three lists from the databases. With the door module it lists cloud door
        // devices and then local devices fetched with argument 1. Otherwise it lists favourite
        // groups, cloud devices and local devices fetched with argument 0. A non-empty login
        // password is the test for being signed in, and cloud rows are added only then.
        String token = ProviderManager.getAccountProvider().getLoginPassword();
        
        // The lists are cleared in place, so each rebuild from onActivityResult or a tab click
        // starts from nothing.
        mShowList.clear();
        mAllList.clear();
        mParentList.clear();

        if(mSourceModule != null && SOURCE_MODULE.equals(mSourceModule)){
        	if (OEMMoudle.instance().isNeedCloudAccount()) {//云账号列表
	            // Title, group and device rows go into all three lists, but channel rows go into
	            // mAllList only; they reach mShowList when their parent opens.
	            ListElement cloudTitleEle = new ListElement(TITLE, -1, getString(R.string.cloud_device), false,true, DEVICE, null, 0, false, 1, 0, -1);
	            mShowList.add(cloudTitleEle);
	            mAllList.add(cloudTitleEle);
	            mParentList.add(cloudTitleEle);
	        }
	        if (!TextUtils.isEmpty(token)) {
	            List<DeviceEntity> deviceEntities = DeviceDao.getInstance(this, ProviderManager.getAccountCustomProvider().getUsername(3)).getDoorDeviceList();
	            for(DeviceEntity deviceEntity : deviceEntities){
	            	if(deviceEntity.getDeviceType() != 6){// 跳过类型为6的设备
	            		// Cloud ids are shifted by 1000000 to keep them apart from local device
	            		// and channel ids. onGetCloudFavChannels and the adapter undo the shift
	            		// for ids at or above that value. Example: cloud device 17 becomes row
	            		// 1000017.
	            		ListElement deviceEle = new ListElement(deviceEntity.getId() + 1000000, -1,
	                            deviceEntity.getDeviceName(), false, true, CLOUD, null, 0, false, 1, 0, -1);
	            		mShowList.add(deviceEle);
	                    mAllList.add(deviceEle);
	                    mParentList.add(deviceEle);
	                    List<ChannelEntity> channelEntities = ChannelDao.getInstance(this, ProviderManager.getAccountCustomProvider().getUsername(3)).getChannelListBySN(deviceEntity.getSN());
	                    List<ListElement> commonListElements = new ArrayList<ListElement>();
	                    for (ChannelEntity channelEntity : channelEntities) {
	                        ListElement channelEle = new ListElement(channelEntity.getId() + 1000000, channelEntity.getNum(),
	                                channelEntity.getName(), true, false, deviceEntity.getId() + 1000000, deviceEntity.getDeviceName(),
	                                1, false, 1, 0, -1);
	                        // The pre-tick test uses the shifted id, the same id that is handed
	                        // back to the caller.
	                        if (isChannelSelected(channelEntity.getId() + 1000000)) {
	                            channelEle.setSelectState(SELECT_STATE.ALL_SELECTED);
	                        } else {
	                            channelEle.setSelectState(SELECT_STATE.NO_SELECTED);
	                        }
	                        commonListElements.add(channelEle);
	                    }
	                    mAllList.addAll(commonListElements);
	                    // The parent's state is computed only after its children are in mAllList,
	                    // because getParentSelectedState counts them there.
	                    deviceEle.setSelectState(getParentSelectedState(deviceEntity.getId() + 1000000, 0));
	            	}
	                
	            }
	        }
	        if (OEMMoudle.instance().isNeedCloudAccount()) {
	            ListElement deviceTitleEle = new ListElement(TITLE, -1, getString(R.string.local_device), false, true,DEVICE, null, 0, false, 1, 0, -1);
                mShowList.add(deviceTitleEle);
                mAllList.add(deviceTitleEle);
                mParentList.add(deviceTitleEle);
	        }else{
	        	ListElement deviceTitleEle = new ListElement(TITLE, -1, getString(R.string.fun_device), false, true,DEVICE, null, 0, false, 1, 0, -1);
                mShowList.add(deviceTitleEle);
                mAllList.add(deviceTitleEle);
                mParentList.add(deviceTitleEle);
	        }
	        // In this branch, local devices are fetched with argument 1.
	        List<Device> devices = DeviceManager.instance().getAllDevice(1);
	        for (Device device : devices) {
	            ListElement deviceEle = new ListElement(device.getId(), -1, device.getDeviceName(), false,true, DEVICE, null, 0, false, 1, 0, -1);
	            mShowList.add(deviceEle);
	            mAllList.add(deviceEle);
	            mParentList.add(deviceEle);
	            
	            List<Channel> channels = ChannelManager.instance().getChannelsByDid(device.getId());
	            if (channels.size() <= 0) {
	                ChannelManager.instance().updateChannelNames(device.getId(), new String[]{"Channel 01"});  //没有通道信息时补一个默认通道
	                // The default name is written to the database and the channels are read again,
	                // so the new row carries a real channel id.
	                channels = ChannelManager.instance().getChannelsByDid(device.getId());
	            }
	            List<ListElement> commonListElements = new ArrayList<ListElement>();
	            for (Channel channel : channels) {
	                ListElement channelEle = new ListElement(channel.getId(), channel.getNum(), channel.getName(), true,false, device.getId(), device.getDeviceName(), 1, false, 1, 0, -1);
	                if (isChannelSelected(channel.getId())) {
	                    channelEle.setSelectState(SELECT_STATE.ALL_SELECTED);
	                } else {
	                    channelEle.setSelectState(SELECT_STATE.NO_SELECTED);
	                }
	                
	                // A channel whose preview number is not -1 is listed only for SOURCE_LIVE and
	                // goes into mAllList at once. Ordinary channels are collected in
	                // commonListElements and appended afterwards, so preview channels come first
	                // among the device's children.
	                int previewno = channel.getPreviewNo();
	                if(previewno!= -1){
	                	if(SOURCE_LIVE.equals(mSource)){
	                		channelEle.setPreviewNum(previewno);
	                		mAllList.add(channelEle);
	                	}
	                }else{
	                	commonListElements.add(channelEle);
	                }              
	            }
	            mAllList.addAll(commonListElements);
	            deviceEle.setSelectState(getParentSelectedState(device.getId(), 0));
	        }
        }else{
            //我的收藏
            ListElement favTitleEle = new ListElement(TITLE, -1, getString(R.string.fun_favorite), false, true, DEVICE, null, 0, false, 1, 0, -1);
            // The favourites section title is added first, so it sits at index 0 of every list in
            // this branch.
            mShowList.add(favTitleEle);
            mAllList.add(favTitleEle);
            mParentList.add(favTitleEle);
            for (Group group : GroupManager.instance().getAllGroups(this, ProviderManager.getAccountCustomProvider().getUsername(3))) {//获取本地群组和云群组
            	List<ChannelEntity> cloudChannelList = onGetCloudFavChannels(group);
            	List<Channel> channels = GroupManager.instance().getChannels(group);
	        	// A group with no local and no cloud channels is skipped before any row is made
	        	// for it.
	        	if(channels.size()<= 0 && cloudChannelList.size() <= 0){
	        		continue;
	        	}
	        	// Group rows and their channels are counted with a favourite flag of 1 and device
	        	// rows with 0, as the getParentSelectedState calls show. This keeps a group and a
	        	// device with the same id number apart.
	        	ListElement groupElement = new ListElement(group.getGroupId(), -1, group.getGroupName(), false, true, GROUP, null, 0, false, 1, 1, group.getGroupId());
	            mShowList.add(groupElement);
	            mAllList.add(groupElement);
	            mParentList.add(groupElement);
	            // Tracks whether any child row was added. A group can still end up empty, for
	            // example when all its channels are cloud ones and nobody is signed in, or when
	            // all of them have preview numbers outside live mode.
	            boolean hasChild = false;
	            if (!TextUtils.isEmpty(token)) {//登录状态才添加
	                for (ChannelEntity channelEntity : cloudChannelList) {
	                    ListElement cloudChannelEle = new ListElement(channelEntity.getId() + 1000000, channelEntity.getNum(),
	                            channelEntity.getName(), true, false, group.getGroupId(), group.getGroupName(), 1, false, 1, 1, group.getGroupId());
	                    if (isChannelSelected(cloudChannelEle.getId())) {
	                        cloudChannelEle.setSelectState(SELECT_STATE.ALL_SELECTED);
	                    } else {
	                        cloudChannelEle.setSelectState(SELECT_STATE.NO_SELECTED);
	                    }
	        		mAllList.add(cloudChannelEle);
	                    hasChild = true;
	                }
	            }
	        	for(Channel channel : channels){
	        		ListElement channelEle = new ListElement(channel.getId(), channel.getNum(), channel.getName(), 
	        				true, false, group.getGroupId(), group.getGroupName(), 1, false, 1, 1, group.getGroupId());
	        		 if (isChannelSelected(channel.getId())) {
	                     channelEle.setSelectState(SELECT_STATE.ALL_SELECTED);
	                 } else {
	                     channelEle.setSelectState(SELECT_STATE.NO_SELECTED);
	                 }
	        		 
	        		// Unlike the device branches, group channels are appended in place, so they
	        		// keep the order of the group's own channel list.
	        		int previewno = channel.getPreviewNo();
	        		 if(previewno!= -1){
	        			if(SOURCE_LIVE.equals(mSource)){
	    	        		channelEle.setPreviewNum(previewno);
	    	        		mAllList.add(channelEle);
	    	        		hasChild = true;
	    	        	}
	        		 }else{
	        			 mAllList.add(channelEle);
	        			 hasChild = true; 
	        		 }
	        	}
	        	// An empty group is taken out again. Its state is still set below, but that row is
	        	// no longer in any list.
	        	if (!hasChild) {
                    mShowList.remove(groupElement);
                    mAllList.remove(groupElement);
                    mParentList.remove(groupElement);
                }
	            groupElement.setSelectState(getParentSelectedState(group.getGroupId(), 1));
	        }
            /************************添加云设备数据*************************/
	        if (OEMMoudle.instance().isNeedCloudAccount()) {
	            ListElement cloudTitleEle = new ListElement(TITLE, -1, getString(R.string.cloud_device), false,true, DEVICE, null, 0, false, 1, 0, -1);
	            mShowList.add(cloudTitleEle);
	            mAllList.add(cloudTitleEle);
	            mParentList.add(cloudTitleEle);
	        }
	        if (!TextUtils.isEmpty(token)) {
	            // Unlike the door branch, cloud devices here are not filtered by device type.
	            List<DeviceEntity> deviceEntities = DeviceDao.getInstance(this, ProviderManager.getAccountCustomProvider().getUsername(3)).getDeviceList();
	            for(DeviceEntity deviceEntity : deviceEntities){
	                ListElement deviceEle = new ListElement(1000000 + deviceEntity.getId(), -1,deviceEntity.getDeviceName(), false, true, CLOUD, null, 0, false, 1, 0, -1);
	                mShowList.add(deviceEle);
	                mAllList.add(deviceEle);
	                mParentList.add(deviceEle);
	                List<ChannelEntity> channelEntities = ChannelDao.getInstance(this, ProviderManager.getAccountCustomProvider().getUsername(3)).getChannelListBySN(deviceEntity.getSN());
	                List<ListElement> commonListElements = new ArrayList<ListElement>();
	                for (ChannelEntity channelEntity : channelEntities) {
	                    ListElement channelEle = new ListElement(1000000 + channelEntity.getId(), channelEntity.getNum(),channelEntity.getName(), true, false, 1000000 + deviceEntity.getId(), deviceEntity.getDeviceName(), 1, false, 1, 0, -1);
	                    if (isChannelSelected(channelEntity.getId() + 1000000)) {
	                        channelEle.setSelectState(SELECT_STATE.ALL_SELECTED);
	                    } else {
	                        channelEle.setSelectState(SELECT_STATE.NO_SELECTED);
	                    }
	                    commonListElements.add(channelEle);
	                }
	                mAllList.addAll(commonListElements);
	                deviceEle.setSelectState(getParentSelectedState(deviceEntity.getId() + 1000000, 0));
	            }
	        }            

	        if (OEMMoudle.instance().isNeedCloudAccount()) {
	            ListElement deviceTitleEle = new ListElement(TITLE, -1, getString(R.string.local_device), false,true, DEVICE, null, 0, false, 1, 0, -1);
	            mShowList.add(deviceTitleEle);
	            mAllList.add(deviceTitleEle);
	            mParentList.add(deviceTitleEle);
	        }else{
	        	ListElement deviceTitleEle = new ListElement(TITLE, -1, getString(R.string.fun_device), false, true,DEVICE, null, 0, false, 1, 0, -1);
                mShowList.add(deviceTitleEle);
                mAllList.add(deviceTitleEle);
                mParentList.add(deviceTitleEle);
	        }
	        // In this branch, local devices are fetched with argument 0. A device without channels
	        // gets no default channel here and shows no children.
	        List<Device> devices = DeviceManager.instance().getAllDevice(0);
	        for (Device device : devices) {
	            ListElement deviceEle = new ListElement(device.getId(), -1, device.getDeviceName(), false, true,DEVICE, null, 0, false, 1, 0, -1);
	            mShowList.add(deviceEle);
	            mAllList.add(deviceEle);
	            mParentList.add(deviceEle);
	            List<Channel> channels = ChannelManager.instance().getChannelsByDid(device.getId());
	            List<ListElement> commonListElements = new ArrayList<ListElement>();
	            for (Channel channel : channels) {
	                ListElement channelEle = new ListElement(channel.getId(), channel.getNum(), channel.getName(), true, false, device.getId(), device.getDeviceName(), 1, false, 1, 0, -1);
	                if (isChannelSelected(channel.getId())) {
	                    channelEle.setSelectState(SELECT_STATE.ALL_SELECTED);
	                } else {
	                    channelEle.setSelectState(SELECT_STATE.NO_SELECTED);
	                }
	        		int previewno = channel.getPreviewNo();
	        		if(previewno!= -1){
	        			if(SOURCE_LIVE.equals(mSource)){
	        				channelEle.setPreviewNum(previewno);
	        				mAllList.add(channelEle);
	        			}
	        		}else{
	        			commonListElements.add(channelEle);
	        		}
	            }
	            mAllList.addAll(commonListElements);
	            deviceEle.setSelectState(getParentSelectedState(device.getId(), 0));
	        }
        }
    }
    
    /**
     * Collects the cloud channels of a favourite group. Keys of the group's channel map at or
     * above 1000000 are shifted back down and looked up in the cloud channel store; for example
     * key 1000042 looks up entity 42. Lower keys are left to GroupManager.getChannels, and ids
     * with no entity are dropped.
     */
    private List<ChannelEntity> onGetCloudFavChannels(Group group){
    	List<ChannelEntity> cloudChannelList = new ArrayList<ChannelEntity>();
        Iterator<Map.Entry<Integer, String>> it = group.getChannelMap().entrySet().iterator();
        while (it.hasNext()){
        	Map.Entry<Integer, String> entry = (Map.Entry<Integer, String>) it.next();
            int channelId = entry.getKey();
            if(channelId >= 1000000){
            	ChannelDao channelDao = ChannelDao.getInstance(this, ProviderManager.getAccountCustomProvider().getUsername(3));
            	ChannelEntity channelEntity = channelDao.getChannelEntityById(channelId - 1000000);
            	if(channelEntity != null){
            		cloudChannelList.add(channelEntity);
            	}
            }
        }
        return cloudChannelList;
    }
    
    /**
     * Binds the views once, after initData has run. It marks the camera tab as chosen, creates
     * both popups, seeds the time range, sets up the record-type boxes and title buttons, and
     * attaches the list adapter and start button.
     */
    private void getViewElement() {
        mTypeCameraText = (TextView)findViewById(R.id.device_playback_type_camera_text);
        mPlaybackTypeCamera = (ImageView)findViewById(R.id.device_playback_type_camera_img);
        mTypeDoorText = (TextView)findViewById(R.id.device_playback_type_door_text);
        mPlaybackTypeDoor = (ImageView)findViewById(R.id.device_playback_type_door_img);
        
        mPlaybackTypeCamera.setVisibility(View.VISIBLE);
        mPlaybackTypeDoor.setVisibility(View.INVISIBLE);
        mTypeCameraText.setSelected(true);
        mTypeDoorText.setSelected(false);
        
        findViewById(R.id.device_playback_type_camera_layout).setOnClickListener(this);
        findViewById(R.id.device_playback_type_door_layout).setOnClickListener(this);
    	
        mPlaybackModuleSelectView = findViewById(R.id.device_playback_select_text);
        mPlaybackModuleSelectLine = findViewById(R.id.device_playback_select_text_line);
        
        mStartTimeText = (TextView) findViewById(R.id.start_time_text);
        mStartTimeText.setOnClickListener(this);
        
        mEndTimeText = (TextView) findViewById(R.id.end_time_text);
        mEndTimeText.setOnClickListener(this);
        
        // Both popups are focusable and outside-touchable with a background set, so a touch
        // outside a popup can close it.
        mCalendarPopupWindow = new CalendarPopupWindow(this, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mCalendarPopupWindow.setOnStatueChangeListener(this);
        mCalendarPopupWindow.setFocusable(true);
        mCalendarPopupWindow.setOutsideTouchable(true);
        mCalendarPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        
        mTimePickerPopupWindow = new TimePickerPopupWindow(this, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mTimePickerPopupWindow.setOnStatueChangeListener(this);
        mTimePickerPopupWindow.setFocusable(true);
        mTimePickerPopupWindow.setOutsideTouchable(true);
        mTimePickerPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        
        // Seeds the window from the current time with seconds zeroed. Example: at 14:37:52 the end
        // is 14:37:00 and the start is 13:37:00. For picture playback the start is 14:36:00, one
        // minute back instead of one hour.
        Date endTime = new Date();
        endTime.setSeconds(0);
        Date startTime = new Date();
        if(SOURCE_PLAYPITCURE.equals(mSource)){
        	startTime = TimeUtils.addDate(endTime, Calendar.MINUTE, -1);
        	mPlaybackModuleSelectView.setVisibility(View.VISIBLE);
        }else{
        	startTime = TimeUtils.addDate(endTime, Calendar.HOUR_OF_DAY, -1);
        	mPlaybackModuleSelectView.setVisibility(View.VISIBLE);
        }
        startTime.setSeconds(0);
        mController.setStartTime(startTime);
        mController.setEndTime(endTime);
        
        mStartTimeText.setText(TimeUtils.Date2String(startTime, "yyyy-MM-dd HH:mm"));
        mEndTimeText.setText(TimeUtils.Date2String(endTime, "yyyy-MM-dd HH:mm"));
        
        findViewById(R.id.playback_type_title).setOnClickListener(this);
        mPlaybackTypeMainView = findViewById(R.id.playback_type_main_layout);
        mPlaybackTypeTitleArrow = (ImageView) findViewById(R.id.playback_type_title_arrow);
        mSmartRecordBtn = (ImageView) findViewById(R.id.smart_checkbox);
        mNormalRecordBtn = (ImageView) findViewById(R.id.normal_checkbox);
        mAlarmRecordBtn = (ImageView) findViewById(R.id.alarm_checkbox);
        mMotionRecordBtn = (ImageView) findViewById(R.id.motion_checkbox);
        mAllRecordBtn = (ImageView) findViewById(R.id.all_checkbox);
        
        mSmartRecordBtn.setOnClickListener(this);
        mNormalRecordBtn.setOnClickListener(this);
        mAlarmRecordBtn.setOnClickListener(this);
        mMotionRecordBtn.setOnClickListener(this);
        mAllRecordBtn.setOnClickListener(this);
        
        mAllRecordBtn.setSelected(true);
        
        mPlaybackTypeView = findViewById(R.id.playback_type_layout);
        // The record-type panel is hidden for picture playback and for the door module. It is
        // shown again or hidden from the tab clicks in onClick.
        if(SOURCE_PLAYPITCURE.equals(mSource) || SOURCE_MODULE.equals(mSourceModule)){
        	mPlaybackTypeView.setVisibility(View.GONE);
        }else{
        	mPlaybackTypeView.setVisibility(View.VISIBLE);
        }
        
        
        // The back button is hidden here and made visible again further down, once its finish
        // listener is attached.
        final ImageView title_left = (ImageView)findViewById(com.mm.android.direct.cspsslite.R.id.title_left_image);
        title_left.setBackgroundResource(R.drawable.title_btn_back);
        title_left.setVisibility(View.INVISIBLE);
        findViewById(com.mm.android.direct.cspsslite.R.id.title_left_image).setVisibility(View.GONE);
        ((TextView)findViewById(com.mm.android.direct.cspsslite.R.id.title_center)).setText(R.string.common_dev_list);
        
        // The add button opens the device-type screen with request code ADDDEVICELOCAL. Below, it
        // is left visible for SOURCE_LIVE only.
        final ImageView title_right = (ImageView)findViewById(com.mm.android.playmodule.R.id.title_right_image);
        title_right.setBackgroundResource(R.drawable.title_add_btn);
        findViewById(com.mm.android.playmodule.R.id.title_right_image).setVisibility(View.GONE);
        
        View spotView = findViewById(R.id.device_playback_select_text);
        // Keeps the module selector drawn above the list that shares its area.
        spotView.bringToFront();
        
        mListView = (CustomListView) findViewById(R.id.list_tree);
        mListView.setFocusable(false);
        mAdapter = new MyAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new DevcieItemClickListener());
        title_left.setVisibility(View.VISIBLE);
        title_left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        title_right.setVisibility(View.VISIBLE);
        title_right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent();
                i.setClass(DeviceListPlaybackActivity.this, DeviceTypeActivity.class);
                startActivityForResult(i, ADDDEVICELOCAL);
                overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
            }
        });
        //预览的时候才显示
        if(!SOURCE_LIVE.equals(mSource)){
        	title_right.setVisibility(View.INVISIBLE);
        }
        /************************初始化按钮View*****************************/
        mBtnStartPreview = (LinearLayout)findViewById(R.id.start_parent);
        mTextStartPreview = (TextView)findViewById(R.id.start_preview);

        // Builds the start label from the count of pre-ticked channels; with three already open it
        // reads as the label followed by (3).
        String text;
        int channelNum = getSelectedChannels().size();
        if(SOURCE_PLAYBACK.equals(mSource)){
        	text = getString(R.string.pb_start_play)+"("+ channelNum + ")";
        }else{
        	text = getString(R.string.dev_start_preview)+"("+ channelNum + ")";
        }
        mTextStartPreview.setText(text);
        
        // In multi mode the button is shown, and disabled and faded if nothing is ticked. In
        // single mode it is gone. With no type extra, neither branch runs and the layout's own
        // visibility stays.
        if (mType != null && mType.equals(TYPE_MULTI)) {
        	mBtnStartPreview.setVisibility(View.VISIBLE);
        	if(channelNum == 0){
        		mBtnStartPreview.setEnabled(false);
        		mBtnStartPreview.setAnimation(UIUtility.changeAlpha());
        	}
        }
        
        if (mType != null && mType.equals(TYPE_SINGLE)) {
        	mBtnStartPreview.setVisibility(View.GONE);
        }
            
        // The end time is checked first. Row ticking allows up to 256 channels, but starting is
        // refused above 4: with five ticked, a toast shows and the screen stays. Otherwise the
        // ids, record type, time range and module are returned under result code 1.
        mBtnStartPreview.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	if(!mController.validEndTime(mSource)) 
            		return;
            	
            	ArrayList<Integer> channelIDs = getSelectedChannels();
            	if(channelIDs.size() > 4) {
            		showToast(R.string.playback_channel_maxnum, 0);
            		return;
            	}
            	
        		Intent data = new Intent();
	    		data.putIntegerArrayListExtra("gIds", channelIDs);
	    		data.putExtra("playbackType", getRecordFileType());
	    		data.putExtra("startTime", mController.getStartTime());
	    		data.putExtra("endTime", mController.getEndTime());
	    		data.putExtra("sourceModule", mSourceModule);
	    		setResult(1, data);
	            clear();
	            finish();
            }
        });
    }
    
    /**
     * When a result was returned earlier, the lists are already null and clear() here does
     * nothing.
     */
    @Override
    protected void onDestroy() {
        // The database helper is let go (the database stays open for other threads) before the lists are released.
        DBHelper.instance().close();
        clear();
        super.onDestroy();
        System.gc();
    }
    
    /**
     * listview点击事件
     */
    class DevcieItemClickListener implements OnItemClickListener {

        /**
         * Title rows (id -4) do nothing. A channel row toggles its tick in multi mode. In single
         * mode it returns the channel at once unless that channel is already open. A parent row
         * opens or closes, and opening one top-level parent closes the top-level parent that was
         * open before.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (UIUtility.isFastDoubleClick()) {// 间隔很短则直接return
                return;
            } else {
                
                
                ListElement l;
                mCurrentElement = mShowList.get(position);
                if (mCurrentElement.getId() == -4) {
                    return;
                }
                /***************查找已经展开的父节点****************/
                ListElement pre = null;
                // Found before this tap changes anything, so pre is the first parent that was open
                // beforehand.
                for (ListElement le : mParentList) {
                    if (le.isExpanded()) {
                        pre = le;
                        break;
                    }
                }
                /***************查找已经展开的父节点****************/
                
                if (!mCurrentElement.isMhasChild()) {
                	// An invalid time range stops any channel action, in both single and multi
                	// mode.
                	if(!mController.validEndTime(mSource)) 
                		return;
                	//多选模式
                	if (mType != null && mType.equals(TYPE_MULTI)) {  //关于多选，判断处理单独写一个函数
                        upDateChannelState(mCurrentElement);
                        return;
                    }else{
                    	 /************单选模式******************/
                    	for (Iterator<Integer> iterator = mOpendList.iterator(); iterator.hasNext();) {
                            Integer i = (Integer) iterator.next();
                            if (i == mCurrentElement.getId()) {
                                int resId = R.string.preview_chn_already_open; //already open
                                if(SOURCE_EMAP.equals(mSource)){
                                	resId = R.string.emap_chn_already_bind;
                                }
                                new CommonAlertDialog.Builder(DeviceListPlaybackActivity.this )
                                        .setMessage(resId)
                                        .setCancelable(false)
                                        .setPositiveButton(R.string.common_confirm, null)
                                        .show();
                                return;
                            }
                        }
                    	
                    	// A preview-numbered channel is refused without a message if any channel
                    	// returned by getZeroChannelsByCid for it is already open.
                    	if(mCurrentElement.previewNum != -1){
                    		int channelId = mCurrentElement.getId();
                        	List<Channel> zeroChannelIds = ChannelManager.instance().getZeroChannelsByCid(channelId);
                        	for(Channel channel : zeroChannelIds){
                        		if(mOpendList.contains(channel.getId())){
                        			return;
                        		}
                        	}
                    	}
                    	
                    	// Live and map callers get the channel id, number and names. Playback
                    	// callers get the id, record type, time range and a picture flag. Any
                    	// other source returns nothing and the screen stays.
                    	if(SOURCE_LIVE.equals(mSource) || SOURCE_EMAP.equals(mSource)){
                    		Intent data = new Intent();
                            data.putExtra("channelId", mCurrentElement.getId());
                            data.putExtra("channelNum", mCurrentElement.getNum());
                            data.putExtra("channelName", mCurrentElement.getName());
                            data.putExtra("deviceName", mCurrentElement.getParentName());
                            setResult(RESULT_OK, data);
                            clear();
                            finish();
                    	}else if(SOURCE_PLAYBACK.equals(mSource) || SOURCE_PLAYPITCURE.equals(mSource)){
                    		boolean isPlayPicture = SOURCE_PLAYPITCURE.equals(mSource);
                    		Intent intent = new Intent();
                    		intent.putExtra("picture", isPlayPicture);
                    		intent.putExtra("channelId", mCurrentElement.getId());
                    		intent.putExtra("playbackType", getRecordFileType());
	                		intent.putExtra("startTime", mController.getStartTime());
	                		intent.putExtra("endTime", mController.getEndTime());
	        				setResult(RESULT_OK, intent);
                            clear();
                            finish();
                    	}
                    	/************单选模式******************/
                    }
                } else {
                    // Closing removes the rows that follow with a deeper level, stopping at the
                    // first row at the same level or higher. Example: a device followed by three
                    // channels and then the next device loses exactly those three rows.
                    if (mCurrentElement.isExpanded()) {
                        mCurrentElement.setExpanded(false);
                        ArrayList<ListElement> temp = new ArrayList<ListElement>();
                        for (int i = position + 1; i < mShowList.size(); i++) {
                            if (mCurrentElement.getLevel() < mShowList
                                    .get(i).getLevel()) {
                                temp.add(mShowList.get(i));
                            } else {
                                break;
                            }
                        }
                        mShowList.removeAll(temp);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // Children are matched by parent id and favourite flag and set one level
                        // deeper and closed. mAllList is walked from the end, and since j restarts
                        // at 1 each pass, every child lands at position+1: children A, B, C are
                        // inserted as C, then B, then A, giving A, B, C under the parent. Index 0
                        // is never examined; it always holds a top-level row.
                        mCurrentElement.setExpanded(true);
                        int level = mCurrentElement.getLevel();
                        int nextLevel = level + 1;
                        for (int i = mAllList.size() - 1; i > 0; i--) {
                            int j = 1;
                            int isFav = mCurrentElement.getIsFavorite();
                            if (mCurrentElement.getId() == mAllList.get(i).getParent() && mAllList.get(i).getIsFavorite() == isFav) {
                                mAllList.get(i).setLevel(nextLevel);
                                mAllList.get(i).setExpanded(false);
                                mShowList.add(position + (j++), mAllList.get(i));
                            }
                        }
                    }
                    // Works like an accordion: the earlier open parent is closed only when both it
                    // and the tapped row are top-level and are different rows.
                    if (pre != null && pre.isExpanded() && !pre.isMhasParent() && !mCurrentElement.isMhasParent()
                            && pre != mCurrentElement) {
                        pre.setExpanded(false);
                        int index = mShowList.indexOf(pre);
                        ArrayList<ListElement> close = new ArrayList<ListElement>();
                        for (int i = index + 1; i < mShowList.size(); i++) {
                            if (pre.getLevel() < mShowList.get(i).getLevel()) {
                                close.add(mShowList.get(i));
                            } else {
                                break;
                            }
                        }
                        mShowList.removeAll(close);
                    }
                    // Scrolls so the tapped parent stays in view after rows were added or removed
                    // above or below it.
                    for (Iterator iterator = mShowList.iterator(); iterator.hasNext();) {
                        l = (ListElement) iterator.next();
                        if (mCurrentElement == l) {
                            mListView.setSelection(mShowList.indexOf(l));
                            break;
                        }
                    }
                    mAdapter.notifyDataSetInvalidated();
                }
            }
        }
    }
    
    /**
     * 执行复选，如果打开了子节点，而未收起所有子节点的情况下，则该父节点的所有子节点也同步更新状态，
     * （所有行为都得统一刷新数据，并且做一次判断）。
     * 
     * @param listElement
     */
    private void upDateChannelState(ListElement listElement) {
        // Toggles one row in multi mode and keeps related rows in step. Ticking a parent is
        // allowed only while the ticked count plus its ordinary children stays at or under 256;
        // for example 250 + 8 = 258 shows a toast and changes nothing. Ticking a channel checks
        // the same cap with one more. After a channel changes, its parent and every other row with
        // the same id are recomputed.
        if (listElement.isMhasParent() == false) { //当前的listElement是父节点(设备或群组)
            if (isSelected(listElement)) { //点击多选按扭时尚处于选中状态
                listElement.setSelectState(SELECT_STATE.NO_SELECTED);  //接着将状态置为未选中
                syncPrarentElement(listElement); //同步其子节点的状态
            } else {
            	int addNum = getChildCount(listElement);
            	int preNum = getSelectedChannels().size();
            	if(addNum + preNum <= 256){
            		listElement.setSelectState(SELECT_STATE.ALL_SELECTED);
                    syncPrarentElement(listElement);
            	}else{
            		showToast(R.string.preview_atmost_open_max_camera,0);
            	}
            }
        } else {  // 通道节点的操作
        	if (isSelected(listElement)) {
                listElement.setSelectState(SELECT_STATE.NO_SELECTED);
            } else {
            	if(listElement.previewNum != -1){
            		// Before a preview-numbered channel is ticked, its device's zero channels are
            		// unticked in every list.
            		checkZeroChannelHasSelectedById(listElement.getId());
            	}
            	
            	int selectLen = getSelectedChannels().size();
            	if(selectLen + 1 <= 256){
            		listElement.setSelectState(SELECT_STATE.ALL_SELECTED);
            	}else{
            		showToast(R.string.preview_atmost_open_max_camera,0);
            	}
            }
        	
        	refreshParentStatus(listElement);
        	
        	refreshSameChannel(listElement);      	
        }
        // The label and the list are refreshed even when the cap refused the change, so the toast
        // and an unchanged count appear together.
        updateConfirnText();
        mAdapter.notifyDataSetChanged();
    }
    
    /**
     * A count of 0 disables and fades the start button; any other count enables it and clears the
     * fade. The label shows the count in brackets.
     */
    private void updateConfirnText(){
    	int selectLen = getSelectedChannels().size();
    	if(selectLen==0){
    		mBtnStartPreview.setEnabled(false);
    		mBtnStartPreview.setAnimation(UIUtility.changeAlpha());
    	}else{
    		mBtnStartPreview.setEnabled(true);
    		mBtnStartPreview.clearAnimation();
    	}
        String text;
        if(SOURCE_PLAYBACK.equals(mSource)){
        	text = getString(R.string.pb_start_play)+"("+ selectLen + ")";
        }else{
        	text = getString(R.string.dev_start_preview)+"("+ selectLen + ")";
        }
        mTextStartPreview.setText(text);
    }
    
    /**
     * Copies the parent's state onto its children; HALF_SELECTED counts as unticked. When the
     * parent is being ticked, preview-numbered children are skipped and keep their state. Each
     * changed child is then mirrored onto other rows with the same channel id.
     */
    private void syncPrarentElement(ListElement parent) {  //父节点状态改变后，同步其子节点的状态
        List<ListElement> childElements = new ArrayList<ListElement>();
    	for (ListElement element : mAllList) {
        	int isFav = parent.getIsFavorite();
        	
    		if (parent.getId() == element.getParent() && element.getIsFavorite() == isFav && !(element.previewNum != -1 && isSelected(parent))) {   
    			//属于该父节点的子节点需要改变状态
    			element.setSelectState(getChildStateByParentState(parent));
    			childElements.add(element);
    		}
        }
    	
        	for(ListElement element : childElements){
        		refreshSameChannel(element); //同步其他列表中的相同通道
        	}
    }
    
    /**
     * Mirrors a channel row's state onto every other channel row with the same id, such as the
     * same channel under a device and under a group, and recomputes each copy's parent. It does
     * not loop back, because refreshParentStatus changes parents only.
     */
    private void refreshSameChannel(ListElement listElement){
    	for(ListElement element : mAllList){
    		if (listElement != element && listElement.getId() == element.getId() 
    				&& !element.isMhasChild()) {
    			element.setSelectState(listElement.getSelectState());
        		refreshParentStatus(element);
    		}
    	}
    }
    
    /**
     * Recomputes the state of the row's parent from the parent's children. If no parent with that
     * id and favourite flag exists, nothing changes.
     */
    private void refreshParentStatus(ListElement childElement){
    	int parentId = childElement.getParent();
    	ListElement parentElement = getParentById(childElement);
    	
    	if(parentElement != null){
    		int isFav = childElement.getIsFavorite();
    		parentElement.setSelectState(getParentSelectedState(parentId, isFav));  
        }
    }
    
    /**
     * Counts only children without a preview number (previewNum -1), the same rows the 256 cap and
     * getParentSelectedState work with.
     */
    private int getChildCount(ListElement parent){
    	int childCount = 0;
    	for(ListElement listElement : mAllList){
    		if(parent.getId() == listElement.getParent() && parent.getIsFavorite() == listElement.getIsFavorite()){
    			if(listElement.previewNum == -1){
    				childCount++;
    			}
    		}
    	}
    	return childCount;
    }
    
    /**
     * Returns the ordinary children of one parent, matched by parent id and favourite flag.
     * Preview-numbered children are left out.
     */
    private ArrayList<ListElement> getChildElements(int parentId, int isFav){
    	ArrayList<ListElement> childs = new ArrayList<ListElement>();
    	for (Iterator<ListElement> iterator = mAllList.iterator(); iterator.hasNext();) {
            ListElement le = (ListElement) iterator.next();
        	if (parentId == le.getParent() && isFav == le.getIsFavorite()) {
        		if(le.previewNum == -1){
        			childs.add(le);
        		}
        	}
        }
    	return childs;
    }
    
    /**
     * Linear search over the caller's open ids; Integer is unboxed for the comparison.
     */
    private boolean isChannelSelected(int channelId) {
		for (Integer i : mOpendList) {//调用方传入的已打开通道
		    if (i == channelId) {
		        return true;
		    }
		}
		return false;
    }
    
    /**
     * Counts ticked ordinary children. Example: with four children, 0 ticked gives NO, 2 gives
     * HALF and 4 gives ALL. A parent with no ordinary children yields NO, because the count is 0.
     */
    private SELECT_STATE getParentSelectedState(int parentId, int isFav){
    	ArrayList<ListElement> childs = getChildElements(parentId, isFav);
    	int childCount = 0;
    	for(ListElement listElement : childs){
    		if (listElement.getParent() == parentId && listElement.getIsFavorite() == isFav) {
        		if(!listElement.isMhasChild() && listElement.previewNum == -1){
        			if(isSelected(listElement)){
        				childCount++;
        			}
        		}
    		}
    	}
    	if(childCount==0){
    		return SELECT_STATE.NO_SELECTED;
    	}else if(childCount > 0 && childCount < childs.size()){
    		return SELECT_STATE.HALF_SELECTED;
    	}else{
    		return SELECT_STATE.ALL_SELECTED;
    	}
    }
    
    /**
     * Returns the first top-level row whose id and favourite flag match the child's parent, or
     * null when none does.
     */
    private ListElement getParentById(ListElement childElement){
    	//查找id和收藏类型都与childElement匹配的父节点
        for (Iterator<ListElement> iterator = mParentList.iterator(); iterator.hasNext();) {
            ListElement parent = (ListElement) iterator.next();
            
            if(parent.getId()==childElement.getParent() && parent.getIsFavorite() == childElement.getIsFavorite()){
            	return parent;
            }
        }
        return null;
    }
    
    /**
     * Only ALL_SELECTED passes down as ticked; both HALF_SELECTED and NO_SELECTED untick the
     * children.
     */
    private SELECT_STATE getChildStateByParentState(ListElement parent){
    	if(parent.getSelectState() == SELECT_STATE.ALL_SELECTED){
			return SELECT_STATE.ALL_SELECTED;
		}else{
			return SELECT_STATE.NO_SELECTED;
		}
    }
    
    /**
     * HALF_SELECTED is not ticked by this test; it applies only to parents anyway.
     */
    private boolean isSelected(ListElement listElement) {
        return listElement.getSelectState() == SELECT_STATE.ALL_SELECTED;
    }
    
    /**
     * Finds the device that owns channelId, then unticks every channel row in mAllList whose id is
     * one of that device's zero channels, and mirrors each change onto the row's copies. If no
     * device is found, nothing changes.
     */
    private void checkZeroChannelHasSelectedById(int channelId){
    	Device device = DeviceManager.instance().getDeviceByChannelID(channelId);
    	if(device != null){
    		List<Channel> channels = ChannelManager.instance().getZeroChannelsByDid(device.getId());
    		 for(ListElement listElement : mAllList){
    			 for(Channel channel : channels){
    				 if(channel.getId() == listElement.getId()){
    					 if(!listElement.isMhasChild()){
    						 listElement.setSelectState(SELECT_STATE.NO_SELECTED);
    						 refreshSameChannel(listElement);
    					 }
    				 }
    			 }
    		 }
    	}
    }
    
    /**
     * Ids of ticked channel rows, leaving out rows under favourite groups and listing each id
     * once. A group tick still counts through the device copy that refreshSameChannel keeps in
     * step. This list is what the start button returns as gIds.
     */
    private ArrayList<Integer> getSelectedChannels() {
    	ArrayList<Integer> selectedChannels = new ArrayList<Integer>();
        for (Iterator<ListElement> iterator = mAllList.iterator(); iterator.hasNext();) {
            ListElement le = (ListElement) iterator.next();
            if (!le.isMhasChild() && isSelected(le)  && le.getIsFavorite() != 1) {
            	if (!selectedChannels.contains(le.getId())) {
            		selectedChannels.add(le.getId());
            	}
            }
        }
        return selectedChannels;
    }

    /**
     * 私有成员函数，获取录像类型：-1全部，0普通，1报警，2动检，3智能
     */
    private int getRecordFileType(){
    	// The boxes are checked in the order normal, alarm, motion, smart. If none of the five
    	// boxes is ticked, All is ticked again as a side effect and -1 is returned.
    	int type = -1;
    	if (!mAllRecordBtn.isSelected()) {
			if(mNormalRecordBtn.isSelected()){
				type = 0;
			}else if(mAlarmRecordBtn.isSelected()){
				type = 1;
			}else if(mMotionRecordBtn.isSelected()){
				type = 2;
			}else if (mSmartRecordBtn.isSelected()) {
				type = 3;
			}else {
				mAllRecordBtn.setSelected(true);
			}
		}
    	return type;
    }

    /**
     * Renders mShowList by position. getItem and getItemId return placeholders, so the click
     * handlers read mShowList directly.
     */
    private class MyAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private int mCollapseIcon = R.drawable.cameralist_rightopen_select;
        private int mExpandIcon = R.drawable.cameralist_downopen_select;
        private int mChannelIcon = R.drawable.common_list_channel_n;
        private int mSelectedIcon = R.drawable.common_body_check_h;
        private int mHalfSelectedIcon = R.drawable.cameralist_body_checkhalf_n;
        private int mUnSelectedIcon = R.drawable.common_body_check_n;


        public MyAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mShowList == null ? 0 : mShowList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Each bind resets visibility, text size, colour and background, because convertView may
         * come from a row of another kind, such as a title row reused for a channel.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.device_item, null);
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
            ListElement l = mShowList.get(position);
            holder.title.setText(l.getName());
            
            // A new listener bound to this row's element is set on every bind, so a recycled check
            // icon acts on the row it now shows. The field keeps only the last one created.
            mCBoxClickListener = new CBoxClickListener(l);
            holder.checkIcon.setOnClickListener(mCBoxClickListener);
            
            holder.leftIcon.setVisibility(View.VISIBLE);
            holder.leftIcon.setPadding(0, holder.leftIcon.getPaddingTop(), 0, holder.leftIcon.getPaddingBottom());
            holder.checkIcon.setVisibility(View.VISIBLE);
            holder.title.setTextColor(getResources().getColorStateList(
                    R.color.camerlist_text_selector));
            holder.titleEx.setVisibility(View.GONE);
            getResources().getDimensionPixelOffset(R.dimen.device_item_top_padding);
            getResources().getDimensionPixelOffset(R.dimen.device_item_left_padding);
            // Title rows show white 14-size text on a transparent background, with no icons and no
            // check box.
            if (l.getId() == -4) {
                holder.leftIcon.setVisibility(View.GONE);
                holder.maginIcon.setVisibility(View.GONE);
                holder.title.setText(l.getName());
                holder.title.setTextColor(Color.WHITE);
                holder.title.setTextSize(14);
                holder.checkIcon.setVisibility(View.GONE);
                holder.rootView.setBackgroundResource(R.drawable.cameralist_list_transparent_selector);
            } else {
                holder.title.setTextSize(18);
                holder.rootView.setBackgroundResource(R.drawable.cameralist_list_bg_selector);
                // Parent rows show an open or closed arrow instead of a check box. Only cloud
                // devices, whose parent is CLOUD, also show the account icon.
                if (l.isMhasParent() == false) {
                    holder.checkIcon.setVisibility(View.GONE);
                    holder.maginIcon.setVisibility(View.VISIBLE);
                    if (l.isExpanded()) {
                        holder.maginIcon.setBackgroundResource(mExpandIcon);
                    } else {
                        holder.maginIcon.setBackgroundResource(mCollapseIcon);
                    }
                    if(l.getParent() == CLOUD){
                    	holder.leftIcon.setVisibility(View.VISIBLE);
                    	holder.leftIcon.setBackgroundResource(R.drawable.common_body_list_account_n);
                    }else{
                    	holder.leftIcon.setVisibility(View.GONE);
                    }
                } else {
                		// Channel check boxes appear in multi mode only. In single mode a tap on
                		// the row picks the channel.
                		if (mType != null && mType.equals(TYPE_MULTI)) {
                			holder.checkIcon.setVisibility(View.VISIBLE);
                		} else {
                			holder.checkIcon.setVisibility(View.GONE);
                		}
                    holder.maginIcon.setVisibility(View.GONE);
                    holder.leftIcon.setBackgroundResource(mChannelIcon);
                    // Channels under a favourite group show their owning device's name as a second
                    // line. Ids at or above 1000000 are shifted down and looked up in the cloud
                    // stores via the channel's device SN; lower ids go through DeviceManager.
                    // These lookups run on every bind.
                    if (l.getIsFavorite() == 1) {
                    	if(l.getId() >= 1000000){
                    		ChannelDao channelDao = ChannelDao.getInstance(DeviceListPlaybackActivity.this, ProviderManager.getAccountCustomProvider().getUsername(3));
                    		ChannelEntity channelEntity = channelDao.getChannelEntityById(l.getId() - 1000000);
                    		if (channelEntity != null){
                    			DeviceDao deviceDao = DeviceDao.getInstance(DeviceListPlaybackActivity.this, ProviderManager.getAccountCustomProvider().getUsername(3));
        						DeviceEntity deviceEntity = deviceDao.getDeviceBySN(channelEntity.getDeviceSN());
        						if(deviceEntity != null){
        							holder.titleEx.setVisibility(View.VISIBLE);
        		                    holder.titleEx.setText(deviceEntity.getDeviceName());
        						}
                    		}
                    		holder.leftIcon.setVisibility(View.VISIBLE);
                    		holder.leftIcon.setBackgroundResource(R.drawable.common_body_list_account_n);
                    	}else{
                    		Device device = DeviceManager.instance().getDeviceByChannelID(l.getId());
                            if (device != null) {
                                holder.titleEx.setVisibility(View.VISIBLE);
                                holder.titleEx.setText(device.getDeviceName());
                            }
                            holder.leftIcon.setVisibility(View.GONE);
                    	}
                    }
                }
                // Parent rows get a state icon too, but their check icon was hidden above.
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
     * Ticks through upDateChannelState directly, so unlike a row tap it skips the fast-click guard
     * and the end-time check.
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
     * The views of one row, cached in the row's tag so getView looks them up only when a row is
     * inflated.
     */
    class ViewHolder {
        ImageView maginIcon;
        ImageView leftIcon;
        ImageView checkIcon;
        TextView title;
        TextView titleEx;
        View line;
        View rootView;
    }

	/**
	 * IOpenChannel callback; on this screen it does nothing.
	 */
	@Override
	public void openChannel(Channel channel, Date startTime, Date endTime) {
		
	}
	
	/**
	 * Tag 1 marks the calendar as editing the start and tag 2 the end; onCalendarConform reads the
	 * tag back to route the picked date.
	 */
	@Override
    public void onShowStartCalendar(Date startDate){
    	mCalendarPopupWindow.showAtLocation(UIUtility.getRootView(this), Gravity.BOTTOM, 0, 0);
    	mCalendarPopupWindow.getContentView().setTag(1);
    	mCalendarPopupWindow.setSelectedDate(startDate);
    }
    
	@Override
    public void onShowEndCalendar(Date endDate){
		mCalendarPopupWindow.showAtLocation(UIUtility.getRootView(this), Gravity.BOTTOM, 0, 0);
		mCalendarPopupWindow.getContentView().setTag(2);
		mCalendarPopupWindow.setSelectedDate(endDate);
    }
	
	/**
	 * Guards against dismissing a popup that was never created or is already closed.
	 */
	@Override
    public void onDismissCalendar(){
		if(mCalendarPopupWindow != null && mCalendarPopupWindow.isShowing())
			mCalendarPopupWindow.dismiss();
    }
	
	/**
	 * The time picker uses the same tags as the calendar, 1 for start and 2 for end, which
	 * onTimePickerConform reads back.
	 */
	@Override
    public void onShowStartTimepicker(Date startDate){
    	mTimePickerPopupWindow.showAtLocation(UIUtility.getRootView(this), Gravity.BOTTOM, 0, 0);
    	mTimePickerPopupWindow.getContentView().setTag(1);
    	mTimePickerPopupWindow.setSelectedDate(startDate);
    }
    
	@Override
    public void onShowEndTimepicker(Date endDate){
		mTimePickerPopupWindow.showAtLocation(UIUtility.getRootView(this), Gravity.BOTTOM, 0, 0);
		mTimePickerPopupWindow.getContentView().setTag(2);
		mTimePickerPopupWindow.setSelectedDate(endDate);
    }
	
	@Override
    public void onDismissTimePicker(){
		if(mTimePickerPopupWindow != null && mTimePickerPopupWindow.isShowing())
			mTimePickerPopupWindow.dismiss();
    }
    
	/**
	 * Shows the controller's error string as a toast, for example when the chosen range is
	 * rejected.
	 */
	@Override
    public void onInvalid(int errorCodeRes){
		showToast(errorCodeRes, 0);
    }
    
	/**
	 * The labels show minutes and no seconds, matching the seconds zeroed when the range was
	 * seeded.
	 */
	@Override
    public void onStartDateChanged(Date startDate){
		mStartTimeText.setText(TimeUtils.Date2String(startDate, "yyyy-MM-dd HH:mm"));
    }
    
	@Override
    public void onEndDateChanged(Date endDate){
		mEndTimeText.setText(TimeUtils.Date2String(endDate, "yyyy-MM-dd HH:mm"));
    }
    
	@Override
    public void onStartTimeChanged(Date startDate){
		mStartTimeText.setText(TimeUtils.Date2String(startDate, "yyyy-MM-dd HH:mm"));
    }
	
	@Override
    public void onEndTimeChanged(Date endDate){
		mEndTimeText.setText(TimeUtils.Date2String(endDate, "yyyy-MM-dd HH:mm"));
    }
	
	/**
	 * Handles the two module tabs, the start and end time fields, folding the record-type panel,
	 * and the five record-type boxes.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.device_playback_type_camera_layout:
			mPlaybackTypeCamera.setVisibility(View.VISIBLE);
	        mPlaybackTypeDoor.setVisibility(View.INVISIBLE);
	        mTypeCameraText.setSelected(true);
	        mTypeDoorText.setSelected(false); 
	        // This string does not equal SOURCE_MODULE, so initData takes the favourite, cloud and
	        // local branch, and the panel test just below depends on mSource alone.
	        mSourceModule = "sourcemodulecctv";
	        if(SOURCE_PLAYPITCURE.equals(mSource) || SOURCE_MODULE.equals(mSourceModule)){
	        	mPlaybackTypeView.setVisibility(View.GONE);
	        }else{
	        	mPlaybackTypeView.setVisibility(View.VISIBLE);
	        }
	        initData();
            mAdapter.notifyDataSetChanged();
			break;
		case R.id.device_playback_type_door_layout:
			mPlaybackTypeCamera.setVisibility(View.INVISIBLE);
	        mPlaybackTypeDoor.setVisibility(View.VISIBLE);
	        mTypeCameraText.setSelected(false);
	        mTypeDoorText.setSelected(true);
	        mPlaybackTypeView.setVisibility(View.GONE);
	        // Restores the door module, so initData lists door devices again. The record-type
	        // panel is hidden without checking mSource.
	        mSourceModule = "sourcemoduledoor";
	        initData();
            mAdapter.notifyDataSetChanged();
            break;
		case R.id.start_time_text:
			// Argument 1 asks for the start and 2 for the end, matching the popup tags.
			mController.showCalendarPopwindow(1);
            break;
        case R.id.end_time_text:
        	mController.showCalendarPopwindow(2);
            break;
        case R.id.playback_type_title:
        	if (mPlaybackTypeMainView.getVisibility() == View.VISIBLE) {
				mPlaybackTypeMainView.setVisibility(View.GONE);
				mPlaybackTypeTitleArrow.setBackgroundResource(R.drawable.common_body_next_n);
			} else {
				mPlaybackTypeMainView.setVisibility(View.VISIBLE);
				mPlaybackTypeTitleArrow.setBackgroundResource(R.drawable.common_body_down_n);
			}
        	break;
		// The five boxes act like radio buttons: a tap clears the other four and turns itself on.
		// Tapping the box already on falls back to All, except All itself, which falls back to
		// Normal. Example: with Alarm on, tapping Alarm turns Alarm off and All on.
		case R.id.all_checkbox:
			if (mAllRecordBtn.isSelected()) {
				UIUtility.setSelected(false, mAllRecordBtn, mAlarmRecordBtn, mMotionRecordBtn, mSmartRecordBtn);
				switchCheckBox(mNormalRecordBtn);
			} else {
				UIUtility.setSelected(false, mNormalRecordBtn, mAlarmRecordBtn, mMotionRecordBtn, mSmartRecordBtn);
				switchCheckBox(mAllRecordBtn);
			}
			break;
		case R.id.normal_checkbox:
			if (mNormalRecordBtn.isSelected()) {
				UIUtility.setSelected(false, mNormalRecordBtn, mAlarmRecordBtn, mMotionRecordBtn, mSmartRecordBtn);
				switchCheckBox(mAllRecordBtn);
			} else {
				UIUtility.setSelected(false, mAllRecordBtn, mAlarmRecordBtn, mMotionRecordBtn, mSmartRecordBtn);
				switchCheckBox(mNormalRecordBtn);
			}
			break;
		case R.id.alarm_checkbox:
			if (mAlarmRecordBtn.isSelected()) {
				UIUtility.setSelected(false, mNormalRecordBtn, mAlarmRecordBtn, mMotionRecordBtn, mSmartRecordBtn);
				switchCheckBox(mAllRecordBtn);
			} else {
				UIUtility.setSelected(false, mAllRecordBtn, mNormalRecordBtn, mMotionRecordBtn, mSmartRecordBtn);
				switchCheckBox(mAlarmRecordBtn);
			}
			break;
		case R.id.motion_checkbox:
			if (mMotionRecordBtn.isSelected()) {
				UIUtility.setSelected(false, mNormalRecordBtn, mAlarmRecordBtn, mMotionRecordBtn, mSmartRecordBtn);
				switchCheckBox(mAllRecordBtn);
			} else {
				UIUtility.setSelected(false, mAllRecordBtn, mNormalRecordBtn, mAlarmRecordBtn, mSmartRecordBtn);
				switchCheckBox(mMotionRecordBtn);
			}
			break;
		case R.id.smart_checkbox:
			if (mSmartRecordBtn.isSelected()) {
				UIUtility.setSelected(false, mNormalRecordBtn, mAlarmRecordBtn, mMotionRecordBtn, mSmartRecordBtn);
				switchCheckBox(mAllRecordBtn);
			} else {
				UIUtility.setSelected(false, mAllRecordBtn, mNormalRecordBtn, mAlarmRecordBtn, mMotionRecordBtn);
				switchCheckBox(mSmartRecordBtn);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * True when the configured locale's language code ends with "zh".
	 */
	private boolean isZh() {
		Locale locale = getResources().getConfiguration().locale;
		String language = locale.getLanguage();
			return language.endsWith("zh");
	}
	
	/**
	 * Flips one box's selected state through UIUtility.
	 */
	private void switchCheckBox(View view) {
		boolean selected = view.isSelected();
		UIUtility.setSelected(!selected, view);
    }
	
	/**
	 * A tag of 1 sends the time to the start field; any other tag sends it to the end. The source
	 * is passed along for the controller's checks.
	 */
	@Override
	public void onTimePickerConform(Date selectedDate) {
		if(mTimePickerPopupWindow == null || mTimePickerPopupWindow.getContentView() == null) return;
		if((Integer) mTimePickerPopupWindow.getContentView().getTag() == 1){
			mController.selectStartTime(selectedDate, mSource);
		}else{
			mController.selectEndTime(selectedDate, mSource);
		}
	}

	/**
	 * Dates are routed by the same tag as times, 1 for start and anything else for end.
	 */
	@Override
	public void onCalendarConform(Date selectedDate) {
		if(mCalendarPopupWindow == null || mCalendarPopupWindow.getContentView() == null) return;
		if((Integer) mCalendarPopupWindow.getContentView().getTag() == 1){
			mController.selectStartDate(selectedDate);
		}else{
			mController.selectEndDate(selectedDate);
		}
    }
}

/*
 * Lets the user pick, for each alarm type, which channels of one device should send push alarms,
 * then saves that subscription remotely and in the local database. initData loads the device and
 * its channels, and initPushParent builds one parent node per alarm type whose children are
 * per-channel (or per-alarm-input) nodes, pre-checked from each channel's stored alarm types.
 * Tapping a parent row opens CommonSpinnerActivity, and its result rewrites the children's checked
 * flags. Saving first makes sure a Firebase token exists and has been sent once, then goSubscribe
 * picks one of three request paths by device platform. Each path's callback, on code 20000,
 * rewrites local channel alarm types on a background thread and finishes with RESULT_OK carrying
 * the device id.
 */
package com.mm.android.direct.cctv.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cloud.buss.ability.DeviceAbilityTaskServer;
import com.cloud.buss.ability.SetChannelListAbilityStatusTask;
import com.cloud.buss.task.AlarmCloudPushTask;
import com.cloud.buss.task.AlarmDevicePushTask;
import com.cloud.buss.task.SendPushIdTask;
import com.cloud.buss.task.SetAlarmServerConfigTask;
import com.cloud.db.dao.ChannelDao;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.nosaas.oem.OEMMoudle;
import com.cloud.utils.JsonUtil;
import com.google.firebase.iid.FirebaseInstanceId;
import com.mm.android.direct.cloud.utils.SharedPreferAccountUtility;
import com.mm.android.direct.commonmodule.commonSpinner.CommonSpinnerActivity;
import com.mm.android.direct.commonmodule.commonSpinner.CommonSpinnerItem;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.logic.utility.MD5Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;

/**
 * Acts as the listener for all four async tasks it starts; every path that shows the save progress
 * dialog ends in one of these callbacks or in a failure toast.
 */
public class PushCloudConfigActivity
		extends BaseActivity
		implements SetChannelListAbilityStatusTask.SetChannelAbilityStatusListener, AlarmCloudPushTask.AlarmCloudPushListener, AlarmDevicePushTask.AlarmDevicePushListener, SendPushIdTask.SendPushIdListener
{
	/**
	 * Firebase registration token; null or empty means none has been obtained yet, and
	 * getRegisterId may write it from a background thread.
	 */
	private String REGISITERID;
	private DeviceEntity mDevice;
    private List<ChannelEntity> mChannels;

    private ListView mListView;
    private TreeViewAdapter mAdapter = null;
    /**
     * Rows of the list, in fixed order: video motion, then header/human detection if supported,
     * then local alarm inputs if any; a row's list position is its index here.
     */
    private ArrayList<PushNode> mPushParents;
    /**
     * One child node per channel, in channel list order.
     */
    private ArrayList<PushNode> mVideoMotionList;
    private ArrayList<PushNode> mFaceDetechList;
    /**
     * One child node per local alarm input, numbered from 0.
     */
    private ArrayList<PushNode> mAlarmLocalList;
    
    /**
     * Carries an offset: the database id is this minus 1000000, so 1000005 loads device 5. It is
     * returned unchanged in the result intent.
     */
    private int mDeviceId;
    private Integer mAlarmInCount;
    /**
     * Created only for platform 2. Holds every ability key this screen offers, all false, and
     * serves as the per-channel template in goSubscribe so unselected types are sent as off.
     */
    private HashMap<String, Boolean> allOff;
    public static final int VEDIO_MOTION_ID = 0;
    public static final int VEDIO_FACE_ID = 1;
    public static final int ALARM_LOCAL_ID = 2;
    /**
     * Remembers which row opened the spinner (section 1, index = row position) so onActivityResult
     * knows which parent's children to update.
     */
    private IndexRecorder mIndexRecorder;
    /**
     * Its selected state is the master switch; when unselected, goSubscribe sends an empty
     * selection.
     */
    private ImageView mSwitchBtn;
    private ImageView mRightBtn;
    private View mSwitchOpenView;
    private View mPushTypeLayout;
    private TextView mDevcieNameText;

    public PushCloudConfigActivity()
    {
        this.REGISITERID = null;
    }

    /**
     * initData must run before initView because every view setup step reads mDevice and mChannels.
     */
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.push_config_layout);
        initData();
        initView();
    }

    /**
     * Device and channel lookups are scoped to the account name from the provider; channels are
     * found by the device's serial number.
     */
    private void initData()
    {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            this.mDeviceId = bundle.getInt("deviceId", -1);
            this.mAlarmInCount = bundle.getInt("alarmInCount", 0);
            this.mDevice = DeviceDao.getInstance(this, ProviderManager.getAccountCustomProvider().getUsername(3)).getDeviceById(this.mDeviceId - 1000000);
            this.mChannels = ChannelDao.getInstance(this, ProviderManager.getAccountCustomProvider().getUsername(3)).getChannelListBySN(this.mDevice.getSN());
        }
        // Section 0 is ignored by onActivityResult until a row tap sets section 1.
        this.mIndexRecorder = new IndexRecorder(0, 0);
        // Firebase may return null before a token is generated; the save button then retries
        // through getRegisterId.
        this.REGISITERID = FirebaseInstanceId.getInstance().getToken();
        // Whether allOff is null is what later tells initPushParent whether to record ability
        // keys.
        if (this.mDevice.getDevPlatform() == 2) {
            this.allOff = new HashMap();
        }
    }

    /**
     * Order matters: the child lists must exist before initPushParent attaches them and sets their
     * checked flags, and the parents must exist before the adapter reads them.
     */
    private void initView()
    {
        initTitle();
        mSwitchOpenView = findViewById(R.id.switch_open_layout);
        this.mDevcieNameText = ((TextView)findViewById(R.id.push_config_device_name));
        this.mDevcieNameText.setText(this.mDevice.getDeviceName());
        this.mPushTypeLayout = findViewById(R.id.push_config_pushtype_layout);
        this.mPushTypeLayout.setVisibility(View.GONE);
        mSwitchBtn = ((ImageView)findViewById(R.id.push_config_enable_img));
        mSwitchOpenView = findViewById(R.id.switch_open_layout);
        // The switch starts on only when the device's stored subscription flag is "1".
        if ("1".equals(this.mDevice.getAlarmSunscription()))
        {
        	mSwitchBtn.setSelected(true);
        	mSwitchOpenView.setVisibility(View.VISIBLE);
        }
        else
        {
        	mSwitchBtn.setSelected(false);
        	mSwitchOpenView.setVisibility(View.GONE);
        }
        mSwitchBtn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				// Toggling only changes the UI; nothing is sent until the save button is pressed.
				mSwitchBtn.setSelected(!mSwitchBtn.isSelected());
				mSwitchOpenView.setVisibility(!mSwitchBtn.isSelected() ? View.GONE : View.VISIBLE);
			}
		});
        initVideoMotionItem();
        initFaceDetechItem();
        initAlarmLocalItem();
        initPushParent();
        this.mListView = ((ListView)findViewById(R.id.common_list));
        this.mAdapter = new TreeViewAdapter(this);
        this.mListView.setAdapter(this.mAdapter);
        this.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
			{
				mIndexRecorder.setSectionAndIndex(1, position);
				// Opens a multi-select spinner over this parent's children with event id 10; the
				// choice comes back under request code 118.
				gotoSpinnerFragment(transferSpinnerItems(((PushNode)mPushParents.get(position)).getPushItems()), 
				                            true, 
				                           ((PushNode)mPushParents.get(position)).getTitle(), 
				                           10);
			}
        });
        this.mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {

            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
            {
            	// Returning false leaves long presses unconsumed.
            	return false;
            }
        });
    }
    
	private void initTitle()
	{
		View titleLayout = findViewById(R.id.title_layout);
		TextView title = (TextView)titleLayout.findViewById(R.id.title_center);
		title.setText(this.mDevice.getDeviceName());
		ImageView left = (ImageView)titleLayout.findViewById(R.id.title_left_image);
		left.setVisibility(View.VISIBLE);
		left.setBackgroundResource(R.drawable.title_btn_back);
		left.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				PushCloudConfigActivity.this.finish();
				PushCloudConfigActivity.this.overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
			}
		});
		mRightBtn = (ImageView)titleLayout.findViewById(com.mm.android.playmodule.R.id.title_right_image);
		mRightBtn.setVisibility(View.VISIBLE);
		mRightBtn.setBackgroundResource(com.mm.android.playmodule.R.drawable.title_save_btn);
		// Save button: obtain a token if needed, send it to the push server once per account, then
		// subscribe.
		mRightBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// The dialog cannot be cancelled; it is hidden by a task callback or a failure
				// branch.
				showProgressDialog(getString(com.mm.logic.R.string.common_msg_wait), false);
				//1.获取PushId
				if ((PushCloudConfigActivity.this.REGISITERID == null) || (PushCloudConfigActivity.this.REGISITERID.equals("")))
				{
					//1.go to get push Id
					PushCloudConfigActivity.this.getRegisterId();
				}
				else
				{
					//1.1 see whether need send 
					if (!SharedPreferAccountUtility.isSendService())
					{
						//1.2 send to server
						snedPushId();
					}
					else
					{
						//1.3 goto subscript
						goSubscribe();
					}
				}
			}
		});
	}
    
    /**
     * Registers the token with the push server together with the sender ID, app language and time
     * offset; the outcome arrives in onSendPushIdResult.
     */
    private void snedPushId()
    {
        new SendPushIdTask(OEMMoudle.instance().getSenderID(),
                REGISITERID,
                ProviderManager.getAppProvider().getAppLanguage(),
                TimeUtils.getTimeOffset(),
                this
                ).execute(new String[] { "" });

    }
    
    /**
     * Fetches the token on a worker thread; on success it continues with snedPushId, otherwise it
     * reports failure and drops the dialog.
     */
    private void getRegisterId()
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // Checked again because the field may have been filled since the click handler
                // looked at it.
                if ((PushCloudConfigActivity.this.REGISITERID == null) || (PushCloudConfigActivity.this.REGISITERID.equals("")))
                {
                    PushCloudConfigActivity.this.REGISITERID = FirebaseInstanceId.getInstance().getToken();
                    if ((PushCloudConfigActivity.this.REGISITERID != null) && (!PushCloudConfigActivity.this.REGISITERID.equals("")))
                    {
                        PushCloudConfigActivity.this.snedPushId();
                    }
                    else
                    {
                    	PushCloudConfigActivity.this.showToast(com.mm.android.playmodule.R.string.push_subscribe_failed, 0);
                    	PushCloudConfigActivity.this.hindProgressDialog();
                    }
                }
            }
        }).start();
    }
    
    /**
     * Builds the selection as alarm type to list of channel numbers; with the master switch off
     * the map stays empty, which sends no enabled types.
     */
    private void goSubscribe()
    {
		HashMap<String, ArrayList<Integer>> pushMap = new HashMap<>();
		if (mSwitchBtn.isSelected())
		{
			pushMap.putAll(getPushMap());
		}
		//1.1 channel ability status
        if (mDevice.getDevPlatform() == 2)
        {
            // Every channel gets its own copy of allOff, so each known key starts false for each
            // channel.
            HashMap<Integer, HashMap<String, Boolean>> abilityStatusMap = new HashMap();
            for (ChannelEntity channel : mChannels)
            {
                HashMap<String, Boolean> map = new HashMap();
                map.putAll(allOff);
                abilityStatusMap.put(channel.getNum(), map);
            }
            // Sets true only for selected pairs. Example: pushMap {"motionDetect":[0,2]} on four
            // channels gives channels 0 and 2 motionDetect=true, and all other keys stay false.
            // Platform 2 has no alarm-local row, so every number here is a channel number with an
            // entry.
            for (Map.Entry<String, ArrayList<Integer>> entry : pushMap.entrySet())
            {
                for (Integer i : entry.getValue())
                {
                    (abilityStatusMap.get(i)).put(entry.getKey(), true);
                }
            }
            // Completion arrives in setChannelAbilityStatusResult.
            DeviceAbilityTaskServer.instance().setChannelListAblityStatus(this, this.mDevice.getSN(), abilityStatusMap);
        }
        //1.2 cloud
        else if (this.mDevice.getDevPlatform() == 1)
        {
            try
            {
                // Action 0 plus the selection go into both the request JSON and the task, so
                // alarmCloudPushResult gets the same map back.
                String requestJson = JsonUtil.makeAlarmCloudPushRequest(this.mDevice, pushMap, 0);
                new AlarmCloudPushTask(this, 0, pushMap).execute(new String[] { requestJson, this.mDevice.getSN() });
            }
            catch (Exception e)
            {
				showToast(com.mm.android.playmodule.R.string.push_push_failed, 0);
            }
        }
        //1.3 device
        else
        {
            try
            {
                // The account name is uppercased before hashing, so the digest does not depend on
                // letter case; the completion arrives in alarmDevicePushResult.
                String md5name = MD5Utility.getMD5(ProviderManager.getAccountCustomProvider().getUsername(3).toUpperCase());
                new AlarmDevicePushTask(this.mDevice.toDevice(), this, 0, pushMap).execute(new String[] { md5name, mDevice.getSN(), this.mDevice.getDeviceName() });
            }
            catch (Exception e)
            {
    			showToast(com.mm.android.playmodule.R.string.push_push_failed, 0);
            }
        }
    }
    
    /**
     * Child type strings are not used when sending; getPushMap keys by the parent's type and uses
     * only each child's number.
     */
    private void initVideoMotionItem()
    {
        this.mVideoMotionList = new ArrayList();
        for (int i = 0; i < this.mChannels.size(); i++)
        {
            ChannelEntity channel = (ChannelEntity)this.mChannels.get(i);
            PushNode item = new PushNode(channel.getId(), channel.getName(), "VideoMotion", channel.getNum());
            this.mVideoMotionList.add(item);
        }
    }

    private void initFaceDetechItem()
    {
        this.mFaceDetechList = new ArrayList();
        for (int i = 0; i < this.mChannels.size(); i++)
        {
            ChannelEntity channel = (ChannelEntity)this.mChannels.get(i);
            PushNode item = new PushNode(channel.getId(), channel.getName(), "FaceDetection", channel.getNum());
            this.mFaceDetechList.add(item);
        }
    }

    /**
     * One node per alarm input. When inputs outnumber channels, the last channel's id is reused;
     * for example four inputs and two channels give inputs 2 and 3 the id of channel index 1. A
     * non-zero count therefore needs at least one channel.
     */
    private void initAlarmLocalItem()
    {
    	ChannelEntity channel;
        this.mAlarmLocalList = new ArrayList();
        for (int i = 0; i < this.mAlarmInCount; i++)
        {
            if (i >= this.mChannels.size()) {
                channel = (ChannelEntity)this.mChannels.get(this.mChannels.size() - 1);
            } else {
                channel = (ChannelEntity)this.mChannels.get(i);
            }
            // Locale.US keeps the two-digit suffix in ASCII digits, so input index 2 is titled
            // with suffix "03".
            String title = getString(com.mm.android.playmodule.R.string.remote_type_alarm_local) + " " + String.format(Locale.US, "%02d", new Object[] { Integer.valueOf(i + 1) });
            PushNode item = new PushNode(channel.getId(), title, "AlarmLocal", i);
            this.mAlarmLocalList.add(item);
        }
    }

   
    private void initPushParent()
    {
        this.mPushParents = new ArrayList();
        PushNode videoMotion = new PushNode();
        videoMotion.setTitle(getString(com.mm.android.playmodule.R.string.push_type_vedio_motion));
        // Platform 2 uses the ability-status keys that also fill allOff; the other platforms use
        // the type names sent in push requests.
        if (this.mDevice.getDevPlatform() != 2) {
            videoMotion.setType("VideoMotion");
        } else {
            videoMotion.setType("motionDetect");
        }
        videoMotion.setId(0);
        videoMotion.setPushItems(this.mVideoMotionList);
        this.mPushParents.add(videoMotion);
        // The header/human row appears only for platforms 2 or 1, and only when the matching
        // ability is found on the device or any channel.
        if (((this.mDevice.getDevPlatform() == 2) &&
               (checkDevcieAbility("HeaderDetect"))) ||
               ((this.mDevice.getDevPlatform() == 1) && 
            	 (checkDevcieAbility("HumanDetect"))))
        {
            PushNode headerMotion = new PushNode();
            headerMotion.setTitle(getString(com.mm.android.playmodule.R.string.device_alarm_type_header_motion));
            if (this.mDevice.getDevPlatform() == 2) {
                headerMotion.setType("headerDetect");
            } else {
                headerMotion.setType("humanDetect");
            }
            headerMotion.setId(1);
            headerMotion.setPushItems(this.mFaceDetechList);
            this.mPushParents.add(headerMotion);
            // Adding the key only when the row exists keeps platform 2 from sending a key for a
            // feature the device lacks.
            if (this.allOff != null) {
                this.allOff.put("headerDetect", false);
            }
        }
        if (this.allOff != null) {
            this.allOff.put("motionDetect", false);
        }
        // Local alarm inputs are offered only off platform 2 and only when the device reports at
        // least one input.
        if ((this.mDevice.getDevPlatform() != 2) && (this.mAlarmInCount != 0)) {
            PushNode alarmlocal = new PushNode();
            alarmlocal.setTitle(getString(com.mm.android.playmodule.R.string.remote_type_alarm_local));
            alarmlocal.setType("alarmLocal");
            alarmlocal.setId(2);
            alarmlocal.setPushItems(this.mAlarmLocalList);
            this.mPushParents.add(alarmlocal);
        }
        // Pre-checks from the stored alarm types by substring match, using the channel number as
        // the child's index. This relies on channel numbers equalling list positions; for the
        // alarm-local row it checks the input with the same number.
        for (ChannelEntity channel : this.mChannels) {
            for (PushNode node : this.mPushParents) {
                if ((channel.getAlarmTypeString() != null) && (channel.getAlarmTypeString().contains(node.getType())))
                {
                    ((PushNode)node.getPushItems().get(channel.getNum())).setChecked(true);
                }
            }
        }
    }
  
    /**
     * Returns true when the key is a substring of the device's ability string, otherwise true if
     * any channel's ability string contains it, otherwise false.
     */
    private boolean checkDevcieAbility(String key)
    {
        boolean flag = true;
        if ((this.mDevice.getAbility() == null) || (!this.mDevice.getAbility().contains(key))) {
            for (ChannelEntity channel : this.mChannels) {
                if ((channel.getAbility() != null) && (channel.getAbility().contains(key))) {
                    return flag;
                }
            }
            flag = false;
        }
        return flag;
    }
    
	/**
	 * Shows the parents as a flat list; each row shows the alarm type title and the titles of its
	 * checked children.
	 */
	private class TreeViewAdapter
			extends BaseAdapter
	{
		private LayoutInflater mInflater;

		public TreeViewAdapter(Context context)
		{
			this.mInflater = LayoutInflater.from(context);
		}

		public int getCount()
		{
			return mPushParents == null ? 0 : mPushParents.size();
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			// Reuses recycled rows through the holder stored in the view's tag, so lookups happen
			// only on inflation.
			if (convertView == null)
			{
				convertView = this.mInflater.inflate(R.layout.device_item, null);

				holder = new ViewHolder();
				holder.icon = ((ImageView)convertView.findViewById(R.id.device_icon));
				holder.name = ((TextView)convertView.findViewById(R.id.device_item_desc));
				holder.state = ((TextView)convertView.findViewById(R.id.device_state));
				holder.arrowIcon = ((ImageView)convertView.findViewById(R.id.device_arrow));
				holder.line = (convertView.findViewById(com.mm.logic.R.id.line));
				convertView.setTag(holder);
			}
			else {
				holder = (ViewHolder)convertView.getTag();
			}
			PushNode pushBean = (PushNode)PushCloudConfigActivity.this.mPushParents.get(position);
			// The divider is hidden only on the last row.
			if (position == getCount() - 1) {
				holder.line.setVisibility(View.GONE);
			} else {
				holder.line.setVisibility(View.VISIBLE);
			}
			holder.icon.setVisibility(View.GONE);
			holder.state.setVisibility(View.VISIBLE);
			// Reset because a recycled row keeps the previous row's summary text.
			holder.state.setText("");
			holder.arrowIcon.setVisibility(View.VISIBLE);
			holder.arrowIcon.setImageResource(com.mm.android.playmodule.R.drawable.devicemanager_arrow_select);
			holder.name.setText(pushBean.getTitle());
			ArrayList<String> channelNames = new ArrayList();
			for (PushNode item : pushBean.getPushItems()) {
				if (item.isChecked()) {
					channelNames.add(item.getTitle());
				}
			}
			if (channelNames.size() > 0) {
				StringBuffer sb = new StringBuffer();
				// Joins the names with two spaces and breaks after the last one, so there is no
				// trailing separator: ["Ch1","Ch3"] becomes "Ch1  Ch3". The loop runs only when at
				// least one name exists.
				for (int i = 0; ; i++) {
					sb.append((String)channelNames.get(i));
					if (i == channelNames.size() - 1) break;
					sb.append("  ");
				}
				holder.state.setText(sb.toString());
			}
			return convertView;
		}

		public long getItemId(int position)
		{
			return position;
		}

		public PushNode getItem(int position)
		{
			return (PushNode)PushCloudConfigActivity.this.mPushParents.get(position);
		}

		class ViewHolder
		{
			ImageView icon;
			ImageView arrowIcon;
			TextView name;
			TextView state;
            View line;
			ViewHolder()
			{
			}
		}
	}
	
    /**
     * Packs the arguments under the keys passed to the spinner screen; "from" is always 0 here.
     */
    private Bundle getBundleByParams(ArrayList<CommonSpinnerItem> itemList, String title, boolean isMutSelect, int eventId)
    {
        Bundle bundle = new Bundle();
        bundle.putSerializable("items", itemList);
        bundle.putBoolean("isMutSelect", isMutSelect);
        bundle.putInt("eventId", eventId);
        bundle.putInt("from", 0);
        bundle.putString("title", title);
        return bundle;
    }
    
    private void gotoSpinnerFragment(ArrayList<CommonSpinnerItem> itemList, boolean isMutSelect, String title, int eventId)
    {
        Bundle bundle = getBundleByParams(itemList, title, isMutSelect, eventId);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(this, CommonSpinnerActivity.class);
        // Request code 118 is the one onActivityResult matches to apply the selection.
        startActivityForResult(intent, 118);
    }
    
    /**
     * Each item carries the node's title, id and current checked flag, so the spinner opens with
     * the existing selection.
     */
    private ArrayList<CommonSpinnerItem> transferSpinnerItems(ArrayList<PushNode> PushNodes)
    {
        ArrayList<CommonSpinnerItem> items = new ArrayList();
        for (PushNode PushNode1 : PushNodes)
        {
            CommonSpinnerItem item = new CommonSpinnerItem(PushNode1.getTitle(), PushNode1.getId());
            item.isChecked = PushNode1.isChecked();
            items.add(item);
        }
        return items;
    }
    
    /**
     * Rebuilds the parents if they are missing, then applies either a spinner selection (118) or a
     * full replacement child list (148) to the row recorded in mIndexRecorder.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if ((this.mPushParents == null) || (this.mPushParents.size() == 0)) {
            initPushParent();
        }
        if ((requestCode == 118) && (resultCode == RESULT_OK))
        {
            // These values are used by handleSpinnerResult as positions in the parent's child
            // list.
            ArrayList<Integer> indexList = data.getIntegerArrayListExtra("item_selected_ids");
            switch (this.mIndexRecorder.getSection())
            {
                case 1: 
                    handleSpinnerResult(((PushNode)this.mPushParents.get(this.mIndexRecorder.getIndex())).getPushItems(), indexList);
                    break;
            }
        }
        else if ((requestCode == 148) && (resultCode == RESULT_OK))
        {
            ArrayList<PushNode> childPushNodes = (ArrayList)data.getSerializableExtra("data");
            PushNode pushNode = (PushNode)this.mPushParents.get(this.mIndexRecorder.getIndex());
            pushNode.setPushItems(childPushNodes);
        }
    }
    
    /**
     * Clears every flag before applying the new ones, so the result replaces rather than merges;
     * an empty list unchecks everything. Example: [0,2] on four children leaves only 0 and 2
     * checked, and the refresh updates the row summary.
     */
    private void handleSpinnerResult(ArrayList<PushNode> list, ArrayList<Integer> indexList)
    {
        for (PushNode node : list) {
            node.setChecked(false);
        }
        for (Integer index : indexList) {
            ((PushNode)list.get(index)).setChecked(true);
        }
        this.mAdapter.notifyDataSetChanged();
    }
    
    /**
     * Maps each parent type to the numbers of its checked children and leaves out types with none
     * checked. Example: children 0 and 3 checked under video motion give {"VideoMotion":[0,3]}.
     */
    private HashMap<String, ArrayList<Integer>> getPushMap()
    {
        HashMap<String, ArrayList<Integer>> pushMap = new HashMap();
        for (PushNode pushNode : this.mPushParents)
        {
            ArrayList<PushNode> pushChildren = pushNode.getPushItems();
            ArrayList<Integer> channelList = new ArrayList();
            for (PushNode pushChild : pushChildren)
            {
                if (pushChild.isChecked()) {
                    channelList.add(Integer.valueOf(pushChild.getNum()));
                }
            }
            if (channelList.size() > 0) {
                pushMap.put(pushNode.getType(), channelList);
            }
        }
        return pushMap;
    }
	/**
	 * On 20000, stores the sent per-channel keys locally: each channel gets the keys marked true,
	 * and the device flag becomes "1" if any key anywhere was true. The screen finishes without
	 * waiting for that thread; on failure it stays open.
	 */
	@Override
	public void setChannelAbilityStatusResult(int result, String sn, final HashMap<Integer, HashMap<String, Boolean>> map)
	{
		hindProgressDialog();
        if (result == 20000)
        {
			showToast(com.mm.android.playmodule.R.string.push_push_success, 20000);
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    boolean checkAlarmState = false;
                    for (Map.Entry<Integer, HashMap<String, Boolean>> entry : map.entrySet())
                    {
                        List<String> alarmTypes = new ArrayList();
                        for (Map.Entry<String, Boolean> e : entry.getValue().entrySet()) {
                            if (e.getValue())
                            {
                                alarmTypes.add(e.getKey());
                                checkAlarmState = true;
                            }
                        }
                        ChannelDao.getInstance(PushCloudConfigActivity.this, ProviderManager.getAccountCustomProvider().getUsername(3)).updateChannelAlarm(PushCloudConfigActivity.this.mDevice.getSN(), ((Integer)entry.getKey()).intValue(), alarmTypes);
                    }
                    PushCloudConfigActivity.this.mDevice.setAlarmSunscription(checkAlarmState ? "1" : "0");
                    DeviceDao.getInstance(PushCloudConfigActivity.this, ProviderManager.getAccountCustomProvider().getUsername(3)).updateDevice(PushCloudConfigActivity.this.mDevice);
                }
            }).start();
            Intent bundle = new Intent();
            bundle.putExtra("deviceId", mDeviceId);
            setResult(RESULT_OK, bundle);
            finish();
        }
        else
        {
			showToast(com.mm.android.playmodule.R.string.push_push_failed, 0);
        }
	}
    
	/**
	 * Local state is rebuilt from the selection: each channel gets the types whose lists contain
	 * its number. Example: {"VideoMotion":[0,1],"alarmLocal":[1]} stores VideoMotion for channel 0
	 * and both types for channel 1, since input numbers are matched against channel numbers.
	 */
	@Override
	public void alarmCloudPushResult(int resultCode, int action, final HashMap<String, ArrayList<Integer>> map)
	{
	    hindProgressDialog();
        if (resultCode == 20000)
        {
        	showToast(com.mm.android.playmodule.R.string.push_push_success, 20000);
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    boolean checkAlarmState = false;
                    for (ChannelEntity channel : PushCloudConfigActivity.this.mChannels)
                    {
                        List<String> alarmTypes = new ArrayList();
                        for (Map.Entry<String, ArrayList<Integer>> entry : map.entrySet()) {
                            if (((ArrayList)entry.getValue()).contains(Integer.valueOf(channel.getNum())))
                            {
                                alarmTypes.add(entry.getKey());
                                checkAlarmState = true;
                            }
                        }
                        ChannelDao.getInstance(PushCloudConfigActivity.this, ProviderManager.getAccountCustomProvider().getUsername(3)).updateChannelAlarm(PushCloudConfigActivity.this.mDevice.getSN(), channel.getNum(), alarmTypes);
                    }
                    PushCloudConfigActivity.this.mDevice.setAlarmSunscription(checkAlarmState ? "1" : "0");
                    DeviceDao.getInstance(PushCloudConfigActivity.this, ProviderManager.getAccountCustomProvider().getUsername(3)).updateDevice(PushCloudConfigActivity.this.mDevice);
                }
            }).start();
            Intent bundle = new Intent();
            bundle.putExtra("deviceId", mDeviceId);
            setResult(RESULT_OK, bundle);
            finish();
        }
        else
        {
			showToast(com.mm.android.playmodule.R.string.push_push_failed, 0);
        }
	}

	/**
	 * Besides the local update, success also posts an alarm server config built from the same map,
	 * with a null listener so its outcome is not reported. A JSONException while building that
	 * body takes the failure branch.
	 */
	@Override
	public void alarmDevicePushResult(int resultCode, int action, final HashMap<String, ArrayList<Integer>> map)
	{
        if (resultCode == 20000)
        {
            try
            {
				showToast(com.mm.android.playmodule.R.string.push_push_success, 20000);
                new SetAlarmServerConfigTask(null, 0).execute(new String[] { "1", JsonUtil.makeAlarmServerConfigBody(map, this.mDevice.getSN()) });
                new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        boolean checkAlarmState = false;
                        for (ChannelEntity channel : PushCloudConfigActivity.this.mChannels)
                        {
                            List<String> alarmTypes = new ArrayList();
                            for (Map.Entry<String, ArrayList<Integer>> entry : map.entrySet()) {
                                if (((ArrayList)entry.getValue()).contains(Integer.valueOf(channel.getNum())))
                                {
                                    alarmTypes.add(entry.getKey());
                                    checkAlarmState = true;
                                }
                            }
                            ChannelDao.getInstance(PushCloudConfigActivity.this, ProviderManager.getAccountCustomProvider().getUsername(3)).updateChannelAlarm(PushCloudConfigActivity.this.mDevice.getSN(), channel.getNum(), alarmTypes);
                        }
                        PushCloudConfigActivity.this.mDevice.setAlarmSunscription(checkAlarmState ? "1" : "0");
                        DeviceDao.getInstance(PushCloudConfigActivity.this, ProviderManager.getAccountCustomProvider().getUsername(3)).updateDevice(PushCloudConfigActivity.this.mDevice);
                    }
                }).start();
                hindProgressDialog();
                Intent bundle = new Intent();
                bundle.putExtra("deviceId", mDeviceId);
                setResult(RESULT_OK, bundle);
                finish();
            }
            catch (JSONException e)
            {
                hindProgressDialog();
    			showToast(com.mm.android.playmodule.R.string.push_push_failed, 0);
            }
        }
        else
        {
            hindProgressDialog();
			showToast(com.mm.android.playmodule.R.string.push_push_failed, 0);
        }
	}

	/**
	 * Result 1 is success; the stored flag makes later saves skip straight to goSubscribe, and the
	 * progress dialog stays up through that call.
	 */
	@Override
	public void onSendPushIdResult(int result)
	{
        if (result == 1)
        {
            SharedPreferAccountUtility.setIsSendService(true);
            goSubscribe();
        }
        else
        {
            hindProgressDialog();
			showToast(com.mm.android.playmodule.R.string.push_push_failed, 0);
        }
	}
}

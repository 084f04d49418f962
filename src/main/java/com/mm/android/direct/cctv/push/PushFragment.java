/*
 * Merges three alarm-message stores into one list sorted newest first. Camera pushes are
 * "::"-separated strings kept in the "pushMessage" preferences and read through
 * PushMessageManager. Door-station messages come from DoorMessageManager and alarm-box messages
 * from MessagesManager. onCreateView builds the UI, registers the fragment with three data
 * centers, and then reads its arguments to jump straight to the screen for the push that opened
 * it. refreshList rebuilds the shared mDeviceList through initData for the current mode and
 * alarm-type filter, and PushAdapter draws each row by bean type. Taps mark entries read and open
 * detail screens; long taps and the clear buttons delete messages and their stored pictures.
 */
package com.mm.android.direct.cctv.push;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.StatFs;
import android.text.Html;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cloud.db.dao.ChannelDao;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.company.NetSDK.CFG_ALARMIN_INFO;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.alarm.eventmanager.EventsTabActivity;
import com.mm.android.direct.alarm.eventmanager.MessageBean;
import com.mm.android.direct.alarm.facecomparision.FaceDetectDetail;
import com.mm.android.direct.alarm.facecomparision.FaceDetectStrangerDetail;
import com.mm.android.direct.commonmodule.c2dm.AlarmBoxDataCenter;
import com.mm.android.direct.commonmodule.c2dm.C2DMReciveListenter;
import com.mm.android.direct.commonmodule.c2dm.CCTVDataCenter;
import com.mm.android.direct.commonmodule.c2dm.DoorDataCenter;
import com.mm.android.direct.commonmodule.utility.ErrorHelper;
import com.mm.android.direct.commonmodule.utility.SDCardUtil;
import com.mm.android.direct.commonmodule.utility.StringUtility;
import com.mm.android.direct.commonmodule.utility.UIUtility;
import com.mm.android.direct.commonmodule.widget.PullToRefreshListView;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.direct.dataProvider.PreferencesProvider.DssGeneralConfigPreferencesProvider;
import com.mm.android.direct.door.eventmassage.DoorMessageBean;
import com.mm.android.direct.door.eventmassage.DoorMessageManager;
import com.mm.android.direct.door.eventmassage.DoorPushEventsTabActivity;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragment;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.buss.alarmbox.CancelMessageAlarm;
import com.mm.buss.cctv.alarmmotion.GetAlarmInfoTask;
import com.mm.db.AlarmPart;
import com.mm.db.AlarmPartManager;
import com.mm.db.Channel;
import com.mm.db.ChannelManager;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.db.DoorDevice;
import com.mm.db.Messages;
import com.mm.db.MessagesManager;
import com.mm.logic.utility.TimeUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

/**
 * Implements C2DMReciveListenter so the camera, door and alarm-box data centers can call onReceive
 * when a message arrives. Implements OnCancelMessageAlarmListener so CancelMessageAlarm, started
 * from the alarm-box popup, can report its result back here.
 */
public class PushFragment extends BaseFragment implements C2DMReciveListenter, CancelMessageAlarm.OnCancelMessageAlarmListener {
    /**
     * Drop-down of alarm-type filters built in initTitle; picking an entry sets mCurrentType and
     * reloads the list.
     */
    private AlarmTypePopWindow mPopupWindow;
    /**
     * Popup listing alarm-box devices, built by initFavoritePanel and opened from the alarmCancle
     * view at the bottom of the content area.
     */
    private PopupWindow mMenuAlarmDevices;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // Clears FLAG_KEEP_SCREEN_ON on the host window, so the screen may sleep while this list
        // is open.
        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The saved filter mode (0 all, 1 camera, 2 door, 3 alarm box) is read before the view
        // exists, so the first initData already uses it.
        mode = DssGeneralConfigPreferencesProvider.getProvider(getContext()).getLocalMessageFilterType();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.push_fragment_layout, container, false);
        // Every new view starts with the "all" filter; PushMessageManager uses this key both to
        // load camera messages and to delete them in the clear actions.
        mCurrentType = "all";
        mOptions = new BitmapFactory.Options();
        mOptions.inSampleSize = 1;

        // The side menu is highlighted and the face-picture folder resolved only when the static
        // main-activity instance is set; otherwise mFacePicturePath keeps its earlier value.
        if (CCTVMainActivity.instance != null) {
            CCTVMainActivity.instance.setSelectedMenu(CCTVMainActivity.instance.getListPosition(7));
            mFacePicturePath = SDCardUtil.getFacePicturePath(getActivity());
        }
        modeName = (TextView) view.findViewById(R.id.mode_name);
        // InitUI must run before checkUI because it assigns emptyView and listView, which checkUI
        // switches between.
        InitUI(view);
        // mDeviceList has not been loaded yet at this point, so on first creation the empty view
        // shows; onResume later calls refreshList and checkUI to fill the list.
        checkUI();
        // After these three registrations, each data center calls onReceive on new messages, and
        // onReceive reloads the list on the UI thread.
        CCTVDataCenter.instance().setReciveListener(this);
        DoorDataCenter.instance().setReciveListener(this);
        AlarmBoxDataCenter.instance().setReciveListener(this);
        // The "source" argument selects one of three handlers: checkPush takes every value except
        // 8 and 10, checkDoorPush takes 8 and checkAlarmBoxPush takes 10.
        checkPush();
        checkDoorPush();
        checkAlarmBoxPush();
        // initFavoritePanel filters the popup with mAlarmBoxList, which only InitBoxData fills; on
        // first creation that list is still null, so the popup lists every alarm-box device.
        initFavoritePanel();

        return view;
    }

    /**
     * Decides visibility from the size of mDeviceList alone; refreshList does not touch
     * visibility, so callers run this after every reload.
     */
    private void checkUI() {
        if (mDeviceList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * For source 8, the message must split into exactly nine fields, with field 1 "alarmPIR" and
     * field 8 "true". Field 3 holds an ID from which 1000000 is subtracted before the DeviceDao
     * lookup for the account; for example, "1000012" looks up entity 12. No screen opens when no
     * entity matches.
     */
    private void checkDoorPush() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            int source = bundle.getInt("source");
            if (source == 8) {
                String msg = bundle.getString("msg");
                String[] pushMsgInfo = msg.split("::");
                if (pushMsgInfo.length == 9 && pushMsgInfo[1].equals("alarmPIR") && pushMsgInfo[8].equals("true")) {
                    DeviceEntity deviceEntity = DeviceDao.getInstance(getActivity(), ProviderManager.getAccountCustomProvider().getUsername(3))
                            .getDeviceById(Integer.parseInt(pushMsgInfo[3]) - 1000000);
                    if (deviceEntity == null) {
                        return;
                    }
                    Device d = deviceEntity.toDevice();
                    Intent intent = new Intent();
                    Bundle doorBundle = new Bundle();
                    // Builds a five-field message for the door screen: device name, the unchanged
                    // field 3 ID, "0", the alarm type and field 6. For example, a device named
                    // Door1 gives "Door1::1000012::0::alarmPIR::" followed by field 6.
                    doorBundle.putString("msg", d.getDeviceName() + "::" + pushMsgInfo[3] + "::" + "0" + "::" + pushMsgInfo[1] + "::" + pushMsgInfo[6]);
                    intent.putExtras(doorBundle);
                    intent.setClass(getActivity(), DoorPushEventsTabActivity.class);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * For source 10, field 5 is the database ID of the Messages row, field 1 the device UID, field
     * 2 the alarm-part channel, field 0 the name and field 4 the time.
     */
    private void checkAlarmBoxPush() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            int source = bundle.getInt("source");
            if (source == 10) {
                String msg = bundle.getString("msg");
                String[] pushMsgInfo = msg.split("::");
                Messages tempMessage = MessagesManager.instance().getMessageByID(Integer.valueOf(pushMsgInfo[5]));
                // The message is marked checked and saved before any lookups, so it shows as read
                // even when no device or channel matches below.
                tempMessage.setChecked(true);
                MessagesManager.instance().updateMessage(tempMessage);
                Device device = DeviceManager.instance().getDeviceByUID(pushMsgInfo[1]);
                if (device != null) {
                    // The alarm box's getIp value is used as the serial for the alarm-part lookup;
                    // InitBoxData and the cancel popup key alarm boxes by the same value.
                    AlarmPart mAlarmPart = AlarmPartManager.instance().getAlarmPartByDeviceSNAndChannelNum(device.getIp(),
                            Integer.valueOf(pushMsgInfo[2]));
                    Device assDevice = DeviceManager.instance().getDeviceByChannelID(mAlarmPart.getAssDeviceChannelId());
                    if (assDevice != null) {
                        // The device bound to the alarm part picks the screen. Type 0 opens
                        // EventsTabActivity for that channel, with a new Messages that carries
                        // only the name and time. Any other type is cast to DoorDevice, and its ID
                        // is sent with DeviceType 1.
                        if (assDevice.getType() == 0) {
                            Channel channel = ChannelManager.instance().getChannelByID(mAlarmPart.getAssDeviceChannelId());
                            if (channel != null) {
                                Intent intent = new Intent();
                                Bundle bund = new Bundle();
                                Messages message = new Messages();
                                message.setDeviceName(pushMsgInfo[0]);
                                message.setAlarmTime(pushMsgInfo[4]);
                                bund.putSerializable("Message", message);
                                bund.putInt("ChannelID", channel.getId());
                                intent.putExtras(bund);
                                intent.setClass(getActivity(), EventsTabActivity.class);
                                startActivity(intent);
                            }
                        } else {
                            DoorDevice doorDevice = (DoorDevice) assDevice;
                            Intent intent = new Intent();
                            Bundle doorBundle = new Bundle();
                            doorBundle.putInt("DeviceType", 1);
                            doorBundle.putInt("DeviceID", doorDevice.getId());
                            intent.putExtras(doorBundle);
                            intent.setClass(getActivity(), EventsTabActivity.class);
                            startActivity(intent);
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles every source except 8 and 10, including a bundle with no "source", since getInt then
     * returns 0. It goes on only if onCheckDeviceExist finds the device and channel in field 1 and
     * field 2.
     */
    private void checkPush() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            int source = bundle.getInt("source");
            if (source != 10 && source != 8) {
                if (onCheckDeviceExist(bundle)) {
                    boolean isPushEvent = bundle.getBoolean("isPushEvent", false);
                    boolean isGotoPushTab = bundle.getBoolean("isGoToPushTab", false);

                    if (bundle.getString("msg") != null) {
                        // Field 3 is the alarm type; a BatteryLowPower push never opens a detail
                        // screen.
                        String alarmType = bundle.getString("msg").split("::")[3];
                        if ("BatteryLowPower".equals(alarmType)) {
                            return;
                        }
                    }

                    // Both flags must be true to navigate. goPushTabActivity is called directly
                    // here, so the storage checks in openPushTabActivity do not apply, and
                    // mLinkChannelNums has not been set yet.
                    if (isPushEvent && isGotoPushTab) {
                        goPushTabActivity(bundle.getString("msg"), bundle.getInt("pushType"));
                    }
                }
            }
        }
    }

    /**
     * Returns true only when the channel in field 2 exists on the device in field 1; a null msg
     * gives false. IDs of 1000000 or more go through DeviceDao and ChannelDao after subtracting
     * 1000000, matching the channel by the entity's serial and number. Lower IDs go through
     * ChannelManager by device ID and number. Example: "Cam::1000007::2::..." looks up entity 7
     * and then channel 2 on its serial.
     */
    private boolean onCheckDeviceExist(Bundle bundle){
        boolean isDeviceExist = false;
        String msg = bundle.getString("msg");
        if (msg != null) {
            String[] pushMsg = msg.split("::");
            String strDevID = pushMsg[1];
            String strChnNum = pushMsg[2];
            int deviceId = Integer.parseInt(strDevID);
            if (deviceId >= 1000000) {
                DeviceEntity dd = DeviceDao.getInstance(getActivity(), ProviderManager.getAccountCustomProvider().getUsername(3))
                        .getDeviceById((deviceId - 1000000));
                if (dd != null) {
                    ChannelEntity cc = ChannelDao.getInstance(getActivity(), ProviderManager.getAccountCustomProvider().getUsername(3))
                            .getChannelBySNAndNum(dd.getSN(), Integer.parseInt(strChnNum));
                    if (cc != null) {
                        isDeviceExist = true;
                    }
                }
            } else {
                Channel channel = ChannelManager.instance().getChannelByDIDAndNum(Integer.parseInt(strDevID), Integer.parseInt(strChnNum));
                if (channel != null) {
                    isDeviceExist = true;
                }
            }
        }

        return isDeviceExist;
    }

    /**
     * 中间栏显示模式
     * 0 展示所有信息
     * 1 仅展示摄像机信息
     * 2 仅展示门口机信息
     * 3 仅展示报警盒信息
     */
    private int mode = 0;
    /**
     * Key of the selected alarm-type filter: "all", "FaceDetection", "VideoMotion" or "other". The
     * same key drives loading and deletion, and deleteAll and delete also test it before removing
     * the face-picture folder.
     */
    private String mCurrentType;
    /**
     * Holds CCTVMessageBean, DoorMessageBean and MessageBean items. PushAdapter is built over this
     * same list object, so initData clears and refills it instead of replacing it.
     */
    private List<Object> mDeviceList = new ArrayList<Object>();
    private PullToRefreshListView listView;
    private PushAdapter mAdapter;
    /**
     * alarmCancle is visible only while InitBoxData finds alarm-box messages; emptyView replaces
     * the list when nothing is loaded.
     */
    private View emptyView, alarmCancle;
    private View mDeleteBtn;
    private Activity mActivity;
    private View content;
    /**
     * Serials (getIp values) of alarm boxes that have at least one stored message;
     * initFavoritePanel uses them to trim the cancel popup.
     */
    private List<String> mAlarmBoxList;

    @Override
    public void onResume() {
        // Reloads before the fragment becomes visible, so read flags and deletions made in detail
        // screens show on return.
        refreshList();
        checkUI();
        super.onResume();
    }

    private BitmapFactory.Options mOptions;
    private Bitmap mBitmap;

    @Override
    public void onDestroy() {
        // Closes any progress dialog left by a clear action, then recycles the last face thumbnail
        // decoded in getView.
        dismissDialog();
        // mBitmap holds only the most recently drawn thumbnail, because each face row in getView
        // overwrites it.
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
        super.onDestroy();
    }

    private TextView modeName;

    private void InitUI(View view) {
        initTitle(view);
        mDeleteBtn = view.findViewById(R.id.message_delete);
        mDeleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing loaded, the delete button only shows a toast and no dialog opens.
                if (mDeviceList == null || mDeviceList.size()==0) {
                    PushFragment.this.showToast(com.mm.android.playmodule.R.string.push_no_data, 0);
                    return;
                }
                // Each mode has its own clear routine. Mode 0 wipes camera messages of the current
                // type plus all door and alarm-box messages. Mode 1 removes camera messages of the
                // current type, mode 2 door messages and mode 3 alarm-box messages. Any other
                // value does nothing.
                switch (mode) {
                    case 0:
                        deleteAll();
                        break;
                    case 1:
                        delete();
                        break;
                    case 2:
                        deleteDoorMsg();
                        break;
                    case 3:
                        deleteBoxMsg();
                        break;
                }
            }
        });
        mAdapter = new PushAdapter(getActivity(), R.layout.push_message_item, mDeviceList);
        emptyView = view.findViewById(R.id.empty_message_lv);
        alarmCancle = view.findViewById(R.id.alarm_cancle);
        alarmCancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // mMenuAlarmDevices and content are both set later in onCreateView, before any
                // click can reach this listener.
                mMenuAlarmDevices.showAtLocation(content, Gravity.BOTTOM, 0, 0);
            }
        });
        content = view.findViewById(R.id.content);
        listView = (PullToRefreshListView) view.findViewById(R.id.device_listview);
        listView.setAdapter(mAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {

                // List position p is read as mDeviceList index p-1, matching the offset of the
                // pull-to-refresh list.
                Object o = mDeviceList.get(position - 1);
                if (o instanceof CCTVMessageBean) {
                    // getView puts the full message string in the row's hint and the push type in
                    // its text; this handler reads both back from the clicked row.
                    final TextView pushId = (TextView) view.findViewById(R.id.push_id);
                    final String msg = pushId.getHint().toString();
                    try {
                        SharedPreferences prefs = PushFragment.this.getActivity().getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
                        String[] pushMsg = msg.split("::");
                        // Field 7 is the key under which the message is stored in the
                        // "pushMessage" preferences, so writing under it replaces the stored copy.
                        String strPushId = pushMsg[7];
                        // markRead changes the read flag inside pushMsg itself; the loop below
                        // joins the fields again so the read state is saved.
                        markRead(pushMsg);
                        StringBuilder sb = new StringBuilder();
                        for (int i = 0; i < pushMsg.length; i++) {
                            sb.append(pushMsg[i]).append("::");
                        }
                        // Removes the trailing separator. For example, ["a","b"] builds "a::b::",
                        // which becomes "a::b".
                        sb.delete(sb.length() - 2, sb.length());
                        String newMsg = sb.toString();
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString(strPushId, newMsg);
                        editor.commit();
                        
                        String alarmType = pushMsg[3];
                        // Storage and battery alarms have no detail screen, so the click only
                        // saves the read flag and reloads the list to dim the row.
                        if (alarmType.equals("StorageNotExist") || alarmType.equals("StorageLowSpace") || alarmType.equals("StorageFailure") || alarmType.equals("BatteryLowPower")) {
                            refreshList();
                            return;
                        }
                        // An AlarmLocal message with at most ten fields first asks the device
                        // which channels record on this alarm input. The answer comes back in a
                        // callback, so this method returns and the detail screen opens from the
                        // callback.
                        if(alarmType.equals("AlarmLocal") && pushMsg.length<=10)
                        {
                        	PushFragment.this.showProgressDialog(com.mm.logic.R.string.common_msg_wait, false);                 
                            // Field 1 is used directly as the DeviceManager ID, and field 2 as the
                            // alarm-input channel for the query.
                            final Device device = DeviceManager.instance().getDeviceByID(Integer.parseInt(pushMsg[1]));
                            GetAlarmInfoTask task = new GetAlarmInfoTask(device,Integer.valueOf(pushMsg[2]),new  GetAlarmInfoTask.OnGetAlarmInfoListener() 
                            {
								@Override
								public void onGetAlarmInfoResult(int result, CFG_ALARMIN_INFO mAlarmInfo) 
								{
									PushFragment.this.hindProgressDialog();
									if(result==0)
									{
										// StringUtility.getUseFulChns turns the record mask into
										// channel numbers; they are kept in mLinkChannelNums,
										// which goPushTabActivity sends as "linkChannelNums".
										mLinkChannelNums = StringUtility.getUseFulChns(mAlarmInfo.stuEventHandler.dwRecordMask);
										for(int i=0;i<mLinkChannelNums.length;i++)
										{
											LogHelper.i("nxw_alarm", "channelNum:"+mLinkChannelNums[i], null);
										}
										// 没有联动录像通道时，使用报警通道
										if(mLinkChannelNums.length==0)
										{
											mLinkChannelNums = new int[1];
											
											// When no record channel is linked, the alarm channel
											// is used instead. An alarm channel number equal to or
											// greater than the device's channel count becomes the last
											// channel index. Example: with 4 channels, alarm
											// channel 6 gives 3 and alarm channel 2 stays 2.
											int channelsSize = ChannelManager.instance().getChannelCountByDid(device.getId());
											if(Integer.valueOf(pushMsg[2])>=channelsSize)
											{
												mLinkChannelNums[0]=channelsSize-1;
											}
											else
											{
												mLinkChannelNums[0] = Integer.valueOf(pushMsg[2]);
											}										
										}
										// The push type is parsed again from the row text; a parse
										// failure here throws inside the callback, because there
										// is no try block around it.
										int pushType = 0;
										pushType = Integer.parseInt(pushId.getText().toString());
										openPushTabActivity(msg, pushType);
										
									}
									else
									{
										// A non-zero result shows the error text from ErrorHelper,
										// and no screen opens.
										PushFragment.this.showToast(ErrorHelper.getError(result,getActivity()), 0);
									}
								}
                            	});
            				task.execute();	
            				// This return stops the synchronous open below, so the message opens
            				// only once, from the callback.
            				return;
                        }
                    } catch (Exception e) {
                        // Any exception in the block above, such as too few fields or a bad
                        // number, is logged, and the message still opens below.
                        e.printStackTrace();
                    }
                    // The push type defaults to 0 when the row text is not a number; type 0 then
                    // needs the free-space check in openPushTabActivity.
                    int pushType = 0;
                    try {
                        pushType = Integer.parseInt(pushId.getText().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    openPushTabActivity(msg, pushType);
                } else if (o instanceof DoorMessageBean) {
                    DoorMessageBean dmb = (DoorMessageBean) o;
                    // Door calls are never marked read by a tap. Other door messages are marked
                    // read once, both in the bean and in DoorMessageManager, and the list reloads;
                    // a door row never opens a screen.
                    if (!"call".equals(dmb.mEventType) && !dmb.mIsRead) {
                        dmb.mIsRead = true;
                        DoorMessageManager.instance().readMessageByKey(PushFragment.this.getActivity(), dmb.mMessageKey);
                        refreshList();
                        checkUI();
                    }
                } else if (o instanceof MessageBean) {
                    MessageBean mb = (MessageBean) o;
                    Messages message = mb.getmMessage();
                    // The alarm-box message is saved as checked before navigation, so it reads as
                    // checked whether or not a screen opens.
                    message.setChecked(true);
                    MessagesManager.instance().updateMessage(message);
                    refreshList();
                    // As in checkAlarmBoxPush, the device bound to the alarm part chooses between
                    // the camera and door screens; here DeviceType 0 is also sent in the camera
                    // case.
                    AlarmPart mAlarmPart = AlarmPartManager.instance().getAlarmPartByDeviceSNAndChannelNum(message.getDeviceSN(),
                            message.getChannelNum());
                    Device device = DeviceManager.instance().getDeviceByChannelID(mAlarmPart.getAssDeviceChannelId());
                    if (device != null) {
                        if (device.getType() == 0) {
                            Channel channel = ChannelManager.instance().getChannelByID(mAlarmPart.getAssDeviceChannelId());
                            if (channel != null) {
                                Intent intent = new Intent();
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("Message", message);
                                bundle.putInt("ChannelID", channel.getId());
                                bundle.putInt("DeviceType", 0);
                                intent.putExtras(bundle);
                                intent.setClass(getActivity(), EventsTabActivity.class);
                                startActivity(intent);
                            }
                        } else {
                            DoorDevice deviceDoor = (DoorDevice) device;
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("Message", message);
                            bundle.putInt("DeviceType", 1);
                            bundle.putInt("DeviceID", deviceDoor.getId());
                            intent.putExtras(bundle);
                            intent.setClass(getActivity(), EventsTabActivity.class);
                            startActivity(intent);
                        }
                    } else {
                        // With no bound device, four zone alarm types fall back to the camera
                        // channel stored for the device serial and zone; getZoneIPCChannelID
                        // returns -1 when none is stored, and then nothing opens.
                        if(mb.getmMessage()!=null){
                            String alarmType = mb.getmMessage().getAlarmType();
                            Messages messages = mb.getmMessage();
                            if (("AreaAlarm".equals(alarmType)) || ("SystemTamper".equals(alarmType))
                                    || ("ZoneModuleLost".equals(alarmType)) || ("ACLoss".equals(alarmType))) {
                                String deviceSN = messages.getDeviceSN();
                                int channelId = getZoneIPCChannelID(deviceSN, message.getZoneNo());
                                if (channelId != -1) {
                                    Intent intent = new Intent();
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("Message", message);
                                    bundle.putInt("ChannelID", channelId);
                                    bundle.putInt("DeviceType", 0);
                                    intent.putExtras(bundle); 
                                    intent.setClass(getActivity(), EventsTabActivity.class);
                                    startActivity(intent);
                                }
                            }
                        }
                    }
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The entry is looked up by the row id the list reports. Each bean type gets its
                // own confirm dialog, and deletion runs only on confirm.
                Object obj = mDeviceList.get((int) id);
                if (obj instanceof CCTVMessageBean) {
                    CCTVMessageBean cmb = (CCTVMessageBean) obj;
                    // alarmKey holds field 7, the preferences key of this camera message.
                    final String key = cmb.alarmKey.toString();
                    CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(PushFragment.this.getActivity());
                    builder.setMessage(com.mm.android.playmodule.R.string.common_msg_del_confirm).setCancelable(false)
                            .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                                @Override
                                public void onClick(CommonAlertDialog dialog, int id) {
                                    SharedPreferences prefs = PushFragment.this.getActivity().getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
                                    // The stored copy gives the time and alarm ID that name the
                                    // picture folders; when it is missing, only the key removal
                                    // below runs.
                                    String deleteMsg = prefs.getString(key, null);
                                    if (deleteMsg != null) {
                                        String[] delelePushMsg = deleteMsg.split("::");
                                        String deleteDateTime = delelePushMsg[4];
                                        String pushId = delelePushMsg[5];
                                        String path = PushFragment.this.getActivity().getPackageName();
                                        // Keeps the last package segment with its dot. For
                                        // example, "com.x.app" gives ".app", so pictures are under
                                        // "sdcard/.app/pushImage/".
                                        path = path.substring(path.lastIndexOf("."));
                                        SharedPreferences Sb = PushFragment.this.getActivity().getSharedPreferences("demoDevice", Context.MODE_PRIVATE);
                                        String isInit = Sb.getString("pushId", null);
                                        // The pushImage folder is nested under the "pushId" value
                                        // from the "demoDevice" preferences, then the alarm ID
                                        // (field 5), then the time as converted by TimeUtils.
                                        String alarmTime = TimeUtils.getConStringByString(deleteDateTime, "yyyy-MM-dd HH:mm:ss");

                                        String filePath = "sdcard/" + path + "/pushImage/" + isInit + "/"+ pushId + "/"+ alarmTime + "/";
                                        UIUtility.DeleteFolder(filePath);
                                        // Face pictures sit under mFacePicturePath/<alarm ID>/ and
                                        // are named by the converted time, with the suffixes
                                        // ".jpg", "bp.jpg" and "thumb.jpg".
                                        String facePath = mFacePicturePath + pushId + "/";
                                        UIUtility.deleteFile(facePath + alarmTime + ".jpg");
                                        UIUtility.deleteFile(facePath + alarmTime + "bp.jpg");
                                        UIUtility.deleteFile(facePath + alarmTime + "thumb.jpg");

                                        String pushType = delelePushMsg[3];
                                        if (pushType.equals("FaceComparision")) {
                                            int alarmKey = Integer.parseInt(delelePushMsg[7]);

                                            // Face-comparison snapshots use the time with spaces,
                                            // colons and dashes removed, so "yyyy-MM-dd HH:mm:ss"
                                            // becomes "yyyyMMddHHmmss", followed by the numeric
                                            // key from field 7.
                                            String time = deleteDateTime.replace(" ", "").replace(":", "").replace("-", "");
                                            String SDCARD = Environment.getExternalStorageDirectory().getPath();
                                            String IMAGEPATH = SDCARD + "/snapshot/faceComparision";

                                            UIUtility.deleteFile(IMAGEPATH + "/" + time + alarmKey + "capture.jpg");
                                            UIUtility.deleteFile(IMAGEPATH + "/" + time + alarmKey + "dataBase.jpg");
                                            UIUtility.deleteFile(IMAGEPATH + "/" + time + alarmKey + "oriCap.jpg");
                                        }
                                    }
                                    // The preference entry is removed whether or not any files
                                    // existed, and the list is then reloaded and its visibility
                                    // updated.
                                    SharedPreferences.Editor editor = prefs.edit();
                                    editor.remove(key);
                                    editor.commit();
                                    refreshList();
                                    checkUI();
                                }
                            }).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            dialog.cancel();
                        }
                    }).show();
                } else if (obj instanceof DoorMessageBean) {
                    CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(PushFragment.this.getActivity());
                    builder.setMessage(com.mm.android.playmodule.R.string.common_msg_del_confirm).setCancelable(false)
                            .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                                @Override
                                public void onClick(CommonAlertDialog dialog, int id) {
                                    DoorMessageBean dmb = (DoorMessageBean) obj;
                                    DoorMessageManager.instance().deleteMessageByKey(PushFragment.this.getActivity(), dmb.mMessageKey);
                                    refreshList();
                                    checkUI();
                                }
                            }).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            dialog.cancel();
                        }
                    }).show();
                } else if (obj instanceof MessageBean) {
                    CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(PushFragment.this.getActivity());
                    builder.setMessage(com.mm.android.playmodule.R.string.common_msg_del_confirm).setCancelable(false)
                            .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                                @Override
                                public void onClick(CommonAlertDialog dialog, int which) {
                                    MessageBean mb = (MessageBean) obj;
                                    MessagesManager.instance().deleteMessageByID(mb.getmMessage().getId());
                                    refreshList();
                                    checkUI();
                                }
                            }).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
                }
                return true;
            }
        });
    }

    /**
     * 用于闯入报警无通道报警时获取对应通道
     * 
     * @param ip
     * @param zonenum
     * @return
     */
    public int getZoneIPCChannelID(String ip, int zonenum) {
        int i = -1;
        if (getActivity() != null) {
            // Reads a per-device preferences file named by the serial, with one key per zone
            // number; the result is -1 when the fragment is detached or the zone has no stored
            // channel.
            SharedPreferences sp = getActivity().getSharedPreferences("WIRED_ALARM_DEVICE_ZONE_" + ip, Context.MODE_PRIVATE);
            if (sp != null) {
                i = sp.getInt("WIRED_ALARM_DEVICE_ZONE_IPC_CHANNELID_" + zonenum, -1);
            }

        }
        return i;
    }

    /**
     * Asks for confirmation, then removes every alarm-box message in MessagesManager, not only
     * those of one device, and reloads the list.
     */
    public void deleteBoxMsg() {
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(getActivity());
        builder.setMessage(com.mm.android.playmodule.R.string.common_msg_del_allpush_confirm).setCancelable(false)
                .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int id) {
                        MessagesManager.instance().deleteMessageAll();
                        refreshList();
                        checkUI();
                    }
                }).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int id) {
                dialog.cancel();
            }
        }).show();
    }

    /**
     * Asks for confirmation, then clears every door message through DoorMessageManager and reloads
     * the list.
     */
    public void deleteDoorMsg() {
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(getActivity());
        builder.setMessage(com.mm.android.playmodule.R.string.common_msg_del_allpush_confirm).setCancelable(false)
                .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int id) {
                        DoorMessageManager.instance().clearAllMessage(getActivity());
                        refreshList();
                        checkUI();
                    }
                }).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                dialog.cancel();
            }
        }).show();
    }

    /**
     * Used in mode 0. After confirmation it shows a progress dialog that cannot be cancelled, then
     * deletes on a worker thread: camera messages of the current type, picture folders, and all
     * door and alarm-box messages. The reload is posted back to the UI thread, because the
     * adapter's list is changed only there.
     */
    public void deleteAll() {
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(getActivity());
        builder.setMessage(com.mm.android.playmodule.R.string.common_msg_del_allpush_confirm).setCancelable(false)
                .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int id) {
                        mProgressDialog = ProgressDialog.show(PushFragment.this.getActivity(), getString(com.mm.logic.R.string.common_msg_wait),
                                getString(com.mm.logic.R.string.common_msg_wait));
                        mProgressDialog.setCancelable(false);
                        new Thread() {
                            @Override
                            public void run() {
                                // Only camera messages matching mCurrentType are removed; with a
                                // filter such as "VideoMotion", other camera types remain, while
                                // the door and alarm-box stores are emptied completely.
                                PushMessageManager.instance(PushFragment.this.getActivity()).detMsgsByAlarmType(mCurrentType);
                                String path = PushFragment.this.getActivity().getPackageName();
                                path = path.substring(path.lastIndexOf("."));
                                String filePath = "sdcard/" + path + "/pushImage/";
                                // The whole pushImage folder is removed whatever the filter; the
                                // face-picture folder goes only for "FaceDetection" or "all".
                                UIUtility.DeleteFolder(filePath);

                                if (mCurrentType.equals("FaceDetection") || mCurrentType.equals("all"))
                                    UIUtility.DeleteFolder(mFacePicturePath);

                                dismissDialog();
                                // The host activity's result is set to RESULT_CANCELED after
                                // deletion.
                                getActivity().setResult(Activity.RESULT_CANCELED, null);
                                DoorMessageManager.instance().clearAllMessage(getActivity());
                                MessagesManager.instance().deleteMessageAll();
                                PushFragment.this.getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        refreshList();
                                        checkUI();
                                    }
                                });
                            }
                        }.start();
                    }
                }).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                dialog.cancel();
            }
        }).show();
    }

    /**
     * Used in mode 1; it follows deleteAll step by step but leaves the door and alarm-box stores
     * untouched.
     */
    public void delete() {
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(getActivity());
        builder.setMessage(com.mm.android.playmodule.R.string.common_msg_del_allpush_confirm).setCancelable(false)
                .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int id) {
                        mProgressDialog = ProgressDialog.show(PushFragment.this.getActivity(), getString(com.mm.logic.R.string.common_msg_wait),
                                getString(com.mm.logic.R.string.common_msg_wait));
                        mProgressDialog.setCancelable(false);
                        new Thread() {
                            @Override
                            public void run() {
                                PushMessageManager.instance(PushFragment.this.getActivity()).detMsgsByAlarmType(mCurrentType);
                                String path = PushFragment.this.getActivity().getPackageName();
                                path = path.substring(path.lastIndexOf("."));
                                String filePath = "sdcard/" + path + "/pushImage/";
                                UIUtility.DeleteFolder(filePath);

                                if (mCurrentType.equals("FaceDetection") || mCurrentType.equals("all"))
                                    UIUtility.DeleteFolder(mFacePicturePath);

                                dismissDialog();
                                getActivity().setResult(Activity.RESULT_CANCELED, null);
                                PushFragment.this.getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        refreshList();
                                        checkUI();
                                    }
                                });
                            }
                        }.start();
                    }
                }).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                dialog.cancel();
            }
        }).show();
    }

    /**
     * Hides the title bar only when the arguments carry hidden_title set to true; without
     * arguments it stays visible.
     */
    private void initTitle(final View view) {
        final RelativeLayout titleLayout = (RelativeLayout) view.findViewById(com.mm.logic.R.id.title);
        if (getArguments() != null) {
            if (getArguments().getBoolean("hidden_title")) {
                titleLayout.setVisibility(View.GONE);
            } else {
                titleLayout.setVisibility(View.VISIBLE);
            }
        } else {
            titleLayout.setVisibility(View.VISIBLE);
        }
        ImageView left = (ImageView) titleLayout.findViewById(R.id.title_left_image);
        left.setVisibility(View.VISIBLE);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIUtility.showLeftMainMenu(PushFragment.this);
            }
        });
        final TextView titleText = (TextView) titleLayout.findViewById(R.id.title_center);
        titleText.setText(com.mm.android.playmodule.R.string.fun_event_list);
        final ImageView centerImage = (ImageView) view.findViewById(com.mm.android.playmodule.R.id.title_center_image);
        centerImage.setVisibility(View.GONE);
        view.findViewById(com.mm.android.playmodule.R.id.title_center_parent).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opening the type drop-down selects the arrow and dims the main activity; the
                // onDismiss listener below reverses both.
                centerImage.setSelected(true);
                mPopupWindow.showAsDropDown(titleLayout, 0, 0);
                CCTVMainActivity.instance.showPopBg();
            }
        });

        ImageView right = (ImageView) view.findViewById(com.mm.android.playmodule.R.id.title_right_image);
        right.setBackgroundResource(com.mm.android.playmodule.R.drawable.title_btn_clearall);
        right.setVisibility(View.VISIBLE);
        // The title's clear button always works on camera messages of the current type, whatever
        // the mode. Unlike delete, it also removes the whole snapshot/faceComparision folder, and
        // it leaves door and alarm-box messages alone.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDeviceList == null || mDeviceList.size()==0) {
                    PushFragment.this.showToast(com.mm.android.playmodule.R.string.push_no_data, 0);
                    return;
                }
                CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(getActivity());
                builder.setMessage(com.mm.android.playmodule.R.string.common_msg_del_allpush_confirm).setCancelable(false)
                        .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(CommonAlertDialog dialog, int id) {
                                mProgressDialog = ProgressDialog.show(PushFragment.this.getActivity(), getString(com.mm.logic.R.string.common_msg_wait),
                                        getString(com.mm.logic.R.string.common_msg_wait));
                                mProgressDialog.setCancelable(false);
                                new Thread() {
                                    @Override
                                    public void run() {
                                        PushMessageManager.instance(PushFragment.this.getActivity()).detMsgsByAlarmType(mCurrentType);
                                        String path = PushFragment.this.getActivity().getPackageName();
                                        path = path.substring(path.lastIndexOf("."));
                                        String filePath = "sdcard/" + path + "/pushImage/";
                                        UIUtility.DeleteFolder(filePath);

                                        if (mCurrentType.equals("FaceDetection") || mCurrentType.equals("all"))
                                            UIUtility.DeleteFolder(mFacePicturePath);

                                        String SDCARD = Environment.getExternalStorageDirectory().getPath();
                                        String IMAGEPATH = SDCARD + "/snapshot/faceComparision";

                                        UIUtility.DeleteFolder(IMAGEPATH);

                                        dismissDialog();
                                        getActivity().setResult(Activity.RESULT_CANCELED, null);
                                        PushFragment.this.getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                refreshList();
                                                checkUI();
                                            }
                                        });
                                    }
                                }.start();
                            }
                        }).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.cancel();
                    }
                }).show();
            }
        });

        // Builds four filter entries, "all", "FaceDetection", "VideoMotion" and "other"; the key
        // strings are what PushMessageManager receives.
        ArrayList<AlarmTypeItem> mAlarmTypeList = new ArrayList<AlarmTypeItem>();
        AlarmTypeItem item = new AlarmTypeItem();
        item.setShowType(getString(com.mm.android.playmodule.R.string.push_all_alarm));
        item.setKeyType("all");
        mAlarmTypeList.add(item);
        item = new AlarmTypeItem();
        item.setShowType(StringUtility.getAlarmStringByType(getActivity(), "FaceDetection"));
        item.setKeyType("FaceDetection");
        mAlarmTypeList.add(item);
        item = new AlarmTypeItem();
        item.setShowType(StringUtility.getAlarmStringByType(getActivity(), "VideoMotion"));
        item.setKeyType("VideoMotion");
        mAlarmTypeList.add(item);

        item = new AlarmTypeItem();
        item.setShowType(getString(com.mm.android.playmodule.R.string.push_other_alarm));
        item.setKeyType("other");
        mAlarmTypeList.add(item);

        mPopupWindow = new AlarmTypePopWindow(getActivity(), mAlarmTypeList, -1, getResources().getDimensionPixelOffset(com.mm.android.playmodule.R.dimen.alarmtype_list_height));
        mPopupWindow.setAlarmTypeListPopListener(new AlarmTypePopWindow.AlarmTypeListPopListener() {
            @Override
            public void onDismiss() {
                centerImage.setSelected(false);
                CCTVMainActivity.instance.hindPopBg();
            }

            @Override
            public void onClick(AlarmTypeItem alarmItem) {
                // Choosing a filter replaces the title text and reloads the list with the new key.
                titleText.setText(alarmItem.getShowType());
                mCurrentType = alarmItem.getKeyType();
                refreshList();
            }
        });
    }

    @Override
    public void handleMessage(Message msg) {

    }

    /**
     * Free space is available blocks times block size, and the check passes only above 30720 ×
     * 1024 = 31,457,280 bytes. For example, 7000 free blocks of 4096 bytes give 28,672,000 bytes,
     * so it returns false.
     */
    private boolean checkSDCard() {
        File path = Environment.getExternalStorageDirectory();
        StatFs statFs = new StatFs(path.getPath());
        long blocSize = statFs.getBlockSize();
        long availaBlock = statFs.getAvailableBlocks();
        long availableSpare = availaBlock * blocSize;
        int MINSIZE = 30720 * 1024;
        if (availableSpare > MINSIZE) {
            return true;
        }
        return false;
    }

    /**
     * Channels linked to the last AlarmLocal query; null until the first query. goPushTabActivity
     * sends its current value with every detail intent.
     */
    private int[] mLinkChannelNums;
    /**
     * Types 2 and 3 open at once and then fall to the switch's default. With storage mounted, type
     * 0 opens only after checkSDCard passes and type 1 opens directly. With storage not mounted,
     * the missing-card toast shows for every type, including after a type 2 or 3 screen has
     * opened.
     */
    private void openPushTabActivity(String msg, int type) {
        if (type == 2 || type == 3) {
            goPushTabActivity(msg, type);
        }
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            switch (type) {
                case 0:// 判断空间是否够为0的情况下
                    if (checkSDCard()) {
                        goPushTabActivity(msg, type);
                    } else {
                        showToast(R.string.common_msg_sdcard_full, 0);
                    }
                    break;
                case 1:
                    goPushTabActivity(msg, type);
                    break;
                default:
                    break;
            }
        } else {
            showToast(com.mm.android.playmodule.R.string.pb_sdcard_not_exist, 0);
        }
    }

    /**
     * The screen depends on field 3 and the field count. FaceComparision with more than 17 fields
     * opens the stranger detail, otherwise FaceDetectDetail. "FaceComparision&FaceDetection" opens
     * the stranger detail with a FaceDetection flag. Line-crossing and region alarms with more
     * than ten fields open PerimeterDetailActivity, and everything else opens
     * PushEventsTabActivity. Every intent carries msg, pushType and linkChannelNums.
     */
    private void goPushTabActivity(String msg, int type) {
        String[] pushMsg = msg.split("::");
        String alarmType = pushMsg[3];
        if (alarmType.equals("FaceComparision")) {
            Intent i = new Intent();
            i.putExtra("msg", msg);
            i.putExtra("pushType", type);
            i.putExtra("linkChannelNums", mLinkChannelNums);
            i.putExtra("isFromNotification", true);
            if (pushMsg.length > 17) {
                i.setClass(getActivity(), FaceDetectStrangerDetail.class);
            } else {
                i.setClass(getActivity(), FaceDetectDetail.class);
            }
            startActivity(i);
        } else if (alarmType.equals("FaceComparision&FaceDetection")) {
            Intent i = new Intent();
            i.putExtra("msg", msg);
            i.putExtra("pushType", type);
            i.putExtra("linkChannelNums", mLinkChannelNums);
            i.putExtra("isFromNotification", true);
            i.putExtra("FaceDetection",true);
            i.setClass(getActivity(), FaceDetectStrangerDetail.class);
            startActivity(i);
        } else if (alarmType.equals("CrossLineDetection") && pushMsg.length > 10) {
            Intent i = new Intent();
            i.putExtra("msg", msg);
            i.putExtra("pushType", type);
            i.putExtra("linkChannelNums", mLinkChannelNums);
            i.setClass(getActivity(), PerimeterDetailActivity.class);
            startActivity(i);
        } else if (alarmType.equals("CrossRegionDetection") && pushMsg.length > 10) {
            Intent i = new Intent();
            i.putExtra("msg", msg);
            i.putExtra("pushType", type);
            i.putExtra("linkChannelNums", mLinkChannelNums);
            i.setClass(getActivity(), PerimeterDetailActivity.class);
            startActivity(i);
        } else {
            Intent i = new Intent();
            i.putExtra("msg", msg);
            i.putExtra("pushType", type);
            i.putExtra("linkChannelNums", mLinkChannelNums);
            i.setClass(getActivity(), PushEventsTabActivity.class);
            startActivity(i);
        }
    }

    /**
     * Set by the three clear actions, and cleared by dismissDialog once it has been dismissed.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Dropping the reference lets the next clear action create a new dialog; this is called from
     * the worker threads and from onDestroy.
     */
    private void dismissDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Face-picture root folder from SDCardUtil. Face paths are built as this value + alarm ID +
     * "/", so it is expected to end with a separator.
     */
    private String mFacePicturePath;
    /**
     * Name of the preferences file holding camera push strings, each stored under its field-7 key.
     */
    private static final String PREFERENCE = "pushMessage";

    /**
     * Marks a camera message read in its stored fields. Face messages in the extended layout keep
     * the read flag nine fields from the end. Every other message has the first "0" found two,
     * three or five fields from the end changed to "1". A message with no "0" in those places is
     * left unchanged.
     */
    public static void markRead(String[] pushMsg) {
        // Example: a ten-field message whose last field is the cloud flag has its read flag at
        // index 10 - 2 = 8, the same field InitCCTVData reads for ordinary types.
        if ((pushMsg[3].contains("FaceComparision") && pushMsg.length > 17) || (pushMsg[3].equals("FaceDetection") && pushMsg.length > 10)) {
            if ("0".equals(pushMsg[pushMsg.length - 9])) {
                pushMsg[pushMsg.length - 9] = "1";
            }
        } else if ("0".equals(pushMsg[pushMsg.length - 2])) {
            pushMsg[pushMsg.length - 2] = "1";
        }else if ("0".equals(pushMsg[pushMsg.length - 3])) {
            pushMsg[pushMsg.length - 3] = "1";
        }else if ("0".equals(pushMsg[pushMsg.length - 5])){
        	pushMsg[pushMsg.length -5]="1";
        }
    }

    /**
     * Refills mDeviceList in place for the current mode and sets the mode label. It then sorts the
     * combined list by time, so rows from different sources interleave.
     */
    private void initData() {
        if (mDeviceList == null) {
            mDeviceList = new ArrayList<Object>();
        } else {
            mDeviceList.clear();
        }
        if (mode == 0) {//all
        	modeName.setText(com.mm.android.playmodule.R.string.push_all_message);
            // mCurrentType filters only camera messages; door and alarm-box messages load whatever
            // filter is chosen.
            InitCCTVData(PushMessageManager.instance(getContext()).getMsgsByAlarmType(mCurrentType));
            InitDoorData();
            InitBoxData();
        } else if (mode == 1) {//camera
        	modeName.setText(com.mm.android.playmodule.R.string.push_camera_message);
            InitCCTVData(PushMessageManager.instance(getContext()).getMsgsByAlarmType(mCurrentType));
        } else if (mode == 2) {//vto
        	modeName.setText(com.mm.android.playmodule.R.string.push_vto_message);
            InitDoorData();
        } else {
        	modeName.setText(com.mm.android.playmodule.R.string.push_box_message);
            InitBoxData();
        }
        sortMsg();
    }

    /**
     * Lets the host switch the mode. Passing the current mode does nothing; a new mode reloads the
     * list and updates visibility. Only onCreate reads the saved mode.
     */
    public void filterMessage(int mode) {
        if (this.mode != mode) {
            this.mode = mode;
            refreshList();
            checkUI();
        }
    }

    /**
     * Runs two passes. The first covers type-2 devices; it fills mAlarmBoxList and alone decides
     * whether alarmCancle shows. The second covers type-3 devices and only adds their messages.
     * Each message is wrapped in a MessageBean named after its alarm part, found by serial and
     * channel.
     */
    private void InitBoxData() {
        List<Device> mDevices = DeviceManager.instance().getAllDevice(2);

        if (mDevices.size() > 0) {
            List<Messages> mMessageList;
            List<MessageBean> mMessageBeanList = new ArrayList<>();
            mAlarmBoxList = new ArrayList<>();
            for (Device dev : mDevices) {
                mMessageList = MessagesManager.instance().getMessageBySN(dev.getIp());
                // Only devices with at least one message enter mAlarmBoxList, which trims the
                // cancel popup to boxes with something to cancel.
                if (!mMessageList.isEmpty())
                    mAlarmBoxList.add(dev.getIp());
                for (int i = 0; i < mMessageList.size(); i++) {
                    Messages msg = mMessageList.get(i);
                    AlarmPart mAlarmPart = AlarmPartManager.instance().getAlarmPartByDeviceSNAndChannelNum(msg.getDeviceSN(), msg.getChannelNum());
                    MessageBean msgBean = new MessageBean();
                    msgBean.setmMessage(msg);
                    msgBean.setmChannelName(mAlarmPart.getName());
                    mMessageBeanList.add(msgBean);
                }
            }
            if (mMessageBeanList.size() > 0) {
                alarmCancle.setVisibility(View.VISIBLE);
            } else {
                alarmCancle.setVisibility(View.GONE);
            }
            mDeviceList.addAll(mMessageBeanList);
        } else {
            alarmCancle.setVisibility(View.GONE);
        }
        if (mDevices == null) {
            mDevices = new ArrayList<>();
        }
        // The same list variable is emptied and refilled with type-3 devices for the second pass.
        mDevices.clear();
        List<Device> mWiredDeviceList = DeviceManager.instance().getAllDevice(3);
        for (int i = 0; i < mWiredDeviceList.size(); i++) {
            mDevices.add(mWiredDeviceList.get(i));
        }

        if (mDevices.size() > 0) {
            List<Messages> mMessageList;
            List<MessageBean> mMessageBeanList = new ArrayList<>();
            for (Device dev : mDevices) {
                mMessageList = MessagesManager.instance().getMessageBySN(dev.getIp());
                for (int i = 0; i < mMessageList.size(); i++) {
                    Messages msg = mMessageList.get(i);
                    AlarmPart mAlarmPart = AlarmPartManager.instance().getAlarmPartByDeviceSNAndChannelNum(msg.getDeviceSN(), msg.getChannelNum());
                    MessageBean msgBean = new MessageBean();
                    msgBean.setmMessage(msg);
                    msgBean.setmChannelName(mAlarmPart.getName());
                    mMessageBeanList.add(msgBean);
                }
            }
            mDeviceList.addAll(mMessageBeanList);
        }

    }

    private void InitDoorData() {
        // Door messages are added without sorting here; initData's final sort places them by time.
        List<DoorMessageBean> dmbs = DoorMessageManager.instance().getMassages(getActivity());
        mDeviceList.addAll(dmbs);
    }

    /**
     * Parses each camera string into a CCTVMessageBean: field 0 device name, 1 device ID, 2
     * zero-based channel, 3 alarm type, 4 time, 5 alarm ID, 6 push type, 7 key. Entries whose
     * device no longer exists are dropped, and the rest are sorted by key before being added.
     */
    private void InitCCTVData(ArrayList<String> msgs) {
        List<CCTVMessageBean> mm = new ArrayList<>();
        for (int i = 0; i < msgs.size(); i++) {
            String msg = msgs.get(i);
            String[] pushMsg = msg.split("::");
            String strKeyAlarmType = pushMsg[3];
            // 对应仪器设备信息
            String strDevName = pushMsg[0];
            String channelName = "";
            // IDs above 1000000 resolve the channel name through DeviceDao and ChannelDao after
            // subtracting 1000000; others use ChannelManager. An empty name later falls back to
            // the channel number label.
            if (Integer.parseInt(pushMsg[1]) > 1000000) {
                ChannelDao channelDao = ChannelDao.getInstance(getContext(), ProviderManager.getAccountCustomProvider().getUsername(3));
                DeviceDao deviceDao = DeviceDao.getInstance(getContext(), ProviderManager.getAccountCustomProvider().getUsername(3));
                DeviceEntity deviceEntity = deviceDao.getDeviceById(Integer.parseInt(pushMsg[1]) - 1000000);
                if (deviceEntity != null) {
                    ChannelEntity channelEntity = channelDao.getChannelBySNAndNum(deviceEntity.getSN(), Integer.parseInt(pushMsg[2]));
                    if (channelEntity != null) {
                        channelName = channelEntity.getName();
                    }
                }
            } else {
                Channel channel = ChannelManager.instance().getChannelByDIDAndNum(Integer.parseInt(pushMsg[1]), Integer.parseInt(pushMsg[2]));
                if (channel != null) {
                    channelName = channel.getName();
                }
            }
            // 对应仪器设备通道号
            String strChnNum = String.valueOf(Integer.parseInt(pushMsg[2]) + 1);
            // 对应仪器设备报警类型
            String strShowAlarmType = "";
            if (getContext() != null) {
                // For FaceComparision, a field 17 of "1" shows the stranger label. Any other case
                // shows the check label, then field 8, "-" and field 13, or the no-name label when
                // field 13 is "null".
                if (strKeyAlarmType.equals("FaceComparision")) {
                    if (pushMsg.length > 17 && "1".equals(pushMsg[17])) {
                        strShowAlarmType = getString(R.string.push_stranger);
                    } else if (pushMsg.length > 17 && "0".equals(pushMsg[17])) {
                        strShowAlarmType = getString(R.string.push_check) + " " + pushMsg[8] + "-" + (pushMsg[13].equals("null") ? getString(R.string.common_no_name) : pushMsg[13]);
                    } else {
                        strShowAlarmType = getString(R.string.push_check) + " " + pushMsg[8] + "-" + (pushMsg[13].equals("null") ? getString(R.string.common_no_name) : pushMsg[13]);
                    }
                } else if (strKeyAlarmType.equals("FaceComparision&FaceDetection")) {
                    strShowAlarmType = getString(R.string.push_face);
                } else if (strKeyAlarmType.equals("AlarmLocal") && pushMsg.length > 10) {
                    strShowAlarmType = getString(R.string.push_type_part_switch);
                } else {
                    strShowAlarmType = StringUtility.getAlarmStringByType(getContext(), strKeyAlarmType);
                }
            }

            // 推送时间
            String strPushTime = pushMsg[4];

            // 推送类型 0-sdk,1-push
            String strPushType = "0";
            // 获取对应的key，提供是哪一条
            String strPushId = "0";
            String strPushRead = "0";
            // The push type and read flag sit in different fields by type: call types use push
            // type 3 and read flag field 10, FaceComparision types fields 6 and 15, others fields
            // 6 and 8. With too few fields, values set before the failing index stay. For example,
            // an eight-field message keeps key and push type, but its read flag stays "0", so it
            // shows unread.
            try {
                strPushId = pushMsg[7];
                if (strKeyAlarmType.equals("NoAnswerCall") || strKeyAlarmType.equals("CallNoAnswered")) {
                    strPushType = String.valueOf(3);
                    strPushRead = pushMsg[10];
                } else if (strKeyAlarmType.contains("FaceComparision")) {
                    strPushType = pushMsg[6];
                    strPushRead = pushMsg[15];
                } else {
                    strPushType = pushMsg[6];
                    strPushRead = pushMsg[8];

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            CCTVMessageBean showMap = new CCTVMessageBean();
            showMap.alarmKey = strPushId;
            showMap.alarmType = strShowAlarmType;
            showMap.alarmKeyType = strKeyAlarmType;
            // Storage, battery and charge messages show only the device name. AlarmLocal shows the
            // channel name or number, with a local-alarm label for ten fields or fewer; AlarmNet
            // shows an alarm-input label and number. All others show the channel name, or the
            // channel label and number when it is empty.
            if (pushMsg[3].equals("StorageNotExist") || pushMsg[3].equals("StorageLowSpace") || pushMsg[3].equals("StorageFailure")) {
                showMap.alarmDevice = strDevName;
            }else if("BatteryLowPower".equals(pushMsg[3])){       
            	showMap.alarmDevice = strDevName;
            } else if (pushMsg[3].equalsIgnoreCase("AlarmLocal")) {
                if (pushMsg.length > 10) {   
                	showMap.alarmDevice = strDevName + " - " + (channelName.equals("") ? getString(com.mm.android.playmodule.R.string.remote_chn_num) + " " + strChnNum : channelName);
                } else {
                	showMap.alarmDevice = strDevName + " - " + getString(com.mm.android.playmodule.R.string.remote_type_alarm_local) + " " + strChnNum;
                }
            } else if (pushMsg[3].equals("AlarmNet")) {
            	showMap.alarmDevice = strDevName + " - " + getString(com.mm.android.playmodule.R.string.remote_alarm_in) + " " + strChnNum;
            } else if(pushMsg[3].equals("Low battery") || pushMsg[3].equals("Battery sufficiently charged")) {
            	showMap.alarmDevice = strDevName;
            }else {            	
            	showMap.alarmDevice = strDevName + " - " + (channelName.equals("") ? getString(com.mm.android.playmodule.R.string.remote_chn_num) + " " + strChnNum : channelName);
            }
            showMap.channelNum = strChnNum;
            showMap.deviceId = pushMsg[1];
            showMap.alarmTime = strPushTime;
            showMap.alarmMsg = msg;
            showMap.alarmPushType = strPushType;
            showMap.alarmId = pushMsg[5];
            showMap.alarmRead = strPushRead;
            // The cloud flag is field 9 only when the message has exactly ten fields; otherwise it
            // is "false".
            showMap.cloud = pushMsg.length == 10 ? pushMsg[9] : "false";
            // Perimeter alarms with more than ten fields carry the object type, small image and
            // big image in fields 10, 11 and 12.
            if (strKeyAlarmType.equals("CrossLineDetection") && pushMsg.length > 10) {
            	showMap.objectType = pushMsg[10];
            	showMap.smallImage = pushMsg[11];
            	showMap.bigImage = pushMsg[12];
            }
            if (strKeyAlarmType.equals("CrossRegionDetection") && pushMsg.length > 10) {
            	showMap.objectType = pushMsg[10];
            	showMap.smallImage = pushMsg[11];
            	showMap.bigImage = pushMsg[12];
            }
            if(strKeyAlarmType.equals("CoaxialAlarmLocal")){
            	showMap.mPart = pushMsg[10];
            }
            // Field 10 is a part code for coaxial local alarms and long AlarmLocal messages;
            // getView turns it into text with StringUtility.getPartByType.
            if(strKeyAlarmType.equals("AlarmLocal")&&pushMsg.length>10){
            	showMap.mPart = pushMsg[10];
            }
            
            // Coaxial temperature and humidity alarms carry a reading in field 10, which getView
            // shows in red after the type text.
            if (strKeyAlarmType.equals("CoaxialHighTemperatureAlarm")||strKeyAlarmType.equals("CoaxialLowTemperatureAlarm")||strKeyAlarmType.equals("CoaxialHighHumidityAlarm")||strKeyAlarmType.equals("CoaxialLowHumidityAlarm")){
            	showMap.value = pushMsg[10];
            }
            if (strKeyAlarmType.equals("VideoMotion")&&pushMsg.length>10) {
            	showMap.vmTYpe = pushMsg[10];
            }
            
            // Messages from devices that are no longer in either device store are skipped, so they
            // stay in storage but never show.
            int did = Integer.valueOf(pushMsg[1]);
            if (did >= 1000000) {
                DeviceEntity device = DeviceDao.getInstance(getActivity(),
                        ProviderManager.getAccountCustomProvider().getUsername(3)).getDeviceById(did - 1000000);
                if (device != null) {
                    mm.add(showMap);
                }
            } else {
                Device device = DeviceManager.instance().getDeviceByID(did);
                if (device != null) {
                    mm.add(showMap);
                }
            }
        }
        // Key order decides the order of camera entries with equal times, because Collections.sort
        // in sortMsg is stable.
        sort(mm);
        mDeviceList.addAll(mm);

    }

    /**
     * Bubble sort in descending numeric key order; for example, keys 3,9,5 become 9,3,5 and then
     * 9,5,3 in the first pass. A non-numeric key throws NumberFormatException.
     */
    private void sort(List<CCTVMessageBean> maps) {
        for (int i = 0; i < maps.size(); i++) {
            for (int j = 0; j < maps.size() - i - 1; j++) {
                int key1 = Integer.parseInt(maps.get(j).alarmKey);
                int key2 = Integer.parseInt(maps.get(j + 1).alarmKey);
                if (key1 < key2) {
                    CCTVMessageBean tempMap = maps.get(j);
                    maps.set(j, maps.get(j + 1));
                    maps.set(j + 1, tempMap);
                }
            }
        }
    }

    /**
     * Lists of zero or one entry are left as they are; larger lists are sorted newest first by
     * SortByTime.
     */
    private void sortMsg() {
        if(mDeviceList==null || mDeviceList.size()==0){
            return;
        }
        else if (mDeviceList.size() > 1) {
            Collections.sort(mDeviceList, new SortByTime());
        }
    }

    /**
     * Display data parsed from one camera string. alarmMsg keeps the whole string so the row can
     * hand it back to the click handler, and alarmRead "1" marks it read.
     */
    class CCTVMessageBean {
        String alarmKey;
        String alarmType;
        String alarmDevice;
        String channelNum;
        String alarmTime;
        String alarmMsg;
        String alarmPushType;
        String alarmId;
        String alarmRead;
        String alarmKeyType;
        String deviceId;
        String cloud;
        String objectType;
        String smallImage;
        String bigImage;
        String mPart;
        String value;
        String vmTYpe;
    }

    /**
     * Compares time strings with the arguments reversed, so later strings come first. This matches
     * time order only for fixed-width text such as "yyyy-MM-dd HH:mm:ss", where "10:15:00" sorts
     * before "08:30:00" on the same day. Any other object compares as an empty string.
     */
    private class SortByTime implements Comparator {
        @Override
        public int compare(Object o, Object t1) {
            String alarmTime0 = "";
            String alarmTime1 = "";
            if (o instanceof MessageBean) {
                MessageBean mb = (MessageBean) o;
                alarmTime0 = mb.getmMessage().getAlarmTime();
            } else if (o instanceof DoorMessageBean) {
                DoorMessageBean dmb = (DoorMessageBean) o;
                alarmTime0 = dmb.mDateTime;
            } else if (o instanceof CCTVMessageBean) {
                CCTVMessageBean cmb = (CCTVMessageBean) o;
                alarmTime0 = cmb.alarmTime.toString();
            }
            if (t1 instanceof MessageBean) {
                MessageBean mb = (MessageBean) t1;
                alarmTime1 = mb.getmMessage().getAlarmTime();
            } else if (t1 instanceof DoorMessageBean) {
                DoorMessageBean dmb = (DoorMessageBean) t1;
                alarmTime1 = dmb.mDateTime;
            } else if (t1 instanceof CCTVMessageBean) {
                CCTVMessageBean cmb = (CCTVMessageBean) t1;
                alarmTime1 = cmb.alarmTime.toString();
            }
            return alarmTime1.compareTo(alarmTime0);
        }
    }

    @Override
    public void onReceive() {
        // The data centers may call this from a worker thread, so the reload is posted to the UI
        // thread. It is skipped when the adapter does not exist yet or the fragment is detached,
        // and errors during the reload are swallowed.
        LogHelper.i("info", "onReceive", null);
        if (mAdapter != null && getActivity()!=null) {
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    try {
                        refreshList();
                        checkUI();
                    }catch (Exception e){

                    }
                }
            });
        }
    }

    /**
     * Does nothing while the fragment has no context, since initData needs it for strings and
     * DAOs. It refills the shared list and notifies the adapter; visibility is left to checkUI.
     */
    private void refreshList() {
        if (getContext() != null) {
            initData();
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Adapter over mDeviceList. getCount reads the list size directly, so any change to
     * mDeviceList must be followed by notifyDataSetChanged on the UI thread.
     */
    private class PushAdapter extends ArrayAdapter<Object> implements DownFacePictureTask.OnDownLoadFacePicListener {

        private LayoutInflater mInflater;

        private int mResouce;

        @Override
        public int getCount() {
            return mDeviceList.size();
        }

        public PushAdapter(final Context context, int textViewResourceId, @SuppressWarnings("rawtypes") List objects) {
            super(context, textViewResourceId, objects);
            mInflater = LayoutInflater.from(context);
            mResouce = textViewResourceId;
        }

        @Override
        public void OnDownLoadFacePic(int result, String facePicPath, String facePicThumbPath) {
            if (result == 0) {
                LogHelper.d("DownFacePictureTask", "下载图片成功", null);
            } else if (result == -1) {
                LogHelper.d("DownFacePictureTask", "图片已存在，不重复下载", null);
            } else {
                LogHelper.d("DownFacePictureTask", "下载图片失败：" + result, null);
            }
        }

        /**
         * Rows are recycled through ViewHolder, so each branch sets the read tag, icon, alpha and
         * face view for every row rather than relying on defaults.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(mResouce, null);
                holder.AlarmMsg = (TextView) convertView.findViewById(R.id.push_id);
                holder.AlarmName = (TextView) convertView.findViewById(R.id.push_device);
                holder.AlarmTime = (TextView) convertView.findViewById(R.id.push_time);
                holder.AlarmType = (TextView) convertView.findViewById(R.id.push_type_name);
                holder.AlarmIcon = (ImageView) convertView.findViewById(R.id.push_type);
                holder.AlarmFace = (ImageView) convertView.findViewById(R.id.push_img);
                holder.readTag = (ImageView) convertView.findViewById(R.id.read_tag);
                holder.line = convertView.findViewById(com.mm.logic.R.id.line);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.line.setVisibility(View.GONE);
            Object o = mDeviceList.get(position);
            if (o instanceof MessageBean) {
                MessageBean mb = (MessageBean) o;
                String alarmType = mb.getmMessage().getAlarmType();
                String alarmTime = mb.getmMessage().getAlarmTime();
                int channelNum = mb.getmMessage().getChannelNum();
                boolean isChecked = mb.getmMessage().getChecked();
                String channelName = mb.getmChannelName();

                // Checked alarm-box rows hide the unread tag and drop the text to half opacity;
                // unchecked rows show the tag at full opacity.
                if (isChecked) {
                    holder.readTag.setVisibility(View.INVISIBLE);
                    holder.AlarmIcon.setImageResource(com.mm.android.playmodule.R.drawable.common_list_alrambox_d);

                    holder.AlarmName.setAlpha(0.5f);
                    holder.AlarmTime.setAlpha(0.5f);
                    holder.AlarmType.setAlpha(0.5f);
                } else {
                    holder.readTag.setVisibility(View.VISIBLE);
                    holder.readTag.setImageResource(com.mm.android.playmodule.R.drawable.message_list_unread_n);
                    holder.AlarmIcon.setImageResource(com.mm.android.playmodule.R.drawable.common_list_alrambox_n);

                    holder.AlarmName.setAlpha(1.0f);
                    holder.AlarmTime.setAlpha(1.0f);
                    holder.AlarmType.setAlpha(1.0f);
                }
                if ("AlarmLocal".equals(alarmType)) {
                    holder.AlarmType.setText(getContext().getResources().getString(com.mm.android.playmodule.R.string.push_type_alarmbox_invade));
                } else {
                    holder.AlarmType.setText(StringUtility.getAlarmStringByType(getContext(), alarmType));
                }
                // Without an alarm-part name and on channel 0, zone alarm types show device,
                // means, area and zone, while SystemTamper and ACLoss show only the device.
                // Without a name on another channel, the display is one-based, so channel 2 shows
                // the channel label followed by 3.
                if (channelName == null) {
                    if (channelNum == 0) {
                        if (("AreaAlarm".equals(alarmType)) || ("SystemTamper".equals(alarmType))
                                || ("ZoneModuleLost".equals(alarmType)) || ("ACLoss".equals(alarmType))) {

                            if (mb.getmMessage() != null) {
                                if (("SystemTamper".equals(alarmType))
                                        || ("ACLoss".equals(alarmType))) {
                                    holder.AlarmName.setText(mb.getmMessage().getDeviceName());
                                } else {
                                    holder.AlarmName.setText(mb.getmMessage().getDeviceName() + " " + mb.getmMessage().getMeans()
                                            + " Area" + mb.getmMessage().getAreaNo() + " Zone" + mb.getmMessage().getZoneNo());
                                }

                            } else {
                                holder.AlarmName.setText(mb.getmMessage().getDeviceName());
                            }
                        } else {
                            holder.AlarmName.setText(mb.getmMessage().getDeviceName());
                        }
                    } else {
                        int num = channelNum + 1;
                        holder.AlarmName.setText(mb.getmMessage().getDeviceName() + "_"
                                + getContext().getResources().getString(com.mm.android.playmodule.R.string.remote_chn_num) + num);
                    }
                } else {
                    // With an alarm-part name, rows show device "_" name, except an
                    // RCEmergencyCall on channel 0, which shows only the device name.
                    if (channelNum == 0 && alarmType.equals("RCEmergencyCall")) {
                        holder.AlarmName.setText(mb.getmMessage().getDeviceName());
                    } else {
                        holder.AlarmName.setText(mb.getmMessage().getDeviceName() + "_" + channelName);
                    }
                }
                holder.AlarmTime.setText(alarmTime);
                holder.AlarmFace.setVisibility(View.GONE);
            } else if (o instanceof DoorMessageBean) {
                DoorMessageBean dmb = (DoorMessageBean) o;

                // Call rows keep the read tag visible in both states, switching between the
                // answered and missed images; other door rows hide the tag once read.
                if ("call".equals(dmb.mEventType)) {
                    if (dmb.mIsRead) {
                        holder.readTag.setVisibility(View.VISIBLE);
                        holder.readTag.setImageResource(com.mm.android.playmodule.R.drawable.message_list_answering_d);
                        holder.AlarmIcon.setImageResource(com.mm.android.playmodule.R.drawable.common_list_vto_d);
                        holder.AlarmName.setAlpha(0.5f);
                        holder.AlarmTime.setAlpha(0.5f);
                        holder.AlarmType.setAlpha(0.5f);
                    } else {
                        holder.readTag.setVisibility(View.VISIBLE);
                        holder.readTag.setImageResource(com.mm.android.playmodule.R.drawable.message_list_no_answering_n);
                        holder.AlarmIcon.setImageResource(com.mm.android.playmodule.R.drawable.common_list_vto_n);
                        holder.AlarmName.setAlpha(1.0f);
                        holder.AlarmTime.setAlpha(1.0f);
                        holder.AlarmType.setAlpha(1.0f);
                    }
                    holder.AlarmType.setText(com.mm.android.playmodule.R.string.push_door_call);
                    holder.AlarmName.setText(dmb.mDeviceName);
                    holder.AlarmTime.setText(dmb.mDateTime);
                    holder.AlarmFace.setVisibility(View.GONE);
                } else {
                    if (dmb.mIsRead) {
                        holder.readTag.setVisibility(View.INVISIBLE);
                        holder.AlarmIcon.setImageResource(com.mm.android.playmodule.R.drawable.common_list_vto_d);
                        holder.AlarmName.setAlpha(0.5f);
                        holder.AlarmTime.setAlpha(0.5f);
                        holder.AlarmType.setAlpha(0.5f);
                    } else {
                        holder.readTag.setVisibility(View.VISIBLE);
                        holder.readTag.setImageResource(com.mm.android.playmodule.R.drawable.message_list_unread_n);
                        holder.AlarmIcon.setImageResource(com.mm.android.playmodule.R.drawable.common_list_vto_n);
                        holder.AlarmName.setAlpha(1.0f);
                        holder.AlarmTime.setAlpha(1.0f);
                        holder.AlarmType.setAlpha(1.0f);
                    }
                    holder.AlarmType.setText(dmb.mEventType);
                    holder.AlarmName.setText(dmb.mDeviceName);
                    holder.AlarmTime.setText(dmb.mDateTime);
                    holder.AlarmFace.setVisibility(View.GONE);
                }

            } else if (o instanceof CCTVMessageBean) {
                CCTVMessageBean cmb = (CCTVMessageBean) o;
                String deviceId = cmb.deviceId.toString();
                String channelNum = cmb.channelNum.toString();
                String alarmId = cmb.alarmId.toString();
                String alarmName = cmb.alarmDevice.toString();
                String alarmTime = cmb.alarmTime.toString();
                String alarmShowType = cmb.alarmType.toString();
                String alarmKeyType = cmb.alarmKeyType.toString();
                String alarmRead = cmb.alarmRead.toString();
                String value;
                if(StringUtils.isEmpty(cmb.value)){
                	value = "";
                }else{
                	value = cmb.value.toString();
                }
                // Camera rows count as read only when alarmRead is exactly "1"; any other value,
                // including the "0" default, shows as unread.
                if (alarmRead.equals("1")) {
                    holder.readTag.setVisibility(View.INVISIBLE);
                    holder.AlarmIcon.setImageResource(com.mm.android.playmodule.R.drawable.common_list_livepreview_d);
                    holder.AlarmName.setAlpha(0.5f);
                    holder.AlarmTime.setAlpha(0.5f);
                    holder.AlarmType.setAlpha(0.5f);
                } else {
                    holder.readTag.setVisibility(View.VISIBLE);
                    holder.readTag.setImageResource(com.mm.android.playmodule.R.drawable.message_list_unread_n);
                    holder.AlarmIcon.setImageResource(com.mm.android.playmodule.R.drawable.common_list_livepreview_n);
                    holder.AlarmName.setAlpha(1.0f);
                    holder.AlarmTime.setAlpha(1.0f);
                    holder.AlarmType.setAlpha(1.0f);
                }

                String msg = cmb.alarmMsg.toString();
                alarmTime.substring(alarmTime.indexOf("-") + 1);
                String alarmPushType = cmb.alarmPushType.toString();

                // The full message goes in the hint and the push type in the text; the item click
                // handler reads both back from the row.
                holder.AlarmMsg.setHint(msg);
                holder.AlarmMsg.setText(alarmPushType);
                holder.AlarmName.setText(alarmName);
                holder.AlarmTime.setText(alarmTime);
                // Without a reading, the type text is the shown type plus any part, object-type
                // and motion sub-type labels. With a reading, Html.fromHtml renders the reading in
                // red after the type.
                if(StringUtils.isEmpty(cmb.value)){
                	holder.AlarmType.setText(alarmShowType+(cmb.mPart!=null&&!cmb.mPart.equals("")?StringUtility.getPartByType(getContext(), cmb.mPart):"")+(cmb.objectType!=null&&!cmb.objectType.equals("")?StringUtility.getObjectStringByType(getContext(),cmb.objectType):"")+(cmb.vmTYpe!=null&&!cmb.vmTYpe.equals("")?StringUtility.getAlarmTypeStringByType(getContext(), cmb.vmTYpe):""));	
                }else{
                	holder.AlarmType.setText(Html.fromHtml(alarmShowType+" <font color=\"#FF0000\">"+value+"</font>"));	
                }

                holder.AlarmFace.setVisibility(View.GONE);

                // Only FaceDetection and FaceOverHeating rows show a face image; all others hide
                // it in the branch below.
                if (alarmKeyType.equals("FaceDetection") || alarmKeyType.equals("FaceOverHeating")) {
                    holder.AlarmFace.setVisibility(View.VISIBLE);
                    holder.AlarmFace.setImageResource(com.mm.android.playmodule.R.drawable.eventlist_face);
                    String tag = String.valueOf(position);
                    // The position is set as the image tag and also given to DownFacePictureTask
                    // with the view.
                    holder.AlarmFace.setTag(tag);

                    int year;
                    int month;
                    int day;
                    int hour;
                    int minute;
                    int seconds;
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                    Date date = null;
                    try {
                        // When the time cannot be parsed, the calendar keeps the current time, so
                        // the file name below is built from now.
                        date = format.parse(alarmTime);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    Calendar calendar = Calendar.getInstance();
                    if (date != null) {
                        calendar.setTime(date);
                    }

                    year = calendar.get(Calendar.YEAR);
                    month = calendar.get(Calendar.MONTH) + 1;
                    day = calendar.get(Calendar.DAY_OF_MONTH);
                    hour = calendar.get(Calendar.HOUR_OF_DAY);
                    minute = calendar.get(Calendar.MINUTE);
                    seconds = calendar.get(Calendar.SECOND);

                    // Builds a 14-digit yyyyMMddHHmmss name; the picture and its thumbnail both
                    // live in mFacePicturePath/<alarm ID>/.
                    String fileName = String.format("%04d%02d%02d%02d%02d%02d", year, month, day, hour, minute, seconds);
                    String basePath = mFacePicturePath + alarmId + "/";
                    String facePicPath = basePath + fileName + ".jpg";
                    String facePicThumbPath = basePath + fileName + "thumb.jpg";

                    // A thumbnail already on disk is decoded and scaled to 64 × 64 pixels;
                    // otherwise DownFacePictureTask is started for the device and channel.
                    if (new File(facePicThumbPath).exists()) {
                        mBitmap = BitmapFactory.decodeFile(facePicThumbPath, null);
                        if (mBitmap != null) {
                            LogHelper.d("DownFacePictureTask", "alarmId：" + alarmId + ",本地缩略图已存在，直接显示" + mBitmap.getWidth() + "," + mBitmap.getHeight(), null);
                            mBitmap = Bitmap.createScaledBitmap(mBitmap, 64, 64, false);
                            holder.AlarmFace.setImageBitmap(mBitmap);
                        }
                    } else {
                        Integer devID = Integer.parseInt(deviceId);
                        Device device = DeviceManager.instance().getDeviceByID(devID);
                        // The row's channel is one-based, so 1 is subtracted to get the device
                        // channel index; the device ID is parsed as an int and passed to
                        // DeviceManager.
                        DownFacePictureTask task = new DownFacePictureTask(10, holder.AlarmFace, device, Integer.parseInt(channelNum) - 1,
                                tag, basePath, facePicPath, facePicThumbPath, alarmTime, this);
                        task.execute();
                    }
                } else {
                    holder.AlarmFace.setVisibility(View.GONE);
                }
            }

            return convertView;
        }

        class ViewHolder {
            TextView AlarmMsg;
            TextView AlarmName;
            TextView AlarmTime;
            TextView AlarmType;
            ImageView AlarmIcon;
            ImageView AlarmFace;
            ImageView readTag;
            View line;
        }
    }

    /**
     * Builds the alarm-box popup. The list is three times dip2px(48) tall, and an empty header
     * view offsets the click positions by one. Only devices in mAlarmBoxList are kept when that
     * list has entries; otherwise every type-2 device is listed.
     */
    private void initFavoritePanel() {

        View contentView = View.inflate(mActivity, R.layout.menu_alarm_cancle, null);
        int height = 3 * UIUtility.dip2px(mActivity, 48.0f);
        ListView listView = (ListView) contentView.findViewById(R.id.favorite_list);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, height);
        listView.setLayoutParams(params);
        listView.setHeaderDividersEnabled(false);
        View headerView = new View(getActivity());
        listView.addHeaderView(headerView);

        List<Device> deviceList = DeviceManager.instance().getAllDevice(2);
        if (mAlarmBoxList != null && mAlarmBoxList.size() > 0) {
            List<Device> delList = new ArrayList<Device>();
            for (Device device : deviceList) {
                if (!mAlarmBoxList.contains(device.getIp())) {
                    delList.add(device);
                }
            }
            // Collects the misses first and removes them after the loop, since removing while
            // iterating would throw ConcurrentModificationException.
            deviceList.removeAll(delList);
        }
        final AlarmListAdapter mFavAdapter = new AlarmListAdapter(mActivity, deviceList);
        listView.setAdapter(mFavAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PushFragment.this.showProgressDialog(com.mm.logic.R.string.common_msg_wait, false);
                // The header view takes position 0, so position - 1 indexes the adapter's devices.
                Device mDevice = (Device) mFavAdapter.getItem(position - 1);
                if (mDevice != null) {
                    // A progress dialog is shown first; onCancelMessageAlarmResult hides it when
                    // CancelMessageAlarm reports back.
                    CancelMessageAlarm task = new CancelMessageAlarm(mDevice, PushFragment.this);
                    task.execute();
                }

            }
        });

        Display display = mActivity.getWindowManager().getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();
        // The popup is as wide as the shorter screen side, so a 1080 × 1920 screen gives 1080 in
        // either orientation.
        int popupWidth = (screenWidth > screenHeight) ? screenHeight : screenWidth;

        mMenuAlarmDevices = new PopupWindow(contentView, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Setting a background drawable lets the PopupWindow dismiss on outside touches once
        // setOutsideTouchable is on.
        mMenuAlarmDevices.setBackgroundDrawable(new BitmapDrawable());
        mMenuAlarmDevices.setOutsideTouchable(true);
        mMenuAlarmDevices.setFocusable(true);
    }

    /**
     * Lists alarm-box devices by name for the cancel popup; getItem returns the Device itself and
     * the item id is the position.
     */
    public class AlarmListAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater inflater;
        private List<Device> mDevices;

        public AlarmListAdapter(Context context, List<Device> devices) {
            this.context = context;
            this.mDevices = devices;
            this.inflater = LayoutInflater.from(this.context);
        }

        @Override
        public int getCount() {
            return mDevices.size();
        }

        @Override
        public Object getItem(int position) {
            return mDevices.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.alarm_cancle_item, null);
                holder = new ViewHolder();
                holder.groupName = (TextView) convertView.findViewById(R.id.device_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.groupName.setText(mDevices.get(position).getDeviceName());
            return convertView;
        }

        class ViewHolder {
            TextView groupName;
        }

    }

    @Override
    public void onCancelMessageAlarmResult(int resultCode) {
        hindProgressDialog();
        if (resultCode == 0) {
            showToast(com.mm.android.playmodule.R.string.alarmbox_message_cancel_alarm_success, 0x4e20);
         } else {
            showToast(com.mm.android.playmodule.R.string.alarmbox_message_cancel_alarm_failed, 0);
        }

    }
}

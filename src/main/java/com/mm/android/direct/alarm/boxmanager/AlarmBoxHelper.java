/*
 * Static helpers for an alarm box device and its parts. They lay out an expandable list row and
 * record in SharedPreferences which arming modes each box has saved. They also copy each part's
 * mode bitmask between the box's in-memory child list and AlarmPartManager. The remaining methods
 * query the device through INetSDK, each with a 5000 ms timeout: they build the part list, turn
 * scene configs into mode bits, and read SIM, power, MMS contact and network-link state. SIM,
 * power and MMS results are left in public static fields. getContacList must run before
 * setContacList, because the latter edits the stuMMS array the former allocates.
 */
package com.mm.android.direct.alarm.boxmanager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.company.NetSDK.CFG_COMMGLOBAL_INFO;
import com.company.NetSDK.CFG_SCENE_INFO;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_ALARM_CHANNEL_COUNT;
import com.company.NetSDK.NET_CODEID_INFO;
import com.company.NetSDK.NET_GET_CODEID_COUNT;
import com.company.NetSDK.NET_GET_CODEID_LIST;
import com.company.NetSDK.NET_IN_NETAPP_LINK_STATUS;
import com.company.NetSDK.NET_IN_SIMINFO_GET_SIMSTATE;
import com.company.NetSDK.NET_OUT_NETAPP_LINK_STATUS;
import com.company.NetSDK.NET_OUT_SIMINFO_GET_SIMSTATE;
import com.company.NetSDK.NET_POWER_STATUS;
import com.company.NetSDK.SDKDEV_MMS_CFG;
import com.company.NetSDK.SDKDEV_NETINTERFACE_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.commonmodule.utility.UIUtility;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.db.AlarmBoxDevice;
import com.mm.db.AlarmPart;
import com.mm.db.AlarmPartManager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class AlarmBoxHelper {
	public static final int ADD_ACTION = 1;
	public static final int EDIT_ACTION = 0;
	public static final String ALARMBOX_FILE_PATH = "alarmbox/";
	public static final String BOXID = "box_id";
	public static final String ACTION_UPDATE_ALARMBOX_INFO = "com.mm.android.direct.gdmssphone.updateAlarmbox";
	public static final String HASCUSTOMMODE = "has_custom_mode";
	public static final String HASHOMEMODE = "has_home_mode";
	public static final String HASOUTSIDEMODE = "has_outside_mode";
	public static final String ALARMPARTID = "alarmpart_id";
	public static final String ALARMPARTSTATE = "alarmpart_state";
	public static final int NAME_LENGHT = 80;
	/**
	 * Filled by queryPowerStatus, which replaces it with a new object on every call, so after a
	 * failed query it holds a default-constructed status rather than the previous one.
	 */
	public static NET_POWER_STATUS stuPowerStatus;
	/**
	 * One-element array allocated and filled by getContacList; setContacList writes into stuMMS[0]
	 * and needs that call to have run first.
	 */
	public static SDKDEV_MMS_CFG[] stuMMS;
	public static String TAG = "AlarmBoxHelper";
	/**
	 * Replaced and filled on each getSIMStatus call.
	 */
	public static NET_OUT_SIMINFO_GET_SIMSTATE net_out_siminfo_get_simstate;

    /**
     * Each mode has its own preference key (see saveModeConfig) and its own bit in a part's mode
     * state (see isAlarmPartEnableInMode).
     */
    public static enum AlarmBoxMode{
		OUTSIDE, HOME, CUSTOM
	}
    
    /**
     * Swaps the vertical order of the row's body and triangle views. Expanded puts the triangle at
     * the top with the body below it; collapsed puts the body at the top with the triangle below
     * and a downward arrow. contentView must contain a body view and a triangle LinearLayout whose
     * first child is an ImageView, both inside a RelativeLayout, because
     * RelativeLayout.LayoutParams are set on them.
     */
    public static void switchBackGround(Context context, View contentView, boolean isExpand) { 
		View bodyLayout = contentView.findViewById(R.id.body);
	    View tirangle = contentView.findViewById(com.mm.logic.R.id.triangle);
	    ImageView im_q = (ImageView) ((LinearLayout) tirangle).getChildAt(0);
	    
	    // The body height is fixed at 50 dp, converted to pixels for the current screen density.
	    RelativeLayout.LayoutParams bodyLayoutParams = new RelativeLayout.LayoutParams(
	    		RelativeLayout.LayoutParams.FILL_PARENT, UIUtility.dip2px(context, 50));
	    RelativeLayout.LayoutParams triangleLayoutParams = new RelativeLayout.LayoutParams(
	    		RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	    if (isExpand) {
	    	triangleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
	    	bodyLayoutParams.addRule(RelativeLayout.BELOW, com.mm.logic.R.id.triangle);
	    	im_q.setBackgroundResource(com.mm.android.playmodule.R.drawable.devicemanager_triangle);
		} else {
			bodyLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			triangleLayoutParams.addRule(RelativeLayout.BELOW, R.id.body);
			im_q.setBackgroundResource(com.mm.android.playmodule.R.drawable.devicemanager_triangle_down);
		}
	    bodyLayout.setLayoutParams(bodyLayoutParams);
	    tirangle.setLayoutParams(triangleLayoutParams);
    }
    /**
     * Marks one mode as saved for this box and writes every child part through AlarmPartManager so
     * that part's current mode state persists. Nothing is written when the box is null or has no
     * children, so hasModeConfig stays false for it.
     */
    public static void saveModeConfig(SharedPreferences share, AlarmBoxDevice box, AlarmBoxMode type) {
    	if(box == null){
    		return;
    	}
    	
    	ArrayList<AlarmPart> alarmParts = box.getChildDevices();
    	if(alarmParts == null || alarmParts.size() == 0){
    		return;
    	}
    	
		String saveKey = HASCUSTOMMODE;
    	switch (type) {
		case HOME:
			saveKey = HASHOMEMODE;
			break;
		case OUTSIDE:
			saveKey = HASOUTSIDEMODE;
			break;
		case CUSTOM:
			saveKey = HASCUSTOMMODE;
			break;
		default:
			break;
		}
    	
		// The key prefix is the box's getIp value, e.g. "box1" with HOME gives the key
		// "box1_has_home_mode"; hasModeConfig and saveAllModeConfig build the same keys.
		String alarmBoxSn = box.getIp();
		SharedPreferences.Editor ed = share.edit();
		ed.putBoolean(alarmBoxSn + "_" + saveKey, true);
		
		for (AlarmPart alarmPart : alarmParts) {
			AlarmPartManager.instance().updateAlarmPart(alarmPart);
		}
		
		// The flag is committed synchronously, after the parts have been updated.
		ed.commit();
    }
    
   /**
    * Same as saveModeConfig but sets all three mode flags in one commit, before writing the parts.
    */
   public static void saveAllModeConfig(SharedPreferences share, AlarmBoxDevice box) {
    	if(box == null){
    		return;
    	}
    	
    	ArrayList<AlarmPart> alarmParts = box.getChildDevices();
    	if(alarmParts == null || alarmParts.size() == 0){
    		return;
    	}
    	
		String alarmBoxSn = box.getIp();
		SharedPreferences.Editor ed = share.edit();
		ed.putBoolean(alarmBoxSn + "_" + HASHOMEMODE, true);
		ed.putBoolean(alarmBoxSn + "_" + HASOUTSIDEMODE, true);
		ed.putBoolean(alarmBoxSn + "_" + HASCUSTOMMODE, true);
		ed.commit();
		for (AlarmPart alarmPart : alarmParts) {
			AlarmPartManager.instance().updateAlarmPart(alarmPart);
		}
    }
    /**
     * Only when the custom flag is set, overwrites each in-memory part's mode state with the
     * stored one, matching parts by serial (getSnName). Parts with no stored record keep their
     * current state. A null box or an empty child list leaves everything untouched.
     */
    public static void getCustomConfig(SharedPreferences share, AlarmBoxDevice box){
    	ArrayList<AlarmPart> alarmParts = null;
    	if(box != null){
    		alarmParts = box.getChildDevices();
    		
    		if(alarmParts == null || alarmParts.size() == 0){
    			return;
    		}
    		if(AlarmBoxHelper.hasModeConfig(share, box, AlarmBoxMode.CUSTOM)){
    			for (AlarmPart alarmPart : alarmParts) {
    				AlarmPart tempAlarmPart = AlarmPartManager.instance().getAlarmPartByPartSn(alarmPart.getSnName());
    				if(tempAlarmPart != null){
    					alarmPart.setModeState(tempAlarmPart.getModeState());
    				}
    			}
    			// Stores the same list instance back on the box, since its elements were changed
    			// in place.
    			box.setChildDevices(alarmParts);
    		}
    	}
    }
    /**
     * Reads the key written by saveModeConfig or saveAllModeConfig; it returns false for a null
     * box or a mode that was never saved for this box.
     */
    public static boolean hasModeConfig(SharedPreferences share, AlarmBoxDevice box, AlarmBoxMode type){
    	boolean isHas = false;
    	if(box != null){
    		String saveKey = HASCUSTOMMODE;
    		switch (type) {
			case HOME:
				saveKey = HASHOMEMODE;
				break;
			case OUTSIDE:
				saveKey = HASOUTSIDEMODE;
				break;
			case CUSTOM:
				saveKey = HASCUSTOMMODE;
				break;
			default:
				break;
			}
    		String alarmBoxSn = box.getIp();
    		isHas = share.getBoolean(alarmBoxSn + "_" + saveKey, false);
    	}
    	return isHas;
    }
    
    /**
     * Copies stored mode states onto the box's parts like getCustomConfig does, but without
     * checking any saved-mode flag first.
     */
    public static void getHomeConfig(SharedPreferences share, AlarmBoxDevice box){
    	ArrayList<AlarmPart> alarmParts = null;
    	if(box != null){
    		alarmParts = box.getChildDevices();
    		
    		if(alarmParts == null || alarmParts.size() == 0){
    			return;
    		}
    		
    		for (AlarmPart alarmPart : alarmParts) {
				AlarmPart tempAlarmPart = AlarmPartManager.instance().getAlarmPartByPartSn(alarmPart.getSnName());
				if(tempAlarmPart != null){
					alarmPart.setModeState(tempAlarmPart.getModeState());
				}
			}
    		box.setChildDevices(alarmParts);
    	}
    }
    
    /**
     * Identical to getHomeConfig: stored mode states are copied by serial with no flag check.
     */
    public static void getOutsideConfig(SharedPreferences share, AlarmBoxDevice box){
    	ArrayList<AlarmPart> alarmParts = null;
    	if(box != null){
    		alarmParts = box.getChildDevices();
    		
    		if(alarmParts == null || alarmParts.size() == 0){
    			return;
    		}
    		
    		for (AlarmPart alarmPart : alarmParts) {
				AlarmPart tempAlarmPart = AlarmPartManager.instance().getAlarmPartByPartSn(alarmPart.getSnName());
				if(tempAlarmPart != null){
					alarmPart.setModeState(tempAlarmPart.getModeState());
				}
			}
    		box.setChildDevices(alarmParts);
    	}
    }
	/**
	 * Builds the part list from two device queries that can each fail on their own; a failed query
	 * only contributes no parts. The result is never null and may be empty. The list is returned,
	 * not stored on alarmbox.
	 */
	public static ArrayList<AlarmPart> getAlarmPartList(final Context context, final LoginHandle loginHandle, AlarmBoxDevice alarmbox) {
		ArrayList<AlarmPart> errorLists = new ArrayList<AlarmPart>();
		
		NET_ALARM_CHANNEL_COUNT count = new NET_ALARM_CHANNEL_COUNT();
		
		// local alarm input channels become detect-area parts
		if(INetSDK.QueryDevState(loginHandle.handle, 80, count, 5000)){
			
			// For example, a count of 3 gives parts with serials "100000", "100001" and "100002"
			// on channels 0 to 2, named as the detect-area type followed by 1, 2 and 3.
			int temp = count.nLocalAlarmIn;
			LogHelper.i("nxw_count", ""+temp, null);
			for (int i = 0; i < temp; i++) {
				AlarmPart part = new AlarmPart();
				// Placeholder name; it is replaced once the part type is set below.
				part.setName("Default_Alarm");
				part.setAlarmboxsn(alarmbox.getIp());
				// Plain string concatenation, so i = 12 gives "1000012" rather than a fixed-width
				// serial.
				part.setSnName("10000"+i);
	            // A mode state of 0 clears all three mode bits, so a new part is enabled in no
	            // mode until a config is applied.
	            part.setModeState(0);
	            part.setChannelID(i);
	            part.setPartType(9);
	            part.setName(getTypeName(part.getPartType()) + " " + (i + 1));
	            part.setState(true);
	            errorLists.add(part);
			}
			
		}
		
		LogHelper.i("nxw_", "alarmInNumber" + loginHandle.alarmInNumber, null);
		LogHelper.i("nxw_", "alarmOutNumber" + loginHandle.alarmOutNumber, null);
		LogHelper.i("nxw_", "channelNumber" + loginHandle.channelNumber, null);
		
		final NET_GET_CODEID_COUNT mCodeid_COUNT =new NET_GET_CODEID_COUNT();
		
		// paired (coded) wireless parts
		INetSDK.QueryDevState(loginHandle.handle, 5484, mCodeid_COUNT, 5000);
		LogHelper.i("info", "nCodeIDCount="+mCodeid_COUNT.nCodeIDCount, null);
		if(mCodeid_COUNT.nCodeIDCount != 0){
			// The list object is sized by the count just read, so the device fills at most that
			// many entries.
			final NET_GET_CODEID_LIST mCodeid_LIST=new NET_GET_CODEID_LIST(mCodeid_COUNT.nCodeIDCount);
			boolean ret =INetSDK.QueryDevState(loginHandle.handle, 5485, mCodeid_LIST, 5000);
			if(ret){
				NET_CODEID_INFO[] listInfo =mCodeid_LIST.pstuCodeIDInfo;
				for (NET_CODEID_INFO codeid: listInfo) {
					AlarmPart part = new AlarmPart();
					part.setName("Default");
					part.setAlarmboxsn(alarmbox.getIp());
					try {
						LogHelper.i("info", "a:"+new String(codeid.szSerialNumber,"UTF-8"), null);
						// trim removes every character up to U+0020, which strips the zero bytes
						// padding the fixed-size serial array.
						part.setSnName(new String(codeid.szSerialNumber,"UTF-8").trim());
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
		            part.setModeState(0);
		            part.setChannelID(codeid.nChannel);
		            // Unlike local inputs, coded parts are named by type alone, with no index
		            // suffix.
		            part.setPartType(getRealType(codeid));
		            part.setName(getTypeName(part.getPartType()));
					LogHelper.i("info", "codeid.bEnable="+codeid.bEnable, null);
		            part.setState((codeid.bEnable == true));
		            
		            // smart locks are not listed
		            if(getRealType(codeid) != 8){
		            	errorLists.add(part);
		            }
				}
			}
		}
		
		return errorLists;
	}

	// maps the device code type and sense method to the part type
	private static int getRealType(NET_CODEID_INFO codeid){
		LogHelper.i("info", "codeid.emType="+codeid.emType+",codeid.emSenseMethod="+codeid.emSenseMethod, null);
		// For emType 2 the sense method picks the type, e.g. sense method 3 gives 6, which
		// getTypeName names as a curtain sensor. A sense method not listed falls out of this
		// branch to the final return of 0, the same result as an unknown emType.
		if(codeid.emType == 2){
			if(codeid.emSenseMethod == 1){
				return 4;
			}else if(codeid.emSenseMethod == 5){
				return 0;
			}else if(codeid.emSenseMethod == 3){
				return 6;
			}else if(codeid.emSenseMethod == 9){
				return 11;
			}else if (codeid.emSenseMethod == 7) {
				return 10;
			}else if(codeid.emSenseMethod == 6){
				return 7;
			}else if(codeid.emSenseMethod == 4){
				return 14;
			}else if(codeid.emSenseMethod == 10){
				return 12;
			}
		}else if(codeid.emType == 5){
			return 5;
		}else if(codeid.emType == 3){
			return 3;
		}else if(codeid.emType == 7){
			return 8;
		}else if(codeid.emType == 8){
			return 13;
		}
		return 0;
	}
	/**
	 * Looks up a localized name through the application's resources. Types with no case, such as 1
	 * and 2, return an empty string.
	 */
	private static String getTypeName(int type){
		Resources resource = MyApplication.getInstance().getResources();
		String typeName = "";
		switch (type) {
		case 4:
			typeName = resource.getString(com.mm.android.playmodule.R.string.part_detail_magnetomer);
			break;
		case 9:
			typeName = resource.getString(com.mm.android.playmodule.R.string.part_detail_detect_area);
			break;
		case 6:
			typeName = resource.getString(com.mm.android.playmodule.R.string.part_detail_curtain_sensor);
			break;
		case 3:
			typeName = resource.getString(com.mm.android.playmodule.R.string.part_detail_remotecontrol);
			break;
		case 5:
			typeName = resource.getString(com.mm.android.playmodule.R.string.part_detail_alarm);
			break;
		case 8:
			typeName = resource.getString(com.mm.android.playmodule.R.string.part_detail_smartlock);
			break;
		case 10:
			typeName = resource.getString(com.mm.android.playmodule.R.string.part_detail_smoke_detector);
			break;
		case 7:
			typeName = resource.getString(com.mm.android.playmodule.R.string.push_type_urgency_button);
			break;
		case 11:
			typeName =resource.getString(com.mm.android.playmodule.R.string.part_detail_flood_detector);
			break;
		case 14:
			typeName =resource.getString(com.mm.android.playmodule.R.string.part_detail_mobile_sensor);
			break;
		case 12:
			typeName =resource.getString(com.mm.android.playmodule.R.string.part_detail_triple_tech_pir_detector);
			break;
		case 13:
			typeName =resource.getString(com.mm.android.playmodule.R.string.part_detail_wireless_repeater);
			break;
		case 0:
			typeName =resource.getString(com.mm.android.playmodule.R.string.part_detail_red);
			break;
		default:
			break;
		}
		return typeName;
	}
	/**
	 * Every event key maps to the same list instance of channels 0 to 79, so changing the list
	 * through one key changes it for all of them. The list always holds 80 entries, so the size
	 * check passes.
	 */
	public static HashMap<String, ArrayList<Integer>> getPushMap() {
      	HashMap<String, ArrayList<Integer>> pushMap= new HashMap<String, ArrayList<Integer>>();

	          	ArrayList<Integer> mAlarmListTemp= new  ArrayList<Integer>();
	          	for (int i = 0; i < 80; i++) {
					mAlarmListTemp.add(i);
				}
				if(mAlarmListTemp.size()>0){
					pushMap.put("AlarmLocal", mAlarmListTemp);
					pushMap.put("RCEmergencyCall", mAlarmListTemp);
					pushMap.put("WireLessDevLowPower", mAlarmListTemp);
					pushMap.put("SensorAbnormal", mAlarmListTemp);
					pushMap.put("ModuleLost", mAlarmListTemp);
					pushMap.put("PartsSelfCheck", mAlarmListTemp);
					pushMap.put("AreaAlarm", mAlarmListTemp);
					pushMap.put("SystemTamper", mAlarmListTemp);
					pushMap.put("ZoneModuleLost", mAlarmListTemp);
					pushMap.put("ACLoss", mAlarmListTemp);
					pushMap.put("LowSystemBattery", mAlarmListTemp);
				}
	              		
		return pushMap;
	  }
	/**
	 * Sends a broadcast with no extras; receivers registered for this action get the signal to
	 * refresh alarm box information.
	 */
	public static void sendUpdateBoxMsg(Context context) {
	    Intent intent = new Intent();
		intent.setAction(AlarmBoxHelper.ACTION_UPDATE_ALARMBOX_INFO);
		context.sendBroadcast(intent);
	}
	
	// mode state bits: 2 = home, 1 = outside, 0 = custom
	public static boolean isAlarmPartEnableInMode(AlarmBoxMode mode, AlarmPart part){
		boolean enable = true;
		int step = 0;
		switch (mode) {
		case HOME:
			step = 2;
			break;
		case OUTSIDE:
			step = 1;
			break;
		case CUSTOM:
			step = 0;
			break;
		default:
			break;
		}
		int state = part.getModeState();
		if(((state >> step) & 0x1) != 1){
			return false;
		}
		return enable;
	}
	
	/**
	 * Same bit test on a raw mode state; the shift assignment changes only the local copy.
	 */
	public static boolean isAlarmPartEnableInMode(AlarmBoxMode mode, int modeState){
		boolean enable = true;
		int step = 0;
		switch (mode) {
		case HOME:
			step = 2;
			break;
		case OUTSIDE:
			step = 1;
			break;
		case CUSTOM:
			step = 0;
			break;
		default:
			break;
		}
		int state = modeState;
		if(((state >>= step) & 0x1) != 1){
			return false;
		}
		return enable;
	}
	/**
	 * Returns the part's mode state with one mode's bit set or cleared; the part itself is not
	 * modified. Clearing ANDs with a mask of the other two bits, which also drops any bits above
	 * bit 2. For example, state 7 with HOME disabled gives 7 & 0x3 = 3, and state 1 with OUTSIDE
	 * enabled gives 1 | 0x2 = 3. If the bit already matches the request, the state comes back
	 * unchanged.
	 */
	public static int convertModeToNum(AlarmBoxMode mode, AlarmPart part, boolean enable){
		int index = part.getModeState();
		boolean oldState = isAlarmPartEnableInMode(mode, part);
		switch (mode) {
		case HOME:
			if(oldState){
				if(!enable){
					index &= 0x3;
				}
			}else{
				if(enable){
					index |= 0x4;
				}
			}
			break;
		case OUTSIDE:
			if(oldState){
				if(!enable){
					index &= 0x5;
				}
			}else{
				if(enable){
					index |= 0x2;
				}
			}
			break;
		case CUSTOM:
			if(oldState){
				if(!enable){
					index &= 0x6;
				}
			}else{
				if(enable){
					index |= 0x1;
				}
			}
			break;
		default:
			break;
		}
		return index;
	}
	
	/**
	 * Returns the text before the first colon, e.g. "ABC:1" gives "ABC". A null value or one with
	 * no colon is returned as is. ":" alone splits into an empty array because trailing empty
	 * strings are dropped, so the length check leaves it as ":".
	 */
	public static String customSn(String str){
		String temp =str;
		if(temp != null && temp.contains(":")){
			String[] stres = temp.split(":");
			if(stres.length > 0){
				temp = stres[0];
			}
		}
		return temp;
	}
	
	/**
	 * Reloads the box's parts from AlarmPartManager by the box's getIp value, then rebuilds each
	 * part's mode state from the device's scene configs and saves each part back. A null config or
	 * null box does nothing.
	 */
	public static void syncDataFromNetBox(CFG_COMMGLOBAL_INFO mCfg_COMMGLOBAL_INFO,AlarmBoxDevice mCurAlarmBox) {
        if(mCfg_COMMGLOBAL_INFO != null && mCurAlarmBox != null){
        	ArrayList<AlarmPart> mAlarmListTemp =(ArrayList<AlarmPart>) AlarmPartManager.instance().getAlarmPartByType(mCurAlarmBox.getIp());
        	mCurAlarmBox.setChildDevices(mAlarmListTemp);
        	 ArrayList<AlarmPart> mAlarmList = mCurAlarmBox.getChildDevices();
        for(AlarmPart part : mAlarmList){
            // Each part starts from no modes, so only channels listed in a scene end up enabled.
            part.setModeState(0);
        for(int j = 0 ; j <3 ;j ++){
        	// Exactly stuScense[0] to stuScense[2] are read, so the config must hold at least
        	// three scenes.
        	CFG_SCENE_INFO sceneTemp = mCfg_COMMGLOBAL_INFO.stuScense[j];
        	// A scene whose emName is not 2, 1 or 8 is treated as HOME.
        	AlarmBoxMode mode = AlarmBoxMode.HOME;
    	   if(sceneTemp.emName == 2){
    		   mode = AlarmBoxMode.HOME;
    	   }else if(sceneTemp.emName == 1){
    		   mode = AlarmBoxMode.OUTSIDE;
    	   }else if(sceneTemp.emName == 8){
    		   mode = AlarmBoxMode.CUSTOM;
    	   }
    	   if(sceneTemp.nRetAlarmInChannelsCount != 0){
    		   for(int i = 0 ; i < sceneTemp.nRetAlarmInChannelsCount;i++){
    			   if(part.getChannelID() == sceneTemp.pnAlarmInChannels[i]){
           	        	// convertModeToNum reads the part's current state, so bits set by earlier
           	        	// scenes are kept and the result accumulates across all three.
           	        	int state=convertModeToNum(mode, part, true);
           	        	part.setModeState(state);
           	        } 
    		   }
    	   } 
        }
        	AlarmPartManager.instance().updateAlarmPart(part);
        }
	 }
        
    }
	/**
	 * Requests SIM state with emMode 1 and leaves the result in net_out_siminfo_get_simstate. It
	 * returns true only when the SDK call succeeds; on failure the last SDK error is logged.
	 */
	public static boolean getSIMStatus(final LoginHandle loginHandle){
		NET_IN_SIMINFO_GET_SIMSTATE simInfo = new NET_IN_SIMINFO_GET_SIMSTATE();
		simInfo.emMode = 1;
		net_out_siminfo_get_simstate = new NET_OUT_SIMINFO_GET_SIMSTATE();
		if(INetSDK.GetMobileSIMInfo(loginHandle.handle, 1, simInfo, net_out_siminfo_get_simstate, 5000)){
			Log.d(TAG, "GetMobileSIMInfo success.");
			Log.d(TAG, "SIM state:" + net_out_siminfo_get_simstate.emMode );
		}else{
			Log.d(TAG, "GetMobileSIMInfo failed." + INetSDK.GetLastError());
			return false;
		}
		return true;
	}
	
	/**
	 * Reads the power status into stuPowerStatus and returns whether the query succeeded.
	 */
	public static boolean queryPowerStatus(final LoginHandle loginHandle){
		stuPowerStatus = new NET_POWER_STATUS();
		if(INetSDK.QueryDevState(loginHandle.handle, 338, stuPowerStatus, 5000)){
			Log.d(TAG, "queryPowerStatus power state success.");
			Log.d(TAG, "power state bEnable:" + stuPowerStatus.bEnable + " nCount:" + stuPowerStatus.nCount);
		}else{
			Log.d(TAG, "queryPowerStatus power state failed." + INetSDK.GetLastError());
			return false;
		}
		return true;
	}
	
	/**
	 * Allocates stuMMS and reads MMS config 40 into it; it returns false when the read fails,
	 * leaving stuMMS with a default entry.
	 */
	public static boolean getContacList(final LoginHandle loginHandle){
		stuMMS = new SDKDEV_MMS_CFG[1];
		stuMMS[0] = new SDKDEV_MMS_CFG();
		Integer nError = 0;
		if(INetSDK.GetDevConfig(loginHandle.handle, 40, -1, stuMMS, nError, 5000)){
			Log.d(TAG, "GetDevConfig DEV_MMS_CFG success. enable:" + stuMMS[0].dwEnable + " type:" + stuMMS[0].byType + " title:" + new String(stuMMS[0].SZTitle).trim());
		}else{
			Log.d(TAG, "GetDevConfig DEV_MMS_CFG failed." + INetSDK.GetLastError());
			return false;
		}
		return true;
	}
	
	/**
	 * Appends number to the receiver slot at index dwReceiverNum and increments the count.
	 * dwReceiverNum must be below the number of slots, and number must fit in one slot, or an
	 * array index exception is thrown. The count is increased before the device call, so a failed
	 * SetDevConfig leaves it raised in memory. It returns true only when both the write and the
	 * re-read succeed, and the re-read refreshes stuMMS from the device.
	 */
	public static boolean setContacList(final LoginHandle loginHandle, byte[] number){
		stuMMS[0].dwEnable = 1;
		String title = "";
		System.arraycopy(number, 0, stuMMS[0].SZReceiver[stuMMS[0].dwReceiverNum], 0, number.length);
		stuMMS[0].dwReceiverNum += 1;
		// Zeroes the whole title; copying the empty title's bytes then writes nothing.
		Arrays.fill(stuMMS[0].SZTitle, (byte) 0);
		System.arraycopy(title.getBytes(), 0, stuMMS[0].SZTitle, 0, title.getBytes().length);
		
		Integer nError = 0;
		if(INetSDK.SetDevConfig(loginHandle.handle, 40, -1, stuMMS, 5000)){
			if(INetSDK.GetDevConfig(loginHandle.handle, 40, -1, stuMMS, nError, 5000)){
				Log.d(TAG, "GetDevConfig DEV_MMS_CFG success. enable:" + stuMMS[0].dwEnable + " type:" + stuMMS[0].byType + " title:" + new String(stuMMS[0].SZTitle).trim());
				return true;
			}
		}else{
			Log.d(TAG, "SetDevConfig DEV_MMS_CFG failed." + INetSDK.GetLastError());
		}
		return false;
	}
	
	/**
	 * Lists up to 64 network interfaces, collects their distinct names, and picks one with
	 * getNetName. It then asks for that interface's link status and returns true only if every
	 * query succeeds and the link reports bWorking.
	 */
	public static boolean getWIFIEnableState(final LoginHandle loginHandle){
		SDKDEV_NETINTERFACE_INFO[] stuNetInterface = new SDKDEV_NETINTERFACE_INFO[64];
		for(int i = 0; i < stuNetInterface.length; i++){
			stuNetInterface[i] = new SDKDEV_NETINTERFACE_INFO();
		}
		
		Integer nValidNum = 0;
		boolean bRet = INetSDK.QueryDevStateEx(loginHandle.handle, 69, stuNetInterface, 5000, nValidNum);
		if(bRet){
			Log.d(TAG, "网卡个数:" + nValidNum);
			ArrayList<String> name=new ArrayList<String>();
			for(int i = 0; i < nValidNum; i++){
				String tname =new String(stuNetInterface[i].szName).trim();
				if(!name.contains(tname)){
					name.add(tname);
				}
			}
			
			String strEthName =getNetName(name);;
			NET_IN_NETAPP_LINK_STATUS stuIn = new NET_IN_NETAPP_LINK_STATUS();
			Integer stError = 0;
			// Copies the chosen name into the fixed szEthName buffer; the rest of the buffer keeps
			// its initial bytes.
			System.arraycopy(strEthName.getBytes(), 0, stuIn.szEthName, 0, strEthName.getBytes().length);
			NET_OUT_NETAPP_LINK_STATUS stuOut = new NET_OUT_NETAPP_LINK_STATUS();
			if(INetSDK.QueryNetStat(loginHandle.handle, 1, stuIn, stuOut, stError, 5000)){
				Log.d(TAG, "QueryNetStat success.");
				Log.d(TAG, "bWorking:" + stuOut.bWorking + " bIPConflict:" + stuOut.bIPConflict);
				if(stuOut.bWorking) return true;
			}else{
				Log.d(TAG, "QueryNetStat failed." + INetSDK.GetLastError());
			}
		}else{
			Log.d(TAG, "QueryDevState failed." + INetSDK.GetLastError());
		}
		return false;
	}
	
	/**
	 * Returns the first name in list order that equals eth2 or wlan0, e.g. ["lo", "wlan0", "eth2"]
	 * gives "wlan0". A null or empty list, or no match, gives "eth2".
	 */
	public static String getNetName(ArrayList<String> names){
		if(names!= null && names.size() >0 ){
			for (String name: names) {
				if(name.equals("eth2") || name.equals("wlan0")){
					return name;
				}
			}
		}
		return "eth2";
	}
}

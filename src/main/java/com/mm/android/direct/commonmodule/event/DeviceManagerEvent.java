/*
 * Defines the event object that device-management screens exchange over the default greenrobot
 * EventBus. A sender builds an event from one of the string constants below and can attach a
 * Bundle of extra data. It then calls notifyEvent to post the instance, and receivers branch on
 * the action string that was passed to BaseEvent. Matching works on the string's value, so two
 * constants holding the same text cannot be told apart by a receiver. The Bundle is a plain
 * mutable reference, so a sender should finish filling it before calling notifyEvent.
 */
package com.mm.android.direct.commonmodule.event;

import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Carries an action string plus an optional Bundle. Its only logic is storing that Bundle and
 * posting the instance itself.
 */
public class DeviceManagerEvent extends BaseEvent {

	/**
	 * Optional payload. It stays null when the one-argument constructor is used and setBundle is
	 * never called, so every reader of getBundle must handle null.
	 */
	private Bundle bundle;
	
	/**
	 * Like every constant in this class, only the string value matters at runtime. Renaming the
	 * constant is harmless, but editing its text changes what any receiver comparing against it
	 * will match.
	 */
	public static final String ACTION_FLAG = "action_flag";

	/**
	 * The value differs from ACTION_FLAG only by its suffix. A receiver that checks with
	 * startsWith rather than equals would match both.
	 */
	public static final String ACTION_FLAG_TYPE = "action_flag_type";

	public static final String SHOW_ADD_DEVICE_MODULE_SELECT_FRAGMENT_ACTION = "show_add_device_module_select_fragment_action";

	/**
	 * The value lacks the word add that appears in the constant's name. Code matching on text must
	 * use this exact string, not one rebuilt from the name.
	 */
	public static final String SHOW_ADD_DEVICE_ADD_TYPE_FRAGMENT_ACTION = "show_add_device_type_fragment_action";

	public static final String SHOW_ADD_DEVICE_ONLINE_TYPE_FRAGMENT_ACTION = "show_add_device_online_type_fragment_action";

	public static final String SHOW_ADD_DEVICE_ONLINE_LIST_FRAGMENT_ACTION = "show_add_device_online_list_fragment_action";

	public static final String SHOW_INIT_MODULE_SELECT_FRAGMENT_ACTION = "show_init_module_select_fragment_action";

	/**
	 * This text is also held by SHOW_INIT_CAPTURE_FRAGMENT_ACTION further down. Changing it here
	 * alone would separate two constants that receivers currently see as one action.
	 */
	public static final String SHOW_SMART_CONFIG_CAPTURE_FRAGMENT_ACTION = "show_smart_config_capture_fragment_action";

	public static final String SHOW_SMART_CONFIG_EDIT_FRAGMENT_ACTION = "show_smart_config_edit_fragment_action";

	public static final String SHOW_INIT_TYPE_SELECT_FRAGMENT_ACTION = "show_init_type_select_fragment_action";

	public static final String SHOW_INIT_FRAGMENT_ACTION = "show_init_fragment_action";

	/**
	 * Holds exactly the same text as SHOW_SMART_CONFIG_CAPTURE_FRAGMENT_ACTION. An event posted
	 * with either constant is indistinguishable to a receiver comparing action strings.
	 */
	public static final String SHOW_INIT_CAPTURE_FRAGMENT_ACTION = "show_smart_config_capture_fragment_action";

	public static final String SHOW_INIT_EDIT_FRAGMENT_ACTION = "show_init_edit_fragment_action";

	public static final String SHOW_INIT_CLOUD_UPDATE_FRAGMENT_ACTION = "show_init_cloud_update_fragment_action";

	public static final String SHOW_STEP1_FRAGMENT_ACTION = "show_step1_fragment_action";

	public static final String SHOW_STEP2_FRAGMENT_ACTION = "show_step2_fragment_action";

	public static final String SHOW_STEP3_FRAGMENT_ACTION = "show_step3_fragment_action";

	public static final String SHOW_STEP11_FRAGMENT_ACTION = "show_step11_fragment_action";

	/**
	 * The value reads init_cloud_success although the name has no cloud part. Compare against the
	 * constant itself rather than a string written by hand.
	 */
	public static final String SHOW_INIT_SUCCESS_FRAGMENT_ACTION = "show_init_cloud_success_fragment_action";

	public static final String SHOW_INIT_AP_STEP1_FRAGMENT_ACTION = "show_init_ap_step1_fragment_action";
	
	public static final String SHOW_INIT_AP_STEP2_FRAGMENT_ACTION = "show_init_ap_step2_fragment_action";

	public static final String SHOW_INIT_WIFI_START_CONFIG_FRAGMENT_ACTION = "show_init_wifi_start_config_fragment_action";

	public static final String SHOW_INIT_WIFI_START_CONFIG_FAILED_FRAGMENT_ACTION = "show_init_wifi_start_config_failed_fragment_action";

	public static final String SHOW_INIT_ALREADY_FRAGMENT_ACTION = "show_init_already_fragment_action";

	public static final String SHOW_INIT_WIFI_CONFIG_FRAGMENT_ACTION = "show_init_wifi_config_fragment_action";

	public static final String SHOW_INIT_WIFI_CONFIRM_INFO_FRAGMENT_ACTION = "show_init_wifi_confirm_info_fragment_action";

	/**
	 * Compare with IMPORT_CLOUD_DEVICE_ACTION further down. The two values differ, so a receiver
	 * must check each one separately.
	 */
	public static final String IMPORT_DEVICE_CARD_ACTION = "import_device_card_action";

	public static final String DEVICE_MANAGER_3PAGE_ACTION = "device_manager_3page_action";

	/**
	 * Ends in KEY, unlike its neighbours. This class never reads its own Bundle, so which entries
	 * a Bundle holds is agreed only between the sender and the receiver.
	 */
	public static final String DEVICE_MANAGER_3PAGE_FLAG_KEY = "device_manager_3page_flag_key";

	public static final String DEVICE_MANAGER_3PAGE_EMPTY_FLAG = "device_manager_3page_empty_flag";

	public static final String DEVICEMANAGER_3PAGE_EDIT_ACTION = "devicemanager_3page_edit_action";

	public static final String CLOSE_4LEVEL_PAGE_ACTION = "close_4level_page_action";

	public static final String DELETE_CLOUD_DEVICE_ACTION = "delete_cloud_device_action";

	public static final String DELETE_LOCAL_DEVICE_ACTION = "delete_local_device_action";

	public static final String ADD_NO_PREVIEW_DEVICE_ACTION = "add_no_preview_device_action";
	
	public static final String ADD_SHARE_ACCOUNT_ACTION = "add_share_account_action";
	
	public static final String MODIFY_DEVICE_INFO_ACTION = "modify_device_info_action";

	public static final String MODIFY_CLOUD_DEVICE_INFO_ACTION = "modify_cloud_device_info_action";

	public static final String MODIFY_LOCAL_DEVICE_INFO_ACTION = "modify_local_device_info_action";

	/**
	 * The value spells size where the constant name spells SIEZ. Receivers compare against the
	 * value, so the name's spelling has no runtime effect.
	 */
	public static final String MODIFY_SHARELIST_SIEZ_ACTION = "modify_sharelist_size_action";

	public static final String MODIFY_TIMEZONE_ACTION = "modify_timezone_action";

	public static final String MODIFY_SUMMERTIME_ACTION = "modify_summertime_action";
	
	public static final String IMPORT_CLOUD_DEVICE_ACTION = "import_cloud_device_action";

	public static final String DEVICE_MANAGER_CLOUD_DEVICE_DEVICE_SHARE_LIST_FRAGMENT_FLAG = "device_manager_cloud_device_share_list_fragment_flag";
	
	/**
	 * The value ends in time_zon_fragment_flag. Any string written by hand to match it must copy
	 * that spelling exactly, or the comparison fails.
	 */
	public static final String DEVICE_MANAGER_CLOUD_DEVICE_SELECT_TIME_ZONE_FRAGMENT_FLAG = "device_manager_cloud_device_select_time_zon_fragment_flag";
	
	public static final String DEVICE_MANAGER_CLOUD_DEVICE_MODIFY_PWD_FRAGMENT_FLAG = "device_manager_cloud_device_modify_pwd_fragment_flag";
	
	/**
	 * The value contains ring_about_doorbell, a word the name lacks. It stays distinct from
	 * DEVICE_MANAGER_CLOUD_DEVICE_ABOUT_RING_FRAGMENT_FLAG despite the similar names.
	 */
	public static final String DEVICE_MANAGER_CLOUD_DEVICE_DEVICE_ABOUT_DOORBELL_FRAGMENT_FLAG = "device_manager_cloud_device_ring_about_doorbell_fragment_flag";
	
	public static final String DEVICE_MANAGER_CLOUD_DEVICE_DEVICE_RING_VOLUME_CONFIG_FRAGMENT_FLAG = "device_manager_cloud_device_ring_volume_config_fragment_flag";
	
	public static final String DEVICE_MANAGER_CLOUD_DEVICE_RING_SOUND_CONFIG_FLAG = "device_manager_cloud_device_ring_sound_config_fragment_flag";
	
	public static final String DEVICE_MANAGER_CLOUD_DEVICE_ADD_RING_FLAG = "device_manager_cloud_device_add_ring_fragment_flag";
	
	public static final String DEVICE_MANAGER_CLOUD_DEVICE_ADD_SHARE_FLAG = "device_manager_cloud_device_add_share_fragment_flag";
	
	public static final String DEVICE_MANAGER_CLOUD_DEVICE_ABOUT_RING_FRAGMENT_FLAG = "device_manager_cloud_device_about_ring_fragment_flag";
	
	public static final String DEVICE_MANAGER_CLOUD_DEVICE_EDIT_FRAGMENT_FLAG = "device_manager_cloud_device_edit_fragment_flag";
	
	public static final String DEVICE_MANAGER_CLOUD_DEVICE_NAME_FRAGMENT_FLAG = "device_manager_cloud_device_name_fragment_flag";
	
	public static final String DEVICE_MANAGER_CLOUD_DEVICE_SUMTIME_FRAGMENT_FLAG = "device_manager_cloud_device_sumtime_fragment_flag";
	
	public static final String DEVICE_MANAGER_CLOUD_DEVICE_TIMEZONE_FRAGMENT_FLAG = "device_manager_cloud_device_timezone_fragment_flag";
	
	public static final String DEVICE_MANAGER_DOOR_DETAIL_FRAGMENT_FLAG = "device_manager_door_detail_fragment_flag";
	
	public static final String DEVICE_MANAGER_CCTV_DETAIL_FRAGMENT_FLAG = "device_manager_cctv_detail_fragment_flag";
	
	public static final String DEVICE_MANAGER_ALARMOUT_FRAGMENT_FLAG = "device_manager_alarmout_fragment_flag";
	
	public static final String DEVICE_MANAGER_ALARM_DETAIL_FRAGMENT_FLAG = "device_manager_alarm_detail_fragment_flag";

	public static final String DEVICE_MANAGER_FUNCTION_FRAGMENT_FLAG = "device_manager_function_fragment_flag";

	public static final String  DEVICE_MANAGER_CLOUD_DEVICE_UPGRADE_FRAGMENT_FLAG = "device_manager_cloud_device_upgrade_fragment_flag";
	
	/**
	 * The SOFTAP step flags run from STEP1 to STEP7 and then split into two STEP8 values, alarm
	 * and door. Each text is distinct, so a receiver can tell every step apart.
	 */
	public static final String DEVICE_MANAGER_SOFTAP_STEP1_FLAG = "device_manager_softap_step1_fragment_flag";
	
	public static final String DEVICE_MANAGER_SOFTAP_STEP2_FLAG = "device_manager_softap_step2_fragment_flag";
	
	public static final String DEVICE_MANAGER_SOFTAP_STEP3_FLAG = "device_manager_softap_step3_fragment_flag";
	
	public static final String DEVICE_MANAGER_SOFTAP_STEP4_FLAG = "device_manager_softap_step4_fragment_flag";
	
	public static final String DEVICE_MANAGER_SOFTAP_STEP5_FLAG = "device_manager_softap_step5_fragment_flag";
	
	public static final String DEVICE_MANAGER_SOFTAP_STEP6_FLAG = "device_manager_softap_step6_fragment_flag";
	
	public static final String DEVICE_MANAGER_SOFTAP_STEP7_FLAG = "device_manager_softap_step7_fragment_flag";
	
	public static final String DEVICE_MANAGER_SOFTAP_STEP8_ALARM_FLAG = "device_manager_softap_step8_alarm_fragment_flag";
	
	public static final String DEVICE_MANAGER_SOFTAP_STEP8_DOOR_FLAG = "device_manager_softap_step8_door_fragment_flag";
	
	/**
	 * The TELECONFIG flags share the prefix device_manager_teleconfig_ and each differs only in
	 * its tail. Adding one requires a new tail not already used, or it collides with an existing
	 * value.
	 */
	public static final String DEVICE_MANAGER_TELECONFIG_CHANNELCONFIG_FRAGMENT_FLAG = "device_manager_teleconfig_channelconfig_fragment_flag";
	
	public static final String DEVICE_MANAGER_TELECONFIG_FRAGMENT_FLAG = "device_manager_teleconfig_fragment_flag";
	
	public static final String DEVICE_MANAGER_TELECONFIG_ALARMMOTION_FRAGMENT_FLAG = "device_manager_teleconfig_alarmmotion_fragment_flag";
	
	public static final String DEVICE_MANAGER_TELECONFIG_COMMONSPINNER_FRAGMENT_FLAG = "device_manager_teleconfig_commonspinner_fragment_flag";
	
	public static final String DEVICE_MANAGER_TELECONFIG_ALARMIPC_OUTSIDE_FRAGMENT_FLAG = "device_manager_teleconfig_alarmipc_outside_fragment_flag";
	
	public static final String DEVICE_MANAGER_TELECONFIG_ALARMIPC_OUTLINE_FRAGMENT_FLAG = "device_manager_teleconfig_alarmipc_outline_fragment_flag";
	
	public static final String DEVICE_MANAGER_TELECONFIG_CHANNELCHOOSE_FRAGMENT_FLAG = "device_manager_teleconfig_channelchoose_fragment_flag";
	
	public static final String DEVICE_MANAGER_TELECONFIG_ALARMNET_FRAGMENT_FLAG = "device_manager_teleconfig_alarmnet_fragment_flag";
	
	public static final String DEVICE_MANAGER_TELECONFIG_DATE_SETTING_FRAGMENT_FLAG = "device_manager_teleconfig_date_setting_fragment_flag";
	
	public static final String DEVICE_MANAGER_TELECONFIG_LIGHTCONFIG_FRAGMENT_FLAG = "device_manager_teleconfig_lightconfig_fragment_flag";
	
	public static final String DEVICE_MANAGER_TELECONFIG_DELAYSETTING_FRAGMENT_FLAG = "device_manager_teleconfig_delaysetting_fragment_flag";
	
	public static final String DEVICE_MANAGER_TELECONFIG_BLINDDETECT_FRAGMENT_FLAG = "device_manager_teleconfig_blinddetect_fragment_flag";
	
	public static final String DEVICE_MANAGER_TELECONFIG_WEEKDAY_CHOOSE_FRAGMENT_FLAG = "device_manager_teleconfig_weekday_choose_fragment_flag";
	
	public static final String DEVICE_MANAGER_TELECONFIG_RECORDPLAN_FRAGMENT_FLAG = "device_manager_teleconfig_recordplan_fragment_flag";
	
	public static final String DEVICE_MANAGER_TELECONFIG_RECORDPLAN_SETTING_FRAGMENT_FLAG = "device_manager_teleconfig_recordplan_setting_fragment_flag";
	
	public static final String DEVICE_MANAGER_TELECONFIG_DETECT_SETTING_FRAGMENT_FLAG = "device_manager_teleconfig_detect_setting_fragment_flag";
	
	public static final String DEVICE_MANAGER_TELECONFIG_MOTIONDETECT_FRAGMENT_FLAG = "device_manager_teleconfig_motiondetect_fragment_flag";
	
	public static final String DEVICE_MANAGER_TELECONFIG_DETECTSHOW_FRAGMENT_FLAG = "device_manager_teleconfig_detectshow_fragment_flag";
	
	public static final String DEVICE_MANAGER_TELECONFIG_MODIFYPWD_FRAGMENT_FLAG = "device_manager_teleconfig_modifypwd_fragment_flag";
	
	/**
	 * The plain popup flags and the CCTVMAINACTIVITY popup flags below carry different values. A
	 * receiver handling both kinds must list each value explicitly.
	 */
	public static final String DEVICE_MANAGER_DOOR_DETAIL_POPUP_FRAGMENT_FLAG = "device_manager_door_detail_popup_fragment_flag";
	
	public static final String DEVICE_MANAGER_CCTV_DETAIL_POPUP_FRAGMENT_FLAG = "device_manager_cctv_detail_popup_fragment_flag";
	
	public static final String DEVICE_MANAGER_ALARM_DETAIL_POPUP_FRAGMENT_FLAG = "device_manager_alarm_detail_popup_fragment_flag";
	
	public static final String DEVICE_MANAGER_CCTVMAINACTIVITY_DOOR_DETAIL_POPUP_FRAGMENT_FLAG = "device_manager_cctvmainactivity_door_detail_popup_fragment_flag";
	
	public static final String DEVICE_MANAGER_CCTVMAINACTIVITY_CCTV_DETAIL_POPUP_FRAGMENT_FLAG = "device_manager_cctvmainactivity_cctv_detail_popup_fragment_flag";
	
	public static final String DEVICE_MANAGER_CCTVMAINACTIVITY_ALARM_DETAIL_POPUP_FRAGMENT_FLAG = "device_manager_cctvmainactivity_alarm_detail_popup_fragment_flag";
	
	/**
	 * Unlike its neighbours, the value ends in flag_tag. Prefix or suffix matching written for the
	 * other flags will not catch it.
	 */
	public static final String DEVICE_MANAGER_TELECONFIGLIST_FRAGMENT_FLAG_TAG = "device_manager_teleconfiglist_fragment_flag_tag";
	
	/**
	 * The last of the fragment flags. The constants from here down drop the device_manager_
	 * prefix.
	 */
	public static final String DEVICE_MANAGER_DISK_INFO_FRAGMENT_FLAG = "device_manager_disk_info_fragment_flag";
	
	/**
	 * The next constant holds the same text, channel_choose_aciton, so a receiver comparing
	 * strings treats both as one action. Any hand-written match must copy the aciton spelling.
	 */
	public static final String CHANNEL_CHOOSE_ACTION = "channel_choose_aciton";
	public static final String CHANNELS_CHOOSE_ACTION = "channel_choose_aciton";
	public static final String WEEKDAY_CHOOSE_ACTION = "weekday_choose_action";
	/**
	 * Here the name spells ACITON but the value spells action. Only the value takes part in
	 * matching.
	 */
	public static final String DATE_SETTING_ACITON = "date_setting_action";
	public static final String RECORD_PLAN_CONFIG_FLAG = "record_plan_config_flag";
	public static final String RECORD_PLAN_SETTING_FLAG = "record_plan_setting_flag";
	public static final String RECORD_PLAN_SETTING_WEEKDAY_FLAG = "record_plan_setting_weekday_flag";
	/**
	 * The value spells userfulday, while MODIFY_DETECT_SETTING_USEFULDAY_FLAG uses usefulday. The
	 * two values therefore never match each other.
	 */
	public static final String RECORD_PLAN_SETTING_USEFULDAY_FLAG = "record_plan_setting_userfulday_flag";
	public static final String MODIFY_REMOTE_CONFIG_RECORD_PLAN_ACTION = "modify_remote_config_record_plan_action";
	public static final String DELAY_SETTING_ACTION = "delay_setting_action";
	/**
	 * MDIFY appears only in the name; the value begins with modify. The same holds for
	 * MDIFY_DETECT_SHOW_TIME_ACTION below.
	 */
	public static final String MDIFY_DETECT_SETTING_TIME_ACTION = "modify_detect_setting_time_action";
	public static final String CHANNEL_CONFIG_CHOOSE_CHANNEL_FLAG = "channel_config_choose_channel_flag";
	public static final String MDIFY_DETECT_SHOW_TIME_ACTION = "modify_detect_show_time_action";
	public static final String MODIFY_DETECT_SETTING_WEEKDAY_FLAG = "modify_detect_setting_weekday_flag";
	public static final String MODIFY_DETECT_SETTING_USEFULDAY_FLAG = "modify_detect_setting_usefulday_flag";
	public static final String MODIFY_DETECT_SETTING_DATE_FLAG = "modify_detect_setting_date_flag";
	/**
	 * The value spells flashligth, while the next constant's value spells flashlight. Code
	 * grouping flashlight flags by a shared substring would miss this one.
	 */
	public static final String MODIFY_FLASHLIGTH_CONFIG_DATE_FLAG = "modify_flashligth_config_date_flag";
	public static final String MODIFY_FLASHLIGHT_CONFIG_USEFULDAY_FLAG = "modify_flashlight_config_usefulday_flag";
	public static final String MODIFY_ALARMBOX_CONFIG_PERIOD_ACTION = "modify_alarmbox_config_period_action";
	public static final String MODIFY_ALARMBOX_DATE_FLAG = "modify_alarmbox_date_flag";
	public static final String MODIFY_ALARMBOX_WEEKDAY_FLAG = "modify_alarmbox_weekday_flag";
	public static final String MODIFY_ALARMBOX_USEFULDAY_FLAG = "modify_alarmbox_usefulday_flag";
	/**
	 * The alarmbox constants keep the device_manager_local_device_ prefix. Receivers matching by
	 * text must include that full prefix.
	 */
	public static final String DEVICE_MANAGER_LOCAL_DEVICE_ALARMBOX_CONFIG_FRAGMENT_FLAG = "device_manager_local_device_alarmbox_config_fragment_flag";
	public static final String DEVICE_MANAGER_LOCAL_DEVICE_ALARMBOX_CONFIG_SETTING_FLAG = "device_manager_local_device_alarmbox_config_setting_flag";
	public static final String MODIFY_ALARMBOX_LINK_DEVICE_ACTION = "modify_alarmbox_link_device_action";
	
	/**
	 * Leaves bundle null. Use this constructor when the action string alone carries everything the
	 * receiver needs.
	 */
	public DeviceManagerEvent(String actionFlag) {
		super(actionFlag);
	}

	/**
	 * Stores the given Bundle reference as is. A null argument gives the same state as the
	 * one-argument constructor.
	 */
	public DeviceManagerEvent(String actionFlag, Bundle bundle) {
		super(actionFlag);
		this.bundle = bundle;
	}

	/**
	 * Returns the stored reference itself. Changes a receiver makes to it are visible to every
	 * other holder of the same Bundle, including other subscribers of the same posted event.
	 */
	public Bundle getBundle() {
		return bundle;
	}

	/**
	 * Only replaces the payload and does not post. Subscribers see the new Bundle only through a
	 * later call to notifyEvent or a later read of this same object.
	 */
	public void setBundle(Bundle bundle) {
		this.bundle = bundle;
	}
	
	/**
	 * Posts this instance to the process-wide default EventBus, and every subscriber registered
	 * for this event type receives the same object. The post is not sticky, so a subscriber
	 * registered after this call never sees it. With the default bus settings, posting with no
	 * subscriber triggers a NoSubscriberEvent.
	 */
	public void notifyEvent() {
		EventBus.getDefault().post(this);
	}
}

/*
 * Defines the message-center event: a string action from the constants below, an optional mutable
 * Bundle payload, and notifyEvent to post the instance on the default greenrobot EventBus.
 * Receivers tell actions apart only by string value, and every value here is distinct. Subscribers
 * only to a sibling class such as DeviceManagerEvent do not receive it.
 */
package com.mm.android.direct.commonmodule.event;

import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

import org.greenrobot.eventbus.EventBus;

public class MessageCenterEvent extends BaseEvent {
	
	public static final String MESSAGE_3PAGE_FLAG_KEY = "message_3page_flag_key";
	
	public static final String MESSAGE_3PAGE_ACTION = "message_3page_action";
	
	public static final String MESSAGE_PUSH_SELECT_FLAG = "message_push_select_flag";
	
	public static final String SHOW_SUBSCRIBE_ACTION = "show_subscribe_action";
	
	public static final String DELETE_MESSAGE_ACTION = "delete_message_action";
	
	public static final String MESSAGE_SUBSCRIBE_FLAG = "message_subscribe_flag";
	
	public static final String MESSAGE_LOCAL_PUSH_CONFIG_FLAG = "message_local_push_config_flag";
	
	public static final String MESSAGE_LOCAL_PUSH_DETAIL_FRAGMENT_FLAG = "message_local_push_detail_fragment_flag";
	
	public static final String MESSAGE_LINK_CAMERA_ACTION = "message_link_camera_action";
	
	/**
	 * The name spells SPINEER but the value spells spinner. Only the value takes part in matching.
	 */
	public static final String MESSAGE_COMMONSPINEER_FLAG = "message_commonspinner_flag";
	
	public static final String MODIFY_LOCAL_PUSH_CONFIG_ACTION = "modify_local_push_config_action";
	
	public static final String MESSAGE_CLOUD_PUSH_CONFIG_FLAG = "message_cloud_push_config_flag";
	
	public static final String MESSAGE_CLOUD_ALARM_MESSAGE_FLAG = "message_cloud_alarm_message_flag";
	
	public static final String MODIFY_CLOUD_PUSH_CONFIG_ACTION = "modify_cloud_push_config_action";
	
	public static final String MODIFY_LOCAL_PUSH_SELECT_CONFIG_ACTION = "modify_local_push_select_config_action";
	
	public static final String MESSAGE_LOCAL_PUSH_EMPTY_FRAGMENT_FLAG = "message_local_push_empty_fragment_flag";
	
	public static final String MESSAGE_CLOUD_PUSH_EMPTY_FRAGMENT_FLAG = "message_cloud_push_empty_fragment_flag";
	
	public static final String SUBSCRIBE_SUCCESS_ACTION = "subscribe_success_action";
	/**
	 * Null unless it is supplied by the two-argument constructor or setBundle.
	 */
	private Bundle bundle;
	
	public MessageCenterEvent(String actionFlag) {
		super(actionFlag);
	}

	public MessageCenterEvent(String actionFlag, Bundle bundle) {
		super(actionFlag);
		this.bundle = bundle;
	}

	/**
	 * Returns the live reference, not a copy, so edits by one receiver reach all others.
	 */
	public Bundle getBundle() {
		return  bundle;
	}
	
    public void setBundle(Bundle bundle) {
		this.bundle = bundle;
	}

	/**
	 * Not sticky: a subscriber that registers after this call never receives this event.
	 */
	public void notifyEvent() {
	    EventBus.getDefault().post(this);
	}
}

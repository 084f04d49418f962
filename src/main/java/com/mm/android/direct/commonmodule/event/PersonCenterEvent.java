/*
 * Carries a string event code plus an optional Intent or Bundle payload, and posts itself on the
 * default greenrobot EventBus when notifyEvent is called. The constants are the codes and keys
 * that senders and subscribers match on. Which constructor is used decides which payload is set.
 * The other payload stays null unless it is set later through its setter, so subscribers must
 * check the one they read.
 */
package com.mm.android.direct.commonmodule.event;

import android.content.Intent;
import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

import org.greenrobot.eventbus.EventBus;

public class PersonCenterEvent extends BaseEvent{
	
	public static final String PERSON_CENTER_ACCOUNT_CANCEL_FLAG = "person_center_account_cancel_flag";
	
	public static final String PERSON_CENTER_WEBVIEW_FLAG = "person_center_webview_flag";
	
	public static final String PERSON_CENTER_ACCOUNT_MANAGER_FLAG = "person_center_account_manager_flag";

	public static final String PERSON_CENTER_USER_EXPERIENCE_FLAG = "person_center_user_experience_flag";
	
	public static final String PERSON_CENTER_ACCOUNT_INFO_EXPORT_FLAG = "person_center_account_info_export_flag";
	
	public static final String PERSON_CENTER_ACCOUNT_UPDATE_PWD_FLAG = "person_center_account_update_pwd_flag"; 
	
	public static final String PERSON_CENTER_LOGIN_EMPTY_FLAG = "person_center_login_empty_flag";   

	public static final String PWD_PROTECTION_RIGHT = "pwd_protection_right";
	
	public static final String PWD_PROTECTION_CANCEL = "pwd_protection_cancel";
	
    public static final String MODIFY_PASSWORD_CANCEL_ACTION = "modify_password_cancel_action";
	
	public static final String MODIFY_PASSWORD_OK_ACTION = "modify_password_ok_action"; 
	
	public static final String ADD_PASSWORD_CANCEL_ACTION = "add_password_cancel_action";
	
	public static final String ADD_PASSWORD_OK_ACTION = "add_password_ok_action";
	
	public static final String CHANGE_COUNTRY_ACTION = "change_country_action";
	
	public static final String PERSON_CENTER_EMPTY_FLAG = "person_center_empty_flag";
	
	public static final String PERSON_CENTER_LOCALFILE_IMAGE_FLAG = "person_center_localfile_image_flag";
	
	/**
	 * The values of the 2PAGE and 3PAGE constants begin with device_manager, not person_center, so
	 * any code comparing raw strings must use these values rather than infer them from the
	 * constant names.
	 */
	public static final String PERSON_CENTER_2PAGE_ACTION = "device_manager_2page_action";
	
	public static final String PERSON_CENTER_2PAGE_FLAG_KEY = "device_manager_2page_flag_key";
	
	public static final String PERSON_CENTER_3PAGE_ACTION = "device_manager_3page_action";
	
	public static final String PERSON_CENTER_3PAGE_FLAG_KEY = "device_manager_3page_flag_key";
	
	/**
	 * Set only by the Intent constructor or setIntent; null otherwise.
	 */
	private Intent intent;
	
	/**
	 * Set only by the Bundle constructor or setBundle; null otherwise.
	 */
	private Bundle bundle;

	
	public PersonCenterEvent(String eventCode) 
	{	
		super(eventCode);	
	}
	
	public PersonCenterEvent(String eventCode, Intent intent) 
	{	
		super(eventCode);	
		this.intent = intent;
	}

	public PersonCenterEvent(String eventCode, Bundle bundle) {
		super(eventCode);	
		this.bundle = bundle;
	}
	
	public Intent getIntent() {
		return intent;
	}

	public void setIntent(Intent intent) {
		this.intent = intent;
	}

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

	/**
	 * Posts this same instance to the process-wide default EventBus, so each subscriber registered
	 * for this type gets the object itself, and payload changes made after posting are visible to
	 * them.
	 */
	public void notifyEvent()
	{
		EventBus.getDefault().post(this);
	}

}

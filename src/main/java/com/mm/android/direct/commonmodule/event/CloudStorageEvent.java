/*
 * Carries a named action and an optional Bundle through the default EventBus, to move between the
 * cloud-storage login, storage-list and record-list screens. Callers build the event, put the
 * target screen flag under the key constants, and call notifyEvent.
 */
package com.mm.android.direct.commonmodule.event;

import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

import org.greenrobot.eventbus.EventBus;

public class CloudStorageEvent extends BaseEvent {

    public static final String CLOUD_STORAGE_LOGIN_FRAGMENT_FLAG = "cloud_storage_login_fragment_flag";
    public static final String CLOUD_STORAGE_LOGIN_FRAGMENT_FLAG_TAG = "cloud_storage_login_fragment_flag_tag";
    public static final String CLOUD_STORAGE_STORAGE_LIST_FRAGMENT_FLAG = "cloud_storage_storage_list_fragment_flag";
    public static final String CLOUD_STORAGE_STORAGE_LIST_FRAGMENT_FLAG_TAG = "cloud_storage_login_fragment_flag_tag";//登录过后，跳转对应的fragment
    public static final String CLOUD_STORAGE_ROCORD_LIST_FRAGMENT_FLAG = "cloud_storage_record_list_fragment_flag";
    public static final String CLOUD_STORAGE_2PAGE_ACTION = "cloud_storage_2page_action";//跳转到云录像相关fragment的action
    public static final String CLOUD_STORAGE_2PAGE_FLAG_KEY = "cloud_storage_2page_flag_key";//跳转到云录像相关fragment的key

    private Bundle bundle;

    /**
     * The bundle stays null with this constructor until setBundle is called.
     */
    public CloudStorageEvent(String action) {
        super(action);

    }

    public CloudStorageEvent(String eventName, Bundle bundle) {
        super(eventName);
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    /**
     * Posts to the default bus, so only subscribers registered there for this event type receive
     * it.
     */
    public void notifyEvent() {
        EventBus.getDefault().post(this);
    }
}

/*
 * Defines the event that play-module screens and controls exchange over the default EventBus. Each
 * event has an action string taken from the static type fields, and an optional Bundle for its
 * arguments. Senders build an event and call notifyEvent, and subscribers tell events apart by
 * comparing the type with these fields.
 */
package com.mm.android.playmodule.event;

import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

import org.greenrobot.eventbus.EventBus;

public class PlayEvent extends BaseEvent {
    /**
     * These action names are plain public static fields, not constants. Senders and subscribers
     * both read them at run time, so a change made to a field here is seen on both sides.
     */
    public static String CONTROL_OPERATE_ACTION = "control_operate_action";
    public static String CONTROL_STREAM_ACTION = "control_stream_action";
    public static String CONTROL_SPLIT_ACTION = "control_split_action";
    public static String CONTROL_FAV_ACTION = "control_fav_action";
    public static String FAV_ADD_ACTION = "fav_add_action";
    public static String FAV_ITEM_CLICK_ACTION = "fav_item_click_action";
    public static String REFRESH_TOP_CONTROL_ACTION = "refresh_top_control_action";
    public static String OPEN_TALK_LIST_ACTION = "open_talk_list_action";
    public static String PTZ_OPEN_ACTION = "ptz_open_action";
    public static String ADD_PREVIEW_CHILD_CONTROL_ACTION = "add_preview_child_control_action";  // 弹出子控制项
    public static String ADD_PTZ_CONTROL_VIEW_ACTION = "add_ptz_control_view_action";  // 动态加载云台控制项
    public static String ADD_COLOR_CONTROL_VIEW_ACTION = "add_color_control_view_action";  // 动态加载颜色控制项
    public static String REMOVE_CONTROL_VIEW_ACTION = "remove_control_view_action";  // 移除控制项
    public static String RESTORE_DEFAULT_VIEW_ACTION = "restore_default_view_action";  // 颜色控制项恢复默认

    public static String CONFIG_OPEN_ACTION = "config_open_action";
    public static String RAINBRUSH_OPEN_ACTION = "rainbrush_open_action";
    public static String PIR_OPEN_ACTION = "pir_open_action";
    public static String PB_CLOSEALL_ACTION = "pb_close_close_action";
    public static String PB_OPEN_DEVICE_LIST_ACTION = "pb_open_device_list_action";
    public static String SHOW_CLOUD_PWD_DIALOG_ACTION = "show_cloud_pwd_dialog_action";
    public static String CLOUD_PWD_CONFIM_ACTION = "cloud_pwd_confim_action";
    public static String DOOR_DEV_LIST_STATE_ACTION = "door_dev_list_state_action";

    public static String CONTROL_LAND_SMOOTH_ACTION = "control_land_smooth_action";
    public static String CONTROL_LAND_PICFLIP_ACTION = "control_land_picflip_action";
    public static String CONTROL_LAND_IMGADJUST_ACTION = "control_land_imgadjust_action";
    public static String CONTROL_LAND_NETADAPT_ACTION = "control_land_netadapt_action";

    /**
     * The bundle is null when the one-argument constructor is used and setBundle is never called,
     * so subscribers must handle a null from getBundle.
     */
    Bundle bundle;

    public PlayEvent(String eventType) {
        super(eventType);
    }

    public PlayEvent(String eventType, Bundle bundle) {
        super(eventType);
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    /**
     * Posts this event to the process-wide default EventBus. Each subscriber's thread mode decides
     * which thread receives it.
     */
    public void notifyEvent() {
        EventBus.getDefault().post(this);
    }
}

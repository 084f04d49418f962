/*
 * Carries a string event code for settings screens and posts itself on the default greenrobot
 * EventBus. A Bundle payload can be attached through the setter before notifyEvent is called. The
 * documented constants are the codes that senders and subscribers compare against.
 */
package com.mm.android.direct.commonmodule.event;

import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

import org.greenrobot.eventbus.EventBus;

public class SettingEvent extends BaseEvent {

    /** android 推送提示界面 **/
    public static final String ANDROID_PUSH_TIP = "android_push_tip";

    /*** 推送更多帮助事件 **/
    public static final String ANDROID_PUSH_MORE_HELP = "android_push_more_help";

    /** 显示子设置页面事件 **/
    public static final String DISPLAY_CHILD_SETTING_UI = "display_child_setting_ui";

    /** 显示本地配置页面事件 **/
    public static final String DISPLAY_LOCAL_CONFIG = "display_local_config";

    /** 本地配置设置事件 **/
    public static final String LOCAL_CONFIG_SETTING = "local_config_setting";

    /** 显示更改国家页面事件 **/
    public static final String DISPLAY_CHANGE_COUNTRY = "display_change_country";

    /** 显示密码保护页面事件 **/
    public static final String DISPLAY_PWD_PROTECT = "display_pwd_protect";

    /** 密码确认事件 **/
    public static final String PSD_COMFIRM = "psd_comfirm";

    /** 显示密码重置事件 **/
    public static final String DISPLAY_PSD_RESET = "display_psd_reset";

    /**
     * No constructor takes a Bundle, so it stays null unless setBundle is called before posting.
     */
    private Bundle bundle;

    public SettingEvent(String eventCode) 
    {	
        super(eventCode);	
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    /**
     * Posts this instance to the default EventBus; subscribers receive the object itself,
     * including whatever bundle is set at that moment.
     */
    public void notifyEvent()
    {
        EventBus.getDefault().post(this);
    }

}

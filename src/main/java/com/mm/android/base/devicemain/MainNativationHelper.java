package com.mm.android.base.devicemain;

import android.os.Bundle;

import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Opens a page of the main screen from anywhere: posts GO_MAIN_PAGE_ACTION with the page under
 * "seria_param", which BaseCCTVMainActivity shows. A FunctionMode's ordinal is also the "Position"
 * a mainPageData bundle carries.
 */
public class MainNativationHelper {

    public enum FunctionMode {
        preivew, playback, cloud, devicemanager, message, door, alarmbox, settings, localfile, favorite, user,
        cloud_playback, file_play, message_playback
    }

    public static void goMainPage(FunctionMode mode) {
        goMainPage(mode, new Bundle());
    }

    public static void goMainPage(FunctionMode mode, Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putSerializable("seria_param", mode);
        EventBus.getDefault().post(new DMSSCommonEvent(DMSSCommonEvent.GO_MAIN_PAGE_ACTION, bundle));
    }
}

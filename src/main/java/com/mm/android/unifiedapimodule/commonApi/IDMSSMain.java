/*
 * Handles main-screen work for DMSS: opening and hiding the left menu, switching fragments, going
 * to playback, cloud, door, message and account pages, and looking up paths and strings. Most
 * methods take the Activity, Fragment or Bundle they act on and return nothing. The String getters
 * return paths or text that callers use directly.
 */
package com.mm.android.unifiedapimodule.commonApi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.mm.android.mobilecommon.base.IBaseProvider;

import java.util.List;

public interface IDMSSMain extends IBaseProvider {
    void hideLeftMenu(Fragment fragment);

    void openLeftMenu(Fragment fragment);

    /**
     * mBlockHighlight is a two-dimensional byte array passed along with the Bundle; its layout is
     * set by the implementation.
     */
    void setRegion(Bundle bundle, byte[][] mBlockHighlight);

    void switchFragment(FragmentActivity activity, Fragment fragment);

    void goAlarmBoxPartPage(Activity activity, Bundle bundle);

    /**
     * The channel list and device name describe what to list, and the Fragment is passed along
     * with them.
     */
    void openPlaybackDeviceList(Activity activity, List<Integer> channelList, String deviceName, Fragment fragment);

    void goPlaybackPage(Bundle bundle);

    void openTalkDeviceList(Activity activity, int ISSHOW_NOMEL_DEV);

    void goPlayMessageFragment(Bundle bundle);

    void goAccount3Page(Bundle bundle);

    void goMessage3Page(Bundle bundle);

    void goDoorPage(Bundle bundle);

    /**
     * Identifies the cloud purchase target by device serial and channel number.
     */
    void goCloudBuyPage(Activity activity, String deviceSn, int channel);

    void addVKTask(int function);

    void answerDoorMessage(String deviceSn);

    boolean isQueryCloudOver();

    void goCloudQueryPage(FragmentActivity fragmentActivity, String deviceSn, int channel);

    void goCloudHelpPage(Activity activity);

    void goGroupAdd(Activity context, int requestCode);

    DialogFragment getCloudPwdFragment();

    String getDefaultFavName();

    void openDeviceList(Fragment fragment, List<Integer> channelList, String deviceSn);

    /**
     * Turns an int error code into display text, with defaultMsg supplied by the caller alongside
     * it.
     */
    String getErrorStr(Context context, int error, String defaultMsg);

    String getSnapPath(String deviceName);

    String getAlarmboxFileKeyPath();

    String getLiveFunctions();

    /**
     * Like IApp.getRecordPath, returns an array of paths; the boolean says whether AES files are
     * needed.
     */
    String[] getRecordPath(String deviceName, boolean isNeedAesFile);

}

/*
 * Implements the main-module side of the IDMSSMain service, which other modules reach through the
 * router path declared on the class, so they can use this module's screens, storage paths and
 * helpers without depending on it directly. init stores a Context that later calls use to build
 * intents and read resources, so init must run before openDeviceList, openPlaybackDeviceList,
 * answerDoorMessage or getDefaultFavName. Most methods build an Intent and start an activity for a
 * result, post an event, or pass a mode and bundle to the main navigation helper. The path methods
 * join the SD card root, a folder picked by type, and a timestamp accurate to the second.
 */
package com.mm.android.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.company.NetSDK.CFG_MOTION_INFO;
import com.mm.android.base.devicemain.MainNativationHelper;
import com.mm.android.direct.alarm.box.AlarmBoxFragment;
import com.mm.android.direct.alarm.box.PartDetailActivity;
import com.mm.android.direct.alarm.box.PartEditFragment;
import com.mm.android.direct.alarm.wired.activity.WiredPreviewActivity;
import com.mm.android.direct.cctv.preview.DeviceTalkActivity;
import com.mm.android.direct.cctv.push.PushEventsTabActivity;
import com.mm.android.direct.cctv.remoteconfig.motiondetect.MotionDetectManager;
import com.mm.android.direct.cloud.cloudpwd.CloudPwdDialogFragment;
import com.mm.android.direct.cloud.helper.WebviewHelper;
import com.mm.android.direct.cloud.storage.CloudRecordQueryFragment;
import com.mm.android.direct.commonmodule.event.MessageCenterEvent;
import com.mm.android.direct.commonmodule.utility.ErrorHelper;
import com.mm.android.direct.commonmodule.utility.UIUtility;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.direct.door.DoorActivity;
import com.mm.android.direct.door.eventmassage.DoorMessageManager;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.direct.gdmssphone.VKManager;
import com.mm.android.mobilecommon.eventbus.event.account.AccountEvent;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.unifiedapimodule.commonApi.IDMSSMain;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The route path must stay identical to the one ProviderManager.getDMSSMainProvider builds, or
 * lookups of this service will not resolve to this class.
 */
@Route(path = "/MainModule/provider/DMSSMainProvider")
public class DMSSMainProvider implements IDMSSMain {

    /**
     * Set only by init; any method that reads it before init runs gets null.
     */
    Context mContext;

    @Override
    public void init(Context context) {
        mContext = context;
    }

    @Override
    public void uninit() {

    }

    /**
     * The folder comes from a case-insensitive match on type, so null or any unknown type falls
     * through to the plain snapshot folder. The name is a 14-digit local timestamp running from
     * year to seconds, so two calls in the same second return the same path; type "alarmbox", for
     * example, gives the SD card root, then /snapshot/alarmbox/, then the stamp and .jpg.
     */
    @Override
    public String getSnapPath(String type) {
        Date now = new Date();
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        String strFileName = "";
        if ("door".equalsIgnoreCase(type)) {
            // Door snapshots go two levels down, in door/door, while door recordings use
            // door/video.
            strFileName = SDCardUtil.getSDCardPath() + "/snapshot/door/door/" + df.format(now) + ".jpg";
        }else if ("alarmbox".equalsIgnoreCase(type)){
            strFileName = SDCardUtil.getSDCardPath() + "/snapshot/alarmbox/" + df.format(now) + ".jpg";
        }
        else {
            strFileName = SDCardUtil.getSDCardPath() + "/snapshot/" + df.format(now) + ".jpg";
        }
        return strFileName;
    }

    /**
     * Returns two paths that share one timestamp stem. Index 0 is the recording, ending in .dav
     * when isCut is true and .mp4 otherwise, and index 1 is a .jpg beside it; the stamp is
     * formatted once, so both entries always match.
     */
    @Override
    public String[] getRecordPath(String type, boolean isCut) {
        String videoPath = "";
        if ("door".equalsIgnoreCase(type)) {
            videoPath = SDCardUtil.getSDCardPath() + "/snapshot/door/video/";
        }else if ("alarmbox".equalsIgnoreCase(type)){
            videoPath = SDCardUtil.getSDCardPath() + "/snapshot/alarmbox/video/";
        }
        else {
            videoPath = SDCardUtil.getSDCardPath() + "/snapshot/video/";
        }
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        String date = df.format(new Date());
        String[] paths = new String[2];
        if(isCut){
            paths[0] = videoPath + date + ".dav";
        }else{
            paths[0] = videoPath + date + ".mp4";
        }
        paths[1] = videoPath + date + ".jpg";
        return paths;
    }

    @Override
    public void addVKTask(int channelId) {
        VKManager.getInstace().addTask(channelId);
    }

    @Override
    public void openLeftMenu(Fragment fragment) {
        UIUtility.showLeftMainMenu(fragment);
    }

    /**
     * Writes the state only when the menu reports open, so a closed menu is left untouched.
     */
    @Override
    public void hideLeftMenu(Fragment fragment) {
        if (UIUtility.getLeftMainMenuState(fragment)) {
            UIUtility.setLeftMainMenuState(fragment, false);
        }
    }

    /**
     * "singleopen_door" is rewritten to type "singleopen" with source "door" and opens the door
     * device list. Any other type is passed unchanged with source "live" and opens the general
     * list. The result comes back to the fragment under request code 120.
     */
    @Override
    public void openDeviceList(Fragment context, List<Integer> openChannelList, String type) {
        Intent i = new Intent();
        if("singleopen_door".equals(type)){
            i.putExtra("type", "singleopen");
            i.putExtra("source", "door");
        }else{
            i.putExtra("type", type);
            i.putExtra("source", "live");
        }

        // The cast requires openChannelList to be an ArrayList; any other List implementation
        // throws ClassCastException here.
        i.putIntegerArrayListExtra("openChannels", (ArrayList<Integer>) openChannelList);
        i.putExtra("mDeviceListIsRequest", MyApplication.getInstance().mDeviceListIsRequest);
        if("singleopen_door".equals(type)){
            i.setClass(mContext, ProviderManager.getDMSSCompatibleProvider().getDoorDeviceListClass());
        }else{
            i.setClass(mContext, ProviderManager.getDMSSCompatibleProvider().getDeviceListClass(false));
        }
        context.startActivityForResult(i, 120);
    }

    /**
     * Works like openDeviceList, but for playback: "singleopen_pic" becomes type "singleopen" with
     * source "playpitcure", and every other type keeps source "playback". The result returns to
     * the activity, not parentFragment, under request code 120.
     */
    @Override
    public void openPlaybackDeviceList(Activity context, List<Integer> openChannelList, String type, Fragment parentFragment) {
        Intent i = new Intent();
        if("singleopen_pic".equals(type)){
            i.putExtra("type", "singleopen");
            i.putExtra("source", "playpitcure");
        }else{
            i.putExtra("type", type);
            i.putExtra("source", "playback");
        }
        i.putIntegerArrayListExtra("openChannels", (ArrayList<Integer>) openChannelList);
        i.setClass(mContext, ProviderManager.getDMSSCompatibleProvider().getDeviceListClass(true));
        context.startActivityForResult(i, 120);
    }

    /**
     * On phones the current activity decides the local step: the main activity shows an
     * AlarmBoxFragment carrying the bundle, the part detail screen shows a PartEditFragment
     * without it, and the wired preview closes with a back animation. In pad mode none of this
     * runs, and in both modes the main navigation helper then switches to alarm box mode.
     */
    @Override
    public void goAlarmBoxPartPage(Activity activity, Bundle bundle) {
        if (!ProviderManager.getDMSSCompatibleProvider().isPadMode()) {
            if (activity instanceof CCTVMainActivity) {
                CCTVMainActivity partDetailActivity = (CCTVMainActivity) activity;
                AlarmBoxFragment fragment = new AlarmBoxFragment();
                fragment.setArguments(bundle);
                partDetailActivity.switchContent(fragment);
            } else if (activity instanceof PartDetailActivity) {
                PartDetailActivity mainActivity = (PartDetailActivity) activity;
                PartEditFragment fragment = new PartEditFragment();
                mainActivity.switchContent(fragment, -1);
            } else if (activity != null && activity instanceof WiredPreviewActivity) {
                activity.finish();
                activity.overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
            }
        }
        MainNativationHelper.goMainPage(MainNativationHelper.FunctionMode.alarmbox);
    }

    /**
     * Opens the favourite-add screen with type 5 and request code 5; the channel id is sent only
     * outside pad mode.
     */
    @Override
    public void goGroupAdd(Activity context, int channelId) {
        Intent i = new Intent();
        i.putExtra("type", 5);
        if (!ProviderManager.getDMSSCompatibleProvider().isPadMode()) {
            i.putExtra("channel_id", channelId);
        }
        i.setClass(context, ProviderManager.getDMSSCompatibleProvider().getFavoriteAddClass());
        context.startActivityForResult(i, 5);


    }

    @Override
    public String getLiveFunctions() {
        return UIUtility.getLiveFunctionIcon();
    }

    @Override
    public void openTalkDeviceList(Activity context, int talkId) {
        Intent i = new Intent();
        i.putExtra("talkId", talkId);
        i.setClass(context, DeviceTalkActivity.class);
        context.startActivityForResult(i, 122);
    }

    /**
     * type must be non-null, because equalsIgnoreCase is called on it. "talk" in any letter case
     * selects the talk error text; every other value selects the general one.
     */
    @Override
    public String getErrorStr(Context context, int errorCode, String type) {
        String str;
        if (type.equalsIgnoreCase("talk")) {
            str = ErrorHelper.getTalkError(errorCode, context);
        } else {
            str = ErrorHelper.getError(errorCode, context);
        }
        return str;
    }

    /**
     * Adds rather than replaces, so the fragment sits on top of the current content of
     * main_content_fragment and the back key pops it off. commitAllowingStateLoss lets this run
     * after the activity has saved its state, but the change is lost if the activity is later
     * restored.
     */
    @Override
    public void switchFragment(FragmentActivity fragmentActivity, Fragment fragment) {
        FragmentTransaction fragmentTransaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.main_content_fragment, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void goCloudHelpPage(Activity activity) {
        WebviewHelper.goCloudHelpWebview(activity);
    }

    @Override
    public void goCloudBuyPage(Activity activity, String deviceSn, int channelNum) {
        WebviewHelper.goCloudPurchaseWebview(activity, channelNum, deviceSn);
    }

    @Override
    public boolean isQueryCloudOver() {
        return MyApplication.getInstance().ismIsQueryCloudStateOver();
    }

    /**
     * The main and door activities open the query screen themselves with parent index 1. The push
     * events screen hides its title and shows the fragment directly with parent index 2. Any other
     * activity type is ignored, and channelNum is passed as its decimal string.
     */
    @Override
    public void goCloudQueryPage(FragmentActivity activity, String deviceSn, int channelNum) {

        if (activity instanceof CCTVMainActivity) {
            ((CCTVMainActivity) activity).goCloudRecordQueryFragment(deviceSn, channelNum + "", 1);
        } else if (activity instanceof DoorActivity) {
            ((DoorActivity) activity).goCloudRecordQueryFragment(deviceSn, channelNum + "", 1);
        } else if (activity instanceof PushEventsTabActivity) {
            ((PushEventsTabActivity) activity).showOrHideTitle(false);

            Fragment mCloudRecordQueryFragment = new CloudRecordQueryFragment();
            Bundle b = new Bundle();
            b.putString("CHANNEL_INDEX", channelNum + "");
            b.putString("DEVICE_SNCODE", deviceSn);
            b.putInt("CLOUD_STORAGE_PARENT_INDEX", 2);
            mCloudRecordQueryFragment.setArguments(b);

            FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
            // Replaces without adding a back stack entry, so the query fragment takes the place of
            // whatever fragment_content held.
            fragmentTransaction.replace(R.id.fragment_content, mCloudRecordQueryFragment, "tag_CloudRecordQueryFragment");
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    public DialogFragment getCloudPwdFragment() {
        return new CloudPwdDialogFragment();
    }

    @Override
    public void goMessage3Page(Bundle bundle) {
        // Writes the flag into the caller's own bundle before posting it, so the caller also sees
        // the added key; a null bundle throws here.
        bundle.putString("message_3page_flag_key", "message_cloud_alarm_message_flag");
        new MessageCenterEvent("message_3page_action", bundle).notifyEvent();
    }

    @Override
    public String getAlarmboxFileKeyPath() {
        return "alarmbox/";
    }

    @Override
    public void setRegion(Bundle bundle, byte[][] region) {
        // Expects a CFG_MOTION_INFO stored under "seria_param"; a value of another type throws
        // ClassCastException.
        CFG_MOTION_INFO motion_info = (CFG_MOTION_INFO) bundle.getSerializable("seria_param");
        MotionDetectManager.instance().setRegion(motion_info, region);
    }

    @Override
    public void goAccount3Page(Bundle bundle) {
        new AccountEvent("account_3page_action", bundle).notifyEvent();
    }

    @Override
    public void goPlayMessageFragment(Bundle bundle) {
        MainNativationHelper.goMainPage(MainNativationHelper.FunctionMode.message_playback, bundle);
    }

    @Override
    public void goPlaybackPage(Bundle bundle) {
        MainNativationHelper.goMainPage(MainNativationHelper.FunctionMode.playback, bundle);

    }

    @Override
    public void goDoorPage(Bundle bundle) {
        MainNativationHelper.goMainPage(MainNativationHelper.FunctionMode.door, bundle);
    }

    @Override
    public void answerDoorMessage(String msgKey) {
        DoorMessageManager.instance().answerMessageByKey(mContext, msgKey);
    }

    @Override
    public String getDefaultFavName() {
        return mContext.getResources().getString(com.mm.android.playmodule.R.string.default_favorite);
    }

}

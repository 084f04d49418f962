/*
 * Supplies the phone-layout implementation of IDMSSCompatible, registered with ARouter under the
 * provider path on the class so callers can fetch it by that string. Most methods are factories:
 * they build a new fragment on each call, handing any Bundle to the fragment's newInstance, or
 * return an Activity class for the caller to launch. Several hooks return null or false, and init
 * and uninit do nothing, so the class keeps no state between calls. The navigation methods build
 * Intents aimed at CCTVMainActivity, except goMemorySettingPage, which swaps a setting fragment
 * into a CCTVMainActivity that is already running.
 */
package com.mm.android.phone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.direct.alarm.box.AlarmBoxFragment;
import com.mm.android.direct.cctv.devicemanager.DeviceManagerFragment;
import com.mm.android.direct.cctv.favorite.view.FavoriteListFragment;
import com.mm.android.direct.cctv.localfile.view.LocalFileFragment;
import com.mm.android.direct.cctv.push.PushCenterFragment;
import com.mm.android.direct.cloud.cloudpwd.EncryptionForgetPwdActivity;
import com.mm.android.direct.cloud.storage.CloudRecordQueryFragment;
import com.mm.android.direct.cloud.storage.view.CloudStorageCreateListFragment;
import com.mm.android.direct.cloud.storage.view.CloudStorageFragment;
import com.mm.android.direct.cloud.storage.view.CloudStorageLoginFragment;
import com.mm.android.direct.door.DoorDeviceListActivity;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.DeviceListActivity;
import com.mm.android.direct.gdmssphone.DeviceListPlaybackActivity;
import com.mm.android.direct.gdmssphone.setting.UniSettingFragment;
import com.mm.android.direct.gdmssphone.view.DialogActivity;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.PlayParentFragment;
import com.mm.android.playphone.playback.camera.PlaybackFragment;
import com.mm.android.playphone.playback.cloud.CloudPlaybackFragment;
import com.mm.android.playphone.playback.image.PlaybackPicureFragment;
import com.mm.android.playphone.preview.camera.PreviewFragment;
import com.mm.android.playphone.preview.door.DoorPreviewFragment;
import com.mm.android.unifiedapimodule.commonApi.IDMSSCompatible;

/**
 * ARouter resolves this provider by this exact path, so a lookup using any other string will not
 * find it.
 */
@Route(path = "/MainModule/provider/DMSSCompatibleProvider")
public class PhoneCompatible implements IDMSSCompatible {
    /**
     * Nothing to set up, because the class holds no fields.
     */
    @Override
    public void init(Context context) {

    }

    @Override
    public boolean isPadMode() {
        return false;
    }

    @Override
    public Fragment getDeviceMangerFragment() {
        return new DeviceManagerFragment();
    }

    /**
     * Returns null: the phone build has no fragment for this screen.
     */
    @Override
    public Fragment getCloudDeviceSelectTimeZoneFragment() {
        return null;
    }

    /**
     * Also returns null in the phone build.
     */
    @Override
    public Fragment getCloudDeviceSumTimeFragment() {
        return null;
    }

    @Override
    public Fragment getFavoriteListFragment() {
        return new FavoriteListFragment();
    }


    @Override
    public Fragment getPersonCenterSettingFragment() {
        return new UniSettingFragment();
    }

    @Override
    public Fragment getCloudStorageLoginFragment() {
        return new CloudStorageLoginFragment();
    }

    @Override
    public Fragment getCloudStorageCreateListFragment() {
        return new CloudStorageCreateListFragment();
    }

    @Override
    public Fragment getCloudStorageFragment() {
        return new CloudStorageFragment();
    }

    @Override
    public Fragment getCloudRecordQueryFragment() {
        return new CloudRecordQueryFragment();
    }

    @Override
    public Fragment getAlarmBoxFragment() {
        return new AlarmBoxFragment();
    }

    @Override
    public Fragment getLocalFileFragment() {
        return new LocalFileFragment();
    }

    @Override
    public Fragment getPushCenterFragment() {
        return new PushCenterFragment();
    }

    @Override
    public Fragment getPreviewFragment(Bundle bundle) {
        return PreviewFragment.newInstance(bundle);
    }


    @Override
    public Fragment getPlaybackFragment(Bundle bundle) {
        return PlaybackFragment.newInstance(bundle);
    }


    /**
     * Passes streamType through to PlayParentFragment together with the bundle.
     */
    @Override
    public Fragment getPlayParentFragment(Bundle bundle, int streamType) {
        return PlayParentFragment.newInstance(bundle, streamType);
    }


    /**
     * This Bundle overload returns null; the no-argument getCloudPlaybackFragment at the end of
     * the class is the one that builds a CloudPlaybackFragment.
     */
    @Override
    public Fragment getCloudPlaybackFragment(Bundle bundle) {
        return null;
    }


    /**
     * Returns null whatever the string s holds.
     */
    @Override
    public Fragment getFilePlayFragment(String s) {
        return null;
    }


    @Override
    public Fragment getDoorFragment(Bundle bundle) {
        return DoorPreviewFragment.newInstance(bundle);
    }

    @Override
    public void goMainPage(Activity mActivity, Bundle bundle) {
        // The bundle parameter is not copied onto the Intent; only Position set to -1 is sent.
        Intent intent = new Intent(mActivity, CCTVMainActivity.class);
        intent.putExtra("Position", -1);
        mActivity.startActivity(intent);
        // overridePendingTransition must follow startActivity directly to apply the slide
        // animations to this launch.
        mActivity.overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

    @Override
    public int getMenuListResId() {
        return R.raw.menu_listitems;
    }

    @Override
    public Class getCCTVMainActivityClass() {
        return CCTVMainActivity.class;
    }

    @Override
    public Class getDeviceListClass(boolean isPlayback) {
        // For example, true opens DeviceListPlaybackActivity and false opens DeviceListActivity.
        return isPlayback ? DeviceListPlaybackActivity.class : DeviceListActivity.class;
    }

    @Override
    public Class getDoorDeviceListClass() {
        return DoorDeviceListActivity.class;
    }

    @Override
    public Class getFavoriteAddClass() {
        return DialogActivity.class;
    }

    @Override
    public boolean isDoorInCurPage() {
        return false;
    }

    @Override
    public Class getEncryptionForgetPwdClass() {
        return EncryptionForgetPwdActivity.class;
    }

    @Override
    public Fragment getPlaybackPictureFragment(Bundle bundle) {
        return PlaybackPicureFragment.newInstance(bundle);
    }

    @Override
    public void goCCTVMainActivity(Context context, Bundle bundle) {
        // All extras from bundle are copied first, so putting source afterwards replaces any
        // source key the bundle carried with 9.
        Intent mIntent = new Intent();
        mIntent.putExtras(bundle);
        mIntent.putExtra("source", 9);
        // NEW_TASK lets the call work from a Context that is not an Activity; CLEAR_TOP reuses an
        // existing CCTVMainActivity in the task and removes the activities above it.
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mIntent.setClass(context, CCTVMainActivity.class);
        context.startActivity(mIntent);
    }

    @Override
    public void goMemorySettingPage(Activity activity) {
        // Does nothing unless the activity is a CCTVMainActivity, because switchContent and
        // updateSettingView exist only on that class.
        if(activity!=null&& activity instanceof CCTVMainActivity){
            Fragment fragmentSetting = new UniSettingFragment();
            Bundle settingBundle = new Bundle();
            // general_goto set to 1 is handed to UniSettingFragment as an argument.
            settingBundle.putInt("general_goto", 1);
            fragmentSetting.setArguments(settingBundle);
            ((CCTVMainActivity)activity).switchContent(fragmentSetting);
            ((CCTVMainActivity)activity).updateSettingView();
        }
    }

    @Override
    public void goLocalFilePage(Activity mActivity, boolean isVideo) {
        // The extra is the negation of isVideo: true sends false, and false sends true.
        if(isVideo){
            Intent intent = new Intent(mActivity, CCTVMainActivity.class);
            intent.putExtra("snapshot_goto_local_file", false);
            mActivity.startActivity(intent);
        }else{
            Intent intent = new Intent(mActivity, CCTVMainActivity.class);
            intent.putExtra("snapshot_goto_local_file", true);
            mActivity.startActivity(intent);
        }
    }

    @Override
    public void uninit() {

    }

    @Override
    public Fragment getCloudPlaybackFragment() {
        return new CloudPlaybackFragment();
    }
}

package com.mm.android.direct.gdmssphone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.direct.alarm.box.AlarmBoxFragment;
import com.mm.android.direct.cctv.devicemanager.DeviceManagerFragment;
import com.mm.android.direct.cctv.favorite.view.FavoriteListFragment;
import com.mm.android.direct.cctv.localfile.view.LocalFileFragment;
import com.mm.android.direct.gdmssphone.setting.UniSettingFragment;
import com.mm.android.playmodule.base.PlayParentFragment;
import com.mm.android.playphone.playback.camera.PlaybackFragment;
import com.mm.android.playphone.preview.camera.PreviewFragment;
import com.mm.android.playphone.preview.door.DoorPreviewFragment;
import com.mm.android.unifiedapimodule.commonApi.IDMSSCompatible;

/**
 * Test stand-in for the main-screen hub (com.mm.android.phone.PhoneCompatible, which joins with
 * the main-screen issue): the phone is not a pad, goMainPage starts CCTVMainActivity with
 * Position -1 and the pages of the areas joined so far are the ones PhoneCompatible hands out.
 * Registered at the hub's ARouter path.
 */
public class MainHubStandIn implements IDMSSCompatible {
    static final String PATH = "/MainModule/provider/DMSSCompatibleProvider";

    static void register() {
        // the play hub (com.mm.android.provider.DMSSMainProvider) is the real one, at its own path
        registerHub();
    }

    /** Only this hub, where a test names its own play hub. */
    public static void registerHub() {
        ARouter.getInstance().addRouteGroup(atlas -> atlas.put(PATH,
                RouteMeta.build(RouteType.PROVIDER, MainHubStandIn.class, PATH, "MainModule", -1, Integer.MIN_VALUE)));
    }

    @Override
    public void init(Context context) {
    }

    @Override
    public void uninit() {
    }

    @Override
    public Fragment getAlarmBoxFragment() {
        return new AlarmBoxFragment();
    }

    @Override
    public Fragment getCloudDeviceSelectTimeZoneFragment() {
        throw new UnsupportedOperationException("getCloudDeviceSelectTimeZoneFragment");
    }

    @Override
    public Fragment getCloudDeviceSumTimeFragment() {
        throw new UnsupportedOperationException("getCloudDeviceSumTimeFragment");
    }

    @Override
    public Fragment getCloudPlaybackFragment(Bundle bundle) {
        throw new UnsupportedOperationException("getCloudPlaybackFragment");
    }

    @Override
    public Fragment getDeviceMangerFragment() {
        return new DeviceManagerFragment();
    }

    @Override
    public Fragment getDoorFragment(Bundle bundle) {
        return DoorPreviewFragment.newInstance(bundle);
    }

    @Override
    public Fragment getFavoriteListFragment() {
        return new FavoriteListFragment();
    }

    @Override
    public Fragment getLocalFileFragment() {
        return new LocalFileFragment();
    }

    @Override
    public Fragment getFilePlayFragment(String path) {
        throw new UnsupportedOperationException("getFilePlayFragment");
    }

    @Override
    public Fragment getPersonCenterSettingFragment() {
        return new UniSettingFragment();
    }

    @Override
    public Fragment getPushCenterFragment() {
        throw new UnsupportedOperationException("getPushCenterFragment");
    }

    @Override
    public Fragment getPreviewFragment(Bundle bundle) {
        return PreviewFragment.newInstance(bundle);
    }

    @Override
    public Fragment getPlaybackFragment(Bundle bundle) {
        return PlaybackFragment.newInstance(bundle);
    }

    @Override
    public Fragment getPlaybackPictureFragment(Bundle params) {
        throw new UnsupportedOperationException("getPlaybackPictureFragment");
    }

    @Override
    public Fragment getPlayParentFragment(Bundle bundle, int type) {
        return PlayParentFragment.newInstance(bundle, type);
    }

    @Override
    public Fragment getCloudPlaybackFragment() {
        throw new UnsupportedOperationException("getCloudPlaybackFragment");
    }

    @Override
    public Fragment getCloudStorageCreateListFragment() {
        throw new UnsupportedOperationException("getCloudStorageCreateListFragment");
    }

    @Override
    public Fragment getCloudStorageFragment() {
        throw new UnsupportedOperationException("getCloudStorageFragment");
    }

    @Override
    public Fragment getCloudStorageLoginFragment() {
        throw new UnsupportedOperationException("getCloudStorageLoginFragment");
    }

    @Override
    public Fragment getCloudRecordQueryFragment() {
        throw new UnsupportedOperationException("getCloudRecordQueryFragment");
    }

    @Override
    public void goCCTVMainActivity(Context mContext, Bundle args) {
        throw new UnsupportedOperationException("goCCTVMainActivity");
    }

    @Override
    public void goMainPage(Activity activity, Bundle args) {
        Intent intent = new Intent(activity, CCTVMainActivity.class);
        intent.putExtra("Position", -1);
        activity.startActivity(intent);
    }

    @Override
    public Class getCCTVMainActivityClass() {
        return CCTVMainActivity.class;
    }

    @Override
    public Class getEncryptionForgetPwdClass() {
        throw new UnsupportedOperationException("getEncryptionForgetPwdClass");
    }

    @Override
    public Class getFavoriteAddClass() {
        throw new UnsupportedOperationException("getFavoriteAddClass");
    }

    @Override
    public boolean isPadMode() {
        return false;
    }

    @Override
    public void goMemorySettingPage(Activity activity) {
        throw new UnsupportedOperationException("goMemorySettingPage");
    }

    @Override
    public void goLocalFilePage(Activity activity, boolean isVideo) {
        activity.startActivity(new Intent(activity, CCTVMainActivity.class).putExtra("snapshot_goto_local_file", !isVideo));
    }

    @Override
    public boolean isDoorInCurPage() {
        throw new UnsupportedOperationException("isDoorInCurPage");
    }

    @Override
    public int getMenuListResId() {
        return R.raw.menu_listitems;
    }

    @Override
    public Class getDeviceListClass(boolean isNoPassListType) {
        throw new UnsupportedOperationException("getDeviceListClass");
    }

    @Override
    public Class getDoorDeviceListClass() {
        throw new UnsupportedOperationException("getDoorDeviceListClass");
    }
}

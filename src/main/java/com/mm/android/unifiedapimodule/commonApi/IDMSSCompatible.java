/*
 * Gives out DMSS fragments, activity classes and navigation calls, so callers can embed or start
 * these screens without depending on their concrete classes. Fragment getters take a Bundle where
 * the screen needs arguments. The Class getters return raw Class objects that a caller can pass to
 * an Intent. getCloudPlaybackFragment has two overloads, one with a Bundle and one without.
 */
package com.mm.android.unifiedapimodule.commonApi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.mm.android.mobilecommon.base.IBaseProvider;

public interface IDMSSCompatible extends IBaseProvider {
    Fragment getAlarmBoxFragment();

    Fragment getCloudDeviceSelectTimeZoneFragment();

    Fragment getCloudDeviceSumTimeFragment();

    Fragment getCloudPlaybackFragment(Bundle bundle);

    Fragment getDeviceMangerFragment();

    Fragment getDoorFragment(Bundle bundle);

    Fragment getFavoriteListFragment();

    Fragment getLocalFileFragment();

    Fragment getFilePlayFragment(String path);

    Fragment getPersonCenterSettingFragment();

    Fragment getPushCenterFragment();

    Fragment getPreviewFragment(Bundle bundle);

    Fragment getPlaybackFragment(Bundle bundle);

    Fragment getPlaybackPictureFragment(Bundle params);

    /**
     * The int type chooses among variants of the play parent fragment, on top of the Bundle
     * arguments.
     */
    Fragment getPlayParentFragment(Bundle bundle, int type);

    Fragment getCloudPlaybackFragment();

    Fragment getCloudStorageCreateListFragment();

    Fragment getCloudStorageFragment();

    Fragment getCloudStorageLoginFragment();

    Fragment getCloudRecordQueryFragment();

    void goCCTVMainActivity(Context mContext, Bundle args);

    void goMainPage(Activity activity, Bundle args);

    Class getCCTVMainActivityClass();

    Class getEncryptionForgetPwdClass();

    Class getFavoriteAddClass();

    boolean isPadMode();

    void goMemorySettingPage(Activity activity);

    void goLocalFilePage(Activity activity, boolean fromMain);

    boolean isDoorInCurPage();

    int getMenuListResId();

    /**
     * The boolean selects which of two device list classes is returned.
     */
    Class getDeviceListClass(boolean isNoPassListType);

    Class getDoorDeviceListClass();
}

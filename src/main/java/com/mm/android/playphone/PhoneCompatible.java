/*
 * Exposes the phone play module's fragments through IDMSSPlayCompatible: each getter passes the
 * caller's Bundle unchanged to the matching fragment's newInstance factory, and init and uninit do
 * nothing.
 */
package com.mm.android.playphone;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.playphone.playback.camera.PlaybackFragment;
import com.mm.android.playphone.playback.image.PlaybackPicureFragment;
import com.mm.android.playphone.preview.camera.PreviewFragment;
import com.mm.android.playphone.preview.door.DoorCallingFragment;
import com.mm.android.unifiedapimodule.commonApi.IDMSSPlayCompatible;

/**
 * ARouter registers this provider under the path, so other modules can fetch it by that path
 * without referring to this class directly.
 */
@Route(path = "/DMSSPlayModule/provider/DMSSPlayCompatibleProvider")
public class PhoneCompatible implements IDMSSPlayCompatible {

    @Override
    public void init(Context context) {

    }

    @Override
    public void uninit() {

    }

    @Override
    public Fragment getDoorCallingFragment(Bundle bundle) {
        return DoorCallingFragment.newInstance(bundle);
    }

    @Override
    public Fragment getPlaybackFragment(Bundle bundle) {
        return PlaybackFragment.newInstance(bundle);
    }

    @Override
    public Fragment getPreviwFragment(Bundle bundle) {
        return PreviewFragment.newInstance(bundle);
    }

    @Override
    public Fragment getPlaybackPictureFragment(Bundle bundle) {
        return PlaybackPicureFragment.newInstance(bundle);
    }
}

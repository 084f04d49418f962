/*
 * Supplies door-calling, preview and playback fragments built from Bundle arguments, so callers
 * can embed play screens without referring to their classes.
 */
package com.mm.android.unifiedapimodule.commonApi;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.mm.android.mobilecommon.base.IBaseProvider;

public interface IDMSSPlayCompatible extends IBaseProvider {
    Fragment getDoorCallingFragment(Bundle args);

    Fragment getPreviwFragment(Bundle bundle);

    Fragment getPlaybackFragment(Bundle bundle);

    Fragment getPlaybackPictureFragment(Bundle bundle);
}

package com.mm.android.direct.cctv.remoteconfig.motiondetect;

import com.company.NetSDK.CFG_MOTION_INFO;

/**
 * Keeps a motion-detect config's region in step with the grid edited on the area page
 * (playmodule AreaDetectPresenter, through DMSSMainProvider.setRegion).
 */
public class MotionDetectManager {
    private static final MotionDetectManager INSTANCE = new MotionDetectManager();

    public static MotionDetectManager instance() {
        return INSTANCE;
    }

    /**
     * Writes the edited grid back where AreaDetectPresenter read it: stuRegion[0]'s bits when
     * abDetectRegion is set, the top-level bits otherwise. A null info or grid changes nothing.
     */
    public void setRegion(CFG_MOTION_INFO info, byte[][] region) {
        if (info == null || region == null) {
            return;
        }
        byte[][] target = info.abDetectRegion ? info.stuRegion[0].byRegion : info.byRegion;
        for (int i = 0; i < region.length && i < target.length; i++) {
            for (int j = 0; j < region[i].length && j < target[i].length; j++) {
                target[i][j] = region[i][j];
            }
        }
    }
}

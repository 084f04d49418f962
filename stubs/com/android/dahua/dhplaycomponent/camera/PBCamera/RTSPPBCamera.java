// Stand-in for the play SDK (com.android.dahua.dhplaycomponent): a renderer with no decoder.
package com.android.dahua.dhplaycomponent.camera.PBCamera;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;

public class RTSPPBCamera extends Camera {
    private final RTSPPBCameraParam param;

    public RTSPPBCamera(RTSPPBCameraParam param) {
        this.param = param;
    }

    public RTSPPBCameraParam getCameraParam() {
        return param;
    }
}

// Stand-in for the play SDK (com.android.dahua.dhplaycomponent): a renderer with no decoder.
package com.android.dahua.dhplaycomponent.camera.RTCamera;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;

public class RTSPRTCamera extends Camera {
    private final RTSPRTCameraParam param;

    public RTSPRTCamera(RTSPRTCameraParam param) {
        this.param = param;
    }

    public RTSPRTCameraParam getCameraParam() {
        return param;
    }
}

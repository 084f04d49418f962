// Stand-in for the play SDK (com.android.dahua.dhplaycomponent): a renderer with no decoder.
package com.android.dahua.dhplaycomponent.camera.RTCamera;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;

public class DirectRTCamera extends Camera {
    private final DirectRTCameraParam param;

    public DirectRTCamera(DirectRTCameraParam param) {
        this.param = param;
    }

    public DirectRTCameraParam getCameraParam() {
        return param;
    }
}

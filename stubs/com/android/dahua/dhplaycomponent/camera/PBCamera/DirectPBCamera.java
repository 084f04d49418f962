// Stand-in for the play SDK (com.android.dahua.dhplaycomponent): a renderer with no decoder.
package com.android.dahua.dhplaycomponent.camera.PBCamera;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;

public class DirectPBCamera extends Camera {
    private final DirectPBCameraParam param;

    public DirectPBCamera(DirectPBCameraParam param) {
        this.param = param;
    }

    public DirectPBCameraParam getCameraParam() {
        return param;
    }
}

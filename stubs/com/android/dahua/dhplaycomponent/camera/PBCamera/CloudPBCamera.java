// Stand-in for the play SDK (com.android.dahua.dhplaycomponent): a renderer with no decoder.
package com.android.dahua.dhplaycomponent.camera.PBCamera;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;

public class CloudPBCamera extends Camera {
    private final CloudPBCameraParam param;

    public CloudPBCamera(CloudPBCameraParam param) {
        this.param = param;
    }

    public CloudPBCameraParam getCameraParam() {
        return param;
    }
}

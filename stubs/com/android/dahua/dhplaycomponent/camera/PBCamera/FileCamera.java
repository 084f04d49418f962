// Stand-in for the play SDK (com.android.dahua.dhplaycomponent): a renderer with no decoder.
package com.android.dahua.dhplaycomponent.camera.PBCamera;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;

public class FileCamera extends Camera {
    private final FileCameraParam param;

    public FileCamera(FileCameraParam param) {
        this.param = param;
    }

    public FileCameraParam getCameraParam() {
        return param;
    }
}

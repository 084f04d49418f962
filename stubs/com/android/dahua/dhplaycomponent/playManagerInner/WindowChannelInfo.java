// Stand-in for the play SDK (com.android.dahua.dhplaycomponent): a renderer with no decoder.
// What one window holds: its camera and the app's own attributes for it.
package com.android.dahua.dhplaycomponent.playManagerInner;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;

import java.util.Hashtable;

public class WindowChannelInfo {
    public Camera cameraParam;
    private final int winIndex;
    private final Hashtable<String, Object> extandAttributes = new Hashtable<String, Object>();
    private boolean openAudio;

    public WindowChannelInfo(int winIndex, Camera camera) {
        this.winIndex = winIndex;
        this.cameraParam = camera;
    }

    public Camera getCameraParam() {
        return cameraParam;
    }

    public int getWinIndex() {
        return winIndex;
    }

    public Object getExtandAttributeValue(String key) {
        return extandAttributes.get(key);
    }

    public void putExtandAttributes(Hashtable<String, Object> attributes) {
        extandAttributes.putAll(attributes);
    }

    public void setOpenAudio(boolean openAudio) {
        this.openAudio = openAudio;
    }

    public boolean isOpenAudio() {
        return openAudio;
    }
}

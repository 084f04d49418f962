/*
 * A mutable holder for the cameras to play and a table of extra attributes for each integer key.
 * The getters return the very objects that were set, so changes made through them are shared.
 */
package com.mm.android.playmodule.helper;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

/**
 * 播放参数：要播放的相机和各窗口的扩展属性
 */
public class PlayParams {
    private List<Camera> mCameras;
    private HashMap<Integer, Hashtable<String, Object>> mExpandAttribute;

    public List<Camera> getCameras() {
        return mCameras;
    }

    public void setCameras(List<Camera> cameras) {
        mCameras = cameras;
    }

    public HashMap<Integer, Hashtable<String, Object>> getExpandAttribute() {
        return mExpandAttribute;
    }

    public void setExpandAttribute(HashMap<Integer, Hashtable<String, Object>> expandAttribute) {
        mExpandAttribute = expandAttribute;
    }
}

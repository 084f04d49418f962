package com.mm.android.direct.cctv.push;

/**
 * One entry of the push list's alarm type popup: the text shown and the type key the list filters
 * camera messages by ("all", "FaceDetection", "VideoMotion", "other").
 */
public class AlarmTypeItem {
    private String showType;
    private String keyType;

    public String getShowType() {
        return showType;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public String getKeyType() {
        return keyType;
    }

    public void setKeyType(String keyType) {
        this.keyType = keyType;
    }
}

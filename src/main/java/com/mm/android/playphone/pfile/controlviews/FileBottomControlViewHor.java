/*
 * Landscape file playback bar; it only forwards both constructors, so it inflates the same layout
 * and behaves like FileBottomControlView.
 */
package com.mm.android.playphone.pfile.controlviews;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 本地文件播放横屏控制栏：与竖屏相同
 */
public class FileBottomControlViewHor extends FileBottomControlView {

    public FileBottomControlViewHor(Context context) {
        super(context);
    }

    public FileBottomControlViewHor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

package com.mm.android.playmodule.views.timebar;

/**
 * A record's stretch on the time bar, in bar units (0..DateSeekBar.MAX at scale 1).
 */
public class ClipRect {
    public float start;
    public float end;

    public ClipRect(float start, float end) {
        this.start = start;
        this.end = end;
    }
}

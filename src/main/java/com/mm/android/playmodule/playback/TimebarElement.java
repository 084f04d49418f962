/*
 * Holds, without change after construction, what one window's time bar draws: where the bar
 * starts, the record clips placed on it, the scale and a position.
 */
package com.mm.android.playmodule.playback;

import com.mm.android.playmodule.views.timebar.ClipRect;

import java.util.Date;
import java.util.List;

/**
 * What a window's time bar shows: its start date, record clips, scale and position.
 */
public class TimebarElement {
    private final int mWinIndex;
    private final Date mStartDate;
    private final List<ClipRect> mClips;
    /**
     * Clip positions are already multiplied by this scale.
     */
    private final float mScale;
    private final float mCurPos;

    public TimebarElement(int winIndex, Date startDate, List<ClipRect> clips, float scale, float curPos) {
        mWinIndex = winIndex;
        mStartDate = startDate;
        // The list is kept as passed, so later changes to it show through getClips.
        mClips = clips;
        mScale = scale;
        mCurPos = curPos;
    }

    public int getWinIndex() {
        return mWinIndex;
    }

    public Date getStartDate() {
        return mStartDate;
    }

    public List<ClipRect> getClips() {
        return mClips;
    }

    public float getScale() {
        return mScale;
    }

    public float getCurPos() {
        return mCurPos;
    }
}

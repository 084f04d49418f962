/*
 * Holds one playback window's state: position, time-bar scale, current scale, start date, record
 * file list and channel id. Each getter returns exactly what its setter last stored, with no
 * checks.
 */
package com.mm.android.playmodule.playback;

import com.company.NetSDK.NET_RECORDFILE_INFO;

import java.util.Date;
import java.util.List;

public class PlaybackWinCell {

    public int getmTimeBarScale() {
        return mTimeBarScale;
    }

    public void setmTimeBarScale(int mTimeBarScale) {
        this.mTimeBarScale = mTimeBarScale;
    }

    private float mCurPos=0;
    /**
     * Starts at 1, and the current scale starts at 1.0, until a setter changes them.
     */
    private int mTimeBarScale = 1;
    private float mCurScale = 1.0f;
    private Date mStartDate;
    /**
     * The list reference is stored as given, so later changes the caller makes to that list show
     * up here.
     */
    private List<NET_RECORDFILE_INFO> mRecordfiles;//录像文件列表

    private int mChannelId;



    public float getCurPos() {
        return mCurPos;
    }

    public void setCurPos(float mCurPos) {
        this.mCurPos = mCurPos;
    }


    public List<NET_RECORDFILE_INFO> getRecordfiles() {
        return mRecordfiles;
    }

    public void setRecordfiles(List<NET_RECORDFILE_INFO> mRecordfiles) {
        this.mRecordfiles = mRecordfiles;
    }

    public Date getStartDate() {
        return mStartDate;
    }

    /**
     * Despite the parameter name, this sets the start date that getStartDate returns.
     */
    public void setStartDate(Date mStartTime) {
        this.mStartDate = mStartTime;
    }

    public float getmCurScale() {
        return mCurScale;
    }

    public void setmCurScale(float mCurScale) {
        this.mCurScale = mCurScale;
    }

    public int getmChannelId() {
        return mChannelId;
    }

    public void setmChannelId(int mChannelId) {
        this.mChannelId = mChannelId;
    }
}

package com.mm.android.direct.cctv.playcontrol;

import com.mm.android.direct.commonmodule.utility.SDCardUtil;
import com.mm.android.direct.cspsslite.R;
import com.mm.uc.IWindowListener;
import com.mm.uc.PlayWindow;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Base of the page controllers that drive a play window (com.mm.uc): it listens to the window and
 * hands its events to the callback controller, and it takes snapshots, records and switches the
 * sound of a window, reporting each result to the callback.
 */
public class PlayWindowControl implements IWindowListener {
    protected PlayWindow mPlayWindow;
    protected boolean mIsSoundOn;
    private PlayWindowControl mCallBack;
    private String mSourceModule;

    /** The controller whose callbacks the window's events and the results reach. */
    protected void setCallBack(PlayWindowControl callBack) {
        mCallBack = callBack;
    }

    public void setPlayWindow(PlayWindow playWindow) {
        mPlayWindow = playWindow;
        mPlayWindow.setWindowListener(mCallBack);
    }

    /** Stops the window and lets it go. */
    public void unInit() {
        if (mPlayWindow != null) {
            mPlayWindow.stopAsync(0);
            mPlayWindow.setWindowListener(null);
        }
    }

    /** "door" keeps the snapshots of a door station's page apart. */
    public void setSourceModule(String sourceModule) {
        mSourceModule = sourceModule;
    }

    /** Saves the window's picture; the capture mode (local settings) 1 takes three in a row, 2 five. */
    public void capture(int mode, int winIndex) {
        String dir = SDCardUtil.getSDCardPath() + ("door".equals(mSourceModule) ? "/snapshot/door/" : "/snapshot/");
        new File(dir).mkdirs();
        boolean result = true;
        int count = mode == 1 ? 3 : mode == 2 ? 5 : 1;
        for (int i = 0; i < count && result; i++) {
            result = mPlayWindow.snapShot(winIndex, dir + fileName() + (i == 0 ? "" : "_" + i) + ".jpg");
        }
        mCallBack.onSnapResult(result, result ? 0 : R.string.preview_snapshot_failed);
    }

    /** Records the window into an MP4 file in dir (with its picture beside it). */
    public void startRecordMP4(int winIndex, String dir, int type) {
        new File(dir).mkdirs();
        String name = dir + fileName();
        boolean result = mPlayWindow.startRecord(winIndex, name + ".mp4", name + ".jpg");
        mCallBack.onRecordResult(winIndex, result, result ? 0 : R.string.common_msg_sdcard_full);
    }

    public void stopRecord(int winIndex, int type) {
        mPlayWindow.stopRecord(winIndex);
        mCallBack.onRecordStop(winIndex, 0);
    }

    /** Sound on (of this window) or off. */
    public void switchAudio(int winIndex) {
        mIsSoundOn = !mIsSoundOn;
        if (mIsSoundOn) {
            mPlayWindow.playAudio(winIndex);
        } else {
            mPlayWindow.closeAllAudio();
        }
        mCallBack.onAudioChange(mIsSoundOn);
    }

    public void onSnapResult(boolean result, int errorCode) {
    }

    public void onRecordResult(int winIndex, boolean result, int errorCode) {
    }

    public void onAudioChange(boolean isSoundOn) {
    }

    public void onRecordStop(int winIndex, int errorCode) {
    }

    private static String fileName() {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
    }
}

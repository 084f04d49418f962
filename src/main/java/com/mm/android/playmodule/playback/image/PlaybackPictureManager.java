/*
 * playByPictures runs on the caller's worker thread. It logs in, pages through the device's
 * picture search 16 results at a time and downloads each picture into the base folder plus key
 * path. It records each picture's local path and start time in two lists kept in step. It then
 * posts to the main thread to start showing. From there, mShowNext advances one picture per second
 * on the main handler until the end, where it stops and calls onFinish. Pause, seek, save and stop
 * all work on the shared index and playing flag; mStopped lets a stop end a running download loop
 * and cancels any pending start.
 */
package com.mm.android.playmodule.playback.image;

import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_MEDIA_QUERY_FILE;
import com.company.NetSDK.NET_OUT_MEDIA_QUERY_FILE;
import com.company.NetSDK.NET_TIME;
import com.company.NetSDK.SDK_IN_DOWNLOAD_REMOTE_FILE;
import com.company.NetSDK.SDK_OUT_DOWNLOAD_REMOTE_FILE;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.db.Device;
import com.mm.logic.utility.TimeUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/**
 * 按图片回放：从设备查出一个通道在时间段内抓的图片，下载到本地文件夹，再每秒一张地依次显示；
 * 可暂停、拖动定位、把当前图片存为抓图
 */
public class PlaybackPictureManager {
    /** The device's media query for pictures. */
    private static final int MEDIA_TYPE_PICTURE = 1;
    /**
     * The find type handed to FindFileEx and FindNextFileEx.
     */
    private static final int FIND_FILE_TYPE = 1;
    /** Error code of notifyError: no picture in the span. */
    private static final int ERROR_NO_PICTURE = 2;
    /**
     * Each picture stays on screen one second before the next one is shown.
     */
    private static final long SHOW_INTERVAL_MS = 1000;

    private final Handler mMain = new Handler(Looper.getMainLooper());
    /**
     * mPaths and mTimes grow together, so index i of both belongs to the same picture.
     */
    private final List<String> mPaths = new ArrayList<>();
    private final List<NET_TIME> mTimes = new ArrayList<>();
    private PlaybackPictureCallBack mCallback;
    private String mBaseFilePath = "";
    private String mKeyPath = "";
    private NET_TIME mStartTime;
    /**
     * -1 means no picture shown yet, so the next one shown is index 0.
     */
    private int mIndex = -1;
    private boolean mPlaying;
    /**
     * volatile because the download loop on a worker thread reads it while stop sets it from
     * another thread.
     */
    private volatile boolean mStopped;
    private String mSnapPath;

    private final Runnable mShowNext = new Runnable() {
        @Override
        public void run() {
            if (!mPlaying || mStopped) {
                return;
            }
            // Past the last picture, play stops and the callback is told it has finished instead
            // of wrapping around.
            if (mIndex + 1 >= mPaths.size()) {
                setPlaying(false);
                if (mCallback != null) {
                    mCallback.onFinish();
                }
                return;
            }
            show(mIndex + 1);
            // Reposts itself, so only one chain should run; callers remove pending posts before
            // starting another.
            mMain.postDelayed(this, SHOW_INTERVAL_MS);
        }
    };

    public void setCallback(PlaybackPictureCallBack callback) {
        mCallback = callback;
    }

    public void setBaseFilePath(String path) {
        mBaseFilePath = path;
    }

    /** The subfolder the pictures of an alarm box go to. */
    public void setKeyPath(String keyPath) {
        mKeyPath = keyPath == null ? "" : keyPath;
    }

    /** Finds and downloads the pictures (on the calling worker thread), then starts showing them. */
    public void playByPictures(final Device device, final int channelNum, NET_TIME startTime, NET_TIME endTime) {
        // Clears the previous run and cancels its pending step before the new search starts.
        mStopped = false;
        mMain.removeCallbacks(mShowNext);
        mPaths.clear();
        mTimes.clear();
        mIndex = -1;
        mStartTime = startTime;
        LoginHandle login = LoginModule.instance().getLoginHandle(device);
        // A failed login is reported with the same no-picture code, carrying the login error.
        if (login.handle == 0) {
            error(ERROR_NO_PICTURE, login.errorCode);
            return;
        }
        NET_IN_MEDIA_QUERY_FILE in = new NET_IN_MEDIA_QUERY_FILE();
        in.nChannelID = channelNum;
        in.nMediaType = MEDIA_TYPE_PICTURE;
        in.stuStartTime = startTime;
        in.stuEndTime = endTime;
        long find = INetSDK.FindFileEx(login.handle, FIND_FILE_TYPE, in, 5000);
        if (find == 0) {
            error(ERROR_NO_PICTURE, INetSDK.GetLastError());
            return;
        }
        File folder = new File(mBaseFilePath, mKeyPath);
        folder.mkdirs();
        final ArrayList<Pair<NET_TIME, NET_TIME>> times = new ArrayList<>();
        // Results come in batches of 16; each round fills fresh objects so nothing from the last
        // batch remains.
        NET_OUT_MEDIA_QUERY_FILE[] out = new NET_OUT_MEDIA_QUERY_FILE[16];
        int count;
        do {
            for (int i = 0; i < out.length; i++) {
                out[i] = new NET_OUT_MEDIA_QUERY_FILE();
            }
            count = INetSDK.FindNextFileEx(find, FIND_FILE_TYPE, out, 5000);
            for (int i = 0; i < count && !mStopped; i++) {
                SDK_IN_DOWNLOAD_REMOTE_FILE download = new SDK_IN_DOWNLOAD_REMOTE_FILE();
                download.pszFileName = out[i].szFilePath;
                download.pszFileDst = new File(folder, new File(out[i].szFilePath).getName()).getPath();
                // Only pictures that downloaded successfully are added, so the time list and the
                // bar's spans skip failed ones.
                if (INetSDK.DownloadRemoteFile(login.handle, download, new SDK_OUT_DOWNLOAD_REMOTE_FILE(), 5000)) {
                    mPaths.add(download.pszFileDst);
                    mTimes.add(out[i].stuStartTime);
                    times.add(new Pair<>(out[i].stuStartTime, out[i].stuEndTime));
                }
            }
        } while (count == out.length && !mStopped);
        INetSDK.FindCloseEx(find);
        // Nothing downloaded, including a stop before the first picture, is reported as no
        // picture.
        if (mPaths.isEmpty()) {
            error(ERROR_NO_PICTURE, INetSDK.GetLastError());
            return;
        }
        mMain.post(new Runnable() {
            @Override
            public void run() {
                // A stop or an unInit between download and this post drops the start.
                if (mCallback == null || mStopped) {
                    return;
                }
                mCallback.setProgressTime(times);
                mCallback.startShowPicture(device, channelNum);
                setPlaying(true);
                show(0);
                mMain.postDelayed(mShowNext, SHOW_INTERVAL_MS);
            }
        });
    }

    /** Cloud pictures need the cloud's picture service, which this build has not got. */
    public void playByCloudPictures(Device device, int channelNum, NET_TIME startTime, NET_TIME endTime) {
        // Always reports no picture, with error code -1.
        error(ERROR_NO_PICTURE, -1);
    }

    private void error(final int code, final int errorCode) {
        // Errors reach the callback on the main thread even when raised on the worker.
        mMain.post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.notifyError(code, errorCode);
                }
            }
        });
    }

    /**
     * Does not check bounds; callers pass an index already inside mPaths.
     */
    private void show(int index) {
        mIndex = index;
        if (mCallback != null) {
            mCallback.showPicture(mPaths.get(index));
            mCallback.changeProgress(index, mTimes.get(index));
        }
    }

    private void setPlaying(boolean playing) {
        mPlaying = playing;
        if (mCallback != null) {
            mCallback.onplayStateChange(playing);
        }
    }

    public void playOrPause() {
        // Removing pending steps first keeps a repeated resume from starting a second chain.
        mMain.removeCallbacks(mShowNext);
        if (mPlaying) {
            setPlaying(false);
        } else if (!mPaths.isEmpty()) {
            // Resuming after the last picture starts again from the first.
            if (mIndex + 1 >= mPaths.size()) {
                mIndex = -1;
            }
            setPlaying(true);
            // Runs at once, so resuming shows the next picture without waiting a second.
            mShowNext.run();
        }
    }

    /** Shows the first picture at or after time seconds from the start of the span. */
    public void seekBar(int time) {
        // Seconds from the span start: with a start of 10:00:00 and time 90, the first picture at
        // or after 10:01:30 is shown. If none exists, nothing changes; play state is kept.
        long at = TimeUtils.NetTimeToSecode(mStartTime) + time;
        for (int i = 0; i < mTimes.size(); i++) {
            if (TimeUtils.NetTimeToSecode(mTimes.get(i)) >= at) {
                show(i);
                return;
            }
        }
    }

    public void stopDownLoadAndShowPictures() {
        // Unlike pause, this does not call onplayStateChange.
        mStopped = true;
        mMain.removeCallbacks(mShowNext);
        mPlaying = false;
    }

    /** Copies the picture shown to the snapshot folder. */
    public boolean savePicture() {
        // Fails when no picture is shown yet.
        if (mIndex < 0 || mIndex >= mPaths.size()) {
            return false;
        }
        String path = ProviderManager.getDMSSMainProvider().getSnapPath("common");
        File target = new File(path);
        target.getParentFile().mkdirs();
        try {
            // An existing snapshot at the same path is overwritten; on a copy error the last snap
            // path is kept.
            Files.copy(new File(mPaths.get(mIndex)).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            return false;
        }
        mSnapPath = path;
        return true;
    }

    public String getSnapPath() {
        return mSnapPath;
    }

    public void unInit() {
        stopDownLoadAndShowPictures();
        // Dropping the callback after stopping means any later post finds no callback and does
        // nothing.
        mCallback = null;
    }
}

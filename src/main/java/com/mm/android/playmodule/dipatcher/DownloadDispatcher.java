/*
 * A process-wide singleton that NetSDK calls back during timed record downloads. It keeps two maps
 * keyed by download handle: file names and per-cent progress.
 */
package com.mm.android.playmodule.dipatcher;

import com.company.NetSDK.CB_fDataCallBack;
import com.company.NetSDK.CB_fTimeDownLoadPosCallBack;
import com.company.NetSDK.NET_RECORDFILE_INFO;

import java.util.HashMap;
import java.util.Map;

/**
 * 录像剪切下载：下载句柄对应的文件名，以及下载进度和数据的回调
 */
public class DownloadDispatcher implements CB_fTimeDownLoadPosCallBack, CB_fDataCallBack {
    private static DownloadDispatcher sInstance;
    /** download handle -> the file's name without folder and extension */
    private final Map<Long, String> mDownloadName = new HashMap<>();
    /** download handle -> per cent done */
    private final Map<Long, Integer> mProgress = new HashMap<>();

    public static synchronized DownloadDispatcher getInstance() {
        if (sInstance == null) {
            sInstance = new DownloadDispatcher();
        }
        return sInstance;
    }

    /**
     * Returns the live internal map, so entries callers put into it are the ones the dispatcher
     * holds.
     */
    public Map<Long, String> getDownloadName() {
        return mDownloadName;
    }

    @Override
    public void invoke(long downloadHandle, int totalSize, int downloadSize, int index, NET_RECORDFILE_INFO recordFile) {
        synchronized (mProgress) {
            // The multiply is done in long so large sizes don't overflow int, e.g. 350 of 1000
            // bytes gives 35; a total of zero or less is stored as 100, which avoids dividing by
            // zero.
            mProgress.put(downloadHandle, totalSize <= 0 ? 100 : (int) (downloadSize * 100L / totalSize));
        }
    }

    @Override
    public int invoke(long handle, int dataType, byte[] buffer, int size) {
        return size;
    }
}

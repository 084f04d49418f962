/*
 * Fetches the record files of one channel over a time range and reports them to a listener, along
 * with the stream type that found them. doTask sets the device's playback type on the device and
 * pages through QueryRecordFile via queryRecordFiles. If nothing is found it retries once on the
 * other stream type. onPostExecute passes the list, the channel id and number, and the stream type
 * on. queryRecordFiles works like QueryRecordByTypeServer.queryRecordFiles but without the
 * file-type filter.
 */
package com.mm.buss.commonmodule.queryrecord;

import android.annotation.SuppressLint;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.base.BaseTask;
import com.mm.db.Channel;
import com.mm.db.Device;
import com.mm.logic.utility.StreamTypeUtils;
import com.mm.logic.utility.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class QueryRecordFileTask extends BaseTask {
    
    public static interface OnQueryRecordResultListener {
        void onQueryRecordResult(int result, int windowIndex, Device loginDevice,
                int channelId, int channelNum, List<NET_RECORDFILE_INFO> recorsFiles, int playbackType);
    }
    
    public Channel                             mChannel;

    private OnQueryRecordResultListener        mListener;

    private NET_TIME                           mStartTime;

    private NET_TIME                           mEndTime;

    private List<NET_RECORDFILE_INFO>          mRecordfiles;
    
    private int                                mWindeoIndex;
    
    /**
     * Starts as the device's playback type and changes only when the retry on the other stream
     * finds files.
     */
    private int                                mPlaybackStreamType;
    
    /**
     * Page size; a full page of this many files triggers a follow-up request.
     */
    private static final int MAX_RECORDS_SIZE = 100;

    public QueryRecordFileTask(int windowIndex, Device loginDevice, Channel channel, NET_TIME startTime, NET_TIME endTime, OnQueryRecordResultListener listener) {
        mWindeoIndex = windowIndex;
        mLoginDevice = loginDevice;
        mChannel = channel;
        mStartTime = startTime;
        mEndTime = endTime;
        mListener = listener;
        mRecordfiles = new ArrayList<NET_RECORDFILE_INFO>();
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (mListener != null) {
            mListener.onQueryRecordResult(result, mWindeoIndex, mLoginDevice, mChannel.getId(), mChannel.getNum(), mRecordfiles, mPlaybackStreamType);
        }
    }

    @SuppressLint("UseValueOf")
    private boolean queryRecordFiles(List<NET_RECORDFILE_INFO> recordfiles, long loginHandle, int channelNum,
            NET_TIME startTime, NET_TIME endTime) {
        // Three tries per page; after three failed calls the whole shared list is cleared,
        // including earlier pages, and false is returned.
        for (int errorFlag = 0; errorFlag < 3; errorFlag++) {
            NET_RECORDFILE_INFO[] fileInfos = new NET_RECORDFILE_INFO[MAX_RECORDS_SIZE];
            for (int i = 0; i < fileInfos.length; i++) {
                fileInfos[i] = new NET_RECORDFILE_INFO();
            }
            Integer fileCount = new Integer(0);
            boolean ret = INetSDK.QueryRecordFile(loginHandle, channelNum, 0, startTime, endTime, "", fileInfos,
                    fileCount, 5000, false);
            if (!ret) {
                continue;
            }

            for (int i = 0; i < fileCount; i++) {
                // Clamp example: a query from 10:00 to 11:00 that gets a file from 09:30 to 10:20
                // stores it as 10:00 to 10:20.
                int compare = TimeUtils.compareNetTime(startTime, fileInfos[i].starttime);
                if(compare > 0) {
                    fileInfos[i].starttime = startTime;
                }
                
                compare= TimeUtils.compareNetTime(endTime, fileInfos[i].endtime);
                if(compare < 0) {
                    fileInfos[i].endtime = endTime;
                }
                
                recordfiles.add(fileInfos[i]);
            }
            // Exactly 100 files means more may follow, so the next page starts at the last file's
            // end time and its result becomes this call's result.
            if (fileCount == fileInfos.length) {
                NET_RECORDFILE_INFO lastRecord = fileInfos[fileInfos.length - 1];
                return queryRecordFiles(recordfiles, loginHandle, channelNum, lastRecord.endtime, endTime);
            } else {
                return true;
            }
        }
        
        recordfiles.clear();
        return false;
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        mPlaybackStreamType = mLoginDevice.getPlaybackType();
        INetSDK.SetDeviceMode(loginHandle.handle, 8, 0);
        INetSDK.SetDeviceMode(loginHandle.handle, 6, mLoginDevice.getPlaybackType());
        boolean queryRecordschedule = queryRecordFiles(mRecordfiles, loginHandle.handle, mChannel.getNum(), mStartTime, mEndTime);
        // A failed first query returns the SDK's last error without trying the other stream.
        if (!queryRecordschedule) {
            return INetSDK.GetLastError();
        } else {
            // Nothing was found on the first stream, so the other stream type is set on the device
            // and the query runs again into the same, still empty list.
            if (mRecordfiles.size() == 0) {
                // 尝试查询另一种码流
                int recordType = StreamTypeUtils.getAnotherPlaybackType(mLoginDevice.getPlaybackType());
                INetSDK.SetDeviceMode(loginHandle.handle, 6, recordType);
                queryRecordschedule = queryRecordFiles(mRecordfiles, loginHandle.handle, mChannel.getNum(),
                        mStartTime, mEndTime);
                if (!queryRecordschedule) {
                    return INetSDK.GetLastError();
                } else {
                    if (mRecordfiles.size() == 0) {
                        // Returned when neither stream has any files.
                        return -2147483624;
                    } else {
                        mPlaybackStreamType = recordType;
                    }
                }
            }
        } 
        
        return 0;
    }

}

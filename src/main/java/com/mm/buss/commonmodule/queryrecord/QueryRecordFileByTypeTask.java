/*
 * Checks the user's replay right for one channel and collects that channel's record files for a
 * time range. If the device answers the encryption capability call, it then fetches the channel's
 * video key and attaches it. doTask fills mRecordfiles, mType, mVK and mAttachHandle in that
 * order, and onPostExecute passes them to the listener. Record type 3 uses the smart-record
 * search, and any other type uses the plain search with a retry on the other stream type.
 */
package com.mm.buss.commonmodule.queryrecord;

import com.company.NetSDK.CB_fAttachVK;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_ATTACH_VK;
import com.company.NetSDK.NET_IN_GET_MEDIA_ENCRYPT_CAPS;
import com.company.NetSDK.NET_IN_GET_VKINFO;
import com.company.NetSDK.NET_OUT_ATTACH_VK;
import com.company.NetSDK.NET_OUT_GET_MEDIA_ENCRYPT_CAPS;
import com.company.NetSDK.NET_OUT_GET_VKINFO;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.buss.commonmodule.base.BaseTask;
import com.mm.buss.commonmodule.commonconfig.CommonConfigServer;
import com.mm.db.Channel;
import com.mm.db.Device;
import com.mm.logic.utility.StreamTypeUtils;
import com.mm.logic.utility.StringUtility;
import com.mm.logic.utility.TimeUtils;
import com.mm.params.IN_QueryRights;
import com.mm.params.OUT_QueryRights;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class QueryRecordFileByTypeTask extends BaseTask {

    public static interface OnQueryRecordResultByTypeListener {
        void onQueryRecordResultByType(int result, int windowIndex, Device loginDevice, Channel pChannel,
                List<NET_RECORDFILE_INFO> recorsFiles, int playbackType, int qType, boolean queryType,
                String encryptKey, long attachHandle);
    }

    public Channel                             mChannel;

    /**
     * May be null; results are then dropped.
     */
    private OnQueryRecordResultByTypeListener mListener;

    private NET_TIME                           mStartTime;

    private NET_TIME                           mEndTime;

    private List<NET_RECORDFILE_INFO>          mRecordfiles;

    private int                                mWindeoIndex;

    private int                                mRecordType;

    private int                                mPlaybackStreamType;

    private boolean                            mQueryType;

    /**
     * Empty unless GetVK succeeds.
     */
    private String 							   mVK;
    
    /**
     * Stays -1 unless GetVK succeeds, after which it holds whatever AttachVK returned.
     */
    private long								mAttachHandle;

    /**
     * Handed to AttachVK as the attach callback.
     */
    private CB_fAttachVK 					   mAttachCallback;
    
    /**
     * stream type reported to the listener
     */
    private StreamType                         mType;

    public QueryRecordFileByTypeTask(int windowIndex, Device loginDevice, Channel channel, NET_TIME startTime, NET_TIME endTime, int recordType, OnQueryRecordResultByTypeListener listener,
            boolean queryType, CB_fAttachVK attachCallBack) {
        mWindeoIndex = windowIndex;
        mLoginDevice = loginDevice;
        mChannel = channel;
        mStartTime = startTime;
        mEndTime = endTime;
        mRecordType = recordType;
        mListener = listener;
        mRecordfiles = new ArrayList<NET_RECORDFILE_INFO>();
        mQueryType = queryType;
        mVK = "";
        mAttachHandle = -1;
        mAttachCallback = attachCallBack;
        // Seeded from the device's playback type so onPostExecute has a value even when doTask
        // returns early.
        mType = new StreamType(mLoginDevice.getPlaybackType());
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (mListener != null) {
            // Takes the stream type from mType, which a fallback query may have switched.
            mPlaybackStreamType = mType.getType();
            mListener.onQueryRecordResultByType(result, mWindeoIndex, mLoginDevice, mChannel, mRecordfiles,
                    mPlaybackStreamType, mRecordType, mQueryType, mVK, mAttachHandle);
        }
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
    	
        IN_QueryRights inRights = new IN_QueryRights();
        inRights.nUserName = mLoginDevice.getUserName();
        // The right name uses the channel number plus one, padded to two digits: channel 0 asks
        // for "Replay_01" and channel 11 for "Replay_12".
        inRights.right = "Replay_" + String.format(Locale.US, "%02d", mChannel.getNum() + 1);
        OUT_QueryRights outRights = new OUT_QueryRights();
        boolean ret = CommonConfigServer.instance().queryRights(loginHandle.handle, inRights, outRights);
        // A -7777 reply returns the SDK's last error instead of -7777 itself.
        if (outRights.nErrorCode == -7777) {
            return INetSDK.GetLastError();
        }
        
        if (!ret) {
            return -2147483269;
        }
        
        mPlaybackStreamType = mLoginDevice.getPlaybackType();
        // Type 3 selects the smart search, which reads the stream type from the new mType holder
        // and may change it.
        if (mRecordType == 3) {
            mType = new StreamType(mPlaybackStreamType);
            boolean result = QueryRecordByTypeServer.instance().querSmartRecordFiles(mRecordfiles,
                    loginHandle.handle, mChannel.getNum(), mStartTime, mEndTime, mType);
            if (!result) {
                return INetSDK.GetLastError();
            } else {
                if (mRecordfiles.size() == 0) {
                    return -2147483624;
                }
            }
        } else {
            INetSDK.SetDeviceMode(loginHandle.handle, 8, 0);
            // The playback type is set on the device through mode 6 before each plain query, so
            // the retry below searches the other stream.
            INetSDK.SetDeviceMode(loginHandle.handle, 6, mLoginDevice.getPlaybackType());
            boolean queryRecordschedule = QueryRecordByTypeServer.instance().queryRecordFiles(mRecordfiles, loginHandle.handle,
                    mChannel.getNum(), mStartTime, mEndTime, mRecordType);
            // Runs when the first query fails or finds nothing. A failed query has already cleared
            // the list, so the retry starts from an empty list.
            if (!queryRecordschedule || mRecordfiles.size() == 0) {
                // 尝试查询另一种码流
                int recordType = StreamTypeUtils.getAnotherPlaybackType(mLoginDevice.getPlaybackType());
                INetSDK.SetDeviceMode(loginHandle.handle, 6, recordType);
                queryRecordschedule = QueryRecordByTypeServer.instance().queryRecordFiles(mRecordfiles, loginHandle.handle,
                        mChannel.getNum(), mStartTime, mEndTime, mRecordType);
                if (!queryRecordschedule) {
                    return INetSDK.GetLastError();
                } else {
                    if (mRecordfiles.size() == 0) {
                        return -2147483624;
                    } else {
                        // Only a retry that finds files switches the reported stream type.
                        mPlaybackStreamType = recordType;
                        mType.setType(recordType);
                    }
                }
            }
        }
        
        LogHelper.d("blue", "last mPlaybackStreamType = " + mPlaybackStreamType, null);
      
        // Reached only when files were found. If the capability or key call fails, mVK stays empty
        // and mAttachHandle stays -1, and the task still returns 0.
        NET_IN_GET_MEDIA_ENCRYPT_CAPS stIn = new NET_IN_GET_MEDIA_ENCRYPT_CAPS();
        stIn.nChannelOffset = mChannel.getNum();
        stIn.nChannelCount = 1;
        NET_OUT_GET_MEDIA_ENCRYPT_CAPS stOut = new NET_OUT_GET_MEDIA_ENCRYPT_CAPS(1);
        if(INetSDK.GetMediaEncryptCaps(loginHandle.handle, stIn, stOut, 5000)){
			NET_IN_GET_VKINFO getIn = new NET_IN_GET_VKINFO();
			getIn.nChannelID = mChannel.getNum();
			NET_OUT_GET_VKINFO getOut = new NET_OUT_GET_VKINFO();
			if(INetSDK.GetVK(loginHandle.handle, getIn, getOut, 5000)) {
				mVK = StringUtility.getVk(getOut.stuVKInfo.szVKID, getOut.stuVKInfo.szVK);
				NET_IN_ATTACH_VK stAttachIn = new NET_IN_ATTACH_VK();
				stAttachIn.nChannelID = mChannel.getNum();
				stAttachIn.cbAttachVK = mAttachCallback;
				
				NET_OUT_ATTACH_VK stAttachOut = new NET_OUT_ATTACH_VK();
				mAttachHandle = INetSDK.AttachVK(loginHandle.handle, stAttachIn, stAttachOut, 5000);
			} 
		} 

        if (mRecordfiles != null && mRecordfiles.size() > 0) {
            // Sorts ascending by start time so the listener gets the files in time order.
            Collections.sort(mRecordfiles, new Comparator<NET_RECORDFILE_INFO>() {

                @Override
                public int compare(NET_RECORDFILE_INFO lhs, NET_RECORDFILE_INFO rhs) {
                    return TimeUtils.compareNetTime(lhs.starttime, rhs.starttime);
                }
            });

        }

        return 0;
    }

}

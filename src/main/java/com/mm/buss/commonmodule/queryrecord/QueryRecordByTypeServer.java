/*
 * Fetches record file lists from a device through INetSDK in two ways. queryRecordFiles pages
 * through QueryRecordFile results by recursion, clamps each file to the asked window and can
 * filter by file type. querSmartRecordFiles builds a media query and hands it to
 * querySmartRecordFileOnce, which opens a find session, reads batches and closes it. Both methods
 * add to a list the caller owns and report success as a boolean.
 */
package com.mm.buss.commonmodule.queryrecord;

import android.annotation.SuppressLint;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_MEDIA_QUERY_FILE;
import com.company.NetSDK.NET_OUT_MEDIA_QUERY_FILE;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.logic.utility.StreamTypeUtils;
import com.mm.logic.utility.TimeUtils;

import java.util.List;

public class QueryRecordByTypeServer {
	private static QueryRecordByTypeServer mInstance;
	/**
	 * Page size: each QueryRecordFile call gets a buffer of this many entries, and a full page
	 * triggers the next request.
	 */
	private static final int MAX_RECORDS_SIZE = 100;
	
	public static QueryRecordByTypeServer instance() {
		if (mInstance == null) {
			mInstance = new QueryRecordByTypeServer();
		}
		
		return mInstance;
	}
	
	@SuppressLint("UseValueOf")
	public boolean queryRecordFiles(List<NET_RECORDFILE_INFO> recordfiles, long loginHandle, int channelNum,
			NET_TIME startTime, NET_TIME endTime, int queryFileType) {
		// Each page gets up to three attempts, and a failed call just moves on to the next one.
		// After three failures the shared list is cleared, including files from earlier pages, and
		// false is returned.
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
				// Clamps each file to the asked range: for a query from 10:00, a file starting at
				// 09:50 is stored as starting at 10:00, and ends after endTime are cut the same
				// way.
				int compare = TimeUtils.compareNetTime(startTime, fileInfos[i].starttime);
				if(compare > 0) {
					fileInfos[i].starttime = startTime;
				}
				
				compare= TimeUtils.compareNetTime(endTime, fileInfos[i].endtime);
				if(compare < 0) {
					fileInfos[i].endtime = endTime;
				}

				// -1 keeps every file; any other value keeps only files whose nRecordFileType
				// equals it.
				if(queryFileType==-1){
					recordfiles.add(fileInfos[i]);
				} else if(fileInfos[i].nRecordFileType==queryFileType){
					recordfiles.add(fileInfos[i]);
				}
			}
			// A full page of 100 means more files may follow, so the query resumes from the last
			// file's end time and returns that call's result. A shorter page ends the paging.
			if (fileCount == fileInfos.length) {
				NET_RECORDFILE_INFO lastRecord = fileInfos[fileInfos.length - 1];
				return queryRecordFiles(recordfiles, loginHandle, channelNum, lastRecord.endtime, endTime, queryFileType);
			} else {
				return true;
			}
		}

        recordfiles.clear();
        return false;
    }

    /**
     * 查询智能回放录像
     *
     * @param recordfiles
     *            录像列表对象
     * @param loginHandle
     *            登入句柄
     * @param channelNum
     *            通道号
     * @param startTime
     *            起始时间
     * @param endTime
     *            终止时间
     * @param type
     *            码流类型
     * @return 是否查询成功
     */
    public boolean querSmartRecordFiles(List<NET_RECORDFILE_INFO> recordfiles, long loginHandle, int channelNum,
            NET_TIME startTime, NET_TIME endTime, StreamType type) {
        // The stream type is read from the holder passed in, and the holder is set to the other
        // type if the fallback runs. This way the caller learns which stream was searched last.
        int videoStrem = type.getType();
        LogHelper.d("blue", "videoStrem = " + videoStrem, null);
        NET_IN_MEDIA_QUERY_FILE stuInParam = new NET_IN_MEDIA_QUERY_FILE();
        stuInParam.stuStartTime.dwYear = startTime.dwYear;
        stuInParam.stuStartTime.dwMonth = startTime.dwMonth;
        stuInParam.stuStartTime.dwDay = startTime.dwDay;
        stuInParam.stuStartTime.dwHour = startTime.dwHour;
        stuInParam.stuStartTime.dwMinute = startTime.dwMinute;
        stuInParam.stuStartTime.dwSecond = startTime.dwSecond;

        stuInParam.stuEndTime.dwYear = endTime.dwYear;
        stuInParam.stuEndTime.dwMonth = endTime.dwMonth;
        stuInParam.stuEndTime.dwDay = endTime.dwDay;
        stuInParam.stuEndTime.dwHour = endTime.dwHour;
        stuInParam.stuEndTime.dwMinute = endTime.dwMinute;
        stuInParam.stuEndTime.dwSecond = endTime.dwSecond;

        stuInParam.byVideoStream = (byte) videoStrem;

        stuInParam.nChannelID = channelNum;

        stuInParam.nMediaType = 2;
        stuInParam.nEventCount = 7;

        stuInParam.nFalgCount = 1;
        stuInParam.emFalgLists[0] = 3;

        stuInParam.nEventLists[0] = 2;
        stuInParam.nEventLists[1] = 3;
        stuInParam.nEventLists[2] = 5;
        stuInParam.nEventLists[3] = 277;
        stuInParam.nEventLists[4] = 12748;
        stuInParam.nEventLists[5] = 26;
        stuInParam.nEventLists[6] = 19;

        boolean queryResult = querySmartRecordFileOnce(loginHandle, recordfiles, stuInParam);
        // A failure whose last error is -2147483624 is treated like success. If the list is then
        // empty, the request switches to the other stream type and one more search runs, and its
        // result is returned as is.
        if (queryResult || INetSDK.GetLastError() == -2147483624) {
            if (recordfiles.size() == 0) {
                // 尝试查询另一种码流
                stuInParam.byVideoStream = (byte) StreamTypeUtils.getAnotherPlaybackType(videoStrem);
                videoStrem = StreamTypeUtils.getAnotherPlaybackType(videoStrem);
                type.setType(videoStrem);
                LogHelper.d("blue", "use another videoStrem = " + videoStrem, null);
                return querySmartRecordFileOnce(loginHandle, recordfiles, stuInParam);
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * 查询智能回放录像一次
     *
     * @param loginHandle
     *            登入句柄
     * @param recordfiles
     *            录像列表对象
     * @param stuInParam
     *            查询参数
     * @return 是否查询成功
     */
    private boolean querySmartRecordFileOnce(long loginHandle, List<NET_RECORDFILE_INFO> recordfiles,
            NET_IN_MEDIA_QUERY_FILE stuInParam) {
        // A zero handle means the find session did not open, and false is returned.
        long lFindHandle = INetSDK.FindFileEx(loginHandle, 4, stuInParam,
                30000);
        if (0 != lFindHandle) {
            NET_OUT_MEDIA_QUERY_FILE[] outfile = new NET_OUT_MEDIA_QUERY_FILE[10];
            for (int i = 0; i < 10; i++) {
                outfile[i] = new NET_OUT_MEDIA_QUERY_FILE();
            }
            int nRetCount;
            int nMaxCount = outfile.length;
            // Reading stops once a batch fills fewer than the ten slots: 23 files arrive as 10, 10
            // and 3. If the last batch is exactly ten, one more call returns 0 and breaks the
            // loop.
            do {
                nRetCount = INetSDK.FindNextFileEx(lFindHandle, 4, outfile,
                        10000);
                // Files added from earlier batches stay in the list when a later batch fails.
                if (nRetCount < 0) {
                    LogHelper.d("blue", "FindNextFileEx Failed!", null);
                    INetSDK.FindCloseEx(lFindHandle);
                    return false;
                } else if (nRetCount == 0) {
                    break;
                } else {
                    for (int i = 0; i < nRetCount; i++) {
                        NET_RECORDFILE_INFO info = new NET_RECORDFILE_INFO();
                        info.starttime = outfile[i].stuStartTime;
                        info.endtime = outfile[i].stuEndTime;
                        recordfiles.add(info);
                        // The used slot gets a new object, so the next batch is read into fresh
                        // objects and not into those whose times the list now holds.
                        outfile[i] = new NET_OUT_MEDIA_QUERY_FILE();
                    }

                }

            } while (nRetCount >= nMaxCount);

            INetSDK.FindCloseEx(lFindHandle);

        } else {
            return false;
        }

        return true;
    }
}

/*
 * Loads the cloud-record marks for one device channel and month and passes them to the view as
 * highlighted calendar days. dispatchBundleData reads the event type, channel, serial code,
 * authority flags and starting date, then schedules the query on mHandler after 200 ms.
 * queryRecordMask asks the record provider for the month's marks. Its reply handler ignores a
 * reply that is not for the month in mCurDate; otherwise it either shows a no-record toast or
 * builds one calendar entry per marked day. updateCurState moves mCurDate, which every step reads.
 */
package com.mm.android.base.devicemain.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.mm.android.base.devicemain.constract.RecordCalendarConstract;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.logic.R;
import com.mm.logic.utility.TimeUtils;

import java.util.Calendar;
import java.util.HashMap;

public class RecordCalendarPresenter<T extends RecordCalendarConstract.View> extends BasePresenter<T>
        implements RecordCalendarConstract.Presenter {

    private String mChannelIndex;
    private String mDeviceSnCode;
    /**
     * The authority flags default to true and stay true when the bundle lacks the key;
     * recordMaskAction checks only the video and cloud-manage flags.
     */
    private boolean mHasLocalVideoRecordAuthority = true;
    private boolean mHasVideoRecordAuthority = true;
    private boolean mHasCloudRecordManageAuthority = true;
    Handler mHandler = new Handler();
    /**
     * One flag per day of the queried month, where index 0 is day 1; null until the first accepted
     * reply.
     */
    private boolean[] mPublicCloudMarks = null;
    private int mFlagColor;
    private Calendar mCurDate;
    private RecordInfo.RecordEventType mRecordEventType;

    public RecordCalendarPresenter(T baseView) {
        super(baseView);
        mFlagColor = mView.get().getContextInfo().getResources().getColor(R.color.mobile_common_red);
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
        // The bundle must be non-null and "calendar" must hold a Calendar, because
        // recordMaskAction reads mCurDate without a null check.
        mRecordEventType = (RecordInfo.RecordEventType)bundle.getSerializable("TYPE");
        mChannelIndex = bundle.getString("CHANNEL_INDEX");
        mDeviceSnCode = bundle.getString("DEVICE_SNCODE");
        mHasLocalVideoRecordAuthority = bundle.getBoolean("CHANNEL_HAS_LOCAL_VIDEO_RECORD_AUTHORITY", true);
        mHasVideoRecordAuthority = bundle.getBoolean("CHANNEL_HAS_VIDEO_RECORD_AUTHORITY", true);
        mHasCloudRecordManageAuthority = bundle.getBoolean("CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY", true);
        mCurDate = (Calendar)(Calendar) bundle.getSerializable("calendar");

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                recordMaskAction();
            }
        }, 200);
    }

    /**
     * 录像类型检查
     */
    private void recordMaskAction() {
        // Only the two cloud event types are queried; any other type, including null, returns
        // without sending a request.
        if((mRecordEventType != RecordInfo.RecordEventType.CloudAlarmMsg)
                && (mRecordEventType != RecordInfo.RecordEventType.CloudHeaderDetect)){
            return;
        }
        if (!mHasVideoRecordAuthority && !mHasCloudRecordManageAuthority) {
            mView.get().showToastInfo(com.mm.android.playmodule.R.string.play_module_common_no_authority, Toast.LENGTH_SHORT);
            return;
        }
        int year = mCurDate.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so adding 1 gives 1 to 12; e.g. MONTH 0 queries month 1.
        int month = mCurDate.get(Calendar.MONTH) + 1;
        queryRecordMask(year, month);
    }

    /**
     * 录像日历查询
     */
    @Override
    public void queryRecordMask(final int year, final int month) {
        mView.get().showProgressDialog(R.string.common_msg_wait, false);

        DHBaseHandler queryRecordHandler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                mView.get().hideProgressDialog();
                int nYear = mCurDate.get(Calendar.YEAR);
                int nMonth = mCurDate.get(Calendar.MONTH) + 1;
                // Compared with the month now in mCurDate. A reply for a month the user has paged
                // away from, or a failed one (what not 1), leaves the dialog closed and the marks
                // unchanged.
                if (year != nYear || month != nMonth || msg.what != 1) {
                    return;
                }
                boolean[] marks = (boolean[]) msg.obj;
                mPublicCloudMarks = marks;
                boolean hasRecord = false;
                for(boolean mark: marks){
                    if(mark){
                        hasRecord = mark;
                        break;
                    }
                }
                if (!hasRecord) {
                    mView.get().showToastInfo(com.mm.android.playmodule.R.string.play_module_media_play_no_record_here, Toast.LENGTH_SHORT);
                    return;
                }
                doRecordFlagAction();
            }
        };
        ProviderManager.getRecordProvider().getCloudRecordMask(mDeviceSnCode, mChannelIndex, year, month, mRecordEventType, queryRecordHandler);
    }

    private void doRecordFlagAction(){
        HashMap<String, com.haibin.calendarview.Calendar> flags = new HashMap<>();
        int i = 0;
        for(boolean flag: mPublicCloudMarks){
            if(flag){
                com.haibin.calendarview.Calendar calendar = new com.haibin.calendarview.Calendar();
                calendar.setYear(mCurDate.get(Calendar.YEAR));
                calendar.setMonth(mCurDate.get(Calendar.MONTH) + 1);
                // The day is the array index plus one, so marks[4] being true flags the fifth day
                // of mCurDate's month.
                calendar.setDay(i+1);
                calendar.setSchemeColor(mView.get().getContextInfo().getResources().getColor(R.color.mobile_common_red));
                calendar.addScheme(new com.haibin.calendarview.Calendar.Scheme());
                calendar.addScheme(mFlagColor, "");
                flags.put(calendar.toString(), calendar);
            }
            i++;
        }
        mView.get().updateRecordFlag(flags);
    }

    @Override
    public void updateCurState(Calendar calendar) {
        // Starts no query; the caller must call queryRecordMask for the new month, and any reply
        // still pending for the old month is then ignored.
        mCurDate = calendar;
    }

    @Override
    public String getStrFromCalendar() {
        return TimeUtils.Date2String(mCurDate.getTime(), "yyyy-MM");
    }

    @Override
    public Calendar getCurDate() {
        return mCurDate;
    }
}

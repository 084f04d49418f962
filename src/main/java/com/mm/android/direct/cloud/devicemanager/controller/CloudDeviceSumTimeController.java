/*
 * Routes clicks on the summer-time screen to its view. The left title image goes back, and the
 * right one returns the range only after it passes the rule check. The two range rows open a
 * picker with request code 0 for the start and 1 for the end. The check reads both times back from
 * the view and converts them with TimeUtils.changeDateToUnix.
 */
package com.mm.android.direct.cloud.devicemanager.controller;

import android.app.Activity;
import android.view.View;

import com.mm.android.direct.cloud.devicemanager.mInterface.ICloudDeviceSumTimeView;
import com.mm.android.direct.cspsslite.R;
import com.mm.logic.utility.TimeUtils;

public class CloudDeviceSumTimeController implements View.OnClickListener {
    
    private ICloudDeviceSumTimeView mView;
    
    private boolean mIsPad=false;
    
    private Activity mActivity;
    
    public CloudDeviceSumTimeController(Activity context, ICloudDeviceSumTimeView view){
        this.mActivity = context;
        this.mView = view;
    }
    
    public void setIsPad(boolean isPad) {
        mIsPad = isPad;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image:
                mView.titleBack();
                break;
            case com.mm.android.playmodule.R.id.title_right_image:
                if(onCheckSumTimeRules()){
                    mView.returnSumTime();
                }
                break;
            case R.id.summer_time_from_layout:
                mView.startActivityforResult(mActivity,0); 
                break;
            case R.id.summer_time_to_layout:
                mView.startActivityforResult(mActivity,1); 
            default:
                break;
        }

    }
    
    private boolean onCheckSumTimeRules(){
        boolean b = false;
        String startTime = mView.getStartTime();
        String endTime = mView.getEndTime();
        long startLong = TimeUtils.changeDateToUnix(startTime);
        long endLong = TimeUtils.changeDateToUnix(endTime);
        // The gap is taken as an absolute value, so a swapped start and end are judged alike. A
        // gap of 1*60*60*1000 = 3,600,000 or less is rejected with a toast, and returnSumTime is
        // not called.
        if (Math.abs(endLong -startLong) <= 1*60*60*1000) {
            mView.showToastInfoByView(mActivity.getResources().getString(com.mm.android.playmodule.R.string.cloud_add_device_settings_summertime_rule), 0);
        }else{
            b=true;
        }
        return b;
    }

}

/*
 * Edits a device's time zone and summer-time range and sends them to the device. The constructor
 * shows a default range and preselects the city whose zone text contains the phone's raw GMT
 * offset. Picks from the city and summer-time screens arrive through onActivityResult, and
 * requestTimezoneData can load the device's current values through one of two tasks. All of these
 * write into the shared DeviceEntity and the mBeginTime/mEndTime strings. The preview click turns
 * them into JSON through transToTimeInfo and hands that to SetDeviceTimeZoneTask, and
 * onSetDeviceTimeZoneResult then closes the screen or reports failure.
 */
package com.mm.android.direct.cloud.devicemanager.controller;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.cloud.buss.adddevice.SetDeviceTimeZoneTask;
import com.cloud.buss.task.GetDeviceTimeInfoTask;
import com.cloud.buss.task.GetDeviceTimeZoneTask;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.utils.JsonUtil;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.cloud.devicemanager.mInterface.ICloudDeviceTimeZoneView;
import com.mm.android.direct.cloud.helper.CityHelper;
import com.mm.android.direct.commonmodule.utility.SharedPreferUtility;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.logic.utility.StringUtility;
import com.mm.logic.utility.TimeUtils;

import java.util.TimeZone;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;

public class CloudDeviceTimeZoneController implements View.OnClickListener,SetDeviceTimeZoneTask.OnSetDeviceTimeZoneListener,GetDeviceTimeZoneTask.GetDeviceTimeZoneListener, GetDeviceTimeInfoTask.GetDeviceTimeInfoListener{
    
    private ICloudDeviceTimeZoneView mCloudDeviceTimeZoneView;
    
    private DeviceEntity mDeviceEntity;
    
    private boolean mIsPad=false;
    
    private Activity mActivity;
    
    /**
     * Kept in the display form "03-01 00:00"; transToSumTime and formatSumTime convert between
     * this form and the dash-separated form stored in DeviceEntity.
     */
    private String mBeginTime;
    
    private String mEndTime;
    
    /**
     * When 1, the preview click skips storing the setting in shared preferences; any other value,
     * including the default 0, stores it.
     */
    private int mType;
    
    public CloudDeviceTimeZoneController(Activity context, ICloudDeviceTimeZoneView mView, DeviceEntity deviceEntity) {
        this.mActivity = context;
        this.mCloudDeviceTimeZoneView = mView;
        this.mDeviceEntity = deviceEntity;
        this.mBeginTime = "03-01 00:00" ;
        this.mEndTime = "11-01 00:00" ;
        mCloudDeviceTimeZoneView.setDateTimeFrom(mBeginTime);
        mCloudDeviceTimeZoneView.setDateTimeTo(mEndTime);
        // getLocation runs last because it writes to the view and the entity, both assigned just
        // above.
        getLocation();
    }
    
    public void setIsEditTimeZone(int type) {
        this.mType = type;
    }

    public void setIsPad(boolean isPad) {
        mIsPad = isPad;
    }
    
    public void setBeginEndTime(String begin,String end) {
        this.mBeginTime = begin;
        this.mEndTime = end; 
    }
  
    @Override
    public void onClick(View v) {
        int instanceId = v.getId();
        switch (instanceId) {
            case R.id.title_left_image:
                onExitTimeConfig();
                break;
            case R.id.add_device_time_zone:
                // The current area index goes to the selector, and the picked city comes back in
                // onActivityResult under request code 158.
                mCloudDeviceTimeZoneView.goTimeZoneSelect(mDeviceEntity.getAreaIndex());
                break;
            case R.id.add_device_summer_time_switch:
                // Flips the switch and shows or hides the range rows to match.
                boolean sumSwitch = v.isSelected() ? false : true;
                v.setSelected(sumSwitch);
                mCloudDeviceTimeZoneView.setSumTimeVisibility(sumSwitch ? View.VISIBLE : View.GONE);
                break;
            case R.id.add_device_summer_time_select:
                mCloudDeviceTimeZoneView.goSumTime(mBeginTime,mEndTime);
                break;
            case R.id.add_device_def_switch:
                v.setSelected(v.isSelected() ? false : true);
                break;
            case R.id.add_device_tiem_zone_preview:
                String timeZoneSetting = transToTimeInfo();
                // transToTimeInfo returns an empty result when the range fails the one-hour rule
                // or building the JSON throws; then nothing is stored or sent and no progress
                // dialog appears.
                if(!"".equals(timeZoneSetting)){
                    mCloudDeviceTimeZoneView.showProgressDialogByView();
                    if(mType != 1){
                        SharedPreferUtility.setSummerConfig(mActivity, timeZoneSetting);
                        SharedPreferUtility.setIsSumDefSetting(mActivity, mCloudDeviceTimeZoneView.getDefSwitch());
                    }
                    SetDeviceTimeZoneTask task = new SetDeviceTimeZoneTask(timeZoneSetting,mDeviceEntity,this);
                    task.execute(new String[] {});
                }
                break;
            default:
                break;
        }
    }

    /**
     * When user wants to cancel editing, show a alert to tell user.
     */
    public void onExitTimeConfig() {
        CommonAlertDialog.Builder dialog = new CommonAlertDialog.Builder(mActivity);
        dialog.setCancelable(false);
        dialog.setMessage(com.mm.android.playmodule.R.string.cloud_add_device_time_zone_exit);
        dialog.setPositiveButton(com.mm.logic.R.string.common_button_confirm, new CommonAlertDialog.OnClickListener() {

            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                mCloudDeviceTimeZoneView.exit();
            }
        }).setNegativeButton(com.mm.logic.R.string.common_button_cancel, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }
    
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 160:
                // Request code 160 carries the chosen range as the "beginSumTime" and "endSumTime"
                // extras, which replace both the stored strings and the shown values.
                mBeginTime = data.getStringExtra("beginSumTime");
                mEndTime = data.getStringExtra("endSumTime");
                mCloudDeviceTimeZoneView.setDateTimeFrom(mBeginTime);
                mCloudDeviceTimeZoneView.setDateTimeTo(mEndTime);
                break;
            case 158:
                // Request code 158 carries the picked city. Its id becomes the device's area
                // index, and its label uses the same "(zone)name" form as the list rows.
                CityHelper.City city = (CityHelper.City) data.getSerializableExtra("city");
                mDeviceEntity.setAreaIndex(city.getId());
                String cityTimeZone = StringUtility.appendStr("(", city.getTimeZone(), ")", city.getName());
                mCloudDeviceTimeZoneView.setTimeZoneUTC(cityTimeZone);
                break;
            default:
                break;
        }
    }
    
    private void getLocation() {
        for (CityHelper.City city : CityHelper.getHelper().getCityList(mActivity)) {
            // Example: a raw offset of 28,800,000 ms gives "GMT+08:00", and substring(3) drops
            // "GMT" so "+08:00" is matched inside city zone strings. The first matching city wins;
            // if none matches, the area and label stay unchanged.
            if(city.getTimeZone().contains((getCurrentTimeZone()).substring(3))){
                mDeviceEntity.setAreaIndex(city.getId());
                String cityTimeZone = StringUtility.appendStr("(", city.getTimeZone(), ")", city.getName());
                mCloudDeviceTimeZoneView.setTimeZoneUTC(cityTimeZone);
                break;
            }
        }
    }
    
    /**
     * Splits at the space, then splits the second part at the colon: "03-01 00:00" becomes "03-01"
     * and ["00","00"], giving "03-01-00-00-00".
     */
    private String transToSumTime(String time){
        String[] strs = time.split(" "); 
        String[] monthDay = strs[1].split(":");
        return strs[0]+"-"+monthDay[0]+"-"+monthDay[1]+"-00" ;
    }
    /**
     * Reverses transToSumTime for five dash-separated fields: "03-01-00-00-00" becomes "03-01
     * 00:00", and the last field is dropped.
     */
    private String formatSumTime(String time){
        String[] strs = time.split("-");
        return strs[0]+"-"+strs[1]+" "+strs[2]+":"+strs[3];
    }
    
    private String transToTimeInfo(){
        String timeZoneInfo = "";
        try {
            for (CityHelper.Zone zone : CityHelper.getHelper().getZoneList(mActivity)) {
                // The area index is used as a position in the city list. The first zone whose name
                // contains that city's zone text, minus its first three characters, supplies the
                // time zone id.
                if (zone.getName().contains(CityHelper.getHelper().getCityList(mActivity).get(mDeviceEntity.getAreaIndex()).getTimeZone().substring(3))) {
                    LogHelper.i("blue", "zone=" + zone.getId(),null);
                    mDeviceEntity.setTimeZone(zone.getId());
                    break;
                }
            }
            String summerTimeStart = "";
            String summerTimeEnd = "";
            // With summer time off, the stored range is reset to the defaults, and empty start and
            // end strings are sent.
            if(mCloudDeviceTimeZoneView.getSumSwitch()){
                summerTimeStart = transToSumTime(mBeginTime);
                summerTimeEnd =transToSumTime(mEndTime);
            }else{
                mBeginTime = "03-01 00:00";
                mEndTime = "11-01 00:00";
                summerTimeStart = "";
                summerTimeEnd ="";
            }
            long startLong = TimeUtils.changeDateToUnix(mBeginTime);
            long endLong = TimeUtils.changeDateToUnix(mEndTime);
            // Same rule as the summer-time screen: a gap of 3,600,000 or less shows a toast and
            // leaves the result empty, so the caller sends nothing.
            if (Math.abs(endLong - startLong) <= 1 * 60 * 60 * 1000) {
                mCloudDeviceTimeZoneView.showToastInfoByView(mActivity.getResources().getString(com.mm.android.playmodule.R.string.cloud_add_device_settings_summertime_rule), 0);
            } else {
                // The entity gets the range and is serialized only when the rule passes.
                mDeviceEntity.setBeginSunTime(summerTimeStart);
                mDeviceEntity.setEndSumTime(summerTimeEnd);
                timeZoneInfo = JsonUtil.makeDeviceTimeInfo(mDeviceEntity); 
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return timeZoneInfo;
    }

    private String getCurrentTimeZone() {
        TimeZone tz = TimeZone.getDefault();
        // getRawOffset leaves out daylight saving, so the offset matched against cities is the
        // standard one.
        return createGmtOffsetString(true, true, tz.getRawOffset());
    }
    private   String createGmtOffsetString(boolean includeGmt,
            boolean includeMinuteSeparator, int offsetMillis) {
        // Integer division drops leftover seconds. The sign is split off so both parts are built
        // from a non-negative value: -18,000,000 ms gives -300 minutes, then '-' and 300, then
        // "GMT-05:00".
        int offsetMinutes = offsetMillis / 60000;
        char sign = '+';
        if (offsetMinutes < 0) {
            sign = '-';
            offsetMinutes = -offsetMinutes;
        }
        StringBuilder builder = new StringBuilder(9);
        if (includeGmt) {
            builder.append("GMT");
        }
        builder.append(sign);
        // For 330 minutes, the hours part is 330/60 = 5 and the minutes part is 330%60 = 30,
        // written as "05:30".
        appendNumber(builder, 2, offsetMinutes / 60);
        if (includeMinuteSeparator) {
            builder.append(':');
        }
        appendNumber(builder, 2, offsetMinutes % 60);
        return builder.toString();
    }
    private void appendNumber(StringBuilder builder, int count, int value) {
        String string = Integer.toString(value);
        // Left-pads with zeros up to count digits; a value already count digits or longer is
        // appended unchanged.
        for (int i = 0; i < count - string.length(); i++) {
            builder.append("0");
        }
        builder.append(string);
    }
    
    public void requestTimezoneData(int param){
        mCloudDeviceTimeZoneView.showProgressDialogByView();
        // Only param 1 starts a fetch, and the matching callback below hides the dialog shown
        // above.
        if(param == 1){
            // Platform 2 uses GetDeviceTimeZoneTask and every other platform uses
            // GetDeviceTimeInfoTask; both are given this controller as their listener.
            if(mDeviceEntity.getDevPlatform()==2){
                GetDeviceTimeZoneTask task = new GetDeviceTimeZoneTask(mDeviceEntity.getSN(),this);
                task.execute(new String[] {  "" });
            }else{
                GetDeviceTimeInfoTask task = new GetDeviceTimeInfoTask(mDeviceEntity.getSN(),this);
                task.execute(new String[] {  "" });
            }
        }
    }

    @Override
    public void onSetDeviceTimeZoneResult(int result) {
        mCloudDeviceTimeZoneView.hideProgressDialogByView();
        // Only result 20000 closes the screen; any other code keeps it open and shows the
        // save-failure toast.
        if(result == 20000){
            mCloudDeviceTimeZoneView.exit();
        }else{
            mCloudDeviceTimeZoneView.showToastInfoByView(mActivity.getResources().getString(R.string.common_msg_save_cfg_failed), 0);
        }
    }

    @Override
    public void onGetDeviceTimeZoneResult(int result, DeviceEntity deviceEntity) {
        mCloudDeviceTimeZoneView.hideProgressDialogByView();
        if(result == 20000){
            boolean found = false;
            for (CityHelper.City city : CityHelper.getHelper().getCityList(mActivity)) {
                // The fetched area index is matched against city ids, and a match updates the
                // entity and the zone label.
                if (city.getId() == deviceEntity.getAreaIndex()) {
                    mDeviceEntity.setAreaIndex(city.getId());
                    String cityTimeZone = StringUtility.appendStr("(", city.getTimeZone(), ")", city.getName());
                    mCloudDeviceTimeZoneView.setTimeZoneUTC(cityTimeZone);
                    found = true;
                    break;
                }
            }
            // The summer time is only applied when the device's area is known
            if (!found) {
                return;
            }
            // The range is replaced and the switch turned on only when both fetched times are
            // non-empty; otherwise the switch and range keep their current values.
            if(StringUtils.isNotEmpty(deviceEntity.getBeginSunTime()) && StringUtils.isNotEmpty(deviceEntity.getEndSumTime())){
                mBeginTime = formatSumTime(deviceEntity.getBeginSunTime());
                mEndTime = formatSumTime(deviceEntity.getEndSumTime());
                mCloudDeviceTimeZoneView.setSumSwitch(true);
                mCloudDeviceTimeZoneView.setSumTimeVisibility(View.VISIBLE);
                mCloudDeviceTimeZoneView.setDateTimeFrom(mBeginTime);
                mCloudDeviceTimeZoneView.setDateTimeTo(mEndTime);
            }
        }else{
            mCloudDeviceTimeZoneView.showToastInfoByView(mActivity.getString(R.string.common_msg_get_cfg_failed), 0);
        }
        
    }

    /**
     * Handles the GetDeviceTimeInfoTask result with the same steps as onGetDeviceTimeZoneResult:
     * it matches the area by city id and, only if a city matched, takes the fetched range when
     * both parts are non-empty.
     */
    @Override
    public void onGetDeviceTimeInfoResult(int result, DeviceEntity deviceEntity) {
        mCloudDeviceTimeZoneView.hideProgressDialogByView();
        if(result == 20000){
            boolean found = false;
            for (CityHelper.City city : CityHelper.getHelper().getCityList(mActivity)) {
                if (city.getId() == deviceEntity.getAreaIndex()) {
                    mDeviceEntity.setAreaIndex(city.getId());
                    String cityTimeZone = StringUtility.appendStr("(", city.getTimeZone(), ")", city.getName());
                    mCloudDeviceTimeZoneView.setTimeZoneUTC(cityTimeZone);
                    found = true;
                    break;
                }
            }
            // The summer time is only applied when the device's area is known
            if (!found) {
                return;
            }
            if(StringUtils.isNotEmpty(deviceEntity.getBeginSunTime()) && StringUtils.isNotEmpty(deviceEntity.getEndSumTime())){
                mBeginTime = formatSumTime(deviceEntity.getBeginSunTime());
                mEndTime = formatSumTime(deviceEntity.getEndSumTime());
                mCloudDeviceTimeZoneView.setSumSwitch(true);
                mCloudDeviceTimeZoneView.setSumTimeVisibility(View.VISIBLE);
                mCloudDeviceTimeZoneView.setDateTimeFrom(mBeginTime);
                mCloudDeviceTimeZoneView.setDateTimeTo(mEndTime);
            }
        }else{
            mCloudDeviceTimeZoneView.showToastInfoByView(mActivity.getString(R.string.common_msg_get_cfg_failed), 0);
        }
        
    }

}

/*
 * Defines the view–presenter contract for a device's function screen. Presenter methods start
 * queries or settings on the device: disk state, alarm outputs, sharing, firmware upgrade, XVR
 * protect state, alarm box schedule and sound, IoT capability and other parameters. Results come
 * back through the View callbacks, and most of these carry an error id alongside the data. The
 * presenter also exposes the Device it works on and a recycleResource call for releasing what it
 * holds.
 */
package com.mm.android.direct.cctv.devicemanager.constract;

import android.content.Context;
import android.content.Intent;

import com.cloud.db.entity.SharedAccountEntity;
import com.cloud.params.DeviceVersion;
import com.company.NetSDK.ALARM_CONTROL;
import com.company.NetSDK.NET_CFG_ARMSCHEDULE_INFO;
import com.company.NetSDK.SDK_HARDDISK_STATE;
import com.company.NetSDK.TRIGGER_MODE_CONTROL;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;
import com.mm.buss.cctv.alarmout.AllAlarmOutInfo;
import com.mm.db.Device;

import java.util.List;

public interface DeviceFunctionConstract {
    interface View extends IBaseView {
        void onQueryDiskInfo(int errorId, SDK_HARDDISK_STATE hardState);

        void onQueryStates(int errorId, ALARM_CONTROL[] info);

        void onQueryAllAlarmOutInfoResult(AllAlarmOutInfo allAlarmOutInfos);

        void onQueryAlarmTriggerMode(int errorId, TRIGGER_MODE_CONTROL[] trigger_mode_controls);

        void onShareState(List<SharedAccountEntity> shareList);

        void onIsShareState(boolean isShare);

        /**
         * Receives the current firmware version string, a newer version string and the full
         * version details together.
         */
        void onUpgradeState(String cuFwVersion, String newFwVersion, DeviceVersion deviceVersion);

        void onGoCloudUpgrade(Object result);

        void onQueryXVRProtectStateCap(int errId);

        void onSetXVRProtectStateResult(int errorId);

        /**
         * The protect state arrives as an int next to its error id, rather than as a boolean like
         * the setter takes.
         */
        void onGetXVRProtectState(int state, int errId);

        void onGetAlarmboxScheduleInfoResult(int errorId, NET_CFG_ARMSCHEDULE_INFO armscheduleInfo);

        void onSetAlarmboxSoundInfoResult(int errorId);

        void onGetAlarmboxSoundInfoResult(int errorId, int soundIndex);

        /**
         * Reports the two flags read from the IoT capability query together with the query's error
         * id.
         */
        void onGetIotCapResult(int errorId, boolean isEncDec, boolean isV3Enable);
    }

    interface Presenter extends IBasePresenter {
        void resumeDevice();

        void getDiskInfo();

        Device getDevice();

        void getAlarmOutInfo();

        void getAllAlarmOutInfo();

        void getAlarmboxAlarmOutInfo();

        void getShareState();

        void getUpgradeState();

        void goCloudUpgrade();

        /**
         * Overload of goCloudUpgrade that takes an Intent and a Context in addition to the plain
         * form.
         */
        void goCloudUpgrade(Intent intent, Context context);

        void queryXVRProtectStateCap();

        void setXVRProtectState(boolean isProtect);

        void getXVRProtectState();

        void getAlarmboxScheduleInfo();

        void setAlarmboxSoundInfo(int index);

        void getAlarmboxSoundInfo();

        void getIotCap();

        void getOtherParameters();

        void recycleResource();
    }
}

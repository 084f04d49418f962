/*
 * Declares the PIR alarm read and write operations as Observables, so DeviceInterfaceManager
 * chooses the threads they run on.
 */
package com.mm.buss.door.model;

import android.util.SparseBooleanArray;

import com.cloud.db.entity.DeviceEntity;
import com.mm.buss.door.resultEntry.AlarmPIRResult;

import rx.Observable;

public interface IDeviceInterfaceModel {
    Observable<AlarmPIRResult> getAlarmPIR(DeviceEntity entity, int channelNum);
    Observable<Integer> setAlarmPIR(DeviceEntity entity, int channelNum, SparseBooleanArray array, int radius);

}

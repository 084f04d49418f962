/*
 * Exposes reading and writing a device's PIR alarm settings, forwarding each call to a
 * PaasDeviceModel through the IDeviceInterfaceModel interface. It wraps the returned Observable so
 * the model's work runs on a new background thread and the result reaches the given Subscriber on
 * the Android main thread.
 */
package com.mm.buss.door;

import android.util.SparseBooleanArray;

import com.cloud.db.entity.DeviceEntity;
import com.mm.buss.door.model.IDeviceInterfaceModel;
import com.mm.buss.door.model.PaasDeviceModel;
import com.mm.buss.door.resultEntry.AlarmPIRResult;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DeviceInterfaceManager {
    private IDeviceInterfaceModel mDeviceInterfaceModel;
    public DeviceInterfaceManager() {
        // The model is fixed at construction, and both methods share this one instance.
        mDeviceInterfaceModel=new PaasDeviceModel();
    }

    public enum DeviceType {
        SDK_TYPE,
        PAAS_TYPE
    }

    public void getAlarmPIR(DeviceEntity entity, int channelNum,
                                                 Subscriber<AlarmPIRResult> subscriber){
        Observable<AlarmPIRResult> demoEntryObservable = mDeviceInterfaceModel.getAlarmPIR(entity, channelNum);
        // subscribeOn moves the model's blocking network call off the caller's thread, and
        // observeOn lets the subscriber update views directly.
        demoEntryObservable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
    public void setAlarmPIR(DeviceEntity entity, int channelNum, SparseBooleanArray array,int radius,
                                                 Subscriber<Integer> subscriber){
        Observable<Integer> demoEntryObservable = mDeviceInterfaceModel.setAlarmPIR(entity, channelNum,array,radius);
        demoEntryObservable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}

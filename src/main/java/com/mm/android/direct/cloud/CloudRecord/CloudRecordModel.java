/*
 * Wraps a lookup of a playable cloud-recording URL in an RxJava OnSubscribe, so nothing is
 * requested until something subscribes. On subscription it reads the recording's device SN, id,
 * event type, region and cloud path, asks the SaaS provider for a RecordUrl, and emits that result
 * with onNext.
 */
package com.mm.android.direct.cloud.CloudRecord;

import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.RecordUrl;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.unifiedapimodule.ProviderManager;

import rx.Observable;
import rx.Subscriber;

public class CloudRecordModel {
    public Observable.OnSubscribe requestCloudUrl(RecordInfo recordInfo){
       final Observable.OnSubscribe<RecordUrl>CloudRecordUrlOnSubscribe=new Observable.OnSubscribe<RecordUrl>() {
           @Override
           public void call(Subscriber<? super RecordUrl> subscriber) {
               try {
                   String sn=recordInfo.getDeviceSnCode();
                   long recordId=recordInfo.getId();
                   // A missing event type is sent as an empty string instead of null.
                   String recordEventType=recordInfo.getRecordEventType()==null?"":recordInfo.getRecordEventType().getDescription();
                   String region=recordInfo.getRegion();
                   String recordPath=recordInfo.getCloudUrl();
                   RecordUrl recordUrl= ProviderManager.getSassProvider().generateRecordUrlById(sn,recordId,recordEventType,region,recordPath,15000);
                   recordUrl.setSn(recordInfo.getDeviceSnCode());
                   subscriber.onNext(recordUrl);
               } catch(BusinessException e){
                   e.printStackTrace();
                   // A BusinessException is not passed to onError; the subscriber instead receives
                   // a RecordUrl built from "-1" and "-1" through onNext.
                   RecordUrl recordUrl=new RecordUrl("-1","-1");
                   subscriber.onNext(recordUrl);
               }
           }
       };
       return CloudRecordUrlOnSubscribe;
    }
}

package com.mm.android.direct.cloud.CloudRecord;

import android.os.Handler;

import com.android.dahua.dhplaycomponent.camera.PBCamera.CloudPBCamera;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.RecordUrl;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.uc.PlayWindow;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Plays a cloud record in window 0 of a play window: the record's address comes from the cloud
 * (CloudRecordModel), and the record opens with the password given. When the cloud gives no
 * address, the handler gets -99 (connect error).
 */
public class CloudRecordController {
    private final CloudRecordModel mModel = new CloudRecordModel();
    private PlayWindow mPlayWindow;
    private Subscription mSubscription;

    public void setPlayWindow(PlayWindow playWindow) {
        mPlayWindow = playWindow;
    }

    /** Drops an address lookup still under way. */
    public void uninit() {
        if (mSubscription != null) {
            mSubscription.unsubscribe();
            mSubscription = null;
        }
    }

    public void playCloudRecordByPwd(final RecordInfo recordInfo, final String pwd, final Handler handler) {
        uninit();
        mSubscription = Observable.create((Observable.OnSubscribe<RecordUrl>) mModel.requestCloudUrl(recordInfo))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<RecordUrl>() {
                    @Override
                    public void call(RecordUrl recordUrl) {
                        if (recordUrl == null || "-1".equals(recordUrl.getUrl())) {
                            handler.sendEmptyMessage(-99);
                            return;
                        }
                        CloudPBCamera camera = (CloudPBCamera) PlayHelper.getCloudPlayParams(recordInfo, pwd, 1).getCameras().get(0);
                        camera.getCameraParam().getM3uExtInfo().setRecordPath(recordUrl.getUrl());
                        mPlayWindow.addCamera(0, camera);
                        mPlayWindow.playAsync(0);
                    }
                });
    }
}

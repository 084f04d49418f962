/*
 * Adds three background jobs to the base play model. One checks the device user's backup rights,
 * one downloads a time range of recorded video to a file, and one waits on a cloud-query flag.
 * Each runs on the inherited mRxThread and reports through the caller's Handler by message code.
 * needWaitingCloud is shared between waitCloudQueryState's polling loop and
 * setNeedWaitingCloudState, which is the only other writer and ends the wait by setting it false.
 */
package com.mm.android.playmodule.mvp.model;

import android.os.Handler;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_TIME;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.playmodule.base.BaseRxOnSubscribeWithLogin;
import com.mm.android.playmodule.dipatcher.DownloadDispatcher;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.buss.commonmodule.commonconfig.CommonConfigServer;
import com.mm.db.Device;
import com.mm.params.IN_QueryRights;
import com.mm.params.OUT_QueryRights;

public class PlaybackModel extends BasePlayModel implements IPlaybackModle {


    /**
     * Volatile so a write from another thread is seen by the polling loop running on the worker
     * thread.
     */
    volatile boolean needWaitingCloud = false;

    @Override
    public void setNeedWaitingCloudState(boolean isNeed) {
        needWaitingCloud = isNeed;
    }


    @Override
    public void hasCutRecordPermisson(final WindowInfo windowInfo, final Handler handler) {
        BaseRxOnSubscribeWithLogin baseRxOnSubscribe = new BaseRxOnSubscribeWithLogin(handler, windowInfo) {
            @Override
            public void doTask(int result, long loginHandle) {
                Device device = PlayHelper.windowInfoToDevice(windowInfo);

                IN_QueryRights paramIn = new IN_QueryRights();
                paramIn.nUserName = device.getUserName();

                paramIn.rights = new String[]{"AuthBackup", "Backup"};

                OUT_QueryRights paramOut = new OUT_QueryRights();
                boolean bRet = CommonConfigServer.instance().queryRightList(loginHandle, paramIn, paramOut);

                // The -7777 error code is checked before bRet and takes priority. Only when it is
                // absent does bRet choose between 7001 for a failed query and 7002 for a
                // successful one.
                if (paramOut.nErrorCode == -7777) {
                    handler.obtainMessage(1, 7003).sendToTarget();
                } else {
                    if (!bRet) {
                        handler.obtainMessage(1, 7001).sendToTarget();
                    } else {
                        handler.obtainMessage(1, 7002).sendToTarget();
                    }
                }
            }
        };
        mRxThread.createThread(baseRxOnSubscribe);
    }

    @Override
    public void downloadRecord(final WindowInfo windowInfo, final int playType, final NET_TIME cutStartDate,
                               final NET_TIME cutStopDate, final String savePath, final Handler handler) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() {

                Device device = PlayHelper.windowInfoToDevice(windowInfo);
                DownloadDispatcher dispatcher = DownloadDispatcher.getInstance();
                long handle = loginDevice(device);
                // A failed login is reported as what=2 carrying INetSDK's last error, and no
                // download starts.
                if (handle == 0) {
                    handler.obtainMessage(2, INetSDK.GetLastError()).sendToTarget();
                    return;
                }

                long downloadid = INetSDK.DownloadByTimeEx2(handle,
                        windowInfo.getChannelNum(),
                        playType,
                        cutStartDate, cutStopDate,
                        savePath,
                        dispatcher,
                        dispatcher,
                        -1,
                        null
                );

                if (downloadid != 0) {
                    // The file's base name is recorded for the download id. For example,
                    // "/sdcard/rec/clip01.dav" is stored as "clip01".
                    dispatcher.getDownloadName().put(downloadid,
                            savePath.substring(savePath.lastIndexOf("/") + 1, savePath.lastIndexOf(".")));
                    System.out.println(dispatcher.getDownloadName().toString());
                }
                // what=1 is sent even when downloadid is 0, so the receiver must tell failure
                // apart by the value.
                handler.obtainMessage(1, (int) downloadid).sendToTarget();


            }
        };
        mRxThread.createThread(baseRxOnSubscribe);
    }

    @Override
    public void queryDeviceRecord(int channelId, NET_TIME startTime, NET_TIME endTime, int recordType, boolean isCloud, Handler handler) {
    }

    @Override
    public void waitCloudQueryState(final Handler handler) {
        // The flag is set before the task starts, so a setNeedWaitingCloudState(false) made after
        // this call can end the wait.
        needWaitingCloud = true;
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() {
                int seqSum = 0;
                // The loop polls once a second for up to 10 seconds. An interrupted sleep does not
                // count toward seqSum and the loop goes on.
                while (needWaitingCloud && seqSum < 10) {
                    try {
                        Thread.sleep(1000);
                        seqSum++;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // A flag cleared after 3 sleeps leaves seqSum at 3, giving true. A flag still set
                // after 10 sleeps gives false.
                boolean success = seqSum < 10;

                handler.obtainMessage(1, success).sendToTarget();
            }
        };
        mRxThread.createThread(baseRxOnSubscribe);
    }
}

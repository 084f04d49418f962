/*
 * Reads and writes a bell device's ring volume through Easy4IpComponentApi, each call on a
 * background RxThread. Both calls post a message to the given handler with null as obj; the
 * message's what carries the outcome.
 */
package com.mm.android.direct.cctv.devicemanager.model;

import android.os.Handler;

import com.cloud.utils.JsonUtil;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.easy4IpApi.Easy4IpComponentApi;

public class DeviceRingVolumeConfigModel implements IDeviceRingVolumeConfigModel {

    private RxThread mRxThread = new RxThread();
    /**
     * 内部机配置
     * 获取门铃音量配置
     * @param deviceSN 设备SN
     *
     */
    @Override
    public void getRingVolumeConfig(final String deviceSN, Handler handler) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {

                // The second argument is an empty string.
                String result = Easy4IpComponentApi.instance().GetRingMusicSize(deviceSN, "");

                LogHelper.d("blue","getRingVolume result = " + result,null);
                // Here the message's what is whatever parseBellVolumeValue returns, not the output
                // of parseJSONToResult, which the setter uses. A handler serving both calls must
                // read what differently for each.
                int resultCode = JsonUtil.parseBellVolumeValue(result);

                Handler hander = getHander();
                if (hander != null) {
                    hander.obtainMessage(resultCode, null).sendToTarget();
                }
            }
        };
        mRxThread.createThread(baseRxOnSubscribe);
    }

    /**
     * 内部机配置
     * 设置门铃音量配置
     * @param volumeValue 调整音量的值
     */
    @Override
    public void setRingVolumeConfig(final String deviceSn,final int volumeValue,Handler handler) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {

                // The request body is built from volumeValue alone. The device is named separately
                // through deviceSn in the next call.
                String requestJson = JsonUtil.makeSetBellVolumeRequestBody(volumeValue);
                String result = Easy4IpComponentApi.instance().SetRingMusicSize(deviceSn,requestJson);

                LogHelper.d("blue","setRingVolume result = " + result,null);
                // The setter reports only the generic result code parsed from the reply.
                int resultCode = JsonUtil.parseJSONToResult(result);

                Handler hander = getHander();
                if (hander != null) {
                    hander.obtainMessage(resultCode, null).sendToTarget();
                }
            }
        };
        mRxThread.createThread(baseRxOnSubscribe);
    }
}

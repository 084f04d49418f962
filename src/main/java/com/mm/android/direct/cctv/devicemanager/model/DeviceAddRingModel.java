/*
 * Links a source device to a list of target devices in one LinkThings request, run on a background
 * thread. The handler then receives the parsed result code as the message's what, with null as
 * obj.
 */
package com.mm.android.direct.cctv.devicemanager.model;

import android.os.Handler;

import com.cloud.utils.JsonUtil;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.List;

/**
 * Module:设置绑定内部机
 */

public class DeviceAddRingModel implements IDeviceAddRingModel {

    private RxThread mRxThread = new RxThread();
    /**
     * 设置源设备关联的目的鸽门铃列表
     * @param deviceSN 源设备SN
     * @param list 想要设置关联的目的机列表
     * @param handler
     */
    @Override
    public void addAboutRing(final String deviceSN, final List<String> list, Handler handler) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // The body is built with the same helper that the unlink request uses, so linking
                // and unlinking send the same JSON shape for a source SN and its targets.
                String requestBody = JsonUtil.makeUnLinkThingsToJson(deviceSN, list);
                String result = Easy4IpComponentApi.instance().LinkThings(requestBody);
                int resultCode = JsonUtil.parseJSONToResult(result);

                Handler hander = getHander();
                if (hander != null) {
                    // One code covers the whole list; no per-device outcome is reported.
                    hander.obtainMessage(resultCode, null).sendToTarget();
                }
            }
        };
        mRxThread.createThread(baseRxOnSubscribe);

    }
}

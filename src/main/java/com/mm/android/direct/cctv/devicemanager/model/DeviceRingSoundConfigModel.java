/*
 * Handles the ring-sound settings of a bell device, each call on a background RxThread. Three
 * calls are offered: fetch the list of available ring tunes, select a tune by index, and make a
 * list of bell devices play a test ring. Every call posts the parsed result code to the handler as
 * the message's what. Only the list fetch also puts data in obj, a List of RingsInfo; the other
 * two post null.
 */
package com.mm.android.direct.cctv.devicemanager.model;

import android.os.Handler;

import com.cloud.bean.RingsInfo;
import com.cloud.utils.JsonUtil;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Module:内部机配置
 */

public class DeviceRingSoundConfigModel implements IDeviceRingSoundConfigModel {

    private RxThread mRxThread = new RxThread();
    /**
     * 内部机配置
     * 获取响铃音乐列表
     *
     * @param deviceSN 设备SN
     * @param handler
     */
    @Override
    public void getRingMusicList(final String deviceSN, Handler handler) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // The second argument is passed as an empty string.
                String result = Easy4IpComponentApi.instance().GetBellMusicList(deviceSN, "");
                // The list stays null unless the code is 20000, so on failure the handler receives
                // the error code with a null obj.
                List<RingsInfo> list = null;
                int resultCode = JsonUtil.parseJSONToResult(result);
                if(resultCode == 20000){
                    //解析列表
                    list = JsonUtil.parseBellMusicList(result);
                }
                Handler hander = getHander();
                if (hander != null) {
                    hander.obtainMessage(resultCode, list).sendToTarget();
                }
            }
        };
        mRxThread.createThread(baseRxOnSubscribe);
    }

    /**
     * 内部机配置
     * 选择响铃音乐
     * @param deviceSN 设备SN
     * {"index":0}
     *
     */
    @Override
    public void setRingMusic(final String deviceSN, final int index, Handler handler) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                JSONObject jsonObject = new JSONObject();
                try {
                    // The body is {"index": n}; for example, index 2 sends {"index":2}.
                    jsonObject.put("index",index);

                } catch (JSONException e) {
                    // A JSONException here is only logged, and the request below is still sent
                    // with whatever the object holds.
                    e.printStackTrace();
                }
                String result = Easy4IpComponentApi.instance().SetBellMusic(deviceSN, jsonObject.toString());
                int resultCode = JsonUtil.parseJSONToResult(result);

                Handler hander = getHander();
                if (hander != null) {
                    hander.obtainMessage(resultCode, null).sendToTarget();
                }
            }
        };
        mRxThread.createThread(baseRxOnSubscribe);
    }

    /**
     * 选择测试内部机铃声
     * @param deviceSN 设备SN
     * {"index":0，"bellDev":["00000000001"]}
     *
     */
    @Override
    public void setTestBellRing(final String deviceSN, final int index, final List<String> dstSnList, Handler handler) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("index",index);
                    JSONArray json = new JSONArray();
                    // dstSnList must not be null, since iterating over null throws a
                    // NullPointerException on the worker thread. An empty list sends "bellDev":[].
                    for (String src : dstSnList) {
                        json.put(src);
                    }
                    // For example, index 1 with targets "A" and "B" gives
                    // {"index":1,"bellDev":["A","B"]}.
                    jsonObject.put("bellDev",json);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This call takes only the JSON body. The target devices are identified solely by
                // the bellDev array.
                String result = Easy4IpComponentApi.instance().UserTestBellRing(jsonObject.toString());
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

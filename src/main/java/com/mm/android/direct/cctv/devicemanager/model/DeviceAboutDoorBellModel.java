/*
 * Looks up, on a background thread, which devices are linked to a given device and reports their
 * names. It sends a QueryLinkThings request keyed by the device SN and reads back the array of
 * linked SNs. Each SN is resolved to a device name through the local DeviceDao for the current
 * account, and the handler then gets a message whose what is the result code and whose obj is the
 * name list.
 */
package com.mm.android.direct.cctv.devicemanager.model;

import android.os.Handler;

import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.utils.JsonUtil;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Module:门铃关联的门前机和内部机
 */

public class DeviceAboutDoorBellModel implements IDeviceAboutDoorBellModel{

    /**
     * Each call to queryAboutRingList hands a new task to this one RxThread, so the call returns
     * at once and the work runs later.
     */
    private RxThread mRxThread = new RxThread();
    /**
     * 目的设备类型
     * @param type 目的设备机型
     * @param deviceSN 设备sn
     * @param handler
     */
    @Override
    public void queryAboutRingList(final int type, final String deviceSN, Handler handler) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // The type picks both the key sent and the key read. With 5, the request is
                // {"doorDev": sn} and the reply's "bellDev" array is read. With 6, the keys are
                // swapped. Any other type uses "" for both, so the reply array is looked up under
                // an empty key.
                final String where = type == 5? "doorDev" : type == 6 ? "bellDev" : "";
                final String query = type == 5? "bellDev" : type == 6 ? "doorDev" : "";

                JSONObject jsonObject=new JSONObject();
                try {
                    jsonObject.put(where, deviceSN);

                    String result = Easy4IpComponentApi.instance().QueryLinkThings(jsonObject.toString());
                    int resultCode = JsonUtil.parseJSONToResult(result);
                    List<String> aboutDeviceList = new ArrayList<>();
                    // The list is filled only when the code is 20000. On any other code the empty
                    // list is still posted, together with that code.
                    if(resultCode == 20000){
                        JSONObject json = new JSONObject(result);
                        //关联的门铃设备/门前机SN列表
                        JSONArray json_query = json.optJSONArray(query);
                        if(json_query != null && json_query.length() > 0){
                            for(int i = 0; i < json_query.length(); i ++){
                                // An SN with no row in the local database is skipped, so the list
                                // can be shorter than the server's array. For example, three SNs
                                // with one unknown gives two names.
                                DeviceEntity entity = DeviceDao.getInstance(ProviderManager.getAppProvider().getAppContext(), ProviderManager.getAccountCustomProvider().getUsername(3))
                                        .getDeviceBySN(json_query.getString(i));
                                if(entity != null){
                                    aboutDeviceList.add(entity.getDeviceName());
                                }
                            }
                        }
                    }
                    // The handler is read again at delivery time and may be null, in which case
                    // the result is dropped.
                    Handler hander = getHander();
                    if(hander != null){
                        hander.obtainMessage(resultCode, aboutDeviceList).sendToTarget();
                    }
                } catch (JSONException e) {
                    // On a JSONException, whether from building the request or parsing the reply,
                    // no message is posted, so the handler gets no answer at all.
                    e.printStackTrace();
                }
            }
        };
        mRxThread.createThread(baseRxOnSubscribe);
    }
}

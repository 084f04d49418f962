/*
 * getSolarSystem runs on an RxThread background task: it gets a login handle for the device set by
 * setDeviceInfo and reads the "SolarSystem" config as JSON text. Each top-level field becomes one
 * SolarSystemItem, and the outcome goes to the handler as message 3149800, with the error in arg1
 * and the list in obj. setDeviceInfo has to be called before getSolarSystem, because the task uses
 * the device held at the time of the call.
 */
package com.mm.android.direct.cctv.devicemanager.model;

import android.os.Handler;

import com.company.NetSDK.INetSDK;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.direct.cctv.devicemanager.SolarSystemItem;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.db.Device;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Logs in to the device and reads its solar system config (JSON text); each field becomes one
 * item.
 */
public class SolarSystemModelImpl implements SolarSystemModel {
    /**
     * The same message code the SolarSystemModel interface documents, so handlers can match on it.
     */
    private static final int MSG_GET_SOLAR_SYSTEM = 3149800;
    private static final String CFG_CMD_SOLAR_SYSTEM = "SolarSystem";
    /**
     * 30 × 1024 = 30,720 chars, used both to size the buffer and as the length passed to the SDK.
     */
    private static final int BUFFER_LEN = 30 * 1024;

    private RxThread mRxThread = new RxThread();
    private Device mDevice;

    @Override
    public void getSolarSystem(Handler handler) {
        // Copied to a final local so the task keeps the device it was started for even if
        // setDeviceInfo runs again.
        final Device device = mDevice;
        mRxThread.createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                ArrayList<SolarSystemItem> list = null;
                int error;
                LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
                if (loginHandle.handle == 0) {
                    // A zero handle means login failed; an error code of 0 is turned into -1, so a
                    // failure is never reported with the success code.
                    error = loginHandle.errorCode == 0 ? -1 : loginHandle.errorCode;
                } else {
                    char[] buffer = new char[BUFFER_LEN];
                    Integer err = 0;
                    if (!INetSDK.GetNewDevConfig(loginHandle.handle, CFG_CMD_SOLAR_SYSTEM, 0, buffer, BUFFER_LEN, err, 5000)) {
                        error = INetSDK.GetLastError();
                    } else {
                        try {
                            list = new ArrayList<>();
                            // new String(buffer) keeps the unused NUL chars at the end of the
                            // buffer; trim removes them, since it drops every char at or below a
                            // space, before parsing.
                            JSONObject config = new JSONObject(new String(buffer).trim());
                            Iterator<String> keys = config.keys();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                // Nested values become their JSON text: {"a":1,"b":{"c":2}} gives
                                // items ("a", "1") and ("b", "{\"c\":2}").
                                list.add(new SolarSystemItem(key, config.get(key).toString()));
                            }
                            error = 0;
                        } catch (JSONException e) {
                            // The partly filled list is dropped, so a parse failure sends a null
                            // list with error -1.
                            list = null;
                            error = -1;
                        }
                    }
                }
                // If the handler is no longer available the result is dropped.
                Handler h = getHander();
                if (h != null) {
                    // error goes in arg1, 0 in arg2 and the list, or null, in obj.
                    h.obtainMessage(MSG_GET_SOLAR_SYSTEM, error, 0, list).sendToTarget();
                }
            }
        });
    }

    @Override
    public Device getDeviceInfo() {
        return mDevice;
    }

    @Override
    public void setDeviceInfo(Device device) {
        mDevice = device;
    }
}

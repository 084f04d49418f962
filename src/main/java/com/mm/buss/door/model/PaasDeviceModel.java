/*
 * Implements the PIR alarm operations against the Easy4Ip component API, using the device serial
 * number as the key. Each method returns an Observable whose work starts only when it is
 * subscribed. The read calls GetDevicePir and turns the JSON reply into an AlarmPIRResult. The
 * write builds a JSON body from a SparseBooleanArray and a radius, then emits the parsed result
 * code. Each emits at most one onNext and calls neither onCompleted nor onError.
 */
package com.mm.buss.door.model;

import android.util.SparseBooleanArray;

import com.cloud.db.entity.DeviceEntity;
import com.cloud.utils.JsonUtil;
import com.mm.buss.door.resultEntry.AlarmPIRResult;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class PaasDeviceModel implements IDeviceInterfaceModel{
    @Override
    public Observable<AlarmPIRResult> getAlarmPIR(final DeviceEntity entity, int channelNum) {
        Observable<AlarmPIRResult> observable= Observable.create(new Observable.OnSubscribe<AlarmPIRResult>() {

            @Override
            public void call(Subscriber<? super AlarmPIRResult> subscriber) {
                JSONObject object=new JSONObject();
                AlarmPIRResult alarmPIRResult=new AlarmPIRResult();
                SparseBooleanArray boolArray=new SparseBooleanArray();
                String res = Easy4IpComponentApi.instance().GetDevicePir(entity.getSN(),"");
                int result= JsonUtil.parseJSONToResult(res);
                alarmPIRResult.setResult(result);
                // The result code is stored first, so callers see it even when parsing is skipped;
                // only 20000 leads to reading the radius and the zone flags.
                if (result==20000){
                    try {
                        JSONObject jsonObject=new JSONObject(res);
                        // A missing radius defaults to 0.
                        int radius = jsonObject.optInt("radius",0);
                        JSONArray array=jsonObject.optJSONArray("shapedEnable");
                        for (int j=0;j<array.length();j++){
                            JSONObject lastJson= (JSONObject) array.get(j);
                            // Each element maps its "index" to true when "enable" is the string
                            // "on" and to false otherwise; for example, {"index":2,"enable":"off"}
                            // stores key 2 as false.
                            boolArray.put(lastJson.optInt("index"),lastJson.opt("enable").equals("on")?true:false);
                        }
                        alarmPIRResult.setRadius(radius);
                        alarmPIRResult.setBoolArray(boolArray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                subscriber.onNext(alarmPIRResult);
            }
        });
        return observable;
    }

    @Override
    public Observable<Integer> setAlarmPIR(final DeviceEntity entity, int channelNum,
                                           final SparseBooleanArray array, final int radius) {
        Observable<Integer> observable=Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                try {
                    JSONArray jsonArray=new JSONArray();
                    for (int i=0;i<array.size();i++){
                        JSONObject jsonObject=new JSONObject();
                        // Uses the key at position i as the index and its value as the flag.
                        // For example, keys {1,2,3} become indices 1, 2
                        // and 3.
                        jsonObject.put("index",array.keyAt(i));
                        jsonObject.put("enable",array.valueAt(i)?"on":"off");
                        jsonArray.put(jsonObject);
                    }
                    JSONObject object=new JSONObject();
                    // This produces a body such as
                    // {"shapedEnable":[{"index":1,"enable":"on"}],"radius":5}, the same shape that
                    // getAlarmPIR reads.
                    object.put("shapedEnable",jsonArray);
                    object.put("radius",radius);

                    String res=Easy4IpComponentApi.instance().SetDevicePir(entity.getSN(),object.toString());

                    // The emitted value is the parsed result code, not the raw reply; a
                    // JSONException while building the body skips emission entirely.
                    int result= JsonUtil.parseJSONToResult(res);
                    subscriber.onNext(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        return observable;
    }
}

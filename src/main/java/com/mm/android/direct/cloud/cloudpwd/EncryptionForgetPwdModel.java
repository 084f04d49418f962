/*
 * Builds the deferred work for the email verification-code requests: each method returns an
 * Observable.OnSubscribe that does nothing until it is subscribed. Both requests send a JSON body
 * with Email and Type 2 through Easy4IpComponentApi. The send request adds Lang and emits the raw
 * reply string; the check request adds Code and emits the parsed result code, or -1 when the reply
 * cannot be parsed.
 */
package com.mm.android.direct.cloud.cloudpwd;

import android.content.Context;
import android.content.res.Configuration;

import com.cloud.nosaas.base.BaseResponse;
import com.cloud.utils.JsonUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class EncryptionForgetPwdModel {
    public Observable.OnSubscribe requestSendVerifyCode(Context mContext, final String email){

        // The language is read when the request is built, on the caller's thread, so the work
        // itself never uses the Context. Example: a French locale gives "fr".
        Configuration userConfig = mContext.getResources().getConfiguration();
        Locale loc = userConfig.locale;
        final String languageCode = loc.getLanguage();
        Observable.OnSubscribe<String> requestSendVerifyCode = new Observable.OnSubscribe<String>() {

            @Override
            public void call(Subscriber<? super String> subscriber) {
                JSONObject requestStr = new JSONObject();

                // A JSONException is only logged, and the request is still sent with whatever
                // fields were added.
                try {
                    requestStr.put("Email",email);
                    requestStr.put("Type", 2);
                    requestStr.put("Lang",languageCode);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String s = Easy4IpComponentApi.instance().UserEmailCheck(requestStr.toString());
                subscriber.onNext(s);
            }
        };

        return requestSendVerifyCode;
    }

    public Observable.OnSubscribe requestCheckVerifyCode(final String email, final String code){

        Observable.OnSubscribe<Integer> requestCheckVerifyCode = new Observable.OnSubscribe<Integer>() {

            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                JSONObject requestStr = new JSONObject();

                try {
                    requestStr.put("Email",email);
                    requestStr.put("Type", 2);
                    requestStr.put("Code",code);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String s = Easy4IpComponentApi.instance().EmailCodeCheck(requestStr.toString());
                BaseResponse baseResponse = JsonUtil.getResponseFromJson(s, BaseResponse.class);
                // -1 marks an unparseable reply, which checkVerifyCodeSubscriber answers with the
                // connection-failed toast.
                if(baseResponse == null){
                    subscriber.onNext(-1);
                }else{
                    subscriber.onNext(baseResponse.getResult());
                }
            }
        };
        return requestCheckVerifyCode;
    }
}

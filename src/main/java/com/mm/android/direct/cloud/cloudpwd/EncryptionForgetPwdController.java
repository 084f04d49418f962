/*
 * Runs the verification-code requests for the forgot-password screen and reports the results to an
 * EncryptionForgetPwdInterface. There are two routes. getValidCodeAsync and checkValidCodeAsync
 * call the SaaS provider with 10000 as the second argument and post what=1 to the caller's
 * Handler. onSendVerifyCode and onCheckVerifyCode run EncryptionForgetPwdModel requests on
 * RxThread's pool and pass the results to sendVerifyCodeAction and checkVerifyCodeSubscriber,
 * which call the interface directly. mCodeErrorCount is shared by those two actions: a successful
 * send resets it, and each wrong-code reply raises it.
 */
package com.mm.android.direct.cloud.cloudpwd;

import android.content.Context;
import android.os.Handler;

import com.cloud.nosaas.base.BaseResponse;
import com.cloud.utils.JsonUtil;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.unifiedapimodule.ProviderManager;

import rx.functions.Action1;

public class EncryptionForgetPwdController {

    private EncryptionForgetPwdModel mEncryptionForgetPwdModel;
    private EncryptionForgetPwdInterface mEncryptionForgetPwdInterface;
    private RxThread mRxThread;
    private Context mContext;
    /**
     * Counts 40220 replies since the last successful send; at 5 or more, the limit message
     * replaces the wrong-code message.
     */
    private int mCodeErrorCount = 0;
    public EncryptionForgetPwdController(Context context, EncryptionForgetPwdInterface accountReSetPwdActivity){
        this.mContext = context;
        this.mRxThread = new RxThread();
        this.mEncryptionForgetPwdModel = new EncryptionForgetPwdModel();
        this.mEncryptionForgetPwdInterface = accountReSetPwdActivity;
    }

    public void uninit(){
        mRxThread.uninit();
    }
    public void onSendVerifyCode(String account){
        mRxThread.createThreadWithThreadPool(sendVerifyCodeAction,
                mEncryptionForgetPwdModel.requestSendVerifyCode(mContext,account));
    }
    public void onCheckVerifyCode(String account, String code){
        mRxThread.createThreadWithThreadPool(checkVerifyCodeSubscriber,
                mEncryptionForgetPwdModel.requestCheckVerifyCode(account, code));
    }
    public void getValidCodeAsync(final UniAccountUniversalInfo info, final Handler handler) {
        // Only the success message is posted here, with what=1 and the returned Boolean as obj; if
        // the provider throws BusinessException, doTask leaves before that post.
        BaseRxOnSubscribe<Boolean> baseRxOnSubscribe = new BaseRxOnSubscribe<Boolean>(handler) {
            @Override
            public void doTask() throws BusinessException {
                boolean expire = ProviderManager.getSassProvider().getValidCode(info, 10000);
                if (handler != null) {
                    handler.obtainMessage(1, expire).sendToTarget();
                }
            }
        };
        mRxThread.createThread(baseRxOnSubscribe);
    }
    public void checkValidCodeAsync(final UniAccountUniversalInfo info, final Handler handler) {
        BaseRxOnSubscribe<String> baseRxOnSubscribe = new BaseRxOnSubscribe<String>(handler) {
            @Override
            public void doTask() throws BusinessException {
                // The returned string goes into msg.obj, but the activity's handler uses only
                // msg.what on success.
                String expire = ProviderManager.getSassProvider().checkValideCode(info, 10000);
                if (handler != null) {
                    handler.obtainMessage(1, expire).sendToTarget();
                }
            }
        };
        mRxThread.createThread(baseRxOnSubscribe);
    }

    Action1<String> sendVerifyCodeAction = new Action1<String>() {
        @Override
        public void call(String s) {
            mEncryptionForgetPwdInterface.hideProgressDialog();
            // A reply that cannot be parsed into a BaseResponse shows the same send-failed toast
            // as a result other than 20000.
            BaseResponse baseResponse = JsonUtil.getResponseFromJson(s, BaseResponse.class);
            if(baseResponse == null){
                mEncryptionForgetPwdInterface.showToastInfo(com.mm.logic.R.string.mobile_common_bec_user_valid_send_failed, 0);
            }else{
                int resultCode = baseResponse.getResult();
                if (resultCode == 20000){
                    // The server's Time value is read only for the log line; the countdown started
                    // below is fixed at 60 seconds.
                    int countDown = JsonUtil.parseJSONToInt(s, "Time");
                    LogHelper.d("blue", "get count down : " + countDown, null);
                    mCodeErrorCount = 0;
                    mEncryptionForgetPwdInterface.showToastInfo(com.mm.logic.R.string.user_verify_valid_code_valid_code_sent, 20000);
                    mEncryptionForgetPwdInterface.startCountDown(60);
                }else{
                    mEncryptionForgetPwdInterface.showToastInfo(com.mm.logic.R.string.mobile_common_bec_user_valid_send_failed, 0);
                }
            }
        }
    };

    /**
     * Receives the code emitted by requestCheckVerifyCode, where -1 means the reply could not be
     * parsed and lands in the final branch. Example: after a send, the first four 40220 replies
     * show the wrong-code toast, and the fifth and later ones show the limit toast until a
     * successful send resets the count.
     */
    Action1<Integer> checkVerifyCodeSubscriber = new Action1<Integer>() {
        @Override
        public void call(Integer resultCode) {
            mEncryptionForgetPwdInterface.hideProgressDialog();
            if (resultCode == 20000){
                mEncryptionForgetPwdInterface.goPwdConfirm();
            }else if (resultCode == 40220) {//40220 验证码错误
                mCodeErrorCount++;

                if (mCodeErrorCount >= 5){
                    mEncryptionForgetPwdInterface.showToastInfo(com.mm.logic.R.string.mobile_common_bec_user_valid_is_limit, 0);
                }else{
                    mEncryptionForgetPwdInterface.showToastInfo(com.mm.logic.R.string.mobile_common_bec_user_valid_error, 0);
                }
            } else if (resultCode == 40219) { // 验证码已失效, 请您重新获取验证码
                mEncryptionForgetPwdInterface.showToastInfo(com.mm.logic.R.string.mobile_common_bec_user_valid_is_expired, 0);
            } else {
                mEncryptionForgetPwdInterface.showToastInfo(com.mm.android.direct.cspsslite.R.string.common_connect_failed, 0);
            }
        }
    };

}

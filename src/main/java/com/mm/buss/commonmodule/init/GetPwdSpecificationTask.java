/*
 * Reads user management capabilities from a device through its login handle. The listener receives
 * 20000 with the output, or the SDK error code.
 */
package com.mm.buss.commonmodule.init;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_USER_MNG_GETCAPS;
import com.company.NetSDK.NET_OUT_USER_MNG_GETCAPS;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.base.BaseTask;
import com.mm.db.Device;

public class GetPwdSpecificationTask extends BaseTask{

    private GetPwdSpecificationListener mListener;
    /**
     * Null until doTask succeeds, so after a failure the listener receives null alongside the
     * error code.
     */
    private NET_OUT_USER_MNG_GETCAPS mOutUserMng;

    public GetPwdSpecificationTask(Device device, GetPwdSpecificationListener listener){
        this.mLoginDevice = device;
        this.mListener = listener;
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        NET_IN_USER_MNG_GETCAPS inUserMng = new NET_IN_USER_MNG_GETCAPS();
        NET_OUT_USER_MNG_GETCAPS outUserMng = new NET_OUT_USER_MNG_GETCAPS();

        // 9: user management capability
        boolean bRet = INetSDK.GetDevCaps(loginHandle.handle, 9,inUserMng,outUserMng,5000);
        if(bRet){
            this.mOutUserMng = outUserMng;
            return 20000;
        }else{
            return INetSDK.GetLastError();
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        // The base class post-execute step runs first, then the listener is called.
        super.onPostExecute(result);
        if(mListener!=null){
            mListener.onGetPwdSpecificationResult(result,mOutUserMng);
        }
    }
}

/*
 * Fetches the password specification for a device addressed by its MAC in the background. The
 * listener receives 20000 with the filled output, or the SDK error code.
 */
package com.mm.buss.commonmodule.init;

import android.os.AsyncTask;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_PWD_SPECI;
import com.company.NetSDK.NET_OUT_PWD_SPECI;
import com.mm.android.dahua.utility.LogHelper;

import java.io.UnsupportedEncodingException;

public class GetPwdSpecificationMacTask  extends AsyncTask<String, String, Integer>{

    private GetPwdSpecificationMacListener mListener;
    private String mMacAdress;
    /**
     * Set only after a successful SDK call, so after a failure the listener receives null along
     * with the error code.
     */
    private NET_OUT_PWD_SPECI outPwdSpeci;


    public GetPwdSpecificationMacTask(String macAdress, GetPwdSpecificationMacListener listener){
        this.mMacAdress = macAdress;
        this.mListener = listener;
    }

    @Override
    protected Integer doInBackground(String... params) {
        LogHelper.i("info","GetPwdSpecificationMacTask work ="+mMacAdress,null);
        NET_IN_PWD_SPECI inPwdSpeci = new NET_IN_PWD_SPECI();
        try {
            // Only the MAC's UTF-8 bytes are written; a MAC longer than szMac makes arraycopy
            // throw.
            System.arraycopy(mMacAdress.getBytes("UTF-8"), 0,
                    inPwdSpeci.szMac, 0,  mMacAdress.getBytes("UTF-8").length);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // This local shadows the field and is copied to the field only when bRet is true.
        NET_OUT_PWD_SPECI outPwdSpeci = new NET_OUT_PWD_SPECI();

        boolean bRet = INetSDK.GetPwdSpecification(inPwdSpeci,outPwdSpeci,10000,null);
        LogHelper.i("info","bRet="+bRet,null);
        if(bRet){
            this.outPwdSpeci = outPwdSpeci;
            return 20000;
        }else{
            return INetSDK.GetLastError();
        }

    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        if(mListener!=null){
            mListener.onGetPwdSpecificationMacResult(result,outPwdSpeci);
        }
    }
}

/*
 * Asks the remote API on a background thread to reset a security code for the GUID picked from the
 * build flavor, then parses the JSON reply into 1 for success or -1 otherwise. onPostExecute
 * passes that value and any error code from the reply to the listener.
 */
package com.mm.buss.commonmodule.device;

import android.os.AsyncTask;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPwdTask extends AsyncTask<String, Integer, Integer> {

    private ResetPwdListener mListener;

    private String mCode;

    private String mGUID = "";

    private String mBaseGUID = "YOUR_BASE_GUID";

    private String mEasyViewerGUID = "YOUR_EASY_VIEWER_GUID";

    private String mFlavor;

    /**
     * Set only when the reply parses and Success is false; it stays null on success and when the
     * reply cannot be parsed.
     */
    private String mErrorCode;

    public ResetPwdTask(ResetPwdListener listener, String code, String flavor){
        mListener = listener;
        mCode = code;
        mFlavor = flavor;
    }


    @Override
    protected Integer doInBackground(String... params) {
        // Flavors other than these four leave mGUID as the empty string it started with.
        if("Plus".equals(mFlavor) || "Lite".equals(mFlavor)){
            mGUID = mBaseGUID;
        }else if("EasyViewerPlus".equals(mFlavor)||"EasyViewerLite".equals(mFlavor)){
            mGUID = mEasyViewerGUID;
        }
        String result = Easy4IpComponentApi.instance().ResetSecurityCode(mCode,"YOUR_RESET_KEY",1,mGUID,2);
        LogHelper.i("nxw_reset",result,null);
        return onParseResult(result);
    }

    @Override
    protected void onPostExecute(Integer integer) {
        if(mListener!=null){
            mListener.onResetPwdResult(integer,mErrorCode);
        }
    }
    /**
     * A missing Success or ErrorCode key throws JSONException, which is caught and leaves ret at
     * -1.
     */
    private int onParseResult(String result){
        int ret = -1;
        try {
            JSONObject jsonObject = new JSONObject(result);
            boolean success = jsonObject.getBoolean("Success");
            if(success){
                ret = 1;
            }else{
                mErrorCode = jsonObject.getString("ErrorCode");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public interface ResetPwdListener {
        void onResetPwdResult(int result,String errorCode);
    }
}

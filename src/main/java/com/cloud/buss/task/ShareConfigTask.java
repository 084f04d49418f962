/*
 * Shares a device with one account, or removes that share, in the background, and keeps the local
 * device record's shared flag in step with the result. The request body is built from a single
 * SharedAccountEntity that holds only the target account. The device record is looked up through
 * DeviceDao before the request is sent. A result of 20000 is treated as success and is the only
 * case that writes to the database. The raw result code is passed to the listener on the UI
 * thread.
 */
package com.cloud.buss.task;

import android.os.AsyncTask;

import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.db.entity.SharedAccountEntity;
import com.cloud.utils.JsonUtil;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享设备
 */
public class ShareConfigTask extends AsyncTask<Integer, Integer, Integer> {

    private boolean mIsShare;
    private String mDeviceSN;
    private String mToAccount;
    /**
     * Shared accounts known for the device before this task runs. It is read only when unsharing,
     * to tell whether the last share is being removed.
     */
    private List<SharedAccountEntity> mSharedAccountEntites;
    private OnShareConfigResultListener mListener;

    /**
     * 设备分享接口
     */
    public interface OnShareConfigResultListener {
        void onShareConfigResult(int result);
    }

    public ShareConfigTask(boolean isShare, String deviceSN, String toAccount,
                           OnShareConfigResultListener listener, List<SharedAccountEntity> sharedAccountEntities){
        this.mListener = listener;
        this.mIsShare = isShare;
        this.mDeviceSN = deviceSN;
        this.mToAccount = toAccount;
        this.mSharedAccountEntites = sharedAccountEntities;
    }

    @Override
    protected Integer doInBackground(Integer... params) {
        int result;
        List<SharedAccountEntity> sharedAccountEntityList = new ArrayList<>();
        SharedAccountEntity analyseEntity = new SharedAccountEntity();
        analyseEntity.setToAccount(this.mToAccount);
        sharedAccountEntityList.add(analyseEntity);
        String json = JsonUtil.devSharedToJSON(sharedAccountEntityList).toString();
        DeviceDao deviceDao = DeviceDao.getInstance(ProviderManager.getAppProvider().getAppContext(),
                ProviderManager.getAccountCustomProvider().getUsername(3));
        DeviceEntity deviceEntity = deviceDao.getDeviceBySN(mDeviceSN);
        if (mIsShare){
            result = JsonUtil.parseJSONToResult(Easy4IpComponentApi.instance().DeviceShare(mDeviceSN, json));
            if (20000 == result){
                SharedAccountEntity sharedInfoEntity = new SharedAccountEntity();
                sharedInfoEntity.setDeviceSN(mDeviceSN);
                sharedInfoEntity.setToAccount(mToAccount);
                //update device shared status
                if (0 == deviceEntity.getHasAccounts()){
                    // The flag is written only when it was 0, so sharing with a second account
                    // causes no extra database update.
                    deviceEntity.setHasAccounts(1);
                    deviceDao.updateDevice(deviceEntity);
                }
            }
        }else{
            result = JsonUtil.parseJSONToResult(Easy4IpComponentApi.instance().DeviceUnShare(mDeviceSN, json));
            if (20000 == result){
                //unshare the last account, update device share status
                if (1 == mSharedAccountEntites.size() && mSharedAccountEntites.get(0).getDeviceSN().equals(mDeviceSN)){
                    // If the known list held exactly one entry and it belongs to this device,
                    // removing it leaves no shares, so the flag drops to 0. With two entries the
                    // flag stays as it is.
                    deviceEntity.setHasAccounts(0);
                    deviceDao.updateDevice(deviceEntity);
                }
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (null != mListener){
            mListener.onShareConfigResult(result);
        }
    }
}

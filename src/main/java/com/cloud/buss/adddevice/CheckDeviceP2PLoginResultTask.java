/*
 * Test-logs a device in over P2P before it is added. It decrypts the stored password with the
 * token, gives the device a temporary id and asks LoginModule for a login handle. It records the
 * remaining login attempts and the channel count, then logs out again. The listener receives a
 * result code plus those two figures on the UI thread.
 */
package com.cloud.buss.adddevice;

import android.content.Context;
import android.os.AsyncTask;

import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.db.Device;
import com.mm.easy4IpApi.Easy4IpComponentApi;

public class CheckDeviceP2PLoginResultTask extends
        AsyncTask<String, Integer, Integer> {

    private OnCheckDeviceP2PLoginListener mListener;

    /**
     * Both defaults are overwritten from the login handle in doInBackground before onPostExecute
     * reads them.
     */
    private int mLeftLogTimes = -1;

    private int mChannelNum = 1;

    private DeviceEntity mDeviceEntity;

    private AddDeviceInfo mAddDeviceInfo;

    private String mToken;

    private String mUserName;

    private Context mContext;

    public interface OnCheckDeviceP2PLoginListener {
        void onCheckDeviceP2PLoginResult(int result, int leftLogTimes,
                int channelNum, AddDeviceInfo addDeviceInfo);
    }

    public CheckDeviceP2PLoginResultTask(DeviceEntity entity, String token,
            OnCheckDeviceP2PLoginListener listener, AddDeviceInfo deviceInfo,
            Context context, String userName) {
        mDeviceEntity = entity;
        mToken = token;
        mListener = listener;
        mAddDeviceInfo = deviceInfo;
        mContext = context;
        mUserName = userName;
    }

    @Override
    protected Integer doInBackground(String... params) {

        String decodeString = Easy4IpComponentApi.instance().AesDecrypt256(mToken,
                mDeviceEntity.getPassWord());

        DeviceDao deviceDao = DeviceDao.getInstance(mContext, mUserName);
        int id = deviceDao.getMaxId();
        LogHelper.d("blue", "maxId : " + id, null);
        
        Device device = mDeviceEntity.toDevice();
        // The temporary id is maxId + 1 + 2000000, so it sits above the stored maximum; for
        // example, maxId 5 gives 2000006. logOut below uses the same id.
        device.setId(id + 1  + 1000000 + 1000000);
        device.setPassWord(decodeString);


        LoginHandle handle = LoginModule.instance()
                .getLoginHandle(device);
        mLeftLogTimes = handle.leftLogTimes;
        mChannelNum = handle.channelNumber;
        LogHelper.d("blue","device id :" +device.getId(),null);
        LogHelper.d("blue","device sn :" +device.getIp(),null);

        LogHelper.d("blue", "mLeftLogTimes:" + mLeftLogTimes
                + " -mChannelNum:" + mChannelNum, null);

        // Logs the temporary id out right away, so the check leaves no session open under it.
        LoginModule.instance().logOut(device.getId());

        // A zero handle means the login failed, and its errorCode is returned. Any nonzero handle
        // is reported as 20000; for example, handle 12345 yields 20000.
        return handle.handle == 0 ? handle.errorCode : 20000;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        if (mListener != null) {
            mListener.onCheckDeviceP2PLoginResult(integer, mLeftLogTimes,
                    mChannelNum, mAddDeviceInfo);
        }
    }
}

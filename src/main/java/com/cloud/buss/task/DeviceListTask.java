/*
 * Fetches the account's device list from the cloud, stores it in the local device and channel
 * tables, then starts follow-up work. doInBackground posts a query-started event, parses the
 * GetDeviceList(0, 200) reply into device and channel lists, writes them and removes the rows
 * listed by getEasy4ip. onPostExecute posts the finished event and calls the callback. On 20000 it
 * also registers P2P devices, optionally syncs local devices and loads alarm configs.
 */
package com.cloud.buss.task;

import android.content.Context;
import android.os.AsyncTask;

import com.cloud.buss.commonmodule.LoginSAASModule;
import com.cloud.db.dao.ChannelDao;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.nosaas.oem.OEMMoudle;
import com.cloud.utils.JsonUtil;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.eventbus.event.QueryDeviceListEvent;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

public class DeviceListTask extends AsyncTask<String, String, Integer>
{
    private DeviceListCallBack mCallBack;
    private Context mContext;
    private String mUserName;
    private String mToken;

    public interface DeviceListCallBack
    {
        void deviceListResult(int result);
    }

    public DeviceListTask(Context context, String userName, String token, DeviceListCallBack callBack)
    {
        mContext = context;
        mCallBack = callBack;
        mUserName = userName;
        mToken = token;
    }

    @Override
    protected Integer doInBackground(String... params) {
        EventBus.getDefault().post(new QueryDeviceListEvent("CODE_QUERY_DEVICE_ING"));
        String result = Easy4IpComponentApi.instance().GetDeviceList(0, 200);
        LogHelper.i("info", "result="+result, null);
        LinkedList<DeviceEntity> list = new LinkedList<DeviceEntity>();
        LinkedList<ChannelEntity> cList = new LinkedList<ChannelEntity>();
        try {
            // A parse result other than 20000 is returned before any table is touched.
            int code = JsonUtil.parseJSONToDevice(result, list, cList, mUserName, mToken);
            if(code != 20000){
                return code;
            }
            DeviceDao deviceDao = DeviceDao.getInstance(mContext, mUserName);
            ChannelDao channelDao = ChannelDao.getInstance(mContext, mUserName);
            deviceDao.updateAll(list);
            channelDao.updateAll(cList);

            //remove the easy4ip devices
            List<String> easy4ip = deviceDao.getEasy4ip();
            for (String sn : easy4ip)
            {
                channelDao.deleteBySn(sn);
            }
            deviceDao.deleteEasy4ip();
        } catch (Exception e)
        {
            // Any exception, from parsing or from the DAOs, becomes -1; the tables may already be
            // partly updated by then.
            e.printStackTrace();
            return -1;
        }
        return 20000;
    }

    @Override
    protected void onPostExecute(Integer integer)
    {
        super.onPostExecute(integer);
        EventBus.getDefault().post(new QueryDeviceListEvent("CODE_QUERY_DEVICE_OVER"));
        if (mCallBack != null)
        {
            mCallBack.deviceListResult(integer);
        }

        // Follow-up work runs only on 20000 and reads the devices back from the table rather than
        // using the parsed list.
        if (integer == 20000)
        {
            DeviceDao deviceDao = DeviceDao.getInstance(mContext, mUserName);
            List<DeviceEntity> deviceEntityList = deviceDao.getALLDeviceList();
            LoginSAASModule.instance().addP2PDevices(LoginSAASModule.instance().getDeviceLoginParams(deviceEntityList,mToken));
            if (OEMMoudle.instance().isNeedSynchronize())
            {
                LocalDeviceListTask localDeviceListTask = new LocalDeviceListTask();
                localDeviceListTask.execute();
            }
            GetAlarmConfigsTask task = new GetAlarmConfigsTask(mContext,mUserName);
            // The alarm-config task runs on a new cached thread pool instead of the serial
            // executor that execute() uses, so it doesn't wait behind other AsyncTasks queued
            // there.
            ExecutorService exec = Executors.newCachedThreadPool();
            task.executeOnExecutor(exec);
        }
    }
}

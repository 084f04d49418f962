/*
 * Drives the add-device flow for a serial number and reports each outcome to the detail view.
 * checkDevice starts a cloud check task and, alongside it, a worker thread that records whether
 * the device is online at a fixed cloud host. The task's result then runs a chain of support,
 * registration, binding and online checks, a P2P login check, and finally binding. Each stage only
 * starts from the callback of the one before, and the controller keeps the device being added in
 * one shared field. createSAASDevice must be called before the P2P login stage, because that stage
 * and binding read the device it builds.
 */
package com.mm.android.direct.commonmodule.devicesoftap.controller;

import android.content.Context;

import com.cloud.buss.adddevice.AddDeviceInfo;
import com.cloud.buss.adddevice.CheckDeviceIsOnlineTask;
import com.cloud.buss.adddevice.CheckDeviceP2PLoginResultTask;
import com.cloud.buss.adddevice.CheckDeviceTask;
import com.cloud.buss.adddevice.SetDeviceTimeZoneTask;
import com.cloud.buss.commonmodule.DeviceLoginParams;
import com.cloud.buss.commonmodule.ExtP2PInfo;
import com.cloud.buss.commonmodule.LoginSAASModule;
import com.cloud.buss.task.BindDeviceTask;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.nosaas.oem.OEMMoudle;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.cctv.devicemanager.minterface.IDeviceDetailView;
import com.mm.android.playmodule.R;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.logic.utility.StringUtility;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens for the result of each async task in the chain. Each task gets this controller and calls
 * back into it.
 */
public class DeviceDetailController implements CheckDeviceTask.OnCheckDeviceResultListener,
        BindDeviceTask.OnBindDeviceResultListener,
        SetDeviceTimeZoneTask.OnSetDeviceTimeZoneListener,
        CheckDeviceIsOnlineTask.OnCheckDeviceIsOnlineListener,
        CheckDeviceP2PLoginResultTask.OnCheckDeviceP2PLoginListener {
    private IDeviceDetailView mDeviceDetailView;
    /**
     * Written by the IsDahuaDevice worker thread and read in onCheckDeviceResult. When it is true,
     * every other check is skipped.
     */
    private boolean mIsDahuaDevice;
    /**
     * Set only by createSAASDevice. The P2P login stage, binding and navigation read this one
     * instance.
     */
    private DeviceEntity mDeviceEntity;
    private Context mContext;

    public DeviceDetailController(IDeviceDetailView deviceDetailView, Context context) {
        mDeviceDetailView = deviceDetailView;
        mContext = context;
    }

    /**
     * Builds the device record and stores it for later stages. The password is encrypted with the
     * account's login password as the key. Preview and playback types are offset from the inputs,
     * so video 0 gives preview type 2 and audio 0 gives playback type 1. The port is always
     * "37777".
     */
    public DeviceEntity createSAASDevice(String sn, String userName, String password, String devName, int videoEncription, int audioEncription) {
        this.mDeviceEntity = new DeviceEntity();
        mDeviceEntity.setBelongModule(0);
        String loginPwd = ProviderManager.getAccountProvider().getLoginPassword();
        String dv_pwd = Easy4IpComponentApi.instance().AesEncrypt256(loginPwd, password);//must encrypt device password by 256 aes
        mDeviceEntity.setSN(sn);
        mDeviceEntity.setDeviceName(devName);
        mDeviceEntity.setUserName(userName);
        mDeviceEntity.setPassWord(dv_pwd);
        mDeviceEntity.setPreviewType(videoEncription+2);
        mDeviceEntity.setPlaybackType(audioEncription+1);
        mDeviceEntity.setPort("37777");
        mDeviceEntity.setAlarmSunscription("0");

        return this.mDeviceEntity;
    }

    public void checkDevice(String sn) {
        LogHelper.i("blue", "door checkDevice start", null);
        // The task and the worker thread below start together. The task's onCheckCloudOver is
        // called once the worker has stored the online flag.
        final CheckDeviceTask task = new CheckDeviceTask(this);
        task.execute("", "", sn);//用户名，密码，设备SN

        // This local is the Runnable, not the boolean field of the same name.
        IsDahuaDevice mIsDahuaDevice = new IsDahuaDevice(sn, task);
        new Thread(mIsDahuaDevice).start();
    }

    public class IsDahuaDevice implements Runnable {

        private String mSN;
        private CheckDeviceTask mCheckDeviceTask;

        public IsDahuaDevice(String sn, CheckDeviceTask task) {
            mSN = sn;
            mCheckDeviceTask = task;
        }

        @Override
        public void run() {
            LogHelper.i("blue", "isDahuaDeviceOnline start", null);
            // Blocking network lookup, which is why it runs on its own thread and not on the
            // caller's.
            mIsDahuaDevice = LoginSAASModule.instance().isDeviceOnline(mSN, "www.dahuap2pcloud.com");
            LogHelper.i("blue", "isDahuaDeviceOnline overresult: " + mIsDahuaDevice, null);

            mCheckDeviceTask.onCheckCloudOver();
        }
    }

    /**
     * Passes only when the exact string "true" is reported. Any other value, including null, sends
     * NOTREGISTER to the view.
     */
    private boolean checkRegister(AddDeviceInfo deviceinfo) {
        if ("true".equals(deviceinfo.getDevExist())) {
            LogHelper.i("blue", "checkRegister pass", null);
            return true;
        } else {
            mDeviceDetailView.CheckDeviceResult(IDeviceDetailView.NOTREGISTER, deviceinfo);
            LogHelper.i("blue", "checkRegister failed", null);
        }
        return false;
    }

    /**
     * Passes only when the platform is 2, the class contains "DB", and the OEM setup needs a cloud
     * account. Platform 2 with "DB" but no cloud account gives UNSUPPORTUSORCA. Every other case
     * redirects the view to the other connect flow.
     */
    private boolean checkSupportDevice(AddDeviceInfo deviceinfo) {
        if (deviceinfo.getPlatForm() == 1) {
            LogHelper.d("blue", "device platform = 1", null);
            mDeviceDetailView.GoDahuaDeviceConnnect();
            return false;
        } else {
            if (deviceinfo.getPlatForm() == 2) {
                if (deviceinfo.getmClass().contains("DB")) {
                    if (!OEMMoudle.instance().isNeedCloudAccount()) {
                        mDeviceDetailView.CheckDeviceResult(IDeviceDetailView.UNSUPPORTUSORCA, deviceinfo);
                        return false;
                    }
                    return true;
                } else {
                    LogHelper.d("blue", "mClass not contain, current ="
                            + deviceinfo.getmClass(), null);
                    mDeviceDetailView.GoDahuaDeviceConnnect();
                    return false;
                }
            } else {
                mDeviceDetailView.GoDahuaDeviceConnnect();
                return false;
            }
        }
    }

    /**
     * A null or empty user list passes. Otherwise only the first user is compared with the current
     * display name.
     */
    private boolean checkBind(AddDeviceInfo deviceinfo) {
        List<String> users = deviceinfo.getUsers();

        if (users == null || users.size() == 0) {
            LogHelper.i("blue", "checkBind pass", null);
            return true;
        } else {
            String boundUser = users.get(0);
            String curUserName = ProviderManager.getAccountProvider().getShowUsername();

            if (boundUser.equals(curUserName)) {
                mDeviceDetailView.CheckDeviceResult(IDeviceDetailView.BOUNDBYSELF, deviceinfo);
            } else {
                String addDeviceBoundByOthers = mContext.getResources().getString(R.string.cloud_add_device_bind_by_others);
                // Masking the name or formatting the string can throw. In that case the view gets
                // the generic bind-repeat message instead.
                try {
                    String show = String.format(addDeviceBoundByOthers, StringUtility.encryptUserName(boundUser));
                    mDeviceDetailView.CheckDeviceResult(IDeviceDetailView.BOUNDBYOTHER, show);
                } catch (Exception e) {
                    String addDeviceBoundRepeat = mContext.getResources().getString(R.string.cloud_add_device_bind_repeat);
                    mDeviceDetailView.CheckDeviceResult(IDeviceDetailView.BOUNDBYUNKNOWN, addDeviceBoundRepeat);
                }
            }
            LogHelper.i("blue", "checkBind failed", null);
        }
        return false;
    }

    private void checkIsOnline(AddDeviceInfo deviceinfo) {
        CheckDeviceIsOnlineTask task = new CheckDeviceIsOnlineTask(deviceinfo, this);
        task.execute();
    }

    private void checkP2PLoginResult(AddDeviceInfo deviceinfo) {
        List<DeviceLoginParams> mAddP2PDevices = new ArrayList();
        // Uses the encrypted password stored by createSAASDevice, with port 37777.
        DeviceLoginParams mDevInfo = new DeviceLoginParams(mDeviceEntity.getSN(), 0, 37777, mDeviceEntity.getUserName(), mDeviceEntity.getPassWord());
        ExtP2PInfo info = new ExtP2PInfo();
        // A positive RTSP port is used as is. Zero or a negative value falls back to 554.
        info.setDstPort(mDeviceEntity.getRtspPort() > 0 ? mDeviceEntity.getRtspPort() : 554);
        List<ExtP2PInfo> ex = new ArrayList();
        ex.add(info);
        mDevInfo.setExtP2PInfo(ex);
        mAddP2PDevices.add(mDevInfo);
        // The device is registered with the P2P module and its port is fetched before the
        // login-check task starts.
        LoginSAASModule.instance().addP2PDevices(mAddP2PDevices);
        LoginSAASModule.instance().fetchDevicePort(mAddP2PDevices);

        CheckDeviceP2PLoginResultTask checkDeviceP2PLoginResultTask = new CheckDeviceP2PLoginResultTask(mDeviceEntity, ProviderManager.getAccountProvider().getLoginPassword(), this, deviceinfo,
                mContext, ProviderManager.getAccountCustomProvider().getUsername(3));
        checkDeviceP2PLoginResultTask.execute();
    }

    @Override
    public void onCheckDeviceResult(int result, AddDeviceInfo deviceinfo) {
        // A device found online at the cloud host bypasses the result code entirely.
        if (mIsDahuaDevice){
            mDeviceDetailView.GoDahuaDeviceConnnect();
            return;
        }

        // 20000 means the request succeeded. The checks short-circuit, and each failing check has
        // already told the view why.
        if (result == 20000) {
            if (checkSupportDevice(deviceinfo)) {
                if (checkRegister(deviceinfo)) {//设备序列号注册验证
                    if (checkBind(deviceinfo)) {//用户绑定验证
                        checkIsOnline(deviceinfo);//设备是否在线验证
                    }
                }
            }
        } else {
            mDeviceDetailView.CheckDeviceResult(IDeviceDetailView.CONNECTERROR, result);
        }
    }

    @Override
    public void onCheckDeviceIsOnlineResult(int result, AddDeviceInfo deviceinfo) {
        // A non-zero result still continues to the login check when the platform is 0. On other
        // platforms it reports DEVICEOFFLINE.
        if (result != 0) {
            if (deviceinfo.getPlatForm() == 0) {
                LogHelper.i("blue", "PlatForm 0, continue add", null);
                checkP2PLoginResult(deviceinfo);
            } else {
                mDeviceDetailView.CheckDeviceResult(IDeviceDetailView.DEVICEOFFLINE, result);
                LogHelper.i("blue", "checkIsOnline failed", null);
            }
        } else {
            LogHelper.i("blue", "checkIsOnline pass", null);
            checkP2PLoginResult(deviceinfo);
        }
    }

    @Override
    public void onCheckDeviceP2PLoginResult(int result, int total, int total1, AddDeviceInfo deviceinfo) {
        if (result == 20000) {
            LogHelper.i("blue", "checkP2PLoginResult pass", null);
            // Binding starts only when devCodeMatch is "no" in any case. Any other value asks the
            // view for the device code.
            if ("no".equals(deviceinfo.getDevCodeMatch().toLowerCase())) {
                // total1 is stored as the channel count in both branches. The code-entry path then
                // binds later with the count already set.
                mDeviceEntity.setChannelCount(total1);
                // An empty code is passed because no device code is needed on this path.
                BindDeviceTask task = new BindDeviceTask(new double[2], this, "", mDeviceEntity, ProviderManager.getAccountProvider().getLoginPassword()
                        , ProviderManager.getAccountCustomProvider().getUsername(3), mContext);
                task.execute();
            } else {
                // a device with a code: the view asks for it and binds with it (bindDevice)
                mDeviceEntity.setChannelCount(total1);
                mDeviceDetailView.CheckDeviceResult(IDeviceDetailView.NEEDDEVICECODE, deviceinfo);
            }
        } else {
            LogHelper.i("blue", "checkP2PLoginResult failed", null);
            // On failure the view receives the result code and total, and total1 is ignored.
            mDeviceDetailView.CheckDeviceLoginResult(result, total);
        }
    }

    /** Binds the checked device with the code the user typed. */
    public void bindDevice(String code) {
        // Needs a prior NEEDDEVICECODE result, so that the entity and its channel count are
        // already filled in.
        new BindDeviceTask(new double[2], this, code, mDeviceEntity, ProviderManager.getAccountProvider().getLoginPassword(), ProviderManager.getAccountCustomProvider().getUsername(3), mContext).execute();
    }

    @Override
    public void onBindDeviceResult(int returnCode) {
        // Any other code produces no view call.
        if (returnCode == 20000) {//20000 代表请求正常
            LogHelper.i("blue", "checkBindResult pass", null);
            // For platform 1 or higher, the time-zone callback is called directly with -1.
            // Navigation is therefore the same as on the other branches.
            if (mDeviceEntity.getDevPlatform() >= 1)
                onSetDeviceTimeZoneResult(-1);
            else if (mDeviceEntity.getDeviceType() == 6) {
                mDeviceDetailView.GoDeviceList();
            } else {
                mDeviceDetailView.GoPreview(mDeviceEntity.getSN());
            }
        }
    }

    @Override
    public void onSetDeviceTimeZoneResult(int result) {
        // The result value is not read. Device type 6 goes to the device list, and any other type
        // opens preview for the serial number.
        if (mDeviceEntity.getDeviceType() == 6) {
            mDeviceDetailView.GoDeviceList();
        } else {
            mDeviceDetailView.GoPreview(mDeviceEntity.getSN());
        }
    }
}

/*
 * Runs the step-by-step flow for adding a cloud device and reports each outcome to an
 * IDeviceDetailView. createSAASDevice builds the DeviceEntity that the later login and bind steps
 * read, so it has to run before the chain reaches P2P login. checkDevice starts a CheckDeviceTask
 * and, in parallel, a thread that sets mIsDahuaDevice. onCheckDeviceResult then runs the register,
 * platform and bind checks in order, then the online check, the P2P login and the binding, and
 * finally opens the preview. Each step is started from the previous task's listener callback, and
 * a failing step ends the chain by sending a result code to the view.
 */
package com.mm.android.direct.cctv.devicemanager.controller;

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
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.cctv.devicemanager.minterface.IDeviceDetailView;
import com.mm.android.playmodule.R;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.logic.utility.StringUtility;

import java.util.ArrayList;
import java.util.List;

public class DeviceDetailController implements CheckDeviceTask.OnCheckDeviceResultListener, BindDeviceTask.OnBindDeviceResultListener, SetDeviceTimeZoneTask.OnSetDeviceTimeZoneListener, CheckDeviceIsOnlineTask.OnCheckDeviceIsOnlineListener, CheckDeviceP2PLoginResultTask.OnCheckDeviceP2PLoginListener {

    private DeviceEntity mDeviceEntity;
    private Context mContext;
    private IDeviceDetailView mDeviceDetailView;
    /**
     * Set on a background thread by IsDahuaDevice and read in onCheckDeviceResult, where true
     * routes to GoDahuaDeviceConnnect instead of the normal checks.
     */
    private boolean mIsDahuaDevice;

    public DeviceDetailController(IDeviceDetailView deviceDetailView, Context context) {
        mDeviceDetailView = deviceDetailView;
        mContext = context;
    }

    /**
     * 创建设备
     */
    public DeviceEntity createSAASDevice(String SN, String UserName, String Password, String deviceName, int previewType, int playBackType) {
        // Replaces any earlier entity; checkP2PLoginResult, the bind task and the preview step all
        // read this field.
        mDeviceEntity = new DeviceEntity();
        mDeviceEntity.setBelongModule(0);
        // The password is stored in encrypted form, produced from the account's login password and
        // the typed device password.
        String encryptPwd = Easy4IpComponentApi.instance().AesEncrypt256(ProviderManager.getAccountProvider().getLoginPassword(), Password);
        mDeviceEntity.setSN(SN);
        mDeviceEntity.setDeviceName(deviceName);
        mDeviceEntity.setUserName(UserName);
        mDeviceEntity.setPassWord(encryptPwd);
        // UI indexes are shifted before storing: preview index 0 becomes type 2, and playback
        // index 0 becomes type 1.
        mDeviceEntity.setPreviewType(previewType + 0x02);
        mDeviceEntity.setPlaybackType(playBackType + 0x01);
        // Same fixed port 37777 that checkP2PLoginResult puts into DeviceLoginParams.
        mDeviceEntity.setPort("37777");
        mDeviceEntity.setAlarmSunscription("0");
        return mDeviceEntity;
    }

    public void checkDevice(String SN) {
        CheckDeviceTask checkDeviceTask = new CheckDeviceTask(this);
        checkDeviceTask.execute("", "", SN);
        // The relay online check runs on its own thread while the task runs; when the check
        // finishes, it calls onCheckCloudOver on this same task.
        IsDahuaDevice isDahuaDevice = new IsDahuaDevice(SN, checkDeviceTask);
        Thread thread = new Thread(isDahuaDevice);
        thread.start();

    }

    private boolean checkRegister(AddDeviceInfo addDeviceInfo) {
        boolean result = true;
        // Passes only when getDevExist is exactly the string "true"; any other value, null
        // included, reports NOTREGISTER and stops the chain.
        if (!("true".equals(addDeviceInfo.getDevExist()))) {
            result = false;
            mDeviceDetailView.CheckDeviceResult(IDeviceDetailView.NOTREGISTER, addDeviceInfo);
            LogHelper.i("blue", "checkRegister failed", null);
        } else {
            LogHelper.i("blue", "checkRegister pass", null);
        }
        return result;
    }

    private boolean checkSupportDevice(AddDeviceInfo addDeviceInfo) {
        boolean result = false;
        // Platform 1 always fails and goes to GoDahuaDeviceConnnect. Platform 2 passes only if the
        // class contains IPC, NVR or SD (for example "IPC-HDW" passes and "DVR" does not);
        // otherwise it also goes to GoDahuaDeviceConnnect. Every other platform passes.
        if (addDeviceInfo.getPlatForm() == 1) {
            LogHelper.d("blue", "device platform = 1", null);
            mDeviceDetailView.GoDahuaDeviceConnnect();
        } else if (addDeviceInfo.getPlatForm() == 2) {
            if (addDeviceInfo.getmClass().contains("IPC") || addDeviceInfo.getmClass().contains("NVR") || addDeviceInfo.getmClass().contains("SD")) {
                result = true;
            } else {

                LogHelper.d("blue", "mClass not contain, current =" + addDeviceInfo.getmClass(), null);
                mDeviceDetailView.GoDahuaDeviceConnnect();
            }
        } else {
            result = true;
        }
        return result;
    }

    private boolean checkBind(AddDeviceInfo addDeviceInfo) {
        boolean result = true;
        List<String> setups = addDeviceInfo.getUsers();
        // A non-empty user list means the device is already bound, so the check returns false
        // whatever the branch. With synchronisation on, the view is asked to sync locally.
        // Otherwise the first user is compared with the shown username to report BOUNDBYSELF or
        // BOUNDBYOTHER.
        if (setups != null && setups.size() != 0) {
            if (mDeviceDetailView.getSynchronizedState()) {
                LogHelper.d("blue", "checkBind by other, synchronize true", null);
                mDeviceDetailView.goSynchronizeLocal(setups, addDeviceInfo.getDeviceSN());
            } else {
                String bindAccont = setups.get(0);
                String curAccount = ProviderManager.getAccountProvider().getShowUsername();
                if (bindAccont.equals(curAccount)) {
                    mDeviceDetailView.CheckDeviceResult(IDeviceDetailView.BOUNDBYSELF, addDeviceInfo);
                } else {
                    String bindByOtherTip = mContext.getResources().getString(R.string.cloud_add_device_bind_by_others);
                    String tip;
                    try {
                        // The other account's name is masked by encryptUserName before it goes
                        // into the tip. If formatting throws, a generic repeat-bind tip is sent as
                        // BOUNDBYUNKNOWN instead.
                        tip = String.format(bindByOtherTip, StringUtility.encryptUserName(bindAccont));
                        mDeviceDetailView.CheckDeviceResult(IDeviceDetailView.BOUNDBYOTHER, tip);
                    } catch (Exception e) {
                        tip = mContext.getResources().getString(R.string.cloud_add_device_bind_repeat);
                        mDeviceDetailView.CheckDeviceResult(IDeviceDetailView.BOUNDBYUNKNOWN, tip);
                    }
                }
            }
            result = false;
            LogHelper.i("blue", "checkBind failed", null);
        } else {
            LogHelper.i("blue", "checkBind pass", null);
        }
        return result;
    }

    private void checkIsOnline(AddDeviceInfo addDeviceInfo) {
        CheckDeviceIsOnlineTask checkDeviceIsOnlineTask = new CheckDeviceIsOnlineTask(addDeviceInfo, this);
        checkDeviceIsOnlineTask.execute();
    }

    private void checkP2PLoginResult(AddDeviceInfo addDeviceInfo) {
        List<DeviceLoginParams> loginList = new ArrayList();
        // Builds one login entry with the fixed port 37777 and one extra P2P entry whose
        // destination is the entity's RTSP port, or 554 when that port is 0 or negative.
        DeviceLoginParams devLoginPars = new DeviceLoginParams(mDeviceEntity.getSN(), 0x00, 37777, mDeviceEntity.getUserName(), mDeviceEntity.getPassWord());
        ExtP2PInfo extP2PInfo = new ExtP2PInfo();
        extP2PInfo.setDstPort(mDeviceEntity.getRtspPort() > 0 ? mDeviceEntity.getRtspPort() : 554);
        List<ExtP2PInfo> tempList = new ArrayList();
        tempList.add(extP2PInfo);
        devLoginPars.setExtP2PInfo(tempList);
        loginList.add(devLoginPars);

        // The order here is: register the device for P2P, request its port, then start the task
        // that reports through onCheckDeviceP2PLoginResult.
        LoginSAASModule.instance().addP2PDevices(loginList);

        LoginSAASModule.instance().fetchDevicePort(loginList);
        CheckDeviceP2PLoginResultTask checkDeviceP2PLoginResultTask = new CheckDeviceP2PLoginResultTask(mDeviceEntity, ProviderManager.getAccountProvider().getLoginPassword(),this, addDeviceInfo, mContext, ProviderManager.getAccountCustomProvider().getUsername(3));
        checkDeviceP2PLoginResultTask.execute();
    }

    @Override
    public void onCheckDeviceResult(int result, AddDeviceInfo addDeviceInfo) {
        // mIsDahuaDevice wins over the result code. Only for result 20000 do the register, support
        // and bind checks run, in that order; each failure skips the rest, and the online check
        // starts only when all three pass.
        if (mIsDahuaDevice) {
            mDeviceDetailView.GoDahuaDeviceConnnect();
        } else if (result == 20000) {
            if (checkRegister(addDeviceInfo)) {
                if (checkSupportDevice(addDeviceInfo)) {
                    if (checkBind(addDeviceInfo)) {
                        checkIsOnline(addDeviceInfo);
                    }
                }
            }
        } else {
            mDeviceDetailView.CheckDeviceResult(IDeviceDetailView.CONNECTERROR, result);
        }
    }

    @Override
    public void onCheckDeviceIsOnlineResult(int result, AddDeviceInfo addDeviceInfo) {
        // A nonzero result counts as offline, yet platform 0 devices still go on to P2P login;
        // other platforms report DEVICEOFFLINE with the code.
        if (result != 0) {
            if (addDeviceInfo.getPlatForm() == 0) {
                LogHelper.i("blue", "PlatForm 0, continue add", null);
                checkP2PLoginResult(addDeviceInfo);
            } else {
                mDeviceDetailView.CheckDeviceResult(IDeviceDetailView.DEVICEOFFLINE, result);
                LogHelper.i("blue", "checkIsOnline failed", null);
            }
        } else {
            LogHelper.i("blue", "checkIsOnline pass", null);
            checkP2PLoginResult(addDeviceInfo);
        }
    }

    @Override
    public void onCheckDeviceP2PLoginResult(int result, int curPort, int channel, AddDeviceInfo addDeviceInfo) {
        if (result == 20000) {
            LogHelper.i("blue", "checkP2PLoginResult pass", null);
            // A getDevCodeMatch of "no" (any case) starts binding at once with an empty code;
            // otherwise the view is asked for a device code. The channel count from the login is
            // stored in both branches because BindDeviceTask receives mDeviceEntity.
            if ("no".equals(addDeviceInfo.getDevCodeMatch().toLowerCase())) {
                mDeviceEntity.setChannelCount(channel);
                BindDeviceTask bindDeviceTask = new BindDeviceTask(new double[2], this, "", mDeviceEntity, ProviderManager.getAccountProvider().getLoginPassword(), ProviderManager.getAccountCustomProvider().getUsername(3),mContext);
                bindDeviceTask.execute();
            } else {
                // a device with a code: the view asks for it and binds with it (bindDevice)
                mDeviceEntity.setChannelCount(channel);
                mDeviceDetailView.CheckDeviceResult(IDeviceDetailView.NEEDDEVICECODE, addDeviceInfo);
            }
        } else {
            LogHelper.i("blue", "checkP2PLoginResult failed", null);
            // The view gets the failing code and the port that the login used.
            mDeviceDetailView.CheckDeviceLoginResult(result, curPort);
        }
    }

    /** Binds the checked device with the code the user typed. */
    public void bindDevice(String code) {
        // Uses mDeviceEntity as the login step left it, including the channel count set before
        // NEEDDEVICECODE was reported.
        new BindDeviceTask(new double[2], this, code, mDeviceEntity, ProviderManager.getAccountProvider().getLoginPassword(), ProviderManager.getAccountCustomProvider().getUsername(3), mContext).execute();
    }

    @Override
    public void onBindDeviceResult(int result) {
        if (result == 20000) {
            LogHelper.i("blue", "checkBindResult pass", null);
            // After a successful bind, platforms of 1 or more call onSetDeviceTimeZoneResult
            // directly with -1 and no time-zone task, so both branches end in GoPreview with the
            // serial.
            if (mDeviceEntity.getDevPlatform() >= 1) {
                onSetDeviceTimeZoneResult(-1);
            } else {
                mDeviceDetailView.GoPreview(mDeviceEntity.getSN());
            }
        } else {
            // Failure sends BINDDEVICEFAILED with a plain new Object as its payload.
            mDeviceDetailView.CheckDeviceResult(IDeviceDetailView.BINDDEVICEFAILED, new Object());
        }
    }

    @Override
    public void onSetDeviceTimeZoneResult(int result) {
        // The result code is ignored; the preview opens for any value.
        mDeviceDetailView.GoPreview(mDeviceEntity.getSN());
    }

    /**
     * Runnable started by checkDevice: it checks on a worker thread whether the serial is online
     * through the relay host, stores the answer in the outer mIsDahuaDevice, and then notifies the
     * CheckDeviceTask.
     */
    public class IsDahuaDevice implements Runnable {
        private String mSN;
        private CheckDeviceTask mCheckDeviceTask;

        public IsDahuaDevice(String SN, CheckDeviceTask checkDeviceTask) {
            mSN = SN;
            mCheckDeviceTask = checkDeviceTask;
        }

        @Override
        public void run() {
            LogHelper.i("blue", "isDahuaDeviceOnline start", null);
            mIsDahuaDevice = LoginSAASModule.instance().isDeviceOnline(mSN, "p2p-relay.example");
            LogHelper.i("blue", "isDahuaDeviceOnline overresult: " + mIsDahuaDevice, null);
            // Called after the field is written, so the task is notified only once the answer is
            // stored.
            mCheckDeviceTask.onCheckCloudOver();
        }
    }
}

/*
 * Drives a cloud account's add-device flow for one device, step by step, and reports each outcome
 * to an IDeviceDetailView. createSAASDevice must run first, because the later steps read and
 * update the DeviceEntity it stores. checkDevice starts a CheckDeviceTask and a background online
 * probe. The callbacks then chain in order: the device check, the online check, the P2P login
 * check, binding (right away or through bindDevice with a user-typed code), and finally
 * navigation. Every callback reads the shared mDeviceEntity and the mIsDahuaDevice flag rather
 * than passing state along.
 */
package com.mm.android.direct.door.devicemanager.controller;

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

public class DeviceDetailController implements CheckDeviceTask.OnCheckDeviceResultListener, BindDeviceTask.OnBindDeviceResultListener, SetDeviceTimeZoneTask.OnSetDeviceTimeZoneListener, CheckDeviceIsOnlineTask.OnCheckDeviceIsOnlineListener, CheckDeviceP2PLoginResultTask.OnCheckDeviceP2PLoginListener{

    /**
     * Receives every outcome of the flow, whether an error code, a message or a navigation
     * request.
     */
    private IDeviceDetailView mDeviceDetailView;
    /**
     * Null until createSAASDevice runs; the P2P login, bind and navigation steps all dereference
     * it.
     */
    private DeviceEntity mDeviceEntity;
    private Context mContext;
    /**
     * Written by the IsDahuaDevice thread and read in onCheckDeviceResult; when true, the cloud
     * result is ignored and the view is sent to GoDahuaDeviceConnnect.
     */
    private boolean mIsDahuaDevice;
    
    public DeviceDetailController(IDeviceDetailView deviceDetailView, Context context){
        this.mDeviceDetailView = deviceDetailView;
        this.mContext = context;
    }
    
    /**
     * Builds the entity and keeps it as mDeviceEntity for the rest of the flow. The mode arguments
     * are offset, so modePos 0 gives preview type 2 and isNat 1 gives playback type 2.
     */
    public DeviceEntity createSAASDevice(String deviceId,String userName,String devicePwd,String deviceNickName,int modePos,int isNat){
        mDeviceEntity = new DeviceEntity();
        mDeviceEntity.setBelongModule(0);
        // The stored password is the device password encrypted together with the account's login
        // password, not the plain text; the P2P login and bind steps read this encrypted value
        // back.
        String key = Easy4IpComponentApi.instance().AesEncrypt256(ProviderManager.getAccountProvider().getLoginPassword(), devicePwd);
        mDeviceEntity.setSN(deviceId);
        mDeviceEntity.setDeviceName(deviceNickName);
        mDeviceEntity.setUserName(userName);
        mDeviceEntity.setPassWord(key);
        mDeviceEntity.setPreviewType(modePos + 2);
        mDeviceEntity.setPlaybackType(isNat + 1);
        mDeviceEntity.setPort("37777");
        mDeviceEntity.setAlarmSunscription("0");
        return mDeviceEntity;
    }
    
    public void checkDevice(String sn){
        LogHelper.i("blue", "door checkDevice start", null);
        CheckDeviceTask checkDeviceTask = new CheckDeviceTask(this);
        // Only the third argument, the serial number, is filled; the first two are passed as empty
        // strings.
        checkDeviceTask.execute("","",sn);
        // The online check runs alongside the cloud check and notifies the task when it is done
        IsDahuaDevice isDahuaDevice = new IsDahuaDevice(sn,checkDeviceTask);
        new Thread(isDahuaDevice).start();
        
    }
    
    /**
     * Runs off the main thread because isDeviceOnline is a blocking call made on the serial
     * number.
     */
    public class IsDahuaDevice implements Runnable{
        private String mSN;
        private CheckDeviceTask mCheckDeviceTask;
        
        public IsDahuaDevice(String sn,CheckDeviceTask checkDeviceTask){
            this.mSN = sn;
            this.mCheckDeviceTask = checkDeviceTask;
        }

        @Override
        public void run() {
            LogHelper.i("blue", "isDahuaDeviceOnline start", null);
            mIsDahuaDevice = LoginSAASModule.instance().isDeviceOnline(mSN, "www.device-relay.example");
            LogHelper.i("blue", "isDahuaDeviceOnline overresult: "+mIsDahuaDevice, null);
            // The flag is assigned before onCheckCloudOver is called, so the task is told only
            // after mIsDahuaDevice holds the probe result.
            mCheckDeviceTask.onCheckCloudOver();
        }
        
    }
    
    /**
     * Passes only when getDevExist is exactly the string "true"; a null, "TRUE" or any other value
     * reports NOTREGISTER.
     */
    private boolean checkRegister(AddDeviceInfo addDeviceInfo){
        if("true".equals(addDeviceInfo.getDevExist())){
            LogHelper.i("blue", "checkRegister pass", null);
            return true;
        }
        mDeviceDetailView.CheckDeviceResult(IDeviceDetailView.NOTREGISTER, addDeviceInfo);
        LogHelper.i("blue", "checkRegister failed", null);
        return false;
    }
    
    /**
     * Returns true in just one case: platform 2, a class containing "DB", and an OEM setup that
     * needs a cloud account. Every other path has already told the view where to go, and it
     * returns false.
     */
    private boolean checkSupportDevice(AddDeviceInfo addDeviceInfo){
        boolean isSupport = false;
        if(addDeviceInfo.getPlatForm() == 1){
            LogHelper.d("blue", "device platform = 1", null);
            mDeviceDetailView.GoDahuaDeviceConnnect();
        }else if(addDeviceInfo.getPlatForm() == 2){
            if(addDeviceInfo.getmClass().contains("DB")){
                if(OEMMoudle.instance().isNeedCloudAccount()){
                    isSupport = true;
                }else{
                    mDeviceDetailView.CheckDeviceResult(IDeviceDetailView.UNSUPPORTUSORCA, addDeviceInfo);
                }
            }else{
                LogHelper.d("blue", "mClass not contain, current ="+addDeviceInfo.getmClass(), null);
                mDeviceDetailView.GoDahuaDeviceConnnect();
            }
        }else{
            mDeviceDetailView.GoDahuaDeviceConnnect();
        }
        return isSupport;
    }
    
    /**
     * A null or empty user list means the device is not bound and passes. Otherwise only the first
     * user is compared with the shown username, and the method returns false either way.
     */
    private boolean checkBind(AddDeviceInfo addDeviceInfo){
        List<String> list = addDeviceInfo.getUsers();
        if(list != null && list.size() != 0){
            String user = list.get(0);
            String showUsername = ProviderManager.getAccountProvider().getShowUsername();
            if(user.equals(showUsername)){
                mDeviceDetailView.CheckDeviceResult(IDeviceDetailView.BOUNDBYSELF, addDeviceInfo);
            }else{
                String bindByOthers = mContext.getResources().getString(R.string.cloud_add_device_bind_by_others);
                // If encrypting the username or formatting the message throws, the generic
                // repeat-bind message is shown with BOUNDBYUNKNOWN instead.
                try {
                    String msg = String.format(bindByOthers, StringUtility.encryptUserName(user));
                    mDeviceDetailView.CheckDeviceResult(IDeviceDetailView.BOUNDBYOTHER, msg);
                } catch (Exception e) {
                    String msg = mContext.getResources().getString(R.string.cloud_add_device_bind_repeat);
                    mDeviceDetailView.CheckDeviceResult(IDeviceDetailView.BOUNDBYUNKNOWN, msg);
                }
            }
            LogHelper.i("blue", "checkBind failed", null);
            return false;
        }
        LogHelper.i("blue", "checkBind pass", null);
        return true;
    }
    
    private void checkIsOnline(AddDeviceInfo addDeviceInfo){
        CheckDeviceIsOnlineTask onlineTask = new CheckDeviceIsOnlineTask(addDeviceInfo,this);
        onlineTask.execute();
    }
    
    private void checkP2PLoginResult(AddDeviceInfo addDeviceInfo){
        List<DeviceLoginParams> deviceLoginParamsList = new ArrayList<DeviceLoginParams>();
        // Login uses the serial number, a fixed port matching the one set in createSAASDevice, and
        // the encrypted password stored on the entity.
        DeviceLoginParams params = new DeviceLoginParams(mDeviceEntity.getSN(),0, 37777, mDeviceEntity.getUserName(), mDeviceEntity.getPassWord());
        ExtP2PInfo _info = new ExtP2PInfo();
        // An unset or non-positive RTSP port falls back to 554; for example, an RTSP port of 0
        // gives a destination port of 554.
        _info.setDstPort(mDeviceEntity.getRtspPort() > 0 ? mDeviceEntity.getRtspPort():554);
        List<ExtP2PInfo> listExp2pInfo = new ArrayList<ExtP2PInfo>();
        listExp2pInfo.add(_info);
        params.setExtP2PInfo(listExp2pInfo);
        
        deviceLoginParamsList.add(params);
        // The device is added to the P2P module and its port fetched before the login-check task
        // starts.
        LoginSAASModule.instance().addP2PDevices(deviceLoginParamsList);
        LoginSAASModule.instance().fetchDevicePort(deviceLoginParamsList);
        CheckDeviceP2PLoginResultTask checkDeviceP2PLoginResultTask = new CheckDeviceP2PLoginResultTask(mDeviceEntity,ProviderManager.getAccountProvider().getLoginPassword(), this,addDeviceInfo,mContext, ProviderManager.getAccountCustomProvider().getUsername(3));
        checkDeviceP2PLoginResultTask.execute();
    }

    @Override
    public void onCheckDeviceResult(int status, AddDeviceInfo addDeviceInfo) {
        if(mIsDahuaDevice){
            mDeviceDetailView.GoDahuaDeviceConnnect();
        }else{
            if(status == 20000){
                // Short-circuit order matters: a failed support check stops the register and bind
                // checks, so the view gets only one result.
                boolean check_device_result = checkSupportDevice(addDeviceInfo) && checkRegister(addDeviceInfo) && checkBind(addDeviceInfo);
                if(check_device_result){
                    checkIsOnline(addDeviceInfo);
                }
            }else{
                mDeviceDetailView.CheckDeviceResult(IDeviceDetailView.CONNECTERROR, status);
            }
        }
    }

    @Override
    public void onCheckDeviceIsOnlineResult(int status, AddDeviceInfo addDeviceInfo) {

        // A non-zero status still continues when the platform is 0; only other platforms report
        // DEVICEOFFLINE.
        if(status != 0){
            if(addDeviceInfo.getPlatForm() == 0){
                LogHelper.i("blue", "PlatForm 0, continue add", null);
                checkP2PLoginResult(addDeviceInfo);
            }else{
                mDeviceDetailView.CheckDeviceResult(IDeviceDetailView.DEVICEOFFLINE, status);
                LogHelper.i("blue", "checkIsOnline failed", null);
            }
        }else{
            LogHelper.i("blue", "checkIsOnline pass", null);
            checkP2PLoginResult(addDeviceInfo);
        }
    }

    @Override
    public void onCheckDeviceP2PLoginResult(int status, int leftLogTimes, int channelNum,
            AddDeviceInfo addDeviceInfo) {
        if(status == 20000){
            LogHelper.i("blue", "checkP2PLoginResult pass", null);
            // The match flag is lowercased first, so "NO" or "No" also bind at once with an empty
            // code. A null flag is not guarded here.
            if("no".equals(addDeviceInfo.getDevCodeMatch().toLowerCase())){
                // The channel count is stored in both branches, so a later bindDevice call sends
                // an entity that already has it.
                mDeviceEntity.setChannelCount(channelNum);
                BindDeviceTask bindDeviceTask = new BindDeviceTask(new double[2], this, "", mDeviceEntity,ProviderManager.getAccountProvider().getLoginPassword(), ProviderManager.getAccountCustomProvider().getUsername(3), mContext);
                bindDeviceTask.execute();
                return;
            }else{
                // a device with a code: the view asks for it and binds with it (bindDevice)
                mDeviceEntity.setChannelCount(channelNum);
                mDeviceDetailView.CheckDeviceResult(IDeviceDetailView.NEEDDEVICECODE, addDeviceInfo);
            }
        }else{
            LogHelper.i("blue", "checkP2PLoginResult failed", null);
            // Passes the status and the remaining login attempts to the view, which shows the
            // login failure.
            mDeviceDetailView.CheckDeviceLoginResult(status, leftLogTimes);
        }
    }

    /** Binds the checked device with the code the user typed. */
    public void bindDevice(String code) {
        // Repeats the automatic bind in onCheckDeviceP2PLoginResult, but with the typed code
        // instead of an empty string.
        new BindDeviceTask(new double[2], this, code, mDeviceEntity, ProviderManager.getAccountProvider().getLoginPassword(), ProviderManager.getAccountCustomProvider().getUsername(3), mContext).execute();
    }

    @Override
    public void onBindDeviceResult(int result) {
        if(result == 20000){
            LogHelper.i("blue", "checkBindResult pass", null);
            // Devices with platform 1 or higher go through onSetDeviceTimeZoneResult with -1. That
            // method ignores the status, so both branches end in the same navigation.
            if(mDeviceEntity.getDevPlatform()>=1){
                onSetDeviceTimeZoneResult(-1);
            }else{
                if(mDeviceEntity.getDeviceType() == 6){
                    mDeviceDetailView.GoDeviceList();
                }else{
                    mDeviceDetailView.GoPreview(mDeviceEntity.getSN());
                }
            }
        }else{
            LogHelper.i("blue", "checkBindResult failed", null);
            mDeviceDetailView.CheckDeviceResult(IDeviceDetailView.BINDDEVICEFAILED, result);
        }
    }

    @Override
    public void onSetDeviceTimeZoneResult(int status) {
        // Device type 6 returns to the device list; every other type opens the preview for the
        // entity's serial number.
        if(mDeviceEntity.getDeviceType() == 6){
            mDeviceDetailView.GoDeviceList();
        }else{
            mDeviceDetailView.GoPreview(mDeviceEntity.getSN());
        }
    }
}

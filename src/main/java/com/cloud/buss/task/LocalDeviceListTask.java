/*
 * Pulls the account's local-device records from the cloud and turns each one into a local Device
 * row, adding new devices and updating existing ones. doInBackground fetches the list through the
 * SaaS provider and decrypts each record's did with the shown username, then uses that value to
 * decrypt the credentials, IP and DDNS domain of the same record. Each record is mapped to a
 * Device or DoorDevice and passed to checkDeviceExistAndUpdate, which matches on IP, port and
 * type. A SynchronizeDeviceEvent is posted afterwards whether or not the fetch succeeded.
 */
package com.cloud.buss.task;

import android.os.AsyncTask;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.entity.LocalDeviceToCloudEntity;
import com.mm.android.mobilecommon.eventbus.event.SynchronizeDeviceEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.SynchronizeLocalDeviceHelper;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.db.DoorDevice;

import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

public class LocalDeviceListTask extends AsyncTask<String,String,Integer>{

    @Override
    protected Integer doInBackground(String... strings) {
        try {
            // A BusinessException from this call skips the whole loop but not the event post
            // below.
            List<LocalDeviceToCloudEntity> localDeviceToCloudEntities=ProviderManager.getSassProvider().getLocalDeviceFromCloud(15000);
            if(localDeviceToCloudEntities!=null&&localDeviceToCloudEntities.size()>0){
                for (int i=0;i<localDeviceToCloudEntities.size();i++){
                    LogHelper.d("blue","local did = "+localDeviceToCloudEntities.get(i).getDid(), null);
                    // The decrypted did is the key for every later getDecryptStrByDid call on this
                    // record.
                    String decryptDid=SynchronizeLocalDeviceHelper.getDecryptStr(ProviderManager.getAccountProvider().getShowUsername(),localDeviceToCloudEntities.get(i).getDid());
                    Device device=new Device();
                    // Module type sets the type: "DOOR" gives a DoorDevice with type 1, "ALARM"
                    // gives type 2, and anything else gives type 0; the DoorDevice replaces the
                    // plain Device so the room fields can be set later.
                    if("DOOR".equals(localDeviceToCloudEntities.get(i).getModuleType())){
                        device=new DoorDevice();
                        device.setType(1);
                    }else if("ALARM".equals(localDeviceToCloudEntities.get(i).getModuleType())){
                        device.setType(2);
                    }else{
                        device.setType(0);
                    }
                    device.setDeviceName(localDeviceToCloudEntities.get(i).getDeviceName());
                    // A null or empty port falls back to "37777".
                    if(localDeviceToCloudEntities.get(i).getDevicePort()!=null&&!"".equals(localDeviceToCloudEntities.get(i).getDevicePort())){
                        device.setPort(localDeviceToCloudEntities.get(i).getDevicePort());
                    }else{
                        device.setPort("37777");
                    }
                    device.setUserName(SynchronizeLocalDeviceHelper.getDecryptStrByDid(decryptDid,localDeviceToCloudEntities.get(i).getDeviceUser()));
                    device.setPassWord(SynchronizeLocalDeviceHelper.getDecryptStrByDid(decryptDid,localDeviceToCloudEntities.get(i).getDevicePassword()));

                    // The same "StreamMain" value maps to different codes: preview uses 0 or 1,
                    // and playback uses 1 or 2.
                    if ("StreamMain".equals(localDeviceToCloudEntities.get(i).getPreviewType())) {
                        device.setPreviewType(0);
                    }else {
                        device.setPreviewType(1);
                    }
                    if ("StreamMain".equals(localDeviceToCloudEntities.get(i).getPlaybackType())) {
                        device.setPlaybackType(1);
                    }else {
                        device.setPlaybackType(2);
                    }
                    // Every synced device is stored with one channel.
                    device.setChannelCount(1);
                    // The add type decides the IP field and the device type: any type containing
                    // "IP" uses the decrypted IP (3), "P2P" uses the serial (4), "P2POverSea" uses
                    // the serial (0), and the two DDNS types use the decrypted domain (2 and 1). A
                    // type matching none of these leaves both unset.
                    if(localDeviceToCloudEntities.get(i).getDeviceAddType().contains("IP")){
                        device.setIp(SynchronizeLocalDeviceHelper.getDecryptStrByDid(decryptDid,localDeviceToCloudEntities.get(i).getDeviceIp()));
                        device.setDeviceType(3);
                    }else if("P2P".equals(localDeviceToCloudEntities.get(i).getDeviceAddType())){
                        device.setIp(localDeviceToCloudEntities.get(i).getDeviceSN());
                        device.setDeviceType(4);
                    }else if("P2POverSea".equals(localDeviceToCloudEntities.get(i).getDeviceAddType())){
                        device.setIp(localDeviceToCloudEntities.get(i).getDeviceSN());
                        device.setDeviceType(0);
                    }else if("DahuaDDNS".equals(localDeviceToCloudEntities.get(i).getDeviceAddType())){
                        device.setIp(SynchronizeLocalDeviceHelper.getDecryptStrByDid(decryptDid,localDeviceToCloudEntities.get(i).getDeviceDdnsDomain()));
                        device.setDeviceType(2);
                    }else if("QuickDDNS".equals(localDeviceToCloudEntities.get(i).getDeviceAddType())){
                        device.setIp(SynchronizeLocalDeviceHelper.getDecryptStrByDid(decryptDid,localDeviceToCloudEntities.get(i).getDeviceDdnsDomain()));
                        device.setDeviceType(1);
                    }
                    // Marks the row as coming from the cloud local-device list.
                    device.setFromCloudLocal(1);
                    // Door records get their room fields set and then go through the same
                    // existence check.
                    if("DOOR".equals(localDeviceToCloudEntities.get(i).getModuleType())){
                        ((DoorDevice) device).setmRoomNo(localDeviceToCloudEntities.get(i).getRoomName());
                        ((DoorDevice) device).setmShowRoomNo(localDeviceToCloudEntities.get(i).getShowRoomName());
                        checkDeviceExistAndUpdate((DoorDevice) device);
                    }else {
                        checkDeviceExistAndUpdate(device);
                    }

                }
            }
        } catch (BusinessException e) {
            e.printStackTrace();
        }
        EventBus.getDefault().post(new SynchronizeDeviceEvent(""));
        return null;
    }
    /**
     * A device counts as existing when the manager has one with the same IP, port and type; only
     * new devices get a fresh random UUID, and updated rows are passed on without a uid being set.
     */
    private void checkDeviceExistAndUpdate(Device device) {
        if (DeviceManager.instance().isDevExist(device.getIp(),device.getPort(),device.getType())) {
            DeviceManager.instance().updateDevice(device);
        } else {
            device.setUid(UUID.randomUUID().toString().trim());
            DeviceManager.instance().addDevice(device);
        }
    }
}

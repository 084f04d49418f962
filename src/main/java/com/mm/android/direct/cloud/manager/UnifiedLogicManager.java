/*
 * Fetches recording lists and sends PTZ commands for one device through one of two back ends. When
 * the device's platform value is 2, requests go to the provider from getSassProvider with an
 * argument of 15000. Otherwise the device's login handle from LoginModule is set on the request
 * and NetSdkService does the work. The constructor sets isPass and the entity once, and every
 * method reads them. On the NetSdk path a record query may switch the device's record mode and
 * query again, then copies the device's user name and password onto each returned record.
 */
package com.mm.android.direct.cloud.manager;

import com.cloud.db.entity.DeviceEntity;
import com.cloud.utils.AppConstant;
import com.mm.android.direct.cloud.netsdk.NetSdkService;
import com.mm.android.mobilecommon.entity.PtzReqParams;
import com.mm.android.mobilecommon.entity.RecReqParams;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.logic.utility.StreamTypeUtils;

import java.util.List;

public class UnifiedLogicManager implements IUnifiedLogic {
    /*
    是否通过sas
    */
    boolean isPass = false;
    /**
     * Stays null when the constructor gets null; isPass is then false, and the record methods log
     * and return null.
     */
    DeviceEntity deviceEntity = null;


    public UnifiedLogicManager(DeviceEntity deviceEntity){
        if (deviceEntity!=null){
            // Only platform value 2 selects the provider path; any other value uses the NetSdk
            // path.
            isPass = deviceEntity.getDevPlatform() == 2?true:false;
            this.deviceEntity = deviceEntity;
        }
    }

    /**
     * Only when everyNum is 0 is the record mode first set to the device's playback type, and only
     * then is the other type tried on an empty result. For other values, the query runs in the
     * mode left by the previous call.
     */
    @Override
    public List<RecordInfo> getDeviceRecord(RecReqParams recReqParams, List<RecordInfo> recordList, int everyNum) throws Exception{
        List<RecordInfo> result = null;
        if (isPass){
            // The provider's list replaces the caller's list; each record then gets the request's
            // serial number and its channel number as a string.
            recordList= ProviderManager.getSassProvider().getDeviceRecords(recReqParams,15000);
            for(RecordInfo recordInfo:recordList) {
                recordInfo.setDeviceSnCode(recReqParams.getDeviceSn());
                recordInfo.setChannelIndex(recReqParams.getChannelNum()+"");
            }
            result = recordList;
        }else{
            if (deviceEntity == null){
                LogUtil.debugLog("device ","device == null");

            }else{
                // The handle is stored on the request so changeRecordMode and
                // queryDeviceRecordFile use it; a handle of 0 returns null before any query.
                recReqParams.setHandle(LoginModule.instance().getLoginHandle(deviceEntity.toDevice()).handle);
                if(recReqParams.getHandle() == 0){
                    return null;
                }
                // Devices of type DB10_TYPE get a wake-up call before the query.
                if(deviceEntity.getDeviceType() == AppConstant.DB10_TYPE) {
                    Easy4IpComponentApi.instance().DeviceWakeUp(deviceEntity.getSN(),"");
                }
                if(everyNum == 0 ){
                    /* 如果是List[0],修改录像模式为device里面本来的模式*/
                    NetSdkService.getInsance().changeRecordMode(recReqParams.getHandle(), deviceEntity.getPlaybackType());
                }
                int result_query = NetSdkService.getInsance().queryDeviceRecordFile(recReqParams, recordList);
                /* 如果是List[0] */
                if (result_query == 1 && (recordList.size() == 0) && everyNum == 0) {
                    int type ;
                    type = StreamTypeUtils.getAnotherPlaybackType(deviceEntity.getPlaybackType());
                    NetSdkService.getInsance().changeRecordMode(recReqParams.getHandle(), type);
                    NetSdkService.getInsance().queryDeviceRecordFile(recReqParams, recordList);
                }
                if(recordList!=null&&recordList.size()!=0){
                    // Credentials come from the device matching the first record's serial number
                    // and go to every record. AesDecrypt256 receives the account login password
                    // and the device's stored password. With no matching device, the user name and
                    // the stored password passed in are both empty.
                    Device device = DeviceManager.instance().getDeviceBySN(recordList.get(0).getDeviceSnCode());
                    String passWord = Easy4IpComponentApi.instance().AesDecrypt256(ProviderManager.getAccountProvider().getLoginPassword(),device!=null?device.getPassWord():"");
                    for(RecordInfo recordInfo:recordList){
                        recordInfo.setUsername(device!=null?device.getUserName():"");
                        recordInfo.setPassword(passWord);
                    }
                }
                result = recordList;

            }
        }
        return result;
    }

    /**
     * Variant without everyNum: the first query runs in whatever mode is current, and the mode
     * changes only after an empty code-1 result.
     */
    @Override
    public List<RecordInfo> getDeviceRecord(RecReqParams recReqParams, List<RecordInfo> recordList) throws Exception{
        List<RecordInfo> result = null;
        if (isPass){
            recordList= ProviderManager.getSassProvider().getDeviceRecords(recReqParams,15000);
            for(RecordInfo recordInfo:recordList) {
                recordInfo.setDeviceSnCode(recReqParams.getDeviceSn());
                recordInfo.setChannelIndex(recReqParams.getChannelNum()+"");
            }
            result = recordList;
        }else{
            if (deviceEntity == null){
                LogUtil.debugLog("device ","device == null");

            }else{
                recReqParams.setHandle(LoginModule.instance().getLoginHandle(deviceEntity.toDevice()).handle);
                if(recReqParams.getHandle() == 0){
                    return null;
                }
                if(deviceEntity.getDeviceType() == AppConstant.DB10_TYPE) {
                    Easy4IpComponentApi.instance().DeviceWakeUp(deviceEntity.getSN(),"");
                }

                int result_query = NetSdkService.getInsance().queryDeviceRecordFile(recReqParams, recordList);
                // Here the fallback runs on any empty result with code 1: the original type is set
                // and queried, and if that is still empty the other type is queried.
                if (result_query == 1 && (recordList.size() == 0)) {
                    int type;
                    // 修改为device原来的模式
                    NetSdkService.getInsance().changeRecordMode(recReqParams.getHandle(), deviceEntity.getPlaybackType());
                    result_query = NetSdkService.getInsance().queryDeviceRecordFile(recReqParams, recordList);
                    // 如果上面的方法没搜索到，修改为与device原来的模式不同的模式
                    if (result_query == 1 && (recordList.size() == 0)) {
                        type = StreamTypeUtils.getAnotherPlaybackType(deviceEntity.getPlaybackType());
                        NetSdkService.getInsance().changeRecordMode(recReqParams.getHandle(), type);
                        NetSdkService.getInsance().queryDeviceRecordFile(recReqParams, recordList);
                    }
                }
                // The credential copy matches the everyNum variant: one device lookup, applied to
                // all records.
                if(recordList!=null&&recordList.size()!=0){
                    Device device = DeviceManager.instance().getDeviceBySN(recordList.get(0).getDeviceSnCode());
                    String passWord = Easy4IpComponentApi.instance().AesDecrypt256(ProviderManager.getAccountProvider().getLoginPassword(),device!=null?device.getPassWord():"");
                    for(RecordInfo recordInfo:recordList){
                        recordInfo.setUsername(device!=null?device.getUserName():"");
                        recordInfo.setPassword(passWord);
                    }
                }
                result = recordList;

            }
        }
        return result;
    }


    /**
     * On the provider path, the request becomes horizontal, vertical and zoom values plus a
     * duration. On the NetSdk path, the whole request is passed on once a login handle is set on
     * it.
     */
    @Override
    public void controlPtz(PtzReqParams ptzReqParams) throws Exception{
        if (isPass){
                double horizontal = 0;
                double verital = 0;
                double zoom = 0;
                long duration = 0;
                if (ptzReqParams.getOperation() == PtzReqParams.Operation.Move) {
                    // A long move uses a duration of 10000, any other duration 200.
                    if (ptzReqParams.getDuration() == PtzReqParams.Duration.Long) {
                        duration = 10000;
                    } else {
                        duration = 200;
                    }
                    // Each direction sets the sign of a 0.625 step on one axis, or on both for
                    // diagonals. Zoom in sends -0.5 and zoom out 0.5 with both axes 0. An unlisted
                    // direction sends all zeros.
                    if (ptzReqParams.getDirection() == PtzReqParams.Direction.Left) {
                        horizontal = -0.625;
                        verital = 0;
                    } else if (ptzReqParams.getDirection() == PtzReqParams.Direction.Right) {
                        horizontal = 0.625;
                        verital = 0;
                    } else if (ptzReqParams.getDirection() == PtzReqParams.Direction.Up) {
                        horizontal = 0;
                        verital = 0.625;
                    } else if (ptzReqParams.getDirection() == PtzReqParams.Direction.Down) {
                        horizontal = 0;
                        verital = -0.625;
                    } else if (ptzReqParams.getDirection() == PtzReqParams.Direction.Left_up) {
                        horizontal = -0.625;
                        verital = 0.625;
                    } else if (ptzReqParams.getDirection() == PtzReqParams.Direction.Left_down) {
                        horizontal = -0.625;
                        verital = -0.625;
                    } else if (ptzReqParams.getDirection() == PtzReqParams.Direction.Right_up) {
                        horizontal = 0.625;
                        verital = 0.625;
                    } else if (ptzReqParams.getDirection() == PtzReqParams.Direction.Right_down) {
                        horizontal = 0.625;
                        verital = -0.625;
                    } else if (ptzReqParams.getDirection() == PtzReqParams.Direction.ZoomIn) {
                        zoom = -0.5;
                    } else if (ptzReqParams.getDirection() == PtzReqParams.Direction.ZoomOut) {
                        zoom = 0.5;
                    }
                }else if (ptzReqParams.getOperation() == PtzReqParams.Operation.Stop) {
                    horizontal = 0;
                    verital = 0;
                }
                //if from sas
                ProviderManager.getSassProvider().ptzControl(ptzReqParams.getDeviceSn(), ptzReqParams.getChannelNum()+"", horizontal, verital, zoom, duration, 15000);
        }else{
            // A login handle of 0 drops the command without a call or error.
            ptzReqParams.setHandle(LoginModule.instance().getLoginHandle(deviceEntity.toDevice()).handle);
            if (ptzReqParams.getHandle()!=0){
                NetSdkService.getInsance().ptzControl(ptzReqParams);
            }

        }
    }
}

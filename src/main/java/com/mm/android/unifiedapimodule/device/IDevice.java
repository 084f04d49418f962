/*
 * Device queries and commands keyed by device serial or device id. T is bounded by UniDeviceInfo,
 * while hasSLAlarmAbility takes a UniDeviceInfo directly. Plain lookups return values at once.
 * Every method ending in Async, and getPtzAbilityOfNoPassDevice, returns void and takes a Handler,
 * which is the only route the caller supplies for the result. The collection point methods address
 * points by device id and channel number.
 */
package com.mm.android.unifiedapimodule.device;

import android.os.Handler;

import com.mm.android.mobilecommon.base.IBaseProvider;
import com.mm.android.mobilecommon.entity.CollectionPointInfo;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.exception.BusinessException;

import java.util.ArrayList;

public interface IDevice<T extends UniDeviceInfo> extends IBaseProvider {

    void getDeviceInfoBySnCodeAsync(String deviceSn, boolean isCameraDevice, Handler handler);

    /**
     * Declared to throw BusinessException, so a caller checking whether the refresh has completed
     * must handle that failure.
     */
    boolean isRefreshDeviceInfoCompleted() throws BusinessException;

    boolean isSharedDevice(String deviceSn);

    boolean isDBDevice(String deviceSn);

    /**
     * Device and cloud encryption values are kept apart, each with its own getter and setter per
     * serial.
     */
    String getDeviceEncryptionBySnCode(String deviceSn);

    String getCloudEncryptionBySnCode(String deviceSn);

    void setDeviceEncryptionBySnCode(String deviceSn, String pws);

    void setCloudEncryptionBySnCode(String deviceSn, String pws);

    int getDeviceIdBySn(String deviceSn);

    /**
     * Checks the password and user name asynchronously, with the outcome sent to the Handler.
     */
    void verifyRTSPAuthPasswordAsync(String deviceSn, String pws, String userName, Handler handler);

    boolean hasSLAlarmAbility(UniDeviceInfo dev);

    void getCompressedStrategyDeviceListAsync(Handler handler);

    /**
     * PTZ Ability
     */
    void getPtzAbilityOfNoPassDevice(String deviceId, Handler handler);

    void getCollectionPointsAsync(String deviceId, int channelNo, Handler handler);

    void setCollectionPointAsync(String deviceId, int channelNo, CollectionPointInfo point, Handler handler);

    void turnCollectionAsync(String deviceId, int channelNo, String pointId, Handler handler);

    /**
     * Deletes several points in one call by passing their ids as a list.
     */
    void deleteCollectionPointsAsync(String deviceId, int channelNo, ArrayList<String> collectionPoints, Handler handler);

    void renameCollectionPointAsync(String deviceId, int channelNo, String pointId, String name, Handler handler);


    void getWeatherAreaAsync(String deviceId, String channelId, Handler handler);

    void getRegionWeatherAsync(String deviceId, String channelId, Handler handler);

    void setAlarmStatusAsync(String deviceSN, boolean Enable, Handler handler);

    /**
     * Takes both deviceSn and a second sn string.
     */
    void getSpeechRecognitionAsync(String deviceSn, String sn, Handler handler);


}

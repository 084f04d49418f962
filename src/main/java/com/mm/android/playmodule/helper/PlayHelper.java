/*
 * Builds and inspects play parameters for a multi-window video player, and resolves what a window
 * plays back to stored channels and devices. The PlayParams builders turn channel ids into Camera
 * objects plus one attribute table per window, keyed by WinExtandKey. getWindowInfoByWindow later
 * reads those attributes and the camera params back into a WindowInfo, which windowInfoToChannel,
 * windowInfoToDevice and the talker factories consume. An id of 1000000 or more is looked up in
 * ChannelDao or DeviceDao after subtracting 1000000, while a smaller id goes to ChannelManager or
 * DeviceManager. The remaining helpers turn push alarm messages into playback bundles, pick split
 * modes, decode bitmaps and fire PlayEvents.
 */
package com.mm.android.playmodule.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.dahua.dhplaycomponent.camera.PBCamera.CloudPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.CloudPBCameraParam;
import com.android.dahua.dhplaycomponent.camera.PBCamera.DirectPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.DirectPBCameraParam;
import com.android.dahua.dhplaycomponent.camera.PBCamera.FileCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.FileCameraParam;
import com.android.dahua.dhplaycomponent.camera.PBCamera.RTSPPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.RTSPPBCameraParam;
import com.android.dahua.dhplaycomponent.camera.RTCamera.DirectRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.DirectRTCameraParam;
import com.android.dahua.dhplaycomponent.camera.RTCamera.RTSPRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.RTSPRTCameraParam;
import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.android.dahua.dhplaycomponent.camera.inner.M3uExtInfo;
import com.android.dahua.dhplaycomponent.common.LoginExtInfo;
import com.android.dahua.dhplaycomponent.common.RtspExtInfo;
import com.android.dahua.dhplaycomponent.playManagerInner.WindowChannelInfo;
import com.cloud.db.dao.ChannelDao;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.utils.MD5Helper;
import com.mm.android.playmodule.dipatcher.StreamDispatcher;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.manager.DMSSPlayManager;
import com.mm.android.playmodule.mvp.model.IBasePlayModel;
import com.mm.android.playmodule.talker.BaseTalker;
import com.mm.android.playmodule.talker.DirectTalker;
import com.mm.android.playmodule.talker.DirectTalkerParam;
import com.mm.android.playmodule.talker.RTSPExtInfo;
import com.mm.android.playmodule.talker.RTSPTalker;
import com.mm.android.playmodule.talker.RTSPTalkerParam;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.db.Channel;
import com.mm.db.ChannelManager;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.db.Messages;
import com.mm.db.TcpRelayCache;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.logic.utility.TimeUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

public class PlayHelper {

    /**
     * Returns true only for a window playing a DirectRTCamera whose device id is below 1000000 and
     * whose resolved channel has a preview number other than -1. A null window, a window without a
     * camera, and every other camera type give false.
     */
    public static boolean isZeroWindow(WindowChannelInfo windowChannelInfo) {
        boolean isZero = false;
        if (windowChannelInfo != null && windowChannelInfo.cameraParam != null) {
            if (windowChannelInfo.cameraParam instanceof DirectRTCamera) {
                WindowInfo windowInfo = PlayHelper.getWindowInfoByWindow(windowChannelInfo);
                // The device id comes from the DEVICE_ID attribute as a string, so ids of 1000000
                // or more never count here.
                if (Integer.valueOf(windowInfo.getDeviceId()) < 1000000) {
                    Channel channel = PlayHelper.windowInfoToChannel(windowInfo);
                    // A channel that windowInfoToChannel can't find, or one with preview number
                    // -1, leaves the result false.
                    if(channel !=null && channel.getPreviewNo()!=-1){
                        isZero = true;
                    }
                }
            }
        }
        return isZero;
    }

    /**
     * Maps a window back to its Channel, returning null when nothing matches. Ids of 1000000 or
     * more look up the window's channel id minus 1000000 in ChannelDao. Lower ids look up the
     * device id and channel number in ChannelManager, after converting the number for tiled stream
     * types.
     */
    public static Channel windowInfoToChannel(WindowInfo windowInfo) {
        Channel channel = null;
        int deviceId = Integer.parseInt(windowInfo.getDeviceId());
        if (deviceId >= 1000000) {

            // The DAO lookup runs only when the account login password is non-empty; with an empty
            // one these ids yield null.
            String token = ProviderManager.getAccountProvider().getLoginPassword();
            if (!TextUtils.isEmpty(token)) {
                Context context = ProviderManager.getAppProvider().getAppContext();
                ChannelDao channelEntityaDao = ChannelDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3));
                ChannelEntity channelEntity = channelEntityaDao.getChannelEntityById(Integer.parseInt(windowInfo.getChannelId()) - 1000000);
                if (channelEntity != null) {
                    channel = channelEntity.toChannel();
                }
            }
        } else {
            /**
             * 监控点必须是负数
             * 此处做一下转化
             */
            int num = windowInfo.getChannelNum();
            // Reverses the numbering the realtime builder uses for negative channel numbers, where
            // stream type 7 packs four channels per tile and type 10 packs sixteen. Channel id 8
            // with type 7 gives -(8/4+1) = -3, matching the builder's (-(-3)-1)*4 = 8. Channel id
            // 32 with type 10 also gives -3, matching (-(-3)-1)*16 = 32. Other stream types keep
            // the number unchanged.
            if(windowInfo.getWindowChannelInfo().cameraParam instanceof DirectRTCamera){
                DirectRTCamera camera = (DirectRTCamera)windowInfo.getWindowChannelInfo().cameraParam;
                if(camera.getCameraParam().getStreamType()==7){
                    num = -(num/4+1);
                }else if(camera.getCameraParam().getStreamType()==10){
                    num = -(num/16+1);
                }
            }
            channel = ChannelManager.instance().getChannelByDIDAndNum(deviceId, num);
        }
        return channel;
    }

    /**
     * Maps a window to its Device, following the same id split as windowInfoToChannel. In the
     * entity branch the converted Device gets a decrypted password, so both branches hand back a
     * password that can be used for login. Returns null when nothing matches or when the login
     * password is empty.
     */
    public static Device windowInfoToDevice(WindowInfo windowInfo) {
        Device device = null;
        if (Integer.parseInt(windowInfo.getDeviceId()) >= 1000000) {
            String token = ProviderManager.getAccountProvider().getLoginPassword();
            if (!TextUtils.isEmpty(token)) {
                Context context = ProviderManager.getAppProvider().getAppContext();
                DeviceDao deviceDao = DeviceDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3));
                DeviceEntity deviceEntity = deviceDao.getDeviceById(Integer.parseInt(windowInfo.getDeviceId()) - 1000000);
                if (deviceEntity != null) {
                    // The stored entity password is passed through AesDecrypt256 with the account
                    // login password. It then replaces the password that toDevice copies over.
                    String password = Easy4IpComponentApi.instance().AesDecrypt256(ProviderManager.getAccountProvider().getLoginPassword(), deviceEntity.getPassWord());
                    device = deviceEntity.toDevice();
                    device.setPassWord(password);
                }
            }
        } else {
            device = DeviceManager.instance().getDeviceByID(Integer.parseInt(windowInfo.getDeviceId()));
        }
        return device;
    }

    /**
     * True only for an RTSP realtime or playback camera whose device, found by serial number in
     * DeviceDao, has platform value 2. A null camera, a direct, file or cloud camera, or an
     * unknown serial gives false.
     */
    public static boolean isPaasDevice(Camera camera, Context context) {
        boolean isPaas = false;
        if (camera == null) {
            isPaas = false;
        } else {
            if (camera instanceof RTSPRTCamera || camera instanceof RTSPPBCamera) {
                DeviceDao deviceDao = DeviceDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3));
                DeviceEntity device;
                if (camera instanceof RTSPPBCamera) {
                    device = deviceDao.getDeviceBySN(((RTSPPBCamera) camera).getCameraParam().getRtspExtInfo().getDeviceSN());
                } else {
                    device = deviceDao.getDeviceBySN(((RTSPRTCamera) camera).getCameraParam().getRtspExtInfo().getDeviceSN());
                }
                // The null check comes first in the same expression, so a missing DeviceEntity
                // yields false instead of a failed call.
                isPaas = device != null && device.getDevPlatform() == 2;
            }
        }
        return isPaas;
    }

    /**
     * Reports whether the window's device entity has isShared equal to 1. RTSP cameras find the
     * entity by the serial number in their RtspExtInfo; direct cameras find it by the window's
     * device id minus 1000000. A null window, a file or cloud camera, or a missing entity returns
     * false.
     */
    public static boolean isShareDevice(WindowInfo winInfo, Context context) {
        boolean isShare = false;
        if (winInfo != null) {
            Camera camera = winInfo.getWindowChannelInfo().cameraParam;
            if (camera instanceof RTSPRTCamera || camera instanceof RTSPPBCamera) {
                DeviceDao deviceDao = DeviceDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3));
                DeviceEntity device;
                if (camera instanceof RTSPPBCamera) {
                    device = deviceDao.getDeviceBySN(((RTSPPBCamera) camera).getCameraParam().getRtspExtInfo().getDeviceSN());
                } else {
                    device = deviceDao.getDeviceBySN(((RTSPRTCamera) camera).getCameraParam().getRtspExtInfo().getDeviceSN());
                }
                if (device != null) {
                    isShare = device.getIsShared() == 1;
                }
            } else if (camera instanceof DirectRTCamera || camera instanceof DirectPBCamera) {
                DeviceDao deviceDao = DeviceDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3));
                DeviceEntity device;
                // For windows built from a DeviceEntity, the builders store the entity id plus
                // 1000000 as the device id, so subtracting 1000000 recovers the DeviceDao key.
                device = deviceDao.getDeviceById(Integer.parseInt(winInfo.getDeviceId()) - 1000000);
                if (device != null) {
                    isShare = device.getIsShared() == 1;
                }
            }

        }
        return isShare;
    }

    /**
     * Converts each WindowChannelInfo with getWindowInfoByWindow, in list order. A null or empty
     * input yields an empty list rather than null. Entries that convert to null are still added,
     * so positions in the result match positions in the input.
     */
    public static List<WindowInfo> getAllWindowInfos(List<WindowChannelInfo> windowChannelInfos) {

        List<WindowInfo> windowInfos = new ArrayList<WindowInfo>();
        if (windowChannelInfos == null || (windowChannelInfos != null && windowChannelInfos.size() <= 0)) {
        } else {
            for (WindowChannelInfo windowChannelInfo : windowChannelInfos) {
                WindowInfo windowInfo = getWindowInfoByWindow(windowChannelInfo);
                windowInfos.add(windowInfo);
            }
        }
        return windowInfos;
    }

    /**
     * Rebuilds a WindowInfo from a window's camera and its attribute table. Returns null when the
     * window or its camera is null; otherwise the result carries the original WindowChannelInfo.
     */
    public static WindowInfo getWindowInfoByWindow(WindowChannelInfo windowChannelInfo) {
        WindowInfo windowInfo;
        if (windowChannelInfo == null
                || (windowChannelInfo != null && windowChannelInfo.cameraParam == null)) {
            windowInfo = null;
        } else {
            Camera camera = windowChannelInfo.cameraParam;
            windowInfo = new WindowInfo();
            // Device and channel ids come only from the attribute table written by the realtime
            // and playback builders. When DEVICE_ID is absent both stay unset, as for windows from
            // the cloud and file builders, which add no attributes. If DEVICE_ID is present but
            // CHANNEL_ID is not, String.valueOf turns the missing value into the text "null".
            if (windowChannelInfo.getExtandAttributeValue(WinExtandKey.DEVICE_ID) != null) {
                windowInfo.setDeviceId(String.valueOf(windowChannelInfo.getExtandAttributeValue(WinExtandKey.DEVICE_ID)));
                windowInfo.setChannelId(String.valueOf(windowChannelInfo.getExtandAttributeValue(WinExtandKey.CHANNEL_ID)));
            }
            // For direct cameras the channel number is the one sent to the device, and the serial
            // comes from the DEVICE_SN attribute. For ids below 1000000 the builders store the
            // device's IP field there rather than a serial.
            if (camera instanceof DirectRTCamera || camera instanceof DirectPBCamera) {
                windowInfo.setCameraType(WindowInfo.CameraType.direct);
                if (camera instanceof DirectRTCamera) {
                    windowInfo.setChannelNum(((DirectRTCamera) camera).getCameraParam().getChannelId());
                    windowInfo.setDeviceSn(String.valueOf(windowChannelInfo.getExtandAttributeValue(WinExtandKey.DEVICE_SN)));
                } else {
                    windowInfo.setChannelNum(((DirectPBCamera) camera).getCameraParam().getChannelId());
                    windowInfo.setDeviceSn(String.valueOf(windowChannelInfo.getExtandAttributeValue(WinExtandKey.DEVICE_SN)));
                }
            } else if (camera instanceof RTSPRTCamera || camera instanceof RTSPPBCamera) {
                // RTSP cameras carry their channel and serial in RtspExtInfo, so no attribute is
                // needed for them.
                windowInfo.setCameraType(WindowInfo.CameraType.rtsp);
                if (camera instanceof RTSPRTCamera) {
                    windowInfo.setChannelNum(((RTSPRTCamera) camera).getCameraParam().getRtspExtInfo().getChannelId());
                    windowInfo.setDeviceSn(((RTSPRTCamera) camera).getCameraParam().getRtspExtInfo().getDeviceSN());
                } else {
                    windowInfo.setChannelNum(((RTSPPBCamera) camera).getCameraParam().getRtspExtInfo().getChannelId());
                    windowInfo.setDeviceSn(((RTSPPBCamera) camera).getCameraParam().getRtspExtInfo().getDeviceSN());
                }
            } else {
                // File cameras get only a type. Cloud cameras take their channel and serial from
                // M3uExtInfo. Any other camera class leaves the camera type unset.
                if (camera instanceof FileCamera) {
                    windowInfo.setCameraType(WindowInfo.CameraType.file);
                } else if (camera instanceof CloudPBCamera) {
                    windowInfo.setCameraType(WindowInfo.CameraType.cloud);
                    windowInfo.setChannelNum(((CloudPBCamera) camera).getCameraParam().getM3uExtInfo().getChannelId());
                    windowInfo.setDeviceSn(((CloudPBCamera) camera).getCameraParam().getM3uExtInfo().getDeviceSN());
                }
            }
            // Set for every non-null result, whatever the camera type, so callers can reach the
            // camera again.
            windowInfo.setWindowChannelInfo(windowChannelInfo);
        }

        return windowInfo;
    }

    /**
     * Builds realtime PlayParams for a list of channel ids, filling windows from position winPos.
     * Each resolved id adds one camera and one attribute table holding the channel id, device id
     * and serial. Entities with platform value 2 get an RTSPRTCamera, and all other devices get a
     * DirectRTCamera. Returns null for a null or empty list. An id is skipped when its
     * ChannelEntity is missing (ids of 1000000 or more) or when its Device is missing (lower ids).
     */
    public static PlayParams getRTPlayParmsByChannelId(Context context, final int winPos, DMSSPlayManager playManager, List<Integer> idList) {
        PlayParams playParams = null;
        if (idList == null
                || (idList != null && idList.size() == 0)) {
            playParams = null;
        } else {
            playParams = new PlayParams();
            List<Camera> cameras = new ArrayList<Camera>();
            HashMap<Integer, Hashtable<String, Object>> extandAttributes = new HashMap<Integer, Hashtable<String, Object>>();
            // index advances only after a camera and its attributes are added, so skipped ids
            // leave no gaps. For ids [5, 1000003, 7] with device 5 missing and winPos 0, the other
            // two take positions 0 and 1.
            int index = winPos;
            for (Integer channelId : idList) {
                String deviceId = "0";
                String deviceSn = "0";
                // addVKTask runs for every id before any lookup, including ids skipped below.
                ProviderManager.getDMSSMainProvider().addVKTask(channelId);
                // The channel entity is found by its offset id, and its device is then found by
                // the channel's serial number.
                if (channelId >= 1000000) {
                    ChannelDao channelDao = ChannelDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3));
                    ChannelEntity channel = channelDao.getChannelEntityById(channelId - 1000000);
                    // When the entity is missing, the channel is skipped without advancing index,
                    // as for local devices.
                    if (channel == null) {
                        continue;
                    }
                    if (channel != null) {
                        DeviceDao deviceDao = DeviceDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3));
                        DeviceEntity device = deviceDao.getDeviceBySN(channel.getDeviceSN());
                        // Platform value 2 devices play over RTSP with user name, decrypted
                        // password and a pre-shared key. Other entity devices log in directly by
                        // serial number with an empty IP.
                        if (device.getDevPlatform() == 2) {
                            RTSPRTCameraParam cameraParam = new RTSPRTCameraParam();
                            cameraParam.setEncrypt(true);
                            String password = Easy4IpComponentApi.instance().AesDecrypt256(ProviderManager.getAccountProvider().getLoginPassword(), device.getPassWord());
                            cameraParam.setPwd(password);
                            cameraParam.setUserName(device.getUserName());
                            // The pre-shared key is the encryptPsk result of the serial number. If
                            // the device has a non-empty cloudFreePwd, the key is computed from
                            // that value instead.
                            String psk = MD5Helper.encryptPsk(channel.getDeviceSN());
                            if (device.getCloudFreePwd() != null && !"".equals(device.getCloudFreePwd())) {
                                psk = MD5Helper.encryptPsk(device.getCloudFreePwd());
                            }
                            cameraParam.setPsk(psk);
                            RtspExtInfo rtspExtInfo = new RtspExtInfo();
                            rtspExtInfo.setChannelId(channel.getNum());
                            rtspExtInfo.setDeviceSN(channel.getDeviceSN());
                            rtspExtInfo.setForceMts(false);
                            rtspExtInfo.setOpt(true);
                            // Stream type 1 is requested when the device preview type equals
                            // StreamDispatcher.SD_STREAM, otherwise 0.
                            rtspExtInfo.setStreamType((device.getPreviewType() == StreamDispatcher.SD_STREAM) ? 1 : 0);
                            rtspExtInfo.setUseRep(false);
                            cameraParam.setRtspExtInfo(rtspExtInfo);
                            RTSPRTCamera rtspRtCamera = new RTSPRTCamera(cameraParam);
                            cameras.add(rtspRtCamera);
                        } else {
                            DirectRTCameraParam cameraParma = new DirectRTCameraParam();
                            cameraParma.setChannelId(channel.getNum());
                            LoginExtInfo loginExtInfo = new LoginExtInfo();
                            loginExtInfo.setDeviceType(LoginModule.LoginDevType.dahua_p2p.ordinal());
                            loginExtInfo.setIP("");
                            int port = LoginModule.DEFAULT_DEV_PORT;
                            String strPort = device.getPort();
                            if (!TextUtils.isEmpty(strPort)) {
                                // A stored port string replaces LoginModule.DEFAULT_DEV_PORT. A
                                // non-numeric string makes Integer.parseInt throw, which ends the
                                // whole build.
                                port = Integer.parseInt(strPort);
                            }
                            int loginType = LoginModule.LOGIN_COMMON_TYPE;
                            // Device type 1 switches the login to LOGIN_VTO_TYPE; every other type
                            // uses LOGIN_COMMON_TYPE.
                            if (device.toDevice().getType() == 1) {
                                loginType = LoginModule.LOGIN_VTO_TYPE;
                            }
                            loginExtInfo.setLoginType(loginType);
                            loginExtInfo.setPort(port);
                            loginExtInfo.setDeviceSN(device.getSN());
                            loginExtInfo.setUserName(device.getUserName());
                            // Entity passwords are decrypted here with the account login password.
                            // The branch for ids below 1000000 passes the Device password as
                            // stored.
                            String password = Easy4IpComponentApi.instance().AesDecrypt256(ProviderManager.getAccountProvider().getLoginPassword(), device.getPassWord());
                            loginExtInfo.setPwd(password);
                            cameraParma.setLoginExtInfo(loginExtInfo);
                            cameraParma.setStreamType((device.getPreviewType() == StreamDispatcher.SD_STREAM) ? 1 : 0);
                            DirectRTCamera directCamera = new DirectRTCamera(cameraParma);
                            cameras.add(directCamera);
                        }
                        // The entity id is shifted up by 1000000 so that windowInfoToDevice and
                        // isShareDevice can recognise it and subtract the offset again.
                        deviceId = String.valueOf(device.getId() + 1000000);
                        deviceSn = device.getSN();
                    }
                } else {
                    // Lower ids resolve through ChannelManager and DeviceManager. Only a missing
                    // device skips the id; a missing channel falls back to channel 0.
                    Channel channel = ChannelManager.instance().getChannelByID(channelId);
                    Device device = DeviceManager.instance().getDeviceByChannelID(channelId);
                    if (device == null) {
                        continue;
                    }
                    DirectRTCameraParam cameraParma = new DirectRTCameraParam();
                    LoginExtInfo loginExtInfo = new LoginExtInfo();
                    int deviceType = LoginModule.LoginDevType.dahua_p2p.ordinal();
                    int port = LoginModule.DEFAULT_DEV_PORT;
                    String strPort = device.getPort();
                    if (!TextUtils.isEmpty(strPort)) {
                        port = Integer.parseInt(strPort);
                    }
                    // For other devices the device's IP field is sent as the serial number. For
                    // IP-type devices the device id string becomes the serial, the IP goes in the
                    // IP field, and the device type becomes LoginDevType.ip.
                    String deviceSN = "";
                    String ip = "";
                    if (device != null) {
                        deviceSN = device.getIp();
                        if (LoginModule.instance().isIPType(device)) {
                            deviceSN = String.valueOf(device.getId());
                            ip = device.getIp();
                            deviceType = LoginModule.LoginDevType.ip.ordinal();
                        }
                    }
                    int loginType = LoginModule.LOGIN_COMMON_TYPE;
                    if (device.getType() == 1) {
                        loginType = LoginModule.LOGIN_VTO_TYPE;
                    }
                    loginExtInfo.setLoginType(loginType);
                    loginExtInfo.setDeviceType(deviceType);
                    loginExtInfo.setIP(ip);
                    loginExtInfo.setDeviceSN(deviceSN);
                    loginExtInfo.setPort(port);
                    loginExtInfo.setUserName(device.getUserName());
                    loginExtInfo.setPwd(device.getPassWord());
                    // TCP relay info is looked up in TcpRelayCache by the device id as a string.
                    loginExtInfo.setIsTcpRelay(TcpRelayCache.newInstance().getTcpRelayInfoByDeviceId(String.valueOf(device.getId())));
                    cameraParma.setLoginExtInfo(loginExtInfo);
                    if (channel != null) {
                        // Negative channel numbers denote tiled views. Preview number 4 selects
                        // stream type 7 with four channels per tile; any other preview number
                        // selects type 10 with sixteen. Channel -2 gives channel id (2-1)*4 = 4
                        // with preview number 4, or (2-1)*16 = 16 otherwise.
                        if (channel.getNum() < 0) {
                            if (channel.getPreviewNo() == 4) {
                                cameraParma.setStreamType(7);
                                cameraParma.setChannelId((-channel.getNum() - 1) * 4);
                            } else {
                                cameraParma.setStreamType(10);
                                cameraParma.setChannelId((-channel.getNum() - 1) * 16);
                            }

                        } else {
                            // Here the preview type is compared with SD_STREAM after adding 2,
                            // whereas the entity branch compares it directly; the result is 1 on a
                            // match and 0 otherwise.
                            cameraParma.setStreamType((device.getPreviewType() + 2 == StreamDispatcher.SD_STREAM) ? 1 : 0);
                            cameraParma.setChannelId(channel.getNum());
                        }
                    } else {
                        cameraParma.setStreamType((device.getPreviewType() + 2 == StreamDispatcher.SD_STREAM) ? 1 : 0);
                        cameraParma.setChannelId(0);
                    }
                    DirectRTCamera directCamera = new DirectRTCamera(cameraParma);
                    cameras.add(directCamera);
                    deviceId = String.valueOf(device.getId());
                    deviceSn = device.getIp();
                }
                // getWindowInfoByWindow reads this table back. DEVICE_ID and DEVICE_SN are stored
                // as strings, and CHANNEL_ID as the original Integer id.
                Hashtable<String, Object> hashtable = new Hashtable<String, Object>();
                hashtable.put(WinExtandKey.CHANNEL_ID, channelId);
                hashtable.put(WinExtandKey.DEVICE_ID, deviceId);
                hashtable.put(WinExtandKey.DEVICE_SN, deviceSn);
                // The table is keyed by the play manager's window index for this position, not by
                // the position itself.
                extandAttributes.put(playManager.getWinIndexByPos(index), hashtable);
                index++;
            }
            playParams.setCameras(cameras);
            playParams.setExpandAttribute(extandAttributes);
        }
        return playParams;
    }

    /**
     * Builds playback PlayParams for a list of channel ids over beginTime to endTime, using
     * streamType for every camera. Entity devices with device type 5 get an RTSPPBCamera and
     * others a DirectPBCamera. For direct cameras, a non-empty vk turns on encryption with vk as
     * the key. Returns null for a null or empty list.
     */
    public static PlayParams getPBPlayParmsByChannelId(Context context, int winIndex, List<Integer> idList, int beginTime, int endTime, int recordType, int streamType, String vk) {
        PlayParams playParams = null;
        if (idList == null
                || (idList != null && idList.size() == 0)) {
            playParams = null;
        } else {
            // Every direct playback camera is given record type 0.
            int defaultRecordType = 0;
            playParams = new PlayParams();
            List<Camera> cameras = new ArrayList<Camera>();
            HashMap<Integer, Hashtable<String, Object>> extandAttributes = new HashMap<Integer, Hashtable<String, Object>>();
            // Unlike the realtime builder, index itself becomes the attribute key, with no
            // window-index translation.
            int index = winIndex;
            for (Integer channelId : idList) {
                String deviceId = "0";
                String deviceSn = "0";
                if (channelId >= 1000000) {
                    ChannelDao channelDao = ChannelDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3));
                    ChannelEntity channel = channelDao.getChannelEntityById(channelId - 1000000);
                    if (channel != null) {
                        DeviceDao deviceDao = DeviceDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3));
                        DeviceEntity device = deviceDao.getDeviceBySN(channel.getDeviceSN());
                        // The RTSP choice here depends on device type 5, not on the platform value
                        // the realtime builder checks.
                        if (device.getDeviceType() == 5) {
                            RTSPPBCameraParam cameraParam = new RTSPPBCameraParam();
                            cameraParam.setEncrypt(true);
                            // RTSP playback starts with an empty URL, zero offset and speed 1; the
                            // range to play comes from beginTime and endTime in RtspExtInfo.
                            cameraParam.setRtspURL("");
                            cameraParam.setOffsetTime(0);
                            cameraParam.setSpeed(1);
                            String password = Easy4IpComponentApi.instance().AesDecrypt256(ProviderManager.getAccountProvider().getLoginPassword(), device.getPassWord());
                            cameraParam.setPwd(password);
                            cameraParam.setUserName(device.getUserName());
                            String psk = MD5Helper.encryptPsk(channel.getDeviceSN());
                            if (device.getCloudFreePwd() != null && !"".equals(device.getCloudFreePwd())) {
                                psk = MD5Helper.encryptPsk(device.getCloudFreePwd());
                            }
                            cameraParam.setPsk(psk);
                            RtspExtInfo rtspExtInfo = new RtspExtInfo();
                            rtspExtInfo.setChannelId(channel.getNum());
                            rtspExtInfo.setDeviceSN(channel.getDeviceSN());
                            rtspExtInfo.setForceMts(false);
                            rtspExtInfo.setOpt(true);
                            rtspExtInfo.setStreamType(streamType);
                            rtspExtInfo.setUseRep(false);
                            rtspExtInfo.setBeginTime(beginTime);
                            rtspExtInfo.setEndTime(endTime);
                            cameraParam.setRtspExtInfo(rtspExtInfo);
                            RTSPPBCamera rtspRtCamera = new RTSPPBCamera(cameraParam);
                            cameras.add(rtspRtCamera);
                        } else {
                            DirectPBCameraParam cameraParma = new DirectPBCameraParam();
                            cameraParma.setChannelId(channel.getNum());
                            LoginExtInfo loginExtInfo = new LoginExtInfo();
                            loginExtInfo.setDeviceType(LoginModule.LoginDevType.dahua_p2p.ordinal());
                            int port = LoginModule.DEFAULT_DEV_PORT;
                            String strPort = device.getPort();
                            if (!TextUtils.isEmpty(strPort)) {
                                port = Integer.parseInt(strPort);
                            }
                            int loginType = LoginModule.LOGIN_COMMON_TYPE;
                            if (device.toDevice().getType() == 1) {
                                loginType = LoginModule.LOGIN_VTO_TYPE;
                            }
                            loginExtInfo.setLoginType(loginType);
                            loginExtInfo.setPort(port);
                            loginExtInfo.setIP("");
                            loginExtInfo.setDeviceSN(device.getSN());
                            loginExtInfo.setUserName(device.getUserName());
                            String password = Easy4IpComponentApi.instance().AesDecrypt256(ProviderManager.getAccountProvider().getLoginPassword(), device.getPassWord());
                            loginExtInfo.setPwd(password);
                            cameraParma.setLoginExtInfo(loginExtInfo);
                            cameraParma.setStreamType(streamType);
                            cameraParma.setStartTime(beginTime);
                            cameraParma.setEndTime(endTime);
                            cameraParma.setRecordType(defaultRecordType);
                            // With a null or empty vk the camera keeps its default encryption
                            // settings. Otherwise vk is used directly as the pre-shared key, not
                            // passed through encryptPsk.
                            if (!TextUtils.isEmpty(vk)) {
                                cameraParma.setEncrypt(true);
                                cameraParma.setPsk(vk);
                            }
                            DirectPBCamera directCamera = new DirectPBCamera(cameraParma);
                            cameras.add(directCamera);
                        }
                        deviceId = String.valueOf(device.getId() + 1000000);
                        deviceSn = device.getSN();
                    }
                } else {
                    Channel channel = ChannelManager.instance().getChannelByID(channelId);
                    Device device = DeviceManager.instance().getDeviceByChannelID(channelId);
                    if (device == null) {
                        continue;
                    }
                    // Ids are resolved as in the realtime builder: a missing device skips the id,
                    // a missing channel plays channel 0, and the password is used as stored.
                    DirectPBCameraParam cameraParma = new DirectPBCameraParam();
                    if (channel == null) {
                        cameraParma.setChannelId(0);
                    } else {
                        cameraParma.setChannelId(channel.getNum());
                    }
                    LoginExtInfo loginExtInfo = new LoginExtInfo();
                    int deviceType = LoginModule.LoginDevType.dahua_p2p.ordinal();
                    int port = LoginModule.DEFAULT_DEV_PORT;
                    String strPort = device.getPort();
                    if (!TextUtils.isEmpty(strPort)) {
                        port = Integer.parseInt(strPort);
                    }
                    String deviceSN = "";
                    String ip = "";
                    if (device != null) {
                        deviceSN = device.getIp();
                        if (LoginModule.instance().isIPType(device)) {
                            deviceSN = String.valueOf(device.getId());
                            ip = device.getIp();
                            deviceType = LoginModule.LoginDevType.ip.ordinal();
                        }
                    }
                    int loginType = LoginModule.LOGIN_COMMON_TYPE;
                    if (device.getType() == 1) {
                        loginType = LoginModule.LOGIN_VTO_TYPE;
                    }
                    loginExtInfo.setLoginType(loginType);
                    loginExtInfo.setDeviceType(deviceType);
                    loginExtInfo.setIP(ip);
                    loginExtInfo.setDeviceSN(deviceSN);
                    loginExtInfo.setPort(port);
                    loginExtInfo.setUserName(device.getUserName());
                    loginExtInfo.setPwd(device.getPassWord());
                    cameraParma.setLoginExtInfo(loginExtInfo);
                    cameraParma.setStreamType(streamType);
                    cameraParma.setStartTime(beginTime);
                    cameraParma.setEndTime(endTime);
                    cameraParma.setRecordType(defaultRecordType);
                    if (!TextUtils.isEmpty(vk)) {
                        cameraParma.setEncrypt(true);
                        cameraParma.setPsk(vk);
                    }
                    DirectPBCamera directCamera = new DirectPBCamera(cameraParma);
                    cameras.add(directCamera);
                    deviceId = String.valueOf(device.getId());
                    deviceSn = device.getIp();
                }
                Hashtable<String, Object> hashtable = new Hashtable<String, Object>();
                hashtable.put(WinExtandKey.CHANNEL_ID, channelId);
                hashtable.put(WinExtandKey.DEVICE_ID, deviceId);
                hashtable.put(WinExtandKey.DEVICE_SN, deviceSn);
                // index advances for every id except lower ids without a device, so keys run
                // upward from winIndex.
                extandAttributes.put(index, hashtable);
                index++;
            }
            playParams.setCameras(cameras);
            playParams.setExpandAttribute(extandAttributes);
        }
        return playParams;
    }

    /**
     * Wraps one cloud RecordInfo in PlayParams as a single encrypted CloudPBCamera. It uses the
     * CLOUD_HLS_TYPE protocol, start time 0, timeout 50, and the given psk and speed. No attribute
     * table is set, so the window later has no device or channel id.
     */
    public static PlayParams getCloudPlayParams(RecordInfo cloudRecord, String psk, int speed) {
        PlayParams playParams = new PlayParams();
        List<Camera> cameras = new ArrayList<Camera>();
        CloudPBCameraParam cameraParam = new CloudPBCameraParam();
        cameraParam.setEncrypt(true);
        cameraParam.setIProtoType(PlayConstantHelper.CLOUD_HLS_TYPE);
        cameraParam.setStartTime(0);
        cameraParam.setTimeout(50);
        cameraParam.setPsk(psk);
        cameraParam.setSpeed(speed);
        M3uExtInfo m3uExtInfo = new M3uExtInfo();
        // RecordInfo holds the channel index as a string; a non-numeric value makes parseInt throw
        // NumberFormatException.
        m3uExtInfo.setChannelId(Integer.parseInt(cloudRecord.getChannelIndex()));
        m3uExtInfo.setDeviceSN(cloudRecord.getDeviceSnCode());
        m3uExtInfo.setRecordId(String.valueOf(cloudRecord.getId()));
        m3uExtInfo.setRecordType(cloudRecord.getRecordEventType());
        m3uExtInfo.setRegion(cloudRecord.region);
        m3uExtInfo.setRecordPath(cloudRecord.getCloudUrl());
        cameraParam.setM3uExtInfo(m3uExtInfo);
        CloudPBCamera camera = new CloudPBCamera(cameraParam);
        cameras.add(camera);
        playParams.setCameras(cameras);
        return playParams;
    }

    /**
     * Wraps a file path in PlayParams as one unencrypted FileCamera with an empty pre-shared key;
     * type is passed through as the file type.
     */
    public static PlayParams getFilePlayParams(String filepath, int type) {
        PlayParams playParams = new PlayParams();
        List<Camera> cameras = new ArrayList<Camera>();
        FileCameraParam fileCameraParam = new FileCameraParam();
        fileCameraParam.setFilePath(filepath);
        fileCameraParam.setFileType(type);
        fileCameraParam.setEncrypt(false);
        fileCameraParam.setPsk("");
        FileCamera camera = new FileCamera(fileCameraParam);
        cameras.add(camera);
        playParams.setCameras(cameras);
        return playParams;
    }

    /**
     * Creates a talker for the camera playing in the window. RTSP realtime cameras get an
     * RTSPTalker and direct realtime cameras a DirectTalker; any other camera yields null.
     * Credentials are copied from the playing camera.
     */
    public static BaseTalker getTalkerByCamera(Context context, WindowInfo winInfo, TalkMode talkMode, TalkType talkType) {
        BaseTalker talker = null;
        Camera camera = winInfo.getWindowChannelInfo().cameraParam;
        if (camera instanceof RTSPRTCamera) {
            DeviceDao deviceDao = DeviceDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3));
            DeviceEntity deviceEntity = deviceDao.getDeviceBySN(winInfo.getDeviceSn());
            RTSPTalkerParam param = new RTSPTalkerParam();
            param.setEncrypt(true);
            param.setPsk(((RTSPRTCamera) camera).getCameraParam().getPsk());
            param.setPwd(((RTSPRTCamera) camera).getCameraParam().getPwd());
            param.setUserName(((RTSPRTCamera) camera).getCameraParam().getUserName());
            RTSPExtInfo rtspExtInfo = new RTSPExtInfo();
            int subCh = ((RTSPRTCamera) camera).getCameraParam().getRtspExtInfo().getChannelId();
            // In device mode the talk goes to channel 0; in channel mode it uses the camera's own
            // channel.
            if (talkMode == TalkMode.device) {
                subCh = 0;
            }
            rtspExtInfo.setChannelId(subCh);
            rtspExtInfo.setForceMts(false);
            // Subtype 5 is chosen only when the device entity found by the window's serial has
            // more than one channel. A single-channel or unknown device gets 0.
            rtspExtInfo.setSubtype(deviceEntity != null && deviceEntity.getChannelCount() > 1 ? 5 : 0);
            rtspExtInfo.setDeviceSN(((RTSPRTCamera) camera).getCameraParam().getRtspExtInfo().getDeviceSN());
            rtspExtInfo.setDeviceType(talkMode.name());
            rtspExtInfo.setTalkType(talkType.name());
            param.setRtspExtInfo(rtspExtInfo);
            talker = new RTSPTalker(param);
        } else if (camera instanceof DirectRTCamera) {
            DirectTalkerParam param = new DirectTalkerParam();
            param.setTalkWithChannel(talkMode.equals(TalkMode.channel));
            param.setAutoDecideParam(false);
            // The direct talker reuses the playing camera's login handle and credentials. The
            // device itself is resolved from the window's device id, local or cloud.
            param.setLoginHandle(((DirectRTCamera) camera).getCameraParam().getLoginHandle());
            param.setChannelId(((DirectRTCamera) camera).getCameraParam().getChannelId());
            com.mm.android.playmodule.talker.LoginExtInfo loginExtInfo = new com.mm.android.playmodule.talker.LoginExtInfo();
            // The resolved device supplies only the port, the address fields, the login type and
            // the TCP relay lookup.
            Device device = windowInfoToDevice(winInfo);
            int deviceType = LoginModule.LoginDevType.dahua_p2p.ordinal();
            int port = LoginModule.DEFAULT_DEV_PORT;
            String strPort = device.getPort();
            if (!TextUtils.isEmpty(strPort)) {
                port = Integer.parseInt(strPort);
            }
            String deviceSN = device.getIp();
            String ip = "";
            if (LoginModule.instance().isIPType(device)) {
                deviceSN = String.valueOf(device.getId());
                ip = device.getIp();
                deviceType = LoginModule.LoginDevType.ip.ordinal();
            }
            int loginType = LoginModule.LOGIN_COMMON_TYPE;
            if (device.getType() == 1) {
                loginType = LoginModule.LOGIN_VTO_TYPE;
            }
            loginExtInfo.setLoginType(loginType);
            loginExtInfo.setDeviceType(deviceType);
            loginExtInfo.setIP(ip);
            loginExtInfo.setDeviceSN(deviceSN);
            loginExtInfo.setPort(port);
            // Password and user name come from the camera's login info, not from the resolved
            // Device.
            loginExtInfo.setPwd(((DirectRTCamera) camera).getCameraParam().getLoginExtInfo().getPwd());
            loginExtInfo.setUserName(((DirectRTCamera) camera).getCameraParam().getLoginExtInfo().getUserName());
            loginExtInfo.setIsTcpRelay(TcpRelayCache.newInstance().getTcpRelayInfoByDeviceId(String.valueOf(device.getId())));
            param.setLoginExtInfo(loginExtInfo);
            talker = new DirectTalker(param);
        }
        return talker;
    }

    /**
     * Creates a talker from a device id alone, always on channel 0; a missing entity returns null.
     * For ids of 1000000 or more the DeviceEntity comes from the model. With platform value 2 the
     * method returns an RTSPTalker built from the entity. Other platforms fall through to the
     * DirectTalker path with the entity converted and its password decrypted. Lower ids use
     * model.getDeviceById.
     */
    public static BaseTalker getTalkerByCamera(int mDeviceId, TalkMode talkMode, TalkType talkType, IBasePlayModel model) {

        BaseTalker talker = null;

        Device device = null;
        if (mDeviceId >= 1000000) {
            DeviceEntity deviceEntity = model.getDeviceEntitybyId(mDeviceId - 1000000);
            if (deviceEntity == null) {
                return talker;
            }
            // The RTSP talker's pre-shared key is computed as in the builders: encryptPsk of the
            // serial, or of cloudFreePwd when that is non-empty.
            if (deviceEntity.getDevPlatform() == 2) {
                RTSPTalkerParam param = new RTSPTalkerParam();
                param.setEncrypt(true);
                String psk = MD5Helper.encryptPsk(deviceEntity.getSN());
                if (deviceEntity.getCloudFreePwd() != null && !"".equals(deviceEntity.getCloudFreePwd())) {
                    psk = MD5Helper.encryptPsk(deviceEntity.getCloudFreePwd());
                }
                param.setPsk(psk);
                RTSPExtInfo rtspExtInfo = new RTSPExtInfo();
                rtspExtInfo.setChannelId(0);
                rtspExtInfo.setForceMts(false);
                rtspExtInfo.setDeviceSN(deviceEntity.getSN());
                rtspExtInfo.setDeviceType(talkMode.name());
                rtspExtInfo.setSubtype(deviceEntity != null && deviceEntity.getChannelCount() > 1 ? 5 : 0);
                rtspExtInfo.setTalkType(talkType.name());
                param.setRtspExtInfo(rtspExtInfo);
                String password = Easy4IpComponentApi.instance().AesDecrypt256(ProviderManager.getAccountProvider().getLoginPassword(), deviceEntity.getPassWord());
                param.setPwd(password);
                param.setUserName(deviceEntity.getUserName());
                talker = new RTSPTalker(param);
                return talker;
            } else {
                // Decrypting here lets the shared direct path below pass device.getPassWord to the
                // login as it is.
                device = deviceEntity.toDevice();
                device.setPassWord(Easy4IpComponentApi.instance().AesDecrypt256(ProviderManager.getAccountProvider().getLoginPassword(), deviceEntity.getPassWord()));
            }
        } else {
            device = model.getDeviceById(mDeviceId);

        }
        DirectTalkerParam param = new DirectTalkerParam();
        param.setTalkWithChannel(talkMode.equals(TalkMode.channel));
        param.setAutoDecideParam(false);
        param.setChannelId(0);
        com.mm.android.playmodule.talker.LoginExtInfo loginExtInfo = new com.mm.android.playmodule.talker.LoginExtInfo();
        int deviceType = LoginModule.LoginDevType.dahua_p2p.ordinal();
        int port = LoginModule.DEFAULT_DEV_PORT;
        String strPort = device.getPort();
        if (!TextUtils.isEmpty(strPort)) {
            port = Integer.parseInt(strPort);
        }
        String deviceSN = device.getIp();
        String ip = "";
        // IP-type devices log in by IP with the device id as the serial; others send the device's
        // IP field as the serial.
        if (LoginModule.instance().isIPType(device)) {
            deviceSN = String.valueOf(device.getId());
            ip = device.getIp();
            deviceType = LoginModule.LoginDevType.ip.ordinal();
        }
        int loginType = LoginModule.LOGIN_COMMON_TYPE;
        if (device.getType() == 1) {
            loginType = LoginModule.LOGIN_VTO_TYPE;
        }
        loginExtInfo.setLoginType(loginType);
        loginExtInfo.setDeviceType(deviceType);
        loginExtInfo.setIP(ip);
        loginExtInfo.setDeviceSN(deviceSN);
        loginExtInfo.setPort(port);
        loginExtInfo.setPwd(device.getPassWord());
        loginExtInfo.setUserName(device.getUserName());
        loginExtInfo.setIsTcpRelay(TcpRelayCache.newInstance().getTcpRelayInfoByDeviceId(String.valueOf(device.getId())));
        param.setLoginExtInfo(loginExtInfo);
        talker = new DirectTalker(param);

        return talker;
    }

    /**
     * Checks whether the device or channel behind a camera lists an ability. Only RTSP realtime
     * cameras are actually checked; every other camera, including null, returns true. The device
     * entity's ability string is tried first, then the channel entity matched by serial and
     * channel number. A missing device entity gives false.
     */
    public static boolean hasAbilityByCamera(Context context, Camera camera, String ability) {
        boolean isAbility = false;
        if (camera instanceof RTSPRTCamera) {
            DeviceDao deviceDao = DeviceDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3));
            DeviceEntity deviceEntity = deviceDao.getDeviceBySN(((RTSPRTCamera) camera).getCameraParam().getRtspExtInfo().getDeviceSN());
            if (deviceEntity != null) {
                // This is a substring test on the ability text, so "PTZ,Talk" satisfies a query
                // for "Talk" and also for "Tal".
                if (deviceEntity.getAbility() != null
                        && deviceEntity.getAbility().contains(ability)) {
                    isAbility = true;
                } else {
                    ChannelDao channelDao = ChannelDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3));
                    ChannelEntity channelEntity = channelDao.getChannelBySNAndNum(((RTSPRTCamera) camera).getCameraParam().getRtspExtInfo().getDeviceSN(), ((RTSPRTCamera) camera).getCameraParam().getRtspExtInfo().getChannelId());
                    if (channelEntity != null) {
                        if (channelEntity.getAbility() != null
                                && channelEntity.getAbility().contains(ability)) {
                            isAbility = true;
                        }
                    }
                }
            }
        } else {
            isAbility = true;
        }
        return isAbility;
    }

    /**
     * For ids of 1000000 or more, the device entity's ability string is searched by substring. A
     * missing entity or missing ability text gives false. Every lower id returns true.
     */
    public static boolean hasAbilityByDeviceId(int deviceId, String ability, IBasePlayModel model) {
        boolean isAbility = false;
        if (deviceId >= 1000000) {
            DeviceEntity deviceEntity = model.getDeviceEntitybyId(deviceId - 1000000);
            if (deviceEntity != null && deviceEntity.getAbility() != null) {
                isAbility = deviceEntity.getAbility().contains(ability);
            }
        } else {
            isAbility = true;
        }
        return isAbility;
    }

    public enum PlayDeviceType {
        door, door_cloud, alarmbox, common_push, alarmbox_push, door_push, common, common_cloud, preview_nav//监控设备云存储回放=common_cloud
    }

    public enum PageChangeType {
        page_trun, page_max, page_resume
    }

    public enum ScreenMode {
        port, land
    }

    public enum FlashBtn {
        eptz, talk, record
    }

    public enum WindowMode {
        ptz, fisheye, focus, recordcut, common
    }

    public enum SpliteMode {
        one, four, nine, sixteen
    }

    public enum PlayMode {
        preview, calling, playback, cloud_playback, file
    }

    public enum WinState {
        NORMAL, PROGRESS, REFRESH, REPLAY, PLAYING, NONE, LOCK
    }

    /**
     * 播放的类型
     */
    public enum VideoType {
        dav, mp4
    }

    public enum PlayState {
        STATUS_PLAYING, STATUS_STOPED, STATUS_PAUSE, STATUS_REQUESTING, STATUS_FAILED, STATUS_SEEKING
    }

    public enum TalkType {
        talk, call
    }

    public enum TalkMode {
        device, channel
    }

    public enum FunctionMode {
        camera, door, alarmbox
    }

    /**
     * Keys for the per-window attribute tables that the realtime and playback builders write and
     * getWindowInfoByWindow reads.
     */
    public interface WinExtandKey {
        String DEVICE_ID = "device_id";
        String CHANNEL_ID = "channel_id";
        String DEVICE_SN = "device_sn";
    }

    /**
     * Creates a PlayEvent with the tag and dispatches it at once.
     */
    public static void notifyPlayEvent(String tag) {
        PlayEvent e = new PlayEvent(tag);
        e.notifyEvent();
    }

    /**
     * The bundle is attached before dispatch, so listeners receive it with the event.
     */
    public static void notifyPlayEvent(String tag, Bundle bundle) {
        PlayEvent e = new PlayEvent(tag);
        e.setBundle(bundle);
        e.notifyEvent();
    }

    /**
     * Only counts 1, 4, 9 and 16 are recognised; any other count, such as 6, gives four.
     */
    public static SpliteMode getSpliteMode(int count) {
        SpliteMode spliteMode = SpliteMode.four;
        switch (count) {
            case 1:
                spliteMode = SpliteMode.one;
                break;
            case 4:
                spliteMode = SpliteMode.four;
                break;
            case 9:
                spliteMode = SpliteMode.nine;
                break;
            case 16:
                spliteMode = SpliteMode.sixteen;
                break;
        }
        return spliteMode;
    }

    /**
     * Deletes the file when it exists. A missing file or a failed delete is ignored.
     */
    public static void deleteFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            if (file.delete()) {
            }
        }
    }

    /**
     * Decodes an image file into a Bitmap, halving the size of very large images. Returns null for
     * a null path or for a file whose dimensions can't be read.
     */
    public static Bitmap createBitmap(String filePath) {
        Bitmap nBitmap = null;
        if(filePath!=null){
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // This first pass reads only the dimensions into options and allocates no
                    // pixels.
                    options.inJustDecodeBounds = true;
                    nBitmap = BitmapFactory.decodeFile(filePath, options);
                    // A width or height of -1 means the file could not be decoded as an image.
                    if (options.outWidth == -1 || options.outHeight == -1) {
                        nBitmap = null;
                    } else {
                        // Images above 10*1024*1024 = 10,485,760 pixels are read at half width and
                        // height. For example, 4000x3000 = 12,000,000 pixels decodes as 2000x1500.
                        if (options.outWidth * options.outHeight > 10 * 1024 * 1024) {
                            options.inSampleSize = 2;
                        }
                        options.inJustDecodeBounds = false;
                        nBitmap = BitmapFactory.decodeFile(filePath, options);
                    }
                } catch (OutOfMemoryError e) {
                    // If a decode runs out of memory, the file is decoded once more at half size
                    // with fresh options. An OutOfMemoryError from this retry is not caught.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 2;
                    nBitmap = BitmapFactory.decodeFile(filePath, options);
                } catch (Exception e) {
                    // Other exceptions are only logged, and nBitmap keeps whatever was set before
                    // the failure.
                    e.printStackTrace();
                }
        }
        return nBitmap;
    }

    /**
     * Turns a push message into a playback Bundle. msg is split on "::" into device name, device
     * id, channel number, alarm type and date time, in that order, so fewer than five fields
     * throw. The bundle gets the resolved channel id and name, the channel number, the device name
     * and an isPushEvent flag. When the date parses, it also gets a playback window around the
     * alarm.
     */
    public static Bundle prasePushMsg(Context context, int[] channelNums, String msg) {
        // 解析出数据
        Bundle bundle = new Bundle();
        String[] pushMsg = msg.split("::");
        String channelName = null;
        int channelID = -1;
        String deviceName = pushMsg[0];
        String strDevID = pushMsg[1];
        String strChnNum = pushMsg[2];
        String strDateTime = pushMsg[4];
        int mDeviceId = Integer.parseInt(strDevID);
        List<Channel> channels = new ArrayList<>();
        // The channel list comes from ChannelDao by the entity's serial for ids of 1000000 or
        // more, or from ChannelManager's normal channels otherwise. The channel number is then
        // used as an index into this list.
        if (mDeviceId >= 1000000) {
            DeviceDao deviceDao = DeviceDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3));
            DeviceEntity deviceEntity = deviceDao.getDeviceById(mDeviceId - 1000000);
            if (deviceEntity != null) {
                ChannelDao channelDao = ChannelDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3));
                List<ChannelEntity> clist = channelDao.getChannelListBySN(deviceEntity.getSN());
                for (ChannelEntity tempChannel : clist) {
                    channels.add(tempChannel.toChannel());
                }
            }
        } else {
            channels = ChannelManager.instance().getNormalChannelsByDid(mDeviceId);
        }
        // For "AlarmLocal" messages, a channel number past the end of the list is clamped to the
        // last index: three channels and number 5 give 2. With no channels the clamp gives -1,
        // which finds no channel.
        if (pushMsg[3].equals("AlarmLocal")) {
            if (channels.size() - 1 < Integer.valueOf(strChnNum)) {
                strChnNum = "" + (channels.size() - 1);
            }
        }
        // A non-empty channelNums array overrides the channel number with its first entry, after
        // the clamp.
        if (null != channelNums && channelNums.length > 0) {
            strChnNum = String.valueOf(channelNums[0]);
        }
        int chnIndex = Integer.parseInt(strChnNum);
        // An index outside the list leaves channelId at -1 and channelName null.
        Channel channel = (chnIndex >= 0 && chnIndex < channels.size()) ? channels.get(chnIndex) : null;
        if (null != channel) {
            channelID = channel.getId();
            channelName = channel.getName();
        }
        bundle.putInt("channelId", channelID);
        try {
            bundle.putInt("channelNum", Integer.parseInt(strChnNum));
        } catch (Exception e) {
            e.printStackTrace();
        }
        bundle.putString("channelName", channelName);
        bundle.putString("deviceName", deviceName);
        bundle.putBoolean("isPushEvent", true);
        Date date = null;
        // The alarm time is read as "yyyy-MM-dd HH:mm:ss" with Locale.US. If parsing fails, the
        // error is logged and the time fields are left out of the bundle.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        try {
            date = formatter.parse(strDateTime);
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        int mVideoTime = getPeriodTime();

        if (null != date) {
            // Playback starts 15 seconds before the alarm and ends getPeriodTime seconds after it.
            // An alarm at 10:00:00 with push time mode 1 gives 09:59:45 to 10:00:30.
            Date beginTime = TimeUtils.addDate(date, Calendar.SECOND, -15);
            Date endTime = TimeUtils.addDate(date, Calendar.SECOND, mVideoTime);
            Calendar beginTimeClader = TimeUtils.Date2Calendar(beginTime);
            Calendar endTimeClader = TimeUtils.Date2Calendar(endTime);
            // Year, month and day come from the start time only, so a window that crosses midnight
            // carries the start day alongside an end time from the next day.
            bundle.putInt("year",
                    beginTimeClader.get(Calendar.YEAR));
            // Calendar months are zero-based, so 1 is added to give 1 to 12.
            bundle.putInt("month",
                    beginTimeClader.get(Calendar.MONTH) + 1);
            bundle.putInt("day",
                    beginTimeClader.get(Calendar.DATE));
            bundle.putInt("startHour",
                    beginTimeClader.get(Calendar.HOUR_OF_DAY));
            bundle.putInt("startMinute",
                    beginTimeClader.get(Calendar.MINUTE));
            bundle.putInt("startSecond",
                    beginTimeClader.get(Calendar.SECOND));
            // End hour, minute and second come from the end time.
            bundle.putInt("endHour",
                    endTimeClader.get(Calendar.HOUR_OF_DAY));
            bundle.putInt("endMinute",
                    endTimeClader.get(Calendar.MINUTE));
            bundle.putInt("endSecond",
                    endTimeClader.get(Calendar.SECOND));
            // playbackType -1 is set only when the date parsed.
            bundle.putInt("playbackType", -1);
        }
        return bundle;
    }

    /**
     * 报警盒子推送消息
     *
     * @param bundle
     * @return
     */
    public static Bundle transferBundle(Bundle bundle) {
        // Adds playback fields to the given bundle for an alarm box push and returns that same
        // bundle. It expects a Messages object under "Message" and a channel id under "ChannelID".
        // Fields are added only when ChannelManager finds the channel; otherwise the bundle comes
        // back unchanged.
        Messages messages = (Messages) bundle.getSerializable("Message");
        String deviceName = messages.getDeviceName();
        String strDateTime = messages.getAlarmTime();
        int channelID = bundle.getInt("ChannelID");
        Channel channel = ChannelManager.instance().getChannelByID(channelID);
        if (null != channel) {
            bundle.putInt("playbackType", -1);
            bundle.putInt("channelId", channelID);
            bundle.putInt("channelNum", channel.getNum());
            bundle.putString("channelName", channel.getName());
            bundle.putString("deviceName", deviceName);
            bundle.putBoolean("isAlarmBoxPushEvent", true);
            Date date = null;
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            try {
                date = formatter.parse(strDateTime);
            } catch (ParseException e1) {
                e1.printStackTrace();
            }
            int mVideoTime = getPeriodTime();
            // Uses the same window as prasePushMsg: 15 seconds before the alarm time to
            // getPeriodTime seconds after it, with the date taken from the start.
            if (null != date) {
                Date beginTime = TimeUtils.addDate(date, Calendar.SECOND, -15);
                Date endTime = TimeUtils.addDate(date, Calendar.SECOND, mVideoTime);
                Calendar beginTimeClader = TimeUtils.Date2Calendar(beginTime);
                Calendar endTimeClader = TimeUtils.Date2Calendar(endTime);
                bundle.putInt("year",
                        beginTimeClader.get(Calendar.YEAR));
                bundle.putInt("month",
                        beginTimeClader.get(Calendar.MONTH) + 1);
                bundle.putInt("day",
                        beginTimeClader.get(Calendar.DATE));
                bundle.putInt("startHour",
                        beginTimeClader.get(Calendar.HOUR_OF_DAY));
                bundle.putInt("startMinute",
                        beginTimeClader.get(Calendar.MINUTE));
                bundle.putInt("startSecond",
                        beginTimeClader.get(Calendar.SECOND));
                bundle.putInt("endHour",
                        endTimeClader.get(Calendar.HOUR_OF_DAY));
                bundle.putInt("endMinute",
                        endTimeClader.get(Calendar.MINUTE));
                bundle.putInt("endSecond",
                        endTimeClader.get(Calendar.SECOND));
            }
        }
        return bundle;
    }

    /**
     * Converts the stored push time mode into how many seconds after the alarm playback covers.
     * Modes 0 to 4 give 15, 30, 60, 120 and 300 seconds, and any other mode gives 15.
     */
    public static int getPeriodTime() {
        int timeMode = ProviderManager.getDMSSLocalDataProvider().getPushTime();
        int mVideoTime = 15;
        switch (timeMode) {
            case 0:
                mVideoTime = 15;
                break;
            case 1:
                mVideoTime = 30;
                break;
            case 2:
                mVideoTime = 60;
                break;
            case 3:
                mVideoTime = 120;
                break;
            case 4:
                mVideoTime = 300;
                break;
        }
        return mVideoTime;
    }
}

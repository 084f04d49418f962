/*
 * Switches the selected window between two stream types and opens a stream-settings popup for a
 * window's device. streamChangeAction checks the selected window and passes a recording window to
 * the view's tip dialog; otherwise it calls streamChanged. That method writes the new type into
 * the window's camera and restarts playback only when the type differs. Cameras hold 1 for
 * SD_STREAM and 0 otherwise, and getCurStreamType maps back. getStreamConfig loads the device,
 * from a cloud database for large IDs, and hands it to the view.
 */
package com.mm.android.playmodule.dipatcher;

import com.android.dahua.dhplaycomponent.camera.RTCamera.DirectRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.RTSPRTCamera;
import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.mm.android.playmodule.base.BaseDispatcher;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.manager.DMSSPlayManager;
import com.mm.android.playmodule.manager.DeviceSpecialManager;
import com.mm.android.playmodule.mvp.constract.BasePreviewConstract;
import com.mm.android.playmodule.mvp.model.IBasePlayModel;
import com.mm.android.playmodule.mvp.presenter.BasePlayPresenter;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.db.Device;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.lang.ref.WeakReference;

public class StreamDispatcher<T extends BasePreviewConstract.View, F extends IBasePlayModel>
        extends BaseDispatcher<T, F> {

    /**
     * Codes used by callers; SD_STREAM maps to camera value 1, and any other code, HD_STREAM
     * included, maps to 0.
     */
    public static int HD_STREAM = 2;
    public static int SD_STREAM = 3;

    public StreamDispatcher(WeakReference<T> view, F modle, DMSSPlayManager playManager,
                            DeviceSpecialManager specialManager, BasePlayPresenter presenter) {
        super(view, modle, playManager, specialManager, presenter);
    }

    //----------------------切换码流----------------------------//
    public void streamChangeAction(boolean isPaas, int streamType) {
        int selectedIndex = mPlayManager.getSelectedWinIndex();
        // When isPaas is true the window is changed even if PlayHelper.isZeroWindow reports it
        // empty.
        if (!isPaas ) {
            // 非paas模式下空窗口不切换码流
            if (PlayHelper.isZeroWindow(mPlayManager.getWindowChannelInfo(selectedIndex))) {
                return;
            }
        }
        if (mPlayManager.isRecording(selectedIndex)) {//判断选择的窗口是否正在录像
            // A recording window is not changed here; the view receives the index and the
            // requested type instead.
            mView.get().showRecordingTipDialog(selectedIndex, streamType);
        } else {
            streamChanged(selectedIndex, isPaas, streamType);
        }
    }

    private void streamChanged(int winIndex, boolean isPaas, int streamType) {
        boolean needChangeStream = false;
        WindowInfo windowInfo = PlayHelper.getWindowInfoByWindow(mPlayManager.getWindowChannelInfo(winIndex));
        Camera camera = windowInfo.getWindowChannelInfo().getCameraParam();
        // Example: streamType 3 gives 1; streamType 2 or any other value gives 0.
        int paasStreamType = streamType == SD_STREAM ? 1 : 0;
        if (camera instanceof RTSPRTCamera) {
            if (((RTSPRTCamera) camera).getCameraParam().getRtspExtInfo().getStreamType() != paasStreamType) {
                ((RTSPRTCamera) camera).getCameraParam().getRtspExtInfo().setStreamType(paasStreamType);
                needChangeStream = true;
            }
        } else {
            // Any camera that is not an RTSPRTCamera is cast here as a direct live camera.
            DirectRTCamera directRTCamera = (DirectRTCamera) camera;
            if (directRTCamera.getCameraParam().getStreamType() != paasStreamType) {
                directRTCamera.getCameraParam().setStreamType(paasStreamType);
                needChangeStream = true;
            }
        }
        // Restart order: stop, attach the same camera object now holding the new type, restore the
        // window's extended attributes, then play. An unchanged type restarts nothing.
        if (needChangeStream) {
            mPlayManager.stopPlay(winIndex);
            mPlayManager.addCamera(winIndex, camera);
            mPlayManager.addExtandAttributeInfo(windowInfo.getExpandAttribute());
            mPlayManager.play(winIndex);
        }
    }

    //获取当前窗口所播放码流
    public int getCurStreamType(int index, boolean isPaas) {
        Camera camera = mPlayManager.getWindowChannelInfo(index).getCameraParam();
        int currentStreamType, currentStream, currentRTSPStreamType;
        // isPaas picks which camera class is cast, so it must match the window's camera; camera
        // value 1 gives SD_STREAM, anything else HD_STREAM.
        if (isPaas) {
            RTSPRTCamera rtspCamera = (RTSPRTCamera) camera;
            currentRTSPStreamType = rtspCamera.getCameraParam().getRtspExtInfo().getStreamType();
            currentStreamType = currentRTSPStreamType == 1 ? SD_STREAM : HD_STREAM;
        } else {
            DirectRTCamera directCamera = (DirectRTCamera) camera;
            currentStream = directCamera.getCameraParam().getStreamType();
            currentStreamType = currentStream == 1 ? SD_STREAM : HD_STREAM;
        }
        return currentStreamType;
    }

    public void getStreamConfig(int index, boolean isPaas, int streamType) {
        // Nothing is shown until a stream has played in the window.
        if (!mPlayManager.isStreamPlayed(index)) {
            return;
        }
        WindowInfo windowInfo = PlayHelper.getWindowInfoByWindow(mPlayManager.getWindowChannelInfo(index));
        int channelNum = windowInfo.getChannelNum();
        // The window keeps the device ID as a string; it is parsed here.
        int deviceId = Integer.parseInt(windowInfo.getDeviceId());
        Device device;
        if (deviceId >= 1000000) {//ID不小于1000000的设备从云端数据库读取
            DeviceDao deviceDao = DeviceDao.getInstance(mView.get().getContextInfo(),
                    ProviderManager.getAccountCustomProvider().getUsername(3));
            // Cloud entries are stored under the ID minus 1000000; window device 1000005 looks up
            // entity 5, and a missing entity shows nothing.
            DeviceEntity deviceEntity = deviceDao.getDeviceById(deviceId - 1000000);
            if (deviceEntity == null) {
                return;
            }
            // The stored password is decrypted with the account's login password and set on the
            // converted device.
            String password = Easy4IpComponentApi.instance().AesDecrypt256(ProviderManager.getAccountProvider().getLoginPassword(),
                    deviceEntity.getPassWord());

            device = deviceEntity.toDevice();
            device.setPassWord(password);
        } else {
            device = mModel.getDeviceById(deviceId);
        }
        // A missing local device or a negative channel number shows nothing.
        if (device == null || channelNum < 0) {
            return;
        }
        mView.get().showGetStreamPop(device, channelNum, streamType);
    }
}

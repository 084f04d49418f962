/*
 * Drives the live-preview screen, turning view actions into calls on the play manager, the model
 * and four dispatchers for talk, stream, PTZ and image colour. initPlayWindow must run before any
 * method that uses a dispatcher, because that is the only place the four dispatcher fields are
 * assigned. Most actions act on the currently selected window and first check that it holds a
 * camera, is playing, is not a zero window and is not blocked by paasNotSupport. Device replies
 * come back asynchronously, through a DHBaseHandler created per call or through the two
 * task-listener interfaces, and these callbacks hide the progress dialog and pick the toast.
 */
package com.mm.android.playmodule.mvp.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.android.dahua.dhplaycomponent.camera.RTCamera.DirectRTCamera;
import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.dmss.event.VKEvent;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.dipatcher.ColorDispatcher;
import com.mm.android.playmodule.dipatcher.PTZDispatcher;
import com.mm.android.playmodule.dipatcher.StreamDispatcher;
import com.mm.android.playmodule.dipatcher.TalkDispatcher;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayConstantHelper;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.PlayParams;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.mvp.constract.BasePreviewConstract;
import com.mm.android.playmodule.mvp.model.IPreviewModel;
import com.mm.android.playmodule.views.FreamSettingView;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.buss.cctv.alarmpir.SetCoaxialControlIOTask;
import com.mm.buss.cctv.remotedevice.SetRainBrushControlTask;
import com.mm.db.Device;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Preview实况通用 presenter实现
 *
 */

public abstract class BasePreviewPresenter<T extends BasePreviewConstract.View,M extends IPreviewModel> extends BasePlayPresenter<T,M>
        implements BasePreviewConstract.Presenter,SetRainBrushControlTask.OnSetRainBrushControlListener,SetCoaxialControlIOTask.SetCoaxialControlIOResult {

    public BasePreviewPresenter(T playView) {
        // Fixes the mode to preview once the base presenter is built, so inherited logic that
        // branches on play mode treats every instance as live preview.
        super(playView);
        setPlayMode(PlayHelper.PlayMode.preview);
    }
    protected TalkDispatcher mTalkDispatcher;

    protected StreamDispatcher mStreamDispatcher;

    protected PTZDispatcher mPtzDispatcher;

    protected ColorDispatcher mColorDispatcher;

    @Override
    public void initPlayWindow(int channelMaxCount,int winCountPerPage, PlayWindow playWindow) {
        // The dispatchers are built after the base call so they receive the managers it prepares;
        // until this runs the dispatcher fields are null and talk, stream, PTZ or colour calls
        // throw NullPointerException.
        super.initPlayWindow(channelMaxCount,winCountPerPage,playWindow);
        mTalkDispatcher = new TalkDispatcher(mView,mModel,mPlayManager,mSpecialManager,this);
        mStreamDispatcher = new StreamDispatcher(mView,mModel,mPlayManager,mSpecialManager,this);
        mPtzDispatcher = new PTZDispatcher(mView,mModel,mPlayManager,mSpecialManager,this);
        mColorDispatcher = new ColorDispatcher(mView,mModel,mPlayManager,mSpecialManager,this);
    }

    @Override
    public void openDeviceList(String activitTag) {
        // Collects the numeric channel id of every occupied window so the device list can mark
        // channels already open; a window whose channel id is not numeric makes Integer.parseInt
        // throw NumberFormatException.
        ArrayList<Integer> openChannelList = new ArrayList<>();
        List<WindowInfo> windowInfos = PlayHelper.getAllWindowInfos(mPlayManager.getAllWindowChannelInfo());
        if(windowInfos != null && windowInfos.size() > 0){
            for(WindowInfo windowInfo : windowInfos){
                openChannelList.add(Integer.parseInt(windowInfo.getChannelId()));
            }
        }
        mView.get().openDeviceList(openChannelList,activitTag);
    }


    //===========================================录像相关操作=======================================

    @Override
    protected void dispatchRecord(int resultcode) {
        // Result code 2000 turns the record button on and shows the start toast; every other code
        // turns it off, and only 2001 adds the stop-success toast, so other codes update the
        // button silently.
        if(resultcode == 2000){
            mView.get().updateRecordBtn(true);
            mView.get().showToastInfo(R.string.record_start, 20000);
        }else{
            mView.get().updateRecordBtn(false);
            if(resultcode == 2001){
                mView.get().showToastInfo(R.string.record_stop_success, 20000);
            }
        }
    }
    //===========================================播放相关操作=======================================

    @Override
    public void play(int windex, int channelId) {
        // DEFAULT_INDEX means "use the selected window", so callers can pass it instead of looking
        // up the index themselves.
        if(windex == PlayConstantHelper.DEFAULT_INDEX){
            windex = mPlayManager.getSelectedWinIndex();
        }

        List<Integer> channelIds = new ArrayList<>();
        channelIds.add(channelId);
        // The single channel is wrapped in a list because the helper builds params from a list
        // plus the window position; a null result means no play params could be built and nothing
        // is started.
        PlayParams playParams = PlayHelper.getRTPlayParmsByChannelId(mContext,mPlayManager.getWinPosByIndex(windex),mPlayManager,channelIds);
        if (playParams != null) {
            play(windex,playParams);
        }
    }

    @Override
    public void play(List<Integer> channelIds) {
        // Starts from window position 0 and lets the helper spread the given channels over
        // windows; as above, a null result leaves playback untouched.
        PlayParams playParams = PlayHelper.getRTPlayParmsByChannelId(mContext, 0, mPlayManager, channelIds);
        if(playParams != null){
            play(playParams);
        }
    }


    @Override
    public void playOrStopAction() {
        if(isPlaying()){
            stopPlay(PlayConstantHelper.DEFAULT_INDEX);
        }else {
            // When the selected window is already requesting a stream, the press is ignored so a
            // second request is not sent for the same window.
            int curStatus = mPlayManager.getPlayerStatus(mPlayManager.getSelectedWinIndex());
            if(curStatus == PlayHelper.PlayState.STATUS_REQUESTING.ordinal()){
                return;
            }else{
                play(PlayConstantHelper.DEFAULT_INDEX);
            }
        }
    }

    @Override
    protected void audioPreAction() {
        // Any running talk session is stopped before the audio action, so talk and window audio
        // are not left on together.
        if(mTalkDispatcher.isTalking()){
            mTalkDispatcher.stopTalk();
        }

    }

    //===========================================切换分屏相关操作=======================================

    @Override
    public PlayHelper.SpliteMode getCurSpliteMode() {
        // Maps the play manager's window count to a split mode: 1, 4, 9 and 16 map to their modes,
        // and any other count falls back to four.
        int split = mPlayManager.getSplitMode();
        PlayHelper.SpliteMode spliteMode = PlayHelper.SpliteMode.four;
        switch (split){
            case 1:
                spliteMode = PlayHelper.SpliteMode.one;
                break;
            case 4:
                spliteMode = PlayHelper.SpliteMode.four;
                break;
            case 9:
                spliteMode = PlayHelper.SpliteMode.nine;
                break;
            case 16:
                spliteMode = PlayHelper.SpliteMode.sixteen;
                break;
            default:
                break;
        }
        return spliteMode;
    }

    //===========================================九格预览、回放相关操作=======================================

    @Override
    public void realTimePlaybackAction() {
        // Opens playback for the selected window's channel covering the last hour; only windows
        // with a camera that are not zero windows qualify.
        int curWindow = mPlayManager.getSelectedWinIndex();
        if (hasCamera(curWindow)){
            if(!PlayHelper.isZeroWindow(mPlayManager.getWindowChannelInfo(curWindow))){
                WindowInfo windowInfo = PlayHelper.getWindowInfoByWindow(mPlayManager.getWindowChannelInfo(curWindow));
                Bundle bundle = new Bundle();
                bundle.putInt("channelId", Integer.parseInt(windowInfo.getChannelId()));
                bundle.putInt("playbackType", -1);
                Date endDate = new Date();
                // 60*60*1000 is 3,600,000 ms, so an end time of 10:30 gives a start time of 09:30.
                Date startDate = new Date(endDate.getTime() - 60*60*1000);
                bundle.putSerializable("startTime", startDate);
                bundle.putSerializable("endTime", endDate);
                bundle.putString("data_form_param",PlayHelper.PlayDeviceType.preview_nav.name());
                ProviderManager.getDMSSMainProvider().goPlaybackPage(bundle);
            }
        }

    }

    //===========================================语音对讲相关操作=======================================
    @Override
    public void talkAction() {
        // All window audio is closed first so talk begins with no window audio open, then the talk
        // dispatcher runs in channel mode with talk type.
        mPlayManager.closeAllAudio();
        mTalkDispatcher.talkAction(PlayHelper.TalkMode.channel, PlayHelper.TalkType.talk, false);
    }

    @Override
    public void talkToDevice(int channelId){
        // Same audio shutdown as talkAction, but talk targets the given channel id directly.
        mPlayManager.closeAllAudio();
        mTalkDispatcher.talkToDevice(channelId);
    }

    @Override
    public void stopTalk() {
        // Guarded so a stop is only sent while a talk session exists; closeAll, closeWindow and
        // audioPreAction rely on this being harmless when idle.
        if(mTalkDispatcher.isTalking()){
            mTalkDispatcher.stopTalk();
        }
    }

    @Override
    public boolean isTalking() {
        return mTalkDispatcher.isTalking();
    }

    //===========================================关闭相关操作===========================================
    @Override
    public void closeAll() {
        // After the base cleanup, talk is stopped and fish-eye mode is left for the selected
        // window, so neither survives the windows being closed.
        super.closeAll();
        stopTalk();

        exitFishEyeMode(getSelectedIndex());
    }

    @Override
    public void closeWindow(int index) {
        super.closeWindow(index);
        stopTalk();
    }

    //===========================================切换码流相关操作=======================================
    @Override
    public void streamChangeAction(int streamType) {
        // paasNotSupport is called with false here; the stream dispatcher gets its result as a
        // flag and decides how to switch stream type.
        int curWindow = mPlayManager.getSelectedWinIndex();
        if (hasCamera(curWindow)) {
            boolean isPaas = paasNotSupport(curWindow,false);
            mStreamDispatcher.streamChangeAction(isPaas,streamType);
        }
    }


    @Override
    public void getStreamConfigAction(int streamType) {
        int curWindow = mPlayManager.getSelectedWinIndex();
        if (hasCamera(curWindow)) {
            boolean isPaas = paasNotSupport(curWindow, false);
            mStreamDispatcher.getStreamConfig(curWindow, isPaas, streamType);
        }
    }

    @Override
    public int getCurStreamType() {
        // SD_STREAM is returned when the selected window has no camera, so callers always get a
        // stream type.
        int mStreamType = StreamDispatcher.SD_STREAM;
        int curWindow = mPlayManager.getSelectedWinIndex();
        if (hasCamera(curWindow)) {
            boolean isPaas = paasNotSupport(curWindow,false);
            mStreamType = mStreamDispatcher.getCurStreamType(curWindow,isPaas);
        }
        return mStreamType;
    }

    @Override
    public List<Integer> getChannelIdsBySn(String deviceSn) {
        // Each channel entity id is offset by 1000000, so entity id 5 yields 1000005; a null
        // entity list gives an empty result.
        List<Integer> channelIds = new ArrayList<>();
        List<ChannelEntity> channelEntityList = mModel.getChanneEntitys(deviceSn);
        if(channelEntityList!=null){
            for(ChannelEntity channelEntity:channelEntityList){
                channelIds.add(channelEntity.getId()+1000000);
            }
        }
        return channelIds;
    }


    @Override
    public int getTalkDeviceId() {
        return mTalkDispatcher.getTalkDeviceId();
    }

    @Override
    public int getCurTalkWinIndex() {
        return mTalkDispatcher.getCurTalkWindex();
    }

    //================================================PTZ控制业务=======================================
    @Override
    public void ptzAction() {
        // Shows the not-supported toast when the paas check is true and the camera lacks the PTZ
        // ability; otherwise enters PTZ through the dispatcher.
        int curWindow = mPlayManager.getSelectedWinIndex();
        if (hasCamera(curWindow)){
            boolean isPaas = paasNotSupport(curWindow,false);
            Camera camera = mPlayManager.getWindowChannelInfo(curWindow).cameraParam;
            if(isPaas && !PlayHelper.hasAbilityByCamera(mView.get().getContextInfo(),camera, DeviceEntity.Ability.PTZ.name())){
                mView.get().showToastInfo(R.string.livepreview_function_paas_not_support,Toast.LENGTH_SHORT);
            }else{
                // When the window is already in PTZ mode, the view is reset and no second PTZ
                // entry is dispatched.
                if(getWindowMode() == PlayHelper.WindowMode.ptz){
                    mView.get().resetUI();
                    return;
                }
                mPtzDispatcher.ptzAction(curWindow,isPaas,camera);

            }
        }
    }
    @Override
    public void ptzControl(PTZDispatcher.PtzOperationType type,int param,boolean isStop) {
        // Unlike ptzAction, this does not check for a camera or playing state and passes straight
        // to the dispatcher for the selected window.
        int curWindow = mPlayManager.getSelectedWinIndex();
        boolean isPaas = paasNotSupport(curWindow,false);
        mPtzDispatcher.ptzControl(curWindow,type,isPaas,param,isStop);
    }

    @Override
    public void ptzControl(int command, byte param1, byte param2) {
        int curWindow = mPlayManager.getSelectedWinIndex();
        // Raw command bytes are only sent while playing; the dispatcher's auto-stop variant is
        // used, so the caller sends no separate stop.
        if(isPlaying()){
            mPtzDispatcher.ptzControlAutoStop(curWindow,command,param1,param2);
        }
    }

    @Override
    public void ptzChildControl(PTZDispatcher.PtzOperationType type,boolean isStop,boolean isMulControl) {
        int curWindow = mPlayManager.getSelectedWinIndex();
        if(isPlaying()){
            // Zoom and focus operations skip the paas check; every other operation returns early
            // when paasNotSupport(curWindow, true) is true.
            if(type != PTZDispatcher.PtzOperationType.zoomout && type != PTZDispatcher.PtzOperationType.zoomin
                    && type != PTZDispatcher.PtzOperationType.focus_add && type != PTZDispatcher.PtzOperationType.focus_dec){
                boolean isPaas = paasNotSupport(curWindow, true);
                if (isPaas) {
                    return;
                }
            }
            mPtzDispatcher.ptzChildControl(curWindow,type,isStop,isMulControl);
        }
    }

    @Override
    public void exitPtzMode(){
        // Only acts in PTZ mode: PTZ is disabled on the selected window and the mode returns to
        // common.
        if(getWindowMode() == PlayHelper.WindowMode.ptz){
            int curWindow = mPlayManager.getSelectedWinIndex();
            mPlayManager.setPtzEnable(curWindow,false);
            setWindowMode(PlayHelper.WindowMode.common);
            // mPreWinMaxStatus is inherited state; when it is false the window is resumed,
            // otherwise it is left as it is.
            if(!mPreWinMaxStatus){
                mPlayManager.resumeWindow(curWindow);
            }
        }
    }

    //================================================图像调节控制=======================================

    @Override
    public void getColorConfigAction() {
        // The colour panel opens only for a camera window that passes the paas check, is playing
        // and is not a zero window; the open event is sent before the colour state is requested.
        int curWindow = mPlayManager.getSelectedWinIndex();
        if (hasCamera(curWindow)){
            boolean isPaas = paasNotSupport(curWindow,true);
            if(!isPaas){
                if(isPlaying() && !PlayHelper.isZeroWindow(mPlayManager.getWindowChannelInfo(curWindow))){
                    PlayHelper.notifyPlayEvent(PlayEvent.CONFIG_OPEN_ACTION);
                    mColorDispatcher.getColorState(curWindow);
                }
            }
        }
    }

    @Override
    public void colorControl(int type, boolean isAdd) {
        int curWindow = mPlayManager.getSelectedWinIndex();
        // Colour changes are ignored unless playing; type and isAdd pass unchanged to the colour
        // dispatcher.
        if(isPlaying()){
            mColorDispatcher.setColorState(curWindow,type,isAdd);
        }
    }
    @Override
    public void videoRotateControl(int type) {
        int curWindow = mPlayManager.getSelectedWinIndex();
        if(isPlaying()){
            // mNetSDKDispatcher is inherited from the base presenter; rotation is only sent while
            // playing.
            mNetSDKDispatcher.videoRotateControl(curWindow,type);
        }
    }

    @Override
    public void setRealPlayPolicy(int policyType) {
        int curWindow = mPlayManager.getSelectedWinIndex();
        // The dialog stays up until the handler below receives the model's reply, so the model is
        // expected to always post a message to it.
        mView.get().showProgressDialog(R.string.preview_netadapt_setting, false);
        DHBaseHandler plolicyHandler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                mView.get().hideProgressDialog();
                // msg.obj is unboxed as a long, so the model must post a Long; any other type
                // throws ClassCastException. A value of 0 means success and any other value shows
                // the failure toast.
                long retCode = (long) msg.obj;
                if(retCode ==0){
                    mView.get().showToastInfo(R.string.preview_netadapt_setting_succeed, 20000);
                }else{
                    mView.get().showToastInfo(R.string.preview_netadapt_setting_failed, Toast.LENGTH_SHORT);
                }

            }
        };
        mModel.setRealPolicy(curWindow,mPlayManager,policyType,plolicyHandler);
    }
    //================================================AI支持能力接口=======================================
    @Override
    public void autoTrackAction() {
        int curWindow = mPlayManager.getSelectedWinIndex();
        // Returns silently unless the selected window has a camera, is playing and is not a zero
        // window.
        if(!hasCamera(curWindow) || !isPlaying() || PlayHelper.isZeroWindow(mPlayManager.getWindowChannelInfo(curWindow))){
            return;
        }
        // The default view is restored and a wait dialog shown before tracking is toggled; this
        // method does not hide the dialog.
        PlayHelper.notifyPlayEvent(PlayEvent.RESTORE_DEFAULT_VIEW_ACTION);
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        mSpecialManager.autoTrackControl(curWindow);
    }

    @Override
    public void rainBrushControl(int controlCode,int command) {

        int curWindow = mPlayManager.getSelectedWinIndex();
        if (hasCamera(curWindow)) {
            // paasNotSupport(curWindow, true) returning true ends the call before any dialog is
            // shown.
            boolean isPaas = paasNotSupport(curWindow, true);
            if (isPaas) {
                return;
            }
            if(!isPlaying() || PlayHelper.isZeroWindow(mPlayManager.getWindowChannelInfo(curWindow))){
                return;
            }
            // The task is given this presenter as listener, so its result arrives in
            // onSetRainBrushControlResult, which hides this dialog.
            mView.get().showProgressDialog(R.string.common_msg_wait, false);
            WindowInfo windowInfo = PlayHelper.getWindowInfoByWindow(mPlayManager.getWindowChannelInfo(curWindow));
            Device device = PlayHelper.windowInfoToDevice(windowInfo);
            SetRainBrushControlTask controlTask = new SetRainBrushControlTask(device,controlCode,this,
                    windowInfo.getChannelNum(),command);
            controlTask.execute();
        }
    }

    @Override
    public void rainBrushAction() {
        int curWindow = mPlayManager.getSelectedWinIndex();
        if (hasCamera(curWindow)) {
            boolean isPaas = paasNotSupport(curWindow, true);
            if (isPaas) {
                return;
            }
            if(!isPlaying() || PlayHelper.isZeroWindow(mPlayManager.getWindowChannelInfo(curWindow))){
                return;
            }
            // Asks the model whether the device supports rain-brush control before opening the
            // panel; the handler hides the wait dialog on every reply.
            PlayHelper.notifyPlayEvent(PlayEvent.RESTORE_DEFAULT_VIEW_ACTION);
            mView.get().showProgressDialog(R.string.common_msg_wait, false);
            WindowInfo windowInfo = PlayHelper.getWindowInfoByWindow(mPlayManager.getWindowChannelInfo(curWindow));
            DHBaseHandler getRainBrushHandler = new DHBaseHandler(mView) {
                @Override
                protected void handleBussiness(Message msg) {
                    mView.get().hideProgressDialog();

                    // what == 1 carries a Boolean support flag that opens the panel or shows the
                    // unsupported toast; what == 2 carries an Integer error id turned into a
                    // message by the main provider; other messages only hide the dialog.
                    if (msg.what == 1) {
                        boolean supportRainBrushControl = (boolean)msg.obj;
                        if(supportRainBrushControl){
                            PlayHelper.notifyPlayEvent(PlayEvent.RAINBRUSH_OPEN_ACTION);
                        }else{
                            mView.get().showToastInfo(R.string.rain_brush_unsupport, Toast.LENGTH_SHORT);
                        }
                    } else if (msg.what == 2 && msg.obj instanceof Integer) {
                        int errorId = (int) msg.obj;
                        mView.get().showToastInfo(ProviderManager.getDMSSMainProvider().getErrorStr(mView.get().getContextInfo(), errorId, ""), Toast.LENGTH_SHORT);
                    }
                }
            };
            mModel.getRainBrushConfig(windowInfo,getRainBrushHandler);
        }
    }

    @Override
    public void onSetRainBrushControlResult(int errorID) {
        // errorID 0 shows the success toast; other ids are turned into a message string by the
        // main provider.
        mView.get().hideProgressDialog();
        if(errorID == 0){
            mView.get().showToastInfo(R.string.rain_brush_control_success, 20000);
        }else{
            mView.get().showToastInfo(ProviderManager.getDMSSMainProvider().getErrorStr(mView.get().getContextInfo(), errorID, ""), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void pirAction() {
        // Returns silently unless the selected window has a camera, is playing and is not a zero
        // window.
        int curWindow = mPlayManager.getSelectedWinIndex();
        if(!hasCamera(curWindow) || !isPlaying() || PlayHelper.isZeroWindow(mPlayManager.getWindowChannelInfo(curWindow))){
            return;
        }
        WindowInfo windowInfo = PlayHelper.getWindowInfoByWindow(mPlayManager.getWindowChannelInfo(curWindow));
        boolean isShared = PlayHelper.isShareDevice(windowInfo,mContext);
        // Shared devices get the not-supported toast and the method ends there, without the
        // permission query.
        if (isShared) {
            mView.get().showToastInfo(R.string.livepreview_function_share_not_support_pir, Toast.LENGTH_SHORT);
            return;
        }
        mView.get().showProgressDialog(R.string.common_msg_get_cfg, false);
        // The paas check here uses false; the model receives it along with the handler and answers
        // through it.
        boolean isPaas = paasNotSupport(curWindow, false);
        DHBaseHandler pirPermissionHandler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                mView.get().hideProgressDialog();
                // With what == 1, obj is an Integer code: 6001 opens the PIR panel, 6002 shows the
                // not-supported toast, and any other code only hides the dialog.
                if(msg.what == 1) {
                    int errorId = (int) msg.obj;
                    if (errorId == 6001) {
                        PlayHelper.notifyPlayEvent(PlayEvent.PIR_OPEN_ACTION);
                    } else if (errorId == 6002) {
                        mView.get().showToastInfo(R.string.livepreview_function_paas_not_support, Toast.LENGTH_SHORT);
                    }
                }else if (msg.what == 2 && msg.obj instanceof Integer) {
                    int errorId = (int) msg.obj;
                    mView.get().showToastInfo(ProviderManager.getDMSSMainProvider().getErrorStr(mContext,errorId,""), Toast.LENGTH_SHORT);
                }
            }
        };

        mModel.hasPIRPermisson(windowInfo,isPaas,pirPermissionHandler);
    }

    @Override
    public void pirControl(int type,boolean isOpen) {
        // Unlike pirAction, no camera, playing or share checks run here; the coaxial IO task
        // reports back through OnSetCoaxialControlIO.
        int curWindow = mPlayManager.getSelectedWinIndex();
        boolean isPaas = paasNotSupport(curWindow,false);
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        WindowInfo windowInfo = PlayHelper.getWindowInfoByWindow(mPlayManager.getWindowChannelInfo(curWindow));
        Device device = PlayHelper.windowInfoToDevice(windowInfo);
        SetCoaxialControlIOTask task = new SetCoaxialControlIOTask(device,isPaas,windowInfo.getChannelNum(),type,isOpen,this);
        task.execute();
    }


    @Override
    public void OnSetCoaxialControlIO(boolean isPaas,int errorId, int type, boolean isOpen, int deviceId, int channelId) {
        // The reply can arrive after the view is gone, so nothing is touched unless the view
        // reference exists and reports itself active.
        if (mView == null || mView.get() == null || !mView.get().isViewActive()) {
            return;
        }
        mView.get().hideProgressDialog();
        // The success code depends on the path: 20000 when isPaas is true, 0 otherwise; every
        // other code shows the failure toast.
        if (isPaas) {
            if (errorId == 20000) {
                mView.get().showToastInfo(R.string.rain_brush_control_success, 20000);
            }else {
                mView.get().showToastInfo(R.string.device_function_control_failed, Toast.LENGTH_SHORT);
            }
        }  else {
            if (errorId == 0) {
                mView.get().showToastInfo(R.string.rain_brush_control_success, 20000);
            }else {
                mView.get().showToastInfo(R.string.device_function_control_failed, Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    public PlayHelper.SpliteMode getNextSplitMode() {
        PlayHelper.SpliteMode nextMode;
        // Cycles 4 to nine, 9 to sixteen and 16 to four; any other count, such as 1, also goes to
        // four.
        int curSplit = mPlayManager.getSplitMode();
        nextMode = curSplit==4?PlayHelper.SpliteMode.nine:(curSplit == 9?PlayHelper.SpliteMode.sixteen:(curSplit == 16?PlayHelper.SpliteMode.four:PlayHelper.SpliteMode.four));
        return nextMode;
    }

    @Override
    public FreamSettingView getStreamConfig(Context context,Device mDevice, int channelNum, int subType, View v) {
        // The wait dialog is only shown in pad mode; onGetConfigResult hides it either way.
        if(ProviderManager.getDMSSCompatibleProvider().isPadMode()){
            mView.get().showProgressDialog(R.string.common_msg_wait,false);
        }
        FreamSettingView mFreamSettingView = new FreamSettingView(context,mDevice,channelNum,subType,v);
        mFreamSettingView.setCallback(new FreamSettingView.FrameSettingCallback() {
            @Override
            public void onSetConfigResult(int type) {
                // Code 0 closes the config view and shows the saved toast; -2147483623 shows the
                // no-permission toast; other codes show the save failure and leave the view open.
                if (type == 0) {
                    mView.get().showStreamConfigView(false);
                    mView.get().showToastInfo(R.string.common_msg_save_cfg_success, 20000);
                } else if (type == -2147483623) {
                    mView.get().showToastInfo(R.string.common_msg_no_permission, Toast.LENGTH_SHORT);
                } else {
                    mView.get().showToastInfo(R.string.common_msg_save_cfg_failed, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onGetConfigResult(int type) {
                mView.get().hideProgressDialog();
                // After a read, the config view opens only on code 0; on -2147483623 or any other
                // code it is closed with the matching toast.
                if (type == 0) {
                    mView.get().showStreamConfigView(true);
                } else if (type == -2147483623) {
                    mView.get().showToastInfo(R.string.common_msg_no_permission, Toast.LENGTH_SHORT);
                    mView.get().showStreamConfigView(false);
                } else {
                    mView.get().showToastInfo(R.string.common_msg_get_cfg_failed, Toast.LENGTH_SHORT);
                    mView.get().showStreamConfigView(false);

                }

            }
        });
        // The callback is registered first so the result of this read has a receiver; the view is
        // returned at once while the read is pending.
        mFreamSettingView.getEncodeInfo();
        return mFreamSettingView;
    }

    /**
     * 对比历史通道，重新分配直播
     */
    @Override
    public void dispatchVkAction(VKEvent event) {
        // Events whose vk is empty or equals "getcapsbutclosed" are ignored as a whole.
        if (!event.getVk().equals("") && !"getcapsbutclosed".equals(event.getVk())) {
            List<WindowInfo> windowInfos = PlayHelper.getAllWindowInfos(mPlayManager.getAllWindowChannelInfo());
            for(WindowInfo windowInfo : windowInfos){
                boolean isNeedPlay = true;
                int realWinIndex = windowInfo.getWindowChannelInfo().getWinIndex();
                // Windows that already have a stream are skipped; only idle windows are replayed
                // with the new vk.
                boolean isStream = mPlayManager.isStreamPlayed(realWinIndex);
                if(!isStream){
                    // Windows off the current page still get play called, with isNeedPlay false.
                    if(!isInCurPage(realWinIndex)){
                        isNeedPlay = false;
                    }
                    Camera camera = windowInfo.getWindowChannelInfo().cameraParam;
                    // A window matches when its channel id equals the event's cid as a string,
                    // ignoring case; only DirectRTCamera windows are replayed.
                    if(windowInfo.getChannelId().equalsIgnoreCase(String.valueOf(event.getCid()))){
                        if (camera instanceof DirectRTCamera){
                            if("getcapsbutclosed".equals(event.getVk())|| TextUtils.isEmpty(event.getVk())){
                                play(windowInfo,"",isNeedPlay);
                            }else{
                                play(windowInfo,event.getVk(),isNeedPlay);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void disconnectAction(String deviceID) {
        // After the base handling, the talk session is stopped if it belongs to the disconnected
        // device; the talk device id is compared as a string, ignoring case.
        super.disconnectAction(deviceID);
        if(deviceID.equalsIgnoreCase(String.valueOf(mTalkDispatcher.getTalkDeviceId()))){
            if(mTalkDispatcher.isTalking()){
                mTalkDispatcher.stopTalk();
            }
        }

    }

}

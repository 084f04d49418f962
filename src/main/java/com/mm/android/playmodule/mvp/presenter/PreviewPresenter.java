/*
 * Drives the live-preview screen. On entry it reads a Bundle and, depending on which flags it
 * carries (push alert, alarm-box event, cloud preview, or a list of channel ids), sets the play
 * device type and posts playback on mHandler after DELAY_TIME. Each play overload then saves the
 * current window layout as the remembered preview through saveAllPlayer, unless the device type is
 * one of the push types. The memory actions load that saved layout back, restore its split mode
 * and replay its channels. The group, favourite and alarm-out actions work on the channel in the
 * selected window.
 */
package com.mm.android.playmodule.mvp.presenter;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.db.entity.MemoryPreviewEntity;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseCustomView;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.mvp.constract.PreviewConstract;
import com.mm.android.playmodule.mvp.model.IPreviewModel;
import com.mm.android.playmodule.mvp.model.PreviewModel;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.db.Channel;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.db.Group;
import com.mm.db.GroupManager;
import com.mm.db.MemoryChannel;
import com.mm.db.MemoryChannelManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PreviewPresenter<T extends PreviewConstract.View,M extends IPreviewModel> extends BasePreviewPresenter<T,M> implements PreviewConstract.Presenter{

    public PreviewPresenter(T view) {
        super(view);
        // The model is built here rather than passed in and is cast to M, so any M still gets a
        // PreviewModel instance.
        mModel = (M) new PreviewModel();
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        // The base class handles its part of the bundle first; a null bundle then stops before the
        // three dispatchers, which all read from it.
        super.dispatchBundleData(bundle);
        if(bundle == null){
            return;
        }
        // The dispatchers run in this order, and a later one that sets the play device type
        // overrides what an earlier one set when several flags are present.
        dispatchPushData(bundle);

        dispatchAlarmBoxData(bundle);

        dispatchFastPreviewData(bundle);

    }


    /**
     * 处理推送数据结果
     * @param bundle
     */
    private void dispatchPushData(Bundle bundle){
        boolean isPushEvent = bundle.getBoolean("isPushEvent", false);
        if (isPushEvent) {
            setPlayDeviceType(PlayHelper.PlayDeviceType.common_push);
            final int[] linkChannelNums = bundle.getIntArray("linkChannelNums");
            final String pushMsg = bundle.getString("msg");
            // pushType defaults to 2; only the value 3 switches to door_push, and any other value
            // keeps common_push.
            int pushType = bundle.getInt("pushType",2);
            if(pushType == 3){
                setPlayDeviceType(PlayHelper.PlayDeviceType.door_push);
            }
            openPushRealPlay(pushMsg, linkChannelNums);
        }
    }


    /**
     * 处理报警主机数据
     */
    private void dispatchAlarmBoxData(Bundle bundle){
        boolean isAlarmBoxPushEvent = bundle.getBoolean("isAlarmBoxPushEvent", false);
        boolean isAlarmBoxEvent = bundle.getBoolean("isPushAlarmBox", false);
        // Either flag starts playback; when both are set, the push flag wins and the channel id is
        // read from "ChannelID" instead of "channel_id".
        if (isAlarmBoxPushEvent || isAlarmBoxEvent) {
            int channelId;
            if (isAlarmBoxPushEvent) {
                setPlayDeviceType(PlayHelper.PlayDeviceType.alarmbox_push);
                channelId = bundle.getInt("ChannelID");
            } else {
                setPlayDeviceType(PlayHelper.PlayDeviceType.alarmbox);
                channelId = bundle.getInt("channel_id");
            }

            final int i=channelId;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The selected window index is read when the runnable runs, not when it is
                    // posted.
                    play(mPlayManager.getSelectedWinIndex(),i);
                }
            }, DELAY_TIME);

        }
    }

    /**
     * 处理其他传递过来通道数据
     * @param bundle
     */
    private void dispatchFastPreviewData(Bundle bundle){

        boolean isWireAlarm = bundle.getBoolean("isPushWireAlarm", false);
        String isCloud = bundle.getString("previewType");
        // For a "cloud" preview the device is looked up by deviceSN, and each of its channels is
        // converted to a local channel id so they can all be played together. The type becomes
        // common_cloud even when no device is found, in which case nothing is played.
        if (isCloud != null && isCloud.equals("cloud")) {
            String sn = bundle.getString("deviceSN");
            DeviceEntity device = mModel.getDeviceEntity(sn);
            if (device != null) {
                List<ChannelEntity> channels = mModel.getChanneEntitys(sn);
                final ArrayList<Integer> gIds = new ArrayList<Integer>();
                if(channels != null){
                    Iterator<ChannelEntity> iterator = channels.iterator();
                    while(iterator.hasNext()){
                        ChannelEntity channle = iterator.next();
                        gIds.add(channle.toChannel().getId());
                    }
                }

                final ArrayList<Integer> cloudIds = gIds;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        play(cloudIds);
                        // Page tips are shown only when more than one channel is playing, since a
                        // single channel has no further pages.
                        if (cloudIds.size() > 1) {
                            mView.get().setPageTips();
                        }
                    }
                }, DELAY_TIME);
            }

            setPlayDeviceType(PlayHelper.PlayDeviceType.common_cloud);
        } else {
            final ArrayList<Integer> gIds = bundle
                    .getIntegerArrayList("gIds");

            if (isWireAlarm) {
                setPlayDeviceType(PlayHelper.PlayDeviceType.alarmbox);
            }
            // A null or empty id list plays nothing and leaves the type unchanged, except that a
            // wire alarm has already set alarmbox.
            if (gIds != null && !gIds.isEmpty()) {
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        play(gIds);
                        if (gIds.size() > 1) {
                            mView.get().setPageTips();
                        }
                    }
                }, DELAY_TIME);

                // A wire alarm keeps the alarmbox type; otherwise a plain id list is marked
                // common.
                if(!isWireAlarm)
                    setPlayDeviceType(PlayHelper.PlayDeviceType.common);
            }
        }
    }

    /**
     * 打开推送实况
     * @param pushMsg
     */
    private void openPushRealPlay(String pushMsg, final int[] linkChannelNums) {

        // The message is split on "::" and read by position: index 1 is the device id, 2 the
        // channel number and 3 the alarm kind, e.g. "a::5::3::AlarmLocal" gives device 5, channel
        // 3.
        final String[] pushMsgs = pushMsg.split("::");

        final String strDevID = pushMsgs[1];
        String strChnNum = pushMsgs[2];

        // For AlarmLocal the channel number is clamped to the last channel index: a device with 4
        // channels and channel 6 in the message gets "3".
        if(pushMsgs[3].equals("AlarmLocal")){
            Device device = com.mm.db.DeviceManager.instance().getDeviceByID(Integer.parseInt(strDevID));

            if(device != null && device.getChannelCount()-1 < Integer.valueOf(strChnNum)){
                strChnNum = (device.getChannelCount()-1)+"";
            }
        }
        //默认取推送中的摄像机
        Channel pushChannel =null;
        // Device ids at or above 1000000 are resolved through the DeviceEntity and ChannelEntity
        // lookups after subtracting 1000000 (1000012 becomes entity id 12, then the channel is
        // found by SN and number); smaller ids go through getChannelByDIDAndNum.
        if(Integer.parseInt(strDevID)>=1000000){
            DeviceEntity device = mModel.getDeviceEntitybyId(Integer.parseInt(strDevID)-1000000);
            ChannelEntity channelEntity = device == null ? null : mModel.getChanneEntity(device.getSN(),Integer.parseInt(strChnNum));
            if(channelEntity!=null){
                pushChannel = channelEntity.toChannel();
            }
        }else{
            pushChannel = mModel.getChannelByDIDAndNum(Integer.parseInt(strDevID), Integer.parseInt(strChnNum));
        }
        // If the pushed channel cannot be resolved, code 1001 with the push_chn_not_exist text is
        // reported on the selected window and nothing plays.
        if (pushChannel == null) {
            String errorInfo = mView.get().getContextInfo().getString(R.string.push_chn_not_exist);
            mView.get().notifyPlayResult(mPlayManager.getSelectedWinIndex(), 1001, errorInfo);
        }else if (linkChannelNums!=null&&linkChannelNums.length>0){
            final List<Integer> channelIds = new ArrayList<Integer>();
            for (int i=0;i<linkChannelNums.length;i++){
                Channel channel =null;
                if(Integer.parseInt(strDevID)>=1000000){
                    DeviceEntity device = mModel.getDeviceEntitybyId(Integer.parseInt(strDevID)-1000000);
                    ChannelEntity channelEntity = mModel.getChanneEntity(device.getSN(),linkChannelNums[i]);
                    if(channelEntity!=null){
                        channel = channelEntity.toChannel();
                    }
                }else{
                    channel = mModel.getChannelByDIDAndNum(Integer.parseInt(strDevID), linkChannelNums[i]);
                }
                if(channel!=null){
                    channelIds.add(channel.getId());
                }
            }
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    play(channelIds);
                }
            }, DELAY_TIME);

        }else{
            // Without linked channels, only the pushed channel plays, in the selected window.
            final int finalChnID = pushChannel.getId();
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    play(mPlayManager.getSelectedWinIndex(), finalChnID);
                }
            }, DELAY_TIME);
        }
    }

    @Override
    public void play(int winIndex) {
        // Each play overload saves the layout after starting playback; passing false lets an empty
        // layout be saved too, and push types skip saving inside saveAllPlayer.
        super.play(winIndex);
        saveAllPlayer(false);
    }

    @Override
    public void play(int winIndex, int channelId) {
        super.play(winIndex, channelId);
        saveAllPlayer(false);
    }

    @Override
    public void play(List<Integer> channelIds) {
        super.play(channelIds);
        saveAllPlayer(false);
    }

    @Override
    public void openLeftMenu() {

        // In alarm-box mode the side menu is replaced by the alarm-box part page.
        if(mPlayDeviceType==PlayHelper.PlayDeviceType.alarmbox){
            mView.get().goAlarmboxPartPage();
        }else {
            mView.get().openLeftMenu();
        }
    }





    @Override
    public List<Group> getGroupList() {
        return mModel.getGroupList();
    }

    @Override
    public Group getGroup(int pos) {
        return mModel.getGroup(pos);
    }

    @Override
    public void addChannel2Group(int position) {
        // The selected window's channel id is stored as a string in WindowInfo and parsed back to
        // an int before it is added to the group at the given position.
        int chn = mPlayManager.getSelectedWinIndex();
        final List<Integer> channels = new ArrayList<>();
        WindowInfo windowInfo= PlayHelper.getWindowInfoByWindow(mPlayManager.getWindowChannelInfo(chn));
        channels.add(Integer.parseInt(windowInfo.getChannelId()));
        Group group = mModel.getGroup(position);
        // When the position yields no group, nothing is added and no toast is shown.
        if (group != null) {
            GroupManager.instance().addChannelsToGroup(group, channels,
                    mView.get().getContextInfo(), ProviderManager.getAccountCustomProvider().getUsername(3));
            mView.get().showToastInfo(R.string.fav_success, 20000);
        }
    }

    @Override
    public void addGroupAction() {
        int index = mPlayManager.getSelectedWinIndex();
        WindowInfo windowInfo= PlayHelper.getWindowInfoByWindow(mPlayManager.getWindowChannelInfo(index));
        // The channel id from the selected window is handed to the view so the new group can be
        // created with it.
        int id = Integer.parseInt(windowInfo.getChannelId());
        mView.get().showGroupAdd(id);
    }


    @Override
    public void favAction() {
        int index = mPlayManager.getSelectedWinIndex();
        // An empty window only shows a tip; otherwise the favourite action is sent as a play event
        // for its listeners to handle.
        if(!hasCamera(index)){
            mView.get().showToastInfo(R.string.no_camera_fav_tip, 0);
            return;
        }
        PlayHelper.notifyPlayEvent(PlayEvent.CONTROL_FAV_ACTION);

    }

    @Override
    public void alarmOutAction() {
        int index = mPlayManager.getSelectedWinIndex();
        if(!hasCamera(index)){
            return;
        }

        // A camera on an unsupported access protocol resets the alarm-out button state instead of
        // opening the view.
        if(paasNotSupport(index,true)){//选择了未支持接入协议的摄像头
            mView.get().updateAlarmOutState(false);
            return;
        }
        mView.get().showProgressDialog(R.string.common_msg_get_cfg, false);

        WindowInfo windowInfo= PlayHelper.getWindowInfoByWindow(mPlayManager.getWindowChannelInfo(index));
        final int deviceId = Integer.parseInt(windowInfo.getDeviceId());
        // The view is told whether the screen is in portrait so it can lay out the alarm-out
        // panel.
        mView.get().showAlarmOutView(deviceId, getScreenMode() == PlayHelper.ScreenMode.port ? true : false);
        mView.get().updateAlarmOutState(true);
    }


    @Override
    public void memorySwitchAction() {
        final List<WindowInfo> windowInfos= PlayHelper.getAllWindowInfos(mPlayManager.getAllWindowChannelInfo());
        // Acts as a toggle: if any window is showing video, the layout is saved and everything is
        // closed; otherwise the saved memory is loaded and replayed.
        if(windowInfos!=null&&windowInfos.size()>0){//正在预览

            saveAndcloseAll();
        }else{
            mView.get().showProgressDialog(R.string.common_msg_wait, false);
            DHBaseHandler getMemoryHandler = new DHBaseHandler(mView){
                @Override
                protected void handleBussiness(Message msg) {
                    mView.get().hideProgressDialog();
                    // Only what == 1 carries a MemoryChannel. The split mode is restored before
                    // play so the channels fill the saved layout, and play then saves that layout
                    // again.
                    if (msg.what == 1) {
                        MemoryChannel memoryChannel = (MemoryChannel) msg.obj;
                        List<Integer> channels = memoryChannel.getChannelIds();
                        if(channels!=null&&channels.size()>0){
                            switchSpiltMode(PlayHelper.getSpliteMode(memoryChannel.getSplite()));
                            play(channels);
                            mView.get().updateMemeoryBtn(true);
                            mView.get().setPageTips();

                        }
                    }
                }
            };

            // The result arrives on getMemoryHandler, which also hides the progress dialog shown
            // above.
            mModel.getMemoryChannelSync(getMemoryHandler);
        }
    }

    @Override
    public void saveAllPlayer(final boolean checkHasCamera) {

        List<WindowInfo> windowInfos= PlayHelper.getAllWindowInfos(mPlayManager.getAllWindowChannelInfo());
        // With checkHasCamera true an empty layout is not saved, so closing an already empty
        // screen keeps the previous memory.
        if(checkHasCamera){
            if( windowInfos.size() == 0)
                return;
        }
        //推送过来的视频不予保存
        if(getPlayDeviceType() == PlayHelper.PlayDeviceType.alarmbox_push || getPlayDeviceType() == PlayHelper.PlayDeviceType.common_push
                || getPlayDeviceType() == PlayHelper.PlayDeviceType.door_push){
            return;
        }

        DHBaseHandler savePlayerHandler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {

                // The flag tells the path: true comes from saveAndcloseAll and turns the memory
                // button off, false comes from play and turns it on.
                if (checkHasCamera) {
                    mView.get().updateMemeoryBtn(false);

                } else {
                    mView.get().updateMemeoryBtn(true);
                }
            }
        };

        mModel.saveMemoryChannelSync(mPlayManager.getSplitMode(), windowInfos, savePlayerHandler);

    }


    @Override
    public void saveAndcloseAll() {
        // Saving must come before closeAll, because saveAllPlayer reads the open windows and
        // closeAll clears them.
        saveAllPlayer(true);
        closeAll();
        mView.get().resetUI();

    }

    @Override
    protected void removeWindowAction(int win) {

        // A talk in progress with a valid device id is stopped before the window's custom view is
        // reset and removed.
        if(mTalkDispatcher.isTalking()&& mTalkDispatcher.getTalkDeviceId()!=-1){
            mTalkDispatcher.stopTalk();
        }

        BaseCustomView baseCustomView = getCustomView(win);
        if(baseCustomView!=null){
            baseCustomView.reset();
            mPlayManager.removeCustomView(win);

        }
    }

    @Override
    public boolean hasMemoryChannel(){
        // When a login password is stored, the memory counts if any saved preview entry still maps
        // to an existing channel entity; otherwise the local MemoryChannel must hold at least one
        // channel id.
        String psw = ProviderManager.getAccountProvider().getLoginPassword();
        if (!TextUtils.isEmpty(psw)){
            List<MemoryPreviewEntity> entities = mModel.getMemoryPreviewList();
            if(entities!=null && entities.size()>0){
                for(int i=0;i<entities.size();i++){
                    ChannelEntity channelEntity = mModel.getChanneEntity(entities.get(i).getSn(),
                            entities.get(i).getChannelNum());
                    if(channelEntity!=null){
                        return true;
                    }
                }
            }
        }
        MemoryChannel memoryChannel = mModel.getMemoryChannel();
        return memoryChannel!=null&&memoryChannel.getChannelIds().size()>0;
    }

    @Override
    public void memoryPlay(){
        // The first time a memory exists, the dialog is shown once and the first-use flag is
        // cleared; after that, memorySwitchAction runs only when the user has turned memory play
        // on.
        if(ProviderManager.getDMSSLocalDataProvider().isFirstMemoryPlay()
                &&MemoryChannelManager.instance().getMemoryChannel()!=null){
            ProviderManager.getDMSSLocalDataProvider().setMemoryPlayFirst(false);
            mView.get().showMemoryDialog();
        }else{
            //判断用户是否设置过记住预览
            if (ProviderManager.getDMSSLocalDataProvider().getMemoryPlay())
            {
                memorySwitchAction();
            }
        }
    }

}

/*
 * Drives the main screen's side menu and decides which page to open. The constructor builds the
 * menu list from UIUtility's menu maps. It drops the item with id 9 when no cloud account is
 * needed, reorders the list through DssConfigPreferencesProvider and hands it to the view. Later
 * calls convert between list positions, item ids and FunctionMode values using that same list.
 * dispatchIntentData chooses the page for an incoming intent; for alarm pushes it first stores the
 * message in the "pushMessage" preferences, then opens the message page with push-tab flags.
 * swapItem reorders the list in memory and updateMenuList saves it.
 */
package com.mm.android.base.devicemain.presenter;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.cloud.nosaas.oem.OEMMoudle;
import com.mm.android.base.devicemain.MainNativationHelper.FunctionMode;
import com.mm.android.base.devicemain.constract.CCTVMainConstract;
import com.mm.android.direct.cctv.push.PushFragment;
import com.mm.android.direct.commonmodule.utility.SharedPreferUtility;
import com.mm.android.direct.commonmodule.utility.UIUtility;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.direct.dataProvider.PreferencesProvider.DssConfigPreferencesProvider;
import com.mm.android.direct.gdmssphone.model.MenuItem;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.db.Device;
import com.mm.db.DeviceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class CCTVMainPresenter<T extends CCTVMainConstract.View> extends BasePresenter<T> implements CCTVMainConstract.Presenter{
    private Context mContext;
    /**
     * The ordered menu shown by the view. Positions passed to goSpecialPage, getXmlIdByPos and
     * swapItem index into it, so they must be in range after filtering.
     */
    private List<MenuItem> menuItemList;
    private int mCurSlecetedPos;
    /**
     * Set only by goSpecialPage(int); pages opened through dispatchIntentData leave it unchanged,
     * so getCurFunctionMode returns null until a menu position is chosen.
     */
    private FunctionMode mCurFunctionMode;

    public CCTVMainPresenter(T baseView) {
        super(baseView);
        mContext = ProviderManager.getAppProvider().getAppContext();
        // Runs inside the constructor, so the view must already accept showMenuData when the
        // presenter is created.
        loadMenuData();
    }

    @Override
    public void loadMenuData(){
        // Each map must hold Integer "id" and "image" values and a non-null "title"; "selectedimg"
        // is optional and MenuItem keeps its default when it is absent.
        List<Map<String, Object>> mDataList = UIUtility.getMenuList(mContext);
        menuItemList = new ArrayList<>();
        for (int i = 0; i < mDataList.size(); i++) {
            MenuItem item = new MenuItem();
            item.id = (Integer) mDataList.get(i).get("id");
            item.imageID = (Integer) mDataList.get(i).get("image");
            item.title = mDataList.get(i).get("title").toString();
            Object selecedImg = mDataList.get(i).get("selectedimg");
            if(selecedImg!=null){
                item.selectedImageId = (Integer)selecedImg;
            }
            // Id 9 maps to FunctionMode.cloud, so the cloud entry is left out when the OEM
            // configuration needs no cloud account.
            if (!OEMMoudle.instance().isNeedCloudAccount()) {
                if (item.id == 9) {
                    continue;
                }
            }
            menuItemList.add(item);
        }

        // The provider's list replaces the contents of the built list, so the order it returns
        // decides the positions that every later lookup uses.
        List<MenuItem> newMenuItemList= DssConfigPreferencesProvider.getProvider(mContext).getMenuItemList(menuItemList);
        menuItemList.clear();
        menuItemList.addAll(newMenuItemList);
        mView.get().showMenuData(menuItemList);
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if(intent==null){
            return;
        }
        // A "mainPageData" bundle wins over every other extra. Its "Position" string is read as a
        // FunctionMode ordinal, so "2" gives the third constant; an unparsable value stays 0 and
        // an out-of-range one falls back to preivew.
        Bundle data = intent.getBundleExtra("mainPageData");
        if(data!=null){
            String posStr = data.getString("Position","0");
            int pos = 0;
            if(!TextUtils.isEmpty(posStr)) {
                try {
                    pos = Integer.parseInt(posStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mView.get().goSpecialPage(getFunctionModeByModeOrigin(pos), data);
        } else {
            // Without that bundle, the checks run in this order: the VIP flag, then the "source"
            // code, then the "type" push flag, then "sys_push"; the first match picks the page.
            boolean vip = intent.getBooleanExtra("VIP", false);
            if(vip){
                int localChannelId = intent.getIntExtra("channelId", -1);
                int channelNum = intent.getIntExtra("channelNum", 0);
                String deviceName = intent.getStringExtra("deviceName");
                String channelName = intent.getStringExtra("channelName");
                // A missing name extra becomes the text "null" in the joined title, e.g. device
                // "Gate" with no channel name gives "Gate - null".
                String textName = deviceName + " - " + channelName;
                Bundle bundle = new Bundle();
                bundle.putInt("channelId", localChannelId);
                bundle.putInt("channelNum",channelNum);
                bundle.putString("textName",textName);
                bundle.putBoolean("VIP",true);
                mView.get().goSpecialPage(FunctionMode.preivew,bundle);
            } else {
                int source = intent.getIntExtra("source",0);
                if(source == 9){//VTO来电
                    boolean isVto = intent.getBooleanExtra("NoAnswerCall", true);
                    Bundle bundle = intent.getExtras();
                    if(isVto){//接受来电
                        // Sets NoAnswerCall to false on the intent after its extras were taken, so
                        // a later pass over the same intent reads false.
                        intent.putExtra("NoAnswerCall",false);
                    }
                    mView.get().goSpecialPage(FunctionMode.door, bundle);
                } else if(source == 8) {//预览来电
                    boolean isVto = intent.getBooleanExtra("NoAnswerCall", true);
                    Bundle bundle = intent.getExtras();
                    if(isVto){//预览来电
                        mView.get().goSpecialPage(FunctionMode.door, bundle);
                    }else{//预览来电结束
                        mView.get().goSpecialPage(FunctionMode.message, bundle);
                    }

                } else if(source == 11) {//报警主机消息跳转
                    // A box id of -1 or an unknown id is still passed to DeviceManager, and
                    // whatever it returns goes into the bundle under "alarmBoxInfo".
                    int deviceId = intent.getIntExtra("box_id",-1);
                    Device deviceInfo = DeviceManager.instance().getDeviceByID(deviceId);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("alarmBoxInfo", deviceInfo);
                    bundle.putInt("box_id", deviceId);
                    mView.get().goSpecialPage(FunctionMode.alarmbox, bundle);
                } else if(source == 10) {//报警主机来点
                    mView.get().goSpecialPage(FunctionMode.message, intent.getExtras());
                } else {
                    boolean bPush = intent.getBooleanExtra("type", false);
                    if (bPush) {//告警推送
                        NotificationManager notificationManager = (NotificationManager) mView.get().getContextInfo().getSystemService(Context.NOTIFICATION_SERVICE);
                        // 清除该消息通知
                        notificationManager.cancel(UIUtility.getAppNameId(mView.get().getContextInfo()));
                        String msg = intent.getStringExtra("msg");
                        // The push type defaults to 2 and is forced to 3 for an unanswered call;
                        // checkPushEvent treats 3 as a missed VTO call.
                        int type = intent.getIntExtra("pushType", 2);
                        boolean isNoAnswerCall = intent.getBooleanExtra("NoAnswerCall", false);
                        if (isNoAnswerCall) {
                            type = 3;
                        }
                        dispatchPushData(msg, type);
                    } else if (intent.getBooleanExtra("sys_push", false)) {
                        // A system push opens the settings, which open the system messages.
                        mView.get().goSpecialPage(FunctionMode.settings, intent.getExtras());
                    } else {//默认预览
                        mView.get().goSpecialPage(FunctionMode.preivew, null);
                    }
                    // Runs for every branch under this else. Removing "type" stops a later
                    // dispatch of the same intent from handling this push again.
                    intent.removeExtra("type");
                }
            }
        }
    }

    /**
     * msg is a "::"-separated record. The fields used are 0 device name, 1 device id, 3 alarm type
     * and 7 push id, and the read flag is set to "1" before storing. Fewer
     * than 8 fields, or any parse error, lands in the catch; nothing is stored and checkPushEvent
     * still runs.
     */
    private void dispatchPushData(String msg, int type) {
        try {
            SharedPreferences setingMenuPref = mView.get().getContextInfo().getSharedPreferences("pushMessage", Context.MODE_PRIVATE);
            // A null msg throws here and is caught, so checkPushEvent still runs with it.
            String[] pushMsg = msg.split("::");
            // 消息服务器id
            String strPushId = pushMsg[7];
            // Marks it read by the message list's rule.
            PushFragment.markRead(pushMsg);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < pushMsg.length; i++) {
                sb.append(pushMsg[i]).append("::");
            }
            // 去掉末尾的分隔符
            sb.delete(sb.length() - 2, sb.length());
            String newMsg = sb.toString();
            SharedPreferences.Editor editor = setingMenuPref.edit();
            // The first stored message goes under key "0" and sets the "first" and "last" markers
            // to 0 and 1. After that, each message is stored under its push id and replaces any
            // earlier one with that id.
            if (setingMenuPref.getInt("first", -1) == -1) {
                editor.putString(String.valueOf(0), newMsg);
                editor.putInt("first", 0);
                editor.putInt("last", 1);
            } else {
                if (setingMenuPref.getString(strPushId, null) == null) {
                    editor.putString(strPushId, newMsg);
                }else {
                    editor.putString(strPushId, newMsg);
                }
            }
            // 只保存id小于1000000的消息
            if (Integer.parseInt(pushMsg[1]) < 1000000) {
                editor.commit();
            }
            String alarmType = pushMsg[3];
            // These four alarm types open the message page through pushDisk and return early, so
            // checkPushEvent and its SD card checks are skipped.
            if (alarmType.equals("AlarmBoxAlarm") || alarmType.equals("StorageNotExist")
                    || alarmType.equals("StorageLowSpace") || alarmType.equals("StorageFailure")) {
                int deviceId = Integer.parseInt(pushMsg[1]);
                String deviceName = pushMsg[0];
                pushDisk(deviceId, deviceName);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        checkPushEvent(msg, type);
    }

    /**
     * 新的告警信息
     */
    private void pushDisk(int deviceId, String name) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isPushEvent", true);
        mView.get().goSpecialPage(FunctionMode.message,bundle);
    }

    /**
     * Decides whether the message page switches to its push tab. For type 0, a missing card only
     * shows a toast, and the tab is turned off only when a mounted card fails checkSDCard. For
     * type 1, a missing card turns the tab off. Types 2, 3 and all others keep it on.
     */
    private void checkPushEvent(String msg, int type) {
        boolean isGotoPushTab = true; // 是否转到推送消息tab
        switch (type) {
            case 3://VTO未接来电
                break;
            case 0:
                // 推视频时检查SDCard剩余空间。
                if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    mView.get().showToastInfo(com.mm.android.playmodule.R.string.pb_sdcard_not_exist, Toast.LENGTH_SHORT);
                } else {
                    if (!UIUtility.checkSDCard()) {
                        isGotoPushTab = false;// 推视频，但是磁盘剩余空间不足，不触发推送消息事件
                        mView.get().showToastInfo(R.string.common_msg_sdcard_full, Toast.LENGTH_SHORT);
                    }
                }
                break;
            case 1:
                if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    isGotoPushTab = false;
                    mView.get().showToastInfo(com.mm.android.playmodule.R.string.pb_sdcard_not_exist, Toast.LENGTH_SHORT);
                }
                break;
            case 2:
            default:
                break;
        }
        openPushMessageFragment(isGotoPushTab, msg, type);
    }

    private void openPushMessageFragment(boolean isGotoPushTab, String msg, int type) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isPushEvent", true);
        bundle.putBoolean("isGoToPushTab", isGotoPushTab);
        bundle.putString("msg", msg);
        bundle.putInt("pushType", type);
        SharedPreferUtility.getIsFirstSelectCountry(mView.get().getContextInfo());
        // "usca" is added only when no cloud account is needed; otherwise the key is absent from
        // the bundle.
        if (!OEMMoudle.instance().isNeedCloudAccount()) {
            bundle.putBoolean("usca", true);
        }
        mView.get().goSpecialPage(FunctionMode.message,bundle);
    }

    @Override
    public void goSpecialPage(int selectPos) {
        mCurSlecetedPos = selectPos;
        FunctionMode functionMode = getFunctionModeByPostion(selectPos);
        mCurFunctionMode = functionMode;
        mView.get().goSpecialPage(functionMode, null);
    }

    @Override
    public FunctionMode getFunctionModeByPostion(int selectPos){
        int xmlId = menuItemList.get(selectPos).getId();
        FunctionMode functionMode = FunctionMode.preivew;
        switch (xmlId){
            case 1:
                functionMode = FunctionMode.preivew;
                break;
            case 2:
                functionMode = FunctionMode.playback;
                break;
            case 3:
                functionMode = FunctionMode.devicemanager;
                break;
            case 4:
                functionMode = FunctionMode.localfile;
                break;
            case 6:
                functionMode = FunctionMode.favorite;
                break;
            case 7:
                functionMode = FunctionMode.message;
                break;
            case 9:
                functionMode = FunctionMode.cloud;
                break;
            case 101:
                functionMode = FunctionMode.door;
                break;
            case 102:
                functionMode = FunctionMode.alarmbox;
                break;
            default:
        }
        return functionMode;
    }

    @Override
    public void swapItem(int from, int to) {
        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(menuItemList, i, i + 1);
            }
        } else {
            for (int i = from; i > to; i--) {
                Collections.swap(menuItemList, i, i - 1);
            }
        }
    }

    @Override
    public void updateMenuList() {
        DssConfigPreferencesProvider.getProvider(mView.get().getContextInfo()).setMenuItemList(menuItemList);
    }

    @Override
    public int getXmlIdByPos(int pos){
        return menuItemList.get(pos).getId();
    }

    @Override
    public int getListPosition(FunctionMode functionMode) {
        int xmlId = getXmlIdByFunctionMode(functionMode);
        return getListPosition(xmlId);
    }

    @Override
    public FunctionMode getCurFunctionMode(){
        return mCurFunctionMode;
    }

    private int getListPosition(int xmlItemId) {
        for (int i = 0; i < menuItemList.size(); i++) {
            MenuItem menuItem = menuItemList.get(i);
            if (menuItem.getId() == xmlItemId) {
                return i;
            }
        }
        return -1;
    }

    private int getXmlIdByFunctionMode(FunctionMode functionMode) {
        int xmlId = -1;
        switch (functionMode){
            case preivew:
                xmlId = 1;
                break;
            case playback:
                xmlId = 2;
                break;
            case cloud:
                xmlId = 9;
                break;
            case devicemanager:
                xmlId = 3;
                break;
            case message:
                xmlId = 7;
                break;
            case door:
                xmlId = 101;
                break;
            case alarmbox:
                xmlId = 102;
                break;
            default:
                break;
        }
        return xmlId;
    }

    /**
     * Searches the enum's ordinals one by one; any value outside them, such as a negative one,
     * gives preivew.
     */
    private FunctionMode getFunctionModeByModeOrigin(int ordinal){
        for(FunctionMode functionMode:FunctionMode.values()){
            if(functionMode.ordinal()==ordinal){
                return functionMode;
            }
        }
        return FunctionMode.preivew;
    }
}

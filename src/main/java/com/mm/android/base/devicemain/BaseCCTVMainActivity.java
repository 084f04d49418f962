/*
 * Hosts the main screen: a left menu list plus one content fragment chosen by mode. Menu clicks,
 * event-bus events and new intents all go through CCTVMainPresenter or goSpecialPage.
 * goSpecialPage asks the DMSS compatible provider for the fragment, passes it to the subclass's
 * switchFragment, and then highlights the matching menu row. A long press drags menu rows to
 * reorder them through the presenter. The back key first asks the current fragment, then shows a
 * confirmation dialog that logs out every session and ends the process.
 */
package com.mm.android.base.devicemain;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.KeyEvent;
import android.view.View;

import com.cloud.nosaas.oem.OEMMoudle;
import com.mm.android.base.devicemain.constract.CCTVMainConstract;
import com.mm.android.base.devicemain.presenter.CCTVMainPresenter;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.cloud.utils.CommonHelper;
import com.mm.android.direct.commonmodule.event.PersonCenterEvent;
import com.mm.android.direct.commonmodule.utility.SharedPreferUtility;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.direct.gdmssphone.adapter.MenuListSwipeRecyclerAdapter;
import com.mm.android.direct.gdmssphone.adapter.OnRecyclerItemClickListener;
import com.mm.android.direct.gdmssphone.adapter.SwipeRecyclerView;
import com.mm.android.direct.gdmssphone.model.MenuItem;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.account.ReLoginEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragmentActivity;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.PlayParentFragment;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.db.Device;
import com.mm.db.DeviceManager;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Subclasses supply switchFragment, clearFragmentStack and reLogin; all page navigation here ends
 * in switchFragment.
 */
public abstract class BaseCCTVMainActivity<T extends CCTVMainPresenter> extends BaseMvpFragmentActivity<T> implements CCTVMainConstract.View{

    /**
     * Read by onActivityResult and onKeyDown, but no method in this class assigns it.
     */
    protected Fragment mCurrentFragment;

    /**
     * Built near the end of initView and used by onItemLongClick to start drags, so drags depend
     * on initView having run.
     */
    ItemTouchHelper mItemTouchHelper;

    protected SwipeRecyclerView mMenuListView;

    protected MenuListSwipeRecyclerAdapter mMenuListSwipeRecyclerAdapter;

    public static boolean isCurDoorPage=false;//门禁页面

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReLogin(ReLoginEvent event) {
        if (event.getCode().equals("0")) {
            CommonHelper.backLogin(this, getResources().getString(R.string.user_login_token_invalid), 0);
            reLogin();
        }
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        final String code = event.getCode();
        if(event instanceof DMSSCommonEvent){
            if(DMSSCommonEvent.GO_MAIN_PAGE_ACTION.equalsIgnoreCase(code)){
                // The target mode comes from the "seria_param" serializable in the event bundle;
                // the same bundle is then passed on to the page.
                MainNativationHelper.FunctionMode mode = (MainNativationHelper.FunctionMode) ((DMSSCommonEvent) event).getBundle().getSerializable("seria_param");
                Bundle bundle = ((DMSSCommonEvent) event).getBundle();
                if(mode.equals(MainNativationHelper.FunctionMode.cloud_playback)){
                    goCloudPlaybackPage(bundle);
                }else if(mode.equals(MainNativationHelper.FunctionMode.file_play)){
                    String filePath = bundle.getString("string_param");
                    goFilePlayPage(filePath);
                }else if(mode.equals(MainNativationHelper.FunctionMode.message_playback)){
                    goMessagePlaybackPage(bundle);
                }else if(mode.equals(MainNativationHelper.FunctionMode.playback)){
                    String dataFrom = bundle.getString("data_form_param");
                    // The match ignores case, so a "data_form_param" of "PREVIEW_NAV" still opens
                    // the single playback page; any other value opens the general playback tab
                    // through goSpecialPage.
                    if (PlayHelper.PlayDeviceType.preview_nav.name().equalsIgnoreCase(dataFrom)) {
                        goSinglePlaybackPage(bundle);
                    } else {
                        goSpecialPage(mode, bundle);
                    }
                }else{
                    goSpecialPage(mode,bundle);
                }
            }
        }else if(event instanceof PersonCenterEvent){
            if("change_country_action".equalsIgnoreCase(code)){
                // After a country change the presenter reloads the menu, and the new list comes
                // back through showMenuData.
                SharedPreferUtility.getIsFirstSelectCountry(this);
                ((CCTVMainPresenter)mPresenter).loadMenuData();
            }
        }
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent makes later getIntent calls return it rather than the one that
        // first launched the activity.
        setIntent(intent);
        ((CCTVMainPresenter)mPresenter).dispatchIntentData(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result goes on to the current fragment, so mCurrentFragment must already be set when
        // any started activity returns.
        super.onActivityResult(requestCode, resultCode, data);
        //把返回结果传递到fragment中处理
        mCurrentFragment.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    protected void initView() {
        mMenuListView = (SwipeRecyclerView) findViewById(com.mm.android.direct.cspsslite.R.id.mainmenu_leftmenu);
        // The list is vertical; the drag callback below checks the layout manager type to choose
        // drag directions.
        mMenuListView.setLayoutManager(new LinearLayoutManager(this));
        //List点击事件，具体页面的跳转
        mMenuListView.addOnItemTouchListener(new OnRecyclerItemClickListener(mMenuListView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                ((CCTVMainPresenter)mPresenter).goSpecialPage(vh.getLayoutPosition());
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {
                // Dragging is allowed only outside pad mode; on a phone it also vibrates for 70
                // ms.
                if (!ProviderManager.getDMSSCompatibleProvider().isPadMode()) {
                    mItemTouchHelper.startDrag(vh);
                    //下面这行代码可以使手机在长按时振动，不需要可以去掉
                    ((Vibrator) BaseCCTVMainActivity.this.getSystemService(BaseCCTVMainActivity.this.VIBRATOR_SERVICE)).vibrate(70);
                }
            }
        });

        // Long-press drag is turned off so drags start only through startDrag above, and swipe
        // flags are 0 so rows cannot be swiped away.
        mItemTouchHelper=new ItemTouchHelper(new ItemTouchHelper.Callback() {

            @Override
            public boolean isLongPressDragEnabled() {
                return false;
            }

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                //以List来进行控制标记方向，与GridView不同在于List当前仅看出垂直
                //GridView使用四个方向标记
                if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    // A grid layout can drag in all four directions; any other layout manager,
                    // such as this list, allows up and down only.
                    return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
                }
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                //得到当拖拽的viewHolder的Position
                int fromPostion = viewHolder.getAdapterPosition();
                //拿到当前拖拽到的item的viewHolder
                int toPosition = target.getAdapterPosition();
                ((CCTVMainPresenter)mPresenter).swapItem(fromPostion,toPosition);
                mMenuListSwipeRecyclerAdapter.notifyItemMoved(fromPostion, toPosition);
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                LogHelper.d("blue", "onSelectedChanged",null);
                // While a row is held it gets the selected background and shows its selected icon;
                // clearView undoes both when the drag ends.
                if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                    viewHolder.itemView.setBackgroundResource(R.drawable.menu_select_bg);
                    ((MenuListSwipeRecyclerAdapter.ViewHolder) viewHolder).selectedIcon.setVisibility(View.VISIBLE);
                }
                super.onSelectedChanged(viewHolder, actionState);
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                LogHelper.d("blue", "clearView",null);
                super.clearView(recyclerView, viewHolder);
                // After a drop the row keeps the selected colour only if its xml id equals the
                // adapter's selected id. Otherwise background 0 removes the highlight left from
                // the drag.
                if (((CCTVMainPresenter)mPresenter).getXmlIdByPos(viewHolder.getLayoutPosition())
                        == mMenuListSwipeRecyclerAdapter.getSelectedXmlId()) {
                    if (ProviderManager.getDMSSCompatibleProvider().isPadMode()) {
                        // Pad mode uses the common blue colour for the selected row; phones use
                        // the menu selected colour.
                        viewHolder.itemView.setBackgroundResource(com.mm.android.direct.cspsslite.R.color.common_blue_bg);
                    }else{
                        viewHolder.itemView.setBackgroundResource(R.color.menu_item_selected_bg);
                    }
                }else {
                    viewHolder.itemView.setBackgroundResource(0);
                }
                ((MenuListSwipeRecyclerAdapter.ViewHolder) viewHolder).selectedIcon.setVisibility(View.GONE);
                ((CCTVMainPresenter)mPresenter).updateMenuList();
            }
        });
        mItemTouchHelper.attachToRecyclerView(mMenuListView);
    }

    @Override
    protected void initPresenter() {
        // The presenter is created before the first page opens. A null bundle leaves needChangeTab
        // true, so the preview row becomes the highlighted one.
        mPresenter = (T) new CCTVMainPresenter(this);
        goSpecialPage(MainNativationHelper.FunctionMode.preivew,null); // 跳转首页
    }

    @Override
    protected void initData() {
        ((CCTVMainPresenter) mPresenter).dispatchIntentData(getIntent());
    }



    @Override
    public void showMenuData(List<MenuItem> items) {
        // The first call creates and attaches the adapter. Later calls replace the data in that
        // same adapter, so the selection it holds carries over.
        if(mMenuListSwipeRecyclerAdapter == null){
            mMenuListSwipeRecyclerAdapter = new MenuListSwipeRecyclerAdapter(items,this);
            mMenuListView.setAdapter(mMenuListSwipeRecyclerAdapter);
        }else {
            mMenuListSwipeRecyclerAdapter.setDatas(items);
        }
    }

    @Override
    public void goSpecialPage(MainNativationHelper.FunctionMode mode, Bundle bundle) {
        // Stays true unless a preview or door page is opened for an alarm-box push. For example,
        // door with "isAlarmBoxPushEvent" true shows the door page but leaves the highlighted row
        // unchanged.
        boolean needChangeTab = true;
        // There is no default branch, so a mode without a case switches no page but still reaches
        // updateSelectedItem.
        switch (mode){
            case preivew:
                goPreviewPage(bundle);
                if(bundle!=null){
                    boolean isAlarmBoxEvent = bundle.getBoolean("isPushAlarmBox",false);
                    if(isAlarmBoxEvent){
                        needChangeTab = false;
                    }
                }
                break;
            case playback:
                goPlaybackPage();
                break;
            case cloud:
                goCloudPage();
                break;
            case devicemanager:
                goDeviceManagerPage();
                break;
            case message:
                goMessagePage(bundle);
                break;
            case door:
                goDoorPage(bundle);
                if(bundle!=null){
                    boolean isAlarmBoxEvent = bundle.getBoolean("isPushAlarmBox",false);
                    boolean isAlarmBoxPushEvent = bundle.getBoolean("isAlarmBoxPushEvent",false);
                    if(isAlarmBoxEvent||isAlarmBoxPushEvent){
                        needChangeTab = false;
                    }
                }
                break;
            case alarmbox:
                goAlarmBoxPage(bundle);
                break;
            case settings:
                goSettingsPage(bundle);
                break;
            case localfile:
                goLocalFilePage();
                break;
            case favorite:
                goFavoritePage();
                break;
            case user:
                goUserPage();
                break;
        }
        if(needChangeTab){
            updateSelectedItem(((CCTVMainPresenter)mPresenter).getListPosition(mode));
        }
    }

    private void goPreviewPage(Bundle bundle){
        Fragment fragment = ProviderManager.getDMSSCompatibleProvider().getPreviewFragment(bundle);
        switchFragment(fragment);
    }

    private void goPlaybackPage(){
        Fragment fragment = ProviderManager.getDMSSCompatibleProvider().getPlayParentFragment(new Bundle(), PlayParentFragment.PLAYBACK_MODE);
        switchFragment(fragment);
    }
    private void goSinglePlaybackPage(Bundle bundle) {
        Fragment fragment = ProviderManager.getDMSSCompatibleProvider().getPlaybackFragment(bundle);
        switchFragment(fragment);
    }

    private void goCloudPage(){
        Fragment fragment = ProviderManager.getDMSSCompatibleProvider().getCloudStorageFragment();
        switchFragment(fragment);
    }

    private void goAlarmBoxPage(Bundle bundle){
        // Picks the alarm box device. The caller's bundle is reused when its "box_id" matches a
        // stored device. Otherwise a new bundle holds the first device of type 2, or null when
        // that list is empty.
        Bundle tempBundle = null;
        if(bundle != null){
            // getInt yields 0 when "box_id" is absent, and that 0 is looked up like any other id.
            int id = bundle.getInt("box_id");
            Device device = DeviceManager.instance().getDeviceByID(id);
            if(device != null){
                tempBundle = bundle;
                tempBundle.putSerializable("alarmBoxInfo",device);
            }else{
                tempBundle = new Bundle();
                // 2: 报警盒设备类型
                List<Device> devices = DeviceManager.instance().getAllDevice(2);
                tempBundle.putSerializable("alarmBoxInfo",devices.size()!=0?devices.get(0):null);
            }
        }else{
            tempBundle = new Bundle();
            List<Device> devices = DeviceManager.instance().getAllDevice(2);
            tempBundle.putSerializable("alarmBoxInfo",devices.size()!=0?devices.get(0):null);
        }

        Fragment fragment = ProviderManager.getDMSSCompatibleProvider().getAlarmBoxFragment();
        fragment.setArguments(tempBundle);
        switchFragment(fragment);
    }

    private void goDeviceManagerPage(){
        Fragment fragment = ProviderManager.getDMSSCompatibleProvider().getDeviceMangerFragment();
        switchFragment(fragment);
    }

    /**
     * flag参数为占位符，请勿随便删除
     * @param bundle
     * @param flag
     */
    protected void goMessagePage(Bundle bundle,int ... flag){
        // The fragment receives a clone of the arguments because tempBundle is cleared right
        // after. When a caller passed its own bundle, that clear also empties the caller's bundle.
        final Fragment pushFragment = ProviderManager.getDMSSCompatibleProvider().getPushCenterFragment();
        Bundle tempBundle = null;
        if (bundle == null) {
            tempBundle = new Bundle();
        }else{
            tempBundle = bundle;
        }
        // "usca" is set to true only when the OEM setup needs no cloud account.
        if(!OEMMoudle.instance().isNeedCloudAccount()){
            tempBundle.putBoolean("usca",true);
        }
        pushFragment.setArguments((Bundle)tempBundle.clone());
        tempBundle.clear();
        switchFragment(pushFragment);
    }

    private void goDoorPage(Bundle bundle){
        Fragment fragment = ProviderManager.getDMSSCompatibleProvider().getDoorFragment(bundle);
        switchFragment(fragment);
    }

    private void goSettingsPage(Bundle bundle){
        Fragment fragment = ProviderManager.getDMSSCompatibleProvider().getPersonCenterSettingFragment();
        fragment.setArguments(bundle);
        switchFragment(fragment);
    }

    protected void goCloudPlaybackPage(Bundle bundle){
        Fragment fragment = ProviderManager.getDMSSCompatibleProvider().getCloudPlaybackFragment(bundle);
        switchFragment(fragment);
    }

    protected void goMessagePlaybackPage(Bundle bundle){
        Fragment fragment = null;
        // The bundle must not be null here: "push_mode" true chooses PUSH_MODE, and false or
        // absent chooses MESSAGE_MODE.
        if(bundle.getBoolean("push_mode")){
            fragment = ProviderManager.getDMSSCompatibleProvider().getPlayParentFragment(bundle,PlayParentFragment.PUSH_MODE);
        }else{
            fragment = ProviderManager.getDMSSCompatibleProvider().getPlayParentFragment(bundle,PlayParentFragment.MESSAGE_MODE);
        }
        switchFragment(fragment);
    }

    protected void goFilePlayPage(String filePath){
        Fragment fragment = ProviderManager.getDMSSCompatibleProvider().getFilePlayFragment(filePath);
        switchFragment(fragment);
    }

    private void goUserPage(){
        // The user page and the settings page open the same settings fragment; this path passes no
        // arguments.
        goSettingsPage(null);
    }

    private void goLocalFilePage() {
        Fragment fragment = ProviderManager.getDMSSCompatibleProvider().getLocalFileFragment();
        switchFragment(fragment);
    }

    private void goFavoritePage(){
        Fragment fragment = ProviderManager.getDMSSCompatibleProvider().getFavoriteListFragment();
        switchFragment(fragment);
    }

    @Override
    public void updateSelectedItem(int selectedPos) {
        // Every row is redrawn, because both the old and the new selected rows change their look.
        mMenuListSwipeRecyclerAdapter.setSelectedItem(selectedPos);
        mMenuListSwipeRecyclerAdapter.notifyDataSetChanged();
    }

    protected abstract void clearFragmentStack();

    protected abstract void switchFragment(Fragment fragment);

    protected abstract void reLogin();

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here. A fragment that implements OnKeyDownListener and returns
        // false has handled it itself; otherwise the exit confirmation dialog is shown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mCurrentFragment != null && mCurrentFragment
                    instanceof CCTVMainActivity.OnKeyDownListener) {
                boolean showExitDialog = ((CCTVMainActivity.OnKeyDownListener) mCurrentFragment)
                        .onKeyDown(keyCode, event);
                if (!showExitDialog) {
                    return true;
                }
            }
            LogHelper.d("fragement", "外部onKeyDown", null);
            // The dialog cannot be cancelled by touching outside it, so only its two buttons close
            // it.
            new CommonAlertDialog.Builder(this)
                    .setMessage(R.string.common_msg_exit_app)
                    .setCancelable(false)
                    .setPositiveButton(com.mm.android.direct.cspsslite.R.string.common_confirm,
                            new CommonAlertDialog.OnClickListener() {
                                @Override
                                public void onClick(CommonAlertDialog dialog, int id) {
                                    exit(true);
                                }
                            })
                    .setNegativeButton(com.mm.android.direct.cspsslite.R.string.common_cancel,
                            new CommonAlertDialog.OnClickListener() {
                                public void onClick(CommonAlertDialog dialog, int id) {
                                    dialog.dismiss();
                                }
                            }).show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exit(boolean isFinish) {
        // Logs out all sessions before closing, finishes this activity and the application's main
        // activity if there is one, and then System.exit(0) ends the process.
        if (isFinish) {
            LoginModule.instance().logOutAll();
            finish();
            Activity mainActivity =  MyApplication.getInstance().getMainActivity();
            if(mainActivity!=null){
                mainActivity.finish();
            }
            System.exit(0);
        }
    }

}

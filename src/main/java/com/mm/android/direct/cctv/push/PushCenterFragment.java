/*
 * Hosts the push message centre, which has a local tab and a cloud tab; the selected state of the
 * local and cloud views records which one is active. Each tab switch swaps a child fragment into
 * push_content. Local shows a reused PushFragment. Cloud shows MessageCenterFragment when the
 * account has a login password, and a fresh MessageLoginFragment otherwise. A filter popup saves a
 * type from 0 to 3 to DssGeneralConfigPreferencesProvider and applies it to the active tab. Login,
 * logout and auth-error events force the view back to the local tab. initUI creates the fragments
 * and popup that onClick relies on.
 */
package com.mm.android.direct.cctv.push;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.mm.android.direct.commonmodule.utility.UIUtility;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.direct.dataProvider.PreferencesProvider.DssGeneralConfigPreferencesProvider;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragment;
import com.mm.android.messagemodule.ui.activity.MessageCenterFragment;
import com.mm.android.mobilecommon.eventbus.event.AuthErrorEvent;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.LoginSuccessEvent;
import com.mm.android.mobilecommon.eventbus.event.LogoutSuccessEvent;
import com.mm.android.unifiedapimodule.ProviderManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PushCenterFragment extends BaseFragment implements View.OnClickListener{
    private View cloudMode;
    private View localMode;
    private View cloud;
    private View local;
    private View menu;
    /**
     * Created once per initUI and reused on every switch back to the local tab.
     */
    private PushFragment localFragment;
    /**
     * Created lazily on the first logged-in cloud switch and then reused, so its filter and list
     * survive tab changes.
     */
    private MessageCenterFragment cloudFragment;
    /**
     * Shared filter menu; its four options and its backdrop all route clicks into onClick.
     */
    private PopupWindow mChooseModePopWindow;
    private View mPushBoxMessageLayout;
    private View mPushVtoMessage;
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
        // Login, logout and auth errors switch back to the local tab. This only changes the view
        // when the cloud tab is selected.
        if (event instanceof AuthErrorEvent
                || event instanceof LoginSuccessEvent || event instanceof LogoutSuccessEvent) {
            // The null check covers events that arrive before onCreateView has assigned the views.
            if (local != null && !local.isSelected()) {
                local.setSelected(true);
                cloud.setSelected(false);
                FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
                Bundle b = new Bundle();
                b.putBoolean("hidden_title", true);
                localFragment.setArguments(b);
                fragmentTransaction.replace(R.id.push_content, localFragment);
                fragmentTransaction.commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.push_center_layout, container, false);
        initUI(view);
        return view;
    }

    private void initUI(View view) {
        cloudMode = view.findViewById(R.id.cloud_mode);
        localMode = view.findViewById(R.id.local_mode);
        if(getArguments() != null){
            // "usca" shows localMode and hides cloudMode, which switches the header between the
            // two title layouts.
            boolean usca = getArguments().getBoolean("usca", false);
            if(usca){
                localMode.setVisibility(View.VISIBLE);
                cloudMode.setVisibility(View.GONE);
            }
        }
        cloud = view.findViewById(R.id.cloud);
        local = view.findViewById(R.id.local);
        // The local tab is the default selection, so the first content is always the PushFragment.
        local.setSelected(true);
        menu = view.findViewById(R.id.title_back);
        cloud.setOnClickListener(this);
        local.setOnClickListener(this);
        menu.setOnClickListener(this);
        View add_message = view.findViewById(R.id.title_filter);
        add_message.setOnClickListener(this);
        View add_dev = view.findViewById(R.id.title_subscribe);
        add_dev.setOnClickListener(this);
        localFragment = new PushFragment();
        
        if(getArguments()!= null) {
            // Adds the flag to this fragment's own arguments Bundle and passes that same Bundle
            // on, so PushFragment also sees "usca", "repush" and any other keys.
            getArguments().putBoolean("hidden_title", true);
            localFragment.setArguments(getArguments());
        }else {
            Bundle b = new Bundle();
            b.putBoolean("hidden_title", true);
            localFragment.setArguments(b);
        }
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        fragmentTransaction.replace(R.id.push_content,localFragment);
        fragmentTransaction.commitAllowingStateLoss();
        initAddDeviceTypePopWindow();

        // "repush" opens the device push settings right away. initUI runs from onCreateView, so
        // this launch repeats each time the view is rebuilt while the argument stays true.
        if(getArguments() != null && getArguments().getBoolean("repush")) {
            Intent intent = new Intent();
            intent.setClass(getContext(), DevicePushActivity.class);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
        }
        
        
    }

    @Override
    public void onClick(View view) {
        // Drops rapid repeat taps so a double tap can't start two transactions or two activities.
        if (UIUtility.isFastDoubleClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.local:
                if(!local.isSelected()){
                    local.setSelected(true);
                    cloud.setSelected(false);
                    FragmentManager manager = getChildFragmentManager();
                    FragmentTransaction fragmentTransaction = manager.beginTransaction();
                    Bundle b = new Bundle();
                    b.putBoolean("hidden_title", true);
                    // A new Bundle replaces the arguments set in initUI, so after the first switch
                    // back PushFragment receives only hidden_title.
                    localFragment.setArguments(b);
                    fragmentTransaction.replace(R.id.push_content,localFragment);
                    fragmentTransaction.commitAllowingStateLoss();
                }
                break;
            case R.id.cloud:
                if (!cloud.isSelected()) {
                    local.setSelected(false);
                    cloud.setSelected(true);
                    // An empty login password means no cloud account; the tab is still marked
                    // selected but shows the login fragment.
                    String token = ProviderManager.getAccountProvider().getLoginPassword();
                    if (TextUtils.isEmpty(token)) {
                        Fragment fragment = new MessageLoginFragment();
                        Bundle args = new Bundle();
                        // A new login fragment is built on each logged-out switch, with "from" set
                        // to 5.
                        args.putInt("from", 5);
                        fragment.setArguments(args);
                        FragmentManager manager = getChildFragmentManager();
                        FragmentTransaction fragmentTransaction = manager.beginTransaction();
                        fragmentTransaction.replace(R.id.push_content, fragment);
                        fragmentTransaction.commitAllowingStateLoss();
                    } else {
                        if(cloudFragment == null) {
                            cloudFragment = new MessageCenterFragment();
                        }  
                        Bundle b = new Bundle();
                        // The stored cloud filter is reapplied on every open. For example,
                        // choosing camera messages (type 1) before any cloud visit saves 1, and
                        // the first opening starts with from = 1.
                        b.putInt("from", DssGeneralConfigPreferencesProvider.getProvider(getActivity()).getCloudMessageFilterType());
                        cloudFragment.setArguments(b);
                        // refresh is called before the fragment is committed into push_content.
                        cloudFragment.refresh();
                        FragmentManager manager = getChildFragmentManager();
                        FragmentTransaction fragmentTransaction = manager.beginTransaction();
                        fragmentTransaction.replace(R.id.push_content, cloudFragment);
                        fragmentTransaction.commitAllowingStateLoss();
                    }
                    
                }
                break;
            case R.id.push_all_message:
                if (local.isSelected()) {
                    // Local mode saves the choice and filters the list immediately. Cloud mode
                    // only reloads when the type actually changes: it resets from, clears the
                    // cache and adapter, then refreshes.
                    DssGeneralConfigPreferencesProvider.getProvider(getActivity()).saveLocalMessageFilterType(0);
                    localFragment.filterMessage(0);
                }else {
                    DssGeneralConfigPreferencesProvider.getProvider(getActivity()).saveCloudMessageFilterType(0);
                    if (cloudFragment != null) {
                        if (cloudFragment.from != 0) {
                            cloudFragment.from = 0;
                            cloudFragment.clearCache();
                            cloudFragment.clearAdapter();
                            cloudFragment.refresh();
                        }
                    }
                }
                // Each filter choice closes the popup, whichever tab handled it.
                mChooseModePopWindow.dismiss();
                break;
            case R.id.push_camera_message:
                if (local.isSelected()) {
                    // Same pattern with type 1 for the push_camera_message option.
                    DssGeneralConfigPreferencesProvider.getProvider(getActivity()).saveLocalMessageFilterType(1);
                    localFragment.filterMessage(1);
                }else {
                    DssGeneralConfigPreferencesProvider.getProvider(getActivity()).saveCloudMessageFilterType(1);
                    if (cloudFragment != null) {
                        if (cloudFragment.from != 1) {
                            cloudFragment.from = 1;
                            cloudFragment.clearCache();
                            cloudFragment.clearAdapter();
                            cloudFragment.refresh();
                        }
                    }             
                }
                mChooseModePopWindow.dismiss();
                break;
            case R.id.push_vto_message:
                if (local.isSelected()) {
                    // Same pattern with type 2 for the push_vto_message option.
                    DssGeneralConfigPreferencesProvider.getProvider(getActivity()).saveLocalMessageFilterType(2);
                    localFragment.filterMessage(2);
                }else {
                    DssGeneralConfigPreferencesProvider.getProvider(getActivity()).saveCloudMessageFilterType(2);
                    if (cloudFragment != null) {
                        if (cloudFragment.from != 2) {
                            cloudFragment.from = 2;
                            cloudFragment.clearCache();
                            cloudFragment.clearAdapter();
                            cloudFragment.refresh();
                        }
                    }
                }
                mChooseModePopWindow.dismiss();
                break;
            case R.id.push_box_message:
                if (local.isSelected()) {
                    // Same pattern with type 3 for the push_box_message option.
                    DssGeneralConfigPreferencesProvider.getProvider(getActivity()).saveLocalMessageFilterType(3);
                    localFragment.filterMessage(3);
                }else {
                    DssGeneralConfigPreferencesProvider.getProvider(getActivity()).saveCloudMessageFilterType(3);
                    if (cloudFragment != null) {
                        if (cloudFragment.from != 3) {
                            cloudFragment.from = 3;
                            cloudFragment.clearCache();
                            cloudFragment.clearAdapter();
                            cloudFragment.refresh();
                        }
                    }
                }
                mChooseModePopWindow.dismiss();
                break;
            case R.id.device_manager_add_device_type_layout:
                // Tapping this view in the popup only closes the menu.
                mChooseModePopWindow.dismiss();
                break;
            case R.id.title_back:
                // Opens the app's left main menu.
                UIUtility.showLeftMainMenu(this);
                break;
            case R.id.title_subscribe:
                // The local tab opens device push settings with no extra. The cloud tab opens the
                // same activity with type 1, and only when logged in; otherwise the tap does
                // nothing.
                if (local.isSelected()) {
                    Intent intent = new Intent();
                    intent.setClass(getContext(), DevicePushActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
                } else {
                    String token = ProviderManager.getAccountProvider().getLoginPassword();
                    if (!TextUtils.isEmpty(token)) {
                        Intent intent = new Intent();
                        intent.setClass(getContext(), DevicePushActivity.class);
                        intent.putExtra("type", 1);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
                    }
                }
                
                break;
            case R.id.title_filter:
                if (local.isSelected()) {
                    // The local tab shows the box option, and the VTO row gets a middle-item
                    // background because a row follows it.
                    mPushBoxMessageLayout.setVisibility(View.VISIBLE);
                    mPushVtoMessage.setBackgroundResource(R.drawable.color_livepreview_pop_item_middle_selector);
                    mChooseModePopWindow.showAsDropDown(view);
                } else {
                    String token = ProviderManager.getAccountProvider().getLoginPassword();
                    if (!TextUtils.isEmpty(token)) {
                        // The cloud tab hides the box option, leaving the VTO row last, so it gets
                        // the bottom-item background. When logged out the menu is not shown.
                        mPushBoxMessageLayout.setVisibility(View.GONE);
                        mPushVtoMessage.setBackgroundResource(R.drawable.color_livepreview_pop_item_down_selector);
                        mChooseModePopWindow.showAsDropDown(view);
                    }
                }
                break;
            default:
                break;
        }
    }
    private void initAddDeviceTypePopWindow() {
        // Full-screen popup with a transparent background, dismissable by touches outside it.
        mChooseModePopWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.alarm_manager_filter_type_pop, null);
        mChooseModePopWindow.setContentView(view);
        mChooseModePopWindow.setBackgroundDrawable(new ColorDrawable(0));
        mChooseModePopWindow.setOutsideTouchable(true);
        View alldevice = view.findViewById(R.id.push_all_message);
        alldevice.setOnClickListener(this);
        View doorbell = view.findViewById(R.id.push_camera_message);
        doorbell.setOnClickListener(this);
        View watch = view.findViewById(R.id.push_vto_message);
        watch.setOnClickListener(this);
        View switchdevice = view.findViewById(R.id.push_box_message);
        switchdevice.setOnClickListener(this);
        mPushBoxMessageLayout = view.findViewById(R.id.push_box_message_layout);
        // Both views are kept so the title_filter handler can change the box row's visibility and
        // the VTO row's background for each tab.
        mPushVtoMessage = view.findViewById(R.id.push_vto_message);
        
        view.findViewById(R.id.device_manager_add_device_type_layout).setOnClickListener(this);
    }
}

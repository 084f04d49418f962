/*
 * Handles the soft-AP step where the user types the password for a Wi-Fi network picked in the
 * previous step. onCreate takes the argument bundle, and onCreateView then shows the network's
 * SSID from its "ssidInfo" entry. Tapping next runs SetDeviceSSIDTask with the device's
 * "deviceIP", "userName" and "password" from that bundle. The task reports back through
 * onSetDeviceSSIDResult, which moves on to the confirm step or back to the network list. The same
 * bundle object is handed to whichever fragment comes next.
 */
package com.mm.android.direct.commonmodule.devicesoftap;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.company.NetSDK.NET_WLAN_ACCESSPOINT_INFO;
import com.mm.android.direct.commonmodule.utility.UIUtility;
import com.mm.android.direct.commonmodule.widget.PasswordEditTextEasy4Ip;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragment;
import com.mm.buss.commonmodule.device.SetDeviceSSIDTask;

import java.io.UnsupportedEncodingException;

public class DeviceSoftAPStep6EditSSIDFragment extends BaseFragment implements View.OnClickListener,SetDeviceSSIDTask.SetDeviceSSIDListener {
   
    /**
     * Argument bundle received from the list step; read here and passed on unchanged to step 5 or
     * step 7.
     */
    private Bundle mBundle;
    
    private TextView mSSIDName;
    
    private PasswordEditTextEasy4Ip mSSIDPwd;
    
    /**
     * Access point chosen in step 5, read from the bundle in initUIData and handed to
     * SetDeviceSSIDTask.
     */
    private NET_WLAN_ACCESSPOINT_INFO mSSIDInfo;
    
    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run here, before onCreateView, because initUIData reads mBundle.
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.device_soft_ap_step6_edit_ssid, container, false);
        initUI(view);
        initUIData();
        return view;
    }

    private void initData() {
        // Registers this fragment with the host activity; the cast requires the host to be
        // DeviceSoftAPActivity.
        if (getActivity() != null) {
            ((DeviceSoftAPActivity)getActivity()).onSetCurrentFragment(this);
        }
        mBundle = getArguments();
    }
    
    private void initUI(View view) {
        View titleView = view.findViewById(R.id.deivce_soft_ap_step6_edit_ssid_title);
        TextView titleCenter = (TextView)titleView.findViewById(R.id.title_center);
        titleCenter.setText(com.mm.android.playmodule.R.string.add_devices_wifi);
        ImageView titleLeft = (ImageView)titleView.findViewById(R.id.title_left_image);
        titleLeft.setBackgroundResource(R.drawable.title_manage_back_btn);
        titleLeft.setOnClickListener(this);
        mSSIDName = (TextView)view.findViewById(R.id.deivce_soft_ap_step6_edit_ssid_name);
        mSSIDPwd = (PasswordEditTextEasy4Ip)view.findViewById(R.id.deivce_soft_ap_step6_edit_ssid_password);
        View nextView = view.findViewById(R.id.deivce_soft_ap_step6_edit_ssid_next_btn);
        nextView.setOnClickListener(this);
    }

    private void initUIData() {
        if (null != mBundle) {
            mSSIDInfo = (NET_WLAN_ACCESSPOINT_INFO)mBundle.getSerializable("ssidInfo");
            try {
                // szSSID holds raw bytes; every Java platform supports UTF-8, so the catch only
                // logs.
                mSSIDName.setText((new String(mSSIDInfo.szSSID, "UTF-8")));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            
        }
    }
    
    @Override
    public void onClick(View view) {
        // Taps that UIUtility reports as too close to the previous one are dropped, so a double
        // tap cannot start two tasks or two transactions.
        if (UIUtility.isFastDoubleClick()) {
            return;
        }
        int id = view.getId();
        switch (id) {
            case R.id.title_left_image:
            {
                // Back returns to the network list with the same bundle, so step 5 still has the
                // device's address and login.
                DeviceSoftAPStep5ShowWifiListFragment mFragment = new DeviceSoftAPStep5ShowWifiListFragment();
                mFragment.setArguments(mBundle);
                onReplaceFragment(mFragment);
                break;
            }
            case R.id.deivce_soft_ap_step6_edit_ssid_next_btn:
            {    
                // A blank or whitespace-only password is rejected. The trimmed text is what gets
                // sent, so surrounding spaces never reach the device.
                if ("".equals(mSSIDPwd.getText().toString().trim())) {
                    showToast(com.mm.android.playmodule.R.string.common_msg_pwd_modify_pwd_not_null, Toast.LENGTH_SHORT);
                    return;
                }
                // The dialog stays up until onSetDeviceSSIDResult hides it.
                showProgressDialog(com.mm.logic.R.string.common_msg_wait, false);
                String ip = mBundle.getString("deviceIP");
                String userName = mBundle.getString("userName");
                String password = mBundle.getString("password");
                // Passing this as the listener routes the task's outcome to onSetDeviceSSIDResult.
                SetDeviceSSIDTask setTask = new SetDeviceSSIDTask(this, ip, userName, password, mSSIDInfo, mSSIDPwd.getText().toString().trim());
                setTask.execute();
                break;
            }
            default :
                break;
        }
        
    }

    private void onReplaceFragment(BaseFragment fragment) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.device_soft_ap_content, fragment);
        // Allowing state loss lets the swap go ahead even when the async result arrives after the
        // activity has saved its state.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onSetDeviceSSIDResult(int result) {
        hindProgressDialog();
        // Only 1 counts as success. Any other value sends the user back to the network list to try
        // again.
        if (result == 1) {
            showToast(com.mm.android.playmodule.R.string.emap_save_success, 20000);
            DeviceSoftAPStep7ConfirmNetFragment mFragment = new DeviceSoftAPStep7ConfirmNetFragment();
            mFragment.setArguments(mBundle);
            onReplaceFragment(mFragment);
        } else {
            showToast(com.mm.android.playmodule.R.string.emap_save_failed, Toast.LENGTH_SHORT);
            DeviceSoftAPStep5ShowWifiListFragment mFragment = new DeviceSoftAPStep5ShowWifiListFragment();
            mFragment.setArguments(mBundle);
            onReplaceFragment(mFragment);
        }
    }
    
}

/*
 * Handles the soft-AP step where the user confirms that the device has joined the home network.
 * Tapping yes builds a temporary Device whose kind depends on the activity's current module
 * ("DOOR", "ALARM" or other), then logs into it through LoginModule on a background thread. If
 * login succeeds, a version-state query checks the device type for "DB" or "DS" and records that
 * in mIsDB. Back on the UI thread, the result either shows an error dialog or opens the matching
 * step-8 edit fragment with the shared bundle. Re-add restarts the flow at step 1, and the close
 * icon asks the activity for its exit dialog.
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

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.SDKDEV_VERSION_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.direct.commonmodule.utility.UIUtility;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragment;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.db.AlarmBoxDevice;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.db.DoorDevice;
import com.mm.logic.utility.StringUtility;

import java.util.UUID;

public class DeviceSoftAPStep7ConfirmNetFragment extends BaseFragment implements View.OnClickListener {
    
    private Bundle mBundle;
    
    private int mDeviceId;
    
    /**
     * Written on the background thread when the device type matches. Nothing here resets it to
     * false, so once set it stays true for later tests on this fragment.
     */
    private boolean mIsDB = false;
    
    @Override
    public void handleMessage(Message msg) {

    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.device_soft_ap_step7_confirm_net, container, false);
        initUI(view);
        return view;
    }
    
    private void initData() {
        if (getActivity() != null) {
            ((DeviceSoftAPActivity)getActivity()).onSetCurrentFragment(this);
        }
        mBundle = getArguments();
    }
    
    private void initUI(View view) {
        View titleView = view.findViewById(R.id.deivce_soft_ap_step7_confirm_net_title);
        TextView titleCenter = (TextView)titleView.findViewById(R.id.title_center);
        titleCenter.setText(com.mm.android.playmodule.R.string.add_devices_wifi);
        ImageView titleLeft = (ImageView)titleView.findViewById(R.id.title_left_image);
        // With the back arrow hidden, this step can only be left through close, re-add or a
        // successful test.
        titleLeft.setVisibility(View.INVISIBLE);
        ImageView titleRight = (ImageView)titleView.findViewById(com.mm.android.playmodule.R.id.title_right_image);
        titleRight.setBackgroundResource(com.mm.android.playmodule.R.drawable.common_title_close);
        titleRight.setVisibility(View.VISIBLE);
        titleRight.setOnClickListener(this);
        View yesView = view.findViewById(R.id.deivce_soft_ap_step7_confirm_net_yes);
        View readdView = view.findViewById(R.id.deivce_soft_ap_step7_confirm_net_readd);
        yesView.setOnClickListener(this);
        readdView.setOnClickListener(this);
    }

    
    @Override
    public void onClick(View view) {
        if (UIUtility.isFastDoubleClick()) {
            return;
        }
        int id = view.getId();
        switch (id) {
            case com.mm.android.playmodule.R.id.title_right_image :
            {
                if (getActivity() != null) {
                    ((DeviceSoftAPActivity)getActivity()).onShowExitDialog();
                }
                break;
            }
            case R.id.deivce_soft_ap_step7_confirm_net_yes:
            {
                onTestConnectDevice();
                break;
            }
            case R.id.deivce_soft_ap_step7_confirm_net_readd:
            {
                onGoStep1Fragment();
                break;
            }
            default :
                break;
        }
    }
    
    /**
     * Step 1 gets no arguments, so the restarted flow does not carry the current bundle.
     */
    private void onGoStep1Fragment() {
        DeviceSoftAPStep1GuideFragment mFragment = new DeviceSoftAPStep1GuideFragment();
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.device_soft_ap_content, mFragment);
        ft.commitAllowingStateLoss();
    }
    
    private void onReplaceFragment(BaseFragment fragment) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.device_soft_ap_content, fragment);
        ft.commitAllowingStateLoss();
    }
    
    /**
     * Builds a throwaway alarm box from the bundle to log in with. The "deviceSN" value goes into
     * the ip field, the port is "37777" as for the door, the id is fixed at 999, and each call gets
     * a new random uid.
     */
    public Device onCreateAlarmBox() {
        AlarmBoxDevice alarmBoxDevice = new AlarmBoxDevice();
        UUID uuid = UUID.randomUUID();
        alarmBoxDevice.setUid(uuid.toString().trim());
        alarmBoxDevice.setType(2);
        alarmBoxDevice.setDeviceName("Default");
        alarmBoxDevice.setIp(mBundle.getString("deviceSN"));
        alarmBoxDevice.setPort("37777");
        alarmBoxDevice.setDeviceType(0);
        alarmBoxDevice.setUserName(mBundle.getString("userName"));
        alarmBoxDevice.setPassWord(mBundle.getString("password"));
        alarmBoxDevice.setId(999);
        return alarmBoxDevice;
    }
    
    /**
     * Door counterpart of onCreateAlarmBox, built from the same bundle fields and fixed values but
     * as a DoorDevice with type 1.
     */
    public Device onCreateDoorDevice() {
        Device doorDevice = new DoorDevice();
        doorDevice.setType(1);
        UUID uuid = UUID.randomUUID();
        doorDevice.setUid(uuid.toString().trim());
        doorDevice.setDeviceType(0);
        doorDevice.setDeviceName("Default");
        doorDevice.setPort("37777");
        doorDevice.setIp(mBundle.getString("deviceSN"));
        doorDevice.setUserName(mBundle.getString("userName"));
        doorDevice.setPassWord(mBundle.getString("password"));
        doorDevice.setId(999);
        return doorDevice;
    }
    
    /**
     * Returns a Device with nothing taken from the bundle.
     */
    public Device onCreateCCTVDevice() {
        Device normalDevice = new Device();
        return normalDevice;
    }
    
    private void onTestConnectDevice() {
        showProgressDialog(getString(com.mm.logic.R.string.common_msg_wait), false);
        // Login and the state query block, so they run off the main thread, and the outcome is
        // applied through runOnUiThread.
        new Thread(new Runnable(){

            @Override
            public void run() {
                final Device device;
                // Module names are compared exactly. Any value other than "DOOR" or "ALARM" takes
                // the plain Device path.
                if (((DeviceSoftAPActivity)getActivity()).getCurrentModule().equals("DOOR")) {
                    device = onCreateDoorDevice();
                } else if (((DeviceSoftAPActivity)getActivity()).getCurrentModule().equals("ALARM")){
                    device = onCreateAlarmBox();
                } else {
                    device = onCreateCCTVDevice();
                }
                final LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
                // A handle of 0 means login failed. The version query is then skipped and mIsDB
                // keeps its previous value.
                if (loginHandle.handle != 0) {
                    StringBuffer devType = new StringBuffer();
                    SDKDEV_VERSION_INFO versionInfo = new SDKDEV_VERSION_INFO();
                    // 15: device version state query
                    boolean bRet = INetSDK.QueryDevState(loginHandle.handle, 
                                    15, versionInfo, 5000);
                    if (bRet) {
                      devType.append(StringUtility.byteArray2String(versionInfo.szDevType));
                      String versionStr = String.valueOf(devType);
                      // This is a substring match, so "DB" or "DS" anywhere in the type string
                      // sets the flag.
                      if (versionStr.contains("DB") || versionStr.contains("DS")) {
                          mIsDB = true;
                      }
                    }
                }
                final DeviceSoftAPActivity activity = (DeviceSoftAPActivity) getActivity();
                // If the fragment was detached while the thread ran, the result is dropped here.
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        // Runs before either outcome is handled, so the wait dialog closes on
                        // success and failure alike.
                        hindProgressDialog();
                        // The device deletion happens on both outcomes, before branching on the
                        // login result.
                        DeviceManager.instance().delDeviceById(mDeviceId);
                        // On failure the dialog only dismisses itself, leaving the user on this
                        // step to tap yes again.
                        if (loginHandle.handle == 0) {
                                if (getActivity() != null) {
                                   new CommonAlertDialog.Builder(getActivity())
                                    .setMessage(com.mm.android.playmodule.R.string.device_soft_ap_step7_confirm_error_tips2)
                                    .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                                        @Override
                                        public void onClick(CommonAlertDialog dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                                }
                        } else {
                            // A module other than "DOOR" or "ALARM" matches neither branch, so no
                            // step-8 fragment is opened.
                            if (((DeviceSoftAPActivity)getActivity()).getCurrentModule().equals("DOOR")) {
                                // "isDB" is added only on the door path. It goes into the shared
                                // bundle for the door edit step to read.
                                mBundle.putBoolean("isDB", mIsDB);
                                DeviceSoftAPStep8EditDeviceDoorFragment mFragment = new DeviceSoftAPStep8EditDeviceDoorFragment();
                                mFragment.setArguments(mBundle);
                                onReplaceFragment(mFragment);
                            } else if (((DeviceSoftAPActivity)getActivity()).getCurrentModule().equals("ALARM")){
                                DeviceSoftAPStep8EditDeviceFragment mFragment = new DeviceSoftAPStep8EditDeviceFragment();
                                mFragment.setArguments(mBundle);
                                onReplaceFragment(mFragment);
                            }    
                        }
                    }
                });
            }
        }).start();
    }
    
}

/*
 * Final step of a device setup flow: the user names an alarm box device, and the code saves it to
 * the local device database, logs into it, and finishes. On the preview button, a background
 * thread saves or updates the device and logs in. On success it stores the device's alarm parts
 * and writes NTP settings with the phone's time zone. It then optionally subscribes to push alarms
 * and opens the main activity. The id of the saved record is kept in mDeviceId, which the save
 * step sets and the login, push and navigation steps read.
 */
package com.mm.android.direct.commonmodule.devicesoftap;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.company.NetSDK.CFG_NTP_INFO;
import com.company.NetSDK.INetSDK;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.alarm.boxmanager.AlarmBoxHelper;
import com.mm.android.direct.cctv.push.PushHelper;
import com.mm.android.direct.commonmodule.utility.ErrorHelper;
import com.mm.android.direct.commonmodule.utility.UIUtility;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragment;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.buss.commonmodule.commonconfig.ConfigManager;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.db.AlarmBoxDevice;
import com.mm.db.AlarmPart;
import com.mm.db.AlarmPartManager;
import com.mm.db.DBHelper;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.params.IN_GetNewDevConfig;
import com.mm.params.IN_SetNewDevConfig;
import com.mm.params.OUT_GetNewDevConfig;
import com.mm.params.OUT_SetNewDevConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Must be hosted by DeviceSoftAPActivity: initData casts getActivity() to it, and the close path
 * and current-module lookup depend on it.
 */
public class DeviceSoftAPStep8EditDeviceFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Input for the device name; it is trimmed on every read, so whitespace-only input counts as
     * empty.
     */
    private ClearPasswordEditText mDeviceName;
    /**
     * Only bound when the current module is "DOOR"; in other modules it stays null and its click
     * case is never reached.
     */
    private ImageView mSoundOnlyImage;
    /**
     * Its selected state is the "subscribe to push" choice, read by the login thread after saving.
     */
    private ImageView mSubscribe;

    /**
     * Fragment arguments supplying "deviceSN", "userName" and "password" for the saved device.
     */
    private Bundle mBundle;

    /**
     * Database id of the saved device, set by onCreateAlarmBox and read afterwards by login() and
     * gotoAlarmboxPage(), so the save must run first.
     */
    private int mDeviceId;

    /**
     * Module name fetched from the host activity in onCreate; onSetUI compares it with "DOOR".
     */
    private String mCurrentModule;

    @Override
    public void handleMessage(Message mes) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before onCreateView, so mBundle and mCurrentModule are ready when views are built.
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.device_soft_ap_step8_edit_device, container, false);
        initUI(view);
        // Runs after initUI because it needs mSubscribe to be bound.
        initUIData();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Deferred to onViewCreated; it depends on mCurrentModule set earlier in onCreate.
        onSetUI(view);
    }

    private void initData() {
        // Registers this fragment as the activity's current step.
        if (getActivity() != null) {
            ((DeviceSoftAPActivity) getActivity()).onSetCurrentFragment(this);
        }

        mBundle = getArguments();
        mCurrentModule = ((DeviceSoftAPActivity) getActivity()).getCurrentModule();
    }

    private void initUI(View view) {

        // title
        View titleView = view.findViewById(R.id.deivce_soft_ap_step8_edit_device_title);
        ((TextView) titleView.findViewById(R.id.title_center)).setText(com.mm.android.playmodule.R.string.smartconfig_step2);

        ImageView titleLeft = (ImageView) titleView.findViewById(R.id.title_left_image);
        // The close button is hidden, but its listener is still wired, so onClick keeps a path for
        // it.
        titleLeft.setVisibility(View.GONE);

        ImageView titleRight = (ImageView) titleView.findViewById(com.mm.android.playmodule.R.id.title_right_image);
        titleRight.setBackgroundResource(com.mm.android.playmodule.R.drawable.common_title_close);
        titleRight.setVisibility(View.GONE);
        titleRight.setOnClickListener(this);

        mDeviceName = (ClearPasswordEditText) view.findViewById(R.id.deivce_soft_ap_step8_edit_device_edit_name);
        // The field is reused for plain text, so the reveal-password toggle is turned off.
        mDeviceName.setNeedEye(false);

        mSubscribe = (ImageView) view.findViewById(R.id.deivce_soft_ap_step8_edit_device_check);
        mSubscribe.setOnClickListener(this);

        View previewButton = view.findViewById(R.id.deivce_soft_ap_step8_edit_device_preview_btn);
        previewButton.setOnClickListener(this);
    }

    private void initUIData() {
        // Push subscription starts checked; the user can untick it in onClick.
        mSubscribe.setSelected(true);
    }

    private void onSetUI(View view) {
        if (mCurrentModule.equals("DOOR")) {
            view.findViewById(R.id.door_soundOnly).setVisibility(View.VISIBLE);
            mSoundOnlyImage = (ImageView) view.findViewById(R.id.soundOnlyImage);
            mSoundOnlyImage.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Drops rapid repeated taps, so one tap cannot start two save threads.
        if (UIUtility.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case com.mm.android.playmodule.R.id.title_right_image:
                // Close is refused while the name is empty; otherwise the host activity shows its
                // exit dialog.
                if ("".equals(onGetDeviceName())) {
                    showToast(com.mm.android.playmodule.R.string.device_soft_ap_step8_device_name_null, Toast.LENGTH_SHORT);
                } else {
                    if (getActivity() != null) {
                        ((DeviceSoftAPActivity) getActivity()).onShowExitDialog();
                    }
                }
                break;

            case R.id.deivce_soft_ap_step8_edit_device_check:
                mSubscribe.setSelected(!mSubscribe.isSelected());
                break;

            case R.id.soundOnlyImage:
                mSoundOnlyImage.setSelected(!mSoundOnlyImage.isSelected());
                break;

            case R.id.deivce_soft_ap_step8_edit_device_preview_btn:
                // Checks run in order: empty name, then characters rejected by stringFilter, then
                // a name already used by a type-2 device; only if all pass does login() start.
                if ("".equals(onGetDeviceName())) {
                    showToast(com.mm.android.playmodule.R.string.device_soft_ap_step8_device_name_null, Toast.LENGTH_SHORT);
                } else if (!UIUtility.stringFilter(onGetDeviceName())) {
                    showToast(com.mm.android.playmodule.R.string.common_name_invalid, Toast.LENGTH_SHORT);
                } else if (DeviceManager.instance().isNameExist(onGetDeviceName(), 2)) {
                    showToast(R.string.device_name_exist, Toast.LENGTH_SHORT);
                } else {
                    login();
                }
                break;

            default:
                break;
        }
    }

    public String onGetDeviceName() {
        return mDeviceName.getText().toString().trim();
    }

    /**
     * Saves the device off the main thread, then hides the dialog and finishes the activity; it
     * does not log in or subscribe.
     */
    public void onClose() {
        showProgressDialog(getString(com.mm.logic.R.string.common_msg_wait), false);
        new Thread() {
            @Override
            public void run() {
                onCreateAlarmBox();
                hindProgressDialog();
                getActivity().finish();
            }
        }.start();
    }

    /**
     * Does all device and network work on a new thread behind a non-cancellable progress dialog.
     */
    private void login() {
        showProgressDialog(getString(com.mm.logic.R.string.common_msg_wait), false);
        new Thread() {
            @Override
            public void run() {
                // Saving first fixes mDeviceId, which the lookup below uses to load the same
                // record back.
                onCreateAlarmBox();

                AlarmBoxDevice tempDevice = (AlarmBoxDevice) DeviceManager.instance().getDeviceByID(mDeviceId);
                LoginHandle loginHandle = LoginModule.instance().getLoginHandle(tempDevice);
                // A handle of 0 means login failed; the toast shows the error text for errorCode,
                // and the part list and NTP steps are skipped.
                if (loginHandle.handle == 0) {
                    // 报警主机登陆失败
                    showToast(ErrorHelper.getError(loginHandle.errorCode, getActivity()), Toast.LENGTH_SHORT);
                } else {
                    ArrayList<AlarmPart> list = AlarmBoxHelper.getAlarmPartList(getActivity(), loginHandle, tempDevice);
                    // A null or empty part list leaves the stored parts untouched.
                    if (list != null && list.size() > 0) {
                        AlarmPartManager.instance().insertAlarmPartList(list);
                    }

                    // 设置NTP
                    configNTP(loginHandle);
                }

                // Push is attempted only when the box is ticked and the stored device is not
                // already marked as alarm-subscribed; both branches end on the alarm box page.
                if (mSubscribe.isSelected() && !DeviceManager.instance().getDeviceByID(mDeviceId).isAlarm()) {
                    startPush(tempDevice, loginHandle.handle);
                    hindProgressDialog();
                    gotoAlarmboxPage();
                } else {
                    hindProgressDialog();
                    gotoAlarmboxPage();
                }
            }
        }.start();
    }

    /**
     * Builds the record from the typed name and the bundle, then updates it in place if a matching
     * device exists, or inserts it otherwise. Each call makes a new random UID, even when
     * updating.
     */
    public Device onCreateAlarmBox() {
        AlarmBoxDevice device = new AlarmBoxDevice();

        UUID uid = java.util.UUID.randomUUID();
        device.setUid(uid.toString().trim());
        device.setType(2);
        device.setDeviceName(mDeviceName.getText().toString().trim());
        // The device serial number is stored in the IP field, so later lookups by IP and by SN
        // both use it.
        device.setIp(mBundle.getString("deviceSN"));
        device.setDeviceType(0);
        device.setUserName(mBundle.getString("userName"));
        device.setPassWord(mBundle.getString("password"));
        device.setPort("37777");

        // Existence is checked by IP, port and type. If the record is then not found by SN,
        // nothing is written and mDeviceId keeps its old value.
        if (DeviceManager.instance().isDevExist(device.getIp(), device.getPort(), device.getType())) {
            Device tempDevice = DeviceManager.instance().getDeviceBySN(device.getIp());
            if (tempDevice != null) {
                mDeviceId = tempDevice.getId();
                device.setId(mDeviceId);
                DeviceManager.instance().updateDevice(device);
            }
        } else {
            DeviceManager.instance().addDevice(device);

            // After an insert, the new row's id is read from the "devices" sequence rather than
            // returned by addDevice.
            mDeviceId = DBHelper.instance().getSequence("devices");
            device.setId(mDeviceId);
        }
        return device;
    }

    /**
     * Returns true only when the push registration succeeds. The device's alarm flag is saved on
     * success and on failure.
     */
    public boolean startPush(AlarmBoxDevice device, long loginHandle) {
        // Without a host activity there is no context to get a register id from, so nothing is
        // stored.
        if (getActivity() == null) return false;
        String registerID = PushHelper.instance().getRegisterID(getActivity());
        if (registerID == null) {
            LogHelper.d("ap_push", "获取RegisterID失败", null);
            showToast(com.mm.android.playmodule.R.string.push_subscribe_failed, Toast.LENGTH_SHORT);
            return false;
        } else {
            LogHelper.i("ap_push", "start push", null);
            HashMap<String, ArrayList<Integer>> map = AlarmBoxHelper.getPushMap();
            long mAlarmTypes = 500654080;

            // Builds the app name from the package. For example, "a.b.c" becomes "a_b_c_alarmbox".
            String appName = getActivity().getPackageName().replace(".", "_") + "_alarmbox";
            if (PushHelper.instance().startPushAlarmCfg(loginHandle, registerID, appName, mAlarmTypes, map, device.getUid(), device.getDeviceName(), 2)) {
                device.setAlarm(true);
                DeviceManager.instance().updateDevice(device);
                return true;
            } else {
                device.setAlarm(false);
                DeviceManager.instance().updateDevice(device);
                showToast(com.mm.android.playmodule.R.string.push_push_failed, Toast.LENGTH_SHORT);
                return false;
            }
        }
    }

    /**
     * Read-modify-write: loads the device's current NTP config into stCfgs, enables it, sets the
     * time zone, then writes the same object back. Failures are only logged, with the last SDK
     * error code.
     */
    private void configNTP(LoginHandle loginHandle) {
        CFG_NTP_INFO stCfgs = new CFG_NTP_INFO();

        IN_GetNewDevConfig inParams = new IN_GetNewDevConfig();
        // Channel -1 is passed for both the get and the set calls.
        inParams.nChannelID = -1;
        inParams.nStrCommand = "NTP";
        OUT_GetNewDevConfig outParams = new OUT_GetNewDevConfig();
        outParams.outData = stCfgs;

        boolean zRet = ConfigManager.instance().getNewDevConfig(loginHandle.handle, inParams, outParams);
        if (zRet) {
            stCfgs.bEnable = true;
            // The zone code comes from the phone's standard offset, not from any value read from
            // the device.
            stCfgs.emTimeZoneType = getTimeZoneType();

            IN_SetNewDevConfig inParams2 = new IN_SetNewDevConfig();
            inParams2.nChannelID = -1;
            inParams2.nCommand = "NTP";
            inParams2.nCommandObject = stCfgs;
            OUT_SetNewDevConfig outParams2 = new OUT_SetNewDevConfig();

            boolean z = ConfigManager.instance().setNewDevConfig(loginHandle.handle, inParams2, outParams2);

            if (z) {
                LogHelper.i("info", "ntp ok", null);
            } else {
                LogHelper.i("info", "error2:" + INetSDK.GetLastError(), null);
            }
        } else {
            // "error1" marks a failed read, so the set is never attempted; "error2" marks a failed
            // write.
            LogHelper.i("info", "error1:" + INetSDK.GetLastError(), null);
        }
    }

    /**
     * Maps the default zone's raw offset, with daylight saving ignored, to a device zone code.
     * Zero and positive offsets map to 0 through 19, and negative offsets to 20 through 32.
     */
    private int getTimeZoneType() {
        int type = -1;
        //当前时区偏移值
        int offset = TimeZone.getDefault().getRawOffset();
        // The offset is in milliseconds, so dividing by 1000 gives seconds. For example, UTC+8 is
        // 28,800,000 ms, so 28800, which gives type 13; UTC-3:30 is -12600, which gives 23.
        switch (offset / 1000) {
            case -43200:
                type = 32;
                break;
            case -39600:
                type = 31;
                break;
            case -36000:
                type = 30;
                break;
            case -32400:
                type = 29;
                break;
            case -28800:
                type = 28;
                break;
            case -25200:
                type = 27;
                break;
            case -21600:
                type = 26;
                break;
            case -18000:
                type = 25;
                break;
            case -14400:
                type = 24;
                break;
            case -12600:
                type = 23;
                break;
            case -10800:
                type = 22;
                break;
            case -7200:
                type = 21;
                break;
            case -3600:
                type = 20;
                break;
            case 0:
                type = 0;
                break;
            case 3600:
                type = 1;
                break;
            case 7200:
                type = 2;
                break;
            case 10800:
                type = 3;
                break;
            case 12600:
                type = 4;
                break;
            case 14400:
                type = 5;
                break;
            case 16200:
                type = 6;
                break;
            case 18000:
                type = 7;
                break;
            case 19800:
                type = 8;
                break;
            case 20700:
                type = 9;
                break;
            case 21600:
                type = 10;
                break;
            case 23400:
                type = 11;
                break;
            case 25200:
                type = 12;
                break;
            case 28800:
                type = 13;
                break;
            case 32400:
                type = 14;
                break;
            case 34200:
                type = 15;
                break;
            case 36000:
                type = 16;
                break;

            case 39600:
                type = 17;
                break;

            case 43200:
                type = 18;
                break;

            case 46800:
                type = 19;
                break;

            // Offsets not listed, such as +13:45 (49500), keep type at -1.
            default:
                break;

        }
        return type;
    }

    /**
     * Opens the main activity with the saved device's id under "box_id" and source 11, then
     * finishes this flow's activity.
     */
    private void gotoAlarmboxPage() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("source", 11);
        intent.putExtra("box_id", mDeviceId);
        intent.setClass(getActivity(), CCTVMainActivity.class);
        startActivity(intent);

        // Finishing removes the setup screens once the main screen is started.
        getActivity().finish();
    }
}

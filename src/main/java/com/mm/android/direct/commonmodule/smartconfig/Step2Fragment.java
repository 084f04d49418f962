/*
 * Adds the device found in step 1 to the app. save checks the name on the UI thread and builds the
 * Device from the form and the arguments. It then logs in on a worker thread. A failed login only
 * shows the error text. A successful one stores the device, reads back its new id, stores its
 * alarm parts or channels, and returns to the UI thread to open Step3Fragment with the id. Every
 * UI step after the login is posted through runOnUiThread.
 */
package com.mm.android.direct.commonmodule.smartconfig;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.mm.Component.Login.LoginHandle;
import com.mm.android.direct.alarm.boxmanager.AlarmBoxHelper;
import com.mm.android.direct.commonmodule.utility.ErrorHelper;
import com.mm.android.direct.commonmodule.utility.UIUtility;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragment;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.db.AlarmBoxDevice;
import com.mm.db.AlarmPart;
import com.mm.db.AlarmPartManager;
import com.mm.db.ChannelManager;
import com.mm.db.DBHelper;
import com.mm.db.Device;
import com.mm.db.DeviceManager;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Smart config step 2: the device now on the Wi-Fi is named and logged in to by its serial (port
 * 37777) with the user and password given, then stored: an alarm box (type 2, with its parts) when
 * "from" is "alarm", otherwise a device with its channels. Step 3 follows.
 */
public class Step2Fragment extends BaseFragment {

    private EditText mName;
    private EditText mUser;
    private EditText mPassword;

    @Override
    public void handleMessage(Message msg) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((SmartConfigActivity) getActivity()).setStep(2);
        View view = inflater.inflate(R.layout.smartconfig_step2_device, container, false);
        mName = (EditText) view.findViewById(R.id.smartconfig_step2_name);
        mUser = (EditText) view.findViewById(R.id.smartconfig_step2_user);
        mPassword = (EditText) view.findViewById(R.id.smartconfig_step2_password);
        view.findViewById(R.id.smartconfig_step2_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        return view;
    }

    private boolean isAlarmBox() {
        // Only the exact value "alarm" counts. A missing "from" gives null and therefore the plain
        // device path.
        return "alarm".equals(getArguments().getString("from"));
    }

    private void save() {
        final String name = mName.getText().toString().trim();
        // The same type value drives the duplicate-name check, the Device subclass and which
        // records are stored after login. That keeps an alarm box name separate from device names.
        final int type = isAlarmBox() ? 2 : 0;
        // The name is trimmed first, so a name of only spaces is rejected as empty.
        if ("".equals(name)) {
            showToast(com.mm.android.playmodule.R.string.dev_msg_name_null, Toast.LENGTH_SHORT);
            return;
        } else if (!UIUtility.stringFilter(name)) {
            showToast(com.mm.android.playmodule.R.string.common_name_invalid, Toast.LENGTH_SHORT);
            return;
        } else if (DeviceManager.instance().isNameExist(name, type)) {
            showToast(R.string.device_name_exist, Toast.LENGTH_SHORT);
            return;
        }
        final Device device = type == 2 ? new AlarmBoxDevice() : new Device();
        device.setUid(UUID.randomUUID().toString());
        device.setType(type);
        device.setDeviceType(0);
        device.setDeviceName(name);
        // The serial goes into the ip field, so the login below addresses the device by its serial
        // on port 37777.
        device.setIp(getArguments().getString("devSN"));
        device.setPort("37777");
        device.setUserName(mUser.getText().toString().trim());
        // Unlike the user name, the password is not trimmed.
        device.setPassWord(mPassword.getText().toString());
        showProgressDialog(com.mm.logic.R.string.common_msg_wait, false);
        // The login is a network call, so it runs off the UI thread while the wait dialog stays
        // up.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
                // A handle of 0 means the login failed. Nothing is stored, and errorCode is turned
                // into a message.
                if (loginHandle.handle == 0) {
                    final Activity activity = getActivity();
                    // The fragment may have been detached while the login ran. In that case the
                    // result is dropped and nothing is shown.
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hindProgressDialog();
                            showToast(ErrorHelper.getError(loginHandle.errorCode, activity), Toast.LENGTH_SHORT);
                        }
                    });
                    return;
                }
                // The device is stored only after a successful login. Its id is then taken as the
                // current "devices" sequence value, which is read right after the insert.
                DeviceManager.instance().addDevice(device);
                final int deviceId = DBHelper.instance().getSequence("devices");
                device.setId(deviceId);
                if (type == 2) {
                    // The parts are fetched over the open login handle and inserted only when the
                    // list is not empty, so an empty list stores no parts.
                    ArrayList<AlarmPart> parts = AlarmBoxHelper.getAlarmPartList(getActivity(), loginHandle, (AlarmBoxDevice) device);
                    if (parts != null && parts.size() > 0) {
                        AlarmPartManager.instance().insertAlarmPartList(parts);
                    }
                } else {
                    // At least one channel is always created. A device that reports 0 channels
                    // gets 1, and one that reports 4 gets 4. Channel names are based on the device
                    // name.
                    ChannelManager.instance().insertChannelsByDid(deviceId, Math.max(loginHandle.channelNumber, 1), name);
                }
                // The activity is checked again because the inserts take time. The device stays
                // stored even if the screen is gone.
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hindProgressDialog();
                        ((SmartConfigActivity) activity).setDeviceId(deviceId);
                        // The step 1 arguments are reused with deviceId added, so step 3 also sees
                        // "from" and "devSN".
                        Bundle bundle = getArguments();
                        bundle.putInt("deviceId", deviceId);
                        Step3Fragment step3 = new Step3Fragment();
                        step3.setArguments(bundle);
                        getFragmentManager().beginTransaction().replace(R.id.fragment_comment, step3).commitAllowingStateLoss();
                    }
                });
            }
        }).start();
    }
}

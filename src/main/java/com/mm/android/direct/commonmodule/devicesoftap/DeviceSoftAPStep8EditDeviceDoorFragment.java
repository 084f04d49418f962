package com.mm.android.direct.commonmodule.devicesoftap;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.Component.Login.LoginHandle;
import com.mm.Component.Login.LoginManager;
import com.mm.android.direct.cctv.push.PushHelper;
import com.mm.android.direct.commonmodule.utility.ErrorHelper;
import com.mm.android.direct.commonmodule.utility.UIUtility;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragment;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.db.ChannelManager;
import com.mm.db.DBHelper;
import com.mm.db.DeviceManager;
import com.mm.db.DoorDevice;

/**
 * Step 8 for a door station: names it and stores it as a door device (type 1) that logs in by its
 * serial on port 37777, with its sound-only and subscribe choices and one channel; a ticked
 * subscribe also subscribes the door to this phone's pushes. The setup then closes with result
 * 1000 and the door's id ("gIds").
 */
public class DeviceSoftAPStep8EditDeviceDoorFragment extends BaseFragment implements View.OnClickListener {

    private ClearPasswordEditText mDeviceName;
    private ImageView mSoundOnlyImage;
    private ImageView mSubscribe;

    @Override
    public void handleMessage(Message msg) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((DeviceSoftAPActivity) getActivity()).onSetCurrentFragment(this);
        View view = inflater.inflate(R.layout.device_soft_ap_step8_edit_device, container, false);
        View titleView = view.findViewById(R.id.deivce_soft_ap_step8_edit_device_title);
        ((TextView) titleView.findViewById(R.id.title_center)).setText(com.mm.android.playmodule.R.string.smartconfig_step2);
        titleView.findViewById(R.id.title_left_image).setVisibility(View.GONE);
        mDeviceName = (ClearPasswordEditText) view.findViewById(R.id.deivce_soft_ap_step8_edit_device_edit_name);
        mDeviceName.setNeedEye(false);
        mSubscribe = (ImageView) view.findViewById(R.id.deivce_soft_ap_step8_edit_device_check);
        mSubscribe.setSelected(true);
        mSubscribe.setOnClickListener(this);
        view.findViewById(R.id.door_soundOnly).setVisibility(View.VISIBLE);
        mSoundOnlyImage = (ImageView) view.findViewById(R.id.soundOnlyImage);
        mSoundOnlyImage.setOnClickListener(this);
        view.findViewById(R.id.deivce_soft_ap_step8_edit_device_preview_btn).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.deivce_soft_ap_step8_edit_device_check || id == R.id.soundOnlyImage) {
            v.setSelected(!v.isSelected());
            return;
        }
        String name = mDeviceName.getText().toString().trim();
        if ("".equals(name)) {
            showToast(com.mm.android.playmodule.R.string.device_soft_ap_step8_device_name_null, Toast.LENGTH_SHORT);
        } else if (!UIUtility.stringFilter(name)) {
            showToast(com.mm.android.playmodule.R.string.common_name_invalid, Toast.LENGTH_SHORT);
        } else if (DeviceManager.instance().isNameExist(name, 1)) {
            showToast(R.string.device_name_exist, Toast.LENGTH_SHORT);
        } else {
            Bundle bundle = getArguments();
            final DoorDevice door = new DoorDevice();
            // the serial, as a door added by address keeps it: its pushes are filed by it
            door.setUid(bundle.getString("deviceSN"));
            door.setType(1);
            door.setDeviceType(0);
            door.setDeviceName(name);
            door.setIp(bundle.getString("deviceSN"));
            door.setPort("37777");
            door.setUserName(bundle.getString("userName"));
            door.setPassWord(bundle.getString("password"));
            door.setSoundOnly(mSoundOnlyImage.isSelected() ? 1 : 0);
            door.setSubscribe(mSubscribe.isSelected() ? 1 : 0);
            DeviceManager.instance().addDevice(door);
            final int doorId = DBHelper.instance().getSequence("devices");
            ChannelManager.instance().insertChannelsByDid(doorId, 1, name);
            door.setId(doorId);
            final Activity activity = getActivity();
            showProgressDialog(com.mm.logic.R.string.common_msg_wait, false);
            new Thread() {
                @Override
                public void run() {
                    // "Subscribe": the door pushes its calls and alarms to this phone; kept as 0 if that fails.
                    if (door.getSubscribe() == 1 && !subscribe(activity, door)) {
                        door.setSubscribe(0);
                        DeviceManager.instance().updateDevice(door);
                    }
                    hindProgressDialog();
                    // As the add by address: the door chooser passes the new door up (1000, "gIds").
                    activity.setResult(1000, new android.content.Intent().putExtra("gIds", doorId));
                    activity.finish();
                }
            }.start();
        }
    }

    /** Logs in to the door and subscribes this phone as the door push page does; false if either fails. */
    private boolean subscribe(Activity activity, DoorDevice door) {
        LoginHandle loginHandle = LoginModule.instance().getLoginHandle(door);
        if (loginHandle.handle == 0) {
            showToast(ErrorHelper.getError(loginHandle.errorCode, activity), Toast.LENGTH_SHORT);
            return false;
        }
        String registerID = PushHelper.instance().getRegisterID(activity);
        boolean subscribed = registerID != null && PushHelper.instance().startPushAlarmCfg(loginHandle.handle, registerID,
                activity.getPackageName(), 500654080, PushHelper.instance().getDoorPushMap(), door.getUid(), door.getDeviceName(), 1);
        LoginManager.instance().release(String.valueOf(door.getId()));
        if (!subscribed) {
            showToast(com.mm.android.playmodule.R.string.push_push_failed, Toast.LENGTH_SHORT);
        }
        return subscribed;
    }
}

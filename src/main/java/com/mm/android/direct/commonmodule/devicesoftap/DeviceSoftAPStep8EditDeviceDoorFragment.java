package com.mm.android.direct.commonmodule.devicesoftap;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.direct.commonmodule.utility.UIUtility;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragment;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.db.ChannelManager;
import com.mm.db.DBHelper;
import com.mm.db.DeviceManager;
import com.mm.db.DoorDevice;

/**
 * Step 8 for a door station: names it and stores it as a door device (type 1) that logs in by its
 * serial on port 37777, with its sound-only and subscribe choices and one channel; the setup then
 * closes with result 1000 and the door's id ("gIds").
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
            DoorDevice door = new DoorDevice();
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
            int doorId = DBHelper.instance().getSequence("devices");
            ChannelManager.instance().insertChannelsByDid(doorId, 1, name);
            // As the add by address: the door chooser passes the new door up (1000, "gIds").
            getActivity().setResult(1000, new android.content.Intent().putExtra("gIds", doorId));
            getActivity().finish();
        }
    }
}

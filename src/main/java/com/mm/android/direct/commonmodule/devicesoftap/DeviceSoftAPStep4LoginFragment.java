/*
 * Collects the user name and password that step 5 logs in with. Only the password is required to
 * be non-empty. Both values are written into the shared arguments Bundle before moving on. The
 * back icon rebuilds step 3 with that same Bundle, so the serial and address survive the round
 * trip.
 */
package com.mm.android.direct.commonmodule.devicesoftap;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.direct.cspsslite.R;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragment;

/**
 * Step 4: the device's user name and password ("userName", "password"), which step 5 logs in with
 * over the hotspot and steps 6 to 8 keep using.
 */
public class DeviceSoftAPStep4LoginFragment extends BaseFragment implements View.OnClickListener {

    private EditText mUserName;
    private EditText mPassword;

    @Override
    public void handleMessage(Message msg) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((DeviceSoftAPActivity) getActivity()).onSetCurrentFragment(this);
        View view = inflater.inflate(R.layout.device_soft_ap_step4_login, container, false);
        ((TextView) view.findViewById(R.id.title_center)).setText(com.mm.android.playmodule.R.string.device_soft_ap_config);
        ImageView back = (ImageView) view.findViewById(R.id.title_left_image);
        back.setBackgroundResource(R.drawable.title_manage_back_btn);
        back.setOnClickListener(this);
        mUserName = (EditText) view.findViewById(R.id.device_soft_ap_step4_user);
        mPassword = (EditText) view.findViewById(R.id.device_soft_ap_step4_password);
        view.findViewById(R.id.device_soft_ap_step4_next).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // The back icon and the next button are the only views with this listener.
        if (v.getId() == R.id.title_left_image) {
            DeviceSoftAPStep3HotspotFragment step3 = new DeviceSoftAPStep3HotspotFragment();
            step3.setArguments(getArguments());
            getFragmentManager().beginTransaction().replace(R.id.device_soft_ap_content, step3).commitAllowingStateLoss();
            return;
        }
        // Only the password is required, and it is compared untrimmed. The user name may be empty.
        if ("".equals(mPassword.getText().toString())) {
            showToast(com.mm.android.playmodule.R.string.common_msg_pwd_modify_pwd_not_null, Toast.LENGTH_SHORT);
            return;
        }
        // Putting the keys again overwrites them, so a second pass through this step replaces the
        // earlier login.
        Bundle bundle = getArguments();
        // The user name is trimmed, but the password is stored exactly as typed, so leading or
        // trailing spaces in it are kept.
        bundle.putString("userName", mUserName.getText().toString().trim());
        bundle.putString("password", mPassword.getText().toString());
        DeviceSoftAPStep5ShowWifiListFragment step5 = new DeviceSoftAPStep5ShowWifiListFragment();
        step5.setArguments(bundle);
        getFragmentManager().beginTransaction().replace(R.id.device_soft_ap_content, step5).commitAllowingStateLoss();
    }
}

/*
 * Reads the serial typed on one screen, normalizes it and checks its length. It then stores the
 * serial in the Bundle received from step 1 and passes that same Bundle on to the hotspot step.
 * The back icon rebuilds step 1 with no arguments, because step 1 reads none.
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
 * Step 2: the device's serial number ("deviceSN", upper case), which steps 7 and 8 log in with once
 * the device is on the Wi-Fi. The same rules as the other serial screens: not empty, 8 or more.
 */
public class DeviceSoftAPStep2SNFragment extends BaseFragment implements View.OnClickListener {

    private EditText mSN;

    @Override
    public void handleMessage(Message msg) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((DeviceSoftAPActivity) getActivity()).onSetCurrentFragment(this);
        View view = inflater.inflate(R.layout.device_init_sn_edit, container, false);
        ((TextView) view.findViewById(R.id.title_center)).setText(com.mm.android.playmodule.R.string.device_sn);
        ImageView back = (ImageView) view.findViewById(R.id.title_left_image);
        back.setBackgroundResource(R.drawable.title_manage_back_btn);
        back.setOnClickListener(this);
        // The serial layout's tag view is not used on this screen, so it is hidden.
        view.findViewById(R.id.device_init_tag).setVisibility(View.GONE);
        mSN = (EditText) view.findViewById(R.id.enter_code);
        view.findViewById(R.id.enter_code_next).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // The back icon and the next button are the only views wired to this listener.
        if (v.getId() == R.id.title_left_image) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.device_soft_ap_content, new DeviceSoftAPStep1GuideFragment()).commitAllowingStateLoss();
            return;
        }
        // The text is trimmed and upper-cased before the checks. For example, " ab12cd3 " becomes
        // "AB12CD3". It has 7 characters, so it fails the length check with the not-exist message
        // rather than the empty one.
        String sn = mSN.getText().toString().trim().toUpperCase();
        if (sn.length() == 0) {
            showToast(com.mm.android.playmodule.R.string.dev_msg_sn_null, Toast.LENGTH_SHORT);
        } else if (sn.length() < 8) {
            showToast(com.mm.android.playmodule.R.string.device_sn_not_exist, Toast.LENGTH_SHORT);
        } else {
            // This is the Bundle step 1 created. Writing into it and passing it on keeps the
            // serial available to every later step. A second pass replaces the earlier value under
            // the same key.
            Bundle bundle = getArguments();
            bundle.putString("deviceSN", sn);
            DeviceSoftAPStep3HotspotFragment step3 = new DeviceSoftAPStep3HotspotFragment();
            step3.setArguments(bundle);
            getFragmentManager().beginTransaction().replace(R.id.device_soft_ap_content, step3).commitAllowingStateLoss();
        }
    }
}

/*
 * Shows the first hotspot step inside DeviceInitAPActivity's content container, and registers
 * itself as that activity's current fragment each time its view is built. The back image closes
 * the whole activity. Every other click swaps this fragment for the Wi-Fi step.
 */
package com.mm.android.direct.commonmodule.deviceinit;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.cspsslite.R;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragment;

/**
 * Step 1 of initialisation over the device's hotspot: how to put the device in hotspot mode;
 * "next" goes to step 2, back leaves the setup.
 */
public class DeviceInitAPStep1GuideFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Left empty: this step reacts to nothing posted to it.
     */
    @Override
    public void handleMessage(Message msg) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((DeviceInitAPActivity) getActivity()).onSetCurrentFragment(this);
        View view = inflater.inflate(R.layout.device_init_ap_step1_guide, container, false);
        ((TextView) view.findViewById(R.id.title_center)).setText(com.mm.android.playmodule.R.string.device_soft_ap_config);
        ImageView back = (ImageView) view.findViewById(R.id.title_left_image);
        back.setBackgroundResource(R.drawable.title_manage_back_btn);
        back.setOnClickListener(this);
        view.findViewById(R.id.device_init_ap_step1_next).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Only the back image and the next button get this listener, so any click that is not the
        // back image counts as next.
        if (v.getId() == R.id.title_left_image) {
            getActivity().finish();
        } else {
            // commitAllowingStateLoss lets the swap go through even if the click arrives after the
            // activity saved its state; in that case the new step is not restored after
            // recreation.
            getFragmentManager().beginTransaction()
                    .replace(R.id.device_init_ap_content, new DeviceinitAPStep2SetWifiFragment())
                    .commitAllowingStateLoss();
        }
    }
}

/*
 * Builds the first setup screen and starts the data chain for the later steps. The next button
 * creates an empty Bundle and gives it to the serial step as its arguments, and each later step
 * adds its keys to that same Bundle. The close icon goes through the activity's exit dialog.
 */
package com.mm.android.direct.commonmodule.devicesoftap;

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
 * Step 1 of soft-AP setup: how to put the device in hotspot mode. "next" starts a new bundle for
 * the steps after it; the close icon asks before leaving.
 */
public class DeviceSoftAPStep1GuideFragment extends BaseFragment implements View.OnClickListener {

    @Override
    public void handleMessage(Message msg) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((DeviceSoftAPActivity) getActivity()).onSetCurrentFragment(this);
        View view = inflater.inflate(R.layout.device_init_ap_step1_guide, container, false);
        ((TextView) view.findViewById(R.id.title_center)).setText(com.mm.android.playmodule.R.string.device_soft_ap_config);
        ImageView close = (ImageView) view.findViewById(R.id.title_left_image);
        close.setBackgroundResource(com.mm.android.playmodule.R.drawable.common_title_close);
        close.setOnClickListener(this);
        view.findViewById(R.id.device_init_ap_step1_next).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Only the close icon and the next button have this listener, so any other id means
        // "next".
        if (v.getId() == R.id.title_left_image) {
            ((DeviceSoftAPActivity) getActivity()).onShowExitDialog();
        } else {
            DeviceSoftAPStep2SNFragment step2 = new DeviceSoftAPStep2SNFragment();
            // A fresh Bundle here drops any values stored by an earlier pass through the later
            // steps.
            step2.setArguments(new Bundle());
            getFragmentManager().beginTransaction().replace(R.id.device_soft_ap_content, step2).commitAllowingStateLoss();
        }
    }
}

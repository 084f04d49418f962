/*
 * Shows the last smart config screen and sends the user on from its button. Which target opens
 * depends on the "from" argument. The deviceId put into the arguments by Step2Fragment is passed
 * to SmartConfigActivity.
 */
package com.mm.android.direct.commonmodule.smartconfig;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.direct.cspsslite.R;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragment;

import java.util.ArrayList;

/**
 * Smart config step 3: the device is added; the button opens the alarm box's page (from "alarm")
 * or the device's preview.
 */
public class Step3Fragment extends BaseFragment {

    @Override
    public void handleMessage(Message msg) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((SmartConfigActivity) getActivity()).setStep(3);
        View view = inflater.inflate(R.layout.smartconfig_step3_done, container, false);
        view.findViewById(R.id.smartconfig_step3_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getInt returns 0 if step 2 did not put a deviceId into the arguments.
                int deviceId = getArguments().getInt("deviceId");
                if ("alarm".equals(getArguments().getString("from"))) {
                    ((SmartConfigActivity) getActivity()).goToAlarmBoxPage(deviceId);
                } else {
                    // goToPreview takes a list of ids, so the single new device is wrapped in a
                    // one-element list.
                    ArrayList<Integer> ids = new ArrayList<Integer>();
                    ids.add(deviceId);
                    ((SmartConfigActivity) getActivity()).goToPreview(ids);
                }
            }
        });
        return view;
    }
}

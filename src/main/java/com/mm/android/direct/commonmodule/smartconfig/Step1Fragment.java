/*
 * Walks the device through the first smart config step. The phone's current Wi-Fi name is read
 * when the view is built. The button starts a SmartConfigSender and a DeviceSearcher for the
 * serial passed in the arguments. The searcher's callbacks then either hand the same arguments on
 * to Step2Fragment or show a failure toast. stopConfig is the one shared teardown, called on
 * found, on failure and on destroy. mSender being non-null is what marks a send as running, and
 * onKeyDown reads it.
 */
package com.mm.android.direct.commonmodule.smartconfig;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.direct.commonmodule.deviceinit.DeviceSearcher;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragment;

/**
 * Smart config step 1: the phone's Wi-Fi and its password are sent to the device ("devSN") by
 * SmartConfigSender until the device shows up on that Wi-Fi (DeviceSearcher, 60 s); then step 2.
 * While sending, cancel and back are off.
 */
public class Step1Fragment extends BaseFragment implements SmartConfigActivity.OnKeyDownListener, DeviceSearcher.Listener {

    private EditText mPassword;
    private String mSSID = "";
    private SmartConfigSender mSender;
    private DeviceSearcher mSearcher;

    @Override
    public void handleMessage(Message msg) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((SmartConfigActivity) getActivity()).setStep(1);
        View view = inflater.inflate(R.layout.smartconfig_step1_wifi, container, false);
        // The application context is used, so the WifiManager lookup does not hold on to the
        // activity.
        WifiInfo wifiInfo = ((WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
        if (wifiInfo != null) {
            // Android returns the SSID wrapped in double quotes when it is readable text, so
            // "\"Home\"" becomes Home here. If no connection info comes back, mSSID stays "" and
            // an empty network name is sent.
            mSSID = wifiInfo.getSSID().replaceAll("\"", "");
        }
        ((TextView) view.findViewById(R.id.smartconfig_step1_ssid)).setText(mSSID);
        mPassword = (EditText) view.findViewById(R.id.smartconfig_step1_password);
        view.findViewById(R.id.smartconfig_step1_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startConfig();
            }
        });
        return view;
    }

    /**
     * Each press builds a new sender and searcher. The progress dialog is not cancelable, and the
     * cancel button is disabled until stopConfig runs.
     */
    private void startConfig() {
        // The serial comes from the arguments given to this fragment. The sender and the searcher
        // both get the same value, so the device that receives the Wi-Fi is the one searched for.
        String devSN = getArguments().getString("devSN");
        ((SmartConfigActivity) getActivity()).setCancelBtnEnable(false);
        showProgressDialog(com.mm.android.playmodule.R.string.smartconfig_sending, false);
        // The password is sent exactly as typed, without trimming, so leading or trailing spaces
        // are part of it.
        mSender = new SmartConfigSender(getActivity(), devSN, mSSID, mPassword.getText().toString());
        mSender.start();
        mSearcher = new DeviceSearcher(devSN, this);
        mSearcher.start();
    }

    /**
     * The fields are cleared after stopping, so a second call does nothing to them. This happens
     * when onDeviceFound is followed by onDestroy. The activity check covers calls made after the
     * fragment has been detached.
     */
    private void stopConfig() {
        if (mSender != null) {
            mSender.stop();
            mSender = null;
        }
        if (mSearcher != null) {
            mSearcher.stop();
            mSearcher = null;
        }
        hindProgressDialog();
        if (getActivity() != null) {
            ((SmartConfigActivity) getActivity()).setCancelBtnEnable(true);
        }
    }

    @Override
    public void onDeviceFound(DEVICE_NET_INFO_EX info) {
        // Stopping first ends the broadcast loop and turns the cancel button back on before the
        // step changes.
        stopConfig();
        Step2Fragment step2 = new Step2Fragment();
        step2.setArguments(getArguments());
        // commitAllowingStateLoss lets the switch to step 2 go through even after the activity has
        // saved its state, where a plain commit would throw.
        getFragmentManager().beginTransaction().replace(R.id.fragment_comment, step2).commitAllowingStateLoss();
    }

    @Override
    public void onSearchFailed() {
        // Both workers are stopped and the dialog is closed, so the user can press the button to
        // try again.
        stopConfig();
        showToast(com.mm.android.playmodule.R.string.smartconfig_failed, Toast.LENGTH_SHORT);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // This returns true only while nothing is being sent, because stopConfig nulls mSender
        // once sending ends.
        return mSender == null;
    }

    @Override
    public void onDestroy() {
        stopConfig();
        super.onDestroy();
    }
}

/*
 * Shows which Wi-Fi network the phone is on during the soft-AP setup step, and lets the user open
 * the system Wi-Fi settings or go on to device init. onCreate registers a connectivity broadcast
 * receiver with this fragment as its listener, and each network change re-runs onUpdateWifiText on
 * the UI thread. That method refreshes both the label and mNowSSID. mNowSSID is the state shared
 * with the Next button, which refuses to continue while it is empty. The host activity is cast to
 * DeviceInitAPActivity in several places, so the fragment only works inside that activity.
 */
package com.mm.android.direct.commonmodule.deviceinit;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.direct.commonmodule.utility.UIUtility;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.direct.gdmssphone.NetworkChangeReceiver;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragment;

public class DeviceinitAPStep2SetWifiFragment extends BaseFragment implements View.OnClickListener,
        NetworkChangeReceiver.NetworkChangeListener {
    /**
     * Label rewritten by every onUpdateWifiText call; it is assigned in initUI, so it exists only
     * after onCreateView.
     */
    private TextView mCurrentWifi;
    /**
     * SSID with quotes stripped, or empty when there is no usable network; it is null until
     * onUpdateWifiText first runs from onCreateView.
     */
    private String mNowSSID;

    /**
     * Registered with the activity in initData and unregistered in onDestroy, one pair per
     * fragment instance.
     */
    private NetworkChangeReceiver mRececiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.device_init_ap_step2_setwifi, container, false);
        // initUI must come before initUIData, because onUpdateWifiText writes into mCurrentWifi,
        // which initUI assigns.
        initUI(view);
        initUIData();
        return view;
    }

    @Override
    public void onDestroy() {
        if (getActivity() != null) {
            // Unregistering and clearing the listener stops later connectivity broadcasts from
            // calling back into a destroyed fragment.
            getActivity().unregisterReceiver(mRececiver);
            mRececiver.setNetworkChangeListener(null);
        }

        super.onDestroy();
    }

    private void initData() {
        // Tells the host activity that this fragment is the one now on screen.
        if (getActivity() != null) {
            ((DeviceInitAPActivity) getActivity()).onSetCurrentFragment(this);
        }

        mRececiver = new NetworkChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // CONNECTIVITY_ACTION fires on network changes; the listener set next is this fragment,
        // whose onNetworkChange refreshes the label.
        getActivity().registerReceiver(mRececiver, intentFilter);
        mRececiver.setNetworkChangeListener(this);

    }

    @Override
    public void handleMessage(Message msg) {
    }

    private void initUI(View view) {
        View titleView = view.findViewById(R.id.deivce_init_ap_step2_setwifi_title);
        ((TextView) titleView.findViewById(com.mm.android.direct.cspsslite.R.id.title_center)).setText(com.mm.android.playmodule.R.string.device_soft_ap_config);
        ImageView titleLeft = (ImageView) titleView.findViewById(com.mm.android.direct.cspsslite.R.id.title_left_image);
        titleLeft.setBackgroundResource(com.mm.android.direct.cspsslite.R.drawable.title_manage_back_btn);
        titleLeft.setOnClickListener(this);

        View goWifiConfig = view.findViewById(R.id.deivce_init_ap_step2_setwifi_go_wifi_config);
        TextView wifiConnectedNext = (TextView) view.findViewById(R.id.deivce_init_ap_step2_setwifi_wifi_connected_next);
        goWifiConfig.setOnClickListener(this);
        wifiConnectedNext.setOnClickListener(this);

        mCurrentWifi = (TextView) view.findViewById(R.id.deivce_init_ap_step2_setwifi_current_wifi);
        ImageView step1Hotspot = (ImageView) view.findViewById(R.id.alarmbox_step2_hotspot);
        // Only non-alarm-box modules swap the hotspot illustration; the alarm box keeps the image
        // from the layout.
        boolean isAlarmbox = ((DeviceInitAPActivity) getActivity()).getIsAlarmboxModule();
        if (!isAlarmbox) {
            step1Hotspot.setImageResource(com.mm.android.playmodule.R.drawable.vto_body_vto_hotspot);
        }
    }

    private void initUIData() {
        onUpdateWifiText();
    }

    @Override
    public void onClick(View v) {
        // Ignores taps that come too quickly after the previous one, so one press cannot run a
        // branch twice.
        if (UIUtility.isFastDoubleClick()) {
            return;
        }

        int viewId = v.getId();
        switch (viewId) {
            // Back goes to step 1 by replacing the fragment in the container, not by popping a
            // back stack.
            case R.id.title_left_image:
                DeviceInitAPStep1GuideFragment step1  = new DeviceInitAPStep1GuideFragment();
                onReplaceFragment(step1);
                break;
            case R.id.deivce_init_ap_step2_setwifi_go_wifi_config:

                Intent wifiSettingIntent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                // Opens the system Wi-Fi screen; if the user joins another network there, the
                // connectivity broadcast updates the label on return.
                startActivityForResult(wifiSettingIntent, 99);

                break;
            case R.id.deivce_init_ap_step2_setwifi_wifi_connected_next:

                // An empty SSID means no Wi-Fi or an unknown one, so the user stays here with a
                // toast instead of starting init.
                if ("".equals(mNowSSID)) {
                    showToast(com.mm.android.playmodule.R.string.device_soft_ap_step2_no_wifi, Toast.LENGTH_SHORT);
                    return;
                }
                ((DeviceInitAPActivity) getActivity()).gotoInit();
                break;
            default:
                break;
        }
    }

    private void onReplaceFragment(BaseFragment fragment) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.device_init_ap_content, fragment);
        // commitAllowingStateLoss lets the swap run even after the activity has saved its state;
        // the replacement may then be missing after a restore.
        ft.commitAllowingStateLoss();
    }

    private void onUpdateWifiText() {
        ConnectivityManager connManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetwork = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo.State wifi = wifiNetwork == null ? null : wifiNetwork.getState();
        // Writes the no-Wi-Fi text early, but the SSID check below always rewrites the label, so
        // the final text depends only on the SSID.
        if (wifi != NetworkInfo.State.CONNECTED) {
            mCurrentWifi.setText(getString(com.mm.android.playmodule.R.string.device_soft_ap_current_wifi)
                    + getString(com.mm.android.playmodule.R.string.device_soft_ap_step2_no_wifi_state));
        }
        WifiManager mWifiManager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
        mNowSSID = "";
        if (null != wifiInfo) {
            // getSSID returns a UTF-8 name wrapped in double quotes, so they are stripped:
            // "\"Home\"" becomes Home.
            mNowSSID = wifiInfo.getSSID().replaceAll("\"", "");
        }

        // Android reports "<unknown ssid>" when no network is joined or the name is withheld; both
        // cases are treated as no Wi-Fi.
        if (mNowSSID.equals("<unknown ssid>")) {
            mNowSSID = "";
        }
        if ("".equals(mNowSSID)) {
            mCurrentWifi.setText(getString(com.mm.android.playmodule.R.string.device_soft_ap_current_wifi)
                    + getString(com.mm.android.playmodule.R.string.device_soft_ap_step2_no_wifi_state));
        } else {
            mCurrentWifi.setText(getString(com.mm.android.playmodule.R.string.device_soft_ap_current_wifi) + mNowSSID);
        }
    }

    @Override
    public void onNetworkChange() {
        if (getActivity() != null) {
            // The label is a view, so the update is posted to the UI thread; the null check skips
            // updates once the fragment is detached.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onUpdateWifiText();
                }
            });
        }
    }
}

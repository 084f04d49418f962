/*
 * Shows which Wi-Fi the phone is on and can open the system Wi-Fi settings so the user joins the
 * device's hotspot. Once some network is joined, the next button turns the DHCP gateway into a
 * dotted address for the login step. onResume re-reads the SSID, so coming back from the settings
 * screen refreshes both the label and mNowSSID, which the next button checks. The same arguments
 * Bundle moves forward to step 4 and back to step 2.
 */
package com.mm.android.direct.commonmodule.devicesoftap;

import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.direct.cspsslite.R;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragment;

/**
 * Step 3: the phone joins the device's hotspot (in the Wi-Fi settings). The device is then the
 * hotspot's gateway: its address goes on as "deviceIP".
 */
public class DeviceSoftAPStep3HotspotFragment extends BaseFragment implements View.OnClickListener {

    private TextView mCurrentWifi;
    /**
     * Empty means no usable connection. onClick refuses to go on while it is empty, and it stays
     * empty until onResume has run.
     */
    private String mNowSSID = "";

    @Override
    public void handleMessage(Message msg) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((DeviceSoftAPActivity) getActivity()).onSetCurrentFragment(this);
        View view = inflater.inflate(R.layout.device_init_ap_step2_setwifi, container, false);
        View titleView = view.findViewById(R.id.deivce_init_ap_step2_setwifi_title);
        ((TextView) titleView.findViewById(R.id.title_center)).setText(com.mm.android.playmodule.R.string.device_soft_ap_config);
        ImageView back = (ImageView) titleView.findViewById(R.id.title_left_image);
        back.setBackgroundResource(R.drawable.title_manage_back_btn);
        back.setOnClickListener(this);
        // Only the door module swaps in its hotspot picture. Any other module, including an empty
        // one, keeps the layout's default image.
        if ("DOOR".equals(((DeviceSoftAPActivity) getActivity()).getCurrentModule())) {
            ((ImageView) view.findViewById(R.id.alarmbox_step2_hotspot)).setImageResource(com.mm.android.playmodule.R.drawable.vto_body_vto_hotspot);
        }
        mCurrentWifi = (TextView) view.findViewById(R.id.deivce_init_ap_step2_setwifi_current_wifi);
        view.findViewById(R.id.deivce_init_ap_step2_setwifi_go_wifi_config).setOnClickListener(this);
        view.findViewById(R.id.deivce_init_ap_step2_setwifi_wifi_connected_next).setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        WifiInfo wifiInfo = ((WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
        // getSSID wraps names in double quotes, which are stripped for display. The platform
        // reports "<unknown ssid>" when no SSID is known, and the next lines fold that into the
        // empty case.
        mNowSSID = wifiInfo == null ? "" : wifiInfo.getSSID().replaceAll("\"", "");
        if ("<unknown ssid>".equals(mNowSSID)) {
            mNowSSID = "";
        }
        mCurrentWifi.setText(getString(com.mm.android.playmodule.R.string.device_soft_ap_current_wifi)
                + ("".equals(mNowSSID) ? getString(com.mm.android.playmodule.R.string.device_soft_ap_step2_no_wifi_state) : mNowSSID));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            DeviceSoftAPStep2SNFragment step2 = new DeviceSoftAPStep2SNFragment();
            step2.setArguments(getArguments());
            getFragmentManager().beginTransaction().replace(R.id.device_soft_ap_content, step2).commitAllowingStateLoss();
        } else if (id == R.id.deivce_init_ap_step2_setwifi_go_wifi_config) {
            startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
        } else if ("".equals(mNowSSID)) {
            showToast(com.mm.android.playmodule.R.string.device_soft_ap_step2_no_wifi, Toast.LENGTH_SHORT);
        } else {
            DhcpInfo dhcp = ((WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getDhcpInfo();
            int gateway = dhcp.gateway;
            Bundle bundle = getArguments();
            // DhcpInfo.gateway holds the first octet in its lowest byte, so the bytes are read
            // from low to high. For example, 0x0101A8C0 gives 192.168.1.1. Masking each shifted
            // value with 0xff keeps every octet in 0..255, even when the int is negative.
            bundle.putString("deviceIP", (gateway & 0xff) + "." + ((gateway >> 8) & 0xff) + "."
                    + ((gateway >> 16) & 0xff) + "." + ((gateway >> 24) & 0xff));
            DeviceSoftAPStep4LoginFragment step4 = new DeviceSoftAPStep4LoginFragment();
            step4.setArguments(bundle);
            getFragmentManager().beginTransaction().replace(R.id.device_soft_ap_content, step4).commitAllowingStateLoss();
        }
    }
}
